<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<%-- The department add form; the update forms and the szhw3 forms include it. It posts to saveDepartment,
     except for the szhw3 update form, whose model holds only the department: that posts to update. --%>
<c:set var="nv" value="${fn:contains(requestScope['javax.servlet.forward.request_uri'], 'New') ? 'New' : ''}"/>
<c:set var="isNew" value="${empty department.id}"/>
<c:set var="saveUrl" value="${!isNew && empty dto ? '/admin/department/update' : '/admin/department/saveDepartment'}"/>
<title>${isNew ? '新增部门' : '修改部门'}</title>
<h3>${isNew ? '新增部门' : '修改部门'}</h3>
<div id="message"></div>
<form id="deptForm" onsubmit="return saveDept()">
    <c:if test="${!isNew}"><input type="hidden" name="id" value="${department.id}"></c:if>
    <p>上级部门 <span id="parentName">${isNew ? fn:escapeXml(parent.name) : (department.parentId == '-1' ? '无' : '')}</span>
        <input type="hidden" name="parentId" id="parentId" value="${isNew ? parent.id : department.parentId}">
        <a href="${pageContext.request.contextPath}/admin/department/select${nv}.html" target="_blank">选择</a></p>
    <p>编码 <input name="code" value="${fn:escapeXml(department.code)}"> <span id="codeCheck"></span></p>
    <p>名称 <input name="name" value="${fn:escapeXml(department.name)}"> <span id="nameCheck"></span></p>
    <p>地址 <input name="address" value="${fn:escapeXml(department.address)}"></p>
    <p>排序 <input name="orderIndex" value="${department.orderIndex}"></p>
    <c:if test="${not empty categories && saveUrl != '/admin/department/update'}">
        <p>单位分类 <input type="hidden" name="categoryIds" value="">
            <c:forEach items="${categories}" var="c">
                <label><input type="checkbox" name="categoryIds" value="${c.id}" ${fn:contains(dto.categoryIds, c.id) ? 'checked' : ''}> ${fn:escapeXml(c.name)}</label>
            </c:forEach></p>
    </c:if>
    <button type="submit">保存</button>
    <a href="${pageContext.request.contextPath}/admin/department/query${nv}">返回</a>
</form>
<script>
    /* The select page hands the chosen department back here. */
    function pmsSelected(list) {
        document.getElementById('parentId').value = list[0].id;
        document.getElementById('parentName').textContent = list[0].name;
    }
    var checks = {};
    function check(field, then) {
        var form = document.getElementById('deptForm');
        var params = {id: '${department.id}', parentId: form.elements.parentId.value};
        params[field] = form.elements[field].value;
        pms.post('/admin/department/checkDepartment/' + field, params, function (ok) {
            checks[field] = ok === true;
            document.getElementById(field + 'Check').textContent = ok === true ? '' : (params[field] ? '已存在' : '不能为空');
            then();
        });
    }
    function saveDept() {
        check('code', function () { check('name', function () {
            if (checks.code && checks.name) pms.submit('deptForm', '${saveUrl}', function () {
                location.href = '${pageContext.request.contextPath}/admin/department/query${nv}';
            });
        }); });
        return false;
    }
</script>
