/*
 * Builds and runs one boot-device change: the Builder holds the BMC address, credentials, device
 * and mode, and checkArgs either parses command-line words into it or checks a device set through
 * the setters. checkAll confirms the receiver and the arguments, so it is meant to run before
 * execute, which relies on the device checkArgs fills in. execute opens an IPMI session, passes
 * the device and mode to the receiver's setBootOption, closes the session, then logs the outcome
 * and records a result only on success.
 */
package Gbt.utility.bootoptions;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

/**
 * Sets the device of the next boot (Set System Boot Options, boot flags), in legacy or UEFI mode.
 */
public final class SetBootOptionCommand extends AbstractCommand<SetBootOptionCommand.Builder> {
    /**
     * Serves as the command name, the documents name, the log path and the suffix of the command
     * ID.
     */
    public static final String COMMAND_NAME = "boot";

    /**
     * Fetched once at construction; a null receiver is caught in checkAll, not here.
     */
    private final GbtIPMICommandReceiver ipmiReceiver;

    protected SetBootOptionCommand(Builder commandArgs) {
        super(commandArgs);
        this.commandID = commandArgs.bmcIP + "_" + COMMAND_NAME;
        this.ipmiReceiver = GbtIPMICommandReceiver.getInstance();
    }

    public static final class Builder extends AbstractCommandBuilder<Builder> {
        private String bmcIP;
        /**
         * These defaults are sent unless setBMCUsername or setBMCPassword replaces them.
         */
        private String bmcUsername = "admin";
        private String bmcPassword = "password";
        private BootOptions bootOption;
        /**
         * False means legacy mode; parsed arguments overwrite this value.
         */
        private boolean uefiMode = false;

        /**
         * The command line takes a device word (see {@link BootOptions}) and optionally the word
         * "uefi", both in any case; without arguments the builder's device, which must be set, and
         * mode are kept.
         */
        @Override
        public boolean checkArgs() {
            // An address is required in both modes, with or without arguments.
            if (this.bmcIP == null) {
                return false;
            }
            if (this.args == null) {
                return this.bootOption != null;
            }
            // For example ["pxe", "uefi"] gives PXE in UEFI mode and ["disk"] gives DISK in legacy
            // mode, while ["disk", "legacy"] fails because only "uefi" is accepted as a second
            // word.
            if (this.args.length < 1 || this.args.length > 2) {
                return false;
            }
            BootOptions option = BootOptions.parserOptions(this.args[0]);
            if (option == null || (this.args.length == 2 && !this.args[1].equalsIgnoreCase("uefi"))) {
                return false;
            }
            // Fields are assigned only after every check passes, so rejected arguments leave the
            // earlier device and mode in place.
            this.bootOption = option;
            // The mode follows from the argument count alone, since a second word can only be
            // "uefi" by this point.
            this.uefiMode = this.args.length == 2;
            return true;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public SetBootOptionCommand build() {
            return new SetBootOptionCommand(this);
        }

        @Override
        public void close() throws Exception {
            // Clears the arguments and settings and resets the mode to legacy.
            args = null;
            bmcIP = null;
            bmcUsername = null;
            bmcPassword = null;
            bootOption = null;
            uefiMode = false;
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

        public Builder setBootOption(BootOptions bootOption) {
            this.bootOption = bootOption;
            return getThis();
        }

        public Builder setUefiMode(boolean uefiMode) {
            this.uefiMode = uefiMode;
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
        // The receiver is checked before the arguments, so a missing receiver is reported even
        // when the arguments are valid.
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
        // A null handle means the session could not be opened, so nothing is sent.
        if (handle == null) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] IPMI connection fail.");
            return false;
        }
        boolean sent = this.ipmiReceiver.setBootOption(handle, this.commandArgs.bootOption, this.commandArgs.uefiMode, COMMAND_NAME, commandID);
        // The session is closed whatever setBootOption returned, before anything is logged.
        this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
        String message = "[" + this.commandArgs.bmcIP + "] Set next boot device " + this.commandArgs.bootOption
                + (this.commandArgs.uefiMode ? " (UEFI)" : " (legacy)") + (sent ? " success." : " fail.");
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(sent ? GbtLogLevel.INFO : GbtLogLevel.ERROR, this.commandID, message);
        // A failure adds no result and only logs at ERROR; the return value carries the outcome.
        if (sent) {
            this.commandResults.add(new NullJSONData().setMessages(message).setError(false));
        }
        return sent;
    }

    @Override
    public void cancelHook(Object obj) {
    }

    @Override
    public void close() throws Exception {
        this.commandArgs.close();
    }
}
