/*
 * Saves role-group edits posted to /admin/roleGroup/update, sharing its base path with
 * RoleGroupController. Before updateSave runs, the @ModelAttribute method loads the stored record
 * by the "id" request parameter, and Spring binds the posted fields onto that loaded object.
 * Fields absent from the form therefore keep their stored values. The outcome goes back as an
 * OperateInfo with a flag and a message.
 */
package com.valdanix.pms.web;

import com.valdanix.framework.bean.OperateInfo;
import com.valdanix.pms.dataaccess.service.IRoleGroupService;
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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * 角色分组管理
 * 
 */
@Controller
@RequestMapping("/admin/roleGroup")
public class RoleGroupDetailController {

	private Logger log = LoggerFactory.getLogger(RoleGroupDetailController.class);

	@Resource
	private IRoleGroupService roleGroupService;

    /**
     * 修改保存
     */
    @RequestMapping(value = "update", method = RequestMethod.POST)
    @ResponseBody
    public OperateInfo updateSave(@ModelAttribute("roleGroup") RoleGroup roleGroup, RedirectAttributes redirectAttributes) {
    	 OperateInfo oi = new OperateInfo(); 
         boolean operateSuccess = true;
 	   	 try{
 		   	// Any exception is logged and reported as a failed update.
 		   	roleGroupService.update(roleGroup);	
 		   	oi.setOperateMessage("更新成功"); 
 	    }catch(Exception e){
 	   		operateSuccess = false;  
 	    	oi.setOperateMessage("更新失败"); 
	    	log.error(e.getMessage(), e);
 	    }
        oi.setOperateSuccess(operateSuccess);
		return oi;
    }
	/**
	 * 修改 动态加载对象
	 */
	@ModelAttribute("roleGroup")
	public RoleGroup get(@RequestParam(value="id", required=false) String id) {
		// Without an id nothing is loaded from the service.
		if (id != null){
			return roleGroupService.getById(id);
		}
		return null;
	}

	/**
	 * 将String类型转换成Date类型
	 */
	@InitBinder
	public void initBinder(WebDataBinder binder) {
		// This uses the same date pattern and leniency as RoleGroupController, so dates bind
		// identically in both controllers.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateFormat.setLenient(true);
		binder.registerCustomEditor(Date.class, new CustomDateEditor(dateFormat, true));
	}

	/**
	 * These accessors let the service be set outside container injection.
	 */
	public IRoleGroupService getRoleGroupService() {
		return roleGroupService;
	}

	public void setRoleGroupService(IRoleGroupService roleGroupService) {
		this.roleGroupService = roleGroupService;
	}

	
}
