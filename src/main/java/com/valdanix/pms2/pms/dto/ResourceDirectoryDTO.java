/*
 * Carries resource directories between the entity and the directory grid. GridItem flattens one
 * entity into a row, copying in its parent's id and name. Changed rows come back as BatchUpdate
 * objects held in a BatchUpdateList, a concrete ArrayList subclass whose element type is fixed as
 * BatchUpdate.
 */
package com.valdanix.pms2.pms.dto;

import com.valdanix.pms2.pms.model.ResourceDirectory;

import java.util.ArrayList;

public class ResourceDirectoryDTO {

	/**
	 * A row of the directory grid.
	 */
	public static class GridItem {
		private String id;
		private String name;
		private Integer orderIndex;
		private String parentId;
		private String parentName;

		/**
		 * Copies the entity's fields into this row and returns this, so a new row can be filled in
		 * one expression.
		 */
		public GridItem transfer(ResourceDirectory entity) {
			this.id = entity.getId();
			this.name = entity.getName();
			this.orderIndex = entity.getOrderIndex();
			// A top directory has no parent, so parentId and parentName keep their current values,
			// which are null on a freshly made row.
			if (entity.getParent() != null) {
				this.parentId = entity.getParent().getId();
				this.parentName = entity.getParent().getName();
			}
			return this;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Integer getOrderIndex() {
			return orderIndex;
		}

		public void setOrderIndex(Integer orderIndex) {
			this.orderIndex = orderIndex;
		}

		public String getParentId() {
			return parentId;
		}

		public void setParentId(String parentId) {
			this.parentId = parentId;
		}

		public String getParentName() {
			return parentName;
		}

		public void setParentName(String parentName) {
			this.parentName = parentName;
		}
	}

	/**
	 * A changed grid row of an existing directory.
	 */
	public static class BatchUpdate {
		private String id;
		private String name;
		private Integer orderIndex;
		private String parentId;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Integer getOrderIndex() {
			return orderIndex;
		}

		public void setOrderIndex(Integer orderIndex) {
			this.orderIndex = orderIndex;
		}

		public String getParentId() {
			return parentId;
		}

		public void setParentId(String parentId) {
			this.parentId = parentId;
		}
	}

	/**
	 * The named subclass keeps the element type BatchUpdate at run time, which a bare generic list
	 * does not. serialVersionUID is declared because ArrayList is Serializable.
	 */
	public static class BatchUpdateList extends ArrayList<BatchUpdate> {
		private static final long serialVersionUID = 1L;
	}
}
