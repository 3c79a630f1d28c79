<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<%-- The company list; under ...New the links go to the New pages. szhw3/department/companyList.jsp includes it. --%>
<c:set var="nv" value="${fn:contains(requestScope['javax.servlet.forward.request_uri'], 'New') ? 'New' : ''}"/>
<title>公司管理</title>
<h3>公司管理</h3>
<div id="message"></div>
<div style="float:left;width:260px"><div id="companyTree"></div></div>
<div style="margin-left:280px">
    <form id="searchForm">
        名称 <input name="name" list="names" oninput="autocomplete(this.value)"><datalist id="names"></datalist>
        分类 <select name="categoryId" id="categoryId"><option value="">全部</option></select>
        上级公司 <select name="parentId" id="parentId"><option value="">全部</option></select>
        <button type="submit">查询</button>
    </form>
    <p>编办内设处室：<span id="bjgs"></span></p>
    <c:if test="${auth:hasAuth(pageContext.request, pmsResourceId, 'add')}">
        <a href="#" onclick="location.href = base + '/admin/department/company/add' + nv + '?categoryId=' + value('categoryId') + '&parentId=' + value('parentId'); return false">新增公司</a>
    </c:if>
    <c:if test="${auth:hasAuth(pageContext.request, pmsResourceId, 'delete')}">
        <button type="button" onclick="removeChecked('deleteRow')">删除选中</button>
        <button type="button" onclick="removeChecked('cascadeDeleteChildrenRow')">级联删除选中</button>
    </c:if>
    <a href="${pageContext.request.contextPath}/admin/department/query${nv}">部门管理</a>
    <table id="grid" border="1"></table>
</div>
<script>
    var base = '${pageContext.request.contextPath}', nv = '${nv}';
    var can = {
        view: ${auth:hasAuth(pageContext.request, pmsResourceId, 'view')},
        update: ${auth:hasAuth(pageContext.request, pmsResourceId, 'update')},
        remove: ${auth:hasAuth(pageContext.request, pmsResourceId, 'delete')}
    };
    function value(id) { return document.getElementById(id).value; }
    function esc(v) { return v == null ? '' : String(v).replace(/&/g, '&amp;').replace(/</g, '&lt;'); }
    function actions(id) {
        var a = [];
        if (can.view) a.push('<a href="' + base + '/admin/department/view' + nv + '/' + id + '">查看</a>');
        if (can.update) a.push('<a href="' + base + '/admin/department/company/' + id + '/update' + nv + '">修改</a>');
        if (can.remove) {
            a.push('<a href="#" onclick="return removeOne(\'delete\', \'' + id + '\')">删除</a>');
            a.push('<a href="#" onclick="return removeOne(\'cascadeDeleteChildren\', \'' + id + '\')">级联删除</a>');
        }
        return a.join(' ');
    }
    var grid = pms.grid('grid', '/admin/department/companyList', [
        {field: 'id', title: '', formatter: function (id) { return '<input type="checkbox" value="' + id + '">'; }},
        {field: 'code', title: '编码', sortable: true},
        {field: 'name', title: '名称', sortable: true},
        {field: 'systemCode', title: '系统编码', sortable: true},
        {field: 'orderIndex', title: '排序', sortable: true},
        {field: 'id', title: '操作', formatter: actions}
    ], {form: 'searchForm'});
    function filter(categoryId, parentId) {
        document.getElementById('categoryId').value = categoryId;
        document.getElementById('parentId').value = parentId;
        grid.reload();
        return false;
    }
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
        if (ids.length && confirm('确定删除选中的公司？')) pms.post('/admin/department/' + action, ids, done, true);
    }
    function loadTree() {
        pms.tree('companyTree', '/admin/department/loadCompanyTree', {}, {
            click: function (node) {
                if (node.nodeType === 'departmentCategory') filter(node.id, '');
                else if (node.nodeType === 'department') filter('', node.bindData.id);
                else filter('', '');
            }
        });
    }
    function autocomplete(q) {
        pms.post('/admin/department/ajaxAutocomplete', {q: q, limit: 10, setType: 'company'}, function (data) {
            /* The handler writes the list with single quotes. */
            document.getElementById('names').innerHTML = JSON.parse(data.value.replace(/'/g, '"')).map(function (d) {
                return '<option value="' + esc(d.value) + '">';
            }).join('');
        });
    }
    pms.post('/admin/department/loadAllDepartmentCategory', {}, function (list) {
        list.forEach(function (c) { document.getElementById('categoryId').add(new Option(c.text, c.id)); });
    });
    pms.post('/admin/department/loadCompanySelect', {}, function (list) {
        list.forEach(function (c) { document.getElementById('parentId').add(new Option(c.text, c.id)); });
    });
    pms.post('/admin/department/loadCompany', {}, function (list) {
        document.getElementById('bjgs').innerHTML = list.map(function (c) {
            return '<a href="#" onclick="return filter(\'\', \'' + c.id + '\')">' + esc(c.text) + '</a>';
        }).join(' ');
    });
    loadTree();
</script>
