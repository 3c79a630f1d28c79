<%@ include file="/WEB-INF/views/admin/user/setPermmision.jsp" %>
