<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<%-- The company add form; the update forms and the szhw3 forms include it. Both post to company/save. --%>
<c:set var="nv" value="${fn:contains(requestScope['javax.servlet.forward.request_uri'], 'New') ? 'New' : ''}"/>
<c:set var="isNew" value="${empty department.id}"/>
<c:set var="currentParent" value="${isNew ? parentId : dto.parentId}"/>
<title>${isNew ? '新增公司' : '修改公司'}</title>
<h3>${isNew ? '新增公司' : '修改公司'}</h3>
<div id="message"></div>
<form id="companyForm" onsubmit="return saveCompany()">
    <c:if test="${!isNew}"><input type="hidden" name="id" value="${department.id}"></c:if>
    <p>上级公司 <select name="parentId" id="parentId"><option value="">无</option></select></p>
    <p>编码 <input name="code" value="${fn:escapeXml(department.code)}"> <span id="codeCheck"></span></p>
    <p>名称 <input name="name" value="${fn:escapeXml(department.name)}"> <span id="nameCheck"></span></p>
    <p>地址 <input name="address" value="${fn:escapeXml(department.address)}"></p>
    <p>排序 <input name="orderIndex" value="${department.orderIndex}"></p>
    <p>单位分类 <input type="hidden" name="categoryIds" value="">
        <c:forEach items="${categories}" var="c">
            <label><input type="checkbox" name="categoryIds" value="${c.id}" ${fn:contains(dto.categoryIds, c.id) || c.id == categoryId ? 'checked' : ''}> ${fn:escapeXml(c.name)}</label>
        </c:forEach></p>
    <button type="submit">保存</button>
    <a href="${pageContext.request.contextPath}/admin/department/queryCompany${nv}">返回</a>
</form>
<script>
    var checks = {};
    function check(field, then) {
        var params = {id: '${department.id}'};
        params[field] = document.getElementById('companyForm').elements[field].value;
        pms.post('/admin/department/checkCompany/' + field, params, function (ok) {
            checks[field] = ok === true;
            document.getElementById(field + 'Check').textContent = ok === true ? '' : (params[field] ? '已存在' : '不能为空');
            then();
        });
    }
    function saveCompany() {
        check('code', function () { check('name', function () {
            if (checks.code && checks.name) pms.submit('companyForm', '/admin/department/company/save', function () {
                location.href = '${pageContext.request.contextPath}/admin/department/queryCompany${nv}';
            });
        }); });
        return false;
    }
    pms.post('/admin/department/loadCompanySelect', {}, function (list) {
        list.forEach(function (c) {
            if (c.id !== '${department.id}') document.getElementById('parentId').add(new Option(c.text, c.id, false, c.id === '${currentParent}'));
        });
    });
</script>
