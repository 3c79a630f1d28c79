/*
 * Serves admin pages and JSON endpoints for resources and resource directories. It lists resources
 * by directory, builds full and lazily loaded directory/resource trees, stores a per-user
 * permission rule, and creates, updates and deletes resources. A user's permission is a
 * UserPermission row tied to the resource with code "vortex_pms_resource". Its rule is a
 * JSON-serialized Filters, and Filters.fromUserPermissions turns it back into query filters. The
 * grid applies those filters to users who are not super admins, and the permission tree uses them
 * to mark resources as selected. The generic Resource and UserPermission services are resolved in
 * init, after injection, and all handlers depend on them.
 */
package com.valdanix.pms2.pms.web;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdanix.framework.bean.DataStore;
import com.valdanix.framework.bean.OperateInfo;
import com.valdanix.framework.common.tree.ITreeService;
import com.valdanix.framework.core.utils.mapper.JsonMapper;
import com.valdanix.framework.core.utils.web.springmvc.SpringmvcUtils;
import com.valdanix.framework.uuid.UUIDGenerator;
import com.valdanix.pms.dto.UserDTO;
import com.valdanix.pms.model.User;
import com.valdanix.pms2.base.model.Filter;
import com.valdanix.pms2.base.model.Filters;
import com.valdanix.pms2.base.model.Sort;
import com.valdanix.pms2.base.service.IBaseService;
import com.valdanix.pms2.base.service.IGenericServiceManager;
import com.valdanix.pms2.pms.dto.ResourceDTO;
import com.valdanix.pms2.pms.model.ResourceDirectory;
import com.valdanix.pms2.pms.model.UserPermission;
import com.valdanix.pms2.pms.service.IResourceDirectoryService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
@RequestMapping(value = { "admin/pms/resource" })
public class ResourceController {
	protected Logger _logger = LoggerFactory.getLogger(ResourceController.class);
	@Resource
	private IGenericServiceManager springServiceManager;
	@Resource
	private ITreeService treeService;
	@Resource
	private IResourceDirectoryService resourceDirectoryService;
	// Null until init runs; resolved from the generic service manager rather than injected.
	private IBaseService<com.valdanix.pms2.pms.model.Resource, String> resourceService;
	private IBaseService<UserPermission, String> userPermissionServcie;
	
	// Runs after field injection, so springServiceManager is available to look up the String-keyed
	// services for both entity types.
	@PostConstruct
	public void init() {
		resourceService = springServiceManager.getServiceImpl(com.valdanix.pms2.pms.model.Resource.class, String.class);
		userPermissionServcie = springServiceManager.getServiceImpl(UserPermission.class, String.class);
		
	}

	@RequestMapping(value="grid")
	@ResponseBody
	public DataStore<ResourceDTO.GridItem> grid(HttpServletRequest request, HttpServletResponse response) {
		// All conditions added below are combined with "and".
		Filters filters = new Filters("and");
		String directoryId = SpringmvcUtils.getParameter("directory.id");
		if (StringUtils.isNotEmpty(directoryId)) {
			filters.add(new Filter("directory.id", directoryId));
		}
		// Soft-deleted resources (beenDeleted other than 0) are always excluded.
		filters.add(new Filter("beenDeleted", 0));
		String sortName = SpringmvcUtils.getParameter("sort");
		String order = SpringmvcUtils.getParameter("order");
		if (StringUtils.isEmpty(sortName)) {
			sortName = "orderIndex";
		}
		// Any order value other than "DESC", ignoring case, sorts ascending. For example, "desc"
		// sorts descending, while a missing or "up" value sorts ascending on the sort column,
		// which defaults to orderIndex.
		Sort sort = new Sort("DESC".equalsIgnoreCase(order) ? Sort.Order.desc(sortName) : Sort.Order.asc(sortName));
		Boolean superAdmin = (Boolean) SpringmvcUtils.getSession().getAttribute("v_superAdmin");
		// A session flag that is missing or false counts as not a super admin, so the permission
		// rule applies.
		if (superAdmin == null || !superAdmin) {
			Filters pmsFilters = getResourcePmsFilter();
			if (pmsFilters == null) {
				// With no stored permission rule, the user gets an empty grid rather than an
				// unfiltered one.
				return new DataStore<ResourceDTO.GridItem>();
			}
			// Builds one Filters from the request conditions and the permission conditions.
			filters = new Filters(filters, pmsFilters);
		}
		List<com.valdanix.pms2.pms.model.Resource> children = resourceService.find(filters, sort);
		List<ResourceDTO.GridItem> dtos = new ArrayList<ResourceDTO.GridItem>();
		for (com.valdanix.pms2.pms.model.Resource child : children) {
			dtos.add(new ResourceDTO.GridItem().transfer(child));
		}
		// The count equals the rows returned, so no paging happens here.
		return new DataStore<ResourceDTO.GridItem>(dtos.size(), dtos);
	}
	
