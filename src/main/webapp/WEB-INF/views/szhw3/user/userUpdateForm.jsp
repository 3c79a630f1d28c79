<%@ include file="/WEB-INF/views/admin/user/userUpdateForm.jsp" %>
