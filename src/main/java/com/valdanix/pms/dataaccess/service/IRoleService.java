/*
 * Declares generic String-keyed CRUD for Role records with no extra operations.
 */
package com.valdanix.pms.dataaccess.service;

import com.valdanix.framework.core.orm.IGenericService;
import com.valdanix.pms.model.Role;

public interface IRoleService extends IGenericService<Role, String> {


}
