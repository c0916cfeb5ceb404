/*
 * Runs RAID storage operations against one host's REST interface per execute call, chosen by the
 * option name: reading controller, storage summary, physical and logical device, BBU and event log
 * data, creating and deleting virtual devices, and clearing event logs. For the
 * createvirtualdevice, deletevirtualdevice and getlogs options, readJsonFiles must run before
 * execute, because it loads the payload into uploadData, which those branches send or read. Each
 * execute branch builds a request with its own builder, sends it synchronously through the
 * inherited clientReceiver and client with the session cookies, and appends either the
 * deserialized records or a status entry to the inherited jsonResults list. A failure shows up as
 * a false return plus an error entry instead of an exception, but only when it arrives as a
 * RESTException.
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
import Gbt.utility.rest.models.raid.AMIRestRaidBBUinfo;
import Gbt.utility.rest.models.raid.AMIRestRaidControllerInfo;
import Gbt.utility.rest.models.raid.AMIRestRaidEventLogs;
import Gbt.utility.rest.models.raid.AMIRestRaidLogEventTypeAndId;
import Gbt.utility.rest.models.raid.AMIRestRaidLogicalDeviceInfo;
import Gbt.utility.rest.models.raid.AMIRestRaidPhysicalDeviceInfo;
import Gbt.utility.rest.models.raid.AMIRestRaidStorageSummary;
import Gbt.utility.rest.requests.RaidBBUInfoRequest;
import Gbt.utility.rest.requests.RaidCreateRequest;
import Gbt.utility.rest.requests.RaidDeleteRequest;
import Gbt.utility.rest.requests.RaidEventLogsRequest;
import Gbt.utility.rest.requests.RaidLogicalDeviceInfoRequest;
import Gbt.utility.rest.requests.RaidPhysicalDeviceInfoRequest;
import Gbt.utility.rest.requests.RaidRequest;
import Gbt.utility.rest.requests.RaidStorageSummaryRequest;

import java.io.File;
import java.util.List;

import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.Response;

/**
 * uploadData is the only state this class adds, and it outlives a single execute call. A payload
 * loaded once is reused by every later create, delete or getlogs call until readJsonFiles replaces
 * it.
 */
public final class RaidServices extends RESTServices {
    
    /**
     * Service key returned by getServiceName; it also forms the last part of every log name built
     * in execute and appears in the unknown-option message.
     */
    public static final String SERVICE_NAME = "raid";
    /**
     * Payload parsed by readJsonFiles. Its runtime type is whatever the options'
     * getRequestPayloadType names, and only the getlogs branch casts it, to
     * AMIRestRaidLogEventTypeAndId. It stays null until one of the three payload options has been
     * read.
     */
    private Object uploadData;
    
