/*
 * Result of the node manager version query, serialized by Jackson through its public getters as
 * NMSupport and NMVersion. The parser sets support first and fills the version only when support
 * is true.
 */
package Gbt.utility.MSR;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Whether the BMC answers node manager commands, and the node manager version it reports.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class NodeManagementData extends AbstractJSONPOJO {

    /**
     * Defaults to false. It is also false when the reply does not echo the IANA bytes or its
     * version byte is 0.
     */
    private boolean nmSupport;
    /**
     * Stays null unless support is set. For example, version byte 3 becomes "2.0".
     */
    private String nmVersion;

    @JsonProperty(value = "NMSupport")
    public boolean getNMSupport() {
        return nmSupport;
    }

    public void setNMSupport(boolean nmSupport) {
        this.nmSupport = nmSupport;
    }

    @JsonProperty(value = "NMVersion")
    public String getNMVersion() {
        return nmVersion;
    }

    public void setNMVersion(String nmVersion) {
        this.nmVersion = nmVersion;
    }
}
