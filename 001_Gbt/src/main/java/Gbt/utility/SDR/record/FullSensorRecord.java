package Gbt.utility.SDR.record;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.veraxsystems.vxipmi.coding.commands.sdr.SetSensorThreshold;

import java.nio.charset.StandardCharsets;

/**
 * A full sensor record (SDR type 01h) with the sensor's current reading, state and thresholds.
 * Raw values convert with the record's formula y = L[(M * x + B * 10^K1) * 10^K2]. Setting the
 * thresholds and sending the record with Set Sensor Thresholds writes all six to the BMC.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class FullSensorRecord extends AbstractJSONPOJO implements SetSensorThreshold.Thresholds {

    private byte sensorNumber;
    private String name;
    private SensorType sensorType;
    private int eventReadingType;
    private int analogFormat;
    private int linearization;
    private int m;
    private int b;
    private int bExponent;
    private int resultExponent;
    /** Bits 0-5: lower non-critical, lower critical, lower non-recoverable, upper non-critical, upper critical, upper non-recoverable. */
    private int readableThresholdMask;
    private byte[] settableThresholdMask;
    /** Same order as the mask bits. */
    private final double[] thresholds = new double[6];
    private double sensorReading;
    private SensorState sensorState = SensorState.Invalid;

    /**
     * Decodes a whole record as Get SDR returns it, from the record ID (byte 1 of the record) on.
     * The record must be of type 01h and at least 48 bytes long.
     */
    public static FullSensorRecord decode(byte[] sdr) {
        FullSensorRecord record = new FullSensorRecord();
        record.sensorNumber = sdr[7];
        record.sensorType = SensorType.parse(sdr[12] & 0xFF);
        record.eventReadingType = sdr[13] & 0xFF;
        record.readableThresholdMask = sdr[18] & 0x3F;
        record.settableThresholdMask = new byte[] {(byte) (sdr[19] & 0x3F)};
        record.analogFormat = (sdr[20] & 0xC0) >> 6;
        record.linearization = sdr[23] & 0x7F;
        record.m = signed((sdr[24] & 0xFF) | (sdr[25] & 0xC0) << 2, 10);
        record.b = signed((sdr[26] & 0xFF) | (sdr[27] & 0xC0) << 2, 10);
        record.resultExponent = signed((sdr[29] & 0xF0) >> 4, 4);
        record.bExponent = signed(sdr[29] & 0x0F, 4);
        // The record lists the thresholds from upper non-recoverable (byte 37) down to lower non-critical (byte 42).
        for (int i = 0; i < 6; i++) {
            record.thresholds[i] = record.calcFormula(sdr[41 - i] & 0xFF);
        }
        int length = Math.min(sdr[47] & 0x1F, sdr.length - 48);
        record.name = new String(sdr, 48, Math.max(length, 0), StandardCharsets.ISO_8859_1).trim();
        return record;
    }

    private static int signed(int value, int bits) {
        return value << (32 - bits) >> (32 - bits);
    }

    /**
     * Converts a raw value (0-255) with the record's analog data format, M, B, exponents and
     * linearization. Records without an analog reading read it as unsigned.
     */
    @Override
    public double calcFormula(int raw) {
        int x = raw & 0xFF;
        if (analogFormat == 1 && x > 0x7F) {
            x = -(~x & 0x7F);
        } else if (analogFormat == 2) {
            x = (byte) x;
        }
        double y = (m * x + b * Math.pow(10, bExponent)) * Math.pow(10, resultExponent);
        switch (linearization) {
            case 1: return Math.log(y);
            case 2: return Math.log10(y);
            case 3: return Math.log(y) / Math.log(2);
            case 4: return Math.exp(y);
            case 5: return Math.pow(10, y);
            case 6: return Math.pow(2, y);
            case 7: return 1 / y;
            case 8: return y * y;
            case 9: return y * y * y;
            case 10: return Math.sqrt(y);
            case 11: return Math.cbrt(y);
            default: return y;
        }
    }

    /**
     * Takes a Get Sensor Reading reply ([0] raw reading, [1] bit 5 reading unavailable, bit 6
     * scanning enabled, [2] threshold status bits in mask order). The state is Invalid when no
     * reading is available; for threshold sensors it is the worst threshold crossed, otherwise Ok.
     */
    public void setReading(byte[] reply) {
        if (reply == null || reply.length < 2 || (reply[1] & 0x20) != 0 || (reply[1] & 0x40) == 0) {
            this.sensorState = SensorState.Invalid;
            return;
        }
        this.sensorReading = calcFormula(reply[0] & 0xFF);
        int status = eventReadingType == 0x01 && reply.length > 2 ? reply[2] & 0x3F : 0;
        SensorState[] worstFirst = {SensorState.AboveUpperNonRecoverable, SensorState.BelowLowerNonRecoverable,
                SensorState.AboveUpperCritical, SensorState.BelowLowerCritical,
                SensorState.AboveUpperNonCritical, SensorState.BelowLowerNonCritical};
        int[] bits = {0x20, 0x04, 0x10, 0x02, 0x08, 0x01};
        this.sensorState = SensorState.Ok;
        for (int i = 0; i < bits.length; i++) {
            if ((status & bits[i]) != 0) {
                this.sensorState = worstFirst[i];
                return;
            }
        }
    }

    /**
     * Takes a Get Sensor Thresholds reply ([0] readable mask, [1..6] raw lower non-critical to
     * upper non-recoverable); the readable ones replace the record's values.
     */
    public void setThresholds(byte[] reply) {
        this.readableThresholdMask = reply[0] & 0x3F;
        for (int i = 0; i < 6; i++) {
            if ((readableThresholdMask & 1 << i) != 0) {
                thresholds[i] = calcFormula(reply[1 + i] & 0xFF);
            }
        }
    }

    /** Whether the sensor is threshold based (event/reading type 01h). */
    public boolean isThresholdBased() {
        return eventReadingType == 0x01;
    }

    @Override
    public byte getSensorNumber() {
        return sensorNumber;
    }

    public String getName() {
        return name;
    }

    public SensorType getSensorType() {
        return sensorType;
    }

    public double getSensorReading() {
        return sensorReading;
    }

    public SensorState getSensorState() {
        return sensorState;
    }

    /** One byte with the same bit order as the readable mask. */
    public byte[] getSettableThresholdMask() {
        return settableThresholdMask;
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

    @Override
    public double getLowerNonCriticalThreshold() {
        return thresholds[0];
    }

    public void setLowerNonCriticalThreshold(double value) {
        thresholds[0] = value;
    }

    @Override
    public double getLowerCriticalThreshold() {
        return thresholds[1];
    }

    public void setLowerCriticalThreshold(double value) {
        thresholds[1] = value;
    }

    @Override
    public double getLowerNonRecoverableThreshold() {
        return thresholds[2];
    }

    public void setLowerNonRecoverableThreshold(double value) {
        thresholds[2] = value;
    }

    @Override
    public double getUpperNonCriticalThreshold() {
        return thresholds[3];
    }

    public void setUpperNonCriticalThreshold(double value) {
        thresholds[3] = value;
    }

    @Override
    public double getUpperCriticalThreshold() {
        return thresholds[4];
    }

    public void setUpperCriticalThreshold(double value) {
        thresholds[4] = value;
    }

    @Override
    public double getUpperNonRecoverableThreshold() {
        return thresholds[5];
    }

    public void setUpperNonRecoverableThreshold(double value) {
        thresholds[5] = value;
    }
}
