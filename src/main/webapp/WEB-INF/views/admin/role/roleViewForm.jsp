<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<title>查看角色</title>
<h3>查看角色</h3>
<table border="1">
    <tr><th>名称</th><td>${fn:escapeXml(role.name)}</td></tr>
    <tr><th>编码</th><td>${fn:escapeXml(role.code)}</td></tr>
    <tr><th>描述</th><td>${fn:escapeXml(role.description)}</td></tr>
    <tr><th>角色组</th><td>${fn:escapeXml(role.roleGroup.name)}</td></tr>
</table>
<a href="${pageContext.request.contextPath}/admin/role/query">返回</a>
