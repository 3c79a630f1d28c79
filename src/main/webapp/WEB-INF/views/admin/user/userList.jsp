<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<title>用户管理</title>
<h3>用户管理</h3>
<div id="message"></div>
<div style="float:left;width:260px">
    <select id="treeUrl" onchange="loadTree()">
        <option value="/admin/user/loadDeptStaffUserTree">部门用户</option>
        <option value="/admin/user/loadOrganizationStaffUserTree">机构用户</option>
        <option value="/admin/user/loadFilterOrganizationStaffUserTree">机构用户（数据权限）</option>
        <option value="/admin/user/loadCompanyStaffUserTree">公司用户</option>
        <option value="/admin/user/loadDeptStaffUserSessionTree">本部门用户</option>
    </select>
    <div id="userTree"></div>
</div>
<div style="margin-left:280px">
    <form id="searchForm">
        用户名 <input name="name" list="userNames" oninput="autocomplete(this.value)">
        <datalist id="userNames"></datalist>
        类型 <select name="type"><option value="">全部</option><option value="department">部门</option><option value="company">公司</option></select>
        <input type="hidden" name="deptId" id="deptId">
        <button type="submit">查询</button>
        <button type="button" onclick="document.getElementById('deptId').value='';grid.reload()">全部部门</button>
    </form>
    <c:if test="${auth:hasAuth(pageContext.request, pmsResourceId, 'add')}">
        <a href="${pageContext.request.contextPath}/admin/user/add">新增用户</a>
        <a href="${pageContext.request.contextPath}/admin/user/add?type=company">新增公司用户</a>
    </c:if>
    <table id="userGrid" border="1"></table>

    <h4>我的账户</h4>
    <form id="pswForm" onsubmit="return pms.submit('pswForm', '/admin/user/updatePsw/${sessionScope.v_userId}', function () { document.getElementById('pswForm').reset(); })">
        原密码 <input type="password" name="oldPsw">
        新密码 <input type="password" name="newPsw">
        确认 <input type="password" name="secondPsw">
        强度 <select name="levelPwdF"><option value="1">弱</option><option value="2">中</option><option value="3">强</option></select>
        <button type="submit">修改密码</button>
    </form>
    <form id="mapForm" onsubmit="return pms.submit('mapForm', '/admin/user/switchMap')">
        地图 <input name="mapType" id="mapType"> <button type="submit">切换地图</button>
    </form>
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
        if (can.view) a.push('<a href="' + base + '/admin/user/view/' + row.id + '">查看</a>');
        if (can.update) {
            a.push('<a href="' + base + '/admin/user/update/' + row.id + '">修改</a>');
            a.push('<a href="' + base + '/admin/user/setPermission/' + row.id + '">权限</a>');
            a.push('<a href="' + base + '/admin/users/' + row.id + '/permission/index.html">角色</a>');
            a.push('<a href="#" onclick="return resetPsw(\'' + row.id + '\')">重置密码</a>');
        }
        if (can.remove) a.push('<a href="#" onclick="return removeUser(\'' + row.id + '\')">删除</a>');
        return a.join(' ');
    }
    var grid = pms.grid('userGrid', '/admin/user/pageList', [
        {field: 'userName', title: '用户名', sortable: true},
        {field: 'name', title: '姓名', sortable: true},
        {field: 'deptName', title: '部门'},
        {field: 'phone', title: '手机'},
        {field: 'email', title: '邮箱'},
        {field: 'id', title: '操作', formatter: actions}
    ], {form: 'searchForm'});

    function done(data) {
        document.getElementById('message').textContent = pms.message(data);
        grid.reload();
    }
    function removeUser(id) {
        if (confirm('确定删除该用户？')) pms.post('/admin/user/delete/' + id, {}, done);
        return false;
    }
    function resetPsw(id) {
        if (confirm('确定重置密码？')) pms.post('/admin/user/resetPsw/' + id, {}, done);
        return false;
    }
    function loadTree() {
        pms.tree('userTree', document.getElementById('treeUrl').value, {}, {
            click: function (node) {
                if (node.nodeType === 'staff') {
                    location.href = base + '/admin/user/view/' + node.bindData.userId;
                } else {
                    document.getElementById('deptId').value = node.nodeType === 'department' ? node.bindData.id : '';
                    grid.reload();
                }
            }
        });
    }
    function autocomplete(q) {
        pms.post('/admin/user/ajaxAutocomplete', {q: q, limit: 10}, function (data) {
            document.getElementById('userNames').innerHTML = JSON.parse(data.value).map(function (u) {
                return '<option value="' + u.value + '">';
            }).join('');
        });
    }
    pms.post('/admin/user/getMapType', {}, function (data) { document.getElementById('mapType').value = data.mapType || ''; });
    loadTree();
</script>
