/*
 * Builds a tree of department categories, departments and, optionally, staff under a single root,
 * and hands the whole list to the inherited reload. Each reload method collects objects in a fixed
 * order: first the root, then the categories, then one department copy per category the department
 * belongs to, and last any staff. transform turns each collected object into a CommonTreeNode and
 * links it by parent id. A department copy's id joins the department id and the category id. Staff
 * reach the right copy through the category id that the reload loops write into their other field.
 * Services are fetched from the Spring context by bean name on each call.
 */
package com.valdanix.pms.dataaccess.service.tree;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.common.dataaccess.service.IDepartmentCategoryService;
import com.valdanix.common.model.DepartmentCategory;
import com.valdanix.framework.common.tree.CommonTree;
import com.valdanix.framework.common.tree.CommonTreeNode;
import com.valdanix.framework.core.utils.spring.SpringContextHolder;
import com.valdanix.framework.util.ObjectUtil;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.pms.dataaccess.service.IDepartmentService;
import com.valdanix.pms.dataaccess.service.IPmsDataResourceService;
import com.valdanix.pms.dataaccess.service.IStaffService;
import com.valdanix.pms.dataaccess.service.IUserService;
import com.valdanix.pms.dto.CompanyDTO;
import com.valdanix.pms.dto.StaffDepartmentDTO;
import com.valdanix.pms.model.Department;
import com.valdanix.pms.model.Staff;
import com.valdanix.pms.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 
 * 描述：公司树形框架类
 */
public class CompanyTree extends CommonTree {
	/**
	 * 单实例对象，延迟加载
	 */
	private static CompanyTree instance = null;
	
	/**
	 * 私有构造函数
	 */
	private CompanyTree() {

	}
	
	/**
	 * 获取单实例
	 * @return
	 */
	public static CompanyTree getInstance() {
		// Synchronizing on the class makes the null check and the creation atomic, so concurrent
		// first callers share one instance; every call still takes the lock.
		synchronized (CompanyTree.class) {
			if (null == instance) {
				instance = new CompanyTree();
			}
		}
		return instance;
	}

