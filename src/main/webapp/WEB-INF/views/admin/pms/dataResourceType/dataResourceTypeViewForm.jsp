<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<title>${operateInfo.title}</title>
<h3>${operateInfo.title}</h3>
<table border="1">
    <tr><th>编码</th><td>${fn:escapeXml(pmsDataResourceType.code)}</td></tr>
    <tr><th>名称</th><td>${fn:escapeXml(pmsDataResourceType.name)}</td></tr>
    <tr><th>排序号</th><td>${pmsDataResourceType.orderIndex}</td></tr>
    <tr><th>状态</th><td>${pmsDataResourceType.isOpen ? '开启' : '关闭'}</td></tr>
    <tr><th>上级类型</th><td>${empty pmsDataResourceType.parent ? '资源类型组' : fn:escapeXml(pmsDataResourceType.parent.name)}</td></tr>
    <tr><th>下级类型</th><td><c:forEach items="${pmsDataResourceType.children}" var="child">${fn:escapeXml(child.name)} </c:forEach></td></tr>
</table>
<a href="${pageContext.request.contextPath}/pms/pmsDataResourceType/query.smvc">返回</a>
