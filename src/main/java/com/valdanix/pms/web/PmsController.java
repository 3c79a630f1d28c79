/*
 * Handles the permission endpoints under /pms: password and remember-me login, single sign-on
 * checks and handoff, logout, and JSON lookups of a user's systems, menus, navigation and rights.
 * Login and SSO login both find a BaseUser through userService, change the session ID, and then
 * fill the HTTP session with the user DTO plus staff, department and division data. Remember-me
 * state lives in two places that must stay in step: a RememberMe record saved through
 * rememberMeService, and a "rememberMe" cookie that holds that record's ID. Logout removes both.
 * The load and check endpoints take a userId request parameter and delegate to resourceService,
 * funcDefService, nodeSystemService or treeService, writing JSON either by hand through
 * Servlets.writeJson or through @ResponseBody.
 */
package com.valdanix.pms.web;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.framework.common.tree.ITreeService;
import com.valdanix.framework.core.utils.web.Servlets;
import com.valdanix.framework.core.utils.web.springmvc.SpringmvcUtils;
import com.valdanix.framework.util.PropertiesHelper;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.framework.uuid.UUIDGenerator;
import com.valdanix.framework.web.servlet.VerifyCodeUtils;
import com.valdanix.ifs.dataaccess.service.IFuncDefService;
import com.valdanix.ifs.dataaccess.service.IListNavigationService;
import com.valdanix.ifs.dataaccess.service.IMenuService;
import com.valdanix.ifs.dataaccess.service.INodeSystemService;
import com.valdanix.ifs.dataaccess.service.tree.TreeNavigationTree;
import com.valdanix.ifs.dto.FuncDefDTO;
import com.valdanix.ifs.dto.ListNavigationDTO;
import com.valdanix.ifs.dto.NodeSystemDTO;
import com.valdanix.ifs.model.FuncDef;
import com.valdanix.ifs.model.NodeSystem;
import com.valdanix.pms.dataaccess.service.IBaseUserService;
import com.valdanix.pms.dataaccess.service.IDepartmentService;
import com.valdanix.pms.dataaccess.service.IPmsResourceService;
import com.valdanix.pms.dataaccess.service.IRememberMeService;
import com.valdanix.pms.dataaccess.service.IResourceService;
import com.valdanix.pms.dataaccess.service.IRoleService;
import com.valdanix.pms.dataaccess.service.IStaffService;
import com.valdanix.pms.dataaccess.service.IUserService;
import com.valdanix.pms.dataaccess.service.tree.ResourceTree;
import com.valdanix.pms.dto.AdministrativeDivisionDTO;
import com.valdanix.pms.dto.DepartmentDTO;
import com.valdanix.pms.dto.SsoUser;
import com.valdanix.pms.dto.StaffDTO;
import com.valdanix.pms.dto.UserDTO;
import com.valdanix.pms.model.AdministrativeDivision;
import com.valdanix.pms.model.BaseUser;
import com.valdanix.pms.model.Department;
import com.valdanix.pms.model.RememberMe;
import com.valdanix.pms.model.Staff;
import com.valdanix.pms.model.SuperAdminUser;
import com.valdanix.pms.util.CookieKeys;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * 权限控制控制器
 */
@Controller
@RequestMapping("/pms")
public class PmsController {
	private Logger log = LoggerFactory.getLogger(PmsController.class);
	// 设置保存时间，这里设置成30天
	private long mills = 2592000000L;

	@Resource
	private IRoleService roleService;
	@Resource
	private IUserService userService;
	@Resource
	private IBaseUserService baseUserService;
	@Resource
	private ITreeService treeService;
	@Resource
	private IPmsResourceService pmsResourceService;
	@Resource
	private INodeSystemService nodeSystemService;
	@Resource
	private IResourceService resourceService;
	@Resource
	private IMenuService menuService;
	@Resource
	private IFuncDefService funcDefService;
	@Resource
	private IListNavigationService listNavigationService;
	@Resource
	private IRememberMeService rememberMeService;
	@Resource
	private IStaffService staffService;
	@Resource
	private IDepartmentService departmentService;

