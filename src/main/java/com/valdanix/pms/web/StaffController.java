/*
 * Serves the staff administration screens over Spring MVC. View handlers put an empty or loaded
 * Staff, a Department or a User into the model and return a template path. JSON handlers return an
 * OperateInfo, a DataStore page or an autocomplete map, or they write a checkbox tree straight
 * into the response. Most handlers come in a department flavour and a company flavour: the two
 * differ in template folder, and the save and update pairs also differ in the type stamped on the
 * StaffDTO. The *New handlers return the same data under the szhw3 template folder. Most request
 * values and the session attributes v_userId, v_username and v_companyId are read through
 * SpringmvcUtils rather than method parameters.
 */
package com.valdanix.pms.web;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.framework.bean.DataStore;
import com.valdanix.framework.bean.OperateInfo;
import com.valdanix.framework.common.tree.ITreeService;
import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.framework.core.utils.web.springmvc.SpringmvcUtils;
import com.valdanix.framework.md5.MD5;
import com.valdanix.framework.util.PropertiesHelper;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.pms.common.DepartmentType;
import com.valdanix.pms.dataaccess.service.IDepartmentService;
import com.valdanix.pms.dataaccess.service.IPmsDataResourceService;
import com.valdanix.pms.dataaccess.service.IStaffService;
import com.valdanix.pms.dataaccess.service.IUserService;
import com.valdanix.pms.dataaccess.service.tree.CompanyTree;
import com.valdanix.pms.dataaccess.service.tree.DepartmentTree;
import com.valdanix.pms.dto.StaffDTO;
import com.valdanix.pms.model.Department;
import com.valdanix.pms.model.Staff;
import com.valdanix.pms.model.User;
import com.valdanix.pms.util.PmsUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
@RequestMapping("/admin/staff")
public class StaffController {
	/**
	 * Receives the message of any exception caught by the tree handlers, and the note logged when
	 * the session user's staff has no department.
	 */
	private Logger log = LoggerFactory.getLogger(StaffController.class);
	/**
	 * Name of the properties resource read by htmlSetPermission; the same name is passed both to
	 * getInstance and as the first argument of getProperty.
	 */
	private static final String PMS_PROPERTIES = "pms.properties";
	/**
	 * Used only by loadOrganizationStaffTree, and only when it is asked to filter, to get the
	 * department ids linked to the session user.
	 */
	@Resource
	private IPmsDataResourceService pmsDataResourceService;
	
	@Resource
	private IStaffService staffService;

	/**
	 * Turns each loaded DepartmentTree or CompanyTree into checkbox JSON; every tree handler
	 * passes false as the second argument.
	 */
	@Resource
	private ITreeService treeService;

	@Resource
	private IUserService userService;

	@Resource
	private IDepartmentService departmentService;

	@RequestMapping("query")
	public String queryForm(Model model) {
		// An empty Staff backs the query form, bound under the name staff.
		model.addAttribute("staff", new Staff());
		return "admin/staff/staffList";
	}
	
	@RequestMapping("company/query")
	public String companyQueryForm(Model model) {
		model.addAttribute("staff", new Staff());
		return "admin/staff/company/staffList";
	}

