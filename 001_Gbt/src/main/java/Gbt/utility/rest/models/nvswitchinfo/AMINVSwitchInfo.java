/*
 * Holds NVSwitch temperature readings and an error string from a JSON payload. Keys come from the
 * @JsonProperty names on the getters, and the setters return the instance so calls can be chained.
 */
package Gbt.utility.rest.models.nvswitchinfo;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

@JsonAutoDetect(fieldVisibility=JsonAutoDetect.Visibility.NONE,setterVisibility=JsonAutoDetect.Visibility.NONE,getterVisibility=JsonAutoDetect.Visibility.PUBLIC_ONLY)
public class AMINVSwitchInfo extends AbstractJSONPOJO {
    /**
     * Temperature is a map from a string key to one reading object, so any number of named entries
     * fits. The setter stores the map reference it receives without copying it.
     */
    private Map<String, AMINVSwitchInfoTemperature> temperature;
    private String error;
    
    public AMINVSwitchInfo() {
    
    }
    
    @JsonProperty("Temperature")
    public Map<String, AMINVSwitchInfoTemperature> getTemperature() {
        return this.temperature;
    }
    
    public AMINVSwitchInfo setTemperature(Map<String, AMINVSwitchInfoTemperature> temperature) {
        this.temperature = temperature;
        return this;
    }
    
    @JsonProperty("Error")
    public String getError() {
        return this.error;
    }
    
    public AMINVSwitchInfo setError(String error) {
        this.error = error;
        return this;
    }
}
