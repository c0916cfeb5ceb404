<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%-- Help page (view "help/HelpNode", no model). --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="help.HelpNode.title"/></title>
</head>
<body>
<h1><spring:message code="help.HelpNode.title"/></h1>
<p><spring:message code="help.HelpNode.text"/></p>
<p><a href="<c:url value='/HelpManual'/>"><spring:message code="help.title"/></a></p>
</body>
</html>
