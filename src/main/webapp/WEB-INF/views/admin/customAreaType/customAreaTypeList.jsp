<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<title>自定义地域类别列表</title>
<h3>自定义地域类别列表</h3>
<div id="message"></div>
<form id="searchForm">
    名称 <input name="filter_LIKES_customAreaType.name" list="typeNames" oninput="autocomplete(this.value)">
    <datalist id="typeNames"></datalist>
    编码 <input name="filter_LIKES_customAreaType.code">
    <button type="submit">查询</button>
</form>
<p>已启用类别 <select id="enabledTypes"></select>
    <button type="button" onclick="bind(document.getElementById('enabledTypes').value)">绑定行政区划</button></p>
<c:if test="${auth:hasAuth(pageContext.request, pmsResourceId, 'add')}">
    <a href="${pageContext.request.contextPath}/admin/customAreaType/add">新增</a>
</c:if>
<c:if test="${auth:hasAuth(pageContext.request, pmsResourceId, 'delete')}">
    <button type="button" onclick="removeTypes(pms.checkedIds('typeGrid').join(','))">删除所选</button>
</c:if>
<table id="typeGrid" border="1"></table>
<script>
    var base = '${pageContext.request.contextPath}';
    var can = {
        view: ${auth:hasAuth(pageContext.request, pmsResourceId, 'view')},
        update: ${auth:hasAuth(pageContext.request, pmsResourceId, 'update')},
        remove: ${auth:hasAuth(pageContext.request, pmsResourceId, 'delete')}
    };
    function actions(v, row) {
        var a = [];
        if (can.view) a.push('<a href="' + base + '/admin/customAreaType/view/' + row.id + '">查看</a>');
        if (can.update) {
            a.push('<a href="' + base + '/admin/customAreaType/update/' + row.id + '">修改</a>');
            a.push('<a href="#" onclick="return bind(\'' + row.id + '\')">绑定行政区划</a>');
        }
        if (can.remove) a.push('<a href="#" onclick="return removeTypes(\'' + row.id + '\')">删除</a>');
        return a.join(' ');
    }
    var grid = pms.grid('typeGrid', '/admin/customAreaType/pageList', [
        {field: 'id', title: '', formatter: function (id) { return '<input type="checkbox" value="' + id + '">'; }},
        {field: 'code', title: '编码', sortable: true},
        {field: 'name', title: '名称', sortable: true},
        {field: 'orderIndex', title: '排序号', sortable: true},
        {field: 'beenEnable', title: '启用', formatter: function (v) { return v ? '是' : '否'; }},
        {field: 'enableTime', title: '启用时间'},
        {field: 'id', title: '操作', formatter: actions}
    ], {form: 'searchForm'});
    function loadEnabled() {
        pms.post('/admin/customAreaType/loadCustomAreaType', {}, function (list) {
            var select = document.getElementById('enabledTypes');
            select.innerHTML = '';
            list.forEach(function (t) { select.add(new Option(t.text + ' (' + t.code + ')', t.id)); });
        });
    }
    function bind(id) {
        if (id) location.href = base + '/admin/customArea/bindSet/' + id;
        return false;
    }
    function removeTypes(ids) {
        if (ids && confirm('确定删除？')) pms.post('/admin/customAreaType/deletes', {ids: ids}, function (data) {
            document.getElementById('message').textContent = pms.message(data);
            grid.reload();
            loadEnabled();
        });
        return false;
    }
    function autocomplete(q) {
        pms.post('/admin/customAreaType/ajaxAutocomplete', {q: q, limit: 10}, function (data) {
            document.getElementById('typeNames').innerHTML = JSON.parse(data.value).map(function (t) {
                return '<option value="' + t.value + '">';
            }).join('');
        });
    }
    loadEnabled();
</script>
