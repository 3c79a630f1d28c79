/*
 * Staff lookups built with Hibernate DetachedCriteria rather than HQL text. defaultCriteria roots
 * the query at alias staff and left-joins department. getCriteria then adds one restriction per
 * recognised filter key, plus a fixed beenDeleted = 0 condition. Both find methods take that
 * criteria, add ordering through the inherited addOrderCriteria, and run it as a page or a list.
 */
package com.valdanix.pms.dataaccess.dao.impl;

import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.framework.core.orm.hibernate.PageDAOSpringTemplate;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.pms.dataaccess.dao.IStaffDao;
import com.valdanix.pms.model.Staff;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.sql.JoinType;
import org.springframework.stereotype.Repository;

@Repository("staffDao")
public class StaffDaoImpl extends PageDAOSpringTemplate<Staff, String> implements IStaffDao {
    private DetachedCriteria defaultCriteria() {
        DetachedCriteria criteria = DetachedCriteria.forClass(getPersistentClass(), "staff");
        // A left outer join keeps staff without a department. The alias is what lets the
        // department.id, department.systemCode and department.ids filters resolve.
        criteria.createAlias("department", "department", JoinType.LEFT_OUTER_JOIN);
        return criteria;
    }

    /**
     * 分页按条件查询记录
     *
     * @param pageRequest
     * @param filterPropertyMap
     * @param sortValueMap
     * @return
     */
    public Page<Staff> findPageByCondition(PageRequest pageRequest, Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap) {
        DetachedCriteria criteria = getCriteria(filterPropertyMap);
        addOrderCriteria(criteria, sortValueMap);
        return super.findPageByCriteria(pageRequest, criteria);
    }

    public List<Staff> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap) {
        DetachedCriteria criteria = getCriteria(filterPropertyMap);
        addOrderCriteria(criteria, sortValueMap);
        return super.findListByCriteria(criteria);
    }

    public DetachedCriteria getCriteria(Map<String, Object> filterPropertyMap) {
        DetachedCriteria criteria = defaultCriteria();
        
        // With a null or empty map, only the department join and the beenDeleted = 0 restriction
        // added after the loop remain.
        if (null != filterPropertyMap && !filterPropertyMap.isEmpty()) {
            Object value = null;
            Set<String> keys = filterPropertyMap.keySet();
            for (String key : keys) {
                value = filterPropertyMap.get(key);
                if (key.equals("staff.name") && !StringUtil.isNullOrEmpty((String) value)) {
                    // The raw value is wrapped in % for a contains match on the name.
                    criteria.add(Restrictions.like(key, "%" + value + "%"));
                }

                if (key.equals("staff.ids") && null != value) {
                    // The value must be a String[], or the cast throws ClassCastException.
                    criteria.add(Restrictions.in("staff.id", (String[]) value));
                }

                if (key.equals("staff.name.eq") && !StringUtil.isNullOrEmpty((String) value)) {
                    // Strips the last three characters to get the real property: "staff.name.eq"
                    // becomes "staff.name", matched exactly.
                    String actualKey = key.substring(0, key.length() - 3);
                    criteria.add(Restrictions.eq(actualKey, value));
                }

                if (key.equals("staff.code.eq") && !StringUtil.isNullOrEmpty((String) value)) {
                    String actualKey = key.substring(0, key.length() - 3);
                    criteria.add(Restrictions.eq(actualKey, value));
                }

                if (key.equals("department.id") && !StringUtil.isNullOrEmpty((String) value)) {
                    criteria.add(Restrictions.eq(key, value));
                }
                if (key.equals("department.systemCode") && !StringUtil.isNullOrEmpty((String) value)) {
                    // A prefix match: "01" becomes "01%", which keeps departments whose systemCode
                    // starts with 01.
                    criteria.add(Restrictions.like(key, value+"%"));
                }
                
                if (key.equals("department.ids") && null != value) {
                    criteria.add(Restrictions.in("department.id", (Object[])value));
                }

                if (key.equals("staff.type") && !StringUtil.isNullOrEmpty((String) value)) {
                    criteria.add(Restrictions.eq(key, value));
                }
                
                // Applied whenever the key is present, with no null or empty check. Staff whose
                // isGroupLeader equals the value pass, and so do those where it is null.
                if(key.equals("staff.isGroupLeader")){
                	criteria.add(Restrictions.or(Restrictions.eq(key, value),Restrictions.isNull(key)));
                }
                value = null;
            }
        }

       /*人员已被删除组件三表暂时使用0为未删除，1为已删除*/
        criteria.add(Restrictions.eq("staff.beenDeleted",0));
       
        return criteria;
    }
}
