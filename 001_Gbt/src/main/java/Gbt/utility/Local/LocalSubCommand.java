/*
 * Runs the "local" command against this machine's own BMC. checkAll confirms the receiver exists
 * and that no arguments were given. execute then asks GbtLocalCommandReceiver for the BMC
 * information, the CPU vendor and the OS architecture, and appends two results to commandResults
 * in that order. A missing product ID stops the run before the vendor is read. A vendor failure
 * returns false after the BMC result is already stored. close hands cleanup to the builder.
 */
package Gbt.utility.Local;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtLocalCommandReceiver;
import Gbt.utility.bmcinfo.BMCInfoJSONData;

/**
 * Describes this machine and its own BMC through the host's programs: the BMC's device ID over
 * the system interface ("ipmitool raw 0x06 0x01"), the processor vendor ("dmidecode -t 4") and the
 * operating system architecture ("uname -m"). Results: the {@link BMCInfoJSONData}, then a
 * {@link LocalSystemData}. Takes no target and no credentials.
 */
public final class LocalSubCommand extends AbstractCommand<LocalSubCommand.Builder> {

    /**
     * Used as the log path, the document name and the suffix of commandID.
     */
    public static final String COMMAND_NAME = "local";

    public static final class Builder extends AbstractCommandBuilder<Builder> {

        /**
         * local takes no arguments.
         */
        @Override
        public boolean checkArgs() {
            // A null array and an empty array both pass. Any argument at all makes checkAll log an
            // error and return false.
            return this.args == null || this.args.length == 0;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public LocalSubCommand build() {
            return new LocalSubCommand(this);
        }

        @Override
        public void close() throws Exception {
            this.args = null;
            this.loggerWriter.close();
        }
    }

    private final GbtLocalCommandReceiver localReceiver;

    protected LocalSubCommand(Builder commandArgs) {
        super(commandArgs);
        // There is no target address, so the ID is always "localhost_local".
        this.commandID = "localhost_" + COMMAND_NAME;
        this.localReceiver = GbtLocalCommandReceiver.getInstance();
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
        // Checked before anything else because execute dereferences the receiver with no null
        // check of its own.
        if (this.localReceiver == null) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "Local command receiver is null.");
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
        BMCInfoJSONData bmcInfo = this.localReceiver.getBMCInfoByLocalCmd(COMMAND_NAME, this.commandID);
        // A null product ID counts as a failed BMC read, and nothing is added to commandResults.
        if (bmcInfo.getProductID() == null) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[localhost] Read this machine's BMC fail.");
            return false;
        }
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[localhost] BMC information :");
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, bmcInfo.toString());
        // The BMC result is stored before the vendor lookup, so a later vendor failure leaves one
        // result behind while execute returns false.
        this.commandResults.add(bmcInfo);

        String cpuVendor;
        try {
            cpuVendor = this.localReceiver.localGetCPUVendor(COMMAND_NAME, this.commandID);
        } catch (IndexOutOfBoundsException ioobe) {
            // dmidecode printed no processor version
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[localhost] Read the processor vendor fail.");
            return false;
        }
        // A true architecture check maps to "x64" and false to "x86", so the field never holds any
        // other value.
        LocalSystemData system = new LocalSystemData(cpuVendor, this.localReceiver.detectOSArchitecture(COMMAND_NAME, this.commandID) ? "x64" : "x86");
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, system.toString());
        this.commandResults.add(system);
        return true;
    }

    @Override
    public void cancelHook(Object obj) {
    }

    @Override
    public void close() throws Exception {
        // Delegates to Builder.close, which drops the arguments and closes the builder's logger
        // writer.
        this.commandArgs.close();
    }
}
