<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="sec" uri="http://www.springframework.org/security/tags" %>
<%-- One group and its members (view "GroupDashboard", from /GroupDashboard?ID, /AddMember,
     /DeleteMember, /RenameGroup; rack groups also land here from the plain-group pages).
     Model: ID, Name, Description, RackType, Access_GetInfo, Access_Configuration.
     Actions: /AddMember?ID&addIP, /DeleteMember?ID&deleteIP (comma lists of BMC IPs),
     /RenameGroup?ID&groupname; JSON: /getNodeListWithGroupID?groupID&dataIndex&dataLength,
     /getNodeListWithoutGroupID?groupID&dataIndex&dataLength, /getNodeList_byGroupID?groupID,
     /getGroupName?groupID. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="group.title"/> <c:out value="${Name}"/></title>
</head>
<body>
<h1><spring:message code="group.title"/>: <c:out value="${Name}"/></h1>
<p><a href="<c:url value='/Grouplist'/>"><spring:message code="group.back"/></a>
<c:forEach var="item" items="GroupRemoteAccess,GroupUpdate,GroupPowerConsumption,GroupNetworkConfig,GroupAlertManagement,GroupLog">
  | <c:url var="u" value="/${item}"><c:param name="ID" value="${ID}"/></c:url><a href="${u}"><spring:message code="group.page.${item}"/></a>
</c:forEach></p>

<pre>ID: <c:out value="${ID}"/>
Name: <c:out value="${Name}"/>
Description: <c:out value="${Description}"/>
RackType: <c:out value="${RackType}"/>
Access_GetInfo: <c:out value="${Access_GetInfo}"/>
Access_Configuration: <c:out value="${Access_Configuration}"/></pre>

<h2><spring:message code="group.members"/></h2>
<ul>
  <li><c:url var="u" value="/getNodeListWithGroupID"><c:param name="groupID" value="${ID}"/><c:param name="dataIndex" value="0"/><c:param name="dataLength" value="100"/></c:url><a href="${u}"><spring:message code="group.members.in"/></a></li>
  <li><c:url var="u" value="/getNodeListWithoutGroupID"><c:param name="groupID" value="${ID}"/><c:param name="dataIndex" value="0"/><c:param name="dataLength" value="100"/></c:url><a href="${u}"><spring:message code="group.members.out"/></a></li>
  <li><c:url var="u" value="/getNodeList_byGroupID"><c:param name="groupID" value="${ID}"/></c:url><a href="${u}"><spring:message code="group.members.ips"/></a></li>
  <li><c:url var="u" value="/getGroupName"><c:param name="groupID" value="${ID}"/></c:url><a href="${u}">getGroupName</a></li>
</ul>

<sec:authorize access="hasAnyRole(${Access_Configuration})">
<form method="post" action="<c:url value='/AddMember'/>">
  <input type="hidden" name="ID" value="<c:out value='${ID}'/>">
  <label><spring:message code="group.addIP"/> <input name="addIP" size="40"></label>
  <button type="submit"><spring:message code="group.add"/></button>
</form>
<form method="post" action="<c:url value='/DeleteMember'/>">
  <input type="hidden" name="ID" value="<c:out value='${ID}'/>">
  <label><spring:message code="group.deleteIP"/> <input name="deleteIP" size="40"></label>
  <button type="submit"><spring:message code="user.deleteGo"/></button>
</form>
<h2><spring:message code="group.rename"/></h2>
<form method="post" action="<c:url value='/RenameGroup'/>">
  <input type="hidden" name="ID" value="<c:out value='${ID}'/>">
  <label><spring:message code="group.name"/> <input name="groupname" value="<c:out value='${Name}'/>"></label>
  <button type="submit"><spring:message code="common.save"/></button>
</form>
</sec:authorize>
</body>
</html>
