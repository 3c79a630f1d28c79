/*
 * Stand-in for the maker's framework module (com.valdanix.framework), which is not available.
 */
package com.valdanix.framework.common.tree;

import com.valdanix.framework.core.utils.mapper.JsonMapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("treeService")
public class TreeServiceImpl implements ITreeService {

	private final JsonMapper jsonMapper = new JsonMapper();

	@Override
	public String generateJsonCheckboxTree(CommonTree tree, boolean withChecked) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		if (tree != null) {
			for (CommonTreeNode node : tree.getTopNodes()) {
				items.add(toMap(node, withChecked));
			}
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("items", items);
		return jsonMapper.toJson(result);
	}

	private Map<String, Object> toMap(CommonTreeNode node, boolean withChecked) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("id", node.getNodeId());
		map.put("parentId", node.getParentId());
		map.put("name", node.getText());
		map.put("qtip", node.getQtip());
		map.put("nodeType", node.getType());
		map.put("icon", node.getIcon());
		if (withChecked) {
			map.put("checked", node.isChecked());
		}
		map.put("bindData", node.getBindData());
		List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
		for (CommonTreeNode child : node.getChildren()) {
			children.add(toMap(child, withChecked));
		}
		map.put("children", children);
		return map;
	}
}
