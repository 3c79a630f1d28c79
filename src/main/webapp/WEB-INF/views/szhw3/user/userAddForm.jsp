<%@ include file="/WEB-INF/views/admin/user/userAddForm.jsp" %>