	/**
	 * Answers both /admin/staff/pageList and the bare /admin/staff path with one page of staff as
	 * DTOs plus the total record count; request and response are not read, since all parameters
	 * come through SpringmvcUtils.
	 */
	@RequestMapping(value = { "pageList", "" })
	@ResponseBody
	public DataStore<StaffDTO> pageList(HttpServletRequest request, HttpServletResponse response) {
		// 分页参数
		int page = NumberUtils.toInt(SpringmvcUtils.getParameter("page"), 1);
		// Missing or non-numeric page and rows fall back to 1 and 20; for example page=abc&rows=50
		// asks for page 1 with 50 rows.
		int rows = NumberUtils.toInt(SpringmvcUtils.getParameter("rows"), 20);

		String name = SpringmvcUtils.getParameter("name");
		String deptId = SpringmvcUtils.getParameter("deptId");
		String type = SpringmvcUtils.getParameter("type");
		String companyId = SpringmvcUtils.getParameter("companyId");

		Map<String, Object> filterPropertyMap = new HashMap<String, Object>();
		if (!StringUtil.isNullOrEmpty(name)) {
			// The cleaned name is wrapped in % signs, so name=Li becomes the filter value %Li%.
			filterPropertyMap.put("staff.name", "%" + StringUtil.clean(name) + "%");
		}
		// -1 is treated like an empty value and adds no department filter; addForm gives the same
		// id to its all-departments placeholder.
		if(!"-1".equals(deptId) && !StringUtil.isNullOrEmpty(deptId)) {
			filterPropertyMap.put("department.id", deptId);
		}
		if (!StringUtil.isNullOrEmpty(type)) {
			filterPropertyMap.put("staff.type", type);
		}
		if(!StringUtil.isNullOrEmpty(companyId) && !"-1".equals(companyId)) {
			// companyId writes the same department.id key after deptId, so when both are given the
			// company wins: deptId=7 and companyId=3 filter on 3.
			filterPropertyMap.put("department.id", companyId);
		}

		String sort = SpringmvcUtils.getParameter("sort");
		String order = SpringmvcUtils.getParameter("order");
		Map<String, String> sortValueMap = new HashMap<String, String>();
		// Unless both sort and order are present, the page is ordered by orderIndex ascending; a
		// sort without an order is ignored. When both are given, they are passed to the service as
		// sent.
		if (StringUtil.isNullOrEmpty(sort) || StringUtil.isNullOrEmpty(order)) {
			sortValueMap.put("orderIndex", "ASC");
		} else {
			sortValueMap.put(sort, order);
		}


		PageRequest pageReq = new PageRequest(page, rows, 0);
		Page<Staff> pageResult = staffService.findPageByCondition(pageReq, filterPropertyMap, sortValueMap);
		
		DataStore<StaffDTO> ds = null;
		// A null page gives an empty DataStore instead of a null body.
		if (pageResult != null) {
			List<Staff> staffs = pageResult.getResult();
			List<StaffDTO> staffDTOs = Lists.newArrayList();
			for(Staff staff :staffs) {
				// Each Staff is converted through StaffDTO.transfer, keeping the order the service
				// returned.
				staffDTOs.add(new StaffDTO().transfer(staff));
			}
			ds = new DataStore<StaffDTO>(pageResult.getTotalRecords(), staffDTOs);
		} else {
			ds = new DataStore<StaffDTO>();
		}
		return ds;
	}

	@RequestMapping("add")
	public String addForm(Model model) {
		model.addAttribute("staff", new Staff());
		// deptId comes from the request. When it is absent or matches no department, a placeholder
		// with id -1 and the name for all departments stands in, so the form always has a
		// department object.
		String deptId = SpringmvcUtils.getParameter("deptId");
		Department department = departmentService.getById(deptId);
		if (department == null) {
			department = new Department();
			department.setId("-1");
			department.setName("所有部门");

		}
		model.addAttribute("department", department);
		return "admin/staff/staffAddForm";
	}
	
	@RequestMapping("company/add")
	public String companyAddForm(Model model) {
		model.addAttribute("staff", new Staff());
		String rootId = (String) SpringmvcUtils.getSession().getAttribute("v_rootDeptId");
		String companyId = (String) SpringmvcUtils.getSession().getAttribute("v_companyId");
		String parentId = SpringmvcUtils.getParameter("companyId");
		Department department = null;
				if (!StringUtil.isNullOrEmpty(companyId)) {
					department = departmentService.getById(companyId);
				}		
		department = departmentService.getById(parentId);
		// With no match, the placeholder is named for all companies and goes into the model as
		// company, not department.
		if (department == null) {
			department = new Department();
			department.setId("-1");
			department.setName("所有公司");

		}
		model.addAttribute("company", department);
		return "admin/staff/company/staffAddForm";
	}

	@RequestMapping(value = "save", method = RequestMethod.POST)
	@ResponseBody
	public OperateInfo save(StaffDTO staffDTO, RedirectAttributes redirectAttributes) {
		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		try {
			staffDTO.setType(DepartmentType.DEPARTMENT.getKey());
			staffService.save(staffDTO);
			oi.setOperateMessage("添加成功");
		} catch (Exception e) {

			operateSuccess = false;
			e.printStackTrace();
			oi.setOperateMessage("添加失败");
		}
		oi.setOperateSuccess(operateSuccess);
		return oi;
	}
	
