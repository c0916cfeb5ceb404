<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="sec" uri="http://www.springframework.org/security/tags" %>
<%-- Runner of the command-line utility (view "GSMInteractiveUtility"). Model: UtilityPath.
     Actions: POST /saveGBTUtilityPath?path (PASS/FAIL), POST /GBTUtilityActive?path&cmd
     (runs "java -jar <cmd>", without a shell, in the folder path, or the folder of path when it
     names a jar; cmd starts with the name of a jar in that folder; answers the program's error
     and standard output). --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="util.title"/></title>
</head>
<body>
<h1><spring:message code="util.title"/></h1>
<p><a href="<c:url value='/MainDashboard'/>"><spring:message code="dashboard.title"/></a>
  | <a href="<c:url value='/Logout'/>"><spring:message code="menu.logout"/></a></p>
<p><spring:message code="util.path"/>: <span id="UtilityPath"><c:out value="${UtilityPath}"/></span></p>
<form method="post" action="<c:url value='/saveGBTUtilityPath'/>">
  <label><spring:message code="util.path"/> <input name="path" size="60" value="<c:out value='${UtilityPath}'/>"></label>
  <button type="submit"><spring:message code="common.save"/></button>
</form>
<form method="post" action="<c:url value='/GBTUtilityActive'/>">
  <input type="hidden" name="path" value="<c:out value='${UtilityPath}'/>">
  <label><spring:message code="util.cmd"/> <input name="cmd" size="80" value="GbtUtility-1.0.0.jar"></label>
  <button type="submit"><spring:message code="util.run"/></button>
</form>
</body>
</html>