	@RequestMapping(value="permssion/{userId}/treegrid")
	@ResponseBody
	public List<ResourceDTO.TreeGridItem> treegrid(@PathVariable("userId") String userId) {
		// Loads every non-deleted directory at once so the whole tree can be built in memory.
		List<ResourceDirectory> directories = resourceDirectoryService.find(new Filters(Filter.eq("beenDeleted", 0)), new Sort(Sort.Order.asc("orderIndex")));
		
		List<ResourceDTO.TreeGridItem> list = new ArrayList<ResourceDTO.TreeGridItem>();
		Map<String, ResourceDTO.TreeGridItem> map = new HashMap<String, ResourceDTO.TreeGridItem>();
		for (ResourceDirectory directory : directories) {
			ResourceDTO.TreeGridItem item = new ResourceDTO.TreeGridItem().transfer(directory);
			list.add(item);
			// The id-to-item map lets the second pass find a parent regardless of the order in
			// which directories were loaded.
			map.put(directory.getId(), item);
		}

		List<ResourceDTO.TreeGridItem> results = new ArrayList<ResourceDTO.TreeGridItem>();
		// Each item goes under its parent when that parent was loaded. Otherwise it becomes a
		// root; for example, a directory whose parent is deleted shows up at the top level.
		for (ResourceDTO.TreeGridItem item : list) {
			ResourceDTO.TreeGridItem parent = StringUtils.isEmpty(item.getParentId()) ? null : map.get(item.getParentId());
			if (parent != null) {
				parent.addChild(item);
			} else {
				results.add(item);
			}
		}
		
		// Resources are attached under their directory item. One whose directory is not in the map
		// is added to no list, so it does not appear in the tree.
		List<com.valdanix.pms2.pms.model.Resource> resources = resourceService.find(new Filters(Filter.eq("beenDeleted", 0)), new Sort(Sort.Order.asc("orderIndex")));
		for (com.valdanix.pms2.pms.model.Resource resource : resources) {
			ResourceDTO.TreeGridItem item = (ResourceDTO.TreeGridItem) new ResourceDTO.TreeGridItem().transfer(resource);
			ResourceDTO.TreeGridItem parent = StringUtils.isEmpty(item.getParentId()) ? null : map.get(item.getParentId());
			if (parent != null) {
				parent.addChild(item);
			}
			// Resource items are also put in the map, so the selection pass below can find them by
			// id.
			map.put(item.getId(), item);
		}
		
		// Reads the stored rules for the given user, not for the user in the session.
		List<UserPermission> permissions = userPermissionServcie.find(new Filters(Filter.eq("user.id", userId), Filter.eq("resource.code", "vortex_pms_resource")), null);
		
		Filters filters = Filters.fromUserPermissions(permissions);
		// A null filter leaves every item unselected.
		if (filters != null) {
			// Runs the stored rule as a resource query, and each matching resource that appears in
			// the tree is marked selected.
			List<com.valdanix.pms2.pms.model.Resource> allowedResources = resourceService.find(filters, null);
			for (com.valdanix.pms2.pms.model.Resource resource : allowedResources) {
				ResourceDTO.TreeGridItem item = map.get(resource.getId());
				if (item != null) {
					item.setSelected(true);
				}
			}
		}
		
		// Only root items are returned; every other item is nested through addChild.
		return results;
	}
	
