/*
 * Reads the BMC's identity over one IPMI connection. It sends Get Device ID and requires a
 * BMCInfoJSONData reply, then adds the vendor the receiver reports for the same handle. It then
 * tries the platform query and attaches that result only when it comes back as
 * BMCPlatformInfoJSONData. The connection is closed on every path once opened, and the single
 * result is added only on success, after it is logged.
 */
package Gbt.utility.bmcinfo;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

/**
 * Reads the BMC's device ID, its vendor and the platform it reports. The first result is the
 * {@link BMCInfoJSONData}, which nearly every other command reads first.
 */
public final class GetBMCInfoCommand extends AbstractCommand<GetBMCInfoCommand.Builder> {
    public static final String COMMAND_NAME = "mcinfo";

    private final GbtIPMICommandReceiver ipmiReceiver;

    protected GetBMCInfoCommand(Builder commandArgs) {
        super(commandArgs);
        // The ID is bmcIP plus "_mcinfo", so the address must be set before build().
        this.commandID = commandArgs.bmcIP + "_" + COMMAND_NAME;
        this.ipmiReceiver = GbtIPMICommandReceiver.getInstance();
    }

    public static final class Builder extends AbstractCommandBuilder<Builder> {
        private String bmcIP;
        /**
         * These defaults apply only when no credential setter is called.
         */
        private String bmcUsername = "admin";
        private String bmcPassword = "password";

        /**
         * mcinfo takes no arguments.
         */
        @Override
        public boolean checkArgs() {
            // A null address fails, and so does any argument at all, even a single one.
            return this.bmcIP != null && (this.args == null || this.args.length == 0);
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public GetBMCInfoCommand build() {
            return new GetBMCInfoCommand(this);
        }

        @Override
        public void close() throws Exception {
            args = null;
            bmcIP = null;
            // Credentials become null rather than their defaults, so a reused builder needs them
            // set again.
            bmcUsername = null;
            bmcPassword = null;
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

        // Here commandArgs is handed to the receiver with the option, whereas mcreset passes null.
        AbstractJSONPOJO data = this.ipmiReceiver.sendIPMIRawCommand(handle, BmcDeviceIpmiOptions.GETDEVICEID, commandArgs, COMMAND_NAME, commandID);
        // Anything but BMCInfoJSONData fails. A NullJSONData reply supplies its messages to the
        // log, and any other value, null included, logs a fixed text.
        if (!(data instanceof BMCInfoJSONData)) {
            String message = data instanceof NullJSONData ? data.castConcreteJSON(NullJSONData.class).getMessages() : "Get device ID fail.";
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] " + message);
            // The connection is closed here because this path returns before the common close
            // below.
            this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
            return false;
        }
        BMCInfoJSONData bmcInfo = data.castConcreteJSON(BMCInfoJSONData.class);
        // The vendor is queried on the still-open handle, so this must stay before the close.
        bmcInfo.setBmcVendor(this.ipmiReceiver.getBmcVendor(handle, COMMAND_NAME, commandID));

        // A BMC without the platform command is described by its product ID alone.
        data = this.ipmiReceiver.sendIPMIRawCommand(handle, BmcPlatformIpmiOptions.GETBMCPLATFORM, commandArgs, COMMAND_NAME, commandID);
        // A failed or other-typed platform reply is not an error: the platform info stays unset
        // and execute still succeeds.
        if (data instanceof BMCPlatformInfoJSONData) {
            bmcInfo.setBmcPlatformInfo(data.castConcreteJSON(BMCPlatformInfoJSONData.class));
        }
        // All IPMI traffic ends here; logging and storing the result need no connection.
        this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);

        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] BMC information :");
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, bmcInfo.toString());
        // Only this one object is added, so callers can take the first result as the device info.
        this.commandResults.add(bmcInfo);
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
