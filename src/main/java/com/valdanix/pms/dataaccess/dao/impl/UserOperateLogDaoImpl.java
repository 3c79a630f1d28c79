/*
 * Repository for UserOperateLog records that exposes a DetachedCriteria rooted at alias
 * userOperateLog. Callers use it to add their own restrictions.
 */
package com.valdanix.pms.dataaccess.dao.impl;

import com.valdanix.framework.core.data.repository.SimpleHibernateRepository;
import com.valdanix.pms.dataaccess.dao.IUserOperateLogDao;
import com.valdanix.pms.model.UserOperateLog;

import org.hibernate.criterion.DetachedCriteria;
import org.springframework.stereotype.Repository;

@Repository("userOperateLogDao")
public class UserOperateLogDaoImpl extends SimpleHibernateRepository<UserOperateLog, String>
		implements IUserOperateLogDao {

	private DetachedCriteria defaultCriteria() {
		DetachedCriteria criteria = DetachedCriteria.forClass(this.getPersistentClass(), "userOperateLog");
		return criteria;
	}

	/* (non-Javadoc)
	 * @see com.valdanix.pms.dataaccess.dao.IUserOperateLogDao#getDetachedCriteria()
	 */
	@Override
	public DetachedCriteria getDetachedCriteria() {
		// Each call builds a new criteria, so restrictions one caller adds do not carry over to
		// the next call.
		return defaultCriteria();
	}

}
