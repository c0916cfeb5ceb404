/*
 * Runs one IPMI master write-read through a BMC and reports the bytes it read. The Builder gets
 * its request bytes either from CLI tokens parsed in checkArgs or from setRequest. Tokens, when
 * present, replace any request already set. execute opens a connection, passes the request
 * unchanged to the receiver's masterWriteReadCommand and closes the connection before checking the
 * reply. Both success and failure add a NullJSONData, with the error flag showing which.
 */
package Gbt.utility.Update.SKU;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;
import Gbt.utility.Common.GbtCommonConverters;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

import java.util.Arrays;

/**
 * The SKU tool's "master" command: one IPMI Master Write-Read (06/52) through the BMC,
 * {@code master <bus id> <slave address> <read count> [bytes to write ...]}, all numbers hex
 * ("0x1f" or "1f"). The result message carries the bytes read.
 */
public final class SKUMasterWriteReadCommand extends AbstractCommand<SKUMasterWriteReadCommand.Builder> {

    public static final String COMMAND_NAME = "master";

    private final GbtIPMICommandReceiver ipmiReceiver;

    protected SKUMasterWriteReadCommand(Builder commandArgs) {
        super(commandArgs);
        this.commandID = this.commandArgs.bmcIP + "_" + COMMAND_NAME;
        this.ipmiReceiver = GbtIPMICommandReceiver.getInstance();
    }

    public static final class Builder extends AbstractCommandBuilder<Builder> {
        /**
         * Each field is read directly by the command; the Builder carries no copy of its own.
         */
        private String bmcIP;
        private String bmcUsername = "admin";
        private String bmcPassword = "password";
        /** Bus id, slave address, read count, then the bytes to write. */
        private byte[] request;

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

        public Builder setRequest(byte busID, byte slaveAddress, int readCount, byte... writeData) {
            // readCount is cut to its low 8 bits, so 300 is sent as 44.
            byte[] head = {busID, slaveAddress, (byte) readCount};
            // copyOf makes the array full length with zero padding, then the write bytes fill the
            // tail. Bus 1, address A0, read 2 and write {00} give [01 A0 02 00]; with no write
            // bytes the request is the 3-byte head alone.
            this.request = Arrays.copyOf(head, 3 + writeData.length);
            System.arraycopy(writeData, 0, this.request, 3, writeData.length);
            return getThis();
        }

        /**
         * CLI: at least bus id, slave address and read count, all hex. API (args null): the
         * request set with setRequest.
         */
        @Override
        public boolean checkArgs() {
            if (this.bmcIP == null) {
                return false;
            }
            // CLI tokens take precedence and overwrite any request from setRequest.
            if (this.args != null && this.args.length > 0) {
                // Fewer than three tokens are rejected before any parsing, since bus, address and
                // count are all required.
                if (this.args.length < 3) {
                    return false;
                }
                // Any RuntimeException from the hex conversion counts as bad input, so a token
                // like "zz" fails the check instead of escaping.
                try {
                    this.request = GbtCommonConverters.stringArray2ByteArray(this.args);
                } catch (RuntimeException badNumber) {
                    return false;
                }
            }
            // On the API path this fails unless setRequest was called first.
            return this.request != null && this.request.length >= 3;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public SKUMasterWriteReadCommand build() {
            return new SKUMasterWriteReadCommand(this);
        }

        @Override
        public void close() throws Exception {
            this.args = null;
            this.bmcIP = null;
            this.bmcUsername = null;
            this.bmcPassword = null;
            this.request = null;
            this.loggerWriter.close();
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
        // Unlike the other commands, arguments are checked before the receiver.
        if (!this.commandArgs.checkArgs()) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "Command arguments check fail.");
            return false;
        }
        if (this.ipmiReceiver == null) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "IPMI command receiver is null.");
            return false;
        }
        return true;
    }

    @Override
    public boolean execute() {
        ConnectionHandle handle = this.ipmiReceiver.createIPMIConnection(this.commandArgs.bmcIP, this.commandArgs.bmcUsername, this.commandArgs.bmcPassword, COMMAND_NAME, this.commandID);
        if (handle == null) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] IPMI connection fail.");
            // An error result is added as well as returning false, so the caller gets a message
            // and not just the log.
            this.commandResults.add(new NullJSONData().setError(true).setMessages("IPMI connection fail."));
            return false;
        }
        byte[] reply = this.ipmiReceiver.masterWriteReadCommand(handle, this.commandArgs.request, COMMAND_NAME, this.commandID);
        // Closed before the reply is examined, so the connection is freed on both outcomes.
        this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
        // A null reply is the receiver's only failure signal here; no log line is written for it.
        if (reply == null) {
            this.commandResults.add(new NullJSONData().setError(true).setMessages("Master write-read fail."));
            return false;
        }
        // The read bytes are turned into text by the shared converter, spaced, and the same text
        // goes to both the log and the result.
        String message = "Master write-read read data : " + GbtCommonConverters.bytesToHexWithSpace(reply);
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] " + message);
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
