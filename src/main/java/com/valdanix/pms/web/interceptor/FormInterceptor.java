/*
 * Logs who did what on Spring MVC requests and turns away controller calls that have no logged-in
 * user. preHandle runs first: it parses page-context parameters into a resource id kept on the
 * session, and saves the start time, the session user and the handler's class and method names as
 * request attributes. It then lets the request on, logs the user in from a remember-me cookie, or
 * answers with a relogin reply. postHandle reads those attributes back, measures the elapsed time
 * and, for controller calls, saves a UserOperateLog for each URL keyword it finds. The two methods
 * share state only through request and session attributes, so their attribute names must match.
 */
package com.valdanix.pms.web.interceptor;

import com.google.common.collect.Maps;
import com.valdanix.framework.common.tree.CommonTreeNode;
import com.valdanix.framework.core.utils.web.Servlets;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.pms.dataaccess.service.IRememberMeService;
import com.valdanix.pms.dataaccess.service.IUserOperateLogService;
import com.valdanix.pms.dataaccess.service.IUserService;
import com.valdanix.pms.dataaccess.service.tree.ResourceTree;
import com.valdanix.pms.dto.UserDTO;
import com.valdanix.pms.model.BaseUser;
import com.valdanix.pms.model.RememberMe;
import com.valdanix.pms.model.SuperAdminUser;
import com.valdanix.pms.model.UserOperateLog;
import com.valdanix.pms.util.CookieKeys;

import java.util.Date;
import java.util.Enumeration;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.resource.DefaultServletHttpRequestHandler;
import org.springframework.web.servlet.resource.ResourceHttpRequestHandler;
import org.springframework.web.util.UrlPathHelper;

public class FormInterceptor implements HandlerInterceptor {

	/********************************************************************
	 *	Members
	 *******************************************************************/

	/**
	 * 日志记录
	 */
	private Logger	log = LoggerFactory.getLogger(FormInterceptor.class);

	/**
	 * 解析请求路径（去除分号参数并解码）
	 */
	private static final UrlPathHelper URL_PATH_HELPER = new UrlPathHelper();

	/**
	 * The resource id is rebuilt only when the request carries pmsSession=true. Otherwise the
	 * session keeps the id and system code set by an earlier request, and postHandle uses those
	 * for menu names.
	 */
	private void setCurrentPmsResourceIdToSession(HttpServletRequest request){
		// 获取请求参数
		Enumeration<String> paramNames = request.getParameterNames();
		String param = null;
		String pmsSession = null;
		String currentSystemCode = null;
		String currentMenuId = null;
		String currentMenuNavId = null;
		String currentNavId = null;
		// Maps each parameter name to its first value only; postHandle writes the map into the
		// operation log.
		Map<String, String> requestParamMap = Maps.newHashMap();
        while (paramNames.hasMoreElements()) {
            param = paramNames.nextElement();
            if (param.equals("pmsSession")) {
            	pmsSession = StringUtil.clean(request.getParameterValues(param)[0]);
            }
            if (param.equals("currentSystemCode")) {
            	currentSystemCode = StringUtil.clean(request.getParameterValues(param)[0]);
            }
            if (param.equals("currentMenuId")) {
            	currentMenuId = StringUtil.clean(request.getParameterValues(param)[0]);
            }
            if (param.equals("currentMenuNavId")) {
            	currentMenuNavId = StringUtil.clean(request.getParameterValues(param)[0]);
            }
            if (param.equals("currentNavId")) {
            	currentNavId = StringUtil.clean(request.getParameterValues(param)[0]);
            }
            // 密码类参数不记录其值
            requestParamMap.put(param, param.toLowerCase().matches(".*(password|psw).*") ? "******" : request.getParameterValues(param)[0]);
        }
        // 只记录参数名，参数值可能包含密码
        log.info("requestParamNames="+requestParamMap.keySet().toString());
        request.setAttribute("log_requestParamMap_map", requestParamMap); // 存储日志的参数
        String resourceId = "";
        // With currentNavId "n1", currentMenuNavId "m2", currentMenuId "m1" and currentSystemCode
        // "S", the id is "n1_m2_m1_S"; without a navId it is "m1_S". A missing part is joined as
        // the text "null", for example "null_S".
        if("true".equals(pmsSession)){
        	if (!StringUtil.isNullOrEmpty(currentNavId)) {
        		// 有二级导航功能
        		resourceId = currentNavId+"_"+currentMenuNavId+"_"+currentMenuId+"_"+currentSystemCode;
        	}else {
				//没有二级导航功能
				resourceId = currentMenuId+"_"+currentSystemCode;
			}
        	
        	// 设置用户当前访问的资源ID（以 _ 分隔，最后一段为系统编码）
	        request.getSession().setAttribute("pmsResourceId", resourceId);
	        // The session copy is the one postHandle reads, so it survives across requests without
	        // pmsSession.
	        request.setAttribute("pmsResourceId", resourceId);
	        // 设置系统编码
	        request.setAttribute("systemCode", currentSystemCode);
	        request.getSession().setAttribute("systemCode", currentSystemCode);
        }
	}
	
