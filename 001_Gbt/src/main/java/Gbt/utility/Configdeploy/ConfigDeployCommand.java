/*
 * Reads a JSON file with an "NTP" object and a "Trap" array, maps them to NtpJsonData and
 * TrapData, and applies them to the BMC through the ntp and trap commands. checkAll must pass
 * before execute, since checkArgs resolves the file that execute opens. The whole file is parsed
 * before anything is sent, so a file that fails to parse changes nothing on the BMC. The two
 * settings are then applied in order, and the first failure ends the run.
 */
package Gbt.utility.Configdeploy;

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

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Applies a file written by configsave to the BMC: its NTP settings, then its trap
 * destinations, through the ntp and trap commands. The result is one non-error
 * {@link NullJSONData}.
 */
public final class ConfigDeployCommand extends AbstractCommand<ConfigDeployCommand.Builder> {

    public static final String COMMAND_NAME = "configdeploy";

    /**
     * Holds the BMC address, the credentials and the file to apply. Username and password keep the
     * defaults below unless they are set.
     */
    public static final class Builder extends AbstractCommandBuilder<Builder> {
        private String bmcIP;
        private String bmcUsername = "admin";
        private String bmcPassword = "password";
        private File configFile;

        /**
         * One argument: the file configsave wrote.
         */
        @Override
        public boolean checkArgs() {
            // An IP must be set, and exactly one argument is accepted.
            if (this.bmcIP == null || this.args == null || this.args.length != 1) {
                return false;
            }
            this.configFile = new File(this.args[0]);
            // The path must name an existing regular file; a directory or a missing path fails the
            // check.
            return this.configFile.isFile();
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public ConfigDeployCommand build() {
            return new ConfigDeployCommand(this);
        }

        @Override
        public void close() throws Exception {
            this.args = null;
            this.bmcIP = null;
            this.bmcUsername = null;
            this.bmcPassword = null;
            this.configFile = null;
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

    protected ConfigDeployCommand(Builder commandArgs) {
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
        NtpJsonData ntp;
        List<TrapData> traps = new ArrayList<>();
        // Any read or mapping error, including a runtime one, is caught below and logged as a
        // failure to read the file.
        try (InputStream in = new FileInputStream(this.commandArgs.configFile)) {
            JsonNode config = JacksonCommonUtil.getUtil().readRootNode(in);
            ntp = JacksonCommonUtil.getUtil().jsonNodeToPojo(config.get("NTP"), NtpJsonData.class);
            // A file with no "Trap" key makes get return null. Iterating that null throws
            // NullPointerException, which the catch below turns into a read failure.
            for (JsonNode trap : config.get("Trap")) {
                traps.add(JacksonCommonUtil.getUtil().jsonNodeToPojo(trap, TrapData.class));
            }
        } catch (IOException | RuntimeException e) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + ip + "] Read " + this.commandArgs.configFile
                    + " fail : " + e.getMessage());
            return false;
        }
        CommandTaskRecords records = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.ntpSet(ip, user, password, ntp));
        // Traps are applied only after NTP succeeds. If the trap step then fails, the NTP settings
        // already applied stay on the BMC.
        if (records.getStates().isPass()) {
            records = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.setTrap(ip, user, password, traps));
        }
        // records holds whichever step ran last, so the log names the failing command, ntp or
        // trap.
        if (!records.getStates().isPass()) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + ip + "] Apply the " + records.getCommandName()
                    + " settings fail : " + records.getLastLogMessage());
            return false;
        }
        // The count is of the destinations read from the file, so two entries give "(NTP, 2 trap
        // destinations)".
        String message = "Configuration " + this.commandArgs.configFile + " deployed (NTP, " + traps.size() + " trap destinations).";
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + ip + "] " + message);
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
