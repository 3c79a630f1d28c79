<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<%-- Every resource the user may use (granted directly or by roles); szhw3/staff/resourcesView.jsp includes this one. --%>
<title>全部资源</title>
<h3>全部资源：${fn:escapeXml(user.userName)}（${fn:escapeXml(user.name)}）</h3>
系统 <select id="systemCode" onchange="load()"></select>
<div id="resourceTree"></div>
<script>
    function load() {
        pms.tree('resourceTree', '/admin/users/${user.id}/resources/all/tree', {nodeSystemCode: document.getElementById('systemCode').value}, {checkbox: true,
            loaded: function () { document.querySelectorAll('#resourceTree input').forEach(function (i) { i.disabled = true; }); }});
    }
    pms.post('/pms/loadAllSystem', {}, function (list) {
        (list || []).forEach(function (s) { document.getElementById('systemCode').add(new Option(s.name, s.code)); });
        load();
    });
</script>
