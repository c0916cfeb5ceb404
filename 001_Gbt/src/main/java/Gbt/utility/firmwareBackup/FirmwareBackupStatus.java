package Gbt.utility.firmwareBackup;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Progress of a firmware copy to the second flash: a status text, the percentage, and the result
 * (null while the copy runs).
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class FirmwareBackupStatus extends AbstractJSONPOJO {

    private final String status;
    private final Integer progress;
    private final Boolean result;

    FirmwareBackupStatus(String status, Integer progress, Boolean result) {
        this.status = status;
        this.progress = progress;
        this.result = result;
    }

    @JsonProperty("Status")
    public String getStatus() {
        return status;
    }

    @JsonProperty("Progress")
    public Integer getProgress() {
        return progress;
    }

    @JsonProperty("Result")
    public Boolean getResult() {
        return result;
    }
}
