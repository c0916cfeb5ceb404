<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%-- Help index (view "HelpManual", no model): links to the help pages. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="help.title"/></title>
</head>
<body>
<h1><spring:message code="help.title"/></h1>
<p><a href="<c:url value='/MainDashboard'/>"><spring:message code="dashboard.title"/></a></p>
<ul>
<c:forEach var="page" items="HelpNode,HelpNodeFilter,HelpNodeDetail,HelpNodeRemote,HelpNodeSearch,HelpGroup,HelpGroupCreate,HelpDeployment,HelpAlert,HelpAccount,HelpPreference">
  <li><a href="<c:url value='/${page}'/>"><spring:message code="help.${page}.title"/></a></li>
</c:forEach>
</ul>
</body>
</html>
