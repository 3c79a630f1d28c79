/*
 * Deletes resource directories depth-first, removing every child subtree before the directory
 * itself and skipping null or already-flagged entries. Both delete overloads run in a writable
 * transaction, and the id form funnels into the entity form.
 */
package com.valdanix.pms2.pms.service.impl;

import com.valdanix.pms2.base.service.impl.DefaultServiceImpl;
import com.valdanix.pms2.pms.model.ResourceDirectory;
import com.valdanix.pms2.pms.service.IResourceDirectoryService;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ResourceDirectoryService extends
		DefaultServiceImpl<ResourceDirectory, String> implements
		IResourceDirectoryService {
	@Override
	@Transactional(readOnly = false)
	public void delete(String id) {
		// Loads the entity by id and delegates to the recursive overload; if the lookup yields
		// null, nothing is deleted.
		delete(this.getDaoImpl().get(id));
	}

	@Override
	@Transactional(readOnly = false)
	public void delete(ResourceDirectory entity) {
		if (entity == null) return;
		// A beenDeleted value of 1 stops the walk here, so an already-deleted directory and its
		// subtree are not processed again.
		if (entity.getBeenDeleted() != null && entity.getBeenDeleted() == 1) return;

		List<ResourceDirectory> children = entity.getChildren();
		if (children != null) {
			for (ResourceDirectory child : children) {
				// Recurses through this overload rather than super.delete, so each child's own
				// children and deleted flag are handled before the child.
				this.delete(child);
			}
		}
		
		// The entity itself is removed only after all of its descendants.
		super.delete(entity);
	}

}
