/*
 * Runs Redfish computer-system actions over HTTPS: it turns command-line style arguments or fluent
 * payload fields into one of the INFO, BOOT, RESET or IDENTIFY options, checks the request body,
 * and sends the matching requests. The nested Payload is filled through chained setters and turned
 * into a SystemsApi by build. checkRawArgs parses a raw argument array into that payload,
 * checkPayLoad checks payload fields set directly in code, and execute then sends the requests.
 * All three share servicePayload; execute also reads the inherited requestBody for PATCH and POST
 * and adds deserialized replies to responseData. For BOOT GET and LIST, execute first finds the
 * boot-options collection from the system resource through two private helpers, and only then
 * fetches the final resource.
 */
package Gbt.utility.redfish.services;

import Gbt.core.jsonapi.JacksonCommonUtil;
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
import Gbt.utility.redfish.models.common.identifier.IndicatorLED;
import Gbt.utility.redfish.models.common.systems.SystemsResource;
import Gbt.utility.redfish.models.common.systems.SystemsResourceBoot;
import Gbt.utility.redfish.models.common.systems.SystemsResourceResetAction;
import Gbt.utility.redfish.options.SystemsApiOptions;

import com.fasterxml.jackson.databind.JsonNode;

import javax.ws.rs.client.Client;
import javax.ws.rs.core.Response;

/**
 * Final service tied to its own Payload type; servicePayload, loggerWriter, logDirPath,
 * serviceLogsId, restReceiver, requestBody and responseData are not declared here and come from
 * the base class.
 */
public final class SystemsApi extends RedfishApiService<SystemsApi.Payload> {

    /**
     * Protected, so code outside the package gets an instance through Payload.build, which passes
     * the filled payload to the base class.
     */
    protected SystemsApi(Payload servicePayload) {
        super(servicePayload);
    }
    /**
     * Sub-command of BOOT: LIST reads the boot-options collection, GET reads one boot option, and
     * UNKNOWN, the default, selects the PATCH of boot settings.
     */
    public enum BootSubService{
        LIST,
        GET,
        UNKNOWN
    }
    /**
     * Builder and argument holder; each setter returns getThis so calls chain, e.g. new
     * Payload(ip, log).setSystemId(id).setBootSubService(BootSubService.LIST).build().
     */
    public static final class Payload extends RedfishApiPayload<Payload, SystemsApiOptions> {
        /**
         * Stays null until set; execute replaces null with Self before it sends any request.
         */
        private String systemId;
        /**
         * Boot settings that checkPayLoad wraps and validates for the PATCH form when no upload
         * file is given.
         */
        private SystemsResourceBoot systemsResourceBoot;
        /**
         * Reset body that checkPayLoad validates as it is when no upload file is given.
         */
        private SystemsResourceResetAction resetAction;
        /**
         * Starts at IndicatorLED.Unknown, which checkPayLoad treats as not set.
         */
        private IndicatorLED indicatorLED;
        /**
         * Starts at UNKNOWN, which sends BOOT to the PATCH branch in both checkPayLoad and
         * execute.
         */
        private BootSubService bootSubService;
        /**
         * Boot option id, read only when bootSubService is GET and compared by exact equality with
         * the last URI segment of each collection member.
         */
        private String bootOption;

        /**
         * Both constructors set the same sentinels, so an unset option, LED or sub-command can be
         * told apart from a chosen value.
         */
        public Payload(String ipAddress, AbstractLoggerWriter loggerWriter) {
            super(ipAddress, loggerWriter);
            setServiceOption(SystemsApiOptions.UNKNOWN);
            indicatorLED = IndicatorLED.Unknown;
            bootSubService = BootSubService.UNKNOWN;
        }

        public Payload(String ipAddress, String username, String password, AbstractLoggerWriter loggerWriter) {
            super(ipAddress, username, password, loggerWriter);
            setServiceOption(SystemsApiOptions.UNKNOWN);
            indicatorLED = IndicatorLED.Unknown;
            bootSubService = BootSubService.UNKNOWN;
        }

        /**
         * Returns the concrete type so that inherited setters can chain without casts.
         */
        @Override
        protected Payload getThis() {
            return this;
        }

        /**
         * Creates the service around this payload.
         */
        @Override
        public SystemsApi build() {
            return new SystemsApi(this);
        }

        public String getSystemId() {
            return systemId;
        }

        public Payload setSystemId(String systemId) {
            this.systemId = systemId;
            return getThis();
        }

