<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<%-- A department or company staff member; the company and szhw3 view pages include this one. --%>
<c:set var="uri" value="${requestScope['javax.servlet.forward.request_uri']}"/>
<c:set var="nv" value="${fn:contains(uri, 'New') ? 'New' : ''}"/>
<c:set var="base" value="${pageContext.request.contextPath}"/>
<title>查看人员</title>
<h3>查看人员</h3>
<table border="1">
    <tr><th>编号</th><td>${fn:escapeXml(staff.code)}</td></tr>
    <tr><th>姓名</th><td>${fn:escapeXml(staff.name)}</td></tr>
    <tr><th>类型</th><td>${staff.type == 'company' ? '公司人员' : '部门人员'}</td></tr>
    <tr><th>排序</th><td>${staff.orderIndex}</td></tr>
    <tr><th>组长</th><td>${staff.isGroupLeader ? '是' : '否'}</td></tr>
    <tr><th>${staff.type == 'company' ? '所在公司' : '默认部门'}</th><td>${fn:escapeXml(staff.department.name)}</td></tr>
    <tr><th>所属部门</th><td><c:forEach items="${staff.staffDepartment}" var="sd">${fn:escapeXml(sd.department.name)}${sd.beenDefault ? '（默认）' : ''} </c:forEach></td></tr>
    <tr><th>用户</th><td>${fn:escapeXml(staff.user.userName)}</td></tr>
</table>
<a href="${base}/admin/staff/${staff.id}/configUser${nv}.html">绑定用户</a>
<c:if test="${not empty staff.user}">
    <a href="${base}/admin/staff/${staff.id}/setPermission${nv}.html">权限</a>
    <a href="${base}/admin/staff/${staff.user.id}/viewAllResources${nv}.html">全部资源</a>
</c:if>
<a href="${base}/admin/staff/${staff.type == 'company' ? 'company/' : ''}query${nv}">返回</a>
