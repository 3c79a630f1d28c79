/*
 * Spring MVC controller under /admin/customAreaType that serves the admin pages and JSON endpoints
 * for custom area type records. The page handlers (query, add, update, view) build an OperateInfo
 * naming the page and a callback to the list route. They put it in the model both as an object and
 * as JSON, publish the model map through ForeContext.setData, and return a view name. The data
 * handlers hand filtering, paging, saving and deleting to ICustomAreaTypeService and return JSON.
 * Before each handler, get loads the record named by an id request parameter into the model, and
 * updateSave binds request fields onto that instance.
 */
package com.valdanix.pms.web;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.framework.bean.DataStore;
import com.valdanix.framework.bean.Operate;
import com.valdanix.framework.bean.OperateCallbackInfo;
import com.valdanix.framework.bean.OperateInfo;
import com.valdanix.framework.core.orm.SearchFilter;
import com.valdanix.framework.core.orm.SearchFilter.Operator;
import com.valdanix.framework.core.support.ForeContext;
import com.valdanix.framework.core.utils.mapper.JsonMapper;
import com.valdanix.framework.core.utils.web.springmvc.SpringmvcUtils;
import com.valdanix.pms.dataaccess.service.ICustomAreaTypeService;
import com.valdanix.pms.dto.CustomAreaTypeDTO;
import com.valdanix.pms.model.CustomAreaType;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.domain.Sort.Direction;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * 
 * <p>
 * Title: CustomAreaTypeController
 * </p>
 * <p>
 * Description:自定义地域类别表数据访问控制器，提供该实体所有的REST服务
 * </p>
 * 
 */
@Controller
@RequestMapping("/admin/customAreaType")
public class CustomAreaTypeController {

	/**
	 * Used only by updateSave, save and deletes to log the exception each of them catches.
	 */
	private static Logger logger = LoggerFactory.getLogger(CustomAreaTypeController.class);
	/**
	 * LIST_TITLE and REQUEST_LIST_URL go into every OperateCallbackInfo, so each form page carries
	 * the list title and the route to return to.
	 */
	private static final String LIST_TITLE = "自定义地域类别列表";//列表标题
	private static final String LIST_ADD_TITLE = "添加自定义地域类别";
	private static final String LIST_UPDATE_TITLE = "修改自定义地域类别";
	private static final String LIST_VIEW_TITLE = "查看自定义地域类别";
	/**
	 * A request path that leads to the query handler, unlike the *_PAGE_URL and QUERY_LIST_URL
	 * values, which are view names returned by handlers.
	 */
	private static final String REQUEST_LIST_URL = "admin/customAreaType/query";
	private static final String QUERY_LIST_URL = "admin/customAreaType/customAreaTypeList";
	private static final String ADD_PAGE_URL = "admin/customAreaType/customAreaTypeAddForm";
	private static final String UPDATE_PAGE_URL = "admin/customAreaType/customAreaTypeUpdateForm";
	private static final String VIEW_PAGE_URL = "admin/customAreaType/customAreaTypeViewForm";

	/**
	 * Every read and write in this controller goes through this service.
	 */
	@Resource
	private ICustomAreaTypeService customAreaTypeService;

	/**
	 * 
	 * <p>
	 * Description:跳转到自定义地域类别列表页面
	 * </p>
	 * <p>
	 * pageUrl=admin/customAreaType/customAreaTypeList
	 * </p>
	 * 
	 * @param model
	 *            页面模型
	 * @return 跳转到自定义地域类别列表页面
	 */
	@RequestMapping("query")
	public String query(Model model) {
		// Publishes the model attributes through ForeContext before the list view renders.
		Map<String, Object> data = model.asMap();
		ForeContext.setData(data);
		return QUERY_LIST_URL;
	}

