/*
 * Stand-in for the maker's framework module (com.valdanix.framework), which is not available.
 */
package com.valdanix.framework.core.utils.web;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Small helpers for servlet requests and responses.
 */
public class Servlets {

	private static final Logger log = LoggerFactory.getLogger(Servlets.class);

	/**
	 * Writes the JSON text as the body of the response, as UTF-8 application/json.
	 */
	public static void writeJson(HttpServletResponse response, String json) {
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		try {
			PrintWriter out = response.getWriter();
			out.write(json == null ? "" : json);
			out.flush();
		} catch (IOException e) {
			log.error("write json to response failed", e);
		}
	}

	/**
	 * Whether the request was sent by a page script (X-Requested-With: XMLHttpRequest).
	 */
	public static boolean isAjaxRequest(HttpServletRequest request) {
		return "XMLHttpRequest".equalsIgnoreCase(request.getHeader("X-Requested-With"));
	}
}
