<%@ include file="/WEB-INF/views/admin/staff/configUser.jsp" %>
