/*
 * Serves the role-management screens under /admin/role, pairing view handlers that return a
 * template name with JSON endpoints that the pages call. View handlers put a blank Role, a loaded
 * Role or the request's roleId into the model. Data endpoints read most inputs through
 * SpringmvcUtils.getParameter rather than method arguments, query IRoleService and reply as a
 * DataStore, an OperateInfo or a hand-built JSON string. Granting resources to a role runs in
 * three steps: list node systems, load that role's checkbox tree for one system through
 * IResourceService and ITreeService, then post the checked ids to IPmsResourceService. User
 * assignment reads a role's user set and replaces the whole set in one update.
 */
package com.valdanix.pms.web;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.framework.bean.DataStore;
import com.valdanix.framework.bean.OperateInfo;
import com.valdanix.framework.common.tree.ITreeService;
import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.framework.core.utils.web.Servlets;
import com.valdanix.framework.core.utils.web.springmvc.SpringmvcUtils;
import com.valdanix.framework.util.PropertiesHelper;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.ifs.dataaccess.service.INodeSystemService;
import com.valdanix.ifs.dto.NodeSystemDTO;
import com.valdanix.ifs.model.NodeSystem;
import com.valdanix.pms.dataaccess.service.IPmsResourceService;
import com.valdanix.pms.dataaccess.service.IResourceService;
import com.valdanix.pms.dataaccess.service.IRoleService;
import com.valdanix.pms.dataaccess.service.tree.ResourceTree;
import com.valdanix.pms.dataaccess.service.tree.RoleGroupTree;
import com.valdanix.pms.dto.RoleDTO;
import com.valdanix.pms.dto.UserDTO;
import com.valdanix.pms.model.Role;
import com.valdanix.pms.model.User;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
@RequestMapping(value = "/admin/role")
public class RoleController {

	/**
	 * Used by loadAll and loadTree to log caught exceptions, and by loadRoleAllResource to log its
	 * generated tree JSON at info level.
	 */
	private Logger log = LoggerFactory.getLogger(RoleController.class);
	/**
	 * Used twice in toRoleResource: as the file passed to PropertiesHelper.getInstance and again
	 * as the first argument of getProperty.
	 */
	private static final String PMS_PROPERTIES = "pms.properties";
	@Resource
	private IRoleService roleService;

	@Resource
	private ITreeService treeService;

	@Resource
	private IPmsResourceService pmsResourceService;

	@Resource
	private INodeSystemService nodeSystemService;

	@Resource
	private IResourceService resourceService;

	/**
	 * 编辑表单检查
	 * 
	 * @param param
	 * @return
	 */
	@RequestMapping(value = "checkForm/{param}", method = RequestMethod.POST)
	@ResponseBody
	public boolean checkForm(@PathVariable("param") String param) {
		// The path segment names the request parameter to read, so checkForm/code validates the
		// value of the "code" parameter.
		String value = SpringmvcUtils.getParameter(param);
		// When adding a role, id is empty; when editing, it holds the role's id, so the role's own
		// unchanged name or code can still pass.
		String id = SpringmvcUtils.getParameter("id");
		String parentId = SpringmvcUtils.getParameter("parentId");
		Map<String, Object> filterPropertyMap = new HashMap<String, Object>();
		// A non-empty parentId narrows the uniqueness check to roles in that role group; without
		// it the check covers every role.
		if (!StringUtil.isNullOrEmpty(parentId)) {
			filterPropertyMap.put("role.roleGroup.id", parentId);
		}
		// Blank values are rejected at once, and any param other than name or code skips both
		// branches and returns false.
		if ("name".equals(param)) {
			if (StringUtil.isNullOrEmpty(value)) {
				return false;
			}

			// 1检查name是否已存在
			filterPropertyMap.put("role.name_EQ", value);
			// The name filter key carries an _EQ suffix while the code filter below does not; both
			// keys are interpreted by findListByCondition.
			List<Role> list = roleService.findListByCondition(filterPropertyMap, null);
			// No matching role means the value is free, so the form may accept it.
			if (list == null || list.size() == 0) {
				return true;
			}

			// 2唯一匹配的是当前记录本身
			if (!StringUtil.isNullOrEmpty(id) && list.size() == 1 && list.get(0).getId().equals(id)) {
				// Example: editing role "r1" whose only match is "r1" itself passes, so saving an
				// unchanged name succeeds.
				return true;
			}
		} else if ("code".equals(param)) {
			if (StringUtil.isNullOrEmpty(value)) {
				return false;
			}

			// 1检查code是否已存在
			filterPropertyMap.put("role.code", value);
			List<Role> list = roleService.findListByCondition(filterPropertyMap, null);
			if (list == null || list.size() == 0) {
				return true;
			}

			// 2唯一匹配的是当前记录本身
			if (!StringUtil.isNullOrEmpty(id) && list.size() == 1 && list.get(0).getId().equals(id)) {
				return true;
			}
		}

		// Reached for a taken value or an unknown param. For example, one match with id "r2" while
		// editing "r1" fails, and so do two matches even if one of them is the edited role.
		return false;
	}

