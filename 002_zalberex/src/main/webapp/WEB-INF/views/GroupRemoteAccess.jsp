<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="sec" uri="http://www.springframework.org/security/tags" %>
<%-- Remote actions on every member of a plain group (view "GroupRemoteAccess", from
     /GroupRemoteAccess?ID, /SetGroupChassis, /SetGroupTimeSetting).
     Model: ID, Name, Size, RackType, XMLString (members), XMLString_Device, GroupCombination (bits:
     1 Vertiv, 2 AMI, 4 OpenBMC), IPs (members' BMC IPs, comma list), XMLString_File_AMI,
     XMLString_File, Access_PowerControl, Access_VirtualMedia, Access_Configuration, Access_GetInfo.
     Actions (IP = comma list of members): /SetGroupChassis?ID&IP&Type=power&Option (0 off, 1 on,
     2 cycle, 3 reset) or Type=identity&Time; /SetGroupTimeSetting?ID&IP&operationMode&updateFrequency
     &timeSynchronizationMethod&ntp_1&ntp_2&ntp_3; POST /SetGroupVmcli?ID&IP&Action=mount|unmount&Port
     &Files; POST /SetGroupBootOption?IP&Type&Mode; POST /SetGroupBMCUtil?ID&IP&Option; POST
     /UploadGroupBMCUtil (file, ID, IP, Option, bmcFwType); POST /RestoreGroupBiosDefault (files
     nvram.log and biosinfo.txt, ID, IP); GET /GroupRemoteAccessStatus?ID (members' status, JSON). --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="group.page.GroupRemoteAccess"/> <c:out value="${Name}"/></title>
<script src="<c:url value='/resources/js/download.js'/>"></script>
</head>
<body>
<h1><spring:message code="group.page.GroupRemoteAccess"/>: <c:out value="${Name}"/></h1>
<p><c:url var="back" value="/GroupDashboard"><c:param name="ID" value="${ID}"/></c:url><a href="${back}"><spring:message code="group.title"/></a>
  | <a href="<c:url value='/Grouplist'/>"><spring:message code="group.back"/></a></p>

<pre>ID: <c:out value="${ID}"/>
Name: <c:out value="${Name}"/>
Size: <c:out value="${Size}"/>
RackType: <c:out value="${RackType}"/>
GroupCombination: <c:out value="${GroupCombination}"/>
IPs: <c:out value="${IPs}"/>
Access_PowerControl: <c:out value="${Access_PowerControl}"/>
Access_VirtualMedia: <c:out value="${Access_VirtualMedia}"/>
Access_Configuration: <c:out value="${Access_Configuration}"/>
Access_GetInfo: <c:out value="${Access_GetInfo}"/></pre>
<h2>XMLString</h2>
<pre id="XMLString"><c:out value="${XMLString}"/></pre>
<p><c:url var="u" value="/GroupRemoteAccessStatus"><c:param name="ID" value="${ID}"/></c:url><a href="${u}"><spring:message code="group.remote.status"/></a></p>

<sec:authorize access="hasAnyRole(${Access_PowerControl})">
<h2><spring:message code="node.remote.power"/></h2>
<form method="post" action="<c:url value='/SetGroupChassis'/>">
  <input type="hidden" name="ID" value="<c:out value='${ID}'/>">
  <input type="hidden" name="Type" value="power">
  <label>IP <input name="IP" size="40" value="<c:out value='${IPs}'/>"></label>
  <select name="Option">
    <option value="0"><spring:message code="node.remote.off"/></option>
    <option value="1"><spring:message code="node.remote.on"/></option>
    <option value="2"><spring:message code="node.remote.cycle"/></option>
    <option value="3"><spring:message code="node.remote.reset"/></option>
  </select>
  <button type="submit"><spring:message code="node.remote.apply"/></button>
</form>
<h2><spring:message code="node.remote.identify"/></h2>
<form method="post" action="<c:url value='/SetGroupChassis'/>">
  <input type="hidden" name="ID" value="<c:out value='${ID}'/>">
  <input type="hidden" name="Type" value="identity">
  <label>IP <input name="IP" size="40" value="<c:out value='${IPs}'/>"></label>
  <label>Time <input name="Time" type="number" min="0" value="15"></label>
  <button type="submit"><spring:message code="node.remote.apply"/></button>
</form>
<h2><spring:message code="node.remote.boot"/></h2>
<form method="post" action="<c:url value='/SetGroupBootOption'/>">
  <label>IP <input name="IP" size="40" value="<c:out value='${IPs}'/>"></label>
  <label>Type <input name="Type"></label>
  <label>Mode <input name="Mode"></label>
  <button type="submit"><spring:message code="node.remote.apply"/></button>
</form>
</sec:authorize>

<sec:authorize access="hasAnyRole(${Access_Configuration})">
<h2><spring:message code="group.remote.ntp"/></h2>
<form method="post" action="<c:url value='/SetGroupTimeSetting'/>">
  <input type="hidden" name="ID" value="<c:out value='${ID}'/>">
  <label>IP <input name="IP" size="40" value="<c:out value='${IPs}'/>"></label>
  <label>operationMode <input name="operationMode" size="3"></label>
  <label>updateFrequency <input name="updateFrequency" size="3"></label>
  <label>timeSynchronizationMethod <input name="timeSynchronizationMethod" size="3"></label>
  <label>ntp_1 <input name="ntp_1"></label> <label>ntp_2 <input name="ntp_2"></label> <label>ntp_3 <input name="ntp_3"></label>
  <button type="submit"><spring:message code="node.remote.apply"/></button>
</form>
<h2><spring:message code="group.remote.bmcutil"/></h2>
<form method="post" action="<c:url value='/SetGroupBMCUtil'/>" data-download="${pageContext.request.contextPath}/bmcutil/{file}" onsubmit="return runJob(this)">
  <input type="hidden" name="ID" value="<c:out value='${ID}'/>">
  <label>IP <input name="IP" size="40" value="<c:out value='${IPs}'/>"></label>
  <label>Option <select name="Option"><option>Backup</option><option>BIOSexport</option><option>Dump</option><option>PHYInfo</option><option>GetSmartHDD</option></select></label>
  <button type="submit"><spring:message code="node.remote.apply"/></button>
</form>
<form method="post" action="<c:url value='/UploadGroupBMCUtil'/>" enctype="multipart/form-data">
  <input type="hidden" name="ID" value="<c:out value='${ID}'/>">
  <label>IP <input name="IP" size="40" value="<c:out value='${IPs}'/>"></label>
  <label>Option <select name="Option"><option>BIOSimport</option></select></label>
  <label>bmcFwType <input name="bmcFwType"></label>
  <input type="file" name="file">
  <button type="submit"><spring:message code="node.remote.apply"/></button>
</form>
<h2><spring:message code="group.remote.biosDefault"/></h2>
<form method="post" action="<c:url value='/RestoreGroupBiosDefault'/>" enctype="multipart/form-data">
  <input type="hidden" name="ID" value="<c:out value='${ID}'/>">
  <label>IP <input name="IP" size="40" value="<c:out value='${IPs}'/>"></label>
  <label>nvram.log, biosinfo.txt <input type="file" name="file" multiple></label>
  <button type="submit"><spring:message code="node.remote.apply"/></button>
</form>
</sec:authorize>

<sec:authorize access="hasAnyRole(${Access_VirtualMedia})">
<h2><spring:message code="group.remote.vmcli"/></h2>
<form method="post" action="<c:url value='/SetGroupVmcli'/>">
  <input type="hidden" name="ID" value="<c:out value='${ID}'/>">
  <label>IP <input name="IP" size="40" value="<c:out value='${IPs}'/>"></label>
  <select name="Action"><option value="mount">mount</option><option value="unmount">unmount</option></select>
  <label>Port <input name="Port" value="5120"></label>
  <label>Files <input name="Files" size="40"></label>
  <button type="submit"><spring:message code="node.remote.apply"/></button>
</form>
</sec:authorize>

<h2>XMLString_Device</h2>
<pre><c:out value="${XMLString_Device}"/></pre>
<h2>XMLString_File</h2>
<pre><c:out value="${XMLString_File}"/></pre>
<h2>XMLString_File_AMI</h2>
<pre><c:out value="${XMLString_File_AMI}"/></pre>
</body>
</html>
