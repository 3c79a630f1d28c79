/*
 * Stand-in for the maker's framework module (com.valdanix.framework), which is not available.
 */
package com.valdanix.framework.core.support;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * What the handlers hand to the page being shown: the page request of a grid and the data of
 * the view.
 */
public class ForeContext {

	/** Page shown when the request names none (grids count pages from 1). */
	private static final int DEFAULT_PAGE = 1;

	/** Rows per page when the request names none. */
	private static final int DEFAULT_ROWS = 20;

	/**
	 * The page that the grid asks for with its "page" (from 1) and "rows" parameters, ordered by
	 * the given sort (may be null). Missing or wrong values give page 1 of 20 rows.
	 */
	public static Pageable getPageable(HttpServletRequest request, Sort sort) {
		int page = NumberUtils.toInt(request.getParameter("page"), DEFAULT_PAGE);
		int rows = NumberUtils.toInt(request.getParameter("rows"), DEFAULT_ROWS);
		if (page < 1) {
			page = DEFAULT_PAGE;
		}
		if (rows < 1) {
			rows = DEFAULT_ROWS;
		}
		return new PageRequest(page - 1, rows, sort);
	}

	/**
	 * Puts each entry of the data into the current request as an attribute, for the view.
	 */
	public static void setData(Map<String, Object> data) {
		RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
		if (attributes == null || data == null) {
			return;
		}
		for (Map.Entry<String, Object> entry : data.entrySet()) {
			attributes.setAttribute(entry.getKey(), entry.getValue(), RequestAttributes.SCOPE_REQUEST);
		}
	}
}
