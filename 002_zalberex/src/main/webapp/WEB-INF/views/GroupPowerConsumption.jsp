<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="sec" uri="http://www.springframework.org/security/tags" %>
<%-- A plain group's hourly power policy (view "GroupPowerConsumption", from
     /GroupPowerConsumption?ID&Filter and /SetGroupPowerLimit). Model: ID, Name, Size, RackType,
     errCode, XMLString1 (policies: runs of hours with the same setting), Filter, Access_Configuration.
     Actions: /SetGroupPowerLimit?ID&Action=add&Enable&Value&StartTime&EndTime (hours StartTime to
     EndTime-1, 0-24), /SetGroupPowerLimit?ID&Action=delete&SelectPolicy (comma list of start-end),
     GET /getPowerConsumption?GroupID (members' power and limits, JSON). The group power limit
     service applies the current hour's policy to the members. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="group.page.GroupPowerConsumption"/> <c:out value="${Name}"/></title>
</head>
<body>
<h1><spring:message code="group.page.GroupPowerConsumption"/>: <c:out value="${Name}"/></h1>
<p><c:url var="back" value="/GroupDashboard"><c:param name="ID" value="${ID}"/></c:url><a href="${back}"><spring:message code="group.title"/></a>
  | <a href="<c:url value='/Grouplist'/>"><spring:message code="group.back"/></a></p>
<p id="errCode"><spring:message code="set.errCode"/>: <c:out value="${errCode}"/></p>

<pre>ID: <c:out value="${ID}"/>
Name: <c:out value="${Name}"/>
Size: <c:out value="${Size}"/>
RackType: <c:out value="${RackType}"/>
Filter: <c:out value="${Filter}"/>
Access_Configuration: <c:out value="${Access_Configuration}"/></pre>
<h2><spring:message code="group.power.policies"/></h2>
<pre id="XMLString1"><c:out value="${XMLString1}"/></pre>
<p><c:url var="u" value="/getPowerConsumption"><c:param name="GroupID" value="${ID}"/></c:url><a href="${u}"><spring:message code="group.power.members"/></a></p>

<sec:authorize access="hasAnyRole(${Access_Configuration})">
<h2><spring:message code="group.power.add"/></h2>
<form method="post" action="<c:url value='/SetGroupPowerLimit'/>">
  <input type="hidden" name="ID" value="<c:out value='${ID}'/>">
  <input type="hidden" name="Action" value="add">
  <label><spring:message code="user.enable"/> <select name="Enable"><option>true</option><option>false</option></select></label>
  <label><spring:message code="group.power.value"/> <input name="Value" size="6"></label>
  <label><spring:message code="group.power.start"/> <input name="StartTime" size="3" value="0"></label>
  <label><spring:message code="group.power.end"/> <input name="EndTime" size="3" value="24"></label>
  <button type="submit"><spring:message code="common.save"/></button>
</form>
<h2><spring:message code="group.power.delete"/></h2>
<form method="post" action="<c:url value='/SetGroupPowerLimit'/>">
  <input type="hidden" name="ID" value="<c:out value='${ID}'/>">
  <input type="hidden" name="Action" value="delete">
  <label><spring:message code="group.power.select"/> <input name="SelectPolicy"></label>
  <button type="submit"><spring:message code="user.deleteGo"/></button>
</form>
</sec:authorize>
</body>
</html>
