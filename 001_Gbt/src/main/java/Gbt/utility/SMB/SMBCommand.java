package Gbt.utility.SMB;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.engines.records.LocalCmdRecords;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtLocalCommandReceiver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the files of an SMB share (or of one of its folders) with this machine's smbclient
 * program, logging in with the SMB user and password (passed in a temporary credentials file,
 * removed afterwards). The result is one non-error {@link NullJSONData} with one listed entry a
 * line; smbclient's error message when it fails or is not installed.
 */
public final class SMBCommand extends AbstractCommand<SMBCommand.Builder> {

    public static final String COMMAND_NAME = "smb";

    public static final class Builder extends AbstractCommandBuilder<Builder> {
        private String smbUser = "admin";
        private String smbPassword = "password";
        private String share;
        private String folder;

        /**
         * Arguments: the share as //server/share, optionally a folder in it. Quotes are refused.
         */
        @Override
        public boolean checkArgs() {
            if (this.args == null || this.args.length < 1 || this.args.length > 2 || !this.args[0].matches("//[^/\\s'\"]+/[^/\\s'\"]+")) {
                return false;
            }
            this.share = this.args[0];
            this.folder = this.args.length == 2 ? this.args[1] : null;
            return this.folder == null || this.folder.matches("[^'\"]*");
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public SMBCommand build() {
            return new SMBCommand(this);
        }

        @Override
        public void close() throws Exception {
            this.args = null;
            this.smbUser = null;
            this.smbPassword = null;
            this.share = null;
            this.folder = null;
            this.loggerWriter.close();
        }

        public Builder setSmbUser(String smbUser) {
            this.smbUser = smbUser;
            return getThis();
        }

        public Builder setSmbPassword(String smbPassword) {
            this.smbPassword = smbPassword;
            return getThis();
        }
    }

    private final GbtLocalCommandReceiver localReceiver;

    protected SMBCommand(Builder commandArgs) {
        super(commandArgs);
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
        Path credentials = null;
        LocalCmdRecords records;
        try {
            credentials = Files.createTempFile("smb", ".auth"); // readable by its owner only
            Files.write(credentials, ("username = " + this.commandArgs.smbUser + "\npassword = " + this.commandArgs.smbPassword + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            // smbclient reports some failures on standard output: its whole output then goes to
            // standard error when it exits non-zero
            records = this.localReceiver.executeLocalCommand("out=$(smbclient '" + this.commandArgs.share + "' -A '" + credentials + "'"
                    + (this.commandArgs.folder == null ? "" : " -D '" + this.commandArgs.folder + "'")
                    + " -c ls 2>&1) && printf '%s\\n' \"$out\" || printf '%s\\n' \"$out\" >&2", COMMAND_NAME, this.commandID);
        } catch (IOException ioe) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "Write the SMB credentials file fail.", ioe);
            return false;
        } finally {
            if (credentials != null) {
                credentials.toFile().delete();
            }
        }
        if (records.getStates().isFail()) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.share + "] " + records.getErrors());
            return false;
        }
        // entry lines: "  name   D   0  date"; the last line counts the share's blocks
        List<String> entries = new ArrayList<>();
        for (String line : records.getLineResults()) {
            String entry = line.trim();
            if (!entry.isEmpty() && !entry.contains("blocks of size") && !entry.startsWith(". ") && !entry.startsWith(".. ")) {
                entries.add(entry);
            }
        }
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.share + "] " + entries.size() + " entries.");
        this.commandResults.add(new NullJSONData().setError(false).setMessages(String.join("\n", entries)));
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
