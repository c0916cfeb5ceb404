/*
 * Collects firmware versions for one BMC address in a fixed order. It first runs the mcinfo
 * command through GbtUtilityAPI2 and returns false unless that yields a BMCInfoJSONData. It then
 * opens its own IPMI connection, reads the SMBIOS table for the BIOS version, and reads CPLD user
 * codes either from one list reply or location by location. Each version found goes through add,
 * which logs it and appends a FwVersionData to commandResults. A missing BIOS version or CPLD code
 * only shortens the result; once the connection opens, the command returns true.
 */
package Gbt.utility.fwlist;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.commands.GbtCommandBuilders;
import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;
import Gbt.utility.API.GbtUtilityAPI2;
import Gbt.utility.Common.GbtCommonConverters;
import Gbt.utility.SMBIOS.GetSMBIOSCommand;
import Gbt.utility.SMBIOS.SmbiosTypeBase;
import Gbt.utility.bmcinfo.BMCInfoJSONData;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

import java.util.Arrays;
import java.util.List;

/**
 * Lists the server's firmware versions, one {@link FwVersionData} each: the BMC's (from mcinfo),
 * the BIOS's (from the SMBIOS table, left out when the BMC has none) and each CPLD's user code
 * (left out when the BMC reports none).
 */
public final class FwListCommand extends AbstractCommand<FwListCommand.Builder> {

    /**
     * Also forms the second half of commandID and the logger path segment for every log line.
     */
    public static final String COMMAND_NAME = "fwlist";

    /**
     * CPLD locations asked one by one when the BMC can not list its CPLDs: main board, backplane.
     */
    private static final byte[] CPLD_LOCATIONS = {0x00, 0x01};

    /**
     * Holds the BMC address and login. Only bmcIP must be set; the login fields start with
     * defaults that the setters overwrite.
     */
    public static final class Builder extends AbstractCommandBuilder<Builder> {
        private String bmcIP;
        private String bmcUsername = "admin";
        private String bmcPassword = "password";

        /**
         * fwlist takes no arguments.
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
        public FwListCommand build() {
            return new FwListCommand(this);
        }

        @Override
        public void close() throws Exception {
            // After close the builder holds no address, so checkArgs on it would return false.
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

    protected FwListCommand(Builder commandArgs) {
        super(commandArgs);
        // The ID is the address, an underscore and the command name, e.g. address A gives
        // "A_fwlist"; two runs against one address share it.
        this.commandID = commandArgs.bmcIP + "_" + COMMAND_NAME;
        // The receiver comes from a shared instance. execute uses it without a null check, so
        // checkAll has to pass first.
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
        // mcinfo runs as a separate command with the same login, and only the first entry of its
        // result list is examined.
        CommandTaskRecords report = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.mcinfo(this.commandArgs.bmcIP, this.commandArgs.bmcUsername, this.commandArgs.bmcPassword));
        AbstractJSONPOJO data = report.getResultData().get(0);
        if (!(data instanceof BMCInfoJSONData)) {
            // A NullJSONData carries mcinfo's own failure text; any other result type gets a
            // generic message.
            String message = data instanceof NullJSONData ? ((NullJSONData) data).getMessages() : "Get BMC info fail.";
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] " + message);
            return false;
        }
        add("BMC", ((BMCInfoJSONData) data).getFirmwareRevision());

        // The connection opens only after mcinfo succeeded, so an mcinfo failure returns with
        // nothing to close.
        ConnectionHandle handle = this.ipmiReceiver.createIPMIConnection(this.commandArgs.bmcIP, this.commandArgs.bmcUsername,
                this.commandArgs.bmcPassword, COMMAND_NAME, this.commandID);
        if (handle == null) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] IPMI connection fail.");
            return false;
        }
        List<SmbiosTypeBase> smbios = GetSMBIOSCommand.readSMBIOS(this.ipmiReceiver, handle, COMMAND_NAME, this.commandID);
        // Takes the first SMBIOS record whose type text starts with "Type 0 " and has a non-null
        // BIOSVersion field. The trailing space keeps a text such as "Type 01" from matching.
        Object biosVersion = smbios == null ? null : smbios.stream().filter(r -> r.getSmbiosType().startsWith("Type 0 "))
                .map(r -> r.getFields().get("BIOSVersion")).filter(v -> v != null).findFirst().orElse(null);
        if (biosVersion != null) {
            add("BIOS", biosVersion.toString());
        } else {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.WARN, this.commandID, "[" + this.commandArgs.bmcIP + "] No BIOS version in the SMBIOS table.");
        }

        // The CPLD list answers [IANA, count, (location, user code MS byte first) x count]. A BMC
        // without it is asked per location and answers [IANA, user code].
        byte[] list = this.ipmiReceiver.getCPLDOemCommand(handle, COMMAND_NAME, this.commandID);
        // More than three bytes is taken as a list reply. A null or header-only reply falls back
        // to the per-location queries.
        if (list != null && list.length > 3) {
            // Each entry is 5 bytes starting at index 4: a location byte, then four code bytes.
            // The loop stops at the reported count or when a full entry no longer fits, so a
            // truncated list yields only its complete entries. Example: a count of 2 at index 3
            // puts entries at 4 and 9 and needs 14 bytes.
            for (int i = 0, at = 4; i < (list[3] & 0xFF) && at + 5 <= list.length; i++, at += 5) {
                // The four code bytes are rendered as hex in reply order.
                add(cpldName(list[at]), GbtCommonConverters.bytesToHex(Arrays.copyOfRange(list, at + 1, at + 5)));
            }
        } else {
            for (byte location : CPLD_LOCATIONS) {
                byte[] code = this.ipmiReceiver.getCPLDUserCode(handle, location, COMMAND_NAME, this.commandID);
                // Seven bytes cover the three header bytes and the four code bytes at 3 to 6. A
                // shorter or null reply leaves that location out without a log line.
                if (code != null && code.length >= 7) {
                    add(cpldName(location), GbtCommonConverters.bytesToHex(Arrays.copyOfRange(code, 3, 7)));
                }
            }
        }
        // Every path that opened the connection reaches this close.
        this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
        return true;
    }

    private void add(String firmware, String version) {
        // %-9s pads the name to nine characters so versions line up in the log, e.g. "BIOS     :
        // ...".
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] " + String.format("%-9s: %s", firmware, version));
        this.commandResults.add(new FwVersionData(firmware, version));
    }

    /**
     * Unknown locations are shown by their unsigned number, e.g. byte 0xFF gives "CPLD 255".
     */
    private static String cpldName(byte location) {
        switch (location) {
            case 0x00: return "CPLD MB";
            case 0x01: return "CPLD BPB";
            default: return "CPLD " + (location & 0xFF);
        }
    }

    @Override
    public void cancelHook(Object obj) {
    }

    @Override
    public void close() throws Exception {
        this.commandArgs.close();
    }
}
