/*
 * Provides list, paged query, view, add, update and delete endpoints for user operation log
 * records under /pms/userOperateLog. Page handlers build an OperateInfo naming the operation, its
 * title and its page, and attach a callback pointing back to the list. They add it to the model
 * both as an object and as JSON and pass the model map to ForeContext before returning a view
 * name. Save, update and delete handlers instead return an OperateInfo with a success flag and
 * message. Before every handler, get preloads the record named by an "id" request parameter, so
 * updateSave binds onto the stored record.
 */
package com.valdanix.pms.web;

import com.valdanix.framework.bean.DataStore;
import com.valdanix.framework.bean.Operate;
import com.valdanix.framework.bean.OperateCallbackInfo;
import com.valdanix.framework.bean.OperateInfo;
import com.valdanix.framework.core.orm.SearchFilter;
import com.valdanix.framework.core.support.ForeContext;
import com.valdanix.framework.core.utils.mapper.JsonMapper;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.pms.dataaccess.service.IUserOperateLogService;
import com.valdanix.pms.model.UserOperateLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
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

@Controller
@RequestMapping(value = "/pms/userOperateLog")
public class UserOperateLogController {
	
	
	/**
	 * Of the handlers here, only updateSave writes its failures to this logger; the others report
	 * errors only through their OperateInfo.
	 */
	private static Logger log = LoggerFactory.getLogger(UserOperateLogController.class);
	
	/**
	 * 控制器名称
	 */
	private static final String LIST_TITLE = "用户操作日志管理";
	/**
	 * These per-operation page titles are the second argument to each OperateInfo; LIST_TITLE
	 * names the list in every callback.
	 */
	private static final String LIST_ADD_TITLE = "新增用户操作日志信息";
	private static final String LIST_UPDATE_TITLE = "修改用户操作日志信息";
	private static final String LIST_VIEW_TITLE = "查看用户操作日志信息";
    
	/**
	 * 返回列表的请求Url
	 */
	private static final String REQUEST_LIST_URL = "admin/userOperateLog/query";

	/**
	 * 列表URL
	 */
	private static final String QUERY_LIST_URL = "admin/userOperateLog/userOperateLogList";
	

	/**
	 * 添加页面URL
	 */
	private static final String ADD_PAGE_URL = "admin/userOperateLog/userOperateLogAddForm";
	

	/**
	 * 更新页面URL
	 */
	private static final String UPDATE_PAGE_URL = "admin/userOperateLog/userOperateLogUpdateForm";
	
	/**
	 * 查看页面URL
	 */
	private static final String VIEW_PAGE_URL = "admin/userOperateLog/userOperateLogViewForm";

	
	/**
	 * 用户操作日志服务
	 */
	@Resource
	private IUserOperateLogService userOperateLogService;

	
	/**
	 * 用户操作日志列表.
	 * 
	 * @param model
	 * @return
	 */
	@RequestMapping("query.smvc")
	public String query(Model model) {
		// The list page gets only what the model already holds; its rows are fetched separately
		// through pageList.
		Map<String, Object> data = model.asMap();
		ForeContext.setData(data);
		return QUERY_LIST_URL;
	}
	
