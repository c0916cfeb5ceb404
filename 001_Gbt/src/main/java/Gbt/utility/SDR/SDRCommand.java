/*
 * Reads sensor data from a BMC, or writes one sensor's thresholds, over a single IPMI connection.
 * execute opens the connection, runs either setThresholds or readRepository, and closes it in both
 * cases. readRepository reserves the repository, then reads each record's five-byte header. For
 * full sensor records it issues further reads until the whole record is buffered, decodes it and
 * optionally queries the live sensor. reserve and getSDR share reservationID, which getSDR renews
 * when a read fails, so later reads may run under a newer reservation than the walk began with.
 */
package Gbt.utility.SDR;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.ipmi.GbtIpmiCommandResponseData;
import Gbt.core.jsonapi.JacksonCommonUtil;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;
import Gbt.utility.SDR.record.FullSensorRecord;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

import java.io.ByteArrayOutputStream;

/**
 * Walks the SDR repository (Reserve SDR Repository, then Get SDR from record 0000h until FFFFh)
 * and gives one {@link FullSensorRecord} per full sensor record; other record types are skipped.
 * With readings, each sensor's reading (Get Sensor Reading) and, for threshold sensors, its
 * thresholds (Get Sensor Thresholds) are read too. With a threshold record set, the command
 * instead writes that record's six thresholds (Set Sensor Thresholds).
 */
public final class SDRCommand extends AbstractCommand<SDRCommand.Builder> {
    public static final String COMMAND_NAME = "sdr";

    /** Bytes asked for per Get SDR request. */
    private static final int READ_SIZE = 16;
    /**
     * Record header length: record ID (2 bytes), SDR version, record type and remaining length.
     */
    private static final int HEADER_SIZE = 5;

    private final GbtIPMICommandReceiver ipmiReceiver;
    /**
     * Set by reserve and read by getSDR for every request; it must be set before the first Get
     * SDR.
     */
    private int reservationID;

    protected SDRCommand(Builder commandArgs) {
        super(commandArgs);
        this.commandID = commandArgs.bmcIP + "_" + COMMAND_NAME;
        this.ipmiReceiver = GbtIPMICommandReceiver.getInstance();
    }

    public static final class Builder extends AbstractCommandBuilder<Builder> {
        private String bmcIP;
        private String bmcUsername = "admin";
        private String bmcPassword = "password";
        /**
         * True by default, so a command built without setWithReadings also queries each sensor.
         */
        private boolean withReadings = true;
        private FullSensorRecord thresholdRecord;

        /**
         * The command line takes no arguments: it lists the sensors with their readings.
         */
        @Override
        public boolean checkArgs() {
            // The threshold record is not checked, so write mode also needs no arguments.
            return this.bmcIP != null && (this.args == null || this.args.length == 0);
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public SDRCommand build() {
            return new SDRCommand(this);
        }

        @Override
        public void close() throws Exception {
            // Resets withReadings to its default rather than clearing it.
            args = null;
            bmcIP = null;
            bmcUsername = null;
            bmcPassword = null;
            withReadings = true;
            thresholdRecord = null;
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
         * False lists the records alone, with the thresholds the records carry and every state
         * Invalid.
         */
        public Builder setWithReadings(boolean withReadings) {
            this.withReadings = withReadings;
            return getThis();
        }

        /**
         * Switches the command to writing this record's thresholds.
         */
        public Builder setThresholdRecord(FullSensorRecord record) {
            this.thresholdRecord = record;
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
        // A set threshold record takes priority; without one the repository is read.
        boolean pass = this.commandArgs.thresholdRecord != null ? setThresholds(handle) : readRepository(handle);
        this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
        return pass;
    }

    private boolean setThresholds(ConnectionHandle handle) {
        FullSensorRecord record = this.commandArgs.thresholdRecord;
        // Any non-null reply counts as sent.
        boolean sent = this.ipmiReceiver.setSensorThreshold(handle, record, COMMAND_NAME, commandID) != null;
        // The sensor number is masked to print as unsigned; for example, byte 0x90 prints as 144
        // instead of -112.
        String message = "[" + this.commandArgs.bmcIP + "] Set sensor thresholds of " + record.getName() + " (sensor "
                + (record.getSensorNumber() & 0xFF) + ")" + (sent ? " success." : " fail.");
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(sent ? GbtLogLevel.INFO : GbtLogLevel.ERROR, this.commandID, message);
        // A failure is logged and returns false but adds no result.
        if (sent) {
            this.commandResults.add(new NullJSONData().setMessages(message).setError(false));
        }
        return sent;
    }

    private boolean readRepository(ConnectionHandle handle) {
        // Every Get SDR carries a reservation ID, so reserving must come first.
        if (!reserve(handle)) {
            return false;
        }
        // At most 0xFFFF records, so a repository whose next IDs loop cannot keep the walk going.
        int recordID = 0;
        for (int count = 0; recordID != 0xFFFF && count < 0xFFFF; count++) {
            // Reads only the header at offset 0 to learn the record's type and length.
            byte[] header = getSDR(handle, recordID, 0, HEADER_SIZE);
            // The reply must hold the 2-byte next record ID plus the 5 header bytes, which is 7
            // bytes.
            if (header == null || header.length < 2 + HEADER_SIZE) {
                return false;
            }
            // The next ID is little-endian. For example, bytes 0x34 then 0x12 give 0x1234.
            int nextID = (header[0] & 0xFF) | (header[1] & 0xFF) << 8;
            // Index 5 is header byte 3, the record type, and 0x01 marks a full sensor record.
            if (header[2 + 3] == 0x01) {
                ByteArrayOutputStream record = new ByteArrayOutputStream();
                // The record buffer starts with the header and drops the 2-byte next ID.
                record.write(header, 2, HEADER_SIZE);
                // The total is the header plus the remaining-length byte. For example, a length of
                // 0x3B gives 64 bytes.
                int size = HEADER_SIZE + (header[2 + 4] & 0xFF);
                while (record.size() < size) {
                    // Each read continues at the current buffer size and asks for at most 16
                    // bytes. For the 64-byte example the reads are at offsets 5, 21, 37 and 53,
                    // asking for 16, 16, 16 and 11 bytes.
                    byte[] part = getSDR(handle, recordID, record.size(), Math.min(READ_SIZE, size - record.size()));
                    // A reply with no data past the next ID would leave the buffer size unchanged
                    // and the loop stuck, so it ends the walk.
                    if (part == null || part.length <= 2) {
                        return false;
                    }
                    // Appends only the record bytes, dropping the next ID again.
                    record.write(part, 2, part.length - 2);
                }
                // Shorter records lack the fields decoded; they are skipped.
                if (record.size() >= 48) {
                    FullSensorRecord sensor = FullSensorRecord.decode(record.toByteArray());
                    if (this.commandArgs.withReadings) {
                        readSensor(handle, sensor);
                    }
                    this.commandResults.add(sensor);
                }
            }
            // Moves on for every record type, including the skipped ones.
            recordID = nextID;
        }
        // Logs every decoded sensor as one pretty-printed JSON document.
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID,
                JacksonCommonUtil.getUtil().getPrettyPrintString(this.commandResults));
        return true;
    }

    private boolean reserve(ConnectionHandle handle) {
        // NetFn 0x0A (storage) with command 0x22 (Reserve SDR Repository) and no request data.
        GbtIpmiCommandResponseData reply = this.ipmiReceiver.sendRawRequest(handle, (byte) 0x0A, (byte) 0x22, null, COMMAND_NAME, commandID);
        if (reply == null || !reply.isHasResponseData() || reply.getAllResponseData().length < 2) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Reserve SDR repository fail.");
            return false;
        }
        // The reservation ID is little-endian in the first two reply bytes.
        this.reservationID = (reply.getResponseData(0) & 0xFF) | (reply.getResponseData(1) & 0xFF) << 8;
        return true;
    }

