/*
 * Carries one firmware version string as a JSON result; because fields and setters are hidden from
 * auto-detection, Jackson writes only the public getter, giving the single key FullVersion.
 */
package Gbt.utility.meversion;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The ME firmware version as text, e.g. "4.01.3".
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class MeVersionData extends AbstractJSONPOJO {

    private String fullVersion;

    @JsonProperty(value = "FullVersion")
    public String getFullVersion() {
        return fullVersion;
    }

    /**
     * Returns nothing, unlike the chaining setter in BMCNetworkHostnameData, so calls cannot be
     * chained.
     */
    public void setFullVersion(String fullVersion) {
        this.fullVersion = fullVersion;
    }
}
