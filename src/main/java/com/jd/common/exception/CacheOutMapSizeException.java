/*
 * Unchecked exception for a cache whose size goes past its map-size limit; the four constructors
 * only forward message and cause to RuntimeException.
 */
package com.jd.common.exception;

/**
 * 缓存容量超过mapsize限制
 *
 */
public class CacheOutMapSizeException extends RuntimeException  {

	private static final long serialVersionUID = 1L;

	public CacheOutMapSizeException() {

		super();
	}

	public CacheOutMapSizeException(String message) {

		super(message);
	}

	public CacheOutMapSizeException(Throwable cause) {

		super(cause);
	}

	public CacheOutMapSizeException(String message, Throwable cause) {

		super(message, cause);
	}
	
}
