/*
 * Turns the bios command's words into one Redfish request to the BMC and keeps the outcome.
 * checkRawArgs parses the option and, for SD and PASSWORD, the upload file, then calls
 * checkPayLoad to validate what will be sent. execute opens an HTTPS client, picks the method for
 * the option, sends the request through send, and adds either the BIOS resource or the full reply
 * to responseData. The Payload carries the option, the password action and the reset type between
 * these steps, and failures are logged under the service's log id.
 */
package Gbt.utility.redfish.services;

import Gbt.core.loggers.AbstractLoggerWriter;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.redfish.RedfishApiPayload;
import Gbt.core.redfish.RedfishApiService;
import Gbt.core.redfish.RedfishResourceTypes;
import Gbt.core.rest.RESTException;
import Gbt.core.rest.RESTHttpMethods;
import Gbt.core.rest.RESTRequest;
import Gbt.utility.Common.GbtCommonConverters;
import Gbt.utility.redfish.RestFullResponseData;
import Gbt.utility.redfish.factories.RedfishApiMenu;
import Gbt.utility.redfish.models.common.RedfishResourceBody;
import Gbt.utility.redfish.models.common.bios.BiosChangePasswordAction;
import Gbt.utility.redfish.models.common.bios.BiosResetTypes;
import Gbt.utility.redfish.options.BiosApiOptions;

import java.util.Map;

import javax.ws.rs.client.Client;

/**
 * Redfish service for the system's BIOS: INFO reads the attributes (the result is the BIOS
 * resource itself), SD writes settings from a JSON file with a PATCH guarded by the settings'
 * ETag, PASSWORD changes a BIOS password, RESET resets the attributes to their defaults.
 */
public final class BiosApi extends RedfishApiService<BiosApi.Payload> {

    protected BiosApi(Payload servicePayload) {
        super(servicePayload);
    }

    public static final class Payload extends RedfishApiPayload<Payload, BiosApiOptions> {
        private BiosChangePasswordAction changePassword;
        /**
         * Defaults to Reset, so a reset from the command line, which never sets this field, still
         * has a ResetType to send. Setting it to null makes checkPayLoad refuse RESET.
         */
        private BiosResetTypes biosResetType = BiosResetTypes.Reset;

        public Payload(String ipAddress, AbstractLoggerWriter loggerWriter) {
            super(ipAddress, loggerWriter);
            // Starts at UNKNOWN so the option is never null before checkRawArgs parses one; with
            // UNKNOWN, logUsage prints the usage of every form.
            setServiceOption(BiosApiOptions.UNKNOWN);
        }

        public Payload(String ipAddress, String username, String password, AbstractLoggerWriter loggerWriter) {
            super(ipAddress, username, password, loggerWriter);
            setServiceOption(BiosApiOptions.UNKNOWN);
        }

        @Override
        protected Payload getThis() {
            return this;
        }

        @Override
        public BiosApi build() {
            return new BiosApi(this);
        }

        /**
         * The PASSWORD body when no upload file is set.
         */
        public Payload setChangePassowrd(BiosChangePasswordAction changePassword) {
            this.changePassword = changePassword;
            return getThis();
        }

        public Payload setBiosResetType(BiosResetTypes biosResetType) {
            this.biosResetType = biosResetType;
            return getThis();
        }
    }

    @Override
    public String getServiceName() {
        return RedfishApiMenu.BIOS.getApiName();
    }

    /**
     * Forms: [info], [sd, file], [password, file], [reset].
     */
    @Override
    protected boolean checkRawArgs() {
        String[] args = servicePayload.getRestRawArgs();
        // parse never returns null, so the switch below always has a constant, and an unknown word
        // becomes UNKNOWN and falls through to the usage message. For example, ["sd",
        // "attrs.json"] gives SD with attrs.json as the upload file, while ["info", "x"] breaks
        // out and logs the INFO usage.
        servicePayload.setServiceOption(BiosApiOptions.parse(args[0]));
        switch (servicePayload.getServiceOption()) {
            case INFO:
            case RESET:
                if (args.length == 1) {
                    return checkPayLoad();
                }
                break;
            case SD:
            case PASSWORD:
                if (args.length == 2) {
                    servicePayload.setUploadJsonFile(GbtCommonConverters.stringToJavaIoFile(args[1]));
                    return checkPayLoad();
                }
                break;
            default:
                break;
        }
        logUsage();
        return false;
    }

