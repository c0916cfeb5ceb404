/*
 * Drives the DNS settings of a remote host over REST, one named option per execute call.
 * readJsonFiles runs first and, for setdns only, parses the first data file into dnsPayload.
 * execute then builds requests from the fields inherited from RESTServices (bmcPort, session
 * cookies, client and receiver) and appends each response, or an error entry, to jsonResults.
 * enable, disable and setdns each follow their change with a PUT to the restart URI, while status,
 * gethost, getserver, getdomain and info are single GETs. dnsPayload is shared between the two
 * methods, so setdns sends the file contents only if nothing overwrites the field in between.
 */
package Gbt.utility.rest.services;

import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.JacksonCommonUtil;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.AbstractLoggerWriter;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.rest.RESTException;
import Gbt.core.rest.RESTHttpMethods;
import Gbt.core.rest.RESTRequest;
import Gbt.core.rest.RESTServices;
import Gbt.core.rest.RESTServicesOptions;
import Gbt.utility.rest.models.dns.AMIRestDNSDomain;
import Gbt.utility.rest.models.dns.AMIRestDNSGeneral;
import Gbt.utility.rest.models.dns.AMIRestDNSHostname;
import Gbt.utility.rest.models.dns.AMIRestDNSRoot;
import Gbt.utility.rest.models.dns.AMIRestDNSServer;

import java.io.File;
import java.math.BigInteger;
import java.util.List;

import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Each option string from RESTServicesOptions picks one branch of execute, and an unmatched string
 * is recorded as an error rather than skipped.
 */
public final class DnsGeneralService extends RESTServices {
    
    public static final String SERVICE_NAME = "dns";
    
    /**
     * Relative paths that the request builder pairs with the target IP and bmcPort; DNS_URI is the
     * root that info reads and setdns writes, and DNS_RESTART_URI is called after every changing
     * option.
     */
    private static final String DNS_GENERAL_URI = "/api/settings/dns/general";
    private static final String DNS_HOST_URI = "/api/settings/dns/host";
    private static final String DNS_SERVER_URI = "/api/settings/dns/server-options";
    private static final String DNS_DOMAIN_URI = "/api/settings/dns/domain-options";
    private static final String DNS_RESTART_URI = "/api/settings/dns/restart";
    private static final String DNS_URI = "/api/settings/dns";
    
    /**
     * Holds the parsed setdns file between readJsonFiles and execute. Inside execute it also keeps
     * the last single-object response: enable, disable, status, gethost, info and setdns all
     * overwrite it, so after any of them a later setdns would send that response instead of the
     * file.
     */
    private AbstractJSONPOJO dnsPayload;
    
