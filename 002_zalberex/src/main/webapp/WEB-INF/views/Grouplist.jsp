<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="sec" uri="http://www.springframework.org/security/tags" %>
<%-- Groups (view "Grouplist", from /Grouplist, /CreateGroup (adds Filter), /GroupEdit, /DeleteGroup).
     Model: XMLString (groups of types "Standard without CMM|CMC" and "GPGPU"), Access_GetInfo,
     Access_Configuration, Filter. Actions: /CreateGroup?groupname&groupType, /GroupEdit?ID&note,
     /DeleteGroup?selectGroup (comma list of IDs), GET /getGroupList (every group, JSON),
     /GroupDashboard?ID. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="group.list.title"/></title>
</head>
<body>
<h1><spring:message code="group.list.title"/></h1>
<p><a href="<c:url value='/MainDashboard'/>"><spring:message code="dashboard.title"/></a>
  | <a href="<c:url value='/GSM'/>"><spring:message code="dashboard.nodeList"/></a>
  | <a href="<c:url value='/Deployment'/>"><spring:message code="deploy.title"/></a>
  | <a href="<c:url value='/Logout'/>"><spring:message code="menu.logout"/></a></p>
<c:if test="${not empty Filter}"><p>Filter: <c:out value="${Filter}"/></p></c:if>

<h2><spring:message code="group.list.groups"/></h2>
<pre id="XMLString"><c:out value="${XMLString}"/></pre>
<p><a href="<c:url value='/getGroupList'/>"><spring:message code="group.list.json"/></a></p>
<p><spring:message code="node.access"/>: <c:out value="${Access_GetInfo}"/> / <c:out value="${Access_Configuration}"/></p>

<form method="get" action="<c:url value='/GroupDashboard'/>">
  <label><spring:message code="group.id"/> <input name="ID"></label>
  <button type="submit"><spring:message code="group.open"/></button>
</form>

<sec:authorize access="hasAnyRole(${Access_Configuration})">
<h2><spring:message code="group.create"/></h2>
<form method="post" action="<c:url value='/CreateGroup'/>">
  <label><spring:message code="group.name"/> <input name="groupname"></label>
  <label><spring:message code="group.type"/> <select name="groupType"><option>Standard without CMM</option><option>Standard without CMC</option><option>GPGPU</option></select></label>
  <button type="submit"><spring:message code="group.createGo"/></button>
</form>

<h2><spring:message code="group.note"/></h2>
<form method="post" action="<c:url value='/GroupEdit'/>">
  <label><spring:message code="group.id"/> <input name="ID"></label>
  <label><spring:message code="node.note"/> <input name="note"></label>
  <button type="submit"><spring:message code="common.save"/></button>
</form>

<h2><spring:message code="group.delete"/></h2>
<form method="post" action="<c:url value='/DeleteGroup'/>">
  <label><spring:message code="group.deleteIDs"/> <input name="selectGroup"></label>
  <button type="submit"><spring:message code="user.deleteGo"/></button>
</form>
</sec:authorize>
</body>
</html>
