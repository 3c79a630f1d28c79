/*
 * Staff-department link queries. defaultCriteria roots at alias staffDepartment and left-joins
 * both staff and department. The paged path adds restrictions from the inherited getCriterions.
 * The list path uses getCriteria, which knows only the department.ids and department.id keys. Both
 * then add ordering through addOrderCriteria and run the criteria.
 */
package com.valdanix.pms.dataaccess.dao.impl;

import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.framework.core.orm.hibernate.PageDAOSpringTemplate;
import com.valdanix.pms.dataaccess.dao.IStaffDepartmentDao;
import com.valdanix.pms.model.StaffDepartment;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.sql.JoinType;
import org.springframework.stereotype.Repository;

@Repository("staffDepartmentDao")
public class StaffDepartmentDaoImpl extends PageDAOSpringTemplate<StaffDepartment, String> implements IStaffDepartmentDao {

    private DetachedCriteria defaultCriteria() {
        DetachedCriteria criteria = DetachedCriteria.forClass(getPersistentClass(), "staffDepartment");
        criteria.createAlias("staff", "staff", JoinType.LEFT_OUTER_JOIN);
        // Both joins are left outer, so link rows missing a staff or a department are not dropped
        // by the join itself.
        criteria.createAlias("department", "department", JoinType.LEFT_OUTER_JOIN);
        return criteria;
    }
    @Override
    public Page<StaffDepartment> findPageByCondition(PageRequest pageRequest, Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap) {
        DetachedCriteria criteria = defaultCriteria();
        // This path reads the filter map through the inherited getCriterions, not through
        // getCriteria below. The same map can therefore yield different restrictions here and in
        // findListByCondition.
        Criterion[] criterions = getCriterions(filterPropertyMap);
        for(Criterion criterion:criterions){
            criteria.add(criterion);
        }
        addOrderCriteria(criteria, sortValueMap);
        return super.findPageByCriteria(pageRequest, criteria);
    }

    @Override
    public List<StaffDepartment> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap) {
        DetachedCriteria criteria = getCriteria(filterPropertyMap);
        addOrderCriteria(criteria, sortValueMap);
        return super.findListByCriteria(criteria);
    }

    public DetachedCriteria getCriteria(Map<String, Object> filterPropertyMap) {
        DetachedCriteria criteria = defaultCriteria();
        if (null != filterPropertyMap && !filterPropertyMap.isEmpty()) {
            Object value = null;
            Set<String> keys = filterPropertyMap.keySet();
            for (String key : keys) {
                value = filterPropertyMap.get(key);
                // These keys add their restriction whenever present, with no null or empty check.
                // department.ids must hold an Object[], or the cast throws.
                if (key.equals("department.ids") ) {
                    criteria.add(Restrictions.in("department.id", (Object[]) value));
                }
                if (key.equals("department.id") ) {
                    criteria.add(Restrictions.eq("department.id", value));
                }
                value = null;
            }
        }

        return criteria;
    }
}
