/*
 * Builds a resource-type tree by putting one synthetic root node in front of the given resource
 * types and passing that mixed list to the inherited reload. transform handles both kinds of
 * element in that list: each PmsDataResourceType becomes a CommonTreeNode hung under its parent,
 * or under the root when it has none, and a ready-made CommonTreeNode such as the root is used as
 * it is. Any exception while building is only logged.
 */
package com.valdanix.pms.tree;

import com.valdanix.framework.common.tree.CommonTree;
import com.valdanix.framework.common.tree.CommonTreeNode;
import com.valdanix.framework.util.ObjectUtil;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.pms.dto.PmsDataResourceTypeDTO;
import com.valdanix.pms.model.PmsDataResourceType;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 资源类型树的转换
 * 
 */
public class PmsDataResourceTypeTree extends CommonTree
{
	protected static Logger _logger = LoggerFactory
			.getLogger(PmsDataResourceTypeTree.class);

	/**
	 * Used as the synthetic root's node id and as the parent id of every type without a parent, so
	 * top-level types become children of the root.
	 */
	public static String ROOT_NODE_ID = "-1";// 映射系统中顶级节点的ID
	public static String ROOT_NODE_NAME = "资源类型组";// 映射系统中顶级节点的名称

	/**
	 * 将list组织成一棵资源类型树
	 * 
	 * @param resourceTypes 资源类型列表
	 */
	public PmsDataResourceTypeTree(List<PmsDataResourceType> resourceTypes)
	{
		// Typed as Object because it holds one CommonTreeNode root followed by PmsDataResourceType
		// entries.
		List<Object> nodes = new ArrayList<Object>();
		try
		{
			nodes.add(generateRoot());
			// A null list throws NullPointerException here, which the catch below logs.
			nodes.addAll(resourceTypes);

			super.reload(nodes, null);

		} catch (Exception e)
		{
			_logger.error(null, e);
		}
	}

	/**
	 * 重写transform方法，将PmsDataResourceType转化成CommonTreeNode
	 */
	@Override
	protected CommonTreeNode transform(Object obj)
	{
		CommonTreeNode node = new CommonTreeNode();
		if (obj instanceof PmsDataResourceType)
		{
			PmsDataResourceType resourceType = (PmsDataResourceType) obj;
			node.setNodeId(StringUtil.clean(resourceType.getId()));
			// A type whose parent is null gets ROOT_NODE_ID, placing it directly under the
			// synthetic root.
			node.setParentId(resourceType.getParent() == null ? ROOT_NODE_ID : resourceType.getParent().getId());
			node.setText(resourceType.getName());
			node.setType(PmsDataResourceType.class.getSimpleName());
			// The tooltip is the simple class name followed by the node text, e.g.
			// "PmsDataResourceType" plus the type's name.
			node.setQtip(node.getType() + node.getText());
			node.setBindData(ObjectUtil.attributesToMap(new PmsDataResourceTypeDTO().transfer(resourceType)));
		} else if (obj instanceof CommonTreeNode)
		{
			// Objects of any other class fall through and yield the empty node created above.
			node = (CommonTreeNode) obj;
		}
		return node;
	}

	private CommonTreeNode generateRoot()
	{
		CommonTreeNode root = new CommonTreeNode();
		root.setNodeId(ROOT_NODE_ID);
		root.setText(ROOT_NODE_NAME);
		root.setParentId("0");
		root.setType(PmsDataResourceType.class.getSimpleName());
		root.setQtip(root.getType() + root.getText());
		PmsDataResourceType pmsDataResourceType = new PmsDataResourceType();
		pmsDataResourceType.setId(ROOT_NODE_ID);
		pmsDataResourceType.setName(ROOT_NODE_NAME);
		// The root's bind data comes from a throwaway PmsDataResourceType that carries only the
		// root id and name.
		root.setBindData(ObjectUtil.attributesToMap(new PmsDataResourceTypeDTO().transfer(pmsDataResourceType)));
		
		return root;
	}
}
