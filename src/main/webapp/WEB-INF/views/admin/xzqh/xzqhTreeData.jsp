<%-- Statically included by the division pages: the division tree (XzqhTree) under the root
     division that the XZQH_ROOT_COMMONCODE setting names, as the JSON of ITreeService, in the
     script variable xzqhTreeData. No handler of this program writes that tree, so it is made here. --%>
<%@ page import="java.util.HashMap, java.util.Map" %>
<%@ page import="org.springframework.web.context.WebApplicationContext, org.springframework.web.context.support.WebApplicationContextUtils" %>
<%@ page import="com.valdanix.framework.common.tree.ITreeService, com.valdanix.pms.dataaccess.service.IAdministrativeDivisionService" %>
<%@ page import="com.valdanix.pms.dataaccess.service.tree.XzqhTree, com.valdanix.pms.model.AdministrativeDivision" %>
<%
    WebApplicationContext xzqhContext = WebApplicationContextUtils.getRequiredWebApplicationContext(application);
    AdministrativeDivision xzqhRoot = xzqhContext.getBean(IAdministrativeDivisionService.class).getByCommonCode(null);
    String xzqhTreeJson = "{\"items\":[]}";
    if (xzqhRoot != null) {
        Map<String, Object> xzqhFilter = new HashMap<String, Object>();
        xzqhFilter.put("commonCode", xzqhRoot.getCommonCode());
        xzqhTreeJson = xzqhContext.getBean(ITreeService.class).generateJsonCheckboxTree(XzqhTree.syncTree(xzqhFilter), false);
    }
%>
<script>var xzqhTreeData = <%= xzqhTreeJson.replace("</", "<\\/") %>;</script>
