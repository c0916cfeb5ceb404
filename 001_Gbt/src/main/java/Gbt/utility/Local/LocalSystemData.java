/*
 * Holds the two values the local command reports about this machine. Jackson serializes it through
 * its public getters only, under keys "CPU Vendor" and "OS Architecture". Both fields are final
 * and set once by the package-private constructor.
 */
package Gbt.utility.Local;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This machine's processor vendor ("Intel", "AMD" or "" when unknown) and operating system
 * architecture ("x64" or "x86").
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class LocalSystemData extends AbstractJSONPOJO {

    private final String cpuVendor;
    private final String architecture;

    /**
     * Stores both values as given; no check is made for null or for the documented values.
     */
    LocalSystemData(String cpuVendor, String architecture) {
        this.cpuVendor = cpuVendor;
        this.architecture = architecture;
    }

    @JsonProperty(value = "CPU Vendor")
    public String getCpuVendor() {
        return cpuVendor;
    }

    @JsonProperty(value = "OS Architecture")
    public String getArchitecture() {
        return architecture;
    }
}
