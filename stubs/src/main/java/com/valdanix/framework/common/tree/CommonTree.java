/*
 * Stand-in for the maker's framework module (com.valdanix.framework), which is not available.
 */
package com.valdanix.framework.common.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A tree built from a flat list of objects. A subclass turns each object into a
 * {@link CommonTreeNode} in {@link #transform(Object)}; {@link #reload(List, Object)} then links
 * every node under the node whose id is its parent id, keeping the order of the list.
 * <p>
 * Objects that transform to null, or to a node without id, are left out; of several nodes with
 * the same id the first is kept. A node whose parent id is empty or names no node of the list is
 * a top node of the tree.
 */
public abstract class CommonTree implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Every node by id, in list order. */
	private Map<String, CommonTreeNode> nodeMap = new LinkedHashMap<String, CommonTreeNode>();

	/** The nodes at the top of the tree. */
	private List<CommonTreeNode> topNodes = new ArrayList<CommonTreeNode>();

	/**
	 * Turns one object of the list into its tree node.
	 */
	protected abstract CommonTreeNode transform(Object obj);

	/**
	 * Rebuilds the tree from the objects.
	 *
	 * @param objs the objects of the tree
	 * @param root when given, the tree is the subtree under this object's node (added if the list
	 *             does not hold it); when null, the tree holds every top node
	 */
	public void reload(List<Object> objs, Object root) {
		reload(objs, root, null);
	}

	/**
	 * As {@link #reload(List, Object)}; rootType, when given, becomes the type of the root node.
	 */
	public void reload(List<Object> objs, Object root, String rootType) {
		Map<String, CommonTreeNode> nodes = new LinkedHashMap<String, CommonTreeNode>();
		if (objs != null) {
			for (Object obj : objs) {
				addNode(nodes, obj == null ? null : transform(obj));
			}
		}

		CommonTreeNode rootNode = null;
		if (root != null) {
			rootNode = transform(root);
			if (rootNode != null && rootNode.getNodeId() != null) {
				CommonTreeNode listed = nodes.get(rootNode.getNodeId());
				if (listed != null) {
					rootNode = listed;
				} else {
					addNode(nodes, rootNode);
				}
				if (rootType != null) {
					rootNode.setType(rootType);
				}
			} else {
				rootNode = null;
			}
		}

		List<CommonTreeNode> tops = new ArrayList<CommonTreeNode>();
		for (CommonTreeNode node : nodes.values()) {
			String parentId = node.getParentId();
			CommonTreeNode parent = parentId == null ? null : nodes.get(parentId);
			if (parent == null || parent == node || node == rootNode) {
				tops.add(node);
			} else {
				parent.getChildren().add(node);
			}
		}
		if (rootNode != null) {
			tops = new ArrayList<CommonTreeNode>(Collections.singletonList(rootNode));
		}

		// Nodes whose parents point at each other never reach a top node; they are dropped, so
		// that lookups only find nodes that are in the tree.
		Map<String, CommonTreeNode> reachable = new LinkedHashMap<String, CommonTreeNode>();
		for (CommonTreeNode top : tops) {
			collect(top, reachable, new HashSet<CommonTreeNode>());
		}

		this.nodeMap = reachable;
		this.topNodes = tops;
	}

	private static void addNode(Map<String, CommonTreeNode> nodes, CommonTreeNode node) {
		if (node == null || node.getNodeId() == null || nodes.containsKey(node.getNodeId())) {
			return;
		}
		node.setChildren(new ArrayList<CommonTreeNode>());
		nodes.put(node.getNodeId(), node);
	}

	private static void collect(CommonTreeNode node, Map<String, CommonTreeNode> into, Set<CommonTreeNode> path) {
		if (!path.add(node)) {
			return;
		}
		into.put(node.getNodeId(), node);
		for (CommonTreeNode child : node.getChildren()) {
			collect(child, into, path);
		}
	}

	/**
	 * The node with this id, or null when the tree has none.
	 */
	public CommonTreeNode getTreeNode(String nodeId) {
		return nodeId == null ? null : nodeMap.get(nodeId);
	}

	/**
	 * The top nodes of the tree, each with its children.
	 */
	public List<CommonTreeNode> getTopNodes() {
		return topNodes;
	}
}
