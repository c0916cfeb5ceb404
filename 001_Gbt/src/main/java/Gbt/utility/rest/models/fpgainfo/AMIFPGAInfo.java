/*
 * Holds the FPGA information part, the temperature part and an error string of a JSON payload as
 * one object. Field and setter auto-detection are switched off, so its JSON keys come only from
 * the @JsonProperty names on its public getters. Its setters return the same instance.
 */
package Gbt.utility.rest.models.fpgainfo;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonAutoDetect(fieldVisibility=JsonAutoDetect.Visibility.NONE,setterVisibility=JsonAutoDetect.Visibility.NONE,getterVisibility=JsonAutoDetect.Visibility.PUBLIC_ONLY)
public class AMIFPGAInfo extends AbstractJSONPOJO {
    private AMIFPGAInfoInformation information;
    private AMIFPGAInfoTemperature temperature;
    private String error;
    
    public AMIFPGAInfo() {
        
    }
    
    @JsonProperty("Information")
    public AMIFPGAInfoInformation getInformation() {
        return this.information;
    }
    
    /**
     * Returns this instead of void, so setInformation(a).setTemperature(b).setError(c) fills one
     * object in a single expression.
     */
    public AMIFPGAInfo setInformation(AMIFPGAInfoInformation information) {
        this.information = information;
        return this;
    }
    
    @JsonProperty("Temperature")
    public AMIFPGAInfoTemperature getTemperature() {
        return this.temperature;
    }
    
    public AMIFPGAInfo setTemperature(AMIFPGAInfoTemperature temperature) {
        this.temperature = temperature;
        return this;
    }
    
    @JsonProperty("Error")
    public String getError() {
        return this.error;
    }
    
    public AMIFPGAInfo setError(String error) {
        this.error = error;
        return this;
    }
}
