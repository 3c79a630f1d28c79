/*
 * Stand-in for the maker's navigation module (ifs), which is not available: the function
 * definitions.
 */
package com.valdanix.ifs.dataaccess.service.impl;

import com.valdanix.ifs.dataaccess.service.IFuncDefService;
import com.valdanix.ifs.model.FuncDef;

import javax.annotation.Resource;

import org.hibernate.SessionFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("funcDefService")
@Transactional(readOnly = true)
public class FuncDefServiceImpl implements IFuncDefService {

	@Resource(name = "sessionFactory")
	private SessionFactory sessionFactory;

	@Override
	public FuncDef getById(String id) {
		return id == null ? null : sessionFactory.getCurrentSession().get(FuncDef.class, id);
	}
}
