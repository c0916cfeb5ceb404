/*
 * Holds the BIOS facts parsed from one release note, on top of the shared update record: folder
 * path, board product, version, release date, two checksums and supported product names. The
 * string setters convert as they store. The date goes through a common converter, each checksum is
 * decoded and cut to its low 16 bits, and the product list is split out of a comma-separated
 * string. Only public getters serialize, each under its @JsonProperty name.
 */
package Gbt.utility.Update.fwInfo;

import Gbt.utility.Common.GbtCommonConverters;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * BIOSUpdateFWInfo is the record for bios update firmware information.
 *
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class BIOSUpdateFWInfo extends CommonUpdateFWInfo {

    private String folderPath;
    private List<String> productNames;
    private String boardProduct;
    private String version;
    private Date releaseDate;
    private int checksumS;
    private int checksumL;

    public void setFWFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    @JsonProperty("FW folder path")
    public String getFWFolderPath() {
        return this.folderPath;
    }

    public void setSupportedBoardProduct(String boardProduct) {
        this.boardProduct = boardProduct;
    }

    @JsonProperty("Support Board Product")
    public String getSupportedBoardProduct() {
        return this.boardProduct;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @JsonProperty("Version")
    public String getVersion() {
        return this.version;
    }

    public void setReleaseDate(String sourceDate) {
        this.releaseDate = GbtCommonConverters.stringToJavaDate(sourceDate);
    }

    @JsonProperty("Release Date")
    public Date getReleaseDate() {
        return this.releaseDate;
    }

    public void setShortChecksum(String checksumS) {
        // Long.decode accepts decimal, 0x or # hex, or leading-zero octal, and throws
        // NumberFormatException on anything else; the mask keeps the low 16 bits, so "0x1A2B3C"
        // stores 0x2B3C (11068).
        this.checksumS = (int) (Long.decode(checksumS) & 0xFFFFL);
    }

    @JsonProperty("Short Checksum")
    public int getShortChecksum() {
        return this.checksumS;
    }

    public void setLongChecksum(String checksumL) {
        // Decoded the same way as the short checksum; the parser compares this 16-bit value with
        // the checksum computed from each image file.
        this.checksumL = (int) (Long.decode(checksumL) & 0xFFFFL);
    }

    @JsonProperty("Long Checksum")
    public int getLongChecksum() {
        return this.checksumL;
    }

    public void setSupportedProductName(String productName) {
        // Each call replaces the previous list, and a null argument throws NullPointerException at
        // the split.
        productNames = new ArrayList<>();
        // Single-character entries are skipped; they are not product names.
        String[] elements = productName.split(",");
        // Empty pieces are dropped too, so "X1,Y,,AB22" gives [X1, AB22].
        for (String element : elements) {
            if (element.length() > 1) {
                productNames.add(element);
            }
        }
    }

    @JsonProperty("Support Product")
    public List<String> getSupportedProductName() {
        return this.productNames;
    }
}
