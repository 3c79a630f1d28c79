<%@ include file="/WEB-INF/views/admin/department/departmentList.jsp" %>
