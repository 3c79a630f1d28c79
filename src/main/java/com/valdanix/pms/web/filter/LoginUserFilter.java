/*
 * A servlet filter that lets a request through only when the session holds a user under "v_user"
 * or the path ends with an excluded page name. init reads the login page path and the exclusion
 * list from the filter's init parameters. doFilter falls back to a built-in list when none was
 * given, and destroy clears both values. A turned-away request has its full URI saved in the
 * session as "redirectUrl". It then gets a script reply that sends the top-level window to the
 * login page.
 */
package com.valdanix.pms.web.filter;

import com.valdanix.framework.util.StringUtil;
import com.valdanix.pms.dto.UserDTO;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.util.UrlPathHelper;

public class LoginUserFilter implements Filter {

	/********************************************************************
	 *	Members
	 *******************************************************************/

	/**
	 * 日志记录
	 */
	private Logger	log = LoggerFactory.getLogger(LoginUserFilter.class);

	/**
	 * 默认不拦截的页面
	 */
	private static final String DEFAULT_NOINTERCEPT = "login.jsp,directlogin.jsp";
	
	/********************************************************************
	 *	Initialization & Destroy methods
	 *******************************************************************/
	
	/**
	 * destroy
	 * 
	 * @see javax.servlet.Filter#destroy()
	 */
	@Override
	public void destroy(){
		redirectURl = null;
		noIntercept = null;
	}
	
	/**
	 * 拦截未登录的请求
	 * 
	 * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse, javax.servlet.FilterChain)
	 */
	@Override
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
			throws IOException, ServletException{
		HttpServletRequest	request = (HttpServletRequest)servletRequest;
		HttpServletResponse	response = (HttpServletResponse)servletResponse;
        StringBuffer uri = new StringBuffer(request.getRequestURI());
        log.info("uri = "+uri);
        if (request.getQueryString() != null) {
        }
        
        // 是否需要拦截
        boolean intercept = true;
        // The fallback is written back into the field, so the default stays in use until the next
        // init.
        if(StringUtil.isNullOrEmpty(noIntercept)){
        	noIntercept = DEFAULT_NOINTERCEPT;
        }
        String[] noIntercepts = noIntercept.split(",");
        String requestPath = new UrlPathHelper().getRequestUri(request);
        for (String s : noIntercepts) {
        	// Matching is by suffix with a leading slash. With "login.jsp", "/app/login.jsp"
        	// passes, while "/app/relogin.jsp" is still intercepted because it does not end in
        	// "/login.jsp".
        	if(requestPath.endsWith("/" + StringUtil.trim(s))){
        		intercept = false;
        	}
        }
        
        if(intercept){
        	HttpSession	session = request.getSession();
	        UserDTO	user = (UserDTO)session.getAttribute("v_user");
	        if(user == null){
	            // The query string is added only for the saved target, so it is the exact URL that
	            // was asked for, for example "/app/page?id=5".
	            if (request.getQueryString() != null) {
	                uri.append("?").append(request.getQueryString());
	            }
	            session.setAttribute("redirectUrl", uri.toString());
	            String path = request.getContextPath();
	        	String basePath = request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort()+path+"/";
	            request.setCharacterEncoding("UTF-8");
	            // 在顶层窗口跳转（在小Frame中也可以跳出）
	            response.getOutputStream().print("<script>window.top.location.href='"+basePath+redirectURl+"';</script>");
	            // Returning without calling the chain ends the request here, with only the script
	            // as the response body.
	            return;
	        }
        }
        
        filterChain.doFilter(servletRequest,servletResponse);
	}

	/**
	 * init
	 * 
	 * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
	 */
	@Override
	public void init(FilterConfig filterConfig) throws ServletException{
		// Either parameter may be absent; noIntercept is then filled with the default on the first
		// request.
		redirectURl = filterConfig.getInitParameter("relogin");
		noIntercept = filterConfig.getInitParameter("noIntercept");
	}

	/********************************************************************
	 * Private members
	 *******************************************************************/
	
	/**
	 * 重定向登录页面
	 */
	private String	redirectURl = null;
	
    /**
     * 默认不拦截的页面（可以在配置文件里面进行修改）
     */
    private String	noIntercept = null;
}
