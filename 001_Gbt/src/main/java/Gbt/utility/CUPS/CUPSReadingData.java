package Gbt.utility.CUPS;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One utilization reading of the host ("Index", "CPU", "Memory" or "I/O"): the percentage, its
 * status (0 valid, 1 unavailable while the host is off) and the reply bytes after the IANA number.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class CUPSReadingData extends AbstractJSONPOJO {

    private final String sensorName;
    private final int sensorNumber;
    private final byte[] rawData;

    CUPSReadingData(String sensorName, int sensorNumber, byte[] rawData) {
        this.sensorName = sensorName;
        this.sensorNumber = sensorNumber;
        this.rawData = rawData;
    }

    @JsonProperty(value = "Sensor Name")
    public String getSensorName() {
        return sensorName;
    }

    @JsonProperty(value = "Sensor Number")
    public int getSensorNumber() {
        return sensorNumber;
    }

    @JsonProperty(value = "Reading")
    public int getSensorReading() {
        return rawData[0] & 0xFF;
    }

    @JsonProperty(value = "Status")
    public int getSensorStatus() {
        return rawData[1] & 0xFF;
    }

    @JsonProperty(value = "Raw Data")
    public byte[] getRawData() {
        return rawData;
    }
}
