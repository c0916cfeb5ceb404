package Gbt.core.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * A Redfish error reply: its "error" object as it came.
 */
public class RedfishErrorResponse extends RedfishBasicUnit {

    private JsonNode error;

    @JsonProperty("error")
    public JsonNode getError() {
        return error;
    }

    @JsonProperty("error")
    public void setError(JsonNode error) {
        this.error = error;
    }
}
