/*
 * Restores a device's default settings in two dependent REST calls. A GET fetches the current
 * preserve configuration, and a PUT sends that same object unchanged to the restore-defaults
 * resource. The PUT is built only after the GET succeeds, so its body is always the configuration
 * the device reported. Each response is closed in its own finally block, and the PUT reply is
 * deserialized and added to the inherited jsonResults list.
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
import Gbt.utility.rest.models.AMIRestPreserveConfig;

import java.io.File;
import java.util.List;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public final class LoadDefaultService extends RESTServices {

    public static final String SERVICE_NAME = "loaddefault";
    private static final String PRESERVE_CONFIG_URI = "/api/maintenance/preserve";
    private static final String LOAD_DEFAULT_RESOURCE_URI = "/api/maintenance/restore_defaults";

    public LoadDefaultService(AbstractLoggerWriter loggerWriter) {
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
    public boolean execute(String ipAddress, RESTServicesOptions servicesOptions) {
        // Both requests log under one name; for ipAddress "h" and logDirPath "out" it is
        // "h_out_loaddefault".
        final String logName = ipAddress + "_" + logDirPath + "_" + getServiceName();
        RESTRequest request = RESTRequest.create()
                .setHttpMethods(RESTHttpMethods.GET)
                .setHostname(ipAddress)
                .setPort(bmcPort)
                .setServiceURI(PRESERVE_CONFIG_URI)
                .setCookies(sessionData)
                .setContentType(MediaType.APPLICATION_JSON)
                .build();
        Response response = null;
        // Set by the GET and reused as the PUT body. The failure path returns before the PUT is
        // built, so the second request is never made after a failed read.
        AMIRestPreserveConfig preserveConfig = null;
        try {
            response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
            preserveConfig = clientReceiver.deserialize(response, AMIRestPreserveConfig.class);
        } catch (RESTException re) {
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Get preserve configurations fail.");
            restExceptionMessages(re, ipAddress, logName);
            // A failed read stops here with an error entry and false, so no restore is attempted.
            jsonResults.add(new NullJSONData().setError(true).setMessages("Modify preserve configurations fail."));
            return false;
        } finally {
            if (response != null) {
                response.close();
            }
        }
        
        // Reuses the request and response variables; the finally block above has already closed
        // the first response.
        request = RESTRequest.create()
                .setHttpMethods(RESTHttpMethods.PUT)
                .setHostname(ipAddress)
                .setPort(bmcPort)
                .setServiceURI(LOAD_DEFAULT_RESOURCE_URI)
                .setCookies(sessionData)
                .setRawJsonData(preserveConfig)
                .setContentType(MediaType.APPLICATION_JSON)
                .build();
        try {
            response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
            // The reply to the PUT is what goes into jsonResults, deserialized as the same
            // AMIRestPreserveConfig type.
            jsonResults.add(clientReceiver.deserialize(response, AMIRestPreserveConfig.class));
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] Load default success.");
            // This INFO line prints the configuration that was sent, not the reply stored above.
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, preserveConfig.toString());
        } catch (RESTException re) {
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Load default fail.");
            restExceptionMessages(re, ipAddress, logName);
            jsonResults.add(new NullJSONData().setError(true).setMessages("Set Load Default request fail."));
            return false;
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return true;
    }
}
