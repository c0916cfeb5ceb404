/*
 * Decodes a product info area into named string fields and a list of custom fields, all read by
 * position from the area's type/length fields. The getters give these values to JSON under the
 * names in their annotations.
 */
package Gbt.utility.FRU.record;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The product info area of a FRU inventory.
 */
public final class ProductInfo extends FruRecord {

    private final String manufacturerName;
    private final String productName;
    private final String productModelNumber;
    private final String productVersion;
    private final String productSerialNumber;
    private final String assetTag;
    private final List<String> customProductInfo;

    /**
     * From a valid product area: language, then manufacturer, product name, part/model number,
     * version, serial number, asset tag, FRU file ID and custom fields.
     */
    ProductInfo(byte[] area) {
        // Fields start at byte 3, after the version, length and language bytes.
        List<String> fields = readFields(area, 3);
        manufacturerName = field(fields, 0);
        productName = field(fields, 1);
        productModelNumber = field(fields, 2);
        productVersion = field(fields, 3);
        productSerialNumber = field(fields, 4);
        // An area with fewer fields leaves the later getters null.
        assetTag = field(fields, 5);
        // Index 6 is the FRU file ID, which is skipped. Custom fields follow it, so an area with
        // seven or fewer fields gives an empty list.
        customProductInfo = customFields(fields, 7);
    }

    @JsonProperty("ManufacturerName")
    public String getManufacturerName() {
        return manufacturerName;
    }

    @JsonProperty("ProductName")
    public String getProductName() {
        return productName;
    }

    /**
     * The product part/model number.
     */
    @JsonProperty("ProductModelNumber")
    public String getProductModelNumber() {
        return productModelNumber;
    }

    @JsonProperty("ProductVersion")
    public String getProductVersion() {
        return productVersion;
    }

    @JsonProperty("ProductSerialNumber")
    public String getProductSerialNumber() {
        return productSerialNumber;
    }

    @JsonProperty("AssetTag")
    public String getAssetTag() {
        return assetTag;
    }

    @JsonProperty("CustomProductInfo")
    public List<String> getCustomProductInfo() {
        return customProductInfo;
    }
}
