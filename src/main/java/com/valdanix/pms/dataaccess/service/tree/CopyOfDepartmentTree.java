/*
 * Builds a department tree under a single root, optionally with staff attached to their
 * departments, and hands the list to the inherited reload. Departments link by their own parent
 * ids and staff by their department id, with no category layer. Staff come from staff-department
 * relations, either all of them or only those whose staff has an undeleted user. Each reload adds
 * the root first, then departments, then staff. An exception is printed and stops that reload.
 */
package com.valdanix.pms.dataaccess.service.tree;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.framework.common.tree.CommonTree;
import com.valdanix.framework.common.tree.CommonTreeNode;
import com.valdanix.framework.core.utils.spring.SpringContextHolder;
import com.valdanix.framework.util.ObjectUtil;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.pms.common.DepartmentType;
import com.valdanix.pms.dataaccess.service.IDepartmentService;
import com.valdanix.pms.dataaccess.service.IStaffDepartmentService;
import com.valdanix.pms.dto.StaffDepartmentDTO;
import com.valdanix.pms.model.Department;
import com.valdanix.pms.model.StaffDepartment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述：部门树形框架类
 */
public class CopyOfDepartmentTree extends CommonTree {
	/**
	 * 单实例对象，延迟加载
	 */
	private static CopyOfDepartmentTree instance = null;
	
	/**
	 * 私有构造函数
	 */
	private CopyOfDepartmentTree() {

	}
	
	/**
	 * 获取单实例
	 * @return
	 */
	public static CopyOfDepartmentTree getInstance() {
		// Taking the class lock on every call makes the lazy creation atomic across threads.
		synchronized (CopyOfDepartmentTree.class) {
			if (null == instance) {
				instance = new CopyOfDepartmentTree();
			}
		}
		return instance;
	}

	@Override
	protected CommonTreeNode transform(Object obj) {
		CommonTreeNode node = new CommonTreeNode();
		if (obj instanceof Department) {
			Department dd = (Department)obj;
			// Ids are used as stored. A department attaches to the root only when its parent id
			// cleans to "-1", the root's id.
			node.setNodeId(StringUtil.clean(dd.getId()));
			node.setParentId(StringUtil.clean(dd.getParentId()));
			node.setText(dd.getName());
			node.setType("department");
			node.setQtip(node.getText());
			node.setBindData(ObjectUtil.attributesToMap(dd));
		}
		else if (obj instanceof CommonTreeNode) {
			// A prebuilt node such as the root passes through as is. Any other unhandled type
			// yields a blank node.
			node = (CommonTreeNode) obj;
		}
		else if (obj instanceof StaffDepartmentDTO) {
			StaffDepartmentDTO dd = (StaffDepartmentDTO)obj;
			node.setNodeId(StringUtil.clean(dd.getId()));
			// A staff node's parent is the plain department id, which matches the department node
			// id set above.
			node.setParentId(StringUtil.clean(dd.getDeptId()));
			node.setText(dd.getStaffName());
			node.setType("staff");
			node.setQtip(node.getText());
			node.setBindData(ObjectUtil.attributesToMap(dd));
		}
		return node;
	}
	
	/**
	 * 查找所有部门
	 * @param map
	 * @return
	 */
	private List<Department> findAllDepartment(Map<String, Object> map) {
		IDepartmentService departmentService = getDepartmentService();
		Map<String, String> sortMap = Maps.newHashMap();
		sortMap.put("department.orderIndex", "ASC");
		return departmentService.findListByCondition(map, sortMap);
	}
	
	/**
	 * 查找所有员工
	 * @param map
	 * @return
	 */
	private List<StaffDepartmentDTO> findAllStaffDepartment(Map<String, Object> map) {
		IStaffDepartmentService staffDepartmentService = getStaffDepartmentService();
		// A null sort map is passed, so relations come back in whatever order the service returns
		// them.
		List<StaffDepartment> list = staffDepartmentService.findListByCondition(map, null);
		List<StaffDepartmentDTO> result = Lists.newArrayList();
		for (StaffDepartment staffDepartment : list) {
			result.add(new StaffDepartmentDTO().transfer(staffDepartment));
		}
		return result;
	}
	
