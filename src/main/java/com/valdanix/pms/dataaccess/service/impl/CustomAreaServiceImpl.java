/*
 * Implements custom-area storage on the framework's paged and sorted service base, which reaches
 * the database through getDaoImpl. Each bulk delete finds the matching areas and removes them one
 * by one with the inherited delete. Deleting by type also clears that type from every
 * administrative division that still names it, using the division service's criteria query and
 * update. The class-level transaction means the area deletes and the division updates of one call
 * commit or roll back together.
 */
package com.valdanix.pms.dataaccess.service.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.framework.core.data.repository.HibernateRepository;
import com.valdanix.framework.core.data.service.SimplePagingAndSortingService;
import com.valdanix.framework.core.orm.SearchFilter;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.pms.dataaccess.dao.ICustomAreaDao;
import com.valdanix.pms.dataaccess.service.IAdministrativeDivisionService;
import com.valdanix.pms.dataaccess.service.ICustomAreaService;
import com.valdanix.pms.model.AdministrativeDivision;
import com.valdanix.pms.model.CustomArea;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("customAreaService")
@Transactional
public class CustomAreaServiceImpl extends SimplePagingAndSortingService<CustomArea, String> implements ICustomAreaService{

    @Resource
    private ICustomAreaDao customAreaDao;
    
    @Resource
	private IAdministrativeDivisionService administrativeDivisionService;

    @Override
    public void deleteByIds(String ids) {
    	// A null or empty string deletes nothing.
    	if(!StringUtil.isNullOrEmpty(ids)){
    		// Values are not trimmed: "a,b" deletes "a" and "b", while "a, b" passes " b" with its
    		// leading space.
    		String[] idArray = ids.split(",");
    		// A string of commas only, such as ",", splits to an empty array, which this check
    		// skips.
    		if(ArrayUtils.isNotEmpty(idArray)){
    			for(String id:idArray){
    				delete(id);
    			}
    		}
    	}
    }
    
	/**
	 * Supplies customAreaDao as the repository for the operations inherited from the base class.
	 */
	public HibernateRepository<CustomArea, String> getDaoImpl() {
		return getCustomAreaDao();
	}

	public ICustomAreaDao getCustomAreaDao() {
		return customAreaDao;
	}

	public void setCustomAreaDao(ICustomAreaDao customAreaDao) {
		this.customAreaDao = customAreaDao;
	}
	@Override
	public void deleteByXzqhId(String id) {
		// A null or empty id deletes nothing.
		if(!StringUtil.isNullOrEmpty(id)){
			List<SearchFilter> searchFilters = Lists.newArrayList();
			// Matches areas whose xzqh association has this id; each match is loaded and deleted
			// as an entity.
			searchFilters.add(new SearchFilter("xzqh.id", SearchFilter.Operator.EQ, id));
			List<CustomArea> list = findListByFilter(searchFilters, null);
			if(CollectionUtils.isNotEmpty(list)){
				for(CustomArea entity:list){
					delete(entity);
				}
			}
		}
	}

	@Override
	public void deleteByTypeId(String id) {
		if(!StringUtil.isNullOrEmpty(id)){
			List<SearchFilter> searchFilters = Lists.newArrayList();
			// Areas of this type are deleted first, before any division is touched.
			searchFilters.add(new SearchFilter("customAreaType.id", SearchFilter.Operator.EQ, id));
			List<CustomArea> list = findListByFilter(searchFilters, null);
			if(CollectionUtils.isNotEmpty(list)){
				for(CustomArea entity:list){
					delete(entity);
				}
			}
			
			// Divisions keep the type as plain customAreaTypeId and customAreaTypeName values, so
			// every division that still names the type is found by criteria query, has both values
			// nulled, and is saved with update.
			Map<String, Object> filterPropertyMap = Maps.newHashMap();
			filterPropertyMap.put("customAreaTypeId", id);
			List<AdministrativeDivision> xzqhList = administrativeDivisionService.findListByCriteria(filterPropertyMap, null);
			if(CollectionUtils.isNotEmpty(xzqhList)){
				for(AdministrativeDivision entity:xzqhList){
					entity.setCustomAreaTypeId(null);
					entity.setCustomAreaTypeName(null);
					administrativeDivisionService.update(entity);
				}
			}
		}
	}
}
