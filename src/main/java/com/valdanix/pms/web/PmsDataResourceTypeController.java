/*
 * Serves the admin screens for resource types. JSON endpoints list, page, validate, create,
 * update, open, close and delete types through the resource-type service. Form endpoints fill the
 * model with an OperateInfo and its JSON, hand the model to ForeContext, then name a view. The get
 * method runs ahead of each handler and, when an id parameter is present, puts the stored entity
 * in the model, so updateSave binds submitted fields onto that loaded record. Every write endpoint
 * catches its exceptions and reports the outcome as an OperateInfo message and success flag
 * instead of throwing.
 */
package com.valdanix.pms.web;

import com.google.common.collect.Lists;
import com.valdanix.framework.bean.DataStore;
import com.valdanix.framework.bean.Operate;
import com.valdanix.framework.bean.OperateCallbackInfo;
import com.valdanix.framework.bean.OperateInfo;
import com.valdanix.framework.common.tree.ITreeService;
import com.valdanix.framework.core.orm.SearchFilter;
import com.valdanix.framework.core.orm.SearchFilter.Operator;
import com.valdanix.framework.core.support.ForeContext;
import com.valdanix.framework.core.utils.mapper.JsonMapper;
import com.valdanix.framework.core.utils.web.springmvc.SpringmvcUtils;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.pms.dataaccess.service.IPmsDataResourceService;
import com.valdanix.pms.dataaccess.service.IPmsDataResourceTypeService;
import com.valdanix.pms.dataaccess.service.IResourceService;
import com.valdanix.pms.dataaccess.service.IUserService;
import com.valdanix.pms.dto.PmsDataResourceTypeDTO;
import com.valdanix.pms.model.PmsDataResource;
import com.valdanix.pms.model.PmsDataResourceType;
import com.valdanix.pms.tree.PmsDataResourceTypeTree;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * 资源类型配置
 *
 */
@Controller
@RequestMapping("/pms/pmsDataResourceType")
public class PmsDataResourceTypeController {
	protected static final Logger log = LoggerFactory.getLogger(PmsDataResourceTypeController.class);
	
	/**
	 * Used only by deletes, to refuse deleting a type that still has resources of its code.
	 */
	@Resource
	private IPmsDataResourceService pmsDataResourceService;
	
	@Resource
	private IPmsDataResourceTypeService pmsDataResourceTypeService;
	
	@Resource
	private IUserService userService;
	
	@Resource
	private IResourceService resourceService;
	
	/**
	 * Turns the built type tree into checkbox-tree JSON for the tree endpoint.
	 */
	@Resource
	private ITreeService treeService;
	
	/**
	 * The page constants are view names returned by the handlers, but REQUEST_LIST_URL is the list
	 * address put into OperateCallbackInfo so a form page can go back to the list.
	 */
	private static final String QUERY_LIST_URL="admin/pms/dataResourceType/dataResourceTypeList";
	private static final String ADD_PAGE_URL="admin/pms/dataResourceType/dataResourceTypeAddForm";
	private static final String REQUEST_LIST_URL="admin/pms/dataResourceType/query.smvc";
	private static final String VIEW_PAGE_URL="admin/pms/dataResourceType/dataResourceTypeViewForm";
	private static final String UPDATE_PAGE_URL="admin/pms/dataResourceType/dataResourceTypeUpdateForm";
	
	/**
	 * Titles shown on the list and form pages; LIST_TITLE also labels the callback back to the
	 * list.
	 */
	private static final String LIST_TITLE = "资源类型配置管理";
	private static final String LIST_ADD_TITLE = "新增资源类型配置记录";
	private static final String LIST_UPDATE_TITLE = "修改资源类型配置记录";
	private static final String LIST_VIEW_TITLE = "查看资源类型配置记录";
	