	/**
	 * 角色管理首页
	 * 
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "query")
	public String queryForm(Model model) {
		model.addAttribute("role", new Role());
		return "admin/role/roleList";
	}

	/**
	 * 角色管理首页(new)
	 * 
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "queryNew")
	public String queryFormNew(Model model) {
		model.addAttribute("role", new Role());
		return "admin/role/roleListNew";
	}

	/**
	 * 分页加载
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = { "pageList", "" })
	@ResponseBody
	public DataStore<RoleDTO> pageList(HttpServletRequest request, HttpServletResponse response) {
		// NumberUtils.toInt falls back to the default when the parameter is missing or not
		// numeric, so page defaults to 1 and rows to 20.
		int page = NumberUtils.toInt(SpringmvcUtils.getParameter("page"), 1);
		int rows = NumberUtils.toInt(SpringmvcUtils.getParameter("rows"), 20);
		String name = SpringmvcUtils.getParameter("name");
		String roleGroupId = SpringmvcUtils.getParameter("roleGroupId");

		Map<String, Object> filterPropertyMap = new HashMap<String, Object>();
		// The name filter is added even when the parameter is absent, and a null value is handed
		// to findPageByCondition as is.
		filterPropertyMap.put("role.name", name);
		// A roleGroupId of "-1" adds no group filter, so roles from every group are listed, the
		// same as when it is empty.
		if (!StringUtil.isNullOrEmpty(roleGroupId) && !roleGroupId.equals("-1")) {
			filterPropertyMap.put("role.roleGroup.id", roleGroupId);
		}

		String sort = SpringmvcUtils.getParameter("sort");
		String order = SpringmvcUtils.getParameter("order");
		Map<String, String> sortValueMap = null;
		// Sorting is applied only when both sort and order are present; otherwise a null sort map
		// is passed.
		if (!StringUtil.isNullOrEmpty(sort) && !StringUtil.isNullOrEmpty(order)) {
			sortValueMap = new HashMap<String, String>();
			sortValueMap.put(sort, order);
		}
		PageRequest pageReq = new PageRequest(page, rows, 0);
		Page<Role> pageResult = roleService.findPageByCondition(pageReq, filterPropertyMap, sortValueMap);

		DataStore<RoleDTO> ds = null;
		// If the page result is null, an empty DataStore from the no-argument constructor is
		// returned. Otherwise the total is getTotalRecords(), while the rows hold only this page's
		// roles converted to RoleDTO.
		if (pageResult != null) {
			List<Role> roles = pageResult.getResult();

			List<RoleDTO> roleDTOs = Lists.<RoleDTO> newArrayList();
			for (Role role : roles) {
				roleDTOs.add(new RoleDTO().transfer(role));
			}

			ds = new DataStore<RoleDTO>(pageResult.getTotalRecords(), roleDTOs);
		} else {
			ds = new DataStore<RoleDTO>();
		}

		return ds;
	}

	/**
	 * 添加表单
	 * 
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "add")
	public String addForm(Model model) {
		// The optional roleGroupId is passed through unchanged, possibly null, so the add form can
		// start in that group.
		String roleGroupId = SpringmvcUtils.getParameter("roleGroupId");
		model.addAttribute("role", new Role());
		model.addAttribute("roleGroupId", roleGroupId);
		return "admin/role/roleAddForm";
	}

	/**
	 * 添加
	 * 
	 * @param role
	 * @param redirectAttributes
	 * @return
	 */
	@RequestMapping(value = "save", method = RequestMethod.POST)
	@ResponseBody
	public OperateInfo save(Role role, RedirectAttributes redirectAttributes) {
		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		// Any exception from save is caught and reported as operateSuccess false with a failure
		// message, so the caller always gets an OperateInfo.
		try {
			// The role is bound from request fields by Spring, with Date fields parsed by the
			// format registered in initBinder.
			roleService.save(role);
			oi.setOperateMessage("添加成功");
		} catch (Exception e) {
			operateSuccess = false;
			oi.setOperateMessage("添加失败");
		}
		oi.setOperateSuccess(operateSuccess);

		return oi;
	}