	/**
	 * 查找所有员工,员工必须要被绑定登录系统的账号才列出来
	 * @param map
	 * @return
	 */
	private List<StaffDepartmentDTO> findAllStaffDepartmentUser(Map<String, Object> map) {
		IStaffDepartmentService staffDepartmentService = getStaffDepartmentService();
		List<StaffDepartment> list = staffDepartmentService.findListByCondition(map, null);
		List<StaffDepartmentDTO> result = Lists.newArrayList();
		for (StaffDepartment staffDepartment : list) {
			// Only relations whose staff has a user with beenDeleted equal to 0 are kept. The
			// check reads getStaff() without a null test.
			if (staffDepartment.getStaff().getUser() != null && staffDepartment.getStaff().getUser().getBeenDeleted()==0) {
				result.add(new StaffDepartmentDTO().transfer(staffDepartment));
			}
		}
		return result;
	}
	
	/**
	 * 获取部门Service
	 * @return
	 */
	private IDepartmentService getDepartmentService() {
		return (IDepartmentService) SpringContextHolder.getBean("departmentService");
	}
	
	/**
	 * 获取员工部门关系Service
	 * @return
	 */
	private IStaffDepartmentService getStaffDepartmentService() {
		return (IStaffDepartmentService) SpringContextHolder.getBean("staffDepartmentService");
	}
	
	/**
	 * 生成根节点
	 * @return
	 */
	private CommonTreeNode generateRoot() {
		CommonTreeNode root = new CommonTreeNode();
		root.setNodeId("-1");
		// Every top-level department and any staff without a resolvable department should point at
		// this "-1" id.
		root.setText("所有部门");
		root.setParentId("0");
		root.setType("Root");
		return root;
	}
	
	/**
	 * 重载部门树型
	 * @param map
	 */
	public void reloadDepartmentTree(Map<String, Object> map) {
		List<Object> nodes = new ArrayList<Object>();
		try {
			// 添加节点
			nodes.add(generateRoot());
	
			// 查出所有部门
			List<Department> departments = findAllDepartment(map);
			nodes.addAll(departments);
			
			// Only the root and the departments matching the caller's map are loaded, with no
			// staff.
			super.reload(nodes, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 重载部门树及员工信息树
	 * @param map
	 */
	public void reloadDepartmentStaffTree(Map<String, Object> map) {
		List<Object> nodes = new ArrayList<Object>();
		try {
			// 添加节点
			nodes.add(generateRoot());
	
			// A null map is replaced with a new one. A caller's map gets the department.setType
			// entry added and keeps it after the call.
			if (map == null) {
				map = Maps.newHashMap();
			}
			map.put("department.setType", DepartmentType.DEPARTMENT.getKey());
			
			// 查出所有部门
			List<Department> departments = findAllDepartment(map);
			// 查出所有员工
			List<StaffDepartmentDTO> staffDepartmentDTOs = findAllStaffDepartment(map);
			nodes.addAll(departments);
			nodes.addAll(staffDepartmentDTOs);
			
			super.reload(nodes, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 重载部门树及已登录系统的员工信息树
	 * @param map
	 */
	public void reloadDepartmentStaffUserTree(Map<String, Object> map) {
		List<Object> nodes = new ArrayList<Object>();
		try {
			// 添加节点
			nodes.add(generateRoot());
	
			if (map == null) {
				map = Maps.newHashMap();
			}
			map.put("department.setType", DepartmentType.DEPARTMENT.getKey());
			
			// 查出所有部门
			List<Department> departments = findAllDepartment(map);
			// 查出所有员工
			List<StaffDepartmentDTO> staffDepartmentDTOs = findAllStaffDepartmentUser(map);
			nodes.addAll(departments);
			nodes.addAll(staffDepartmentDTOs);
			
			super.reload(nodes, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