	/**
	 * 返回资源类型树形结构
	 * @param response
	 */
	@RequestMapping(value = "tree")
	public void tree(HttpServletResponse response){
		String notInIds=SpringmvcUtils.getParameter("notInIds");		
		// When isOpenNotFilter is missing or empty, only types with isOpen true are returned. Any
		// non-empty value drops that filter, so closed types appear too.
		String isOpenNotFilter=SpringmvcUtils.getParameter("isOpenNotFilter");
		List<SearchFilter> searchFilter = Lists.newArrayList();
		//只查询打开的
		if(StringUtil.isNullOrEmpty(isOpenNotFilter)){
			searchFilter.add(new SearchFilter("isOpen", Boolean.class, Operator.valueOf("EQ"), true));	
		}
		if(!StringUtil.isNullOrEmpty(notInIds)){
			// A value such as "a,b" is split into {"a","b"}, and those ids are excluded with NIN.
			searchFilter.add(new SearchFilter("id", Object.class, Operator.valueOf("NIN"), notInIds.split(",")));
		}
		// The list is fetched in ascending orderIndex and the tree is built from it in that order.
		Sort defSort = new Sort(Sort.Direction.ASC, new String[] { "orderIndex" });
		List<PmsDataResourceType> resourceTypes=pmsDataResourceTypeService.findListByFilter(searchFilter, defSort);
		PmsDataResourceTypeTree tree = new PmsDataResourceTypeTree(resourceTypes);
		SpringmvcUtils.writeJson(response, treeService.generateJsonCheckboxTree(tree, false));
	}
	
	/**
	 * 进入列表页面
	 * @param model
	 * @return
	 */
	@RequestMapping("query.smvc")
	public  String query(Model model){
		// Copies the model into ForeContext so the list view can read it; no data is loaded here,
		// since rows come later from pageList.
		Map<String,Object> data=model.asMap();
		ForeContext.setData(data);
		return QUERY_LIST_URL;
	}

	/**
	 * 分页查询列表
	 */
	@RequestMapping("pageList.smvc")
	@ResponseBody
	public DataStore<PmsDataResourceTypeDTO> pageList(HttpServletRequest request,HttpServletResponse response) throws Exception {
		// Filters come from the request parameters. The default orderIndex sort is used only when
		// ForeContext finds no sort in the request.
		List<SearchFilter> searchFilter = SearchFilter.buildFromHttpRequest(request);
		Sort defSort = new Sort(Sort.Direction.ASC, new String[] { "pmsDataResourceType.orderIndex" });
		Pageable pageable = ForeContext.getPageable(request, defSort); 
		Page<PmsDataResourceType> pageResult = pmsDataResourceTypeService.findPageByFilter(pageable, searchFilter);
		DataStore<PmsDataResourceTypeDTO> ds = null;
		List<PmsDataResourceTypeDTO> listDTO = new ArrayList<>();		
		// A null page from the service yields an empty DataStore rather than null, so the grid
		// still gets a valid response.
		if(pageResult!=null){			
			for (PmsDataResourceType entity : pageResult) {
				listDTO.add(new PmsDataResourceTypeDTO().transfer(entity));				
			}
			// The total counts every row matching the filters, while listDTO holds only the
			// current page's rows converted to DTOs.
			ds = new DataStore<PmsDataResourceTypeDTO>(pageResult.getTotalElements(),listDTO);			
		}else{
			ds = new DataStore<PmsDataResourceTypeDTO>();
		}		
		return ds;
	}
	
	@RequestMapping("add.smvc")
	public String addForm(HttpServletRequest request,Model model) {
		//准备OP信息，进行前端页面跳转
		OperateInfo operateInfo = new OperateInfo(Operate.ADD.getKey(), LIST_ADD_TITLE, ADD_PAGE_URL);
		// The callback points the form back to the list page, using its title and address.
		OperateCallbackInfo operateCallbackInfo = new OperateCallbackInfo(LIST_TITLE,REQUEST_LIST_URL,null);
		operateInfo.setOperateCallbackInfo(operateCallbackInfo);
		JsonMapper newMapper=new JsonMapper();
		String json=newMapper.toJson(operateInfo);		
		model.addAttribute("operateInfo", operateInfo);		
		model.addAttribute("operateInfoJson", json);		
		// cycleId is passed through from the request to the add form unchanged.
		model.addAttribute("cycleId", SpringmvcUtils.getParameter("cycleId"));		
		Map<String,Object> data=model.asMap();
		ForeContext.setData(data);
		return ADD_PAGE_URL;
	}
	
	@RequestMapping(value="save.smvc", method=RequestMethod.POST)	
	@ResponseBody
	public OperateInfo save(PmsDataResourceType pmsDataResourceType,RedirectAttributes redirectAttributes){
		OperateInfo oi = new OperateInfo();		
		boolean operateSuccess = true;		
		try{
			//父节点为根节点时不设置父节点
			if(pmsDataResourceType.getParent().getId().equals("-1")){
				pmsDataResourceType.setParent(null);
			}
			// The parent is kept as bound from the form unless it was the root marker removed just
			// above.
			pmsDataResourceTypeService.save(pmsDataResourceType);
			oi.setOperateMessage("添加成功");
		}catch(Exception e){
			// Any failure, including one from the parent check, is printed and returned as a
			// failed OperateInfo.
			e.printStackTrace();
			operateSuccess=false;
			oi.setOperateMessage("添加失败");					
		}
		oi.setOperateSuccess(operateSuccess);
		return oi;		
	}
	
