<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%-- Node information (view "NodeInformation", from /NodeInformation?IP and /NodeEdit?IP&note).
     Model: BmcType, BmcFirmwareType, AsicType, RedfishSupport, JbodProduct, ProductName,
     IP, BMCFwType, NodeName, XMLString, SMBIOSXMLString, Access_Configuration. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="node.info.title"/> <c:out value="${IP}"/></title>
</head>
<body>
<h1><spring:message code="node.info.title"/>: <c:out value="${IP}"/></h1>
<p><a href="<c:url value='/GSM'/>"><spring:message code="node.back"/></a>
  | <c:url var="swUrl" value="/NodeSoftware"><c:param name="IP" value="${IP}"/></c:url><a href="${swUrl}"><spring:message code="node.software"/></a>
  | <a href="<c:url value='/Logout'/>"><spring:message code="menu.logout"/></a></p>
<p><c:url var="u" value="/NodeMonitoring"><c:param name="IP" value="${IP}"/></c:url><a href="${u}"><spring:message code="node.mon.title"/></a>
  | <c:url var="u" value="/NodeEventLog"><c:param name="IP" value="${IP}"/></c:url><a href="${u}"><spring:message code="node.sel.title"/></a>
  | <c:url var="u" value="/NodeRemoteAccess"><c:param name="IP" value="${IP}"/></c:url><a href="${u}"><spring:message code="node.remote.title"/></a>
  | <c:url var="u" value="/NodeSol"><c:param name="IP" value="${IP}"/></c:url><a href="${u}"><spring:message code="node.sol.title"/></a>
  | <c:url var="u" value="/NodeNetworkConfiguration"><c:param name="IP" value="${IP}"/></c:url><a href="${u}"><spring:message code="node.net.title"/></a>
  | <c:url var="u" value="/NodeAlertManagement"><c:param name="IP" value="${IP}"/></c:url><a href="${u}"><spring:message code="node.alert.title"/></a>
  | <c:url var="u" value="/NodePowerConsumption"><c:param name="IP" value="${IP}"/></c:url><a href="${u}"><spring:message code="node.power.title"/></a>
  | <c:url var="u" value="/NodeUpdate"><c:param name="IP" value="${IP}"/></c:url><a href="${u}"><spring:message code="node.update.title"/></a>
  | <c:url var="u" value="/NodeRemoteBIOSSetup"><c:param name="IP" value="${IP}"/></c:url><a href="${u}"><spring:message code="node.bios.title"/></a></p>

<h2><spring:message code="node.info.support"/></h2>
<pre>IP: <c:out value="${IP}"/>
NodeName: <c:out value="${NodeName}"/>
BmcType: <c:out value="${BmcType}"/>
BmcFirmwareType: <c:out value="${BmcFirmwareType}"/>
BMCFwType: <c:out value="${BMCFwType}"/>
AsicType: <c:out value="${AsicType}"/>
RedfishSupport: <c:out value="${RedfishSupport}"/>
JbodProduct: <c:out value="${JbodProduct}"/>
ProductName: <c:out value="${ProductName}"/>
Access_Configuration: <c:out value="${Access_Configuration}"/></pre>

<form method="get" action="<c:url value='/NodeEdit'/>">
  <input type="hidden" name="IP" value="<c:out value='${IP}'/>">
  <label><spring:message code="node.note"/> <input name="note" value="<c:out value='${NodeName}'/>"></label>
  <button type="submit"><spring:message code="node.edit"/></button>
</form>

<form method="post" action="<c:url value='/CheckNodeStatus'/>">
  <input type="hidden" name="IP" value="<c:out value='${IP}'/>">
  <button type="submit"><spring:message code="node.info.checkStatus"/></button>
</form>
<form method="post" action="<c:url value='/checkNodeInfo'/>">
  <input type="hidden" name="IP" value="<c:out value='${IP}'/>">
  <button type="submit"><spring:message code="node.info.checkInfo"/></button>
</form>

<h2><spring:message code="node.info.detail"/></h2>
<pre id="XMLString"><c:out value="${XMLString}"/></pre>
<h2><spring:message code="node.info.smbios"/></h2>
<pre id="SMBIOSXMLString"><c:out value="${SMBIOSXMLString}"/></pre>

<ul>
  <li><c:url var="u" value="/viewBIOSInfo"><c:param name="IP" value="${IP}"/></c:url><a href="${u}"><spring:message code="node.info.bios"/></a></li>
  <li><c:url var="u" value="/getRackNodeInfo"><c:param name="IP" value="${IP}"/></c:url><a href="${u}"><spring:message code="node.info.rack"/></a></li>
  <li><c:url var="u" value="/getGpuInfo"><c:param name="IP" value="${IP}"/></c:url><a href="${u}"><spring:message code="node.info.gpu"/></a></li>
  <li><c:url var="u" value="/getPHYInfo"><c:param name="IP" value="${IP}"/></c:url><a href="${u}"><spring:message code="node.info.phy"/></a></li>
  <li><c:url var="u" value="/getRaidHWInfo"><c:param name="bmcIP" value="${IP}"/></c:url><a href="${u}"><spring:message code="node.info.raid"/></a></li>
  <li><c:url var="u" value="/getSmartRAID"><c:param name="bmcIP" value="${IP}"/></c:url><a href="${u}"><spring:message code="node.info.smart"/></a></li>
  <li><c:url var="u" value="/RefreshNodeInfo"><c:param name="nodeIP" value="${IP}"/><c:param name="nodeType" value="BMC"/></c:url><a href="${u}"><spring:message code="node.refresh"/></a></li>
</ul>
</body>
</html>
