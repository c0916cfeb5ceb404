/*
 * Reads or writes a BMC's SOL enable flag and bit rate over one IPMI connection taken from the
 * shared receiver. The builder's checked arguments decide which SolConfigIPMIOptions are sent.
 * Each reply is either a SolConfigData fragment, which is merged into one settings object, or a
 * NullJSONData, which is logged and kept as a result unless it is an error. The connection is
 * closed before execute() returns, on the failure path and the normal path alike. The merged
 * settings become the result only when no NullJSONData was kept.
 */
package Gbt.utility.solconfig;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

import java.util.List;

/**
 * Reads or changes the Serial over LAN settings: a read gives one {@link SolConfigData} (enabled,
 * bit rate); enable or disable sets SOL enable, bitrate sets both the non-volatile and the
 * volatile bit rate, each set giving a non-error NullJSONData.
 */
public final class SolConfigCommand extends AbstractCommand<SolConfigCommand.Builder> {
    public static final String COMMAND_NAME = "solconfig";

    private final GbtIPMICommandReceiver ipmiReceiver;

    protected SolConfigCommand(Builder commandArgs) {
        super(commandArgs);
        this.commandID = commandArgs.bmcIP + "_" + COMMAND_NAME;
        this.ipmiReceiver = GbtIPMICommandReceiver.getInstance();
    }

    public static final class Builder extends AbstractCommandBuilder<Builder> {
        private String bmcIP;
        private String bmcUsername = "admin";
        private String bmcPassword = "password";
        /** The SOL enable to set; null when not setting it. */
        protected Boolean enable;
        /** The bit rate to set in bit/s; 0 when not setting it. */
        protected int bitRate;

        /**
         * No argument reads; enable, disable, or bitrate with 9600, 19200, 38400, 57600 or
         * 115200 sets.
         */
        @Override
        public boolean checkArgs() {
            if (this.bmcIP == null) {
                return false;
            }
            // With no arguments, enable stays null and bitRate stays 0, which execute() reads as a
            // request to read the settings.
            if (this.args == null || this.args.length == 0) {
                return true;
            }
            // Lower-casing lets ENABLE or Bitrate match; the value after bitrate is parsed as is.
            String word = this.args[0].toLowerCase();
            if (this.args.length == 1 && (word.equals("enable") || word.equals("disable"))) {
                this.enable = word.equals("enable");
                return true;
            }
            if (this.args.length == 2 && word.equals("bitrate")) {
                try {
                    this.bitRate = Integer.parseInt(this.args[1]);
                } catch (NumberFormatException nfe) {
                    return false;
                }
                // bitRateCode gives 06 to 0A for the five offered rates and -1 otherwise. For
                // example, 38400 gives 08 and is accepted, while 4800 gives -1 and is refused. A
                // rate of 0 can therefore never be accepted, so it safely means no rate to set.
                return SolConfigIPMIOptions.bitRateCode(this.bitRate) > 0;
            }
            return false;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public SolConfigCommand build() {
            return new SolConfigCommand(this);
        }

        @Override
        public void close() throws Exception {
            args = null;
            bmcIP = null;
            bmcUsername = null;
            bmcPassword = null;
            // Clearing both set fields makes the next use of this builder a read unless new
            // arguments are checked.
            enable = null;
            bitRate = 0;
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
        // Enable is tested first, so a set enable takes precedence over a bit rate. A bit rate is
        // written to the non-volatile setting (parameter 5) first and then to the volatile one
        // (parameter 6); otherwise both gets run.
        List<SolConfigIPMIOptions> options = this.commandArgs.enable != null ? List.of(SolConfigIPMIOptions.SET_ENABLE)
                : this.commandArgs.bitRate != 0 ? List.of(SolConfigIPMIOptions.SET_NON_VOLATILE_BIT_RATE, SolConfigIPMIOptions.SET_VOLATILE_BIT_RATE)
                : List.of(SolConfigIPMIOptions.GET_ENABLE, SolConfigIPMIOptions.GET_BIT_RATE);
        SolConfigData settings = new SolConfigData();
        for (SolConfigIPMIOptions option : options) {
            AbstractJSONPOJO data = this.ipmiReceiver.sendIPMIRawCommand(handle, option, this.commandArgs, COMMAND_NAME, commandID);
            // Gets return a SolConfigData holding only their own property, so each one is copied
            // into settings according to the option that asked for it.
            if (data instanceof SolConfigData) {
                SolConfigData part = data.castConcreteJSON(SolConfigData.class);
                if (option == SolConfigIPMIOptions.GET_ENABLE) {
                    settings.setEnabled(part.getEnabled());
                } else {
                    settings.setBitRate(part.getBitRate());
                }
                continue;
            }
            // Anything else is taken as a NullJSONData: either a set's success message or the
            // error for a get's too-short reply.
            NullJSONData result = data.castConcreteJSON(NullJSONData.class);
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(result.isError() ? GbtLogLevel.ERROR : GbtLogLevel.INFO, this.commandID,
                    "[" + this.commandArgs.bmcIP + "] " + result.getMessages());
            if (result.isError()) {
                // An error ends the loop at once. For a bit rate set, this can leave the
                // non-volatile rate written and the volatile one not, with the first success
                // already in commandResults.
                this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
                return false;
            }
            this.commandResults.add(result);
        }
        this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
        // Empty when no NullJSONData was kept; for a read, this means both gets answered with
        // SolConfigData. After a set, the success messages are the results instead.
        if (this.commandResults.isEmpty()) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] SOL enabled : "
                    + settings.getEnabled() + ", bit rate : " + settings.getBitRate());
            this.commandResults.add(settings);
        }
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
