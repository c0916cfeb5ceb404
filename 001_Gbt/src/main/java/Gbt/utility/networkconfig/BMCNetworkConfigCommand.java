/*
 * Reads or sets the BMC host name over one IPMI session. The builder gathers the address,
 * credentials and words, and checkArgs validates them. For a set, checkArgs also stores the name
 * in hostname, and that field alone decides whether execute uses GET_HOSTNAME or SET_HOSTNAME.
 * checkAll must succeed before execute runs. execute opens a connection, sends the raw request
 * through the shared receiver, closes the connection, logs the outcome and stores the reply object
 * in commandResults.
 */
package Gbt.utility.networkconfig;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

/**
 * Reads or sets the BMC's network host name. A read gives a {@link BMCNetworkHostnameData}; a
 * set gives a non-error NullJSONData.
 */
public final class BMCNetworkConfigCommand extends AbstractCommand<BMCNetworkConfigCommand.Builder> {
    public static final String COMMAND_NAME = "netconfig";

    /** One DNS label: letters, digits and inner hyphens, at most 63 characters. */
    private static final String HOSTNAME_PATTERN = "[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?";

    private final GbtIPMICommandReceiver ipmiReceiver;

    protected BMCNetworkConfigCommand(Builder commandArgs) {
        super(commandArgs);
        // The ID is built before any check, so a missing address gives "null_netconfig".
        this.commandID = commandArgs.bmcIP + "_" + COMMAND_NAME;
        // This is the shared getInstance receiver; checkAll rejects the command if it is null.
        this.ipmiReceiver = GbtIPMICommandReceiver.getInstance();
    }

    public static final class Builder extends AbstractCommandBuilder<Builder> {
        private String bmcIP;
        private String bmcUsername = "admin";
        private String bmcPassword = "password";
        /** The name to set; null reads the host name. */
        protected String hostname;

        /**
         * No argument or the word hostname reads; hostname and a name sets it.
         */
        @Override
        public boolean checkArgs() {
            // The address is required for both read and set.
            if (this.bmcIP == null) {
                return false;
            }
            if (this.args == null || this.args.length == 0) {
                return true;
            }
            // More than two words, or a first word other than hostname in any letter case, is
            // refused; for example, "hostname a b" fails.
            if (this.args.length > 2 || !this.args[0].equalsIgnoreCase("hostname")) {
                return false;
            }
            if (this.args.length == 2) {
                // The pattern allows only ASCII letters, digits and inner hyphens, up to 63
                // characters, so the name fits the one length byte the request carries; for
                // example, "-bmc" or "bmc_1" fails.
                if (!this.args[1].matches(HOSTNAME_PATTERN)) {
                    return false;
                }
                // The name is set as a side effect of validation; with the word hostname alone it
                // stays null and execute reads instead.
                this.hostname = this.args[1];
            }
            return true;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public BMCNetworkConfigCommand build() {
            return new BMCNetworkConfigCommand(this);
        }

        @Override
        public void close() throws Exception {
            // Drops the credentials and name so the builder holds none after the command closes,
            // then closes the builder's log writer.
            args = null;
            bmcIP = null;
            bmcUsername = null;
            bmcPassword = null;
            hostname = null;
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
        // A failed connection ends the run before any request is sent.
        if (handle == null) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] IPMI connection fail.");
            return false;
        }
        BMCNetworkConfigIPMIOptions option = this.commandArgs.hostname == null
                ? BMCNetworkConfigIPMIOptions.GET_HOSTNAME : BMCNetworkConfigIPMIOptions.SET_HOSTNAME;
        // The option reads commandArgs.hostname itself when it builds the set request.
        AbstractJSONPOJO data = this.ipmiReceiver.sendIPMIRawCommand(handle, option, this.commandArgs, COMMAND_NAME, commandID);
        // The connection is closed right after the one request and before the reply is checked, so
        // no return path leaves the session open.
        this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
        // Only an error NullJSONData counts as failure; a successful set is a NullJSONData with
        // the error flag false, and it passes on.
        if (data instanceof NullJSONData && data.castConcreteJSON(NullJSONData.class).isError()) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID,
                    "[" + this.commandArgs.bmcIP + "] " + data.castConcreteJSON(NullJSONData.class).getMessages());
            return false;
        }
        // A read logs, for example, "Host name : bmc1"; a set logs the option's success message.
        String message = data instanceof BMCNetworkHostnameData
                ? "Host name : " + data.castConcreteJSON(BMCNetworkHostnameData.class).getHostname()
                : data.castConcreteJSON(NullJSONData.class).getMessages();
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] " + message);
        // Only successful replies become results.
        this.commandResults.add(data);
        return true;
    }

    @Override
    public void cancelHook(Object obj) {
    }

    @Override
    public void close() throws Exception {
        // Closing the command closes its builder, which also closes the log writer.
        this.commandArgs.close();
    }
}
