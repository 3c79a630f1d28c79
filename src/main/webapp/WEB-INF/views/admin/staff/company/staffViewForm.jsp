<%@ include file="/WEB-INF/views/admin/staff/staffViewForm.jsp" %>
