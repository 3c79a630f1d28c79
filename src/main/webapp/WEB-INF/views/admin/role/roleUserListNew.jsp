<%@ include file="/WEB-INF/views/admin/role/roleUserList.jsp" %>
