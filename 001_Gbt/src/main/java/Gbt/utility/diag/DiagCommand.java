/*
 * Checks the BMC's own health: the Builder takes only the address and credentials and refuses any
 * argument. execute opens an IPMI session, sends a raw request with no data bytes, closes the
 * session, then decodes the first two reply bytes. The first byte sets the message, the log level
 * and the result's error flag. For code 57h the second byte is matched bit by bit against the
 * FAILURES table. Each decoded reply adds exactly one result, and execute returns true only for
 * the passing codes.
 */
package Gbt.utility.diag;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.ipmi.GbtIpmiCommandResponseData;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the BMC's self-test results (Get Self Test Results, 06/04) and reports them as one
 * {@link NullJSONData}: passed (55h) or not implemented (56h) succeed; corrupted or inaccessible
 * devices (57h, listed from the second byte), a fatal hardware error (58h) or any other code fail.
 */
public final class DiagCommand extends AbstractCommand<DiagCommand.Builder> {

    /**
     * Used as the command name, the documents name, the log path and the suffix of the command ID.
     */
    public static final String COMMAND_NAME = "diag";

    /** The failures of code 57h, by bit of the second byte from bit 0. */
    private static final String[] FAILURES = {"operational firmware corrupted", "boot block firmware corrupted",
        "FRU internal use area corrupted", "SDR repository empty", "IPMB does not respond", "cannot access the FRU device",
        "cannot access the SDR repository", "cannot access the SEL device"};

    public static final class Builder extends AbstractCommandBuilder<Builder> {
        private String bmcIP;
        private String bmcUsername = "admin";
        private String bmcPassword = "password";

        /**
         * diag takes no arguments.
         */
        @Override
        public boolean checkArgs() {
            // Accepts either no argument array or an empty one; any argument makes the check fail.
            return this.bmcIP != null && (this.args == null || this.args.length == 0);
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public DiagCommand build() {
            return new DiagCommand(this);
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

    protected DiagCommand(Builder commandArgs) {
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
                this.commandArgs.bmcPassword, COMMAND_NAME, this.commandID);
        if (handle == null) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] IPMI connection fail.");
            return false;
        }
        // NetFn 06h with command 04h; null request data because Get Self Test Results takes no
        // data bytes.
        GbtIpmiCommandResponseData reply = this.ipmiReceiver.sendRawRequest(handle, (byte) 0x06, (byte) 0x04, null, COMMAND_NAME, this.commandID);
        // The session is closed before the reply is decoded, so it is released even when the reply
        // turns out to be unusable.
        this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
        // A null reply from the receiver is treated the same way as missing response data.
        byte[] data = reply == null ? null : reply.getAllResponseData();
        // Two bytes are required because the 57h, 58h and default branches read data[1]; a
        // one-byte reply therefore fails even when its code is 55h.
        if (data == null || data.length < 2) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Get self test results fail.");
            return false;
        }
        // 55h and 56h fit in a signed byte, so comparing them directly is correct; the switch
        // masks to 0 to 255 so that the int case labels match.
        boolean passed = data[0] == 0x55 || data[0] == 0x56;
        String message;
        switch (data[0] & 0xFF) {
            case 0x55:
                message = "Self test passed.";
                break;
            case 0x56:
                message = "Self test not implemented.";
                break;
            case 0x57: {
                List<String> failures = new ArrayList<>();
                for (int bit = 0; bit < FAILURES.length; bit++) {
                    // Shifting the signed byte still gives the right bit for 0 to 7. For example,
                    // data[1] = 09h sets bits 0 and 3, giving "operational firmware corrupted, SDR
                    // repository empty".
                    if ((data[1] >> bit & 1) != 0) {
                        failures.add(FAILURES[bit]);
                    }
                }
                // When no bit is set the list is empty and the message reads "Self test failed :
                // .".
                message = "Self test failed : " + String.join(", ", failures) + ".";
                break;
            }
            case 0x58:
                // %02X formats a Byte as unsigned, so 80h prints as "80" and not as a negative
                // value.
                message = "Self test failed : fatal hardware error (" + String.format("%02X", data[1]) + ").";
                break;
            default:
                // Covers any other code, for example reply bytes 60h 00h giving "Self test failed
                // : code 60 00.".
                message = "Self test failed : code " + String.format("%02X %02X", data[0], data[1]) + ".";
        }
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(passed ? GbtLogLevel.INFO : GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] " + message);
        // A result is added for every decoded code, with the error flag set for failing codes; the
        // return value mirrors that flag.
        this.commandResults.add(new NullJSONData().setError(!passed).setMessages(message));
        return passed;
    }

    @Override
    public void cancelHook(Object obj) {
    }

    @Override
    public void close() throws Exception {
        this.commandArgs.close();
    }
}
