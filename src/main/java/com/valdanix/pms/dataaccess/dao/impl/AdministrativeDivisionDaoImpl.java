/*
 * Stores administrative divisions as a tree addressed by system codes: a child's code is its
 * parent's code plus a three-digit serial from the parent's childSerialNumer counter, so a subtree
 * is every row whose code starts with its root's code. save and update assign codes and persist
 * the parent's raised counter, and update rewrites descendant codes when a division moves. The
 * query methods start from getCriteria, which roots the criteria at alias "division" with a
 * left-joined "parent", maps known filter keys and drops rows whose beenDeleted is not 0.
 */
package com.valdanix.pms.dataaccess.dao.impl;

import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.framework.core.orm.hibernate.PageDAOSpringTemplate;
import com.valdanix.pms.dataaccess.dao.IAdministrativeDivisionDao;
import com.valdanix.pms.dto.AdministrativeDivisionDTO;
import com.valdanix.pms.model.AdministrativeDivision;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.sql.JoinType;
import org.springframework.stereotype.Repository;

/**
 * 行政区划信息DAO操作实现类
 */
@Repository("administrativeDivisionDao")
public class AdministrativeDivisionDaoImpl extends PageDAOSpringTemplate<AdministrativeDivision, String> implements IAdministrativeDivisionDao {

    @Override
    public AdministrativeDivision save(AdministrativeDivision entity) {
        AdministrativeDivision parent = entity.getParent();
        // A top-level division keeps the system code and counter it is given.
        if (parent != null) {
            // Example: parent code "110" with counter 7 gives "110007"; DecimalFormat pads to
            // three digits, and counters above 999 give four.
            entity.setSystemCode(parent.getSystemCode() + new DecimalFormat("000").format(parent.getChildSerialNumer()));
            // The new division's own counter starts at 1, so its first child gets serial 001; the
            // parent's counter then moves from 7 to 8.
            entity.setChildSerialNumer(1);
            parent.setChildSerialNumer(parent.getChildSerialNumer() + 1);
            // The parent is not cascaded from its child, so its counter is stored here.
            super.update(parent);
        }
        return super.save(entity);
    }

    /**
     * Codes are rewritten only when the current code is not the parent's code followed by exactly
     * three digits, as after a move under another parent; a division with a parent must already
     * hold a non-null code.
     */
    @Override
    public AdministrativeDivision update(AdministrativeDivision entity) {
        AdministrativeDivision parent = entity.getParent();
        if (parent != null && !entity.getSystemCode().matches(parent.getSystemCode() + "\\d{3}")) {
            String oldSystemCode = entity.getSystemCode();
            // Example: division "110003" moved under parent "120" with counter 5 becomes "120005",
            // and that parent's counter goes to 6.
            entity.setSystemCode(parent.getSystemCode() + new DecimalFormat("000").format(parent.getChildSerialNumer()));
            parent.setChildSerialNumer(parent.getChildSerialNumer() + 1);
            // The parent is not cascaded from its child, so its counter is stored here.
            super.update(parent);
            if (entity.getChildren() != null) {
                // Every descendant, not only the children, swaps the old code prefix for the new one.
                List<AdministrativeDivision> children = new ArrayList<>(entity.getChildren());
                // Indexes over a list that grows as grandchildren are appended, walking the
                // subtree breadth-first, which a for-each iterator would not allow; each children
                // collection read must be non-null.
                for (int i = 0; i < children.size(); i++) {
                    AdministrativeDivision child = children.get(i);
                    String sysCode = child.getSystemCode();
                    children.addAll(child.getChildren());

                    // The part of the code below the moved division is kept: grandchild
                    // "110003001002" becomes "120005" plus "001002".
                    child.setSystemCode(entity.getSystemCode() + sysCode.substring(oldSystemCode.length()));
                    super.update(child);
                }
            }
        }
        return super.update(entity);
    }

    /**
     * A null id marks a new record; the branches go through the inherited saveEntity and
     * updateEntity.
     */
    @Override
    public AdministrativeDivision saveOrUpdate(AdministrativeDivision entity) {
        if (entity.getId() == null) {
            return saveEntity(entity);
        } else {
            return updateEntity(entity);
        }
    }

