package Gbt.utility.redfish.models.common.bios;

/**
 * The ResetType sent with the Bios.ResetBios action.
 */
public enum BiosResetTypes {
    Reset
}
