/*
 * Reads or writes the BMC's PEF event filter table over one IPMI connection. The builder's entries
 * decide the mode: null reads the table, and a non-null list writes it. A read first asks for the
 * filter count, then fetches each filter by number and adds one PEFEntry per filter to the
 * results. A write copies each entry's bytes into a Set request in list order. Entries from a read
 * can be changed through their setters and handed back through setPEFEntries to write them.
 */
package Gbt.utility.PEF;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.jsonapi.JacksonCommonUtil;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

import java.util.List;

/**
 * Reads the PEF event filter table (PEF configuration parameter 6, as many entries as parameter
 * 5 counts), giving one {@link PEFEntry} per filter; or, with entries set, writes those entries
 * back, in order, and gives a non-error NullJSONData.
 */
public final class PEFCommand extends AbstractCommand<PEFCommand.Builder> {
    public static final String COMMAND_NAME = "pef";

    /**
     * Parameter selector for the number of event filters.
     */
    private static final byte NUMBER_OF_FILTERS = 5;
    /**
     * Parameter selector for the event filter table, with the filter number as the set selector.
     */
    private static final byte EVENT_FILTER_TABLE = 6;

    private final GbtIPMICommandReceiver ipmiReceiver;

    protected PEFCommand(Builder commandArgs) {
        super(commandArgs);
        // Every log line of this run is tagged with the BMC address joined to the command name.
        this.commandID = commandArgs.bmcIP + "_" + COMMAND_NAME;
        this.ipmiReceiver = GbtIPMICommandReceiver.getInstance();
    }

    public static final class Builder extends AbstractCommandBuilder<Builder> {
        private String bmcIP;
        private String bmcUsername = "admin";
        private String bmcPassword = "password";
        private List<PEFEntry> entries;

        /**
         * The command line takes no arguments: it lists the event filters.
         */
        @Override
        public boolean checkArgs() {
            // Does not look at entries, so both read and write modes pass with no arguments.
            return this.bmcIP != null && (this.args == null || this.args.length == 0);
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public PEFCommand build() {
            return new PEFCommand(this);
        }

        @Override
        public void close() throws Exception {
            args = null;
            bmcIP = null;
            bmcUsername = null;
            bmcPassword = null;
            entries = null;
            loggerWriter.close();
        }

        public Builder setBMCIP(String IP) {
            this.bmcIP = IP;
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

        /**
         * Switches the command to writing these entries (from a get, changed by their setters).
         */
        public Builder setPEFEntries(List<PEFEntry> entries) {
            // Stored by reference, and the Set requests are built from the entries' own bytes.
            // Passing null switches the command back to reading.
            this.entries = entries;
            return getThis();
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
                this.commandArgs.bmcPassword, COMMAND_NAME, commandID);
        if (handle == null) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] IPMI connection fail.");
            return false;
        }
        // A non-null empty list still takes the write path. It sends nothing and reports "Set 0
        // event filters success."
        boolean pass = this.commandArgs.entries != null ? setFilters(handle) : getFilters(handle);
        // Closed after either path, whatever its result.
        this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
        return pass;
    }

    private boolean getFilters(ConnectionHandle handle) {
        // Replies start with the parameter revision.
        byte[] count = this.ipmiReceiver.getPEFConfig(handle, new byte[] {NUMBER_OF_FILTERS, 0x00, 0x00}, COMMAND_NAME, commandID);
        // The request is selector 5 with set and block selectors 0. The reply holds the parameter
        // revision and then the count, so at least 2 bytes are needed.
        if (count == null || count.length < 2) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Get number of event filters fail.");
            return false;
        }
        // Filters are numbered from 1, and only the low 7 bits of the count are used. For example,
        // a count byte of 0x28 reads filters 1 to 40, and 0x00 reads none.
        for (int filter = 1; filter <= (count[1] & 0x7F); filter++) {
            byte[] reply = this.ipmiReceiver.getPEFConfig(handle, new byte[] {EVENT_FILTER_TABLE, (byte) filter, 0x00}, COMMAND_NAME, commandID);
            // A short or missing reply stops the read. Entries fetched before it stay in
            // commandResults, but the method returns false.
            if (reply == null || reply.length < PEFEntry.SIZE) {
                this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Get event filter " + filter + " fail.");
                return false;
            }
            // The reply array itself becomes the entry's backing bytes.
            this.commandResults.add(new PEFEntry(reply));
        }
        // Logs every entry read as one pretty-printed JSON document.
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID,
                JacksonCommonUtil.getUtil().getPrettyPrintString(this.commandResults));
        return true;
    }

    /**
     * The request is the entry's bytes with the parameter number in place of the revision. The
     * first entry that fails stops the rest.
     */
    private boolean setFilters(ConnectionHandle handle) {
        for (PEFEntry entry : this.commandArgs.entries) {
            // Cloned so replacing the first byte leaves the entry's own bytes, and so its
            // revision, unchanged.
            byte[] request = entry.getRaw_data().clone();
            // The filter number at index 1 then serves as the set selector, and the 20 filter
            // bytes follow it.
            request[0] = EVENT_FILTER_TABLE;
            // Entries before a failing one have already been written and stay written on the BMC.
            if (!this.ipmiReceiver.setPEFConfig(handle, request, COMMAND_NAME, commandID)) {
                this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID,
                        "[" + this.commandArgs.bmcIP + "] Set event filter " + entry.getFilterNumber() + " fail.");
                return false;
            }
        }
        // The count is the list size, which is reached only when every write succeeded.
        String message = "[" + this.commandArgs.bmcIP + "] Set " + this.commandArgs.entries.size() + " event filters success.";
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, message);
        // Only a full success adds a result; a failed write adds none and returns false.
        this.commandResults.add(new NullJSONData().setMessages(message).setError(false));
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
