/*
 * Gathers the shapes sent to and received from the resource pages. GridItem flattens one resource
 * for the grid. AsyncTreeGridItem turns a directory or a resource into a tree node for
 * level-by-level loading, and TreeGridItem does the same for a tree loaded whole. BatchUpdate and
 * BatchUpdateList carry edited grid rows back in.
 */
package com.valdanix.pms2.pms.dto;

import com.valdanix.pms2.pms.model.Resource;
import com.valdanix.pms2.pms.model.ResourceDirectory;

import java.util.ArrayList;
import java.util.List;

public class ResourceDTO {

	/**
	 * A row of the resource grid.
	 */
	public static class GridItem {
		private String id;
		private String name;
		private String code;
		private Integer orderIndex;
		private String directoryId;
		private String directoryName;

		/**
		 * Copies the resource's fields into this row and returns the row, so new
		 * GridItem().transfer(r) builds it in one call. Directory fields are only written when a
		 * directory exists, so a reused row keeps the directoryId and directoryName of the
		 * previous resource.
		 */
		public GridItem transfer(Resource entity) {
			this.id = entity.getId();
			this.name = entity.getName();
			this.code = entity.getCode();
			this.orderIndex = entity.getOrderIndex();
			if (entity.getDirectory() != null) {
				this.directoryId = entity.getDirectory().getId();
				this.directoryName = entity.getDirectory().getName();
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

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public Integer getOrderIndex() {
			return orderIndex;
		}

		public void setOrderIndex(Integer orderIndex) {
			this.orderIndex = orderIndex;
		}

		public String getDirectoryId() {
			return directoryId;
		}

		public void setDirectoryId(String directoryId) {
			this.directoryId = directoryId;
		}

		public String getDirectoryName() {
			return directoryName;
		}

		public void setDirectoryName(String directoryName) {
			this.directoryName = directoryName;
		}
	}

	/**
	 * A node of the tree grid loaded level by level: directories are "closed" (their children come
	 * on request by id), resources are leaves. parentId is the parent directory's id.
	 */
	public static class AsyncTreeGridItem {
		private String id;
		private String name;
		private String code;
		private Integer orderIndex;
		private String parentId;
		/**
		 * Holds "ResourceDirectory" or "Resource" after a transfer, telling the client which kind
		 * of node this is.
		 */
		private String type;
		/**
		 * Set by transfer: "closed" for a directory, "open" for a resource.
		 */
		private String state;

		/**
		 * code is left as it was, because a directory has no code here. A top-level directory gets
		 * a null parentId. "closed" marks the node as one whose children are still to be fetched.
		 */
		public AsyncTreeGridItem transfer(ResourceDirectory directory) {
			this.id = directory.getId();
			this.name = directory.getName();
			this.orderIndex = directory.getOrderIndex();
			this.parentId = directory.getParent() == null ? null : directory.getParent().getId();
			this.type = "ResourceDirectory";
			this.state = "closed";
			return this;
		}

		/**
		 * Marked "open" because a resource has no children. A resource without a directory gets a
		 * null parentId, the same as a top-level directory.
		 */
		public AsyncTreeGridItem transfer(Resource resource) {
			this.id = resource.getId();
			this.name = resource.getName();
			this.code = resource.getCode();
			this.orderIndex = resource.getOrderIndex();
			this.parentId = resource.getDirectory() == null ? null : resource.getDirectory().getId();
			this.type = "Resource";
			this.state = "open";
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

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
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

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}
	}

	/**
	 * A node of the whole tree grid (directories with their sub-directories and resources), with
	 * selected marking the resources the user is allowed.
	 */
	public static class TreeGridItem extends AsyncTreeGridItem {
		/**
		 * Starts empty, and children appear in the order addChild is called, so callers that want
		 * a sorted tree add children in sorted order.
		 */
		private List<TreeGridItem> children = new ArrayList<TreeGridItem>();
		/**
		 * False until setSelected(true) is called; transfer does not set it.
		 */
		private boolean selected;

		/**
		 * Reuses the parent mapping and then reopens the node, since this tree carries its
		 * children with it. The covariant return lets chained calls keep the TreeGridItem type.
		 * transfer(Resource) is not overridden, so it still returns AsyncTreeGridItem and needs a
		 * cast to chain.
		 */
		@Override
		public TreeGridItem transfer(ResourceDirectory directory) {
			super.transfer(directory);
			this.setState("open");
			return this;
		}

		public void addChild(TreeGridItem child) {
			this.children.add(child);
		}

		public List<TreeGridItem> getChildren() {
			return children;
		}

		public void setChildren(List<TreeGridItem> children) {
			this.children = children;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}

	/**
	 * A changed grid row; an id starting with "new-resource-" marks a row to add.
	 */
	public static class BatchUpdate {
		private String id;
		private String name;
		private String code;
		private Integer orderIndex;
		private String directoryId;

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

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public Integer getOrderIndex() {
			return orderIndex;
		}

		public void setOrderIndex(Integer orderIndex) {
			this.orderIndex = orderIndex;
		}

		public String getDirectoryId() {
			return directoryId;
		}

		public void setDirectoryId(String directoryId) {
			this.directoryId = directoryId;
		}
	}

	/**
	 * A named subclass keeps ArrayList<BatchUpdate> as its generic superclass, so the element type
	 * can still be read by reflection after erasure. serialVersionUID is declared because
	 * ArrayList is Serializable.
	 */
	public static class BatchUpdateList extends ArrayList<BatchUpdate> {
		private static final long serialVersionUID = 1L;
	}
}
