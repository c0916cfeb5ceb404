/*
 * Holds one boolean, serialized as "Power On" only through the public getter, because the
 * autodetect settings hide fields and setters; setPowerOn returns this for chaining.
 */
package Gbt.utility.Chassis;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The server's power state, from Get Chassis Status.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class ChassisResponseData extends AbstractJSONPOJO {

    private boolean powerOn;

    @JsonProperty(value = "Power On")
    public boolean getPowerOn() {
        return powerOn;
    }

    public ChassisResponseData setPowerOn(boolean powerOn) {
        this.powerOn = powerOn;
        return this;
    }
}
