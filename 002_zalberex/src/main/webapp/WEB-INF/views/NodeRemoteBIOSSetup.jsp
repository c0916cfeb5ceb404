<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="sec" uri="http://www.springframework.org/security/tags" %>
<%-- Remote BIOS setup over Redfish (view "NodeRemoteBIOSSetup", from /NodeRemoteBIOSSetup?IP).
     Model: IP, Access_Configuration, Access_GetInfo. Read (JSON): /getRemoteBIOSSetup?bmcIP.
     Set (JSON): /setRemoteBIOSSetup?ip&action=set|reset&data ({"Attributes":{...}})&passwordData ([...]). --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="node.bios.title"/> <c:out value="${IP}"/></title>
</head>
<body>
<h1><spring:message code="node.bios.title"/>: <c:out value="${IP}"/></h1>
<p><a href="<c:url value='/GSM'/>"><spring:message code="node.back"/></a>
  | <c:url var="infoUrl" value="/NodeInformation"><c:param name="IP" value="${IP}"/></c:url><a href="${infoUrl}"><spring:message code="node.information"/></a></p>

<pre>IP: <c:out value="${IP}"/>
Access_Configuration: <c:out value="${Access_Configuration}"/>
Access_GetInfo: <c:out value="${Access_GetInfo}"/></pre>

<p><c:url var="u" value="/getRemoteBIOSSetup"><c:param name="bmcIP" value="${IP}"/></c:url><a href="${u}"><spring:message code="node.bios.get"/></a></p>

<sec:authorize access="hasAnyRole(${Access_Configuration})">
<h2><spring:message code="node.bios.set"/></h2>
<form method="post" action="<c:url value='/setRemoteBIOSSetup'/>">
  <input type="hidden" name="ip" value="<c:out value='${IP}'/>">
  <label>action <select name="action"><option>set</option><option>reset</option></select></label><br>
  <label>data <input name="data" size="60" value='{"Attributes":{}}'></label><br>
  <label>passwordData <input name="passwordData" size="60" value="[]"></label><br>
  <button type="submit"><spring:message code="node.remote.apply"/></button>
</form>
</sec:authorize>
</body>
</html>
