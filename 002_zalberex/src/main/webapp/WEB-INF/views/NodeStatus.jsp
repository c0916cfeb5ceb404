<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Trap events / node health (view "NodeStatus", from /NodeStatus and /deleteNodeStatus; no model).
     The list comes from /getGSMAlertList (JSON: per node IP, MAC, Status, Level and Description
     "time,text,time,text..."); the traps themselves from the SNMP trap listener service. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="nodestatus.title"/></title>
</head>
<body>
<h1><spring:message code="nodestatus.title"/></h1>
<p><a href="<c:url value='/MainDashboard'/>"><spring:message code="nodestatus.back"/></a></p>

<h2><spring:message code="nodestatus.list"/></h2>
<form method="get" action="<c:url value='/getGSMAlertList'/>">
  <label>dataIndex <input name="dataIndex" value="0"></label>
  <label>dataLength <input name="dataLength" value="0"></label>
  <button type="submit"><spring:message code="nodestatus.get"/></button>
</form>

<h2><spring:message code="nodestatus.delete"/></h2>
<form method="get" action="<c:url value='/deleteNodeStatus'/>">
  <label>MAC <input name="MAC"></label>
  <label>Type <select name="Type"><option>Single</option><option>All</option></select></label>
  <label>TimeStamp <input name="TimeStamp"></label>
  <label>Description <input name="Description"></label>
  <button type="submit"><spring:message code="nodestatus.delete"/></button>
</form>

<h2><spring:message code="nodestatus.traps"/></h2>
<form method="get" action="<c:url value='/restful/NodeTrapEvent'/>">
  <label>Time <input name="Time" value="0"></label>
  <button type="submit"><spring:message code="nodestatus.get"/></button>
</form>
</body>
</html>
