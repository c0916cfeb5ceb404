/*
 * Maps the six FRU product-area keys, in the order JsonPropertyOrder gives, onto private fields
 * that Jackson fills and getters return. Every value is a string that starts empty, so an instance
 * with no product data still writes all six keys with empty text.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * The product area of a FRU (also the one record a PSU FRU gives).
 */
@JsonPropertyOrder({"ManufacturerName", "ProductName", "ProductModelNumber", "ProductVersion", "ProductSerialNumber", "AssetTag"})
public class FruProductInfo extends DBVariableBase {

	// FruBoardInfo also keeps its manufacturer in a field named mfgName, so only the JSON key
	// tells the two apart.
	@JsonProperty("ManufacturerName")
	private String mfgName = "";
	@JsonProperty("ProductName")
	private String productName = "";
	@JsonProperty("ProductModelNumber")
	private String modelNumber = "";
	@JsonProperty("ProductVersion")
	private String productVersion = "";
	@JsonProperty("ProductSerialNumber")
	private String serialNumber = "";
	@JsonProperty("AssetTag")
	private String assetTag = "";

	@JsonProperty("ManufacturerName")
	public String getMfgName() { return mfgName; }

	@JsonProperty("ProductName")
	public String getProductName() { return productName; }

	@JsonProperty("ProductModelNumber")
	public String getModelNumber() { return modelNumber; }

	@JsonProperty("ProductVersion")
	public String getProductVersion() { return productVersion; }

	@JsonProperty("ProductSerialNumber")
	public String getSerialNumber() { return serialNumber; }

	@JsonProperty("AssetTag")
	public String getAssetTag() { return assetTag; }
}
