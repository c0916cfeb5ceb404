package Gbt.utility.SDR.record;

import com.veraxsystems.vxipmi.coding.commands.sdr.SetSensorThreshold;

/**
 * A full sensor record (SDR type 01h) as the IPMI library decodes it, plus the sensor's current
 * reading and state and its threshold masks. The threshold values are the library's; setting
 * them and sending the record with Set Sensor Thresholds writes all six to the BMC.
 */
public class FullSensorRecord extends com.veraxsystems.vxipmi.coding.commands.sdr.record.FullSensorRecord
        implements SetSensorThreshold.Thresholds {

    private double sensorReading;
    private SensorState sensorState = SensorState.Invalid;
    private byte readableThresholdMask;
    private byte[] settableThresholdMask;

    public double getSensorReading() {
        return sensorReading;
    }

    public void setSensorReading(double sensorReading) {
        this.sensorReading = sensorReading;
    }

    public SensorState getSensorState() {
        return sensorState;
    }

    public void setSensorState(SensorState sensorState) {
        this.sensorState = sensorState;
    }

    /**
     * Bits 0-5: lower non-critical, lower critical, lower non-recoverable, upper non-critical,
     * upper critical, upper non-recoverable (as in the SDR and the Get Sensor Thresholds reply).
     */
    public void setReadableThresholdMask(byte readableThresholdMask) {
        this.readableThresholdMask = readableThresholdMask;
    }

    /**
     * Big-endian bytes with the same bit order as the readable mask; null when not known.
     */
    public byte[] getSettableThresholdMask() {
        return settableThresholdMask;
    }

    public void setSettableThresholdMask(byte[] settableThresholdMask) {
        this.settableThresholdMask = settableThresholdMask;
    }

    public boolean isLowerNonCriticalThresholdReadable() {
        return (readableThresholdMask & 0x01) != 0;
    }

    public boolean isLowerCriticalThresholdReadable() {
        return (readableThresholdMask & 0x02) != 0;
    }

    public boolean isLowerNonRecoverableThresholdReadable() {
        return (readableThresholdMask & 0x04) != 0;
    }

    public boolean isUpperNonCriticalThresholdReadable() {
        return (readableThresholdMask & 0x08) != 0;
    }

    public boolean isUpperCriticalThresholdReadable() {
        return (readableThresholdMask & 0x10) != 0;
    }

    public boolean isUpperNonRecoverableThresholdReadable() {
        return (readableThresholdMask & 0x20) != 0;
    }
}
