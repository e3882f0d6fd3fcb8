/*
 * Unchecked exception, per its doc, for a parse column that must be present; constructors forward
 * message and cause unchanged to RuntimeException.
 */
package com.jd.common.exception;

/**
 * 解析列是否存在
 * 
 */
public class RequiredColumnException extends RuntimeException  {

	private static final long serialVersionUID = 1L;

	public RequiredColumnException() {

		super();
	}

	public RequiredColumnException(String message) {

		super(message);
	}

	public RequiredColumnException(Throwable cause) {

		super(cause);
	}

	public RequiredColumnException(String message, Throwable cause) {

		super(message, cause);
	}
	
}
