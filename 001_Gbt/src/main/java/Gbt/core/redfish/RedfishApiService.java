/*
 * Base class that a concrete Redfish API extends. The constructor takes the BMC address and logger
 * from the payload, checkAll validates either the raw arguments or the payload set by code, and
 * execute sends requests through the shared REST receiver and collects the parsed replies in
 * responseData. The validation helpers store what will be sent in requestBody, so they must run
 * before the request that uses it. Every log line goes under the "redfish" directory, with an ID
 * built from the BMC address and the service name.
 */
package Gbt.core.redfish;

import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.JacksonCommonUtil;
import Gbt.core.loggers.AbstractLoggerWriter;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.RESTClientReceiver;
import Gbt.core.rest.RESTException;
import Gbt.core.rest.RESTHttpMethods;
import Gbt.core.rest.RESTProtocolHeaders;
import Gbt.core.rest.RESTRequest;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.client.Client;
import javax.ws.rs.core.Response;

/**
 * Base of the Redfish APIs: checks the payload, then runs the requests through the REST receiver
 * and keeps what came back.
 */
public abstract class RedfishApiService<P extends RedfishApiPayload<P, ?>> {

    protected final P servicePayload;
    protected AbstractLoggerWriter loggerWriter;
    protected String logDirPath = "redfish";
    protected String serviceLogsId;
    protected final RESTClientReceiver restReceiver = RESTClientReceiver.getInstance();
    protected final List<AbstractJSONPOJO> responseData = new ArrayList<>();
    protected Object requestBody;

    protected RedfishApiService(P payload) {
        this.servicePayload = payload;
        this.loggerWriter = payload.getLoggerWriter();
        // Field initializers run before this body, so logDirPath is already "redfish" here, and
        // the ID takes the form <address>_redfish_<service name>.
        this.serviceLogsId = payload.getIpAddress() + "_" + logDirPath + "_" + getServiceName();
    }

    public abstract String getServiceName();

    protected abstract boolean checkRawArgs();

    protected abstract boolean checkPayLoad();

    public abstract boolean execute();

    /**
     * The raw command line arguments when there are some, else the payload set by code.
     */
    public boolean checkAll() {
        return servicePayload.getRestRawArgs().length > 0 ? checkRawArgs() : checkPayLoad();
    }

    public List<AbstractJSONPOJO> getResponseData() {
        return responseData;
    }

    /**
     * Reads the upload file as the JSON object to send.
     */
    protected boolean uploadFileValidation(RedfishResourceTypes type) {
        try {
            // A read or parse failure that is thrown as an IOException or a runtime exception ends
            // in the catch below, and JSON that parses to an array or a scalar is rejected by the
            // object check.
            JsonNode node = JacksonCommonUtil.getUtil().readJSONFile(servicePayload.getUploadJsonFile(), JsonNode.class);
            if (node == null || !node.isObject()) {
                loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, serviceLogsId,
                        "[" + servicePayload.getIpAddress() + "] The upload file is not a JSON object.");
                return false;
            }
            // Only a JSON object is kept as the request body; on any failure requestBody keeps its
            // earlier value.
            requestBody = node;
            return true;
        } catch (IOException | RuntimeException e) {
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, serviceLogsId,
                    "[" + servicePayload.getIpAddress() + "] Cannot read the upload file : " + servicePayload.getUploadJsonFile(), e);
            return false;
        }
    }

    protected boolean uploadDataValidation(RedfishResourceTypes type, Object data) {
        requestBody = data;
        // Null data fails the check but still overwrites requestBody with null.
        return data != null;
    }

    /**
     * The ETag of the resource at uri, or null when the BMC gives none.
     */
    protected String getETag(RESTProtocolHeaders protocolHeader, Client client, String uri) {
        RESTRequest request = RESTRequest.create()
                .setHostname(servicePayload.getIpAddress())
                .setProtocolHeader(protocolHeader)
                .setPort(servicePayload.getPort())
                .setHttpMethods(RESTHttpMethods.GET)
                .setContentType("application/json")
                .setServiceURI(uri)
                .build();
        try {
            Response response = restReceiver.syncInvoke(client, request, logDirPath, serviceLogsId);
            // Only the header is needed, so the response is closed right after it is read, and a
            // reply with no ETag header gives null.
            String etag = response.getHeaderString("ETag");
            response.close();
            return etag;
        } catch (RESTException re) {
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.WARN, serviceLogsId,
                    "[" + servicePayload.getIpAddress() + "] Cannot get the ETag of " + uri, re);
            return null;
        }
    }
}
