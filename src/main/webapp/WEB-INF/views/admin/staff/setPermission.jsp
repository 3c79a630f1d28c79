<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<%-- The permissions of the staff member's user: the user's permission page, and the companies whose
     data the user may see when data resources are in use. szhw3/staff/setPermission.jsp includes this one. --%>
<c:choose>
<c:when test="${empty user}">
    <title>人员权限</title>
    <p>该人员未绑定用户，请先绑定用户。</p>
</c:when>
<c:otherwise>
<%@ include file="/WEB-INF/views/admin/user/setPermmision.jsp" %>
<c:if test="${isOpenPmsDataResource == 'true'}">
    <h4>公司数据权限</h4>
    <div id="companies"></div>
    <button type="button" onclick="saveCompanies()">保存公司数据权限</button>
    <script>
        var dataRes = {userId: '${user.id}', nodeId: '${user.id}', typeCode: 'PMS_BASE_COMPANY'};
        pms.post('/admin/department/loadCompanySelect', {}, function (list) {
            pms.post('/pms/dataResource/getResIds', dataRes, function (resIds) {
                var granted = (typeof resIds === 'string' ? resIds : '').split(',');
                document.getElementById('companies').innerHTML = list.map(function (c) {
                    return '<label><input type="checkbox" value="' + c.id + '"' + (granted.indexOf(c.id) >= 0 ? ' checked' : '') + '> ' + c.text + '</label> ';
                }).join('');
            });
        });
        function saveCompanies() {
            dataRes.resIds = pms.checkedIds('companies').join(',');
            pms.post('/pms/dataResource/saveUserDataRes', dataRes, function (data) {
                document.getElementById('message').textContent = pms.message(data);
            });
        }
    </script>
</c:if>
</c:otherwise>
</c:choose>
