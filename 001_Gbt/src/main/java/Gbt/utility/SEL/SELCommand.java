/*
 * Runs one event log operation against a BMC over IPMI. The builder carries the address,
 * credentials and option, checkAll validates them, and execute opens a connection, reserves the
 * log, runs list or clear, then closes the connection. The reservation ID and the current record
 * ID live on the builder because SELIPMIOptions rebuilds each request's data from the builder.
 * Decoded entries or the clear result are collected in commandResults.
 */
package Gbt.utility.SEL;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.JacksonCommonUtil;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;
import com.veraxsystems.vxipmi.coding.commands.sel.ReserveSelResponseData;
import com.veraxsystems.vxipmi.coding.payload.CompletionCode;
import com.veraxsystems.vxipmi.coding.payload.lan.IPMIException;

/**
 * Lists or clears the BMC's event log (SEL) under a reservation. List reads the entries from
 * record 0000h until the next record ID is FFFFh and gives one {@link SELEntryJSONData} each; an
 * empty log gives none. Clear gives a non-error NullJSONData.
 */
public final class SELCommand extends AbstractCommand<SELCommand.Builder> {
    public static final String COMMAND_NAME = "sel";

    private final GbtIPMICommandReceiver ipmiReceiver;

    protected SELCommand(Builder commandArgs) {
        super(commandArgs);
        // For a bmcIP of "bmc1" the ID is "bmc1_sel"; it tags every log line this command writes.
        this.commandID = commandArgs.bmcIP + "_" + COMMAND_NAME;
        // Fetched once at construction; checkAll refuses to run when it is null.
        this.ipmiReceiver = GbtIPMICommandReceiver.getInstance();
    }

    public static final class Builder extends AbstractCommandBuilder<Builder> {
        private String bmcIP;
        /**
         * The default credentials apply unless setBMCUsername or setBMCPassword replace them.
         */
        private String bmcUsername = "admin";
        private String bmcPassword = "password";
        private SELIPMIOptions option = SELIPMIOptions.List;
        /** Set by the command while it runs, read by the request data of {@link SELIPMIOptions}. */
        int reservationID;
        /**
         * Next entry to request: list sets it to 0000h, then to each reply's next record ID.
         */
        int recordID;

        /**
         * The command line takes at most one word, list or clear (any case); without it the
         * builder's option is kept, by default List.
         */
        @Override
        public boolean checkArgs() {
            // Fails without a BMC address or with two or more words; a null args array counts as
            // no words.
            if (this.bmcIP == null || (this.args != null && this.args.length > 1)) {
                return false;
            }
            if (this.args != null && this.args.length == 1) {
                switch (this.args[0].toLowerCase()) {
                    case "list": this.option = SELIPMIOptions.List; break;
                    case "clear": this.option = SELIPMIOptions.Clear; break;
                    default: return false;
                }
            }
            // The option can still be null here if setSELOption(null) was called.
            return this.option != null;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public SELCommand build() {
            return new SELCommand(this);
        }

        @Override
        public void close() throws Exception {
            // Credentials become null rather than returning to their defaults, while the option
            // returns to List; the builder's logger is closed too.
            args = null;
            bmcIP = null;
            bmcUsername = null;
            bmcPassword = null;
            option = SELIPMIOptions.List;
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

        public Builder setSELOption(SELIPMIOptions option) {
            this.option = option;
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
        // The connection comes first because every later call goes through this handle.
        ConnectionHandle handle = this.ipmiReceiver.createIPMIConnection(this.commandArgs.bmcIP, this.commandArgs.bmcUsername,
                this.commandArgs.bmcPassword, COMMAND_NAME, commandID);
        if (handle == null) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] IPMI connection fail.");
            return false;
        }
        // Both requests carry the reservation ID, so a failed reservation ends the run, and the
        // connection is closed before returning.
        ReserveSelResponseData reservation = this.ipmiReceiver.getSELReserveID(handle, COMMAND_NAME, commandID);
        if (reservation == null) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Reserve SEL fail.");
            this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
            return false;
        }
        // This must be stored before either branch runs, since rebuildRequestData reads it from
        // the builder.
        this.commandArgs.reservationID = reservation.getReservationId();
        boolean pass = this.commandArgs.option == SELIPMIOptions.Clear ? clear(handle) : list(handle);
        // The connection is closed whichever branch ran and whatever it returned.
        this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
        return pass;
    }