    /**
     * SD needs an upload file; PASSWORD an upload file or the action set on the payload; RESET
     * sends the payload's reset type.
     */
    @Override
    protected boolean checkPayLoad() {
        switch (servicePayload.getServiceOption()) {
            case INFO:
                return true;
            case SD:
                if (servicePayload.getUploadJsonFile() != null) {
                    return uploadFileValidation(RedfishResourceTypes.Ignore);
                }
                break;
            case PASSWORD:
                // An upload file takes precedence over a password action set on the payload; the
                // action is used only when no file was given.
                if (servicePayload.getUploadJsonFile() != null) {
                    return uploadFileValidation(RedfishResourceTypes.Ignore);
                } else if (servicePayload.changePassword != null) {
                    return uploadDataValidation(RedfishResourceTypes.Ignore, servicePayload.changePassword);
                }
                break;
            case RESET:
                if (servicePayload.biosResetType != null) {
                    // The body is a one-entry map, e.g. ResetType to Reset, rather than a model
                    // class.
                    return uploadDataValidation(RedfishResourceTypes.Ignore, Map.of("ResetType", servicePayload.biosResetType));
                }
                break;
            default:
                break;
        }
        logUsage();
        return false;
    }

    @Override
    public boolean execute() {
        Client client;
        try {
            // If the client cannot be created, nothing is sent and nothing is added to
            // responseData. The try below starts only after this point, so close is called only on
            // a client that exists.
            client = restReceiver.createHttpsClient(servicePayload.getUsername(), servicePayload.getPassword(), servicePayload.isDebug());
        } catch (RESTException re) {
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, serviceLogsId,
                    "[" + servicePayload.getIpAddress() + "] Create HTTPS client fail.");
            return false;
        }
        try {
            BiosApiOptions option = servicePayload.getServiceOption();
            String uri = option.getMainUri();
            RestFullResponseData reply;
            switch (option) {
                case INFO:
                    reply = send(client, RESTHttpMethods.GET, uri, null);
                    break;
                case SD:
                    // SD first reads the ETag of the settings URI through getETag and passes it to
                    // send for the If-Match header of the PATCH.
                    reply = send(client, RESTHttpMethods.PATCH, uri, getETag(servicePayload.getProtocolHeader(), client, uri));
                    break;
                case PASSWORD:
                case RESET:
                    // PASSWORD and RESET POST to their action URIs with a null etag.
                    reply = send(client, RESTHttpMethods.POST, uri, null);
                    break;
                default:
                    logUsage();
                    return false;
            }
            // send has already logged the failure, and nothing is added to responseData in this
            // case.
            if (reply == null) {
                return false;
            }
            boolean pass = !reply.isRedfishErrorResponse();
            // Only a successful INFO keeps just the body, so its JSON is the BIOS resource itself.
            // An error reply, or the reply of any other option, is kept whole, and this last entry
            // is what gets logged.
            responseData.add(pass && option == BiosApiOptions.INFO ? new RedfishResourceBody(reply.getResponseBody()) : reply);
            loggerWriter.appendPath(logDirPath).writeLogs(pass ? GbtLogLevel.INFO : GbtLogLevel.ERROR, serviceLogsId,
                    responseData.get(responseData.size() - 1).toString());
            return pass;
        } finally {
            // Runs on every return inside the try, including the usage path, so each execute
            // closes its client once.
            client.close();
        }
    }

    /**
     * Sends the request body (if any) with the If-Match header (if etag is not null); null after
     * logging when the request fails.
     */
    private RestFullResponseData send(Client client, RESTHttpMethods method, String uri, String etag) {
        RESTRequest request = RESTRequest.create()
                .setHostname(servicePayload.getIpAddress())
                .setProtocolHeader(servicePayload.getProtocolHeader())
                .setPort(servicePayload.getPort())
                .setHttpMethods(method)
                .setContentType("application/json")
                .setRawJsonData(method == RESTHttpMethods.GET ? null : requestBody)
                .setHeaders("If-Match", etag)
                .setServiceURI(uri)
                .build();
        try {
            // A Redfish error reply is still returned here; execute decides pass or fail from it.
            return restReceiver.deserializeAsCommonData(restReceiver.syncInvoke(client, request, logDirPath, serviceLogsId));
        } catch (RESTException re) {
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, serviceLogsId,
                    "[" + servicePayload.getIpAddress() + "] " + re.getMessage());
            // When there is an unexpected body, it is logged as a second entry after the message.
            if (re.getUnexpectedBody() != null) {
                loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, serviceLogsId, re.getUnexpectedBody());
            }
            return null;
        }
    }

    /**
     * Logs the usage text of the current option, so the message matches how far parsing got.
     */
    private void logUsage() {
        loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, serviceLogsId,
                "[" + servicePayload.getIpAddress() + "] " + servicePayload.getServiceOption().getPayLoadErrorMessages());
    }
}
