<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="sec" uri="http://www.springframework.org/security/tags" %>
<%-- User accounts, permission table and LDAP server (view "SettingUserManagement", also returned
     by /SetUserAccount). Model: XMLString (accounts), LDAPString, Access_AccountManage (roles that
     may change them, used below), errCode (after /SetUserAccount: 0 done, 26 name exists, 1 failed).
     Actions: /SetUserAccount?Action=add|edit&Username&Password&Enable&Level,
     /SetUserAccount?Action=delete&SelectAccount (comma list), POST /getPermissionTable,
     POST /setPermissionTable?operatorSum&osadmSum&userSum (bit masks, bit n = n-th permission),
     GET /SubmitLDAP?ldap_host&ldap_port. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="user.title"/></title>
</head>
<body>
<h1><spring:message code="user.title"/></h1>
<p><a href="<c:url value='/MainDashboard'/>"><spring:message code="dashboard.title"/></a>
  | <a href="<c:url value='/Logout'/>"><spring:message code="menu.logout"/></a></p>
<c:if test="${not empty errCode}"><p id="errCode"><spring:message code="set.errCode"/>: <c:out value="${errCode}"/></p></c:if>

<h2><spring:message code="user.accounts"/></h2>
<pre id="XMLString"><c:out value="${XMLString}"/></pre>
<h2><spring:message code="user.ldap"/></h2>
<pre id="LDAPString"><c:out value="${LDAPString}"/></pre>
<p><spring:message code="node.access"/>: <c:out value="${Access_AccountManage}"/></p>

<sec:authorize access="hasAnyRole(${Access_AccountManage})">
<h2><spring:message code="user.edit"/></h2>
<form method="post" action="<c:url value='/SetUserAccount'/>">
  <select name="Action"><option value="add">add</option><option value="edit">edit</option></select>
  <label><spring:message code="login.username"/> <input name="Username"></label>
  <label><spring:message code="login.password"/> <input name="Password" type="password"></label>
  <label><spring:message code="user.enable"/> <select name="Enable"><option value="true">true</option><option value="false">false</option></select></label>
  <label><spring:message code="user.level"/> <select name="Level"><option>ROLE_ADMIN</option><option>ROLE_OPERATOR</option><option>ROLE_OSADM</option><option>ROLE_USER</option></select></label>
  <button type="submit"><spring:message code="common.save"/></button>
</form>
<form method="post" action="<c:url value='/SetUserAccount'/>">
  <input type="hidden" name="Action" value="delete">
  <label><spring:message code="user.delete"/> <input name="SelectAccount"></label>
  <button type="submit"><spring:message code="user.deleteGo"/></button>
</form>

<h2><spring:message code="user.permission"/></h2>
<form method="post" action="<c:url value='/getPermissionTable'/>"><button type="submit"><spring:message code="user.permissionGet"/></button></form>
<form method="post" action="<c:url value='/setPermissionTable'/>">
  <label>ROLE_OPERATOR <input name="operatorSum"></label>
  <label>ROLE_OSADM <input name="osadmSum"></label>
  <label>ROLE_USER <input name="userSum"></label>
  <button type="submit"><spring:message code="common.save"/></button>
</form>

<h2><spring:message code="user.ldap"/></h2>
<form method="get" action="<c:url value='/SubmitLDAP'/>">
  <label><spring:message code="user.ldapHost"/> <input name="ldap_host"></label>
  <label><spring:message code="user.ldapPort"/> <input name="ldap_port"></label>
  <button type="submit"><spring:message code="common.save"/></button>
</form>
</sec:authorize>
</body>
</html>
