package Gbt.core.redfish;

/**
 * An action of a Redfish API: its name, its URI and the message shown when its payload is wrong.
 */
public interface RedfishApiOptions {

    String getOptionName();

    String getMainUri();

    String getPayLoadErrorMessages();
}
