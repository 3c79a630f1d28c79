/*
 * Declares loading of every resource of a system, and lookups of the resources of one type that a
 * user holds in a system, optionally limited to one parent node, returned as a map of string sets.
 */
package com.valdanix.pms.dataaccess.service;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface INodeSystemResourceService {
    <S extends Serializable> List<S> loadAllResource(String systemCode);

    /**
     *
     * 检查指定用户具备指定系统中的指定功能节点权限的系统资源
     *
     */
    Map<String, Set<String>> loadHasPms(String userId, String systemCode, String menuId);

    /**
     *
     * 检查指定用户在对应父节点下具备指定系统中的指定功能节点权限的系统资源
     *
     */
    Map<String, Set<String>> loadHasPms(String nodeId, String systemCode, String combinationType, String menuId);
}
