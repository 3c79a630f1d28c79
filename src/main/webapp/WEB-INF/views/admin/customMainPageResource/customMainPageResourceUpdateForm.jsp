<%@ include file="/WEB-INF/views/admin/customMainPageResource/customMainPageResourceAddForm.jsp" %>
