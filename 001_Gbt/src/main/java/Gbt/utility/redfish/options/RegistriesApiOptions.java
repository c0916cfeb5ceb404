package Gbt.utility.redfish.options;

import Gbt.core.redfish.RedfishApiOptions;

/**
 * Actions of the Redfish registries API: get a registry file by its id.
 */
public enum RegistriesApiOptions implements RedfishApiOptions {
    UNKNOWN("/redfish/v1/Registries", "Usage: redfish registries get <registry id>"),
    GET("/redfish/v1/Registries", "Usage: redfish registries get <registry id>");

    private final String mainUri;
    private final String usage;

    RegistriesApiOptions(String mainUri, String usage) {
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
    public static RegistriesApiOptions parse(String rawString) {
        for (RegistriesApiOptions option : values()) {
            if (option != UNKNOWN && option.name().equalsIgnoreCase(rawString)) {
                return option;
            }
        }
        return UNKNOWN;
    }
}