	/**
	 * 
	 * <p>
	 * Description:跳转到自定义地域类别新增页面
	 * </p>
	 * <p>
	 * pageUrl=admin/customAreaType/customAreaTypeAddForm
	 * </p>
	 * 
	 * @param model
	 *            页面模型
	 * @return 跳转到自定义地域类别新增页面
	 */
	@RequestMapping("add")
	public String addForm(Model model) {
		// The operation key and the page URL tell the form which mode it is in; the callback gives
		// it the list title and route.
		OperateInfo operateInfo = new OperateInfo(Operate.ADD.getKey(), LIST_ADD_TITLE, ADD_PAGE_URL);
		OperateCallbackInfo operateCallbackInfo = new OperateCallbackInfo(LIST_TITLE,
				REQUEST_LIST_URL, null);
		operateInfo.setOperateCallbackInfo(operateCallbackInfo);

		// The JSON copy lets page script read the same data as the operateInfo object attribute.
		JsonMapper newMapper = new JsonMapper();
		String json = newMapper.toJson(operateInfo);
		model.addAttribute("operateInfo", operateInfo);
		model.addAttribute("operateInfoJson", json);
		// Published after the attributes are added, so the map already holds operateInfo and
		// operateInfoJson.
		Map<String, Object> data = model.asMap();
		ForeContext.setData(data);
		return ADD_PAGE_URL;
	}

	/**
	 * 
	 * <p>
	 * Description:跳转到自定义地域类别修改页面
	 * </p>
	 * <p>
	 * pageUrl=admin/customAreaType/customAreaTypeUpdateForm
	 * </p>
	 * 
	 * @param id
	 *            自定义地域类别主键
	 * @param model
	 *            页面模型
	 * @return 跳转到自定义地域类别修改页面
	 */
	@RequestMapping("update/{id}")
	public String updateForm(@PathVariable("id") String id, Model model) {
		// Same descriptor shape as addForm, with the update title and page.
		OperateInfo operateInfo = new OperateInfo(Operate.ADD.getKey(), LIST_UPDATE_TITLE, UPDATE_PAGE_URL);
		OperateCallbackInfo operateCallbackInfo = new OperateCallbackInfo(LIST_TITLE,
				REQUEST_LIST_URL, null);
		operateInfo.setOperateCallbackInfo(operateCallbackInfo);

		JsonMapper newMapper = new JsonMapper();
		String json = newMapper.toJson(operateInfo);
		model.addAttribute("operateInfo", operateInfo);
		model.addAttribute("operateInfoJson", json);
		// Loads the record by the path id and converts it with transfer; this replaces anything
		// get() stored under the same key.
		model.addAttribute("customAreaType", new CustomAreaTypeDTO().transfer(customAreaTypeService
				.findOne(id)));
		Map<String, Object> data = model.asMap();
		ForeContext.setData(data);
		return UPDATE_PAGE_URL;
	}

	/**
	 * 
	 * <p>
	 * Description:跳转到自定义地域类别查看页面
	 * </p>
	 * <p>
	 * pageUrl=admin/customAreaType/customAreaTypeViewForm
	 * </p>
	 * 
	 * @param id
	 *            自定义地域类别主键
	 * @param model
	 *            页面模型
	 * @return 跳转到自定义地域类别查看页面
	 */
	@RequestMapping("view/{id}")
	public String view(@PathVariable("id") String id, Model model) {
		// Uses the VIEW operation key, so the page gets the read-only mode.
		OperateInfo operateInfo = new OperateInfo(Operate.VIEW.getKey(), LIST_VIEW_TITLE, VIEW_PAGE_URL);
		OperateCallbackInfo operateCallbackInfo = new OperateCallbackInfo(LIST_TITLE,
				REQUEST_LIST_URL, null);
		operateInfo.setOperateCallbackInfo(operateCallbackInfo);

		JsonMapper newMapper = new JsonMapper();
		String json = newMapper.toJson(operateInfo);
		model.addAttribute("operateInfo", operateInfo);
		model.addAttribute("operateInfoJson", json);
		// Same lookup and conversion as updateForm.
		model.addAttribute("customAreaType", new CustomAreaTypeDTO().transfer(customAreaTypeService
				.findOne(id)));
		Map<String, Object> data = model.asMap();
		ForeContext.setData(data);
		return VIEW_PAGE_URL;
	}