	/**
	 * 分页查询
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	
	@RequestMapping(value = "pageList.smvc")
	@ResponseBody
	public DataStore<UserOperateLog> pageList(HttpServletRequest request, HttpServletResponse response) throws Exception {

		// Filters are built from the request's parameters, and the newest-first sort on
		// operateDateTime is handed to getPageable as the default.
		List<SearchFilter> searchFilter = SearchFilter.buildFromHttpRequest(request);
		Sort defSort = new Sort(Sort.Direction.DESC,new String[]{"userOperateLog.operateDateTime"});
		Pageable pageable = ForeContext.getPageable(request,defSort);
		
		Page<UserOperateLog> pageResult = userOperateLogService.findPageByFilter(pageable, searchFilter);
		
		DataStore<UserOperateLog> ds = null;
		
		// A null page from the service yields an empty DataStore rather than null, so the client
		// always receives a store object.
		if (pageResult != null) {
			ds = new DataStore<UserOperateLog>(pageResult.getTotalElements(), pageResult.getContent());
		}else{
			ds = new DataStore<UserOperateLog>();
		}
		return ds;
	}
	
	/**
	 * 用户操作日志更新保存.
	 * 
	 * @param userOperateLog
	 * @param redirectAttributes
	 * @return
	 */
	@RequestMapping(value = "update.smvc", method = RequestMethod.POST)
	@ResponseBody
	public OperateInfo updateSave(
			@ModelAttribute("userOperateLog") UserOperateLog userOperateLog,
			RedirectAttributes redirectAttributes) {

		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;

		try {
			// userOperateLog is the record get preloaded when the request carried an id parameter,
			// with the submitted fields bound over it; without an id Spring creates a fresh
			// instance.
			userOperateLogService.update(userOperateLog);
			oi.setOperateMessage("更新成功");
		} catch (Exception e) {
			operateSuccess = false;
			oi.setOperateMessage("更新失败");
			log.error(null, e);
		}

		oi.setOperateSuccess(operateSuccess);
		return oi;
	}

	/**
	 * 用户操作日志更新页面.
	 * 
	 * @param id
	 * @param model
	 * @return
	 * @throws Exception 
	 */

	@RequestMapping("update/{id}.smvc")
	public String updateForm(@PathVariable("id") String id, Model model) throws Exception {

		// The id here comes from the path, not from an id request parameter, so get does not
		// preload it; the record is fetched explicitly below.
		OperateInfo operateInfo = new OperateInfo(Operate.UPDATE.getKey(), LIST_UPDATE_TITLE, UPDATE_PAGE_URL);

		OperateCallbackInfo operateCallbackInfo = new OperateCallbackInfo(LIST_TITLE, REQUEST_LIST_URL, null);
		operateInfo.setOperateCallbackInfo(operateCallbackInfo);

		// The same OperateInfo goes into the model twice: as an object under operateInfo and
		// serialised to JSON under operateInfoJson.
		JsonMapper newMapper = new JsonMapper();
		String json = newMapper.toJson(operateInfo);

		model.addAttribute("operateInfo", operateInfo);
		model.addAttribute("operateInfoJson", json);
		model.addAttribute("userOperateLog", userOperateLogService.findOne(id));
		Map<String, Object> data = model.asMap();
		ForeContext.setData(data);
		return UPDATE_PAGE_URL;
	}

	/**
	 * 用户操作日志查看.
	 * 
	 * @param id
	 * @param model
	 * @return
	 * @throws Exception 
	 */

	@RequestMapping("view/{id}.smvc")
	public String view(@PathVariable("id") String id, Model model) throws Exception {

		// Mirrors updateForm but uses the VIEW key, the view title and the view page.
		OperateInfo operateInfo = new OperateInfo(Operate.VIEW.getKey(), LIST_VIEW_TITLE, VIEW_PAGE_URL);

		OperateCallbackInfo operateCallbackInfo = new OperateCallbackInfo(LIST_TITLE, REQUEST_LIST_URL, null);
		operateInfo.setOperateCallbackInfo(operateCallbackInfo);

		JsonMapper newMapper = new JsonMapper();
		String json = newMapper.toJson(operateInfo);

		model.addAttribute("operateInfo", operateInfo);
		model.addAttribute("operateInfoJson", json);
		model.addAttribute("userOperateLog", userOperateLogService.findOne(id));
		Map<String, Object> data = model.asMap();
		ForeContext.setData(data);

		return VIEW_PAGE_URL;
	}

	/**
	 * 用户操作日志添加.
	 * 
	 * @param model
	 * @return
	 */

	@RequestMapping("add.smvc")
	public String addForm(Model model) {
		
		// The add form has no record to load, so only the operate info and its JSON go into the
		// model.
		OperateInfo operateInfo = new OperateInfo(Operate.ADD.getKey(), LIST_ADD_TITLE , ADD_PAGE_URL);
		
		OperateCallbackInfo operateCallbackInfo = new OperateCallbackInfo(LIST_TITLE,REQUEST_LIST_URL, null);
		operateInfo.setOperateCallbackInfo(operateCallbackInfo);
		
		JsonMapper newMapper = new JsonMapper();
		String json = newMapper.toJson(operateInfo);
		
		model.addAttribute("operateInfo", operateInfo);
		model.addAttribute("operateInfoJson", json);
		
		Map<String, Object> data = model.asMap();
		ForeContext.setData(data);
		return ADD_PAGE_URL;
	}


