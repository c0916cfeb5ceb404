package Gbt.utility.redfish.options;

import Gbt.core.redfish.RedfishApiOptions;

/**
 * Actions of the Redfish BIOS API: read the attributes, write settings, change a BIOS password,
 * reset the attributes to their defaults.
 */
public enum BiosApiOptions implements RedfishApiOptions {
    UNKNOWN("/redfish/v1/Systems/Self/Bios", "Usage: redfish bios info | sd <json file> | password <json file> | reset"),
    INFO("/redfish/v1/Systems/Self/Bios", "Usage: redfish bios info"),
    SD("/redfish/v1/Systems/Self/Bios/SD", "Usage: redfish bios sd <json file>"),
    PASSWORD("/redfish/v1/Systems/Self/Bios/Actions/Bios.ChangePassword", "Usage: redfish bios password <json file>"),
    RESET("/redfish/v1/Systems/Self/Bios/Actions/Bios.ResetBios", "Usage: redfish bios reset");

    private final String mainUri;
    private final String usage;

    BiosApiOptions(String mainUri, String usage) {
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
    public static BiosApiOptions parse(String rawString) {
        for (BiosApiOptions option : values()) {
            if (option != UNKNOWN && option.name().equalsIgnoreCase(rawString)) {
                return option;
            }
        }
        return UNKNOWN;
    }
}
