/*
 * Models one GPU entry of a JSON payload. It holds two plain strings for slot number and memory,
 * six nested objects for slot, information, status, temperature, power and clock, and an error
 * string. Only public getters are auto-detected, so each property's key is the capitalised name in
 * the @JsonProperty annotation on its getter. Unlike the FPGA and NVSwitch models, the setters
 * here return void, so each value is set in a separate statement.
 */
package Gbt.utility.rest.models.gpuinfo;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonAutoDetect(fieldVisibility=JsonAutoDetect.Visibility.NONE,setterVisibility=JsonAutoDetect.Visibility.NONE,getterVisibility=JsonAutoDetect.Visibility.PUBLIC_ONLY)
public class AMIGPUInfo extends AbstractJSONPOJO {
    /**
     * Slot number and memory are kept as text, not numbers, so whatever form they are set in is
     * returned unchanged and this class does no numeric parsing.
     */
    private String slotNumber;
    private String memory;
    private AMIGPUInfoSlot slot;
    private AMIGPUInfoInformation information;
    private AMIGPUInfoStatus status;
    private AMIGPUInfoTemperature temperature;
    private AMIGPUInfoPower power;
    private AMIGPUInfoClock clock;
    /**
     * Nothing here initialises the fields, so the error text and any of the nested objects stay
     * null until their setter is called.
     */
    private String error;
    
    public AMIGPUInfo() {
        
    }
    
    @JsonProperty("SlotNumber")
    public String getSlotNumber() {
        return this.slotNumber;
    }
    
    public void setSlotNumber(String slotNumber) {
        this.slotNumber = slotNumber;
    }
    
    @JsonProperty("Memory")
    public String getMemory() {
        return this.memory;
    }
    
    public void setMemory(String memory) {
        this.memory = memory;
    }
    
    @JsonProperty("Slot")
    public AMIGPUInfoSlot getSlot() {
        return this.slot;
    }
    
    public void setSlot(AMIGPUInfoSlot slot) {
        this.slot = slot;
    }
    
    @JsonProperty("Information")
    public AMIGPUInfoInformation getInformation() {
        return this.information;
    }
    
    public void setInformation(AMIGPUInfoInformation information) {
        this.information = information;
    }
    
    @JsonProperty("Status")
    public AMIGPUInfoStatus getStatus() {
        return this.status;
    }
    
    public void setStatus(AMIGPUInfoStatus status) {
        this.status = status;
    }
    
    @JsonProperty("Temperature")
    public AMIGPUInfoTemperature getTemperature() {
        return this.temperature;
    }
    
    public void setTemperature(AMIGPUInfoTemperature temperature) {
        this.temperature = temperature;
    }
    
    @JsonProperty("Power")
    public AMIGPUInfoPower getPower() {
        return this.power;
    }
    
    public void setPower(AMIGPUInfoPower power) {
        this.power = power;
    }
    
    @JsonProperty("Clock")
    public AMIGPUInfoClock getClock() {
        return this.clock;
    }
    
    public void setClock(AMIGPUInfoClock clock) {
        this.clock = clock;
    }
    
    @JsonProperty("Error")
    public String getError() {
        return this.error;
    }
    
    public void setError(String error) {
        this.error = error;
    }
}
