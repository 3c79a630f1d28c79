/*
 * Serves the department (organization) admin pages and their AJAX endpoints under
 * /admin/department. List and lookup endpoints build filter maps keyed by "department.*" property
 * paths, plus sort maps, and hand them to IDepartmentService. The results come back as DTO pages,
 * checkbox-tree JSON or raw JSON. The per-user loaders limit the departments to the ids
 * pmsDataResourceService returns for the session's "v_userId", unless the current user is a super
 * admin. The add and update forms fill the model with an OperateInfo, its JSON copy and the
 * category list, and saveOrganization persists what those forms post. Deletion either refuses
 * departments that have children or staff, or cascades through deleteAllById.
 */
package com.valdanix.pms.web;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.valdanix.common.dataaccess.service.IDepartmentCategoryService;
import com.valdanix.common.model.DepartmentCategory;
import com.valdanix.framework.bean.DataStore;
import com.valdanix.framework.bean.Operate;
import com.valdanix.framework.bean.OperateCallbackInfo;
import com.valdanix.framework.bean.OperateInfo;
import com.valdanix.framework.common.tree.ITreeService;
import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.framework.core.utils.mapper.JsonMapper;
import com.valdanix.framework.core.utils.web.Servlets;
import com.valdanix.framework.core.utils.web.springmvc.SpringmvcUtils;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.pms.dataaccess.service.IDepartmentService;
import com.valdanix.pms.dataaccess.service.IPmsDataResourceService;
import com.valdanix.pms.dataaccess.service.IStaffDepartmentService;
import com.valdanix.pms.dataaccess.service.tree.OrganizationTree;
import com.valdanix.pms.dto.DepartmentDTO;
import com.valdanix.pms.model.Department;
import com.valdanix.pms.model.StaffDepartment;
import com.valdanix.pms.util.PmsUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * Stateless apart from the injected services, so every handler builds its own filter and sort maps
 * per request.
 */
@Controller
@RequestMapping("/admin/department")
public class OrganizationController {
	/**
	 * Records the exceptions that the tree, delete and save handlers catch and turn into null or
	 * failure responses instead of rethrowing.
	 */
	private Logger log = LoggerFactory.getLogger(OrganizationController.class);

	/**
	 * The list URL is both the view that queryOrganization returns and the callback target that
	 * the add and update OperateInfo objects point back to.
	 */
	private static final String PAGE_LIST_TITLE = "部门列表";
	private static final String PAGE_LIST_URL = "admin/department/organizationList";
	
	/**
	 * Title and view pair for the add form, passed into the OperateInfo built by addOrganization.
	 */
	private static final String PAGE_ADD_TITLE = "添加机构";
	private static final String PAGE_ADD_URL = "admin/department/organizationAddForm";

	/**
	 * Title and view pair for the update form, passed into the OperateInfo built by
	 * updateOrganization.
	 */
	private static final String PAGE_UPDATE_TITLE = "修改机构";
	private static final String PAGE_UPDATE_URL = "admin/department/organizationUpdateForm";

	/**
	 * The view page has no title constant because viewOrganization only returns the view name and
	 * builds no OperateInfo.
	 */
	private static final String PAGE_VIEW_URL = "admin/department/organizationViewForm";

	/**
	 * Central store for Department entities, used by every query, save and delete below.
	 */
	@Resource
	private IDepartmentService departmentService;

	/**
	 * Renders a loaded OrganizationTree into checkbox-tree JSON for the three tree endpoints.
	 */
	@Resource
	private ITreeService treeService;

	/**
	 * Source of the category choices and of the single category attached on save.
	 */
	@Resource
	private IDepartmentCategoryService departmentCategoryService;

	/**
	 * Returns a comma-separated string of department ids visible to a user, which is split into
	 * the "department.ids" filter.
	 */
	@Resource
	private IPmsDataResourceService pmsDataResourceService;

	/**
	 * Checked before a single-level delete; a department with any staff link is kept.
	 */
	@Resource
	private IStaffDepartmentService staffDepartmentService ;

	/**
	 * 进入列表页
	 * 
	 */
	@RequestMapping("queryOrganization")
	public String queryOrganization(Model model) {
		// Only returns the list view; its rows are fetched afterwards through
		// organizationPageList.
		return PAGE_LIST_URL;
	}

