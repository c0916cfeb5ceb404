<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%-- Node list (view "GSM"). Model: defaultPageJSON (only when a default page was set by
     POST /setGSMDefaultPage), connectionInterface, Access_AccountManage, Access_VirtualMedia,
     Access_PowerControl, Access_LogsRW, Access_Configuration, Access_GetInfo, Access_Diagnossic,
     Access_DeleteNode. The rows themselves come from GET /getNodeList?dataIndex&dataLength&dataType. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="node.list.title"/></title>
</head>
<body>
<h1><spring:message code="node.list.title"/></h1>
<p><a href="<c:url value='/MainDashboard'/>"><spring:message code="dashboard.title"/></a>
  | <a href="<c:url value='/GSMDashboard'/>"><spring:message code="dashboard.ipRange"/></a>
  | <a href="<c:url value='/Logout'/>"><spring:message code="menu.logout"/></a></p>

<p><spring:message code="node.connection"/>: <c:out value="${connectionInterface}"/></p>
<c:if test="${not empty defaultPageJSON}">
<h2><spring:message code="node.defaultPage"/></h2>
<pre id="defaultPageJSON"><c:out value="${defaultPageJSON}"/></pre>
</c:if>

<h2><spring:message code="node.list.title"/></h2>
<ul>
  <li><a href="<c:url value='/getNodeList?dataIndex=0&dataLength=100&dataType=node'/>"><spring:message code="node.list.json"/></a></li>
  <li><a href="<c:url value='/getNodeList?dataIndex=0&dataLength=100&dataType=vm'/>"><spring:message code="node.list.vm"/></a></li>
</ul>
<form method="get" action="<c:url value='/advancedSearchNode'/>">
  <p><label><spring:message code="node.search"/><br>
  <textarea name="jsonArray" rows="3" cols="100">[{"logic":"","option":"IPAddress","judge":"Startwith","content":"127.0."}]</textarea></label></p>
  <button type="submit"><spring:message code="node.search.run"/></button>
</form>

<h2><spring:message code="node.open"/></h2>
<form method="get" action="<c:url value='/NodeInformation'/>">
  <label><spring:message code="node.ip"/> <input name="IP"></label>
  <button type="submit"><spring:message code="node.information"/></button>
</form>
<form method="get" action="<c:url value='/NodeSoftware'/>">
  <label><spring:message code="node.ip"/> <input name="IP"></label>
  <button type="submit"><spring:message code="node.software"/></button>
</form>
<form method="get" action="<c:url value='/RefreshNodeInfo'/>">
  <label><spring:message code="node.ip"/> <input name="nodeIP"></label>
  <select name="nodeType"><option value="BMC">BMC</option><option value="VM">VM</option></select>
  <button type="submit"><spring:message code="node.refresh"/></button>
</form>
<form method="get" action="<c:url value='/deleteNodeFromNodeList'/>">
  <label><spring:message code="node.ip"/> <input name="ip"></label>
  <button type="submit"><spring:message code="node.delete"/></button>
</form>

<h2><spring:message code="node.access"/></h2>
<pre>Access_AccountManage: <c:out value="${Access_AccountManage}"/>
Access_VirtualMedia: <c:out value="${Access_VirtualMedia}"/>
Access_PowerControl: <c:out value="${Access_PowerControl}"/>
Access_LogsRW: <c:out value="${Access_LogsRW}"/>
Access_Configuration: <c:out value="${Access_Configuration}"/>
Access_GetInfo: <c:out value="${Access_GetInfo}"/>
Access_Diagnossic: <c:out value="${Access_Diagnossic}"/>
Access_DeleteNode: <c:out value="${Access_DeleteNode}"/></pre>
</body>
</html>
