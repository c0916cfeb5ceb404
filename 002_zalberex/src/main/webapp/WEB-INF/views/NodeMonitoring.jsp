<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%-- Node monitoring (view "NodeMonitoring", from /NodeMonitoring?IP).
     Model: BmcType, BmcFirmwareType, AsicType, RedfishSupport, JbodProduct, ProductName, IP, powerStatus. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="node.mon.title"/> <c:out value="${IP}"/></title>
</head>
<body>
<h1><spring:message code="node.mon.title"/>: <c:out value="${IP}"/></h1>
<p><a href="<c:url value='/GSM'/>"><spring:message code="node.back"/></a>
  | <c:url var="infoUrl" value="/NodeInformation"><c:param name="IP" value="${IP}"/></c:url><a href="${infoUrl}"><spring:message code="node.information"/></a></p>

<h2><spring:message code="node.info.support"/></h2>
<pre>IP: <c:out value="${IP}"/>
powerStatus: <c:out value="${powerStatus}"/>
BmcType: <c:out value="${BmcType}"/>
BmcFirmwareType: <c:out value="${BmcFirmwareType}"/>
AsicType: <c:out value="${AsicType}"/>
RedfishSupport: <c:out value="${RedfishSupport}"/>
JbodProduct: <c:out value="${JbodProduct}"/>
ProductName: <c:out value="${ProductName}"/></pre>

<ul>
  <li><c:url var="u" value="/getSDRInfo"><c:param name="nodeIP" value="${IP}"/></c:url><a href="${u}"><spring:message code="node.mon.sdr"/></a></li>
  <li><c:url var="u" value="/getPowerReading"><c:param name="nodeIP" value="${IP}"/></c:url><a href="${u}"><spring:message code="node.mon.power"/></a></li>
</ul>

<h2><spring:message code="node.mon.history"/></h2>
<form method="get" action="<c:url value='/getSensorHistory'/>">
  <input type="hidden" name="ip" value="<c:out value='${IP}'/>">
  <label>start <input name="start"></label>
  <label>end <input name="end"></label>
  <label>type <select name="type"><option>Fan</option><option>Voltage</option><option>Current</option><option>Temperature</option><option>cups</option></select></label>
  <label>range <input name="range" type="number" value="1"></label>
  <button type="submit"><spring:message code="node.sw.get"/></button>
</form>

<h2><spring:message code="node.mon.threshold"/></h2>
<form method="post" action="<c:url value='/setSensorThreshold'/>">
  <input type="hidden" name="IP" value="<c:out value='${IP}'/>">
  <label>number <input name="number"></label>
  <label>name <input name="name"></label>
  <label>lnr <input name="lnr"></label>
  <label>lc <input name="lc"></label>
  <label>lnc <input name="lnc"></label>
  <label>unc <input name="unc"></label>
  <label>uc <input name="uc"></label>
  <label>unr <input name="unr"></label>
  <button type="submit"><spring:message code="node.mon.set"/></button>
</form>
</body>
</html>
