/*
 * Business-level EtmsException that carries an error code alongside its message; overloads without
 * an explicit code fill in DEFAULT_ERROR_CODE, so callers may pass just a message, optionally with
 * a cause.
 */
package com.jd.common.exception;

/**
 * ETMS业务异常
 */
public class EtmsBizException extends EtmsException {

	private static final long serialVersionUID = 1L;

	private static final String DEFAULT_ERROR_CODE = "ETMS_BIZ_ERROR";

	public EtmsBizException(String errorMessage) {
		super(DEFAULT_ERROR_CODE, errorMessage);
	}

	public EtmsBizException(String errorCode, String errorMessage) {
		super(errorCode, errorMessage);
	}

	public EtmsBizException(String errorMessage, Throwable e) {
		super(DEFAULT_ERROR_CODE, errorMessage, e);
	}

	public EtmsBizException(String errorCode, String errorMessage, Throwable e) {
		super(errorCode, errorMessage, e);
	}
}
