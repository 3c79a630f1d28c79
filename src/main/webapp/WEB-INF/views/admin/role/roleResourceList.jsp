<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<title>角色资源</title>
<h3>角色资源</h3>
<div id="message"></div>
<table id="systemGrid" border="1"></table>
<h4 id="systemName"></h4>
<div id="resourceTree"></div>
<button type="button" onclick="saveResources()">保存</button>
<c:if test="${isOpenPmsDataResource == 'true'}">
    <a href="${pageContext.request.contextPath}/pms/pmsDataResourceType/query.smvc">数据权限</a>
</c:if>
<a href="${pageContext.request.contextPath}/admin/role/query">返回</a>
<script>
    var roleId = '${fn:escapeXml(roleId)}', systemCode = null, types = {};
    // Each checked node is sent in the list of its node type; the node ids already have the forms
    // saveRoleResource reads (navControl_binding_menu, nav_binding_menu, func_..._menu).
    var lists = {menu: 'menuIds', menuNav: 'menuNavIds', navControl: 'navControlIds', navigation: 'navIds', controlFunc: 'controlFuncIds'};
    pms.grid('systemGrid', '/admin/role/loadAllNodeSystem', [
        {field: 'name', title: '系统', sortable: true},
        {field: 'code', title: '编码', sortable: true},
        {field: 'code', title: '操作', formatter: function (code, row) {
            return '<a href="#" onclick="return showTree(\'' + code + '\', \'' + row.name + '\')">授权</a>';
        }}
    ]);
    function showTree(code, name) {
        systemCode = code;
        document.getElementById('systemName').textContent = name;
        pms.tree('resourceTree', '/admin/role/loadRoleAllResource', {roleId: roleId, nodeSystemCode: code}, {
            checkbox: true,
            loaded: function (data) {
                types = {};
                (function walk(list) {
                    (list || []).forEach(function (n) { types[n.id] = n.nodeType; walk(n.children); });
                })(data.items);
            }
        });
        return false;
    }
    function saveResources() {
        if (!systemCode) return;
        var params = {systemCode: systemCode};
        pms.checkedIds('resourceTree').forEach(function (id) {
            var key = lists[types[id]];
            if (key) params[key] = params[key] ? params[key] + ',' + id : id;
        });
        pms.post('/admin/role/saveRoleResource/' + roleId, params, function (data) {
            document.getElementById('message').textContent = pms.message(data);
        });
    }
</script>
