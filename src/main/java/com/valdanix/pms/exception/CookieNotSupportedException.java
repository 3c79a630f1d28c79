/*
 * Exception type with no members of its own; all its behaviour comes from VortexException.
 */
package com.valdanix.pms.exception;

import com.valdanix.framework.exceptions.VortexException;

public class CookieNotSupportedException extends VortexException {
}
