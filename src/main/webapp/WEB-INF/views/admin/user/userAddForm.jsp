<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<%-- The add form; userUpdateForm.jsp includes it, and with a saved user it posts to save/{id}. --%>
<c:set var="isNew" value="${empty user.id}"/>
<title>${isNew ? '新增用户' : '修改用户'}</title>
<h3>${isNew ? '新增用户' : '修改用户'}</h3>
<div id="message"></div>
<form id="userForm" onsubmit="return saveUser()">
    <c:if test="${!isNew}"><input type="hidden" name="id" value="${user.id}"></c:if>
    <input type="hidden" name="staffId" id="staffId" value="${user.staff.id}">
    <p>用户名 <input name="userName" value="${fn:escapeXml(user.userName)}" onblur="check('userName')"> <span id="userNameCheck"></span></p>
    <c:if test="${isNew}"><p>密码 <input type="password" name="password"></p></c:if>
    <p>姓名 <input name="name" value="${fn:escapeXml(user.name)}" onblur="check('name')"> <span id="nameCheck"></span></p>
    <p>邮箱 <input name="email" value="${fn:escapeXml(user.email)}"></p>
    <p>手机 <input name="phone" value="${fn:escapeXml(user.phone)}"></p>
    <p>状态 <select name="status">
        <option value="0">启用</option>
        <option value="1" ${user.status == 1 ? 'selected' : ''}>禁用</option>
        <option value="2" ${user.status == 2 ? 'selected' : ''}>未审核</option>
    </select></p>
    <p>默认系统编码 <input name="defalutInSystemCode" value="${fn:escapeXml(user.defalutInSystemCode)}"></p>
    <p>单点登录 <input type="checkbox" name="beenSsoLogin" value="true" ${user.beenSsoLogin ? 'checked' : ''}>
        <input type="hidden" name="_beenSsoLogin" value="on"></p>
    <p>管理范围 <select name="manageRange" id="manageRange"><option value="">无</option></select>
        行政区域id <input name="manageRangeIds" value="${fn:escapeXml(user.manageRangeIds)}"></p>
    <p>员工 <span id="staffName">${fn:escapeXml(user.staff.name)}</span>
        <a href="#" onclick="document.getElementById('staffId').value='';document.getElementById('staffName').textContent='';return false">清除</a></p>
    <div id="staffTree"></div>
    <button type="submit">保存</button>
    <a href="${pageContext.request.contextPath}/admin/user/query">返回</a>
</form>
<script>
    var checks = {};
    function check(field, then) {
        var form = document.getElementById('userForm');
        var params = {id: '${user.id}'};
        params[field] = form.elements[field].value;
        pms.post('/admin/user/checkForm/' + field, params, function (ok) {
            checks[field] = ok === true;
            document.getElementById(field + 'Check').textContent = ok === true ? '' : (params[field] ? '已存在' : '不能为空');
            if (then) then();
        });
    }
    function saveUser() {
        check('userName', function () {
            check('name', function () {
                if (!checks.userName || !checks.name) return;
                pms.submit('userForm', ${isNew} ? '/admin/user/save' : '/admin/user/save/${user.id}', function () {
                    location.href = '${pageContext.request.contextPath}/admin/user/query';
                });
            });
        });
        return false;
    }
    pms.post('/admin/user/loadManageRange', {}, function (list) {
        var select = document.getElementById('manageRange');
        list.forEach(function (r) {
            select.add(new Option(r.text, r.id, false, r.id === '${user.manageRange}'));
        });
    });
    pms.tree('staffTree', '${type == 'company' ? '/admin/staff/loadCompanyNotBindUserStaffTree' : '/admin/staff/loadDeptNotBindUserStaffTree'}', {}, {
        click: function (node) {
            if (node.nodeType !== 'staff') return;
            document.getElementById('staffId').value = (node.bindData && node.bindData.staffId) || node.id;
            document.getElementById('staffName').textContent = node.name;
        }
    });
</script>
