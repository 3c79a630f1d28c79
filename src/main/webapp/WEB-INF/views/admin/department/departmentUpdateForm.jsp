<%@ include file="/WEB-INF/views/admin/department/departmentAddForm.jsp" %>