	/**
	 * 拦截未登录的请求
	 * @throws Exception 
	 * 
	 * @see org.springframework.web.servlet.HandlerInterceptor#preHandle(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, java.lang.Object)
	 */
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception{
		log.info("==============执行顺序: 1、preHandle================");
		String requestType = request.getHeader("X-Requested-With");
		log.info("requestType="+requestType+",ip="+getIpAddr(request));
		String url = request.getRequestURL().toString();
		String uri = request.getRequestURI();
		log.info("url="+url+",uri="+uri);
		// Parameters are parsed before any check, so the resource id and the masked parameter map
		// exist even for requests that are later turned away.
		setCurrentPmsResourceIdToSession(request);
		// This is set before any return, because postHandle unboxes it and would fail if it were
		// missing.
		request.setAttribute("log_startTime", System.currentTimeMillis()); // 在请求里面存放请求开始的时间
		boolean needRecordLog  = false;
		HttpSession	session = request.getSession();
		String userId = (String)session.getAttribute("v_userId");
		String name = (String)session.getAttribute("v_name");
		// The session user at the start of the request is copied here, so the logout entry in
		// postHandle can still name that user if the session's values change while the handler
		// runs.
		request.setAttribute("log_userId", userId);
		request.setAttribute("log_name", name);
		
		// Only controller methods (HandlerMethod) are checked for login and marked for logging;
		// static-resource and default-servlet handlers pass straight through.
		if(handler instanceof ResourceHttpRequestHandler){
			log.info("ResourceHttpRequestHandler do resources ="+uri);
		}else if(handler instanceof HandlerMethod){
			// 处理不是资源的url,如各个方法请求
			// 获取Controller中请求URL相对应的方法类
			HandlerMethod hm = (HandlerMethod)handler;
			log.info(hm.getBeanType().getName()+" : "+hm.getMethod().getName());
			request.setAttribute("log_operateBeanClassName", hm.getBeanType().getName());
			request.setAttribute("log_operateBeanClassMethodName", hm.getMethod().getName());
			// 是否需要拦截
	        boolean intercept = true;
	        // The default is written back into the field of this shared interceptor and stays
	        // there.
	        if(StringUtil.isNullOrEmpty(noInterceptURL)){
	        	noInterceptURL = DEFAULT_NOINTERCEPTURL;
	        }
	        String[] noIntercepts = noInterceptURL.split(",");
	        String requestPath = URL_PATH_HELPER.getRequestUri(request);
	        String pathWithinApp = URL_PATH_HELPER.getPathWithinApplication(request);
	        for (String s : noIntercepts) {
	        	String p = StringUtil.trim(s);
	        	// Each trimmed entry is a prefix tested against the full URI and against the path
	        	// within the application. With context "/pms", "/pms/login/check" starts with the
	        	// default "/pms/login" and is not intercepted.
	        	if(requestPath.startsWith(p) || pathWithinApp.startsWith(p)){
	        		intercept = false;
	        	}
	        }

	        if(intercept){
	        	// 检查当前用户
		        UserDTO	user = (UserDTO)session.getAttribute("v_user");
		        if(user == null){
		        	if (request.getQueryString() != null) {
		        		uri += "?"+request.getQueryString();
		            }
		        	
		        	// 记住密码机制
		        	String rememberId = CookieKeys.getCookie(request, "rememberMe");
		        	// The cookie logs the user in only when its id finds a record whose lost date
		        	// is still ahead, for a user who exists and whose beenDeleted is not 1. Every
		        	// other case falls through to the relogin reply.
		        	if (!StringUtil.isNullOrEmpty(rememberId)) {
		        		RememberMe entity = rememberMeService.getById(rememberId);
		        		if (entity != null && entity.getLostDate() != null && entity.getLostDate().getTime() > System.currentTimeMillis()) {
		        			BaseUser rememberUser = userService.getUserInfoById(entity.getUserId());
		        			if (rememberUser != null && !Integer.valueOf(1).equals(rememberUser.getBeenDeleted())) {
		        				// The session id changes but the same HttpSession object stays in
		        				// use, so the attributes set below land on the renewed session.
		        				request.changeSessionId();
		        				UserDTO userDTO = new UserDTO().transfer(rememberUser);
		        				session.setAttribute("v_user", userDTO);
		        				session.setAttribute("v_userId", rememberUser.getId());
		        				session.setAttribute("v_username", rememberUser.getUserName());
		        				session.setAttribute("v_superAdmin", rememberUser instanceof SuperAdminUser);
		        				session.setAttribute("rememberMe", true);
		        				session.setAttribute("isSignedIn", true);
		        				// Returning here skips setting needRecordLog, so postHandle logs
		        				// nothing for this request.
		        				return true;
		        			}
		        		}
		        	}
		            
		            // Ajax calls get a JSON body with the relogin flag and the configured page
		            // instead of an HTML script.
		            if (Servlets.isAjaxRequest(request)) {
		            	response.setContentType("application/json;charset=UTF-8");
		            	response.getOutputStream().print("{\"relogin\":true,\"reloginUri\":\""+redirectURl+"\"}");
		            }else{
		            	String path = request.getContextPath();
			        	String basePath = request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort()+path+"/";
			            request.setCharacterEncoding("UTF-8");
	            		// 显示登录页面
		            	response.getOutputStream().print("<script>window.top.location.href='"+ basePath+redirectURl+"';</script>");
		            }
		            // Returning false stops Spring from calling the handler and postHandle, so the
		            // body written above is the whole response.
		            return false;
		        }
	        }
	        
	        // 需要记录日志
	        needRecordLog = true;
		}else if(handler instanceof DefaultServletHttpRequestHandler){
			log.info("DefaultServletHttpRequestHandler do resources ="+uri);
		} else {
			log.info(handler.toString());
		}
        
        // postHandle treats any value other than Boolean.TRUE, including a missing one, as false.
        request.setAttribute("needRecordLog", needRecordLog);
        return true;

	}



