/*
 * Serves the admin pages and AJAX endpoints for a tree of organisational units stored as
 * Department rows, where a setType key marks each row as a company or a department and a parentId
 * of "-1" marks a top-level node. Page handlers fill the Spring Model with an OperateInfo, its
 * JSON form, the entity and the category list, then return a template path from the constants; the
 * "New" handlers do the same against the szhw3 templates. AJAX handlers read request parameters
 * through SpringmvcUtils, build a filter map of "entity.property" keys plus a sort map, and hand
 * both to IDepartmentService. Tree endpoints write JSON straight to the response, and several
 * handlers narrow results using the session attributes v_deptType, v_companyId and v_userId.
 */
package com.valdanix.pms.web;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.common.dataaccess.service.IDepartmentCategoryService;
import com.valdanix.framework.bean.DataStore;
import com.valdanix.framework.bean.Operate;
import com.valdanix.framework.bean.OperateCallbackInfo;
import com.valdanix.framework.bean.OperateInfo;
import com.valdanix.framework.common.tree.ITreeService;
import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.framework.core.utils.mapper.JsonMapper;
import com.valdanix.framework.core.utils.web.springmvc.SpringmvcUtils;
import com.valdanix.framework.util.PropertiesHelper;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.pms.common.DepartmentType;
import com.valdanix.pms.dataaccess.service.IDepartmentService;
import com.valdanix.pms.dataaccess.service.IPmsDataResourceService;
import com.valdanix.pms.dataaccess.service.IStaffDepartmentService;
import com.valdanix.pms.dataaccess.service.IStaffService;
import com.valdanix.pms.dataaccess.service.tree.CompanyTree;
import com.valdanix.pms.dataaccess.service.tree.DepartmentTree;
import com.valdanix.pms.dto.CompanyDTO;
import com.valdanix.pms.dto.DepartmentDTO;
import com.valdanix.pms.enums.PmsDataResourceTypeEnum;
import com.valdanix.pms.model.Department;
import com.valdanix.pms.model.Staff;
import com.valdanix.pms.model.StaffDepartment;
import com.valdanix.pms.util.Constants;
import com.valdanix.pms.util.PmsUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * 部门管理控制器
 *
 */
@Controller
@RequestMapping(value = "/admin/department")
public class DepartmentController {

    /**
     * View names and titles for the admin company pages; each title/URL pair is packed into an
     * OperateInfo, and the list pair also serves as the callback target after a save.
     */
    private static final String PAGE_LISTCOMPANY_TITLE = "公司列表";
    private static final String PAGE_LISTCOMPANY_URL = "admin/department/companyList";
    private static final String PAGE_ADDCOMPANY_TITLE = "添加公司";
    private static final String PAGE_ADDCOMPANY_URL = "admin/department/companyAddForm";
    private static final String PAGE_UPDATECOMPANY_TITLE = "修改公司";
    private static final String PAGE_UPDATECOMPANY_URL = "admin/department/companyUpdateForm";

    /**
     * Department counterparts of the company constants; the add and update handlers put the list
     * pair in their OperateCallbackInfo so the form knows where to go back to.
     */
    private static final String PAGE_LIST_TITLE = "部门列表";
    private static final String PAGE_LIST_URL = "admin/department/departmentList";
    private static final String PAGE_ADD_TITLE = "添加公司";
    private static final String PAGE_ADD_URL = "admin/department/departmentAddForm";
    private static final String PAGE_UPDATE_TITLE = "修改部门";
    private static final String PAGE_UPDATE_URL = "admin/department/departmentUpdateForm";

    /**
     * Logger for this class
     */
    private Logger log = LoggerFactory.getLogger(DepartmentController.class);

    /**
     * Supplies the category list that every add and update form receives as the "categories" model
     * attribute.
     */
    @Resource
    private IDepartmentCategoryService departmentCategoryService;
    /**
     * Used only by loadCompanyTree and loadCompanySelect to fetch, as one comma-separated string,
     * the company ids a department-level user may see.
     */
    @Resource
    private IPmsDataResourceService pmsDataResourceService;
    /**
     * Declare service attributes here
     */
    @Resource
    private IDepartmentService departmentService;
    /**
     * Turns a loaded DepartmentTree or CompanyTree into the checkbox-tree JSON written by the
     * three load*Tree endpoints.
     */
    @Resource
    private ITreeService treeService;
    /**
     * Queried by deleteRow to refuse deleting a department that still has staff links; the single
     * delete endpoint checks staffService instead.
     */
    @Resource
    private IStaffDepartmentService staffDepartmentService;
    /**
     * Queried by delete with a "department.id" filter so a node with staff is not removed.
     */
    @Resource
    private IStaffService staffService;

	/** 公司：模块名称 */
	private static final String SZHW3_PAGE_LISTCOMPANY_TITLE = "公司列表";
	/** 公司：列表页面 */
	private static final String SZHW3_PAGE_LISTCOMPANY_URL = "szhw3/department/companyList";
	/** 公司：添加操作名称 */
	private static final String SZHW3_PAGE_ADDCOMPANY_TITLE = "添加公司";
	/** 公司：添加页面 */
	private static final String SZHW3_PAGE_ADDCOMPANY_URL = "szhw3/department/companyAddForm";
	/** 公司：修改操作名称 */
	private static final String SZHW3_PAGE_UPDATECOMPANY_TITLE = "修改公司";
	/** 公司：修改页面 */
	private static final String SZHW3_PAGE_UPDATECOMPANY_URL = "szhw3/department/companyUpdateForm";
	/** 公司：查看操作名称 */
	private static final String SZHW3_PAGE_VIEWCOMPANY_TITLE = "查看公司";
	/** 公司：查看页面 */
	private static final String SZHW3_PAGE_VIEWCOMPANY_URL = "szhw3/department/companyViewForm";

	/** 部门：模块名称 */
	private static final String SZHW3_PAGE_LIST_TITLE = "部门列表";
	/** 部门：列表页面 */
	private static final String SZHW3_PAGE_LIST_URL = "szhw3/department/departmentList";
	/** 部门：添加操作名称 */
	private static final String SZHW3_PAGE_ADD_TITLE = "添加公司";
	/** 部门：添加页面 */
	private static final String SZHW3_PAGE_ADD_URL = "szhw3/department/departmentAddForm";
	/** 部门：修改操作名称 */
	private static final String SZHW3_PAGE_UPDATE_TITLE = "修改部门";
	/** 部门：修改页面 */
	private static final String SZHW3_PAGE_UPDATE_URL = "szhw3/department/departmentUpdateForm";
	/** 部门：查看操作名称 */
	private static final String SZHW3_PAGE_VIEW_TITLE = "查看部门";
	/** 部门：查看页面 */
	private static final String SZHW3_PAGE_VIEW_URL = "szhw3/department/departmentViewForm";

	/** 选择页面*/
	private static final String SZHW3_PAGE_SELECT_URL = "szhw3/department/select";

    /**
     * Html: Query / page list page
     *
     * @param model
     * @return
     */
    @RequestMapping(value = "query")
    public String queryForm(Model model) {
        // Renders the department list shell only; its rows are fetched afterwards through
        // pageList.
        return PAGE_LIST_URL;
    }

