<%@ include file="/WEB-INF/views/admin/userOperateLog/userOperateLogAddForm.jsp" %>
