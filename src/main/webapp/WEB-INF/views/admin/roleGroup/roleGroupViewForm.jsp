<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<title>查看角色组</title>
<h3>查看角色组</h3>
<table border="1">
    <tr><th>名称</th><td>${fn:escapeXml(roleGroup.name)}</td></tr>
    <tr><th>编码</th><td>${fn:escapeXml(roleGroup.code)}</td></tr>
    <tr><th>描述</th><td>${fn:escapeXml(roleGroup.description)}</td></tr>
</table>
<a href="${pageContext.request.contextPath}/admin/roleGroup/query">返回</a>
