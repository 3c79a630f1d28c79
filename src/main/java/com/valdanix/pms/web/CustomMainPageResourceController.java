/*
 * Serves the admin pages and JSON endpoints for a user's custom main-page menu entries. It
 * provides forms for adding and editing, POST handlers that save, update and delete through
 * ICustomMainPageResourceService, and two read endpoints that write JSON straight to the response.
 * The user comes from the session attribute v_userId, and an optional systemCode request parameter
 * narrows both the per-user entry list and the menu tree to one system. The get method runs before
 * every handler and puts the entity for a non-empty id parameter into the model, so the update and
 * save handlers bind submitted fields onto that loaded record. loadTree assembles its tree text by
 * hand through toJsonNodeSystem, which nests toJsonMenu recursively for each menu level.
 */
package com.valdanix.pms.web;

import com.google.common.collect.Lists;
import com.valdanix.framework.bean.Operate;
import com.valdanix.framework.bean.OperateCallbackInfo;
import com.valdanix.framework.bean.OperateInfo;
import com.valdanix.framework.common.tree.ITreeService;
import com.valdanix.framework.core.support.ForeContext;
import com.valdanix.framework.core.utils.mapper.JsonMapper;
import com.valdanix.framework.core.utils.web.Servlets;
import com.valdanix.framework.core.utils.web.springmvc.SpringmvcUtils;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.ifs.dataaccess.service.IMenuService;
import com.valdanix.ifs.dto.MenuDTO;
import com.valdanix.ifs.dto.NodeSystemDTO;
import com.valdanix.ifs.model.Menu;
import com.valdanix.pms.dataaccess.service.ICustomMainPageResourceService;
import com.valdanix.pms.dataaccess.service.IResourceService;
import com.valdanix.pms.model.CustomMainPageResource;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
@RequestMapping(value="/admin/customMainPageResource")
public class CustomMainPageResourceController {
	
	private static Logger logger = LoggerFactory.getLogger(CustomMainPageResourceController.class);
	
	private static final String LIST_TITLE="自定义菜单管理";
	private static final String LIST_ADD_TITLE="新增自定义菜单";
	private static final String LIST_UPDATE_TITLE="修改自定义菜单";
	/**
	 * Paired with LIST_TITLE as the callback target in the OperateCallbackInfo of both the add and
	 * the update form.
	 */
	private static final String REQUEST_LIST_URL="admin/customMainPageResource/add";
	private static final String ADD_PAGE_URL="admin/customMainPageResource/customMainPageResourceAddForm";
	private static final String UPDATE_PAGE_URL="admin/customMainPageResource/customMainPageResourceUpdateForm";
	@Resource
	private ICustomMainPageResourceService customMainPageResourceService;
	@Resource
	private ITreeService treeService;
	@Resource
	private IResourceService resourceService;
	@Resource
	private IMenuService menuService;
	
	/**
	 * Writes the user's entries as JSON and returns null so Spring MVC renders no view. The
	 * per-system service call is chosen only when systemCode is non-empty; otherwise entries from
	 * all systems are returned.
	 */
	@RequestMapping("loadUserCustomMainPageResource")
	public ModelAndView loadUserCustomMainPageResource(
			HttpServletRequest request, HttpServletResponse response) throws Exception{
		// The default body is the serialized empty list, and it is sent unchanged when the session
		// has no user id.
		JsonMapper jsonMapper = new JsonMapper();
		List<Object> listJsonValue = Lists.newArrayList();
		String returnData = jsonMapper.toJson(listJsonValue);
		
		String userId = (String)SpringmvcUtils.getSessionAttr("v_userId");
		
		if(!StringUtil.isNullOrEmpty(userId)){
			// optionally restrict the result to one system by its code
			String nodeSystemCode = SpringmvcUtils.getParameter("systemCode");
			List<Map<String, Object>> list = null;
			if(StringUtils.isNotEmpty(nodeSystemCode)) {
				list = customMainPageResourceService.reFreshUserCustomMainPageResourceBySC(userId,nodeSystemCode);
			}
			else {
				list = customMainPageResourceService.reFreshUserCustomMainPageResource(userId);
			}
			
			returnData = jsonMapper.toJson(list);
		}
		
		Servlets.writeJson(response, returnData);
		return null;
	}
	
