/*
 * Reads or changes chassis power over one IPMI session. The Builder holds the address, credentials
 * and action. checkArgs may replace the action from a single command-line word through
 * parseAction. execute opens the connection and runs either a status read or a control request. It
 * closes the connection right after that receiver call, then logs the outcome and stores a result.
 * Each failure logs an error, adds no result and makes execute return false.
 */
package Gbt.utility.Chassis;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;
import com.veraxsystems.vxipmi.coding.commands.chassis.GetChassisStatusResponseData;

/**
 * Reads or changes the server's power state. Status reads Get Chassis Status and gives a
 * {@link ChassisResponseData}; every other action sends Chassis Control and gives a non-error
 * NullJSONData.
 */
public final class ChassisPowerCommand extends AbstractCommand<ChassisPowerCommand.Builder> {
    public static final String COMMAND_NAME = "chassis";

    private final GbtIPMICommandReceiver ipmiReceiver;

    protected ChassisPowerCommand(Builder commandArgs) {
        super(commandArgs);
        // Built from the address as given, so it reads "null_chassis" when no address was set;
        // checkArgs then fails.
        this.commandID = commandArgs.bmcIP + "_" + COMMAND_NAME;
        this.ipmiReceiver = GbtIPMICommandReceiver.getInstance();
    }

    public static final class Builder extends AbstractCommandBuilder<Builder> {
        private String bmcIP;
        private String bmcUsername = "admin";
        private String bmcPassword = "password";
        /**
         * Status is the default, so a builder given no action and no arguments only reads the
         * power state.
         */
        private PowerCommand powerCommand = PowerCommand.Status;

        /**
         * The command line takes exactly one action word (status, on, off, cycle, reset or soft, in
         * any case); without arguments the builder's action is kept, by default Status.
         */
        @Override
        public boolean checkArgs() {
            if (this.bmcIP == null) {
                return false;
            }
            // Null args keep the action set through setPowerCommand, so setPowerCommand(null)
            // fails here. An empty array is not null: it reaches the length test below and fails.
            if (this.args == null) {
                return this.powerCommand != null;
            }
            // For example, {"OFF"} gives PowerDown, while {"on", "off"} or {"up"} give null and
            // fail.
            PowerCommand action = this.args.length == 1 ? parseAction(this.args[0]) : null;
            if (action == null) {
                return false;
            }
            // Assigned only after a successful parse, so a rejected word leaves the earlier action
            // in place.
            this.powerCommand = action;
            return true;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public ChassisPowerCommand build() {
            return new ChassisPowerCommand(this);
        }

        @Override
        public void close() throws Exception {
            // Credentials become null rather than their starting values, and the action returns to
            // Status. The logger writer is closed too.
            args = null;
            bmcIP = null;
            bmcUsername = null;
            bmcPassword = null;
            powerCommand = PowerCommand.Status;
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

        public Builder setPowerCommand(PowerCommand powerCommand) {
            this.powerCommand = powerCommand;
            return getThis();
        }
    }

    private static PowerCommand parseAction(String word) {
        // The word is lower-cased first, so "On", "ON" and "on" all give PowerUp. Any other word
        // gives null, which checkArgs treats as a failed check.
        switch (word.toLowerCase()) {
            case "status":
                return PowerCommand.Status;
            case "on":
                return PowerCommand.PowerUp;
            case "off":
                return PowerCommand.PowerDown;
            case "cycle":
                return PowerCommand.PowerCycle;
            case "reset":
                return PowerCommand.HardReset;
            case "soft":
                return PowerCommand.SoftOff;
            default:
                return null;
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
        PowerCommand action = this.commandArgs.powerCommand;
        // Status carries code -1 and is never sent as a Chassis Control request; it takes the Get
        // Chassis Status path instead.
        if (action == PowerCommand.Status) {
            GetChassisStatusResponseData status = this.ipmiReceiver.getChassisPowerStates(handle, COMMAND_NAME, commandID);
            // The connection is closed before the null check, so it is released on both the
            // success and failure paths.
            this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
            if (status == null) {
                this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Get chassis status fail.");
                return false;
            }
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID,
                    "[" + this.commandArgs.bmcIP + "] Chassis power is " + (status.isPowerOn() ? "on." : "off."));
            this.commandResults.add(new ChassisResponseData().setPowerOn(status.isPowerOn()));
            return true;
        }
        // The receiver reports only whether the request succeeded. No state is read back after a
        // control action.
        boolean sent = this.ipmiReceiver.chassisPowerCommand(handle, action, COMMAND_NAME, commandID);
        this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
        // The enum name is printed, e.g. "[<bmcIP>] Chassis power PowerDown success."
        String message = "[" + this.commandArgs.bmcIP + "] Chassis power " + action + (sent ? " success." : " fail.");
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(sent ? GbtLogLevel.INFO : GbtLogLevel.ERROR, this.commandID, message);
        // A failed request adds no result; callers see only the false return and the error log.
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
        // Delegates to the builder's close, which also closes the logger writer.
        this.commandArgs.close();
    }
}