        public SystemsResourceBoot getSystemsResourceBoot() {
            return systemsResourceBoot;
        }

        public Payload setSystemsResourceBoot(SystemsResourceBoot systemsResourceBoot) {
            this.systemsResourceBoot = systemsResourceBoot;
            return getThis();
        }

        public SystemsResourceResetAction getResetAction() {
            return resetAction;
        }

        public Payload setResetAction(SystemsResourceResetAction resetAction) {
            this.resetAction = resetAction;
            return getThis();
        }

        public IndicatorLED getIndicatorLED() {
            return indicatorLED;
        }

        public Payload setIndicatorLED(IndicatorLED indicatorLED) {
            this.indicatorLED = indicatorLED;
            return getThis();
        }

        public BootSubService getBootSubService() {
            return bootSubService;
        }

        public Payload setBootSubService(BootSubService bootSubService) {
            this.bootSubService = bootSubService;
            return getThis();
        }

        public String getBootOption() {
            return bootOption;
        }

        public Payload setBootOption(String bootOption) {
            this.bootOption = bootOption;
            return getThis();
        }
    }

    /**
     * Uses the SYSTEMS menu entry's API name as this service's name.
     */
    @Override
    public String getServiceName() {
        return RedfishApiMenu.SYSTEMS.getApiName();
    }


