package Gbt.utility.rest.models.gpuinfo;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The PCIe slot a GPU sits in.
 */
public final class AMIGPUInfoSlot extends AbstractJSONPOJO {
    @JsonProperty("Name")
    private String name;
    @JsonProperty("Bus")
    private String bus;
}
