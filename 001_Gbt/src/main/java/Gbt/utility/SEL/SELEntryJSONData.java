package Gbt.utility.SEL;

import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.utility.SDR.record.SensorType;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.veraxsystems.vxipmi.coding.commands.sdr.record.ReadingType;

import java.util.Date;

/**
 * One event log entry, decoded from a Get SEL Entry reply: the next record ID (2 bytes), then the
 * 16-byte record. System event records (type 02h) carry the timestamp, sensor type and number,
 * event direction and event/reading type; OEM records (C0h-FFh) are kept with sensor type Oem.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class SELEntryJSONData extends AbstractJSONPOJO {

    /** Record types C0h-DFh carry a timestamp, E0h-FFh do not; any other code reads as a system record. */
    public enum RecordType {
        System, OemTimestamped, OemNonTimestamped
    }

    public enum EventDirection {
        Asserted, Deasserted
    }

    private byte[] raw_data;
    private Integer recordId;
    private RecordType recordType;
    private Date timestamp;
    private ReadingType eventType;
    private EventDirection eventDirection = EventDirection.Asserted;
    private Integer sensorNumber = 0;
    private SensorType sensorType = SensorType.Oem;

    /**
     * @param reply the Get SEL Entry reply, at least 18 bytes
     */
    public static SELEntryJSONData decode(byte[] reply) {
        SELEntryJSONData entry = new SELEntryJSONData();
        entry.raw_data = reply;
        entry.recordId = (reply[2] & 0xFF) | (reply[3] & 0xFF) << 8;
        int type = reply[4] & 0xFF;
        entry.recordType = type >= 0xE0 ? RecordType.OemNonTimestamped : type >= 0xC0 ? RecordType.OemTimestamped : RecordType.System;
        long seconds = 0;
        if (entry.recordType != RecordType.OemNonTimestamped) {
            for (int i = 3; i >= 0; i--) {
                seconds = seconds << 8 | (reply[5 + i] & 0xFF);
            }
        }
        entry.timestamp = new Date(seconds * 1000);
        entry.eventType = ReadingType.UnknownOEMEvent;
        if (entry.recordType == RecordType.System) {
            entry.sensorType = SensorType.parse(reply[12] & 0xFF);
            entry.sensorNumber = reply[13] & 0xFF;
            entry.eventDirection = (reply[14] & 0x80) != 0 ? EventDirection.Deasserted : EventDirection.Asserted;
            // The library names the event from its own sensor type; codes it does not know stay Unknown.
            entry.eventType = entry.sensorType == SensorType.Unknown ? ReadingType.Unknown
                    : ReadingType.parseInt(com.veraxsystems.vxipmi.coding.commands.sdr.record.SensorType.parseInt(reply[12] & 0xFF),
                            reply[14] & 0x7F, reply[15] & 0x0F);
        }
        return entry;
    }

    /** The whole Get SEL Entry reply: next record ID, then the record. */
    public byte[] getRaw_data() {
        return raw_data;
    }

    public Integer getRecordId() {
        return recordId;
    }

    public RecordType getRecordType() {
        return recordType;
    }

    /** Seconds since 1970 as the record gives them; 1970-01-01 for records without a timestamp. */
    public Date getTimestamp() {
        return timestamp;
    }

    public ReadingType getEventType() {
        return eventType;
    }

    public EventDirection getEventDirection() {
        return eventDirection;
    }

    public Integer getSensorNumber() {
        return sensorNumber;
    }

    public SensorType getSensorType() {
        return sensorType;
    }
}
