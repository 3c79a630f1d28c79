<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="/WEB-INF/views/common/head.jsp" %>
<%-- The add form; userOperateLogUpdateForm.jsp includes it, and with a saved log it posts to
     update.smvc, which keeps the fields the form does not send (the time among them). --%>
<c:set var="entry" value="${userOperateLog}"/>
<c:set var="isNew" value="${empty entry.id}"/>
<title>${operateInfo.title}</title>
<h3>${operateInfo.title}</h3>
<div id="message"></div>
<form id="logForm" onsubmit="return pms.submit('logForm', ${isNew} ? '/pms/userOperateLog/save.smvc' : '/pms/userOperateLog/update.smvc', function () { location.href = '${pageContext.request.contextPath}/pms/userOperateLog/query.smvc'; })">
    <c:if test="${!isNew}"><input type="hidden" name="id" value="${entry.id}"></c:if>
    <p>用户id <input name="operateUserId" value="${fn:escapeXml(entry.operateUserId)}"></p>
    <p>用户名称 <input name="operateUserName" value="${fn:escapeXml(entry.operateUserName)}"></p>
    <p>操作名称 <input name="operateName" value="${fn:escapeXml(entry.operateName)}"></p>
    <p>操作类型 <input name="operateType" value="${fn:escapeXml(entry.operateType)}"></p>
    <p>菜单id <input name="operateMenuId" value="${fn:escapeXml(entry.operateMenuId)}"></p>
    <p>菜单名称 <input name="operateMenuName" value="${fn:escapeXml(entry.operateMenuName)}"></p>
    <p>系统编码 <input name="currentSystemCode" value="${fn:escapeXml(entry.currentSystemCode)}"></p>
    <c:if test="${isNew}"><p>操作日期 <input type="date" name="operateDateTime"></p></c:if>
    <button type="submit">保存</button>
    <a href="${pageContext.request.contextPath}/pms/userOperateLog/query.smvc">返回</a>
</form>
