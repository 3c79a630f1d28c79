<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<%-- The add form of department staff; under .../company/... of company staff. The update forms and
     the szhw3 forms include it; with a saved staff it posts to save/{id}. --%>
<c:set var="uri" value="${requestScope['javax.servlet.forward.request_uri']}"/>
<c:set var="nv" value="${fn:contains(uri, 'New') ? 'New' : ''}"/>
<c:set var="isCompany" value="${fn:contains(uri, '/company/')}"/>
<c:set var="isNew" value="${empty staff.id}"/>
<c:set var="unit" value="${!isNew ? staff.department : (isCompany ? requestScope.company : department)}"/>
<c:set var="prefix" value="${isCompany ? '/admin/staff/company' : '/admin/staff'}"/>
<title>${isNew ? '新增' : '修改'}${isCompany ? '公司' : '部门'}人员</title>
<h3>${isNew ? '新增' : '修改'}${isCompany ? '公司' : '部门'}人员</h3>
<div id="message"></div>
<form id="staffForm" onsubmit="return saveStaff()">
    <c:if test="${!isNew}"><input type="hidden" name="id" value="${staff.id}"></c:if>
    <p>编号 <input name="code" value="${fn:escapeXml(staff.code)}"> <span id="codeCheck"></span></p>
    <p>姓名 <input name="name" value="${fn:escapeXml(staff.name)}"> <span id="nameCheck"></span></p>
    <p>排序 <input name="orderIndex" value="${staff.orderIndex}"></p>
    <p>组长 <input type="checkbox" name="isGroupLeader" value="true" ${staff.isGroupLeader ? 'checked' : ''}></p>
    <p>${isCompany ? '所在公司' : '默认部门'} <span id="unitName">${fn:escapeXml(unit.id == '-1' ? '' : unit.name)}</span>
        <input type="hidden" name="deptId" id="deptId" value="${unit.id == '-1' ? '' : unit.id}">
        （点击名称选为${isCompany ? '所在公司' : '默认部门'}<c:if test="${!isCompany}">，勾选所属的其他部门</c:if>）</p>
    <div id="unitTree"></div>
    <button type="submit">保存</button>
    <a href="${pageContext.request.contextPath}${prefix}/query${nv}">返回</a>
</form>
<script>
    var linked = [<c:forEach items="${staff.staffDepartment}" var="sd">'${sd.department.id}',</c:forEach>'${unit.id}'];
    var checks = {};
    function check(field, then) {
        var params = {id: '${staff.id}'};
        params[field] = document.getElementById('staffForm').elements[field].value;
        pms.post('/admin/staff/checkStaff/' + field, params, function (ok) {
            checks[field] = ok === true;
            document.getElementById(field + 'Check').textContent = ok === true ? '' : (params[field] ? '已存在' : '不能为空');
            then();
        });
    }
    function saveStaff() {
        check('code', function () { check('name', function () {
            if (!checks.code || !checks.name) return;
            var form = document.getElementById('staffForm');
            form.querySelectorAll('input[name=deptIds]').forEach(function (i) { i.remove(); });
            var ids = pms.checkedIds('unitTree').filter(function (id) { return id !== '-1'; });
            var deptId = document.getElementById('deptId').value;
            if (deptId && ids.indexOf(deptId) < 0) ids.push(deptId);
            ids.forEach(function (id) {
                var i = document.createElement('input');
                i.type = 'hidden'; i.name = 'deptIds'; i.value = id;
                form.appendChild(i);
            });
            pms.submit('staffForm', '${prefix}/save' + (${isNew} ? '' : '/${staff.id}'), function () {
                location.href = '${pageContext.request.contextPath}${prefix}/query${nv}';
            });
        }); });
        return false;
    }
    pms.tree('unitTree', '${isCompany ? '/admin/department/loadCompanyTree' : '/admin/department/loadDepartmentTree'}', {}, {
        checkbox: ${!isCompany},
        click: function (node) {
            if (node.nodeType !== 'department') return;
            document.getElementById('deptId').value = node.bindData.id;
            document.getElementById('unitName').textContent = node.name;
        },
        loaded: function () {
            document.querySelectorAll('#unitTree input').forEach(function (i) { i.checked = linked.indexOf(i.value) >= 0; });
        }
    });
</script>