	@RequestMapping(value = "company/save", method = RequestMethod.POST)
	@ResponseBody
	public OperateInfo companySave(StaffDTO staffDTO, RedirectAttributes redirectAttributes) {
		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		try {
			staffDTO.setType(DepartmentType.COMPANY.getKey());
			staffService.save(staffDTO);
			oi.setOperateMessage("添加成功");
		} catch (Exception e) {

			operateSuccess = false;
			e.printStackTrace();
			oi.setOperateMessage("添加失败");
		}
		oi.setOperateSuccess(operateSuccess);
		return oi;
	}

	@RequestMapping("update/{id}")
	public String updateForm(@PathVariable("id") String id, Model model) {
		Staff staff = staffService.getById(id);
		// A staff with no department gets a blank one with empty id and name, so the template can
		// read staff.department fields without meeting a null department.
		if (staff.getDepartment() == null) {
			Department dept = new Department();
			dept.setId("");
			dept.setName("");
			staff.setDepartment(dept);

		}
		model.addAttribute("staff", staff);
		return "admin/staff/staffUpdateForm";
	}
	
	@RequestMapping("company/update/{id}")
	public String companyUpdateForm(@PathVariable("id") String id, Model model) {
		// Unlike updateForm, no blank department is substituted here.
		Staff staff = staffService.getById(id);
		
		model.addAttribute("staff", staff);
		return "admin/staff/company/staffUpdateForm";
	}
	

	@RequestMapping(value = "save/{id}", method = RequestMethod.POST)
	@ResponseBody
	public OperateInfo updateSave( StaffDTO staffDTO, RedirectAttributes redirectAttributes) {
		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		try {
			staffDTO.setType(DepartmentType.DEPARTMENT.getKey());
			staffService.update(staffDTO);
			oi.setOperateMessage("更新成功");
		} catch (Exception e) {
			operateSuccess = false;
			oi.setOperateMessage("更新失败");
		}
		oi.setOperateSuccess(operateSuccess);
		return oi;
	}
	
	@RequestMapping(value = "company/save/{id}", method = RequestMethod.POST)
	@ResponseBody
	public OperateInfo companyUpdateSave( StaffDTO staffDTO, RedirectAttributes redirectAttributes) {
		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		try {
			staffDTO.setType(DepartmentType.COMPANY.getKey());
			staffService.update(staffDTO);
			oi.setOperateMessage("更新成功");
		} catch (Exception e) {
			operateSuccess = false;
			oi.setOperateMessage("更新失败");
		}
		oi.setOperateSuccess(operateSuccess);
		return oi;
	}

	@RequestMapping("company/view/{id}")
	public String companyViewForm(@PathVariable("id") String id, Model model) {
		// Loads the staff straight from the path id for the company view template.
		model.addAttribute("staff", staffService.getById(id));
		return "admin/staff/company/staffViewForm";
	}
	
	@RequestMapping("department/view/{id}")
	public String departmentViewForm(@PathVariable("id") String id, Model model) {
		// Same lookup as companyViewForm, rendered with the department view template.
		model.addAttribute("staff", staffService.getById(id));
		return "admin/staff/staffViewForm";
	}

	@RequestMapping("delete/{id}")
	@ResponseBody
	public OperateInfo delete(@PathVariable("id") String id, RedirectAttributes redirectAttributes) {
		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		try {
			staffService.delete(id);
			oi.setOperateMessage("删除成功");
		} catch (Exception e) {
			operateSuccess = false;
			oi.setOperateMessage("删除失败");
		}
		oi.setOperateSuccess(operateSuccess);
		return oi;
	}

