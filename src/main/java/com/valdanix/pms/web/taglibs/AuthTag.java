/*
 * Decides whether the session's user may use a function code under a resource path, for use from
 * view tags. It reads three things from the HTTP session: the super-admin flag, the user id, and a
 * per-user map of resource trees keyed by system code. It then finds the tree node named by the
 * path. Access is granted if that node has no children or has a checked child of type controlFunc
 * whose bound actionCode matches. Any exception during these steps yields false.
 */
package com.valdanix.pms.web.taglibs;

import com.valdanix.framework.common.tree.CommonTreeNode;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.pms.dataaccess.service.tree.ResourceTree;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthTag {
	
	private static Logger log = LoggerFactory.getLogger(AuthTag.class);
	
	/**
	 * 判断用户是否有对某个功能的权限
	 * @param resourceIds 路径格式为root_菜单节点.....菜单节点_系统模块代码
	 * @param actionCode 功能代码
	 */
	 public static boolean hasAuth(HttpServletRequest request, String resourceIds,String actionCode) { 
		 boolean hasPms = true;
		 try {
			 HttpSession session = request.getSession();
			 Boolean superAdmin = (Boolean)session.getAttribute("v_superAdmin");
			 if(superAdmin){//超级管理员直接放行
				 return hasPms;
			 }
			 if(StringUtil.isNullOrEmpty(resourceIds)){
				 return hasPms;
			 }
			 // Example: "root_menu1_menu2_SYS" gives resourceId "root_menu1_menu2", the node to
			 // look up, and systemCode "SYS", the tree to search.
			 String resource[] = resourceIds.split("_");
			 String resourceId = resourceIds.substring(0, resourceIds.lastIndexOf("_"));
			 if(log.isInfoEnabled())
			 {
				 log.info("resourceId="+resourceId+",actionCode = "+actionCode);	 
			 }
			
			 String systemCode = resource[resource.length-1];
			 CommonTreeNode node = null;
			 ResourceTree rt = null;

			 Map<String,Map<String, ResourceTree>> sessionMap = (Map<String,Map<String, ResourceTree>>) session.getAttribute("session_user_pmstree");
			 String account = (String) session.getAttribute("v_userId");
			 Map<String, ResourceTree> rtMap = sessionMap.get(account);
			 if(rtMap==null){
				 if(log.isInfoEnabled())
				 {
					 log.info("resourceIds="+resourceIds+",actionCode = "+actionCode);	 
				 }
				 return false;
			 }else{
				 rt = rtMap.get(systemCode);
			 }
			 if(rt==null){
				 if(log.isInfoEnabled())
				 {
					 log.info("resourceIds="+resourceIds+",actionCode = "+actionCode);
				 }
				 return false;
			 }
			 node = rt.getTreeNode(resourceId);
			 List<CommonTreeNode> childrens = node.getChildren();
			 // A node with no child function nodes is not controlled by function codes, so access
			 // is granted.
			 if(childrens==null || childrens.size()==0){
				 return hasPms;
			 }
			 for (CommonTreeNode commonTreeNode : childrens) {
					if (commonTreeNode.isChecked()
							&& "controlFunc"
									.equals(commonTreeNode.getType())) {
						@SuppressWarnings("unchecked")
						Map<String, Object> map = (Map<String, Object>) commonTreeNode.getBindData();
						String oldActionCode = (String) map.get("actionCode");
						// Action codes are compared ignoring case, and the first match grants
						// access.
						if (actionCode.equalsIgnoreCase(oldActionCode)) {
							return hasPms;
						}
					}
				}
				// No checked controlFunc child matched the code, so access is refused.
				if(log.isInfoEnabled())
				{
					 log.info("resourceIds="+resourceIds+",actionCode = "+actionCode);
				}
				return false;
		} catch (Exception e) {
			log.error(null,e);
			return false;
		}
	 }
}
