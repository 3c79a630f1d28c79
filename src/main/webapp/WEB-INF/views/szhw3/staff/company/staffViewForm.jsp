<%@ include file="/WEB-INF/views/admin/staff/company/staffViewForm.jsp" %>
