<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<%-- Setup wizard (view "SetupWizard", shown by /MainDashboard while the system settings have
     SetupWizard on). Model: getLanguage, XMLString_snmp, XMLString_smtp, XMLString_iprange,
     bmcQuantity, bmcPeriod, scanPeriod, logExpiration, dbExpiration, dbThreshold, platformOS,
     rotationPeriod, rotationSize (Unix only), connectionInterface.
     The form is sent to GET /setupWizardOperation?action=Set&... (every field below is read;
     comma-separated fields hold one value per entry). --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><spring:message code="ProjectName"/> - <spring:message code="wizard.title"/></title>
</head>
<body>
<h1><spring:message code="wizard.title"/></h1>
<p><spring:message code="wizard.intro"/></p>
<p><spring:message code="menu.language"/>: <c:out value="${getLanguage}"/>
  (<a href="<c:url value='/changeSessionLanauage?setLanguage=English'/>"><spring:message code="menu.english"/></a>
  | <a href="<c:url value='/changeSessionLanauage?setLanguage=Chinese'/>"><spring:message code="menu.chinese"/></a>)
  | <a href="<c:url value='/Logout'/>"><spring:message code="menu.logout"/></a></p>

<h2><spring:message code="wizard.current"/></h2>
<h3><spring:message code="wizard.snmp"/></h3>
<pre id="XMLString_snmp"><c:out value="${XMLString_snmp}"/></pre>
<h3><spring:message code="wizard.smtp"/></h3>
<pre id="XMLString_smtp"><c:out value="${XMLString_smtp}"/></pre>
<h3><spring:message code="wizard.range"/></h3>
<pre id="XMLString_iprange"><c:out value="${XMLString_iprange}"/></pre>