	/**
	 * 跳到修改自定义菜单页面
	 */
	@RequestMapping("update/{id}")
	public String updateForm(@PathVariable("id") String id, Model model) {
		
		// The OperateInfo goes into the model twice, once as an object and once as a JSON string.
		// Its callback carries the list title and REQUEST_LIST_URL.
		OperateInfo oi = new OperateInfo(Operate.UPDATE.getKey(),LIST_UPDATE_TITLE,UPDATE_PAGE_URL);
		OperateCallbackInfo ocbi = new OperateCallbackInfo(LIST_TITLE,REQUEST_LIST_URL,null);
		oi.setOperateCallbackInfo(ocbi);
		
		JsonMapper newMapper = new JsonMapper();
		String json = newMapper.toJson(oi);
		
		model.addAttribute("operateInfo", oi);
		model.addAttribute("operateInfoJson", json);
		
		// findOne may return null for an unknown id. The menu lookup is then skipped, and both
		// model attributes are null.
		CustomMainPageResource customMainPageResource= customMainPageResourceService.findOne(id);
		Menu menu = customMainPageResource == null ? null : menuService.getById(customMainPageResource.getMenuId());
		
		model.addAttribute("customMainPageResource", customMainPageResource);
		model.addAttribute("menu", menu);
		// systemCode is put into the model only when it is non-empty, so the view sees no
		// attribute rather than an empty one.
		String systemCode = SpringmvcUtils.getParameter("systemCode");
		if(StringUtils.isNotEmpty(systemCode)) {
			model.addAttribute("systemCode", systemCode);
		}
		return UPDATE_PAGE_URL;
	}
	/**
	 * 更新自定义菜单
	 */
	@RequestMapping(value="update", method = RequestMethod.POST)
	@ResponseBody
	public OperateInfo updateSave(@ModelAttribute("customMainPageResource") CustomMainPageResource customMainPageResource,RedirectAttributes redirectAttributes,HttpServletRequest request) {
		
		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		try
		{

			// The bound entity is the one get loaded for the submitted id, with request fields
			// written over it, so fields absent from the form keep their stored values. Any
			// exception is logged and turned into a failure message with operateSuccess false, not
			// an error response.
			customMainPageResourceService.update(customMainPageResource);
			oi.setOperateMessage("更新成功");
		} catch(Exception e)
		{
			operateSuccess=false;
			oi.setOperateMessage("更新失败");
			logger.error(null, e);
		}
		
		oi.setOperateSuccess(operateSuccess);
		return oi;
		
	}
	/**
	 * 跳到添加自定义菜单页面
	 */
	@RequestMapping("add")
	public String addForm(Model model) {
		
		OperateInfo operateInfo = new OperateInfo(Operate.ADD.getKey(),LIST_ADD_TITLE,ADD_PAGE_URL);
		OperateCallbackInfo operateCallbackInfo = new OperateCallbackInfo(LIST_TITLE,REQUEST_LIST_URL,null);
		operateInfo.setOperateCallbackInfo(operateCallbackInfo);

		JsonMapper newMapper = new JsonMapper();
		String json = newMapper.toJson(operateInfo);
		
		model.addAttribute("operateInfo", operateInfo);
		model.addAttribute("operateInfoJson", json);
		String systemCode = SpringmvcUtils.getParameter("systemCode");
		if(StringUtils.isNotEmpty(systemCode)) {
			model.addAttribute("systemCode", systemCode);
		}
		// The whole model, including operateInfo and systemCode, is also handed to
		// ForeContext.setData before the view name is returned.
		Map<String, Object> data = model.asMap();
		ForeContext.setData(data);
		return ADD_PAGE_URL;
	}
	
	@RequestMapping("delete")
	@ResponseBody
	public OperateInfo deletes(@RequestParam("id")String id, RedirectAttributes redirectAttributes) {
		
		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		try
		{
			// A null or empty id skips the service call, yet the response still carries the
			// success message and operateSuccess true.
			if(!StringUtil.isNullOrEmpty(id)){
				customMainPageResourceService.delete(id);
			}
			
			oi.setOperateMessage("删除成功");
		} catch(Exception e)
		{
			operateSuccess=false;
			oi.setOperateMessage("删除失败");
			logger.error(null, e);
		}
		
		oi.setOperateSuccess(operateSuccess);
		
		return oi;
		
	}
	
