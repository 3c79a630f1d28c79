/*
 * Declares generic CRUD for User, plus login checks, lookups that return BaseUser, and queries
 * driven by SearchFilter collections rather than plain filter maps.
 */
package com.valdanix.pms.dataaccess.service;

import com.valdanix.framework.core.orm.IGenericService;
import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.framework.core.orm.SearchFilter;
import com.valdanix.pms.model.BaseUser;
import com.valdanix.pms.model.RememberMe;
import com.valdanix.pms.model.User;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface IUserService extends IGenericService<User, String>{
    BaseUser checkUser(String userName, String password);
    /**
     * This overload checks a user against a stored RememberMe record instead of a password.
     */
    BaseUser checkUser(String userName, RememberMe cookie);
    BaseUser getUserInfoById(String id);
    public BaseUser getUserInfoByUserName(String userName);

    Page<User> findPageByCondition(PageRequest pageRequest, Collection<SearchFilter> searchFilters, Map<String,String> sortValueMap);

    List<User> findListByFilter(Collection<SearchFilter> searchFilters, Map<String,String> sortValueMap);

}
