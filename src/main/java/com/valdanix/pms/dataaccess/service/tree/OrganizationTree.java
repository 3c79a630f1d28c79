/*
 * Builds department-only trees from the department service, which is looked up as a Spring bean by
 * name. Each reload puts a synthetic root "所有机构" with id "-1" at the head of a flat list, filters
 * the sorted departments, and passes the list to the inherited reload. transform maps departments
 * and staff to CommonTreeNodes linked by parentId, although only departments and the root are
 * added here. One lazily created instance is shared by all callers, and exceptions are printed
 * rather than rethrown.
 */
package com.valdanix.pms.dataaccess.service.tree;

import com.google.common.collect.Maps;
import com.valdanix.framework.common.tree.CommonTree;
import com.valdanix.framework.common.tree.CommonTreeNode;
import com.valdanix.framework.core.utils.spring.SpringContextHolder;
import com.valdanix.framework.util.ObjectUtil;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.pms.dataaccess.service.IDepartmentService;
import com.valdanix.pms.dto.StaffDepartmentDTO;
import com.valdanix.pms.model.Department;
import com.valdanix.pms.model.Staff;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * 树形机构树
 */
public class OrganizationTree extends CommonTree {
	
	/**
	 * Shared singleton created on first getInstance call.
	 */
	private static OrganizationTree instance;

	private OrganizationTree() {
	}

	public static OrganizationTree getInstance() {
		synchronized (OrganizationTree.class) {
			if (null == instance) {
				instance = new OrganizationTree();
			}
		}

		return instance;
	}

	/**
	 * Departments become "department" nodes under their parentId, and staff or DTOs become "staff"
	 * nodes under their department, or under "-1" when no department is set. Prebuilt nodes pass
	 * through unchanged, and any other type gives an empty node.
	 */
	@Override
	protected CommonTreeNode transform(Object obj) {
		CommonTreeNode node = new CommonTreeNode();
			if (obj instanceof Department) {
				Department dd = (Department) obj;
				node.setNodeId(StringUtil.clean(dd.getId()));
				node.setParentId(StringUtil.clean(dd.getParentId()));
				node.setText(dd.getName());
				node.setType("department");
				node.setQtip(node.getText());
				node.setBindData(ObjectUtil.attributesToMap(dd));
			} else if (obj instanceof CommonTreeNode) {
				node = (CommonTreeNode) obj;
			} else if ( obj instanceof StaffDepartmentDTO ) {				
				StaffDepartmentDTO dd = (StaffDepartmentDTO) obj;
				node.setNodeId(StringUtil.clean(dd.getId()));
				if(!StringUtil.isNullOrEmpty(dd.getDeptId())) {
					node.setParentId(StringUtil.clean(dd.getDeptId()));
				} else {
					node.setParentId("-1");
				}
				node.setText(dd.getStaffName());
				node.setType("staff");
				node.setQtip(node.getText());
				node.setBindData(ObjectUtil.attributesToMap(dd));
			} else if ( obj instanceof Staff ) {
				Staff dd = (Staff) obj;
				node.setNodeId(StringUtil.clean(dd.getId()));
				if(dd.getDepartment() != null) {
					node.setParentId(StringUtil.clean(dd.getDepartment().getId()));
				} else {
					node.setParentId("-1");
				}
				node.setText(dd.getName());
				node.setType("staff");
				node.setQtip(node.getText());
				node.setBindData(ObjectUtil.attributesToMap(dd));
			}
		return node;
	}
	
	private List<Department> findAllDepartment(Map<String, Object> map) {
		IDepartmentService departmentService = getDepartmentService();
		Map<String, String> sortMap = Maps.newHashMap();
		sortMap.put("department.orderIndex", "ASC");
		return departmentService.findListByCondition(map, sortMap);
	}
	
	private IDepartmentService getDepartmentService() {
		return (IDepartmentService) SpringContextHolder
				.getBean("departmentService");
	}

	private CommonTreeNode generateRoot() {
		CommonTreeNode root = new CommonTreeNode();
		root.setNodeId("-1");
		root.setText("所有机构");
		root.setParentId("0");
		root.setType("Root");
		return root;
	}
	
	/**
	 * 装载部门树，以分类的方式放回,条件参看部门对象属性
	 * @param map
	 * @param departmentFilterId
	 */
	public void reloadDepartmentTree(Map<String, Object> map, String departmentFilterId) {
		List<Object> nodes = new ArrayList<Object>();
		try {
			// 添加根
			nodes.add(generateRoot());
			List<Department> list = findAllDepartment(map);
			String rootSystemCode = (String) map.get("department.systemCode_RLIKE");
			if ( !StringUtil.isNullOrEmpty(rootSystemCode) ) {
				if (CollectionUtils.isNotEmpty(list)) {
					for (Department entity : list) {
						if (rootSystemCode.equals(entity.getSystemCode()))
							entity.setParentId("-1");
						nodes.add(entity);
					}
				}
			} else if(!StringUtil.isNullOrEmpty(departmentFilterId)){
				// 顶级机构中只保留指定的那个，其余节点全部保留
				for (Department entity : list) {
					if("-1".equals(entity.getParentId())){
						if(entity.getId().equals(departmentFilterId)){
							nodes.add(entity);
						}
					} else {
						nodes.add(entity);
					}
				}
			} else {
				nodes.addAll(list);
			}
			super.reload(nodes, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 装载自组织树，只包括部门
	 * @param map
	 */
	public void reloadDepartmentOrgTree(Map<String, Object> map){
		List<Object> nodes = new ArrayList<Object>();
		try{
			nodes.add(generateRoot());
			List<Department> list = findAllDepartment(map);
			String rootSystemCode = (String)map.get("department.systemCode_RLIKE");
			if(!StringUtil.isNullOrEmpty(rootSystemCode)){
				if(CollectionUtils.isNotEmpty(list)){
					for(Department entity : list){
						if(rootSystemCode.equals(entity.getSystemCode())){
							entity.setParentId("-1");
						}
						nodes.add(entity);
					}
				}
			}else{
				for(Department entity : list){
					if("-1".equals(entity.getParentId())){
						nodes.add(entity);
					}
				}
			}
			
			 super.reload(nodes, null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