    /**
     * Get SDR reply: next record ID (2 bytes), then the bytes read. A failed read is retried once
     * under a new reservation, since a repository change cancels the old one.
     */
    private byte[] getSDR(ConnectionHandle handle, int recordID, int offset, int count) {
        for (int attempt = 0; attempt < 2; attempt++) {
            // The request is the reservation ID, the record ID (each low byte first), the offset
            // and the byte count. It is rebuilt on each attempt so the retry carries the renewed
            // reservation.
            byte[] request = {(byte) reservationID, (byte) (reservationID >> 8), (byte) recordID, (byte) (recordID >> 8),
                    (byte) offset, (byte) count};
            GbtIpmiCommandResponseData reply = this.ipmiReceiver.sendRawRequest(handle, (byte) 0x0A, (byte) 0x23, request, COMMAND_NAME, commandID);
            if (reply != null && reply.isHasResponseData()) {
                return reply.getAllResponseData();
            }
            // Reserves again only after the first failure, and gives up at once if that
            // reservation also fails.
            if (attempt == 0 && !reserve(handle)) {
                break;
            }
        }
        // Reached when both attempts failed or the new reservation failed; callers treat null as
        // the end of the walk.
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID,
                "[" + this.commandArgs.bmcIP + "] Get SDR record " + recordID + " at offset " + offset + " fail.");
        return null;
    }

    /**
     * A sensor that does not answer keeps the state Invalid; the walk goes on.
     */
    private void readSensor(ConnectionHandle handle, FullSensorRecord sensor) {
        byte[] number = {sensor.getSensorNumber()};
        // NetFn 0x04 (sensor/event) with command 0x2D (Get Sensor Reading) for this sensor number.
        GbtIpmiCommandResponseData reading = this.ipmiReceiver.sendRawRequest(handle, (byte) 0x04, (byte) 0x2D, number, COMMAND_NAME, commandID);
        // A missing reply is handed on as null instead of skipping the call.
        sensor.setReading(reading == null ? null : reading.getAllResponseData());
        if (sensor.isThresholdBased()) {
            // Command 0x27 (Get Sensor Thresholds), sent only for threshold-based sensors.
            GbtIpmiCommandResponseData thresholds = this.ipmiReceiver.sendRawRequest(handle, (byte) 0x04, (byte) 0x27, number, COMMAND_NAME, commandID);
            // Seven bytes cover the readable-threshold mask and the six thresholds. A shorter or
            // missing reply keeps the thresholds taken from the record.
            if (thresholds != null && thresholds.isHasResponseData() && thresholds.getAllResponseData().length >= 7) {
                sensor.setThresholds(thresholds.getAllResponseData());
            }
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