    /**
     * Html: company Query / page list page
     *
     * @param model
     * @return
     */
    @RequestMapping(value = "queryCompany")
    public String queryCompany(Model model) {

        // Renders the company list shell; its rows come from companyList.
        return PAGE_LISTCOMPANY_URL;
    }


    /**
     * ajax pageList query
     *
     * @return
     * @description
     */
    @RequestMapping({"pageList", ""})
    @ResponseBody
    public DataStore<DepartmentDTO> pageList(HttpServletRequest request, HttpServletResponse response) {

        // Paging falls back to page 1 and 20 rows when the parameters are missing or not numbers,
        // e.g. rows=abc gives 20.
        int page = NumberUtils.toInt(SpringmvcUtils.getParameter("page"), 1);
        int rows = NumberUtils.toInt(SpringmvcUtils.getParameter("rows"), 20);
        String name = SpringmvcUtils.getParameter("name");  //部门名称
        String parentId = SpringmvcUtils.getParameter("parentId");//父节点的id

        // Null values from absent parameters are still put in the map; how a null filter is
        // treated is up to findPageByCondition. setType pins the query to department rows so
        // companies never show in this list.
        Map<String, Object> filterPropertyMap = Maps.newHashMap();
        filterPropertyMap.put("department.name", name);
        filterPropertyMap.put("department.parentId", parentId);
        filterPropertyMap.put("department.setType", DepartmentType.DEPARTMENT.getKey());

        /** 设置排序 */
        String sort = SpringmvcUtils.getParameter("sort");
        String order = SpringmvcUtils.getParameter("order");
        Map<String, String> sortValueMap = null;

        // A client sort is used only when both sort and order are present and isSortable accepts
        // them; otherwise the list is ordered by orderIndex ascending. Here the sort key is passed
        // as given, so it must already carry its entity prefix such as "department.name".
        if (StringUtil.isNullOrEmpty(sort) || StringUtil.isNullOrEmpty(order) || !isSortable(sort, order)) {
            sortValueMap = Maps.newHashMap();
            sortValueMap.put("department.orderIndex", "ASC");
        } else {
            sortValueMap = Maps.newHashMap();
            sortValueMap.put(sort, order);
        }

        // The third PageRequest argument starts the record total at zero; the total used below
        // comes back on the Page.
        PageRequest pageReq = new PageRequest(page, rows, 0L);
        Page<Department> pageResult = departmentService.findPageByCondition(pageReq, filterPropertyMap, sortValueMap);
        DataStore<DepartmentDTO> ds = null;
        // A null page yields an empty DataStore instead of an error, so the grid simply shows no
        // rows.
        if (pageResult != null) {
            List<Department> departments = pageResult.getResult();
            List<DepartmentDTO> departmentDTOs = Lists.newArrayList();
            // Each entity is converted to a DepartmentDTO so the JSON reply carries the DTO's
            // fields rather than the entity graph.
            for (Department department : departments) {
                departmentDTOs.add(new DepartmentDTO().transfer(department));
            }
            ds = new DataStore<DepartmentDTO>(pageResult.getTotalRecords(), departmentDTOs);
        } else {
            ds = new DataStore<DepartmentDTO>();
        }
        return ds;
    }

    /**
     * company list
     * @return
     * @description
     */
    @RequestMapping("companyList")
    @ResponseBody
    public DataStore<DepartmentDTO> companyList(HttpServletRequest request, HttpServletResponse response) {

        // Same paging defaults as pageList: page 1 and 20 rows when absent or non-numeric.
        int page = NumberUtils.toInt(SpringmvcUtils.getParameter("page"), 1);
        int rows = NumberUtils.toInt(SpringmvcUtils.getParameter("rows"), 20);
        String name = SpringmvcUtils.getParameter("name");                   //公司名称
        String categoryId = SpringmvcUtils.getParameter("categoryId");       //单位的分类
		String parentId = SpringmvcUtils.getParameter("parentId");           //父节点的id

        Map<String, Object> filterPropertyMap = Maps.newHashMap();
        filterPropertyMap.put("department.name", name);
        // categoryId filters through the company's categories association, so the query joins
        // categories, and setType restricts the rows to companies.
        filterPropertyMap.put("categories.id", categoryId);
		filterPropertyMap.put("department.parentId", parentId);
        filterPropertyMap.put("department.setType", DepartmentType.COMPANY.getKey());

        String sort = SpringmvcUtils.getParameter("sort");
        String order = SpringmvcUtils.getParameter("order");
        Map<String, String> sortValueMap = null;

        // Unlike pageList, an accepted sort name is prefixed with "department." here, so the
        // client sends a bare property such as "name", which becomes "department.name".
        if (StringUtil.isNullOrEmpty(sort) || StringUtil.isNullOrEmpty(order) || !isSortable(sort, order)) {
            sortValueMap = Maps.newHashMap();
            sortValueMap.put("department.orderIndex", "ASC");
        } else {
            sortValueMap = Maps.newHashMap();
			sortValueMap.put("department." + sort, order);
        }

        PageRequest pageReq = new PageRequest(page, rows, 0L);
        // Company pages go through getPage, with the argument order filter, sort, page, rather
        // than the findPageByCondition call used for departments.
        Page<Department> pageResult = departmentService.getPage(filterPropertyMap, sortValueMap, pageReq);
        DataStore<DepartmentDTO> ds = null;
        if (pageResult != null) {
            List<Department> departments = pageResult.getResult();
            List<DepartmentDTO> departmentDTOs = Lists.newArrayList();
            for (Department department : departments) {
                departmentDTOs.add(new DepartmentDTO().transfer(department));
            }
            ds = new DataStore<DepartmentDTO>(pageResult.getTotalRecords(), departmentDTOs);
        } else {
            ds = new DataStore<DepartmentDTO>();
        }
        return ds;
    }

    /**
     * Html: Add department
     *
     * @param parentId
     * @param model
     * @return
     * @description
     */
    @RequestMapping(value = "add", method = RequestMethod.GET)
    public String addForm(@RequestParam("parentId") String parentId, Model model) {

        // The form receives the OperateInfo both as an object and as JSON so template code and
        // page script can read the same add settings and the return-to-list callback.
        OperateInfo operateInfo = new OperateInfo(Operate.ADD.getKey(), PAGE_ADD_TITLE, PAGE_ADD_URL);
        OperateCallbackInfo operateCallbackInfo = new OperateCallbackInfo(PAGE_LIST_TITLE, PAGE_LIST_URL, null);
        operateInfo.setOperateCallbackInfo(operateCallbackInfo);
        JsonMapper newMapper = new JsonMapper();
        String json = newMapper.toJson(operateInfo);

        model.addAttribute("operateInfo", operateInfo);
        model.addAttribute("operateInfoJson", json);
        model.addAttribute("department", new Department());

        // An unknown or missing parentId leads to a placeholder parent with id "-1", the top-level
        // marker, so the form always has a parent to show and submit.
        Department parent = departmentService.getById(parentId);
        if (parent != null) {
            model.addAttribute("parent", parent);
        } else {
            parent = new Department();
            parent.setId("-1");
            parent.setName("所有部门");
            model.addAttribute("parent", parent);
        }

        // An empty condition list asks for every category.
        model.addAttribute("categories", departmentCategoryService.findListByCondition(new ArrayList(0),null));
        return PAGE_ADD_URL;
    }

