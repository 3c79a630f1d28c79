/*
 * Spring MVC controller under /admin/roleGroup that serves the role-group admin screens: it
 * returns view names for the list, add, update and view pages, and answers AJAX calls with
 * JSON-style data. Uniqueness checks, paging, deletes and autocomplete each build a filter map
 * with keys such as "roleGroup.name_EQ", and the role-group service interprets those keys. Each
 * write handler reports its outcome in an OperateInfo, setting a success flag and a message.
 * Before deleting a single node, the code asks both the role-group and role services whether
 * anything hangs off it. The tree endpoint writes JSON straight into the response and returns no
 * view.
 */
package com.valdanix.pms.web;

import com.valdanix.framework.bean.DataStore;
import com.valdanix.framework.bean.OperateInfo;
import com.valdanix.framework.common.tree.ITreeService;
import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.framework.core.utils.web.springmvc.SpringmvcUtils;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.pms.dataaccess.service.IRoleGroupService;
import com.valdanix.pms.dataaccess.service.IRoleService;
import com.valdanix.pms.dataaccess.service.tree.RoleGroupTree;
import com.valdanix.pms.model.Role;
import com.valdanix.pms.model.RoleGroup;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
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

/**
 * 角色分组管理
 * 
 */
@Controller
@RequestMapping("/admin/roleGroup")
public class RoleGroupController {

	/**
	 * Only cascadeDeleteChildren and loadTree write to this logger; save and delete report
	 * failures through OperateInfo alone.
	 */
	private Logger log = LoggerFactory.getLogger(RoleGroupController.class);

	@Resource
	private IRoleGroupService roleGroupService;
	
	@Resource
	private ITreeService treeService;
	
    @Resource 
    private  IRoleService roleService;
	
    /**
     * ajax验证表单字段是否存在
     */
    @RequestMapping(value="checkForm/{param}",method=RequestMethod.POST)
    @ResponseBody
    public boolean checkForm(@PathVariable("param") String param){
    	// The path segment names the field to check, so "checkForm/name" reads the request
    	// parameter "name"; id is the record being edited and is empty when adding.
    	String value = SpringmvcUtils.getParameter(param);
    	String id = SpringmvcUtils.getParameter("id");
    	String parentId = SpringmvcUtils.getParameter("parentId");
    	Map<String, Object> filterPropertyMap = new HashMap<String, Object>();
    	if(!StringUtil.isNullOrEmpty(parentId)){
    		//有父节点，则对该父节点下的判断，没有才是存在
    		filterPropertyMap.put("roleGroup.parentId", parentId);
    	}
    	
    	// Name checks use the "_EQ" key while code checks use the plain key; the service decides
    	// which comparison each key performs.
    	if("name".equals(param)){
    		if(StringUtil.isNullOrEmpty(value)){
    			return false;
    		}else{
    			filterPropertyMap.put("roleGroup.name_EQ", value);
    			List<RoleGroup> list = roleGroupService.findListByCondition(filterPropertyMap,null);
    			// A true result means the value is free. Traces: with no match the result is true.
    			// Editing id "7" where only record 7 matches gives size 1 and equal ids, so true.
    			// Adding, with id empty and one match, gives false. Two matches give false even
    			// when editing.
    			if(list == null || list.size() == 0){
    				return true;
    			}else{
    				if(StringUtil.isNullOrEmpty(id)|| list.size()!=1){
    					return false;
    				}else{
    					if(list.get(0).getId().equals(id)){
    	        			//如果修改，参数id不空,且查到list的size为1
    	        			return true;
    	        		}else{
    	        			return false;
    	        		}
    				}
    			}
    		}
    	}else if("code".equals(param)){
    		if(StringUtil.isNullOrEmpty(value)){
    			return false;
    		}else{
    			filterPropertyMap.put("roleGroup.code", value);
    			List<RoleGroup> list = roleGroupService.findListByCondition(filterPropertyMap,null);
    			if(list == null || list.size() == 0){
    				return true;
    			}else{
    				if(StringUtil.isNullOrEmpty(id)|| list.size()!=1){
    					return false;
    				}else{
    					if(list.get(0).getId().equals(id)){
    	        			//如果修改，参数id不空,且查到list的size为1
    	        			return true;
    	        		}else{
    	        			return false;
    	        		}
    				}
    			}
    		}
    	}
    	// Any field other than name or code is rejected.
    	return false;
    }
	@RequestMapping(value="query")
	public String queryForm(Model model) {
		// An empty RoleGroup gives the list page's form an object to bind to.
		model.addAttribute("roleGroup", new RoleGroup());
		return "admin/roleGroup/roleGroupList";
	}
	