    public RaidServices(final AbstractLoggerWriter in_loggerWriter) {
        super(in_loggerWriter);
    }
    
    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }
    
    /**
     * No RAID option takes its input as an in-memory JSON object, so this reports success without
     * touching uploadData.
     */
    @Override
    public boolean readJsonData(final AbstractJSONPOJO in_jsonData,
            final RESTServicesOptions in_restServicesOptions) {
        return true;
    }
    
    /**
     * Loads the payload for the three options that send or read one, always from the first file of
     * in_dataFiles; further files are ignored. Returns false when reading throws, which includes
     * an empty or null list failing at get(0). Every other option returns true without reading
     * anything.
     */
    @Override
    public boolean readJsonFiles(final List<File> in_dataFiles,
            final RESTServicesOptions in_restServicesOptions) {
        
        switch (in_restServicesOptions.getOptionName()) {
        case "createvirtualdevice":
            try {
                // The target class comes from the options rather than being fixed here. For
                // getlogs it must be AMIRestRaidLogEventTypeAndId or a subtype, or the cast in
                // execute fails.
                uploadData =
                        JacksonCommonUtil.getUtil().readJSONFile(
                                in_dataFiles.get(0),
                                in_restServicesOptions
                                        .getRequestPayloadType());
            } catch (final Exception ex) {
                // The exception is dropped without logging, so the false return is the only sign
                // of a bad or missing file. uploadData keeps its previous value because the
                // assignment never completes.
                return false;
            }
            break;
        // Same load as createvirtualdevice; here the parsed object becomes the body of the DELETE
        // request.
        case "deletevirtualdevice":
            try {
                uploadData =
                        JacksonCommonUtil.getUtil().readJSONFile(
                                in_dataFiles.get(0),
                                in_restServicesOptions
                                        .getRequestPayloadType());
            } catch (final Exception ex) {
                return false;
            }
            break;
        // Here the payload is not sent as a body; execute reads the controller id and event type
        // from it for the log query.
        case "getlogs":
            try {
                uploadData =
                        JacksonCommonUtil.getUtil().readJSONFile(
                                in_dataFiles.get(0),
                                in_restServicesOptions
                                        .getRequestPayloadType());
            } catch (final Exception ex) {
                return false;
            }
            break;
        // Options without a payload leave uploadData as it was and still report success.
        default:
            break;
        }
        
        return true;
    }
    
    /**
     * RAID options upload no files, so this always succeeds.
     */
    @Override
    public boolean uploadFiles(final List<File> in_uploadFiles,
            final RESTServicesOptions in_restServicesOptions) {
        return true;
    }
    
    /**
     * Runs one option against in_ipAddress and returns whether it succeeded. On failure it always
     * appends one error entry to jsonResults. On success, read branches append whatever list the
     * host returned, which may be empty, and write branches append one status entry. Exceptions
     * other than RESTException are not caught here and propagate to the caller.
     */
    @Override
    public boolean execute(final String in_ipAddress,
            final RESTServicesOptions in_restServicesOptions) {
        
        // Example: host bmc1 with logDirPath run1 gives bmc1_run1_raid. syncInvoke and every log
        // line of this call share that one name.
        final String logName =
                in_ipAddress + "_" + logDirPath + "_" + getServiceName();
        
        // Option names are matched exactly and case-sensitively by the string switch. A null
        // option name throws NullPointerException before any branch runs.
        switch (in_restServicesOptions.getOptionName()) {
        // Read branch pattern: send a GET with the session cookies, deserialize the body as a JSON
        // list, append every element to jsonResults, then log a DEBUG success line and an INFO
        // line with the pretty-printed results.
        case "getraidinfo": {
            // The request path comes from RaidRequest's builder; this method sets only the method,
            // host, port, cookies and content type.
            final RESTRequest request =
                    new RaidRequest.Builder().setHttpMethods(
                            RESTHttpMethods.GET).setHostname(in_ipAddress)
                            .setPort(bmcPort).setCookies(sessionData)
                            .setContentType("application/json").build();
            try {
                // There is no status check of its own on the success path. It relies on syncInvoke
                // or deserialize throwing RESTException for anything that counts as a failure.
                final Response response =
                        clientReceiver.syncInvoke(
                                client,
                                request,
                                logDirPath,
                                logName);
                
                // The anonymous GenericType subclass keeps the List<AMIRestRaidControllerInfo>
                // type argument at run time, so the body is mapped to that element type.
                jsonResults
                        .addAll(clientReceiver
                                .<List<AMIRestRaidControllerInfo>> deserialize(
                                        response,
                                        new GenericType<List<AMIRestRaidControllerInfo>>() {}));
                loggerWriter.appendPath(logDirPath).writeLogs(
                        GbtLogLevel.DEBUG,
                        logName,
                        "[" + in_ipAddress + "] Get raid card info success.");
                loggerWriter.appendPath(logDirPath).writeLogs(
                        GbtLogLevel.INFO,
                        logName,
                        getJsonResultsPrettyPrintString());
                
                return true;
            } catch (final RESTException re) {
                // Failure path used by every branch: an ERROR line naming the host, the exception
                // details written by restExceptionMessages, then one NullJSONData entry flagged as
                // an error, so the outcome also appears in the results.
                loggerWriter.appendPath(logDirPath).writeLogs(
                        GbtLogLevel.ERROR,
                        logName,
                        "[" + in_ipAddress + "] Get raid card info fail.");
                restExceptionMessages(re, in_ipAddress, logName);
                jsonResults.add(new NullJSONData().setError(true).setMessages(
                        "Get raid card info fail."));
                
                return false;
            }
        }
        // Write branch pattern: send uploadData as the raw JSON body and ignore the response body.
        // Success is recorded as a NullJSONData entry with error false, since there are no records
        // to return.
        case "createvirtualdevice": {
            // setRawJsonData receives whatever uploadData holds right now. readJsonFiles must
            // therefore have loaded the create payload first; a payload left over from an earlier
            // option would be sent instead.
            final RESTRequest request =
                    new RaidCreateRequest.Builder()
                            .setHttpMethods(RESTHttpMethods.POST)
                            .setHostname(in_ipAddress)
                            .setPort(bmcPort).setRawJsonData(uploadData)
                            .setCookies(sessionData)
                            .setContentType("application/json")
                            .build();
            
            try {
                // The returned Response is not kept; only the absence of a RESTException decides
                // success.
                clientReceiver.syncInvoke(
                        client,
                        request,
                        logDirPath,
                        logName);
                loggerWriter.appendPath(logDirPath).writeLogs(
                        GbtLogLevel.DEBUG,
                        logName,
                        "[" + in_ipAddress + "] Create Vitual Drive success.");
                jsonResults.add(new NullJSONData().setError(false).setMessages(
                        "Create Vitual Drive success."));
                
                return true;
            } catch (final RESTException re) {
                loggerWriter.appendPath(logDirPath).writeLogs(
                        GbtLogLevel.ERROR,
                        logName,
                        "[" + in_ipAddress + "] Create Vitual Drive fail.");
                restExceptionMessages(re, in_ipAddress, logName);
                jsonResults.add(new NullJSONData().setError(true).setMessages(
                        "Create Vitual Drive fail."));
                
                return false;
            }
        }
        // Mirrors createvirtualdevice, using DELETE and the path from RaidDeleteRequest's builder
        // with uploadData as the body, so readJsonFiles must have loaded the delete payload first.
        case "deletevirtualdevice": {
            final RESTRequest request =
                    new RaidDeleteRequest.Builder()
                            .setHttpMethods(RESTHttpMethods.DELETE)
                            .setHostname(in_ipAddress)
                            .setPort(bmcPort).setRawJsonData(uploadData)
                            .setCookies(sessionData)
                            .setContentType("application/json")
                            .build();
            
            try {
                clientReceiver.syncInvoke(
                        client,
                        request,
                        logDirPath,
                        logName);
                loggerWriter.appendPath(logDirPath).writeLogs(
                        GbtLogLevel.DEBUG,
                        logName,
                        "[" + in_ipAddress + "] Delete Vitual Drive success.");
                jsonResults.add(new NullJSONData().setError(false).setMessages(
                        "Delete Vitual Drive success."));
                
                return true;
            } catch (final RESTException re) {
                loggerWriter.appendPath(logDirPath).writeLogs(
                        GbtLogLevel.ERROR,
                        logName,
                        "[" + in_ipAddress + "] Delete Vitual Drive fail.");
                restExceptionMessages(re, in_ipAddress, logName);
                jsonResults.add(new NullJSONData().setError(true).setMessages(
                        "Delete Vitual Drive fail."));
                
                return false;
            }
        }
        // Storage summary read; same steps as getraidinfo, with AMIRestRaidStorageSummary as the
        // element type.
        case "getstoragesummary": {
            final RESTRequest request =
                    new RaidStorageSummaryRequest.Builder().setHttpMethods(
                            RESTHttpMethods.GET).setHostname(in_ipAddress)
                            .setPort(bmcPort).setCookies(sessionData)
                            .setContentType("application/json").build();
            try {
                final Response response =
                        clientReceiver.syncInvoke(
                                client,
                                request,
                                logDirPath,
                                logName);
                
                // The element type here must match what the summary request returns, or
                // deserialize fails and the catch records an error entry.
                jsonResults
                        .addAll(clientReceiver
                                .<List<AMIRestRaidStorageSummary>> deserialize(
                                        response,
                                        new GenericType<List<AMIRestRaidStorageSummary>>() {}));
                loggerWriter.appendPath(logDirPath).writeLogs(
                        GbtLogLevel.DEBUG,
                        logName,
                        "[" + in_ipAddress
                                + "] Get Raid Storage Summary success.");
                loggerWriter.appendPath(logDirPath).writeLogs(
                        GbtLogLevel.INFO,
                        logName,
                        getJsonResultsPrettyPrintString());
                
                return true;
            } catch (final RESTException re) {
                loggerWriter.appendPath(logDirPath).writeLogs(
                        GbtLogLevel.ERROR,
                        logName,
                        "["
                                + in_ipAddress
                                + "] Get Raid Storage Summary fail.");
                restExceptionMessages(re, in_ipAddress, logName);
                jsonResults.add(new NullJSONData().setError(true).setMessages(
                        "Get Raid Storage Summary fail."));
                
                return false;
            }
        }
        // Physical device read; same steps as getraidinfo, with RaidPhysicalDeviceInfoRequest and
        // AMIRestRaidPhysicalDeviceInfo elements.
        case "getphysicaldeviceinfo": {
            final RESTRequest request =
                    new RaidPhysicalDeviceInfoRequest.Builder()
                            .setHttpMethods(RESTHttpMethods.GET)
                            .setHostname(in_ipAddress)
                            .setPort(bmcPort).setCookies(sessionData)
                            .setContentType("application/json").build();
            try {
                final Response response =
                        clientReceiver.syncInvoke(
                                client,
                                request,
                                logDirPath,
                                logName);
                
                jsonResults
                        .addAll(clientReceiver
                                .<List<AMIRestRaidPhysicalDeviceInfo>> deserialize(
                                        response,
                                        new GenericType<List<AMIRestRaidPhysicalDeviceInfo>>() {}));
                loggerWriter
                        .appendPath(logDirPath)
                        .writeLogs(
                                GbtLogLevel.DEBUG,
                                logName,
                                "["
                                        + in_ipAddress
                                        + "] Get Raid Physical Device info success.");
                loggerWriter.appendPath(logDirPath).writeLogs(
                        GbtLogLevel.INFO,
                        logName,
                        getJsonResultsPrettyPrintString());
                
                return true;
            } catch (final RESTException re) {
                loggerWriter
                        .appendPath(logDirPath)
                        .writeLogs(
                                GbtLogLevel.ERROR,
                                logName,
                                "["
                                        + in_ipAddress
                                        + "] Get Raid Physical Device info fail.");
                restExceptionMessages(re, in_ipAddress, logName);
                jsonResults.add(new NullJSONData().setError(true).setMessages(
                        "Get Raid Physical Device info fail."));
                
                return false;
            }
        }
        // Logical device read; same steps as getraidinfo, with RaidLogicalDeviceInfoRequest and
        // AMIRestRaidLogicalDeviceInfo elements.
        case "getlogicaldeviceinfo": {
            final RESTRequest request =
                    new RaidLogicalDeviceInfoRequest.Builder().setHttpMethods(
                            RESTHttpMethods.GET).setHostname(in_ipAddress)
                            .setPort(bmcPort).setCookies(sessionData)
                            .setContentType("application/json").build();
            try {
                final Response response =
                        clientReceiver.syncInvoke(
                                client,
                                request,
                                logDirPath,
                                logName);
                
                jsonResults
                        .addAll(clientReceiver
                                .<List<AMIRestRaidLogicalDeviceInfo>> deserialize(
                                        response,
                                        new GenericType<List<AMIRestRaidLogicalDeviceInfo>>() {}));
                loggerWriter
                        .appendPath(logDirPath)
                        .writeLogs(
                                GbtLogLevel.DEBUG,
                                logName,
                                "["
                                        + in_ipAddress
                                        + "] Get Raid Logical Device info success.");
                loggerWriter.appendPath(logDirPath).writeLogs(
                        GbtLogLevel.INFO,
                        logName,
                        getJsonResultsPrettyPrintString());
                
                return true;
            } catch (final RESTException re) {
                loggerWriter
                        .appendPath(logDirPath)
                        .writeLogs(
                                GbtLogLevel.ERROR,
                                logName,
                                "["
                                        + in_ipAddress
                                        + "] Get Raid Logsical Device info fail.");
                restExceptionMessages(re, in_ipAddress, logName);
                jsonResults
                        .add(new NullJSONData()
                                .setError(true)
                                .setMessages(
                                        "Get Raid Logsical Device info fail."));
                
                return false;
            }
        }
        // BBU read; same steps as getraidinfo, with RaidBBUInfoRequest and AMIRestRaidBBUinfo
        // elements.
        case "getbbuinfo": {
            final RESTRequest request =
                    new RaidBBUInfoRequest.Builder().setHttpMethods(
                            RESTHttpMethods.GET).setHostname(in_ipAddress)
                            .setPort(bmcPort).setCookies(sessionData)
                            .setContentType("application/json").build();
            try {
                final Response response =
                        clientReceiver.syncInvoke(
                                client,
                                request,
                                logDirPath,
                                logName);
                
                jsonResults.addAll(clientReceiver
                        .<List<AMIRestRaidBBUinfo>> deserialize(
                                response,
                                new GenericType<List<AMIRestRaidBBUinfo>>() {}));
                loggerWriter.appendPath(logDirPath).writeLogs(
                        GbtLogLevel.DEBUG,
                        logName,
                        "[" + in_ipAddress + "] Get Raid BBU info success.");
                loggerWriter.appendPath(logDirPath).writeLogs(
                        GbtLogLevel.INFO,
                        logName,
                        getJsonResultsPrettyPrintString());
                
                return true;
            } catch (final RESTException re) {
                loggerWriter.appendPath(logDirPath).writeLogs(
                        GbtLogLevel.ERROR,
                        logName,
                        "[" + in_ipAddress + "] Get Raid BBU info fail.");
                restExceptionMessages(re, in_ipAddress, logName);
                jsonResults.add(new NullJSONData().setError(true).setMessages(
                        "Get Raid BBU info fail."));
                
                return false;
            }
        }
        // The only read branch that depends on readJsonFiles. The controller id and event type
        // come from the parsed payload and go to the request builder as ints.
        case "getlogs": {
            // Unchecked cast of the shared payload. It throws ClassCastException if uploadData
            // holds another type, such as a create payload. If nothing was loaded, the getCtrlId
            // call below throws NullPointerException. Neither is caught by the RESTException
            // handler.
            final AMIRestRaidLogEventTypeAndId logEventTypeAndId =
                    (AMIRestRaidLogEventTypeAndId) uploadData;
            
            // intValue is called on both values, so the payload must give non-null results for
            // getCtrlId and getEvtType.
            final RESTRequest request =
                    new RaidEventLogsRequest.Builder()
                            .setHttpMethods(RESTHttpMethods.GET)
                            .setHostname(in_ipAddress)
                            .setPort(bmcPort)
                            .setCookies(sessionData)
                            .setContentType("application/json")
                            .setCtrlID(
                                    logEventTypeAndId.getCtrlId().intValue())
                            .setEvtType(
                                    logEventTypeAndId.getEvtType().intValue())
                            .build();
            try {
                final Response response =
                        clientReceiver.syncInvoke(
                                client,
                                request,
                                logDirPath,
                                logName);
                
                // Event log records are appended like those of the other read branches, so a host
                // with no matching events adds nothing and still returns true.
                jsonResults.addAll(clientReceiver
                        .<List<AMIRestRaidEventLogs>> deserialize(
                                response,
                                new GenericType<List<AMIRestRaidEventLogs>>() {}));
                loggerWriter.appendPath(logDirPath).writeLogs(
                        GbtLogLevel.DEBUG,
                        logName,
                        "[" + in_ipAddress + "] Get Raid event logs success.");
                loggerWriter.appendPath(logDirPath).writeLogs(
                        GbtLogLevel.INFO,
                        logName,
                        getJsonResultsPrettyPrintString());
                
                return true;
            } catch (final RESTException re) {
                loggerWriter.appendPath(logDirPath).writeLogs(
                        GbtLogLevel.ERROR,
                        logName,
                        "[" + in_ipAddress + "] Get Raid event logs fail.");
                restExceptionMessages(re, in_ipAddress, logName);
                jsonResults.add(new NullJSONData().setError(true).setMessages(
                        "Get Raid event logs fail."));
                
                return false;
            }
        }
        // Clears event logs with DELETE, using the same RaidEventLogsRequest builder as getlogs
        // but without a controller id or event type. It needs no payload, and success adds a
        // status entry instead of records.
        case "deletelogs": {
            final RESTRequest request =
                    new RaidEventLogsRequest.Builder().setHttpMethods(
                            RESTHttpMethods.DELETE).setHostname(in_ipAddress)
                            .setPort(bmcPort).setCookies(sessionData)
                            .setContentType("application/json").build();
            try {
                clientReceiver.syncInvoke(
                        client,
                        request,
                        logDirPath,
                        logName);
                loggerWriter.appendPath(logDirPath).writeLogs(
                        GbtLogLevel.DEBUG,
                        logName,
                        "[" + in_ipAddress + "] Delete Raid event logs success");
                jsonResults.add(new NullJSONData().setError(false).setMessages(
                        "Delete Raid event logs success."));
                
                return true;
            } catch (final RESTException re) {
                loggerWriter.appendPath(logDirPath).writeLogs(
                        GbtLogLevel.ERROR,
                        logName,
                        "[" + in_ipAddress + "] Delete Raid event logs fail.");
                restExceptionMessages(re, in_ipAddress, logName);
                jsonResults.add(new NullJSONData().setError(true).setMessages(
                        "Delete Raid event logs fail."));
                
                return false;
            }
        }
        // Unrecognised option: no request is sent. The ERROR line and the error entry both name
        // the service, so the message shows which service rejected the option.
        default: {
            loggerWriter.appendPath(logDirPath).writeLogs(
                    GbtLogLevel.ERROR,
                    logName,
                    "[" + in_ipAddress + "] Unknown option of "
                            + getServiceName() + " service.");
            jsonResults.add(new NullJSONData().setError(true).setMessages(
                    "Unknown option of " + getServiceName() + " service."));
            
            return false;
        }
        }
    }
}
