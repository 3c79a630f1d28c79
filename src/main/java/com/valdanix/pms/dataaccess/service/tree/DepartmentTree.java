/*
 * Builds trees of departments and staff by querying the department, staff and user services, which
 * are looked up as Spring beans by name, then passing one flat list of mixed objects to the
 * inherited reload. Each public reload starts the list with a synthetic root whose id is "-1",
 * appends departments sorted by orderIndex, and then appends staff that have been converted to
 * StaffDepartmentDTO. transform maps each kind of object to a CommonTreeNode whose parentId points
 * at a department id or at the root. A single instance from getInstance is shared by all callers,
 * and any exception inside a reload is printed rather than rethrown.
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
import com.valdanix.pms.dataaccess.service.IStaffService;
import com.valdanix.pms.dataaccess.service.IUserService;
import com.valdanix.pms.dto.StaffDepartmentDTO;
import com.valdanix.pms.model.Department;
import com.valdanix.pms.model.Staff;
import com.valdanix.pms.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * 部门、员工 树形机构
 */
public class DepartmentTree extends CommonTree {
	
	/**
	 * Lazily created by getInstance and shared by every caller of the reload methods.
	 */
	private static DepartmentTree instance;

	private DepartmentTree() {
	}

	/**
	 * Creates the instance on first call under a lock on the class, so two first calls at once
	 * cannot build two instances.
	 */
	public static DepartmentTree getInstance() {
		synchronized (DepartmentTree.class) {
			if (null == instance) {
				instance = new DepartmentTree();
			}
		}

		return instance;
	}

	/**
	 * Turns a department, a prebuilt node, a StaffDepartmentDTO or a Staff into a tree node; a
	 * department becomes a "department" node under its parentId, and staff become "staff" nodes
	 * under their department id, or under the root "-1" when they have none. Any other type yields
	 * an empty node. The bind data carries the object's attributes as a map, and the tooltip
	 * repeats the text.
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
				// A prebuilt node, such as the root from generateRoot, is returned as given, and
				// the fresh node created above is dropped.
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
	
	/**
	 * Queries departments with the caller's conditions, sorted ascending by orderIndex, so
	 * siblings keep their configured order.
	 */
	private List<Department> findAllDepartment(Map<String, Object> map) {
		IDepartmentService departmentService = getDepartmentService();
		Map<String, String> sortMap = Maps.newHashMap();
		sortMap.put("department.orderIndex", "ASC");
		return departmentService.findListByCondition(map, sortMap);
	}
	
	/**
	 * 查找部门员工（员工类型为department），转为StaffDepartmentDTO
	 * @param map
	 * @return
	 */
	private List<StaffDepartmentDTO> findAllStaffDepartment(Map<String, Object> map) {
		IStaffService staffService = getStaffService();
		Map<String, String> sortMap = Maps.newHashMap();
		sortMap.put("staff.orderIndex", "ASC");
		map.put("staff.type", "department");
		List<Staff> staffs = staffService.findListByCondition(map, sortMap);
		List<StaffDepartmentDTO> result = Lists.newArrayList();
		for (Staff staff : staffs) {
        	result.add(new StaffDepartmentDTO().transferStaff(staff));
        }
		return result;
	}
	
	/**
	 * 查找所有机构员工
	 * @param map
	 * @return
	 */
	private List<StaffDepartmentDTO> findAllStaffOrganization(Map<String, Object> map){
		IStaffService staffService = getStaffService();
		Map<String, String> sortMap = Maps.newHashMap();
		sortMap.put("staff.orderIndex", "ASC");
		List<Staff> staffs = staffService.findListByCondition(map, sortMap);
		List<StaffDepartmentDTO> result = Lists.newArrayList();
		for (Staff staff : staffs) {
        	result.add(new StaffDepartmentDTO().transferStaff(staff));
        }
		return result;
	}
	
	/**
     * 查找不绑定用户的员工
     * @param map
     * @return
     */
    private List<StaffDepartmentDTO> findAllNotBindUserStaff(Map<String, Object> map) {
        IStaffService staffService = getStaffService();
        Map<String, String> sortMap = Maps.newHashMap();
        sortMap.put("staff.orderIndex", "ASC");
        List<Staff> staffs = staffService.findListByCondition(map, sortMap);
        List<StaffDepartmentDTO> result = Lists.newArrayList();
        for (Staff staff : staffs) {
            // Staff that already have a linked user are skipped, so only unbound staff become
            // nodes.
            if(staff.getUser() == null) {
                result.add(new StaffDepartmentDTO().transferStaff(staff));
            }
        }
        return result;
    }
	/**
	 * 查询所有用户并转化为StaffDepartmentDTO，不使用传入条件
	 * @param map
	 * @return
	 */
	private List<StaffDepartmentDTO> findAllStaffDepartmentUser(Map<String, Object> map) {
		IUserService userService = getUserService();
		Map<String, String> sortMap = Maps.newHashMap();
		sortMap.put("staff.orderIndex", "asc");
		// Passes null as the condition, so every user is queried; only users with a linked staff
		// record are kept below.
		List<User> users = userService.findListByCondition(null, sortMap);
		
		List<StaffDepartmentDTO> result = Lists.newArrayList();
		for(User user : users){
			//如果员工信息不为空
			if(user.getStaff() != null){
				result.add(new StaffDepartmentDTO().transferUser(user));
			}
        }
		return result;
	}
	
