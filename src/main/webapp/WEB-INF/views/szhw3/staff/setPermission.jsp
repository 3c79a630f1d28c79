<%@ include file="/WEB-INF/views/admin/staff/setPermission.jsp" %>
