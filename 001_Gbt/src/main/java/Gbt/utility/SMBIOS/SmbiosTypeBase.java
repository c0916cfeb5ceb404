package Gbt.utility.SMBIOS;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One decoded SMBIOS structure. Its JSON is {"SmbiosType": "Type N Name", field: value, ...}; the
 * second word of SmbiosType is always the type number.
 */
public class SmbiosTypeBase extends AbstractJSONPOJO {

    private final String smbiosType;
    private final Map<String, Object> fields = new LinkedHashMap<>();

    SmbiosTypeBase(int type, String name) {
        this.smbiosType = "Type " + type + " " + name;
    }

    @JsonProperty("SmbiosType")
    public String getSmbiosType() {
        return smbiosType;
    }

    /**
     * The decoded fields in table order, keyed by field name.
     */
    @JsonAnyGetter
    public Map<String, Object> getFields() {
        return fields;
    }

    void put(String name, Object value) {
        fields.put(name, value);
    }
}
