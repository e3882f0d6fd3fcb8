/*
 * Unchecked exception for refused access; every constructor passes its message and/or cause
 * straight to RuntimeException and adds no state.
 */
package com.jd.common.exception;

/**
 * 访问拒绝异常
 */
public class AccessRefuseException extends RuntimeException  {

	private static final long serialVersionUID = 1L;

	public AccessRefuseException() {

		super();
	}

	public AccessRefuseException(String message) {

		super(message);
	}

	public AccessRefuseException(Throwable cause) {

		super(cause);
	}

	public AccessRefuseException(String message, Throwable cause) {

		super(message, cause);
	}
	
}
