package Gbt.utility.HDDInfo;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A hardware information file the BMC keeps: its name on the BMC and its text.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class HwInfoData extends AbstractJSONPOJO {

    private final String fileName;
    private final String content;

    HwInfoData(String fileName, String content) {
        this.fileName = fileName;
        this.content = content;
    }

    @JsonProperty(value = "FileName")
    public String getFileName() {
        return fileName;
    }

    @JsonProperty(value = "Content")
    public String getContent() {
        return content;
    }
}
