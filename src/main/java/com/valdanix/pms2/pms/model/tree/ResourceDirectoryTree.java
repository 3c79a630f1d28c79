/*
 * Builds a tree of resource directories by passing a synthetic root node followed by the given
 * directories to the inherited reload, which turns each item into a node through transform.
 * Directories without a parent are attached under the root id "-1". An exception during
 * construction is logged rather than thrown.
 */
package com.valdanix.pms2.pms.model.tree;

import com.valdanix.framework.common.tree.CommonTree;
import com.valdanix.framework.common.tree.CommonTreeNode;
import com.valdanix.framework.util.ObjectUtil;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.pms2.pms.model.Resource;
import com.valdanix.pms2.pms.model.ResourceDirectory;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceDirectoryTree extends CommonTree {

	protected static Logger _logger = LoggerFactory.getLogger(ResourceDirectoryTree.class);

	protected static String ROOT_NODE_ID = "-1";
	
	public ResourceDirectoryTree(List<ResourceDirectory> directories){
		List<Object> nodes = new ArrayList<Object>();
		try{
			nodes.add(generateRoot());
			
			nodes.addAll(directories);
			
			super.reload(nodes, null);

		}
		catch(Exception e){
			_logger.error(null, e);
			
		}
	}   
	
	
	
	
	
	@Override
	protected CommonTreeNode transform(Object obj) {
		// A ready CommonTreeNode such as the root passes through unchanged; a directory gets its
		// id, its parent's id or "-1", its name, a fixed type and a tooltip joining type and name;
		// other objects yield an empty node.
		CommonTreeNode node = new CommonTreeNode();
		if(obj instanceof ResourceDirectory){
			ResourceDirectory directory = (ResourceDirectory)obj;
			node.setNodeId(StringUtil.clean(directory.getId()));
			node.setParentId(directory.getParent() == null ? ROOT_NODE_ID : directory.getParent().getId());
			node.setText(directory.getName());
			node.setType("ResourceDirectory");
			node.setQtip(node.getType() + node.getText());
			
			node.setBindData(ObjectUtil.attributesToMap(directory));
		}
		else if(obj instanceof CommonTreeNode){
			node = (CommonTreeNode)obj;
		}
		else if(obj instanceof Resource){
		}
		
		return node;
	}
	
	
	private CommonTreeNode generateRoot(){
		CommonTreeNode root = new CommonTreeNode();
		
		root.setNodeId(ROOT_NODE_ID);
		
		root.setText("资源组");
		
		root.setParentId("0");
		
		root.setType("Root");
		
		return root;
		
	}
	
	
	

}
