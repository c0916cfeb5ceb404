/*
 * Reads and writes SMTP settings on one host through the REST path /api/settings/smtp. For the set
 * option, readJsonFiles must run first: it parses a JSON array from the first data file into
 * uploadData, and execute then sends one PUT per entry, addressed by that entry's id. The get
 * option sends one GET and appends every returned record to the inherited jsonResults list, while
 * set appends each host reply as it succeeds. A failure is logged, recorded as an error entry and
 * reported by a false return, but only when it is a RESTException.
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
import Gbt.core.rest.RESTRequestImpl;
import Gbt.core.rest.RESTServices;
import Gbt.core.rest.RESTServicesOptions;
import Gbt.utility.rest.models.AMIRestSMTP;

import java.io.File;
import java.util.List;

import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.Response;

public final class SMTPServices extends RESTServices {
    
    public static final String SERVICE_NAME = "smtp";
    /**
     * Used by both get and set; set also passes each entry's id as the service id.
     */
    private static final String SETTINGS_SMTP_URI = "/api/settings/smtp";
    /**
     * Entries that set applies, in list order; null until a set option has been read.
     */
    private List<AMIRestSMTP> uploadData;
    
    public SMTPServices(final AbstractLoggerWriter in_loggerWriter) {
        super(in_loggerWriter);
    }
    
    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }
    
    @Override
    public boolean readJsonData(final AbstractJSONPOJO in_jsonData,
            final RESTServicesOptions in_restServicesOptions) {
        return true;
    }
    
    /**
     * Only set reads a file, always the first in in_dataFiles; get and unknown options succeed
     * without reading.
     */
    @Override
    public boolean readJsonFiles(final List<File> in_dataFiles,
            final RESTServicesOptions in_restServicesOptions) {
        switch (in_restServicesOptions.getOptionName()) {
        case "get":
            // Nothing to read.
            break;
        case "set":
            try {
                // readJSONArrayFile with the collection type from the options yields the entry
                // list. An empty list passes, and set then sends nothing.
                uploadData =
                        JacksonCommonUtil
                                .getUtil()
                                .readJSONArrayFile(
                                        in_dataFiles.get(0),
                                        in_restServicesOptions
                                                .getRequestPayloadCollectionType());
            } catch (final Exception e) {
                // Any failure, including an empty or null file list, returns false without logging
                // and keeps the previous uploadData.
                return false;
            }
            
            // Returns false when parsing produced null, although uploadData has already been
            // overwritten with that null.
            return uploadData != null;
        default:
            break;
        }
        
        return true;
    }
    
    @Override
    public boolean uploadFiles(final List<File> in_uploadFiles,
            final RESTServicesOptions in_restServicesOptions) {
        return true;
    }
    
    @Override
    public boolean execute(final String in_ipAddress,
            final RESTServicesOptions in_restServicesOptions) {
        
        final String logName =
                in_ipAddress + "_" + logDirPath + "_" + getServiceName();
        // Declared outside the switch because the set branch rebuilds it for every entry.
        RESTRequest request = null;
        
        switch (in_restServicesOptions.getOptionName()) {
        // RESTRequest.create() is used instead of a dedicated builder, so the path comes from
        // setServiceURI.
        case "get": {
            request =
                    RESTRequest.create().setHttpMethods(RESTHttpMethods.GET)
                            .setHostname(in_ipAddress).setPort(bmcPort)
                            .setServiceURI(SETTINGS_SMTP_URI)
                            .setCookies(sessionData)
                            .setContentType("application/json")
                            .build();
            try {
                final Response response =
                        clientReceiver.syncInvoke(
                                client,
                                request,
                                logDirPath,
                                logName);
                // The anonymous GenericType subclass keeps List<AMIRestSMTP> at run time, so the
                // body maps to that element type.
                jsonResults.addAll(clientReceiver
                        .<List<AMIRestSMTP>> deserialize(
                                response,
                                new GenericType<List<AMIRestSMTP>>() {}));
                loggerWriter.appendPath(logDirPath).writeLogs(
                        GbtLogLevel.DEBUG,
                        logName,
                        "[" + in_ipAddress + "] Get SMTP config success.");
                loggerWriter.appendPath(logDirPath).writeLogs(
                        GbtLogLevel.INFO,
                        logName,
                        getJsonResultsPrettyPrintString());
                
                return true;
            } catch (final RESTException re) {
                loggerWriter.appendPath(logDirPath).writeLogs(
                        GbtLogLevel.ERROR,
                        logName,
                        "[" + in_ipAddress + "] Get SMTP config fail.");
                restExceptionMessages(re, in_ipAddress, logName);
                jsonResults.add(new NullJSONData().setError(true).setMessages(
                        "Get SMTP config fail."));
                
                return false;
            }
        }
        case "set": {
            // One PUT per entry, in list order. If set was never read, uploadData is null and this
            // loop throws NullPointerException outside the RESTException handler. An empty list
            // sends nothing and returns true.
            for (final AMIRestSMTP upload : uploadData) {
                // getId().intValue() requires every entry to carry a non-null id; the whole entry
                // object is sent as the body.
                request =
                        RESTRequest.create()
                                .setHttpMethods(RESTHttpMethods.PUT)
                                .setHostname(in_ipAddress).setPort(bmcPort)
                                .setServiceURI(SETTINGS_SMTP_URI)
                                .setServiceId(upload.getId().intValue())
                                .setRawJsonData(upload)
                                .setCookies(sessionData)
                                .setContentType("application/json")
                                .build();
                
                try {
                    final Response response =
                            clientReceiver.syncInvoke(
                                    client,
                                    request,
                                    logDirPath,
                                    logName);
                    // The reply is read as a single AMIRestSMTP rather than a list, and it is
                    // added to jsonResults only after both log lines.
                    final AMIRestSMTP data =
                            clientReceiver
                                    .<AMIRestSMTP> deserialize(
                                            response,
                                            new GenericType<AMIRestSMTP>() {});
                    
                    loggerWriter.appendPath(logDirPath).writeLogs(
                            GbtLogLevel.DEBUG,
                            logName,
                            "[" + in_ipAddress + "] Set SMTP config success.");
                    loggerWriter.appendPath(logDirPath).writeLogs(
                            GbtLogLevel.INFO,
                            logName,
                            data.toString());
                    
                    jsonResults.add(data);
                } catch (final RESTException re) {
                    loggerWriter.appendPath(logDirPath).writeLogs(
                            GbtLogLevel.ERROR,
                            logName,
                            "[" + in_ipAddress + "] Set SMTP config fail.");
                    restExceptionMessages(re, in_ipAddress, logName);
                    jsonResults.add(new NullJSONData().setError(true)
                            .setMessages("Set SMTP config fail."));
                    
                    // Stops at the first failing entry: earlier PUTs have already been applied on
                    // the host and their replies stay in jsonResults, while later entries are
                    // never sent. Example: with three entries and a failure on the second,
                    // jsonResults gains the first reply and one error entry.
                    return false;
                }
            }
            
            // Reached only when every entry succeeded, including the case of an empty list.
            return true;
        }
        // Unrecognised option: no request is sent, and an error entry naming the service is
        // recorded.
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
