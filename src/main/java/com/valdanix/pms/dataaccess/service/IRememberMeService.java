/*
 * Declares generic String-keyed CRUD for RememberMe records and adds no operations.
 */
package com.valdanix.pms.dataaccess.service;

import com.valdanix.framework.core.orm.IGenericService;
import com.valdanix.pms.model.RememberMe;

public interface IRememberMeService extends IGenericService<RememberMe, String>{

    
}
