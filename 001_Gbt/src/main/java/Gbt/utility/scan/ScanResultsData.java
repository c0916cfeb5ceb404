package Gbt.utility.scan;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One BMC a scan found: its address, its MAC address (12 hex digits, no separators; null when
 * not read) and whether the scan's credentials log in (null for a ping-only scan).
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class ScanResultsData extends AbstractJSONPOJO {

    private final String bmcIpAddress;
    private final String bmcMacAddress;
    private final Boolean accountPassCorrect;

    ScanResultsData(String bmcIpAddress, String bmcMacAddress, Boolean accountPassCorrect) {
        this.bmcIpAddress = bmcIpAddress;
        this.bmcMacAddress = bmcMacAddress;
        this.accountPassCorrect = accountPassCorrect;
    }

    @JsonProperty(value = "BMC IP")
    public String getBmcIpAddress() {
        return bmcIpAddress;
    }

    @JsonProperty(value = "BMC MAC")
    public String getBmcMacAddress() {
        return bmcMacAddress;
    }

    @JsonProperty(value = "Account Correct")
    public Boolean getAccountPassCorrect() {
        return accountPassCorrect;
    }
}
