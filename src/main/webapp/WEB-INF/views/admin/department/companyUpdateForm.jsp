<%@ include file="/WEB-INF/views/admin/department/companyAddForm.jsp" %>
