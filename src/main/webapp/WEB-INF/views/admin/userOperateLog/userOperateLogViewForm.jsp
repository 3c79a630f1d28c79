<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<c:set var="entry" value="${userOperateLog}"/>
<title>${operateInfo.title}</title>
<h3>${operateInfo.title}</h3>
<table border="1">
    <tr><th>编码</th><td>${fn:escapeXml(entry.code)}</td></tr>
    <tr><th>时间</th><td>${entry.operateDateTime}</td></tr>
    <tr><th>用户</th><td>${fn:escapeXml(entry.operateUserName)}（${fn:escapeXml(entry.operateUserId)}）</td></tr>
    <tr><th>操作</th><td>${fn:escapeXml(entry.operateName)} ${fn:escapeXml(entry.operateType)}</td></tr>
    <tr><th>菜单</th><td>${fn:escapeXml(entry.operateMenuName)}（${fn:escapeXml(entry.operateMenuId)}）</td></tr>
    <tr><th>系统编码</th><td>${fn:escapeXml(entry.currentSystemCode)}</td></tr>
    <tr><th>处理方法</th><td>${fn:escapeXml(entry.operateBeanClassName)}.${fn:escapeXml(entry.operateBeanClassMethodName)}</td></tr>
    <tr><th>请求地址</th><td>${fn:escapeXml(entry.requestUrl)}</td></tr>
    <tr><th>请求IP</th><td>${fn:escapeXml(entry.requestIp)}</td></tr>
    <tr><th>请求参数</th><td>${fn:escapeXml(entry.requestParamMap)}</td></tr>
    <tr><th>耗时(ms)</th><td>${entry.requestExecuteTimes}</td></tr>
</table>
<a href="${pageContext.request.contextPath}/pms/userOperateLog/query.smvc">返回</a>
