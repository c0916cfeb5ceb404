<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%-- Node event log (view "NodeEventLog", from /NodeEventLog?IP and /NodeEventLog_ClearSEL?IP).
     Model: BmcType, BmcFirmwareType, AsicType, RedfishSupport, JbodProduct, ProductName, IP, Access_LogsRW. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="node.sel.title"/> <c:out value="${IP}"/></title>
<script src="<c:url value='/resources/js/download.js'/>"></script>
</head>
<body>
<h1><spring:message code="node.sel.title"/>: <c:out value="${IP}"/></h1>
<p><a href="<c:url value='/GSM'/>"><spring:message code="node.back"/></a>
  | <c:url var="infoUrl" value="/NodeInformation"><c:param name="IP" value="${IP}"/></c:url><a href="${infoUrl}"><spring:message code="node.information"/></a></p>

<h2><spring:message code="node.info.support"/></h2>
<pre>IP: <c:out value="${IP}"/>
BmcType: <c:out value="${BmcType}"/>
BmcFirmwareType: <c:out value="${BmcFirmwareType}"/>
AsicType: <c:out value="${AsicType}"/>
RedfishSupport: <c:out value="${RedfishSupport}"/>
JbodProduct: <c:out value="${JbodProduct}"/>
ProductName: <c:out value="${ProductName}"/>
Access_LogsRW: <c:out value="${Access_LogsRW}"/></pre>

<ul>
  <li><c:url var="u" value="/getNodeSEL"><c:param name="IP" value="${IP}"/></c:url><a href="${u}" data-download="${pageContext.request.contextPath}/sel/{logFile}" onclick="return runJob(this)"><spring:message code="node.sel.get"/></a></li>
</ul>
<form method="get" action="<c:url value='/NodeEventLog_ClearSEL'/>">
  <input type="hidden" name="IP" value="<c:out value='${IP}'/>">
  <button type="submit"><spring:message code="node.sel.clear"/></button>
</form>
</body>
</html>
