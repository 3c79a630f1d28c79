/*
 * User data access in two styles. The find methods build a DetachedCriteria rooted at user,
 * left-joined to staff and to staff.department. They add restrictions from either a filter map or
 * a SearchFilter collection, always require beenDeleted = 0, and order and run the query as a list
 * or page. The checkUser and getUserInfo methods instead build a session Criteria over BaseUser.
 * They return the single match through uniqueResult, which gives null when nothing matches.
 */
package com.valdanix.pms.dataaccess.dao.impl;

import com.google.common.collect.Lists;
import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.framework.core.orm.SearchFilter;
import com.valdanix.framework.core.orm.hibernate.PageDAOSpringTemplate;
import com.valdanix.framework.md5.MD5;
import com.valdanix.pms.dataaccess.dao.IUserDao;
import com.valdanix.pms.model.BaseUser;
import com.valdanix.pms.model.RememberMe;
import com.valdanix.pms.model.User;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.sql.JoinType;
import org.springframework.stereotype.Repository;

@Repository("userDao")
public class UserDaoImpl extends PageDAOSpringTemplate<User, String> implements IUserDao {
    private DetachedCriteria defaultCriteria() {
        DetachedCriteria criteria = DetachedCriteria.forClass(getPersistentClass(), "user");
        criteria.createAlias("staff", "staff", JoinType.LEFT_OUTER_JOIN); //staff
        // department is reached through staff, and both joins are left outer, so users without
        // staff or department are kept.
        criteria.createAlias("staff.department", "department", JoinType.LEFT_OUTER_JOIN); //department
        return criteria;
    }

    @Override
    public Page<User> findPageByCondition(PageRequest pageRequest, Map<String, Object> filterPropertyMap,
                                          Map<String, String> sortValueMap) {
        DetachedCriteria criteria = defaultCriteria();
        Criterion[] criterions = getCriterions(filterPropertyMap);
        for (Criterion criterion : criterions) {
            criteria.add(criterion);
        }
        // The soft-delete condition is added after the caller's criterions, so deleted users are
        // excluded whatever filters are passed.
        criteria.add(Restrictions.eq("user.beenDeleted", 0));
        addOrderCriteria(criteria, sortValueMap);
        return super.findPageByCriteria(pageRequest, criteria);
    }

    @Override
    public List<User> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap) {

        DetachedCriteria criteria = defaultCriteria();
        Criterion[] criterions = getCriterions(filterPropertyMap);
        for (Criterion criterion : criterions) {
            criteria.add(criterion);
        }
        criteria.add(Restrictions.eq("user.beenDeleted", 0));
        addOrderCriteria(criteria, sortValueMap);
        return super.findListByCriteria(criteria);
    }

    /**
     * Returns the filtered, non-deleted criteria without ordering. The two SearchFilter find
     * methods add sorting after calling it.
     */
    public DetachedCriteria getCriteriaByFilter(Collection<SearchFilter> searchFilter) {
        DetachedCriteria criteria = defaultCriteria();
        Criterion[] criterions = getCriterionsByFilter(searchFilter);
        for (Criterion criterion : criterions) {
            criteria.add(criterion);
        }
        criteria.add(Restrictions.eq("user.beenDeleted", 0));
        return criteria;
    }

    @Override
    public List<User> findListByCondition(Collection<SearchFilter> searchFilter, Map<String, String> sortValueMap) {
        DetachedCriteria criteria = getCriteriaByFilter(searchFilter);
        addOrderCriteria(criteria, sortValueMap);
        return super.findListByCriteria(criteria);
    }

    @Override
    public Page<User> findPageByCondition(PageRequest pageRequest, Collection<SearchFilter> searchFilter, Map<String, String> sortValueMap) {
        DetachedCriteria criteria = getCriteriaByFilter(searchFilter);
        addOrderCriteria(criteria, sortValueMap);
        return super.findPageByCriteria(pageRequest, criteria);
    }

    /**
     * 校验用户名和密码（密码以MD5比对），排除cmsUser类型用户
     */
    public BaseUser checkUser(String userName,String password){
    	List<Criterion> criterions=Lists.newArrayList();
    	criterions.add(Restrictions.eq("beenDeleted", 0));
    	criterions.add(Restrictions.eq("userName", userName));
    	// The stored password is compared with the MD5.getMD5 digest of the given plain text, so
    	// the column must hold that digest form.
    	criterions.add(Restrictions.eq("password", MD5.getMD5(password)));
    	// Users of type cmsUser can never pass this check, even with correct credentials.
    	criterions.add(Restrictions.ne("userType", "cmsUser"));
    	
    	Criteria criteria=this.getSession().createCriteria(BaseUser.class);
    	for(Criterion c:criterions)
    		criteria.add(c);
    	
    	// Gives null when no active user matches. Hibernate throws if more than one row matches,
    	// so userName plus password must identify at most one user.
    	return (BaseUser)criteria.uniqueResult();
      
    }    
    public BaseUser checkUser(String userName,RememberMe rememberMe){
    	List<Criterion> criterions=Lists.newArrayList();
    	criterions.add(Restrictions.eq("beenDeleted", 0));
    	criterions.add(Restrictions.eq("userName", userName));
    	// The remember-me password is compared as it is, with no hashing here, so it must already
    	// be in the stored form.
    	criterions.add(Restrictions.eq("password", rememberMe.getPassword()));
    	criterions.add(Restrictions.ne("userType", "cmsUser"));
    	
    	Criteria criteria=this.getSession().createCriteria(BaseUser.class);
    	for(Criterion c:criterions)
    		criteria.add(c);
    	
    	return (BaseUser)criteria.uniqueResult();   	
    }    
    public BaseUser getUserInfoById(String id){
    	List<Criterion> criterions=Lists.newArrayList();
    	// Matched on id only, with no beenDeleted check, so soft-deleted users are returned too.
    	criterions.add(Restrictions.eq("id", id));
    	
    	Criteria criteria=this.getSession().createCriteria(BaseUser.class);
    	for(Criterion c:criterions)
    		criteria.add(c);
    	
    	return (BaseUser)criteria.uniqueResult();   	
    }
    public BaseUser getUserInfoByUserName(String userName){
    	List<Criterion> criterions=Lists.newArrayList();
    	criterions.add(Restrictions.eq("userName", userName));
    	// Unlike the lookup by id, deleted users are excluded, so a removed account's name returns
    	// null.
    	criterions.add(Restrictions.eq("beenDeleted", 0));
    	
    	Criteria criteria=this.getSession().createCriteria(BaseUser.class);
    	for(Criterion c:criterions)
    		criteria.add(c);
    	
    	return (BaseUser)criteria.uniqueResult();   	
    }

}
