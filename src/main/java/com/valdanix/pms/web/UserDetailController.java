/*
 * Handles JSON-returning POST edits to one user under /admin/user/{id}: saving user details,
 * resetting a password and changing a password. Each handler reports its outcome in an OperateInfo
 * with a success flag and a message. Before any handler runs, get loads the stored User for the
 * path id into the model as "user", so updateSave binds the submitted form fields onto that loaded
 * record. Date fields in requests are parsed by the editor registered in initBinder.
 */
package com.valdanix.pms.web;

import com.valdanix.framework.bean.OperateInfo;
import com.valdanix.framework.core.utils.web.springmvc.SpringmvcUtils;
import com.valdanix.framework.md5.MD5;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.framework.uuid.UUIDGenerator;
import com.valdanix.pms.dataaccess.service.IBaseUserService;
import com.valdanix.pms.dataaccess.service.IStaffService;
import com.valdanix.pms.dataaccess.service.IUserService;
import com.valdanix.pms.dto.StaffDTO;
import com.valdanix.pms.model.BaseUser;
import com.valdanix.pms.model.Staff;
import com.valdanix.pms.model.User;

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
@RequestMapping(value = "/admin/user")
public class UserDetailController {
	private Logger log = LoggerFactory.getLogger(UserDetailController.class);

	@Resource
	private IUserService userService;

	@Resource
	private IStaffService staffService;
	@Resource
	private IBaseUserService baseUserService;

	/**
	 * 新增或者更新用户
	 * 
	 * @param user
	 * @param redirectAttributes
	 * @return
	 */
	@RequestMapping(value = "save/{id}", method = RequestMethod.POST)
	@ResponseBody
	public OperateInfo updateSave(@ModelAttribute("user") User user, RedirectAttributes redirectAttributes) {

		// operateSuccess starts true and only the catch block flips it, so a request that gets
		// through userService.update without an exception reports success.
		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;

		// staffId is read from the raw request rather than bound onto User; an absent or empty
		// value unlinks any staff record in the else branch below.
		String staffId = SpringmvcUtils.getParameter("staffId");

		try {

			// 如果添加用户时选择了对应员工， 则将员工的名字改为相同的名字
			if (!StringUtil.isNullOrEmpty(staffId)) {
				// If no staff has this id, staff is null, the rename is skipped and the user ends
				// up with no staff link, the same as the else branch.
				Staff staff = staffService.getById(staffId);
				// 员工姓名不为空且与用户名字不同时才更新员工
				if (staff != null && staff.getName() != null && !staff.getName().equals(user.getName())) {
					staff.setName(user.getName());
					staffService.update(new StaffDTO().transfer(staff));
				}
				user.setStaff(staff);
			} else {
				user.setStaff(null);
			}

			// 如果添加单点登录用户,生成ssoTokenId
			if (user.getBeenSsoLogin() != null && user.getBeenSsoLogin()) {
				user.setSsoTokenId(UUIDGenerator.getUUID());
			} else {
				user.setSsoTokenId(null);
			}

			userService.update(user);
			oi.setOperateMessage("更新成功");
		} catch (Exception e) {
			operateSuccess = false;
			oi.setOperateMessage("更新失败");
		}

		oi.setOperateSuccess(operateSuccess);
		return oi;
	}

	/**
	 * 重置密码
	 * 
	 * @param id
	 * @param redirectAttributes
	 * @return
	 */
	@RequestMapping(value = "resetPsw/{id}", method = RequestMethod.POST)
	@ResponseBody
	public OperateInfo resetPsw(@PathVariable("id") String id, RedirectAttributes redirectAttributes) {

		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		// The new password is the first 8 characters of a generated UUID. Only its MD5 hash is
		// stored, and the plain value goes back to the caller in the message.
		final String password = UUIDGenerator.getUUID().substring(0, 8);
		User user = userService.getById(id);
		try {
			user.setPassword(MD5.getMD5(password));
			userService.update(user);
			oi.setOperateMessage("重置密码成功,密码为:" + password);
		} catch (Exception e) {
			operateSuccess = false;
			oi.setOperateMessage("重置密码失败");
		}

		oi.setOperateSuccess(operateSuccess);
		return oi;
	}

	/**
	 * 修改密码
	 * 
	 * @param id
	 * @param redirectAttributes
	 * @return
	 */
	@RequestMapping(value = "updatePsw/{id}", method = RequestMethod.POST)
	@ResponseBody
	public OperateInfo updatePsw(@PathVariable("id") String id, RedirectAttributes redirectAttributes) {

		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		String oldPsw = SpringmvcUtils.getParameter("oldPsw");
		String newPsw = SpringmvcUtils.getParameter("newPsw");
		String secondPsw = SpringmvcUtils.getParameter("secondPsw");
		String levelPwdF = SpringmvcUtils.getParameter("levelPwdF");

		// Reads through baseUserService, not userService, and writes back through the same
		// service.
		BaseUser user = baseUserService.getUserInfoById(id);
		try {

			// 如果原来密码不正确
			if (!MD5.getMD5(oldPsw).equals(user.getPassword())) {
				operateSuccess = false;
				oi.setOperateMessage("原密码不正确");
			} else if (newPsw == null || !newPsw.equals(secondPsw)) {
				operateSuccess = false;
				oi.setOperateMessage("两次输入的密码不一致");
			} else {
				user.setPassword(MD5.getMD5(secondPsw));
				user.setLastUpdatePswTime(new Date());
				// 判断密码强度级别是否为空
				if (!StringUtil.isNullOrEmpty(levelPwdF)) {
					user.setPasswordStrength(Integer.valueOf(levelPwdF));
				}
				baseUserService.updateUser(user);
				oi.setOperateMessage("修改密码成功,请牢记新密码");
			}

		} catch (Exception e) {
			operateSuccess = false;
			oi.setOperateMessage("修改密码失败");
		}

		oi.setOperateSuccess(operateSuccess);
		return oi;
	}

	/**
	 * 获取user操作法后，在jsp画面中可以使用${user}
	 * 
	 * @param id
	 * @return
	 */
	@ModelAttribute("user")
	public User get(@PathVariable("id") String id) {
		return userService.getById(id);
	}

	/**
	 * 解决Controller中date绑定问题
	 *
	 * @param binder
	 */
	@InitBinder
	public void initBinder(WebDataBinder binder) {
		// Lenient parsing lets out-of-range fields roll over, e.g. a 13th month becomes the first
		// month of the next year. The true passed to CustomDateEditor turns empty text into null
		// instead of an error.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateFormat.setLenient(true);
		binder.registerCustomEditor(java.util.Date.class,
				new CustomDateEditor(dateFormat, true));
	}

	/**
	 * These accessors let the injected services be replaced, e.g. when the controller is built
	 * outside the container.
	 */
	public IStaffService getStaffService() {
		return staffService;
	}

	public void setStaffService(IStaffService staffService) {
		this.staffService = staffService;
	}

	public IUserService getUserService() {
		return userService;
	}

	public void setUserService(IUserService userService) {
		this.userService = userService;
	}
}