	/**
	 * 分页查询
	 */
	@RequestMapping(value={"pageList", ""})
	@ResponseBody
	public DataStore<RoleGroup> pageList(HttpServletRequest request, HttpServletResponse response){
		// 分页参数
		int page = NumberUtils.toInt(SpringmvcUtils.getParameter("page"), 1);
		// NumberUtils.toInt falls back to the default, so a missing or non-numeric page becomes 1
		// and rows becomes 20.
		int rows = NumberUtils.toInt(SpringmvcUtils.getParameter("rows"), 20);
		
		String name = SpringmvcUtils.getParameter("name");
		String parentId = SpringmvcUtils.getParameter("parentId");
		
		// 组装查询条件
		Map<String, Object> filterPropertyMap = new HashMap<String, Object>();
		// Both keys are added even when their parameters are absent, so the map can hold null
		// values; the service decides how nulls filter.
		filterPropertyMap.put("roleGroup.name", name);
		filterPropertyMap.put("roleGroup.parentId", parentId);
		
		// 动态排序
		String sort = SpringmvcUtils.getParameter("sort");
		String order = SpringmvcUtils.getParameter("order");
		
		Map<String,String> sortValueMap = null;
		// Sorting applies only when both sort and order are given, and it covers a single column,
		// with sort as the key and order as its direction.
		if(!StringUtil.isNullOrEmpty(sort) && !StringUtil.isNullOrEmpty(order)){
			sortValueMap = new HashMap<String,String>();
			sortValueMap.put(sort, order);
		}
		
		PageRequest pageReq = new PageRequest(page, rows, 0L);
		Page<RoleGroup> pageResult = roleGroupService.findPageByCondition(pageReq, filterPropertyMap, sortValueMap);
		DataStore<RoleGroup> ds = null;
		// A null page result yields an empty DataStore rather than null.
		if(null!=pageResult){
			ds = new DataStore<RoleGroup>(pageResult.getTotalRecords(),pageResult.getResult());
		}else{  
			ds = new DataStore<RoleGroup>();
		}
		
		return ds;
	}
	
   /**
     * 添加
     */
    @RequestMapping(value = "add", method = RequestMethod.GET)
    public String addForm(@RequestParam("parentId") String parentId, Model model) {
        model.addAttribute("roleGroup", new RoleGroup());
        // The add form receives parentId so the new group is created beneath that node.
        model.addAttribute("parentId", parentId);
        return "admin/roleGroup/roleGroupAddForm";
    }
	
    /**
     * 添加保存
     */
    @RequestMapping(value = "save", method = RequestMethod.POST)
    @ResponseBody
    public OperateInfo save(RoleGroup newRoleGroup, RedirectAttributes redirectAttributes) {
    	 OperateInfo oi = new OperateInfo(); 
    	 boolean operateSuccess = true;
    	 try{
    	 	// Any exception from save becomes the failure message; the exception itself is not
    	 	// logged.
    	 	roleGroupService.save(newRoleGroup);
    	 	oi.setOperateMessage("添加成功"); 
    	 }catch(Exception e){
    		operateSuccess = false;  
     		oi.setOperateMessage("添加失败"); 
    	 }
    	
    	 oi.setOperateSuccess(operateSuccess);
    	 return oi;
    }
    /**
     * 修改表单
     */
    @RequestMapping(value = "update/{id}", method = RequestMethod.GET)
    public String updateForm(@PathVariable("id") String id, Model model) {
    	// The form posts back to "update", which RoleGroupDetailController handles on the same
    	// base path.
    	model.addAttribute("roleGroup", roleGroupService.getById(id));
        return "admin/roleGroup/roleGroupUpdateForm";
    }
	/**
     * 查看表单
     */
    @RequestMapping(value = "view/{id}", method = RequestMethod.GET)
    public String viewForm(@PathVariable("id") String id, Model model) {
    	model.addAttribute("roleGroup", roleGroupService.getById(id));
        return "admin/roleGroup/roleGroupViewForm";
    }
    /**
     * 删除
     */
    @RequestMapping(value = "delete/{id}", method = RequestMethod.POST)
    @ResponseBody
    public OperateInfo delete(@PathVariable("id") String id, RedirectAttributes redirectAttributes) {
    	 OperateInfo oi = new OperateInfo(); 
    	 boolean operateSuccess = true;
    	try{
    		/**
    		 * 判断是否是叶子节点
    		 */
    		Map<String, Object> filterPropertyMap = new HashMap<String, Object>();
			// Children are found by querying groups whose parentId equals this id, and any child
			// blocks deletion.
			filterPropertyMap.put("roleGroup.parentId", id);
			List<RoleGroup> list = roleGroupService.findListByCondition(filterPropertyMap,null);
			if(list!=null&&list.size()!=0){
				operateSuccess = false;  
     			oi.setOperateMessage("删除失败,该节点不是叶子节点");
						
			}else{
				/**
				 * 判断该角色组下是否有角色
				 */
				Map<String, Object> queryMap = new HashMap<String, Object>();
				// As a second guard, any role whose group id equals this id also blocks deletion;
				// delete runs only when both lists are empty.
				queryMap.put("role.roleGroup.id", id);

				List<Role> roles = this.roleService.findListByCondition(queryMap, null);
				if(roles!=null&&roles.size()!=0){
					operateSuccess = false;  
     				oi.setOperateMessage("删除失败,该节点下存在角色");
						
				}else{
					
					roleGroupService.delete(id);
					oi.setOperateMessage("删除成功"); 

				}
				
			}
    	}catch(Exception e){
    		operateSuccess = false;  
     		oi.setOperateMessage("删除失败"); 
    	}
    	oi.setOperateSuccess(operateSuccess);
		return oi;
    }
    
