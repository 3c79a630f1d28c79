/*
 * Builds administrative-division trees from divisions that a Spring-managed service returns for
 * caller-supplied conditions, sorted ascending by "order". syncTree adds each matched division
 * with all of its descendants. syncTree2 adds each matched division with its direct children only.
 * Both keep divisions in first-seen order, drop repeats by id, and pass the list to the inherited
 * reload with the first matched division and the type "xzqh". transform turns each division into a
 * node that carries its parent id and DTO attributes.
 */
package com.valdanix.pms.dataaccess.service.tree;

import com.google.common.collect.Maps;
import com.valdanix.framework.common.tree.CommonTree;
import com.valdanix.framework.common.tree.CommonTreeNode;
import com.valdanix.framework.core.utils.spring.SpringContextHolder;
import com.valdanix.framework.util.ObjectUtil;
import com.valdanix.pms.dataaccess.service.IAdministrativeDivisionService;
import com.valdanix.pms.dto.AdministrativeDivisionDTO;
import com.valdanix.pms.model.AdministrativeDivision;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XzqhTree extends CommonTree {
    @Override
    protected CommonTreeNode transform(Object obj) {
        // A node is created before the type check, so a non-AdministrativeDivision object yields
        // an empty node rather than null. A division without a parent gets a null parent id.
        CommonTreeNode node = new CommonTreeNode();
        if (obj instanceof AdministrativeDivision) {
            AdministrativeDivision dd = (AdministrativeDivision) obj;
            node.setNodeId(dd.getId());
            node.setParentId(dd.getParent() == null ? null : dd.getParent().getId());
            node.setText(dd.getName());
            node.setType("xzqh");
            node.setQtip(node.getText());
            node.setBindData(ObjectUtil.attributesToMap((new AdministrativeDivisionDTO.TreeNode()).transfer(dd)));
        }
        return node;
    }
    
    /**
     * Looks the service up by bean name in the Spring context on every call instead of holding a
     * reference.
     */
    private static IAdministrativeDivisionService getAdministrativeDivisionService(){
    	return (IAdministrativeDivisionService) SpringContextHolder.getBean("administrativeDivisionService");
    }

    /**
     * 行政区范围树
     * 
     * @param map where条件查询(可传递用户)
     * @return
     */
    public static XzqhTree syncTree(Map<String, Object> map) {
    	// Duplicates are removed by id with a map, so order is first appearance. If the conditions
    	// match A and then B, where B is A's child, A and all its descendants are added, and B is
    	// then skipped as already present. The service is called once per matched division for its
    	// descendants.
    	Map<String, String> sortMap = Maps.newHashMap();
        sortMap.put("order", "ASC");
        List<Object> nodes = new ArrayList<Object>();
        List<AdministrativeDivision> divisions = getAdministrativeDivisionService().findListByCondition(map, sortMap);
        Map<String, AdministrativeDivision> maps = Maps.newHashMap();
        for(AdministrativeDivision division: divisions) {
        	if(maps.get(division.getId()) == null){
        		maps.put(division.getId(), division);
            	nodes.add(division);
        	}
            
        	List<AdministrativeDivision> divisionChildrens = getAdministrativeDivisionService().getAllChildren(division);
        	for(AdministrativeDivision administrativeDivision : divisionChildrens) {
            	
            	if(maps.get(administrativeDivision.getId()) == null){
            		maps.put(administrativeDivision.getId(), administrativeDivision);
                	nodes.add(administrativeDivision);
            	}

            }
           
        }

        
        XzqhTree tree = new XzqhTree();
        // With no matches, the list is empty and null is passed in place of a first division.
        tree.reload(nodes,divisions.size()>0?divisions.get(0):null, "xzqh");
        
        return tree;
    }
    
    /**
     * 行政区范围树（只获取行政区下直接子集）
     * 
     * @param map where条件查询(可传递用户)
     * @return
     */
    public static XzqhTree syncTree2(Map<String, Object> map) {
    	Map<String, String> sortMap = Maps.newHashMap();
        sortMap.put("order", "ASC");
        List<Object> nodes = new ArrayList<Object>();
        List<AdministrativeDivision> divisions = getAdministrativeDivisionService().findListByCondition(map, sortMap);
        Map<String, AdministrativeDivision> maps = Maps.newHashMap();
        
        // The filter map is reused and only its "parent" key is overwritten each pass. Child
        // lookups therefore use just the parent, not the caller's conditions, and are still sorted
        // by "order".
        Map<String, Object> parentFilter = Maps.newHashMap();
        for(AdministrativeDivision division: divisions) {
        	if(maps.get(division.getId()) == null){
        		maps.put(division.getId(), division);
            	nodes.add(division);
        	}
        	parentFilter.put("parent", division);
        	List<AdministrativeDivision> divisionChildrens = getAdministrativeDivisionService().findListByCondition(parentFilter, sortMap);
        	for(AdministrativeDivision administrativeDivision : divisionChildrens) {
            	if(maps.get(administrativeDivision.getId()) == null){
            		maps.put(administrativeDivision.getId(), administrativeDivision);
                	nodes.add(administrativeDivision);
            	}

            }
           
        }

        
        XzqhTree tree = new XzqhTree();
        tree.reload(nodes,divisions.size()>0?divisions.get(0):null, "xzqh");
        
        return tree;
    }
    
}
