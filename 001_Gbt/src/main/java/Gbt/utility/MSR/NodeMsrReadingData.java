package Gbt.utility.MSR;

import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.utility.Common.GbtCommonConverters;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One MSR read of one CPU: the MSR address as text, whether the read succeeded, and the 8 bytes
 * read (LS byte first).
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class NodeMsrReadingData extends AbstractJSONPOJO {

    private String position;
    private boolean supported;
    private byte[] values = new byte[0];

    @JsonProperty(value = "Position")
    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    @JsonProperty(value = "Supported")
    public boolean getSupported() {
        return supported;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    @JsonIgnore
    public byte[] getValues() {
        return values;
    }

    public void setValues(byte[] values) {
        this.values = values;
    }

    /**
     * The MSR value in hex, MS byte first; empty when nothing was read.
     */
    @JsonProperty(value = "Value")
    public String getValue() {
        return values.length == 0 ? "" : GbtCommonConverters.bytesToHexReverse(values);
    }
}
