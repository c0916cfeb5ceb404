package Gbt.utility.PEF;

import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.utility.SDR.record.SensorType;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * One event filter table entry (PEF configuration parameter 6) as Get PEF Configuration
 * Parameters returns it: [0] parameter revision, [1] filter number, then the 20 filter bytes:
 * [2] configuration, [3] action (bit 0 alert, 1 power off, 2 reset, 3 power cycle), [4] alert
 * policy, [5] severity, [6..7] generator ID, [8] sensor type, [9] sensor number, [10] event
 * trigger (event/reading type), [11..21] event data masks. The setters change these bytes, which
 * the Set writes back.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class PEFEntry extends AbstractJSONPOJO {

    /** Parameter revision, set selector and the 20 filter bytes. */
    public static final int SIZE = 22;

    private final byte[] raw_data;

    /**
     * @param reply a Get PEF Configuration Parameters reply for parameter 6, {@link #SIZE} bytes
     */
    public PEFEntry(byte[] reply) {
        this.raw_data = reply;
    }

    public byte[] getRaw_data() {
        return raw_data;
    }

    public Integer getFilterNumber() {
        return raw_data[1] & 0x7F;
    }

    /** Threshold, Generic (02h-0Ch), SensorSpecific (6Fh), OEM (70h-7Fh), Any (FFh) or the code in hex. */
    public String getEvent_trigger() {
        int code = raw_data[10] & 0xFF;
        if (code == 0x01) {
            return "Threshold";
        } else if (code >= 0x02 && code <= 0x0C) {
            return "Generic";
        } else if (code == 0x6F) {
            return "SensorSpecific";
        } else if (code >= 0x70 && code <= 0x7F) {
            return "OEM";
        }
        return code == 0xFF ? "Any" : String.format("0x%02X", code);
    }

    /** The sensor type's name, or Any (FFh). */
    public String getSensor_type() {
        int code = raw_data[8] & 0xFF;
        return code == 0xFF ? "Any" : SensorType.parse(code).toString();
    }

    /** The first severity bit set: Monitor, Information, OK, NonCritical, Critical, NonRecoverable; else Unspecified. */
    public String getTrigger_event_severity() {
        String[] names = {"Monitor", "Information", "OK", "NonCritical", "Critical", "NonRecoverable"};
        for (int i = 0; i < names.length; i++) {
            if ((raw_data[5] & 1 << i) != 0) {
                return names[i];
            }
        }
        return "Unspecified";
    }

    /** Turns the filter's alert action (action bit 0) on or off. */
    public void setAlertSetting(boolean alert) {
        raw_data[3] = (byte) (alert ? raw_data[3] | 0x01 : raw_data[3] & ~0x01);
    }

    /** Replaces the filter's power action; the alert and other action bits stay. */
    public void setActionSetting(PefActions action) {
        raw_data[3] = (byte) (raw_data[3] & ~PefActions.POWER_ACTION_BITS | action.getBit());
    }
}
