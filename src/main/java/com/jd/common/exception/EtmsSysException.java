/*
 * System-level counterpart of EtmsBizException with the same constructor shapes, but overloads
 * that omit the error code substitute ETMS_SYS_ERROR, so the two kinds carry different default
 * codes.
 */
package com.jd.common.exception;

public class EtmsSysException extends EtmsException {

	private static final long serialVersionUID = 1L;

	private static final String DEFAULT_ERROR_CODE = "ETMS_SYS_ERROR";

	public EtmsSysException(String errorMessage) {
		super(DEFAULT_ERROR_CODE, errorMessage);
	}

	public EtmsSysException(String errorCode, String errorMessage) {
		super(errorCode, errorMessage);
	}

	public EtmsSysException(String errorMessage, Throwable e) {
		super(DEFAULT_ERROR_CODE, errorMessage, e);
	}

	public EtmsSysException(String errorCode, String errorMessage, Throwable e) {
		super(errorCode, errorMessage, e);
	}
}
