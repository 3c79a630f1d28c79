<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<title>登录失败</title>
<h3>登录失败</h3>
<p id="message">${fn:escapeXml(empty msg ? '登录失败' : msg)}</p>
<a href="${pageContext.request.contextPath}/login.jsp">返回登录</a>
