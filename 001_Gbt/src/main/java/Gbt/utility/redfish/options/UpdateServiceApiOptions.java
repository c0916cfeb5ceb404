package Gbt.utility.redfish.options;

import Gbt.core.redfish.RedfishApiOptions;

/**
 * Actions of the Redfish update service API: read the service, start a simple update and follow its
 * progress (the service's OEM update information), or read that progress once.
 */
public enum UpdateServiceApiOptions implements RedfishApiOptions {
    UNKNOWN("/redfish/v1/UpdateService", "Usage: redfish updateservice info | update <json file> | progress"),
    INFO("/redfish/v1/UpdateService", "Usage: redfish updateservice info"),
    UPDATE("/redfish/v1/UpdateService/Actions/UpdateService.SimpleUpdate", "Usage: redfish updateservice update <json file>"),
    PROGRESS("/redfish/v1/UpdateService", "Usage: redfish updateservice progress");

    private final String mainUri;
    private final String usage;

    UpdateServiceApiOptions(String mainUri, String usage) {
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
    public static UpdateServiceApiOptions parse(String rawString) {
        for (UpdateServiceApiOptions option : values()) {
            if (option != UNKNOWN && option.name().equalsIgnoreCase(rawString)) {
                return option;
            }
        }
        return UNKNOWN;
    }
}
