/*
 * Holds the BMC chip generation, the chip ID and the platform's architecture, vendor and name as
 * one JSON object. It is filled only through setters. GetBMCInfoCommand attaches it to
 * BMCInfoJSONData only when the platform query returns this type.
 */
package Gbt.utility.bmcinfo;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The BMC chip and the platform it manages, as the BMC reports them.
 */
public final class BMCPlatformInfoJSONData extends AbstractJSONPOJO {

    /**
     * Each field stays null until its setter runs.
     */
    private BMCGeneration generation;
    private BMCChipID chipID;
    /**
     * Arch is stored apart from vendor, although PlatformArch.parse derives the arch from the
     * vendor band of the same code.
     */
    private PlatformArch arch;
    private PlatformVendor platformVendor;
    private PlatformName platformName;

    /**
     * These annotations fix the JSON names, so renaming a getter does not change the output key.
     */
    @JsonProperty(value = "Generation")
    public BMCGeneration getGeneration() {
        return generation;
    }

    public void setGeneration(BMCGeneration generation) {
        this.generation = generation;
    }

    @JsonProperty(value = "ChipID")
    public BMCChipID getChipID() {
        return chipID;
    }

    public void setChipID(BMCChipID chipID) {
        this.chipID = chipID;
    }

    @JsonProperty(value = "Arch")
    public PlatformArch getArch() {
        return arch;
    }

    public void setArch(PlatformArch arch) {
        this.arch = arch;
    }

    @JsonProperty(value = "PlatformVendor")
    public PlatformVendor getPlatformVendor() {
        return platformVendor;
    }

    public void setPlatformVendor(PlatformVendor platformVendor) {
        this.platformVendor = platformVendor;
    }

    @JsonProperty(value = "PlatformName")
    public PlatformName getPlatformName() {
        return platformName;
    }

    public void setPlatformName(PlatformName platformName) {
        this.platformName = platformName;
    }
}
