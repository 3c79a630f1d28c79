/*
 * Spring MVC controller under /admin/xzqh that saves edits to an AdministrativeDivision. Before
 * the handler runs, the @ModelAttribute method loads the stored division by the id parameter so
 * that request fields bind onto that entity. updateSave then resolves the parent, managed parent
 * and work zone from further parameters, saves through the service and returns an OperateInfo as
 * the response body. Date fields bind with the pattern yyyy-MM-dd HH:mm:ss.
 */
package com.valdanix.pms.web;

import com.valdanix.common.dataaccess.service.IWorkZoneService;
import com.valdanix.common.model.WorkZone;
import com.valdanix.framework.bean.OperateInfo;
import com.valdanix.framework.core.utils.web.springmvc.SpringmvcUtils;
import com.valdanix.pms.dataaccess.service.IAdministrativeDivisionService;
import com.valdanix.pms.model.AdministrativeDivision;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.dao.DataIntegrityViolationException;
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
 * 行政区划详情维护
 *
 */
@Controller
@RequestMapping(value = "/admin/xzqh")
public class AdministrativeDivisionDetailController {
	private Logger log = LoggerFactory.getLogger(AdministrativeDivisionDetailController.class);

    @Resource
    private IAdministrativeDivisionService administrativeDivisionService;
    @Resource
    private IWorkZoneService workZoneService;

	/**
	 * 更新数据
	 * @param administrativeDivision
	 * @param redirectAttributes
	 * @return 操作结果
	 */
	@RequestMapping(value = "update", method = RequestMethod.POST)
	@ResponseBody
	public OperateInfo updateSave(@ModelAttribute("administrativeDivision") AdministrativeDivision administrativeDivision, RedirectAttributes redirectAttributes) {
		// Success is assumed and cleared only by the missing-parent branch or the catch.
		OperateInfo oi=new OperateInfo();
		boolean operateSuccess=true;
		try {
        String workZoneId = SpringmvcUtils.getParameter("workZoneId");
        String parentId = SpringmvcUtils.getParameter("parentId");
        // An empty parentId and an id with no matching record both give a null parent, and the
        // update is refused.
        AdministrativeDivision parent = StringUtils.isEmpty(parentId) ? null : administrativeDivisionService.getById(parentId);
        if(parent == null){
            operateSuccess = false;
            oi.setOperateMessage("更新失败！没有找到对应的上级区划！");
        } else {
            administrativeDivision.setParent(parent);

            String managedParentId = SpringmvcUtils.getParameter("managedParentId");
            // An empty managedParentId clears the managed parent rather than keeping the old one.
            administrativeDivision.setManagedParent(StringUtils.isEmpty(managedParentId) ? null : administrativeDivisionService.getById(managedParentId));

            // Only an absent parameter (null) keeps the existing work zone; an empty string is
            // still passed to the lookup.
            if(workZoneId!=null){
                administrativeDivision.setWorkZone((WorkZone)workZoneService.getById(workZoneId));
            }
            administrativeDivisionService.update(administrativeDivision);
            oi.setOperateMessage("更新成功");
        }
        } catch (Exception e) {
            // Every failure is logged; only a broken unique constraint (a taken commonCode) is reported as such.
            log.error("更新行政区划失败", e);
            operateSuccess = false;
            oi.setOperateMessage(e instanceof DataIntegrityViolationException ? "数字代码已存在" : "更新失败");
        }

        // The flag is set once here from whichever path ran, so the message and the flag always
        // agree.
        oi.setOperateSuccess(operateSuccess);
        return oi;

	}

	@ModelAttribute("administrativeDivision")
	public AdministrativeDivision get(@RequestParam(value="id",required=false) String id) {
		// With no id parameter this returns null instead of loading an entity.
		if (id != null){
			return administrativeDivisionService.getById(id);
		} 
		return null;
	}

	@InitBinder
    public void initBinder(WebDataBinder binder) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Lenient parsing rolls out-of-range fields over, e.g. month 13 becomes January of the
        // next year, instead of rejecting them.
        dateFormat.setLenient(true);
        // The true argument lets empty text bind as a null Date.
        binder.registerCustomEditor(Date.class, new CustomDateEditor(dateFormat, true));
    }

}
