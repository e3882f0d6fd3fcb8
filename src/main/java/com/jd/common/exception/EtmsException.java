/*
 * A runtime exception that carries an error code beside its message, optionally wrapping a cause;
 * the code is fixed at construction and read through getErrorCode.
 */
package com.jd.common.exception;

/**
 * ETMS异常基类，携带错误码
 */
public class EtmsException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String errorCode;

	public EtmsException(String errorCode, String errorMessage) {
		super(errorMessage);
		this.errorCode = errorCode;
	}

	public EtmsException(String errorCode, String errorMessage, Throwable cause) {
		super(errorMessage, cause);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
