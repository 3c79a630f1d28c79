/*
 * Controller under /admin/customArea that links administrative divisions to a custom area type.
 * bindSet renders the binding page with the type's id and name. loadCheckIds and
 * loadUnAbleCheckIds find valid CustomArea records whose type equals, or differs from, the
 * requested type id and write them straight to the response as JSON arrays of plain maps.
 * saveCheckXzqh passes the checked and unchecked id strings to the type service's batchUpdate and
 * reports the outcome in an OperateInfo.
 */
package com.valdanix.pms.web;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.framework.bean.OperateInfo;
import com.valdanix.framework.core.orm.SearchFilter;
import com.valdanix.framework.core.support.ForeContext;
import com.valdanix.framework.core.utils.mapper.JsonMapper;
import com.valdanix.framework.core.utils.web.Servlets;
import com.valdanix.framework.core.utils.web.springmvc.SpringmvcUtils;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.pms.dataaccess.service.ICustomAreaService;
import com.valdanix.pms.dataaccess.service.ICustomAreaTypeService;
import com.valdanix.pms.model.CustomArea;
import com.valdanix.pms.model.CustomAreaType;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
@RequestMapping("/admin/customArea")
public class CustomAreaController
{

	private static Logger logger = LoggerFactory
			.getLogger(CustomAreaController.class);
	/**
	 * View name returned by bindSet.
	 */
	private static final String BIND_PAGE_URL = "admin/customArea/customAreaBindSetForm";

	@Resource
	private ICustomAreaService customAreaService;
	@Resource
	private ICustomAreaTypeService customAreaTypeService;

	/**
	 * 跳转到自定义区域绑定页面
	 * 
	 * @param id
	 *            自定义区域type['id']
	 * @param model
	 * @return 页面路径
	 */
	@RequestMapping(value = "bindSet/{id}")
	public String bindSet(@PathVariable("id") String id, Model model)
	{
		// The type id always goes into the model; the name is added only when a matching type is
		// found.
		model.addAttribute("customAreaTypeId", id);
		if (!StringUtil.isNullOrEmpty(id))
		{
			CustomAreaType customAreaType = customAreaTypeService.findOne(id);
			if (customAreaType != null)
			{
				model.addAttribute("customAreaTypeName",
						customAreaType.getName());
			}
		}
		Map<String, Object> data = model.asMap();
		// The same model attributes are also handed to ForeContext.setData.
		ForeContext.setData(data);
		return BIND_PAGE_URL;
	}

	/**
	 * 加载自定义区域绑定的行政区划记录
	 * 
	 * @param request
	 * @param response
	 * @return null，结果以json写入response
	 * @throws Exception 
	 */
	@RequestMapping(value = "loadCheckIds")
	public ModelAndView loadCheckIds(HttpServletRequest request,
			HttpServletResponse response) throws Exception 
	{
		String customAreaTypeId = SpringmvcUtils.getParameter("customAreaTypeId");
		List<SearchFilter> searchFilter = Lists.newArrayList();
		// Both filters restrict the result: only records with beenVaild true, and only those whose
		// type id equals the requested one.
		SearchFilter filter = new SearchFilter("customArea.beenVaild",
				Boolean.class, SearchFilter.Operator.EQ, true);
		searchFilter.add(filter);
		
		filter = new SearchFilter("customAreaType.id",SearchFilter.Operator.EQ,customAreaTypeId);
		searchFilter.add(filter);
		
		List<CustomArea> list = customAreaService.findListByFilter(searchFilter, null);
		JsonMapper jsonMapper = new JsonMapper();
		
		List<Object> listJsonValue = Lists.newArrayList();
		Map<String,Object> mapValue = null;
		// A null or empty result writes an empty JSON array, "[]".
		if(CollectionUtils.isNotEmpty(list))
		{
			for(CustomArea entity : list)
			{
				mapValue = Maps.newHashMap();
				// Each record becomes {xzqhId, xzqhName}; a record with a null xzqh would throw
				// NullPointerException here.
				mapValue.put("xzqhId", entity.getXzqh().getId());
				mapValue.put("xzqhName", entity.getXzqh().getName());
				listJsonValue.add(mapValue);
			}
		}
		Servlets.writeJson(response,jsonMapper.toJson(listJsonValue));
		// Returning null tells Spring MVC the response was already written, so no view is
		// rendered.
		return null;
	}
	
	
	/**
	 * 加载已被其他自定义区域绑定、不能再绑定的行政区划记录
	 * 
	 * @param request
	 * @param response
	 * @return null，结果以json写入response
	 * @throws Exception
	 */
	@RequestMapping(value = "loadUnAbleCheckIds")
	public ModelAndView loadUnAbleCheckIds(HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		String customAreaTypeId = SpringmvcUtils.getParameter("customAreaTypeId");
		List<SearchFilter> searchFilter = Lists.newArrayList();
		SearchFilter filter = new SearchFilter("customArea.beenVaild",
				Boolean.class, SearchFilter.Operator.EQ, true);
		searchFilter.add(filter);
		
		// NE selects divisions already held by other types, which the page must not let the user
		// bind again.
		filter = new SearchFilter("customAreaType.id",SearchFilter.Operator.NE,customAreaTypeId);
		searchFilter.add(filter);
		
		List<CustomArea> list = customAreaService.findListByFilter(searchFilter, null);
		JsonMapper jsonMapper = new JsonMapper();
		
		List<Object> listJsonValue = Lists.newArrayList();
		Map<String,Object> mapValue = null;
		if(CollectionUtils.isNotEmpty(list))
		{
			for(CustomArea entity : list)
			{
				mapValue = Maps.newHashMap();
				
				// Unlike loadCheckIds, each entry also names the owning type, so the page can show
				// which type holds the division.
				mapValue.put("customAreaTypeId", entity.getCustomAreaType().getId());
				mapValue.put("customAreaTypeName", entity.getCustomAreaType().getName());
				
				mapValue.put("xzqhId", entity.getXzqh().getId());
				mapValue.put("xzqhName", entity.getXzqh().getName());
				
				listJsonValue.add(mapValue);
			}
		}
		Servlets.writeJson(response,jsonMapper.toJson(listJsonValue));
		return null;
	}

	/**
	 * 保存已选择的行政区划
	 * 
	 * @param redirectAttributes
	 * @return 操作结果
	 */
	@RequestMapping(value = "saveCheckXzqh")
	@ResponseBody
	public OperateInfo saveCheckXzqh(RedirectAttributes redirectAttributes)
	{
		String customAreaTypeId = SpringmvcUtils.getParameter("customAreaTypeId");
		// Both id strings are passed unparsed; their format is whatever batchUpdate expects.
		String checkIds = SpringmvcUtils.getParameter("checkIds"); // 当前已选择的id
		String unCheckIds = SpringmvcUtils.getParameter("unCheckIds"); // 当前未选择的id

		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		try
		{
			// 批量更新自定义区域中的已绑定行政区划数据
			customAreaTypeService.batchUpdate(customAreaTypeId, checkIds, unCheckIds);
			oi.setOperateMessage("保存成功");
		} catch (Exception e)
		{
			// Any exception from batchUpdate becomes a plain failure message; the cause is printed
			// to standard error and logged.
			operateSuccess = false;
			oi.setOperateMessage("保存失败");
			e.printStackTrace();
			logger.error(null, e);
		}

		// The flag reflects whether batchUpdate returned normally.
		oi.setOperateSuccess(operateSuccess);

		return oi;
	}

}