	@Override
	protected CommonTreeNode transform(Object obj) {
		CommonTreeNode node = new CommonTreeNode();
		// A department comes here as a CompanyDTO.Detail, one per category, so the id joins both
		// ids. Department 12 listed under categories 3 and 5 yields the distinct nodes "12_3" and
		// "12_5".
		if (obj instanceof CompanyDTO.Detail) {
			CompanyDTO.Detail dd = (CompanyDTO.Detail)obj;
			node.setNodeId(StringUtil.clean(dd.getId()) + "_" + StringUtil.clean(dd.getCategoryIds()));
			// A parent id of "-1" or an empty one marks a top-level department, which hangs
			// straight under its category node ("3" above). Otherwise the parent id gets the same
			// category suffix, so a child department stays inside the copy for that category.
			if ("-1".equals(dd.getParentId()) || StringUtil.isNullOrEmpty(dd.getParentId())) {
				node.setParentId(StringUtil.clean(dd.getCategoryIds()));
			}
			else {
				node.setParentId(StringUtil.clean(dd.getParentId()) + "_" + StringUtil.clean(dd.getCategoryIds()));
			}
			node.setText(dd.getName());
			node.setType("department");
			node.setQtip(node.getText());
			node.setBindData(ObjectUtil.attributesToMap(dd));
		}
		else if (obj instanceof CommonTreeNode) {
			node = (CommonTreeNode) obj;
		}
		else if (obj instanceof DepartmentCategory) {
			DepartmentCategory dd = (DepartmentCategory)obj;
			node.setNodeId(StringUtil.clean(dd.getId()));
			// Every category node hangs under the root, whose id is "-1".
			node.setParentId(StringUtil.clean("-1"));
			node.setText(dd.getName());
			node.setType("departmentCategory");
			node.setQtip(node.getText());
			node.setBindData(ObjectUtil.attributesToMap(dd));
		}else if (obj instanceof StaffDepartmentDTO) {
			StaffDepartmentDTO dd = (StaffDepartmentDTO)obj;
			// A staff id carries no category suffix, so each staff object yields a single node.
			node.setNodeId(StringUtil.clean(dd.getId()));
			
			// The parent id rebuilds a department copy's id from the staff member's department id
			// and the category id that the reload loops stored in other. With deptId "12" and
			// other "5" the parent is "12_5". Staff with no department attach to the root.
			if (!StringUtil.isNullOrEmpty(dd.getDeptId())) {
				node.setParentId(StringUtil.clean(dd.getDeptId()) + "_" + StringUtil.clean(dd.getOther()));
			}
			else {
				node.setParentId("-1");
			}
			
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
		// The single sort entry orders departments by orderIndex ascending, and the caller's map
		// is passed on unchanged as the filter.
		Map<String, String> sortMap = Maps.newHashMap();
		sortMap.put("department.orderIndex", "ASC");
		return departmentService.findListByCondition(map, sortMap);
	}
	
	/**
	 * 查找所有部门类型
	 * @param map
	 * @return
	 */
	private List<DepartmentCategory> findAllCategories(Map<String, Object> map) {
		IDepartmentCategoryService departmentCategoryService = getDepartmentCategoryService();
		Map<String, String> sortMap = Maps.newHashMap();
		sortMap.put("departmentCategory.orderIndex", "ASC");
		// Categories are returned in orderIndex order, which sets the order in which they are
		// added as children of the root.
		return departmentCategoryService.findListByCondition(map, sortMap);
	}
	
	/**
	 * 查找所有员工
	 * @param map
	 * @return
	 */
	private List<StaffDepartmentDTO> findAllStaffDepartment(Map<String, Object> map) {
		IStaffService staffService = getStaffService();
		Map<String, String> sortMap = Maps.newHashMap();
		sortMap.put("staff.orderIndex", "ASC");
		// A null map is replaced with a new one. A caller's non-null map gets the staff.type entry
		// added, and the caller still sees that entry after the call returns.
		if (map == null) {
			map = Maps.newHashMap();
		}
		map.put("staff.type", "company"); //过滤出所有的公司员工类型
		List<Staff> staffs = staffService.findListByCondition(map, sortMap);
		List<StaffDepartmentDTO> result = Lists.newArrayList();
		for (Staff staff : staffs) {
			// Each Staff is turned into a StaffDepartmentDTO through transferStaff, keeping the
			// query's order.
			result.add(new StaffDepartmentDTO().transferStaff(staff));
		}
		return result;
	}
	
	/**
	 * 查找所有未绑定用户的员工
	 * @param map
	 * @return
	 */
	private List<StaffDepartmentDTO> findAllNotBindUserStaffDepartment(Map<String, Object> map) {
		IStaffService staffService = getStaffService();
		Map<String, String> sortMap = Maps.newHashMap();
		sortMap.put("staff.orderIndex", "ASC");
		if (map == null) {
			map = Maps.newHashMap();
		}
		map.put("staff.type", "company"); //过滤出所有的公司员工类型
		List<Staff> staffs = staffService.findListByCondition(map, sortMap);
		List<StaffDepartmentDTO> result = Lists.newArrayList();
		for (Staff staff : staffs) {
			// The query returns all company staff, and the check here keeps only those with no
			// linked user.
			if (staff.getUser() == null) {
				result.add(new StaffDepartmentDTO().transferStaff(staff));
			}
		}
		return result;
	}
	
	/**
	 * 查找所有已绑定用户的员工(用userService查询出所有的用户再循环转换)
	 * @param map
	 * @return
	 */
	private List<StaffDepartmentDTO> findAllStaffDepartmentUser(Map<String, Object> map) {
		IUserService userService = getUserService();
		Map<String, String> sortMap = Maps.newHashMap();
		sortMap.put("staff.orderIndex", "ASC");
		// The map parameter is not used. The null condition fetches every user, with no staff.type
		// filter, sorted by staff.orderIndex, and each user is converted through transferUser.
		List<User> users = userService.findListByCondition(null, sortMap);
		List<StaffDepartmentDTO> result = Lists.newArrayList();
		for (User user : users) {
			result.add(new StaffDepartmentDTO().transferUser(user));
		}
		return result;
	}
	
	/**
	 * 获取用户Service
	 */
	private IUserService getUserService() {
		// Each service is looked up by bean name from the Spring context at call time rather than
		// held in a field.
		return (IUserService) SpringContextHolder.getBean("userService");
	}
	
	/**
	 * 获取员工Service
	 */
	private IStaffService getStaffService() {
		return (IStaffService) SpringContextHolder.getBean("staffService");
	}
	
	/**
	 * 获取部门Service
	 * @return
	 */
	private IDepartmentService getDepartmentService() {
		return (IDepartmentService) SpringContextHolder.getBean("departmentService");
	}
	
	/**
	 * 获取部门类型Service
	 * @return
	 */
	private IDepartmentCategoryService getDepartmentCategoryService() {
		return (IDepartmentCategoryService) SpringContextHolder.getBean("departmentCategoryService");
	}
	
	
	/**
	 * 获取数据资源Service
	 * @return
	 */
	private IPmsDataResourceService getPmsDataResourceService() {
		return (IPmsDataResourceService)SpringContextHolder.getBean("pmsDataResourceService");
	}
	
	/**
	 * 生成根节点
	 * @return
	 */
	private CommonTreeNode generateRoot() {
		// "-1" is the parent id given to every category node and to staff without a department.
		// The root's own parent "0" matches no node built here.
		CommonTreeNode root = new CommonTreeNode();
		root.setNodeId("-1");
		root.setText("所有公司");
		root.setParentId("0");
		root.setType("Root");
		return root;
	}
	
	/**
	 * 重载公司树型
	 * @param departmentMap
	 * @param categoryMap
	 */
	public void reloadCompanyTree(Map<String, Object> departmentMap,Map<String, Object> categoryMap) {
		// If any query throws, the exception is printed and swallowed, and super.reload is never
		// reached.
		List<Object> nodes = new ArrayList<Object>();
		try {
			// 添加节点
			nodes.add(generateRoot());
			// 查出公司类型列表
		    List<DepartmentCategory> categories=this.findAllCategories(categoryMap);
		    nodes.addAll(categories);
			// 查出所有部门
			List<Department> departments = findAllDepartment(departmentMap);
			for(Department department:departments) {
				//遍历公司多个类型，并将部门挂载到公司节点下。
				if(null!=department.getCategories()){
					for(DepartmentCategory category:department.getCategories()) {
						CompanyDTO.Detail detail=new CompanyDTO.Detail().transfer(department);
						detail.setCategoryIds(category.getId());
						nodes.add(detail);
					}
				}
			}
			super.reload(nodes, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 重载公司树及员工信息树
	 * @param departmentMap
	 * @param categoryMap
	 */
	public void reloadCompanyStaffTree(Map<String, Object> departmentMap,Map<String, Object> categoryMap) {
		List<Object> nodes = new ArrayList<Object>();
		try {
			// 添加节点
			nodes.add(generateRoot());
			// 查出公司类型列表
		    List<DepartmentCategory> categories=this.findAllCategories(categoryMap);
		    nodes.addAll(categories);
			// 查出所有部门
			List<Department> departments = findAllDepartment(departmentMap);
			// 查出所有员工
			List<StaffDepartmentDTO> staffDepartmentDTOs = findAllStaffDepartment(null);
			for(Department department:departments) {
				//遍历公司多个类型，并将部门挂载到公司节点下。
				if(null!=department.getCategories()){
					for(DepartmentCategory category:department.getCategories()) {
						CompanyDTO.Detail detail=new CompanyDTO.Detail().transfer(department);
						detail.setCategoryIds(category.getId());
						nodes.add(detail);
						// Every staff member whose deptId equals this department's id gets other
						// set to the current category. Categories are visited in order, so with
						// categories 3 then 5, other ends as "5". The staff node then appears only
						// under "12_5".
						for(StaffDepartmentDTO staffDepartmentDTO : staffDepartmentDTOs) {
							if(!StringUtil.isNullOrEmpty(staffDepartmentDTO.getDeptId()) && staffDepartmentDTO.getDeptId().equals(department.getId())) {
								staffDepartmentDTO.setOther(category.getId());
							}
						}
					}
				}
			}
			// Staff are added once each after every department loop has finished, so each other
			// value is already final when transform reads it.
			nodes.addAll(staffDepartmentDTOs);
			super.reload(nodes, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获得未绑定用户的公司部门以及员工的树
	 * @param departmentMap
	 * @param categoryMap
	 */
	public void reloadCompanyNotBindUserStaffTree(Map<String, Object> departmentMap,Map<String, Object> categoryMap) {
		List<Object> nodes = new ArrayList<Object>();
		try {
			// 添加节点
			nodes.add(generateRoot());
		  // 查出公司类型列表
	    List<DepartmentCategory> categories=this.findAllCategories(categoryMap);
	    nodes.addAll(categories);
			// 查出所有部门
			List<Department> departments = findAllDepartment(departmentMap);
			// 查出所有员工
			List<StaffDepartmentDTO> staffDepartmentDTOs = findAllNotBindUserStaffDepartment(null);
			for(Department department:departments) {
				//遍历公司多个类型，并将部门挂载到公司节点下。
				if(null!=department.getCategories()){
					for(DepartmentCategory category:department.getCategories()) {
						CompanyDTO.Detail detail=new CompanyDTO.Detail().transfer(department);
						detail.setCategoryIds(category.getId());
						nodes.add(detail);
						for(StaffDepartmentDTO staffDepartmentDTO : staffDepartmentDTOs) {
							if(!StringUtil.isNullOrEmpty(staffDepartmentDTO.getDeptId()) && staffDepartmentDTO.getDeptId().equals(department.getId())) {
								staffDepartmentDTO.setOther(category.getId());
							}
						}
					}
				}
			}
			nodes.addAll(staffDepartmentDTOs);
			super.reload(nodes, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 获得带用户的公司树
	 * @param departmentMap
	 * @param categoryMap
	 */
	public void reloadCompanyStaffUserTree(Map<String, Object> departmentMap,Map<String, Object> categoryMap) {
		List<Object> nodes = new ArrayList<Object>();
		try {
			// 添加节点
			nodes.add(generateRoot());
		    // 查出公司类型列表
	        List<DepartmentCategory> categories=this.findAllCategories(categoryMap);
	        nodes.addAll(categories);
			// 查出所有部门
			List<Department> departments = findAllDepartment(departmentMap);
			// 查出所有员工
			List<StaffDepartmentDTO> staffDepartmentDTOs = findAllStaffDepartmentUser(null);
			for(Department department:departments) {
				//遍历公司多个类型，并将部门挂载到公司节点下。
				if(null!=department.getCategories()){
					for(DepartmentCategory category:department.getCategories()) {
						CompanyDTO.Detail detail=new CompanyDTO.Detail().transfer(department);
						detail.setCategoryIds(category.getId());
						nodes.add(detail);
						for(StaffDepartmentDTO staffDepartmentDTO : staffDepartmentDTOs) {
							if(!StringUtil.isNullOrEmpty(staffDepartmentDTO.getDeptId()) && staffDepartmentDTO.getDeptId().equals(department.getId())) {
								staffDepartmentDTO.setOther(category.getId());
							}
						}
					}
				}
			}
			nodes.addAll(staffDepartmentDTOs);
			super.reload(nodes, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
