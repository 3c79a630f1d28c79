/*
 * Declares permission-aware reads of the resource tree for roles and users. The tree loaders take
 * a systemCode string and return a ResourceTree: either all resources with a role's or user's
 * grants marked, or only the resources the user holds; one overload takes an already loaded
 * BaseUser instead of an id. The menu methods build web navigation: the parent menus and subsystem
 * lists a user may see, and the left-side navigation for a system, menu and parent node as a tree
 * or as a flat list. Two checks answer whether a user may open a URL or a subsystem code.
 */
package com.valdanix.pms.dataaccess.service;

import com.valdanix.ifs.dataaccess.service.tree.TreeNavigationTree;
import com.valdanix.ifs.dto.ListNavigationDTO;
import com.valdanix.ifs.dto.NodeSystemDTO;
import com.valdanix.pms.dataaccess.service.tree.ResourceTree;
import com.valdanix.pms.model.BaseUser;

import java.util.List;

public interface IResourceService {

    /**
     *
     * 载入指定角色的的所有资源树（包含对应用户拥有权限标注）
     *
     */
    ResourceTree loadRoleAllResource(String roleId, String systemCode);

    /**
     * 获取权限内系统父菜单
     *
     * @param userId
     * @param nodeSystemCode
     * @return
     */
    NodeSystemDTO getPmsNodeSystemMenu(String userId, String nodeSystemCode);

    /**
     * 获取权限内系统父菜单
     *
     * @param userId
     * @return
     */
    List<NodeSystemDTO> getPmsNodeSystemList(String userId);

    /**
     * 获取权限内子系统列表
     *
     * @param userId
     * @param systemCode
     * @return
     */
    List<NodeSystemDTO> getPmsNodeSystemList(String userId, String systemCode);

    /**
     * WEB端左侧树型导航菜单
     *
     * @param userId
     * @param nodeSystemCode
     * @param menuId
     * @param menuNavId
     * @param navControlId
     * @return
     */
    TreeNavigationTree getPmsTreeNavigation(String userId, String nodeSystemCode, String menuId, String menuNavId, String navControlId);

    /**
     * WEB端左侧列表型导航菜单
     *
     * @param userId
     * @param nodeSystemCode
     * @param menuId
     * @param menuNavId
     * @param navControlId
     * @return
     */
    List<ListNavigationDTO> getPmsListNavigation(String userId, String nodeSystemCode, String menuId, String menuNavId, String navControlId);

    /**
     *
     * 载入指定用户的所有资源树（包含对应用户拥有权限标注）
     *
     */
    ResourceTree loadUserAllResource(String userId, String systemCode);

    /**
     *
     * 载入用户的所有资源树
     *
     */
    ResourceTree loadUserResources(String userId, String systemCode);

    /**
     * 载入子系统管理菜单资源树
     *
     * @param user
     * @return
     */
    ResourceTree loadUserResources(BaseUser user, String systemCode);

    /**
     *
     * 判断用户是否拥有菜单权限
     *
     */
    Boolean beenHasMenuPms(String userId, String menuCode);

    /**
     * 判断用户是否拥有子系统权限
     *
     * @param userId
     * @param systemCode
     * @return
     */
    Boolean beenHasNodeSystemPms(String userId, String systemCode);

}
