/*
 * Hibernate DAO for basic user records; each method builds a Criteria on the current session from
 * a list of restrictions and expects at most one row. The login check and the lookup by user name
 * only see rows whose beenDeleted is 0, while lookup by id has no such filter and can return
 * deleted users.
 */
package com.valdanix.pms.dataaccess.dao.impl;

import com.google.common.collect.Lists;
import com.valdanix.framework.core.orm.hibernate.PageDAOSpringTemplate;
import com.valdanix.framework.md5.MD5;
import com.valdanix.pms.dataaccess.dao.IBaseUserDao;
import com.valdanix.pms.model.BaseUser;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository("baseUserDao")
public class BaseUserDaoImpl extends PageDAOSpringTemplate<BaseUser, String> implements IBaseUserDao {

	@Override
	public BaseUser checkUser(String userName, String password) {
		List<Criterion> criterions = Lists.newArrayList();
		criterions.add(Restrictions.eq("beenDeleted", 0));
		criterions.add(Restrictions.eq("userName", userName));
		// The stored password is compared with MD5.getMD5 of the given one, so the column must
		// hold that transformed form rather than plain text.
		criterions.add(Restrictions.eq("password", MD5.getMD5(password)));
		Criteria criteria = getSession().createCriteria(BaseUser.class);
		for (Criterion c : criterions) {
			criteria.add(c);
		}
		// uniqueResult gives null when nothing matches and throws if several rows match.
		return (BaseUser) criteria.uniqueResult();
	}

	@Override
	public BaseUser getUserInfoById(String id) {
		List<Criterion> criterions = Lists.newArrayList();
		criterions.add(Restrictions.eq("id", id));
		Criteria criteria = getSession().createCriteria(BaseUser.class);
		for (Criterion c : criterions) {
			criteria.add(c);
		}
		return (BaseUser) criteria.uniqueResult();
	}

	@Override
	public BaseUser getUserInfoByUserName(String userName) {
		List<Criterion> criterions = Lists.newArrayList();
		criterions.add(Restrictions.eq("userName", userName));
		criterions.add(Restrictions.eq("beenDeleted", 0));
		Criteria criteria = getSession().createCriteria(BaseUser.class);
		for (Criterion c : criterions) {
			criteria.add(c);
		}
		return (BaseUser) criteria.uniqueResult();
	}
}
