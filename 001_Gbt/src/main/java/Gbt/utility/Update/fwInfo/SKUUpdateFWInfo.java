package Gbt.utility.Update.fwInfo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * SKUUpdateFWInfo is the record for SKU update firmware information: the common fields only
 * (target, type, image, vendor).
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class SKUUpdateFWInfo extends CommonUpdateFWInfo {
}
