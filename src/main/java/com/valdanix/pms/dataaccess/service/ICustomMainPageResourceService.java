/*
 * Declares paged, sortable storage of CustomMainPageResource records, plus loading and refreshing
 * a user's workbench modules, each returned as a list of key-value maps. The refresh variants
 * rebuild the module order when resources may have changed, and one of them is narrowed by a
 * system code.
 */
package com.valdanix.pms.dataaccess.service;

import com.valdanix.framework.core.data.service.PagingAndSortingService;
import com.valdanix.pms.model.CustomMainPageResource;

import java.util.List;
import java.util.Map;

public interface ICustomMainPageResourceService extends
PagingAndSortingService<CustomMainPageResource, String> {

	/**
	 * 载入用户个性化工作台模块
	 * @param userId
	 * @return
	 */
	List<Map<String, Object>> loadUserCustomMainPageResource(String userId);
	
	/**
	 * 刷新用户个性化工作台模块顺序，资源可能发生变化
	 * @param userId
	 * @return
	 */
	List<Map<String, Object>> reFreshUserCustomMainPageResource(String userId);
	
	/**
	 * 刷新用户个性化工作台模块顺序，资源可能发生变化，针对设备资产
	 * @param userId
	 * @return
	 */
	List<Map<String, Object>> reFreshUserCustomMainPageResourceBySC(String userId,String systemCode);

}