	@RequestMapping("checkForm/{param}")
	@ResponseBody
	public boolean checkForm(@PathVariable("param") String param){
		// The path segment names the request parameter to check, so checkForm/code reads the
		// parameter code.
		String value = SpringmvcUtils.getParameter(param);	
		String id = SpringmvcUtils.getParameter("id");	
		List<SearchFilter> searchFilter = Lists.newArrayList();
		List<PmsDataResourceType> list=null;
		// Any param other than code or name leaves list null, and the method then reports the
		// value as valid.
		if("code".equals(param)){
			searchFilter.add(new SearchFilter("pmsDataResourceType.code", Operator.EQ, value));
			list=pmsDataResourceTypeService.findListByFilter(searchFilter, null);
		}else if("name".equals(param)){
			searchFilter.add(new SearchFilter("pmsDataResourceType.name", Operator.EQ, value));
			list=pmsDataResourceTypeService.findListByFilter(searchFilter, null);
		}
		if(list==null||list.size()==0){
			return true;
		}else if(!StringUtil.isNullOrEmpty(id)&&list.size()==1&&list.get(0).getId().equals(id)){
			return true;
		}else{
			return false;
		}		
	}
	
	/**
	 * 查看详细信息
	 * @param id
	 * @param model
	 * @return
	 */
	@RequestMapping("view/{id}.smvc")
	public String view(@PathVariable("id") String id, Model model){		
		//准备OP信息，进行前端页面跳转
		OperateInfo operateInfo = new OperateInfo(Operate.VIEW.getKey(), LIST_VIEW_TITLE, VIEW_PAGE_URL);
		OperateCallbackInfo operateCallbackInfo = new OperateCallbackInfo(LIST_TITLE,REQUEST_LIST_URL,null);
		operateInfo.setOperateCallbackInfo(operateCallbackInfo);
		JsonMapper newMapper=new JsonMapper();
		String json=newMapper.toJson(operateInfo);		
		model.addAttribute("operateInfo", operateInfo);		
		model.addAttribute("operateInfoJson", json);		
		// The record is looked up by the path id and shown read-only.
		model.addAttribute("pmsDataResourceType", pmsDataResourceTypeService.findOne(id));
		Map<String,Object> data=model.asMap();
		ForeContext.setData(data);
		return VIEW_PAGE_URL;
	}
	
	@RequestMapping("update/{id}.smvc")
	public String updateForm(@PathVariable("id") String id,Model model,HttpServletRequest request) {
		//准备OP信息，进行前端页面跳转
		OperateInfo operateInfo = new OperateInfo(Operate.UPDATE.getKey(),LIST_UPDATE_TITLE, UPDATE_PAGE_URL);
		OperateCallbackInfo operateCallbackInfo = new OperateCallbackInfo(LIST_TITLE,REQUEST_LIST_URL,null);
		operateInfo.setOperateCallbackInfo(operateCallbackInfo);
		JsonMapper newMapper=new JsonMapper();
		String json=newMapper.toJson(operateInfo);		
		model.addAttribute("operateInfo", operateInfo);		
		model.addAttribute("operateInfoJson", json);
		String parentId=null;
		String parentName=null;
		PmsDataResourceType pmsDataResourceType=pmsDataResourceTypeService.findOne(id);
		// A type without a parent is shown under the tree's root node, using the root id and name
		// constants.
		if(pmsDataResourceType.getParent()==null){
			parentId = PmsDataResourceTypeTree.ROOT_NODE_ID;
			parentName=PmsDataResourceTypeTree.ROOT_NODE_NAME;
		}else{
			parentId = pmsDataResourceType.getParent().getId();
			parentName=pmsDataResourceType.getParent().getName();
		}		
		model.addAttribute("pmsDataResourceType", pmsDataResourceType);
		model.addAttribute("parentId", parentId);
		model.addAttribute("parentName", parentName);
		Map<String,Object> data=model.asMap();
		ForeContext.setData(data);
		return UPDATE_PAGE_URL;
	}
	
