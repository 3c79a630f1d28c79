<%@ include file="/WEB-INF/views/admin/staff/company/staffAddForm.jsp" %>
