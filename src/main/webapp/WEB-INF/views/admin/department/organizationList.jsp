<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<title>机构管理</title>
<h3>机构管理</h3>
<div id="message"></div>
<div style="float:left;width:260px">
    <select id="treeUrl" onchange="loadTree()">
        <option value="/admin/department/loadOrganizationTree">机构（数据权限）</option>
        <option value="/admin/department/loadAllOrganizationTree">全部机构</option>
        <option value="/admin/department/loadOrganizationOrgTree">顶级机构</option>
    </select>
    <div id="orgTree"></div>
</div>
<div style="margin-left:280px">
    <form id="searchForm">
        名称 <input name="name" list="names" oninput="autocomplete(this.value)"><datalist id="names"></datalist>
        上级机构 <select name="parentId" id="parentId"><option value="">全部</option><option value="-1">无（顶级）</option></select>
        <button type="submit">查询</button>
    </form>
    <c:if test="${auth:hasAuth(pageContext.request, pmsResourceId, 'add')}">
        <a href="#" onclick="location.href = base + '/admin/department/addOrganization?parentId=' + (document.getElementById('parentId').value || '-1'); return false">新增机构</a>
    </c:if>
    <c:if test="${auth:hasAuth(pageContext.request, pmsResourceId, 'delete')}">
        <button type="button" onclick="removeChecked('deleteRowOrganization')">删除选中</button>
        <button type="button" onclick="removeChecked('cascadeDeleteChildrenRowOrganization')">级联删除选中</button>
    </c:if>
    <table id="grid" border="1"></table>
</div>
<script>
    var base = '${pageContext.request.contextPath}';
    var can = {
        view: ${auth:hasAuth(pageContext.request, pmsResourceId, 'view')},
        update: ${auth:hasAuth(pageContext.request, pmsResourceId, 'update')}
    };
    function esc(v) { return v == null ? '' : String(v).replace(/&/g, '&amp;').replace(/</g, '&lt;'); }
    /* organizationPageList takes the sort property with its alias, so the sortable fields carry it. */
    function col(f, title) { return {field: 'department.' + f, title: title, sortable: true, formatter: function (v, row) { return esc(row[f]); }}; }
    function actions(id) {
        var a = [];
        if (can.view) a.push('<a href="' + base + '/admin/department/viewOrganization/' + id + '">查看</a>');
        if (can.update) a.push('<a href="' + base + '/admin/department/updateOrganization/' + id + '">修改</a>');
        return a.join(' ');
    }
    var grid = pms.grid('grid', '/admin/department/organizationPageList', [
        {field: 'id', title: '', formatter: function (id) { return '<input type="checkbox" value="' + id + '">'; }},
        col('code', '编码'), col('name', '名称'), {field: 'categoryNames', title: '分类'},
        col('systemCode', '系统编码'), col('orderIndex', '排序'),
        {field: 'id', title: '操作', formatter: actions}
    ], {form: 'searchForm'});
    function removeChecked(action) {
        var ids = pms.checkedIds('grid');
        if (ids.length && confirm('确定删除选中的机构？')) pms.post('/admin/department/' + action, ids, function (data) {
            document.getElementById('message').textContent = pms.message(data);
            grid.reload();
            loadTree();
        }, true);
    }
    function loadTree() {
        pms.tree('orgTree', document.getElementById('treeUrl').value, {}, {
            click: function (node) {
                document.getElementById('parentId').value = node.nodeType === 'department' ? node.id : '';
                grid.reload();
            }
        });
    }
    function autocomplete(q) {
        pms.post('/admin/department/ajaxAutocompleteOrganization', {q: q, limit: 10}, function (data) {
            /* The handler writes the list with single quotes. */
            document.getElementById('names').innerHTML = JSON.parse(data.value.replace(/'/g, '"')).map(function (d) {
                return '<option value="' + esc(d.value) + '">';
            }).join('');
        });
    }
    pms.post('/admin/department/loadAllOrganization', {}, function (list) {
        list.forEach(function (d) { document.getElementById('parentId').add(new Option(d.name, d.id)); });
    });
    loadTree();
</script>
