<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="sec" uri="http://www.springframework.org/security/tags" %>
<%-- Virtual-machine node (view "NodeVirtualMachine", from /NodeVirtualMachine?IP and /NodeVirtualMachine_SetVMAccount).
     Model: IP, VMIP, User, isConn, XMLString. Set: /NodeVirtualMachine_SetVMAccount?IP&username&password. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="node.vm.title"/> <c:out value="${IP}"/></title>
</head>
<body>
<h1><spring:message code="node.vm.title"/>: <c:out value="${IP}"/></h1>
<p><a href="<c:url value='/GSM'/>"><spring:message code="node.back"/></a>
  | <c:url var="infoUrl" value="/NodeInformation"><c:param name="IP" value="${IP}"/></c:url><a href="${infoUrl}"><spring:message code="node.information"/></a></p>

<pre>IP: <c:out value="${IP}"/>
VMIP: <c:out value="${VMIP}"/>
User: <c:out value="${User}"/>
isConn: <c:out value="${isConn}"/></pre>
<h2><spring:message code="node.info.detail"/></h2>
<pre id="XMLString"><c:out value="${XMLString}"/></pre>

<h2><spring:message code="node.vm.account"/></h2>
<form method="get" action="<c:url value='/NodeVirtualMachine_SetVMAccount'/>">
  <input type="hidden" name="IP" value="<c:out value='${IP}'/>">
  <label>username <input name="username" value="<c:out value='${User}'/>"></label>
  <label>password <input name="password" type="password"></label>
  <button type="submit"><spring:message code="node.remote.apply"/></button>
</form>
</body>
</html>
