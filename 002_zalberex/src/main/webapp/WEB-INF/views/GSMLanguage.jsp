<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="sec" uri="http://www.springframework.org/security/tags" %>
<%-- Language of the pages (view "GSMLanguage"). Model: getLanguage (English, Chinese or the session
     locale as it is). Action: /changeSessionLanauage?setLanguage=English|Chinese (JSON status). --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="menu.language"/></title>
</head>
<body>
<h1><spring:message code="menu.language"/></h1>
<p><a href="<c:url value='/MainDashboard'/>"><spring:message code="dashboard.title"/></a>
  | <a href="<c:url value='/Logout'/>"><spring:message code="menu.logout"/></a></p>
<p><spring:message code="menu.language"/>: <span id="getLanguage"><c:out value="${getLanguage}"/></span></p>
<form method="get" action="<c:url value='/changeSessionLanauage'/>">
  <select name="setLanguage"><option value="English"><spring:message code="menu.english"/></option><option value="Chinese"><spring:message code="menu.chinese"/></option></select>
  <button type="submit"><spring:message code="common.save"/></button>
</form>
</body>
</html>
