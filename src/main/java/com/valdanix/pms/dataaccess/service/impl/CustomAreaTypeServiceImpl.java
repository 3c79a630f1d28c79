/*
 * Keeps custom area types and the custom areas that link them to administrative divisions in step.
 * Saving or updating a type clears its enable time when the type is disabled, and deleting a type
 * also deletes its custom areas by type id. batchUpdate takes comma-separated division ids to link
 * or unlink. It indexes the type's valid areas and all divisions by id. It then creates or
 * revalidates an area for each checked id and invalidates the area for each unchecked id, copying
 * the type id and name onto the division each time.
 */
package com.valdanix.pms.dataaccess.service.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.framework.core.data.repository.HibernateRepository;
import com.valdanix.framework.core.data.service.SimplePagingAndSortingService;
import com.valdanix.framework.core.orm.SearchFilter;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.pms.dataaccess.dao.ICustomAreaTypeDao;
import com.valdanix.pms.dataaccess.service.IAdministrativeDivisionService;
import com.valdanix.pms.dataaccess.service.ICustomAreaService;
import com.valdanix.pms.dataaccess.service.ICustomAreaTypeService;
import com.valdanix.pms.model.AdministrativeDivision;
import com.valdanix.pms.model.CustomArea;
import com.valdanix.pms.model.CustomAreaType;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("customAreaTypeService")
@Transactional
public class CustomAreaTypeServiceImpl extends SimplePagingAndSortingService<CustomAreaType, String> implements ICustomAreaTypeService{
	
