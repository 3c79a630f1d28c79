/*
 * RoleGroup data access. Paged lookups pass a bare select over RoleGroup to the inherited paged
 * query, while findListByCondition builds the full HQL itself. It turns recognised filter keys
 * into positional "and" clauses, adds an order by from validated sort entries, and runs the result
 * through findAllByHql. deleteByIds removes records one id at a time through the inherited
 * deleteEntity.
 */
package com.valdanix.pms.dataaccess.dao.impl;

import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.framework.core.orm.hibernate.PageDAOSpringTemplate;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.pms.dataaccess.dao.IRoleGroupDao;
import com.valdanix.pms.model.RoleGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Repository;

@Repository("roleGroupDao")
public class RoleGroupDaoImpl extends PageDAOSpringTemplate<RoleGroup, String> implements IRoleGroupDao {
    /**
     * 按条件查询记录
     *
     * @param filterPropertyMap
     * @param sortValueMap
     * @return
     */
    public List<RoleGroup> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap) {
        StringBuilder hql = new StringBuilder();
        /** 初始化hql */
        hql.append(" select roleGroup from RoleGroup roleGroup");
        
        /** 初始化查询条件 */
        StringBuilder whereHql = new StringBuilder();
        // 1=1 gives every later clause a fixed " and" prefix, and still produces a valid query
        // when no filter key matches.
        whereHql.append(" where 1=1");
        /** 初始化查询条件值 */
        List<Object> values = new ArrayList<Object>();
        if (null != filterPropertyMap && !filterPropertyMap.isEmpty()) {
            Object value = null;
            Set<String> keys = filterPropertyMap.keySet();
            // Clauses and values are added together per key, so placeholder order always matches
            // the values array. Keys not listed here are ignored, and a null or empty value skips
            // its clause. The String cast happens only once a key matches.
            for (String key : keys) {
                value = filterPropertyMap.get(key);
                if (key.equals("roleGroup.name") && !StringUtil.isNullOrEmpty((String) value)) {
                    whereHql.append(" and roleGroup.name like ?");
                    // A contains match: the cleaned name is wrapped in % at both ends.
                    // roleGroup.name_EQ is the exact-match variant, and both keys may be given at
                    // once.
                    values.add("%" + StringUtil.clean((String) value) + "%");
                }

                if (key.equals("roleGroup.parentId") && !StringUtil.isNullOrEmpty((String) value)) {
                    // Exact match on the parent id, so only direct children of that group are
                    // returned.
                    whereHql.append(" and roleGroup.parentId = ?");
                    values.add(StringUtil.clean((String) value));
                }

                if (key.equals("roleGroup.name_EQ") && !StringUtil.isNullOrEmpty((String) value)) {
                    whereHql.append(" and roleGroup.name = ?");
                    values.add(StringUtil.clean((String) value));
                }

                if (key.equals("roleGroup.code") && !StringUtil.isNullOrEmpty((String) value)) {
                    whereHql.append(" and roleGroup.code = ?");
                    values.add(StringUtil.clean((String) value));
                }

                value = null;
            }
        }
        /** 装配查询条件 */
        hql.append(whereHql);
        if (null != sortValueMap && !sortValueMap.isEmpty()) {
            StringBuilder orderbySql = new StringBuilder();
            Set<String> keys = sortValueMap.keySet();
            for (String key : keys) {
                String value = sortValueMap.get(key);
                if (!StringUtil.isNullOrEmpty(key) && !StringUtil.isNullOrEmpty(value)) {
                    String property = StringUtil.clean(key);
                    String direction = StringUtil.clean(value);
                    // The property must be an identifier or a dotted path such as roleGroup.code,
                    // and the direction must be asc or desc ignoring case and surrounding spaces.
                    // Any other entry is dropped without error.
                    if (!isSortProperty(property) || !isSortDirection(direction)) {
                        continue;
                    }
                    if (orderbySql.length() == 0) {
                        orderbySql.append(" order by ");
                    }
                    orderbySql.append(property).append(" ").append(direction).append(",");
                }
            }
            // Trims the trailing comma after the last kept pair. With no kept pairs nothing was
            // written, so no order by is added.
            if (orderbySql.length() > 0 && orderbySql.charAt(orderbySql.length() - 1) == ',') {
                orderbySql.deleteCharAt(orderbySql.length() - 1);
            }
            hql.append(orderbySql);
        }
        return super.findAllByHql(hql.toString(), values.toArray());
        
    }

    /**
     * 分页按条件查询记录
     *
     * @param pageRequest
     * @param filterPropertyMap
     * @param sortValueMap
     * @return
     */
    @SuppressWarnings("unchecked")
    @Override
    public Page<RoleGroup> findPageByCondition(PageRequest pageRequest, Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap) {
        StringBuilder hql = new StringBuilder();
        /** 初始化hql */
        hql.append(" select roleGroup from RoleGroup roleGroup");
        // Only the base select with alias roleGroup is built here; the inherited method applies
        // the filter and sort maps.
        return super.findPageByCondition(pageRequest, hql.toString(), filterPropertyMap, sortValueMap);
    }

    /**
     * 根据ID删除
     *
     * @param ids
     */
    @Override
    public void deleteByIds(String[] ids) {
        // Each id is deleted in its own deleteEntity call, in array order. An empty array deletes
        // nothing, and a null array throws NullPointerException at the loop.
        for (String id : ids) {
            deleteEntity(id);
        }
    }

    private static boolean isSortProperty(String property) {
        return property != null && property.matches("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)*");
    }

    private static boolean isSortDirection(String direction) {
        return direction != null && ("asc".equalsIgnoreCase(direction.trim()) || "desc".equalsIgnoreCase(direction.trim()));
    }
}
