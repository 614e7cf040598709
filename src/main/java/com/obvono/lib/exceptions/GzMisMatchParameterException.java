package com.obvono.lib.exceptions;

/**
 * Thrown when the parameters a caller hands to the library don't match what it expects.
 */
public class GzMisMatchParameterException extends Exception {
	public GzMisMatchParameterException(String message) {
		super(message);
	}
}