	@RequestMapping(value="update.smvc", method=RequestMethod.POST)	
	@ResponseBody
	public OperateInfo updateSave(@ModelAttribute("pmsDataResourceType") PmsDataResourceType pmsDataResourceType,RedirectAttributes redirectAttributes){			
		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		try {
			// A parentId of "-1" clears the parent. Any other value is looked up and replaces the
			// parent bound from the form.
			String parentId=SpringmvcUtils.getParameter("parentId");
			if(null != parentId && parentId.equals("-1")){
				pmsDataResourceType.setParent(null);
			}else{
				pmsDataResourceType.setParent(pmsDataResourceTypeService.findOne(parentId));
			}
			
			// The entity here is the one get loaded by id with form fields bound onto it, so
			// fields absent from the form keep their stored values.
			pmsDataResourceTypeService.update(pmsDataResourceType);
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
	 * 开启资源类型
	 */
	@RequestMapping(value="open/{id}.smvc", method=RequestMethod.POST)	
	@ResponseBody
	public OperateInfo open(@PathVariable("id") String id,RedirectAttributes redirectAttributes){			
		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		try {			
			PmsDataResourceType pmsDataResourceType = pmsDataResourceTypeService.findOne(id);
			// Only the isOpen flag changes; reopening makes the type appear again in the default
			// tree.
			pmsDataResourceType.setIsOpen(true);
			pmsDataResourceTypeService.update(pmsDataResourceType);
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
	 * 关闭资源类型
	 */
	@RequestMapping(value="close/{id}.smvc", method=RequestMethod.POST)	
	@ResponseBody
	public OperateInfo close(@PathVariable("id") String id,RedirectAttributes redirectAttributes){			
		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		try {			
			PmsDataResourceType pmsDataResourceType = pmsDataResourceTypeService.findOne(id);
			// A closed type is left out of tree results unless isOpenNotFilter is sent.
			pmsDataResourceType.setIsOpen(false);
			pmsDataResourceTypeService.update(pmsDataResourceType);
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
	 * 批量删除
	 * @param id
	 * @param redirectAttributes
	 * @return
	 */
	@RequestMapping("deletes.smvc")
	@ResponseBody
	public OperateInfo deletes(@RequestParam("ids") String id,RedirectAttributes redirectAttributes,HttpServletRequest request){	
		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		// ids is a comma-separated list such as "a,b".
		String[] ids=id.split(",");		
		try{
			//先做验证，验证是否存在子节点或者关联的资源
			for (String s : ids) {		
				// The first id whose type has children or resources ends the request with its name
				// in the message, before anything is deleted.
				PmsDataResourceType pmsDataResourceType = pmsDataResourceTypeService.findOne(s);
				if(null != pmsDataResourceType.getChildren() && pmsDataResourceType.getChildren().size()>0){
					operateSuccess=false;
					oi.setOperateMessage("删除失败 "+pmsDataResourceType.getName()+" 包含子节点");
					return oi; 
				}
				
				//获取是否存在该类型的资源
				List<SearchFilter> searchFilter = Lists.newArrayList();				
				// Resources are linked by typeCode equal to the type's code, not by its id.
				searchFilter.add(new SearchFilter("typeCode", String.class, Operator.valueOf("EQ"), pmsDataResourceType.getCode()));
				List<PmsDataResource> list=pmsDataResourceService.findListByFilter(searchFilter, null);
				if(null != list && list.size()>0){
					operateSuccess=false;
					oi.setOperateMessage("删除失败 "+pmsDataResourceType.getName()+" 已包含资源");
					return oi; 
				}
			}
			
			// Deletion starts only after every id has passed both checks, and each id is deleted
			// with its own call.
			for (String s : ids) {	
				pmsDataResourceTypeService.delete(s);
			}
			oi.setOperateMessage("删除成功");
		}catch(Exception e){
			e.printStackTrace();
			operateSuccess=false;
			oi.setOperateMessage("删除失败");
		}
		oi.setOperateSuccess(operateSuccess);
		return oi;
	}
	
	/**
	 * Spring runs this before every handler in the controller. When an id parameter is present,
	 * the stored type is put in the model as pmsDataResourceType, which updateSave then uses as
	 * its bound object.
	 */
	@ModelAttribute
	public void get(@RequestParam(value="id",required=false) String id, Model model) {
		if (!StringUtil.isNullOrEmpty(id)) {
			model.addAttribute("pmsDataResourceType", pmsDataResourceTypeService.findOne(id));
		}
	}

}
