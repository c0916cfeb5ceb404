package Gbt.core.rest;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.CollectionType;

import java.util.List;

/**
 * An action of a REST service: its name and the payload types its request body is read as.
 */
public interface RESTServicesOptions {

    String getOptionName();

    JavaType getRequestPayloadType();

    List<JavaType> getRequestPayloadTypes();

    CollectionType getRequestPayloadCollectionType();

    List<CollectionType> getRequestPayloadCollectionTypes();
}
