package Gbt.utility.postcode;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The last BIOS POST code the BMC saw, as hex text, e.g. "0xAA".
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class PostCodeData extends AbstractJSONPOJO {

    private final String postCode;

    PostCodeData(String postCode) {
        this.postCode = postCode;
    }

    @JsonProperty(value = "PostCode")
    public String getPostCode() {
        return postCode;
    }
}
