<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="sec" uri="http://www.springframework.org/security/tags" %>
<%-- Firmware update of a plain group's members (view "GroupUpdateNode", from /GroupUpdate?ID).
     Model: ID, Name, Size, RackType, TotalNode, XMLString (members with versions and update state),
     GroupCombination (bits: 1 Vertiv, 2 AMI, 4 OpenBMC), Access_Configuration, tftpEnable, tftpIP,
     tftpType. Actions: POST /UploadUpdateFile (file, IP = comma list, selectType=firmware|logo|gsmagent,
     selectFirmwareType=bmc|bios|cpld_mb|cpld_bpb|psu), GET /groupNodeUpdateStatus?ID,
     GET /resetGroupUpdateStatus?ID, GET /setTFTPSettings?enable&ip&type=Local|Remote. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="group.page.GroupUpdate"/> <c:out value="${Name}"/></title>
</head>
<body>
<h1><spring:message code="group.page.GroupUpdate"/>: <c:out value="${Name}"/></h1>
<p><c:url var="back" value="/GroupDashboard"><c:param name="ID" value="${ID}"/></c:url><a href="${back}"><spring:message code="group.title"/></a>
  | <a href="<c:url value='/Grouplist'/>"><spring:message code="group.back"/></a></p>

<pre>ID: <c:out value="${ID}"/>
Name: <c:out value="${Name}"/>
Size: <c:out value="${Size}"/>
RackType: <c:out value="${RackType}"/>
TotalNode: <c:out value="${TotalNode}"/>
GroupCombination: <c:out value="${GroupCombination}"/>
tftpEnable: <c:out value="${tftpEnable}"/>
tftpIP: <c:out value="${tftpIP}"/>
tftpType: <c:out value="${tftpType}"/>
Access_Configuration: <c:out value="${Access_Configuration}"/></pre>
<h2>XMLString</h2>
<pre id="XMLString"><c:out value="${XMLString}"/></pre>
<ul>
  <li><c:url var="u" value="/groupNodeUpdateStatus"><c:param name="ID" value="${ID}"/></c:url><a href="${u}"><spring:message code="group.update.status"/></a></li>
</ul>

<sec:authorize access="hasAnyRole(${Access_Configuration})">
<h2><spring:message code="group.update.tftp"/></h2>
<form method="get" action="<c:url value='/setTFTPSettings'/>">
  <label>enable <select name="enable"><option>true</option><option>false</option></select></label>
  <label>ip <input name="ip" value="<c:out value='${tftpIP}'/>"></label>
  <label>type <select name="type"><option>Local</option><option>Remote</option></select></label>
  <button type="submit"><spring:message code="common.save"/></button>
</form>
<h2><spring:message code="group.update.upload"/></h2>
<form method="post" action="<c:url value='/UploadUpdateFile'/>" enctype="multipart/form-data">
  <label>IP <input name="IP" size="40"></label>
  <label>selectType <select name="selectType"><option>firmware</option><option>logo</option><option>gsmagent</option></select></label>
  <label>selectFirmwareType <select name="selectFirmwareType"><option>bmc</option><option>bios</option><option>cpld_mb</option><option>cpld_bpb</option><option>psu</option></select></label>
  <input type="file" name="file">
  <button type="submit"><spring:message code="group.update.go"/></button>
</form>
<form method="get" action="<c:url value='/resetGroupUpdateStatus'/>">
  <input type="hidden" name="ID" value="<c:out value='${ID}'/>">
  <button type="submit"><spring:message code="group.update.reset"/></button>
</form>
</sec:authorize>
</body>
</html>
