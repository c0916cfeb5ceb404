/*
 * Reads or writes a device's network settings through one REST resource, choosing the action by
 * the option's name string. For "put", readJsonFiles first parses the first data file into
 * restIPv6, and execute then sends that object as the PUT body and replaces it with the device's
 * reply; "get" needs no earlier call. Every outcome, success or failure, appends to the inherited
 * jsonResults list, and any option name other than "get" or "put" is logged as unknown and returns
 * false.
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
import Gbt.utility.rest.models.AMIRestIPv6;
import Gbt.utility.rest.options.IPv6ServiceOptions;

import java.io.File;
import java.util.List;

import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public final class IPv6Services extends RESTServices {

    public static final String SERVICE_NAME = "ipv6";
    private static final String IPV6_RESOURCE_URI = "/api/settings/network";
    /**
     * Request payload for "put". readJsonFiles fills it and the deserialized PUT reply overwrites
     * it, so it carries state between calls on the same instance.
     */
    private AMIRestIPv6 restIPv6;

    public IPv6Services(AbstractLoggerWriter loggerWriter) {
        super(loggerWriter);
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public boolean readJsonFiles(List<File> dataFiles, RESTServicesOptions restServicesOptions) {
        try {
            switch (restServicesOptions.getOptionName()) {
                case "put":
                    // Only the first file is read; an empty list throws IndexOutOfBoundsException,
                    // which the catch below turns into false. The payload type comes from
                    // IPv6ServiceOptions.SET_IPv6, not from the options that were passed in.
                    restIPv6 = JacksonCommonUtil.getUtil().readJSONFile(dataFiles.get(0),
                            IPv6ServiceOptions.SET_IPv6.getRequestPayloadType());
                    break;
                // Other option names, including "get", read nothing and still return true.
                default:
            }
            return true;//success
        } catch (Exception e) {
            return false;//fail
        }
    }

    @Override
    public boolean readJsonData(AbstractJSONPOJO jsonData, RESTServicesOptions restServicesOptions) {
        return true;//no need read JSON data
    }

    @Override
    public boolean uploadFiles(List<File> uploadFiles, RESTServicesOptions restServicesOptions) {
        return true;//no need upload file
    }

    @Override
    public boolean execute(String ipAddress, RESTServicesOptions option) {
        final String logName = ipAddress + "_" + logDirPath + "_" + getServiceName();
        // Dispatch is an exact, case-sensitive match on the string from getOptionName.
        switch (option.getOptionName()) {
            case "get": {
                RESTRequest request = RESTRequest.create()
                        .setHttpMethods(RESTHttpMethods.GET)
                        .setHostname(ipAddress)
                        .setPort(bmcPort)
                        .setServiceURI(IPV6_RESOURCE_URI)
                        .setCookies(sessionData)
                        .setContentType(MediaType.APPLICATION_JSON)
                        .build();
                try {
                    Response response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
                    // The GET body is read as a list, and each element becomes its own jsonResults
                    // entry.
                    jsonResults.addAll(clientReceiver.deserialize(response, new GenericType<List<AMIRestIPv6>>() {
                    }));
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] Get IPv6 config success.");
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, getJsonResultsPrettyPrintString());
                } catch (RESTException re) {
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Get IPv6 config fail.");
                    restExceptionMessages(re, ipAddress, logName);
                    jsonResults.add(new NullJSONData().setError(true).setMessages("Get IPv6 config fail."));
                    return false;
                }
                break;
            }
            case "put": {
                // Precondition: readJsonFiles must already have run with "put" on this instance;
                // otherwise the body is whatever restIPv6 holds from an earlier call, possibly
                // null.
                RESTRequest request = RESTRequest.create()
                        .setHttpMethods(RESTHttpMethods.PUT)
                        .setHostname(ipAddress)
                        .setPort(bmcPort)
                        .setServiceURI(IPV6_RESOURCE_URI)
                        .setCookies(sessionData)
                        .setRawJsonData(restIPv6)
                        .setContentType(MediaType.APPLICATION_JSON)
                        .build();
                try {
                    Response response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
                    // The PUT reply replaces restIPv6, so a later "put" without rereading the file
                    // would send the device's last reply.
                    restIPv6 = clientReceiver.deserialize(response, new GenericType<AMIRestIPv6>() {
                    });
                    jsonResults.add(restIPv6);
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] Set IPv6 config success.");
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, restIPv6.toString());
                } catch (RESTException re) {
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Set IPv6 config fail.");
                    restExceptionMessages(re, ipAddress, logName);
                    jsonResults.add(new NullJSONData().setError(true).setMessages("Set IPv6 config fail."));
                    return false;
                }
                break;
            }
            default: {
                loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Unknown option of " + getServiceName() + " service.");
                // An unknown name produces both an ERROR log line and an error entry in
                // jsonResults before returning false.
                jsonResults.add(new NullJSONData().setError(true).setMessages("Unknown option of " + getServiceName() + " service."));
                return false;
            }
        }
        return true;
    }
}
