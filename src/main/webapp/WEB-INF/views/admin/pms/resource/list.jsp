<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<title>资源</title>
<c:set var="canAdd" value="${auth:hasAuth(pageContext.request, pmsResourceId, 'add')}"/>
<c:set var="canUpdate" value="${auth:hasAuth(pageContext.request, pmsResourceId, 'update')}"/>
<c:set var="canDelete" value="${auth:hasAuth(pageContext.request, pmsResourceId, 'delete')}"/>
<h3>资源</h3>
<div id="message"></div>
<p>资源组（点击查看其下级资源组和资源）</p>
<div id="dirTree"></div>

<h4>资源组</h4>
<form id="dirSearch"><input type="hidden" name="parent.id" id="dirFilter"></form>
<table id="dirGrid" border="1"></table>
<c:if test="${canUpdate}"><button type="button" onclick="batchSave('dirGrid', 'directory/batchUpdate')">批量保存资源组</button></c:if>
<c:if test="${canDelete}"><button type="button" onclick="batchDelete('dirGrid', 'directory/batchDelete')">删除所选资源组</button></c:if>
<c:if test="${canAdd || canUpdate}">
<form id="dirForm" onsubmit="return saveForm(this, 'directory/')" onreset="this.elements['id'].value = ''">
    <input type="hidden" name="id">
    名称 <input name="name" required> 排序号 <input name="orderIndex" type="number">
    上级资源组 <input name="parent.id" id="dirParent"> <a href="#" onclick="return selectDirectory('dirParent')">选择</a>
    <button type="submit">保存</button> <button type="reset">新建</button>
</form>
</c:if>

<h4>资源</h4>
<form id="resSearch">资源组 <input name="directory.id" id="resFilter"> <button type="submit">查询</button></form>
<table id="resGrid" border="1"></table>
<c:if test="${canAdd}"><button type="button" onclick="addRow()">添加一行</button></c:if>
<c:if test="${canUpdate}"><button type="button" onclick="batchSave('resGrid', 'batchUpdate')">批量保存资源</button></c:if>
<c:if test="${canDelete}"><button type="button" onclick="batchDelete('resGrid', 'batchDelete')">删除所选资源</button></c:if>
<c:if test="${canAdd || canUpdate}">
<form id="resForm" onsubmit="return saveForm(this, '')" onreset="this.elements['id'].value = ''">
    <input type="hidden" name="id">
    名称 <input name="name" required> 编码 <input name="code"> 排序号 <input name="orderIndex" type="number">
    资源组 <input name="directory.id" id="resDirectory" required> <a href="#" onclick="return selectDirectory('resDirectory')">选择</a>
    <button type="submit">保存</button> <button type="reset">新建</button>
</form>
</c:if>