	/**
	 * 添加保存.
	 * 
	 * @param userOperateLog
	 * @param redirectAttributes
	 * @return
	 */
	@RequestMapping(value = "save.smvc", method = RequestMethod.POST)
	@ResponseBody
	public OperateInfo save(UserOperateLog userOperateLog, RedirectAttributes redirectAttributes) {

		// With no annotation, Spring binds this parameter as the model attribute named after its
		// type, userOperateLog, so a record preloaded by get for an id parameter is reused here
		// too.
		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		try {
			// Math.random yields a double in [0,1), so the code reads like "SYS_LOG_0.4172...";
			// setting it before save overrides any code submitted with the form.
			String code = "SYS_LOG_" + Math.random();
			userOperateLog.setCode(code);

			userOperateLogService.save(userOperateLog);
			oi.setOperateMessage("添加成功");
		} catch (Exception e) {
			operateSuccess = false;
			oi.setOperateMessage("添加失败");
		}

		oi.setOperateSuccess(operateSuccess);
		return oi;
	}

	/**
	 * 删除
	 * 
	 * @param id
	 * @param redirectAttributes
	 * @return
	 */
	@RequestMapping(value = "delete/{id}.smvc")
	@ResponseBody
	public OperateInfo delete(@PathVariable("id") String id, RedirectAttributes redirectAttributes) {

		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		try {
			// A single id from the path is deleted; any exception is reported as 删除失败 without
			// being logged.
			userOperateLogService.delete(id);
			oi.setOperateMessage("删除成功");
		} catch (Exception e) {
			operateSuccess = false;
			oi.setOperateMessage("删除失败");
		}

		oi.setOperateSuccess(operateSuccess);
		return oi;
	}

	/**
	 * 多选删除用户操作日志
	 * 
	 * @param id
	 *            逗号分隔的id
	 * @param redirectAttributes
	 * @return
	 */
	@RequestMapping("deletes.smvc")
	@ResponseBody
	public OperateInfo deletes(@RequestParam("ids") String id, RedirectAttributes redirectAttributes) {

		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		// Example: "a,b," splits to ["a","b"] because String.split drops trailing empty strings,
		// while an empty ids value gives [""], so delete is called once with an empty id.
		String[] ids = id.split(",");
		try {
			// Deletion stops at the first exception; ids before it have already been passed to
			// delete, yet the whole request is reported as failed.
			for (String id2 : ids) {
				userOperateLogService.delete(id2);
			}
			oi.setOperateMessage("删除成功");
		} catch (Exception e) {
			operateSuccess = false;
			oi.setOperateMessage("删除失败");
		}

		oi.setOperateSuccess(operateSuccess);
		return oi;
	}

	/**
	 * 获取userOperateLog操作法后，在jsp画面中可以使用${userOperateLog}
	 * 
	 * @param id
	 * @param model
	 */
	@ModelAttribute
	public void get(@RequestParam(value = "id", required = false) String id, Model model) {
		// Reads id as a query or form parameter, so path-variable ids such as in update/{id}.smvc
		// do not reach it; an absent or empty id leaves the model untouched.
		if (!StringUtil.isNullOrEmpty(id)) {
			model.addAttribute("userOperateLog", userOperateLogService.findOne(id));
		}
	}

	/**
	 * 解决Controller中date绑定问题
	 *
	 * @param binder
	 */
	@InitBinder
	public void initBinder(WebDataBinder binder) {
		// Only the date part is parsed: DateFormat.parse(String) ignores any text after it,
		// lenient mode rolls out-of-range fields over, and empty text binds as null.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		dateFormat.setLenient(true);
		binder.registerCustomEditor(Date.class, new CustomDateEditor(dateFormat, true));
	}

	

}
