package Gbt.utility.redfish.options;

import Gbt.core.redfish.RedfishApiOptions;

/**
 * Actions of the Redfish JSON schemas API: list the schemas or get one.
 */
public enum JsonSchemasApiOptions implements RedfishApiOptions {
    UNKNOWN("/redfish/v1/JsonSchemas", "Usage: redfish jsonschemas list | get <schema id>"),
    LIST("/redfish/v1/JsonSchemas", "Usage: redfish jsonschemas list"),
    GET("/redfish/v1/JsonSchemas", "Usage: redfish jsonschemas get <schema id>");

    private final String mainUri;
    private final String usage;

    JsonSchemasApiOptions(String mainUri, String usage) {
        this.mainUri = mainUri;
        this.usage = usage;
    }

    /**
     * The constant's name in lower case, e.g. "info".
     */
    @Override
    public String getOptionName() {
        return name().toLowerCase();
    }

    @Override
    public String getMainUri() {
        return mainUri;
    }

    @Override
    public String getPayLoadErrorMessages() {
        return usage;
    }

    /**
     * The option named by a command line word, ignoring case; UNKNOWN for null or an unknown word.
     */
    public static JsonSchemasApiOptions parse(String rawString) {
        for (JsonSchemasApiOptions option : values()) {
            if (option != UNKNOWN && option.name().equalsIgnoreCase(rawString)) {
                return option;
            }
        }
        return UNKNOWN;
    }
}
