/*
 * Department queries built as HQL text with positional parameters: a filter map becomes where
 * conditions, a sort map becomes an order by, and the result runs through the inherited
 * findAllByHql. The two-argument list query delegates to the three-argument one with deleted rows
 * excluded. The paged query fixes the joins and the deleted-row filter and passes both maps to the
 * inherited paged method. Deletion goes one id at a time, and the name lookup searches only
 * undeleted departments.
 */
package com.valdanix.pms.dataaccess.dao.impl;

import com.google.common.collect.Lists;
import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.framework.core.orm.hibernate.PageDAOSpringTemplate;
import com.valdanix.framework.util.QueryUtil;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.pms.dataaccess.dao.IDepartmentDao;
import com.valdanix.pms.model.Department;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository("departmentDao")
public class DepartmentDaoImpl extends PageDAOSpringTemplate<Department, String> implements IDepartmentDao {

	@Override
	public List<Department> findListByCondition(
			Map<String, Object> filterPropertyMap,
			Map<String, String> sortValueMap) {
		// Passes includeDeleted as false, so only departments with beenDeleted 0 are returned.
		return findListByCondition(filterPropertyMap,sortValueMap,false);
	}

	@Override
	public List<Department> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap,boolean includeDeleted) {
			StringBuilder hql = new StringBuilder();
			//组合hql语句 关联部门类别和行政区划
			hql.append(" select department from Department department left join fetch department.categories as categories");
			// The fetch join above loads each department's categories in the same query; division
			// is joined without fetch, only so that division.systemCode can be filtered.
			hql.append(" left join department.division as division ");
			StringBuilder whereHql = new StringBuilder();
			// The constant true condition lets every later condition start with and, whichever one
			// happens to come first.
			whereHql.append(" where 1=1 ");
			//默认只查询未删除的部门
			if(!includeDeleted){
				whereHql.append(" and department.beenDeleted=0 ");
			}

			// Parameters are bound by position, so each value must be added in the same order as
			// its ? marker is appended to whereHql.
			List<Object> values = new ArrayList<Object>();

			if(null != filterPropertyMap && !filterPropertyMap.isEmpty()){
				Object value = null;
				Set<String> keys = filterPropertyMap.keySet();

				for(String key : keys){
					value = filterPropertyMap.get(key);
					// Each key matches at most one branch. The string-valued keys are cast before
					// the empty check, so their values must be Strings. The name filter wraps the
					// result of StringUtil.clean in %, so a search for fin becomes %fin%.
					if (key.equals("department.name") && !StringUtil.isNullOrEmpty((String) value)) {
						//名称模糊查询 前后都加%
						whereHql.append(" and department.name like ?");
						values.add("%" + StringUtil.clean((String) value) + "%");
					} else if (key.equals("department.parentId") && !StringUtil.isNullOrEmpty((String) value)){
                        // The literal string null selects top-level departments with is null
                        // instead of binding a parameter.
                        if("null".equals(value)){
                        	whereHql.append(" and department.parentId is null");
                        } else {
							whereHql.append(" and department.parentId = ?");
							values.add(value);
                        }
					} else if(key.endsWith(".eq")){
						//以.eq结尾的键按去掉后缀的属性精确匹配
						String actualKey = key.substring(0, key.length() - 3);
						if (value == null) {
							whereHql.append(" AND ").append(actualKey).append(" IS NULL");
						} else {
							whereHql.append(" AND ").append(actualKey).append(" = ?");
							values.add(value);
						}
					} else if("department.treePath.like".equals(key) && value!=null){
						// Returns the department whose id equals the value together with every
						// department whose treePath starts with it; value P binds P% and then P.
						whereHql.append(" AND (department.treePath LIKE ? OR department.id = ?)");
						values.add((String) value + '%');
						values.add(value);
					} else if("department.ids".equals(key) && value!=null){
					    // The value must be an Object array; three ids give in(?,?,?) and add the
					    // three ids to values in the same order.
					    Object[] ids = (Object[])value;
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < ids.length; i++) {
                            sb.append("?");
                            values.add(ids[i]);
                            if(i+1!=ids.length){
                                sb.append(",");
                            }
                        }
						whereHql.append(" AND department.id in("+sb.toString()+")");
					} else if("division.systemCode".equals(key) && !StringUtil.isNullOrEmpty((String) value)){
						// Prefix match: value 3201 binds 3201%, selecting departments whose
						// division systemCode starts with 3201.
						whereHql.append(" AND division.systemCode like ? ");
						values.add(value + "%");
					} else if("categories.code".equals(key) && !StringUtil.isNullOrEmpty((String) value)){
						whereHql.append(" AND categories.code= ? ");
						values.add(value);
					} else if("department.systemCode_RLIKE".equals(key) && !StringUtil.isNullOrEmpty((String) value)){
						whereHql.append(" AND department.systemCode like ? ");
						values.add(value + "%");
					} else if("department.systemCodes_RLIKE".equals(key) && !StringUtil.isNullOrEmpty((String) value)){
						// Comma-separated codes each become a prefix pattern, so a,b gives a% and
						// b%. This branch adds nothing to values, so the condition returned by
						// getSqlOr must be complete without ? parameters; an empty result adds no
						// condition.
						String[] systemCodes = ((String) value).split(",");
						List<String> patterns = Lists.newArrayList();
						for (String systemCode : systemCodes) {
							patterns.add(systemCode+"%");
						}
						String sql = QueryUtil.getSqlOr("department.systemCode", "like",patterns);
						if(!StringUtil.isNullOrEmpty(sql)){
							whereHql.append(" AND "+sql);
						}
					} else if("department.name_LIKE".equals(key) && !StringUtil.isNullOrEmpty((String) value)){
						whereHql.append(" AND department.name like ? ");
						values.add("%" + value + "%");
					} else if("department.parentId".equals(key) && !StringUtil.isNullOrEmpty((String) value)){
						whereHql.append(" AND department.parentId=? ");
						values.add(value);
					} else if("department.address".equals(key) && !StringUtil.isNullOrEmpty((String) value)){
						whereHql.append(" AND department.address=? ");
						values.add(value);
					} else if("department.code_in".equals(key) && value!=null){
					    // Same placeholder expansion as department.ids, applied to
					    // department.code; the value must be an Object array.
					    Object[] codes = (Object[])value;
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < codes.length; i++) {
                            sb.append("?");
                            values.add(codes[i]);
                            if(i+1!=codes.length){
                                sb.append(",");
                            }
                        }
                        whereHql.append(" AND department.code in("+sb.toString()+")");
					}
					 else {
						// Any other key is used as written as a property path compared with =, and
						// its value is bound even when null or empty.
						whereHql.append(" AND ").append(key).append(" = ?");
						values.add(value);
					}
					value = null;
				}
			}

			// The where clause has to follow the join clauses and come before any order by.
			hql.append(whereHql);

			//设置排序
			if(null != sortValueMap && !sortValueMap.isEmpty()){
				StringBuilder orderbySql = new StringBuilder();
				Set<String> keys = sortValueMap.keySet();
				for (String key : keys){
					String value = sortValueMap.get(key);
					// Pairs with an empty key or direction are skipped. Each kept pair is passed
					// through StringUtil.clean and followed by a comma, in the map's iteration
					// order, so {name: asc, code: desc} gives order by name asc,code desc.
					if(!StringUtil.isNullOrEmpty(key) && !StringUtil.isNullOrEmpty(value)){
						if(orderbySql.length() == 0){
							orderbySql.append(" order by ");
						}
						orderbySql.append(StringUtil.clean(key)).append(" ").append(StringUtil.clean(value)).append(",");

					}

				}
				// Removes the comma left after the last pair; if no pair was kept, the builder is
				// empty and nothing is appended.
				if (orderbySql.length()>0 && orderbySql.charAt(orderbySql.length()- 1) == ',') {
					orderbySql.deleteCharAt(orderbySql.length()- 1);
				}

				hql.append(orderbySql);
			}

			return super.findAllByHql(hql.toString(), values.toArray());

	}

	@Override
	public Page<Department> findPageByCondition(PageRequest pageRequest, Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap) {
			StringBuilder hql = new StringBuilder();
			// Unlike the list query, categories is joined without fetch and deleted rows are
			// always excluded. The text ends inside a where clause and is passed on together with
			// the filter and sort maps.
			hql.append(" select department from Department department left join department.categories as categories ");
			hql.append(" left join department.division as division where 1=1 and department.beenDeleted=0");

			return super.findPageByCondition(pageRequest,hql.toString(),filterPropertyMap, sortValueMap);
	}


	@Override
	public void deleteByIds(String[] ids) {
		// A null array throws NullPointerException at the loop; otherwise each id goes to
		// deleteEntity on its own.
		for (String id : ids) {
			super.deleteEntity(id);
		}
	}

	@Override
	public Department getByName(String name) {
		// Only undeleted departments are matched, and findUnique turns the name match into a
		// single result.
		DetachedCriteria criteria = DetachedCriteria.forClass(getPersistentClass(), "department");

		criteria.add(Restrictions.eq("department.beenDeleted", 0));
		criteria.add(Restrictions.eq("department.name", name));

		return super.findUnique(criteria);
	}


}
