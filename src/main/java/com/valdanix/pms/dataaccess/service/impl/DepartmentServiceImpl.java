/*
 * Keeps a tree of department records and gives each a hierarchical systemCode, three digits per
 * level, taken from the parent's childSerialNumer counter or, at top level, from the highest
 * existing top-level code. Saves and updates go through IDepartmentDao. An update that finds a
 * code no longer under its parent's code recodes the department and rewrites the prefix of every
 * descendant. Child, parent and cascade-delete walks recurse through DAO lookups by parentId. A
 * second read path builds SQL in getSql and runs it through JdbcTemplate with DepartmentRowMapper
 * for paged lists and counts. Transactions are declared on the class, with many lookups marked
 * read-only.
 */
package com.valdanix.pms.dataaccess.service.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.framework.core.common.StaticDBType;
import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.framework.util.QueryUtil;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.pms.common.DepartmentType;
import com.valdanix.pms.dataaccess.dao.IDepartmentDao;
import com.valdanix.pms.dataaccess.service.IDepartmentService;
import com.valdanix.pms.model.Department;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("departmentService")
@Transactional
public class DepartmentServiceImpl implements IDepartmentService {

	/**
	 * Sets the systemCode before saving. With a parent, the code is the parent's code followed by
	 * the parent's counter as three digits, and the parent's counter is then raised and saved. For
	 * example, parent "001" with counter 4 gives "001004", and the parent's counter becomes 5. The
	 * new department's own counter starts at 1.
	 */
	@Override
	public Department save(Department entity) {
		Department parent = departmentDao.getById(entity.getParentId());
		if (parent != null) {
			entity.setSystemCode(parent.getSystemCode() + new DecimalFormat("000")
					.format(parent.getChildSerialNumer()));
			entity.setChildSerialNumer(1);

			parent.setChildSerialNumer(parent.getChildSerialNumer() + 1);
			departmentDao.update(parent);

		} else {
			// A parentId that matches no row also lands here, and the units sharing that parentId
			// are loaded.
			Map<String, Object> filterPropertyMap = Maps.newHashMap();
			filterPropertyMap.put("department.parentId", entity.getParentId());
			List<Department> depts = departmentDao.findListByCondition(filterPropertyMap, null, true);
			// With no parent, the code is the highest code among the top-level units of every type
			// plus one, deleted ones included, so no two share a code. For example, "005" gives "006".
			int max = 0;
			for (Department department : depts) {
				// Blank codes are skipped, and Integer.valueOf expects a purely numeric code; with
				// no codes found max stays 0, so the first code is "001".
				if (!StringUtil.isNullOrEmpty(department.getSystemCode())) {
					max = Math.max(max, Integer.valueOf(department.getSystemCode()));
				}
			}
			entity.setSystemCode("" + new DecimalFormat("000").format(max + 1));
			entity.setChildSerialNumer(1);
		}
		return departmentDao.save(entity);
	}

