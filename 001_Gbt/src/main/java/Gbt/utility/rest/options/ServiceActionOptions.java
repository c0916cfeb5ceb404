package Gbt.utility.rest.options;

import Gbt.core.jsonapi.JacksonCommonUtil;
import Gbt.core.rest.RESTServicesOptions;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.CollectionType;

import java.util.List;

/**
 * An action of a REST service that has no option enum of its own: the name its service switches on
 * and the class its JSON files are read as, one object or a list of them (null: it reads no file).
 */
public final class ServiceActionOptions implements RESTServicesOptions {

    private final String optionName;
    private final Class<?> payload;

    public ServiceActionOptions(String optionName, Class<?> payload) {
        this.optionName = optionName;
        this.payload = payload;
    }

    @Override
    public String getOptionName() {
        return optionName;
    }

    @Override
    public JavaType getRequestPayloadType() {
        return type(payload);
    }

    @Override
    public List<JavaType> getRequestPayloadTypes() {
        return null;
    }

    @Override
    public CollectionType getRequestPayloadCollectionType() {
        return listType(payload);
    }

    @Override
    public List<CollectionType> getRequestPayloadCollectionTypes() {
        return null;
    }

    static JavaType type(Class<?> payload) {
        return payload == null ? null : JacksonCommonUtil.getUtil().getTypeFactory().constructType(payload);
    }

    static CollectionType listType(Class<?> payload) {
        return payload == null ? null : JacksonCommonUtil.getUtil().getTypeFactory().constructCollectionType(List.class, payload);
    }
}
