package Gbt.utility.redfish.models.common.identifier;

/**
 * Redfish IndicatorLED values; Unknown means none was chosen.
 */
public enum IndicatorLED {
    Unknown, Lit, Blinking, Off
}
