package Gbt.utility.rest;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.AbstractLoggerWriter;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.RESTClientReceiver;
import Gbt.core.rest.RESTServices;
import Gbt.core.rest.RESTServicesOptions;
import Gbt.utility.rest.models.AMIRestPreserveConfig;
import Gbt.utility.rest.models.AMIRestSMTP;
import Gbt.utility.rest.models.AMIRestTrap;
import Gbt.utility.rest.models.ad.AMIRestADGroup;
import Gbt.utility.rest.models.dns.AMIRestDNSRoot;
import Gbt.utility.rest.models.pamorder.AmiRestPamOrderData;
import Gbt.utility.rest.models.raid.AMIRestRaidLogEventTypeAndId;
import Gbt.utility.rest.models.raid.AMIRestRaidLogicalDeviceInfo;
import Gbt.utility.rest.options.IPv6ServiceOptions;
import Gbt.utility.rest.options.LDAPGroupServiceOptions;
import Gbt.utility.rest.options.NoServiceOptions;
import Gbt.utility.rest.options.PEFServiceOptions;
import Gbt.utility.rest.options.ServiceActionOptions;
import Gbt.utility.rest.options.VmcliServiceOptions;
import Gbt.utility.rest.services.ADGroupService;
import Gbt.utility.rest.services.AuditServices;
import Gbt.utility.rest.services.DnsGeneralService;
import Gbt.utility.rest.services.EventServices;
import Gbt.utility.rest.services.FPGAInfoService;
import Gbt.utility.rest.services.GPUInfoService;
import Gbt.utility.rest.services.IPv6Services;
import Gbt.utility.rest.services.KVMService;
import Gbt.utility.rest.services.LDAPGroupService;
import Gbt.utility.rest.services.LoadDefaultService;
import Gbt.utility.rest.services.NVSwitchInfoService;
import Gbt.utility.rest.services.NodeInfoService;
import Gbt.utility.rest.services.PEFServices;
import Gbt.utility.rest.services.PamOrderService;
import Gbt.utility.rest.services.PreserveCfgService;
import Gbt.utility.rest.services.RaidServices;
import Gbt.utility.rest.services.SMBIOSService;
import Gbt.utility.rest.services.SMTPServices;
import Gbt.utility.rest.services.TrapServices;
import Gbt.utility.rest.services.VmcliUtilService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Runs one action of one of the BMC's REST services: {@code rest <service> [<action>] [json files]}.
 * The service name picks one of the twenty services, the action one of its options; actions that
 * send data read it from the JSON files. The session is opened before and closed after the action,
 * except for {@code rest vmedia <image json>}: it mounts the image and keeps it, and the session,
 * until {@code cancelHook("Q")} unmounts it.
 */
public final class RestCommand extends AbstractCommand<RestCommand.Builder> {

    public static final String COMMAND_NAME = "rest";

    /** Mounts an image through the virtual media service and keeps it until the cancel hook. */
    public static final String VMEDIA = "vmedia";

    public static final class Builder extends AbstractCommandBuilder<Builder> {
        private String bmcIP;
        private String bmcUsername = "admin";
        private String bmcPassword = "password";
        private String serviceName;
        private RESTServicesOptions option;
        private final List<File> jsonFiles = new ArrayList<>();

        public Builder setBMCIP(String bmcIP) {
            this.bmcIP = bmcIP;
            return getThis();
        }

        public Builder setBMCUsername(String username) {
            this.bmcUsername = username;
            return getThis();
        }

        public Builder setBMCPassword(String password) {
            this.bmcPassword = password;
            return getThis();
        }

        /**
         * The service to run when no command line is given; it runs its first action, which
         * reads and sends nothing (e.g. "gpuinfo").
         */
        public Builder setServiceName(String serviceName) {
            this.serviceName = serviceName;
            return getThis();
        }

