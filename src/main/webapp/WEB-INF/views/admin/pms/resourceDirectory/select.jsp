<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<title>选择资源组</title>
<h3>选择资源组</h3>
<div id="directories"></div>
<c:if test="${selectedMulti}"><button type="button" onclick="choose(pms.checkedIds('directories'))">确定</button></c:if>
<script>
    /* Hands the chosen directory ids to the page that opened this one (its directorySelected). */
    function choose(ids) {
        if (window.opener && window.opener.directorySelected) window.opener.directorySelected(ids.filter(function (id) { return id !== '-1'; }));
        window.close();
    }
    pms.tree('directories', '/admin/pms/resource/directory/tree', {}, {checkbox: ${selectedMulti}, click: function (n) {
        if (!${selectedMulti}) choose([n.id]);
    }});
</script>
