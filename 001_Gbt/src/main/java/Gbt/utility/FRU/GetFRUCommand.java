/*
 * Reads IPMI FRU inventory from a BMC and logs it, in one of three modes chosen by the builder's
 * FRUType: the main FRU, a BPB device, or two PSU devices. A Builder gathers the BMC address,
 * credentials and type, and build() creates the command, whose constructor fixes the command name
 * and commandID. checkAll is meant to pass before execute runs. execute opens a connection through
 * the receiver singleton, rejects BPB and PSU on OPENBMC firmware, appends parsed FruRecord lists
 * to commandResults, logs them and closes the connection. Callers then pick records out of the
 * results by type.
 */
package Gbt.utility.FRU;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;
import Gbt.utility.FRU.record.BoardInfo;
import Gbt.utility.FRU.record.ChassisInfo;
import Gbt.utility.FRU.record.FruRecord;
import Gbt.utility.FRU.record.ProductInfo;
import Gbt.utility.bmcinfo.BMCVendor;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

import java.util.List;

/**
 * FRU get command.<br>
 * Utility for IPMI commands "fru", "bpinfo" and "psuinfo".
 * 
 *
 */
public final class GetFRUCommand extends AbstractCommand<GetFRUCommand.Builder> {

    // Attributes
    public static final String COMMAND_NAME = "fru";
    public static final String BPB_COMMAND_NAME = "bpinfo";
    public static final String PSU_COMMAND_NAME = "psuinfo";
    /**
     * Receiver taken from getInstance when the command is created. checkAll fails if it is null,
     * and execute uses it for the connection, the vendor query and every FRU read.
     */
    private final GbtIPMICommandReceiver ipmiReceiver = GbtIPMICommandReceiver.getInstance();
    /**
     * Set once in the constructor from the FRU type, then used as the log path, the command and
     * document name, and part of commandID.
     */
    private String commandName;

    // Constant
    /**
     * FRU data read size
     */
    private static final int FRU_READ_SIZE = 16;

    /**
     * Create the FRU command for the builder's FRU type.
     * 
     * @param commandArgs Command builder
     */
    protected GetFRUCommand(final GetFRUCommand.Builder commandArgs) {
        super(commandArgs);
        // A null fruType throws NullPointerException here, before checkAll's null check can run,
        // so build() itself fails in that case.
        switch (this.commandArgs.fruType) {
        case PSU:
            this.commandName = PSU_COMMAND_NAME;
            break;
        case BPB:
            this.commandName = BPB_COMMAND_NAME;
            break;
        case FRU:
        default:
            this.commandName = COMMAND_NAME;
            break;
        }
        // Joins the address and name with an underscore: address A with type PSU gives A_psuinfo,
        // and an unset address gives null_psuinfo.
        this.commandID = this.commandArgs.bmcIP + "_" + this.commandName;
    }

    @Override
    public String getCommandName() {
        // getCommandName and getDocumentsName return the same field, so output is logged and named
        // under fru, bpinfo or psuinfo alike.
        return this.commandName;
    }

    @Override
    public String getDocumentsName() {
        return this.commandName;
    }

    /**
     * Validate command
     * 
     * @return Check success or fail
     */
    @Override
    public boolean checkAll() {
        // Argument checks run before the receiver check, and each failure is logged at ERROR under
        // the command name before false is returned.
        if (!this.commandArgs.checkArgs()) {
            this.loggerWriter.appendPath(this.commandName).writeLogs(GbtLogLevel.ERROR, this.commandID,
                    "[" + this.commandArgs.bmcIP + "] Command arguments check fail.");
            return false;
        }
        if (this.ipmiReceiver == null) {
            this.loggerWriter.appendPath(this.commandName).writeLogs(GbtLogLevel.ERROR, this.commandID,
                    "[" + this.commandArgs.bmcIP + "] IPMI receiver is null.");
            return false;
        }
        return true;
    }

