<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%-- Last ad-hoc scan (view "ScanList", from /scanlist). Model: data (JSON of the last
     GET /scan, or null). New scan: GET /scan?startIP&endIP&username&password&getMAC&listBMC&
     listVendor&listASIC&listPlatform&listProductName. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="scan.title"/></title>
</head>
<body>
<h1><spring:message code="scan.title"/></h1>
<p><a href="<c:url value='/MainDashboard'/>"><spring:message code="dashboard.title"/></a></p>
<c:choose>
  <c:when test="${empty data}"><p><spring:message code="scan.none"/></p></c:when>
  <c:otherwise><pre id="data"><c:out value="${data}"/></pre></c:otherwise>
</c:choose>

<h2><spring:message code="scan.run"/></h2>
<form method="get" action="<c:url value='/scan'/>">
  <p><label><spring:message code="scan.startIP"/> <input name="startIP"></label></p>
  <p><label><spring:message code="scan.endIP"/> <input name="endIP"></label></p>
  <p><label><spring:message code="scan.username"/> <input name="username" value="admin"></label></p>
  <p><label><spring:message code="scan.password"/> <input name="password" type="password"></label></p>
  <p><c:forEach var="opt" items="getMAC,listBMC,listVendor,listASIC,listPlatform,listProductName">
    <label>${opt} <select name="${opt}"><option value="true">true</option><option value="false">false</option></select></label>
  </c:forEach></p>
  <button type="submit"><spring:message code="scan.go"/></button>
</form>
</body>
</html>