    /**
     * Parses the raw argument array: element 0 names the option, and later elements are read by
     * position according to that option and the array length. Returns true when the shape is
     * accepted, or whatever file validation returns; returns false for an empty array or a length
     * the option does not take, logging an error for those.
     */
    @Override
    protected boolean checkRawArgs() {
        String subOption = "";
        // Without this check, reading element 0 below would throw on an empty array.
        if(servicePayload.getRestRawArgs().length == 0){
            loggerWriter.appendPath(logDirPath)
                    .writeLogs(GbtLogLevel.ERROR , serviceLogsId ,
                            "[" + servicePayload.getIpAddress() + "] The input arguments not enough.");
            return false;
        }
        // The parsed option drives the switch; a value not handled below goes to the default
        // branch and is rejected.
        servicePayload.setServiceOption(SystemsApiOptions.parse(servicePayload.getRestRawArgs()[0]));
        switch (servicePayload.getServiceOption()){
            // INFO takes an optional system id as element 1; any other length is still accepted,
            // and the extra elements are ignored.
            case INFO:
                if(servicePayload.getRestRawArgs().length  == 2)
                    servicePayload.setSystemId(servicePayload.getRestRawArgs()[1]);
                return true;
            // After the option, BOOT accepts LIST, a JSON file, GET with an option id, a system id
            // with LIST, a system id with a file, or a system id with GET and an option id.
            case BOOT:
                switch (servicePayload.getRestRawArgs().length){
                    case 2:
                        // Element 1 is either LIST, in any case, or a file path whose content is
                        // validated as a ComputerSystem body.
                        subOption = servicePayload.getRestRawArgs()[1];
                        if(subOption.equalsIgnoreCase(BootSubService.LIST.name())){
                            servicePayload.setBootSubService(BootSubService.LIST);
                            return true;
                        }
                        servicePayload.setUploadJsonFile(GbtCommonConverters.stringToJavaIoFile(servicePayload.getRestRawArgs()[1]));
                        return uploadFileValidation(RedfishResourceTypes.ComputerSystem);
                    case 3:
                        // With three elements, GET in element 1 means the default system;
                        // otherwise element 1 is the system id, so in this form a system whose id
                        // is get is read as the sub-command.
                        subOption = servicePayload.getRestRawArgs()[1];
                        if(subOption.equalsIgnoreCase(BootSubService.GET.name())){
                            servicePayload.setBootOption(servicePayload.getRestRawArgs()[2]);
                            servicePayload.setBootSubService(BootSubService.GET);
                            return true;
                        }
                        servicePayload.setSystemId(subOption);
                        // For example, [opt, 1, list] sets system 1 with LIST, while [opt, 1,
                        // boot.json] sets system 1 and uploads that file.
                        if(servicePayload.getRestRawArgs()[2].equalsIgnoreCase(BootSubService.LIST.name())){
                            servicePayload.setBootSubService(BootSubService.LIST);
                            return true;
                        }
                        servicePayload.setUploadJsonFile(GbtCommonConverters.stringToJavaIoFile(servicePayload.getRestRawArgs()[2]));
                        return uploadFileValidation(RedfishResourceTypes.ComputerSystem);
                    case 4:
                        // Four elements must read system id, GET, option id, e.g. [opt, 1, GET,
                        // Boot0003]; any other third element returns false.
                        subOption = servicePayload.getRestRawArgs()[2];
                        if(subOption.equalsIgnoreCase(BootSubService.GET.name())) {
                            servicePayload.setSystemId(servicePayload.getRestRawArgs()[1]);
                            servicePayload.setBootOption(servicePayload.getRestRawArgs()[3]);
                            servicePayload.setBootSubService(BootSubService.GET);
                            return true;
                        }
                        return false;
                    default:
                        loggerWriter.appendPath(logDirPath)
                                .writeLogs(GbtLogLevel.ERROR , serviceLogsId ,
                                        servicePayload.getServiceOption().getPayLoadErrorMessages());
                        return false;
                }
            // RESET takes a file, or a system id and a file, and validates the file with the
            // Ignore resource type instead of ComputerSystem.
            case RESET:
                switch (servicePayload.getRestRawArgs().length){
                    case 2:
                        servicePayload.setUploadJsonFile(GbtCommonConverters.stringToJavaIoFile(servicePayload.getRestRawArgs()[1]));
                        return uploadFileValidation(RedfishResourceTypes.Ignore);
                    case 3:
                        servicePayload.setSystemId(servicePayload.getRestRawArgs()[1]);
                        servicePayload.setUploadJsonFile(GbtCommonConverters.stringToJavaIoFile(servicePayload.getRestRawArgs()[2]));
                        return uploadFileValidation(RedfishResourceTypes.Ignore);
                    default:
                        loggerWriter.appendPath(logDirPath)
                                .writeLogs(GbtLogLevel.ERROR , serviceLogsId ,
                                        servicePayload.getServiceOption().getPayLoadErrorMessages());
                        return false;
                }
            // IDENTIFY has the same argument shape as RESET but validates against ComputerSystem,
            // since execute PATCHes the file's content onto the system resource.
            case IDENTIFY:
                switch (servicePayload.getRestRawArgs().length){
                    case 2:
                        servicePayload.setUploadJsonFile(GbtCommonConverters.stringToJavaIoFile(servicePayload.getRestRawArgs()[1]));
                        return uploadFileValidation(RedfishResourceTypes.ComputerSystem);
                    case 3:
                        servicePayload.setSystemId(servicePayload.getRestRawArgs()[1]);
                        servicePayload.setUploadJsonFile(GbtCommonConverters.stringToJavaIoFile(servicePayload.getRestRawArgs()[2]));
                        return uploadFileValidation(RedfishResourceTypes.ComputerSystem);
                    default:
                        loggerWriter.appendPath(logDirPath)
                                .writeLogs(GbtLogLevel.ERROR , serviceLogsId ,
                                        servicePayload.getServiceOption().getPayLoadErrorMessages());
                        return false;
                }
            default:
                loggerWriter.appendPath(logDirPath)
                        .writeLogs(GbtLogLevel.ERROR , serviceLogsId ,
                                servicePayload.getServiceOption().getPayLoadErrorMessages());
                return false;
        }
    }

