<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%@ taglib prefix="sec" uri="http://www.springframework.org/security/tags" %>
<%-- Database backup, restore and reset, configuration import and TLS keystore (view "GSMDBUpdate",
     also returned by /ResetDatabase). Model: Access_Configuration, Access_GetInfo, resetErrCode
     (22 reset done, 1 failed), resetErrMsg. Actions: POST /BackupDatabase (JSON with tempID),
     POST /UploadDBFile (file: <database>.zip or .tgz of mongodump's .bson files), /ResetDatabase,
     POST /SystemConfigImport (systemImportFile: JSON), POST /UploadKeystore (file: JKS, KeyStorePwd). --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="db.title"/></title>
<script src="<c:url value='/resources/js/download.js'/>"></script>
</head>
<body>
<h1><spring:message code="db.title"/></h1>
<p><a href="<c:url value='/MainDashboard'/>"><spring:message code="dashboard.title"/></a>
  | <a href="<c:url value='/Logout'/>"><spring:message code="menu.logout"/></a></p>
<c:if test="${not empty resetErrCode}"><p id="resetErrCode"><spring:message code="set.errCode"/>: <c:out value="${resetErrCode}"/> <c:out value="${resetErrMsg}"/></p></c:if>
<pre>Access_Configuration: <c:out value="${Access_Configuration}"/>
Access_GetInfo: <c:out value="${Access_GetInfo}"/></pre>

<sec:authorize access="hasAnyRole(${Access_GetInfo})">
<h2><spring:message code="db.backup"/></h2>
<form method="post" action="<c:url value='/BackupDatabase'/>" data-download="${pageContext.request.contextPath}/mongodb/{file}" onsubmit="return runJob(this)"><button type="submit"><spring:message code="db.backup"/></button></form>
</sec:authorize>
<sec:authorize access="hasAnyRole(${Access_Configuration})">
<h2><spring:message code="db.restore"/></h2>
<form method="post" action="<c:url value='/UploadDBFile'/>" enctype="multipart/form-data">
  <input type="file" name="file"> <button type="submit"><spring:message code="db.restore"/></button>
</form>
<h2><spring:message code="db.reset"/></h2>
<form method="post" action="<c:url value='/ResetDatabase'/>"><button type="submit"><spring:message code="db.reset"/></button></form>
<h2><spring:message code="db.import"/></h2>
<form method="post" action="<c:url value='/SystemConfigImport'/>" enctype="multipart/form-data">
  <input type="file" name="systemImportFile"> <button type="submit"><spring:message code="db.import"/></button>
</form>
<h2><spring:message code="db.keystore"/></h2>
<form method="post" action="<c:url value='/UploadKeystore'/>" enctype="multipart/form-data">
  <input type="file" name="file">
  <label><spring:message code="login.password"/> <input name="KeyStorePwd" type="password"></label>
  <button type="submit"><spring:message code="db.keystore"/></button>
</form>
</sec:authorize>
</body>
</html>