	/**
	 * Target of the "redirect:/pms/error" that ssologin sends on failure; the flash "msg"
	 * attribute set there survives the redirect into the loginerror view.
	 */
	@RequestMapping(value = "error", method = RequestMethod.GET)
	public String error(Model model) {
		return "loginerror";
	}

	/**
	 * Writes a JSON object straight to the response and returns null, so no view is rendered. With
	 * new_login set, it is an ordinary login checked against the verify code and the password.
	 * With new_login empty and a rememberMeId given, it is a remember-me login that skips the code
	 * when the stored record is still valid. The reply has success false with info.exception,
	 * success false with lost true for an expired record, or success true with user fields in
	 * info.
	 */
	@RequestMapping("login")
	@SuppressWarnings("unchecked")
	public ModelAndView login(HttpServletRequest request,
			HttpServletResponse response, RedirectAttributes redirectAttributes) {
		HttpSession session = request.getSession();
		String v_userName = SpringmvcUtils.getParameter("v_userName");
		String v_password = SpringmvcUtils.getParameter("v_password");
		// 取得验证码
		String j_verifyCode = SpringmvcUtils.getParameter("v_verifyCode");
		// The expected code comes from the session attribute verifyCode and is compared with the
		// submitted v_verifyCode just below.
		String verifyCode = (String) session.getAttribute("verifyCode");
		UserDTO userDTO;
		BaseUser _user = null;
		String new_login = SpringmvcUtils.getParameter("new_login");
		String rememberMeId = SpringmvcUtils.getParameter("rememberMeId");
		// A missing parameter becomes "false", and Boolean.valueOf gives true only for a
		// case-insensitive "true", so values such as "1" or "yes" leave the option off.
		boolean rememberMe = Boolean.valueOf(StringUtil.isNullOrEmpty(SpringmvcUtils.getParameter("rememberMe")) ? "false" : SpringmvcUtils.getParameter("rememberMe"));
		boolean rememberUserName = Boolean.valueOf(StringUtil.isNullOrEmpty(SpringmvcUtils.getParameter("rememberUser")) ? "false" : SpringmvcUtils.getParameter("rememberUser"));
		RememberMe entity = null;
		boolean verifySuccess = VerifyCodeUtils.verify(verifyCode, j_verifyCode);
		StringBuffer sb = new StringBuffer();
		
		// Remember-me mode applies only when new_login is absent. If rememberMeId names no stored
		// record, entity stays null and the request falls through to the normal code and password
		// check.
		if (StringUtil.isNullOrEmpty(new_login)) {
			if (!StringUtil.isNullOrEmpty(rememberMeId)) {
				entity = rememberMeService.getById(rememberMeId);

				if (entity != null) {
					// A missing lostDate, a lostDate already in the past, or a record with no
					// stored password ends the request at once with lost:true. This path returns
					// before redirectUrl is removed from the session.
					if (entity.getLostDate() == null
						|| entity.getLostDate().getTime() < System
							.currentTimeMillis()
						|| StringUtils.isEmpty(entity.getPassword())) {
						sb.append("{\"success\":false,");
						sb.append("\"lost\":true,");
						sb.append("\"info\":{");
						sb.append("\"exception\":\"").append("记住密码已过期")
							.append("\"");
						sb.append("}");
						sb.append("}");
						Servlets.writeJson(response, sb.toString());
						return null;
					}
					// 记住密码登录不校验验证码
					verifySuccess = true;
				}
			}

		}
		// The userName cookie is written whenever a name was submitted, even if the login then
		// fails. rememberUser is set to "true" for 86400 × 365 seconds (one year), or deleted with
		// max age 0 when not ticked; the path "/" must match for that deletion to reach the same
		// cookie.
		if (!StringUtil.isNullOrEmpty(v_userName)) {
			Cookie userCookie = new Cookie("userName", v_userName);
			userCookie.setPath("/");
			userCookie.setMaxAge(86400 * 365);
			CookieKeys.addCookie(response, userCookie);
			if (rememberUserName) {
				Cookie rememberUserCookie = new Cookie("rememberUser", "true");
				rememberUserCookie.setPath("/");
				rememberUserCookie.setMaxAge(86400 * 365);
				CookieKeys.addCookie(response, rememberUserCookie);
			} else {
				Cookie rememberUserCookie = new Cookie("rememberUser", null);
				rememberUserCookie.setPath("/");
				rememberUserCookie.setMaxAge(0);
				CookieKeys.addCookie(response, rememberUserCookie);
			}
		}

		// verifySuccess is true here either because the codes matched or because a valid
		// remember-me record was found above.
		if (verifySuccess) {
			_user = null;

			// Without a remember-me record the plain password is checked; otherwise the stored
			// RememberMe entity is passed in place of the password.
			if (entity == null) {
				_user = userService.checkUser(v_userName, v_password);
			} else {
				_user = userService.checkUser(v_userName, entity);
			}

			if (_user == null) {
				sb.append("{\"success\":false,");
				sb.append("\"info\":{");
				sb.append("\"exception\":\"").append("用户名或密码错误").append("\"");
				sb.append("}");
				sb.append("}");
			} else {
				// A null status counts as 0. Only status 1 is refused as locked, so any other
				// value, e.g. 2, goes on to sign in.
				int status = _user.getStatus() == null ? 0 : _user.getStatus();

				if (status == 1) {
					sb.append("{\"success\":false,");
					sb.append("\"info\":{");
					sb.append("\"exception\":\"").append("该用户已被锁定，不能登录")
						.append("\"");
					sb.append("}");
					sb.append("}");
				} else {
					_user.setLastLoginTime(new Date());
					// The last-login time is saved before the remember-me and session steps, so it
					// is stored even if a later step throws.
					baseUserService.updateUser(_user);

					if (rememberMe) {
						// A RememberMe record is created only on a fresh login (new_login set). A
						// remember-me login never renews its record, so lostDate keeps counting
						// from the first login. The record copies the password value held on
						// _user.
						if (!StringUtil.isNullOrEmpty(new_login)) {
							entity = new RememberMe();
							entity.setId(UUIDGenerator.getUUID());
							entity.setName(v_userName);
							entity.setUserId(_user.getId());
							entity.setPassword(_user.getPassword());

							Date date = new Date(System.currentTimeMillis() + mills);
							entity.setLostDate(date);
							rememberMeService.save(entity);

							// The cookie carries only the record's UUID. The client sends it back
							// as rememberMeId on later remember-me logins, and logout reads it to
							// delete the record.
							Cookie rememberMeCookie = new Cookie("rememberMe", entity.getId());
							rememberMeCookie.setPath("/");
							rememberMeCookie.setMaxAge(86400 * 365);
							CookieKeys.addCookie(response, rememberMeCookie);

							Cookie userNameCookie = new Cookie("v_userName",
								v_userName);
							userNameCookie.setMaxAge(86400 * 365);
							userNameCookie.setPath("/");
							CookieKeys.addCookie(response, userNameCookie);
						}
					}

					// 登录后更换会话ID，会话属性保留
					request.changeSessionId();
					// session still refers to the same HttpSession after changeSessionId, so these
					// attributes are stored under the new ID.
					userDTO = new UserDTO().transfer(_user);
					session.setAttribute("v_user", userDTO);
					session.setAttribute("v_userId", _user.getId());
					session.setAttribute("v_username", _user.getUserName());
					session.setAttribute("v_password", v_password);
					session.setAttribute("v_name", _user.getName());
					
					// 超级管理员
					session.setAttribute("v_superAdmin", _user instanceof SuperAdminUser);
					
					// Staff data is optional. Without a staffId or staff record, the department
					// and company attributes stay unset and deptType stays null, which the JSON
					// below prints as the text null.
					String staffId = userDTO.getStaffId();
					String deptType = null;
					
					if (!StringUtil.isNullOrEmpty(staffId)) {
						Staff staff = staffService.getById(staffId);

						if (staff != null) {
							StaffDTO staffDTO = new StaffDTO().transfer(staff);
							String deptId = staffDTO.getDeptId();
							String companyId = staffDTO.getCompanyId();

							if (!StringUtil.isNullOrEmpty(deptId)) { // 机构
								// Stores the top department found by walking up parent links. If
								// the staff also has a companyId, the next block overwrites
								// v_rootDeptId with it, so the company wins over the department.
								session.setAttribute("v_rootDeptId", getDepartmentRootId(deptId, 0));
							}

							if (!StringUtil.isNullOrEmpty(companyId)) { // 公司
								session.setAttribute("v_rootDeptId", companyId);
								session.setAttribute("v_businessCode", staffDTO.getBusinessCode());
							}

							Department pmsDepartment = staff.getDepartment();

							if (pmsDepartment != null) {
								AdministrativeDivision division = pmsDepartment.getDivision();

								if (division != null) {
									session.setAttribute("xzqh",
										new AdministrativeDivisionDTO()
											.transfer(division));
								}
								session.setAttribute("department",
										new DepartmentDTO()
											.transfer(pmsDepartment));
								session.setAttribute("v_departmentSystemCode",
										pmsDepartment.getSystemCode());
							}

							deptType = staffDTO.getType();
							session.setAttribute("v_deptType", deptType);
							session.setAttribute("v_departmentId", deptId);
							session.setAttribute("v_companyId", staffDTO.getCompanyId());
						}
					}

					session.setAttribute("rememberMe", rememberMe);
					session.setAttribute("isSignedIn", true);
					// redirectUrl is read from the session and echoed to the client only on
					// success. It is removed from the session at the end on every path except the
					// lost early return.
					String redirectUrl = (String) session.getAttribute("redirectUrl");
					sb.append("{\"success\":true,");
					sb.append("\"info\":{");
					sb.append("\"userId\":\"").append(_user.getId())
						.append("\",");
					sb.append("\"userName\":\"").append(_user.getName())
						.append("\",");
					sb.append("\"deptType\":\"").append(deptType).append("\",");
					sb.append("\"defalutInSystemCode\":\"")
						.append(StringUtil.clean(_user
							.getDefalutInSystemCode())).append("\",");
					// Read after changeSessionId, so the client receives the new session ID.
					sb.append("\"sessionId\":\"").append(session.getId()).append("\",");
					sb.append("\"name\":\"").append(_user.getName()).append("\"");

					if (!StringUtil.isNullOrEmpty(redirectUrl)) {
						sb.append(",\"redirectUrl\":\"").append(redirectUrl)
							.append("\"");
					}

					sb.append("}");
					sb.append("}");
				}
			}
		} else {
			sb.append("{\"success\":false,");
			sb.append("\"info\":{");
			sb.append("\"exception\":\"").append("验证码错误").append("\"");
			sb.append("}");
			sb.append("}");
		}

		session.removeAttribute("redirectUrl");
		Servlets.writeJson(response, sb.toString());

		return null;
	}
	
	
	/**
	 * 单点登入授权是否成功
	 * 
	 */
	@RequestMapping("ssoAuthentication")
	@ResponseBody
	public SsoUser ssoAuthentication(HttpServletRequest request, HttpServletResponse response, RedirectAttributes redirectAttributes){
		// The user must exist and must also pass checkUser with the given password; either failure
		// ends in the same "not authorised" message.
		String ssoUserName = SpringmvcUtils.getParameter("ssoUserName");
		String ssoPassword = SpringmvcUtils.getParameter("ssoPassword");
		BaseUser user = userService.getUserInfoByUserName(ssoUserName);
		if (user != null && userService.checkUser(ssoUserName, ssoPassword) == null) {
			user = null;
		}
		SsoUser ssoUser = new SsoUser();
		if(user == null){
			ssoUser.setOperateSuccess(false);
			ssoUser.setOperateMsg("用户未被授权");
		}else{
			// Only users flagged for SSO get a login URL. String.replace swaps each literal
			// ${ssoUserName}, ${ssoPassword}, ${ssoLoginSystemCode} and ${ssoTokenId} in the
			// template from sso.properties. For example, "…?u=${ssoUserName}" with name u1 becomes
			// "…?u=u1".
			if(user.getBeenSsoLogin()){
				//获得单点登入的URL
				String ssologin_url = PropertiesHelper.getInstance("sso.properties").getProperty("sso.properties", "ssologin_url");
				String ssoLoginSystemCode = PropertiesHelper.getInstance("sso.properties").getProperty("sso.properties", "ssoLoginSystemCode");
				ssoUser.setUserName(ssoUserName);
				ssoUser.setPassword(ssoPassword);
				ssoUser.setOperateSuccess(true);
				ssoUser.setSsoLoginUrl(ssologin_url.replace("${ssoUserName}", ssoUserName).replace("${ssoPassword}", ssoPassword).
					replace("${ssoLoginSystemCode}", ssoLoginSystemCode).replace("${ssoTokenId}", StringUtil.clean(user.getSsoTokenId())));
				ssoUser.setSsoTokenId(user.getSsoTokenId());
			}else{
				ssoUser.setOperateSuccess(false);
				ssoUser.setOperateMsg("用户未被授权");
			}
			
		}
		return ssoUser;
	}
	
