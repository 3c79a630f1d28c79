<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<%-- The add form; roleGroupUpdateForm.jsp includes it, and with a saved group it posts to update. --%>
<c:set var="isNew" value="${empty roleGroup.id}"/>
<title>${isNew ? '新增角色组' : '修改角色组'}</title>
<h3>${isNew ? '新增角色组' : '修改角色组'}</h3>
<div id="message"></div>
<form id="groupForm" onsubmit="return saveGroup()">
    <c:if test="${!isNew}"><input type="hidden" name="id" value="${roleGroup.id}"></c:if>
    <input type="hidden" name="parentId" value="${fn:escapeXml(isNew ? parentId : roleGroup.parentId)}">
    <p>名称 <input name="name" value="${fn:escapeXml(roleGroup.name)}" onblur="check('name')"> <span id="nameCheck"></span></p>
    <p>编码 <input name="code" value="${fn:escapeXml(roleGroup.code)}" onblur="check('code')"> <span id="codeCheck"></span></p>
    <p>描述 <input name="description" value="${fn:escapeXml(roleGroup.description)}"></p>
    <button type="submit">保存</button>
    <a href="${pageContext.request.contextPath}/admin/roleGroup/query">返回</a>
</form>
<script>
    var checks = {};
    function check(field, then) {
        var form = document.getElementById('groupForm');
        var params = {id: '${roleGroup.id}', parentId: form.elements.parentId.value};
        params[field] = form.elements[field].value;
        pms.post('/admin/roleGroup/checkForm/' + field, params, function (ok) {
            checks[field] = ok === true;
            document.getElementById(field + 'Check').textContent = ok === true ? '' : (params[field] ? '已存在' : '不能为空');
            if (then) then();
        });
    }
    function saveGroup() {
        check('name', function () {
            check('code', function () {
                if (!checks.name || !checks.code) return;
                pms.submit('groupForm', ${isNew} ? '/admin/roleGroup/save' : '/admin/roleGroup/update', function () {
                    location.href = '${pageContext.request.contextPath}/admin/roleGroup/query';
                });
            });
        });
        return false;
    }
</script>
