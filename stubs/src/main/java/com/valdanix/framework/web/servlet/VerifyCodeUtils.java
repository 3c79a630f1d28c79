/*
 * Stand-in for the maker's framework module (com.valdanix.framework), which is not available.
 */
package com.valdanix.framework.web.servlet;

/**
 * Checks a typed captcha against the one drawn by {@link VerifyCodeServlet}.
 */
public class VerifyCodeUtils {

	/**
	 * Whether the typed code matches the drawn one, ignoring case; false when either is empty.
	 */
	public static boolean verify(String verifyCode, String inputCode) {
		if (verifyCode == null || verifyCode.isEmpty() || inputCode == null) {
			return false;
		}
		return verifyCode.equalsIgnoreCase(inputCode.trim());
	}
}
