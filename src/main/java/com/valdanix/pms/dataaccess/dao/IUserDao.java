/*
 * Declares user queries over the generic DAO: filtered lists and pages keyed either by a filter
 * map or by SearchFilter objects, login checks by password or by a RememberMe record, and
 * basic-user fetches by id or user name. Lookups and checks return BaseUser, while searches return
 * User.
 */
package com.valdanix.pms.dataaccess.dao;

import com.valdanix.framework.core.orm.IGenericDAO;
import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.framework.core.orm.SearchFilter;
import com.valdanix.pms.model.BaseUser;
import com.valdanix.pms.model.RememberMe;
import com.valdanix.pms.model.User;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 用户信息DAO操作
 */
public interface IUserDao extends IGenericDAO<User, String> {

    List<User> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);

    Page<User> findPageByCondition(PageRequest pageRequest, Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);

    /**
     * 基于用户名和密码判断用户是否存在
     * 
     * @param userName
     * @param password
     * @return
     */
    BaseUser checkUser(String userName, String password);
    /**
     * Overload of the login check that takes a RememberMe record in place of a password.
     */
    BaseUser checkUser(String userName,RememberMe rememberMe);

    /**
     * 根据id获取用户basic信息
     * 
     * @param id
     * @return
     */
    BaseUser getUserInfoById(String id);

    /**
     * 根据用户名获取用户basic信息
     * 
     * @param userName
     * @return
     */
    BaseUser getUserInfoByUserName(String userName);

    /**
     * Overloads that take a collection of SearchFilter objects instead of a filter map, with the
     * same sort map form.
     */
    Page<User> findPageByCondition(PageRequest pageRequest, Collection<SearchFilter> searchFilters, Map<String, String> sortValueMap);
    
    List<User> findListByCondition(Collection<SearchFilter> searchFilters, Map<String, String> sortValueMap);

}