	@RequestMapping(value = "permssion/{userId}/save", method = RequestMethod.POST, consumes = "application/json")
	@ResponseBody
	public OperateInfo savePermission(@PathVariable String userId, @RequestBody String[] resourceIds) {
		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		try {
			// Finds the anchor resource for these rules; if there is none, get(0) throws and the
			// catch reports failure.
			List<com.valdanix.pms2.pms.model.Resource> resources = resourceService.find(new Filters(Filter.eq("code", "vortex_pms_resource")), null);
			List<UserPermission> permissions = userPermissionServcie.find(new Filters(Filter.eq("user.id", userId), Filter.eq("resource.code", "vortex_pms_resource")), null);
			// Existing rules for this user are deleted before the new one is saved, so repeated
			// saves do not pile up rules.
			for (UserPermission permission : permissions) {
				userPermissionServcie.delete(permission);
			}
			UserPermission permission = new UserPermission();
			permission.setId(UUIDGenerator.getUUID());
			// A User holding only the id serves as a reference for the association.
			User user = new User();
			user.setId(userId);
			permission.setUser(user);
			permission.setResource(resources.get(0));
			// The rule is the JSON of an id-IN filter; ids ["a","b"] give a rule that later
			// matches those two resources.
			permission.setRule(new JsonMapper().toJson(new Filters(Filter.in("id", resourceIds))));
			userPermissionServcie.save(permission);

			oi.setOperateMessage("保存成功");
		} catch (Exception e) {
			_logger.error(null, e);
			operateSuccess = false;
			oi.setOperateMessage("保存失败");
		}

		oi.setOperateSuccess(operateSuccess);
		return oi;
	}
	
	@RequestMapping(value="treegrid")
	@ResponseBody
	public List<ResourceDTO.AsyncTreeGridItem> treegrid(HttpServletRequest request, HttpServletResponse response) {
		List<ResourceDTO.AsyncTreeGridItem> list = new ArrayList<ResourceDTO.AsyncTreeGridItem>();
		
		String id = SpringmvcUtils.getParameter("id");
		if (StringUtils.isEmpty(id)) {
			List<ResourceDirectory> directories = resourceDirectoryService.find(new Filters(new Filter[] {
					Filter.isNull("parent"),
					Filter.eq("beenDeleted", 0)
			}), new Sort(Sort.Order.asc("orderIndex")));
			for (ResourceDirectory directory : directories) {
				list.add(new ResourceDTO.AsyncTreeGridItem().transfer(directory));
			}
		} else {
			List<ResourceDirectory> directories = resourceDirectoryService.find(new Filters(new Filter[] {
					Filter.eq("parent.id", id),
					Filter.eq("beenDeleted", 0)
			}), new Sort(Sort.Order.asc("orderIndex")));
			for (ResourceDirectory directory : directories) {
				list.add(new ResourceDTO.AsyncTreeGridItem().transfer(directory));
			}
			
			List<com.valdanix.pms2.pms.model.Resource> resources = resourceService.find(new Filters(new Filter[] {
					Filter.eq("directory.id", id),
					Filter.eq("beenDeleted", 0)
			}), new Sort(Sort.Order.asc("orderIndex")));
			for (com.valdanix.pms2.pms.model.Resource resource : resources) {
				list.add(new ResourceDTO.AsyncTreeGridItem().transfer(resource));
			}
		}
		
		return list;
	}
	
	@RequestMapping(value = "save", method = RequestMethod.POST)
	@ResponseBody
	public OperateInfo save(com.valdanix.pms2.pms.model.Resource resource,
			RedirectAttributes redirectAttributes) {
		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;

		try {
			// A fresh UUID replaces any id bound from the form, so this endpoint always creates a
			// new record.
			resource.setId(UUIDGenerator.getUUID());
			resourceService.save(resource);
			oi.setOperateMessage("添加成功");
		} catch (Exception e) {
			_logger.error(null, e);
			operateSuccess = false;
			oi.setOperateMessage("添加失败");
		}

		oi.setOperateSuccess(operateSuccess);
		return oi;
	}
	
	@RequestMapping(value = "update", method = RequestMethod.POST)
	@ResponseBody
	public OperateInfo update(com.valdanix.pms2.pms.model.Resource resource,
			RedirectAttributes redirectAttributes) {
		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;

		try {
			resourceService.saveOrUpdate(resource);
			oi.setOperateMessage("更新成功");
		} catch (Exception e) {
			_logger.error(null, e);
			operateSuccess = false;
			oi.setOperateMessage("更新失败");
		}

		oi.setOperateSuccess(operateSuccess);
		return oi;
	}

