/*
 * Builds a user's custom main-page entries by joining saved CustomMainPageResource rows with the
 * menus the user can currently reach. Each method collects the user's node systems from
 * resourceService and gathers their menus into a map keyed by menu id. It then loads the user's
 * saved rows in ascending orderIndex and emits one map for each row whose menu id is in that map.
 * The load method reads only each system's direct child menus and never writes. The two refresh
 * methods read every node of each system and delete saved rows whose menu is no longer reachable.
 */
package com.valdanix.pms.dataaccess.service.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.framework.core.data.repository.HibernateRepository;
import com.valdanix.framework.core.data.service.SimplePagingAndSortingService;
import com.valdanix.framework.core.orm.SearchFilter;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.ifs.dataaccess.service.INodeSystemService;
import com.valdanix.ifs.dto.MenuDTO;
import com.valdanix.ifs.dto.NodeSystemDTO;
import com.valdanix.ifs.model.NodeSystem;
import com.valdanix.pms.dataaccess.dao.ICustomMainPageResourceDao;
import com.valdanix.pms.dataaccess.service.ICustomMainPageResourceService;
import com.valdanix.pms.dataaccess.service.IResourceService;
import com.valdanix.pms.model.CustomMainPageResource;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("customMainPageResourceService")
@Transactional
public class CustomMainPageResourceServiceImpl extends SimplePagingAndSortingService<CustomMainPageResource, String> implements ICustomMainPageResourceService{
	@Resource
	private ICustomMainPageResourceDao customMainPageResourceDao = null;
	@Resource
	private IResourceService resourceService;
	@Resource
	private INodeSystemService nodeSystemService;
	/**
	 * Gives the inherited findListByFilter and delete used below their repository.
	 */
	@Override
	public HibernateRepository<CustomMainPageResource, String> getDaoImpl() {
		return customMainPageResourceDao;
	}

	/**
	 * Returns an empty list, never null, when userId is empty or nothing matches.
	 */
	@Override
	public List<Map<String, Object>> loadUserCustomMainPageResource(String userId) {
		List<Map<String, Object>> returnList = Lists.newArrayList();
		if(!StringUtil.isNullOrEmpty(userId)){
			MenuDTO menuDTO = null;
			Map<String,MenuDTO> mapMenu = Maps.newHashMap();
			List<NodeSystemDTO> nodeSystemDTOs = resourceService.getPmsNodeSystemList(userId);
			if(CollectionUtils.isNotEmpty(nodeSystemDTOs)){
				NodeSystemDTO nodeSytem = null;
				List<MenuDTO> menuList = null;
				for(NodeSystemDTO nodeSystemDTO : nodeSystemDTOs){
					nodeSytem = resourceService.getPmsNodeSystemMenu(userId, nodeSystemDTO.getCode());
					// Only the system's direct children are indexed, so a saved row pointing at a
					// deeper menu is left out of the result here.
					menuList = nodeSytem.getChildrens();
					if(CollectionUtils.isNotEmpty(menuList)){
						for(MenuDTO entity : menuList){
							// When two systems expose the same menu id, the first one seen wins.
							if(!mapMenu.containsKey(entity.getId())){
								mapMenu.put(entity.getId(), entity);
							}
						}
					}
				}
			}
			List<SearchFilter> searchFilters = Lists.newArrayList();
			searchFilters.add(new SearchFilter("customMainPageResource.userId", SearchFilter.Operator.EQ, userId));
			List<CustomMainPageResource> list = this.findListByFilter(searchFilters, new Sort(Sort.Direction.ASC, "customMainPageResource.orderIndex"));
			if(CollectionUtils.isNotEmpty(list)){
				Map<String,Object> e = null;
				for(CustomMainPageResource entity : list){
					// Rows without a reachable menu are skipped here but stay stored. The icon and
					// url come from the menu, while id, dispayName, memo and orderIndex come from
					// the saved row.
					if(mapMenu.containsKey(entity.getMenuId())){
						menuDTO = mapMenu.get(entity.getMenuId());
						e = Maps.newHashMap();
						e.put("id", entity.getId());
						e.put("dispayName", entity.getDispayName());
						e.put("memo", entity.getMemo());
						e.put("orderIndex", entity.getOrderIndex());
						e.put("iconId", menuDTO.getBigIcon());
						e.put("url", menuDTO.getUrl());
						returnList.add(e);
					}
				}
			}
		}
		return returnList;
	}

