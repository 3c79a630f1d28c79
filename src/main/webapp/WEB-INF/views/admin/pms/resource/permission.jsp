<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<title>资源权限</title>
<h3>资源权限</h3>
<div id="message"></div>
<p>勾选该用户可见的资源：</p>
<div id="resources"></div>
<button type="button" onclick="save()">保存</button>
<script>
    var url = '/admin/pms/resource/permssion/${fn:escapeXml(userId)}/';
    var resourceIds = {};
    pms.tree('resources', url + 'treegrid', {}, {checkbox: true, loaded: function (list) {
        (function walk(nodes) {
            nodes.forEach(function (n) {
                var box = document.querySelector('#resources input[value="' + n.id + '"]');
                if (n.type === 'Resource') { resourceIds[n.id] = true; box.checked = n.selected; } else box.remove();
                walk(n.children || []);
            });
        })(list);
    }});
    function save() {
        pms.post(url + 'save', pms.checkedIds('resources').filter(function (id) { return resourceIds[id]; }), function (data) {
            document.getElementById('message').textContent = pms.message(data);
        }, true);
    }
</script>