	/**
	 * 
	 * <p>
	 * Description:ValidateForm自定义验证规则(异步)，验证自定义地域类别编码或名称是否存在
	 * </p>
	 * 
	 * @param param
	 *            where 条件参数名
	 * @return 返回false表示对象已经存， true表示不存在，可以输入
	 */
	@RequestMapping("checkForm/{param}")
	@ResponseBody
	public boolean checkForm(@PathVariable("param") String param) {
		// The path segment names the request parameter to read, e.g. checkForm/code reads the
		// "code" parameter.
		String value = SpringmvcUtils.getParameter(param);
		// Sent when editing, so the record's own current value is not counted as a duplicate.
		String id = SpringmvcUtils.getParameter("id");
		List<SearchFilter> searchFilters = Lists.newArrayList();
		SearchFilter filter = null;
		// An empty value is reported as not available.
		if (StringUtils.isEmpty(value)) {
			return false;
		}
		// Only code and name are checked; any other param falls through to false.
		if ("code".equals(param) || "name".equals(param)) {
			// For param "code" this filters customAreaType.code EQ value.
			filter = new SearchFilter("customAreaType." + param, Operator.EQ, value);
			searchFilters.add(filter);
			List<CustomAreaType> list = customAreaTypeService.findListByFilter(searchFilters, null);
			if (CollectionUtils.isEmpty(list)) {
				return true;
			}
			// Example: editing record 7 with its code unchanged returns just record 7, so size is
			// 1 and the id matches, giving true. Two matches, or one match with another id, gives
			// false.
			if (StringUtils.isNotEmpty(id) && list.size() == 1 && list.get(0).getId().equals(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * <p>
	 * Description:分页获取自定义地域类别结构列表(JQUERY EASYUI，JSON)
	 * </p>
	 * <p>
	 * 请求时，sort为支持的属性列（例如：sort=customAreaType.code），order为升降序标识asc或者desc
	 * </p>
	 * <p>
	 * 后台通过：new Sort(Direction.ASC, new String[]{"customAreaType.code"})来实现
	 * </p>
	 * 
	 * @param request
	 *            page、rows、sort、order
	 * @param response
	 * @return ds{total:100，rows:entityList}
	 */
	@RequestMapping("pageList")
	@ResponseBody
	public DataStore<CustomAreaTypeDTO> pageList(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Filters are built from the request parameters.
		List<SearchFilter> filters = SearchFilter.buildFromHttpRequest(request);
		String sort = SpringmvcUtils.getParameter("sort");
		String order = SpringmvcUtils.getParameter("order");
		Sort defSort = null;
		// A custom sort applies only when both sort and order are present. order is compared
		// case-insensitively to DESC and anything else sorts ascending, e.g. order=Desc gives DESC
		// and order=up gives ASC. A sort without an order falls back to orderIndex ascending.
		if (StringUtils.isNotEmpty(sort) && StringUtils.isNotEmpty(order)) {
			if (Direction.DESC.name().equalsIgnoreCase(order)) {
				defSort = new Sort(Direction.DESC, new String[] { sort });
			} else {
				defSort = new Sort(Direction.ASC, new String[] { sort });
			}
		} else {
			defSort = new Sort(Direction.ASC, new String[] { "customAreaType.orderIndex" });
		}
		// Page number and size come from the request; defSort supplies the ordering.
		Pageable pageable = ForeContext.getPageable(request, defSort);
		Page<CustomAreaType> pageResult = customAreaTypeService.findPageByFilter(pageable, filters);
		DataStore<CustomAreaTypeDTO> ds = null;
		// A null page yields an empty DataStore rather than an error.
		if (pageResult != null) {
			List<CustomAreaTypeDTO> listDTO = Lists.newArrayList();
			List<CustomAreaType> list = pageResult.getContent();
			for (CustomAreaType entity : list) {
				listDTO.add(new CustomAreaTypeDTO().transfer(entity));
			}
			// The total counts matches across all pages, while the rows hold only the current
			// page, converted to DTOs.
			ds = new DataStore<CustomAreaTypeDTO>(pageResult.getTotalElements(), listDTO);
		} else {
			ds = new DataStore<CustomAreaTypeDTO>();
		}
		return ds;
	}

	/**
	 * 
	 * <p>
	 * Description:更新自定义地域类别
	 * </p>
	 * <p>
	 * Contains: @ModelAttribute方法中已经根据ID获取实体
	 * </p>
	 * 
	 * @param entity
	 *            自定义地域类别实体对象
	 * @param redirectAttributes
	 *            返回提示模型
	 * @return 返回AJAX的json数据，OperateInfo对象信息
	 */
	@RequestMapping(value = "updateSave", method = RequestMethod.POST)
	@ResponseBody
	public OperateInfo updateSave(@ModelAttribute("customAreaType") CustomAreaType entity,
			RedirectAttributes redirectAttributes, HttpServletRequest request) {
		// When the request carries id, entity is the stored record with the posted fields bound on
		// top, so fields not posted keep their stored values. Exceptions are caught and reported
		// through operateSuccess and the message, not as an HTTP error.
		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		try {
			customAreaTypeService.update(entity);
			oi.setOperateMessage("更新成功");
		} catch (Exception e) {
			operateSuccess = false;
			oi.setOperateMessage("更新失败");
			logger.error(null, e);
		}
		oi.setOperateSuccess(operateSuccess);
		return oi;
	}

	/**
	 * 
	 * <p>
	 * Description:保存自定义地域类别
	 * </p>
	 * 
	 * @param entity
	 *            自定义地域类别实体对象
	 * @param redirectAttributes
	 *            返回提示模型
	 * @return 返回AJAX的json数据，OperateInfo对象信息
	 */
	@RequestMapping(value = "save", method = RequestMethod.POST)
	@ResponseBody
	public OperateInfo save(CustomAreaType entity, RedirectAttributes redirectAttributes) {
		// entity is bound from the request parameters; any exception from save becomes
		// operateSuccess false with the failure message, and is logged.
		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		try {
			customAreaTypeService.save(entity);
			oi.setOperateMessage("添加成功");
		} catch (Exception e) {
			operateSuccess = false;
			oi.setOperateMessage("添加失败");
			logger.error(null, e);
		}
		oi.setOperateSuccess(operateSuccess);
		return oi;
	}

	/**
	 * 
	 * <p>
	 * Description:删除自定义地域类别
	 * </p>
	 * 
	 * @param ids
	 *            自定义地域类别主键
	 * @param redirectAttributes
	 *            返回提示模型
	 * @return 返回AJAX的json数据，OperateInfo对象信息
	 */
	@RequestMapping("deletes")
	@ResponseBody
	public OperateInfo deletes(@RequestParam("ids") String ids,
			RedirectAttributes redirectAttributes) {
		// ids is passed to deleteByIds as one raw string, which parses it.
		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		try {
			customAreaTypeService.deleteByIds(ids);
			oi.setOperateMessage("删除成功");
		} catch (Exception e) {
			operateSuccess = false;
			oi.setOperateMessage("删除失败");
			logger.error(null, e);
		}
		oi.setOperateSuccess(operateSuccess);
		return oi;
	}

	/**
	 * 
	 * <p>
	 * Description:JQuery EasyUi ComboBox autocomplete,callback JSON
	 * </p>
	 * 
	 * @param q
	 *            名称关键字
	 * @param limit
	 *            默认返回条数
	 */
	@RequestMapping(value = "ajaxAutocomplete", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, String> ajaxAutocomplete(@RequestParam("q") String q, @RequestParam("limit") String limit) {
		// Always the first page (PageRequest is 0-based). rows falls back to limit when it is
		// missing or not a number, e.g. limit=10 with rows=abc gives 10. limit must be an integer
		// string, because Integer.valueOf throws otherwise.
		int page = 0;
		int rows = NumberUtils.toInt(SpringmvcUtils.getParameter("rows"), Integer.valueOf(limit));
		List<SearchFilter> filters = Lists.newArrayList();
		// q is trimmed and matched against name with LIKE.
		filters.add(new SearchFilter("customAreaType.name", Operator.LIKE, StringUtils.trim(q)));
		// Matches are ordered by lastChangeTime, oldest first.
		Sort sort = new Sort(Direction.ASC, new String[] { "customAreaType.lastChangeTime" });
		PageRequest pageable = new PageRequest(page, rows, sort);
		Page<CustomAreaType> pageResult = customAreaTypeService.findPageByFilter(pageable, filters);
		List<CustomAreaType> list = pageResult.getContent();

		JsonMapper jsonMapper = new JsonMapper();
		List<Object> listJsonValue = Lists.newArrayList();
		Map<String, Object> mapValue = null;
		if (CollectionUtils.isNotEmpty(list)) {
			for (CustomAreaType entity : list) {
				// Each entry has id, label and value, with label and value both set to the name.
				mapValue = Maps.newHashMap();
				mapValue.put("id", entity.getId());
				mapValue.put("label", entity.getName());
				mapValue.put("value", entity.getName());
				listJsonValue.add(mapValue);
			}
		}
		// Returns a one-key map whose "value" is the list as JSON text, so the client must parse
		// that string.
		Map<String, String> map = Maps.newHashMap();
		map.put("value", jsonMapper.toJson(listJsonValue));

		return map;
	}
	
	/**
	 * 
	 * @Description:加载已启用的自定义地域类别
	 * @return 自定义地域类别的id、code、text列表
	 */
	@RequestMapping("loadCustomAreaType")
	@ResponseBody
	public List<Map<String, String>> loadCustomAreaType(){
		
		 // Only records with beenEnable true are loaded, highest orderIndex first.
		 List<SearchFilter> filters = Lists.newArrayList();
		 // Boolean.class makes the filter compare the literal true as a Boolean.
		 filters.add(new SearchFilter("customAreaType.beenEnable", Boolean.class, SearchFilter.Operator.EQ, true));
		 Sort sort = new Sort(Direction.DESC, new String[] { "customAreaType.orderIndex" });
		 List<CustomAreaType> list = customAreaTypeService.findListByFilter(filters, sort);
		 List<Map<String, String>> listReturn = Lists.newArrayList();
		 Map<String, String> map = null;
		 if(CollectionUtils.isNotEmpty(list)){
			 for(CustomAreaType entity : list){
				 // Each record becomes an id, code and text map, with text holding the name.
				 map = Maps.newHashMap();
				 map.put("id", entity.getId());
				 map.put("code", entity.getCode());
				 map.put("text", entity.getName());
				 listReturn.add(map);
			 }
		 }
		return listReturn;
	}
	
	@ModelAttribute
	public void get(@RequestParam(value = "id", required = false) String id, Model model) {
		if (StringUtils.isNotEmpty(id)) {
			model.addAttribute("customAreaType", customAreaTypeService.findOne(id));
		}
	}

	/**
	 * Applies to every request bound by this controller.
	 */
	@InitBinder
	public void initBinder(WebDataBinder binder) {
		// A new format for each binder keeps SimpleDateFormat, which is not thread-safe, from
		// being shared across requests.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Lenient parsing rolls out-of-range parts over, e.g. 2021-02-30 parses as 2021-03-02.
		dateFormat.setLenient(true);
		// allowEmpty true binds empty text to a null Date instead of a binding error.
		binder.registerCustomEditor(Date.class, new CustomDateEditor(dateFormat, true));
	}
}
