/*
 * Spring MVC controller under /pms/dataResource that reads and writes data-resource records keyed
 * by a node id and a type code. The two read handlers look up one record through
 * dataResourceService and write either the whole record or only its resIds to the response as
 * JSON. The two save handlers check the request parameters and resolve the type through
 * dataResourceTypeService.getByCode. They then search for an existing record with the same nodeId
 * and typeCode, updating it if one is found and creating a new one otherwise, and return an
 * OperateInfo that @ResponseBody serializes.
 */
package com.valdanix.pms.web;

import com.google.common.collect.Maps;
import com.valdanix.framework.bean.OperateInfo;
import com.valdanix.framework.common.tree.ITreeService;
import com.valdanix.framework.core.utils.mapper.JsonMapper;
import com.valdanix.framework.core.utils.web.Servlets;
import com.valdanix.framework.core.utils.web.springmvc.SpringmvcUtils;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.pms.common.PmsCombinationType;
import com.valdanix.pms.dataaccess.service.IPmsDataResourceService;
import com.valdanix.pms.dataaccess.service.IPmsDataResourceTypeService;
import com.valdanix.pms.dataaccess.service.IResourceService;
import com.valdanix.pms.dataaccess.service.IRoleService;
import com.valdanix.pms.dataaccess.service.IUserService;
import com.valdanix.pms.model.PmsDataResource;
import com.valdanix.pms.model.PmsDataResourceType;
import com.valdanix.pms.model.User;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
@RequestMapping(value = "/pms/dataResource")
public class PmsDataResourceController {
	protected static final Logger _logger = LoggerFactory.getLogger(UserResourceController.class);

	@Resource
	private IPmsDataResourceService dataResourceService;
	@Resource
	private IPmsDataResourceTypeService dataResourceTypeService;
	@Resource
	private IUserService userService;
	
	@Resource
	private IResourceService resourceService;
	@Resource 
	private ITreeService treeService;
	
	@Resource
	private IRoleService roleService;
	/**
	 * 
	 * 根据nodeId和typeCode获取数据资源
	 * 
	 * @param response
	 * @throws Exception
	 */
	@RequestMapping(value = "getDataResource", method = { RequestMethod.POST, RequestMethod.GET })
	public void getDataResource(HttpServletResponse response) throws Exception {

		// Parameters are read from the current request through SpringmvcUtils rather than bound as
		// method arguments. Both must be non-empty; otherwise the body is the JsonMapper rendering
		// of null.
		String nodeId = SpringmvcUtils.getParameter("nodeId");
		String typeCode = SpringmvcUtils.getParameter("typeCode");

		JsonMapper jsonMapper = new JsonMapper();
		if (StringUtil.isNullOrEmpty(nodeId) || StringUtil.isNullOrEmpty(typeCode)) {
			Servlets.writeJson(response, jsonMapper.toJson(null));
			return;
		}
		// A missing record produces the same null body as missing parameters, so a caller cannot
		// tell the two cases apart.
		PmsDataResource pmsDataResource = dataResourceService.getPmsDataResource(nodeId, typeCode);
		if (null != pmsDataResource) {
			Servlets.writeJson(response, jsonMapper.toJson(pmsDataResource));
		} else {
			Servlets.writeJson(response, jsonMapper.toJson(null));
		}
	}

	/**
	 * 
	 * 根据nodeId和typeCode获取数据资源的resIds
	 * 
	 * @param response
	 * @throws Exception
	 */
	@RequestMapping(value = "getResIds", method = { RequestMethod.POST, RequestMethod.GET })
	public void getResIds(HttpServletResponse response) throws Exception {

		String nodeId = SpringmvcUtils.getParameter("nodeId");
		String typeCode = SpringmvcUtils.getParameter("typeCode");

		JsonMapper jsonMapper = new JsonMapper();
		if (StringUtil.isNullOrEmpty(nodeId) || StringUtil.isNullOrEmpty(typeCode)) {
			Servlets.writeJson(response, jsonMapper.toJson(null));
			return;
		}
		PmsDataResource pmsDataResource = dataResourceService.getPmsDataResource(nodeId, typeCode);
		if (null != pmsDataResource) {
			// Only the resIds value is serialized here, not the rest of the record.
			Servlets.writeJson(response, jsonMapper.toJson(pmsDataResource.getResIds()));
		} else {
			Servlets.writeJson(response, jsonMapper.toJson(null));
		}
	}

