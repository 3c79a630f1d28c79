<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<title>角色组管理</title>
<h3>角色组管理</h3>
<div id="message"></div>
<div style="float:left;width:240px"><div id="groupTree"></div></div>
<div style="margin-left:260px">
    <form id="searchForm">
        名称 <input name="name" list="groupNames" oninput="autocomplete(this.value)">
        <datalist id="groupNames"></datalist>
        <input type="hidden" name="parentId" id="parentId">
        <button type="submit">查询</button>
    </form>
    <c:if test="${auth:hasAuth(pageContext.request, pmsResourceId, 'add')}">
        <a href="#" onclick="location.href = base + '/admin/roleGroup/add?parentId=' + (document.getElementById('parentId').value || '-1'); return false">新增角色组</a>
    </c:if>
    <a href="${pageContext.request.contextPath}/admin/role/query">角色</a>
    <table id="groupGrid" border="1"></table>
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
        if (can.view) a.push('<a href="' + base + '/admin/roleGroup/view/' + row.id + '">查看</a>');
        if (can.update) a.push('<a href="' + base + '/admin/roleGroup/update/' + row.id + '">修改</a>');
        if (can.remove) {
            a.push('<a href="#" onclick="return removeGroup(\'delete\', \'' + row.id + '\')">删除</a>');
            a.push('<a href="#" onclick="return removeGroup(\'cascadeDeleteChildren\', \'' + row.id + '\')">连同下级删除</a>');
        }
        return a.join(' ');
    }
    var grid = pms.grid('groupGrid', '/admin/roleGroup/pageList', [
        {field: 'name', title: '名称', sortable: true},
        {field: 'code', title: '编码', sortable: true},
        {field: 'description', title: '描述'},
        {field: 'id', title: '操作', formatter: actions}
    ], {form: 'searchForm'});
    function loadTree() {
        pms.tree('groupTree', '/admin/roleGroup/loadTree', {}, {
            click: function (node) {
                document.getElementById('parentId').value = node.id;
                grid.reload();
            }
        });
    }
    function removeGroup(action, id) {
        if (confirm('确定删除该角色组？')) pms.post('/admin/roleGroup/' + action + '/' + id, {}, function (data) {
            document.getElementById('message').textContent = pms.message(data);
            grid.reload();
            loadTree();
        });
        return false;
    }
    function autocomplete(q) {
        pms.post('/admin/roleGroup/ajaxAutocomplete', {q: q, limit: 10}, function (data) {
            // The handler answers single-quoted pseudo-JSON, so the quotes are swapped before parsing.
            document.getElementById('groupNames').innerHTML = JSON.parse(data.value.replace(/'/g, '"')).map(function (g) {
                return '<option value="' + g.value + '">';
            }).join('');
        });
    }
    loadTree();
</script>
