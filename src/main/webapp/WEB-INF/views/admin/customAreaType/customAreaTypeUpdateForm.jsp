<%@ include file="/WEB-INF/views/admin/customAreaType/customAreaTypeAddForm.jsp" %>
