<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<%-- Binds a user account to the staff member; szhw3/staff/configUser.jsp includes this one. --%>
<title>绑定用户</title>
<h3>绑定用户：${fn:escapeXml(staff.name)}</h3>
<c:if test="${not empty staff.user}"><p>当前用户：${fn:escapeXml(staff.user.userName)}</p></c:if>
<div id="message"></div>
<form id="userForm" onsubmit="return pms.submit('userForm', '/admin/staff/${staff.id}/configUser')">
    <p>用户名 <input name="userName"></p>
    <p>姓名 <input name="name" value="${fn:escapeXml(staff.name)}"></p>
    <p>密码 <input type="password" name="password"></p>
    <p>默认进入的系统 <select name="defalutInSystemCode" id="systems"><option value="">无</option></select></p>
    <button type="submit">保存</button>
    <a href="${pageContext.request.contextPath}/admin/staff/${staff.type == 'company' ? 'company/' : ''}query">返回</a>
</form>
<script>
    pms.post('/pms/loadAllSystem', {}, function (list) {
        (list || []).forEach(function (s) { document.getElementById('systems').add(new Option(s.name, s.code)); });
    });
</script>
