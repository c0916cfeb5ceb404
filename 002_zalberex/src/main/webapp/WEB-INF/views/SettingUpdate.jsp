<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="sec" uri="http://www.springframework.org/security/tags" %>
<%-- Self-update of this server (view "SettingUpdate"). Model: IP (this server's name), Updater_IP
     (update server), Access_Configuration. Actions: POST /SetUpdaterServer?IP, /setRemindUpdate?remindUpdate,
     GET /checkGSMVersion (JSON: newVerRelease, newVerFileUrl), /updateGSM?path (SFTP download of
     that file over webapps/GSM.war, then bin/updateGSM.sh), POST /UploadGSMApplication (file: a GSM war). --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="upd.title"/></title>
</head>
<body>
<h1><spring:message code="upd.title"/></h1>
<p><a href="<c:url value='/MainDashboard'/>"><spring:message code="dashboard.title"/></a>
  | <a href="<c:url value='/Logout'/>"><spring:message code="menu.logout"/></a></p>
<pre>IP: <c:out value="${IP}"/>
Updater_IP: <c:out value="${Updater_IP}"/>
Access_Configuration: <c:out value="${Access_Configuration}"/></pre>
<p><spring:message code="ProjectName"/></p>

<sec:authorize access="hasAnyRole(${Access_Configuration})">
<form method="post" action="<c:url value='/SetUpdaterServer'/>">
  <label><spring:message code="upd.server"/> <input name="IP" value="<c:out value='${Updater_IP}'/>"></label>
  <button type="submit"><spring:message code="common.save"/></button>
</form>
<form method="post" action="<c:url value='/setRemindUpdate'/>">
  <label><spring:message code="upd.remind"/> <select name="remindUpdate"><option value="true">true</option><option value="false">false</option></select></label>
  <button type="submit"><spring:message code="common.save"/></button>
</form>
<p><a href="<c:url value='/checkGSMVersion'/>"><spring:message code="upd.check"/></a></p>
<form method="post" action="<c:url value='/updateGSM'/>">
  <label><spring:message code="upd.path"/> <input name="path" size="60"></label>
  <button type="submit"><spring:message code="upd.update"/></button>
</form>
<form method="post" action="<c:url value='/UploadGSMApplication'/>" enctype="multipart/form-data">
  <input type="file" name="file"> <button type="submit"><spring:message code="upd.upload"/></button>
</form>
</sec:authorize>
</body>
</html>