<form method="get" action="<c:url value='/setupWizardOperation'/>">
  <input type="hidden" name="action" value="Set">

  <fieldset><legend><spring:message code="wizard.snmp"/></legend>
    <p><label><spring:message code="wizard.snmp.enable"/>
      <select name="snmp_enable"><option value="false"><spring:message code="common.false"/></option><option value="true"><spring:message code="common.true"/></option></select></label></p>
    <p><label><spring:message code="wizard.snmp.host"/> <input name="snmp_hostIP" value="0.0.0.0"></label></p>
    <p><label><spring:message code="wizard.snmp.level"/> <input name="snmp_level" type="number" min="0" max="3" value="0"></label></p>
    <p><label><spring:message code="wizard.snmp.desEnable"/> <input name="snmp_des_enable" value="false,false,false,false"></label></p>
    <p><label><spring:message code="wizard.snmp.desIP"/> <input name="snmp_des_ip" value="0.0.0.0,0.0.0.0,0.0.0.0,0.0.0.0"></label></p>
  </fieldset>

  <fieldset><legend><spring:message code="wizard.smtp"/></legend>
    <p><label><spring:message code="wizard.smtp.host"/> <input name="smtp_hostIP" value=""></label></p>
    <p><label><spring:message code="wizard.smtp.port"/> <input name="smtp_Port" type="number" value="25"></label></p>
    <p><label><spring:message code="wizard.smtp.account"/> <input name="smtp_Account" value=""></label></p>
    <p><label><spring:message code="wizard.smtp.password"/> <input name="smtp_Password" type="password" value=""></label></p>
    <p><label><spring:message code="wizard.smtp.addr"/> <input name="smtp_Addr" value=""></label></p>
    <p><label><spring:message code="wizard.smtp.auth"/>
      <select name="smtp_Auth"><option value="false"><spring:message code="common.false"/></option><option value="true"><spring:message code="common.true"/></option></select></label></p>
    <p><label><spring:message code="wizard.smtp.tls"/>
      <select name="smtp_TLS"><option value="false"><spring:message code="common.false"/></option><option value="true"><spring:message code="common.true"/></option></select></label></p>
    <p><label><spring:message code="wizard.smtp.desId"/> <input name="smtp_des_id" value="1"></label></p>
    <p><label><spring:message code="wizard.smtp.desEnable"/> <input name="smtp_des_enable" value="false"></label></p>
    <p><label><spring:message code="wizard.smtp.desAddr"/> <input name="smtp_des_addr" value=""></label></p>
    <p><label><spring:message code="wizard.smtp.desLevel"/> <input name="smtp_des_level" value="1"></label></p>
  </fieldset>

  <fieldset><legend><spring:message code="wizard.schedule"/></legend>
    <p><label><spring:message code="wizard.schedule.monitor"/> <input name="sche_sp" type="number" value="${scanPeriod}"></label></p>
    <p><label><spring:message code="wizard.schedule.threads"/> <input name="sche_bmc_nq" type="number" min="50" max="300" value="${bmcQuantity}"></label></p>
    <p><label><spring:message code="wizard.schedule.period"/> <input name="sche_bmc_nup" type="number" min="3" max="10" value="${bmcPeriod}"></label></p>
    <p><label><spring:message code="wizard.schedule.dbThreshold"/> <input name="check_db_usage" type="number" value="${dbThreshold}"></label></p>
    <p><label><spring:message code="wizard.schedule.dbKeep"/> <input name="check_db_keep" type="number" value="${dbExpiration}"></label></p>
    <p><label><spring:message code="wizard.schedule.logKeep"/> <input name="check_log_keep" type="number" value="${logExpiration}"></label></p>
    <c:if test="${platformOS}">
    <p><label><spring:message code="wizard.schedule.rotationPeriod"/> <input name="check_logrotate_period" value="<c:out value='${rotationPeriod}'/>"></label></p>
    <p><label><spring:message code="wizard.schedule.rotationSize"/> <input name="check_logrotate_size" value="<c:out value='${rotationSize}'/>"></label></p>
    </c:if>
  </fieldset>

  <fieldset><legend><spring:message code="wizard.range"/></legend>
    <p><label><spring:message code="wizard.range.interface"/>
      <select name="iprange_interface">
        <option value="IPMI" ${connectionInterface == 'IPMI' ? 'selected' : ''}>IPMI</option>
        <option value="Redfish" ${connectionInterface == 'Redfish' ? 'selected' : ''}>Redfish</option>
        <option value="auto" ${connectionInterface == 'auto' ? 'selected' : ''}>auto</option>
      </select></label></p>
    <p><label><spring:message code="wizard.range.name"/> <input name="iprange_name" value=""></label></p>
    <p><label><spring:message code="wizard.range.start"/> <input name="iprange_startIP" value=""></label></p>
    <p><label><spring:message code="wizard.range.end"/> <input name="iprange_endIP" value=""></label></p>
    <p><label><spring:message code="wizard.range.user"/> <input name="iprange_userName" value="admin"></label></p>
    <p><label><spring:message code="wizard.range.password"/> <input name="iprange_password" type="password" value=""></label></p>
    <p><label><spring:message code="wizard.range.smc"/>
      <select name="iprange_bmcChecked"><option value="true"><spring:message code="common.true"/></option><option value="false"><spring:message code="common.false"/></option></select></label></p>
    <p><label><spring:message code="wizard.range.cmc"/>
      <select name="iprange_cmcChecked"><option value="false"><spring:message code="common.false"/></option><option value="true"><spring:message code="common.true"/></option></select></label></p>
    <p><label><spring:message code="wizard.range.rmc"/>
      <select name="iprange_rmcChecked"><option value="false"><spring:message code="common.false"/></option><option value="true"><spring:message code="common.true"/></option></select></label></p>
    <p><label><spring:message code="wizard.range.esx"/>
      <select name="iprange_esxChecked"><option value="false"><spring:message code="common.false"/></option><option value="true"><spring:message code="common.true"/></option></select></label></p>
    <p><label><spring:message code="wizard.range.hyperv"/>
      <select name="iprange_hypervChecked"><option value="false"><spring:message code="common.false"/></option><option value="true"><spring:message code="common.true"/></option></select></label></p>
    <p><label><spring:message code="wizard.range.vmUser"/> <input name="iprange_vmUsername" value=""></label></p>
    <p><label><spring:message code="wizard.range.vmPassword"/> <input name="iprange_vmPassword" type="password" value=""></label></p>
  </fieldset>

  <fieldset><legend><spring:message code="wizard.admin"/></legend>
    <p><label><spring:message code="wizard.admin.password"/> <input name="password" type="password" required></label></p>
  </fieldset>

  <p><button type="submit"><spring:message code="wizard.submit"/></button></p>
</form>
</body>
</html>