	@RequestMapping(value = "ajaxAutocomplete", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, String> ajaxAutocomplete(@RequestParam("q") String q, @RequestParam("limit") String limit) {
		int page = 1;
		// A rows parameter overrides limit. limit must still parse as an integer, because
		// Integer.valueOf is evaluated before toInt is called and throws on text such as ten.
		int rows = NumberUtils.toInt(SpringmvcUtils.getParameter("rows"), Integer.valueOf(limit));
		Map<String, Object> filterPropertyMap = new HashMap<String, Object>();

		// Unlike pageList, the name is not wrapped in % signs here.
		filterPropertyMap.put("staff.name", StringUtil.clean(q));
		String type = SpringmvcUtils.getParameter("type");
		if (!StringUtil.isNullOrEmpty(type)) {
			filterPropertyMap.put("staff.type", type);
		}
		PageRequest pageReq = new PageRequest(page, rows, 0);
		// No sort map is passed, so ordering is left to the service.
		Page<Staff> pageResult = staffService.findPageByCondition(pageReq, filterPropertyMap, null);

		List<Staff> list = pageResult.getResult();
		StringBuffer json = new StringBuffer();
		json.append("[");
		for (final Staff application : list) {
			// Names go through escapeJson, so a quote or backslash in a name keeps the text valid
			// JSON. Each entry ends with a comma; for example, two staff give [{...},{...}, before
			// the trim below.
			json.append("{").append("\"id\":").append("\"").append(application.getId()).append("\",").append("\"label\":")
					.append("\"").append(StringEscapeUtils.escapeJson(application.getName())).append("\",").append("\"value\":").append("\"")
					.append(StringEscapeUtils.escapeJson(application.getName())).append("\"").append("},");
		}
		// Drops the comma after the last entry. With no results the last char is the opening
		// bracket, so the output becomes [].
		if (json.charAt(json.length() - 1) == ',') {
			json.deleteCharAt(json.length() - 1);
		}
		json.append("]");
		Map<String, String> map = new HashMap<String, String>();
		map.put("value", json.toString());
		return map;
	}

	/**
	 * 加载部门人员树
	 */
	@RequestMapping(value = "loadDeptStaffTree", method = RequestMethod.POST)
	public ModelAndView loadDeptStaffTree(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Writes the tree JSON directly to the response and returns null, so no view is rendered.
		// On error only the message is logged, and the response body may be empty.
		response.setContentType("application/json;charset=UTF-8");
		PrintWriter out = null;
		try {
			out = response.getWriter();
			DepartmentTree departmentTree = DepartmentTree.getInstance();
			// A null filter map reloads the whole department staff tree before it is rendered.
			departmentTree.reloadDepartmentStaffTree(null);
			out.write(treeService.generateJsonCheckboxTree(departmentTree, false));
			out.flush();
		} catch (Exception e) {

			log.error(e.getMessage());
			return null;
		} finally {
			if (out != null) {
				out.close();
			}
		}
		return null;

	}
	
	
	
	

	/**
	 * 加载组织机构人员树 根据权限进行过滤
	 */
	@RequestMapping(value = "loadOrganizationStaffTree", method = RequestMethod.POST)
	public ModelAndView loadOrganizationStaffTree(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType("application/json;charset=UTF-8");
		PrintWriter out = null;
		try {
			out = response.getWriter();
			DepartmentTree departmentTree = DepartmentTree.getInstance();
			String isFilter = SpringmvcUtils.getParameter("isFilter");// 是否过滤,过滤根据权限设置
			Map<String, Object> map = Maps.newHashMap();
			// Filtering applies only when isFilter is exactly true; any other value loads the
			// unfiltered tree.
			if ("true".equals(isFilter)) {
				String userId = (String) SpringmvcUtils.getSessionAttr("v_userId");
				String depts = pmsDataResourceService.getDepartmentIdsParentChildersByUserId(userId);
				// 如果不为超管，则加入过滤条件
				if (depts != null && !PmsUtils.isSuperAdmin()) {
					map.put("department.ids", depts.split(","));
				}
				
			}
			
			// When nothing filters, an empty map is passed here rather than null.
			departmentTree.reloadOrganizationStaffTree(map);
			out.write(treeService.generateJsonCheckboxTree(departmentTree, false));
			out.flush();
		} catch (Exception e) {

			log.error(e.getMessage());
			return null;
		} finally {
			if (out != null) {
				out.close();
			}
		}
		return null;

	}

	/**
	 * 加载没绑定用户的部门人员树
	 */
	@RequestMapping(value = "loadDeptNotBindUserStaffTree", method = RequestMethod.POST)
	public ModelAndView loadDeptNotBindUserStaffTree(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType("application/json;charset=UTF-8");
		PrintWriter out = null;
		try {
			out = response.getWriter();
			DepartmentTree departmentTree = DepartmentTree.getInstance();
			// Same flow as loadDeptStaffTree, with the reload that builds the tree of staff not
			// bound to a user.
			departmentTree.reloadDepartmentNotBindUserStaffTree(null);
			out.write(treeService.generateJsonCheckboxTree(departmentTree, false));
			out.flush();
		} catch (Exception e) {

			log.error(e.getMessage());
			return null;
		} finally {
			if (out != null) {
				out.close();
			}
		}
		return null;

	}

	/**
	 * 加载没绑定用户的组织机构人员树
	 */
	@RequestMapping(value = "loadOrganizationNotBindUserStaffTree", method = RequestMethod.POST)
	public ModelAndView loadOrganizationNotBindUserStaffTree(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType("application/json;charset=UTF-8");
		PrintWriter out = null;
		try {
			out = response.getWriter();
			DepartmentTree departmentTree = DepartmentTree.getInstance();
			// Same flow again, reloading the organization variant with a null filter.
			departmentTree.reloadOrganizationNotBindUserStaffTree(null);
			out.write(treeService.generateJsonCheckboxTree(departmentTree, false));
			out.flush();
		} catch (Exception e) {

			log.error(e.getMessage());
			return null;
		} finally {
			if (out != null) {
				out.close();
			}
		}
		return null;

	}
	
	

	/**
	 * 加载没绑定用户的公司人员树
	 */
	@RequestMapping(value = "loadCompanyNotBindUserStaffTree", method = RequestMethod.POST)
	public ModelAndView loadCompanyNotBindUserStaffTree(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Builds two filter maps. filterPropertyMap always restricts department.setType to the
		// COMPANY key and, when a categoryCode is given, also carries categories.code. map carries
		// the same code under departmentCategory.code_equal. Both are handed to the company tree's
		// reload.
		response.setContentType("application/json;charset=UTF-8");
		PrintWriter out = null;
		Map<String, Object> filterPropertyMap = new HashMap<String, Object>();
		Map<String, Object> map = new HashMap<String, Object>();
		filterPropertyMap.put("department.setType", DepartmentType.COMPANY.getKey());
		
		String categoryCode = SpringmvcUtils.getParameter("categoryCode");
		if (!StringUtil.isNullOrEmpty(categoryCode)) {
			filterPropertyMap.put("categories.code", categoryCode);
		}
		
		if (!StringUtil.isNullOrEmpty(categoryCode)) {
			map.put("departmentCategory.code_equal", categoryCode);
		}
		try {
			out = response.getWriter();
			CompanyTree companyTree = CompanyTree.getInstance();
			companyTree.reloadCompanyNotBindUserStaffTree(filterPropertyMap, map);
			out.write(treeService.generateJsonCheckboxTree(companyTree, false));
			out.flush();
		} catch (Exception e) {

			log.error(e.getMessage());
			return null;
		} finally {
			if (out != null) {
				out.close();
			}
		}
		return null;

	}
	
	/**
	 * 加载公司人员树
	 */
	@RequestMapping(value = "loadCompanyStaffTree", method = RequestMethod.POST)
	public ModelAndView loadCompanyStaffTree(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Builds its filters exactly like loadCompanyNotBindUserStaffTree; only the reload call on
		// the company tree differs.
		response.setContentType("application/json;charset=UTF-8");
		PrintWriter out = null;
		Map<String, Object> filterPropertyMap = new HashMap<String, Object>();
		Map<String, Object> map = new HashMap<String, Object>();
		filterPropertyMap.put("department.setType", DepartmentType.COMPANY.getKey());
		
		String categoryCode = SpringmvcUtils.getParameter("categoryCode");
		if (!StringUtil.isNullOrEmpty(categoryCode)) {
			filterPropertyMap.put("categories.code", categoryCode);
		}
		
		if (!StringUtil.isNullOrEmpty(categoryCode)) {
			map.put("departmentCategory.code_equal", categoryCode);
		}
		try {
			out = response.getWriter();
			CompanyTree companyTree = CompanyTree.getInstance();
			companyTree.reloadCompanyStaffTree(filterPropertyMap, map);
			out.write(treeService.generateJsonCheckboxTree(companyTree, false));
			out.flush();
		} catch (Exception e) {

			log.error(e.getMessage());
			return null;
		} finally {
			if (out != null) {
				out.close();
			}
		}
		return null;

	}

	/**
	 * 加载当前登录用户所在部门的人员树
	 */
	@RequestMapping(value = "loadDeptStaffSessionTree", method = RequestMethod.POST)
	public ModelAndView loadDeptStaffSessionTree(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType("application/json;charset=UTF-8");
		PrintWriter out = null;
		try {
			out = response.getWriter();
			DepartmentTree departmentTree = DepartmentTree.getInstance();
			// The map stays null only for the root user, whose tree is loaded without a filter.
			HashMap map = null;
			String loginUserId = (String) SpringmvcUtils.getSession().getAttribute("v_userId");
			String loginUserName = (String) SpringmvcUtils.getSession().getAttribute("v_username");
			String departmentId = "";
			// The session must hold v_username, because equals is called on it.
			if (!loginUserName.equals("root")) {
				map = Maps.newHashMap();
				User user = userService.getById(loginUserId);
				// The login user's staff leads to the department where the walk up the hierarchy
				// starts.
				Department department = user.getStaff().getDepartment();
				if (null != department) {
					departmentId = department.getId();
				} else {
					log.error("此登录用户没有部门");
				}
				// A parentId of -1 marks a top-level department, so the filter is just its own id.
				if (department.getParentId().equals("-1")) {
					map.put("department.id", departmentId);
				} else {// 非一级部门时，同时加入各级上级部门
					// Collects the department, its parent and every further ancestor until a
					// top-level one is reached, looking each parent up through departmentService.
					// For example, D3 under D2 under top-level D1 gives [D3, D2, D1] under
					// department.ids.
					ArrayList<String> list = new ArrayList<String>();
					list.add(departmentId);
					list.add(department.getParentId());
					department = departmentService.getById(department.getParentId());
					departmentId = department.getId();
					while (!department.getParentId().equals("-1")) {
						list.add(department.getParentId());
						department = departmentService.getById(department.getParentId());
						departmentId = department.getId();
					}
					// toArray yields an Object array here, unlike the String array that split
					// builds in loadOrganizationStaffTree.
					map.put("department.ids", list.toArray());
				}
			}
			departmentTree.reloadDepartmentStaffTree(map);
			out.write(treeService.generateJsonCheckboxTree(departmentTree, false));
			out.flush();
		} catch (Exception e) {

			log.error(e.getMessage());
			return null;
		} finally {
			if (out != null) {
				out.close();
			}
		}
		return null;

	}

	/**
	 * 查看用户所有资源
	 */
	@RequestMapping("{id}/viewAllResources.html")
	public String htmlViewAllResources(@PathVariable("id") String id, Model model) {
		// The path id is looked up as a user id, not a staff id, unlike the neighbouring handlers.
		User user = userService.getById(id);
		model.addAttribute("user", user);
		return "admin/staff/resourcesView";
	}

	@RequestMapping("{id}/configUser.html")
	public String htmlConfigUser(@PathVariable("id") String id, Model model) {
		// Loads the staff whose login account the configUser POST edits.
		model.addAttribute("staff", staffService.getById(id));
		return "admin/staff/configUser";
	}

	@RequestMapping("{id}/setPermission.html")
	public String htmlSetPermission(@PathVariable("id") String id, Model model) {
		Staff staff = staffService.getById(id);
		// The staff's linked user may be null, as configUser allows; the data-resource switch is
		// put into the model as the raw property text.
		model.addAttribute("user", staff.getUser());
		String isOpenPmsDataResource = PropertiesHelper.getInstance(PMS_PROPERTIES).getProperty(PMS_PROPERTIES,"IS_OPEN_PMS_DATA_RESOURCE");
		model.addAttribute("isOpenPmsDataResource", isOpenPmsDataResource);
		return "admin/staff/setPermission";
	}

	@RequestMapping(value = "{id}/configUser", method = RequestMethod.POST)
	@ResponseBody
	public OperateInfo configUser(@ModelAttribute("id") String staffId, RedirectAttributes redirectAttributes) {
		OperateInfo oi = new OperateInfo();
		
		String userName = SpringmvcUtils.getParameter("userName");// 用户名
		String name = SpringmvcUtils.getParameter("name");
		String password = SpringmvcUtils.getParameter("password");// 密码
		String defalutInSystemCode = SpringmvcUtils.getParameter("defalutInSystemCode");// 默认进入的子系统
		int userType = NumberUtils.toInt(SpringmvcUtils.getParameter("userType"), 1);// 用户类型

		if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(password)) {
			oi.setOperateMessage("配置用户失败，指定的用户名或密码为空！");
			oi.setOperateSuccess(false);
			return oi;
		}

		Staff staff = null;
		// An empty staff id leaves staff null, which the next check reports as not found.
		if (StringUtils.isEmpty(staffId)) {
		} else {
			staff = staffService.getById(staffId);
		}

		if (staff == null) {
			oi.setOperateMessage("配置用户失败，未找到对应的人员！");
			oi.setOperateSuccess(false);
			return oi;
		}

		// 检查是否已经存在用户名为userName的用户
		Map<String, Object> filters = Maps.newHashMap();
		filters.put("user.userName", userName);
		List<User> users = userService.findListByCondition(filters, null);
		// 重新配置人员自己的用户时，用户名可以不变
		if (users != null && users.size() > 0 && !(staff.getUser() != null && users.size() == 1 && users.get(0).getId().equals(staff.getUser().getId()))) {
			oi.setOperateMessage("配置用户失败，指定的用户名已经被使用！");
			oi.setOperateSuccess(false);
			return oi;
		}

		try {
			// An existing user is edited in place and updated; otherwise a new user linked to this
			// staff is saved. The password is hashed again on every call, so each request must
			// send it.
			if (staff.getUser() != null) {
				staff.getUser().setUserName(userName);
				staff.getUser().setName(name);
				staff.getUser().setPassword(MD5.getMD5(password));
				staff.getUser().setDefalutInSystemCode(defalutInSystemCode);
				userService.update(staff.getUser());
			} else {
				User user = new User();
				user.setUserName(userName);
				user.setName(name);
				user.setPassword(MD5.getMD5(password));
				user.setDefalutInSystemCode(defalutInSystemCode);
				user.setStaff(staff);
				userService.save(user);
			}

			oi.setOperateMessage("配置用户成功！");
			oi.setOperateSuccess(true);
		} catch (Exception e) {
			// The exception message is appended to the failure text returned to the client.
			oi.setOperateMessage("配置用户失败：" + e.getMessage());
			oi.setOperateSuccess(false);
		}

		return oi;
	}
	