	@RequestMapping("organizationPageList")
	@ResponseBody
	public DataStore<DepartmentDTO> organizationPageList(HttpServletRequest request,
			HttpServletResponse response) {
		// NumberUtils.toInt falls back to the default when the parameter is missing or not
		// numeric, so page "abc" becomes 1 and a missing rows becomes 20.
		int page = NumberUtils.toInt(SpringmvcUtils.getParameter("page"), 1);
		int rows = NumberUtils.toInt(SpringmvcUtils.getParameter("rows"), 20);
		String name = SpringmvcUtils.getParameter("name");
		String parentId = SpringmvcUtils.getParameter("parentId");
		Map<String, Object> filterPropertyMap = Maps.newHashMap();
		// Both keys are put even when the parameters are absent, so the map always holds these two
		// entries, possibly with null values.
		filterPropertyMap.put("department.name", name);
		filterPropertyMap.put("department.parentId", parentId);
		String sort = SpringmvcUtils.getParameter("sort");
		String order = SpringmvcUtils.getParameter("order");
		Map<String, String> sortValueMap = null;
		// If either sort or order is missing, results are ordered by orderIndex ascending.
		// Otherwise the client's pair is passed through as is, e.g. sort=department.name and
		// order=DESC.
		if (StringUtil.isNullOrEmpty(sort)
				|| StringUtil.isNullOrEmpty(order)) {
			sortValueMap = Maps.newHashMap();
			sortValueMap.put("department.orderIndex", "ASC");
		} else {
			sortValueMap = Maps.newHashMap();
			sortValueMap.put(sort, order);
		}
		PageRequest pageReq = new PageRequest(page, rows, 0L);
		Page<Department> pageResult = departmentService
				.findPageByCondition(pageReq, filterPropertyMap, sortValueMap);
		DataStore<DepartmentDTO> ds = null;
		// A null page gives an empty DataStore. Otherwise each entity on the current page is
		// converted to a DTO and paired with the total record count.
		if (pageResult != null) {
			List<Department> departments = pageResult.getResult();
			List<DepartmentDTO> departmentDTOs = Lists.newArrayList();
			for (Department department : departments) {
				departmentDTOs.add(new DepartmentDTO().transfer(department));
			}
			ds = new DataStore<>(pageResult.getTotalRecords(), departmentDTOs);
		} else {
			ds = new DataStore<>();
		}
		return ds;
	}

