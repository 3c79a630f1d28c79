<%@ include file="/WEB-INF/views/admin/department/companyUpdateForm.jsp" %>
