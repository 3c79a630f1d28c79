/*
 * Builds a tree of filter conditions where each node holds leaf conditions in s, nested nodes in
 * m, and an operator string joining them; the varargs constructors default that operator to "and".
 * fromUserPermissions parses each permission's rule as JSON into such a tree and joins the
 * results.
 */
package com.valdanix.pms2.base.model;

import com.valdanix.framework.core.utils.mapper.JsonMapper;
import com.valdanix.pms2.pms.model.UserPermission;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Filters {

	protected static final Logger _logger = LoggerFactory.getLogger(Filters.class);

	
	private Filter[] s;
	
	private Filters[] m;
	
	private String op;//and,or

	public Filters() {
		
	}
	
	public Filters(String operator) {
		this.op = operator;
	}
	
	public Filters(Filter filter) {
		this(new Filter[] { filter });
	}
	
	public Filters(Filter... filters) {
		this(filters, "and");
	}
	
	public Filters(Filters... subFilters) {
		this(subFilters, "and");
	}	
	
	public Filters(Filter[] filters, String operator) {
		this.s = filters;
		this.op = operator;
	}

	public Filters(Filters[] subFilters, String operator) {
		this.m = subFilters;
		this.op = operator;
	}	
	
	public Filters(Filter[] filters, Filters[] subFilters, String operator) {
		this.s = filters;
		this.m = subFilters;
		this.op = operator;
	}

	public Filter[] getS() {
		return s;
	}

	public void setS(Filter[] filters) {
		this.s = filters;
	}

	public Filters[] getM() {
		return m;
	}

	public void setM(Filters[] subFilters) {
		this.m = subFilters;
	}

	/**
	 * Grows s by one slot per call, copying the existing entries so their order is kept; a null
	 * filter is ignored and a null array starts as one element. Example: s of length 2 becomes
	 * length 3 with the new filter at index 2.
	 */
	public void add(Filter filter) {
		if (filter != null) {
			Filter[] tmp;
			if (this.s != null) {
				tmp = new Filter[this.s.length + 1];
				System.arraycopy(this.s, 0, tmp, 0, this.s.length);
			} else {
				tmp = new Filter[1];
			}
			tmp[tmp.length - 1] = filter;
			this.s = tmp;
		}
	}

	public String getOp() {
		return op;
	}

	public void setOp(String operator) {
		this.op = operator;
	}
	
	public static Filters fromUserPermissions(List<UserPermission> userPermissions){
		if(userPermissions != null && userPermissions.size() != 0){
			List<Filters> tmp = new ArrayList<Filters>();
			for(UserPermission up : userPermissions){
				Filters f = new JsonMapper().fromJson(up.getRule(), Filters.class);
				if(f != null){
					tmp.add(f);
				}
			}
			
			// Rules that parse to null are dropped; no parsed rule yields null, one is returned
			// unwrapped, and two or more become children of a new node joined by "or".
			if(tmp.size() == 0)
				return null;
			
			else if(tmp.size() == 1)
				return tmp.get(0);
			
			else		
				return new Filters(tmp.toArray(new Filters[tmp.size()]), "or");
		}
		else{
			return null;
		}
	}
	
}
