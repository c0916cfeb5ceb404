/*
 * Fetches one Redfish registry file from the BMC with two GETs on the same HTTPS client.
 * checkRawArgs and checkPayLoad require the get option and a registry id, which the Payload
 * carries. execute reads the registry resource at the main URI plus the id, takes the first
 * Location entry that has a Uri, and then reads that file. Both GETs go through get, which turns
 * failures into null and records Redfish error replies, so execute only has to stop on null.
 */
package Gbt.utility.redfish.services;

import Gbt.core.loggers.AbstractLoggerWriter;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.redfish.RedfishApiPayload;
import Gbt.core.redfish.RedfishApiService;
import Gbt.core.rest.RESTException;
import Gbt.core.rest.RESTHttpMethods;
import Gbt.core.rest.RESTRequest;
import Gbt.utility.redfish.RestFullResponseData;
import Gbt.utility.redfish.factories.RedfishApiMenu;
import Gbt.utility.redfish.models.common.RedfishResourceBody;
import Gbt.utility.redfish.options.RegistriesApiOptions;

import com.fasterxml.jackson.databind.JsonNode;

import javax.ws.rs.client.Client;

/**
 * Redfish service for message and attribute registries: GET reads the registry resource of an id,
 * then the registry file its first Location Uri names; the result is that file.
 */
public final class RegistriesApi extends RedfishApiService<RegistriesApi.Payload> {

    protected RegistriesApi(Payload servicePayload) {
        super(servicePayload);
    }

    public static final class Payload extends RedfishApiPayload<Payload, RegistriesApiOptions> {
        /**
         * Stays null until it is set from the command line or through setRegistryId; checkPayLoad
         * refuses GET without it.
         */
        private String registryId;

        public Payload(String ipAddress, AbstractLoggerWriter loggerWriter) {
            super(ipAddress, loggerWriter);
            // Starts at UNKNOWN so the option is never null before checkRawArgs parses one.
            setServiceOption(RegistriesApiOptions.UNKNOWN);
        }

        public Payload(String ipAddress, String username, String password, AbstractLoggerWriter loggerWriter) {
            super(ipAddress, username, password, loggerWriter);
            setServiceOption(RegistriesApiOptions.UNKNOWN);
        }

        @Override
        protected Payload getThis() {
            return this;
        }

        @Override
        public RegistriesApi build() {
            return new RegistriesApi(this);
        }

        /**
         * The registry id, e.g. "BiosAttributeRegistry".
         */
        public Payload setRegistryId(String registryId) {
            this.registryId = registryId;
            return getThis();
        }
    }

    @Override
    public String getServiceName() {
        return RedfishApiMenu.REGISTRIES.getApiName();
    }

    /**
     * The one form: [get, registry id].
     */
    @Override
    protected boolean checkRawArgs() {
        String[] args = servicePayload.getRestRawArgs();
        servicePayload.setServiceOption(RegistriesApiOptions.parse(args[0]));
        // The id is taken only when exactly two words are given, and any other count returns false
        // without reaching checkPayLoad. For example, ["get", "BiosAttributeRegistry"] sets the id
        // and passes, while ["list", "x"] parses to UNKNOWN and checkPayLoad logs the usage.
        if (args.length == 2) {
            servicePayload.setRegistryId(args[1]);
        }
        return args.length == 2 && checkPayLoad();
    }

    @Override
    protected boolean checkPayLoad() {
        // Both conditions are needed: an API caller can set an id while the option is still
        // UNKNOWN, or leave the id unset under GET.
        if (servicePayload.getServiceOption() == RegistriesApiOptions.GET && servicePayload.registryId != null) {
            return true;
        }
        loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, serviceLogsId,
                "[" + servicePayload.getIpAddress() + "] " + servicePayload.getServiceOption().getPayLoadErrorMessages());
        return false;
    }

    @Override
    public boolean execute() {
        Client client;
        try {
            client = restReceiver.createHttpsClient(servicePayload.getUsername(), servicePayload.getPassword(), servicePayload.isDebug());
        } catch (RESTException re) {
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, serviceLogsId,
                    "[" + servicePayload.getIpAddress() + "] Create HTTPS client fail.");
            return false;
        }
        try {
            // The URI is the main URI, a slash and the id, e.g.
            // /redfish/v1/Registries/BiosAttributeRegistry.
            RestFullResponseData registry = get(client, servicePayload.getServiceOption().getMainUri() + "/" + servicePayload.registryId);
            if (registry == null) {
                return false;
            }
            String fileUri = null;
            // path returns a missing node when Location is absent, and iterating it yields
            // nothing, so fileUri stays null. Entries without a non-null Uri are skipped, and the
            // first entry that has one is used.
            for (JsonNode location : registry.getResponseBody().path("Location")) {
                if (location.hasNonNull("Uri")) {
                    fileUri = location.get("Uri").asText();
                    break;
                }
            }
            if (fileUri == null) {
                loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, serviceLogsId,
                        "[" + servicePayload.getIpAddress() + "] The registry " + servicePayload.registryId + " has no location.");
                return false;
            }
            // The file URI is requested as the BMC sent it, on the same host and port as the first
            // request.
            RestFullResponseData file = get(client, fileUri);
            if (file == null) {
                return false;
            }
            // On success only the file is kept; the registry resource from the first GET is not
            // added to responseData.
            RedfishResourceBody body = new RedfishResourceBody(file.getResponseBody());
            responseData.add(body);
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, serviceLogsId, body.toString());
            return true;
        } finally {
            // Closes the client on every path after it was created, including each early return
            // above.
            client.close();
        }
    }

    /**
     * The reply of a GET; null after logging when the request fails or the BMC answers an error,
     * which is then kept in the response data.
     */
    private RestFullResponseData get(Client client, String uri) {
        RESTRequest request = RESTRequest.create()
                .setHostname(servicePayload.getIpAddress())
                .setProtocolHeader(servicePayload.getProtocolHeader())
                .setPort(servicePayload.getPort())
                .setHttpMethods(RESTHttpMethods.GET)
                .setContentType("application/json")
                .setServiceURI(uri)
                .build();
        try {
            RestFullResponseData reply = restReceiver.deserializeAsCommonData(restReceiver.syncInvoke(client, request, logDirPath, serviceLogsId));
            // A Redfish error reply is added to responseData and logged, so the caller still has
            // the BMC's message even though execute gets null.
            if (!reply.isRedfishErrorResponse()) {
                return reply;
            }
            responseData.add(reply);
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, serviceLogsId, reply.toString());
        } catch (RESTException re) {
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, serviceLogsId,
                    "[" + servicePayload.getIpAddress() + "] " + re.getMessage());
            if (re.getUnexpectedBody() != null) {
                loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, serviceLogsId, re.getUnexpectedBody());
            }
        }
        return null;
    }
}
