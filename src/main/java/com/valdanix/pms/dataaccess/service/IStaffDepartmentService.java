/*
 * Declares generic String-keyed CRUD for StaffDepartment records and nothing more.
 */
package com.valdanix.pms.dataaccess.service;

import com.valdanix.framework.core.orm.IGenericService;
import com.valdanix.pms.model.StaffDepartment;

public interface IStaffDepartmentService extends IGenericService<StaffDepartment,String>{

}