	/**
	 * The bean is looked up on every call rather than cached in a field.
	 */
	private IDepartmentService getDepartmentService() {
		return (IDepartmentService) SpringContextHolder
				.getBean("departmentService");
	}
	
	private IStaffService getStaffService() {
		return (IStaffService) SpringContextHolder
				.getBean("staffService");
	}
	
	private IUserService getUserService() {
		return (IUserService) SpringContextHolder.getBean("userService");
	}

	/**
	 * The root uses id "-1", the same id that top-level departments and staff without a department
	 * use as their parentId, so they attach beneath it; its own parent "0" matches no other node.
	 */
	private CommonTreeNode generateRoot() {
		CommonTreeNode root = new CommonTreeNode();
		root.setNodeId("-1");
		root.setText("所有部门");
		root.setParentId("0");
		root.setType("Root");
		return root;
	}
	
	/**
	 * 装载部门树，以分类的方式放回,条件参看部门查询传递参数
	 * @param map
	 */
	public void reloadDepartmentTree(Map<String, Object> map) {

		List<Object> nodes = new ArrayList<Object>();
		try {
			// 添加根
			nodes.add(generateRoot());
			List<Department> list = findAllDepartment(map);

			// When a systemCode filter is given, a department whose code equals it exactly is
			// re-parented to the root. For example, with the filter "001", department "001" moves
			// under "-1" while "001002" keeps its own parent. Every department in the result is
			// still added, because only the setParentId call is guarded by the if.
			String rootSystemCode = (String) map.get("department.systemCode_RLIKE");

			if (!StringUtil.isNullOrEmpty(rootSystemCode)) {
				if (CollectionUtils.isNotEmpty(list)) {
					for (Department entity : list) {
						if (rootSystemCode.equals(entity.getSystemCode()))
							entity.setParentId("-1");
						nodes.add(entity);
					}
				}
			} else {
				nodes.addAll(list);
			}

			// The root goes first, then departments, then staff, and the second argument is null.
			super.reload(nodes, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 部门的员工
	 * <p>Title: reloadDepartmentStaffTree<p>
	 */
	public void reloadDepartmentStaffTree(Map<String, Object> map ){
		List<Object> nodes = new ArrayList<Object>();
		try {
			// 添加根
			nodes.add(generateRoot());
			// A null map is replaced so the put below does not fail.
			if(map == null){
				map = Maps.newHashMap();
			}
			// This entry limits departments to the DEPARTMENT type. The same map also goes to the
			// staff query, which adds its own "staff.type" entry to it.
			map.put("department.setType", DepartmentType.DEPARTMENT.getKey());
			List<Department> departments = findAllDepartment(map);
			List<StaffDepartmentDTO> staffDepartmentDTOs = findAllStaffDepartment(map);
			nodes.addAll(departments);
			nodes.addAll(staffDepartmentDTOs);
			super.reload(nodes, null);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	
	/**
	 * 部门、其他机构下的所有员工树结构
	 * <p>Title: reloadOrganizationStaffTree<p>
	 */
	public void reloadOrganizationStaffTree(Map<String, Object> map ){
		List<Object> nodes = new ArrayList<Object>();
		try {
			// 添加根
			nodes.add(generateRoot());
			if(map == null){
				map = Maps.newHashMap();
			}
			List<Department> departments = findAllDepartment(map);
			
			// Unlike reloadDepartmentStaffTree, no type filter is added, so staff of every type
			// under departments and other organizations are loaded.
			List<StaffDepartmentDTO> staffDepartmentDTOs = findAllStaffOrganization(map);
			nodes.addAll(departments);
			nodes.addAll(staffDepartmentDTOs);
			super.reload(nodes, null);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	
	/**
	 * 部门与员工分别使用各自的查询条件
	 * <p>Title: reloadOrganizationStaffTree<p>
     * 
	 * @param departmentMap
	 * @param staffMap
	 */
	public void reloadOrganizationStaffTree(Map<String, Object> departmentMap , Map<String, Object> staffMap ){
		// Each query gets its own map, so department and staff conditions cannot leak into each
		// other. Neither map is null-checked.
		List<Object> nodes = new ArrayList<Object>();
		try {
			// 添加根
			nodes.add(generateRoot());
			List<Department> departments = findAllDepartment(departmentMap);
			List<StaffDepartmentDTO> staffDepartmentDTOs = findAllStaffOrganization(staffMap);
			nodes.addAll(departments);
			nodes.addAll(staffDepartmentDTOs);
			super.reload(nodes, null);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Builds the tree of DEPARTMENT-type departments together with every user that has a staff
	 * record. The map filters only the departments, because the user query ignores it.
	 */
	public void reloadDepartmentStaffUserTree(Map<String, Object> map ){
		
		List<Object> nodes = new ArrayList<Object>();
		try {
			// 添加根
			nodes.add(generateRoot());
			if(map == null){
				map = Maps.newHashMap();
			}
			map.put("department.setType", DepartmentType.DEPARTMENT.getKey());
			List<Department> departments = findAllDepartment(map);
			
			// Here the root match compares the department's division systemCode rather than the
			// department's own code. Departments in the matching division are moved under the
			// root, and all departments are still added.
			String rootSystemCode = (String) map.get("division.systemCode");

			if (!StringUtil.isNullOrEmpty(rootSystemCode)) {

				if (CollectionUtils.isNotEmpty(departments)) {
					for (Department entity : departments) {
						if (rootSystemCode.equals(entity.getDivision().getSystemCode()))
							entity.setParentId("-1");
						nodes.add(entity);
					}
				}
			} else {
				nodes.addAll(departments);
			}
			// Staff nodes come from users, so staff without a user account are absent from this
			// tree.
			List<StaffDepartmentDTO> staffDepartmentDTOs = findAllStaffDepartmentUser(map);
			nodes.addAll(staffDepartmentDTOs);
			super.reload(nodes, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Same as reloadDepartmentStaffUserTree, except that no DEPARTMENT type filter is added, so
	 * departments of every type are included.
	 */
	public void reloadOrganizationStaffUserTree(Map<String, Object> map ){
		
		List<Object> nodes = new ArrayList<Object>();
		try {
			// 添加根
			nodes.add(generateRoot());
			if(map == null){
				map = Maps.newHashMap();
			}
			List<Department> departments = findAllDepartment(map);
			
			String rootSystemCode = (String) map.get("division.systemCode");

			if (!StringUtil.isNullOrEmpty(rootSystemCode)) {

				if (CollectionUtils.isNotEmpty(departments)) {
					for (Department entity : departments) {
						if (rootSystemCode.equals(entity.getDivision().getSystemCode()))
							entity.setParentId("-1");
						nodes.add(entity);
					}
				}
			} else {
				nodes.addAll(departments);
			}
			List<StaffDepartmentDTO> staffDepartmentDTOs = findAllStaffDepartmentUser(map);
			nodes.addAll(staffDepartmentDTOs);
			super.reload(nodes, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Loads DEPARTMENT-type departments with only the staff that have no linked user. Both queries
	 * share the map, so the type entry put below reaches the staff query as well.
	 */
	public void reloadDepartmentNotBindUserStaffTree(Map<String, Object> map ){
        List<Object> nodes = new ArrayList<Object>();
        try {
            // 添加根
            nodes.add(generateRoot());
            if(map == null){
                map = Maps.newHashMap();
            }
            map.put("department.setType", DepartmentType.DEPARTMENT.getKey());
            List<Department> departments = findAllDepartment(map);
            List<StaffDepartmentDTO> staffDepartmentDTOs = findAllNotBindUserStaff(map);
            nodes.addAll(departments);
            nodes.addAll(staffDepartmentDTOs);
            super.reload(nodes, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
	
	/**
	 * 部门、其他机构下未绑定用户的员工树结构
	 * @param map
	 */
	public void reloadOrganizationNotBindUserStaffTree(Map<String, Object> map ){
        // Same as reloadDepartmentNotBindUserStaffTree but without the DEPARTMENT type filter, so
        // departments and staff of every organization type are loaded.
        List<Object> nodes = new ArrayList<Object>();
        try {
            // 添加根
            nodes.add(generateRoot());
            if(map == null){
                map = Maps.newHashMap();
            }
            List<Department> departments = findAllDepartment(map);
            List<StaffDepartmentDTO> staffDepartmentDTOs = findAllNotBindUserStaff(map);
            nodes.addAll(departments);
            nodes.addAll(staffDepartmentDTOs);
            super.reload(nodes, null);
        } catch (Exception e) {
            e.printStackTrace();
        }       
    }
}
