package Gbt.utility.Update.fwInfo;

import Gbt.utility.Common.GbtCommonConverters;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * CPLDUpdateFWInfo is the record for CPLD (main board or backplane) update firmware information.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class CPLDUpdateFWInfo extends CommonUpdateFWInfo {

    private String bmcProductID;
    private String folderPath;
    private final List<String> productNames = new ArrayList<>();
    private int[] checksum;
    private String newVersion;
    private Date releaseDate;
    private String cpldFwName;

    public void setBmcProductID(String bmcProductID) {
        this.bmcProductID = bmcProductID;
    }

    @JsonProperty("BMC Product ID")
    public String getBmcProductID() {
        return bmcProductID;
    }

    public void setFWFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    @JsonProperty("FW folder path")
    public String getFWFolderPath() {
        return folderPath;
    }

    /**
     * Appends the names of one release-note line (its tab fields); blank fields are skipped.
     */
    public void setSupportedProductName(String[] names) {
        for (String name : names) {
            if (!name.trim().isEmpty()) {
                productNames.add(name.trim());
            }
        }
    }

    @JsonProperty("Support Product")
    public List<String> getSupportedProductName() {
        return productNames;
    }

    public void setChecksum(int[] checksum) {
        this.checksum = checksum;
    }

    @JsonProperty("Checksum")
    public int[] getChecksum() {
        return checksum;
    }

    /**
     * The running CPLD version is not read by the pre-update, so this is null.
     */
    @JsonProperty("Current Version")
    public String getCurrentVersion() {
        return null;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    @JsonProperty("New Version")
    public String getNewVersion() {
        return newVersion;
    }

    /**
     * "yyyy/MM/dd" or "MM/dd/yyyy" (the parser turns the note's dots into slashes).
     */
    public void setReleaseDate(String sourceDate) {
        this.releaseDate = GbtCommonConverters.stringToJavaDate(sourceDate);
    }

    @JsonProperty("Release Date")
    public Date getReleaseDate() {
        return releaseDate;
    }

    public void setCpldFwName(String cpldFwName) {
        this.cpldFwName = cpldFwName;
    }

    @JsonProperty("CPLD FW Name")
    public String getCpldFwName() {
        return cpldFwName;
    }
}
