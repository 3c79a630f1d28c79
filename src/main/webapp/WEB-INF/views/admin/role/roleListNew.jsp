<%@ include file="/WEB-INF/views/admin/role/roleList.jsp" %>
