/*
 * Works out which data-dimension resources, departments and administrative divisions a user may
 * see. Each PmsDataResource row ties a node id (a user id or a role id) and a type code to a
 * comma-separated resIds string. getAllDataResByUserId merges the rows for the user and for all of
 * its roles through findAllPmsDataResource, then removes duplicate ids with a set; it skips this
 * when the user's pmsControl flag is off. The department methods turn a user's manageRange into a
 * comma-separated id list with two sentinels: "-1", which the Javadoc reads as all departments,
 * and null. getXzqhIdsByUserId builds on the department list, and the class keeps no state beyond
 * its injected DAOs and services.
 */
package com.valdanix.pms.dataaccess.service.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.valdanix.framework.core.data.repository.HibernateRepository;
import com.valdanix.framework.core.data.service.SimplePagingAndSortingService;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.pms.dataaccess.dao.IBaseUserDao;
import com.valdanix.pms.dataaccess.dao.IPmsDataResourceDao;
import com.valdanix.pms.dataaccess.dao.IUserDao;
import com.valdanix.pms.dataaccess.service.IAdministrativeDivisionService;
import com.valdanix.pms.dataaccess.service.IDepartmentService;
import com.valdanix.pms.dataaccess.service.IPmsDataResourceService;
import com.valdanix.pms.model.BaseUser;
import com.valdanix.pms.model.Department;
import com.valdanix.pms.model.PmsDataResource;
import com.valdanix.pms.model.Role;
import com.valdanix.pms.model.SuperAdminUser;
import com.valdanix.pms.model.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**  
 * 说明:   数据维资源分配表
 */
@Service("pmsDataResourceService")
@Transactional
public class PmsDataResourceServiceImpl extends SimplePagingAndSortingService<PmsDataResource,String> implements IPmsDataResourceService {

	@Resource
	private IPmsDataResourceDao pmsDataResourceDao;
	@Resource
	private IUserDao userDao;
	
	@Resource
	private IBaseUserDao baseUserDao;
	
	@Resource
	private IDepartmentService departmentService;
	
	@Resource 
	private IAdministrativeDivisionService administrativeDivisionService;
	
	/**
	 * Returns the same injected DAO as getDataResourceDao, so the generic operations of the
	 * inherited base service run against pmsDataResourceDao.
	 */
	public HibernateRepository<PmsDataResource, String> getDaoImpl() {
		return this.getDataResourceDao() ;
	}
	
	public IPmsDataResourceDao getDataResourceDao() {
		return pmsDataResourceDao;
	}


	@Override
	@Transactional(readOnly = true)
	public PmsDataResource getPmsDataResource(String nodeId, String typeCode) {
		
		// Filter keys are property paths that findListByCondition interprets. The null sort map
		// sets no order, so list.get(0) below is whichever matching row the DAO returns first.
		HashMap<String, Object> filterPropertyMap = Maps.newHashMap();
		filterPropertyMap.put("pmsDataResource.nodeId", nodeId);
		filterPropertyMap.put("pmsDataResource.typeCode", typeCode);
		
		List<PmsDataResource> list = pmsDataResourceDao.findListByCondition(filterPropertyMap, null);
		if (null != list && list.size() > 0) {
			return list.get(0);
		}
		// A null list and an empty list both end here with null, so callers have to handle null
		// rather than an empty entity.
		return null;
	}
	
	@Override
	@Transactional(readOnly = true)
	public String getPmsDataResourceIds(String nodeId, String typeCode) {
	
		// Uses the same node and type lookup as getPmsDataResource, but returns only the resIds of
		// the first match, with duplicates removed.
		Map<String, Object> filterPropertyMap = Maps.newHashMap();
		filterPropertyMap.put("pmsDataResource.nodeId", nodeId);
		filterPropertyMap.put("pmsDataResource.typeCode", typeCode);
		
		List<PmsDataResource> list = pmsDataResourceDao.findListByCondition(filterPropertyMap, null);
		
		PmsDataResource pmsDataResource = null;
		if(CollectionUtils.isNotEmpty(list)){
			pmsDataResource = list.get(0);
		}
		
		Set<String> sets = null;
		if (null != pmsDataResource) {
			String resIds = pmsDataResource.getResIds();
			if (!StringUtil.isNullOrEmpty(resIds)) {
				// Duplicates are removed with a HashSet, so the order of the output is not the
				// stored order. For example, "a,b,a" can come back as "a,b" or "b,a".
				sets = Sets.newHashSet(Arrays.asList(resIds.split(",")));
			}
		}
		
		// When there is no row, or resIds is empty, sets stays null and the method returns "",
		// never null.
		StringBuffer allResIds = new StringBuffer();
		if (sets != null) {
			for (String s : sets) {
				allResIds.append(s).append(",");
			}
			
			// Removes the comma left after the last id. The emptiness check guards charAt(length -
			// 1) against an empty buffer.
			if (!StringUtil.isNullOrEmpty(allResIds.toString()) && allResIds.charAt(allResIds.length() - 1) == ',') {
				allResIds.deleteCharAt(allResIds.length() - 1);
			}
		}
		return allResIds.toString();
		
	}

	
	@Transactional(readOnly = true)
	public List<PmsDataResource> findAllPmsDataResource(String nodeIds, String typeCode) {
		// When nodeIds is empty the method returns an empty list without querying.
		// getAllDataResByUserId relies on this for a user with no roles, because roleStr is then
		// "".
		List<PmsDataResource> results = Lists.newArrayList();
		if (StringUtil.isNullOrEmpty(nodeIds)) {
			return results;
		}
		Map<String, Object> filterPropertyMap = Maps.newHashMap();
		// Unlike the single-node lookups above, the split id array goes in under the plural key
		// "nodeIds". This lets one call cover a user id or a whole list of role ids.
		filterPropertyMap.put("pmsDataResource.nodeIds", nodeIds.split(","));
		filterPropertyMap.put("pmsDataResource.typeCode", typeCode);
		return pmsDataResourceDao.findListByCondition(filterPropertyMap, null);
	}

