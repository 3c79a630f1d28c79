<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<%-- The department list; under ...New the links go to the New pages. szhw3/department/departmentList.jsp includes it. --%>
<c:set var="nv" value="${fn:contains(requestScope['javax.servlet.forward.request_uri'], 'New') ? 'New' : ''}"/>
<title>部门管理</title>
<h3>部门管理</h3>
<div id="message"></div>
<div style="float:left;width:260px">
    <select id="treeUrl" onchange="loadTree()">
        <option value="/admin/department/loadDepartmentTree">部门</option>
        <option value="/admin/department/loadTree">全部机构</option>
    </select>
    <div id="deptTree"></div>
</div>
<div style="margin-left:280px">
    <form id="searchForm">
        名称 <input name="name" list="names" oninput="autocomplete(this.value)"><datalist id="names"></datalist>
        <input type="hidden" name="parentId" id="parentId">
        <button type="submit">查询</button>
    </form>
    <c:if test="${auth:hasAuth(pageContext.request, pmsResourceId, 'add')}">
        <a href="#" onclick="location.href = base + '/admin/department/add' + nv + '?parentId=' + (document.getElementById('parentId').value || '-1'); return false">新增部门</a>
    </c:if>
    <c:if test="${auth:hasAuth(pageContext.request, pmsResourceId, 'delete')}">
        <button type="button" onclick="removeChecked('deleteRow')">删除选中</button>
        <button type="button" onclick="removeChecked('cascadeDeleteChildrenRow')">级联删除选中</button>
    </c:if>
    <a href="${pageContext.request.contextPath}/admin/department/queryCompany${nv}">公司管理</a>
    <a href="${pageContext.request.contextPath}/admin/department/queryOrganization">机构管理</a>
    <a href="${pageContext.request.contextPath}/admin/department/select${nv}.html?selectedMulti=true" target="_blank">选择部门</a>
    <table id="grid" border="1"></table>
</div>
<script>
    var base = '${pageContext.request.contextPath}', nv = '${nv}';
    var can = {
        view: ${auth:hasAuth(pageContext.request, pmsResourceId, 'view')},
        update: ${auth:hasAuth(pageContext.request, pmsResourceId, 'update')},
        remove: ${auth:hasAuth(pageContext.request, pmsResourceId, 'delete')}
    };
    function esc(v) { return v == null ? '' : String(v).replace(/&/g, '&amp;').replace(/</g, '&lt;'); }
    /* pageList takes the sort property with its alias, so the sortable fields carry it. */
    function col(f, title) { return {field: 'department.' + f, title: title, sortable: true, formatter: function (v, row) { return esc(row[f]); }}; }
    function actions(id) {
        var a = [];
        if (can.view) a.push('<a href="' + base + '/admin/department/view' + nv + '/' + id + '">查看</a>');
        if (can.update) a.push('<a href="' + base + '/admin/department/update' + nv + '/' + id + '">修改</a>');
        if (can.remove) {
            a.push('<a href="#" onclick="return removeOne(\'delete\', \'' + id + '\')">删除</a>');
            a.push('<a href="#" onclick="return removeOne(\'cascadeDeleteChildren\', \'' + id + '\')">级联删除</a>');
        }
        return a.join(' ');
    }
    var grid = pms.grid('grid', '/admin/department/pageList', [
        {field: 'id', title: '', formatter: function (id) { return '<input type="checkbox" value="' + id + '">'; }},
        col('code', '编码'), col('name', '名称'), col('systemCode', '系统编码'), col('orderIndex', '排序'),
        {field: 'id', title: '操作', formatter: actions}
    ], {form: 'searchForm'});
    function done(data) {
        document.getElementById('message').textContent = pms.message(data);
        grid.reload();
        loadTree();
    }
    function removeOne(action, id) {
        if (confirm('确定删除？')) pms.post('/admin/department/' + action + '/' + id, {}, done);
        return false;
    }
    function removeChecked(action) {
        var ids = pms.checkedIds('grid');
        if (ids.length && confirm('确定删除选中的部门？')) pms.post('/admin/department/' + action, ids, done, true);
    }
    function loadTree() {
        pms.tree('deptTree', document.getElementById('treeUrl').value, {}, {
            click: function (node) {
                document.getElementById('parentId').value = node.nodeType === 'department' ? node.id : '';
                grid.reload();
            }
        });
    }
    function autocomplete(q) {
        pms.post('/admin/department/ajaxAutocomplete', {q: q, limit: 10, setType: 'department'}, function (data) {
            /* The handler writes the list with single quotes. */
            document.getElementById('names').innerHTML = JSON.parse(data.value.replace(/'/g, '"')).map(function (d) {
                return '<option value="' + esc(d.value) + '">';
            }).join('');
        });
    }
    loadTree();
</script>
