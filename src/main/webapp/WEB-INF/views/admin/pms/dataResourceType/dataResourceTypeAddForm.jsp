<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<%-- The add form; dataResourceTypeUpdateForm.jsp includes it, and with a saved type it posts to
     update.smvc, which reads the parent as parentId (save.smvc binds parent.id). --%>
<c:set var="type" value="${pmsDataResourceType}"/>
<c:set var="isNew" value="${empty type.id}"/>
<title>${operateInfo.title}</title>
<h3>${operateInfo.title}</h3>
<div id="message"></div>
<form id="typeForm" onsubmit="return saveType()">
    <c:if test="${!isNew}"><input type="hidden" name="id" value="${type.id}"></c:if>
    <input type="hidden" name="${isNew ? 'parent.id' : 'parentId'}" id="parentId" value="${isNew ? '-1' : parentId}">
    <p>上级类型 <b id="parentName">${isNew ? '资源类型组' : fn:escapeXml(parentName)}</b>（在下方类型树中点选）</p>
    <p>编码 <input name="code" value="${fn:escapeXml(type.code)}" onblur="check('code')"> <span id="codeCheck"></span></p>
    <p>名称 <input name="name" value="${fn:escapeXml(type.name)}" onblur="check('name')"> <span id="nameCheck"></span></p>
    <p>排序号 <input type="number" name="orderIndex" value="${type.orderIndex}"></p>
    <p>状态 <select name="isOpen">
        <option value="true">开启</option>
        <option value="false" ${!isNew && !type.isOpen ? 'selected' : ''}>关闭</option>
    </select></p>
    <button type="submit">保存</button>
    <a href="${pageContext.request.contextPath}/pms/pmsDataResourceType/query.smvc">返回</a>
</form>
<div id="typeTree"></div>
<script>
    var checks = {};
    function check(field, then) {
        var form = document.getElementById('typeForm');
        var params = {id: '${type.id}'};
        params[field] = form.elements[field].value;
        pms.post('/pms/pmsDataResourceType/checkForm/' + field, params, function (ok) {
            checks[field] = ok === true && params[field] !== '';
            document.getElementById(field + 'Check').textContent = checks[field] ? '' : (params[field] ? '已存在' : '不能为空');
            if (then) then();
        });
    }
    function saveType() {
        check('code', function () {
            check('name', function () {
                if (!checks.code || !checks.name) return;
                pms.submit('typeForm', ${isNew} ? '/pms/pmsDataResourceType/save.smvc' : '/pms/pmsDataResourceType/update.smvc', function () {
                    location.href = '${pageContext.request.contextPath}/pms/pmsDataResourceType/query.smvc';
                });
            });
        });
        return false;
    }
    // notInIds leaves out the type itself; its descendants then come back as top nodes of their
    // own, so only the branch under the root (-1) is offered and the type's whole subtree is left out.
    pms.post('/pms/pmsDataResourceType/tree', {isOpenNotFilter: '1', notInIds: '${type.id}'}, function (data) {
        pms.tree('typeTree', data.items.filter(function (node) { return node.id === '-1'; }), null, {
            click: function (node) {
                document.getElementById('parentId').value = node.id;
                document.getElementById('parentName').textContent = node.name;
            }
        });
    });
</script>