	/**
	 * 单点登入
	 * 
	 */
	@RequestMapping("ssologin")
	public String ssologin(HttpServletRequest request, HttpServletResponse response, RedirectAttributes redirectAttributes){
		// The return URL key is "ssologin_success_returnUrl_" plus the ssoLoginSystemCode
		// parameter. For code X it reads ssologin_success_returnUrl_X, and on success it redirects
		// there with "?systemCode=X" appended.
		HttpSession session = request.getSession();
		String ssoUserName = SpringmvcUtils.getParameter("ssoUserName");
		String ssoTokenId = SpringmvcUtils.getParameter("ssoTokenId");
		String ssoLoginSystemCode = SpringmvcUtils.getParameter("ssoLoginSystemCode");
		String ssologin_succes_returnUrl = PropertiesHelper.getInstance("sso.properties").getProperty("sso.properties", "ssologin_success_returnUrl_" + ssoLoginSystemCode);
		UserDTO userDTO;
		BaseUser user = userService.getUserInfoByUserName(ssoUserName);
		if(user == null){
		    redirectAttributes.addFlashAttribute("msg", "用户未被授权,请联系管理员");
		    return "redirect:/pms/error";
		}
		//验证TOKENID
		if(user.getSsoTokenId() != null && user.getSsoTokenId().equals(ssoTokenId)){
			user.setLastSsoLoginTime(new Date());
			baseUserService.updateUser(user);
			request.changeSessionId();

			userDTO = new UserDTO().transfer(user);
			session.setAttribute("v_user", userDTO);
			session.setAttribute("v_userId", user.getId());
			session.setAttribute("v_username", user.getUserName());
			
			// 超级管理员
			session.setAttribute("v_superAdmin", user instanceof SuperAdminUser);
			
			String staffId = userDTO.getStaffId();
			if (!StringUtil.isNullOrEmpty(staffId)) {
				Staff staff = staffService.getById(staffId);
	
				if (staff != null) {
					StaffDTO staffDTO = new StaffDTO().transfer(staff);
					String deptId = staffDTO.getDeptId();
					String companyId = staffDTO.getCompanyId();
	
					if (!StringUtil.isNullOrEmpty(deptId)) { // 机构
						session.setAttribute("v_rootDeptId", getDepartmentRootId(deptId, 0));
					}
	
					if (!StringUtil.isNullOrEmpty(companyId)) { // 公司
						session.setAttribute("v_rootDeptId", companyId);
					}
	
					Department pmsDepartment = staff.getDepartment();
	
					if (pmsDepartment != null) {
						AdministrativeDivision division = pmsDepartment.getDivision();
	
						if (division != null) {
							session.setAttribute("xzqh", new AdministrativeDivisionDTO().transfer(division));
						}
						session.setAttribute("department", new DepartmentDTO().transfer(pmsDepartment));
					}
	
					session.setAttribute("v_deptType", staffDTO.getType());
					session.setAttribute("v_departmentId", deptId);
					session.setAttribute("v_companyId", staffDTO.getCompanyId());
				}
			}
			String url = ssologin_succes_returnUrl + "?systemCode=" + ssoLoginSystemCode; 
			return "redirect:" + url;
		}else{
		    redirectAttributes.addFlashAttribute("msg", "用户未被授权,请联系管理员");
		    return "redirect:/pms/error";
		}
	}

