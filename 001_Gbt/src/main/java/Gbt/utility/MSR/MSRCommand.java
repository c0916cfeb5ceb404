/*
 * Reads model-specific register values from each CPU of a server through its BMC over IPMI, and
 * records one result per CPU whose readings were taken. The Builder gathers the BMC address and
 * credentials, and checkAll validates them. execute then opens one IPMI connection and runs the
 * mcinfo command. It goes on only for an Intel BMC, a powered-on node and a node that reports node
 * management support. For each CPU it reads the package config and, when tjmax is non-zero, reads
 * eleven register positions. The Builder also carries the client address and read position, which
 * execute rewrites before each raw command that receives it.
 */
package Gbt.utility.MSR;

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
import Gbt.utility.bmcinfo.BMCInfoJSONData;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;
import com.veraxsystems.vxipmi.coding.commands.chassis.GetChassisStatusResponseData;

import java.math.BigDecimal;

/**
 * One instance serves one BMC. Each CPU whose readings are taken adds one NodeMsrFullData to
 * commandResults, and some failures add a NullJSONData instead.
 */
public final class MSRCommand extends AbstractCommand<MSRCommand.Builder> {

    /**
     * Serves as the command name, the documents name and the logger path, and forms the suffix of
     * commandID.
     */
    public static final String COMMAND_NAME = "msr";

    /**
     * IPMI command receiver
     */
    private final GbtIPMICommandReceiver ipmiReceiver;

    /**
     * Number of MSR positions scanned for each CPU
     */
    private static final int COUNT_ALL = 44;

    /**
     * Client address of each CPU
     */
    private static final byte[] CLIENT_ADDRS = new byte[] {
        (byte) 0x30, // CPU_0
        (byte) 0x31, // CPU_1
    };

    /**
     * commandID joins the BMC IP and the command name, so a bmcIP of "node1" gives "node1_msr".
     * The receiver comes from a shared instance, and checkAll rejects the command if it is null.
     */
    protected MSRCommand(MSRCommand.Builder commandArgs) {
        super(commandArgs);
        this.commandID = this.commandArgs.bmcIP + "_" + COMMAND_NAME;
        this.ipmiReceiver = GbtIPMICommandReceiver.getInstance();
    }

    /**
     * Besides the connection settings, this builder holds two fields that execute changes while it
     * runs: the client address is set once per CPU and the read position once per MSR read. The
     * username and password keep their defaults unless the setters are called.
     */
    public static final class Builder extends AbstractCommandBuilder<MSRCommand.Builder> {

        /** BMC IP */
        private String bmcIP;

        /** BMC Username */
        private String bmcUsername = "admin";

        /** BMC Username's Password */
        private String bmcPassword = "password";

        /** MSR specific argument(client device addr) */
        private byte clientAddr;

        /** MSR specific argument(position addr) */
        private int readPosition;

        /**
         * Passes only when bmcIP is set and no extra positional args were given; a null or empty
         * args array both pass.
         */
        @Override
        public boolean checkArgs() {
            if (this.bmcIP == null)
                return false;
            if (this.args != null && this.args.length != 0)
                return false;
            return true;
        }

        @Override
        protected MSRCommand.Builder getThis() {
            return this;
        }

        @Override
        public MSRCommand build() {
            return new MSRCommand(this);
        }

        @Override
        public void close() throws Exception {
            this.args = null;
            this.bmcIP = null;
            this.bmcUsername = null;
            this.bmcPassword = null;
            this.loggerWriter.close();
        }

        public MSRCommand.Builder setBMCIP(String bmcIP) {
            this.bmcIP = bmcIP;
            return this.getThis();
        }

        public MSRCommand.Builder setBMCUsername(String username) {
            this.bmcUsername = username;
            return this.getThis();
        }

        public MSRCommand.Builder setBMCPassword(String password) {
            this.bmcPassword = password;
            return this.getThis();
        }

        /**
         * These accessors are protected so that only code in this package, such as execute, sets
         * the per-read values.
         */
        protected byte getClientAddr() {
            return this.clientAddr;
        }

        protected void setClientAddr(byte clientAddr) {
            this.clientAddr = clientAddr;
        }

        protected int getReadPosition() {
            return this.readPosition;
        }

        protected void setReadPosition(int readPosition) {
            this.readPosition = readPosition;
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
        if (! this.commandArgs.checkArgs()) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID,
                "[" + this.commandArgs.bmcIP + "] Command arguments check fail.");
            return false;
        }

