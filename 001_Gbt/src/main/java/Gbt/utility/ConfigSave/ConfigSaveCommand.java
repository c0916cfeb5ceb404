/*
 * Reads the BMC's NTP settings and trap destinations through the ntp and trap commands and writes
 * them as one JSON file for configdeploy to apply. The caller fills the Builder, and checkAll must
 * pass before execute because checkArgs is what chooses the output file. execute stops at the
 * first read that fails, logs which command failed and writes no file. Its single result is added
 * only when both reads and the write succeed.
 */
package Gbt.utility.ConfigSave;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.commands.GbtCommandBuilders;
import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.core.jsonapi.JacksonCommonUtil;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;
import Gbt.utility.API.GbtUtilityAPI2;
import Gbt.utility.NTP.NtpJsonData;
import Gbt.utility.Trap.TrapData;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Saves the BMC settings that configdeploy applies to other BMCs to a JSON file:
 * {"NTP": the ntp command's settings, "Trap": the trap command's destinations}. The result is one
 * non-error {@link NullJSONData} naming the file.
 */
public final class ConfigSaveCommand extends AbstractCommand<ConfigSaveCommand.Builder> {

    public static final String COMMAND_NAME = "configsave";

    /**
     * Holds the BMC address, credentials and arguments. setBMCIP is required, while username and
     * password keep the defaults below when their setters are not called.
     */
    public static final class Builder extends AbstractCommandBuilder<Builder> {
        private String bmcIP;
        private String bmcUsername = "admin";
        private String bmcPassword = "password";
        private String configFile;

        /**
         * No argument (the file is "<ip>_config.json") or the file to write.
         */
        @Override
        public boolean checkArgs() {
            // With no IP, or with two or more arguments, the check fails and configFile stays
            // unset.
            if (this.bmcIP == null || this.args != null && this.args.length > 1) {
                return false;
            }
            this.configFile = this.args != null && this.args.length == 1 ? this.args[0] : this.bmcIP + "_config.json";
            return true;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public ConfigSaveCommand build() {
            return new ConfigSaveCommand(this);
        }

        @Override
        public void close() throws Exception {
            this.args = null;
            this.bmcIP = null;
            this.bmcUsername = null;
            this.bmcPassword = null;
            this.configFile = null;
            // Closing the builder also closes its log writer, so the command cannot log after
            // close.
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

    protected ConfigSaveCommand(Builder commandArgs) {
        super(commandArgs);
        this.commandID = commandArgs.bmcIP + "_" + COMMAND_NAME;
        // A null receiver is not an error here; checkAll reports it and refuses to run.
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
        String ip = this.commandArgs.bmcIP, user = this.commandArgs.bmcUsername, password = this.commandArgs.bmcPassword;
        // NTP is read first. The trap read is skipped when the NTP read fails, and trap then
        // points at the NTP records, so the single check below logs the command that actually
        // failed.
        CommandTaskRecords ntp = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.ntpGet(ip, user, password));
        CommandTaskRecords trap = ntp.getStates().isPass() ? GbtUtilityAPI2.commonCommand(GbtCommandBuilders.getTrap(ip, user, password)) : ntp;
        if (!trap.getStates().isPass()) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + ip + "] Read the " + trap.getCommandName()
                    + " settings fail : " + trap.getLastLogMessage());
            return false;
        }
        // LinkedHashMap keeps "NTP" before "Trap" in the written file.
        Map<String, Object> config = new LinkedHashMap<>();
        // Only the first NTP result is kept, while all trap destinations are stored as a list.
        config.put("NTP", ntp.getResultData(NtpJsonData.class).get(0));
        config.put("Trap", trap.getResultData(TrapData.class));
        try {
            JacksonCommonUtil.getUtil().writeJSONFile(new File(this.commandArgs.configFile), config);
        } catch (IOException ioe) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + ip + "] Write " + this.commandArgs.configFile + " fail.", ioe);
            return false;
        }
        String message = "Configuration saved to " + this.commandArgs.configFile + ".";
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + ip + "] " + message);
        // Added only after the file is written, so a failed run leaves no result.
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