	/**
	 * 判断是否已存在
	 * 
	 */
	@RequestMapping(value = "checkStaff/{param}")
	@ResponseBody
	public boolean checkDepartment(@PathVariable("param") String param) {
		String value = SpringmvcUtils.getParameter(param);
		String id  = SpringmvcUtils.getParameter("id");
		Map<String, Object> filterPropertyMap = new HashMap<String, Object>();
		if("code".equals(param)) {
			if(StringUtils.isEmpty(value)){
				return false;
			}
			filterPropertyMap.put("staff.code.eq", value);
			List<Staff> staffs = staffService.findListByCondition(filterPropertyMap, null);
			if(staffs== null || staffs.size() == 0) {
				// No match at all means the value is free for a new or existing staff.
				return true;
			}else if (StringUtils.isNotEmpty(id) && staffs.size()==1  && staffs.get(0).getId().equals(id)) {
				// 更新操作判断
				return true;
			}
		}else if("name".equals(param)) {
			if(StringUtils.isEmpty(value)){
				return false;
			}
			filterPropertyMap.put("staff.name.eq", value);
			List<Staff> staffs = staffService.findListByCondition(filterPropertyMap, null);
			if(staffs== null || staffs.size() == 0) {
				return true;
			}else if (StringUtils.isNotEmpty(id) && staffs.size()==1  && staffs.get(0).getId().equals(id)) {
				// 更新操作判断
				return true;
			}
		}
		return false;
	}

