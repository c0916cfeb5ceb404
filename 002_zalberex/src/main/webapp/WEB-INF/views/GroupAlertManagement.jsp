<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="sec" uri="http://www.springframework.org/security/tags" %>
<%-- The members' BMC trap destinations (view "GroupAlertManagement", from /GroupAlertManagement?ID
     and /GroupSetTrap). Model: ID, Access_Configuration, XMLString (members).
     Actions: GET /getGroupTrap?groupId (the group's stored destinations, JSON);
     /GroupSetTrap?ID&ipEnable&ipDestination&ipType&selectIPMember (comma lists: eight destinations,
     1-4 IPv4 and 5-8 IPv6, then the members' BMC IPs to set). --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="group.page.GroupAlertManagement"/> <c:out value="${ID}"/></title>
</head>
<body>
<h1><spring:message code="group.page.GroupAlertManagement"/>: <c:out value="${ID}"/></h1>
<p><c:url var="back" value="/GroupDashboard"><c:param name="ID" value="${ID}"/></c:url><a href="${back}"><spring:message code="group.title"/></a>
  | <a href="<c:url value='/Grouplist'/>"><spring:message code="group.back"/></a></p>

<pre>ID: <c:out value="${ID}"/>
Access_Configuration: <c:out value="${Access_Configuration}"/></pre>
<h2><spring:message code="group.members"/></h2>
<pre id="XMLString"><c:out value="${XMLString}"/></pre>
<p><c:url var="u" value="/getGroupTrap"><c:param name="groupId" value="${ID}"/></c:url><a href="${u}"><spring:message code="group.alert.get"/></a></p>

<sec:authorize access="hasAnyRole(${Access_Configuration})">
<form method="post" action="<c:url value='/GroupSetTrap'/>">
  <input type="hidden" name="ID" value="<c:out value='${ID}'/>">
  <label><spring:message code="group.alert.enable"/> <input name="ipEnable" size="60" value="true,false,false,false,false,false,false,false"></label><br>
  <label><spring:message code="group.alert.dest"/> <input name="ipDestination" size="60" value="0.0.0.0,0.0.0.0,0.0.0.0,0.0.0.0,::,::,::,::"></label><br>
  <label><spring:message code="group.alert.type"/> <input name="ipType" size="60" value="IPv4,IPv4,IPv4,IPv4,IPv6,IPv6,IPv6,IPv6"></label><br>
  <label><spring:message code="group.alert.members"/> <input name="selectIPMember" size="60"></label><br>
  <button type="submit"><spring:message code="common.save"/></button>
</form>
</sec:authorize>
</body>
</html>
