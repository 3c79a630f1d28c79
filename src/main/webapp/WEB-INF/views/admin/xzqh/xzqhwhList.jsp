<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<%@ include file="/WEB-INF/views/admin/xzqh/xzqhTreeData.jsp" %>
<title>行政区划维护</title>
<h3>行政区划维护</h3>
<div id="message"></div>
<div style="float:left;width:260px"><div id="xzqhTree"></div></div>
<div style="margin-left:280px">
    <h4>修改行政区划</h4>
    <form id="xzqhForm" onsubmit="return saveXzqh()">
        <input type="hidden" name="id">
        <p>名称 <input name="name"> 级别 <input name="level" type="number"></p>
        <p>简称 <input name="abbr"> 数字代码 <input name="commonCode"> 排序号 <input name="order" type="number"> (留空不改)</p>
        <p>上级区划 <select name="parentId"></select> 管理上级 <select name="managedParentId"></select></p>
        <button type="submit">保存</button>
    </form>
    <h4>区划变更记录</h4>
    <form id="searchForm">
        维护类型 <select name="maintainType">
            <option value="">全部</option><option value="combine">合并</option><option value="updateName">更名</option>
            <option value="updateParent">更改上级</option><option value="split">拆分</option>
            <option value="import">批量导入</option><option value="download">批量导出</option>
        </select>
        <button type="submit">查询</button>
    </form>
    <table id="maintainGrid" border="1"></table>
    <h4>拆分区划 <span id="splitName"></span></h4>
    <table id="splitGrid" border="1"></table>
</div>
<script>
    var divisions = {};
    (function walk(list) {
        (list || []).forEach(function (n) { divisions[n.id] = n; walk(n.children); });
    })(xzqhTreeData.items);
    ['parentId', 'managedParentId'].forEach(function (name) {
        var select = document.getElementById('xzqhForm').elements[name];
        select.add(new Option('', ''));
        for (var id in divisions) select.add(new Option(divisions[id].name, id));
    });
    pms.tree('xzqhTree', xzqhTreeData, {}, {
        click: function (node) {
            var form = document.getElementById('xzqhForm').elements, d = node.bindData || {};
            form.id.value = node.id;
            ['name', 'level', 'parentId', 'managedParentId'].forEach(function (f) { form[f].value = d[f] == null ? '' : d[f]; });
        }
    });
    function saveXzqh() {
        var form = document.getElementById('xzqhForm').elements;
        // The tree carries no short name, code or order: fields left empty are not sent, so they keep their values.
        ['abbr', 'commonCode', 'order'].forEach(function (f) { form[f].disabled = !form[f].value; });
        pms.submit('xzqhForm', '/admin/xzqh/update', function () { location.reload(); });
        ['abbr', 'commonCode', 'order'].forEach(function (f) { form[f].disabled = false; });
        return false;
    }
    pms.grid('maintainGrid', '/admin/xzqhwh/pageList', [
        {field: 'maintainCode', title: '业务编号', sortable: true},
        {field: 'maintainType', title: '维护类型'},
        {field: 'oldXzqhName', title: '原区划'},
        {field: 'newXzqhName', title: '新区划'},
        {field: 'maintainTime', title: '维护时间', sortable: true},
        {field: 'oldXzqhId', title: '', formatter: function (id, row) {
            return id ? '<a href="#" onclick="return showSplit(\'' + id + '\', \'' + row.oldXzqhName + '\')">拆分区划</a>' : '';
        }}
    ], {form: 'searchForm'});
    var splitParams = {};
    var split = pms.grid('splitGrid', '/admin/xzqhwh/splitList', [
        {field: 'name', title: '名称'}, {field: 'commonCode', title: '数字代码'}, {field: 'parentName', title: '上级区划'}
    ], {params: splitParams, rows: 1000});
    function showSplit(id, name) {
        document.getElementById('splitName').textContent = name;
        splitParams.splitId = id;
        split.reload();
        return false;
    }
</script>
