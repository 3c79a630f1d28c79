<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<%-- A department or a company; szhw3/department/departmentViewForm.jsp includes this one. The model
     holds only the department, so its parent is looked up here for its name. --%>
<%@ page import="org.springframework.web.context.support.WebApplicationContextUtils" %>
<%@ page import="com.valdanix.pms.dataaccess.service.IDepartmentService, com.valdanix.pms.model.Department" %>
<%
    Department viewed = (Department) request.getAttribute("department");
    if (viewed != null) {
        request.setAttribute("parent", WebApplicationContextUtils.getRequiredWebApplicationContext(application)
                .getBean(IDepartmentService.class).getById(viewed.getParentId()));
    }
%>
<title>查看${department.company ? '公司' : '部门'}</title>
<h3>查看${department.company ? '公司' : '部门'}</h3>
<table border="1">
    <tr><th>编码</th><td>${fn:escapeXml(department.code)}</td></tr>
    <tr><th>名称</th><td>${fn:escapeXml(department.name)}</td></tr>
    <tr><th>地址</th><td>${fn:escapeXml(department.address)}</td></tr>
    <tr><th>排序</th><td>${department.orderIndex}</td></tr>
    <tr><th>系统编码</th><td>${department.systemCode}</td></tr>
    <tr><th>上级</th><td>${department.parentId == '-1' ? '无' : fn:escapeXml(parent.name)}</td></tr>
    <tr><th>行政区划</th><td>${fn:escapeXml(department.division.name)}</td></tr>
    <tr><th>单位分类</th><td><c:forEach items="${department.categories}" var="c">${fn:escapeXml(c.name)} </c:forEach></td></tr>
</table>
<a href="${pageContext.request.contextPath}/admin/department/${department.company ? 'queryCompany' : 'query'}">返回</a>