    /**
     * Builds the base criteria from getCriteria, then handles two keys it removes from the
     * caller's map: pms_xzqh limits to a subtree by code prefix and pms_xzqh_root to one exact
     * code. Either key present with a null value returns an empty list without querying.
     */
    @Override
    public List<AdministrativeDivision> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap) {
        DetachedCriteria criteria = getCriteria(filterPropertyMap);
        if (null != filterPropertyMap && !filterPropertyMap.isEmpty()) {
            if (filterPropertyMap.containsKey("pms_xzqh")) {
                AdministrativeDivisionDTO division = (AdministrativeDivisionDTO) filterPropertyMap.remove("pms_xzqh");
                if (division == null) {
                    return new ArrayList<>(0);
                }
                // Appending the '%' char gives a pattern such as "110%", matching the division
                // itself and all its descendants.
                criteria.add(Restrictions.like("division.systemCode", division.getSystemCode() + '%'));
            }
            if (filterPropertyMap.containsKey("pms_xzqh_root")) {
                AdministrativeDivisionDTO division = (AdministrativeDivisionDTO) filterPropertyMap.remove("pms_xzqh_root");
                if (division == null) {
                    return new ArrayList<>(0);
                }
                criteria.add(Restrictions.eq("division.systemCode", division.getSystemCode()));
            }
			for (Map.Entry<String, Object> entry : filterPropertyMap.entrySet()) {
				// getCriteria has already matched these as LIKE patterns, under the alias "division".
				if (StringUtils.isNotEmpty(entry.getKey()) && !entry.getKey().matches("(administrativeDivision|division)\\.(systemCode|name)")) {
					// Other keys become property paths compared by equality, or IS NULL for a null
					// value; so a null commonCode, ignored by getCriteria, becomes IS NULL here,
					// and a non-null level is restricted twice with the same meaning.
					criteria.add(Restrictions.eqOrIsNull(entry.getKey(), entry.getValue()));
				}
			}
        }
        addOrderCriteria(criteria, sortValueMap);
        return super.findListByCriteria(criteria);
    }

	@Override
    public List<AdministrativeDivision> getAllChildren(AdministrativeDivision parent) {
        return getAllChildren(parent, false);
    }
    
	@Override
    public List<AdministrativeDivision> getAllChildrenIncludeDeleted(AdministrativeDivision parent) {
        return getAllChildren(parent, true);
    }
    
	/**
	 * Starts from defaultCriteria so the beenDeleted filter can be left out; invalid rows are
	 * always excluded and the parent is removed by id. Example: parent "110" yields "110003" and
	 * "110003001", ordered by order. The parent needs its code and id set.
	 */
	private List<AdministrativeDivision> getAllChildren(AdministrativeDivision parent, boolean includeDeleted) {
        DetachedCriteria criteria = defaultCriteria();
        if (!includeDeleted) {
            criteria.add(Restrictions.eq("beenDeleted", 0));
        }
        criteria.add(Restrictions.eq("isInvalid", 0));
        criteria.add(Restrictions.like("systemCode", parent.getSystemCode(), MatchMode.START));
        criteria.add(Restrictions.ne("id", parent.getId()));
        criteria.addOrder(Order.asc("order"));
        return super.findListByCriteria(criteria);
    }

    /**
     * Same special keys as findListByCondition, but a null value returns an empty Page, after
     * zeroing and refreshing the request's total when totals are counted. Other keys are not
     * re-applied as equality, so keys unknown to getCriteria are ignored.
     */
    @Override
    public Page<AdministrativeDivision> findPageByCondition(PageRequest pageRequest, Map<String, Object> filterPropertyMap,
            Map<String, String> sortValueMap) {
        DetachedCriteria criteria = getCriteria(filterPropertyMap);
        if (filterPropertyMap != null && filterPropertyMap.size() > 0) {
            if (filterPropertyMap.containsKey("pms_xzqh")) {
                AdministrativeDivisionDTO division = (AdministrativeDivisionDTO) filterPropertyMap.remove("pms_xzqh");
                if (division == null) {
                    if (pageRequest.isCountTotal()) {
                        pageRequest.setTotalRecords(0L);
                        pageRequest.refresh(pageRequest.getPageNo()); // totalRecords变更后刷新分页
                    }
                    Page<AdministrativeDivision> page = new Page<>();
                    page.setResult(new ArrayList<AdministrativeDivision>(0));
                    return page;
                }
                criteria.add(Restrictions.like("division.systemCode", division.getSystemCode() + '%'));
            }
            if (filterPropertyMap.containsKey("pms_xzqh_root")) {
                AdministrativeDivisionDTO division = (AdministrativeDivisionDTO) filterPropertyMap.remove("pms_xzqh_root");
                if (division == null) {
                    if (pageRequest.isCountTotal()) {
                        pageRequest.setTotalRecords(0L);
                        pageRequest.refresh(pageRequest.getPageNo()); // totalRecords变更后刷新分页
                    }
                    Page<AdministrativeDivision> page = new Page<>();
                    page.setResult(new ArrayList<AdministrativeDivision>(0));
                    return page;
                }
                criteria.add(Restrictions.eq("division.systemCode", division.getSystemCode()));
            }
            // getCriteria has already turned a null parent into IS NULL; the key is also removed
            // from the caller's map.
            if (filterPropertyMap.containsKey("parent") && filterPropertyMap.get("parent") == null) {
                criteria.add(Restrictions.isNull("division.parent"));
                filterPropertyMap.remove("parent");
            }
        }
        addOrderCriteria(criteria, sortValueMap);
        return super.findPageByCriteria(pageRequest, criteria);
    }
    
    /**
     * Exact name match among rows not marked deleted; no order is set, so which of several
     * same-named divisions comes first is left to the database, and no match gives null.
     */
    @Override
    public AdministrativeDivision getByName(String name) {
        DetachedCriteria criteria = getCriteria(null);
        criteria.add(Restrictions.eq("division.name", name));
        List<AdministrativeDivision> list = super.findListByCriteria(criteria);
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Deletes one id at a time through the inherited deleteEntity; an empty array does nothing.
     */
    @Override
    public void deleteByIds(String[] ids) {
        for (String id : ids) {
            deleteEntity(id);
        }
    }
    
    /**
     * Only getCriteria's key mapping and the sort apply; the pms_xzqh keys and unknown keys are
     * ignored.
     */
    @Override
    public List<AdministrativeDivision> findListByCriteria(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap) {
    	DetachedCriteria criteria = getCriteria(filterPropertyMap);
    	addOrderCriteria(criteria, sortValueMap);
    	return super.findListByCriteria(criteria);
    }
    
    /**
     * The root alias "division" lets filters use paths such as division.name, and the left outer
     * join keeps top-level divisions, which an inner join would drop, while making parent.id and
     * parent.commonCode usable.
     */
    private DetachedCriteria defaultCriteria() {
    	DetachedCriteria criteria = DetachedCriteria.forClass(getPersistentClass(), "division");
        criteria.createAlias("parent", "parent", JoinType.LEFT_OUTER_JOIN);
        return criteria;
    }
    
    /**
     * Maps known keys onto restrictions without changing the map and skips unknown ones. The
     * systemCode and name keys, with either prefix, use LIKE on the value as given, so callers
     * supply any wildcards, such as "110%".
     */
    public DetachedCriteria getCriteria(Map<String, Object> filterPropertyMap) {
    	
    	DetachedCriteria criteria = defaultCriteria();

		if (null != filterPropertyMap && !filterPropertyMap.isEmpty()) {
			Object value = null;
			Set<String> keys = filterPropertyMap.keySet();
			for (String key : keys) {
				value = filterPropertyMap.get(key);
                if ("level".equals(key)) {
                    if (value == null) {
                        criteria.add(Restrictions.isNull("division.level"));
                    } else {
                        criteria.add(Restrictions.eq("division.level", value));
                    }
                }
                if ("parent".equals(key)) {
                    if (value == null) {
                        criteria.add(Restrictions.isNull("division.parent"));
                    } else {
                        criteria.add(Restrictions.eq("division.parent", value));
                    }
                }
                // Only level and parent turn a null value into IS NULL; for every other key a null
                // means no filter.
                if (value == null) {
					continue;
				}
				if ("administrativeDivision.systemCode".equals(key)) {
					criteria.add(Restrictions.like("division.systemCode", value));
				}
				if ("division.systemCode".equals(key)) {
					criteria.add(Restrictions.like("division.systemCode", value));
				}
				if ("administrativeDivision.name".equals(key)) {
					criteria.add(Restrictions.like("division.name", value));
				}
				if (key.equals("division.name")) {
					criteria.add(Restrictions.like("division.name", value));
				}
				if (key.equals("parent.id")) {
					criteria.add(Restrictions.eq(key, value));
				}
				if ("parent.commonCode".equals(key)) {
					criteria.add(Restrictions.eq(key, value));
				}
				if ("commonCode".equals(key)) {
					criteria.add(Restrictions.eq("division.commonCode", value));
				}
				if ("systemCode".equals(key)) {
					criteria.add(Restrictions.eq("division.systemCode", value));
				}
				if ("isInvalid".equals(key)) {
					criteria.add(Restrictions.eq("division.isInvalid", value));
				}
				if ("customAreaTypeId".equals(key)) {
					criteria.add(Restrictions.eq("division.customAreaTypeId", value));
				}
				if ("abbr".equals(key)) {
					criteria.add(Restrictions.eq("division.abbr", value));
				}
				value = null;
			}
		}
		// Added for every caller, so no query built from getCriteria returns rows marked deleted.
		criteria.add(Restrictions.eq("division.beenDeleted", 0));
		return criteria;
	}
}
