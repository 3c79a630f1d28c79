<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<title>用户操作日志管理</title>
<h3>用户操作日志管理</h3>
<div id="message"></div>
<form id="searchForm">
    用户 <input name="filter_LIKES_userOperateLog.operateUserName">
    操作 <select name="filter_EQS_userOperateLog.operateName">
        <option value="">全部</option>
        <option>登陆</option><option>登出</option><option>新增</option><option>修改</option><option>查看</option><option>删除</option>
    </select>
    菜单 <input name="filter_LIKES_userOperateLog.operateMenuName">
    地址 <input name="filter_LIKES_userOperateLog.requestUri">
    时间 <input type="date" name="filter_GTED_userOperateLog.operateDateTime"> 至 <input type="date" onchange="this.nextElementSibling.value = this.value && this.value + ' 23:59:59'"><input type="hidden" name="filter_LTED_userOperateLog.operateDateTime">
    <button type="submit">查询</button>
</form>
<c:if test="${auth:hasAuth(pageContext.request, pmsResourceId, 'add')}">
    <a href="${pageContext.request.contextPath}/pms/userOperateLog/add.smvc">新增</a>
</c:if>
<c:if test="${auth:hasAuth(pageContext.request, pmsResourceId, 'delete')}">
    <button type="button" onclick="removeLogs(checkedRows())">删除所选</button>
</c:if>
<table id="logGrid" border="1"></table>
<script>
    var base = '${pageContext.request.contextPath}';
    var can = {
        view: ${auth:hasAuth(pageContext.request, pmsResourceId, 'view')},
        update: ${auth:hasAuth(pageContext.request, pmsResourceId, 'update')},
        remove: ${auth:hasAuth(pageContext.request, pmsResourceId, 'delete')}
    };
    var url = '/pms/userOperateLog/';
    function actions(id) {
        var a = [];
        if (can.view) a.push('<a href="' + base + url + 'view/' + id + '.smvc">查看</a>');
        if (can.update) a.push('<a href="' + base + url + 'update/' + id + '.smvc">修改</a>');
        if (can.remove) a.push('<a href="#" onclick="return removeLog(\'' + id + '\')">删除</a>');
        return a.join(' ');
    }
    var grid = pms.grid('logGrid', url + 'pageList.smvc', [
        {field: 'id', title: '', formatter: function (id) { return '<input type="checkbox" class="row" value="' + id + '">'; }},
        {field: 'operateDateTime', title: '时间'},
        {field: 'operateUserName', title: '用户'},
        {field: 'operateName', title: '操作'},
        {field: 'operateMenuName', title: '菜单'},
        {field: 'requestUri', title: '地址'},
        {field: 'requestIp', title: 'IP'},
        {field: 'requestExecuteTimes', title: '耗时(ms)'},
        {field: 'id', title: '操作', formatter: actions}
    ], {form: 'searchForm'});
    function done(data) {
        document.getElementById('message').textContent = pms.message(data);
        grid.reload();
    }
    function checkedRows() {
        return [].map.call(document.querySelectorAll('#logGrid input.row:checked'), function (i) { return i.value; });
    }
    function removeLog(id) {
        if (confirm('确定删除？')) pms.post(url + 'delete/' + id + '.smvc', {}, done);
        return false;
    }
    function removeLogs(ids) {
        if (ids.length && confirm('确定删除？')) pms.post(url + 'deletes.smvc', {ids: ids.join(',')}, done);
        return false;
    }
</script>
