/*
 * Reads FPGA inventory from a remote host with one GET and appends the returned AMIFPGAInfo list
 * to jsonResults. execute does all the work: readJsonData reports false, the file hooks report
 * true, and the options argument is never read.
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
import Gbt.utility.rest.models.fpgainfo.AMIFPGAInfo;

import java.io.File;
import java.util.List;

import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public class FPGAInfoService extends RESTServices {

    public static final String SERVICE_NAME = "fpgainfo";
    private static final String FPGAINFO_RESOURCE_URI = "/api/system_inventory_gbt/fpga_info?Fomat=true";

    /**
     * FPGAInfoServices default constructor of LoggerWriter
     *
     * @param loggerWriter
     */
    public FPGAInfoService(final AbstractLoggerWriter loggerWriter) {
        super(loggerWriter);
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    /**
     * Returns false for any JSON data, unlike the two file hooks below, which return true.
     */
    @Override
    public boolean readJsonData(final AbstractJSONPOJO jsonData, final RESTServicesOptions restServicesOptions) {
        return false;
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
     * Returns true after the list is appended and logged. On a RESTException it logs the
     * exception, adds a NullJSONData error entry and returns false. In both cases the finally
     * block closes the response if one was received.
     */
    @SuppressWarnings("ResultOfObjectAllocationIgnored")
    @Override
    public boolean execute(final String ipAddress, final RESTServicesOptions restServicesOptions) {

        final String logName = ipAddress + "_" + logDirPath + "_" + getServiceName();
        // Starts as null so the finally block can tell whether syncInvoke returned; if syncInvoke
        // threw, there is no response to close.
        Response response = null;
        // The request has no per-option variants, so it is built once before the try, with its
        // query string inline in the URI.
        RESTRequest request = RESTRequest.create().setHttpMethods(RESTHttpMethods.GET)
                .setHostname(ipAddress).setServiceURI(FPGAINFO_RESOURCE_URI).setCookies(sessionData)
                .setContentType(MediaType.APPLICATION_JSON).build();

        try {
            response = clientReceiver.syncInvoke(client, request, logDirPath, logName);

            jsonResults.addAll(clientReceiver.deserialize(response, new GenericType<List<AMIFPGAInfo>>() {
            }));

            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] Get GPU info data :");
            // Pretty-prints all of jsonResults, not just the entries added by this call.
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, getJsonResultsPrettyPrintString());
        } catch (RESTException re) {
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Get GPU info fail.");
            restExceptionMessages(re, ipAddress, logName);

            jsonResults.add(new NullJSONData().setError(true).setMessages("Get node info fail."));
            return false;
        } finally {
            // Runs on both paths, so the response is closed even after the error entry has been
            // added and false returned.
            if (response != null) {
                response.close();
            }
        }

        return true;
    }

}
