<%-- Included at the top of every page: the tag libraries, the shared script and the base address. --%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="auth" uri="/pms-auth" %>
<meta charset="UTF-8">
<meta name="base" content="${pageContext.request.contextPath}">
<script src="${pageContext.request.contextPath}/static/pms.js"></script>
