/*
 * Keeps the session attribute keys and filter names, reads the super-admin flag from the current
 * request's session, and records one session per user id in a static map. setSessionAttr writes
 * the login data into a session. When the same user id already maps to a different session, it
 * points the map at the new session and marks the old one as kicked. The add…Filter methods only
 * read the super-admin flag and leave their arguments unchanged.
 */
package com.valdanix.pms.util;

import com.valdanix.framework.core.orm.SearchFilter;
import com.valdanix.framework.core.utils.web.springmvc.SpringmvcUtils;
import com.valdanix.pms.dto.UserDTO;
import com.valdanix.pms.model.BaseUser;
import com.valdanix.pms.model.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * PMS工具类
 *
 */
public class PmsUtils {

    /**
     * session属性常量
     */
    public static class SessionAttr {
        /** 代表会话中是否保存了用户信息 */
        public static final String USER = "v_user";
        /** 用户id */
        public static final String USERID = "v_userId";
        /** 用户名 */
        public static final String USERNAME = "v_username";
        /** 密码 */
        public static final String PASSWORD = "v_password";

        /** 真实姓名 */
        public static final String REALNAME = "v_name";
        /** 是否是超级系统管理员 */
        public static final String SUPERADMIN = "v_superAdmin";
        /** 是否记住密码 */
        public static final String REMEMBERME = "rememberMe";
        /** 是否已登录 */
        public static final String ISSIGNEDIN = "isSignedIn";
        /** 用户登录前一个请求的url */
        public static final String REDIRECTURL = "redirectUrl";
        /** 用户类型 */
        public static final String USERTYPE = "v_usertype";
        /** 是否被踢出系统 */
        public static final String BEENKICKED = "beenKicked";
        
        /** 工作根单位id */
        public static final String ROOTDEPTID = "v_rootDeptId";
        /** 工作单位类型 */
        public static final String DEPTTYPE = "v_deptType";

        /** 当前用户所在系统部门ID */
        public static final String DEPARTMENTID = "v_departmentId";
        /** 当前用户所在系统部门SYSTEMCODE */
        public static final String DEPARTMENT_SYSTEMCODE = "v_departmentSystemCode";
        
        /** 当前用户所在公司ID */
        public static final String COMPANYID = "v_companyId";
        /** 当前用户所在系统部门所在公司的单位分类编码 */
        public static final String BUSINESSCODE = "v_businessCode";

        /** 部门 */
        public static final String DEPARTMENT = "department";
        /** 行政区划 */
        public static final String XZQH = "xzqh";
    }

    /**
     * ModelFilter过滤器的名称
     */
    public static class FilterName {
    	/** 部门ModelFilter的filter名称 */
        public static final String PMS_DEPARTMENT = "pms_departments";
        /** 部门根节点ModelFilter的filter名称 */
        public static final String PMS_DEPARTMENT_ROOT = "pms_departments_root";
        /** 行政区域ModelFilter的filter名称 */
        public static final String PMS_XZQH = "pms_xzqh";
        /**
         * Root filter name for pms_xzqh, paired with PMS_XZQH in the same way that
         * PMS_DEPARTMENT_ROOT pairs with PMS_DEPARTMENT.
         */
        public static final String PMS_XZQH_ROOT = "pms_xzqh_root";
    }

    /**
     * 给查询条件添加部门过滤条件（当前无实际过滤）
     * @param filterMap 过滤条件map
     * @param includeChild 是否包含下级
     */
    public static void addDepartmentFilter(Map<String, Object> filterMap, boolean includeChild) {
        // Both branches are empty, so filterMap is never changed; the only effect is reading the
        // super-admin flag, which needs a current session.
        if (isSuperAdmin()) {
        	
        }else{
        }
    }
    
    /**
     * 给查询条件添加行政区划过滤条件（当前无实际过滤）
     * @param filterMap 过滤条件map
     * @param includeChild 是否包含下级
     */
    public static void addXzqhFilter(Map<String, Object> filterMap, boolean includeChild){
    	// Same shape as addDepartmentFilter: neither branch touches filterMap.
    	if (isSuperAdmin()) {
    	}else{
        }
    }
    
    /**
     * 给查询条件添加部门过滤条件（当前无实际过滤）
     * @param filterMap 过滤条件map
     * @param includeChild 是否包含下级
     */
    public static void addDepartmentMapFilter(Map<String, Object> filterMap, boolean includeChild){
    	// Neither branch changes filterMap; includeChild is not read.
    	if (isSuperAdmin()) {
    	}else{
        }
    }
    