	@RequestMapping(value = "ajaxAutocompleteOrganization", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, String> ajaxAutocompleteOrganization(
			@RequestParam("q") String q, @RequestParam("limit") String limit) {
		// Autocomplete always reads the first page. Integer.valueOf(limit) is evaluated before
		// toInt runs, so a non-numeric limit throws even when "rows" is supplied.
		int page = 1;
		int rows = NumberUtils.toInt(SpringmvcUtils.getParameter("rows"),
				Integer.valueOf(limit));
		Map<String, Object> filterPropertyMap = Maps.newHashMap();
		// Filters by the cleaned query text against the name and passes no sort map.
		filterPropertyMap.put("department.name", StringUtil.clean(q));
		PageRequest pageReq = new PageRequest(page, rows, 0L);
		Page<Department> pageResult = departmentService
				.findPageByCondition(pageReq, filterPropertyMap, null);
		List<Department> list = pageResult.getResult();

		// Builds the array text by hand with single-quoted id, label and value fields. Label and
		// value both carry the department name, inserted as is.
		StringBuffer json = new StringBuffer();
		json.append("[");
		for (Department application : list) {
			json.append("{").append("'id':").append("'")
					.append(application.getId()).append("',").append("'label':")
					.append("'").append(application.getName()).append("',")
					.append("'value':").append("'")
					.append(application.getName()).append("'").append("},");
		}
		// The trailing comma exists only when at least one item was appended. With an empty result
		// the last char is '[', so the output is "[]".
		if (json.charAt(json.length() - 1) == ',') {
			json.deleteCharAt(json.length() - 1);
		}
		json.append("]");
		Map<String, String> map = Maps.newHashMap();
		// The client receives an object whose "value" member is this array as a string, not a
		// parsed JSON array.
		map.put("value", json.toString());
		return map;
	}

	/**
	 * 加载用户部门树形
	 * 
	 * @throws IOException
	 */
	@RequestMapping(value = "loadOrganizationTree", method = RequestMethod.POST)
	public ModelAndView loadOrganizationTree(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		// The content type and charset are set before getWriter is called, so the writer encodes
		// with UTF-8.
		response.setContentType("application/json;charset=UTF-8");
		PrintWriter out = null;
		Map<String, Object> filterPropertyMap = Maps.newHashMap();
		try {
			String userId = (String)SpringmvcUtils.getSessionAttr("v_userId");
			String departmentId = SpringmvcUtils.getParameter("departmentId");
			// A null result leaves the filter empty. For non-super-admins a value like "3,5,9"
			// becomes the array {"3","5","9"} under "department.ids".
			String depts = pmsDataResourceService.getDepartmentIdsParentChildersByUserId(userId);
			if (depts != null && !PmsUtils.isSuperAdmin()) {
				filterPropertyMap.put("department.ids", depts.split(","));
			}
			out = response.getWriter();
			// The tree instance is reloaded with this request's filter and root department before
			// rendering, so the JSON reflects exactly the filter just built.
			OrganizationTree organizationTree = OrganizationTree.getInstance();
			organizationTree.reloadDepartmentTree(filterPropertyMap, departmentId);
			out.write(this.treeService.generateJsonCheckboxTree(organizationTree, false));
			out.flush();
		} catch (Exception e) {
			log.error(e.getMessage());
			return null;
		} finally {
			// The writer is closed on both the success and the failure path. The handler always
			// returns null because the body was written directly.
			if (out != null) {
				out.close();
			}
		}
		return null;
	}

	/**
	 * 加载所有部门树形
	 * 
	 * @throws IOException
	 */
	@RequestMapping(value = "loadAllOrganizationTree", method = RequestMethod.POST)
	public ModelAndView loadAllOrganizationTree(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		// Same flow as loadOrganizationTree, but with an empty filter map, so no per-user
		// restriction is applied.
		response.setContentType("application/json;charset=UTF-8");
		PrintWriter out = null;
		Map<String, Object> filterPropertyMap = Maps.newHashMap();
		try {
			String departmentId = SpringmvcUtils.getParameter("departmentId");
			out = response.getWriter();
			OrganizationTree organizationTree = OrganizationTree.getInstance();
			organizationTree.reloadDepartmentTree(filterPropertyMap, departmentId);
			out.write(this.treeService.generateJsonCheckboxTree(organizationTree, false));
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
	 * 加载用户机构部门树形
	 * 
	 * @throws IOException
	 */
	@RequestMapping(value = "loadOrganizationOrgTree", method = RequestMethod.POST)
	public ModelAndView loadOrganizationOrgTree(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		// Organization-level tree variant: applies the same per-user restriction but takes no root
		// department parameter and reloads through reloadDepartmentOrgTree.
		response.setContentType("application/json;charset=UTF-8");
		PrintWriter out = null;
		Map<String, Object> filterPropertyMap = Maps.newHashMap();
		try {
			String userId = (String)SpringmvcUtils.getSessionAttr("v_userId");
			String depts = pmsDataResourceService.getDepartmentIdsParentChildersByUserId(userId);
			if (depts != null && !PmsUtils.isSuperAdmin()) {
				filterPropertyMap.put("department.ids", depts.split(","));
			}
			out = response.getWriter();
			OrganizationTree organizationTree = OrganizationTree.getInstance();
			organizationTree.reloadDepartmentOrgTree(filterPropertyMap);
			out.write(this.treeService.generateJsonCheckboxTree(organizationTree, false));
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

	@RequestMapping(value = "addOrganization", method = RequestMethod.GET)
	public String addOrganization(
			@RequestParam(value = "parentId") String parentId, Model model) {
		// The OperateInfo describes the add action, and its callback returns to the list page. It
		// is put in the model both as an object and as JSON for page scripts.
		OperateInfo operateInfo = new OperateInfo(Operate.ADD.getKey(),
				PAGE_ADD_TITLE, PAGE_ADD_URL);
		OperateCallbackInfo operateCallbackInfo = new OperateCallbackInfo(
				PAGE_LIST_TITLE, PAGE_LIST_URL, null);
		operateInfo.setOperateCallbackInfo(operateCallbackInfo);

		JsonMapper newMapper = new JsonMapper();
		String json = newMapper.toJson(operateInfo);
		model.addAttribute("operateInfo", operateInfo);
		model.addAttribute("operateInfoJson", json);
		model.addAttribute("department", new Department());
		// When parentId matches no department, a synthetic parent with id "-1" stands in. That is
		// the same root marker saveOrganization assigns and loadOrganization tests for.
		Department parent = departmentService.getById(parentId);
		if (parent != null) {
			model.addAttribute("parent", parent);
		} else {
			parent = new Department();
			parent.setId("-1");
			parent.setName("所有部门");
			model.addAttribute("parent", parent);
		}

		// Loads every category (an empty condition list and no sort) for the form's category
		// selector.
		model.addAttribute("categories",
				departmentCategoryService.findListByCondition(
						new ArrayList<>(0), null));
		return PAGE_ADD_URL;
	}

	@RequestMapping(value = "viewOrganization/{id}", method = RequestMethod.GET)
	public String viewOrganization(
			@PathVariable(value = "id") String id, Model model) {
		// A null department still goes into the model, but the category name is only added for a
		// found department that has categories.
		Department department = departmentService.getById(id);
		model.addAttribute("department", department);
		if (department != null
				&& CollectionUtils.isNotEmpty(department.getCategories())) {
			Iterator<DepartmentCategory> it = department.getCategories()
					.iterator();
			// Only the first element the category iterator yields is shown. For a Set, which one
			// that is depends on the set implementation.
			if (it.hasNext()) {
				model.addAttribute("departmentCategoryName", it.next().getName());
			}
		}
		return PAGE_VIEW_URL;
	}

	@RequestMapping(value = "updateOrganization/{id}", method = RequestMethod.GET)
	public String updateOrganization(
			@PathVariable(value = "id") String id, Model model) {
		// Mirrors addOrganization, but marks the operation as UPDATE with the update title and
		// view.
		OperateInfo operateInfo = new OperateInfo(Operate.UPDATE.getKey(),
				PAGE_UPDATE_TITLE, PAGE_UPDATE_URL);
		OperateCallbackInfo operateCallbackInfo = new OperateCallbackInfo(
				PAGE_LIST_TITLE, PAGE_LIST_URL, null);
		operateInfo.setOperateCallbackInfo(operateCallbackInfo);

		JsonMapper newMapper = new JsonMapper();
		String json = newMapper.toJson(operateInfo);
		model.addAttribute("operateInfo", operateInfo);
		model.addAttribute("operateInfoJson", json);

		Department department = departmentService.getById(id);
		model.addAttribute("department", department);
		// The Detail DTO is the same type that saveOrganization binds from the posted form.
		model.addAttribute("dto", new DepartmentDTO.Detail().transfer(department));

		List<DepartmentCategory> categories = departmentCategoryService
				.findListByCondition(new ArrayList<>(0), null);
		model.addAttribute("categories", categories);
		// The first category's id is exposed so the form can preselect it; departments without
		// categories get no preselection.
		if (CollectionUtils.isNotEmpty(department.getCategories())) {
			Iterator<DepartmentCategory> it = department.getCategories()
					.iterator();
			if (it.hasNext()) {
				model.addAttribute("departmentCategoryId", it.next().getId());
			}
		}
		return PAGE_UPDATE_URL;
	}

	@RequestMapping(value = "deleteRowOrganization", method = RequestMethod.POST)
	@ResponseBody
	public OperateInfo deleteRowOrganization(@RequestBody String[] ids,
			RedirectAttributes redirectAttributes) {
		// Each id is handled on its own. A department is deleted only when no department has it as
		// parentId and no staff record refers to it.
		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		if (ids != null && ids.length > 0) {
			for (String id : ids) {
				try {
					Map<String, Object> filterPropertyMap = Maps.newHashMap();
					filterPropertyMap.put("department.parentId", id);
					List<Department> list = departmentService.findListByCondition(filterPropertyMap, null);
					if(list == null || list.size() == 0){
						Map<String, Object> queryMap = Maps.newHashMap();
						queryMap.put("department.id", id);
						List<StaffDepartment> staffDepartment = staffDepartmentService.findListByCondition(queryMap, null);
						if (staffDepartment == null || staffDepartment.size() == 0) {
							departmentService.delete(id);
							// The success text is set only while no earlier id has failed. With
							// ids [a, b], where a has staff and b is deleted, the staff failure
							// message stays and success is false.
							if (operateSuccess) {
								oi.setOperateMessage("删除成功");
							}
						} else {
							operateSuccess = false;
							oi.setOperateMessage("删除失败,该节点下存在人员");
							log.warn("由于该节点下存在人员，故不能删除：id=" + id);
						}
					}else{
						operateSuccess = false;
						oi.setOperateMessage("删除失败,该节点不是叶子节点");
						log.warn("由于不是叶子节点，故不能删除：id=" + id);
					}

				} catch (Exception e) {
					// An exception for one id is logged and the loop goes on with the remaining
					// ids.
					operateSuccess = false;
					oi.setOperateMessage("删除失败");
					log.error(null, e);
				}
			}
		}
		// The overall flag is false if any single id was refused or threw.
		oi.setOperateSuccess(operateSuccess);
		return oi;
	}

	@RequestMapping(value = "cascadeDeleteChildrenRowOrganization", method = RequestMethod.POST)
	@ResponseBody
	public OperateInfo cascadeDeleteChildrenRowOrganization(@RequestBody String[] ids,
			RedirectAttributes redirectAttributes) {
		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		// Counts ids whose deleteAllById call returned normally. With three ids and one throwing,
		// the message reads "成功级联删除2条记录！".
		int deleted = 0;
		if (ids != null && ids.length > 0) {
			for (String id : ids) {
				try {
					departmentService.deleteAllById(id);
					deleted++;
				} catch (Exception e) {
					log.error("cascadeDeleteChildren", e);
				}
			}
		}
		oi.setOperateMessage("成功级联删除" + deleted + "条记录！");
		// operateSuccess is never changed inside the loop, so the reply reports success and the
		// count carries the outcome.
		oi.setOperateSuccess(operateSuccess);
		return oi;
	}

	@RequestMapping(value = "saveOrganization", method = RequestMethod.POST)
	@ResponseBody
	public OperateInfo saveOrganization(DepartmentDTO.Detail dto, 
			RedirectAttributes redirectAttributes) {
		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		String operation = null;
		try {
			// An empty parentId, or one that matches no department, is rewritten to the root
			// marker "-1" before the DTO is copied.
			Department parent = StringUtils.isEmpty(dto.getParentId()) ? null
					: departmentService.getById(dto.getParentId());
			if (parent == null) {
				dto.setParentId("-1");
			}
			Department department;
			// An empty id means a new entity; otherwise the stored entity is loaded and
			// overwritten. The label feeds the reply message, e.g. "添加成功".
			if (StringUtils.isEmpty(dto.getId())) {
				department = new Department();
				operation = "添加";
			} else {
				department = departmentService.getById(dto.getId());
				operation = "修改";
			}
			// 拷贝属性
			dto.copyToDepartment(department);
			String departmentCategory = SpringmvcUtils
					.getParameter("departmentCategory");
			// The category comes from the raw request parameter. A known id sets a one-element
			// concurrent set, and a missing or unknown id clears the categories.
			if (!StringUtil.isNullOrEmpty(departmentCategory)) {
				DepartmentCategory dc = departmentCategoryService
						.getById(departmentCategory);
				if (dc != null) {
					Set<DepartmentCategory> categories = Sets
							.newConcurrentHashSet();
					categories.add(dc);
					department.setCategories(categories);
				} else {
					department.setCategories(null);
				}
			} else {
				department.setCategories(null);
			}
			// saveOrUpdate covers both the new and the loaded entity, so one call serves add and
			// update.
			departmentService.saveOrUpdate(department);
		} catch (Exception e) {
			log.error(null, e);
			operateSuccess = false;
		}
		oi.setOperateSuccess(operateSuccess);
		oi.setOperateMessage(operation + (operateSuccess ? "成功" : "失败"));
		return oi;
	}

	@RequestMapping(value = "checkOrganization/{param}")
	@ResponseBody
	public boolean checkOrganization(@PathVariable(value = "param") String param) {
		// The path segment names the request parameter to validate, e.g.
		// checkOrganization/code?code=D01&id=7&parentId=2 reads "D01".
		String value = SpringmvcUtils.getParameter(param);
		String id = SpringmvcUtils.getParameter("id");
		String parentId = SpringmvcUtils.getParameter("parentId");
		Map<String, Object> filterPropertyMap = Maps.newHashMap();
		// When a parentId is given, uniqueness is checked only among siblings under that parent.
		if (!StringUtil.isNullOrEmpty(parentId))
			filterPropertyMap.put("department.parentId", parentId);
		
		// Uses exact-match keys. The check passes when nothing matches, or when the only match is
		// the record being edited: editing id 7, a single match with id 7 returns true, while two
		// matches return false.
		if ("code".equals(param)) {
			if (StringUtils.isEmpty(value)) {
				return false;
			}
			filterPropertyMap.put("department.code.eq", value);
			List<Department> departments = departmentService.findListByCondition(
					filterPropertyMap, null);
			if (departments == null || departments.size() == 0) {
				return true;
			} else if (StringUtils.isNotEmpty(id) && departments.size() == 1
					&& departments.get(0).getId().equals(id)) {
				return true;
			}
		} else if ("name".equals(param)) {
			if (StringUtils.isEmpty(value)) {
				return false;
			}
			filterPropertyMap.put("department.name.eq", value);
			List<Department> departments = departmentService.findListByCondition(
					filterPropertyMap, null);
			if (departments == null || departments.size() == 0) {
				return true;
			} else if (StringUtils.isNotEmpty(id) && departments.size() == 1
					&& departments.get(0).getId().equals(id)) {
				return true;
			}
		}
		// Reached for duplicates and for any param other than "code" or "name".
		return false;
	}

	@RequestMapping(value = "loadOrganization", method = RequestMethod.POST)
	public ModelAndView loadOrganization(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Flat JSON variant of loadOrganizationTree: the same per-user restriction, ordered by
		// orderIndex ascending.
		JsonMapper jsonMapper = new JsonMapper();
		Map<String, Object> filterPropertyMap = Maps.newHashMap();
		List<Department> returnList = Lists.newArrayList();
		String userId = (String)SpringmvcUtils.getSessionAttr("v_userId");
		String departmentId = SpringmvcUtils.getParameter("departmentId");
		String depts = pmsDataResourceService.getDepartmentIdsParentChildersByUserId(userId);
		if (depts != null && !PmsUtils.isSuperAdmin()) {
			filterPropertyMap.put("department.ids", depts.split(","));
		}
		Map<String, String> sortMap = Maps.newHashMap();
		sortMap.put("department.orderIndex", "ASC");
		List<Department> list = departmentService.findListByCondition(filterPropertyMap, sortMap);
		// With a departmentId, top-level departments (parentId "-1") are kept only if their id
		// matches, while every non-top-level entry is kept. With roots A and B, children a1 and
		// b1, and departmentId=A, the result is A, a1, b1.
		if (!StringUtil.isNullOrEmpty(departmentId)) {
			for (Department entity : list) {
				if ("-1".equals(entity.getParentId())) {
					if (entity.getId().equals(departmentId)) {
						returnList.add(entity);
					}
				} else {
					returnList.add(entity);
				}
			}
		} else {
			returnList.addAll(list);
		}
		// The JSON is written straight to the response, so null is returned and no view is
		// rendered.
		Servlets.writeJson(response, jsonMapper.toJson(returnList));
		return null;
	}

	@RequestMapping(value = "loadAllOrganization", method = RequestMethod.POST)
	public ModelAndView loadAllOrganization(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Same as loadOrganization but without the per-user id filter, so all departments are
		// candidates.
		JsonMapper jsonMapper = new JsonMapper();
		Map<String, Object> filterPropertyMap = Maps.newHashMap();
		List<Department> returnList = Lists.newArrayList();
		String departmentId = SpringmvcUtils.getParameter("departmentId");
		Map<String, String> sortMap = Maps.newHashMap();
		sortMap.put("department.orderIndex", "ASC");
		List<Department> list = departmentService.findListByCondition(filterPropertyMap, sortMap);
		if (!StringUtil.isNullOrEmpty(departmentId)) {
			for (Department entity : list) {
				if ("-1".equals(entity.getParentId())) {
					if (entity.getId().equals(departmentId)) {
						returnList.add(entity);
					}
				} else {
					returnList.add(entity);
				}
			}
		} else {
			returnList.addAll(list);
		}
		Servlets.writeJson(response, jsonMapper.toJson(returnList));
		return null;
	}
	
	@RequestMapping(value = "loadAllDepartmentCategory", method = RequestMethod.POST)
	@ResponseBody
	public List<Map<String, String>> loadAllDepartmentCategory(RedirectAttributes redirectAttributes) {
		// Converts every category into an id/text map for a selector. An empty or null category
		// list yields an empty JSON array.
		List<Map<String, String>> result = new ArrayList<>();
		List<DepartmentCategory> list = departmentCategoryService.findListByCondition(
				new ArrayList<>(0), null);
		if (CollectionUtils.isNotEmpty(list)) {
			for (int i = 0; i < list.size(); i++) {
				Map<String, String> map = new HashMap<>();
				map.put("id", list.get(i).getId());
				map.put("text", list.get(i).getName());
				result.add(map);
			}
		}
		return result;
	}
}