	/**
	 * Changes the code only when needed. With a parent, a blank code is assigned as in save, and a
	 * code not directly under the parent's code marks a move. With no parent, only a blank or
	 * non-three-digit code is replaced. In every other case the code is kept and the entity is
	 * updated as given.
	 */
	@Override
	public Department update(Department entity) {
		Department parent = departmentDao.getById(entity.getParentId());
		if (parent != null) {
			if (StringUtil.isNullOrEmpty(entity.getSystemCode())) {
				entity.setSystemCode(parent.getSystemCode()
						+ new DecimalFormat("000").format(parent.getChildSerialNumer()));
				entity.setChildSerialNumer(1);

				// The counter is raised on the parent instance loaded above.
				parent.setChildSerialNumer(parent.getChildSerialNumer() + 1);
			} else {
				// A code that does not sit directly under the parent's code means the department
				// has moved. It is given a new serial under the new parent, and all its
				// descendants are re-prefixed.
				if (!entity.getSystemCode().matches(parent.getSystemCode() + "\\d{3}")) {
					String oldSystemCode = entity.getSystemCode();
					// The moved department keeps its own childSerialNumer, and only its code
					// changes; for example, parent "003" with counter 5 gives "003005".
					entity.setSystemCode(parent.getSystemCode()
							+ new DecimalFormat("000").format(parent.getChildSerialNumer()));
					parent.setChildSerialNumer(parent.getChildSerialNumer() + 1);
					Map<String, Object> filterPropertyMap = new HashMap<String, Object>();
					// The descendants are the codes that start with the old code and are longer
					// ("_" matches one character), so the department itself is not loaded.
					filterPropertyMap.put("department.systemCode_RLIKE", oldSystemCode + "_");
					// Only rows of setType DEPARTMENT are re-prefixed.
					filterPropertyMap.put("department.setType",
							DepartmentType.DEPARTMENT.getKey());
					List<Department> depts = findListByCondition(filterPropertyMap, null);
					for (Department dept : depts) {
						String sysCode = dept.getSystemCode();
						// The part after the old prefix is kept. For example, with old "001002"
						// and new "003005", descendant "001002007" becomes "003005007".
						dept.setSystemCode(entity.getSystemCode() + sysCode.substring(oldSystemCode.length()));
						departmentDao.update(dept);
					}
				}
			}
		} else if (StringUtil.isNullOrEmpty(entity.getSystemCode()) || !entity.getSystemCode().matches("\\d{3}")) {
			// A top-level unit keeps its code and counter; only one without a top-level code (none
			// yet, or moved up from under a parent) is given a new one, above those of every type.
			// The codes are read over plain SQL: loading the units would put this unit's stored row
			// into the session, and updating the unit would then fail.
			String oldSystemCode = entity.getSystemCode();
			// The query has no beenDeleted filter, so codes of deleted units count too; for
			// example, codes "001" and "004" give "005".
			List<String> systemCodes = jdbcTemplate.queryForList(
					"select systemCode from vortex_pms_department where parentId = ?", String.class, entity.getParentId());

			int max = 0;
			int value = 1;
			for (String systemCode : systemCodes) {
				if (!StringUtil.isNullOrEmpty(systemCode)) {
					value = Integer.valueOf(systemCode);
					max = value >= max ? value : max;
				}
			}

			entity.setSystemCode("" + new DecimalFormat("000").format(max + 1));
			// A unit that had no code before starts its counter at 1.
			if (StringUtil.isNullOrEmpty(oldSystemCode)) {
				entity.setChildSerialNumer(1);
			} else {
				// A unit moved up keeps its counter, and all its descendants are re-prefixed.
				Map<String, Object> filterPropertyMap = new HashMap<String, Object>();
				filterPropertyMap.put("department.systemCode_RLIKE", oldSystemCode + "_");
				filterPropertyMap.put("department.setType", DepartmentType.DEPARTMENT.getKey());
				for (Department dept : findListByCondition(filterPropertyMap, null)) {
					dept.setSystemCode(entity.getSystemCode() + dept.getSystemCode().substring(oldSystemCode.length()));
					departmentDao.update(dept);
				}
			}
		}
		// Every branch ends by updating the entity itself, after any descendants.
		return departmentDao.update(entity);
	}

	@Override
	public Department saveOrUpdate(Department entity) {
		// An empty id means a new record, so save assigns its code; otherwise update may recode
		// it.
		if (StringUtil.isNullOrEmpty(entity.getId())) {
			return save(entity);
		} else {
			return update(entity);
		}
	}

	@Override
	public void delete(String id) {
		departmentDao.delete(id);
	}

	@Override
	@Transactional(readOnly = true)
	public Department getById(String id) {
		return departmentDao.getById(id);
	}

	@Override
	@Transactional(readOnly = true)
	public List<Department> getByIds(String[] ids) {
		return departmentDao.getByIds(ids);
	}

	@Override
	public void delete(Department entity) {
		departmentDao.delete(entity);
	}

	@Override
	@Transactional(readOnly = true)
	public List<Department> findAll() {
		return departmentDao.findAll();
	}