	/**
	 * 
	 * 保存用户数据资源
	 * 
	 * @param redirectAttributes
	 * @return OperateInfo
	 */
	@RequestMapping(value = "saveUserDataRes", method = { RequestMethod.POST })
	@ResponseBody
	public OperateInfo saveUserDataRes(RedirectAttributes redirectAttributes) {
		// Each early return below hands back oi with only a message set. The operateSuccess flag
		// is copied into oi only at the end of the method.
		OperateInfo oi = new OperateInfo();

		boolean operateSuccess = true;

		String userId = SpringmvcUtils.getParameter("userId");
		String typeCode = SpringmvcUtils.getParameter("typeCode");
		String resIds = SpringmvcUtils.getParameter("resIds");
		String typeId = null;

		if (StringUtil.isNullOrEmpty(userId)) {
			operateSuccess = false;
			oi.setOperateMessage("保存失败,用户不能为空");
			return oi;
		}

		// The user must exist before its id is used as the nodeId of the record.
		User user = userService.getById(userId);
		if (null == user) {
			operateSuccess = false;
			oi.setOperateMessage("保存失败,找不到对应的用户");
			return oi;
		}

		if (StringUtil.isNullOrEmpty(typeCode)) {
			operateSuccess = false;
			oi.setOperateMessage("保存失败,资源类型不能为空");
			return oi;
		}

		// 查询typeCode已经在数据库中存在
		PmsDataResourceType dataResourceType = dataResourceTypeService.getByCode(typeCode);
		// The id of the resolved type is needed later as typeId, but only when a new record is
		// created.
		if (null == dataResourceType) {
			operateSuccess = false;
			oi.setOperateMessage("保存失败,找不到对应的资源类型");
			return oi;
		}
		typeId = dataResourceType.getId();

		// 查询用户类型资源是否在表pmsDataResource存在数据
		Map<String, Object> filterPropertyMap = Maps.newHashMap();
		// The keys are property paths on pmsDataResource. The record is matched on nodeId and
		// typeCode together, not on typeId.
		filterPropertyMap.put("pmsDataResource.nodeId", userId);
		filterPropertyMap.put("pmsDataResource.typeCode", typeCode);
		List<PmsDataResource> list = dataResourceService.findListByProperty(filterPropertyMap, null);
		// When one or more records match, only the first one is changed, and only its resIds;
		// typeId, typeCode and combinationType keep their stored values. For example, if user u1
		// with typeCode ORG has resIds "a,b" and the request posts resIds "c", that record becomes
		// "c". resIds is not checked and is stored as received.
		if (null != list && list.size() > 0) {
			// 更新
			try {
				PmsDataResource dataResource = list.get(0);
				dataResource.setResIds(resIds);
				dataResourceService.update(dataResource);

				oi.setOperateMessage("更新成功");
			} catch (Exception e) {
				operateSuccess = false;
				oi.setOperateMessage("更新失败");
			}
		} else {
			// 保存
			try {

				PmsDataResource dataResource = new PmsDataResource();
				dataResource.setNodeId(userId);
				dataResource.setResIds(resIds);
				dataResource.setTypeId(typeId);
				dataResource.setTypeCode(typeCode);
				// User-scoped records always get the USER_RESOURCE combination key, whatever the
				// request contains.
				dataResource.setCombinationType(PmsCombinationType.USER_RESOURCE.getKey());
				dataResourceService.save(dataResource);

				oi.setOperateMessage("保存成功");
			} catch (Exception e) {
				operateSuccess = false;
				oi.setOperateMessage("保存失败");
			}
		}

		// The outcome of the update or save branch is stored here, so a caught exception reaches
		// the client as a false flag.
		oi.setOperateSuccess(operateSuccess);
		return oi;
	}

	/**
	 * 
	 * 保存数据资源
	 * 
	 * @param redirectAttributes
	 * @return OperateInfo
	 */
	@RequestMapping(value = "saveDataRes", method = { RequestMethod.POST })
	@ResponseBody
	public OperateInfo saveDataRes(RedirectAttributes redirectAttributes) {
		OperateInfo oi = new OperateInfo();

		boolean operateSuccess = true;

		String nodeId = SpringmvcUtils.getParameter("nodeId");
		// combinationType is not validated. It is used only when a new record is created.
		String combinationType = SpringmvcUtils.getParameter("combinationType");
		String typeCode = SpringmvcUtils.getParameter("typeCode");
		String resIds = SpringmvcUtils.getParameter("resIds");
		String typeId = null;

		// Unlike saveUserDataRes, nodeId is only checked for emptiness and is not looked up as a
		// user.
		if (StringUtil.isNullOrEmpty(nodeId)) {
			operateSuccess = false;
			oi.setOperateMessage("保存失败,用户不能为空");
			return oi;
		}

		if (StringUtil.isNullOrEmpty(typeCode)) {
			operateSuccess = false;
			oi.setOperateMessage("保存失败,资源类型不能为空");
			return oi;
		}

		// 查询typeCode已经在数据库中存在
		PmsDataResourceType dataResourceType = dataResourceTypeService.getByCode(typeCode);
		if (null == dataResourceType) {
			operateSuccess = false;
			oi.setOperateMessage("保存失败,找不到对应的资源类型");
			return oi;
		}
		typeId = dataResourceType.getId();

		// 查询节点类型资源是否在表pmsDataResource存在数据
		Map<String, Object> filterPropertyMap = Maps.newHashMap();
		filterPropertyMap.put("pmsDataResource.nodeId", nodeId);
		filterPropertyMap.put("pmsDataResource.typeCode", typeCode);
		List<PmsDataResource> list = dataResourceService.findListByProperty(filterPropertyMap, null);
		// The update path matches saveUserDataRes: only the first match's resIds changes, and its
		// stored combinationType is kept even if the request sends a different one.
		if (null != list && list.size() > 0) {
			// 更新
			try {
				PmsDataResource dataResource = list.get(0);
				dataResource.setResIds(resIds);
				dataResourceService.update(dataResource);

				oi.setOperateMessage("更新成功");
			} catch (Exception e) {
				operateSuccess = false;
				oi.setOperateMessage("更新失败");
			}
		} else {
			// 保存
			try {

				PmsDataResource dataResource = new PmsDataResource();
				dataResource.setNodeId(nodeId);
				dataResource.setResIds(resIds);
				dataResource.setTypeId(typeId);
				dataResource.setTypeCode(typeCode);
				// The combination type is copied from the request as given, so it may be empty if
				// the caller omitted it.
				dataResource.setCombinationType(combinationType);

				dataResourceService.save(dataResource);

				oi.setOperateMessage("保存成功");
			} catch (Exception e) {
				operateSuccess = false;
				oi.setOperateMessage("保存失败");
			}
		}

		// A false flag here comes only from an exception caught during update or save.
		oi.setOperateSuccess(operateSuccess);
		return oi;
	}
}
