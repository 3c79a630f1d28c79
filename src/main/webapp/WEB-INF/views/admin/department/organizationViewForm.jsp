<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<title>查看机构</title>
<h3>查看机构</h3>
<table border="1">
    <tr><th>编码</th><td>${fn:escapeXml(department.code)}</td></tr>
    <tr><th>名称</th><td>${fn:escapeXml(department.name)}</td></tr>
    <tr><th>地址</th><td>${fn:escapeXml(department.address)}</td></tr>
    <tr><th>排序</th><td>${department.orderIndex}</td></tr>
    <tr><th>系统编码</th><td>${department.systemCode}</td></tr>
    <tr><th>分类</th><td>${fn:escapeXml(departmentCategoryName)}</td></tr>
</table>
<a href="${pageContext.request.contextPath}/admin/department/queryOrganization">返回</a>