	/**
	 * 保存对象
	 */
	@RequestMapping(value="save", method = RequestMethod.POST)
	@ResponseBody
	public OperateInfo save(CustomMainPageResource entity, RedirectAttributes redirectAttributes) {

		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		try
		{
			// The parameter has no explicit name, so Spring uses the default attribute name
			// customMainPageResource. When an id parameter is sent, get has already put the loaded
			// record under that name, and the save binds onto it instead of a new instance.
			customMainPageResourceService.save(entity);
			oi.setOperateMessage("添加成功");
		} catch(Exception e)
		{
			operateSuccess=false;
			oi.setOperateMessage("添加失败");
			logger.error(null, e);
		}

		oi.setOperateSuccess(operateSuccess);
		return oi;

	}
	/**
	 * Builds {"items":[root]}, where the root has id -1, parentId 0 and one child per node system
	 * visible to the user. Each listed system is fetched again with its menus through
	 * getPmsNodeSystemMenu before it is serialized.
	 */
	@RequestMapping(value = "loadTree", method =RequestMethod.POST)
	public ModelAndView loadTree(
			HttpServletRequest request, HttpServletResponse response) throws IOException{
		String userId = (String)SpringmvcUtils.getSessionAttr("v_userId");
		List<NodeSystemDTO> nodeSystemDTOs = null;
		String systemCode = SpringmvcUtils.getParameter("systemCode");
		if(StringUtils.isNotEmpty(systemCode)) {
			nodeSystemDTOs = resourceService.getPmsNodeSystemList(userId,systemCode);
		}
		else {
			nodeSystemDTOs = resourceService.getPmsNodeSystemList(userId);
		}
		
		
		
		StringBuilder json = new StringBuilder();
		json.append("{");
		json.append("\"items\":[");
		json.append("{");
		json.append("\"id\":\"").append("-1").append("\",");
		json.append("\"parentId\":\"").append("0").append("\",");
		json.append("\"name\":\"").append("所有菜单").append("\",");
		json.append("\"qtip\":\"").append("所有菜单").append("\",");
		json.append("\"nodeType\":\"").append("Root").append("\",");
		json.append("\"children\":[");
		if(CollectionUtils.isNotEmpty(nodeSystemDTOs)){
			NodeSystemDTO nodeSytem = null;
			for (NodeSystemDTO nodeSystemDTO : nodeSystemDTOs) {
				nodeSytem =resourceService.getPmsNodeSystemMenu(userId,nodeSystemDTO.getCode());
				json.append(toJsonNodeSystem(nodeSytem)).append(",");
			}
			// Each child is appended with a trailing comma, and the last one is stripped here. For
			// systems A and B the text goes from "[{A},{B}," to "[{A},{B}". With no systems, the
			// children array stays empty.
			if(json.charAt(json.length()-1)== ','){
				json.deleteCharAt(json.length()-1);
			}
		}
		json.append("]");
		json.append("}");
		json.append("]");
		json.append("}");
		Servlets.writeJson(response, json.toString());
		return null;
	}
	
	/**
	 * Serializes one node system as a direct child of the root by fixing parentId and pId to -1.
	 * Most string fields pass through StringUtil.clean, while titleOffset and nodeType are
	 * appended as they are, inside quotes.
	 */
	public String toJsonNodeSystem(NodeSystemDTO entity){
		StringBuilder json = new StringBuilder();
		json.append("{");
		json.append("\"id\":\"").append(StringUtil.clean(entity.getId())).append("\",");
		json.append("\"parentId\":\"").append("-1").append("\",");
		json.append("\"pId\":\"").append("-1").append("\",");
		json.append("\"code\":\"").append(StringUtil.clean(entity.getCode())).append("\",");
		json.append("\"name\":\"").append(StringUtil.clean(entity.getName())).append("\",");
		json.append("\"qtip\":\"").append(StringUtil.clean(entity.getName())).append("\",");
		json.append("\"shortName\":\"").append(StringUtil.clean(entity.getShortName())).append("\",");
		json.append("\"systemImg\":\"").append(StringUtil.clean(entity.getSystemImg())).append("\",");
		json.append("\"navImg\":\"").append(StringUtil.clean(entity.getNavImg())).append("\",");
		json.append("\"backgroundColor\":\"").append(StringUtil.clean(entity.getBackgroundColor())).append("\",");
		json.append("\"titleOffset\":\"").append(entity.getTitleOffset()).append("\",");
		json.append("\"description\":\"").append(StringUtil.clean(entity.getDescription())).append("\",");
		json.append("\"menuLayout\":\"").append(StringUtil.clean(entity.getMenuLayout())).append("\",");
		json.append("\"welcomeUrl\":\"").append(StringUtil.clean(entity.getWelcomeUrl())).append("\",");
		json.append("\"nodeType\":\"").append(entity.getNodeType()).append("\",");
		json.append("\"children\":[");
		if(CollectionUtils.isNotEmpty(entity.getChildrens())){
			for (MenuDTO menuDTO : entity.getChildrens()) {
				json.append(toJsonMenu(menuDTO)).append(",");;
			}
		}
		
		// With no menus, the last character is '[', so the comma check removes nothing and
		// children becomes [].
		if(json.charAt(json.length()-1)== ','){
			json.deleteCharAt(json.length()-1);
		}
		
		json.append("]");
		json.append("}");
		return json.toString();
	}
	
