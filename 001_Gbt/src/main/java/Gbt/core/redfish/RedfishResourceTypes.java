package Gbt.core.redfish;

/**
 * Redfish resource types a request body is checked as.
 */
public enum RedfishResourceTypes {
    Ignore, ComputerSystem
}
