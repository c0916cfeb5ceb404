/*
 * A read-only holder for one policy id. Its package-private constructor lets only code in this
 * package create it. Jackson sees only the public getter, so the value serializes as the single
 * property "PolicyID".
 */
package Gbt.utility.GPUFanPolicy;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The GPU fan policy the BMC applies, by its id.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class GPUFanPolicyData extends AbstractJSONPOJO {

    private final int policyID;

    GPUFanPolicyData(int policyID) {
        this.policyID = policyID;
    }

    @JsonProperty(value = "PolicyID")
    public int getPolicyID() {
        return policyID;
    }
}
