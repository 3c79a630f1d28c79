<%@ include file="/WEB-INF/views/admin/staff/company/staffUpdateForm.jsp" %>