        /**
         * CLI: the service, then the action unless the service has only one, then the JSON files
         * the action sends (at least one when it sends data, none otherwise; vmedia takes the
         * image file without an action word). API (args null): the service's first action.
         */
        @Override
        public boolean checkArgs() {
            this.jsonFiles.clear();
            this.option = null;
            if (this.bmcIP == null) {
                return false;
            }
            if (this.args != null) {
                if (this.args.length == 0) {
                    return false;
                }
                this.serviceName = this.args[0].toLowerCase(Locale.ROOT);
            }
            List<RESTServicesOptions> actions = actions(this.serviceName);
            if (actions == null) {
                return false;
            }
            int firstFile = 1;
            if (this.args == null || VMEDIA.equals(this.serviceName) || actions.get(0) == NoServiceOptions.NoOptions) {
                this.option = VMEDIA.equals(this.serviceName) ? VmcliServiceOptions.MOUNT : actions.get(0);
            } else if (this.args.length > 1) {
                this.option = option(actions, this.args[1].toLowerCase(Locale.ROOT));
                firstFile = 2;
            }
            if (this.option == null) {
                return false;
            }
            for (int i = firstFile; this.args != null && i < this.args.length; i++) {
                File file = new File(this.args[i]);
                if (!file.isFile()) {
                    return false;
                }
                this.jsonFiles.add(file);
            }
            // An action that sends data needs its files; the others take none.
            return this.option.getRequestPayloadType() == null ? this.jsonFiles.isEmpty() : !this.jsonFiles.isEmpty();
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public RestCommand build() {
            return new RestCommand(this);
        }

        @Override
        public void close() throws Exception {
            this.args = null;
            this.bmcIP = null;
            this.bmcUsername = null;
            this.bmcPassword = null;
            this.serviceName = null;
            this.option = null;
            this.jsonFiles.clear();
            this.loggerWriter.close();
        }
    }

    /**
     * The actions of a service in their option types (the services with an option enum switch on
     * its constants, the others on the option name), the first one reading nothing; null for an
     * unknown service.
     */
    static List<RESTServicesOptions> actions(String serviceName) {
        if (serviceName == null) {
            return null;
        }
        switch (serviceName) {
            case IPv6Services.SERVICE_NAME:
                return List.of(IPv6ServiceOptions.values());
            case LDAPGroupService.SERVICE_NAME:
                return List.of(LDAPGroupServiceOptions.values());
            case PEFServices.SERVICE_NAME:
                return List.of(PEFServiceOptions.values());
            case VmcliUtilService.SERVICE_NAME:
            case VMEDIA:
                return List.of(VmcliServiceOptions.values());
            case ADGroupService.SERVICE_NAME:
                return named("get", null, "put", AMIRestADGroup.class);
            case DnsGeneralService.SERVICE_NAME:
                return named("info", null, "status", null, "gethost", null, "getserver", null, "getdomain", null,
                        "enable", null, "disable", null, "setdns", AMIRestDNSRoot.class);
            case TrapServices.SERVICE_NAME:
                return named("get", null, "put", AMIRestTrap.class, "post", AMIRestTrap.class, "delete", AMIRestTrap.class);
            case SMTPServices.SERVICE_NAME:
                return named("get", null, "set", AMIRestSMTP.class);
            case PreserveCfgService.SERVICE_NAME:
                return named("get", null, "set", AMIRestPreserveConfig.class);
            case PamOrderService.SERVICE_NAME:
                return named("get", null, "set", AmiRestPamOrderData.class);
            case RaidServices.SERVICE_NAME:
                return named("getraidinfo", null, "getstoragesummary", null, "getphysicaldeviceinfo", null,
                        "getlogicaldeviceinfo", null, "getbbuinfo", null, "getlogs", AMIRestRaidLogEventTypeAndId.class,
                        "deletelogs", null, "createvirtualdevice", AMIRestRaidLogicalDeviceInfo.class,
                        "deletevirtualdevice", AMIRestRaidLogicalDeviceInfo.class);
            case AuditServices.SERVICE_NAME:
            case EventServices.SERVICE_NAME:
            case NodeInfoService.SERVICE_NAME:
            case GPUInfoService.SERVICE_NAME:
            case FPGAInfoService.SERVICE_NAME:
            case NVSwitchInfoService.SERVICE_NAME:
            case SMBIOSService.SERVICE_NAME:
            case LoadDefaultService.SERVICE_NAME:
            case KVMService.SERVICE_NAME:
                return List.of(NoServiceOptions.NoOptions);
            default:
                return null;
        }
    }

    /** The action of that name, or null. */
    static RESTServicesOptions option(List<RESTServicesOptions> actions, String actionName) {
        for (RESTServicesOptions action : actions) {
            if (action != NoServiceOptions.NoOptions && action.getOptionName().equals(actionName)) {
                return action;
            }
        }
        return null;
    }

    /** Name and payload class pairs. */
    private static List<RESTServicesOptions> named(Object... pairs) {
        List<RESTServicesOptions> list = new ArrayList<>();
        for (int i = 0; i < pairs.length; i += 2) {
            list.add(new ServiceActionOptions((String) pairs[i], (Class<?>) pairs[i + 1]));
        }
        return list;
    }

