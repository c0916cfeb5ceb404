<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="sec" uri="http://www.springframework.org/security/tags" %>
<%-- Node firmware/logo/agent update (view "NodeUpdate", from /NodeUpdate?IP).
     Model: BmcType, BmcFirmwareType, AsicType, RedfishSupport, JbodProduct, ProductName, IP, BMCVersion, BIOSVersion,
     OptionXMLString, tftpEnable, tftpIP, tftpType, Access_Configuration.
     Actions: POST /UploadUpdateFile (file + IP (comma list), selectType=firmware|logo|gsmagent,
     selectFirmwareType=bmc|cmc|rmc|bios|cpld_mb|cpld_bpb|psu); JSON: /nodeUpdateStatus?IP, /nodeUpdateVersion?nodeIP,
     /nodeUpdateLog?IP, /resetUpdateStatus?IP, /setTFTPSettings?enable&ip&type=Local|Remote. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="node.update.title"/> <c:out value="${IP}"/></title>
</head>
<body>
<h1><spring:message code="node.update.title"/>: <c:out value="${IP}"/></h1>
<p><a href="<c:url value='/GSM'/>"><spring:message code="node.back"/></a>
  | <c:url var="infoUrl" value="/NodeInformation"><c:param name="IP" value="${IP}"/></c:url><a href="${infoUrl}"><spring:message code="node.information"/></a></p>

<pre>IP: <c:out value="${IP}"/>
BMCVersion: <c:out value="${BMCVersion}"/>
BIOSVersion: <c:out value="${BIOSVersion}"/>
BmcType: <c:out value="${BmcType}"/>
BmcFirmwareType: <c:out value="${BmcFirmwareType}"/>
AsicType: <c:out value="${AsicType}"/>
RedfishSupport: <c:out value="${RedfishSupport}"/>
JbodProduct: <c:out value="${JbodProduct}"/>
ProductName: <c:out value="${ProductName}"/>
tftpEnable: <c:out value="${tftpEnable}"/>
tftpIP: <c:out value="${tftpIP}"/>
tftpType: <c:out value="${tftpType}"/>
Access_Configuration: <c:out value="${Access_Configuration}"/></pre>
<h2>OptionXMLString</h2>
<pre id="OptionXMLString"><c:out value="${OptionXMLString}"/></pre>

<ul>
  <li><c:url var="u" value="/nodeUpdateStatus"><c:param name="IP" value="${IP}"/></c:url><a href="${u}"><spring:message code="node.update.status"/></a></li>
  <li><c:url var="u" value="/nodeUpdateVersion"><c:param name="nodeIP" value="${IP}"/></c:url><a href="${u}"><spring:message code="node.update.version"/></a></li>
  <li><c:url var="u" value="/nodeUpdateLog"><c:param name="IP" value="${IP}"/></c:url><a href="${u}"><spring:message code="node.update.log"/></a></li>
</ul>

<sec:authorize access="hasAnyRole(${Access_Configuration})">
<p><c:url var="u" value="/resetUpdateStatus"><c:param name="IP" value="${IP}"/></c:url><a href="${u}"><spring:message code="node.update.reset"/></a></p>
<h2><spring:message code="node.update.upload"/></h2>
<form method="post" action="<c:url value='/UploadUpdateFile'/>" enctype="multipart/form-data">
  <input type="hidden" name="IP" value="<c:out value='${IP}'/>">
  <select name="selectType"><option>firmware</option><option>logo</option><option>gsmagent</option></select>
  <select name="selectFirmwareType"><option>bmc</option><option>bios</option><option>cmc</option><option>rmc</option>
    <option>cpld_mb</option><option>cpld_bpb</option><option>psu</option></select>
  <input type="file" name="file">
  <button type="submit"><spring:message code="node.update.upload"/></button>
</form>
<h2><spring:message code="node.update.tftp"/></h2>
<form method="get" action="<c:url value='/setTFTPSettings'/>">
  <label>enable <select name="enable"><option>true</option><option>false</option></select></label>
  <label>ip <input name="ip" value="<c:out value='${tftpIP}'/>"></label>
  <label>type <select name="type"><option>Local</option><option>Remote</option></select></label>
  <button type="submit"><spring:message code="node.remote.apply"/></button>
</form>
</sec:authorize>
</body>
</html>
