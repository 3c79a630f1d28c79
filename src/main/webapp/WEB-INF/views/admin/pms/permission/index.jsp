<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<title>用户角色</title>
<h3>用户角色：${fn:escapeXml(user.userName)}（${fn:escapeXml(user.name)}）</h3>
<div id="message"></div>
<select id="roleId"></select> <button type="button" onclick="roleAction('add', document.getElementById('roleId').value)">添加角色</button>
<table id="roleGrid" border="1"></table>
<a href="${pageContext.request.contextPath}/admin/pms/resource/permssion/${user.id}/index.html">资源权限</a>
<a href="${pageContext.request.contextPath}/admin/user/query">返回</a>
<script>
    var rolesUrl = '/admin/users/${user.id}/permission/roles';
    var roles = pms.grid('roleGrid', rolesUrl + '/list', [
        {field: 'code', title: '编码'},
        {field: 'name', title: '名称'},
        {field: 'roleGroupName', title: '角色组'},
        {field: 'id', title: '操作', formatter: function (id) {
            return '<a href="#" onclick="return roleAction(\'delete\', \'' + id + '\')">移除</a>';
        }}
    ]);
    function roleAction(action, roleId) {
        pms.post(rolesUrl + '/' + action + '/' + roleId, {}, function (data) {
            document.getElementById('message').textContent = pms.message(data);
            roles.reload();
        });
        return false;
    }
    pms.post('/admin/role/loadAll', {}, function (list) {
        list.forEach(function (r) { document.getElementById('roleId').add(new Option(r.text, r.id)); });
    });
</script>
