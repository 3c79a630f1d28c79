/*
 * Stand-in for the maker's navigation module (ifs), which is not available: the function
 * definitions.
 */
package com.valdanix.ifs.dataaccess.service;

import com.valdanix.ifs.model.FuncDef;

public interface IFuncDefService {

	/** The definition with this id, or null. */
	FuncDef getById(String id);
}
