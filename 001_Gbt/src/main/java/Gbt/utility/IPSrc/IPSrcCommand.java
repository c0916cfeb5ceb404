package Gbt.utility.IPSrc;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;
import Gbt.utility.bmclanconfig.BMCLanConfigCommand;
import Gbt.utility.bmclanconfig.BMCLanConfigData;
import Gbt.utility.bmclanconfig.BMCLanConfigIPMIOptions;
import Gbt.utility.bmclanconfig.BMCLanConfigIPSource;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

/**
 * Reads or sets where the BMC's IPv4 address comes from (LAN parameter 4 on channel 1). A read
 * gives a {@link BMCLanConfigData} with only the IP address source; a set gives a non-error
 * NullJSONData.
 */
public final class IPSrcCommand extends AbstractCommand<IPSrcCommand.Builder> {
    public static final String COMMAND_NAME = "ipsrc";

    private final GbtIPMICommandReceiver ipmiReceiver;

    protected IPSrcCommand(Builder commandArgs) {
        super(commandArgs);
        this.commandID = commandArgs.bmcIP + "_" + COMMAND_NAME;
        this.ipmiReceiver = GbtIPMICommandReceiver.getInstance();
    }

    public static final class Builder extends AbstractCommandBuilder<Builder> {
        private String bmcIP;
        private String bmcUsername = "admin";
        private String bmcPassword = "password";
        /** null reads the source. */
        private BMCLanConfigIPSource ipSource;

        /**
         * No argument reads; one word, static or dhcp (any case), sets.
         */
        @Override
        public boolean checkArgs() {
            if (this.bmcIP == null || (this.args != null && this.args.length > 1)) {
                return false;
            }
            if (this.args == null || this.args.length == 0) {
                return true;
            }
            switch (this.args[0].toLowerCase()) {
                case "static":
                    this.ipSource = BMCLanConfigIPSource.StaticAddress;
                    return true;
                case "dhcp":
                    this.ipSource = BMCLanConfigIPSource.DHCPAddress;
                    return true;
                default:
                    return false;
            }
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public IPSrcCommand build() {
            return new IPSrcCommand(this);
        }

        @Override
        public void close() throws Exception {
            args = null;
            bmcIP = null;
            bmcUsername = null;
            bmcPassword = null;
            ipSource = null;
            loggerWriter.close();
        }

        public Builder setBMCIP(String IP) {
            this.bmcIP = IP;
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
        if (this.ipmiReceiver == null) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "IPMI command receiver is null.");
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
        ConnectionHandle handle = this.ipmiReceiver.createIPMIConnection(this.commandArgs.bmcIP, this.commandArgs.bmcUsername,
                this.commandArgs.bmcPassword, COMMAND_NAME, commandID);
        if (handle == null) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] IPMI connection fail.");
            return false;
        }
        AbstractJSONPOJO data;
        if (this.commandArgs.ipSource == null) {
            // A null LAN builder means channel 1.
            data = this.ipmiReceiver.sendIPMIRawCommand(handle, BMCLanConfigIPMIOptions.GET_IP_ADDRESS_SOURCE, null, COMMAND_NAME, commandID);
        } else {
            BMCLanConfigData source = new BMCLanConfigData();
            source.setIpAddressSource(this.commandArgs.ipSource);
            data = this.ipmiReceiver.sendIPMIRawCommand(handle, BMCLanConfigIPMIOptions.SET_IP_ADDRESS_SOURCE,
                    new BMCLanConfigCommand.Builder().setBmcLanConfigData(source), COMMAND_NAME, commandID);
        }
        this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
        if (data instanceof NullJSONData && data.castConcreteJSON(NullJSONData.class).isError()) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID,
                    "[" + this.commandArgs.bmcIP + "] " + data.castConcreteJSON(NullJSONData.class).getMessages());
            return false;
        }
        String message = data instanceof BMCLanConfigData
                ? "IP address source : " + data.castConcreteJSON(BMCLanConfigData.class).getIpAddressSource()
                : data.castConcreteJSON(NullJSONData.class).getMessages();
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] " + message);
        this.commandResults.add(data);
        return true;
    }

    @Override
    public void cancelHook(Object obj) {
    }

    @Override
    public void close() throws Exception {
        this.commandArgs.close();
    }
}