<h4>资源树</h4>
<div id="treeGrid"></div>
<script>
    var url = '/admin/pms/resource/';
    var canUpdate = ${canUpdate}, canDelete = ${canDelete}, newRows = 0;
    function esc(v) { return v == null ? '' : String(v).replace(/&/g, '&amp;').replace(/"/g, '&quot;').replace(/</g, '&lt;'); }
    function check(id) { return '<input type="checkbox" value="' + id + '">'; }
    function input(field) {
        return function (v, row) { return '<input data-id="' + row.id + '" data-f="' + field + '" value="' + esc(v) + '"' + (canUpdate ? '' : ' readonly') + '>'; };
    }
    function edit(form) {
        return function (id, row) {
            return canUpdate ? '<a href="#" onclick=\'return fill("' + form + '", ' + esc(JSON.stringify(row)).replace(/'/g, '&#39;') + ')\'>修改</a>' : '';
        };
    }
    var dirs = pms.grid('dirGrid', url + 'directory/grid', [
        {field: 'id', title: '', formatter: check},
        {field: 'name', title: '名称', sortable: true, formatter: input('name')},
        {field: 'orderIndex', title: '排序号', sortable: true, formatter: input('orderIndex')},
        {field: 'parentId', title: '上级资源组id', formatter: input('parentId')},
        {field: 'parentName', title: '上级资源组'},
        {field: 'id', title: '操作', formatter: edit('dirForm')},
        {field: 'id', title: '', formatter: function (id) {
            return canDelete ? '<a href="#" onclick="return removeDirectory(\'' + id + '\')">删除</a>' : '';
        }}
    ], {form: 'dirSearch'});
    var resColumns = [
        {field: 'id', title: '', formatter: check},
        {field: 'name', title: '名称', sortable: true, formatter: input('name')},
        {field: 'code', title: '编码', sortable: true, formatter: input('code')},
        {field: 'orderIndex', title: '排序号', sortable: true, formatter: input('orderIndex')},
        {field: 'directoryId', title: '资源组id', formatter: input('directoryId')},
        {field: 'directoryName', title: '资源组'},
        {field: 'id', title: '操作', formatter: edit('resForm')}
    ];
    var resources = pms.grid('resGrid', url + 'grid', resColumns, {form: 'resSearch'});

    function reload() {
        dirs.reload();
        resources.reload();
        trees();
    }
    function trees() {
        pms.tree('dirTree', url + 'directory/tree', {}, {click: function (n) {
            var id = n.id === '-1' ? '' : n.id;
            document.getElementById('dirFilter').value = id;
            document.getElementById('resFilter').value = id;
            if (document.getElementById('dirParent')) document.getElementById('dirParent').value = id;
            if (document.getElementById('resDirectory')) document.getElementById('resDirectory').value = id;
            dirs.reload();
            resources.reload();
        }});
        treeGrid('treeGrid', '');
    }
    function done(data) {
        document.getElementById('message').textContent = pms.message(data);
        reload();
    }
    function fill(formId, row) {
        var form = document.getElementById(formId);
        form.reset();
        form.elements['id'].value = row.id;
        form.elements['name'].value = row.name == null ? '' : row.name;
        form.elements['orderIndex'].value = row.orderIndex == null ? '' : row.orderIndex;
        if (form.elements['code']) form.elements['code'].value = row.code == null ? '' : row.code;
        if (form.elements['parent.id']) form.elements['parent.id'].value = row.parentId || '';
        if (form.elements['directory.id']) form.elements['directory.id'].value = row.directoryId || '';
        return false;
    }
    function saveForm(form, prefix) {
        pms.submit(form, url + prefix + (form.elements['id'].value ? 'update' : 'save'), function () {
            form.reset();
            reload();
        });
        return false;
    }
    function batchSave(tableId, action) {
        var rows = {};
        document.querySelectorAll('#' + tableId + ' input[data-f]').forEach(function (i) {
            (rows[i.dataset.id] = rows[i.dataset.id] || {id: i.dataset.id})[i.dataset.f] = i.value;
        });
        pms.post(url + action, Object.keys(rows).map(function (id) { return rows[id]; }), done, true);
    }
    function batchDelete(tableId, action) {
        var ids = pms.checkedIds(tableId);
        if (ids.length && confirm('确定删除？')) pms.post(url + action, ids, done, true);
    }
    function removeDirectory(id) {
        if (confirm('确定删除？')) pms.post(url + 'directory/delete/' + id, {}, done);
        return false;
    }
    function addRow() {
        var row = {id: 'new-resource-' + (++newRows), directoryId: document.getElementById('resFilter').value};
        document.getElementById('resGrid').insertRow(1).innerHTML = resColumns.map(function (c) {
            return '<td>' + (c.formatter && c.field !== 'id' ? c.formatter(row[c.field], row) : '') + '</td>';
        }).join('');
    }
    function selectDirectory(inputId) {
        window.directorySelected = function (ids) { document.getElementById(inputId).value = ids[0] || ''; };
        window.open('${pageContext.request.contextPath}' + url + 'directory/select.html', 'selectDirectory', 'width=400,height=500');
        return false;
    }
    /* The tree grid, a level at a time: clicking a directory shows (or hides) what is in it. */
    function treeGrid(elementId, id) {
        pms.tree(elementId, url + 'treegrid', {id: id}, {click: function (n) {
            if (!n || n.type !== 'ResourceDirectory') return;
            var sub = document.getElementById('tg-' + n.id);
            if (sub) { sub.remove(); return; }
            sub = document.createElement('div');
            sub.id = 'tg-' + n.id;
            document.querySelector('#' + elementId + ' a[data-id="' + n.id + '"]').after(sub);
            treeGrid(sub.id, n.id);
        }, loaded: function (list) {
            list.forEach(function (n) {
                var a = document.querySelector('#' + elementId + ' a[data-id="' + n.id + '"]');
                if (a && n.type === 'Resource') a.textContent = n.name + ' [' + (n.code || '') + ']';
            });
        }});
    }
    trees();
</script>
