<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<%-- Role chooser: the opening page (opener or parent) receives the chosen roles [{id, name}] through
     its function roleSelected. --%>
<title>选择角色</title>
<h3>选择角色</h3>
<div id="roleTree"></div>
<button type="button" onclick="done()">确定</button>
<script>
    var multi = ${selectedMulti}, chosen = [], names = {};
    pms.tree('roleTree', '/admin/role/loadTree', {}, {
        checkbox: multi,
        click: function (node) {
            if (node.nodeType !== 'role') return;
            chosen = [{id: node.id, name: node.name}];
            if (!multi) done();
        },
        loaded: function (data) {
            (function walk(list) {
                (list || []).forEach(function (n) { if (n.nodeType === 'role') names[n.id] = n.name; walk(n.children); });
            })(data.items);
        }
    });
    function done() {
        if (multi) chosen = pms.checkedIds('roleTree').filter(function (id) { return names[id]; })
            .map(function (id) { return {id: id, name: names[id]}; });
        var target = window.opener || window.parent;
        if (target && target !== window && target.roleSelected) target.roleSelected(chosen);
        if (window.opener) window.close();
    }
</script>
