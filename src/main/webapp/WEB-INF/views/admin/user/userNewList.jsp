<%@ include file="/WEB-INF/views/admin/user/userList.jsp" %>
