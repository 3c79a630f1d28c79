/*
 * Converts system, menu, navigation and control DTOs into CommonTreeNode objects under one
 * synthetic root node and hands the whole list to the inherited CommonTree reload. transform
 * overrides the base tree's hook for turning one object into a node. It reads resourceMap to
 * decide whether each menu, navigation and control node starts checked. resourceMap is the only
 * state shared between the reload entry points and transform, so it must hold the wanted
 * associations before reload runs. A reloadTree overload that takes a map sets it first for that
 * reason.
 */
package com.valdanix.pms.dataaccess.service.tree;

import com.google.common.collect.Maps;
import com.valdanix.framework.common.tree.CommonTree;
import com.valdanix.framework.common.tree.CommonTreeNode;
import com.valdanix.framework.model.SerializableObject;
import com.valdanix.framework.util.ObjectUtil;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.ifs.dto.Res_ControlFuncDTO;
import com.valdanix.ifs.dto.Res_ControlRegisterDTO;
import com.valdanix.ifs.dto.Res_ListNavDTO;
import com.valdanix.ifs.dto.Res_MenuDTO;
import com.valdanix.ifs.dto.Res_MenuNavDTO;
import com.valdanix.ifs.dto.Res_NavControlDTO;
import com.valdanix.ifs.dto.Res_NodeSystemDTO;
import com.valdanix.ifs.dto.Res_TreeNavDTO;
import com.valdanix.pms.common.PmsResourceType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 节点关系树
 */
public class ResourceTree extends CommonTree implements Serializable {

    /**
     * Id of the synthetic root. Every Res_NodeSystemDTO node is given this id as its parent, which
     * is how system nodes attach under the root.
     */
    private static final String ROOT_ID = "-1";

    /** 关联资源 */
    private Map<String, Set<String>> resourceMap = Maps.newHashMap();

    public Map<String, Set<String>> getResourceMap() {
        return resourceMap;
    }

    /**
     * transform reads the checked state from this map only when it builds a node. Replacing the
     * map changes later builds only, and nodes already built keep their flag.
     */
    public void setResourceMap(Map<String, Set<String>> resourceMap) {
        this.resourceMap = resourceMap;
    }

    /**
     * 生成根节点
     * 
     * @return
     */
    private CommonTreeNode generateRoot() {
        // The root's parent is "0" and its type is "Root". It is built fresh on each reload and
        // added as the first element of the node list.
        CommonTreeNode root = new CommonTreeNode();
        root.setNodeId(ROOT_ID);
        root.setText("所有系统");
        root.setParentId("0");
        root.setType("Root");
        return root;
    }

