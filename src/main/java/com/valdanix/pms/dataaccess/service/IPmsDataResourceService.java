/*
 * Declares paged, sortable storage of PmsDataResource records, with queries that return a user's
 * data resources by type, mostly packed into a single String of ids rather than a list.
 */
package com.valdanix.pms.dataaccess.service;

import com.valdanix.framework.core.data.service.PagingAndSortingService;
import com.valdanix.pms.model.PmsDataResource;

public interface IPmsDataResourceService
		extends
			PagingAndSortingService<PmsDataResource, String> {

	/**
	 * 根据条件获取数据资源对象
	 *
	 * @param nodeId
	 * @param typeCode
	 * @return
	 */
	public PmsDataResource getPmsDataResource(String nodeId, String typeCode);

	/**
	 * 根据条件获取数据资源中的ids
	 *
	 * @param nodeId
	 * @param typeCode
	 * @return
	 */
	public String getPmsDataResourceIds(String nodeId, String typeCode);

	/**
	 * 获取所有用户数据id，加上授权的id
	 *
	 * @return
	 */
	public String getAllDataResByUserId(String userId, String typeCode);

	/**
	 * Returns the user's department ids packed into one String, like the other id getters in this
	 * interface.
	 */
	public String getDepartmentIdsByUserId(String userId);

	/**
	 * 获取部门资源包括儿子部门
	 *
	 * @param userId
	 * @return
	 */
	public String getDepartmentIdsParentChildersByUserId(String userId);

	/**
	 * Follows the same pattern for the user's Xzqh ids.
	 */
	public String getXzqhIdsByUserId(String userId);
}