	@Override
	@Transactional(readOnly = true)
	public String getAllDataResByUserId(String userId, String typeCode) {
		// pmsControl starts as true. So a user that is neither a User nor a SuperAdminUser is
		// still resolved from its own rows, with no role rows. Only a User gets role ids, read
		// from a second fetch through userDao. If that fetch yields null, the method returns null.
		BaseUser user = baseUserDao.getById(userId);
		boolean pmsControl = true;
		StringBuffer roleStr = new StringBuffer();
		if(user instanceof User){
			User newUser = (User)user;
			pmsControl = newUser.isPmsControl();
			User userInfo = userDao.getById(newUser.getId());
			if(userInfo == null){
				return null;
			}
			Set<Role> roles = userInfo.getRoles();
			if (roles != null) {
				for (Role role : roles) {
					roleStr.append(role.getId()).append(",");
				}
				// Strips the trailing comma so that roleStr is a plain list such as "r1,r2" for
				// findAllPmsDataResource.
				if (!StringUtil.isNullOrEmpty(roleStr.toString()) && roleStr.charAt(roleStr.length() - 1) == ',') {
					roleStr.deleteCharAt(roleStr.length() - 1);
				}
			}
		}else if(user instanceof SuperAdminUser){
			SuperAdminUser superAdminUser = (SuperAdminUser)user;
			pmsControl = superAdminUser.isPmsControl();
		}
		
		// With pmsControl off the method returns null, while a controlled user with no grants gets
		// "". Callers can tell the two apart.
		if(pmsControl ){
			List<PmsDataResource> allDataResources = Lists.newArrayList();
			StringBuffer allResIds = new StringBuffer();
			Set<String> sets = Sets.newHashSet();
			
			// User ids and role ids share the node-id column, so one helper serves both. For
			// example, user rows "x1,x2" and role rows "x2,x3" merge into the set {x1,x2,x3},
			// which is joined in HashSet order.
			List<PmsDataResource> userDataResources = findAllPmsDataResource(userId, typeCode);
			allDataResources.addAll(userDataResources);
			List<PmsDataResource> roleDataResources = findAllPmsDataResource(roleStr.toString(), typeCode);
			allDataResources.addAll(roleDataResources);
			
			for (PmsDataResource pmsDataResource : allDataResources) {
				if (!StringUtil.isNullOrEmpty(pmsDataResource.getResIds())) {
					sets.addAll(Arrays.asList(pmsDataResource.getResIds().split(",")));
				}
			}
			if (sets != null) {
				for (String s : sets) {
					allResIds.append(s).append(",");
				}
				
				if (!StringUtil.isNullOrEmpty(allResIds.toString()) && allResIds.charAt(allResIds.length() - 1) == ',') {
					allResIds.deleteCharAt(allResIds.length() - 1);
				}
			}
			
			
			return allResIds.toString();
		}
		
		return null;
	}

	
	/**
	 * 获取当前用户下所属的部门ids 【包括子部门，细分为3个维度，不配置默认为本部门，配置为-1时，包括所有部门，配置为2时，返回为空】
	 */
	public String getDepartmentIdsByUserId(String userId) {
		// result starts as "-1", so if getById yields no user, the method returns "-1". Any
		// BaseUser that is not a User returns null. manageRange decides the base list: null or 0
		// gives the user's own department, -1 gives "-1", 1 gives the descendants plus the user's
		// own department, 2 gives null, and any other value leaves "-1". A user whose staff or
		// department is missing has no own department, so null or 0 and 1 give null.
		BaseUser baseUser = baseUserDao.getById(userId);
		String result = "-1";
		if(baseUser != null){
			if(!(baseUser instanceof User)){
				return null;
			}
			User user = (User)baseUser;
			String manageRangeIds = user.getManageRangeIds();
			Integer manageRange = user.getManageRange();
			String departmentId = user.getStaff() == null || user.getStaff().getDepartment() == null ? null : user.getStaff().getDepartment().getId();
			if(manageRange == null || manageRange == 0){
				result = departmentId;
			}else{
				if(manageRange == -1){
					result = "-1";
				}else if(manageRange == 1){
					List<String> departmentIds = departmentId == null ? null : departmentService.getAllChildrenId(departmentId);	
					if(CollectionUtils.isNotEmpty(departmentIds)){
						// For department D with children C1 and C2, fillSymbol yields "C1,C2" and
						// D is appended, giving "C1,C2,D". D itself is never among the children,
						// so it is added here.
						result = StringUtil.fillSymbol(departmentIds, ",");
						result = result + "," + departmentId;
					}else{
						result = departmentId;
					}
				}else if(manageRange == 2){
					result = null;
				}	
			}
			
			// Extra manageRangeIds widen a concrete list, for example "D" plus "X" gives "D,X".
			// They are ignored when the result is "-1", which already takes in every department,
			// and when range 2 has made it null.
			if(!StringUtil.isNullOrEmpty(manageRangeIds) && result != null && !"-1".equals(result)){
				result = result + "," + manageRangeIds;
			}
		}
		return result;
	}
	
