<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%-- Saved batch jobs on lists of nodes (view "Deployment", from /Deployment; no model).
     Actions: GET /getDeploymentList (JSON; each deployment with its _id and Status);
     POST /setDeployment?action=add|edit&json (a deployment: {"Name", "Operation": {"Classify",
     "Item" (Chassis Identify, Power Control, Boot Option, Reboot BMC, IPv4, IPv6, SEL, Trap, Power
     Limit), "Action", "ActionValue", "TrapList", "PowerLimit"}, "MemberList": [BMC IPs]}; edit
     also gives "_id"), POST /setDeployment?action=delete|run&databaseID. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="deploy.title"/></title>
</head>
<body>
<h1><spring:message code="deploy.title"/></h1>
<p><a href="<c:url value='/MainDashboard'/>"><spring:message code="dashboard.title"/></a>
  | <a href="<c:url value='/Grouplist'/>"><spring:message code="group.back"/></a>
  | <a href="<c:url value='/Logout'/>"><spring:message code="menu.logout"/></a></p>

<p><a href="<c:url value='/getDeploymentList'/>"><spring:message code="deploy.list"/></a></p>

<h2><spring:message code="deploy.save"/></h2>
<form method="post" action="<c:url value='/setDeployment'/>">
  <select name="action"><option value="add">add</option><option value="edit">edit</option></select><br>
  <textarea name="json" rows="6" cols="100">{"Name":"Deployment1","Operation":{"Classify":"Remote","Item":"Power Control","Action":"Set","ActionValue":"1"},"MemberList":[]}</textarea><br>
  <button type="submit"><spring:message code="common.save"/></button>
</form>
<h2><spring:message code="deploy.runOrDelete"/></h2>
<form method="post" action="<c:url value='/setDeployment'/>">
  <select name="action"><option value="run">run</option><option value="delete">delete</option></select>
  <label>databaseID <input name="databaseID" size="30"></label>
  <button type="submit"><spring:message code="node.remote.apply"/></button>
</form>
</body>
</html>
