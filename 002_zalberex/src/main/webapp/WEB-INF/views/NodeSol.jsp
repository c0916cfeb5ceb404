<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="sec" uri="http://www.springframework.org/security/tags" %>
<%-- Serial-over-LAN console (view "NodeSol", from /NodeSol?IP). Model: IP, Access_Configuration, Access_GetInfo.
     Actions (JSON answers): /activateSol?ip&type=reconnect, /sendSolCommand?ip&type=key|byte&command,
     /getSolResponse?ip&type=last|all, /setSolCharset?ip&charset, /getSolCharset?ip. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="node.sol.title"/> <c:out value="${IP}"/></title>
</head>
<body>
<h1><spring:message code="node.sol.title"/>: <c:out value="${IP}"/></h1>
<p><a href="<c:url value='/GSM'/>"><spring:message code="node.back"/></a>
  | <c:url var="infoUrl" value="/NodeInformation"><c:param name="IP" value="${IP}"/></c:url><a href="${infoUrl}"><spring:message code="node.information"/></a></p>

<pre>IP: <c:out value="${IP}"/>
Access_Configuration: <c:out value="${Access_Configuration}"/>
Access_GetInfo: <c:out value="${Access_GetInfo}"/></pre>

<sec:authorize access="hasAnyRole(${Access_GetInfo})">
<ul>
  <li><c:url var="u" value="/activateSol"><c:param name="ip" value="${IP}"/><c:param name="type" value="reconnect"/></c:url><a href="${u}"><spring:message code="node.sol.open"/></a></li>
  <li><c:url var="u" value="/getSolResponse"><c:param name="ip" value="${IP}"/><c:param name="type" value="last"/></c:url><a href="${u}"><spring:message code="node.sol.read"/></a></li>
  <li><c:url var="u" value="/getSolCharset"><c:param name="ip" value="${IP}"/></c:url><a href="${u}"><spring:message code="node.sol.charset"/></a></li>
</ul>
<form method="get" action="<c:url value='/sendSolCommand'/>">
  <input type="hidden" name="ip" value="<c:out value='${IP}'/>">
  <select name="type"><option value="key">key</option><option value="byte">byte</option></select>
  <label>command <input name="command"></label>
  <button type="submit"><spring:message code="node.sol.send"/></button>
</form>
<form method="get" action="<c:url value='/setSolCharset'/>">
  <input type="hidden" name="ip" value="<c:out value='${IP}'/>">
  <label><spring:message code="node.sol.charset"/> <input name="charset" value="UTF-8"></label>
  <button type="submit"><spring:message code="node.remote.apply"/></button>
</form>
</sec:authorize>
</body>
</html>
