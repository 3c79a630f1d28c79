<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<%-- Role chooser: the opening page (opener or parent) receives the chosen roles [{id, name}] through
     its function roleSelected. --%>
<title>选择角色</title>
<h3>选择角色</h3>
<form id="roleForm" onsubmit="return done()">
    <div id="roles"></div>
    <button type="submit">确定</button>
</form>
<script>
    var multi = ${selectedMulti}, names = {};
    pms.post('/admin/role/loadAll', {}, function (list) {
        document.getElementById('roles').innerHTML = list.map(function (r) {
            names[r.id] = r.text;
            return '<p><label><input type="' + (multi ? 'checkbox' : 'radio') + '" name="role" value="' + r.id + '"> ' + r.text + '</label></p>';
        }).join('');
    });
    function done() {
        var chosen = [].concat(pms.formParams('roleForm').role || []).map(function (id) { return {id: id, name: names[id]}; });
        var target = window.opener || window.parent;
        if (target && target !== window && target.roleSelected) target.roleSelected(chosen);
        if (window.opener) window.close();
        return false;
    }
</script>