    /**
     * 转换
     * 
     * @param obj
     *            资源对象
     * @return
     */
    @Override
    protected CommonTreeNode transform(Object obj) {
        // An object that is already a CommonTreeNode passes through unchanged, which is how the
        // generated root enters the tree. Any type not matched below returns null. Ids and parent
        // ids go through StringUtil.clean, and the tooltip always copies the node's display text.
        CommonTreeNode node = null;
        if (obj instanceof CommonTreeNode) {
            node = (CommonTreeNode) obj;
        } else if (obj instanceof Res_NodeSystemDTO) {
            Res_NodeSystemDTO o = (Res_NodeSystemDTO) obj;
            node = new CommonTreeNode();
            node.setNodeId((StringUtil.clean(o.getId())));
            // System nodes ignore any parent on the DTO and always hang directly under ROOT_ID.
            node.setParentId(ROOT_ID);
            node.setText(o.getName());
            node.setType(o.getNodeType());
            node.setQtip(node.getText());
            node.setBindData(ObjectUtil.attributesToMap(o));
        } else if (obj instanceof Res_MenuDTO) {
            Res_MenuDTO o = (Res_MenuDTO) obj;
            node = new CommonTreeNode();
            node.setNodeId((StringUtil.clean(o.getId())));
            node.setParentId(StringUtil.clean(o.getParentId()));
            node.setText(o.getName());
            node.setType(o.getNodeType());
            node.setIcon(StringUtil.clean(o.getIconHover()));
            node.setQtip(node.getText());
            node.setBindData(ObjectUtil.attributesToMap(o));
            // A node is checked only when resourceMap has a set for this resource type's key and
            // that set contains the cleaned node id. For example, if the MENU set is {"m1","m2"},
            // menu "m1" is checked and "m3" is not. If no MENU entry exists, every menu node is
            // unchecked.
            node.setChecked(resourceMap.get(PmsResourceType.MENU.getKey()) == null ? false
                    : (resourceMap.get(PmsResourceType.MENU.getKey()).contains(node.getNodeId())));
        } else if (obj instanceof Res_MenuNavDTO) {
            Res_MenuNavDTO o = (Res_MenuNavDTO) obj;
            node = new CommonTreeNode();
            node.setNodeId((StringUtil.clean(o.getId())));
            node.setParentId(StringUtil.clean(o.getParentId()));
            node.setText(o.getShowNavName());
            node.setType(o.getNodeType());
            node.setQtip(node.getText());
            node.setBindData(ObjectUtil.attributesToMap(o));
            node.setChecked(resourceMap.get(PmsResourceType.MENUNAV.getKey()) == null ? false
                    : (resourceMap.get(PmsResourceType.MENUNAV.getKey()).contains(node.getNodeId())));
        } else if (obj instanceof Res_ControlRegisterDTO) {
            Res_ControlRegisterDTO o = (Res_ControlRegisterDTO) obj;
            node = new CommonTreeNode();
            node.setNodeId((StringUtil.clean(o.getId())));
            node.setParentId(StringUtil.clean(o.getParentId()));
            node.setText(o.getName());
            node.setType(o.getNodeType());
            node.setQtip(node.getText());
            // Control-register and system nodes never get a checked value here, so they keep
            // whatever default CommonTreeNode has.
            node.setBindData(ObjectUtil.attributesToMap(o));
        } else if (obj instanceof Res_ControlFuncDTO) {
            Res_ControlFuncDTO o = (Res_ControlFuncDTO) obj;
            node = new CommonTreeNode();
            node.setNodeId((StringUtil.clean(o.getId())));
            node.setParentId(StringUtil.clean(o.getParentId()));
            node.setText(o.getActionName());
            node.setType(o.getNodeType());
            node.setQtip(node.getText());
            node.setBindData(ObjectUtil.attributesToMap(o));
            node.setChecked(resourceMap.get(PmsResourceType.CONTROLFUNC.getKey()) == null ? false
                    : (resourceMap.get(PmsResourceType.CONTROLFUNC.getKey()).contains(node.getNodeId())));
        } else if (obj instanceof Res_NavControlDTO) {
            Res_NavControlDTO o = (Res_NavControlDTO) obj;
            node = new CommonTreeNode();
            node.setNodeId((StringUtil.clean(o.getId())));
            node.setParentId(StringUtil.clean(o.getParentId()));
            node.setText(o.getName());
            node.setType(o.getNodeType());
            node.setQtip(node.getText());
            node.setBindData(ObjectUtil.attributesToMap(o));
            node.setChecked(resourceMap.get(PmsResourceType.NAVCONTROL.getKey()) == null ? false
                    : (resourceMap.get(PmsResourceType.NAVCONTROL.getKey()).contains(node.getNodeId())));
        } else if (obj instanceof Res_TreeNavDTO) {
            Res_TreeNavDTO o = (Res_TreeNavDTO) obj;
            node = new CommonTreeNode();
            node.setNodeId((StringUtil.clean(o.getId())));
            node.setParentId(StringUtil.clean(o.getParentId()));
            node.setText(o.getName());
            node.setType(o.getNodeType());
            node.setQtip(node.getText());
            node.setBindData(ObjectUtil.attributesToMap(o));
            node.setChecked(resourceMap.get(PmsResourceType.NAVIGATION.getKey()) == null ? false
                    : (resourceMap.get(PmsResourceType.NAVIGATION.getKey()).contains(node.getNodeId())));

        } else if (obj instanceof Res_ListNavDTO) {
            Res_ListNavDTO o = (Res_ListNavDTO) obj;
            node = new CommonTreeNode();
            node.setNodeId((StringUtil.clean(o.getId())));
            node.setParentId(StringUtil.clean(o.getParentId()));
            node.setText(o.getName());
            node.setType(o.getNodeType());
            node.setQtip(node.getText());
            node.setBindData(ObjectUtil.attributesToMap(o));
            // List navigation nodes are checked against the NAVIGATION set, the same set that tree
            // navigation nodes use.
            node.setChecked(resourceMap.get(PmsResourceType.NAVIGATION.getKey()) == null ? false
                    : (resourceMap.get(PmsResourceType.NAVIGATION.getKey()).contains(node.getNodeId())));
        }
        return node;
    }

    /**
     * 加载树
     * 
     * @param treeObjs
     *            树对象
     */
    public void reloadTree(List<SerializableObject> treeObjs) {
        // Keeps the current resourceMap. Before any setter call that map is empty, so no node
        // comes out checked. If treeObjs is null, addAll throws inside the try, the exception is
        // only printed, and reload is not reached.
        List<Object> nodes = new ArrayList<Object>();
        try {
            nodes.add(generateRoot());
            nodes.addAll(treeObjs);

            super.reload(nodes, null);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载树
     * 
     * @param treeObjs
     *            树对象
     * @param map
     *            关联资源map
     * 
     */
    public void reloadTree(List<SerializableObject> treeObjs, Map<String, Set<String>> map) {

        // Set before the node list is built, because transform reads resourceMap while reload
        // processes the nodes.
        setResourceMap(map);

        List<Object> nodes = new ArrayList<Object>();
        try {
            nodes.add(generateRoot());
            nodes.addAll(treeObjs);
            super.reload(nodes, null);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
