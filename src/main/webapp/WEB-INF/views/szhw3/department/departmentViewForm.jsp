<%@ include file="/WEB-INF/views/admin/department/departmentViewForm.jsp" %>
