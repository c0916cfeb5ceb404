package Gbt.utility.redfish.models.common;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * A Redfish resource as the BMC sent it, without the HTTP status and headers: its JSON form (and
 * toString()) is the resource itself, e.g. the BIOS attributes or a registry file.
 */
public final class RedfishResourceBody extends AbstractJSONPOJO {

    private final JsonNode body;

    public RedfishResourceBody(JsonNode body) {
        this.body = body;
    }

    @JsonValue
    public JsonNode getBody() {
        return body;
    }
}