    /**
     * api接口： saving department
     *
     * @param dto
     * @param redirectAttributes
     */
    @RequestMapping(value = "saveDepartment", method = RequestMethod.POST)
    @ResponseBody
    public OperateInfo saveDepartment(DepartmentDTO.Detail dto, RedirectAttributes redirectAttributes) {

        // Saves a new or existing department and always answers with an OperateInfo; errors are
        // logged and reported as a failed operation instead of being thrown to the client.
        OperateInfo oi = new OperateInfo();
        boolean operateSuccess = true;
        String operation = null;
        try {
            // The parent lookup only tests existence; a blank parentId or one that matches no row
            // is rewritten to "-1" below.
            Department parent = StringUtils.isEmpty(dto.getParentId()) ? null : departmentService.getById(dto.getParentId());
            //插入root或者最顶级的节点时，无parentid,但程序中跟节点的id==-1，没有这个，在写sql语句时判断是否为顶级节点
            if (parent == null) {
                dto.setParentId("-1");
            }

            Department department;
            // A blank id means insert with a fresh entity; otherwise the stored entity is loaded
            // and the DTO's values are copied onto it.
            if (StringUtils.isEmpty(dto.getId())) {
                department = new Department();
                operation = "添加";
            } else {
                department = departmentService.getById(dto.getId());
                operation = "修改";
            }

            dto.copyToDepartment(department);

            // A department saved without a setType is marked as a department, so rows posted here
            // land in department lists and trees by default.
            if(StringUtil.isNullOrEmpty(department.getSetType())){
                department.setSetType( DepartmentType.DEPARTMENT.getKey());
            }

            departmentService.saveOrUpdate(department);

        } catch (Exception e) {
            // Any failure above, including a lookup that returns null before copyToDepartment,
            // ends here; operation keeps whatever label was set before the failure.
            log.error(null, e);
            operateSuccess = false;
        }
        oi.setOperateSuccess(operateSuccess);
        // The message is the operation label followed by the success or failure word; if the
        // failure came before a label was chosen, the string concatenation prints "null" in front.
        oi.setOperateMessage(operation + (operateSuccess ? "成功" : "失败"));

        return oi;
    }

    /**
     * ajax Checking department
     *
     * @param param code,name
     * @return
     * @description
     */
    @RequestMapping(value = "checkDepartment/{param}")
    @ResponseBody
    public boolean checkDepartment(@PathVariable("param") String param) {

        // The path segment names the request parameter to check, e.g. checkDepartment/code reads
        // the "code" parameter; id is the record being edited and parentId narrows the check to
        // one parent.
        String value = SpringmvcUtils.getParameter(param);
        String id = SpringmvcUtils.getParameter("id");
		String parentId = SpringmvcUtils.getParameter("parentId");

        Map<String, Object> filterPropertyMap = Maps.newHashMap();
        // With a parentId the uniqueness check only looks among siblings, so two departments under
        // different parents may share a code or name.
        if (!StringUtil.isNullOrEmpty(parentId)) {
			filterPropertyMap.put("department.parentId", parentId);
		}

        // Returns true when the value is free: no department has it, or the only match is the
        // record whose id was sent. Example: editing id "42" with code "D01" where only 42 holds
        // "D01" gives true; a second holder, or no id, gives false.
        if ("code".equals(param)) {
            if (StringUtils.isEmpty(value)) {
                return false;
            } else {
                // The ".eq" suffix asks for an exact match rather than the looser match a plain
                // key may use.
                filterPropertyMap.put("department.code.eq", value);
                filterPropertyMap.put("department.setType", DepartmentType.DEPARTMENT.getKey());
                List<Department> departments = departmentService.findListByCondition(filterPropertyMap, null);

                // edit
                if (departments == null || departments.size() == 0) {
                    return true;
                } else if (StringUtils.isNotEmpty(id) && departments.size() == 1 && departments.get(0).getId().equals(id)) {
                    return true;
                }
            }
        } else if ("name".equals(param)) {
            if (StringUtils.isEmpty(value)) {
                return false;
            } else {
                filterPropertyMap.put("department.name.eq", value);
                filterPropertyMap.put("department.setType", DepartmentType.DEPARTMENT.getKey());
                List<Department> departments = departmentService.findListByCondition(filterPropertyMap, null);
                // edit
                if (departments == null || departments.size() == 0) {
                    return true;
                } else if (StringUtils.isNotEmpty(id) && departments.size() == 1 && departments.get(0).getId().equals(id)) {
                    return true;
                }
            }
        }
        // Reached for an empty value, a match held by another record, or any param other than code
        // and name.
        return false;
    }

    /**
     * Checking company
     * @param param
     * @return
     * @description
     */
    @RequestMapping(value = "checkCompany/{param}")
    @ResponseBody
    public boolean checkCompany(@PathVariable("param") String param) {

        // Company version of the uniqueness check; there is no parentId scope, so codes and names
        // must be unique across all companies.
        String value = SpringmvcUtils.getParameter(param);
        String id = SpringmvcUtils.getParameter("id");

        Map<String, Object> filterPropertyMap = Maps.newHashMap();
        // True only when no company has the value or the single match is the record with the given
        // id.
        if ("code".equals(param)) {
            if (StringUtils.isEmpty(value)) {
                return false;
            } else {
                filterPropertyMap.put("department.code.eq", value);
                filterPropertyMap.put("department.setType", DepartmentType.COMPANY.getKey());
                List<Department> departments = departmentService.findListByCondition(filterPropertyMap, null);

                // edit
                if (departments == null || departments.size() == 0) {
                    return true;
                } else if (StringUtils.isNotEmpty(id) && departments.size() == 1 && departments.get(0).getId().equals(id)) {
                    return true;
                }
            }
        } else if ("name".equals(param)) {
            if (StringUtils.isEmpty(value)) {
                return false;
            } else {
                filterPropertyMap.put("department.name.eq", value);
                filterPropertyMap.put("department.setType", DepartmentType.COMPANY.getKey());
                List<Department> departments = departmentService.findListByCondition(filterPropertyMap, null);
                // edit
                if (departments == null || departments.size() == 0) {
                    return true;
                } else if (StringUtils.isNotEmpty(id) && departments.size() == 1 && departments.get(0).getId().equals(id)) {
                    return true;
                }
            }
        }
        // Empty values, conflicting matches and unknown param names all report the value as taken.
        return false;
    }