	/**
	 * Follows parentId links up from deptId and returns the first department whose parent is empty
	 * or "-1"; an unknown ID is returned as given. i counts steps taken, and once it passes 20 the
	 * current ID is returned. That allows at most 21 steps up (22 lookups), which also ends a loop
	 * in the parent links.
	 */
	private String getDepartmentRootId(String deptId, int i) {
		Department department = departmentService.getById(deptId);
		if (i > 20 || department == null || StringUtil.isNullOrEmpty(department.getParentId()) || "-1".equals(department.getParentId())) {
			return deptId;
		}
		return getDepartmentRootId(department.getParentId(), i + 1);
	}

	@RequestMapping("logout")
	public String logout(HttpServletRequest request, HttpServletResponse response, RedirectAttributes redirectAttributes) throws Exception {
		// The session is invalidated first; the cookies read next come from the request, so they
		// are still available afterwards.
		HttpSession session = request.getSession();
		session.invalidate();

		// Deletes the RememberMe record named by the cookie, then expires the rememberMe and
		// v_userName cookies with max age 0 on path "/". The userName and rememberUser cookies set
		// by login are left in place.
		String rememberMeId = CookieKeys.getCookie(request, "rememberMe");
		if (!StringUtil.isNullOrEmpty(rememberMeId)) {
			rememberMeService.delete(rememberMeId);
		}

		Cookie rememberMeCookie = new Cookie("rememberMe", null);
		rememberMeCookie.setPath("/");
		rememberMeCookie.setMaxAge(0);
		CookieKeys.addCookie(response, rememberMeCookie);

		Cookie userNameCookie = new Cookie("v_userName", null);
		userNameCookie.setPath("/");
		userNameCookie.setMaxAge(0);
		CookieKeys.addCookie(response, userNameCookie);

		return "redirect:/login.jsp";
	}

