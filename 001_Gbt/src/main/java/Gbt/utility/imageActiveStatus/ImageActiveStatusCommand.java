/*
 * Opens one IPMI connection, sends the fixed active-image request, and closes the connection
 * before looking at the reply. It then adds two ImageActiveStatusData results, BMC first and BIOS
 * second, from reply bytes 3 and 4. It returns false when the connection cannot be opened or the
 * reply is missing or shorter than five bytes.
 */
package Gbt.utility.imageActiveStatus;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.ipmi.GbtIpmiCommandResponseData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

/**
 * Reads which flash image (1 or 2) the BMC and the BIOS run, one {@link ImageActiveStatusData}
 * each: OEM 2E/11 [0A 3C 00 A1], answered [0A 3C 00 bmcImage biosImage].
 */
public final class ImageActiveStatusCommand extends AbstractCommand<ImageActiveStatusCommand.Builder> {

    public static final String COMMAND_NAME = "imageactivestatus";

    /**
     * The request has no per-run parts, so one shared array serves every run and is passed as is
     * to sendRawRequest.
     */
    private static final byte[] GET_ACTIVE_IMAGES = {0x0A, 0x3C, 0x00, (byte) 0xA1};

    public static final class Builder extends AbstractCommandBuilder<Builder> {
        private String bmcIP;
        private String bmcUsername = "admin";
        private String bmcPassword = "password";

        /**
         * imageactivestatus takes no arguments.
         */
        @Override
        public boolean checkArgs() {
            // Only a BMC address is required; any positional argument makes the check fail.
            return this.bmcIP != null && (this.args == null || this.args.length == 0);
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public ImageActiveStatusCommand build() {
            return new ImageActiveStatusCommand(this);
        }

        @Override
        public void close() throws Exception {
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

    protected ImageActiveStatusCommand(Builder commandArgs) {
        super(commandArgs);
        // commandID joins the address and command name and tags every log line of this run.
        this.commandID = commandArgs.bmcIP + "_" + COMMAND_NAME;
        // execute calls the receiver without a null check, so it relies on checkAll having
        // rejected a null receiver.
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
        GbtIpmiCommandResponseData reply = this.ipmiReceiver.sendRawRequest(handle, (byte) 0x2E, (byte) 0x11, GET_ACTIVE_IMAGES, COMMAND_NAME, this.commandID);
        // Closing right after the single request means the failure path below needs no close of
        // its own.
        this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
        // Five bytes cover the three header bytes plus the two image numbers. Only the length is
        // checked here, not the header bytes.
        if (reply == null || reply.getAllResponseData() == null || reply.getAllResponseData().length < 5) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Get active image status fail.");
            return false;
        }
        // The array order matches the reply: index 0 reads byte 3 for the BMC, and index 1 reads
        // byte 4 for the BIOS.
        String[] firmware = {"BMC", "BIOS"};
        for (int i = 0; i < firmware.length; i++) {
            // Masked to 0 to 255 and stored as sent, with no range check. Example: byte 0x02 gives
            // image 2.
            int image = reply.getResponseData(3 + i) & 0xFF;
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] " + firmware[i] + " active image : " + image);
            this.commandResults.add(new ImageActiveStatusData(firmware[i], image));
        }
        return true;
    }

    @Override
    public void cancelHook(Object obj) {
    }

    @Override
    public void close() throws Exception {
        // Closing the command closes its builder, which clears the login and closes the logger
        // writer.
        this.commandArgs.close();
    }
}
