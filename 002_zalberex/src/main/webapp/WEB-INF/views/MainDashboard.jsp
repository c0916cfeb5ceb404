<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%-- Main dashboard (view "MainDashboard", no model). Its data comes from the JSON handlers
     linked below. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="dashboard.title"/></title>
</head>
<body>
<h1><spring:message code="dashboard.title"/></h1>
<p><c:out value="${pageContext.request.userPrincipal.name}"/>
  | <a href="<c:url value='/Logout'/>"><spring:message code="menu.logout"/></a></p>
<p><spring:message code="menu.language"/>:
  <a href="<c:url value='/changeSessionLanauage?setLanguage=English'/>"><spring:message code="menu.english"/></a>
  | <a href="<c:url value='/changeSessionLanauage?setLanguage=Chinese'/>"><spring:message code="menu.chinese"/></a></p>
<ul>
  <li><a href="<c:url value='/GSM'/>"><spring:message code="dashboard.nodeList"/></a></li>
  <li><a href="<c:url value='/GSMDashboard'/>"><spring:message code="dashboard.ipRange"/></a></li>
  <li><a href="<c:url value='/scanlist'/>"><spring:message code="scan.title"/></a></li>
  <li><a href="<c:url value='/Grouplist'/>"><spring:message code="group.list.title"/></a></li>
  <li><a href="<c:url value='/Deployment'/>"><spring:message code="deploy.title"/></a></li>
</ul>
<ul>
  <li><a href="<c:url value='/getChartNodeStatus'/>"><spring:message code="dashboard.nodeStatus"/></a></li>
  <li><a href="<c:url value='/getChartPowerConsumption'/>"><spring:message code="dashboard.power"/></a></li>
  <li><a href="<c:url value='/getChartServiceTask'/>"><spring:message code="dashboard.services"/></a></li>
  <li><a href="<c:url value='/getGSMAlertCount'/>"><spring:message code="dashboard.alerts"/></a></li>
</ul>
<form method="get" action="<c:url value='/getServiceTaskDetail'/>">
  <select name="serviceName"><c:forEach var="s" items="DiscoveryNode,GroupPowerLimit,GroupRackSystem,SnmpServer,SystemMonitor,GroupService,UpdateProcess,ExtendThread"><option>${s}</option></c:forEach></select>
  <button type="submit"><spring:message code="dashboard.serviceTasks"/></button>
</form>
<form method="get" action="<c:url value='/SystemManager'/>">
  <select name="Filter"><c:forEach var="s" items="Critical,Non-Critical,Unknown,Health,No Connection"><option>${s}</option></c:forEach></select>
  <button type="submit"><spring:message code="dashboard.byStatus"/></button>
</form>
<ul>
  <li><a href="<c:url value='/NodeStatus'/>"><spring:message code="nodestatus.title"/></a></li>
  <li><a href="<c:url value='/SettingUserManagement'/>"><spring:message code="user.title"/></a></li>
  <li><a href="<c:url value='/GSMLog'/>"><spring:message code="log.title"/></a></li>
  <li><a href="<c:url value='/GSMAlertManagement'/>"><spring:message code="alert.title"/></a></li>
  <li><a href="<c:url value='/GSMDBUpdate'/>"><spring:message code="db.title"/></a></li>
  <li><a href="<c:url value='/GSMProperties'/>"><spring:message code="prop.title"/></a></li>
  <li><a href="<c:url value='/GSMInteractiveUtility'/>"><spring:message code="util.title"/></a></li>
  <li><a href="<c:url value='/SettingUpdate'/>"><spring:message code="upd.title"/></a></li>
  <li><a href="<c:url value='/GSMLanguage'/>"><spring:message code="menu.language"/></a></li>
  <li><a href="<c:url value='/HelpManual'/>"><spring:message code="help.title"/></a></li>
</ul>
</body>
</html>
