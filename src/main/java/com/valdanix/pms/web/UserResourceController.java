/*
 * Manages which resources a user has, under /admin/users/{userId}/resources. initModel runs before
 * every handler and puts the user for the path's userId into the model as "user", which each
 * handler then receives. The two tree handlers load a resource tree for that user, filtered by an
 * optional nodeSystemCode parameter, turn it into checkbox-tree JSON and write it straight to the
 * response. save passes the submitted id lists to the resource service and reports the outcome in
 * an OperateInfo.
 */
package com.valdanix.pms.web;

import com.google.common.collect.Maps;
import com.valdanix.framework.bean.OperateInfo;
import com.valdanix.framework.common.tree.ITreeService;
import com.valdanix.framework.core.utils.web.Servlets;
import com.valdanix.framework.core.utils.web.springmvc.SpringmvcUtils;
import com.valdanix.pms.dataaccess.service.IPmsResourceService;
import com.valdanix.pms.dataaccess.service.IResourceService;
import com.valdanix.pms.dataaccess.service.IUserService;
import com.valdanix.pms.dataaccess.service.tree.ResourceTree;
import com.valdanix.pms.model.User;

import java.io.IOException;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * 用户权限管理
 * 
 */
@Controller
@RequestMapping(value = "/admin/users/{userId}/resources")
public class UserResourceController {

	protected static final Logger _logger = LoggerFactory
			.getLogger(UserResourceController.class);

	@Resource
	private IUserService userService;

	@Resource
	private IResourceService resourceService;

	@Resource
	private IPmsResourceService pmsResourceService;

	@Resource
	private ITreeService treeService;

	/**
	 * 加载用户资源树
	 * 
	 * @param response
	 * @param user
	 * @return
	 * @throws IOException
	 */
	@RequestMapping("tree")
	public ModelAndView tree(HttpServletResponse response,
			@ModelAttribute("user") User user) throws IOException {

		// nodeSystemCode is passed to the service exactly as read; when the parameter is absent
		// the service receives null.
		String nodeSystemCode = SpringmvcUtils.getParameter("nodeSystemCode");
		ResourceTree rt = resourceService.loadUserResources(user,
				nodeSystemCode);
		// The JSON is written to the response directly and null is returned, so Spring renders no
		// view.
		String json = treeService.generateJsonCheckboxTree(rt, true);
		Servlets.writeJson(response, json);
		return null;
	}

	/**
	 * 加载所有资源树
	 * 
	 * @param response
	 * @param user
	 * @return
	 * @throws IOException
	 */
	@RequestMapping("all/tree")
	public ModelAndView allTree(HttpServletResponse response,
			@ModelAttribute("user") User user) throws IOException {

		String nodeSystemCode = SpringmvcUtils.getParameter("nodeSystemCode");
		// Unlike tree, this passes only the user's id and asks loadUserAllResource for the tree.
		ResourceTree rt = resourceService.loadUserAllResource(user.getId(),
				nodeSystemCode);
		String json = treeService.generateJsonCheckboxTree(rt, true);
		Servlets.writeJson(response, json);
		return null;
	}

	/**
	 * 保存用户资源
	 * 
	 * @param user
	 * @param redirectAttributes
	 * @return
	 */
	@RequestMapping(value = "save")
	@ResponseBody
	public OperateInfo save(@ModelAttribute("user") User user,
			RedirectAttributes redirectAttributes) {
		// 系统编码
		String systemCode = SpringmvcUtils.getParameter("systemCode");
		// 资源Id
		String menuIds = SpringmvcUtils.getParameter("menuIds");
		String menuNavIds = SpringmvcUtils.getParameter("menuNavIds");
		String navControlIds = SpringmvcUtils.getParameter("navControlIds");
		String navIds = SpringmvcUtils.getParameter("navIds");
		String controlRegisterIds = SpringmvcUtils
				.getParameter("controlRegisterIds");
		String controlFuncIds = SpringmvcUtils.getParameter("controlFuncIds");

		// Each of the seven parameters is copied unchanged under its own name; HashMap accepts
		// null values, so missing parameters reach the service as null entries rather than absent
		// keys.
		Map<String, String> map = Maps.newHashMap();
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
			// The user comes from initModel, and its id, not the raw path value, selects whose
			// resources are saved.
			pmsResourceService.saveUserResource(user.getId(), map);
			oi.setOperateMessage("保存成功");
		} catch (Exception e) {
			operateSuccess = false;
			oi.setOperateMessage("保存失败");
			// Failures are logged with their stack trace and reported to the caller as 保存失败.
			_logger.error(e.getMessage(), e);
		}

		oi.setOperateSuccess(operateSuccess);
		return oi;

	}

	/**
	 * 预先根据userId初始化user到model中.
	 * 
	 * @param userId
	 * @param model
	 */
	@ModelAttribute
	public void initModel(@PathVariable("userId") String userId, Model model) {
		// Runs before tree, allTree and save and fills the "user" attribute that each of them
		// declares with @ModelAttribute.
		model.addAttribute("user", userService.getById(userId));
	}
}