    private static RESTServices service(String serviceName, AbstractLoggerWriter loggerWriter) {
        switch (serviceName) {
            case IPv6Services.SERVICE_NAME: return new IPv6Services(loggerWriter);
            case LDAPGroupService.SERVICE_NAME: return new LDAPGroupService(loggerWriter);
            case PEFServices.SERVICE_NAME: return new PEFServices(loggerWriter);
            case ADGroupService.SERVICE_NAME: return new ADGroupService(loggerWriter);
            case DnsGeneralService.SERVICE_NAME: return new DnsGeneralService(loggerWriter);
            case TrapServices.SERVICE_NAME: return new TrapServices(loggerWriter);
            case SMTPServices.SERVICE_NAME: return new SMTPServices(loggerWriter);
            case PreserveCfgService.SERVICE_NAME: return new PreserveCfgService(loggerWriter);
            case PamOrderService.SERVICE_NAME: return new PamOrderService(loggerWriter);
            case RaidServices.SERVICE_NAME: return new RaidServices(loggerWriter);
            case AuditServices.SERVICE_NAME: return new AuditServices(loggerWriter);
            case EventServices.SERVICE_NAME: return new EventServices(loggerWriter);
            case NodeInfoService.SERVICE_NAME: return new NodeInfoService(loggerWriter);
            case GPUInfoService.SERVICE_NAME: return new GPUInfoService(loggerWriter);
            case FPGAInfoService.SERVICE_NAME: return new FPGAInfoService(loggerWriter);
            case NVSwitchInfoService.SERVICE_NAME: return new NVSwitchInfoService(loggerWriter);
            case SMBIOSService.SERVICE_NAME: return new SMBIOSService(loggerWriter);
            case LoadDefaultService.SERVICE_NAME: return new LoadDefaultService(loggerWriter);
            case KVMService.SERVICE_NAME: return new KVMService(loggerWriter);
            default: return new VmcliUtilService(loggerWriter); // vmcli and vmedia
        }
    }

    private final RESTClientReceiver restReceiver;

    /** The vmedia service while its image stays mounted. */
    private RESTServices mounted;

    protected RestCommand(Builder commandArgs) {
        super(commandArgs);
        this.commandID = commandArgs.bmcIP + "_" + COMMAND_NAME;
        this.restReceiver = RESTClientReceiver.getInstance();
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    public String getDocumentsName() {
        return COMMAND_NAME;
    }

    @Override
    public boolean checkAll() {
        if (this.restReceiver == null) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "REST receiver is null.");
            return false;
        }
        if (!this.commandArgs.checkArgs()) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "Command arguments check fail.");
            return false;
        }
        return true;
    }

    @Override
    public boolean execute() {
        Builder b = this.commandArgs;
        RESTServices service = service(b.serviceName, this.loggerWriter);
        if (!service.readJsonFiles(b.jsonFiles, b.option)) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + b.bmcIP + "] Read JSON files "
                    + b.jsonFiles + " fail.");
            this.commandResults.add(new NullJSONData().setError(true).setMessages("Read JSON files fail."));
            return false;
        }
        boolean open;
        try {
            open = service.openSession(b.bmcIP, b.bmcUsername, b.bmcPassword, false);
        } catch (RuntimeException e) {
            // A refused login closes the client before the reply, and closing that reply then
            // throws; the failure is already logged and in the service's results.
            open = false;
        }
        if (!open) {
            this.commandResults.addAll(service.getJsonResults());
            return false;
        }
        boolean pass = service.execute(b.bmcIP, b.option);
        if (pass && VMEDIA.equals(b.serviceName)) {
            this.mounted = service;
            this.commandResults.addAll(service.getJsonResults());
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + b.bmcIP
                    + "] Image mounted; it stays until the command is cancelled.");
            return true;
        }
        pass &= service.closeSession(b.bmcIP);
        this.commandResults.addAll(service.getJsonResults());
        return pass;
    }

    /**
     * "Q" (any case) unmounts the image vmedia keeps and closes its session; the unmount's result
     * is added to the results.
     */
    @Override
    public void cancelHook(Object obj) {
        if (this.mounted == null || !"Q".equalsIgnoreCase(String.valueOf(obj))) {
            return;
        }
        RESTServices service = this.mounted;
        this.mounted = null;
        int before = service.getJsonResults().size();
        service.execute(this.commandArgs.bmcIP, VmcliServiceOptions.UNMOUNT);
        service.closeSession(this.commandArgs.bmcIP);
        this.commandResults.addAll(service.getJsonResults().subList(before, service.getJsonResults().size()));
    }

    /** Unmounts a vmedia image still kept, then closes the builder. */
    @Override
    public void close() throws Exception {
        cancelHook("Q");
        this.commandArgs.close();
    }
}
