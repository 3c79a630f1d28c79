<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<title>用户权限</title>
<h3>用户权限：${fn:escapeXml(user.userName)}（${fn:escapeXml(user.name)}）</h3>
<div id="message"></div>

<h4>角色</h4>
<select id="roleId"></select> <button type="button" onclick="roleAction('add', document.getElementById('roleId').value)">添加角色</button>
<table id="roleGrid" border="1"></table>

<h4>菜单权限</h4>
系统 <select id="systemCode" onchange="loadTrees()"></select>
<button type="button" onclick="saveResources()">保存菜单权限</button>
<div style="display:flex">
    <div style="width:50%"><b>直接授予该用户</b><div id="resourceTree"></div></div>
    <div style="width:50%"><b>全部（含角色授予，只读）</b><div id="allTree"></div></div>
</div>
<a href="${pageContext.request.contextPath}/admin/user/query">返回</a>
<script>
    var usersUrl = '/admin/users/${user.id}';
    var roles = pms.grid('roleGrid', usersUrl + '/roles/list', [
        {field: 'code', title: '编码'},
        {field: 'name', title: '名称'},
        {field: 'roleGroupName', title: '角色组'},
        {field: 'id', title: '操作', formatter: function (id) {
            return '<a href="#" onclick="return roleAction(\'delete\', \'' + id + '\')">移除</a>';
        }}
    ]);
    function roleAction(action, roleId) {
        pms.post(usersUrl + '/roles/' + action + '/' + roleId, {}, function (data) {
            document.getElementById('message').textContent = pms.message(data);
            roles.reload();
        });
        return false;
    }
    pms.post('/admin/role/loadAll', {}, function (list) {
        list.forEach(function (r) { document.getElementById('roleId').add(new Option(r.text, r.id)); });
    });

    /* Node types of the resource tree and the save parameter that carries each. */
    var params = {menu: 'menuIds', menuNav: 'menuNavIds', navControl: 'navControlIds', navigation: 'navIds',
        controlRegister: 'controlRegisterIds', controlFunc: 'controlFuncIds'};
    var types = {};
    function remember(nodes) {
        (nodes || []).forEach(function (n) { types[n.id] = n.nodeType; remember(n.children); });
    }
    function loadTrees() {
        var code = document.getElementById('systemCode').value;
        pms.tree('resourceTree', usersUrl + '/resources/tree', {nodeSystemCode: code}, {checkbox: true, loaded: function (data) {
            types = {};
            remember(data.items);
        }});
        pms.tree('allTree', usersUrl + '/resources/all/tree', {nodeSystemCode: code}, {checkbox: true, loaded: function () {
            document.querySelectorAll('#allTree input').forEach(function (i) { i.disabled = true; });
        }});
    }
    /* Checking a node checks its parents; unchecking it unchecks its children. */
    document.getElementById('resourceTree').addEventListener('change', function (e) {
        var li = e.target.closest('li');
        if (e.target.checked) {
            for (var p = li.parentElement.closest('li'); p; p = p.parentElement.closest('li')) p.querySelector('input').checked = true;
        } else {
            li.querySelectorAll('input').forEach(function (i) { i.checked = false; });
        }
    });
    function saveResources() {
        var data = {systemCode: document.getElementById('systemCode').value};
        pms.checkedIds('resourceTree').forEach(function (id) {
            var name = params[types[id]];
            if (name) data[name] = data[name] ? data[name] + ',' + id : id;
        });
        pms.post(usersUrl + '/resources/save', data, function (result) {
            document.getElementById('message').textContent = pms.message(result);
            loadTrees();
        });
    }
    pms.post('/pms/loadAllSystem', {}, function (list) {
        (list || []).forEach(function (s) { document.getElementById('systemCode').add(new Option(s.name, s.code)); });
        loadTrees();
    });
</script>
