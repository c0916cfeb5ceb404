package Gbt.utility.redfish.models.common.updateservice;

import Gbt.core.redfish.RedfishBasicUnit;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Body of the UpdateService.SimpleUpdate action: where the BMC fetches the image, over which
 * protocol, and the resources to update. Unset properties are left out.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class SimpleUpdateActionInfo extends RedfishBasicUnit {

    @JsonProperty("ImageURI")
    private String imageURI;

    @JsonProperty("TransferProtocol")
    private String transferProtocol;

    @JsonProperty("Targets")
    private List<String> targets;

    public SimpleUpdateActionInfo setImageURI(String imageURI) {
        this.imageURI = imageURI;
        return this;
    }

    public SimpleUpdateActionInfo setTransferProtocol(String transferProtocol) {
        this.transferProtocol = transferProtocol;
        return this;
    }

    public SimpleUpdateActionInfo setTargets(List<String> targets) {
        this.targets = targets;
        return this;
    }
}
