<%@ include file="/WEB-INF/views/admin/staff/company/staffList.jsp" %>
