<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<title>角色用户</title>
<h3>角色用户</h3>
<div id="message"></div>
<h4>已分配用户</h4>
<table id="boundGrid" border="1"></table>
<h4>选择用户</h4>
<form id="searchForm">用户名 <input name="name"> <button type="submit">查询</button></form>
<table id="userGrid" border="1"></table>
<button type="button" onclick="saveUsers()">保存</button>
<a href="${pageContext.request.contextPath}/admin/role/query">返回</a>
<script>
    var roleId = '${fn:escapeXml(roleId)}', chosen = {};
    var bound = pms.grid('boundGrid', '/admin/role/loadRoleBindUser', [
        {field: 'userName', title: '用户名'}, {field: 'name', title: '姓名'}, {field: 'deptName', title: '部门'}
    ], {params: {roleId: roleId}, rows: 1000});
    var users = null;
    // The chosen users start as the role's users; ticking a box in any page of the list adds or removes one.
    pms.post('/admin/role/loadRoleBindUser', {roleId: roleId}, function (data) {
        (data.rows || []).forEach(function (u) { chosen[u.id] = true; });
        users = pms.grid('userGrid', '/admin/user/pageList', [
            {field: 'id', title: '选择', formatter: function (id) {
                return '<input type="checkbox" onchange="choose(this)" value="' + id + '"' + (chosen[id] ? ' checked' : '') + '>';
            }},
            {field: 'userName', title: '用户名', sortable: true}, {field: 'name', title: '姓名'}, {field: 'deptName', title: '部门'}
        ], {form: 'searchForm'});
    });
    function choose(box) {
        if (box.checked) chosen[box.value] = true; else delete chosen[box.value];
    }
    function saveUsers() {
        pms.post('/admin/role/saveRoleUsers/' + roleId, {userIds: Object.keys(chosen).join(',')}, function (data) {
            document.getElementById('message').textContent = pms.message(data);
            bound.reload();
        });
    }
</script>
