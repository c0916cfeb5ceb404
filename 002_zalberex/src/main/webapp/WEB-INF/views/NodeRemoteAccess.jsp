<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%-- Node power / identify / boot (view "NodeRemoteAccess", from /NodeRemoteAccess?IP, /SetPowerControl,
     /SetIdentifyLED, /SetBMCAccount, /SetAgentAccount, /SetNTP); /SetVmcli and /SetBMCUtil answer JSON.
     Model: BmcType, BmcFirmwareType, AsicType, RedfishSupport, JbodProduct, ProductName, IP,
     XMLString_Device, XMLString_File, BMCConnection, bmcUsername, agentUsername,
     BMCFwType, BMCVersion, Access_VirtualMedia, Access_PowerControl, Access_Configuration. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="node.remote.title"/> <c:out value="${IP}"/></title>
<script src="<c:url value='/resources/js/download.js'/>"></script>
</head>
<body>
<h1><spring:message code="node.remote.title"/>: <c:out value="${IP}"/></h1>
<p><a href="<c:url value='/GSM'/>"><spring:message code="node.back"/></a>
  | <c:url var="infoUrl" value="/NodeInformation"><c:param name="IP" value="${IP}"/></c:url><a href="${infoUrl}"><spring:message code="node.information"/></a></p>

<h2><spring:message code="node.info.support"/></h2>
<pre>IP: <c:out value="${IP}"/>
BMCConnection: <c:out value="${BMCConnection}"/>
BMCFwType: <c:out value="${BMCFwType}"/>
BMCVersion: <c:out value="${BMCVersion}"/>
BmcType: <c:out value="${BmcType}"/>
BmcFirmwareType: <c:out value="${BmcFirmwareType}"/>
AsicType: <c:out value="${AsicType}"/>
RedfishSupport: <c:out value="${RedfishSupport}"/>
JbodProduct: <c:out value="${JbodProduct}"/>
ProductName: <c:out value="${ProductName}"/>
bmcUsername: <c:out value="${bmcUsername}"/>
agentUsername: <c:out value="${agentUsername}"/>
Access_PowerControl: <c:out value="${Access_PowerControl}"/>
Access_VirtualMedia: <c:out value="${Access_VirtualMedia}"/>
Access_Configuration: <c:out value="${Access_Configuration}"/></pre>

<h2><spring:message code="node.remote.power"/></h2>
<p><c:url var="u" value="/NodeRemoteAccess_CheckPowerStatus"><c:param name="IP" value="${IP}"/></c:url><a href="${u}"><spring:message code="node.remote.powerStatus"/></a></p>
<form method="get" action="<c:url value='/SetPowerControl'/>">
  <input type="hidden" name="IP" value="<c:out value='${IP}'/>">
  <select name="Option">
    <option value="0"><spring:message code="node.remote.off"/></option>
    <option value="1"><spring:message code="node.remote.on"/></option>
    <option value="2"><spring:message code="node.remote.cycle"/></option>
    <option value="3"><spring:message code="node.remote.reset"/></option>
  </select>
  <button type="submit"><spring:message code="node.remote.apply"/></button>
</form>

<h2><spring:message code="node.remote.identify"/></h2>
<form method="get" action="<c:url value='/SetIdentifyLED'/>">
  <input type="hidden" name="IP" value="<c:out value='${IP}'/>">
  <label>Time <input name="Time" type="number" min="0" value="15"></label>
  <button type="submit"><spring:message code="node.remote.apply"/></button>
</form>

<h2><spring:message code="node.remote.boot"/></h2>
<form method="post" action="<c:url value='/SetBootOption'/>">
  <input type="hidden" name="IP" value="<c:out value='${IP}'/>">
  <label>Type <input name="Type"></label>
  <label>Mode <input name="Mode"></label>
  <button type="submit"><spring:message code="node.remote.apply"/></button>
</form>

<h2><spring:message code="node.remote.account"/></h2>
<form method="get" action="<c:url value='/SetBMCAccount'/>">
  <input type="hidden" name="IP" value="<c:out value='${IP}'/>">
  <label>bmcUsername <input name="bmcUsername" value="<c:out value='${bmcUsername}'/>"></label>
  <label>bmcPassword <input name="bmcPassword" type="password"></label>
  <button type="submit"><spring:message code="node.remote.apply"/></button>
</form>

<h2><spring:message code="node.remote.agent"/></h2>
<form method="get" action="<c:url value='/SetAgentAccount'/>">
  <input type="hidden" name="IP" value="<c:out value='${IP}'/>">
  <label>agentUsername <input name="agentUsername" value="<c:out value='${agentUsername}'/>"></label>
  <label>agentPassword <input name="agentPassword" type="password"></label>
  <button type="submit"><spring:message code="node.remote.apply"/></button>
</form>

<h2><spring:message code="node.remote.media"/></h2>
<form method="post" action="<c:url value='/SetVmcli'/>">
  <input type="hidden" name="IP" value="<c:out value='${IP}'/>">
  <select name="Action"><option value="mount">mount</option><option value="unmount">unmount</option></select>
  <label>Port <input name="Port" type="number" value="443"></label>
  <label>Files <input name="Files"></label>
  <button type="submit"><spring:message code="node.remote.apply"/></button>
</form>

<h2><spring:message code="node.remote.webUtil"/></h2>
<form method="post" action="<c:url value='/SetBMCUtil'/>" data-download="${pageContext.request.contextPath}/bmcutil/{file}" onsubmit="return runJob(this)">
  <input type="hidden" name="IP" value="<c:out value='${IP}'/>">
  <select name="Option">
    <option>Backup</option><option>BIOSexport</option><option>Dump</option><option>PHYInfo</option><option>GetSmartHDD</option><option>Reboot</option>
  </select>
  <button type="submit"><spring:message code="node.remote.apply"/></button>
</form>
<form method="post" action="<c:url value='/UploadBMCUtil'/>" enctype="multipart/form-data">
  <input type="hidden" name="IP" value="<c:out value='${IP}'/>">
  <input type="hidden" name="Option" value="BIOSimport">
  <label><spring:message code="node.remote.biosImport"/> <input type="file" name="file"></label>
  <button type="submit"><spring:message code="node.remote.apply"/></button>
</form>

<h2><spring:message code="group.remote.biosDefault"/></h2>
<form method="post" action="<c:url value='/RestoreBiosDefault'/>" enctype="multipart/form-data">
  <input type="hidden" name="IP" value="<c:out value='${IP}'/>">
  <label>nvram.log, biosinfo.txt <input type="file" name="file" multiple></label>
  <button type="submit"><spring:message code="node.remote.apply"/></button>
</form>

<h2>XMLString_Device</h2>
<pre><c:out value="${XMLString_Device}"/></pre>
<h2>XMLString_File</h2>
<pre><c:out value="${XMLString_File}"/></pre>
</body>
</html>
