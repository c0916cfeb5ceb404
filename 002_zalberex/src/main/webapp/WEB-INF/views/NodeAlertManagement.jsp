<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="sec" uri="http://www.springframework.org/security/tags" %>
<%-- Node alert settings (view "NodeAlertManagement", from /NodeAlertManagement?IP and /NodeAlertManagement_SetTrap).
     Model: BmcType, BmcFirmwareType, AsicType, RedfishSupport, JbodProduct, ProductName, IP, Access_Configuration,
     ipv4ErrCode, ipv6ErrCode (after a set). Read (JSON): /getNodeTrap?nodeIP.
     Set: /NodeAlertManagement_SetTrap?IP&ipEnable&ipDestination&ipType (comma lists in step, at least four). --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="node.alert.title"/> <c:out value="${IP}"/></title>
</head>
<body>
<h1><spring:message code="node.alert.title"/>: <c:out value="${IP}"/></h1>
<p><a href="<c:url value='/GSM'/>"><spring:message code="node.back"/></a>
  | <c:url var="infoUrl" value="/NodeInformation"><c:param name="IP" value="${IP}"/></c:url><a href="${infoUrl}"><spring:message code="node.information"/></a></p>

<pre>IP: <c:out value="${IP}"/>
BmcType: <c:out value="${BmcType}"/>
BmcFirmwareType: <c:out value="${BmcFirmwareType}"/>
AsicType: <c:out value="${AsicType}"/>
RedfishSupport: <c:out value="${RedfishSupport}"/>
JbodProduct: <c:out value="${JbodProduct}"/>
ProductName: <c:out value="${ProductName}"/>
Access_Configuration: <c:out value="${Access_Configuration}"/>
ipv4ErrCode: <c:out value="${ipv4ErrCode}"/>
ipv6ErrCode: <c:out value="${ipv6ErrCode}"/></pre>

<p><c:url var="u" value="/getNodeTrap"><c:param name="nodeIP" value="${IP}"/></c:url><a href="${u}"><spring:message code="node.alert.get"/></a></p>

<sec:authorize access="hasAnyRole(${Access_Configuration})">
<h2><spring:message code="node.alert.set"/></h2>
<form method="get" action="<c:url value='/NodeAlertManagement_SetTrap'/>">
  <input type="hidden" name="IP" value="<c:out value='${IP}'/>">
  <label>ipEnable <input name="ipEnable" size="40" value="false,false,false,false"></label><br>
  <label>ipDestination <input name="ipDestination" size="60" value="0.0.0.0,0.0.0.0,0.0.0.0,0.0.0.0"></label><br>
  <label>ipType <input name="ipType" size="40" value="IPv4,IPv4,IPv4,IPv4"></label><br>
  <button type="submit"><spring:message code="node.remote.apply"/></button>
</form>
</sec:authorize>
</body>
</html>
