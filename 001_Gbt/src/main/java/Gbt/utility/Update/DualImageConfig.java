package Gbt.utility.Update;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Which flash images a REST BMC update writes: UNKNOWN leaves the choice to the BMC, BOTH_IMAGE
 * ("dualimg") writes both images.
 */
public enum DualImageConfig {
    UNKNOWN("Unknown"),
    BOTH_IMAGE("Both images");

    private final String item;

    DualImageConfig(String item) {
        this.item = item;
    }

    @JsonValue
    @Override
    public String toString() {
        return item;
    }
}
