/*
 * Immutable result for one firmware's active image, serialized as Firmware and ActiveImage through
 * the public getters only. The image number is kept exactly as the command read it, with no range
 * check. Instances are created within this package by ImageActiveStatusCommand.
 */
package Gbt.utility.imageActiveStatus;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Which of a firmware's two flash images (1 or 2) the server runs, e.g. "BMC" 1.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class ImageActiveStatusData extends AbstractJSONPOJO {

    private final String firmware;
    private final int activeImage;

    ImageActiveStatusData(String firmware, int activeImage) {
        this.firmware = firmware;
        this.activeImage = activeImage;
    }

    @JsonProperty(value = "Firmware")
    public String getFirmware() {
        return firmware;
    }

    @JsonProperty(value = "ActiveImage")
    public int getActiveImage() {
        return activeImage;
    }
}
