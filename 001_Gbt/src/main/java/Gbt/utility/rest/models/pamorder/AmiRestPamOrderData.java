package Gbt.utility.rest.models.pamorder;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;

/**
 * One place in the BMC's authentication order (/api/settings/pam-order): its position and the module
 * ("IPMI", "LDAP", "ACTIVE DIRECTORY", "RADIUS").
 */
public final class AmiRestPamOrderData extends AbstractJSONPOJO {
    @JsonProperty("id")
    private BigInteger id;
    @JsonProperty("pam_order")
    private String pamOrder;
}
