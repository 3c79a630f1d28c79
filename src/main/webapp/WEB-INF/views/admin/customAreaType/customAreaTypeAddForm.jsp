<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<%-- The add form; customAreaTypeUpdateForm.jsp includes it, and with a saved type it posts to updateSave. --%>
<c:set var="isNew" value="${empty customAreaType.id}"/>
<title>${fn:escapeXml(operateInfo.title)}</title>
<h3>${fn:escapeXml(operateInfo.title)}</h3>
<div id="message"></div>
<form id="typeForm" onsubmit="return saveType()">
    <c:if test="${!isNew}"><input type="hidden" name="id" value="${customAreaType.id}"></c:if>
    <p>编码 <input name="code" value="${fn:escapeXml(customAreaType.code)}" onblur="check('code')"> <span id="codeCheck"></span></p>
    <p>名称 <input name="name" value="${fn:escapeXml(customAreaType.name)}" onblur="check('name')"> <span id="nameCheck"></span></p>
    <p>排序号 <input name="orderIndex" type="number" value="${customAreaType.orderIndex}"></p>
    <p>启用 <select name="beenEnable">
        <option value="true">是</option>
        <option value="false" ${customAreaType.beenEnable == false ? 'selected' : ''}>否</option>
    </select></p>
    <p>启用时间 <input name="enableTime" type="date" value="${customAreaType.enableTime}"></p>
    <button type="submit">保存</button>
    <a href="${pageContext.request.contextPath}/${operateInfo.operateCallbackInfo.url}">返回</a>
</form>
<script>
    var checks = {};
    function check(field, then) {
        var form = document.getElementById('typeForm');
        var params = {id: '${customAreaType.id}'};
        params[field] = form.elements[field].value;
        pms.post('/admin/customAreaType/checkForm/' + field, params, function (ok) {
            checks[field] = ok === true;
            document.getElementById(field + 'Check').textContent = ok === true ? '' : (params[field] ? '已存在' : '不能为空');
            if (then) then();
        });
    }
    function saveType() {
        check('code', function () {
            check('name', function () {
                if (!checks.code || !checks.name) return;
                pms.submit('typeForm', ${isNew} ? '/admin/customAreaType/save' : '/admin/customAreaType/updateSave', function () {
                    location.href = '${pageContext.request.contextPath}/${operateInfo.operateCallbackInfo.url}';
                });
            });
        });
        return false;
    }
</script>
