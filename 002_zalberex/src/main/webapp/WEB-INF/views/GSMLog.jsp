<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="sec" uri="http://www.springframework.org/security/tags" %>
<%-- Server event log and user action log (view "GSMLog", also returned by /ClearGSMLog).
     Model: XMLString (server events), UserActionLogString, Access_LogsRW (roles that may clear),
     errCode (after /ClearGSMLog). Paged JSON: GET /getEventLog|getActionLog?dataIndex&dataLength. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="log.title"/></title>
</head>
<body>
<h1><spring:message code="log.title"/></h1>
<p><a href="<c:url value='/MainDashboard'/>"><spring:message code="dashboard.title"/></a>
  | <a href="<c:url value='/Logout'/>"><spring:message code="menu.logout"/></a></p>
<c:if test="${not empty errCode}"><p id="errCode"><spring:message code="set.errCode"/>: <c:out value="${errCode}"/></p></c:if>

<h2><spring:message code="log.events"/></h2>
<pre id="XMLString"><c:out value="${XMLString}"/></pre>
<h2><spring:message code="log.actions"/></h2>
<pre id="UserActionLogString"><c:out value="${UserActionLogString}"/></pre>
<p><spring:message code="node.access"/>: <c:out value="${Access_LogsRW}"/></p>

<h2><spring:message code="log.paged"/></h2>
<c:forEach var="item" items="getEventLog,getActionLog">
<form method="get" action="<c:url value='/${item}'/>">
  <label>dataIndex <input name="dataIndex" value="0"></label>
  <label>dataLength <input name="dataLength" value="50"></label>
  <button type="submit"><c:out value="${item}"/></button>
</form>
</c:forEach>
<sec:authorize access="hasAnyRole(${Access_LogsRW})">
<form method="post" action="<c:url value='/ClearGSMLog'/>"><button type="submit"><spring:message code="log.clear"/></button></form>
</sec:authorize>
</body>
</html>
