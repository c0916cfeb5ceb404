package Gbt.utility.redfish.factories;

import Gbt.core.loggers.AbstractLoggerWriter;
import Gbt.core.redfish.RedfishApiPayload;
import Gbt.utility.redfish.services.BiosApi;
import Gbt.utility.redfish.services.JsonSchemasApi;
import Gbt.utility.redfish.services.RegistriesApi;
import Gbt.utility.redfish.services.SystemsApi;
import Gbt.utility.redfish.services.UpdateServiceApi;

/**
 * The Redfish APIs the redfish command reaches, by the name given on the command line.
 */
public enum RedfishApiMenu {
    SYSTEMS("systems"),
    JSONSCHEMAS("jsonschemas"),
    UPDATESERVICE("updateservice"),
    BIOS("bios"),
    REGISTRIES("registries");

    private final String apiName;

    RedfishApiMenu(String apiName) {
        this.apiName = apiName;
    }

    public String getApiName() {
        return apiName;
    }

    /**
     * The API of a command line name, ignoring case; null for an unknown name.
     */
    public static RedfishApiMenu parse(String apiName) {
        for (RedfishApiMenu api : values()) {
            if (api.apiName.equalsIgnoreCase(apiName)) {
                return api;
            }
        }
        return null;
    }

    /**
     * A new payload of this API for the BMC at ipAddress and its Redfish account.
     */
    public RedfishApiPayload<?, ?> createPayload(String ipAddress, String username, String password, AbstractLoggerWriter loggerWriter) {
        switch (this) {
            case SYSTEMS:
                return new SystemsApi.Payload(ipAddress, username, password, loggerWriter);
            case JSONSCHEMAS:
                return new JsonSchemasApi.Payload(ipAddress, username, password, loggerWriter);
            case UPDATESERVICE:
                return new UpdateServiceApi.Payload(ipAddress, username, password, loggerWriter);
            case BIOS:
                return new BiosApi.Payload(ipAddress, username, password, loggerWriter);
            default:
                return new RegistriesApi.Payload(ipAddress, username, password, loggerWriter);
        }
    }
}
