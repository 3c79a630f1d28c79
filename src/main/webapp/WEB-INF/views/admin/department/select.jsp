<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<%-- Walks the department tree a level at a time (async.tree) and hands the checked departments to the
     opener's pmsSelected(list), if it has one; szhw3/department/select.jsp includes this one. --%>
<title>选择部门</title>
<h3>选择部门</h3>
<div id="message"></div>
<a href="#" onclick="return up()">上一级</a> <span id="path"></span>
<div id="deptTree"></div>
<button type="button" onclick="done()">确定</button>
<script>
    var multi = ${selectedMulti}, usePms = ${usePms}, path = [], nodes = {};
    function load() {
        document.getElementById('path').textContent = path.map(function (n) { return n.name; }).join(' / ');
        pms.tree('deptTree', '/admin/department/async.tree', {id: path.length ? path[path.length - 1].id : '', usePms: usePms}, {
            checkbox: true,
            loaded: function (list) { nodes = {}; (list || []).forEach(function (n) { nodes[n.id] = n; }); },
            click: function (node) { path.push(node); load(); }
        });
    }
    function up() { path.pop(); load(); return false; }
    function done() {
        var list = pms.checkedIds('deptTree').map(function (id) { return nodes[id]; });
        if (!multi) list = list.slice(0, 1);
        document.getElementById('message').textContent = list.map(function (n) { return n.name; }).join('，');
        if (list.length && window.opener && window.opener.pmsSelected) { window.opener.pmsSelected(list); window.close(); }
    }
    load();
</script>
