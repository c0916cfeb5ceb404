<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="sec" uri="http://www.springframework.org/security/tags" %>
<%-- Node power limit (view "NodePowerConsumption", from /NodePowerConsumption?IP and /SetPowerLimit).
     Model: IP, Access_Configuration, Access_GetInfo. Read (JSON): /getPowerLimit?nodeIP. Set: /SetPowerLimit?IP&Enable=true|false&Value=<limit,sampling,correction,action>. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="node.power.title"/> <c:out value="${IP}"/></title>
</head>
<body>
<h1><spring:message code="node.power.title"/>: <c:out value="${IP}"/></h1>
<p><a href="<c:url value='/GSM'/>"><spring:message code="node.back"/></a>
  | <c:url var="infoUrl" value="/NodeInformation"><c:param name="IP" value="${IP}"/></c:url><a href="${infoUrl}"><spring:message code="node.information"/></a></p>

<pre>IP: <c:out value="${IP}"/>
Access_Configuration: <c:out value="${Access_Configuration}"/>
Access_GetInfo: <c:out value="${Access_GetInfo}"/></pre>

<ul>
  <li><c:url var="u" value="/getPowerLimit"><c:param name="nodeIP" value="${IP}"/></c:url><a href="${u}"><spring:message code="node.power.get"/></a></li>
  <li><c:url var="u" value="/getPowerReading"><c:param name="nodeIP" value="${IP}"/></c:url><a href="${u}"><spring:message code="node.mon.power"/></a></li>
</ul>

<sec:authorize access="hasAnyRole(${Access_Configuration})">
<h2><spring:message code="node.power.set"/></h2>
<form method="get" action="<c:url value='/SetPowerLimit'/>">
  <input type="hidden" name="IP" value="<c:out value='${IP}'/>">
  <label>Enable <select name="Enable"><option>true</option><option>false</option></select></label>
  <label>Value <input name="Value" value="300,1000,6000,0"></label>
  <button type="submit"><spring:message code="node.remote.apply"/></button>
</form>
</sec:authorize>
</body>
</html>
