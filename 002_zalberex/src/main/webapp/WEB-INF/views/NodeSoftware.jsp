<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%-- Node software (view "NodeSoftware", from /NodeSoftware?IP).
     Model: BmcType, BmcFirmwareType, AsicType, RedfishSupport, JbodProduct, ProductName, IP,
     Access_GetInfo. Agent data: GET /getAgentInfo?bmcIP, then
     /getAgentSystem|getAgentNetwork|getAgentPCI?bmcIP&agentIP&isAlive. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="node.sw.title"/> <c:out value="${IP}"/></title>
</head>
<body>
<h1><spring:message code="node.sw.title"/>: <c:out value="${IP}"/></h1>
<p><a href="<c:url value='/GSM'/>"><spring:message code="node.back"/></a>
  | <c:url var="infoUrl" value="/NodeInformation"><c:param name="IP" value="${IP}"/></c:url><a href="${infoUrl}"><spring:message code="node.information"/></a>
  | <a href="<c:url value='/Logout'/>"><spring:message code="menu.logout"/></a></p>

<h2><spring:message code="node.info.support"/></h2>
<pre>IP: <c:out value="${IP}"/>
BmcType: <c:out value="${BmcType}"/>
BmcFirmwareType: <c:out value="${BmcFirmwareType}"/>
AsicType: <c:out value="${AsicType}"/>
RedfishSupport: <c:out value="${RedfishSupport}"/>
JbodProduct: <c:out value="${JbodProduct}"/>
ProductName: <c:out value="${ProductName}"/>
Access_GetInfo: <c:out value="${Access_GetInfo}"/></pre>

<h2><spring:message code="node.sw.agent"/></h2>
<p><c:url var="u" value="/getAgentInfo"><c:param name="bmcIP" value="${IP}"/></c:url><a href="${u}"><spring:message code="node.sw.agent"/></a></p>
<c:forEach var="item" items="getAgentSystem,getAgentNetwork,getAgentPCI">
<form method="get" action="<c:url value='/${item}'/>">
  <input type="hidden" name="bmcIP" value="<c:out value='${IP}'/>">
  <label><spring:message code="node.sw.agentIP"/> <input name="agentIP"></label>
  <label><spring:message code="node.sw.alive"/> <select name="isAlive"><option value="true">true</option><option value="false">false</option></select></label>
  <button type="submit"><c:choose><c:when test="${item == 'getAgentSystem'}"><spring:message code="node.sw.system"/></c:when><c:when test="${item == 'getAgentNetwork'}"><spring:message code="node.sw.network"/></c:when><c:otherwise><spring:message code="node.sw.pci"/></c:otherwise></c:choose></button>
</form>
</c:forEach>
</body>
</html>
