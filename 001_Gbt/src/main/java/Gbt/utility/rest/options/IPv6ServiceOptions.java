/*
 * Pairs each action of the network settings service with the option name its service switches on
 * and the class its request body is read as. The shared helpers in ServiceActionOptions build both
 * payload types from that class. GET has no class, so both payload methods return null for it,
 * while SET_IPv6 yields AMIRestIPv6 and a List of AMIRestIPv6.
 */
package Gbt.utility.rest.options;

import Gbt.core.rest.RESTServicesOptions;
import Gbt.utility.rest.models.AMIRestIPv6;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.CollectionType;

import java.util.List;

/**
 * Actions of the BMC network settings service: "get" reads them, "put" writes one interface read
 * from a JSON file.
 */
public enum IPv6ServiceOptions implements RESTServicesOptions {

    GET("get", null),
    SET_IPv6("put", AMIRestIPv6.class);

    private final String optionName;
    private final Class<?> payload;

    IPv6ServiceOptions(String optionName, Class<?> payload) {
        this.optionName = optionName;
        this.payload = payload;
    }

    @Override
    public String getOptionName() {
        return optionName;
    }

    @Override
    public JavaType getRequestPayloadType() {
        return ServiceActionOptions.type(payload);
    }

    @Override
    public List<JavaType> getRequestPayloadTypes() {
        // This enum declares no multi-type payloads, so callers get null rather than an empty
        // list.
        return null;
    }

    @Override
    public CollectionType getRequestPayloadCollectionType() {
        return ServiceActionOptions.listType(payload);
    }

    @Override
    public List<CollectionType> getRequestPayloadCollectionTypes() {
        return null;
    }
}
