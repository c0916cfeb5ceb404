package Gbt.utility.redfish;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.MultivaluedMap;

/**
 * A whole Redfish reply kept as it came: HTTP status, headers and the JSON body (null when there
 * is none, e.g. 204).
 */
public final class RestFullResponseData extends AbstractJSONPOJO {

    private int httpStatus;
    private MultivaluedMap<String, Object> responseHeaders;
    private JsonNode responseBody;

    @JsonProperty("HttpStatus")
    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    @JsonProperty("ResponseHeaders")
    public MultivaluedMap<String, Object> getResponseHeaders() {
        return responseHeaders;
    }

    public void setResponseHeaders(MultivaluedMap<String, Object> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    @JsonProperty("ResponseBody")
    public JsonNode getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(JsonNode responseBody) {
        this.responseBody = responseBody;
    }

    /**
     * True for an HTTP status of 400 or more, or a body carrying a Redfish "error" object.
     */
    public boolean isRedfishErrorResponse() {
        return httpStatus >= 400 || (responseBody != null && responseBody.has("error"));
    }

    /**
     * The "@odata.id" of each entry of the body's "Members" array; empty when there is none.
     */
    public List<String> getMembersOdataId() {
        List<String> ids = new ArrayList<>();
        if (responseBody != null) {
            for (JsonNode member : responseBody.path("Members")) {
                if (member.hasNonNull("@odata.id")) {
                    ids.add(member.get("@odata.id").asText());
                }
            }
        }
        return ids;
    }
}