	@RequestMapping("loadNodeSystem")
	public ModelAndView loadNodeSystem(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// 读取树
		String userId = SpringmvcUtils.getParameter("userId");
		String nodeSystemCode = SpringmvcUtils.getParameter("nodeSystemCode");
		HttpSession session = request.getSession();
		// Session cache keyed by userId, then by nodeSystemCode, holding ResourceTree. Each call
		// reloads the tree for one pair and replaces only that entry, so trees cached for other
		// systems stay.
		Map<String, Map<String, ResourceTree>> sessionMap = (Map<String, Map<String, ResourceTree>>) session.getAttribute("session_user_pmstree");

		if (sessionMap == null) {
			sessionMap = Maps.newHashMap();
		}

		Map<String, ResourceTree> functionMap = sessionMap.get(userId);

		if (functionMap == null) {
			functionMap = Maps.newHashMap();
		}

		ResourceTree tr = resourceService.loadUserAllResource(userId, nodeSystemCode);
		functionMap.put(nodeSystemCode, tr);
		sessionMap.put(userId, functionMap);
		// Setting the attribute again stores a map created just above; for an existing map it
		// re-stores the same reference.
		session.setAttribute("session_user_pmstree", sessionMap);

		// After caching the tree, the menu for that node system is fetched separately and written
		// as JSON.
		NodeSystemDTO nodeSytem = resourceService.getPmsNodeSystemMenu(userId, nodeSystemCode);
		String json = nodeSytem.toJson();

		if (log.isInfoEnabled()) {
		}

		Servlets.writeJson(response, json);

		return null;
	}

