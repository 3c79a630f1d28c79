<%@ include file="/WEB-INF/views/admin/staff/staffList.jsp" %>