	/**
	 * 修改表单
	 * 
	 * @param id
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "update/{id}")
	public String updateForm(@PathVariable("id") String id, Model model) {
		// The role from getById goes to the model as is; a null result reaches the view as null.
		model.addAttribute("role", roleService.getById(id));
		return "admin/role/roleUpdateForm";
	}

	/**
	 * 查看表单
	 * 
	 * @param id
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "view/{id}")
	public String viewForm(@PathVariable("id") String id, Model model) {
		model.addAttribute("role", roleService.getById(id));
		return "admin/role/roleViewForm";
	}

	/**
	 * 删除
	 * 
	 * @param id
	 * @param redirectAttributes
	 * @return
	 */
	@RequestMapping(value = "delete/{id}")
	@ResponseBody
	public OperateInfo delete(@PathVariable("id") String id, RedirectAttributes redirectAttributes) {
		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		// Follows the same pattern as save: any exception from delete becomes a failed OperateInfo
		// and is not rethrown.
		try {
			roleService.delete(id);
			oi.setOperateMessage("删除成功");
		} catch (Exception e) {
			operateSuccess = false;
			oi.setOperateMessage("删除失败");
		}
		oi.setOperateSuccess(operateSuccess);
		return oi;
	}

	/**
	 * ajax提示
	 * 
	 * @param q
	 * @param limit
	 * @return
	 */
	@RequestMapping(value = "ajaxAutocomplete", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, String> ajaxAutocomplete(@RequestParam("q") String q, @RequestParam("limit") String limit) {

		int page = 1;
		// Integer.valueOf(limit) is evaluated before toInt runs, so a non-numeric limit throws
		// even when a numeric rows parameter is present; otherwise rows wins over limit.
		int rows = NumberUtils.toInt(SpringmvcUtils.getParameter("rows"), Integer.valueOf(limit));
		Map<String, Object> filterPropertyMap = new HashMap<String, Object>();
		// Only the first page is fetched, so the suggestion count is capped at rows, and no sort
		// map is passed.
		filterPropertyMap.put("role.name", StringUtil.clean(q));
		PageRequest pageReq = new PageRequest(page, rows, 0);
		Page<Role> pageResult = roleService.findPageByCondition(pageReq, filterPropertyMap, null);

		List<Role> list = pageResult.getResult();
		StringBuffer json = new StringBuffer();
		json.append("[");
		for (Role application : list) {
			// This builds single-quoted pseudo-JSON by concatenation, with each name escaped as a
			// JavaScript string, returned as a string under the key "value". For two roles the result is
			// [{'id':'a','label':'x','value':'x'},{...}].
			json.append("{").append("'id':").append("'").append(application.getId()).append("',").append("'label':")
					.append("'").append(StringEscapeUtils.escapeEcmaScript(application.getName())).append("',").append("'value':").append("'")
					.append(StringEscapeUtils.escapeEcmaScript(application.getName())).append("'").append("},");
		}
		// The trailing comma exists only when at least one role was appended; with an empty list
		// the last character is "[", nothing is removed, and the result is "[]".
		if (json.charAt(json.length() - 1) == ',') {
			json.deleteCharAt(json.length() - 1);
		}
		json.append("]");

		Map<String, String> map = new HashMap<String, String>();
		map.put("value", json.toString());
		return map;
	}

	/**
	 * 加载角色
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	@RequestMapping(value = "loadAll")
	public ModelAndView loadAll(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// The content type and charset are set before getWriter, as the servlet API requires for
		// the charset to take effect. Returning null renders no view.
		response.setContentType("application/json;charset=UTF-8");
		PrintWriter out = null;
		try {
			out = response.getWriter();
			List<Role> roles = roleService.findAll();

			StringBuilder json = new StringBuilder();
			json.append("[");
			// Names go through escapeJson, but ids are written without escaping, each object
			// having the form {"id":"…","text":"…"}.
			if (roles != null && roles.size() != 0) {
				for (Role role : roles) {
					json.append("{");
					json.append("\"id\":\"").append(role.getId()).append("\",");
					json.append("\"text\":\"").append(StringEscapeUtils.escapeJson(role.getName())).append("\"");
					json.append("},");
				}
			}
			// With one or more roles the last character is always the trailing comma; with none
			// the buffer holds only "[" and no comma, giving "[]".
			if (json.lastIndexOf(",") != -1) {
				json.deleteCharAt(json.length() - 1);
			}
			json.append("]");

			out.write(json.toString());
			out.flush();
		} catch (Exception e) {
			log.error(e.getMessage());
		} finally {
			if (out != null) {
				out.close();
			}
		}
		return null;
	}

	@RequestMapping(value = "loadTree", method = RequestMethod.POST)
	public ModelAndView loadTree(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType("application/json;charset=UTF-8");
		PrintWriter out = null;
		try {
			out = response.getWriter();
			// The shared RoleGroupTree instance has reloadRoleTree(null) called on every request
			// before it is serialized, with false as the second argument; loadRoleAllResource
			// passes true.
			RoleGroupTree roleGroupTree = RoleGroupTree.getInstance();
			roleGroupTree.reloadRoleTree(null);
			out.write(treeService.generateJsonCheckboxTree(roleGroupTree, false));
			out.flush();
		} catch (Exception e) {
			log.error(e.getMessage());
		} finally {
			if (out != null) {
				out.close();
			}
		}
		return null;
	}

	/**
	 * 角色授权资源
	 * 
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "toRoleResource")
	public String toRoleResource(Model model) {
		String roleId = SpringmvcUtils.getParameter("roleId");
		model.addAttribute("roleId", roleId);
		
		// 进行标示
		String isOpenPmsDataResource = 
				PropertiesHelper.getInstance(PMS_PROPERTIES).getProperty(PMS_PROPERTIES, "IS_OPEN_PMS_DATA_RESOURCE");
		model.addAttribute("isOpenPmsDataResource", isOpenPmsDataResource);
		
		return "admin/role/roleResourceList";
	}

	/**
	 * 角色授权用户
	 * 
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "toRoleUser")
	public String toRoleUser(Model model) {
		String roleId = SpringmvcUtils.getParameter("roleId");
		model.addAttribute("roleId", roleId);
		return "admin/role/roleUserList";
	}

	/**
	 * 角色授权用户(new)
	 * 
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "toRoleUserNew")
	public String toRoleUserNew(Model model) {
		String roleId = SpringmvcUtils.getParameter("roleId");
		model.addAttribute("roleId", roleId);
		return "admin/role/roleUserListNew";
	}

	/**
	 * 加载所有节点系统
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "loadAllNodeSystem")
	@ResponseBody
	public DataStore<NodeSystemDTO> loadAllNodeSystem(HttpServletRequest request, HttpServletResponse response) {

		String name = SpringmvcUtils.getParameter("name");

		Map<String, Object> filterPropertyMap = new HashMap<String, Object>();
		filterPropertyMap.put("nodeSystem.name", name);
		// Only node systems whose hide property equals 0 are listed, further filtered by the
		// optional name.
		filterPropertyMap.put("nodeSystem.hide", 0);

		String sort = SpringmvcUtils.getParameter("sort");
		String order = SpringmvcUtils.getParameter("order");
		Map<String, String> sortValueMap = null;
		if (!StringUtil.isNullOrEmpty(sort) && !StringUtil.isNullOrEmpty(order)) {
			sortValueMap = new HashMap<String, String>();
			sortValueMap.put(sort, order);
		}

		List<NodeSystem> nodeSystems = nodeSystemService.findListByCondition(filterPropertyMap, sortValueMap);

		DataStore<NodeSystemDTO> ds = null;
		if (nodeSystems != null) {
			List<NodeSystemDTO> nodeSystemDTOs = new ArrayList<NodeSystemDTO>();
			for (NodeSystem nodeSystem : nodeSystems) {
				nodeSystemDTOs.add(new NodeSystemDTO().transfer(nodeSystem));
			}

			// This list is not paged, so the total is simply the number of node systems returned.
			ds = new DataStore<NodeSystemDTO>(nodeSystems.size(), nodeSystemDTOs);
		} else {
			ds = new DataStore<NodeSystemDTO>();
		}

		return ds;
	}

	/**
	 * 加载角色所有资源
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	@RequestMapping(value = "loadRoleAllResource")
	public ModelAndView loadRoleAllResource(HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		String nodeSystemCode = SpringmvcUtils.getParameter("nodeSystemCode");
		String roleId = SpringmvcUtils.getParameter("roleId");
		// The tree covers one role within one node system, so the page must pass both roleId and
		// nodeSystemCode.
		ResourceTree rt = resourceService.loadRoleAllResource(roleId, nodeSystemCode);
		String json = treeService.generateJsonCheckboxTree(rt, true);
		// The whole tree JSON is logged when info logging is enabled, which can be large for big
		// trees.
		if (log.isInfoEnabled()) {
			log.info(json);
		}
		// Servlets.writeJson writes the body directly and null is returned, so no view is
		// resolved.
		Servlets.writeJson(response, json);
		return null;
	}

	/**
	 * 保存角色资源
	 * 
	 * @param id
	 * @param redirectAttributes
	 * @return
	 */
	@RequestMapping(value = "saveRoleResource/{id}")
	@ResponseBody
	public OperateInfo saveRoleResource(@PathVariable("id") String id, RedirectAttributes redirectAttributes) {
		String systemCode = SpringmvcUtils.getParameter("systemCode");
		String menuIds = SpringmvcUtils.getParameter("menuIds");
		String menuNavIds = SpringmvcUtils.getParameter("menuNavIds");
		String navControlIds = SpringmvcUtils.getParameter("navControlIds");
		String navIds = SpringmvcUtils.getParameter("navIds");
		String controlRegisterIds = SpringmvcUtils.getParameter("controlRegisterIds");
		String controlFuncIds = SpringmvcUtils.getParameter("controlFuncIds");

		// Each id list is passed exactly as received, comma-joined or null when absent; splitting
		// and persistence are left to saveRoleResource.
		Map<String, String> map = Maps.<String, String> newHashMap();
		map.put("systemCode", systemCode);
		map.put("menuIds", menuIds);
		map.put("menuNavIds", menuNavIds);
		map.put("navControlIds", navControlIds);
		map.put("navIds", navIds);
		map.put("controlRegisterIds", controlRegisterIds);
		map.put("controlFuncIds", controlFuncIds);

		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		try {
			// Any exception from saveRoleResource becomes a failed OperateInfo with a failure
			// message.
			pmsResourceService.saveRoleResource(id, map);
			oi.setOperateMessage("保存成功");
		} catch (Exception e) {
			operateSuccess = false;
			oi.setOperateMessage("保存失败");
		}
		oi.setOperateSuccess(operateSuccess);
		return oi;
	}

	/**
	 * 加载角色已分配用户
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "loadRoleBindUser")
	@ResponseBody
	public DataStore<UserDTO> loadRoleBindUser(HttpServletRequest request, HttpServletResponse response) {

		String roleId = SpringmvcUtils.getParameter("roleId");
		// The assigned users come from the role's own users association, not from a separate
		// query.
		Role role = roleService.getById(roleId);
		Set<User> users = role.getUsers();

		DataStore<UserDTO> ds = null;
		// A null user set gives an empty DataStore; otherwise every user becomes a UserDTO and the
		// total equals the set size, since there is no paging.
		if (users != null) {
			List<UserDTO> userDTOs = Lists.<UserDTO> newArrayList();
			for (User user : users) {
				userDTOs.add(new UserDTO().transfer(user));
			}

			ds = new DataStore<UserDTO>(userDTOs.size(), userDTOs);
		} else {
			ds = new DataStore<UserDTO>();
		}

		return ds;

	}

	/**
	 * 保存角色用户
	 * 
	 * @param id
	 * @param redirectAttributes
	 * @return
	 */
	@RequestMapping(value = "saveRoleUsers/{id}")
	@ResponseBody
	public OperateInfo saveRoleUsers(@PathVariable("id") String id, RedirectAttributes redirectAttributes) {
		String userIds = SpringmvcUtils.getParameter("userIds");

		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		try {
			// The role's whole user set is replaced: it is cleared, refilled from userIds, then
			// written by update. Example: "u1,u2" leaves exactly two users, u1 and u2, while a
			// missing or empty userIds leaves the role with none.
			Role role = roleService.getById(id);
			Set<User> users = role.getUsers();
			users.clear();

			if (!StringUtil.isNullOrEmpty(userIds)) {
				// split does not trim, so "u1, u2" yields the id " u2" with a leading space.
				String userIdsArray[] = userIds.split(",");
				for (String userId : userIdsArray) {
					// Each user is a new User carrying only its id; how update resolves these to
					// stored users is left to roleService.
					User user = new User();
					user.setId(userId);
					users.add(user);
				}
			}

			roleService.update(role);
			oi.setOperateMessage("保存成功");
		} catch (Exception e) {
			operateSuccess = false;
			oi.setOperateMessage("保存失败");
		}
		oi.setOperateSuccess(operateSuccess);
		return oi;
	}

	/**
	 * 选择角色
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "select.html")
	public String HtmlSelect(Model model) {
		// selectedMulti is true only for the text "true" in any letter case; absent or any other
		// value gives false.
		model.addAttribute("selectedMulti", "true".equalsIgnoreCase(SpringmvcUtils.getParameter("selectedMulti")));
		return "admin/role/select";
	}

	@InitBinder
	public void initBinder(WebDataBinder binder) {
		// Date fields bind from "yyyy-MM-dd HH:mm:ss". Lenient parsing rolls out-of-range fields
		// over, so month 13 becomes January of the next year, and CustomDateEditor with true turns
		// empty text into null.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateFormat.setLenient(true);
		binder.registerCustomEditor(Date.class, new CustomDateEditor(dateFormat, true));
	}

	public IResourceService getResourceService() {
		return resourceService;
	}

	public void setResourceService(IResourceService resourceService) {
		this.resourceService = resourceService;
	}

	public INodeSystemService getNodeSystemService() {
		return nodeSystemService;
	}

	public void setNodeSystemService(INodeSystemService nodeSystemService) {
		this.nodeSystemService = nodeSystemService;
	}

	public IPmsResourceService getPmsResourceService() {
		return pmsResourceService;
	}

	public void setPmsResourceService(IPmsResourceService pmsResourceService) {
		this.pmsResourceService = pmsResourceService;
	}

	public IRoleService getRoleService() {
		return roleService;
	}

	public void setRoleService(IRoleService roleService) {
		this.roleService = roleService;
	}

	public ITreeService getTreeService() {
		return treeService;
	}

	public void setTreeService(ITreeService treeService) {
		this.treeService = treeService;
	}
}