	@Resource
	private ICustomAreaTypeDao customAreaTypeDao;
	@Resource
	private ICustomAreaService customAreaService;
	@Resource
	private IAdministrativeDivisionService administrativeDivisionService;
	@Override
	public CustomAreaType save(CustomAreaType entity) {
		// Only an explicit false clears the enable time; a null flag leaves it as given.
		if(null!= entity.getBeenEnable() && entity.getBeenEnable().equals(false)){
			entity.setEnableTime(null);
		}
		return customAreaTypeDao.save(entity);
	}
	@Override
	public CustomAreaType update(CustomAreaType entity) {
		if(null!= entity.getBeenEnable() && entity.getBeenEnable().equals(false)){
			entity.setEnableTime(null);
		}
		return customAreaTypeDao.update(entity);
	}
	/**
	 * The type row is deleted before its areas; a null entity is ignored without error.
	 */
	@Override
	public void delete(CustomAreaType entity) {
		if(null != entity){
			customAreaTypeDao.delete(entity);
			customAreaService.deleteByTypeId(entity.getId());
		}
	}
	@Override
	public void delete(String id) {
		if(!StringUtil.isNullOrEmpty(id)){
			customAreaTypeDao.delete(id);
			customAreaService.deleteByTypeId(id);
		}
	}
	/**
	 * Splits on commas and deletes each id through delete(String), so "a,,b" deletes a and b and
	 * the empty piece is skipped.
	 */
	@Override
	public void deleteByIds(String ids) {
		if(!StringUtil.isNullOrEmpty(ids)){
			String [] idArray = ids.split(",");
			if(ArrayUtils.isNotEmpty(idArray)){
				for(String id : idArray){
					this.delete(id);
				}
			}
		}
	}
	/**
	 * Supplies the injected DAO as the repository behind inherited calls such as findOne in
	 * batchUpdate.
	 */
	@Override
	public HibernateRepository<CustomAreaType, String> getDaoImpl() {
		return this.getCustomAreaTypeDao();
	}
	public ICustomAreaTypeDao getCustomAreaTypeDao() {
		return customAreaTypeDao;
	}
	public void setCustomAreaTypeDao(ICustomAreaTypeDao customAreaTypeDao) {
		this.customAreaTypeDao = customAreaTypeDao;
	}
	@Override
	@Transactional
	public void batchUpdate(String customAreaTypeId,String checkIds,String unCheckIds) {
		// Nothing happens unless a type id and at least one of the two id lists are given.
		if(!StringUtil.isNullOrEmpty(customAreaTypeId) && 
				(!StringUtil.isNullOrEmpty(checkIds)||!StringUtil.isNullOrEmpty(unCheckIds))){
			List<SearchFilter> searchFilters = Lists.newArrayList();
			Map<String,CustomArea> mapCustomArea = Maps.newHashMap();
			searchFilters.add(new SearchFilter("customAreaType.id", SearchFilter.Operator.EQ, customAreaTypeId));
			searchFilters.add(new SearchFilter("customArea.beenVaild", Boolean.class, SearchFilter.Operator.EQ, true));
			List<CustomArea> list = customAreaService.findListByFilter(searchFilters, null);
			// existing valid custom areas of this type, keyed by administrative division id
			if(CollectionUtils.isNotEmpty(list)){
				for(CustomArea entity : list){
					if(entity.getXzqh()!=null){
						// If a division has several valid areas of this type, the first one
						// returned is kept.
						if(!mapCustomArea.containsKey(entity.getXzqh().getId())){
							mapCustomArea.put(entity.getXzqh().getId(), entity);
						}
					}
				}
			}
			// Checked ids that are not in this list are ignored; if the list is empty, neither id
			// list is processed.
			List< AdministrativeDivision> xzqhList = administrativeDivisionService.queryAllChildenByCommonCode(null);
			if(CollectionUtils.isNotEmpty(xzqhList)){
				Map<String,  AdministrativeDivision> mapXzqh = Maps.newHashMap();
				for(AdministrativeDivision entity : xzqhList){
					if(!mapXzqh.containsKey(entity.getId())){
						mapXzqh.put(entity.getId(), entity);
					}
				}
				AdministrativeDivision xzqh = null;
				CustomArea entity = null;
				// An unknown type id also ends the call without changes.
				CustomAreaType customAreaType = this.findOne(customAreaTypeId);
				if(customAreaType!=null){
					if(!StringUtil.isNullOrEmpty(checkIds)){
						String [] xzqhIdsArray = checkIds.split(",");
						if(ArrayUtils.isNotEmpty(xzqhIdsArray)){
							for(String xzqhId : xzqhIdsArray){
								if(!StringUtil.isNullOrEmpty(xzqhId)){
									if(mapXzqh.get(xzqhId)!=null){
										if(mapCustomArea.get(xzqhId)==null){//增加
											xzqh = mapXzqh.get(xzqhId);
											entity = new CustomArea();
											entity.setXzqh(xzqh);
											entity.setCustomAreaType(customAreaType);
											entity.setBeenVaild(true);
											xzqh.setCustomAreaTypeId(customAreaType.getId());
											xzqh.setCustomAreaTypeName(customAreaType.getName());
											customAreaService.save(entity);
										}else{
											// The area was found among the valid ones, so this
											// branch re-saves it and refreshes the division's type
											// id and name.
											entity = mapCustomArea.get(xzqhId);
											entity.setBeenVaild(true);
											xzqh = entity.getXzqh();
											xzqh.setCustomAreaTypeId(customAreaType.getId());
											xzqh.setCustomAreaTypeName(customAreaType.getName());
											customAreaService.update(entity);
										}
										// Runs for both branches, so every checked division ends
										// up carrying this type's id and name.
										administrativeDivisionService.update(xzqh);
									}
								}
							}
						}
					}
					if(!StringUtil.isNullOrEmpty(unCheckIds)){
						String [] xzqhIdsArray = unCheckIds.split(",");
						if(ArrayUtils.isNotEmpty(xzqhIdsArray)){
							for(String xzqhId : xzqhIdsArray){
								if(!StringUtil.isNullOrEmpty(xzqhId)){
									// Only ids in the map built before the checked pass are
									// unlinked. An id in both checkIds and unCheckIds ends
									// unlinked if it already had a valid area, but stays linked if
									// it was just created above.
									if(mapCustomArea.get(xzqhId)!=null){//更新
										entity = mapCustomArea.get(xzqhId);
										entity.setBeenVaild(false);
										customAreaService.update(entity);
										xzqh = entity.getXzqh();
										// Both fields are cleared whatever type the division
										// currently names.
										xzqh.setCustomAreaTypeId(null);
										xzqh.setCustomAreaTypeName(null);
										administrativeDivisionService.update(xzqh);
									}
								}
							}
						}
					}
					
				}
			}
		}
		
	}

	
}
