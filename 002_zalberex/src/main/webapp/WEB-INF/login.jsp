<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%-- Sign-in page (view "../login"). Model: error = 1 wrong credentials, 3 database down;
     msg = 2 after sign-out. The form posts to Spring Security's login processing URL. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="login.title"/></title>
</head>
<body>
<h1><spring:message code="ProjectName"/></h1>
<h2><spring:message code="login.title"/></h2>

<c:if test="${error == 1}"><p id="error"><spring:message code="login.error.1"/></p></c:if>
<c:if test="${error == 3}"><p id="error"><spring:message code="login.error.3"/></p></c:if>
<c:if test="${msg == 2}"><p id="msg"><spring:message code="login.logout"/></p></c:if>

<form method="post" action="<c:url value='/login'/>">
  <p><label><spring:message code="login.username"/>
    <input type="text" name="username" required autofocus></label></p>
  <p><label><spring:message code="login.password"/>
    <input type="password" name="password" required></label></p>
  <p><button type="submit"><spring:message code="login.submit"/></button></p>
</form>
</body>
</html>