	@RequestMapping(value = "select.html", method = RequestMethod.GET)
	public String htmlSelect(Model model) {
		// 是否可以多选
		model.addAttribute("selectedMulti", "true".equalsIgnoreCase(SpringmvcUtils.getParameter("selectedMulti")));
		return "admin/staff/select";
	}

	@InitBinder
	public void initBinder(WebDataBinder binder) {

		// true:允许输入空值，false:不能为空值
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateFormat.setLenient(true);
		binder.registerCustomEditor(Date.class, new CustomDateEditor(dateFormat, true));
	}

	public IStaffService getStaffService() {
		return staffService;
	}

	public void setStaffService(IStaffService staffService) {
		this.staffService = staffService;
	}

	public ITreeService getTreeService() {
		return treeService;
	}

	public void setTreeService(ITreeService treeService) {
		this.treeService = treeService;
	}
	
	
	/**
	 * The *New handlers below put the same data into the model as their earlier counterparts but
	 * return templates under szhw3.
	 */
	@RequestMapping("queryNew")
	public String queryNewForm(Model model) {
		model.addAttribute("staff", new Staff());
		return "szhw3/staff/staffList";
	}
	
	@RequestMapping("company/queryNew")
	public String companyQueryNewForm(Model model) {
		model.addAttribute("staff", new Staff());
		return "szhw3/staff/company/staffList";
	}