        if (this.ipmiReceiver == null) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID,
                "[" + this.commandArgs.bmcIP + "] IPMI receiver is null.");
            return false;
        }

        return true;
    }

    @Override
    public boolean execute() {
        // Opens the connection with the builder's credentials. A null handle returns false before
        // any result is added and before any connection needs closing.
        ConnectionHandle handle = this.ipmiReceiver.createIPMIConnection(
            this.commandArgs.bmcIP,
            this.commandArgs.bmcUsername,
            this.commandArgs.bmcPassword,
            COMMAND_NAME,
            this.commandID
        );
        if (handle == null) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID,
                "[" + this.commandArgs.bmcIP + "] IPMI connection fail.");
            return false;
        }

        /*------------------Get BMC information------------------*/
        CommandTaskRecords report = GbtUtilityAPI2.commonCommand(
            GbtCommandBuilders.mcinfo(
                this.commandArgs.bmcIP,
                this.commandArgs.bmcUsername,
                this.commandArgs.bmcPassword
            )
        );
        // Only the first result of the mcinfo run is examined; a NullJSONData there means the BMC
        // information could not be read.
        AbstractJSONPOJO data = report.getResultData().get(0);
        if (data instanceof NullJSONData) {
            NullJSONData temp = data.castConcreteJSON(NullJSONData.class);
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID,
                "[" + this.commandArgs.bmcIP + "] " + temp.getMessages());
            this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
            // This failure and a failed node management read add a result; the Intel, power-off
            // and NM-unsupported exits below return false with results left unchanged.
            this.commandResults.add(new NullJSONData().setError(true).setMessages("IPMI send message fail."));
            return false;
        }
        BMCInfoJSONData bmcInfo = data.castConcreteJSON(BMCInfoJSONData.class);
        // Every early return from here on closes the connection before it leaves.
        if (! bmcInfo.isIntel()) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID,
                "[" + this.commandArgs.bmcIP + "] Only support on Intel");
            this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
            return false;
        }
        /*------------------Get BMC information------------------*/

        /*------------------Get chassis power status------------------*/
        GetChassisStatusResponseData status = this.ipmiReceiver.getChassisPowerStates(handle, COMMAND_NAME, this.commandID);
        // MSR reads are attempted only while the chassis reports power on.
        if (! status.isPowerOn()) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID,
                "[" + this.commandArgs.bmcIP + "] Node power is off.");
            this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
            return false;
        }
        /*------------------Get chassis power status------------------*/

        /*------------------Get node management data------------------*/
        AbstractJSONPOJO resp = this.ipmiReceiver.sendIPMIRawCommand(
            handle,
            MsrIpmiOptions.GET_NODE_MANAGEMENT_DATA,
            this.commandArgs,
            COMMAND_NAME,
            this.commandID
        );
        if (resp instanceof NullJSONData) {
            // The helper's boolean is ignored, because any NullJSONData ends the run here whether
            // or not its error flag is set.
            this.isIPMISendMessagesFail(resp);
            this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
            return false;
        }
        // Write debug logs
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.DEBUG, this.commandID,
            "[" + this.commandArgs.bmcIP + "] Get node management data success.");
        // The same response object is cast again only after the NullJSONData case above has been
        // ruled out.
        NodeManagementData temp = resp.castConcreteJSON(NodeManagementData.class);
        // If NM not supported, stop here
        if (! temp.getNMSupport()) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID,
                "[" + this.commandArgs.bmcIP + "] Not supported msr command.");
            this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
            return false;
        }
        /*------------------Get node management data------------------*/

        // Iterate over each CPU
        for (int cpu_id = 0; cpu_id < CLIENT_ADDRS.length; cpu_id ++) {
            // The address is written into the shared builder before the package-config read, and
            // it stays in place for every MSR read of this CPU.
            this.commandArgs.setClientAddr(CLIENT_ADDRS[cpu_id]);
            // Read the CPU's package config
            resp = this.ipmiReceiver.sendIPMIRawCommand(
                handle,
                MsrIpmiOptions.GET_RD_PKG_CONFIG,
                this.commandArgs,
                COMMAND_NAME,
                this.commandID
            );

            // Any response other than NodeRdCfgData counts as an absent CPU: it is logged and no
            // result is added for that CPU.
            if (resp instanceof NodeRdCfgData) {
                NodeRdCfgData rdcfg = resp.castConcreteJSON(NodeRdCfgData.class);
                // If tjmax not equals zero, get MSR data
                if (rdcfg.getTjmax().byteValue() != (byte) 0x00) {
                    // A new buffer is made for each read, so each log line holds one position and
                    // its values.
                    StringBuilder msgBuffer = null;
                    NodeMsrFullData fullData = new NodeMsrFullData();
                    fullData.setCPU_ID(new BigDecimal(cpu_id));

                    // Only indexes with i % 4 == 1 are read, which gives 1, 5, 9, …, 41: eleven
                    // reads per CPU out of the 44 indexes.
                    for (int i = 0; i < COUNT_ALL; i ++) {
                        if ((i % 4) == 1) {
                            // The two-byte label holds the index in its first byte and 0x04 in its
                            // second; for i = 5 it is {0x05, 0x04}. The same label is the log
                            // prefix and the stored position, while setReadPosition passes i
                            // itself to the read.
                            byte[] bytes = new byte[2];
                            bytes[0] = (byte) i;
                            bytes[1] = (byte) 0x04;
                            this.commandArgs.setReadPosition(i);
                            msgBuffer = new StringBuilder();
                            msgBuffer.append(GbtCommonConverters.bytesToHexReverse(bytes)).append(" :\t");

                            resp = this.ipmiReceiver.sendIPMIRawCommand(
                                handle,
                                MsrIpmiOptions.MSR_READ,
                                this.commandArgs,
                                COMMAND_NAME,
                                this.commandID
                            );

                            // This byte accumulates the OR of every returned value. For example,
                            // values 0x00 and 0x10 give 0x10 and mark the CPU not OK, while
                            // all-zero values leave the CPU flag unchanged.
                            byte status_byte = 0x00;

                            if (resp instanceof NodeMsrReadingData) {
                                NodeMsrReadingData reading = resp.castConcreteJSON(NodeMsrReadingData.class);
                                reading.setPosition(GbtCommonConverters.bytesToHexReverse(bytes));
                                reading.setSupported(true);
                                fullData.addReading(reading);
                                for (byte value : reading.getValues()) {
                                    msgBuffer.append(GbtCommonConverters.bytesToHex(value)).append("\t");
                                    status_byte |= value;
                                }
                                if (status_byte != 0) fullData.setCPUOK(false);
                                this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(
                                    GbtLogLevel.INFO,
                                    this.commandID,
                                    msgBuffer.toString()
                                );
                            } else {
                                // An unsupported position is still recorded with its label, so the
                                // result lists all eleven positions. It does not affect the CPU
                                // flag.
                                NodeMsrReadingData reading = new NodeMsrReadingData();
                                reading.setPosition(GbtCommonConverters.bytesToHexReverse(bytes));
                                reading.setSupported(false);
                                fullData.addReading(reading);
                                this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(
                                    GbtLogLevel.ERROR,
                                    this.commandID,
                                    msgBuffer.toString() + " Not support."
                                );
                            }
                        }
                    }
                    // The summary reflects only supported readings, because only they can clear
                    // the CPU flag.
                    this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(
                        GbtLogLevel.INFO,
                        this.commandID,
                        "CPU_" + cpu_id + (fullData.getCPUOK() ? " ok." : " error.")
                    );
                    // Results for a CPU are added only here, after all of its positions have been
                    // tried.
                    this.commandResults.add(fullData);
                }
            } else {
                this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID,
                    "[" + this.commandArgs.bmcIP + "] CPU_" + cpu_id + " not exist.");
            }
        }

        // The connection is closed once, after every CPU has been tried.
        this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);

        // Returns true even when no CPU produced a result, for example when every package-config
        // read failed.
        return true;
    }

    @Override
    public void cancelHook(Object originalResult) {
        // We don't have anything to do here
    }

    @Override
    public void close() throws Exception {
        // Closing the command closes its builder, which clears the credentials and closes the
        // logger writer.
        this.commandArgs.close();
    }

    /**
     * Adds a NullJSONData response to the results in both branches, logging it at ERROR when its
     * error flag is set and at DEBUG otherwise. Only the flagged case returns true. Any other
     * response type returns false and adds nothing.
     */
    private final boolean isIPMISendMessagesFail(AbstractJSONPOJO resp) {
        if (resp instanceof NullJSONData) {
            NullJSONData temp = resp.castConcreteJSON(NullJSONData.class);
            if (temp.isError()) {
                this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID,
                    "[" + this.commandArgs.bmcIP + "] " + temp.getMessages());
                this.commandResults.add(temp);
                return true;
            }
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.DEBUG, this.commandID,
                "[" + this.commandArgs.bmcIP + "] " + temp.getMessages());
            this.commandResults.add(temp);
            return false;
        }
        return false;
    }

}