	@RequestMapping("loadFuncDefMenu")
	public ModelAndView loadFuncDefMenu(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String funcDefId = SpringmvcUtils.getParameter("funcDefId");
		FuncDef funcDef = funcDefService.getById(funcDefId);
		FuncDefDTO funcDefDTO = new FuncDefDTO().transfer(funcDef);
		String json = funcDefDTO.toJson();

		if (log.isInfoEnabled()) {
		}

		Servlets.writeJson(response, json);

		return null;
	}

	@RequestMapping("loadFuncDefNav")
	public ModelAndView loadFuncDefNav(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String funcDefId = SpringmvcUtils.getParameter("funcDefId");
		FuncDef funcDef = funcDefService.getById(funcDefId);
		FuncDefDTO funcDefDTO = new FuncDefDTO().transfer(funcDef);
		String json = funcDefDTO.toJson();

		if (log.isInfoEnabled()) {
		}

		Servlets.writeJson(response, json);

		return null;
	}

	@RequestMapping("loadTreeNavigation")
	public ModelAndView loadTreeNavigation(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String userId = SpringmvcUtils.getParameter("userId");
		String menuId = SpringmvcUtils.getParameter("menuId");
		String nodeSystemCode = SpringmvcUtils.getParameter("nodeSystemCode");
		// 菜单导航ID
		String menuNavId = SpringmvcUtils.getParameter("menuNavId");
		// 树形导航控制Id
		String navControlId = SpringmvcUtils.getParameter("navControlId");
		Map<String, Object> queryMap = Maps.newHashMap();
		queryMap.put("menuId", menuId);
		queryMap.put("navControlId", navControlId);

		// Builds the navigation tree the user may see for one menu, menu navigation and navigation
		// control. treeService then renders it as checkbox-tree JSON, with false passed as its
		// second argument.
		TreeNavigationTree tnt = resourceService.getPmsTreeNavigation(userId, nodeSystemCode, menuId, menuNavId, navControlId);
		String json = treeService.generateJsonCheckboxTree(tnt, false);

		if (log.isInfoEnabled()) {
		}

		Servlets.writeJson(response, json);

		return null;
	}

