<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<title>查看用户</title>
<h3>查看用户</h3>
<table border="1">
    <tr><th>用户名</th><td>${fn:escapeXml(user.userName)}</td></tr>
    <tr><th>姓名</th><td>${fn:escapeXml(user.name)}</td></tr>
    <tr><th>邮箱</th><td>${fn:escapeXml(user.email)}</td></tr>
    <tr><th>手机</th><td>${fn:escapeXml(user.phone)}</td></tr>
    <tr><th>状态</th><td>${user.status == 1 ? '禁用' : (user.status == 2 ? '未审核' : '启用')}</td></tr>
    <tr><th>默认系统编码</th><td>${fn:escapeXml(user.defalutInSystemCode)}</td></tr>
    <tr><th>单点登录</th><td>${user.beenSsoLogin ? '是' : '否'}</td></tr>
    <tr><th>管理范围</th><td>${user.manageRange == 1 ? '全部' : (user.manageRange == 2 ? '指定行政区域' : '')} ${fn:escapeXml(user.manageRangeIds)}</td></tr>
    <tr><th>员工</th><td>${fn:escapeXml(user.staff.name)}</td></tr>
    <tr><th>部门</th><td>${fn:escapeXml(user.staff.department.name)}</td></tr>
    <tr><th>角色</th><td><c:forEach items="${user.roles}" var="role">${fn:escapeXml(role.name)} </c:forEach></td></tr>
    <tr><th>最后登录</th><td>${user.lastLoginTime}</td></tr>
</table>
<a href="${pageContext.request.contextPath}/admin/user/query">返回</a>
