/*
 * Declares generic CRUD for PmsResource, plus saving the resource grants of a role or of a user,
 * each given as a String-to-String map of resource ids.
 */
package com.valdanix.pms.dataaccess.service;

import com.valdanix.framework.core.orm.IGenericService;
import com.valdanix.pms.model.PmsResource;

import java.util.Map;

public interface IPmsResourceService
		extends
			IGenericService<PmsResource, String> {
	void saveRoleResource(String roleId, Map<String, String> resourceIds);
	void saveUserResource(String userId,Map<String, String> resourceIds);
}