	@RequestMapping("loadListNavigation")
	@ResponseBody
	public List<ListNavigationDTO> loadListNavigation(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String userId = SpringmvcUtils.getParameter("userId");
		String menuId = SpringmvcUtils.getParameter("menuId");
		String nodeSystemCode = SpringmvcUtils.getParameter("nodeSystemCode");
		// 菜单导航ID
		String menuNavId = SpringmvcUtils.getParameter("menuNavId");
		// 树形导航控制Id
		String navControlId = SpringmvcUtils.getParameter("navControlId");
		// Takes the same parameters as loadTreeNavigation but returns a flat list of
		// ListNavigationDTOs, which @ResponseBody serializes.
		List<ListNavigationDTO> listNavigationDTOs = resourceService.getPmsListNavigation(userId, nodeSystemCode, menuId, menuNavId, navControlId);

		return listNavigationDTOs;
	}

	@RequestMapping("loadUserInSystem")
	@ResponseBody
	public List<NodeSystemDTO> loadUserInSystem(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String userId = SpringmvcUtils.getParameter("userId");
		// Node systems the user holds rights to, as resolved by resourceService for that userId.
		List<NodeSystemDTO> nodeSystemDTOs = resourceService.getPmsNodeSystemList(userId);

		return nodeSystemDTOs;
	}

