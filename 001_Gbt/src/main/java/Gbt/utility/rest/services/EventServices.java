/*
 * Fetches the event log from a remote host with one GET and adds every returned AMIRestEvent to
 * jsonResults. Options and input files play no part: the three input hooks return true, and
 * execute ignores restServicesOptions.
 */
package Gbt.utility.rest.services;

import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.AbstractLoggerWriter;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.rest.RESTException;
import Gbt.core.rest.RESTHttpMethods;
import Gbt.core.rest.RESTRequest;
import Gbt.core.rest.RESTServices;
import Gbt.core.rest.RESTServicesOptions;
import Gbt.utility.rest.models.AMIRestEvent;

import java.io.File;
import java.util.List;

import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public final class EventServices extends RESTServices {

    public static final String SERVICE_NAME = "event";
    private static final String EVENT_LOG_RESOURCE_URI = "/api/logs/event";

    /**
     * EventServices default constructor of LoggerWriter.
     *
     * @param loggerWriter
     */
    public EventServices(final AbstractLoggerWriter loggerWriter) {
        super(loggerWriter);
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public boolean readJsonData(final AbstractJSONPOJO jsonData, final RESTServicesOptions restServicesOptions) {
        return true;
    }

    @Override
    public boolean readJsonFiles(final List<File> dataFiles, final RESTServicesOptions restServicesOptions) {
        return true;
    }

    @Override
    public boolean uploadFiles(final List<File> uploadFiles, final RESTServicesOptions restServicesOptions) {
        return true;
    }

    /**
     * Sends a GET to bmcPort with the inherited session cookies and expects a JSON array in reply.
     * On success the events are appended and the whole of jsonResults is pretty-printed to the
     * log, including any entries it held before. A RESTException adds a NullJSONData error entry
     * and returns false.
     */
    @Override
    public boolean execute(final String ipAddress, final RESTServicesOptions restServicesOptions) {

        final Response response;
        final RESTRequest request;
        final String logName = ipAddress + "_" + logDirPath + "_" + getServiceName();

        request = RESTRequest.create().setHttpMethods(RESTHttpMethods.GET)
                .setHostname(ipAddress).setPort(bmcPort).setServiceURI(EVENT_LOG_RESOURCE_URI)
                .setCookies(sessionData).setContentType(MediaType.APPLICATION_JSON).build();

        try {
            response = clientReceiver.syncInvoke(client, request, logDirPath, logName);

            // The anonymous GenericType subclass keeps List<AMIRestEvent> available at runtime, so
            // deserialize can build typed elements.
            jsonResults.addAll(clientReceiver.deserialize(response, new GenericType<List<AMIRestEvent>>() {
            }));

            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] Get Event response success.");
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, getJsonResultsPrettyPrintString());

        } catch (RESTException re) {
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Get Event request fail.");
            restExceptionMessages(re, ipAddress, logName);

            jsonResults.add(new NullJSONData().setError(true).setMessages("Get Event request fail."));
            return false;
        }

        return true;
    }
}