    /**
     * Checks the fields set on the payload for the chosen option: an upload file takes precedence
     * over the in-memory object, and an option with neither is rejected with its payload error
     * message.
     */
    @Override
    protected boolean checkPayLoad() {
        switch (servicePayload.getServiceOption()){
            // INFO sends no body, so there is nothing to check.
            case INFO:
                return true;
            case BOOT:
                // BOOT LIST and GET never set an upload file or boot object, so they pass here.
                // The body check applies only to the PATCH form.
                if(servicePayload.getBootSubService() != BootSubService.UNKNOWN){
                    return true;
                }
                if(servicePayload.getUploadJsonFile() != null){
                    return uploadFileValidation(RedfishResourceTypes.ComputerSystem);
                }else if(servicePayload.getSystemsResourceBoot() != null){
                    // The boot settings are wrapped in a SystemsResource so that validation sees a
                    // ComputerSystem-shaped object holding only Boot.
                    SystemsResource systemsResource = new SystemsResource();
                    systemsResource.setBoot(servicePayload.getSystemsResourceBoot());
                    return uploadDataValidation(
                            RedfishResourceTypes.ComputerSystem ,
                            systemsResource);
                }else {
                    loggerWriter.appendPath(logDirPath)
                            .writeLogs(GbtLogLevel.ERROR , serviceLogsId ,
                                    servicePayload.getServiceOption().getPayLoadErrorMessages());
                    return false;
                }
            case RESET:
                if(servicePayload.getUploadJsonFile() != null){
                    return uploadFileValidation(RedfishResourceTypes.Ignore);
                }else if(servicePayload.getResetAction() != null){
                    return uploadDataValidation(
                            RedfishResourceTypes.Ignore ,
                            servicePayload.getResetAction());
                }else {
                    loggerWriter.appendPath(logDirPath)
                            .writeLogs(GbtLogLevel.ERROR , serviceLogsId ,
                                    servicePayload.getServiceOption().getPayLoadErrorMessages());
                    return false;
                }
            case IDENTIFY:
                if(servicePayload.getUploadJsonFile() != null){
                    return uploadFileValidation(RedfishResourceTypes.ComputerSystem);
                }else if(servicePayload.getIndicatorLED() != IndicatorLED.Unknown){
                    SystemsResource systemsResource = new SystemsResource();
                    systemsResource.setIndicatorLED(servicePayload.getIndicatorLED());
                    return uploadDataValidation(
                            RedfishResourceTypes.ComputerSystem ,
                            systemsResource);
                }else {
                    loggerWriter.appendPath(logDirPath)
                            .writeLogs(GbtLogLevel.ERROR , serviceLogsId ,
                                    servicePayload.getServiceOption().getPayLoadErrorMessages());
                    return false;
                }
            default:
                loggerWriter.appendPath(logDirPath)
                        .writeLogs(GbtLogLevel.ERROR , serviceLogsId ,
                                servicePayload.getServiceOption().getPayLoadErrorMessages());
                return false;
        }
    }

