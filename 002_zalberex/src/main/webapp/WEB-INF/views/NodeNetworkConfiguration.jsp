<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="sec" uri="http://www.springframework.org/security/tags" %>
<%-- Node network and NTP (view "NodeNetworkConfiguration", from /NodeNetworkConfiguration?IP). Model: IP, Access_Configuration.
     Reads (JSON): /getLanConfig?nodeIP, /getNetworkTimeProtocol?nodeIP. Sets: /SetNetwork?IP&Type=IPv4|IPv6&ipv4Enable
     (DHCP)&ipv4Address&ipv4Subnet&ipv4Gateway&ipv6Enable&ipv6Address&ipv6Gateway (answers the NodeInformation page),
     /SetNTP?IP&operationMode&updateFrequency&timeSynchronizationMethod&ntp_1&ntp_2&ntp_3 (answers NodeRemoteAccess). --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="node.net.title"/> <c:out value="${IP}"/></title>
</head>
<body>
<h1><spring:message code="node.net.title"/>: <c:out value="${IP}"/></h1>
<p><a href="<c:url value='/GSM'/>"><spring:message code="node.back"/></a>
  | <c:url var="infoUrl" value="/NodeInformation"><c:param name="IP" value="${IP}"/></c:url><a href="${infoUrl}"><spring:message code="node.information"/></a></p>

<pre>IP: <c:out value="${IP}"/>
Access_Configuration: <c:out value="${Access_Configuration}"/></pre>

<ul>
  <li><c:url var="u" value="/getLanConfig"><c:param name="nodeIP" value="${IP}"/></c:url><a href="${u}"><spring:message code="node.net.get"/></a></li>
  <li><c:url var="u" value="/getNetworkTimeProtocol"><c:param name="nodeIP" value="${IP}"/></c:url><a href="${u}"><spring:message code="node.net.ntpGet"/></a></li>
</ul>

<sec:authorize access="hasAnyRole(${Access_Configuration})">
<h2>IPv4</h2>
<form method="get" action="<c:url value='/SetNetwork'/>">
  <input type="hidden" name="IP" value="<c:out value='${IP}'/>">
  <input type="hidden" name="Type" value="IPv4">
  <label>ipv4Enable (DHCP) <select name="ipv4Enable"><option>false</option><option>true</option></select></label>
  <label>ipv4Address <input name="ipv4Address"></label>
  <label>ipv4Subnet <input name="ipv4Subnet"></label>
  <label>ipv4Gateway <input name="ipv4Gateway"></label>
  <button type="submit"><spring:message code="node.remote.apply"/></button>
</form>
<h2>IPv6</h2>
<form method="get" action="<c:url value='/SetNetwork'/>">
  <input type="hidden" name="IP" value="<c:out value='${IP}'/>">
  <input type="hidden" name="Type" value="IPv6">
  <label>ipv6Enable (DHCP) <select name="ipv6Enable"><option>false</option><option>true</option></select></label>
  <label>ipv6Address <input name="ipv6Address"></label>
  <label>ipv6Gateway <input name="ipv6Gateway"></label>
  <button type="submit"><spring:message code="node.remote.apply"/></button>
</form>
<h2><spring:message code="node.net.ntp"/></h2>
<form method="get" action="<c:url value='/SetNTP'/>">
  <input type="hidden" name="IP" value="<c:out value='${IP}'/>">
  <label>operationMode <input name="operationMode" type="number" value="0"></label>
  <label>updateFrequency <input name="updateFrequency" type="number" value="0"></label>
  <label>timeSynchronizationMethod <input name="timeSynchronizationMethod" type="number" value="0"></label>
  <label>ntp_1 <input name="ntp_1"></label>
  <label>ntp_2 <input name="ntp_2"></label>
  <label>ntp_3 <input name="ntp_3"></label>
  <button type="submit"><spring:message code="node.remote.apply"/></button>
</form>
</sec:authorize>
</body>
</html>