    /**
     * DnsGeneralService default constructor of LoggerWriter.
     * 
     * @param loggerWriter 
     */
    public DnsGeneralService(final AbstractLoggerWriter loggerWriter) {
        super(loggerWriter);
    }
    
    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }
    
    /**
     * Takes nothing from in-memory JSON and reports success without touching any state.
     */
    @Override
    public boolean readJsonData(final AbstractJSONPOJO jsonData, final RESTServicesOptions restServicesOptions) {
        
        return true;
    }
    
    /**
     * Only setdns needs input. It parses dataFiles.get(0) as
     * restServicesOptions.getRequestPayloadType() and returns whether a non-null payload came
     * back. An empty list throws IndexOutOfBoundsException, which the catch turns into false like
     * any parse error, and files after the first are ignored. Every other option returns true
     * without reading anything.
     */
    @Override
    public boolean readJsonFiles(final List<File> dataFiles, final RESTServicesOptions restServicesOptions) {
        
        switch (restServicesOptions.getOptionName()) {
            case "setdns":
                try {
                    dnsPayload = (AbstractJSONPOJO) JacksonCommonUtil.getUtil().readJSONFile(
                            dataFiles.get(0), restServicesOptions.getRequestPayloadType());
                } catch (Exception e) {
                    return false;
                }
                
                return dnsPayload != null;
            default:
                break;
        }
        
        return true;
    }
    
    /**
     * No DNS option uploads files, so this returns true and does nothing.
     */
    @Override
    public boolean uploadFiles(final List<File> uploadFiles, final RESTServicesOptions restServicesOptions) {
        
        return true;
    }
    
    /**
     * Runs one DNS option against ipAddress and returns true only if every request in that branch
     * succeeds. Each branch stops at its first RESTException: it logs the exception through
     * restExceptionMessages, appends a NullJSONData error entry to jsonResults and returns false.
     * Results from earlier successful steps of the same branch stay in jsonResults. Only
     * RESTException is caught, so any other exception leaves the method.
     */
    @SuppressWarnings("ResultOfObjectAllocationIgnored")
    @Override
    public boolean execute(final String ipAddress, final RESTServicesOptions restServicesOptions) {
        
        Response response;
        RESTRequest request;
        final String logName = ipAddress + "_" + logDirPath + "_" + getServiceName();
        
        // Fresh body for the general and restart PUTs. Only dns_status is ever set on it, so its
        // other fields keep whatever the AMIRestDNSGeneral constructor gives them.
        AMIRestDNSGeneral dnsGeneralSetPayload = new AMIRestDNSGeneral();
        
        switch (restServicesOptions.getOptionName()) {
            case "enable":
                
                // enable writes dns_status 1 to the general settings; the disable branch writes 0.
                dnsGeneralSetPayload.setDns_status(new BigInteger("1"));
                
                request = RESTRequest.create().setHttpMethods(RESTHttpMethods.PUT)
                        .setHostname(ipAddress).setPort(bmcPort).setServiceURI(DNS_GENERAL_URI)
                        .setCookies(sessionData).setContentType(MediaType.APPLICATION_JSON)
                        .setRawJsonData(dnsGeneralSetPayload).build();
                
                try {
                    // syncInvoke sends the request and logs its traffic under logDirPath and
                    // logName. The trailing {} creates an anonymous GenericType subclass, which
                    // keeps the generic target type available at runtime for deserialize.
                    response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
                    dnsPayload = clientReceiver.deserialize(response, new GenericType<AMIRestDNSGeneral>(){});
                    
                    // jsonResults receives the reply of the settings PUT, not the body that was
                    // sent.
                    jsonResults.add(dnsPayload);
                    
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, "[" + ipAddress + "] Send DNS enable success.");
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, dnsPayload.toString());
                } catch (RESTException re) {
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Send DNS enable fail.");
                    restExceptionMessages(re, ipAddress, logName);
                    
                    jsonResults.add(new NullJSONData().setError(true).setMessages("Send DNS enable fail."));
                    return false;
                }
                
                // The restart PUT reuses the same body object with dns_status set to 1, and it
                // runs only after the settings PUT succeeded.
                dnsGeneralSetPayload.setDns_status(new BigInteger("1"));
                
                request = RESTRequest.create().setHttpMethods(RESTHttpMethods.PUT)
                        .setHostname(ipAddress).setPort(bmcPort).setServiceURI(DNS_RESTART_URI)
                        .setCookies(sessionData).setContentType(MediaType.APPLICATION_JSON)
                        .setRawJsonData(dnsGeneralSetPayload).build();
                
                try {
                    response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
                    // The restart reply is deserialized and then discarded, so a successful
                    // restart adds nothing to jsonResults; the step counts as done only if the try
                    // block completes.
                    clientReceiver.deserialize(response, new GenericType<AMIRestDNSGeneral>(){});
                    
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, "[" + ipAddress + "] DNS restart success, please wait BMC reboot.");
                    
                } catch (RESTException re) {
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] DNS restart fail.");
                    restExceptionMessages(re, ipAddress, logName);
                    
                    // jsonResults already holds the settings reply from the first PUT, so a failed
                    // restart leaves that entry followed by this error entry.
                    jsonResults.add(new NullJSONData().setError(true).setMessages("Send DNS restart fail."));
                    return false;
                }
                
                break;
                
            case "disable":
                
                // Same two-step sequence as enable, but the settings PUT sends dns_status 0 and
                // the success lines are logged at DEBUG instead of INFO.
                dnsGeneralSetPayload.setDns_status(new BigInteger("0"));
                
                request = RESTRequest.create().setHttpMethods(RESTHttpMethods.PUT)
                        .setHostname(ipAddress).setPort(bmcPort).setServiceURI(DNS_GENERAL_URI)
                        .setCookies(sessionData).setContentType(MediaType.APPLICATION_JSON)
                        .setRawJsonData(dnsGeneralSetPayload).build();
                
                try {
                    response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
                    dnsPayload = clientReceiver.deserialize(response, new GenericType<AMIRestDNSGeneral>(){});
                    
                    jsonResults.add(dnsPayload);
                    
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] Send DNS disable success.");
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, dnsPayload.toString());
                } catch (RESTException re) {
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Send DNS disable fail.");
                    restExceptionMessages(re, ipAddress, logName);
                    
                    jsonResults.add(new NullJSONData().setError(true).setMessages("Send DNS disable fail."));
                    return false;
                }
                
                // As in every restart step, the restart body sets dns_status to 1; the value 0
                // went only to the general URI.
                dnsGeneralSetPayload.setDns_status(new BigInteger("1"));
                
                request = RESTRequest.create().setHttpMethods(RESTHttpMethods.PUT)
                        .setHostname(ipAddress).setPort(bmcPort).setServiceURI(DNS_RESTART_URI)
                        .setCookies(sessionData).setContentType(MediaType.APPLICATION_JSON)
                        .setRawJsonData(dnsGeneralSetPayload).build();
                
                try {
                    response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
                    clientReceiver.deserialize(response, new GenericType<AMIRestDNSGeneral>(){});
                    
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] DNS restart success, please wait BMC reboot.");
                } catch (RESTException re) {
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] DNS restart fail.");
                    restExceptionMessages(re, ipAddress, logName);
                    
                    jsonResults.add(new NullJSONData().setError(true).setMessages("DNS restart fail."));
                    return false;
                }
                
                break;
                
            case "status":
                
                // status is a read: a GET on the general URI with no body. The single
                // AMIRestDNSGeneral reply becomes both dnsPayload and a new jsonResults entry.
                request = RESTRequest.create().setHttpMethods(RESTHttpMethods.GET)
                        .setHostname(ipAddress).setPort(bmcPort).setServiceURI(DNS_GENERAL_URI)
                        .setCookies(sessionData).setContentType(MediaType.APPLICATION_JSON).build();
                
                try {
                    response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
                    dnsPayload = clientReceiver.deserialize(response, new GenericType<AMIRestDNSGeneral>(){});
                    
                    jsonResults.add(dnsPayload);
                    
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, dnsPayload.toString());
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] Get DNS status success.");
                    
                } catch (RESTException re) {
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Get DNS status fail.");
                    restExceptionMessages(re, ipAddress, logName);
                    
                    jsonResults.add(new NullJSONData().setError(true).setMessages("Get DNS status fail."));
                    return false;
                }
                
                break;
                
            case "gethost":
                
                // Same read pattern against the host URI, with the reply deserialized as
                // AMIRestDNSHostname.
                request = RESTRequest.create().setHttpMethods(RESTHttpMethods.GET)
                        .setHostname(ipAddress).setPort(bmcPort).setServiceURI(DNS_HOST_URI)
                        .setCookies(sessionData).setContentType(MediaType.APPLICATION_JSON).build();
                
                try {
                    response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
                    dnsPayload = clientReceiver.deserialize(response, new GenericType<AMIRestDNSHostname>(){});
                    
                    jsonResults.add(dnsPayload);
                    
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, dnsPayload.toString());
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] Get DNS hostname success.");
                    
                } catch (RESTException re) {
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Get DNS hostname fail.");
                    restExceptionMessages(re, ipAddress, logName);
                    
                    jsonResults.add(new NullJSONData().setError(true).setMessages("Get DNS hostname fail."));
                    return false;
                }
                
                break;
                
            case "getserver":
                
                request = RESTRequest.create().setHttpMethods(RESTHttpMethods.GET)
                        .setHostname(ipAddress).setPort(bmcPort).setServiceURI(DNS_SERVER_URI)
                        .setCookies(sessionData).setContentType(MediaType.APPLICATION_JSON).build();
                
                try {
                    response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
                    
                    // The server-options endpoint returns a JSON array. Every AMIRestDNSServer in
                    // it is added to jsonResults, and dnsPayload is left unchanged.
                    jsonResults.addAll(clientReceiver.deserialize(response, new GenericType<List<AMIRestDNSServer>>(){}));

                    // The pretty print covers all of jsonResults, including entries that were
                    // there before this call, not only the servers just added.
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, getJsonResultsPrettyPrintString());
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] Get DNS server success.");
                    
                } catch (RESTException re) {
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Get DNS server fail.");
                    restExceptionMessages(re, ipAddress, logName);
                    
                    jsonResults.add(new NullJSONData().setError(true).setMessages("Get DNS server fail."));
                    return false;
                }
                
                break;
                
            case "getdomain":
                
                request = RESTRequest.create().setHttpMethods(RESTHttpMethods.GET)
                        .setHostname(ipAddress).setPort(bmcPort).setServiceURI(DNS_DOMAIN_URI)
                        .setCookies(sessionData).setContentType(MediaType.APPLICATION_JSON).build();
                
                try {
                    response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
                    
                    // Domain options also arrive as a list, here of AMIRestDNSDomain, and are
                    // appended the same way as the server list.
                    jsonResults.addAll(clientReceiver.deserialize(response, new GenericType<List<AMIRestDNSDomain>>(){}));

                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, getJsonResultsPrettyPrintString());
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] Get DNS domain success.");
                    
                } catch (RESTException re) {
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Get DNS domain fail.");
                    restExceptionMessages(re, ipAddress, logName);
                    
                    jsonResults.add(new NullJSONData().setError(true).setMessages("Get DNS domain fail."));
                    return false;
                }
                
                break;
                
            case "info":
                
                request = RESTRequest.create().setHttpMethods(RESTHttpMethods.GET)
                        .setHostname(ipAddress).setPort(bmcPort).setServiceURI(DNS_URI)
                        .setCookies(sessionData).setContentType(MediaType.APPLICATION_JSON).build();
                
                try {
                    response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
                    // info reads the DNS root resource as a single AMIRestDNSRoot.
                    dnsPayload = clientReceiver.deserialize(response, new GenericType<AMIRestDNSRoot>(){});
                    
                    jsonResults.add(dnsPayload);

                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, dnsPayload.toString());
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] Get DNS Info success.");
                    
                } catch (RESTException re) {
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Get DNS Info fail.");
                    restExceptionMessages(re, ipAddress, logName);
                    
                    jsonResults.add(new NullJSONData().setError(true).setMessages("Get DNS Info fail."));
                    return false;
                }
                
                break;
                
            case "setdns":
                
                // setdns PUTs whatever dnsPayload holds at this point. That is the file parsed by
                // readJsonFiles only if no other option on this instance has overwritten the field
                // since.
                request = RESTRequest.create().setHttpMethods(RESTHttpMethods.PUT)
                        .setHostname(ipAddress).setPort(bmcPort).setServiceURI(DNS_URI)
                        .setCookies(sessionData).setContentType(MediaType.APPLICATION_JSON)
                        .setRawJsonData(dnsPayload).build();
                
                try {
                    response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
                    // The AMIRestDNSRoot reply replaces the file payload in dnsPayload, so a
                    // second setdns without a fresh readJsonFiles would send the server's own
                    // reply.
                    dnsPayload = clientReceiver.deserialize(response, new GenericType<AMIRestDNSRoot>(){});
                    
                    jsonResults.add(dnsPayload);

                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, dnsPayload.toString());
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] Set DNS Info success.");
                    
                } catch (RESTException re) {
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Set DNS Info fail.");
                    restExceptionMessages(re, ipAddress, logName);
                    
                    jsonResults.add(new NullJSONData().setError(true).setMessages("Set DNS domain fail."));
                    return false;
                }
                
                // Once the root settings are accepted, the restart PUT follows, as in enable and
                // disable.
                dnsGeneralSetPayload.setDns_status(new BigInteger("1"));
                request = RESTRequest.create().setHttpMethods(RESTHttpMethods.PUT)
                        .setHostname(ipAddress).setPort(bmcPort).setServiceURI(DNS_RESTART_URI)
                        .setCookies(sessionData).setContentType(MediaType.APPLICATION_JSON)
                        .setRawJsonData(dnsGeneralSetPayload).build();
                
                try {
                    response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
                    clientReceiver.deserialize(response, new GenericType<AMIRestDNSGeneral>(){});
                    
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] DNS restart success, please wait BMC reboot.");
                } catch (RESTException re) {
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] DNS restart fail.");
                    restExceptionMessages(re, ipAddress, logName);
                    
                    jsonResults.add(new NullJSONData().setError(true).setMessages("DNS restart fail."));
                    return false;
                }
                
                break;
                
            // Any unmatched option name makes no request: it logs and records an error, then
            // returns false. A null option name throws NullPointerException from the switch
            // itself.
            default:
                loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Unknown option of " + getServiceName() + " service.");
                
                jsonResults.add(new NullJSONData().setError(true).setMessages("Unknown option of " + getServiceName() + " service."));
                return false;
        }

        // Reached only when every request of the chosen branch has succeeded.
        return true;
    }

}
