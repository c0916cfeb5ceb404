package Gbt.utility.rest.models.vmcli;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * How the BMC reaches the remote share that holds the media images; in JSON "nfs" or "cifs".
 */
public enum RestVmcliRemoteShareTypes {
    NFS("nfs"),
    CIFS("cifs");

    private final String value;

    RestVmcliRemoteShareTypes(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }
}