	/**
	 * postHandle
	 * 
	 * @see org.springframework.web.servlet.HandlerInterceptor#postHandle(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, java.lang.Object, org.springframework.web.servlet.ModelAndView)
	 */
	@Override
	public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView)
			throws Exception{
		log.info("==============执行顺序: 2、postHandle================");
		// This unboxing cast depends on preHandle, which sets the attribute on every path that
		// returns true.
		long startTime = (long)request.getAttribute("log_startTime");
		request.removeAttribute("log_startTime");//移除请求开始时间属性
		long endTime = System.currentTimeMillis();
		
		String url = request.getRequestURL().toString();
		String uri = request.getRequestURI();
		long executeTimes = endTime-startTime;
		log.info("==============执行时间="+executeTimes+" uri = "+uri);
		// 记住密码登录时未设置该属性，按不记录处理
		boolean needRecordLog  = Boolean.TRUE.equals(request.getAttribute("needRecordLog"));
        boolean needSave = true; //如果为true就存储日志到数据库
		if(needRecordLog){
			HttpSession session = request.getSession();
			String userId = (String)session.getAttribute("v_userId");
			String name = (String)session.getAttribute("v_name");
			String pmsResourceId = (String)request.getSession().getAttribute("pmsResourceId"); //当前访问的资源ID
			Map<String, String> requestParamMap = (Map<String, String>)request.getAttribute("log_requestParamMap_map");
			
			UserOperateLog userOperateLog = new UserOperateLog();
			// The code comes from the current milliseconds, so two logs made in the same
			// millisecond share a code.
			String code = "SYS_LOG_"+System.currentTimeMillis();
			userOperateLog.setCode(code);
			userOperateLog.setOperateDateTime(new Date());
			userOperateLog.setOperateBeanClassName((String)request.getAttribute("log_operateBeanClassName"));
			userOperateLog.setOperateBeanClassMethodName((String)request.getAttribute("log_operateBeanClassMethodName"));
			userOperateLog.setRequestUrl(request.getRequestURL().toString());
			userOperateLog.setRequestUri(request.getRequestURI());
			userOperateLog.setRequestIp(getIpAddr(request));
			userOperateLog.setRequestParamMap(requestParamMap.toString());
			userOperateLog.setRequestExecuteTimes(executeTimes);
			// Without a session user id only the logout entry is saved, because every other save
			// checks needSave.
			if (StringUtil.isNullOrEmpty(userId)) {
				needSave = false;
			}else {
				userOperateLog.setOperateUserId(userId);
				userOperateLog.setOperateUserName(name);
			}
			// The URL checks are not exclusive. Each keyword found in the full URL saves the same
			// log object again, after later blocks overwrite its operation and menu fields. A URL
			// holding both "/update" and "/view" is saved twice. The login entry takes the user
			// from the session after the handler ran.
			if(url.indexOf(StringUtil.trim("/pms/login"))!=-1){
				userOperateLog.setOperateName("登陆");
				userOperateLog.setOperateMenuName("用户登陆");
				try {
					if (needSave) {
						userOperateLogService.save(userOperateLog);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (url.indexOf(StringUtil.trim("/pms/logout"))!=-1) {
				// Logout uses the user captured at the start of the request instead of the
				// session's current values.
				userOperateLog.setOperateUserId((String)request.getAttribute("log_userId"));
				userOperateLog.setOperateUserName((String)request.getAttribute("log_name"));
				userOperateLog.setOperateName("登出");
				userOperateLog.setOperateMenuName("用户登出");
				try {
					//不管用户有没有登录都要保存数据
					userOperateLogService.save(userOperateLog);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if (url.indexOf(StringUtil.trim("/save"))!=-1) {
				userOperateLog.setOperateUserId((String)request.getAttribute("log_userId"));
				userOperateLog.setOperateUserName((String)request.getAttribute("log_name"));
				// An id parameter marks an edit and its absence marks a new record; for example,
				// id=42 is logged as a modification.
				String id = requestParamMap.get("id");
				if (StringUtil.isNullOrEmpty(id)) {
					// 是新增操作
					userOperateLog.setOperateName("新增");
				}else {
					// 是编辑操作
					userOperateLog.setOperateName("修改");
				}
				userOperateLog.setOperateMenuId(pmsResourceId);
				// The menu name comes from the session's resource trees and is null when the
				// resource id is empty or no tree node matches.
				userOperateLog.setOperateMenuName(getMenuName(request, pmsResourceId));
				try {
					if (needSave) {
						userOperateLogService.save(userOperateLog);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if (url.indexOf(StringUtil.trim("/update"))!=-1) {
				userOperateLog.setOperateUserId((String)request.getAttribute("log_userId"));
				userOperateLog.setOperateUserName((String)request.getAttribute("log_name"));
				// For update URLs, a missing id means the record was only opened, so it is logged
				// as a view.
				String id = requestParamMap.get("id");
				if (StringUtil.isNullOrEmpty(id)) {
					// 是查看操作
					userOperateLog.setOperateName("查看");
				}else {
					// 是编辑操作
					userOperateLog.setOperateName("修改");
				}
				userOperateLog.setOperateMenuId(pmsResourceId);
				userOperateLog.setOperateMenuName(getMenuName(request, pmsResourceId));
				try {
					if (needSave) {
						userOperateLogService.save(userOperateLog);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if (url.indexOf(StringUtil.trim("/view"))!=-1) {
				userOperateLog.setOperateUserId((String)request.getAttribute("log_userId"));
				userOperateLog.setOperateUserName((String)request.getAttribute("log_name"));
				// 是查看操作
				userOperateLog.setOperateName("查看");
				userOperateLog.setOperateMenuId(pmsResourceId);
				userOperateLog.setOperateMenuName(getMenuName(request, pmsResourceId));
				try {
					if (needSave) {
						userOperateLogService.save(userOperateLog);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if (url.indexOf(StringUtil.trim("/delete"))!=-1) {
				userOperateLog.setOperateUserId((String)request.getAttribute("log_userId"));
				userOperateLog.setOperateUserName((String)request.getAttribute("log_name"));
				userOperateLog.setOperateName("删除");
				userOperateLog.setOperateMenuId(pmsResourceId);
				userOperateLog.setOperateMenuName(getMenuName(request, pmsResourceId));
				try {
					if (needSave) {
						userOperateLogService.save(userOperateLog);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	/**
	 * afterCompletion
	 * 
	 * @see org.springframework.web.servlet.HandlerInterceptor#afterCompletion(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, java.lang.Object, java.lang.Exception)
	 */
	@Override
	public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex)
			throws Exception{
		// Nothing is done here besides the trace log line.
		log.info("==============执行顺序: 3、afterCompletion================");		
		
	}

	/********************************************************************
	 * Private members
	 *******************************************************************/
	private String getIpAddr(HttpServletRequest request) { 
		String ip = request.getHeader("x-forwarded-for"); 
		if(ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) { 
		ip = request.getHeader("Proxy-Client-IP"); 
		} 
		if(ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) { 
		ip = request.getHeader("WL-Proxy-Client-IP"); 
		} 
		if(ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) { 
		ip = request.getRemoteAddr(); 
		} 
		return ip; 
	} 
	
	/**
	 * 根据传递的resourceId获取菜单名称
	 * @param request
	 * @param resourceIds 资源ID，以 _ 分隔，最后一段为系统编码
	 * @return 菜单名称，找不到时为null
	 */
	private String getMenuName(HttpServletRequest request,String resourceIds){
		
		// 判断字符串是不是为空
		if (StringUtil.isNullOrEmpty(resourceIds)) {
			return null;
		}
		HttpSession session = request.getSession();
		String[] resources = resourceIds.split("_");
		// For "n1_m2_m1_S" the system code is "S" and the node id is "n1_m2_m1". The id must
		// contain at least one underscore, as ids built by setCurrentPmsResourceIdToSession do.
		String resourceId = resourceIds.substring(0,resourceIds.lastIndexOf("_"));
		String systemCode = resources[resources.length-1];
		// Trees are found by session user id and then by system code; a missing level at any step
		// gives null.
		Map<String,Map<String,ResourceTree>> sessionMap = (Map<String,Map<String,ResourceTree>>)session.getAttribute("session_user_pmstree");
		if (sessionMap != null) {
			Map<String,ResourceTree> rtMap = sessionMap.get((String)session.getAttribute("v_userId"));
			if(rtMap != null){
				ResourceTree rt = rtMap.get(systemCode);
				if(rt != null){
					CommonTreeNode node = rt.getTreeNode(resourceId);
					return node == null?null:node.getText();
				}
			}
		}
		
		return null;
		
	}
	
	
    /**
     * 重定向登录页面
     */
    private String	redirectURl = null;
	
    /**
     * 默认不拦截的页面（可以在配置文件里面进行修改）
     */
    private String	noInterceptURL = null;
    
    /**
     * The prefix used when no noInterceptURL is configured.
     */
    private static final String DEFAULT_NOINTERCEPTURL = "/pms/login";

    /**
     * 记住密码
     */
    @Resource
    private IRememberMeService rememberMeService;
    
    @Resource
    private IUserService userService;

    /**
     * 用户操作日志记录
     */
    @Resource
    private IUserOperateLogService userOperateLogService;

    public IUserOperateLogService getUserOperateLogService() {
    	return userOperateLogService;
	}
    
    public void setUserOperateLogService(IUserOperateLogService userOperateLogService) {
    	this.userOperateLogService = userOperateLogService;
	}
    
    public IRememberMeService getRememberMeService() {
		return rememberMeService;
	}
    
    public void setRememberMeService(IRememberMeService rememberMeService) {
		this.rememberMeService = rememberMeService;
	}
    
    public IUserService getUserService() {
		return userService;
	}
    
    public void setUserService(IUserService userService) {
		this.userService = userService;
	}
	
	/**
	 * @return the noInterceptURL
	 */
	public String getNoInterceptURL(){
		return noInterceptURL;
	}

	/**
	 * @param noInterceptURL the noInterceptURL to set
	 */
	public void setNoInterceptURL(String noInterceptURL){
		// A comma-separated list of path prefixes; each entry is trimmed before matching.
		this.noInterceptURL = noInterceptURL;
	}

	/**
	 * @return the redirectURl
	 */
	public String getRedirectURl(){
		return redirectURl;
	}

	/**
	 * @param redirectURl the redirectURl to set
	 */
	public void setRedirectURl(String redirectURl){
		// Appended to the base path in the HTML reply, but sent unchanged in the JSON reply.
		this.redirectURl = redirectURl;
	}

}