    /**
     * Sends the request or requests for the parsed option on one HTTPS client and returns true
     * only when the final reply is not a Redfish error. That final reply is added to responseData
     * and logged, at ERROR for a Redfish error and INFO otherwise.
     */
    @Override
    public boolean execute() {
        Client client = null;
        try {
            // Credentials and the debug flag come from the payload; if creation fails, nothing is
            // sent and there is no client to close.
            client = restReceiver.createHttpsClient(servicePayload.getUsername() , servicePayload.getPassword(), servicePayload.isDebug());
        } catch (RESTException e) {
            loggerWriter.appendPath(logDirPath)
                    .writeLogs(GbtLogLevel.ERROR , serviceLogsId ,
                            "[" + servicePayload.getIpAddress() +"] Create HTTPS client fail.");
            return false;
        }
        // Self is applied here as the default, so INFO, RESET, IDENTIFY and the BOOT helpers all
        // address it when no system id was parsed or set.
        if(servicePayload.getSystemId() == null){
            servicePayload.setSystemId("Self");
        }
        switch (servicePayload.getServiceOption()){
            // INFO is a single GET of the option's main URI with the system id as the service id.
            case INFO:
                try {
                    RESTRequest request = RESTRequest.create()
                            .setHostname(servicePayload.getIpAddress())
                            .setProtocolHeader(servicePayload.getProtocolHeader())
                            .setPort(servicePayload.getPort())
                            .setHttpMethods(RESTHttpMethods.GET)
                            .setContentType("application/json")
                            .setServiceURI(servicePayload.getServiceOption().getMainUri())
                            .setServiceId(servicePayload.getSystemId())
                            .build();
                    Response response = restReceiver.syncInvoke(client , request , logDirPath , serviceLogsId);
                    RestFullResponseData desResp = restReceiver.deserializeAsCommonData(response);
                    responseData.add(desResp);
                    loggerWriter.appendPath(logDirPath)
                            .writeLogs(
                                    desResp.isRedfishErrorResponse() ? GbtLogLevel.ERROR : GbtLogLevel.INFO,
                                    serviceLogsId,
                                    desResp.toString());
                    return !desResp.isRedfishErrorResponse();
                } catch (RESTException re) {
                    loggerWriter.appendPath(logDirPath)
                            .writeLogs(GbtLogLevel.ERROR, serviceLogsId, re.getMessage());
                    if(re.getUnexpectedBody() != null){
                        loggerWriter.appendPath(logDirPath)
                                .writeLogs(GbtLogLevel.ERROR, serviceLogsId,re.getUnexpectedBody());
                    }
                    return false;
                } finally{
                    // Each case closes the client in finally, so it is released on both return and
                    // exception paths.
                    client.close();
                }
            case BOOT:
                try {
                    // GET chains three requests: the system resource, the boot-options collection,
                    // then the matching member. A null from either helper ends with false, and the
                    // helper has already logged the reason.
                    if(servicePayload.getBootSubService() == BootSubService.GET) {
                        String bootOptionListUri = getBootOptionListUri(client);
                        if(bootOptionListUri == null){
                            return false;
                        }
                        String bootOptionUri = getBootOptionMemberUri(client, bootOptionListUri);
                        if(bootOptionUri == null){
                            return false;
                        }
                        RESTRequest request = RESTRequest.create()
                                .setHostname(servicePayload.getIpAddress())
                                .setProtocolHeader(servicePayload.getProtocolHeader())
                                .setPort(servicePayload.getPort())
                                .setHttpMethods(RESTHttpMethods.GET)
                                .setServiceURI(bootOptionUri)
                                .setContentType("application/json")
                                .build();
                        Response response = restReceiver.syncInvoke(client, request, logDirPath, serviceLogsId);
                        RestFullResponseData desResp = restReceiver.deserializeAsCommonData(response);
                        responseData.add(desResp);
                        loggerWriter.appendPath(logDirPath)
                                .writeLogs(
                                        desResp.isRedfishErrorResponse() ? GbtLogLevel.ERROR : GbtLogLevel.INFO,
                                        serviceLogsId,
                                        desResp.toString()
                                );
                        return !desResp.isRedfishErrorResponse();
                    }else if(servicePayload.getBootSubService() == BootSubService.LIST){
                        String bootOptionListUri = getBootOptionListUri(client);
                        if(bootOptionListUri == null){
                            return false;
                        }
                        RESTRequest request = RESTRequest.create()
                                .setHostname(servicePayload.getIpAddress())
                                .setProtocolHeader(servicePayload.getProtocolHeader())
                                .setPort(servicePayload.getPort())
                                .setHttpMethods(RESTHttpMethods.GET)
                                .setServiceURI(bootOptionListUri)
                                .setContentType("application/json")
                                .build();
                        Response response = restReceiver.syncInvoke(client, request, logDirPath, serviceLogsId);
                        RestFullResponseData desResp = restReceiver.deserializeAsCommonData(response);
                        if(desResp.isRedfishErrorResponse()){
                            responseData.add(desResp);
                            loggerWriter.appendPath(logDirPath)
                                    .writeLogs(GbtLogLevel.ERROR, serviceLogsId, desResp.toString());
                            return false;
                        }
                        responseData.add(desResp);
                        loggerWriter.appendPath(logDirPath)
                                .writeLogs(GbtLogLevel.INFO, serviceLogsId, JacksonCommonUtil.getUtil().getPrettyPrintString(desResp.getMembersOdataId()));
                        return true;
                    }
                    // PATCH the boot settings, guarded by the resource's current ETag
                    String etag = getETag(servicePayload.getProtocolHeader() ,
                            client ,
                            servicePayload.getServiceOption().getMainUri() + "/" + servicePayload.getSystemId());
                    RESTRequest request = RESTRequest.create()
                            .setHostname(servicePayload.getIpAddress())
                            .setProtocolHeader(servicePayload.getProtocolHeader())
                            .setPort(servicePayload.getPort())
                            .setHttpMethods(RESTHttpMethods.PATCH)
                            .setContentType("application/json")
                            .setRawJsonData(requestBody)
                            .setServiceURI(servicePayload.getServiceOption().getMainUri())
                            .setHeaders("If-Match" , etag)
                            .setServiceId(servicePayload.getSystemId())
                            .build();
                    Response response = restReceiver.syncInvoke(client , request , logDirPath , serviceLogsId);
                    RestFullResponseData desResp = restReceiver.deserializeAsCommonData(response);
                    responseData.add(desResp);
                    loggerWriter.appendPath(logDirPath)
                            .writeLogs(
                                    desResp.isRedfishErrorResponse() ? GbtLogLevel.ERROR : GbtLogLevel.INFO,
                                    serviceLogsId,
                                    desResp.toString());
                    return !desResp.isRedfishErrorResponse();
                }catch (RESTException re){
                    loggerWriter.appendPath(logDirPath)
                            .writeLogs(GbtLogLevel.ERROR , serviceLogsId , re.getMessage());
                    if(re.getUnexpectedBody() != null){
                        loggerWriter.appendPath(logDirPath)
                                .writeLogs(GbtLogLevel.ERROR , serviceLogsId ,re.getUnexpectedBody());
                    }
                    return false;
                }finally {
                    client.close();
                }
            // RESET POSTs to the option's main URI with its <id> token replaced by the system id,
            // instead of passing the id as a service id; with the default id, every <id> becomes
            // Self.
            case RESET:
                try {
                    RESTRequest request = RESTRequest.create()
                            .setHostname(servicePayload.getIpAddress())
                            .setProtocolHeader(servicePayload.getProtocolHeader())
                            .setPort(servicePayload.getPort())
                            .setHttpMethods(RESTHttpMethods.POST)
                            .setContentType("application/json")
                            .setRawJsonData(requestBody)
                            .setServiceURI(servicePayload.getServiceOption().getMainUri().replace("<id>",
                                    servicePayload.getSystemId()))
                            .build();
                    Response response = restReceiver.syncInvoke(client , request , logDirPath , serviceLogsId);
                    RestFullResponseData desResp = restReceiver.deserializeAsCommonData(response);
                    responseData.add(desResp);
                    loggerWriter.appendPath(logDirPath)
                            .writeLogs(
                                    desResp.isRedfishErrorResponse() ? GbtLogLevel.ERROR : GbtLogLevel.INFO,
                                    serviceLogsId,
                                    desResp.toString());
                    return !desResp.isRedfishErrorResponse();
                }catch (RESTException re){
                    loggerWriter.appendPath(logDirPath)
                            .writeLogs(GbtLogLevel.ERROR , serviceLogsId , re.getMessage());
                    if(re.getUnexpectedBody() != null){
                        loggerWriter.appendPath(logDirPath)
                                .writeLogs(GbtLogLevel.ERROR , serviceLogsId ,re.getUnexpectedBody());
                    }
                    return false;
                }finally {
                    client.close();
                }
            // IDENTIFY repeats the BOOT PATCH flow: it reads the ETag, then PATCHes the system
            // with If-Match, so under HTTP rules the server applies the change only if the
            // resource still has that ETag.
            case IDENTIFY:
                try {
                    String etag = getETag(servicePayload.getProtocolHeader() ,
                            client ,
                            servicePayload.getServiceOption().getMainUri() + "/" + servicePayload.getSystemId());
                    RESTRequest request = RESTRequest.create()
                            .setHostname(servicePayload.getIpAddress())
                            .setProtocolHeader(servicePayload.getProtocolHeader())
                            .setPort(servicePayload.getPort())
                            .setHttpMethods(RESTHttpMethods.PATCH)
                            .setContentType("application/json")
                            .setRawJsonData(requestBody)
                            .setServiceURI(servicePayload.getServiceOption().getMainUri())
                            .setHeaders("If-Match" , etag)
                            .setServiceId(servicePayload.getSystemId())
                            .build();
                    Response response = restReceiver.syncInvoke(client , request , logDirPath , serviceLogsId);
                    RestFullResponseData desResp = restReceiver.deserializeAsCommonData(response);
                    responseData.add(desResp);
                    loggerWriter.appendPath(logDirPath)
                            .writeLogs(
                                    desResp.isRedfishErrorResponse() ? GbtLogLevel.ERROR : GbtLogLevel.INFO,
                                    serviceLogsId,
                                    desResp.toString());
                    return !desResp.isRedfishErrorResponse();
                }catch (RESTException re){
                    loggerWriter.appendPath(logDirPath)
                            .writeLogs(GbtLogLevel.ERROR , serviceLogsId , re.getMessage());
                    if(re.getUnexpectedBody() != null){
                        loggerWriter.appendPath(logDirPath)
                                .writeLogs(GbtLogLevel.ERROR , serviceLogsId ,re.getUnexpectedBody());
                    }
                    return false;
                }finally {
                    client.close();
                }
            // Options not handled above are logged and rejected; this branch has no finally, so it
            // closes the client itself.
            default:
                loggerWriter.appendPath(logDirPath)
                        .writeLogs(GbtLogLevel.ERROR , serviceLogsId ,
                                servicePayload.getServiceOption().getPayLoadErrorMessages());
                client.close();
                return false;
        }
    }

