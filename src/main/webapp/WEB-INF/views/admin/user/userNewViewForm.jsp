<%@ include file="/WEB-INF/views/admin/user/userViewForm.jsp" %>
