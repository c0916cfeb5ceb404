/*
 * Opens an IPMI session to the BMC set on the builder, downloads the SMBIOS table the BMC stores,
 * decodes it with SmbiosTypeCollection and adds each decoded structure to the command results.
 * checkAll has to pass before execute: it needs the IPMI receiver singleton and a builder with a
 * BMC address and no arguments. The static helpers downloadBMCFile and readSMBIOS take a handle
 * that is already open and never close it. That lets execute own the session, opening it before
 * the download and closing it right after.
 */
package Gbt.utility.SMBIOS;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.jsonapi.JacksonCommonUtil;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/**
 * Downloads the SMBIOS structure table the BMC keeps from the last host boot and decodes it. Each
 * decoded structure is one {@link SmbiosTypeBase} result, in table order.
 */
public final class GetSMBIOSCommand extends AbstractCommand<GetSMBIOSCommand.Builder> {

    /**
     * Used as the log path, the documents name and the suffix of the command ID.
     */
    public static final String COMMAND_NAME = "smbios";

    /**
     * Download type of a text file: the BMC's bytes are read as UTF-8.
     */
    public static final int TEXT_FILE = 0;

    /**
     * Download type of a binary file: the BMC's bytes are kept as they are.
     */
    private static final int BINARY_FILE = 1;

    /**
     * Remote file name that readSMBIOS asks the BMC for.
     */
    private static final String SMBIOS_FILE = "smbios.bin";

    public static final class Builder extends AbstractCommandBuilder<Builder> {
        /**
         * Has no default, unlike the username and password, so checkArgs fails until setBMCIP is
         * called.
         */
        private String bmcIP;
        private String bmcUsername = "admin";
        private String bmcPassword = "password";

        /**
         * smbios takes no arguments.
         */
        @Override
        public boolean checkArgs() {
            return this.bmcIP != null && (this.args == null || this.args.length == 0);
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public GetSMBIOSCommand build() {
            return new GetSMBIOSCommand(this);
        }

        /**
         * Clears the builder's fields and closes its logger writer; GetSMBIOSCommand.close reaches
         * this through commandArgs.
         */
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

    protected GetSMBIOSCommand(Builder commandArgs) {
        super(commandArgs);
        // The ID is fixed here from the address on the builder at build time, so a later setBMCIP
        // does not change it.
        this.commandID = commandArgs.bmcIP + "_" + COMMAND_NAME;
        // A null receiver is reported by checkAll, not here.
        this.ipmiReceiver = GbtIPMICommandReceiver.getInstance();
    }

    /**
     * Downloads one file the BMC keeps through the OEM file download.
     *
     * @param type {@link #TEXT_FILE} or {@link #BINARY_FILE}
     * @return the file's bytes, or null when the BMC has no such file or the transfer fails
     */
    public static byte[] downloadBMCFile(GbtIPMICommandReceiver receiver, ConnectionHandle handle, String remoteFileName,
            int type, String commandName, String commandID) {
        // Declared outside the try so the finally block can delete the temporary file on every
        // exit.
        File file = null;
        try {
            // The receiver writes the downloaded bytes into this local temporary file, which is
            // then read back whole.
            file = File.createTempFile(commandName, ".dat");
            // A false result from the receiver gives null; the finally block still removes the
            // file.
            if (!receiver.getSMBIOSAndHDDInfo(handle, remoteFileName, file, type, commandName, commandID)) {
                return null;
            }
            return Files.readAllBytes(file.toPath());
        } catch (IOException ioe) {
            // Failing to create or read the temporary file also gives null, so callers cannot tell
            // it apart from a BMC without the file.
            return null;
        } finally {
            // The result of delete is not checked.
            if (file != null) {
                file.delete();
            }
        }
    }

    /**
     * The decoded SMBIOS table of an open session, or null when it can not be downloaded.
     */
    public static List<SmbiosTypeBase> readSMBIOS(GbtIPMICommandReceiver receiver, ConnectionHandle handle,
            String commandName, String commandID) {
        // Binary type, so the table bytes reach the parser without text decoding.
        byte[] table = downloadBMCFile(receiver, handle, SMBIOS_FILE, BINARY_FILE, commandName, commandID);
        // A table with no structure of a known type gives an empty list, which execute treats as a
        // failure.
        return table == null ? null : SmbiosTypeCollection.parseFullSMBIOSData(table);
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
        // A null handle means no session was opened, so there is nothing to close on that path.
        ConnectionHandle handle = this.ipmiReceiver.createIPMIConnection(this.commandArgs.bmcIP, this.commandArgs.bmcUsername,
                this.commandArgs.bmcPassword, COMMAND_NAME, this.commandID);
        if (handle == null) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] IPMI connection fail.");
            return false;
        }
        List<SmbiosTypeBase> records = readSMBIOS(this.ipmiReceiver, handle, COMMAND_NAME, this.commandID);
        // The session is closed before the result is checked, so both branches below run without
        // an open session.
        this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
        // Null means the download failed and an empty list means nothing decodable was found; the
        // log message tells the two apart.
        if (records == null || records.isEmpty()) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] "
                    + (records == null ? "Download SMBIOS table fail." : "No SMBIOS structure in the table."));
            return false;
        }
        this.commandResults.addAll(records);
        // Every decoded record is logged at INFO as pretty-printed JSON.
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, JacksonCommonUtil.getUtil().getPrettyPrintString(records));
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
