/*
 * Sends one BMC reset over IPMI. The Builder collects the address, the credentials and an optional
 * cold or warm word. checkAll validates the receiver and the arguments. execute opens a
 * connection, sends the chosen reset option, closes the connection and records the reply.
 * checkArgs is what stores a parsed option, so checkAll must run before execute, or a "warm"
 * argument is ignored and a cold reset is sent.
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
 * Resets the BMC (Cold Reset or Warm Reset). The result is the non-error NullJSONData of
 * {@link BmcDeviceIpmiOptions}.
 */
public final class BmcResetCommand extends AbstractCommand<BmcResetCommand.Builder> {
    public static final String COMMAND_NAME = "mcreset";

    private final GbtIPMICommandReceiver ipmiReceiver;

    protected BmcResetCommand(Builder commandArgs) {
        super(commandArgs);
        // The ID is built from bmcIP at construction, so the address must be set on the builder
        // before build(). With no address set, the ID reads "null_mcreset".
        this.commandID = commandArgs.bmcIP + "_" + COMMAND_NAME;
        // The receiver is a singleton; checkAll rejects the command when it is null.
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
         * The option stays cold unless checkArgs parses a cold or warm word.
         */
        private BmcDeviceIpmiOptions resetOption = BmcDeviceIpmiOptions.COLDRESET;

        /**
         * The command line takes exactly one word, cold or warm; without arguments a cold reset
         * is sent.
         */
        @Override
        public boolean checkArgs() {
            if (this.bmcIP == null) {
                return false;
            }
            if (this.args == null || this.args.length == 0) {
                return true;
            }
            // Two or more words map to UNKNOWN, so args {"warm","now"} fail just like an
            // unparsable single word.
            BmcDeviceIpmiOptions option = this.args.length == 1 ? BmcDeviceIpmiOptions.parse(this.args[0]) : BmcDeviceIpmiOptions.UNKNOWN;
            if (option != BmcDeviceIpmiOptions.COLDRESET && option != BmcDeviceIpmiOptions.WARMRESET) {
                return false;
            }
            this.resetOption = option;
            return true;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public BmcResetCommand build() {
            return new BmcResetCommand(this);
        }

        @Override
        public void close() throws Exception {
            args = null;
            bmcIP = null;
            bmcUsername = null;
            bmcPassword = null;
            // Returns the option to cold so a reused builder starts from the default. The
            // credentials become null, not their defaults, so they must be set again.
            resetOption = BmcDeviceIpmiOptions.COLDRESET;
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
        // The reset options build no request data, so no builder is passed.
        AbstractJSONPOJO data = this.ipmiReceiver.sendIPMIRawCommand(handle, this.commandArgs.resetOption, null,
                COMMAND_NAME, commandID);
        // The connection is closed before the reply is examined, on both outcomes.
        this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
        NullJSONData result = data.castConcreteJSON(NullJSONData.class);
        // A null cast result is logged as "<option item> fail.". Otherwise the reply's own
        // messages are logged, and the command passes only with a non-null, non-error reply.
        String message = result == null ? this.commandArgs.resetOption.getItem() + " fail." : result.getMessages();
        boolean pass = result != null && !result.isError();
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(pass ? GbtLogLevel.INFO : GbtLogLevel.ERROR, this.commandID,
                "[" + this.commandArgs.bmcIP + "] " + message);
        if (pass) {
            this.commandResults.add(result);
        }
        return pass;
    }

    @Override
    public void cancelHook(Object obj) {
    }

    @Override
    public void close() throws Exception {
        // Closing the command closes its builder, which also closes the builder's logger writer.
        this.commandArgs.close();
    }
}
