/*
 * Stand-in for the maker's framework module (com.valdanix.framework), which is not available.
 */
package com.valdanix.framework.core.utils.web.springmvc;

import com.valdanix.framework.core.utils.web.Servlets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The parameters and session of the request being handled, reached through Spring's
 * RequestContextHolder.
 */
public class SpringmvcUtils {

	private static HttpServletRequest getRequest() {
		return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
	}

	/**
	 * The request parameter of this name, or null.
	 */
	public static String getParameter(String name) {
		return getRequest().getParameter(name);
	}

	/**
	 * The session of the current request, created if there is none.
	 */
	public static HttpSession getSession() {
		return getRequest().getSession();
	}

	/**
	 * The session attribute of this name; null when it or the session is missing.
	 */
	public static Object getSessionAttr(String name) {
		HttpSession session = getRequest().getSession(false);
		return session == null ? null : session.getAttribute(name);
	}

	/**
	 * Writes the JSON text as the body of the response.
	 */
	public static void writeJson(HttpServletResponse response, String json) {
		Servlets.writeJson(response, json);
	}
}
