<%@ include file="/WEB-INF/views/admin/staff/staffAddForm.jsp" %>
