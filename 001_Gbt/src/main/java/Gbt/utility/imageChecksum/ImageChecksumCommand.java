/*
 * Queries four checksums over one IPMI connection, looping firmware 0 to 1 and, within each, image
 * 1 to 2. Results come out as BMC 1, BMC 2, BIOS 1, BIOS 2, minus any query that failed. Each
 * reply's four checksum bytes become a number formatted as hex text. A failed query is logged as a
 * warning and skipped. The command returns false only when the connection fails or all four
 * queries failed.
 */
package Gbt.utility.imageChecksum;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.ipmi.GbtIpmiCommandResponseData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;
import Gbt.utility.Common.GbtCommonConverters;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

import java.util.Arrays;

/**
 * Reads the checksums of both flash images of the BMC and of the BIOS as the BMC computes them,
 * one {@link ImageChecksumData} each: OEM 2E/11 [0A 3C 00 A2 firmware image] (firmware 00 BMC,
 * 01 BIOS; image 1 or 2), answered [0A 3C 00 firmware image checksum(4, LS byte first)]. The sums
 * are those of {@link Gbt.utility.Common.GIGABYTEChecksum} for an image file (BMC 16 bits, BIOS 32
 * bits), so they compare with a local image's. An image the BMC can not read is left out.
 */
public final class ImageChecksumCommand extends AbstractCommand<ImageChecksumCommand.Builder> {

    public static final String COMMAND_NAME = "imagechecksum";

    /**
     * The array index is the firmware byte sent in the request, so BMC must stay at 0 and BIOS at
     * 1.
     */
    private static final String[] FIRMWARE = {"BMC", "BIOS"};

    public static final class Builder extends AbstractCommandBuilder<Builder> {
        private String bmcIP;
        private String bmcUsername = "admin";
        private String bmcPassword = "password";

        /**
         * imagechecksum takes no arguments.
         */
        @Override
        public boolean checkArgs() {
            // Any positional argument fails the check, as does a missing BMC address.
            return this.bmcIP != null && (this.args == null || this.args.length == 0);
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public ImageChecksumCommand build() {
            return new ImageChecksumCommand(this);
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

    protected ImageChecksumCommand(Builder commandArgs) {
        super(commandArgs);
        // commandID is the address plus the command name and tags each log line.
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
        for (int fw = 0; fw < FIRMWARE.length; fw++) {
            for (int image = 1; image <= 2; image++) {
                // fw and image go straight into bytes 4 and 5; for the second BIOS image the
                // request ends 01 02.
                byte[] request = {0x0A, 0x3C, 0x00, (byte) 0xA2, (byte) fw, (byte) image};
                GbtIpmiCommandResponseData reply = this.ipmiReceiver.sendRawRequest(handle, (byte) 0x2E, (byte) 0x11, request, COMMAND_NAME, this.commandID);
                // Nine bytes cover the header, firmware and image at 3 and 4, and the checksum at
                // 5 to 8.
                if (reply == null || reply.getAllResponseData() == null || reply.getAllResponseData().length < 9) {
                    this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.WARN, this.commandID, "[" + this.commandArgs.bmcIP + "] Get " + FIRMWARE[fw] + " image " + image + " checksum fail.");
                    // continue moves to the next image, so one unreadable image does not stop the
                    // others.
                    continue;
                }
                // The bytes at 5 to 8 go to the converter in reply order. Using a long holds any
                // 32-bit sum without a sign, where an int would turn values above 0x7FFFFFFF
                // negative.
                long sum = GbtCommonConverters.bytesToDecReverse(Arrays.copyOfRange(reply.getAllResponseData(), 5, 9)).longValue();
                // BMC sums print with at least four hex digits and BIOS sums with at least eight.
                // %04X sets only a minimum width, so a BMC value such as 0x12345 still prints in
                // full.
                String checksum = String.format(fw == 0 ? "0x%04X" : "0x%08X", sum);
                this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] " + FIRMWARE[fw] + " image " + image + " checksum : " + checksum);
                this.commandResults.add(new ImageChecksumData(FIRMWARE[fw], image, checksum));
            }
        }
        // The connection is closed before the emptiness check, so both return paths leave it
        // closed.
        this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
        // Nothing was added above only when all four queries failed.
        if (this.commandResults.isEmpty()) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Get image checksums fail.");
            return false;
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