	@Override
	public List<Map<String, Object>> reFreshUserCustomMainPageResource(String userId) {
		List<Map<String, Object>> returnList = Lists.newArrayList();
		if(!StringUtil.isNullOrEmpty(userId)){
			MenuDTO menuDTO = null;
			Map<String,MenuDTO> mapMenu = Maps.newHashMap();
			List<NodeSystemDTO> nodeSystemDTOs = resourceService.getPmsNodeSystemList(userId);
			if(CollectionUtils.isNotEmpty(nodeSystemDTOs)){
				NodeSystemDTO nodeSytem = null;
				for(NodeSystemDTO nodeSystemDTO : nodeSystemDTOs){
					nodeSytem = resourceService.getPmsNodeSystemMenu(userId, nodeSystemDTO.getCode());
					// putAll lets a later system overwrite an earlier one's entry for the same
					// menu id, unlike the first-wins rule in the load method.
					mapMenu.putAll(nodeSytem.getAllNodesMap());
				}
			}
			List<SearchFilter> searchFilters = Lists.newArrayList();
			searchFilters.add(new SearchFilter("customMainPageResource.userId", SearchFilter.Operator.EQ, userId));
			List<CustomMainPageResource> list = this.findListByFilter(searchFilters, new Sort(Sort.Direction.ASC, "customMainPageResource.orderIndex"));
			List<CustomMainPageResource> deleteList = Lists.newArrayList();
			if(CollectionUtils.isNotEmpty(list)){
				Map<String,Object> e = null;
				for(CustomMainPageResource entity : list){
					if(mapMenu.containsKey(entity.getMenuId())){
						menuDTO = mapMenu.get(entity.getMenuId());
						e = Maps.newHashMap();
						e.put("id", entity.getId());
						e.put("dispayName", entity.getDispayName());
						e.put("memo", entity.getMemo());
						e.put("orderIndex", entity.getOrderIndex());
						e.put("menuId", menuDTO.getId());
						e.put("iconId", menuDTO.getBigIcon());
						e.put("url", menuDTO.getUrl());
						e.put("name", menuDTO.getName());
						returnList.add(e);
					}else{
						// menu no longer accessible to the user
						deleteList.add(entity);
					}
				}
			}
			// Deletion waits until after the loop so the list being iterated is not changed. For
			// example, rows for menus A, B and C with only A and C reachable return A then C by
			// orderIndex and delete B.
			if(CollectionUtils.isNotEmpty(deleteList)){
				for(CustomMainPageResource entity : deleteList){
					this.delete(entity);
				}
			}
		}
		return returnList;
	}
	/**
	 * Works like the refresh above but is limited to rows saved under systemCode.
	 */
	@Override
	public List<Map<String, Object>> reFreshUserCustomMainPageResourceBySC(
			String userId, String systemCode) {
		List<Map<String, Object>> returnList = Lists.newArrayList();
		if(!StringUtil.isNullOrEmpty(userId)){
			MenuDTO menuDTO = null;
			Map<String,MenuDTO> mapMenu = Maps.newHashMap();
			// The node system list is narrowed to systemCode only when the code is non-empty and
			// names an existing node system; otherwise all of the user's systems are read.
			NodeSystem nodeSystem=nodeSystemService.getByCode(systemCode);
			List<NodeSystemDTO> nodeSystemDTOs = null;
			if(StringUtils.isNotEmpty(systemCode)&&nodeSystem!=null){
				nodeSystemDTOs = resourceService.getPmsNodeSystemList(userId, systemCode);
			}else{
				nodeSystemDTOs = resourceService.getPmsNodeSystemList(userId);
			}
			if(CollectionUtils.isNotEmpty(nodeSystemDTOs)){
				NodeSystemDTO nodeSytem = null;
				for(NodeSystemDTO nodeSystemDTO : nodeSystemDTOs){
					nodeSytem = resourceService.getPmsNodeSystemMenu(userId, nodeSystemDTO.getCode());
					mapMenu.putAll(nodeSytem.getAllNodesMap());
				}
			}
			List<SearchFilter> searchFilters = Lists.newArrayList();
			searchFilters.add(new SearchFilter("customMainPageResource.userId", SearchFilter.Operator.EQ, userId));
			// The systemCode filter applies even when the node system list fell back to all
			// systems, so only rows saved with this code are returned or pruned.
			searchFilters.add(new SearchFilter("customMainPageResource.systemCode", SearchFilter.Operator.EQ, systemCode));
			List<CustomMainPageResource> list = this.findListByFilter(searchFilters, new Sort(Sort.Direction.ASC, "customMainPageResource.orderIndex"));
			List<CustomMainPageResource> deleteList = Lists.newArrayList();
			if(CollectionUtils.isNotEmpty(list)){
				Map<String,Object> e = null;
				for(CustomMainPageResource entity : list){
					if(mapMenu.containsKey(entity.getMenuId())){
						menuDTO = mapMenu.get(entity.getMenuId());
						e = Maps.newHashMap();
						e.put("id", entity.getId());
						e.put("dispayName", entity.getDispayName());
						e.put("memo", entity.getMemo());
						e.put("orderIndex", entity.getOrderIndex());
						e.put("menuId", menuDTO.getId());
						e.put("iconId", menuDTO.getBigIcon());
						e.put("url", menuDTO.getUrl());
						e.put("name", menuDTO.getName());
						returnList.add(e);
					}else{
						// menu no longer accessible to the user
						deleteList.add(entity);
					}
				}
			}
			// Only rows of this systemCode can be deleted; rows saved under other codes are never
			// loaded here.
			if(CollectionUtils.isNotEmpty(deleteList)){
				for(CustomMainPageResource entity : deleteList){
					this.delete(entity);
				}
			}
		}
		return returnList;
	}

}
