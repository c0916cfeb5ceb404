/*
 * Wraps the host name read from the BMC as a JSON result, which Jackson writes through the public
 * getter under the key "Host Name".
 */
package Gbt.utility.networkconfig;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The BMC's network host name.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class BMCNetworkHostnameData extends AbstractJSONPOJO {

    private String hostname;

    @JsonProperty(value = "Host Name")
    public String getHostname() {
        return hostname;
    }

    /**
     * Returns this so BMCNetworkConfigIPMIOptions can build and return the result in one
     * expression.
     */
    public BMCNetworkHostnameData setHostname(String hostname) {
        this.hostname = hostname;
        return this;
    }
}
