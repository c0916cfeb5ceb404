package Gbt.utility.rest.models.fpgainfo;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Maker, model, serial number and firmware version of an FPGA card.
 */
public final class AMIFPGAInfoInformation extends AbstractJSONPOJO {
    @JsonProperty("Vendor")
    private String vendor;
    @JsonProperty("Model")
    private String model;
    @JsonProperty("SerialNumber")
    private String serialNumber;
    @JsonProperty("FirmwareVersion")
    private String firmwareVersion;
}