	@RequestMapping("addNew")
	public String addNewForm(Model model) {
		model.addAttribute("staff", new Staff());
		String deptId = SpringmvcUtils.getParameter("deptId");
		// The same placeholder rule as addForm applies when deptId is missing or unknown.
		Department department = departmentService.getById(deptId);
		if (department == null) {
			department = new Department();
			department.setId("-1");
			department.setName("所有部门");

		}
		model.addAttribute("department", department);
		return "szhw3/staff/staffAddForm";
	}
	
	@RequestMapping("company/addNew")
	public String companyAddNewForm(Model model) {
		model.addAttribute("staff", new Staff());
		String rootId = (String) SpringmvcUtils.getSession().getAttribute("v_rootDeptId");
		String companyId = (String) SpringmvcUtils.getSession().getAttribute("v_companyId");
		String parentId = SpringmvcUtils.getParameter("companyId");
		Department department = null;
				if (!StringUtil.isNullOrEmpty(companyId)) {
					department = departmentService.getById(companyId);
				}		
		// As in companyAddForm, the request's companyId decides the company, and the placeholder
		// has id -1.
		department = departmentService.getById(parentId);
		if (department == null) {
			department = new Department();
			department.setId("-1");
			department.setName("所有公司");

		}
		model.addAttribute("company", department);
		return "szhw3/staff/company/staffAddForm";
	}

