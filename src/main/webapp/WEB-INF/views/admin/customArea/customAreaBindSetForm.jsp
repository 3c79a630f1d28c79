<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<%@ include file="/WEB-INF/views/admin/xzqh/xzqhTreeData.jsp" %>
<title>绑定行政区划</title>
<h3>绑定行政区划：${fn:escapeXml(customAreaTypeName)}</h3>
<div id="message"></div>
<div id="xzqhTree"></div>
<button type="button" onclick="saveCheck()">保存</button>
<a href="${pageContext.request.contextPath}/admin/customAreaType/query">返回</a>
<script>
    var typeId = '${fn:escapeXml(customAreaTypeId)}';
    function boxes() { return [].slice.call(document.querySelectorAll('#xzqhTree input[type=checkbox]')); }
    function box(id) { return document.querySelector('#xzqhTree input[value="' + id + '"]'); }
    // Divisions bound to this type are ticked; those bound to another type are shown with it and cannot be ticked.
    function load() {
        pms.tree('xzqhTree', xzqhTreeData, {}, {checkbox: true, loaded: function () {
            pms.post('/admin/customArea/loadCheckIds', {customAreaTypeId: typeId}, function (list) {
                list.forEach(function (a) { var b = box(a.xzqhId); if (b) b.checked = true; });
            });
            pms.post('/admin/customArea/loadUnAbleCheckIds', {customAreaTypeId: typeId}, function (list) {
                list.forEach(function (a) {
                    var b = box(a.xzqhId);
                    if (!b) return;
                    b.disabled = true;
                    b.nextElementSibling.insertAdjacentText('afterend', ' (' + a.customAreaTypeName + ')');
                });
            });
        }});
    }
    function saveCheck() {
        var open = boxes().filter(function (b) { return !b.disabled; });
        pms.post('/admin/customArea/saveCheckXzqh', {
            customAreaTypeId: typeId,
            checkIds: open.filter(function (b) { return b.checked; }).map(function (b) { return b.value; }).join(','),
            unCheckIds: open.filter(function (b) { return !b.checked; }).map(function (b) { return b.value; }).join(',')
        }, function (data) {
            document.getElementById('message').textContent = pms.message(data);
            load();
        });
    }
    load();
</script>
