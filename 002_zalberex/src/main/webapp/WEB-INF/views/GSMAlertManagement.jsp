<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="sec" uri="http://www.springframework.org/security/tags" %>
<%-- SNMP trap and e-mail alert settings of the server (view "GSMAlertManagement", also returned by
     /SetGSMSNMP, /SaveSMTP, /SendTestMail). Model: XMLString_snmp, XMLString_smtp,
     Access_Configuration (roles that may change them), Access_Configuration_JS, errCode (after
     /SetGSMSNMP). Actions: /SetGSMSNMP?action (lowest level sent)&ipv4Enable&ipv4Destination (comma
     lists, first = this server's own address, then the destinations);
     /SaveSMTP: ID=0 with Host, Port, Account, Password, Auth, TLS, Addr (server), then per
     subscriber ID, SubAddr, eventLevel, Enable=<ID>, Delete=<ID> (repeated, in step);
     /SendTestMail (to all destinations) or ?mailTo&mailTitle&mailContent. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="alert.title"/></title>
</head>
<body>
<h1><spring:message code="alert.title"/></h1>
<p><a href="<c:url value='/MainDashboard'/>"><spring:message code="dashboard.title"/></a>
  | <a href="<c:url value='/Logout'/>"><spring:message code="menu.logout"/></a></p>
<c:if test="${not empty errCode}"><p id="errCode"><spring:message code="set.errCode"/>: <c:out value="${errCode}"/></p></c:if>

<h2><spring:message code="wizard.snmp"/></h2>
<pre id="XMLString_snmp"><c:out value="${XMLString_snmp}"/></pre>
<h2><spring:message code="alert.smtp"/></h2>
<pre id="XMLString_smtp"><c:out value="${XMLString_smtp}"/></pre>
<p><spring:message code="node.access"/>: <c:out value="${Access_Configuration}"/> (<c:out value="${Access_Configuration_JS}"/>)</p>

<sec:authorize access="hasAnyRole(${Access_Configuration})">
<h2><spring:message code="wizard.snmp"/></h2>
<form method="post" action="<c:url value='/SetGSMSNMP'/>">
  <label><spring:message code="wizard.snmp.level"/> <input name="action" value="3"></label><br>
  <label><spring:message code="alert.snmpEnable"/> <input name="ipv4Enable" size="40" value="true,false,false,false,false"></label><br>
  <label><spring:message code="alert.snmpDest"/> <input name="ipv4Destination" size="60" value="127.0.0.1,0.0.0.0,0.0.0.0,0.0.0.0,0.0.0.0"></label><br>
  <button type="submit"><spring:message code="common.save"/></button>
</form>

<h2><spring:message code="alert.smtp"/></h2>
<form method="post" action="<c:url value='/SaveSMTP'/>">
  <input type="hidden" name="ID" value="0">
  <label><spring:message code="alert.smtpHost"/> <input name="Host"></label>
  <label><spring:message code="alert.smtpPort"/> <input name="Port" value="25"></label>
  <label><spring:message code="login.username"/> <input name="Account"></label>
  <label><spring:message code="login.password"/> <input name="Password" type="password"></label>
  <label><spring:message code="alert.smtpAuth"/> <input type="checkbox" name="Auth"></label>
  <label>TLS <input type="checkbox" name="TLS"></label>
  <label><spring:message code="alert.smtpAddr"/> <input name="Addr"></label>
  <p><spring:message code="alert.smtpSubs"/></p>
  <c:forEach var="i" begin="1" end="3">
  <p><input type="hidden" name="ID" value="${i}">
    <label><spring:message code="alert.smtpSubAddr"/> <input name="SubAddr"></label>
    <label><spring:message code="alert.smtpLevel"/> <input name="eventLevel" value="3" size="2"></label>
    <label><spring:message code="user.enable"/> <input type="checkbox" name="Enable" value="${i}"></label>
    <label><spring:message code="user.deleteGo"/> <input type="checkbox" name="Delete" value="${i}"></label></p>
  </c:forEach>
  <button type="submit"><spring:message code="common.save"/></button>
</form>

<h2><spring:message code="alert.testMail"/></h2>
<form method="post" action="<c:url value='/SendTestMail'/>"><button type="submit"><spring:message code="alert.testMailAll"/></button></form>
<form method="post" action="<c:url value='/SendTestMail'/>">
  <label><spring:message code="alert.mailTo"/> <input name="mailTo"></label>
  <label><spring:message code="alert.mailTitle"/> <input name="mailTitle"></label>
  <label><spring:message code="alert.mailContent"/> <input name="mailContent"></label>
  <button type="submit"><spring:message code="alert.send"/></button>
</form>
</sec:authorize>
</body>
</html>
