/*
 * Stand-in for the maker's common module, which is not available here.
 */
package com.valdanix.common.dataaccess.service.impl;

import com.valdanix.common.dataaccess.service.IDepartmentCategoryService;
import com.valdanix.common.model.DepartmentCategory;
import com.valdanix.framework.core.orm.SearchFilter;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.Criteria;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("departmentCategoryService")
@Transactional(readOnly = true)
public class DepartmentCategoryServiceImpl implements IDepartmentCategoryService {

    private static final String ALIAS = "departmentCategory";
    private static final String EQUAL = "_equal";

    @Resource
    private SessionFactory sessionFactory;

    @Override
    public DepartmentCategory getById(String id) {
        return id == null ? null : sessionFactory.getCurrentSession().get(DepartmentCategory.class, id);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<DepartmentCategory> findListByCondition(Collection<SearchFilter> searchFilters, Map<String, String> sortValueMap) {
        Criteria criteria = createCriteria(sortValueMap);
        if (searchFilters != null) {
            for (SearchFilter filter : searchFilters) {
                criteria.add(filter.toCriterion());
            }
        }
        return criteria.list();
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<DepartmentCategory> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap) {
        Criteria criteria = createCriteria(sortValueMap);
        if (filterPropertyMap != null) {
            for (Map.Entry<String, Object> entry : filterPropertyMap.entrySet()) {
                String property = entry.getKey();
                // The company tree hands over one map for categories and companies alike; the
                // conditions on the companies ("department...") are not the categories' to apply.
                if (entry.getValue() == null || property.startsWith("department.")) {
                    continue;
                }
                if (property.endsWith(EQUAL)) {
                    property = property.substring(0, property.length() - EQUAL.length());
                }
                criteria.add(Restrictions.eq(property, entry.getValue()));
            }
        }
        return criteria.list();
    }

    private Criteria createCriteria(Map<String, String> sortValueMap) {
        Criteria criteria = sessionFactory.getCurrentSession().createCriteria(DepartmentCategory.class, ALIAS);
        if (sortValueMap != null) {
            for (Map.Entry<String, String> entry : sortValueMap.entrySet()) {
                criteria.addOrder("desc".equalsIgnoreCase(entry.getValue()) ? Order.desc(entry.getKey()) : Order.asc(entry.getKey()));
            }
        }
        return criteria;
    }
}
