<%@ include file="/WEB-INF/views/admin/role/roleAddForm.jsp" %>
