<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<title>${fn:escapeXml(operateInfo.title)}</title>
<h3>${fn:escapeXml(operateInfo.title)}</h3>
<table border="1">
    <tr><th>编码</th><td>${fn:escapeXml(customAreaType.code)}</td></tr>
    <tr><th>名称</th><td>${fn:escapeXml(customAreaType.name)}</td></tr>
    <tr><th>排序号</th><td>${customAreaType.orderIndex}</td></tr>
    <tr><th>启用</th><td>${customAreaType.beenEnable ? '是' : '否'}</td></tr>
    <tr><th>启用时间</th><td>${customAreaType.enableTime}</td></tr>
</table>
<a href="${pageContext.request.contextPath}/${operateInfo.operateCallbackInfo.url}">返回</a>