    /**
     * 给查询条件添加部门过滤条件（当前无实际过滤）
     * @param searchFilter SearchFilter查询条件model
     * @param includeChild 是否包含下级
     */
    public static void addDepartmentSearchFilter(List<SearchFilter> searchFilter, boolean includeChild) {
    	// The searchFilter list is returned to the caller exactly as it was passed in.
    	if (isSuperAdmin()) {
    		
    	}else{
        }
    }
    
    /**
     * 给查询条件添加行政区划过滤条件（当前无实际过滤）
     * @param filterMap 过滤条件map
     * @param includeChild 是否包含下级
     */
    public static void addXzqhMapFilter(Map<String, Object> filterMap, boolean includeChild) {
    	// No conditions are added to filterMap in either branch.
    	if (isSuperAdmin()) {
    		
    	}else{
        }
    }
    
    /**
     * 给查询条件添加行政区划过滤条件（当前无实际过滤）
     * @param searchFilter SearchFilter查询条件model
     * @param includeChild 是否包含下级
     */
    public static void addXzqhSearchFilter(List<SearchFilter> searchFilter, boolean includeChild) {
    	// No SearchFilter is appended in either branch.
    	if (isSuperAdmin()) {
    		
    	}else{
        }
    }
    
    /**
     * 判断当前用户是否有超级系统管理员权限
     */
    public static boolean isSuperAdmin() {
        // The attribute must be a Boolean or absent; any other stored type would make this cast
        // throw ClassCastException.
        Boolean superAdmin = (Boolean) SpringmvcUtils.getSession().getAttribute(SessionAttr.SUPERADMIN);
        // Checking for null before unboxing makes sessions that never set the flag count as not
        // super-admin instead of throwing.
        return superAdmin != null && superAdmin;
    }
    
    /**
     * 判断用户数据是否需要权限管理
     * @param user 用户
     */
    public static boolean needPmsControl(BaseUser user){
    	// user must be non-null; the answer is the user's own pmsControl flag.
    	return user.isPmsControl();
    }
    
    /**
     * Maps each user id to that user's most recent login session. It is created lazily by
     * getUsersMap and shared by all requests, and it is only changed inside the class-synchronized
     * methods here.
     */
    private static Map<String, HttpSession> usersMap;

    /**
     * 设置session属性，同一用户在新会话登录时，旧会话被标记为踢出
     * @param session
     * @param user
     * @param rememberMe
     */
    public static synchronized void setSessionAttr(HttpSession session, User user, Boolean rememberMe) {
        // rememberMe must be non-null because it is unboxed below.
        UserDTO userDTO = new UserDTO().transfer(user);
        session.setAttribute(SessionAttr.USER, userDTO);
        session.setAttribute(SessionAttr.USERID, user.getId());
        session.setAttribute(SessionAttr.USERNAME, user.getUserName());
        session.setAttribute(SessionAttr.REMEMBERME, rememberMe.booleanValue());
        session.setAttribute(SessionAttr.ISSIGNEDIN, true);
        // Each login clears the kicked mark, so a session that logs in again is usable even if it
        // was kicked earlier.
        session.setAttribute(SessionAttr.BEENKICKED, false);
        
        // The first login for this user id just records the session.
        if (!getUsersMap().containsKey(user.getId())) {
            getUsersMap().put(user.getId(), session);
        } else {
            HttpSession lastSession = getUsersMap().get(user.getId());
            // A repeat login from the same session leaves the map and that session unchanged.
            if (!session.equals(lastSession)) {
                getUsersMap().put(user.getId(), session);
                // The old session is not invalidated; it loses its user object and gets
                // beenKicked=true. Example: user u1 signs in from session A, then from B, so the
                // map holds u1→B and A has no v_user and beenKicked set to true.
                lastSession.removeAttribute(SessionAttr.USER);
                lastSession.setAttribute(SessionAttr.BEENKICKED, true);
            }
        }
    }
    
    /**
     * 获取登录用户session
     */
    public static synchronized Map<String, HttpSession> getUsersMap() {
    	
        // Lazy creation under the class lock, so only one map is ever created; callers receive the
        // live map itself.
        if (usersMap == null) {
            usersMap = new HashMap<String, HttpSession>();
        }
        return usersMap;
    }
}
