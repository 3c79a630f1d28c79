<%@ include file="/WEB-INF/views/admin/department/companyList.jsp" %>
