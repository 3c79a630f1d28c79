/*
 * Implements user lookups and updates as a transactional Spring bean that delegates to the
 * BaseUser DAO. Reads run read-only. getMapTypeByUserId is the one method with its own logic: the
 * first time a user has no map type, it fills in a default and saves it.
 */
package com.valdanix.pms.dataaccess.service.impl;

import com.valdanix.framework.map.enums.MapTypeEnum;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.pms.dataaccess.dao.IBaseUserDao;
import com.valdanix.pms.dataaccess.service.IBaseUserService;
import com.valdanix.pms.model.BaseUser;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("baseUserService")
@Transactional
public class BaseUserServiceImpl implements IBaseUserService {

    @Resource
    private IBaseUserDao baseUserDao = null;

    @Override
    @Transactional(readOnly = true)
    public BaseUser checkUser(String userName, String password) {
        return baseUserDao.checkUser(userName, password);
    }

    @Override
    @Transactional(readOnly = true)
    public BaseUser getUserInfoById(String id) {
        return baseUserDao.getById(id);
    }

    @Override
    @Transactional(readOnly = true)
    public BaseUser getUserInfoByUserName(String userName) {
        return baseUserDao.getUserInfoByUserName(userName);
    }

    @Override
    public BaseUser updateUser(BaseUser entity) {
        return baseUserDao.update(entity);
    }

    @Override
    public String getMapTypeByUserId(String id) {
        // The BAIDU key is both the fallback return value and the value stored for users who have
        // no map type.
        String returnValue = MapTypeEnum.BAIDU.getKey();
        // The user must exist, because getMapType is called on the result without a null check.
        BaseUser user = getUserInfoById(id);
        if(!StringUtil.isNullOrEmpty(user.getMapType())){
            returnValue = user.getMapType();
        } else {
            // Persists the default in the class's read-write transaction, so later calls take the
            // first branch and return the stored value.
            user.setMapType(returnValue);
            updateUser(user);
        }
        return returnValue;
    }
}
