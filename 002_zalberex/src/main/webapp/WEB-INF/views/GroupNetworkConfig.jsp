<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="sec" uri="http://www.springframework.org/security/tags" %>
<%-- DHCP on the members' BMC network (view "GroupNetworkConfig", from /GroupNetworkConfig?ID&Filter
     and /SetGroupNetwork). Model: ID, Name, Size, RackType, XMLString, Filter, Access_Configuration.
     Action: /SetGroupNetwork?ID&ipv4DHCPEnable&ipv6DHCPEnable (true|false; every member);
     GET /GroupRemoteAccessStatus?ID (members' status of the running group job, JSON). --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="group.page.GroupNetworkConfig"/> <c:out value="${Name}"/></title>
</head>
<body>
<h1><spring:message code="group.page.GroupNetworkConfig"/>: <c:out value="${Name}"/></h1>
<p><c:url var="back" value="/GroupDashboard"><c:param name="ID" value="${ID}"/></c:url><a href="${back}"><spring:message code="group.title"/></a>
  | <a href="<c:url value='/Grouplist'/>"><spring:message code="group.back"/></a></p>

<pre>ID: <c:out value="${ID}"/>
Name: <c:out value="${Name}"/>
Size: <c:out value="${Size}"/>
RackType: <c:out value="${RackType}"/>
Filter: <c:out value="${Filter}"/>
Access_Configuration: <c:out value="${Access_Configuration}"/></pre>
<pre id="XMLString"><c:out value="${XMLString}"/></pre>
<p><c:url var="u" value="/GroupRemoteAccessStatus"><c:param name="ID" value="${ID}"/></c:url><a href="${u}"><spring:message code="group.remote.status"/></a></p>

<sec:authorize access="hasAnyRole(${Access_Configuration})">
<form method="post" action="<c:url value='/SetGroupNetwork'/>">
  <input type="hidden" name="ID" value="<c:out value='${ID}'/>">
  <label><spring:message code="group.net.ipv4"/> <select name="ipv4DHCPEnable"><option>true</option><option>false</option></select></label>
  <label><spring:message code="group.net.ipv6"/> <select name="ipv6DHCPEnable"><option>true</option><option>false</option></select></label>
  <button type="submit"><spring:message code="node.remote.apply"/></button>
</form>
</sec:authorize>
</body>
</html>
