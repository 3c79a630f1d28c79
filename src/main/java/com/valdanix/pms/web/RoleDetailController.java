/*
 * Handles POST /admin/role/save/{id}, the edit-and-save step for an existing role, sharing the
 * /admin/role prefix with RoleController. Spring first calls the @ModelAttribute method, which
 * loads the role by the {id} path variable. It then binds the submitted form fields onto that
 * loaded instance. updateSave sets the role group named by the roleGroupId parameter and writes
 * the role with update, replying with an OperateInfo.
 */
package com.valdanix.pms.web;

import com.valdanix.framework.bean.OperateInfo;
import com.valdanix.framework.core.utils.web.springmvc.SpringmvcUtils;
import com.valdanix.pms.dataaccess.service.IRoleGroupService;
import com.valdanix.pms.dataaccess.service.IRoleService;
import com.valdanix.pms.model.Role;
import com.valdanix.pms.model.RoleGroup;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
@RequestMapping(value = "/admin/role")
public class RoleDetailController {

	private Logger log = LoggerFactory.getLogger(RoleDetailController.class);
	@Resource
	private IRoleService roleService;

	@Resource
	private IRoleGroupService roleGroupService;

	/**
	 * 保存
	 * @param role
	 * @param redirectAttributes
	 * @return
	 */
	@RequestMapping(value = "save/{id}", method = RequestMethod.POST)
	@ResponseBody
	public OperateInfo updateSave(@ModelAttribute("role") Role role, RedirectAttributes redirectAttributes) {
		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		try {
			// The group comes from the roleGroupId parameter, not from bound form fields, and is
			// looked up on every save. A failure in the lookup or the update is reported as a
			// failed OperateInfo.
			String roleGroupId = SpringmvcUtils.getParameter("roleGroupId");
			RoleGroup roleGroup = roleGroupService.getById(roleGroupId);
			role.setRoleGroup(roleGroup);
			roleService.update(role);
			oi.setOperateMessage("更新成功");
		} catch (Exception e) {
			operateSuccess = false;
			oi.setOperateMessage("更新失败");
		}
		oi.setOperateSuccess(operateSuccess);
		return oi;
	}

	/**
	 * Runs before every handler in this controller and needs the {id} path variable, which the
	 * save/{id} mapping supplies; it gives binding an existing role to fill.
	 */
	@ModelAttribute("role")
	public Role get(@PathVariable("id") String id) {
		return roleService.getById(id);
	}

	@InitBinder
	public void initBinder(WebDataBinder binder) {
		// Uses the same lenient "yyyy-MM-dd HH:mm:ss" date binding as RoleController, with empty
		// text bound to null.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateFormat.setLenient(true);
		binder.registerCustomEditor(Date.class, new CustomDateEditor(dateFormat, true));
	}

	public IRoleService getRoleService() {
		return roleService;
	}

	public void setRoleService(IRoleService roleService) {
		this.roleService = roleService;
	}

	public IRoleGroupService getRoleGroupService() {
		return roleGroupService;
	}

	public void setRoleGroupService(IRoleGroupService roleGroupService) {
		this.roleGroupService = roleGroupService;
	}
}
