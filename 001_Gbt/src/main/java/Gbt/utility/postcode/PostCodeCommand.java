/*
 * Reads one POST code byte from the BMC with a single raw OEM request and stores it as a
 * PostCodeData result. The builder carries only the address and credentials and takes no words.
 * checkAll checks the shared receiver and the arguments, and it must pass before execute runs.
 * execute opens a connection, sends the request, closes the connection, then checks and formats
 * the reply.
 */
package Gbt.utility.postcode;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.ipmi.GbtIpmiCommandResponseData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

/**
 * Reads the last BIOS POST code the BMC saw (one {@link PostCodeData} result): OEM 2E/11
 * [0A 3C 00 A0], answered [0A 3C 00 code].
 */
public final class PostCodeCommand extends AbstractCommand<PostCodeCommand.Builder> {

    public static final String COMMAND_NAME = "postcode";

    /**
     * The request body is the maker number 0A 3C 00 followed by the A0 sub-function; it is sent
     * with NetFn 2E and command 11.
     */
    private static final byte[] GET_POST_CODE = {0x0A, 0x3C, 0x00, (byte) 0xA0};

    public static final class Builder extends AbstractCommandBuilder<Builder> {
        private String bmcIP;
        private String bmcUsername = "admin";
        private String bmcPassword = "password";

        /**
         * postcode takes no arguments.
         */
        @Override
        public boolean checkArgs() {
            // Any extra word, such as "postcode now", fails the check, as does a missing address.
            return this.bmcIP != null && (this.args == null || this.args.length == 0);
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public PostCodeCommand build() {
            return new PostCodeCommand(this);
        }

        @Override
        public void close() throws Exception {
            this.args = null;
            this.bmcIP = null;
            this.bmcUsername = null;
            this.bmcPassword = null;
            // After dropping the address and credentials, this also closes the builder's log
            // writer.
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

    protected PostCodeCommand(Builder commandArgs) {
        super(commandArgs);
        // The ID is built before any check, so a missing address gives "null_postcode".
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
        // The reply is taken raw rather than through a GbtIPMIOptions parser, so the checks below
        // do all the validation.
        GbtIpmiCommandResponseData reply = this.ipmiReceiver.sendRawRequest(handle, (byte) 0x2E, (byte) 0x11, GET_POST_CODE, COMMAND_NAME, this.commandID);
        // The connection is closed before the reply is inspected, so neither the failure path nor
        // the success path leaves a session open.
        this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
        // Four bytes are needed: three echoed maker bytes, then the code at index 3; the echoed
        // bytes themselves are not compared.
        if (reply == null || reply.getAllResponseData() == null || reply.getAllResponseData().length < 4) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Get POST code fail.");
            return false;
        }
        // Masking gives a value from 0 to 255, so the code prints as two hex digits; for example,
        // a byte 0xAA becomes "0xAA".
        String code = String.format("0x%02X", reply.getResponseData(3) & 0xFF);
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] POST code : " + code);
        // Each successful run adds exactly one result.
        this.commandResults.add(new PostCodeData(code));
        return true;
    }

    @Override
    public void cancelHook(Object obj) {
    }

    @Override
    public void close() throws Exception {
        // Delegates to the builder, which clears its fields and closes its log writer.
        this.commandArgs.close();
    }
}
