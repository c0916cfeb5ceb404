/*
 * Pairs each PEF filter action with its option name and request body class. getOptionName returns
 * the lowercase field, not the constant's name(), so PUT reports "put", unlike NoServiceOptions,
 * which reports its constant name. PUT and DELETE read AMIRestPEF objects, whose id getter
 * identifies the filter. GET carries no class and reads nothing.
 */
package Gbt.utility.rest.options;

import Gbt.core.rest.RESTServicesOptions;
import Gbt.utility.rest.models.AMIRestPEF;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.CollectionType;

import java.util.List;

/**
 * Actions of the PEF event filter service: "get" lists the filters, "put" writes and "delete"
 * clears the filters read from JSON files.
 */
public enum PEFServiceOptions implements RESTServicesOptions {

    GET("get", null),
    PUT("put", AMIRestPEF.class),
    DELETE("delete", AMIRestPEF.class);

    private final String optionName;
    private final Class<?> payload;

    PEFServiceOptions(String optionName, Class<?> payload) {
        this.optionName = optionName;
        this.payload = payload;
    }

    @Override
    public String getOptionName() {
        return optionName;
    }

    @Override
    public JavaType getRequestPayloadType() {
        // Gives a single AMIRestPEF type for PUT and DELETE and null for GET. The list form below
        // wraps the same class in List.
        return ServiceActionOptions.type(payload);
    }

    @Override
    public List<JavaType> getRequestPayloadTypes() {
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
