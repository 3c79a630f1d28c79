/*
 * Stand-in for the maker's framework module (com.valdanix.framework), which is not available.
 */
package com.valdanix.framework.common.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One node of a {@link CommonTree}: its id, the id of its parent, what is shown (text, tip,
 * icon), its kind, whether it is checked, the object's own values (bindData) and, once the tree
 * is built, its children.
 */
public class CommonTreeNode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nodeId;

	private String parentId;

	private String text;

	private String type;

	private String qtip;

	private String icon;

	private boolean checked;

	private Map<String, Object> bindData;

	private List<CommonTreeNode> children = new ArrayList<CommonTreeNode>();

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getQtip() {
		return qtip;
	}

	public void setQtip(String qtip) {
		this.qtip = qtip;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public Map<String, Object> getBindData() {
		return bindData;
	}

	public void setBindData(Map<String, Object> bindData) {
		this.bindData = bindData;
	}

	public List<CommonTreeNode> getChildren() {
		return children;
	}

	public void setChildren(List<CommonTreeNode> children) {
		this.children = children;
	}
}
