<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%-- IP ranges and discovery (view "GSMDashboard", also returned by /setCISelect).
     Model: XMLString (IP ranges), Access_Configuration.
     Actions: POST /setGSMIPRange?jsonArray=[{id,delete,startIP,endIP,smc,cmc,rmc,esx,hyperV,name,
     userName,password,vmUsername,vmPassword}], POST /executeIpRange?policyID,
     GET /executeIpRangeStatus, GET /setCISelect?CISetting. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="range.title"/></title>
</head>
<body>
<h1><spring:message code="range.title"/></h1>
<p><a href="<c:url value='/MainDashboard'/>"><spring:message code="dashboard.title"/></a>
  | <a href="<c:url value='/GSM'/>"><spring:message code="dashboard.nodeList"/></a>
  | <a href="<c:url value='/Logout'/>"><spring:message code="menu.logout"/></a></p>

<h2><spring:message code="range.current"/></h2>
<pre id="XMLString"><c:out value="${XMLString}"/></pre>
<p><spring:message code="node.access"/>: <c:out value="${Access_Configuration}"/></p>

<h2><spring:message code="range.edit"/></h2>
<form method="post" action="<c:url value='/setGSMIPRange'/>">
  <p><label><spring:message code="range.json"/><br>
  <textarea name="jsonArray" rows="6" cols="100">[{"id":"new1","delete":false,"name":"Range1","startIP":"","endIP":"","userName":"admin","password":"","smc":true,"cmc":false,"rmc":false,"esx":false,"hyperV":false,"vmUsername":"","vmPassword":""}]</textarea></label></p>
  <button type="submit"><spring:message code="range.save"/></button>
</form>

<h2><spring:message code="range.execute"/></h2>
<form method="post" action="<c:url value='/executeIpRange'/>">
  <label><spring:message code="range.policyID"/> <input name="policyID"></label>
  <button type="submit"><spring:message code="range.run"/></button>
</form>
<p><a href="<c:url value='/executeIpRangeStatus'/>"><spring:message code="range.status"/></a></p>

<h2><spring:message code="range.ci"/></h2>
<form method="get" action="<c:url value='/setCISelect'/>">
  <select name="CISetting"><option value="IPMI">IPMI</option><option value="Redfish">Redfish</option><option value="auto">auto</option></select>
  <button type="submit"><spring:message code="range.ciSet"/></button>
</form>
</body>
</html>
