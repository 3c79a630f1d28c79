/*
 * Stand-in for the maker's common module, which is not available here.
 */
package com.valdanix.common.dataaccess.service.impl;

import com.valdanix.common.dataaccess.service.IParameterSettingService;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.SessionFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("parameterSettingService")
@Transactional(readOnly = true)
public class ParameterSettingServiceImpl implements IParameterSettingService {

    @Resource
    private SessionFactory sessionFactory;

    @Override
    public String getDBConfigStr(String group, String key, String defaultValue) {
        String value = sessionFactory.getCurrentSession()
                .createQuery("select s.paramValue from ParameterSetting s where s.paramGroup = :group and s.paramKey = :key", String.class)
                .setParameter("group", group)
                .setParameter("key", key)
                .uniqueResult();
        return StringUtils.isEmpty(value) ? defaultValue : value;
    }
}
