<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<title>资源类型配置管理</title>
<h3>资源类型配置管理</h3>
<div id="message"></div>
<div style="float:left;width:260px">
    <label><input type="checkbox" id="allTypes" checked onchange="loadTree()"> 含已关闭</label>
    <div id="typeTree"></div>
</div>
<div style="margin-left:280px">
    <form id="searchForm">
        名称 <input name="filter_LIKES_pmsDataResourceType.name">
        编码 <input name="filter_LIKES_pmsDataResourceType.code">
        状态 <select name="filter_EQB_pmsDataResourceType.isOpen"><option value="">全部</option><option value="true">开启</option><option value="false">关闭</option></select>
        <input type="hidden" name="filter_EQS_pmsDataResourceType.parent.id" id="parentId">
        <button type="submit">查询</button>
        <button type="button" onclick="document.getElementById('parentId').value='';grid.reload()">全部类型</button>
    </form>
    <c:if test="${auth:hasAuth(pageContext.request, pmsResourceId, 'add')}">
        <a href="${pageContext.request.contextPath}/pms/pmsDataResourceType/add.smvc">新增</a>
    </c:if>
    <c:if test="${auth:hasAuth(pageContext.request, pmsResourceId, 'delete')}">
        <button type="button" onclick="removeTypes(checkedRows())">删除所选</button>
    </c:if>
    <table id="typeGrid" border="1"></table>

    <h4>数据资源授权</h4>
    <form id="grantForm" onsubmit="return grant()">
        类型编码 <input name="typeCode" id="typeCode">（点选左侧类型）
        授予 <select id="nodeKind" onchange="loadNodes()"><option value="user">用户</option><option value="role">角色</option></select>
        <select id="nodeId"></select>
        资源id <input name="resIds" id="resIds" placeholder="逗号分隔">
        <button type="submit">保存授权</button>
        <button type="button" onclick="readGrant()">读取</button>
    </form>
    <pre id="grantRecord"></pre>
</div>
<script>
    var base = '${pageContext.request.contextPath}';
    var can = {
        view: ${auth:hasAuth(pageContext.request, pmsResourceId, 'view')},
        update: ${auth:hasAuth(pageContext.request, pmsResourceId, 'update')},
        remove: ${auth:hasAuth(pageContext.request, pmsResourceId, 'delete')}
    };
    var url = '/pms/pmsDataResourceType/';
    function actions(id, row) {
        var a = [];
        if (can.view) a.push('<a href="' + base + url + 'view/' + id + '.smvc">查看</a>');
        if (can.update) {
            a.push('<a href="' + base + url + 'update/' + id + '.smvc">修改</a>');
            a.push('<a href="#" onclick="return act(\'' + (row.isOpen ? 'close' : 'open') + '/' + id + '.smvc\')">' + (row.isOpen ? '关闭' : '开启') + '</a>');
        }
        if (can.remove) a.push('<a href="#" onclick="return removeTypes([\'' + id + '\'])">删除</a>');
        return a.join(' ');
    }
    var grid = pms.grid('typeGrid', url + 'pageList.smvc', [
        {field: 'id', title: '', formatter: function (id) { return '<input type="checkbox" class="row" value="' + id + '">'; }},
        {field: 'name', title: '名称'},
        {field: 'code', title: '编码'},
        {field: 'orderIndex', title: '排序号'},
        {field: 'isOpen', title: '状态', formatter: function (v) { return v ? '开启' : '关闭'; }},
        {field: 'parentName', title: '上级类型'},
        {field: 'id', title: '操作', formatter: actions}
    ], {form: 'searchForm'});
    function done(data) {
        document.getElementById('message').textContent = pms.message(data);
        grid.reload();
        loadTree();
    }
    function act(path) {
        pms.post(url + path, {}, done);
        return false;
    }
    function checkedRows() {
        return [].map.call(document.querySelectorAll('#typeGrid input.row:checked'), function (i) { return i.value; });
    }
    function removeTypes(ids) {
        if (ids.length && confirm('确定删除？')) pms.post(url + 'deletes.smvc', {ids: ids.join(',')}, done);
        return false;
    }
    function loadTree() {
        pms.tree('typeTree', url + 'tree', document.getElementById('allTypes').checked ? {isOpenNotFilter: '1'} : {}, {
            click: function (node) {
                document.getElementById('parentId').value = node.id === '-1' ? '' : node.id;
                document.getElementById('typeCode').value = node.bindData.code || '';
                grid.reload();
            }
        });
    }
    function loadNodes() {
        var select = document.getElementById('nodeId');
        select.innerHTML = '';
        if (document.getElementById('nodeKind').value === 'role') {
            pms.post('/admin/role/loadAll', {}, function (list) {
                list.forEach(function (r) { select.add(new Option(r.text, r.id)); });
            });
        } else {
            pms.post('/admin/user/pageList', {page: 1, rows: 1000}, function (data) {
                data.rows.forEach(function (u) { select.add(new Option(u.name + '（' + u.userName + '）', u.id)); });
            });
        }
    }
    function grant() {
        var p = {typeCode: document.getElementById('typeCode').value, resIds: document.getElementById('resIds').value};
        var nodeId = document.getElementById('nodeId').value;
        if (document.getElementById('nodeKind').value === 'role') {
            p.nodeId = nodeId;
            p.combinationType = 'roleResource';
            pms.post('/pms/dataResource/saveDataRes', p, granted);
        } else {
            p.userId = nodeId;
            pms.post('/pms/dataResource/saveUserDataRes', p, granted);
        }
        return false;
    }
    function granted(data) {
        document.getElementById('message').textContent = pms.message(data);
        readGrant();
    }
    function readGrant() {
        var p = {nodeId: document.getElementById('nodeId').value, typeCode: document.getElementById('typeCode').value};
        pms.post('/pms/dataResource/getResIds', p, function (ids) {
            document.getElementById('resIds').value = ids || '';
        });
        pms.post('/pms/dataResource/getDataResource', p, function (record) {
            document.getElementById('grantRecord').textContent = record ? JSON.stringify(record) : '（无授权记录）';
        });
    }
    loadTree();
    loadNodes();
</script>