    /**
     * Html: update department
     *
     * @param id
     * @param model
     * @return
     */
    @RequestMapping(value = "update/{id}", method = RequestMethod.GET)
    public String updateForm(@PathVariable("id") String id, Model model) {

        // Same OperateInfo setup as addForm but in update mode, returning to the department list
        // afterwards.
        OperateInfo operateInfo = new OperateInfo(Operate.UPDATE.getKey(), PAGE_UPDATE_TITLE, PAGE_UPDATE_URL);
        OperateCallbackInfo operateCallbackInfo = new OperateCallbackInfo(PAGE_LIST_TITLE, PAGE_LIST_URL, null);
        operateInfo.setOperateCallbackInfo(operateCallbackInfo);
        JsonMapper newMapper = new JsonMapper();
        String json = newMapper.toJson(operateInfo);

        model.addAttribute("operateInfo", operateInfo);
        model.addAttribute("operateInfoJson", json);

        // The entity and a DepartmentDTO.Detail built from it are both passed to the view; an
        // unknown id reaches transfer with null.
        Department department = departmentService.getById(id);
        model.addAttribute("department", department);
        model.addAttribute("dto", new DepartmentDTO.Detail().transfer(department));
        model.addAttribute("categories", departmentCategoryService.findListByCondition(new ArrayList(0),null));
        return PAGE_UPDATE_URL;
    }

    /**
     * Html: view department
     *
     * @param id
     * @param model
     * @return
     */
    @RequestMapping(value = "view/{id}", method = RequestMethod.GET)
    public String viewForm(@PathVariable("id") String id, Model model) {

        // Read-only view; the entity is placed in the model as returned, with no operation info.
        model.addAttribute("department", departmentService.getById(id));
        return "admin/department/departmentViewForm";
    }

    /**
     * Deletes one department only if it is a leaf with no staff, answering with an OperateInfo
     * instead of throwing.
     */
    @RequestMapping(value = "delete/{id}", method = RequestMethod.POST)
    @ResponseBody
    public OperateInfo delete(@PathVariable("id") String id, RedirectAttributes redirectAttributes) {

        OperateInfo oi = new OperateInfo();
        boolean operateSuccess = true;

        try {
            // The child check runs first: any row whose parentId equals this id blocks the delete.
            Map<String, Object> filterPropertyMap = Maps.newHashMap();
            filterPropertyMap.put("department.parentId", id);
            List<Department> list = departmentService.findListByCondition(filterPropertyMap, null);
            if (list != null && list.size() != 0) {
                operateSuccess = false;
                oi.setOperateMessage("删除失败,该节点不是叶子节点");
            } else {
                Map<String, Object> queryMap = Maps.newHashMap();
                queryMap.put("department.id", id);
                // Staff are found through the staff service with a department id filter; any
                // result blocks the delete.
                List<Staff> staffDepartment = staffService.findListByCondition(queryMap, null);
                if (staffDepartment != null && staffDepartment.size() != 0) {
                    operateSuccess = false;
                    oi.setOperateMessage("删除失败,该节点下存在人员");
                } else {
                    departmentService.delete(id);
                    oi.setOperateMessage("删除成功");
                }
            }
        } catch (Exception e) {
            // Exceptions give a generic failure message and are not logged here.
            operateSuccess = false;
            oi.setOperateMessage("删除失败");
        }
        oi.setOperateSuccess(operateSuccess);
        return oi;
    }

    /**
     * Cascading deletion
     * @param id
     * @param redirectAttributes
     */
    @RequestMapping(value = "cascadeDeleteChildren/{id}", method = RequestMethod.POST)
    @ResponseBody
    public OperateInfo cascadeDeleteChildren(@PathVariable("id") String id, RedirectAttributes redirectAttributes) {

        // Removes the node together with everything below it through deleteAllById, with no leaf
        // or staff checks.
        OperateInfo oi = new OperateInfo();
        boolean operateSuccess = true;

        try {
            departmentService.deleteAllById(id);
            oi.setOperateMessage("删除成功");

        } catch (Exception e) {
            operateSuccess = false;
            oi.setOperateMessage("删除失败");
            log.error("cascadeDeleteChildren", e);
        }
        oi.setOperateSuccess(operateSuccess);
        return oi;
    }

    /**
     * Deletion row
     *
     * @param ids
     * @return
     */
    @RequestMapping(value = "deleteRow", method = RequestMethod.POST)
    @ResponseBody
    public OperateInfo deleteRow(@RequestBody String[] ids, RedirectAttributes redirectAttributes) {

        // Tries each id on its own; one failing id does not stop the rest, and the reply reflects
        // the whole batch.
        OperateInfo oi = new OperateInfo();
        boolean operateSuccess = true;
        int deleted = 0;

        // A null or empty body skips the loop and reports success with no message.
        if (ids != null && ids.length > 0) {

            for (String id : ids) {
                try {

                    Map<String, Object> filterPropertyMap = Maps.newHashMap();
                    filterPropertyMap.put("department.parentId", id);
                    List<Department> list = departmentService.findListByCondition(filterPropertyMap, null);
                    // Same leaf rule as delete: a node with children is skipped and the batch is
                    // marked failed.
                    if (list != null && list.size() != 0) {
                        operateSuccess = false;
                        oi.setOperateMessage("删除失败,该节点不是叶子节点");
                        log.warn("由于不是叶子节点，故不能删除：id=" + id);
                    } else {
                        Map<String, Object> queryMap = Maps.newHashMap();
                        queryMap.put("department.id", id);
                        // Staff are checked through staff-department links here.
                        List<StaffDepartment> staffDepartment = staffDepartmentService.findListByCondition(queryMap, null);
                        if (staffDepartment != null && staffDepartment.size() != 0) {
                            operateSuccess = false;
                            oi.setOperateMessage("删除失败,该节点下存在人员");
                            log.warn("由于该节点下存在人员，故不能删除：id=" + id);
                        } else {
                            departmentService.delete(id);
                            // The success message is set only while no id has failed, so a failure
                            // message is never overwritten by a later success. Example: ids A
                            // (deleted), B (has children), C (deleted) end with B's failure
                            // message and operateSuccess false.
                            if (operateSuccess) {
                                oi.setOperateMessage("删除成功");
                            }
                            deleted++;
                        }
                    }
                } catch (Exception e) {
                    // An exception on one id marks the batch failed and logs the cause, then the
                    // loop goes on with the next id.
                    operateSuccess = false;
                    oi.setOperateMessage("删除失败");
                    log.error(null, e);
                }
            }
        }
        oi.setOperateSuccess(operateSuccess);
        return oi;
    }

    /**
     * Cascading delete row
     * @param ids
     * @param redirectAttributes
     * @return
     * @description
     */
    @RequestMapping(value = "cascadeDeleteChildrenRow", method = RequestMethod.POST)
    @ResponseBody
    public OperateInfo cascadeDeleteChildrenRow(@RequestBody String[] ids, RedirectAttributes redirectAttributes) {

        // Cascade-deletes each id and counts the ones that went through; a failing id is logged
        // and left out of the count.
        OperateInfo oi = new OperateInfo();
        boolean operateSuccess = true;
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

        // The message carries the count, e.g. 3 ids with one failure give 2; operateSuccess stays
        // true whatever the count.
        oi.setOperateMessage("成功级联删除" + deleted + "条记录！");
        oi.setOperateSuccess(operateSuccess);
        return oi;
    }

