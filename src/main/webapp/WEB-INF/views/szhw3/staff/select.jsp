<%@ include file="/WEB-INF/views/admin/staff/select.jsp" %>