    private boolean clear(ConnectionHandle handle) {
        AbstractJSONPOJO data = this.ipmiReceiver.sendIPMIRawCommand(handle, SELIPMIOptions.Clear, commandArgs, COMMAND_NAME, commandID);
        // A cast that yields null counts as failure and logs a generic message instead of the
        // reply's own.
        NullJSONData result = data.castConcreteJSON(NullJSONData.class);
        String message = "[" + this.commandArgs.bmcIP + "] " + (result == null ? "Clear SEL fail." : result.getMessages());
        // Passes only when the cast worked and the result is not flagged as an error; only a
        // passing result is kept.
        boolean pass = result != null && !result.isError();
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(pass ? GbtLogLevel.INFO : GbtLogLevel.ERROR, this.commandID, message);
        if (pass) {
            this.commandResults.add(result);
        }
        return pass;
    }

    private boolean list(ConnectionHandle handle) {
        // The walk always starts from the first record, 0000h.
        this.commandArgs.recordID = 0;
        // At most 0xFFFF entries, so a log whose next IDs loop cannot keep the walk going.
        for (int count = 0; this.commandArgs.recordID != 0xFFFF && count < 0xFFFF; count++) {
            AbstractJSONPOJO data;
            try {
                // This variant throws IPMIException, so the completion code of a refused request
                // can be checked.
                data = this.ipmiReceiver.sendIPMIRawCommandWithIpmie(handle, SELIPMIOptions.List, commandArgs, COMMAND_NAME, commandID);
            } catch (IPMIException ipmie) {
                // The first entry not being present means the log is empty.
                if (this.commandArgs.recordID == 0 && ipmie.getCompletionCode() == CompletionCode.DataNotPresent) {
                    // An empty log still reaches the summary below, logs 0 entries and returns
                    // true.
                    break;
                }
                this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID,
                        "[" + this.commandArgs.bmcIP + "] Get SEL entry " + this.commandArgs.recordID + " fail: " + ipmie.getMessage());
                // A failure partway through returns false, but the entries already added stay in
                // commandResults.
                return false;
            }
            SELEntryJSONData entry = data.castConcreteJSON(SELEntryJSONData.class);
            if (entry == null) {
                // A reply shorter than 18 bytes parses into an error NullJSONData, whose message
                // is logged here.
                this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] "
                        + (data instanceof NullJSONData ? data.castConcreteJSON(NullJSONData.class).getMessages() : "Get SEL entry fail."));
                return false;
            }
            this.commandResults.add(entry);
            // The next ID is little-endian in reply bytes 0-1. For example, 10h 00h gives 0010h,
            // and FFh FFh gives FFFFh, which ends the loop.
            this.commandArgs.recordID = (entry.getRaw_data()[0] & 0xFF) | (entry.getRaw_data()[1] & 0xFF) << 8;
        }
        // The count is the size of commandResults, which holds only entries from this walk when
        // the command starts with an empty list.
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID,
                "[" + this.commandArgs.bmcIP + "] " + this.commandResults.size() + " SEL entries.");
        // The whole result list is also logged as pretty-printed JSON.
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID,
                JacksonCommonUtil.getUtil().getPrettyPrintString(this.commandResults));
        return true;
    }

    @Override
    public void cancelHook(Object obj) {
    }

    @Override
    public void close() throws Exception {
        // Delegates to the builder, which clears its arguments and credentials and closes its
        // logger.
        this.commandArgs.close();
    }
}
