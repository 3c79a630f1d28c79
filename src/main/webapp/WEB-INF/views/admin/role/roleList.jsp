<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<title>角色管理</title>
<h3>角色管理</h3>
<div id="message"></div>
<div style="float:left;width:240px"><div id="roleTree"></div></div>
<div style="margin-left:260px">
    <form id="searchForm">
        名称 <input name="name" list="roleNames" oninput="autocomplete(this.value)">
        <datalist id="roleNames"></datalist>
        <input type="hidden" name="roleGroupId" id="roleGroupId" value="-1">
        <button type="submit">查询</button>
    </form>
    <c:if test="${auth:hasAuth(pageContext.request, pmsResourceId, 'add')}">
        <a href="#" onclick="location.href = base + '/admin/role/add?roleGroupId=' + document.getElementById('roleGroupId').value; return false">新增角色</a>
    </c:if>
    <a href="${pageContext.request.contextPath}/admin/roleGroup/query">角色组</a>
    <table id="roleGrid" border="1"></table>
</div>
<script>
    var base = '${pageContext.request.contextPath}';
    var can = {
        view: ${auth:hasAuth(pageContext.request, pmsResourceId, 'view')},
        update: ${auth:hasAuth(pageContext.request, pmsResourceId, 'update')},
        remove: ${auth:hasAuth(pageContext.request, pmsResourceId, 'delete')}
    };
    function actions(v, row) {
        var a = [];
        if (can.view) a.push('<a href="' + base + '/admin/role/view/' + row.id + '">查看</a>');
        if (can.update) {
            a.push('<a href="' + base + '/admin/role/update/' + row.id + '">修改</a>');
            a.push('<a href="' + base + '/admin/role/toRoleResource?roleId=' + row.id + '">资源</a>');
            a.push('<a href="' + base + '/admin/role/toRoleUser?roleId=' + row.id + '">用户</a>');
        }
        if (can.remove) a.push('<a href="#" onclick="return removeRole(\'' + row.id + '\')">删除</a>');
        return a.join(' ');
    }
    var grid = pms.grid('roleGrid', '/admin/role/pageList', [
        {field: 'name', title: '名称', sortable: true},
        {field: 'code', title: '编码', sortable: true},
        {field: 'roleGroupName', title: '角色组'},
        {field: 'description', title: '描述'},
        {field: 'id', title: '操作', formatter: actions}
    ], {form: 'searchForm'});
    function loadTree() {
        pms.tree('roleTree', '/admin/role/loadTree', {}, {
            click: function (node) {
                if (node.nodeType === 'role') {
                    location.href = base + '/admin/role/view/' + node.id;
                } else {
                    document.getElementById('roleGroupId').value = node.id;
                    grid.reload();
                }
            }
        });
    }
    function removeRole(id) {
        if (confirm('确定删除该角色？')) pms.post('/admin/role/delete/' + id, {}, function (data) {
            document.getElementById('message').textContent = pms.message(data);
            grid.reload();
            loadTree();
        });
        return false;
    }
    function autocomplete(q) {
        pms.post('/admin/role/ajaxAutocomplete', {q: q, limit: 10}, function (data) {
            // The handler answers single-quoted pseudo-JSON, so the quotes are swapped before parsing.
            document.getElementById('roleNames').innerHTML = JSON.parse(data.value.replace(/'/g, '"')).map(function (r) {
                return '<option value="' + r.value + '">';
            }).join('');
        });
    }
    loadTree();
</script>
