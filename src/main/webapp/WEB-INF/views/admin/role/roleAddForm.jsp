<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<%-- The add form; roleUpdateForm.jsp includes it, and with a saved role it posts to save/{id}. --%>
<c:set var="isNew" value="${empty role.id}"/>
<c:set var="groupId" value="${isNew ? roleGroupId : role.roleGroup.id}"/>
<title>${isNew ? '新增角色' : '修改角色'}</title>
<h3>${isNew ? '新增角色' : '修改角色'}</h3>
<div id="message"></div>
<form id="roleForm" onsubmit="return saveRole()">
    <c:if test="${!isNew}"><input type="hidden" name="id" value="${role.id}"></c:if>
    <input type="hidden" name="${isNew ? 'roleGroup.id' : 'roleGroupId'}" id="groupId" value="${groupId == '-1' ? '' : groupId}">
    <p>名称 <input name="name" value="${fn:escapeXml(role.name)}" onblur="check('name')"> <span id="nameCheck"></span></p>
    <p>编码 <input name="code" value="${fn:escapeXml(role.code)}" onblur="check('code')"> <span id="codeCheck"></span></p>
    <p>描述 <input name="description" value="${fn:escapeXml(role.description)}"></p>
    <p>角色组 <span id="groupName">${fn:escapeXml(role.roleGroup.name)}</span></p>
    <div id="groupTree"></div>
    <button type="submit">保存</button>
    <a href="${pageContext.request.contextPath}/admin/role/query">返回</a>
</form>
<script>
    var checks = {};
    function check(field, then) {
        var form = document.getElementById('roleForm');
        var params = {id: '${role.id}'};
        params[field] = form.elements[field].value;
        pms.post('/admin/role/checkForm/' + field, params, function (ok) {
            checks[field] = ok === true;
            document.getElementById(field + 'Check').textContent = ok === true ? '' : (params[field] ? '已存在' : '不能为空');
            if (then) then();
        });
    }
    function saveRole() {
        check('name', function () {
            check('code', function () {
                if (!checks.name || !checks.code) return;
                // Without a group nothing is sent: an empty roleGroup.id would name a group that does not exist.
                document.getElementById('groupId').disabled = !document.getElementById('groupId').value;
                pms.submit('roleForm', ${isNew} ? '/admin/role/save' : '/admin/role/save/${role.id}', function () {
                    location.href = '${pageContext.request.contextPath}/admin/role/query';
                });
            });
        });
        return false;
    }
    pms.tree('groupTree', '/admin/roleGroup/loadTree', {}, {
        click: function (node) {
            document.getElementById('groupId').value = node.id === '-1' ? '' : node.id;
            document.getElementById('groupName').textContent = node.id === '-1' ? '' : node.name;
        },
        loaded: function () {
            var id = document.getElementById('groupId').value;
            var a = id && document.querySelector('#groupTree a[data-id="' + id + '"]');
            if (a) document.getElementById('groupName').textContent = a.textContent;
        }
    });
</script>
