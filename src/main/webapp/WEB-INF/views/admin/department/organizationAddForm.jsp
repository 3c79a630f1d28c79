<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<%-- The organisation add form; organizationUpdateForm.jsp includes it. Both post to saveOrganization. --%>
<c:set var="isNew" value="${empty department.id}"/>
<c:set var="currentParent" value="${isNew ? parent.id : dto.parentId}"/>
<title>${isNew ? '新增机构' : '修改机构'}</title>
<h3>${isNew ? '新增机构' : '修改机构'}</h3>
<div id="message"></div>
<form id="orgForm" onsubmit="return saveOrg()">
    <c:if test="${!isNew}"><input type="hidden" name="id" value="${department.id}"></c:if>
    <p>上级机构 <select name="parentId" id="parentId"><option value="-1">无（顶级）</option></select></p>
    <p>编码 <input name="code" value="${fn:escapeXml(department.code)}"> <span id="codeCheck"></span></p>
    <p>名称 <input name="name" value="${fn:escapeXml(department.name)}"> <span id="nameCheck"></span></p>
    <p>地址 <input name="address" value="${fn:escapeXml(department.address)}"></p>
    <p>排序 <input name="orderIndex" value="${department.orderIndex}"></p>
    <p>分类 <select name="departmentCategory"><option value="">无</option>
        <c:forEach items="${categories}" var="c">
            <option value="${c.id}" ${c.id == departmentCategoryId ? 'selected' : ''}>${fn:escapeXml(c.name)}</option>
        </c:forEach></select></p>
    <button type="submit">保存</button>
    <a href="${pageContext.request.contextPath}/admin/department/queryOrganization">返回</a>
</form>
<script>
    var checks = {};
    function check(field, then) {
        var form = document.getElementById('orgForm');
        var params = {id: '${department.id}', parentId: form.elements.parentId.value};
        params[field] = form.elements[field].value;
        pms.post('/admin/department/checkOrganization/' + field, params, function (ok) {
            checks[field] = ok === true;
            document.getElementById(field + 'Check').textContent = ok === true ? '' : (params[field] ? '已存在' : '不能为空');
            then();
        });
    }
    function saveOrg() {
        check('code', function () { check('name', function () {
            if (checks.code && checks.name) pms.submit('orgForm', '/admin/department/saveOrganization', function () {
                location.href = '${pageContext.request.contextPath}/admin/department/queryOrganization';
            });
        }); });
        return false;
    }
    pms.post('/admin/department/loadOrganization', {}, function (list) {
        list.forEach(function (d) {
            if (d.id !== '${department.id}') document.getElementById('parentId').add(new Option(d.name, d.id, false, d.id === '${currentParent}'));
        });
    });
</script>