    private String getBootOptionListUri(Client client){
        try {
            RESTRequest request = RESTRequest.create()
                    .setHostname(servicePayload.getIpAddress())
                    .setProtocolHeader(servicePayload.getProtocolHeader())
                    .setPort(servicePayload.getPort())
                    .setHttpMethods(RESTHttpMethods.GET)
                    .setServiceURI(servicePayload.getServiceOption().getMainUri())
                    .setServiceId(servicePayload.getSystemId())
                    .setContentType("application/json")
                    .build();
            Response response = restReceiver.syncInvoke(client, request, logDirPath, serviceLogsId);
            RestFullResponseData desResp = restReceiver.deserializeAsCommonData(response);
            // A Redfish error reply goes on to the shared tail, which records and logs it before
            // returning null.
            if(!desResp.isRedfishErrorResponse()) {
                // path() does not throw when a field is absent, so a response without Boot or
                // BootOptions yields a missing node, which is logged and gives null.
                JsonNode uri = desResp.getResponseBody().path("Boot").path("BootOptions").path("@odata.id");
                if(uri.isMissingNode()){
                    loggerWriter.appendPath(logDirPath)
                            .writeLogs(GbtLogLevel.ERROR , serviceLogsId , "Cannot find boot options uri!");
                    return null;
                }
                loggerWriter.appendPath(logDirPath)
                        .writeLogs(GbtLogLevel.DEBUG , serviceLogsId , "Find boot options uri:" + uri.asText());
                return uri.asText();
            }
            responseData.add(desResp);
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR , serviceLogsId , desResp.toString());
        }catch (RESTException re){
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR , serviceLogsId , re.getMessage());
            if(re.getUnexpectedBody() != null){
                loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR , serviceLogsId , re.getUnexpectedBody());
            }
        }
        return null;
    }

    /**
     * Reads the boot-options collection at bootOptionListUri and returns the first member whose
     * last path segment equals the payload's boot option. Returns null when there is no Members
     * array, no match, a Redfish error reply or an exception.
     */
    private String getBootOptionMemberUri(Client client , String bootOptionListUri){
        try {
            RESTRequest request = RESTRequest.create()
                    .setHostname(servicePayload.getIpAddress())
                    .setProtocolHeader(servicePayload.getProtocolHeader())
                    .setPort(servicePayload.getPort())
                    .setHttpMethods(RESTHttpMethods.GET)
                    .setServiceURI(bootOptionListUri)
                    .setContentType("application/json")
                    .build();
            Response response = restReceiver.syncInvoke(client, request, logDirPath, serviceLogsId);
            RestFullResponseData desResp = restReceiver.deserializeAsCommonData(response);
            if(!desResp.isRedfishErrorResponse()){
                JsonNode bootOptions = desResp.getResponseBody().path("Members");
                // A reply without Members yields a missing node, which is not an array, so it is
                // reported in the same way as no match.
                if(!bootOptions.isArray()){
                    loggerWriter.appendPath(logDirPath)
                            .writeLogs(GbtLogLevel.ERROR, serviceLogsId, "Cannot find any matched url!");
                    return null;
                }
                for (JsonNode node : bootOptions) {
                    String bootOptionUri = node.path("@odata.id").asText();
                    // the boot option id is the last path segment of its URI
                    String bootOptionId = bootOptionUri.substring(bootOptionUri.lastIndexOf('/') + 1);
                    // Matching is exact and case-sensitive: a member ending in
                    // /BootOptions/Boot0003 matches option Boot0003 but not boot0003 or 0003. If a
                    // URI has no slash, lastIndexOf gives -1 and the whole URI is compared.
                    if(servicePayload.getBootOption().equals(bootOptionId)){
                        loggerWriter.appendPath(logDirPath)
                                .writeLogs(GbtLogLevel.DEBUG , serviceLogsId , "Find boot option uri:" + bootOptionUri);
                        return bootOptionUri;
                    }
                }
                loggerWriter.appendPath(logDirPath)
                        .writeLogs(GbtLogLevel.ERROR, serviceLogsId, "Cannot find any matched url!");
                return null;
            }
            // The error reply is kept in responseData for the caller, just as in
            // getBootOptionListUri.
            responseData.add(desResp);
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR , serviceLogsId , desResp.toString());
            return null;
        }catch (RESTException re){
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR , serviceLogsId , re.getMessage());
            if(re.getUnexpectedBody() != null){
                loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR , serviceLogsId , re.getUnexpectedBody());
            }
        }
        return null;
    }
}
