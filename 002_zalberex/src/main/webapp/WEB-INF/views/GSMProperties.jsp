<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="sec" uri="http://www.springframework.org/security/tags" %>
<%-- Scheduler and log rotation properties (view "GSMProperties", also returned by /SaveParams).
     Model: scanPeriod, dbThreshold, dbExpiration, logExpiration, bmcQuantity, bmcPeriod, errCode,
     platformOS, rotationPeriod, rotationSize (Unix only), Access_Configuration.
     Action: /SaveParams?DBThreshold&DBExpiration&LogExpiration&BmcQuantity (50-300)&BmcPeriod (3-10)
     &RotationPeriod (hourly|daily|weekly|monthly|yearly)&RotationSize (number, optional k/M/G). --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="prop.title"/></title>
</head>
<body>
<h1><spring:message code="prop.title"/></h1>
<p><a href="<c:url value='/MainDashboard'/>"><spring:message code="dashboard.title"/></a>
  | <a href="<c:url value='/Logout'/>"><spring:message code="menu.logout"/></a></p>
<pre>scanPeriod: <c:out value="${scanPeriod}"/>
dbThreshold: <c:out value="${dbThreshold}"/>
dbExpiration: <c:out value="${dbExpiration}"/>
logExpiration: <c:out value="${logExpiration}"/>
bmcQuantity: <c:out value="${bmcQuantity}"/>
bmcPeriod: <c:out value="${bmcPeriod}"/>
errCode: <c:out value="${errCode}"/>
platformOS: <c:out value="${platformOS}"/>
rotationPeriod: <c:out value="${rotationPeriod}"/>
rotationSize: <c:out value="${rotationSize}"/>
Access_Configuration: <c:out value="${Access_Configuration}"/></pre>

<sec:authorize access="hasAnyRole(${Access_Configuration})">
<form method="post" action="<c:url value='/SaveParams'/>">
  <p><label><spring:message code="prop.dbThreshold"/> <input name="DBThreshold" value="<c:out value='${dbThreshold}'/>"></label></p>
  <p><label><spring:message code="prop.dbExpiration"/> <input name="DBExpiration" value="<c:out value='${dbExpiration}'/>"></label></p>
  <p><label><spring:message code="prop.logExpiration"/> <input name="LogExpiration" value="<c:out value='${logExpiration}'/>"></label></p>
  <p><label><spring:message code="prop.bmcQuantity"/> <input name="BmcQuantity" value="<c:out value='${bmcQuantity}'/>"></label></p>
  <p><label><spring:message code="prop.bmcPeriod"/> <input name="BmcPeriod" value="<c:out value='${bmcPeriod}'/>"></label></p>
  <p><label><spring:message code="prop.rotationPeriod"/> <input name="RotationPeriod" value="<c:out value='${rotationPeriod}'/>"></label></p>
  <p><label><spring:message code="prop.rotationSize"/> <input name="RotationSize" value="<c:out value='${rotationSize}'/>"></label></p>
  <button type="submit"><spring:message code="common.save"/></button>
</form>
</sec:authorize>
<h2><spring:message code="prop.defaultPage"/></h2>
<form method="post" action="<c:url value='/setGSMDefaultPage'/>">
  <select name="key"><option>Filter</option><option>Power</option></select>
  <input name="value">
  <button type="submit"><spring:message code="common.save"/></button>
</form>
</body>
</html>