	/**
	 * Serializes one menu and recurses into getChildrens, so the output nests to the full depth of
	 * the menu tree. parentId fills both parentId and pId, and icon repeats the iconHover value.
	 */
	public String toJsonMenu(MenuDTO entity){
		StringBuilder json = new StringBuilder();
		json.append("{");
		// id, name, code, nodeType and the node-system fields are appended directly, without
		// StringUtil.clean.
		json.append("\"id\":\"").append(entity.getId()).append("\",");	
		json.append("\"name\":\"").append(entity.getName()).append("\",");
		json.append("\"qtip\":\"").append(entity.getName()).append("\",");
		json.append("\"nodeType\":\"").append(entity.getNodeType()).append("\",");
		json.append("\"code\":\"").append(entity.getCode()).append("\",");
		json.append("\"icon\":\"").append(StringUtil.clean(entity.getIconHover())).append("\",");
		// hide, orderIndex and levelIndex are written without quotes, so the client receives them
		// as JSON literals rather than strings.
		json.append("\"hide\":").append(entity.getHide()).append(",");
		json.append("\"nodeSystemId\":\"").append(entity.getNodeSystemId()).append("\",");
		json.append("\"nodeSystemName\":\"").append(entity.getNodeSystemName()).append("\",");
		json.append("\"nodeSystemCode\":\"").append(entity.getNodeSystemCode()).append("\",");
		json.append("\"bigIcon\":\"").append(StringUtil.clean(entity.getBigIcon())).append("\",");
		json.append("\"selectIcon\":\"").append(StringUtil.clean(entity.getSelectIcon())).append("\",");
		json.append("\"iconHover\":\"").append(StringUtil.clean(entity.getIconHover())).append("\",");
		json.append("\"parentId\":\"").append(entity.getParentId()).append("\",");
		json.append("\"pId\":\"").append(entity.getParentId()).append("\",");
		json.append("\"orderIndex\":").append(entity.getOrderIndex()).append(",");
		json.append("\"levelIndex\":").append(entity.getLevelIndex()).append(",");
		json.append("\"hasSplit\":\"").append(StringUtil.clean(entity.getHasSplit())).append("\",");
		json.append("\"helpUrl\":\"").append(StringUtil.clean(entity.getHelpUrl())).append("\",");
		json.append("\"description\":\"").append(StringUtil.clean(entity.getDescription())).append("\",");
		json.append("\"funcBindTag\":\"").append(StringUtil.clean(entity.getFuncBindTag())).append("\",");
		json.append("\"funcDefId\":\"").append(StringUtil.clean(entity.getFuncDefId())).append("\",");
		json.append("\"funcDefName\":\"").append(StringUtil.clean(entity.getFuncDefName())).append("\",");
		json.append("\"url\":\"").append(StringUtil.clean(entity.getUrl())).append("\",");
		json.append("\"target\":\"").append(StringUtil.clean(entity.getTarget())).append("\",");
		json.append("\"children\":[");
		
		for (MenuDTO menuDTO : entity.getChildrens()) {
			json.append(toJsonMenu(menuDTO)).append(",");;
		}
		if(json.charAt(json.length()-1)== ','){
			json.deleteCharAt(json.length()-1);
		}
		json.append("]");
		json.append("}");
		return json.toString();
		}
	
	/**
	 * Runs before every handler in this controller. When the request carries a non-empty id, it
	 * loads the record and stores it as customMainPageResource for the update and save bindings.
	 */
	@ModelAttribute
	public void get(@RequestParam(value="id", required=false) String id, Model model) {
		if (StringUtils.isNotEmpty(id)){
			model.addAttribute("customMainPageResource", customMainPageResourceService.findOne(id));
		}
	}
	
}
