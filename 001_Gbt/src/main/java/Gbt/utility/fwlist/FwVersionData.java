/*
 * Immutable pair serialized only through its two public getters, as Firmware and Version. The
 * JsonAutoDetect settings hide fields and setters from Jackson, and the package-private
 * constructor limits creation to this package, where FwListCommand.add builds it.
 */
package Gbt.utility.fwlist;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The version of one firmware of the server, e.g. "BMC" "12.61.21" or "CPLD MB" "00010203".
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class FwVersionData extends AbstractJSONPOJO {

    private final String firmware;
    private final String version;

    FwVersionData(String firmware, String version) {
        this.firmware = firmware;
        this.version = version;
    }

    @JsonProperty(value = "Firmware")
    public String getFirmware() {
        return firmware;
    }

    @JsonProperty(value = "Version")
    public String getVersion() {
        return version;
    }
}
