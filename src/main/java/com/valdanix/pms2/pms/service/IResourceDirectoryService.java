/*
 * Declares the service contract for ResourceDirectory entities with String ids, adding nothing
 * beyond IBaseService.
 */
package com.valdanix.pms2.pms.service;

import com.valdanix.pms2.base.service.IBaseService;
import com.valdanix.pms2.pms.model.ResourceDirectory;

public interface IResourceDirectoryService extends IBaseService<ResourceDirectory, String> {
}
