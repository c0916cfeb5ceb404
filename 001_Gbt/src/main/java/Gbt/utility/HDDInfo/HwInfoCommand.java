/*
 * Fetches a named file from the BMC over IPMI with the download helper of GetSMBIOSCommand in its
 * text-file mode. The builder's checkArgs, run from checkAll, settles the file name: hwinfo.txt
 * unless one argument replaces it. execute opens a connection and downloads the file into memory.
 * It closes the connection before testing the result, then decodes the bytes as UTF-8, logs the
 * whole text and adds one result that holds both the name and the text.
 */
package Gbt.utility.HDDInfo;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;
import Gbt.utility.SMBIOS.GetSMBIOSCommand;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

import java.nio.charset.StandardCharsets;

/**
 * Downloads the hardware information text file (disks, adapters) the BMC keeps, prints it and
 * gives it as one {@link HwInfoData} result.
 */
public final class HwInfoCommand extends AbstractCommand<HwInfoCommand.Builder> {

    public static final String COMMAND_NAME = "hwinfo";

    public static final class Builder extends AbstractCommandBuilder<Builder> {
        private String bmcIP;
        private String bmcUsername = "admin";
        private String bmcPassword = "password";
        /**
         * Used when no argument is given; a single non-empty argument overwrites it in checkArgs.
         */
        private String fileName = "hwinfo.txt";

        /**
         * One optional argument: the file's name on the BMC.
         */
        @Override
        public boolean checkArgs() {
            // Required: checkArgs returns false while it is null.
            if (this.bmcIP == null) {
                return false;
            }
            if (this.args == null || this.args.length == 0) {
                return true;
            }
            // {"disk.txt"} selects disk.txt. {""} or two arguments such as {"a", "b"} return false
            // and leave the previous name in place.
            if (this.args.length != 1 || this.args[0].isEmpty()) {
                return false;
            }
            this.fileName = this.args[0];
            return true;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public HwInfoCommand build() {
            return new HwInfoCommand(this);
        }

        @Override
        public void close() throws Exception {
            // fileName becomes null rather than hwinfo.txt, so a builder used after close needs a
            // name argument again.
            this.args = null;
            this.bmcIP = null;
            this.bmcUsername = null;
            this.bmcPassword = null;
            this.fileName = null;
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

    protected HwInfoCommand(Builder commandArgs) {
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
        // The receiver is checked first; checkArgs runs only when it exists, and that call is what
        // applies the file-name argument.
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
        // A null handle means no connection was opened, so this path returns without closing
        // anything.
        if (handle == null) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] IPMI connection fail.");
            return false;
        }
        // The download uses the connection opened above. A null return is the only failure signal
        // tested below.
        byte[] content = GetSMBIOSCommand.downloadBMCFile(this.ipmiReceiver, handle, this.commandArgs.fileName,
                GetSMBIOSCommand.TEXT_FILE, COMMAND_NAME, this.commandID);
        // Closed before the null check, so the connection is released on both the success and the
        // failure path.
        this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
        if (content == null) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Download "
                    + this.commandArgs.fileName + " fail.");
            return false;
        }
        // An empty file gives "" and still counts as success. Malformed UTF-8 sequences become
        // replacement characters instead of failing.
        String text = new String(content, StandardCharsets.UTF_8);
        // The line separator puts the file's first line on its own line below the "[ip] name :"
        // header.
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] "
                + this.commandArgs.fileName + " :" + System.lineSeparator() + text);
        // The only result; it is added only after a download that returned content.
        this.commandResults.add(new HwInfoData(this.commandArgs.fileName, text));
        return true;
    }

    @Override
    public void cancelHook(Object obj) {
    }

    @Override
    public void close() throws Exception {
        // All cleanup goes to the builder, which also closes its log writer.
        this.commandArgs.close();
    }
}