    /**
     * Ajax department name autocomplete
     *
     * @param q
     * @return
     * @description
     */
    @RequestMapping(value = "ajaxAutocomplete", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, String> ajaxAutocomplete(@RequestParam(value = "q") String q, @RequestParam(value = "limit") String limit) {

        // Always the first page; rows comes from the rows parameter, else from limit, e.g.
        // limit=10 without rows asks for 10 matches.
        int page = 1;
        int rows = NumberUtils.toInt(SpringmvcUtils.getParameter("rows"), Integer.valueOf(limit));

        Map<String, Object> filterPropertyMap = Maps.newHashMap();
        // The search text goes through StringUtil.clean before being used as the name filter.
        filterPropertyMap.put("department.name", StringUtil.clean(q));

        // setType "department" or "company" maps to the matching key; any other non-empty value
        // puts a null setType into the filter.
        String setType = SpringmvcUtils.getParameter("setType");
        if(!StringUtil.isNullOrEmpty(setType)){
            String departmentType = null;
            if(setType.equals("department"))
            {
                departmentType = DepartmentType.DEPARTMENT.getKey();
            }else if(setType.equals("company"))
            {
                departmentType = DepartmentType.COMPANY.getKey();
            }
            filterPropertyMap.put("department.setType", departmentType);
        }

        PageRequest pageReq = new PageRequest(page, rows, 0L);
        Page<Department> pageResult = departmentService.findPageByCondition(pageReq, filterPropertyMap, null);

        List<Department> list = pageResult.getResult();

        // Builds a JSON-like array by hand, one object per match with id, label and value, where
        // label and value are both the name.
        StringBuffer json = new StringBuffer();
        json.append("[");
        for (Department application : list) {
            json.append("{")
                .append("'id':").append("'").append(application.getId()).append("',")
                .append("'label':").append("'").append(application.getName()).append("',")
                .append("'value':").append("'").append(application.getName()).append("'").append("},");
        }
        // Drops the comma after the last object; with no matches the last character is "[" and the
        // result is "[]".
        if (json.charAt(json.length() - 1) == ',') {
            json.deleteCharAt(json.length() - 1);
        }
        json.append("]");

        // The array text goes back as a string under "value", so the client must parse it itself.
        Map<String, String> map = Maps.newHashMap();
        map.put("value", json.toString());
        return map;
    }

    /**
     *
     * @param request
     * @param response
     * @return
     * @throws IOException
     * @description
     */
    @RequestMapping(value = "loadTree",method = RequestMethod.POST )
    public ModelAndView loadTree(HttpServletRequest request, HttpServletResponse response) throws IOException {

        // Writes the tree JSON directly and returns null, so no view is rendered after the
        // response is written.
        response.setContentType("application/json;charset=UTF-8");
        PrintWriter out = null;
        Map<String, Object> filterPropertyMap = Maps.newHashMap();

        String departmentId =request.getParameter("departmentId");
        // When departmentId names a company, only rows whose treePath contains that company's id
        // are loaded, i.e. the subtree under it; otherwise the whole tree is loaded.
        Department department = StringUtils.isEmpty(departmentId) ? null : departmentService.getById(departmentId);
        if(department != null && department.isCompany()){
            filterPropertyMap.put("department.treePath.like",department.getId());
        }

        try {
            out = response.getWriter();
            // The instance from getInstance is reloaded with this request's filter right before it
            // is rendered.
            DepartmentTree departmentTree = DepartmentTree.getInstance();
            departmentTree.reloadDepartmentTree(filterPropertyMap);
            out.write(treeService.generateJsonCheckboxTree(departmentTree, false));
            out.flush();
        } catch (Exception e) {
            // Only the exception message is logged; the client receives whatever was written
            // before the failure.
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
     *
     * @param request
     * @param response
     * @return
     * @throws IOException
     * @description
     */
    @RequestMapping(value = "loadDepartmentTree",method = RequestMethod.POST )
    public ModelAndView loadDepartmentTree(HttpServletRequest request, HttpServletResponse response) throws IOException {

        response.setContentType("application/json;charset=UTF-8");
        PrintWriter out = null;
        Map<String, Object> filterPropertyMap = Maps.newHashMap();
        // Loads only department rows, with no session or request filtering.
        filterPropertyMap.put("department.setType", DepartmentType.DEPARTMENT.getKey());

        try {
            out = response.getWriter();
            DepartmentTree departmentTree = DepartmentTree.getInstance();
            departmentTree.reloadDepartmentTree(filterPropertyMap);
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
     *
     * @param request
     * @param response
     * @return
     * @throws IOException
     */
    @RequestMapping(value = "loadCompanyTree",method = RequestMethod.POST )
    public ModelAndView loadCompanyTree(HttpServletRequest request, HttpServletResponse response) throws IOException {

        response.setContentType("application/json;charset=UTF-8");
        PrintWriter out = null;
		// filterPropertyMap narrows the company rows, while map carries the filters handed to
		// reloadCompanyTree as a second argument.
		Map<String, Object> filterPropertyMap = Maps.newHashMap();
		Map<String, Object> map = Maps.newHashMap();

        filterPropertyMap.put("department.setType", DepartmentType.COMPANY.getKey());
        String categoryCode = SpringmvcUtils.getParameter("categoryCode");
		String parentId = SpringmvcUtils.getParameter("parentId");
		String companyId = SpringmvcUtils.getParameter("companyId");
		String companySystemCode =  SpringmvcUtils.getParameter("companySystemCode");

		// Both companySystemCode and companyId write the same systemCode key; when companyId names
		// an existing row its system code replaces the one sent, e.g. a request with both keeps
		// the stored company's code.
		if(!StringUtil.isNullOrEmpty(companySystemCode)){
			filterPropertyMap.put("department.systemCode_RLIKE",companySystemCode);
		}
		if (!StringUtil.isNullOrEmpty(companyId)) {
			Department dept = departmentService.getById(companyId);
			if (dept != null) {
				filterPropertyMap.put("department.systemCode_RLIKE", dept.getSystemCode());
			}
		}
        // The category code goes into both maps, under "categories.code" for the company rows and
        // "departmentCategory.code_equal" for the second map.
        if(!StringUtil.isNullOrEmpty(categoryCode)){
            filterPropertyMap.put("categories.code", categoryCode);
        }

		if(!StringUtil.isNullOrEmpty(categoryCode)){
			map.put("departmentCategory.code_equal", categoryCode);
		}
		if(!StringUtil.isNullOrEmpty(parentId)){
			filterPropertyMap.put("department.parentId", parentId);
		}

		//公司层次权限控制：只能看到自己公司的部门
		String deptType = (String) SpringmvcUtils.getSession().getAttribute("v_deptType");
		String v_companyId = (String) SpringmvcUtils.getSession().getAttribute("v_companyId");
		if (!PmsUtils.isSuperAdmin()) {
			// A company-level account sees only its own company, pinned by v_companyId in both
			// maps.
			if (DepartmentType.COMPANY.getKey().equals(deptType)) {   //根部节点为COMPANT
				map.put("department.id",v_companyId);
				filterPropertyMap.put("department.id",v_companyId);
			}else if (DepartmentType.DEPARTMENT.getKey().equals(deptType)){    //根部节点为DEPARTMENT（部门人员）
				// A department-level account is narrowed only when data permissions are switched
				// on and the lookup returns ids; an empty id string leaves the company list
				// unfiltered.
				Boolean beenOpenDataPms = Constants.beenOpenDataPms();
				if (beenOpenDataPms) {
					String userId = (String) SpringmvcUtils.getSession().getAttribute("v_userId");
					String resIds = pmsDataResourceService.getAllDataResByUserId(userId, PmsDataResourceTypeEnum.PMS_BASE_COMPANY.getKey());
					if (!StringUtil.isNullOrEmpty(resIds)) {
						// The comma-separated id string is split so the filter gets an array, e.g.
						// "a,b" becomes two ids.
						map.put("department.ids",resIds.split(","));
						filterPropertyMap.put("department.ids",resIds.split(","));
					}
				}
			}
		}

        try {
            out = response.getWriter();
            CompanyTree companyTree = CompanyTree.getInstance();
			companyTree.reloadCompanyTree(filterPropertyMap, map);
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
     *加载
     * @return
     * @description
     */
    @RequestMapping("loadCompanySelect")
    @ResponseBody
    public List<Map<String, String>> loadCompanySelect() {

        // Returns id/text pairs for a company drop-down, ordered by orderIndex ascending.
        HttpSession session = SpringmvcUtils.getSession();
        List<Map<String, String>> list = Lists.newArrayList();

        Map<String, Object> filterMap = Maps.newHashMap();
        filterMap.put("department.setType", DepartmentType.COMPANY.getKey());

        // Without a v_deptType in the session no narrowing is applied and all companies are
        // listed.
        if (session.getAttribute("v_deptType") != null) {

           String type =  (String) SpringmvcUtils.getSession().getAttribute("v_deptType");
            // A company-level account is limited to v_companyId when it is set; every other type
            // goes through the data-permission lookup below.
            if(type.equals(DepartmentType.COMPANY.getKey())){
                String companyId = (String) session.getAttribute("v_companyId");
                if (StringUtils.isNotEmpty(companyId)) {
                    filterMap.put("department.id", companyId);
                }
            }else {
                Boolean beenOpenDataPms = Constants.beenOpenDataPms();
                if(beenOpenDataPms){
                    String userId = (String) SpringmvcUtils.getSession().getAttribute("v_userId");
                    // As in loadCompanyTree, an empty permission string leaves the list
                    // unfiltered.
                    String ids = pmsDataResourceService.getAllDataResByUserId(userId, PmsDataResourceTypeEnum.PMS_BASE_COMPANY.getKey());
                    if(!StringUtil.isNullOrEmpty(ids)){
                        filterMap.put("department.ids", ids.split(","));
                    }
                }
            }
        }

        Map<String,String> sortValueMap = Maps.newHashMap();
        sortValueMap.put("department.orderIndex","ASC");
        List<Department> companies = departmentService.findListByCondition(filterMap,sortValueMap);
        for (Department company : companies) {
            Map<String, String> map = Maps.newHashMap();
            map.put("id", company.getId());
            map.put("text", company.getName());
            list.add(map);
        }
        return list;
    }

    /**
     * Lazy tree loader: returns the direct children of the given id, or the top-level nodes when
     * no id is sent.
     */
    @RequestMapping(value = "async.tree", method = RequestMethod.POST)
    @ResponseBody
    public List<Map<String, Object>> asyncTree(HttpServletRequest request, HttpServletResponse response) throws IOException {

        Map<String, Object> filters = Maps.newHashMap();

        String id = SpringmvcUtils.getParameter("id");
        // usePms is read but not used in building the result.
        boolean usePms = !"false".equalsIgnoreCase(SpringmvcUtils.getParameter("usePms"));

        // A missing id becomes "-1", the parentId that top-level nodes carry.
        filters.put("department.parentId", StringUtils.isEmpty(id)?"-1":id);

        List<Department> children = departmentService.findListByCondition(filters, null);

        // Sized to the child count; findListByCondition must not return null here or
        // children.size() throws.
        List<Map<String, Object>> results = new ArrayList<Map<String, Object>>(children.size());
        for (Department child : children) {
            results.add(departmentToTreeNode(child));
        }

        return results;
    }

    @RequestMapping(value = "company/add")
    public String htmlAddCompany(Model model) {
        // Company add form; it returns to the company list after saving.
        OperateInfo operateInfo = new OperateInfo(Operate.ADD.getKey(), PAGE_ADDCOMPANY_TITLE, PAGE_ADDCOMPANY_URL );
        OperateCallbackInfo operateCallbackInfo = new OperateCallbackInfo( PAGE_LISTCOMPANY_TITLE, PAGE_LISTCOMPANY_URL, null);
        operateInfo.setOperateCallbackInfo(operateCallbackInfo);

        String categoryId = SpringmvcUtils.getParameter("categoryId");
        String categoryCode = SpringmvcUtils.getParameter("categoryCode");
        String parentId = SpringmvcUtils.getParameter("parentId");

        JsonMapper newMapper = new JsonMapper();
        String json = newMapper.toJson(operateInfo);

        model.addAttribute("operateInfo", operateInfo);
        model.addAttribute("operateInfoJson", json);

        // categoryId is passed on only when present, while categoryCode is always set, possibly
        // null.
        if (!StringUtil.isNullOrEmpty(categoryId)) {
            model.addAttribute("categoryId", categoryId);
        }
        model.addAttribute("categoryCode", categoryCode);

        // A parentId that matches no row is replaced by empty strings for both the id and the name
        // instead of being passed on unchecked.
        if (!StringUtil.isNullOrEmpty(parentId)) {
            Department parentDepartMent = departmentService.getById(parentId);
            String parentName = parentDepartMent == null ? "" : parentDepartMent.getName();
            parentId = parentDepartMent == null ? "" : parentDepartMent.getId();
            model.addAttribute("parentName", parentName);
            model.addAttribute("parentId", parentId);
        }

        model.addAttribute("department", new Department());
        model.addAttribute("categories", departmentCategoryService.findListByCondition(new ArrayList(0),null));

        return PAGE_ADDCOMPANY_URL;
    }

    @RequestMapping(value = "company/{id}/update")
    public String htmlUpdateCompany(@PathVariable("id") String id, Model model) {
        // Update form for a company, built like htmlAddCompany plus the stored entity and its
        // CompanyDTO.Detail.
        OperateInfo operateInfo = new OperateInfo(Operate.UPDATE.getKey(), PAGE_UPDATECOMPANY_TITLE, PAGE_UPDATECOMPANY_URL);
        OperateCallbackInfo operateCallbackInfo = new OperateCallbackInfo(PAGE_LISTCOMPANY_TITLE, PAGE_LISTCOMPANY_URL, null);
        operateInfo.setOperateCallbackInfo(operateCallbackInfo);

        String categoryId = SpringmvcUtils.getParameter("categoryId");
        String parentId = SpringmvcUtils.getParameter("parentId");
        String categoryCode = SpringmvcUtils.getParameter("categoryCode");

        JsonMapper newMapper = new JsonMapper();
        String json = newMapper.toJson(operateInfo);

        model.addAttribute("operateInfo", operateInfo);
        model.addAttribute("operateInfoJson", json);

        if (!StringUtil.isNullOrEmpty(categoryId)) {
            model.addAttribute("categoryId", categoryId);
        }

        model.addAttribute("categoryCode", categoryCode);
        if (!StringUtil.isNullOrEmpty(parentId)) {
            Department parentDepartMent = departmentService.getById(parentId);
            String parentName = parentDepartMent == null ? "" : parentDepartMent.getName();
            parentId = parentDepartMent == null ? "" : parentDepartMent.getId();
            model.addAttribute("parentName", parentName);
            model.addAttribute("parentId", parentId);
        }

        // The company itself is loaded last; an unknown id reaches CompanyDTO.Detail.transfer with
        // null.
        Department department = departmentService.getById(id);
        model.addAttribute("department", department);
        model.addAttribute("dto", new CompanyDTO.Detail().transfer(department));
        model.addAttribute("categories", departmentCategoryService.findListByCondition(new ArrayList(0),null));
        return PAGE_UPDATECOMPANY_URL;
    }

    /**
     * Saving company
     * @param dto
     * @param redirectAttributes
     * @param response
     * @return
     * @description
     */
    @RequestMapping(value = "company/save", method = RequestMethod.POST)
    @ResponseBody
    public OperateInfo saveCompany(CompanyDTO.Detail dto, RedirectAttributes redirectAttributes, HttpServletResponse response) {

        // Saves a new or existing company and reports the outcome as an OperateInfo, like
        // saveDepartment.
        OperateInfo oi = new OperateInfo();
        boolean operateSuccess = true;
        String operation = null;

        try {

            Department department;
            if (StringUtils.isEmpty(dto.getId())) {
                // New rows are marked as companies and given a parent before the DTO is copied in.
                department = new Department();
                department.setSetType(DepartmentType.COMPANY.getKey());

                // A root department id in the session wins; without it a blank parentId from the
                // form falls back to "-1", and a non-blank one is left for the DTO copy.
                String companyId = (String) SpringmvcUtils.getSession().getAttribute("v_rootDeptId");
                if(!StringUtil.isNullOrEmpty(companyId)){
                    department.setParentId(companyId);
                } else if(StringUtil.isNullOrEmpty(dto.getParentId())){
                    department.setParentId("-1");
                }
                operation = "添加";
            } else {
                // Existing rows are forced back to the company type before the copy, whatever they
                // held before.
                department = departmentService.getById(dto.getId());
                department.setSetType(DepartmentType.COMPANY.getKey());
                operation = "修改";
            }

            dto.copyToDepartment(department);

            departmentService.saveOrUpdate(department);
        } catch (Exception e) {
            // Errors are logged and turned into a failed reply; as in saveDepartment a null label
            // shows up as "null" in the message.
            log.error(null, e);
            operateSuccess = false;
        }

        oi.setOperateSuccess(operateSuccess);
        oi.setOperateMessage(operation + (operateSuccess ? "成功" : "失败"));
        return oi;
    }

    /**
     * department select page
     * @param model
     * @return
     * @description
     */
    @RequestMapping(value = "select.html", method = RequestMethod.GET)
    public String htmlSelect(Model model) {

        // Both flags come from request parameters: multi-select is on only for "true", and usePms
        // is on unless the value is "false", so a missing usePms means on.
        model.addAttribute("selectedMulti", "true".equalsIgnoreCase(SpringmvcUtils.getParameter("selectedMulti")));
        model.addAttribute("usePms", !"false".equalsIgnoreCase(SpringmvcUtils.getParameter("usePms")));
        return "admin/department/select";
    }


    /**
     * Guards the client-supplied sort before it reaches the query: order must be ASC or DESC in
     * any case, and each dot-separated part of sort must be a Java identifier. Example:
     * "department.orderIndex" with "desc" passes; "name desc" fails on the space; "a..b" and "a."
     * fail because split with -1 keeps the empty parts.
     */
    private static boolean isSortable(String sort, String order) {
        if (!"ASC".equalsIgnoreCase(order) && !"DESC".equalsIgnoreCase(order)) {
            return false;
        }
        for (String part : sort.split("\\.", -1)) {
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (char c : part.toCharArray()) {
                if (!Character.isJavaIdentifierPart(c)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds the map for one lazy tree node; isParent is always true, so the client treats every
     * node as expandable and asks for its children when opened.
     */
    private Map<String, Object> departmentToTreeNode(Department department) {
        if (null == department) {
            return null;
        }
        Map<String, Object> node = Maps.newHashMap();
        node.put("id", department.getId());
        node.put("name", department.getName());
        node.put("code", department.getCode());
        node.put("isParent", true);

        return node;
    }

    /**
     * Ajax load company list
     * @return
     * @description
     */
    @RequestMapping("loadCompany")
    @ResponseBody
    public List<Map<String, String>> loadCompany() {

        // Lists companies of a fixed category as id/text pairs, optionally narrowed to the user's
        // own company.
        List<Map<String, String>> list = Lists.newArrayList();
        // The Boolean(String) constructor gives true only for "true" in any case, so a missing
        // property leaves filtering off.
        Boolean isDeptFilter = new Boolean(PropertiesHelper.getInstance("base.properties").getProperty("base.properties", "IS_DEPARTMENT_FILTER"));

        String deptType = (String) SpringmvcUtils.getSession().getAttribute("v_deptType");
        String v_companyId = (String) SpringmvcUtils.getSession().getAttribute("v_companyId");

        List<Department> companies = departmentService.getCompaniesByCategory("ZYQS_BJGS");
        for (Department company : companies) {
            Map<String, String> map = Maps.newHashMap();
            map.put("id", company.getId());
            map.put("text", company.getName());

            // With filtering on and a company-level account, every company except v_companyId is
            // skipped; a missing v_companyId skips them all and returns an empty list.
            if(isDeptFilter && DepartmentType.COMPANY.getKey().equals(deptType)){
                //是否进行了公司过滤，并且是公司帐号
                if(StringUtil.isNullOrEmpty(v_companyId) || !company.getId().equals(v_companyId)){
                    continue;
                }
            }

            list.add(map);
        }
        return list;
    }

    /**
     * Lets Date fields in bound forms use "yyyy-MM-dd HH:mm:ss"; the true flag lets an empty value
     * bind as null instead of failing.
     */
    @InitBinder
    public void initBinder(WebDataBinder binder) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setLenient(true);
        binder.registerCustomEditor(Date.class, new CustomDateEditor(dateFormat, true));
    }

    /**
     * Plain accessors for the injected services.
     */
    public IStaffDepartmentService getStaffDepartmentService() {
        return staffDepartmentService;
    }

    public void setStaffDepartmentService(IStaffDepartmentService staffDepartmentService) {
        this.staffDepartmentService = staffDepartmentService;
    }

    public IDepartmentService getDepartmentService() {
        return departmentService;
    }

    public void setDepartmentService(IDepartmentService departmentService) {
        this.departmentService = departmentService;
    }

    public ITreeService getTreeService() {
        return treeService;
    }

    public void setTreeService(ITreeService treeService) {
        this.treeService = treeService;
    }

	/**
	 * Html: Query / page list page
	 *
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "queryNew")
	public String queryNewForm(Model model) {
		// szhw3 version of queryForm.
		return SZHW3_PAGE_LIST_URL;
	}

	/**
	 * Html: company Query / page list page
	 *
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "queryCompanyNew")
	public String queryCompanyNewForm(Model model) {

		return SZHW3_PAGE_LISTCOMPANY_URL;
	}

	/**
	 * 添加部门
	 * @param parentId 父部门的id
	 * @param model
	 * @return
	 * @description
	 */
	@RequestMapping(value = "addNew", method = RequestMethod.GET)
	public String addNewForm(@RequestParam("parentId") String parentId, Model model) {

		// szhw3 copy of addForm: same model contents and the same "-1" parent fallback, but it
		// renders and returns to the szhw3 templates.
		OperateInfo operateInfo = new OperateInfo(Operate.ADD.getKey(), SZHW3_PAGE_ADD_TITLE, SZHW3_PAGE_ADD_URL);
		OperateCallbackInfo operateCallbackInfo = new OperateCallbackInfo(SZHW3_PAGE_LIST_TITLE, SZHW3_PAGE_LIST_URL, null);
		operateInfo.setOperateCallbackInfo(operateCallbackInfo);
		JsonMapper newMapper = new JsonMapper();
		String json = newMapper.toJson(operateInfo);

		model.addAttribute("operateInfo", operateInfo);
		model.addAttribute("operateInfoJson", json);
		model.addAttribute("department", new Department());

		Department parent = departmentService.getById(parentId);
		if (parent != null) {
			model.addAttribute("parent", parent);
		} else {
			parent = new Department();
			parent.setId("-1");
			parent.setName("所有部门");
			model.addAttribute("parent", parent);
		}

		model.addAttribute("categories", departmentCategoryService.findListByCondition(new ArrayList(0),null));
		return SZHW3_PAGE_ADD_URL;
	}



	/**
	 * 修改部门信息
	 * @param id 部门的id
	 * @param model
	 * @return
	 * @description
	 */
	@RequestMapping(value = "updateNew/{id}", method = RequestMethod.GET)
	public String updateNewForm(@PathVariable("id") String id, Model model) {

		// Unlike updateForm, only the entity is passed to the view, with no DTO or category list.
		OperateInfo operateInfo = new OperateInfo(Operate.UPDATE.getKey(), SZHW3_PAGE_UPDATE_TITLE, SZHW3_PAGE_UPDATE_URL);
		OperateCallbackInfo operateCallbackInfo = new OperateCallbackInfo(SZHW3_PAGE_LIST_TITLE, SZHW3_PAGE_LIST_URL, null);
		operateInfo.setOperateCallbackInfo(operateCallbackInfo);
		JsonMapper newMapper = new JsonMapper();
		String json = newMapper.toJson(operateInfo);

		model.addAttribute("operateInfo", operateInfo);
		model.addAttribute("operateInfoJson", json);

		Department department = departmentService.getById(id);
		model.addAttribute("department", department);
 		return SZHW3_PAGE_UPDATE_URL;
	}

	/**
	 *查看部门
	 * @param id 部门id
	 * @param model
	 * @return
	 * @description
	 */
	@RequestMapping(value = "viewNew/{id}", method = RequestMethod.GET)
	public String viewNewForm(@PathVariable("id") String id, Model model) {

		// Read-only szhw3 view of one department.
		model.addAttribute("department", departmentService.getById(id));
		return SZHW3_PAGE_VIEW_URL;
	}


	/**
	 * 添加公司
	 * @param model
	 * @return
	 * @description
	 */
	@RequestMapping(value = "company/addNew")
	public String companyAddNewForm(Model model) {

		// Unlike htmlAddCompany, only categoryId is read; there is no parent or categoryCode
		// handling.
		OperateInfo operateInfo = new OperateInfo(Operate.ADD.getKey(), SZHW3_PAGE_ADDCOMPANY_TITLE, SZHW3_PAGE_ADDCOMPANY_URL );
		OperateCallbackInfo operateCallbackInfo = new OperateCallbackInfo(SZHW3_PAGE_LISTCOMPANY_TITLE, SZHW3_PAGE_LISTCOMPANY_URL, null);
		operateInfo.setOperateCallbackInfo(operateCallbackInfo);

		String categoryId = SpringmvcUtils.getParameter("categoryId");

		JsonMapper newMapper = new JsonMapper();
		String json = newMapper.toJson(operateInfo);

		model.addAttribute("operateInfo", operateInfo);
		model.addAttribute("operateInfoJson", json);

		if (!StringUtil.isNullOrEmpty(categoryId)) {
			model.addAttribute("categoryId", categoryId);
		}

		model.addAttribute("department", new Department());
		model.addAttribute("categories", departmentCategoryService.findListByCondition(new ArrayList(0),null));

		return SZHW3_PAGE_ADDCOMPANY_URL;
	}

	/**
	 * 修改公司
	 * @param id 公司id
	 * @param model
	 * @return
	 * @description
	 */
	@RequestMapping(value = "company/{id}/updateNew")
	public String companyUpdateNewForm(@PathVariable("id") String id, Model model) {
		// szhw3 copy of htmlUpdateCompany without the category and parent request parameters.
		OperateInfo operateInfo = new OperateInfo(Operate.UPDATE.getKey(), SZHW3_PAGE_UPDATECOMPANY_TITLE, SZHW3_PAGE_UPDATECOMPANY_URL);
		OperateCallbackInfo operateCallbackInfo = new OperateCallbackInfo(SZHW3_PAGE_LISTCOMPANY_TITLE, SZHW3_PAGE_LISTCOMPANY_URL, null);
		operateInfo.setOperateCallbackInfo(operateCallbackInfo);

		JsonMapper newMapper = new JsonMapper();
		String json = newMapper.toJson(operateInfo);

		model.addAttribute("operateInfo", operateInfo);
		model.addAttribute("operateInfoJson", json);

		Department department = departmentService.getById(id);
		model.addAttribute("department", department);
		model.addAttribute("dto", new CompanyDTO.Detail().transfer(department));
		model.addAttribute("categories", departmentCategoryService.findListByCondition(new ArrayList(0),null));
		return SZHW3_PAGE_UPDATECOMPANY_URL;
	}

	/**
	 * department select page
	 * @param model
	 * @return
	 * @description
	 */
	@RequestMapping(value = "selectNew.html", method = RequestMethod.GET)
	public String htmlSelectNew(Model model) {

		// Same flag rules as htmlSelect, rendering the szhw3 select page.
		model.addAttribute("selectedMulti", "true".equalsIgnoreCase(SpringmvcUtils.getParameter("selectedMulti")));
		model.addAttribute("usePms", !"false".equalsIgnoreCase(SpringmvcUtils.getParameter("usePms")));
		return SZHW3_PAGE_SELECT_URL;
	}

}