	@RequestMapping("updateNew/{id}")
	public String updateNewForm(@PathVariable("id") String id, Model model) {
		Staff staff = staffService.getById(id);
		// The same blank-department substitution as updateForm.
		if (staff.getDepartment() == null) {
			Department dept = new Department();
			dept.setId("");
			dept.setName("");
			staff.setDepartment(dept);

		}
		model.addAttribute("staff", staff);
		return "szhw3/staff/staffUpdateForm";
	}
	
	@RequestMapping("company/updateNew/{id}")
	public String companyUpdateNewForm(@PathVariable("id") String id, Model model) {
		Staff staff = staffService.getById(id);
		
		model.addAttribute("staff", staff);
		return "szhw3/staff/company/staffUpdateForm";
	}
	
	@RequestMapping("company/viewNew/{id}")
	public String companyViewNewForm(@PathVariable("id") String id, Model model) {
		model.addAttribute("staff", staffService.getById(id));
		return "szhw3/staff/company/staffViewForm";
	}
	
	@RequestMapping("department/viewNew/{id}")
	public String departmentViewNewForm(@PathVariable("id") String id, Model model) {
		model.addAttribute("staff", staffService.getById(id));
		return "szhw3/staff/staffViewForm";
	}
	@RequestMapping(value = "selectNew.html", method = RequestMethod.GET)
	public String htmlSelectNew(Model model) {
		// 是否可以多选
		model.addAttribute("selectedMulti", "true".equalsIgnoreCase(SpringmvcUtils.getParameter("selectedMulti")));
		return "szhw3/staff/select";
	}
	
	
	/**
	 * 查看用户所有资源
	 */
	@RequestMapping("{id}/viewAllResourcesNew.html")
	public String htmlViewAllResourcesNew(@PathVariable("id") String id, Model model) {
		// As in htmlViewAllResources, the id is read as a user id.
		User user = userService.getById(id);
		model.addAttribute("user", user);
		return "szhw3/staff/resourcesView";
	}

	@RequestMapping("{id}/configUserNew.html")
	public String htmlConfigUserNew(@PathVariable("id") String id, Model model) {
		model.addAttribute("staff", staffService.getById(id));
		return "szhw3/staff/configUser";
	}

	@RequestMapping("{id}/setPermissionNew.html")
	public String htmlSetPermissionNew(@PathVariable("id") String id, Model model) {
		Staff staff = staffService.getById(id);
		// Unlike htmlSetPermission, the isOpenPmsDataResource setting is not added to the model.
		model.addAttribute("user", staff.getUser());
		
		return "szhw3/staff/setPermission";
	}
	

}
