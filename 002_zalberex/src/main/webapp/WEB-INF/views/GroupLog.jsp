<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="sec" uri="http://www.springframework.org/security/tags" %>
<%-- A group's event log (view "GroupLog", from /GroupLog?ID&Filter and /ClearRackLog?ID).
     Model: ID, Name, Size, RackType, Filter, Access_LogsRW (roles that may clear), errCode (after
     /ClearRackLog: 0 cleared, 1 failed). Actions: GET /getGroupEventList?groupID&dataIndex&dataLength
     (JSON), /ClearRackLog?ID. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="group.page.GroupLog"/> <c:out value="${Name}"/></title>
</head>
<body>
<h1><spring:message code="group.page.GroupLog"/>: <c:out value="${Name}"/></h1>
<p><c:url var="back" value="/GroupDashboard"><c:param name="ID" value="${ID}"/></c:url><a href="${back}"><spring:message code="group.title"/></a>
  | <a href="<c:url value='/Grouplist'/>"><spring:message code="group.back"/></a></p>
<c:if test="${not empty errCode}"><p id="errCode"><spring:message code="set.errCode"/>: <c:out value="${errCode}"/></p></c:if>

<pre>ID: <c:out value="${ID}"/>
Name: <c:out value="${Name}"/>
Size: <c:out value="${Size}"/>
RackType: <c:out value="${RackType}"/>
Filter: <c:out value="${Filter}"/>
Access_LogsRW: <c:out value="${Access_LogsRW}"/></pre>

<form method="get" action="<c:url value='/getGroupEventList'/>">
  <input type="hidden" name="groupID" value="<c:out value='${ID}'/>">
  <label>dataIndex <input name="dataIndex" value="0"></label>
  <label>dataLength <input name="dataLength" value="50"></label>
  <button type="submit"><spring:message code="group.log.get"/></button>
</form>
<sec:authorize access="hasAnyRole(${Access_LogsRW})">
<form method="post" action="<c:url value='/ClearRackLog'/>">
  <input type="hidden" name="ID" value="<c:out value='${ID}'/>">
  <button type="submit"><spring:message code="group.log.clear"/></button>
</form>
</sec:authorize>
</body>
</html>
