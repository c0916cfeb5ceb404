package Gbt.utility.Update.fwInfo;

import Gbt.utility.Common.GbtCommonConverters;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * BMCUpdateFWInfo is the record for BMC (and CMC) update firmware information, read from the
 * package's release note.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class BMCUpdateFWInfo extends CommonUpdateFWInfo {

    private String targetBMCProductID;
    private String targetBMCType;
    private String folderPath;
    private List<String> productNames;
    private String currentVersion;
    private String newVersion;
    private Date releaseDate;
    private String checksum;

    public void setTargetBMCProductID(String productID) {
        this.targetBMCProductID = productID;
    }

    @JsonProperty("Target BMC Product ID")
    public String getTargetBMCProductID() {
        return targetBMCProductID;
    }

    public void setTargetBMCType(String type) {
        this.targetBMCType = type;
    }

    @JsonProperty("Target BMC Type")
    public String getTargetBMCType() {
        return targetBMCType;
    }

    public void setFWFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    @JsonProperty("FW folder path")
    public String getFWFolderPath() {
        return folderPath;
    }

    /**
     * Comma-separated names; each call replaces the list, and pieces shorter than two characters
     * are dropped, so "AB,C,,DE" yields [AB, DE].
     */
    public void setSupportedProductName(String productName) {
        productNames = new ArrayList<>();
        for (String element : productName.split(",")) {
            if (element.length() > 1) {
                productNames.add(element);
            }
        }
    }

    @JsonProperty("Support Product")
    public List<String> getSupportedProductName() {
        return productNames;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    @JsonProperty("Current Version")
    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    @JsonProperty("New Version")
    public String getNewVersion() {
        return newVersion;
    }

    /**
     * "yyyy/MM/dd" or "MM/dd/yyyy"; any other text leaves the date null.
     */
    public void setReleaseDate(String sourceDate) {
        this.releaseDate = GbtCommonConverters.stringToJavaDate(sourceDate);
    }

    @JsonProperty("Release Date")
    public Date getReleaseDate() {
        return releaseDate;
    }

    /**
     * The 16-bit image checksum as the release note writes it (hex text); the update names the
     * TFTP copy of the image after it.
     */
    public void setChecksum(String checksum) {
        this.checksum = checksum.trim();
    }

    @JsonProperty("Checksum")
    public String getChecksum() {
        return checksum;
    }
}
