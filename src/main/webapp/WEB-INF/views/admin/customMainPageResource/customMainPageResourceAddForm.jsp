<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<%-- The signed-in user's main-page menus and the add form; customMainPageResourceUpdateForm.jsp
     includes it, and with a saved entry the form posts to update. --%>
<c:set var="entry" value="${customMainPageResource}"/>
<c:set var="isNew" value="${empty entry.id}"/>
<c:set var="code" value="${isNew ? systemCode : entry.systemCode}"/>
<title>${operateInfo.title}</title>
<h3>${operateInfo.title}</h3>
<div id="message"></div>
<h4>我的主页菜单</h4>
<table id="entryGrid" border="1"></table>
<form id="entryForm" onsubmit="return saveEntry()">
    <c:if test="${!isNew}"><input type="hidden" name="id" value="${entry.id}"></c:if>
    <input type="hidden" name="userId" value="${isNew ? sessionScope.v_userId : entry.userId}">
    <input type="hidden" name="menuId" id="menuId" value="${entry.menuId}">
    <input type="hidden" name="systemCode" id="systemCode" value="${fn:escapeXml(code)}">
    <p>菜单 <b id="menuName">${fn:escapeXml(menu.name)}</b>（在下方菜单树中点选）</p>
    <p>显示名称 <input name="dispayName" id="dispayName" value="${fn:escapeXml(entry.dispayName)}"></p>
    <p>备注 <input name="memo" value="${fn:escapeXml(entry.memo)}"></p>
    <p>排序号 <input type="number" name="orderIndex" value="${entry.orderIndex}"></p>
    <button type="submit">保存</button>
    <a href="${pageContext.request.contextPath}/admin/customMainPageResource/add?systemCode=${fn:escapeXml(code)}">新增</a>
</form>
<div id="menuTree"></div>
<script>
    var base = '${pageContext.request.contextPath}';
    var systemCode = document.getElementById('systemCode').value;
    var grid = pms.grid('entryGrid', '/admin/customMainPageResource/loadUserCustomMainPageResource', [
        {field: 'dispayName', title: '显示名称'},
        {field: 'name', title: '菜单'},
        {field: 'url', title: '地址'},
        {field: 'memo', title: '备注'},
        {field: 'orderIndex', title: '排序号'},
        {field: 'id', title: '操作', formatter: function (id) {
            return '<a href="' + base + '/admin/customMainPageResource/update/' + id + '?systemCode=' + encodeURIComponent(systemCode) + '">修改</a> ' +
                '<a href="#" onclick="return removeEntry(\'' + id + '\')">删除</a>';
        }}
    ], {params: {systemCode: systemCode}});
    function saveEntry() {
        if (!document.getElementById('menuId').value) {
            document.getElementById('message').textContent = '请先选择菜单';
            return false;
        }
        return pms.submit('entryForm', ${isNew} ? '/admin/customMainPageResource/save' : '/admin/customMainPageResource/update', function () {
            if (${isNew}) document.getElementById('entryForm').reset();
            grid.reload();
        });
    }
    function removeEntry(id) {
        if (confirm('确定删除？')) pms.post('/admin/customMainPageResource/delete', {id: id}, function (data) {
            document.getElementById('message').textContent = pms.message(data);
            grid.reload();
        });
        return false;
    }
    pms.tree('menuTree', '/admin/customMainPageResource/loadTree', {systemCode: systemCode}, {
        click: function (node) {
            if (node.nodeType !== 'menu') return;
            document.getElementById('menuId').value = node.id;
            document.getElementById('systemCode').value = node.nodeSystemCode;
            document.getElementById('menuName').textContent = node.name;
            if (!document.getElementById('dispayName').value) document.getElementById('dispayName').value = node.name;
        }
    });
</script>
