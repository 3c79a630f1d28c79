/*
 * Lets an admin view, grant and revoke the roles of one user, whose id comes from the URL path.
 * Before each handler runs, initModel loads that user into the model as "user", and every handler
 * receives it through @ModelAttribute. Listing converts the user's roles to DTOs. Adding and
 * removing edit the role's own user set and persist the change with roleService.update, so
 * membership is written from the role side. Failures are reported through OperateInfo rather than
 * thrown.
 */
package com.valdanix.pms2.pms.web;

import com.valdanix.framework.bean.DataStore;
import com.valdanix.framework.bean.OperateInfo;
import com.valdanix.pms.dataaccess.service.IRoleService;
import com.valdanix.pms.dataaccess.service.IUserService;
import com.valdanix.pms.dto.RoleDTO;
import com.valdanix.pms.model.Role;
import com.valdanix.pms.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = { "admin/users/{userId}/permission" })
public class PermissionController {
	protected static final Logger _logger = LoggerFactory.getLogger(PermissionController.class);
	@Resource
	private IUserService userService;
	@Resource
	private IRoleService roleService;
	
	// Only returns the view name; the role data is fetched separately through roles/list.
	@RequestMapping("index.html")
	public String htmlIndex(Model model) {
		return "admin/pms/permission/index";
	}
	
	@RequestMapping("roles/list")
	@ResponseBody
	public DataStore<RoleDTO> pageList(@ModelAttribute("user") User user) {
		Set<Role> roles = user.getRoles();
		
		List<RoleDTO> roleDTOs = new ArrayList<RoleDTO>(roles.size());
		for (Role role : roles) {
			roleDTOs.add(new RoleDTO().transfer(role));
		}
		
		// The total equals the number of roles, and all roles come back in one page.
		return new DataStore<RoleDTO>(roles.size(), roleDTOs);
	}
	
	@RequestMapping("roles/add/{roleId}")
	@ResponseBody
	public OperateInfo addRole(@ModelAttribute("user") User user, @PathVariable("roleId") String roleId) {
		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		
		// An empty roleId skips the lookup, and an unknown id yields null; either way a failure is
		// returned before anything is changed.
		Role role = StringUtils.isEmpty(roleId) ? null : roleService.getById(roleId);
		if (role == null) {
			oi.setOperateSuccess(false);
			oi.setOperateMessage("保存失败！未指定角色！");
			return oi;
		}
		
		try {
			Set<User> users = role.getUsers();
			// Membership is matched by id rather than object equality, so a user already in the
			// role gets a duplicate-role failure and nothing is saved.
			for (User tmp : users) {
				if (tmp.getId().equals(user.getId())) {
					oi.setOperateSuccess(false);
					oi.setOperateMessage("保存失败！重复的角色！");
					return oi;
				}
			}
			
			// The user is added to the role's user set, and saving the role writes the new
			// membership.
			users.add(user);
			roleService.update(role);
			
			oi.setOperateMessage("添加成功！");
		} catch (Exception e) {
			_logger.error(null, e);
			
			operateSuccess = false;
			oi.setOperateMessage("保存失败！" + e.getMessage());
		}
		
		oi.setOperateSuccess(operateSuccess);
		return oi;
	}
	
	@RequestMapping("roles/delete/{roleId}")
	@ResponseBody
	public OperateInfo deleteRole(@ModelAttribute("user") User user, @PathVariable("roleId") String roleId) {
		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		
		Role role = StringUtils.isEmpty(roleId) ? null : roleService.getById(roleId);
		if (role == null) {
			oi.setOperateSuccess(false);
			oi.setOperateMessage("删除失败！未指定角色！");
			return oi;
		}
		
		try {
			Set<User> users = role.getUsers();
			// Removes the first user whose id matches. The break leaves the loop at once, because
			// continuing a for-each after removing from a fail-fast set would throw
			// ConcurrentModificationException.
			for (User tmp : users) {
				if (tmp.getId().equals(user.getId())) {
					users.remove(tmp);
					break;
				}
			}
			
			// The role is saved even when the user was not a member, and that case still reports
			// success.
			roleService.update(role);
			
			oi.setOperateMessage("删除成功！");
		} catch (Exception e) {
			_logger.error(null, e);
			
			operateSuccess = false;
			oi.setOperateMessage("删除失败！" + e.getMessage());
		}
		
		oi.setOperateSuccess(operateSuccess);
		return oi;
	}
	
	// Spring calls this before every handler in this controller, so each request gets a fresh
	// lookup of the user named by the userId path segment.
	@ModelAttribute
	public void initModel(@PathVariable("userId") String userId, Model model) {
		model.addAttribute("user", userService.getById(userId));
	}
}