	@Override
	@Transactional(readOnly = true)
	public List<Department> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap) {
		return departmentDao.findListByCondition(filterPropertyMap, sortValueMap);
	}

	@Transactional(readOnly = true)
	public List<Department> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap, boolean includeDeleted) {
		return departmentDao.findListByCondition(filterPropertyMap, sortValueMap, includeDeleted);
	}

	@Override
	@Transactional(readOnly = true)
	public Page<Department> findPageByCondition(PageRequest pageRequest, Map<String, Object> filterPropertyMap,
			Map<String, String> sortValueMap) {
		return departmentDao.findPageByCondition(pageRequest, filterPropertyMap, sortValueMap);
	}

	@Override
	@Transactional
	public void deleteAllById(String id) {
		// Deletes all descendants in one deleteByIds call, then the department itself. The check
		// is needed because getAllChildrenId returns null, not an empty list, when there are no
		// children.
		List<String> childrenIds = getAllChildrenId(id);
		if (childrenIds != null && childrenIds.size() != 0) {
			departmentDao.deleteByIds(childrenIds.toArray(new String[childrenIds.size()]));
		}
		departmentDao.delete(id);
	}

	@Override
	@Transactional(readOnly = true)
	public List<String> getAllChildrenId(String id) {
		// Collects descendant ids depth-first, each child followed by its own subtree, with one
		// DAO query per visited department. For example, A with children B and C, and D under B,
		// gives [B, D, C]. Returns null when the id has no children.
		List<String> results = null;

		Map<String, Object> filterPropertyMap = new HashMap<String, Object>();
		filterPropertyMap.put("department.parentId", id);
		List<Department> list = departmentDao.findListByCondition(filterPropertyMap, null);
		if (list != null && list.size() != 0) {
			results = new ArrayList<String>();
			for (Department department : list) {
				results.add(department.getId());
				List<String> childrens = getAllChildrenId(department.getId());
				if (childrens != null) {
					results.addAll(childrens);
				}
			}
		}

		return results;
	}
	
	@Override
	public List<String> getAllId() {
		List<Department> depts = departmentDao.findAll();
		// Returns an empty list, never null, when there are no departments.
		List<String> results = Lists.newArrayList();
		if (CollectionUtils.isNotEmpty(depts)) {
			for (Department dept : depts) {
				results.add(dept.getId());
			}
		}
		
		return results;
	}

	@Override
	@Transactional(readOnly = true)
	public List<String> getAllParentId(String id) {
		// Walks up through getById, and the department's own id is not included. An id matching no
		// row returns null, and that null stops the walk from adding further ids. For example, for
		// C under B under A, where A's parentId matches no row, A gives an empty list, B gives [A]
		// and C gives [B, A].
		List<String> results = null;
		Department department = departmentDao.getById(id);
		if (department != null) {
			results = new ArrayList<String>();
			List<String> parentIds = getAllParentId(department.getParentId());
			if (parentIds != null) {
				results.add(department.getParentId());
				results.addAll(parentIds);
			}
		}

		return results;
	}

	@Override
	@Transactional(readOnly = true)
	public List<Department> getCompaniesByCategory(String categoryCode) {
		// A blank category means no category filter, so all departments come back, ordered by
		// orderIndex ascending.
		Map<String, Object> filter = Maps.newHashMap();
		if (!StringUtils.isEmpty(categoryCode)) {
			filter.put("categories.code", categoryCode);
		}
		Map<String, String> sortValueMap = Maps.newHashMap();
		sortValueMap.put("department.orderIndex", "asc");
		List<Department> companies = this.findListByCondition(filter, sortValueMap);
		return companies;
	}	
	
	@Override
	public List<Department> getCompaniesByFilter(Map<String, Object> filter){
		// A null filter becomes an empty one, giving every department in orderIndex order.
		if(filter == null){
			filter = Maps.newHashMap();			
		}		
		Map<String, String> sortValueMap = Maps.newHashMap();
		sortValueMap.put("department.orderIndex", "asc");
		List<Department> companies = this.findListByCondition(filter, sortValueMap);
		return companies;
	}

	@Override
	@Transactional(readOnly = true)
	public List<Department> getCompaniesByCategoryIncludeDeleted(String categoryCode) {
		// Unlike getCompaniesByCategory, a blank category returns null rather than all rows.
		// Results include deleted departments and are ordered by code.
		if (StringUtils.isEmpty(categoryCode)) {
			return null;
		}

		Map<String, Object> filter = new HashMap<String, Object>();
		filter.put("categories.code", categoryCode);

		Map<String, String> sortValueMap = new HashMap<String, String>();
		sortValueMap.put("department.code", "asc");
		List<Department> companies = this.findListByCondition(filter, sortValueMap, true);
		return companies;
	}
	
	@Resource
	private IDepartmentDao departmentDao = null;

    public IDepartmentDao getDepartmentDao() {
        return departmentDao;
    }

    public void setDepartmentDao(IDepartmentDao departmentDao) {
        this.departmentDao = departmentDao;
    }

	
	/**
	 * Runs the plain-SQL paths: the top-level code query in update, and the queries of getList and
	 * getCount.
	 */
	@Resource
	private JdbcTemplate jdbcTemplate;

	@Override
	public Department getByName(String name) {
		return departmentDao.getByName(name);
	}
	// Filter values are collected into params and bound as query parameters.
	private String getSql(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap, List<Object> params) {
		// The inner query joins categories and can return a department once per category, so the
		// outer select by id in(...) gives each department once. Only non-deleted rows are kept.
		// Only department.name (substring match), categories.id, department.setType and
		// department.parentId are applied, as bound parameters. Other keys, null values and blank
		// strings are ignored. Values for those keys are cast to String.
		StringBuilder sql = new StringBuilder();
		sql.append(" select department.* from vortex_pms_department department where department.id in( ");
		sql.append(" select DISTINCT d.id from vortex_pms_department d   ");
		sql.append(" LEFT JOIN common_ref_depart_cate dc on dc.departmentId = d.id ");
		sql.append(" LEFT JOIN common_departcategory dcy on dcy.id = dc.categoryId");
		sql.append(" where d.beenDeleted = 0 ");
		if (null != filterPropertyMap && !filterPropertyMap.isEmpty()) {
			Object value = null;
			Set<String> keys = filterPropertyMap.keySet();
			for (String key : keys) {
				value = filterPropertyMap.get(key);
				if (value == null) {
					continue;
				}
				if ("department.name".equals(key) && !StringUtil.isNullOrEmpty((String) value)) {
					sql.append(" and d.name like ?");
					params.add("%" + value + "%");
				}
				if ("categories.id".equals(key) && !StringUtil.isNullOrEmpty((String) value)) {
					sql.append(" and dcy.id = ?");
					params.add(value);
				}
				if ("department.setType".equals(key) && !StringUtil.isNullOrEmpty((String) value)) {
					sql.append(" and d.setType = ?");
					params.add(value);
				}
				if ("department.parentId".equals(key) && !StringUtil.isNullOrEmpty((String) value)) {
					sql.append(" and d.parentId = ?");
					params.add(value);
				}
			}
		}
		// Closes the subquery before ORDER BY, so sorting applies to the outer select.
		sql.append(")");
		if (null != sortValueMap && !sortValueMap.isEmpty()) {
			StringBuilder orderbySql = new StringBuilder();
			Set<String> keys = sortValueMap.keySet();
			for (String key : keys) {
				String value = sortValueMap.get(key);
				// Pairs with a blank key or direction are skipped.
				if (!StringUtil.isNullOrEmpty(key) && !StringUtil.isNullOrEmpty(value)) {
					if (orderbySql.length() == 0) {
						orderbySql.append(" order by ");
					}
					orderbySql.append(StringUtil.clean(key)).append(" ").append(StringUtil.clean(value)).append(",");
				}
			}
			// Each sort pair is appended with a trailing comma, and the last comma is removed
			// here.
			if (orderbySql.length() > 0 && orderbySql.charAt(orderbySql.length() - 1) == ',') {
				orderbySql.deleteCharAt(orderbySql.length() - 1);
			}
			sql.append(orderbySql);
		}
		return sql.toString();
	}
	/**
	 * Reads only these seven columns; other Department fields are left unset.
	 */
	private static class DepartmentRowMapper implements RowMapper<Department> {
		@Override
		public Department mapRow(ResultSet rs, int rowNum) throws SQLException {
			Department department = new Department();
			department.setId(rs.getString("id"));
			department.setCode(rs.getString("code"));
			department.setName(rs.getString("name"));
			department.setOrderIndex(rs.getInt("orderIndex"));
			department.setSystemCode(rs.getString("systemCode"));
			department.setTreePath(rs.getString("treePath"));
			department.setChildSerialNumer(rs.getInt("childSerialNumer"));
			return department;
		}
	}
	/**
	 * Pages only when rowEnd exceeds rowStart and rowStart is not negative. For example, rowStart
	 * 20 and rowEnd 30 give pageSize 10 and paging bounds 20 and 30 for the current database type.
	 * Otherwise the whole filtered list is returned. getSql fills params in placeholder order.
	 */
	@Override
	@Transactional(readOnly = true)
	public List<Department> getList(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap,
			int rowStart, int rowEnd) {

		String dbType = StaticDBType.getDbType();
		List<Department> results = Lists.newArrayList();
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder();
		sql.append(getSql(filterPropertyMap, sortValueMap, params));
		int pageSize = rowEnd - rowStart;
		String sqlStr = null;
		if (pageSize > 0 && rowStart >= 0) {
			sqlStr = QueryUtil.getPagingSql(sql.toString(), rowStart, rowStart + pageSize, dbType);
		} else {
			sqlStr = sql.toString();
		}
		results = jdbcTemplate.query(sqlStr, params.toArray(), new DepartmentRowMapper());
		return results;
	}

	@Transactional(readOnly = true)
	public int getCount(Map<String, Object> filterPropertyMap) {

		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder();
		// Turns the same filtered select, without sorting, into a count query with the same
		// params.
		sql.append(QueryUtil.converSelectSqlToCountSql(getSql(filterPropertyMap, null, params)));
		return jdbcTemplate.queryForObject(sql.toString(), params.toArray(), Integer.class);
	}
	
	@Override
	@Transactional(readOnly = true)
	public Page<Department> getPage(Map<String, Object> filterPropertyMap,
			Map<String, String> sortValueMap, PageRequest pageRequest) {
		// The total comes from getCount first, then the request is refreshed for its page number.
		// Offset and size are read after that, so getList gets rowEnd as offset plus page size.
		pageRequest.setTotalRecords(getCount(filterPropertyMap));
		pageRequest.refresh(pageRequest.getPageNo());
		Page<Department> page = new Page<Department>(pageRequest);
		page.setResult(getList(filterPropertyMap, sortValueMap, pageRequest.getOffset(),
				pageRequest.getPageSize() + pageRequest.getOffset()));
		return page;		
	}
	
	@Override
	@Transactional(readOnly = true)
	public List<Department> getOrganizationByCategory(String categoryCode) {
		Map<String, Object> filter = Maps.newHashMap();
		if (!StringUtils.isEmpty(categoryCode)) {
			filter.put("categories.code", categoryCode);
		}
		// Restricts results to units whose parentId is "-1", plus an optional category.
		filter.put("department.parentId", "-1");
		Map<String, String> sortValueMap = Maps.newHashMap();
		sortValueMap.put("department.orderIndex", "asc");
		List<Department> companies = this.findListByCondition(filter, sortValueMap);
		return companies;
	}
	
	public static void main(String[] args) {
	    int i= 33;
	    System.out.println(String.valueOf(i).length());
    }
}
