/*
 * Stand-in for the maker's framework module (com.valdanix.framework), which is not available.
 */
package com.valdanix.framework.exceptions;

/**
 * The base of the framework's unchecked exceptions.
 */
public class VortexException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
