<%@ include file="/WEB-INF/views/admin/staff/resourcesView.jsp" %>
