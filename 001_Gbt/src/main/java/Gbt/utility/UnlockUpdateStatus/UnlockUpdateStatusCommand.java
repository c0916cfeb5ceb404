/*
 * Clears a BMC's firmware-update lock over IPMI as one command. The Builder gathers the BMC
 * address and credentials, and build hands it to the command. checkAll must pass before execute,
 * which does no checks of its own. execute opens a connection, calls the receiver's
 * unlockUpdateMode and always closes the connection before looking at the outcome. Only success
 * adds a result; failures just log and return false. close clears the builder.
 */
package Gbt.utility.UnlockUpdateStatus;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

/**
 * Releases the BMC's firmware update lock, e.g. after an update was broken off, so the next update
 * can start. The result is a non-error {@link NullJSONData} message.
 */
public final class UnlockUpdateStatusCommand extends AbstractCommand<UnlockUpdateStatusCommand.Builder> {

    public static final String COMMAND_NAME = "unlockkk";

    public static final class Builder extends AbstractCommandBuilder<Builder> {
        private String bmcIP;
        private String bmcUsername = "admin";
        private String bmcPassword = "password";

        /**
         * unlockkk takes no arguments.
         */
        @Override
        public boolean checkArgs() {
            // Only the BMC address is required, and CLI arguments must be absent or empty.
            // Username and password are not checked, since the builder gives them defaults.
            return this.bmcIP != null && (this.args == null || this.args.length == 0);
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public UnlockUpdateStatusCommand build() {
            return new UnlockUpdateStatusCommand(this);
        }

        @Override
        public void close() throws Exception {
            // Nulls every field and closes the builder's logger, so the builder can't be reused
            // after the command is closed.
            this.args = null;
            this.bmcIP = null;
            this.bmcUsername = null;
            this.bmcPassword = null;
            this.loggerWriter.close();
        }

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
    }

    private final GbtIPMICommandReceiver ipmiReceiver;

    protected UnlockUpdateStatusCommand(Builder commandArgs) {
        super(commandArgs);
        this.commandID = commandArgs.bmcIP + "_" + COMMAND_NAME;
        this.ipmiReceiver = GbtIPMICommandReceiver.getInstance();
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
        // The receiver is checked before the arguments, so a missing receiver is reported even
        // when the arguments are also bad.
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
                this.commandArgs.bmcPassword, COMMAND_NAME, this.commandID);
        if (handle == null) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] IPMI connection fail.");
            return false;
        }
        boolean unlocked = this.ipmiReceiver.unlockUpdateMode(handle, COMMAND_NAME, this.commandID);
        // Closed before the outcome is examined, so the connection is released on both success and
        // failure.
        this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
        // On failure, nothing is added to commandResults; callers see only the false return and
        // the log.
        if (!unlocked) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Unlock update status fail.");
            return false;
        }
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Update status unlocked.");
        this.commandResults.add(new NullJSONData().setMessages("[" + this.commandArgs.bmcIP + "] Update status unlocked."));
        return true;
    }

    /**
     * Cancelling does nothing here; an unlock already sent runs to its end.
     */
    @Override
    public void cancelHook(Object obj) {
    }

    @Override
    public void close() throws Exception {
        this.commandArgs.close();
    }
}