	@RequestMapping("loadUserInfo")
	@ResponseBody
	public UserDTO loadUserInfo(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String userId = SpringmvcUtils.getParameter("userId");
		// Looks the user up by ID and returns it converted to UserDTO through @ResponseBody.
		BaseUser user = userService.getUserInfoById(userId);

		return new UserDTO().transfer(user);
	}

	@RequestMapping("loadAllSystem")
	@ResponseBody
	public List<NodeSystemDTO> loadAllSystem(HttpServletRequest request, HttpServletResponse response) throws IOException {
		List<NodeSystemDTO> results = Lists.newArrayList();
		// Lists every node system whose nodeSystem.hide equals 0, ordered by nodeSystem.orderIndex
		// ascending, regardless of any user, converting each to a NodeSystemDTO.
		Map<String, Object> filterPropertyMap = Maps.newHashMap();
		filterPropertyMap.put("nodeSystem.hide", 0);
		Map<String, String> sortValueMap = Maps.newHashMap();
		sortValueMap.put("nodeSystem.orderIndex", "ASC");
		List<NodeSystem> nodeSystems = nodeSystemService.findListByCondition(filterPropertyMap, sortValueMap);

		for (NodeSystem nodeSystem : nodeSystems) {
			results.add(new NodeSystemDTO().transfer(nodeSystem));
		}

		return results;
	}

	@RequestMapping("beenHasMenuPms")
	@ResponseBody
	public boolean beenHasMenuPms(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String userId = SpringmvcUtils.getParameter("userId");
		String menuCode = SpringmvcUtils.getParameter("menuCode");

		// Returns resourceService's boolean as the body: whether the user holds rights to the menu
		// with this code.
		return resourceService.beenHasMenuPms(userId, menuCode);
	}

	@RequestMapping("beenHasNodeSystemPms")
	@ResponseBody
	public boolean beenHasNodeSystemPms(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String userId = SpringmvcUtils.getParameter("userId");
		String nodeSystemCode = SpringmvcUtils.getParameter("nodeSystemCode");

		// Same as beenHasMenuPms, but checks rights to a whole node system by its code.
		return resourceService.beenHasNodeSystemPms(userId, nodeSystemCode);
	}

	@InitBinder
	public void initBinder(WebDataBinder binder) {
		// Date parameters bound by this controller use the pattern yyyy-MM-dd HH:mm:ss, and a new
		// SimpleDateFormat is made per binder, since that class is not thread-safe.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Lenient parsing rolls out-of-range fields over instead of failing, so month 13 becomes
		// the first month of the following year.
		dateFormat.setLenient(true);

		// The true flag lets an empty value bind as null instead of raising a binding error.
		binder.registerCustomEditor(Date.class, new CustomDateEditor(dateFormat, true));
	}

	public IRememberMeService getRememberMeService() {
		return rememberMeService;
	}

	public void setRememberMeService(IRememberMeService rememberMeService) {
		this.rememberMeService = rememberMeService;
	}

	public IUserService getUserService() {
		return userService;
	}

	public void setUserService(IUserService userService) {
		this.userService = userService;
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

	public IMenuService getMenuService() {
		return menuService;
	}

	public void setMenuService(IMenuService menuService) {
		this.menuService = menuService;
	}

	public IFuncDefService getFuncDefService() {
		return funcDefService;
	}

	public void setFuncDefService(IFuncDefService funcDefService) {
		this.funcDefService = funcDefService;
	}

	public IListNavigationService getListNavigationService() {
		return listNavigationService;
	}

	public void setListNavigationService(IListNavigationService listNavigationService) {
		this.listNavigationService = listNavigationService;
	}

}
