<%@ include file="/WEB-INF/views/admin/department/departmentUpdateForm.jsp" %>