    /**
     * 根据主键ID，级联删除子节点
     */
    @RequestMapping(value = "cascadeDeleteChildren/{id}", method = RequestMethod.POST)
    @ResponseBody
    public OperateInfo cascadeDeleteChildren(@PathVariable("id") String id, RedirectAttributes redirectAttributes) {
    	 OperateInfo oi = new OperateInfo(); 
    	 boolean operateSuccess = true;
    	 try{
				// Unlike delete, this removes the node through deleteAllById without the child or
				// role checks.
				roleGroupService.deleteAllById(id);
				oi.setOperateMessage("删除成功"); 	
    	 }catch(Exception e){
    	 	operateSuccess = false;  
     		oi.setOperateMessage("删除失败");  
     		log.error("cascadeDeleteChildren",e);
    	 }
        oi.setOperateSuccess(operateSuccess);
		return oi;
    }
    
    
    /**
     * 
     * @param q 查询内容
     * @param limit 默认返回条数
     * @return
     */
    @RequestMapping(value = "ajaxAutocomplete", method = RequestMethod.POST)
    @ResponseBody
    public Map<String,String> ajaxAutocomplete(@RequestParam("q") String q,
            @RequestParam("limit") String limit){
    	
		int page = 1;
		// rows comes from an optional "rows" parameter and falls back to limit; Integer.valueOf
		// throws NumberFormatException when limit is not numeric.
		int rows = NumberUtils.toInt(SpringmvcUtils.getParameter("rows"), Integer.valueOf(limit));
    	
    	Map<String, Object> filterPropertyMap = new HashMap<String,Object>();
    	// The search text passes through StringUtil.clean before it is used as the name filter.
    	filterPropertyMap.put("roleGroup.name", StringUtil.clean(q));
    	
    	PageRequest pageReq = new PageRequest(page, rows, 0L);
		Page<RoleGroup> pageResult = roleGroupService.findPageByCondition(pageReq, filterPropertyMap, null);
    	List<RoleGroup> list = pageResult.getResult();
    	
    	StringBuffer json = new StringBuffer();
    	json.append("[");
    	for(RoleGroup application:list){
			// Each entry is a single-quoted object with id, label and value, where label and value
			// both carry the name; escapeEcmaScript escapes quotes and backslashes inside the
			// quoted text.
			json.append("{").append("'id':").append("'").append(StringEscapeUtils.escapeEcmaScript(application.getId())).append("',")
			.append("'label':").append("'").append(StringEscapeUtils.escapeEcmaScript(application.getName())).append("',")
			.append("'value':").append("'").append(StringEscapeUtils.escapeEcmaScript(application.getName())).append("'").append("},");
    	}
    	// This drops the comma after the last object. With no results the last char is '[', so
    	// nothing is removed and the output is "[]"; two groups give "[{...},{...}]".
    	if(json.charAt(json.length()-1) == ','){
    		json.deleteCharAt(json.length()-1);
    	}
    	json.append("]");
    	
    	Map<String,String> map = new HashMap<String,String>();
    	// The array is returned as one text value under the key "value", not as a list of objects.
    	map.put("value"	, json.toString());
    	return map;
    }
	@RequestMapping(value="loadTree",method = RequestMethod.POST)
	public  ModelAndView  loadTree(HttpServletRequest request, HttpServletResponse response) throws  IOException {
		// The content type is set before getWriter so the UTF-8 charset applies to the writer.
		response.setContentType("application/json;charset=UTF-8");
		PrintWriter out = null;
		try{
			out =  response.getWriter();
			RoleGroupTree roleGroupTree = RoleGroupTree.getInstance();
			// The tree is rebuilt on the shared singleton on every call before it is serialized.
			roleGroupTree.reloadRoleGroupTree(null);
			
			
			// JSON输出
			 out.write(treeService.generateJsonCheckboxTree(
			 roleGroupTree,false));
			out.flush();
		}catch(Exception e){
			log.error(e.getMessage());
			return  null;
		}
		finally{
			if(out!=null){
				out.close();
			}
		}
		// A null ModelAndView means no view is rendered, so the JSON written above is the whole
		// response.
		return null;
	}
	/**
	 * 将String类型转换成Date类型
	 */
	@InitBinder
	public void initBinder(WebDataBinder binder) {
		// Date fields bind as "yyyy-MM-dd HH:mm:ss". Lenient parsing rolls out-of-range parts
		// forward, so month 13 becomes January of the next year, and true lets an empty string
		// bind as null.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateFormat.setLenient(true);
		binder.registerCustomEditor(Date.class, new CustomDateEditor(dateFormat, true));
	}

	/**
	 * These accessors let the services be set outside container injection.
	 */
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

	public ITreeService getTreeService() {
		return treeService;
	}

	public void setTreeService(ITreeService treeService) {
		this.treeService = treeService;
	}
	
	
}
