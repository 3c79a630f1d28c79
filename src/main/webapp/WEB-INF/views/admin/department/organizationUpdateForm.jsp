<%@ include file="/WEB-INF/views/admin/department/organizationAddForm.jsp" %>
