/*
 * Serves the user-administration screens and their JSON endpoints under /admin/user. It checks
 * form fields for uniqueness, lists users a page at a time as UserDTOs, creates and deletes users,
 * autocompletes user names, builds department, company and staff-user checkbox trees, and stores
 * each user's map type. Most handlers read request parameters and session attributes through
 * SpringmvcUtils instead of method arguments. The tree handlers share one pattern: build a filter
 * map, reload a tree object obtained from getInstance, render it through ITreeService, and write
 * the JSON straight to the response. The session keys v_userId, v_username, v_deptType and
 * v_companyId feed the filtering in the tree and map handlers.
 */
package com.valdanix.pms.web;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.framework.bean.DataStore;
import com.valdanix.framework.bean.OperateInfo;
import com.valdanix.framework.common.tree.ITreeService;
import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.framework.core.orm.SearchFilter;
import com.valdanix.framework.core.utils.mapper.JsonMapper;
import com.valdanix.framework.core.utils.web.Servlets;
import com.valdanix.framework.core.utils.web.springmvc.SpringmvcUtils;
import com.valdanix.framework.md5.MD5;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.framework.uuid.UUIDGenerator;
import com.valdanix.pms.common.DepartmentType;
import com.valdanix.pms.dataaccess.service.IAdministrativeDivisionService;
import com.valdanix.pms.dataaccess.service.IBaseUserService;
import com.valdanix.pms.dataaccess.service.IDepartmentService;
import com.valdanix.pms.dataaccess.service.IPmsDataResourceService;
import com.valdanix.pms.dataaccess.service.IStaffService;
import com.valdanix.pms.dataaccess.service.IUserService;
import com.valdanix.pms.dataaccess.service.tree.CompanyTree;
import com.valdanix.pms.dataaccess.service.tree.DepartmentTree;
import com.valdanix.pms.dto.UserDTO;
import com.valdanix.pms.enums.PmsDataResourceTypeEnum;
import com.valdanix.pms.model.AdministrativeDivision;
import com.valdanix.pms.model.BaseUser;
import com.valdanix.pms.model.Department;
import com.valdanix.pms.model.Staff;
import com.valdanix.pms.model.User;
import com.valdanix.pms.util.Constants;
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
@RequestMapping("/admin/user")
public class UserController {
    /**
     * Failures are logged here by the tree handlers and by switchMap; save and delete report
     * failures only through OperateInfo and do not log them.
     */
    private Logger log = LoggerFactory.getLogger(UserController.class);
    @Resource
    private IPmsDataResourceService pmsDataResourceService;
    /**
     * Returned by htmlSelect, which has no request mapping of its own.
     */
    public static final String SELECT_URL = "/admin/user/select";

    @Resource
    private IUserService userService;
    @Resource
    private IBaseUserService baseUserService;
    @Resource
    private IStaffService staffService;
    @Resource
    private ITreeService treeService;
    @Resource
    private IDepartmentService departmentService;
    @Resource
    private IAdministrativeDivisionService administrativeDivisionService;

    /**
     * @param param
     * @return
     * @description: 校验表单
     */
    @RequestMapping(value = "checkForm/{param}", method = RequestMethod.POST)
    @ResponseBody
    public boolean checkForm(@PathVariable("param") String param) {

        // The value comes from the request parameter named by the path segment. For example, POST
        // checkForm/userName with userName=alice reads "alice".
        String value = SpringmvcUtils.getParameter(param);
        // An id is sent when an existing user is edited, so that user's own current value can pass
        // the check.
        String id = SpringmvcUtils.getParameter("id");
        Map<String, Object> filterPropertyMap = new HashMap<String, Object>();

        // Returns true when no user has the value, or when exactly one user has it and that user
        // is the one being edited. For example, editing id 42 whose only match is user 42 gives
        // true. Any param other than userName or name falls through to false.
        if ("userName".equals(param)) {
            if (StringUtil.isNullOrEmpty(value))
                return false;
            filterPropertyMap.put("user.userName", value);
            List<User> list = userService.findListByCondition(filterPropertyMap, null);

            if (list == null || list.size() == 0)
                return true;

            // If two or more users already share the value, the result is false even when one of
            // them is the user being edited.
            if (!StringUtil.isNullOrEmpty(id) && list.size() == 1 && list.get(0).getId().equals(id)) {
                return true;
            }
        } else if ("name".equals(param)) {
            if (StringUtil.isNullOrEmpty(value))
                return false;
            filterPropertyMap.put("user.name", value);
            List<User> list = userService.findListByCondition(filterPropertyMap, null);

            if (list == null || list.size() == 0)
                return true;

            if (!StringUtil.isNullOrEmpty(id) && list.size() == 1 && list.get(0).getId().equals(id)) {
                return true;
            }
        }

        // Reached for taken values, for empty values and for unsupported param names.
        return false;
    }