	@RequestMapping(value = "batchUpdate", method = RequestMethod.POST, consumes = "application/json")
	@ResponseBody
	public OperateInfo batchUpdate(@RequestBody ResourceDTO.BatchUpdateList dtos) {
		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		// A null body is treated as an empty list and reports success.
		int length = dtos == null ? 0 : dtos.size();
		ResourceDTO.BatchUpdate dto;
		com.valdanix.pms2.pms.model.Resource resource;
		ResourceDirectory directory; 
		// Each item is handled on its own; a failure is logged and marks the batch as failed, but
		// the remaining items are still processed.
		for (int i = 0; i < length; i++) {
			dto = dtos.get(i);
			try {
				// Ids starting with "new-resource-" are placeholders for rows created on the
				// client but not yet stored.
				if (dto.getId().startsWith("new-resource-")) {
					resource = new com.valdanix.pms2.pms.model.Resource();
					BeanUtils.copyProperties(resource, dto);
					// The id is set after copyProperties because the copy would otherwise carry
					// over the placeholder id.
					resource.setId(UUIDGenerator.getUUID());
					directory = new ResourceDirectory();
					directory.setId(dto.getDirectoryId());
					// The directory is a reference object holding only the id sent by the client.
					resource.setDirectory(directory);
					this.resourceService.save(resource);
				} else {
					// An id with no stored resource is skipped silently and still counts as
					// success.
					resource = this.resourceService.get(dto.getId());
					if (resource != null) {
						// Copies the DTO's properties onto the loaded entity before the directory
						// is decided.
						BeanUtils.copyProperties(resource, dto);
						directory = new ResourceDirectory();
						directory.setId(dto.getDirectoryId());
						// keep the current directory when none is given
						if (StringUtils.isNotEmpty(dto.getDirectoryId())) {
							resource.setDirectory(directory);
						}
						this.resourceService.saveOrUpdate(resource);
					}
				}
			} catch (Exception e) {
				operateSuccess = false;
				try {
					// Logs the failing DTO as JSON; if serialization itself fails, the original
					// exception is logged without the DTO.
					_logger.warn("批量资源组时出错:"
							+ new ObjectMapper().writeValueAsString(dto), e);
				} catch (Exception e1) {
					_logger.warn(null, e);
				}
			}
		}
		
		oi.setOperateMessage(operateSuccess ? "批量保存成功" : "批量保存失败");
		oi.setOperateSuccess(operateSuccess);
		return oi;
	}

	@RequestMapping(value = "batchDelete", method = RequestMethod.POST)
	@ResponseBody
	public OperateInfo batchDelete(@RequestBody String[] ids, RedirectAttributes redirectAttributes) {
		OperateInfo oi = new OperateInfo();
		boolean operateSuccess = true;
		
		// A null or empty id list deletes nothing and reports success.
		if (ids != null && ids.length > 0) {
			for (String id : ids) {
				try {
					// One failed delete is logged and marks the batch as failed without stopping
					// the loop.
					resourceService.delete(id);
				} catch (Exception e) {
					_logger.error(null, e);
					operateSuccess = false;
				}
			}
		}
		
		oi.setOperateMessage(operateSuccess ? "批量删除成功！" : "批量删除失败！");
		oi.setOperateSuccess(operateSuccess);
		return oi;
	}
	
	@RequestMapping("index.html")
	public String updateForm(Model model) {
		return "admin/pms/resource/list";
	}
	
	@RequestMapping("permssion/{userId}/index.html")
	public String htmlPermission(Model model, @PathVariable("userId") String userId) {
		// Passes the path's userId to the view, which the permission treegrid and save endpoints
		// then need.
		model.addAttribute("userId", userId);
		return "admin/pms/resource/permission";
	}
	
	// Reads the logged-in user from the "v_user" session attribute and converts that user's stored
	// rules into filters; grid treats a null result as no access.
	public Filters getResourcePmsFilter() {
		UserDTO user = (UserDTO) SpringmvcUtils.getSession().getAttribute("v_user");

		List<UserPermission> permissions = userPermissionServcie.find(new Filters(Filter.eq("user.id", user.getId()), Filter.eq("resource.code", "vortex_pms_resource")), null);
		Filters filters = Filters.fromUserPermissions(permissions);
		return filters;
	}
}
