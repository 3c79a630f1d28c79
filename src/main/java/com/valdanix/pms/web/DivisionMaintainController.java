/*
 * Serves administrative-division change records: a query page, a paged JSON list of change
 * records, and a list of the divisions produced by split changes. Both list endpoints read request
 * parameters through SpringmvcUtils and query IDivisionMaintainService with a filter map keyed by
 * property paths. They convert each entity to a DTO through transfer and wrap the result in a
 * DataStore with a total count.
 */
package com.valdanix.pms.web;

import com.google.common.collect.Lists;
import com.valdanix.framework.bean.DataStore;
import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.framework.core.utils.web.springmvc.SpringmvcUtils;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.pms.dataaccess.service.IAdministrativeDivisionService;
import com.valdanix.pms.dataaccess.service.IDivisionMaintainService;
import com.valdanix.pms.dto.AdministrativeDivisionDTO;
import com.valdanix.pms.dto.DivisionMaintainDTO;
import com.valdanix.pms.model.DivisionMaintain;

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

import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 行政区划变更(维护)
 * 
 */
@Controller
@RequestMapping(value = "/admin/xzqhwh")
public class DivisionMaintainController {

	private static final List<DivisionMaintain> departmentDTOs = null;

	private Logger log = LoggerFactory.getLogger(DivisionMaintainController.class);

	@Resource
	private IDivisionMaintainService divisionMaintainService;
	
	 @Resource
	    private IAdministrativeDivisionService administrativeDivisionService;

	/**
	 * 行政区划变更
	 */
	@RequestMapping("query")
	public String queryForm(Model model) {

		// The page receives an empty DivisionMaintain under xzqhwh as its form object.
		DivisionMaintain xzqhwh = new DivisionMaintain();
		model.addAttribute("xzqhwh", xzqhwh);
		return "admin/xzqh/xzqhwhList";
	}

	/**
	 * 请求分页列表数据
	 */
	@RequestMapping({"pageList", ""})
	@ResponseBody
	public DataStore<DivisionMaintainDTO> pageList(HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> filters = new HashMap<String, Object>();

		// 获取Request请求中的分页参数
		int page = NumberUtils.toInt(SpringmvcUtils.getParameter("page"), 1);
		// Missing or non-numeric page and rows values fall back to 1 and 20 through
		// NumberUtils.toInt; for example, rows=abc gives 20.
		int rows = NumberUtils.toInt(SpringmvcUtils.getParameter("rows"), 20);

		String maintainType = SpringmvcUtils.getParameter("maintainType");
		if (!StringUtil.isNullOrEmpty(maintainType)) {
			filters.put("divsionMaintain.maintainType", maintainType);
		}
		
		String sort = SpringmvcUtils.getParameter("sort");
		String order = SpringmvcUtils.getParameter("order");
		Map<String, String> sortValueMap = null;
		// A client sort is used only when both sort and order are given. For example, sort=name
		// without order falls back to maintainTime descending.
		if (!StringUtil.isNullOrEmpty(sort) && !StringUtil.isNullOrEmpty(order)) {
			sortValueMap = new HashMap<String, String>();
			sortValueMap.put(sort, order);
		} else {
			sortValueMap = new HashMap<String, String>();
			sortValueMap.put("maintainTime", "desc");
		}

		PageRequest pageReq = new PageRequest(page, rows, 0L);
		Page<DivisionMaintain> pageResult = divisionMaintainService.findPageByCondition(pageReq, filters, sortValueMap);
		DataStore<DivisionMaintainDTO> ds = null;
		// A null page result yields an empty DataStore. Otherwise the total comes from
		// getTotalRecords, not from the size of the current page.
		if (pageResult != null) {
			List<DivisionMaintain> children = pageResult.getResult();
			List<DivisionMaintainDTO> maintainDTOs = Lists.newArrayList();
			for (DivisionMaintain child : children) {
				maintainDTOs.add(new DivisionMaintainDTO().transfer(child));
			}

			ds = new DataStore<DivisionMaintainDTO>(pageResult.getTotalRecords(), maintainDTOs);
		} else {
			ds = new DataStore<DivisionMaintainDTO>();
		}
		return ds;
	}
	
	 /**
     * 拆分区划列表
     * @param request
     * @param response
     * @return
     */
    @RequestMapping("splitList")
    @ResponseBody
    public DataStore<AdministrativeDivisionDTO> splitList(HttpServletRequest request, HttpServletResponse response) {
    	Map<String, Object> filters = new HashMap<String, Object>();
    	
    	String splitId = SpringmvcUtils.getParameter("splitId");
    	// Only SPLIT records are selected, and a non-empty splitId further limits them to splits
    	// whose old division has that id.
    	filters.put("divsionMaintain.maintainType", DivisionMaintain.MaintainType.SPLIT.getKey());
    	if(!StringUtil.isNullOrEmpty(splitId)){
    		 filters.put("divsionMaintain.oldXzqh.id", splitId);
        }
    	
    	// The list is neither paged nor sorted. Each record contributes its new division, records
    	// without one are skipped, and the total is the number of divisions kept.
    	List<DivisionMaintain> children = divisionMaintainService.findListByCondition(filters, null);
            List<AdministrativeDivisionDTO> divisionDTOs = new ArrayList<AdministrativeDivisionDTO>();
            for (DivisionMaintain child : children) {
            	if(child.getNewXzqh() != null){
            		divisionDTOs.add(new AdministrativeDivisionDTO().transfer(child.getNewXzqh()));
            	}
            }
        return new DataStore<AdministrativeDivisionDTO>(divisionDTOs.size(), divisionDTOs);
    }
    
	
	@InitBinder
	public void initBinder(WebDataBinder binder) {
	    // Text dates bind in yyyy-MM-dd HH:mm:ss with lenient parsing, and empty values become
	    // null.
	    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
	    dateFormat.setLenient(true); 
	    binder.registerCustomEditor(Date.class, new CustomDateEditor(dateFormat, true)); 
	}

}
