/*
 * Starts an OS deployment on one BMC over a single IPMI connection. checkAll validates the
 * receiver and the arguments, and argument checking is also what fills in bootOption and uefi, so
 * execute relies on checkAll having run. execute then sets the boot device and reads the chassis
 * power state. It cycles or powers up the host and closes the connection on every path after it
 * opens. Only a fully successful run adds a result.
 */
package Gbt.utility.OSdeploy;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;
import Gbt.utility.Chassis.PowerCommand;
import Gbt.utility.bootoptions.BootOptions;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;
import com.veraxsystems.vxipmi.coding.commands.chassis.GetChassisStatusResponseData;

/**
 * Starts an operating system installation: the next boot goes to the network (PXE) or the
 * CD/DVD drive (a mounted installer image), legacy or UEFI, then the host is power cycled, or
 * powered on when it is off. The result is one non-error {@link NullJSONData}.
 */
public final class OSDeployCommand extends AbstractCommand<OSDeployCommand.Builder> {

    public static final String COMMAND_NAME = "osdeploy";

    public static final class Builder extends AbstractCommandBuilder<Builder> {
        private String bmcIP;
        /**
         * Default credentials used when the setters are never called.
         */
        private String bmcUsername = "admin";
        private String bmcPassword = "password";
        private BootOptions bootOption;
        private boolean uefi = false;

        /**
         * Arguments: "pxe" or "cdrom", optionally followed by "uefi".
         */
        @Override
        public boolean checkArgs() {
            // A BMC address is required, and there must be one or two arguments. For example, no
            // arguments or three arguments fail at once.
            if (this.bmcIP == null || this.args == null || this.args.length < 1 || this.args.length > 2) {
                return false;
            }
            // Whatever parserOptions returns is checked next, and only PXE or CDROM pass.
            this.bootOption = BootOptions.parserOptions(this.args[0]);
            // Any second argument turns uefi on, so the return must also require that word to be
            // "uefi". For example, ["pxe", "uefi"] passes, while ["cdrom", "legacy"] fails.
            this.uefi = this.args.length == 2;
            return (this.bootOption == BootOptions.PXE || this.bootOption == BootOptions.CDROM)
                    && (!this.uefi || "uefi".equalsIgnoreCase(this.args[1]));
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public OSDeployCommand build() {
            return new OSDeployCommand(this);
        }

        @Override
        public void close() throws Exception {
            // Clears the arguments and credentials, then closes the logger, which the command also
            // closes through its own close.
            this.args = null;
            this.bmcIP = null;
            this.bmcUsername = null;
            this.bmcPassword = null;
            this.bootOption = null;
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

    protected OSDeployCommand(Builder commandArgs) {
        super(commandArgs);
        // The id is the BMC address joined to the command name with an underscore, and it tags
        // every log line of this run.
        this.commandID = commandArgs.bmcIP + "_" + COMMAND_NAME;
        // The shared receiver may be null here; checkAll reports that case instead of the
        // constructor.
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
        // A null handle means no session was opened, so there is nothing to close on this path.
        ConnectionHandle handle = this.ipmiReceiver.createIPMIConnection(this.commandArgs.bmcIP, this.commandArgs.bmcUsername,
                this.commandArgs.bmcPassword, COMMAND_NAME, this.commandID);
        if (handle == null) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] IPMI connection fail.");
            return false;
        }
        // The boot label is the boot option's string form followed by (UEFI) or (legacy). It is
        // reused in both the failure and the success messages.
        String boot = this.commandArgs.bootOption + (this.commandArgs.uefi ? " (UEFI)" : " (legacy)");
        // The connection is closed before returning so a failed boot setting does not leave the
        // session open.
        if (!this.ipmiReceiver.setBootOption(handle, this.commandArgs.bootOption, this.commandArgs.uefi, COMMAND_NAME, this.commandID)) {
            this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Set next boot to " + boot + " fail.");
            return false;
        }
        // A null status means the power state is unknown.
        GetChassisStatusResponseData status = this.ipmiReceiver.getChassisPowerStates(handle, COMMAND_NAME, this.commandID);
        // A host that is on is power cycled, and a host that is off, or whose status could not be
        // read, is powered up.
        PowerCommand power = status != null && status.isPowerOn() ? PowerCommand.PowerCycle : PowerCommand.PowerUp;
        // When the status is null the power command is never sent and started stays false.
        boolean started = status != null && this.ipmiReceiver.chassisPowerCommand(handle, power, COMMAND_NAME, this.commandID);
        // Closed whether or not the power command worked, and before the result is checked.
        this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
        if (!started) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Restart the host fail.");
            return false;
        }
        // For example, a host found off gives "Next boot from … (legacy), host powered on."
        String message = "Next boot from " + boot + ", host " + (power == PowerCommand.PowerUp ? "powered on." : "power cycled.");
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] " + message);
        // Added only after both the boot setting and the power command succeeded.
        this.commandResults.add(new NullJSONData().setError(false).setMessages(message));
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
