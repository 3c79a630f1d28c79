/*
 * Stand-in for the maker's framework module (com.valdanix.framework), which is not available.
 */
package com.valdanix.framework.common.tree;

/**
 * Writes a {@link CommonTree} as the JSON that the pages' checkbox trees read.
 */
public interface ITreeService {

	/**
	 * The tree as JSON: {"items":[node, ...]} with the top nodes, where each node is
	 * {"id","parentId","name","qtip","nodeType","icon","bindData":{...},"children":[...]}
	 * and, when withChecked is true, "checked" (true/false) as well.
	 *
	 * @param tree        the tree; null gives {"items":[]}
	 * @param withChecked whether each node carries its checked state
	 */
	String generateJsonCheckboxTree(CommonTree tree, boolean withChecked);
}
