package Gbt.utility.imageChecksum;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The checksum of one flash image of a firmware, as hex text: for the BMC the 16-bit byte sum,
 * for the BIOS the 32-bit byte sum of the image, e.g. "BMC" 2 "0x3A5C".
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class ImageChecksumData extends AbstractJSONPOJO {

    private final String firmware;
    private final int image;
    private final String checksum;

    ImageChecksumData(String firmware, int image, String checksum) {
        this.firmware = firmware;
        this.image = image;
        this.checksum = checksum;
    }

    @JsonProperty(value = "Firmware")
    public String getFirmware() {
        return firmware;
    }

    @JsonProperty(value = "Image")
    public int getImage() {
        return image;
    }

    @JsonProperty(value = "Checksum")
    public String getChecksum() {
        return checksum;
    }
}
