/*
 * Holds one filter condition as a field name, a value and an operator string. The two-argument
 * constructor and eq default the operator to "eq", in uses "in" with an array value, and isNull
 * builds an "eq" condition whose value is null.
 */
package com.valdanix.pms2.base.model;

public class Filter {
	
	private String n;
	private Object v;
	private String op;

	public Filter() {
		
	}
	
	public Filter(String name,Object value){
		this(name,value,"eq");
	}

	public Filter(String name, Object value, String operator) {
		this.n = name;
		this.v = value;
		this.op = operator;
	}

	public String getN() {
		return n;
	}

	public void setN(String name) {
		this.n = name;
	}

	public Object getV() {
		return v;
	}

	public void setV(Object value) {
		this.v = value;
	}

	public String getOp() {
		return op;
	}

	public void setOp(String operator) {
		this.op = operator;
	}

	public static Filter isNull(String name){
		return new Filter(name, null);
	}
	
	public static Filter eq(String name, Object value){
		return new Filter(name, value);
	}
	
	public static Filter in(String name, Object[] array){
		return new Filter(name, array, "in");
	}

}
