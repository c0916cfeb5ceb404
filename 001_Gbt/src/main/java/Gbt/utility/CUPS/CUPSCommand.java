/*
 * Reads one or all four utilization sensors over a single IPMI session and turns each reply into a
 * CUPSReadingData result. The Builder collects the BMC address, credentials and sensor number.
 * checkAll verifies the receiver and then the arguments. execute then opens the connection, sends
 * one OEM raw request per sensor in ascending order, and closes the connection before it returns.
 * A failed read ends the loop with false, but readings already added stay in the results. The
 * command ID, the BMC address plus "_cups", tags every log line and receiver call.
 */
package Gbt.utility.CUPS;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.ipmi.GbtIpmiCommandResponseData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

import java.util.Arrays;

/**
 * Reads the host's utilization sensors (CUPS: CPU, memory and I/O usage and their index), one
 * {@link CUPSReadingData} each: OEM 2E/65 [0A 3C 00 n] for sensor n (0 Index, 1 CPU, 2 Memory,
 * 3 I/O), answered [0A 3C 00 percent status]. Sensor number -1 (the default) reads all four.
 */
public final class CUPSCommand extends AbstractCommand<CUPSCommand.Builder> {

    public static final String COMMAND_NAME = "cups";

    /**
     * A name's index is the sensor number sent as the request's last byte, and the array's length
     * of 4 bounds the accepted sensor numbers.
     */
    private static final String[] SENSOR_NAMES = {"Index", "CPU", "Memory", "I/O"};

    public static final class Builder extends AbstractCommandBuilder<Builder> {
        private String bmcIP;
        private String bmcUsername = "admin";
        private String bmcPassword = "password";
        private int sensorNumber = -1;

        /**
         * No argument, or one: the sensor number (-1 all, 0 to 3 one sensor).
         */
        @Override
        public boolean checkArgs() {
            // Without an address there is no BMC to reach, so the check fails before any argument
            // is read.
            if (this.bmcIP == null) {
                return false;
            }
            // Null or empty args keep the number set through setSensorNumber. Args {"2"} replace
            // it with 2 (Memory), and args {"1", "2"} fail.
            if (this.args != null && this.args.length > 0) {
                if (this.args.length != 1) {
                    return false;
                }
                try {
                    // The field is overwritten before the range check, so a rejected value such as
                    // "7" stays in the builder.
                    this.sensorNumber = Integer.parseInt(this.args[0]);
                } catch (NumberFormatException nfe) {
                    return false;
                }
            }
            // Accepts -1 through 3. For example, 4 fails because 4 is not less than 4.
            return this.sensorNumber >= -1 && this.sensorNumber < SENSOR_NAMES.length;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public CUPSCommand build() {
            return new CUPSCommand(this);
        }

        @Override
        public void close() throws Exception {
            // Resets the sensor number to its -1 default and closes the logger writer. Username
            // and password become null rather than their starting values, so they must be set
            // again before the builder is reused.
            this.args = null;
            this.bmcIP = null;
            this.bmcUsername = null;
            this.bmcPassword = null;
            this.sensorNumber = -1;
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

        public Builder setSensorNumber(int sensorNumber) {
            this.sensorNumber = sensorNumber;
            return getThis();
        }
    }

    private final GbtIPMICommandReceiver ipmiReceiver;

    protected CUPSCommand(Builder commandArgs) {
        super(commandArgs);
        // Built from the address as given; with no address set this gives "null_cups", and
        // checkArgs then fails.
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
        // The receiver is checked first, then the arguments; each failure logs its own error under
        // the "cups" path.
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
        // One connection serves every sensor in the loop below.
        ConnectionHandle handle = this.ipmiReceiver.createIPMIConnection(this.commandArgs.bmcIP, this.commandArgs.bmcUsername,
                this.commandArgs.bmcPassword, COMMAND_NAME, this.commandID);
        if (handle == null) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] IPMI connection fail.");
            return false;
        }
        // Worked example: sensorNumber -1 gives first 0 and last 3, so four requests are sent.
        // sensorNumber 2 gives first = last = 2, so one request is sent.
        int first = Math.max(0, this.commandArgs.sensorNumber);
        int last = this.commandArgs.sensorNumber < 0 ? SENSOR_NAMES.length - 1 : first;
        for (int n = first; n <= last; n++) {
            GbtIpmiCommandResponseData reply = this.ipmiReceiver.sendRawRequest(handle, (byte) 0x2E, (byte) 0x65,
                    new byte[] {0x0A, 0x3C, 0x00, (byte) n}, COMMAND_NAME, this.commandID);
            byte[] data = reply == null ? null : reply.getAllResponseData();
            // Fewer than 5 bytes means the percent and status bytes are missing after the 3-byte
            // prefix. The connection is closed before the false return, and earlier readings stay
            // in commandResults.
            if (data == null || data.length < 5) {
                this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Read CUPS sensor " + SENSOR_NAMES[n] + " fail.");
                this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
                return false;
            }
            // Copying from index 3 drops the echoed 0A 3C 00, so the reading's first byte is the
            // percent and its second is the status. For example, reply 0A 3C 00 2D 00 gives
            // reading 45 and status 0, logged as "CPU : 45 %".
            CUPSReadingData reading = new CUPSReadingData(SENSOR_NAMES[n], n, Arrays.copyOfRange(data, 3, data.length));
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] " + SENSOR_NAMES[n]
                    + " : " + (reading.getSensorStatus() == 0 ? reading.getSensorReading() + " %" : "unavailable"));
            this.commandResults.add(reading);
        }
        // Reached only when every requested sensor answered.
        this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
        return true;
    }

    @Override
    public void cancelHook(Object obj) {
    }

    @Override
    public void close() throws Exception {
        // Delegates to the builder's close, which also closes the shared logger writer.
        this.commandArgs.close();
    }
}
