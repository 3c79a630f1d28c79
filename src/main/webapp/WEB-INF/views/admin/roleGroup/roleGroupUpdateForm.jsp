<%@ include file="/WEB-INF/views/admin/roleGroup/roleGroupAddForm.jsp" %>
