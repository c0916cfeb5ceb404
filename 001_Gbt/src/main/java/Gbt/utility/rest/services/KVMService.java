/*
 * Requests a KVM session token from a device with one GET and appends two entries to the inherited
 * jsonResults list: the parsed KvmSessionToken, then the current sessionData. The three input
 * hooks return true without doing any work, so execute depends only on superclass state. A
 * RESTException adds an error entry and returns false instead.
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
import Gbt.core.vmedia.data.KvmSessionToken;

import java.io.File;
import java.util.List;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public class KVMService extends RESTServices{
    public static final String SERVICE_NAME = "kvm";
    private static final String KVM_TOKEN_URI = "/api/kvm/token";
    
    public KVMService(AbstractLoggerWriter loggerWriter){
        super(loggerWriter);
    }
    
    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    /**
     * Returns true unconditionally; the token request carries no body, so there is nothing to read
     * or upload.
     */
    @Override
    public boolean readJsonData(AbstractJSONPOJO jsonData, RESTServicesOptions restServicesOptions) {
        return true;
    }

    @Override
    public boolean readJsonFiles(List<File> dataFiles, RESTServicesOptions restServicesOptions) {
        return true;
    }

    @Override
    public boolean uploadFiles(List<File> uploadFiles, RESTServicesOptions restServicesOptions) {
        return true;
    }

    @Override
    public boolean execute(String ipAddress, RESTServicesOptions restServicesOptions) {
        final String logName = ipAddress + "_" + logDirPath + "_" + getServiceName();
        RESTRequest request = RESTRequest.create()
                .setHttpMethods(RESTHttpMethods.GET)
                .setHostname(ipAddress)
                .setPort(bmcPort)
                .setServiceURI(KVM_TOKEN_URI)
                .setCookies(sessionData)
                .setContentType(MediaType.APPLICATION_JSON)
                .build();
        try {
            Response response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
            // Deserialized directly into a single KvmSessionToken rather than a list, so one token
            // entry is added per successful call.
            jsonResults.add(clientReceiver.deserialize(response, KvmSessionToken.class));
            
            // The session cookies are added right after the token, so jsonResults holds the token
            // followed by the session data used to obtain it.
            jsonResults.add(sessionData);

            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] Get kvm token data :");
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, getJsonResultsPrettyPrintString());
            
        } catch (RESTException re) {
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Get kvm token fail.");
            restExceptionMessages(re, ipAddress, logName);
            // On failure only this error entry is added; neither the token nor sessionData goes
            // into the results.
            jsonResults.add(new NullJSONData().setError(true).setMessages("Get kvm token fail."));
            return false;
        }
        return true;
    }
    
}
