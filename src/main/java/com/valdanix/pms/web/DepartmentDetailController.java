/*
 * Handles POST updates of departments through IDepartmentService. Request fields are bound onto
 * the department that get loads for the submitted id, and initBinder lets date fields arrive as
 * text in one fixed pattern.
 */
package com.valdanix.pms.web;

import com.valdanix.framework.bean.OperateInfo;
import com.valdanix.pms.dataaccess.service.IDepartmentService;
import com.valdanix.pms.model.Department;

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

@Controller
@RequestMapping(value = "/admin/department")
public class DepartmentDetailController {

	private Logger log = LoggerFactory.getLogger(DepartmentDetailController.class);

	@Resource
    private IDepartmentService departmentService;

	
	/**
	 * 更新部门
	 */
	@RequestMapping(value = "update", method =RequestMethod.POST)
	@ResponseBody
	public OperateInfo updateSave(@ModelAttribute("department") Department department,
                                  RedirectAttributes redirectAttributes) {

		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;

		try {
			// Any exception from the update is swallowed without logging. The caller sees only the
			// failure message and operateSuccess false.
			departmentService.update(department);
			oi.setOperateMessage("更新成功");
		} catch (Exception e) {
			operateSuccess = false;
			oi.setOperateMessage("更新失败");
		}

		oi.setOperateSuccess(operateSuccess);
		return oi;

	}

	/**
	 * Runs before updateSave and supplies the department attribute it binds onto. Only a null id
	 * skips the lookup, so an empty string still reaches getById. Without an id, the method
	 * returns null.
	 */
	@ModelAttribute("department")
	public Department get(@RequestParam(value = "id", required = false) String id) {
		Department result = null;
		if (id != null) {
		    result = departmentService.getById(id);
		}
		return result;
	}
	
	@InitBinder
	public void initBinder(WebDataBinder binder) {
	    // Dates are parsed with the pattern yyyy-MM-dd HH:mm:ss in lenient mode, so out-of-range
	    // parts roll over; for example, month 13 becomes January of the next year. The true flag
	    // makes an empty value bind as null.
	    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
	    dateFormat.setLenient(true); 
	    binder.registerCustomEditor(Date.class, new CustomDateEditor(dateFormat, true)); 
	}

    public IDepartmentService getDepartmentService() {
		return departmentService;
	}

	public void setDepartmentService(IDepartmentService departmentService) {
		this.departmentService = departmentService;
	}
}
