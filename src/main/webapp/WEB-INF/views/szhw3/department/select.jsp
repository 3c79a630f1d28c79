<%@ include file="/WEB-INF/views/admin/department/select.jsp" %>
