package Gbt.utility.Identify;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

/**
 * Lights the chassis identify LED for a number of seconds (Chassis Identify); 0 turns it off.
 */
public final class IdentifyCommand extends AbstractCommand<IdentifyCommand.Builder> {
    public static final String COMMAND_NAME = "identify";

    private final GbtIPMICommandReceiver ipmiReceiver;

    protected IdentifyCommand(Builder commandArgs) {
        super(commandArgs);
        this.commandID = commandArgs.bmcIP + "_" + COMMAND_NAME;
        this.ipmiReceiver = GbtIPMICommandReceiver.getInstance();
    }

    public static final class Builder extends AbstractCommandBuilder<Builder> {
        private String bmcIP;
        private String bmcUsername = "admin";
        private String bmcPassword = "password";
        /** Seconds, 0 to 255; 15 is the IPMI default interval. */
        private int lightTime = 15;

        /**
         * The command line takes at most one argument, the seconds (0 to 255); without it the
         * builder's time is kept.
         */
        @Override
        public boolean checkArgs() {
            if (this.bmcIP == null || (this.args != null && this.args.length > 1)) {
                return false;
            }
            if (this.args != null && this.args.length == 1) {
                try {
                    this.lightTime = Integer.parseInt(this.args[0]);
                } catch (NumberFormatException nfe) {
                    return false;
                }
            }
            return this.lightTime >= 0 && this.lightTime <= 255;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public IdentifyCommand build() {
            return new IdentifyCommand(this);
        }

        @Override
        public void close() throws Exception {
            args = null;
            bmcIP = null;
            bmcUsername = null;
            bmcPassword = null;
            lightTime = 15;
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

        public Builder setLightTime(int lightTime) {
            this.lightTime = lightTime;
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
        int seconds = this.commandArgs.lightTime;
        boolean sent = this.ipmiReceiver.chassisIdentifyCommand(handle, (byte) seconds, COMMAND_NAME, commandID);
        this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
        String message = "[" + this.commandArgs.bmcIP + "] Identify LED " + (seconds == 0 ? "off" : "on for " + seconds + " s")
                + (sent ? " success." : " fail.");
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(sent ? GbtLogLevel.INFO : GbtLogLevel.ERROR, this.commandID, message);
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
