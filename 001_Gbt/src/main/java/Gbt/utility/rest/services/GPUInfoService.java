/*
 * Fetches a device's GPU inventory list over REST and appends each parsed entry to the inherited
 * jsonResults list. execute sends one GET to bmcPort with the sessionData cookies, deserializes
 * the body as a list of AMIGPUInfo, logs the pretty-printed results and closes the response. The
 * read and upload hooks return true without doing any work, so execute depends only on state held
 * by the superclass.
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
import Gbt.utility.rest.models.gpuinfo.AMIGPUInfo;

import java.io.File;
import java.util.List;

import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public class GPUInfoService extends RESTServices {

    public static final String SERVICE_NAME = "gpuinfo";
    /**
     * The query string is part of this constant, so setServiceURI receives the path and the query
     * together.
     */
    private static final String GPUINFO_RESOURCE_URI = "/api/system_inventory_gbt/gpu_info?Fomat=true";

    public GPUInfoService(AbstractLoggerWriter loggerWriter) {
        super(loggerWriter);
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public boolean readJsonData(AbstractJSONPOJO jsonData, RESTServicesOptions restServicesOptions) {
        return true;//no need read JSON data
    }

    @Override
    public boolean readJsonFiles(List<File> dataFiles, RESTServicesOptions restServicesOptions) {
        return true;//no need read JSON file
    }

    @Override
    public boolean uploadFiles(List<File> uploadFiles, RESTServicesOptions restServicesOptions) {
        return true;//no need upload file
    }

    @Override
    public boolean execute(String ipAddress, RESTServicesOptions restServicesOptions) {
        // The log name joins host, log directory and service name; for ipAddress "h" and
        // logDirPath "out" it is "h_out_gpuinfo".
        final String logName = ipAddress + "_" + logDirPath + "_" + getServiceName();
        // Declared outside the try so the finally block can close it whether or not
        // deserialization succeeds.
        Response response = null;
        //build request(GET)
        RESTRequest request = RESTRequest.create()
                .setHttpMethods(RESTHttpMethods.GET)
                .setHostname(ipAddress)
                .setPort(bmcPort)
                .setServiceURI(GPUINFO_RESOURCE_URI)
                .setCookies(sessionData)
                .setContentType(MediaType.APPLICATION_JSON)
                .build();
        try {
            response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
            // addAll flattens the returned list, so each GPU entry becomes its own jsonResults
            // element; an empty list adds nothing and still returns true.
            jsonResults.addAll(clientReceiver.deserialize(response, new GenericType<List<AMIGPUInfo>>() {
            }));
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] Get GPU info data :");
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, getJsonResultsPrettyPrintString());
        } catch (RESTException re) {
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Get GPU info fail.");
            restExceptionMessages(re, ipAddress, logName);
            // On failure one error entry goes into jsonResults in place of GPU data and false is
            // returned, after the finally block closes any response.
            jsonResults.add(new NullJSONData().setError(true).setMessages("Get node info fail."));
            return false;
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return true;
    }
}
