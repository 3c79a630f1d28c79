<%@ include file="/WEB-INF/views/admin/staff/staffUpdateForm.jsp" %>