	/**
	 * 获取当前用户下所属行政区划ids 【包括下级行政区划】
	 */
	public String getXzqhIdsByUserId(String userId) {
		// Maps the user's departments to their divisions, then expands each division to include
		// all of its descendants. Both sentinels pass through unchanged: null for no range, and
		// "-1" for all.
		List<String> resultList = Lists.newArrayList();
		String depResult = "-1";
		String result = "";
		//获取当前用户下部门id
		depResult = getDepartmentIdsByUserId(userId);
		if(depResult != null && !"-1".equals(depResult)){
			List<String> deptList = Lists.newArrayList();
			// Departments that have no division are skipped. The contains check keeps each
			// division id only once even when several departments share it.
			List<Department> depList = departmentService.getByIds(depResult.split(","));
			for(Department dep : depList){
				if(null != dep.getDivision() && !deptList.contains(dep.getDivision().getId())){
					deptList.add(dep.getDivision().getId());
				}
			}
			if(CollectionUtils.isNotEmpty(deptList)){
				// Each division is added before its descendants. For example, departments D1 and
				// D2 in division A, whose child is A1, give the list A, A1.
				for(String xzqhId : deptList){
					resultList.add(xzqhId);
					List<String> list = administrativeDivisionService.getAllChildrenId(xzqhId);
					if(CollectionUtils.isNotEmpty(list)){
						resultList.addAll(list);
					}
				}
			}
			result = StringUtil.fillSymbol(resultList, ",");
			return result;
		}
		
		return depResult;
	}

	@Override
	public String getDepartmentIdsParentChildersByUserId(String userId) {
		// Follows the same manageRange rules as getDepartmentIdsByUserId, except that it adds
		// every ancestor of the user's department. Range null or 0 gives the ancestors plus the
		// own department. Range 1 gives the descendants, then the ancestors, then the own
		// department. If the collected list stays empty, result keeps its starting value of "-1".
		BaseUser baseUser = baseUserDao.getById(userId);
		String result = "-1";
		if(baseUser != null){
			if(!(baseUser instanceof User)){
				return null;
			}
			User user = (User)baseUser;
			Integer manageRange = user.getManageRange();
			String manageRangeIds = user.getManageRangeIds();
			String departmentId = user.getStaff() == null || user.getStaff().getDepartment() == null ? null : user.getStaff().getDepartment().getId();
			if(manageRange == null || manageRange == 0){
				List<String> departmentIds = new ArrayList<String>();
				List<String> departmentParentIds= departmentService.getAllParentId(departmentId);
				if(CollectionUtils.isNotEmpty(departmentParentIds)){
					departmentIds.addAll(departmentParentIds);
				}
				if(!StringUtil.isNullOrEmpty(departmentId)){
					departmentIds.add(departmentId);
				}
				if(CollectionUtils.isNotEmpty(departmentIds)){
					result = StringUtil.fillSymbol(departmentIds, ",");
				}
			}else{
				if(manageRange == -1){
					result = "-1";
				}else if(manageRange == 1){
					List<String> departmentIds = new ArrayList<String>();
					List<String> departmentChildrenIds= departmentId == null ? null : departmentService.getAllChildrenId(departmentId);
					List<String> departmentParentIds= departmentService.getAllParentId(departmentId);
					if(CollectionUtils.isNotEmpty(departmentChildrenIds)){
						departmentIds.addAll(departmentChildrenIds);
					}
					if(CollectionUtils.isNotEmpty(departmentParentIds)){
						departmentIds.addAll(departmentParentIds);
					}
					if(!StringUtil.isNullOrEmpty(departmentId)){
						departmentIds.add(departmentId);
					}
					if(CollectionUtils.isNotEmpty(departmentIds)){
						result = StringUtil.fillSymbol(departmentIds, ",");
					}
				}else if(manageRange == 2){
					result = null;
				}	
			}
			
			// The manageRangeIds are appended to a concrete list and ignored when the result is
			// null. Unlike getDepartmentIdsByUserId, they replace "-1" here: the callers put this
			// result straight into a filter on department ids.
			if(!StringUtil.isNullOrEmpty(manageRangeIds) && result != null){
				if("-1".equals(result)){
					result = manageRangeIds;
				}else{
					result = result + "," + manageRangeIds;
				}
			}
		}
		return result;
	}

}
