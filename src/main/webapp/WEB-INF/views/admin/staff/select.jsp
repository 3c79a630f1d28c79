<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<%-- Picks staff from one of the staff trees and hands them to the opener's pmsSelected(list), if it
     has one; szhw3/staff/select.jsp includes this one. --%>
<title>选择人员</title>
<h3>选择人员</h3>
<div id="message"></div>
<select id="treeUrl" onchange="loadTree()">
    <option value="/admin/staff/loadDeptStaffTree">部门人员</option>
    <option value="/admin/staff/loadOrganizationStaffTree">机构人员</option>
    <option value="/admin/staff/loadOrganizationStaffTree?isFilter=true">机构人员（数据权限）</option>
    <option value="/admin/staff/loadDeptNotBindUserStaffTree">未绑定用户的部门人员</option>
    <option value="/admin/staff/loadOrganizationNotBindUserStaffTree">未绑定用户的机构人员</option>
    <option value="/admin/staff/loadCompanyStaffTree">公司人员</option>
    <option value="/admin/staff/loadCompanyNotBindUserStaffTree">未绑定用户的公司人员</option>
    <option value="/admin/staff/loadDeptStaffSessionTree">本部门人员</option>
</select>
<div id="staffTree"></div>
<button type="button" onclick="done()">确定</button>
<script>
    var multi = ${selectedMulti}, nodes = {};
    function remember(list) { (list || []).forEach(function (n) { nodes[n.id] = n; remember(n.children); }); }
    function pick(list) {
        list = list.filter(function (n) { return n && n.nodeType === 'staff'; }).map(function (n) { return {id: n.id, name: n.name, bindData: n.bindData}; });
        document.getElementById('message').textContent = list.map(function (n) { return n.name; }).join('，');
        if (list.length && window.opener && window.opener.pmsSelected) { window.opener.pmsSelected(list); window.close(); }
    }
    function done() { pick(pms.checkedIds('staffTree').map(function (id) { return nodes[id]; })); }
    function loadTree() {
        var url = document.getElementById('treeUrl').value.split('?');
        pms.tree('staffTree', url[0], url[1] ? {isFilter: 'true'} : {}, {
            checkbox: multi,
            loaded: function (data) { nodes = {}; remember(data && data.items); },
            click: function (node) { if (!multi) pick([node]); }
        });
    }
    loadTree();
</script>
