<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<%-- Department staff; under .../company/... company staff; under ...New the links go to the New pages.
     The company and szhw3 list pages include this one. --%>
<c:set var="uri" value="${requestScope['javax.servlet.forward.request_uri']}"/>
<c:set var="nv" value="${fn:contains(uri, 'New') ? 'New' : ''}"/>
<c:set var="isCompany" value="${fn:contains(uri, '/company/')}"/>
<title>${isCompany ? '公司人员' : '部门人员'}</title>
<h3>${isCompany ? '公司人员' : '部门人员'}</h3>
<div id="message"></div>
<div style="float:left;width:260px"><div id="unitTree"></div></div>
<div style="margin-left:280px">
    <form id="searchForm">
        姓名 <input name="name" list="names" oninput="autocomplete(this.value)"><datalist id="names"></datalist>
        <input type="hidden" name="type" value="${isCompany ? 'company' : 'department'}">
        <input type="hidden" name="${isCompany ? 'companyId' : 'deptId'}" id="unitId">
        <button type="submit">查询</button>
    </form>
    <c:if test="${auth:hasAuth(pageContext.request, pmsResourceId, 'add')}">
        <a href="#" onclick="return go(prefix + '/add' + nv + '?' + unitParam + '=' + document.getElementById('unitId').value)">新增人员</a>
    </c:if>
    <a href="${pageContext.request.contextPath}/admin/staff/select${nv}.html?selectedMulti=true" target="_blank">选择人员</a>
    <table id="grid" border="1"></table>
</div>
<script>
    var base = '${pageContext.request.contextPath}', nv = '${nv}';
    var prefix = '${isCompany ? '/admin/staff/company' : '/admin/staff'}';
    var viewPrefix = '${isCompany ? '/admin/staff/company' : '/admin/staff/department'}';
    var unitParam = '${isCompany ? 'companyId' : 'deptId'}';
    var can = {
        view: ${auth:hasAuth(pageContext.request, pmsResourceId, 'view')},
        update: ${auth:hasAuth(pageContext.request, pmsResourceId, 'update')},
        remove: ${auth:hasAuth(pageContext.request, pmsResourceId, 'delete')}
    };
    function go(url) { location.href = base + url; return false; }
    function actions(id) {
        var a = [];
        if (can.view) a.push('<a href="' + base + viewPrefix + '/view' + nv + '/' + id + '">查看</a>');
        if (can.update) {
            a.push('<a href="' + base + prefix + '/update' + nv + '/' + id + '">修改</a>');
            a.push('<a href="' + base + '/admin/staff/' + id + '/configUser' + nv + '.html">绑定用户</a>');
            a.push('<a href="' + base + '/admin/staff/' + id + '/setPermission' + nv + '.html">权限</a>');
        }
        if (can.remove) a.push('<a href="#" onclick="return removeStaff(\'' + id + '\')">删除</a>');
        return a.join(' ');
    }
    var grid = pms.grid('grid', '/admin/staff/pageList', [
        {field: 'code', title: '编号', sortable: true},
        {field: 'name', title: '姓名', sortable: true},
        {field: 'deptName', title: '${isCompany ? '公司' : '部门'}'},
        {field: 'orderIndex', title: '排序', sortable: true},
        {field: 'id', title: '操作', formatter: actions}
    ], {form: 'searchForm'});
    function removeStaff(id) {
        if (confirm('确定删除该人员？')) pms.post('/admin/staff/delete/' + id, {}, function (data) {
            document.getElementById('message').textContent = pms.message(data);
            grid.reload();
        });
        return false;
    }
    pms.tree('unitTree', '${isCompany ? '/admin/department/loadCompanyTree' : '/admin/department/loadDepartmentTree'}', {}, {
        click: function (node) {
            document.getElementById('unitId').value = node.nodeType === 'department' ? node.bindData.id : '';
            grid.reload();
        }
    });
    function autocomplete(q) {
        pms.post('/admin/staff/ajaxAutocomplete', {q: q, limit: 10, type: '${isCompany ? 'company' : 'department'}'}, function (data) {
            document.getElementById('names').innerHTML = JSON.parse(data.value).map(function (s) {
                return '<option value="' + s.value.replace(/&/g, '&amp;').replace(/"/g, '&quot;') + '">';
            }).join('');
        });
    }
</script>
