/*
 * Pairs each action of the LDAP role group service with its option name and request body class.
 * GET_LDAP_GROUP carries null, so it reads no file. SET_LDAP_GROUP and DELETE_LDAP_GROUP both use
 * AMIRestLDAPGroup, so a delete is read from a group object just as a write is. The payload types
 * are built by ServiceActionOptions' static helpers.
 */
package Gbt.utility.rest.options;

import Gbt.core.rest.RESTServicesOptions;
import Gbt.utility.rest.models.ldap.AMIRestLDAPGroup;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.CollectionType;

import java.util.List;

/**
 * Actions of the LDAP role group service: "get" lists the groups, "put" writes one and "delete"
 * clears one, each read from a JSON file.
 */
public enum LDAPGroupServiceOptions implements RESTServicesOptions {

    GET_LDAP_GROUP("get", null),
    SET_LDAP_GROUP("put", AMIRestLDAPGroup.class),
    DELETE_LDAP_GROUP("delete", AMIRestLDAPGroup.class);

    private final String optionName;
    private final Class<?> payload;

    LDAPGroupServiceOptions(String optionName, Class<?> payload) {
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
        return null;
    }

    @Override
    public CollectionType getRequestPayloadCollectionType() {
        // For the put and delete actions this is a List of AMIRestLDAPGroup, made by Jackson's
        // shared type factory. For the get action it is null, because no class is set.
        return ServiceActionOptions.listType(payload);
    }

    @Override
    public List<CollectionType> getRequestPayloadCollectionTypes() {
        return null;
    }
}
