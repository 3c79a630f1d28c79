<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<title>暂无功能</title>
<p>该菜单尚未配置功能。</p>
