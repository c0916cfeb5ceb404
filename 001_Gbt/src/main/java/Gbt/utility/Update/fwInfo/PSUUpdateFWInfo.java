package Gbt.utility.Update.fwInfo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * PSUUpdateFWInfo is the record for power supply update firmware information: the common fields only
 * (target, type, image, vendor).
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class PSUUpdateFWInfo extends CommonUpdateFWInfo {
}