    /**
     * Execute command step
     * 
     * @return execute success or fail.
     */
    @Override
    public boolean execute() {

        // Relies on checkAll having passed, since a null receiver would throw here.
        ConnectionHandle handle = this.ipmiReceiver.createIPMIConnection(this.commandArgs.bmcIP,
                this.commandArgs.bmcUsername, this.commandArgs.bmcPassword, this.commandName, this.commandID);

        // No connection was opened, so there is nothing to close; only the failure and the elapsed
        // time are logged.
        if (handle == null) {
            this.loggerWriter.appendPath(this.commandName).writeLogs(GbtLogLevel.ERROR, this.commandID,
                    "[" + this.commandArgs.bmcIP + "] IPMI connection fail.");
            this.loggerWriter.appendPath(this.commandName).writeLogs(GbtLogLevel.DEBUG, this.commandID,
                    "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
            return false;
        }

        // The vendor is queried over the same handle before any FRU read.
        BMCVendor bmcVendor = this.ipmiReceiver.getBmcVendor(handle, this.getCommandName(), this.commandID);

        // On OPENBMC only the main FRU type goes on, while BPB and PSU close the connection and
        // fail. Any other vendor falls through to the read, and a null vendor would throw
        // NullPointerException at this switch.
        switch (bmcVendor) {
        case OPENBMC:
            if (this.commandArgs.fruType == FRUType.FRU) {
                break;
            }
            this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
            this.loggerWriter.appendPath(this.getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID,
                    "[" + this.commandArgs.bmcIP + "] Not support on " + bmcVendor.toString() + " FW.");
            return false;
        default:
            break;
        }

        this.loggerWriter.appendPath(this.commandName).writeLogs(GbtLogLevel.DEBUG, this.commandID,
                "[" + this.commandArgs.bmcIP + "] Start to get " + this.commandArgs.fruType.toString() + ".");

        // Each branch that returns false closes the connection first, so every false return after
        // a successful connect releases the handle.
        switch (this.commandArgs.fruType) {
        case BPB:
            // A null list means the read failed. The BPB device is read at the FRU ID its type
            // supplies.
            List<FruRecord> bpbfruData = ipmiReceiver.getFRU(handle, this.commandArgs.fruType.getFRUID(), FRU_READ_SIZE,
                    commandName, commandID);
            if (bpbfruData == null) {
                this.ipmiReceiver.closeIPMIConnection(handle, this.commandName, this.commandID);
                this.loggerWriter.appendPath(this.commandName).writeLogs(GbtLogLevel.DEBUG, this.commandID,
                        "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
                return false;
            }
            this.commandResults.addAll(bpbfruData);
            // printFRU runs while the connection is still open and logs the records just added.
            this.printFRU();
            break;
        case PSU:
            // Two PSU FRU devices with consecutive IDs
            for (int i = 0; i < 2; i++) {
                List<FruRecord> psufruData = ipmiReceiver.getFRU(handle, this.commandArgs.fruType.getFRUID() + i,
                        FRU_READ_SIZE, commandName, commandID);
                if (psufruData != null) {
                    this.commandResults.addAll(psufruData);
                }
            }
            // Fails only when neither device added records, either because both reads returned
            // null or because the lists they returned were empty.
            if (this.commandResults.isEmpty()) {
                this.ipmiReceiver.closeIPMIConnection(handle, this.commandName, this.commandID);
                this.loggerWriter.appendPath(this.commandName).writeLogs(GbtLogLevel.DEBUG, this.commandID,
                        "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
                return false;
            }
            this.printFRU();
            break;
        case FRU:

            List<FruRecord> bmcfruData = ipmiReceiver.getFRU(handle, this.commandArgs.fruType.getFRUID(),
                    FRU_READ_SIZE, commandName, commandID);
            if (bmcfruData == null) {
                this.ipmiReceiver.closeIPMIConnection(handle, this.commandName, this.commandID);
                this.loggerWriter.appendPath(this.commandName).writeLogs(GbtLogLevel.DEBUG, this.commandID,
                        "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
                return false;
            }
            this.commandResults.addAll(bmcfruData);
            this.printFRU();
            break;
        default:
            break;
        }

        // Normal path: the connection is closed after the results are stored and logged.
        this.ipmiReceiver.closeIPMIConnection(handle, this.commandName, this.commandID);

        this.loggerWriter.appendPath(this.commandName).writeLogs(GbtLogLevel.DEBUG, this.commandID,
                "[" + this.commandArgs.bmcIP + "] Get " + this.commandArgs.fruType.toString() + " complete.");

        this.loggerWriter.appendPath(this.commandName).writeLogs(GbtLogLevel.DEBUG, this.commandID,
                "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
        return true;
    }

    /**
     * No cancel action for this command.
     */
    @Override
    public void cancelHook(Object obj) {

    }

    /**
     * Close all commandArgs
     * 
     * @throws Exception Close exception
     */
    @Override
    public void close() throws Exception {
        // Delegates to the builder's close, which nulls its arguments and closes its logger
        // writer.
        this.commandArgs.close();
    }

    /**
     * Get the product info record from the results
     * 
     * @return ProductInfo record, or null if none
     */
    public final ProductInfo getProductInfo() {
        // Returns the first ProductInfo found. instanceof also matches subclasses, unlike the
        // exact class test in parseFRUrecords. With two PSUs, records from the lower ID were added
        // first, so theirs is found first.
        if (this.commandResults.isEmpty()) {
            return null;
        }
        for (AbstractJSONPOJO record : this.commandResults) {
            if (record instanceof ProductInfo) {
                return (ProductInfo) record;
            }
        }
        return null;
    }

    /**
     * Get the board info record from the results
     * 
     * @return BoardInfo record, or null if none
     */
    public BoardInfo getBoardInfo() {
        // Same first-match scan as getProductInfo, here for BoardInfo.
        if (this.commandResults.isEmpty()) {
            return null;
        }
        for (AbstractJSONPOJO record : this.commandResults) {
            if (record instanceof BoardInfo) {
                return (BoardInfo) record;
            }
        }
        return null;
    }

    /**
     * Get the chassis info record from the results
     * 
     * @return ChassisInfo record, or null if none
     */
    public ChassisInfo getChassisInfo() {
        // Same first-match scan, here for ChassisInfo.
        if (this.commandResults.isEmpty()) {
            return null;
        }
        for (AbstractJSONPOJO record : this.commandResults) {
            if (record instanceof ChassisInfo) {
                return (ChassisInfo) record;
            }
        }
        return null;
    }

    /**
     * print FRU info
     */
    private void printFRU() {
        // Logs chassis, board and product fields in that order at INFO, writing NULL for any null
        // field, and skips any record type that has no match. Because it uses the first-match
        // getters, at most one record of each type is logged even when both PSUs returned data.
        if (this.commandResults.isEmpty()) {
            this.loggerWriter.appendPath(this.commandName).writeLogs(GbtLogLevel.DEBUG, this.commandID,
                    "[" + this.commandArgs.bmcIP + "] FRU info is empty.");
            return;
        }

        ChassisInfo ci = this.getChassisInfo();
        if (ci != null) {
            this.loggerWriter.appendPath(this.commandName).writeLogs(GbtLogLevel.INFO, this.commandID,
                    "Chassis Serial Number : "
                            + (ci.getChassisSerialNumber() == null ? "NULL" : ci.getChassisSerialNumber()));
            this.loggerWriter.appendPath(this.commandName).writeLogs(GbtLogLevel.INFO, this.commandID,
                    "Chassis Part Number   : " + (ci.getChassisPartNumber() == null ? "NULL" : ci.getChassisPartNumber()));
            this.loggerWriter.appendPath(this.commandName).writeLogs(GbtLogLevel.INFO, this.commandID,
                    "Chassis Type          : " + (ci.getChassisType() == null ? "NULL" : ci.getChassisType()));
            this.loggerWriter.appendPath(this.commandName).writeLogs(GbtLogLevel.INFO, this.commandID,
                    "Chassis Extra info    : " + (ci.getCustomChassisInfo() == null ? "NULL" : ci.getCustomChassisInfo()));
        }
        BoardInfo bi = this.getBoardInfo();
        if (bi != null) {
            this.loggerWriter.appendPath(this.commandName).writeLogs(GbtLogLevel.INFO, this.commandID,
                    "Board Mfg Date        : " + (bi.getMfgDate() == null ? "NULL" : bi.getMfgDate()));
            this.loggerWriter.appendPath(this.commandName).writeLogs(GbtLogLevel.INFO, this.commandID,
                    "Board Mfg             : " + (bi.getBoardManufacturer() == null ? "NULL" : bi.getBoardManufacturer()));
            this.loggerWriter.appendPath(this.commandName).writeLogs(GbtLogLevel.INFO, this.commandID,
                    "Board Product         : " + (bi.getBoardProductName() == null ? "NULL" : bi.getBoardProductName()));
            this.loggerWriter.appendPath(this.commandName).writeLogs(GbtLogLevel.INFO, this.commandID,
                    "Board Serial Number   : " + (bi.getBoardSerialNumber() == null ? "NULL" : bi.getBoardSerialNumber()));
            this.loggerWriter.appendPath(this.commandName).writeLogs(GbtLogLevel.INFO, this.commandID,
                    "Board Part Number     : " + (bi.getBoardPartNumber() == null ? "NULL" : bi.getBoardPartNumber()));
            this.loggerWriter.appendPath(this.commandName).writeLogs(GbtLogLevel.INFO, this.commandID,
                    "Board Extra info      : " + (bi.getCustomBoardInfo() == null ? "NULL" : bi.getCustomBoardInfo()));
        }
        ProductInfo pi = this.getProductInfo();
        if (pi != null) {
            this.loggerWriter.appendPath(this.commandName).writeLogs(GbtLogLevel.INFO, this.commandID,
                    "Product Manufacturer  : " + (pi.getManufacturerName() == null ? "NULL" : pi.getManufacturerName()));
            this.loggerWriter.appendPath(this.commandName).writeLogs(GbtLogLevel.INFO, this.commandID,
                    "Product Name          : " + (pi.getProductName() == null ? "NULL" : pi.getProductName()));
            this.loggerWriter.appendPath(this.commandName).writeLogs(GbtLogLevel.INFO, this.commandID,
                    "Product Serial Number : " + (pi.getProductSerialNumber() == null ? "NULL" : pi.getProductSerialNumber()));
            this.loggerWriter.appendPath(this.commandName).writeLogs(GbtLogLevel.INFO, this.commandID,
                    "Product Part Number   : " + (pi.getProductModelNumber() == null ? "NULL" : pi.getProductModelNumber()));
            this.loggerWriter.appendPath(this.commandName).writeLogs(GbtLogLevel.INFO, this.commandID,
                    "Product Version       : " + (pi.getProductVersion() == null ? "NULL" : pi.getProductVersion()));
            this.loggerWriter.appendPath(this.commandName).writeLogs(GbtLogLevel.INFO, this.commandID,
                    "Product Asset Tag     : " + (pi.getAssetTag() == null ? "NULL" : pi.getAssetTag()));
            this.loggerWriter.appendPath(this.commandName).writeLogs(GbtLogLevel.INFO, this.commandID,
                    "Product Extra info    : " + (pi.getCustomProductInfo() == null ? "NULL" : pi.getCustomProductInfo()));
        }

    }

    /**
     * Utility FRU get all records from GetFRUCommand result and return by
     * specific class<br>
     * 
     * @param records All records returned from GetFRUCommand getResult
     * @param clazz   Specific class of record in records
     * @param <T>     FruRecord Class
     * @return Class of FruRecord instance
     */
    public static final <T extends FruRecord> T parseFRUrecords(List<FruRecord> records, Class<T> clazz) {
        // A null list yields null, as does a list with no element of exactly clazz. Subclasses of
        // clazz are not matched, because getClass is compared with ==.
        if (records == null) {
            return null;
        }

        for (FruRecord record : records) {
            if (record.getClass() == clazz) {
                return clazz.cast(record);
            }
        }
        return null;
    }

    /**
     * GetFRUCommand builder for some parameters.
     */
    public static final class Builder extends AbstractCommandBuilder<Builder> {
        // Command args

        /**
         * BMC IP address
         */
        private String bmcIP;
        /**
         * BMC Username
         */
        private String bmcUsername = "admin";
        /**
         * BMC Password
         */
        private String bmcPassword = "password";
        /**
         * FRU Type
         */
        private FRUType fruType = FRUType.FRU;

        /**
         * Check special case args
         * 
         * @return Check success or fail
         */
        @Override
        public boolean checkArgs() {
            // Any leftover positional args make the builder invalid. bmcIP and fruType must be
            // non-null, while username and password keep their defaults unless set and are not
            // checked here.
            if (this.args != null && this.args.length != 0) {
                return false;
            }
            if (this.bmcIP == null) {
                return false;
            }

            if (this.fruType == null) {
                return false;
            }

            return true;
        }

        /**
         * Return this instance
         *
         * @return Instance of builder
         */
        @Override
        protected GetFRUCommand.Builder getThis() {
            return this;
        }

        /**
         * Build GetFRUCommand
         *
         * @return GetFRUCommand instance
         */
        @Override
        public GetFRUCommand build() {
            // The constructor switches on fruType at once, so a null type makes this call throw;
            // the FRU default applies when no type is set.
            return new GetFRUCommand(this);
        }

        /**
         * Close all builder attributes.
         * 
         * @throws Exception Exception when closing Logger writer
         */
        @Override
        public void close() throws Exception {
            // Nulls every argument, so a later checkArgs on this builder fails. The logger writer
            // is closed last, and any exception it throws propagates to the caller.
            this.args = null;
            this.bmcIP = null;
            this.bmcUsername = null;
            this.bmcPassword = null;
            this.fruType = null;
            this.loggerWriter.close();
        }

        /**
         * Set BMC IP
         *
         * @param bmcIP string of BMC IP
         * @return Instance of builder
         */
        public GetFRUCommand.Builder setBMCIP(String bmcIP) {
            // Setters store values unchecked and return the builder for chaining; validation
            // happens only in checkArgs.
            this.bmcIP = bmcIP;
            return this.getThis();
        }

        /**
         * Set BMC Username
         *
         * @param username string of BMC Username
         * @return Instance of builder
         */
        public GetFRUCommand.Builder setBMCUsername(String username) {
            this.bmcUsername = username;
            return this.getThis();
        }

        /**
         * Set BMC Password
         *
         * @param password string of BMC Password
         * @return Instance of builder
         */
        public GetFRUCommand.Builder setBMCPassword(String password) {
            this.bmcPassword = password;
            return this.getThis();
        }

        /**
         * Set FRU Type
         *
         * @param fruType fruType
         * @return builder instance
         */
        public GetFRUCommand.Builder setFRUType(FRUType fruType) {
            // Passing null here makes build() throw, since the constructor switches on this field.
            this.fruType = fruType;
            return this.getThis();
        }
    }
}
