/*
 * Spring repository named rememberMeDao for RememberMe entities; it adds nothing to what
 * PageDAOSpringTemplate provides.
 */
package com.valdanix.pms.dataaccess.dao.impl;

import com.valdanix.framework.core.orm.hibernate.PageDAOSpringTemplate;
import com.valdanix.pms.dataaccess.dao.IRememberMeDao;
import com.valdanix.pms.model.RememberMe;

import org.springframework.stereotype.Repository;

@Repository("rememberMeDao")
public class RememberMeDaoImpl extends PageDAOSpringTemplate<RememberMe, String> implements IRememberMeDao {
	
	

}