    /**
     * @description: 判断要查询的页面
     */
    @RequestMapping("query")
    public String queryForm(Model model) {
        model.addAttribute("user", new User());
        return "admin/user/userList";
    }

    /**
     * @return
     * @description: 加载用户列表
     */
    @RequestMapping(value = {"pageList", ""})
    @ResponseBody
    public DataStore<UserDTO> pageList( HttpServletRequest request,
                                         HttpServletResponse response) {
        DataStore<UserDTO> ds = null;

        // NumberUtils.toInt returns the default when the parameter is missing or not numeric, so a
        // bad page falls back to 1 and a bad rows to 20.
        int page = NumberUtils.toInt(SpringmvcUtils.getParameter("page"), 1);
        int rows = NumberUtils.toInt(SpringmvcUtils.getParameter("rows"), 20);
        String name = SpringmvcUtils.getParameter("name");
        String deptId = SpringmvcUtils.getParameter("deptId");
        Map<String, Object> filterPropertyMap = new HashMap<String, Object>();
        if (!StringUtil.isNullOrEmpty(name)) {
            // The value is passed with a trailing % as a prefix pattern, so "li" is sent as "li%".
            filterPropertyMap.put("user.userName", name + "%");
        }

        // A deptId of "-1" is treated the same as no department filter.
        if (!StringUtil.isNullOrEmpty(deptId) && !"-1".equals(deptId)) {
            filterPropertyMap.put("department.id", deptId);
        }

        String type = SpringmvcUtils.getParameter("type");
        if (!StringUtil.isNullOrEmpty(type)) {
            // Filters on the department's setType, using the same key that autocomplete later
            // reports as "type".
            filterPropertyMap.put("department.setType", type);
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

        PageRequest pageReq = new PageRequest(page, rows, 0L);
        Page<User> pageResult = userService.findPageByCondition(pageReq, filterPropertyMap, sortValueMap);
        // A null page result yields an empty DataStore, so the client always gets an object back.
        if (pageResult != null) {
            List<User> users = pageResult.getResult();
            List<UserDTO> userDTOs = Lists.newArrayList();
            for (User user : users) {
                // Each User is converted through UserDTO.transfer before it is returned.
                userDTOs.add(new UserDTO().transfer(user));
            }
            ds = new DataStore<UserDTO>(pageResult.getTotalRecords(), userDTOs);
        } else {
            ds = new DataStore<UserDTO>();
        }

        return ds;
    }

    @RequestMapping("add")
    public String addForm(Model model) {
        model.addAttribute("user", new User());
        // The type parameter is passed through to the form view unchanged.
        model.addAttribute("type", SpringmvcUtils.getParameter("type"));
        return "admin/user/userAddForm";
    }

    @RequestMapping("setPermission/{id}")
    public String setPermissionForm(@PathVariable("id") String id, Model model) {
        model.addAttribute("user", userService.getById(id));
        return "admin/user/setPermmision";
    }

    /**
     * @param user
     * @param redirectAttributes
     * @return
     * @description: 添加用户
     */
    @RequestMapping(value = "save", method = RequestMethod.POST)
    @ResponseBody
    public OperateInfo save(User user, RedirectAttributes redirectAttributes) {
        // Any exception inside the try block turns into the failure message with success false.
        // The exception is not logged.
        OperateInfo oi = new OperateInfo();
        boolean operateSuccess = true;

        /*添加用户时将staffId传进来*/
        String staffId = SpringmvcUtils.getParameter("staffId");
        try {
            //密码加密
            if (!StringUtil.isNullOrEmpty(user.getPassword())) {
                // The password is hashed with MD5.getMD5 only when it is non-empty; an empty or
                // null password is saved as it is.
                user.setPassword(MD5.getMD5(user.getPassword()));
            }

            if (!StringUtil.isNullOrEmpty(staffId)) {
                // staffId links the new user to a Staff record. Whatever getById returns is set on
                // the user, including null.
                Staff staff = staffService.getById(staffId);
                user.setStaff(staff);
            }
            // 如果添加单点登录用户,生成ssoTokenId
            if (user.getBeenSsoLogin() != null && user.getBeenSsoLogin()) {
                // A token is generated only when beenSsoLogin is Boolean true; a null flag counts
                // as false.
                user.setSsoTokenId(UUIDGenerator.getUUID());
            }
            // Saving happens after the password, staff and token changes so that all of them are
            // persisted together.
            userService.save(user);
            oi.setOperateMessage("添加成功");
        } catch (Exception e) {
            operateSuccess = false;
            oi.setOperateMessage("添加失败");
        }

        // The success flag is set after the try block, so both the success path and the failure
        // path return the same object.
        oi.setOperateSuccess(operateSuccess);
        return oi;
    }

    @RequestMapping("update/{id}")
    public String updateForm(@PathVariable("id") String id, Model model) {
        model.addAttribute("user", userService.getById(id));
        model.addAttribute("type", SpringmvcUtils.getParameter("type"));
        return "admin/user/userUpdateForm";
    }

    @RequestMapping("view/{id}")
    public String viewForm(@PathVariable("id") String id, Model model) {
        model.addAttribute("user", userService.getById(id));
        return "admin/user/userViewForm";
    }

    @RequestMapping("delete/{id}")
    @ResponseBody
    public OperateInfo delete(@PathVariable("id") String id, RedirectAttributes redirectAttributes) {
        OperateInfo oi = new OperateInfo();
        boolean operateSuccess = true;
        try {
            // A failed delete is reported through OperateInfo rather than thrown, and the
            // exception is dropped.
            userService.delete(id);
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
        // A numeric rows parameter overrides limit. Integer.valueOf(limit) is evaluated first in
        // every case, so a non-numeric limit throws NumberFormatException even when rows is
        // present.
        int rows = NumberUtils.toInt(SpringmvcUtils.getParameter("rows"), Integer.valueOf(limit));
        List<SearchFilter> searchFilter = new ArrayList<SearchFilter>();
        // A single LIKE filter on userName, built from the cleaned query, is passed to the
        // SearchFilter-list overload of findPageByCondition.
        SearchFilter filter = new SearchFilter("user.userName", SearchFilter.Operator.LIKE, StringUtil.clean(q));
        searchFilter.add(filter);
        PageRequest pageReq = new PageRequest(page, rows, 0L);
        Page<User> pageResult = userService.findPageByCondition(pageReq, searchFilter, null);
        List<User> list = pageResult.getResult();
        // The JSON array is built by hand. label and value both carry the JSON-escaped user name.
        StringBuffer json = new StringBuffer();
        json.append("[");
        for (User application : list) {
            json.append("{").append("\"id\":").append("\"").append(application.getId()).append("\",");
            // The type key is written only when the user has a staff record with a department.
            if (application.getStaff() != null && application.getStaff().getDepartment() != null) {
                json.append("\"type\":").append("\"").append(application.getStaff().getDepartment().getSetType()).append("\",");
            }
            json.append("\"label\":").append("\"").append(StringEscapeUtils.escapeJson(application.getUserName())).append("\",")
                    .append("\"value\":").append("\"").append(StringEscapeUtils.escapeJson(application.getUserName())).append("\"")
                    .append("},");
        }
        // Removes the comma after the last object. For an empty list the last character is '[', so
        // nothing is removed and the result is "[]".
        if (json.charAt(json.length() - 1) == ',') {
            json.deleteCharAt(json.length() - 1);
        }
        json.append("]");
        Map<String, String> map = new HashMap<String, String>();
        // The array travels as a string under "value", so the client must parse it a second time,
        // e.g. {"value":"[{\"id\":\"1\",...}]"}.
        map.put("value", json.toString());
        return map;
    }

    /**
     * @param request
     * @param response
     * @return
     * @throws IOException
     * @Description: 加载部门用户 树
     */
    @RequestMapping(value = "loadDeptStaffUserTree", method = {RequestMethod.POST})
    public ModelAndView loadDeptStaffUserTree(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // The content type and charset are set before getWriter so that the writer encodes as
        // UTF-8, as the servlet API requires.
        response.setContentType("application/json;charset=UTF-8");
        PrintWriter out = null;
        try {
            out = response.getWriter();
            // xzqhId is resolved to an AdministrativeDivision, and its systemCode becomes the
            // division filter. An unknown id leaves the filter map empty.
            String xzqhId = SpringmvcUtils.getParameter("xzqhId");
            Map<String, Object> filterPropertyMap = new HashMap<String, Object>();
            if(!StringUtil.isNullOrEmpty(xzqhId)) {
                AdministrativeDivision xzqh = administrativeDivisionService.getById(xzqhId);
                if(xzqh != null) {
                    filterPropertyMap.put("division.systemCode", xzqh.getSystemCode());
                }
            }

            // The tree comes from getInstance and is reloaded with this request's filter before
            // rendering, so the reload must come before generateJsonCheckboxTree.
            DepartmentTree departmentTree = DepartmentTree.getInstance();
            departmentTree.reloadDepartmentStaffUserTree(filterPropertyMap);
            out.write(this.treeService.generateJsonCheckboxTree(departmentTree, false));
            out.flush();
        } catch (Exception e) {
            // On any failure the error is logged and status 500 is set. The finally block still
            // closes the writer.
            this.log.error(e.getMessage(), e);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return null;
        } finally {
            if (out != null) {
                out.close();
            }

        }

        // A null ModelAndView tells Spring MVC that the response was already written, so no view
        // is resolved.
        return null;
    }

    /**
     * 加载部门以及人员信息的组织树
     * @param request
     * @param response
     * @return
     * @throws IOException
     */
    @RequestMapping(value = "loadOrganizationStaffUserTree", method = {RequestMethod.POST})
    public ModelAndView loadOrganizationStaffUserTree(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setContentType("application/json;charset=UTF-8");
        PrintWriter out = null;
        try {
            out = response.getWriter();
            String xzqhId = SpringmvcUtils.getParameter("xzqhId");
            Map<String, Object> filterPropertyMap = new HashMap<String, Object>();
            if(!StringUtil.isNullOrEmpty(xzqhId)) {
                AdministrativeDivision xzqh = administrativeDivisionService.getById(xzqhId);
                if(xzqh != null) {
                    filterPropertyMap.put("division.systemCode", xzqh.getSystemCode());
                }
            }

            DepartmentTree departmentTree = DepartmentTree.getInstance();
            // Same division filter as loadDeptStaffUserTree, but it reloads the organization
            // variant of the tree.
            departmentTree.reloadOrganizationStaffUserTree(filterPropertyMap);
            out.write(this.treeService.generateJsonCheckboxTree(departmentTree, false));
            out.flush();
        } catch (Exception e) {
            this.log.error(e.getMessage(), e);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return null;
        } finally {
            if (out != null) {
                out.close();
            }

        }

        return null;
    }

    /**
     * 加载(权限资源)部门以及人员
     * @param request
     * @param response
     * @return
     * @throws IOException
     */
    @RequestMapping(value = "loadFilterOrganizationStaffUserTree", method = {RequestMethod.POST})
    public ModelAndView loadFilterOrganizationStaffUserTree(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setContentType("application/json;charset=UTF-8");
        PrintWriter out = null;
        try {
            out = response.getWriter();
            String xzqhId = SpringmvcUtils.getParameter("xzqhId");
            Map<String, Object> filterPropertyMap = new HashMap<String, Object>();
            if(!StringUtil.isNullOrEmpty(xzqhId)) {
                AdministrativeDivision xzqh = administrativeDivisionService.getById(xzqhId);
                if(xzqh != null) {
                    filterPropertyMap.put("division.systemCode", xzqh.getSystemCode());
                }
            }
            // The logged-in user's id comes from the session. The service returns that user's
            // department ids as one comma-separated string.
            String userId = (String) SpringmvcUtils.getSessionAttr("v_userId");
            SpringmvcUtils.getParameter("departmentId");
            String depts = pmsDataResourceService.getDepartmentIdsParentChildersByUserId(userId);
            // Super admins, and users for whom the service returns null, get the division filter
            // only. Otherwise "a,b" becomes the id array ["a","b"].
            if (depts != null && !PmsUtils.isSuperAdmin()) {
                filterPropertyMap.put("department.ids", depts.split(","));
            }
            DepartmentTree departmentTree = DepartmentTree.getInstance();
            departmentTree.reloadOrganizationStaffUserTree(filterPropertyMap);
            out.write(this.treeService.generateJsonCheckboxTree(departmentTree, false));
            out.flush();
        } catch (Exception e) {
            this.log.error(e.getMessage(), e);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return null;
        } finally {
            if (out != null) {
                out.close();
            }

        }

        return null;
    }

    /**
     * 加载(权限资源)单位包含部门以及人员
     *
     * @param request
     * @param response
     * @return
     * @throws IOException
     */
    @RequestMapping(value = "loadCompanyStaffUserTree", method = {RequestMethod.POST})
    public ModelAndView loadCompanyStaffUserTree(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setContentType("application/json;charset=UTF-8");
        PrintWriter out = null;
        try {
            out = response.getWriter();
            // A CompanyTree instance, despite the variable name, which is reloaded and rendered
            // like the department trees.
            CompanyTree departmentTree = CompanyTree.getInstance();
            Map<String, Object> filterMap = Maps.newHashMap();
            String isUseCompanyFilter = SpringmvcUtils.getParameter("isUseCompanyFilter");
            // Company filtering is enabled by any non-empty isUseCompanyFilter value; without one
            // the whole tree is loaded with an empty filter.
            if (!StringUtil.isNullOrEmpty(isUseCompanyFilter)) {
                String deptType = (String) SpringmvcUtils.getSession().getAttribute("v_deptType");
                String v_companyId = (String) SpringmvcUtils.getSession().getAttribute("v_companyId");
                // For non-super-admins, a company-type session is limited to its own v_companyId.
                // A department-type session is limited to its company data resources, but only
                // when Constants.beenOpenDataPms() is true and the resource list is non-empty. Any
                // other case stays unfiltered.
                if(!PmsUtils.isSuperAdmin()) {
                    if(DepartmentType.COMPANY.getKey().equals(deptType)) {
                        filterMap.put("department.id", v_companyId);
                    }else if (DepartmentType.DEPARTMENT.getKey().equals(deptType)) {
                        Boolean beenOpenDataPms = Constants.beenOpenDataPms();
                        if(beenOpenDataPms) {
                            String userId = (String) SpringmvcUtils.getSession().getAttribute("v_userId");
                            String resIds = pmsDataResourceService.getAllDataResByUserId(userId, PmsDataResourceTypeEnum.PMS_BASE_COMPANY.getKey());
                            if (!StringUtil.isNullOrEmpty(resIds)) {
                                filterMap.put("department.ids", resIds.split(","));
                            }
                        }
                    }
                }
            }
            // The filter map is always non-null here, though it may be empty; the second argument
            // is passed as null.
            departmentTree.reloadCompanyStaffUserTree(filterMap, null);
            out.write(this.treeService.generateJsonCheckboxTree(departmentTree, false));
            out.flush();
        } catch (Exception e) {
            this.log.error(e.getMessage(), e);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return null;
        } finally {
            if (out != null) {
                out.close();
            }

        }

        return null;
    }

    @RequestMapping(value = "loadDeptStaffUserSessionTree", method = {RequestMethod.POST})
    public ModelAndView loadDeptStaffUserSessionTree(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setContentType("application/json;charset=UTF-8");
        PrintWriter out = null;
        try {
            out = response.getWriter();
            DepartmentTree departmentTree = DepartmentTree.getInstance();
            // The map stays null for the root user, and that null is what the reload receives.
            HashMap map = null;
            String loginUserId = (String) SpringmvcUtils.getSession().getAttribute("v_userId");
            String loginUserName = (String) SpringmvcUtils.getSession().getAttribute("v_username");
            String departmentId = "";
            // loginUserName is dereferenced directly, so a session without v_username throws
            // NullPointerException, which the catch block turns into a 500.
            if (!loginUserName.equals("root")) {
                map = Maps.newHashMap();
                User user = userService.getById(loginUserId);
                // department is null when the user has no staff record or the staff has no
                // department.
                Department department = user.getStaff() == null ? null : user.getStaff().getDepartment();
                if (null != department) {
                    departmentId = department.getId();
                } else {
                    log.error("此登录用户没有部门");
                }

                // 没有部门时按空部门ID过滤，不列出任何部门
                if (department == null || department.getParentId().equals("-1")) {
                    map.put("department.id", departmentId);
                } else {

                    // The list collects the user's department and then every ancestor. For D3
                    // under D2 under D1 (D1's parentId is "-1"), it starts as [D3, D2], the loop
                    // adds D1, and it stops at D1, giving [D3, D2, D1].
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(departmentId);

                    list.add(department.getParentId());

                    department = departmentService.getById(department.getParentId());
                    departmentId = department.getId();
                    // walk up to the top-level department, collecting every ancestor id
                    while (!department.getParentId().equals("-1")) {
                        list.add(department.getParentId());
                        department = departmentService.getById(department.getParentId());
                    }

                    // Passed as an Object[] of department id strings under the department.ids key.
                    map.put("department.ids", list.toArray());

                }
            }
            departmentTree.reloadDepartmentStaffUserTree(map);
            out.write(this.treeService.generateJsonCheckboxTree(departmentTree, false));
            out.flush();
        } catch (Exception e) {
            this.log.error(e.getMessage(), e);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return null;
        } finally {
            if (out != null) {
                out.close();
            }

        }

        return null;
    }

    public String htmlSelect() {
        return SELECT_URL;
    }

    @InitBinder
    public void initBinder(WebDataBinder binder) {
        // Date fields bind from "yyyy-MM-dd HH:mm:ss". With allowEmpty set to true, an empty
        // string binds as null instead of failing.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setLenient(true);
        binder.registerCustomEditor(Date.class, new CustomDateEditor(dateFormat, true));
    }

    /**
     * Accessors for three of the injected services; the other services are only injected.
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

    public ITreeService getTreeService() {
        return treeService;
    }

    public void setTreeService(ITreeService treeService) {
        this.treeService = treeService;
    }

    /**
     * The queryNew, addNew, setPermissionNew, updateNew and viewNew handlers fill the same model
     * attributes as their counterparts above, but return views under the szhw3 prefix.
     */
    @RequestMapping("queryNew")
    public String queryNewForm(Model model) {
        model.addAttribute("user", new User());
        return "szhw3/user/userList";
    }

    @RequestMapping("addNew")
    public String addNewForm(Model model) {
        model.addAttribute("user", new User());
        model.addAttribute("type", SpringmvcUtils.getParameter("type"));
        return "szhw3/user/userAddForm";
    }

    @RequestMapping("setPermissionNew/{id}")
    public String setPermissionNewForm(@PathVariable("id") String id, Model model) {
        model.addAttribute("user", userService.getById(id));
        return "szhw3/user/setPermmision";
    }

    @RequestMapping("updateNew/{id}")
    public String updateNewForm(@PathVariable("id") String id, Model model) {
        model.addAttribute("user", userService.getById(id));
        model.addAttribute("type", SpringmvcUtils.getParameter("type"));
        return "szhw3/user/userUpdateForm";
    }

    @RequestMapping("viewNew/{id}")
    public String viewNewForm(@PathVariable("id") String id, Model model) {
        model.addAttribute("user", userService.getById(id));
        return "szhw3/user/userViewForm";
    }

    /**
     * @param redirectAttributes
     * @return
     * @description:切换地图模式
     */
    @RequestMapping(value = "switchMap", method = RequestMethod.POST)
    @ResponseBody
    public OperateInfo switchMap(RedirectAttributes redirectAttributes, HttpServletRequest request) {
        OperateInfo oi = new OperateInfo();
        boolean operateSuccess = true;
        try {
            // A missing mapType or a missing session user id is thrown so that it reaches the
            // shared failure path.
            String mapType = SpringmvcUtils.getParameter("mapType");
            String userId = (String) SpringmvcUtils.getSessionAttr("v_userId");
            if (StringUtil.isNullOrEmpty(mapType) || StringUtil.isNullOrEmpty(userId)) {
                throw new Exception("");
            }
            // Loads the user, changes only mapType, and persists the change. Any failure is logged
            // with the exception and reported as failed.
            BaseUser user = baseUserService.getUserInfoById(userId);
            user.setMapType(mapType);
            baseUserService.updateUser(user);
            oi.setOperateMessage("切换地图成功");
        } catch (Exception e) {
            operateSuccess = false;
            oi.setOperateMessage("切换地图失败");
            log.error(null, e);
        }

        oi.setOperateSuccess(operateSuccess);
        return oi;
    }

    /**
     * @param redirectAttributes
     * @return
     * @description:获取用户的地图模式
     */
    @RequestMapping(value = "getMapType", method = RequestMethod.POST)
    @ResponseBody
    public void getMapType(RedirectAttributes redirectAttributes, HttpServletRequest request, HttpServletResponse response) {
        // Writes {"mapType": ...} directly through Servlets.writeJson for the user id held in the
        // session, so nothing is returned for Spring to convert.
        JsonMapper jsonMapper = new JsonMapper();
        Map<String, Object> mapValue = Maps.newHashMap();
        String userId = (String) SpringmvcUtils.getSessionAttr("v_userId");
        mapValue.put("mapType", baseUserService.getMapTypeByUserId(userId));
        Servlets.writeJson(response, jsonMapper.toJson(mapValue));
    }
}
