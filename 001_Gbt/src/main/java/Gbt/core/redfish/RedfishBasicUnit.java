package Gbt.core.redfish;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Base of the Redfish resources; properties the models do not hold are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class RedfishBasicUnit extends AbstractJSONPOJO {
}
