<%@ include file="/WEB-INF/views/admin/pms/dataResourceType/dataResourceTypeAddForm.jsp" %>
