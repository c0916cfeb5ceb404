/*
 * Carries the SMBIOS Type 2 baseboard record as plain strings for Jackson, with read-only getters
 * whose @JsonProperty names match their fields so each value maps to one JSON key. Values enter
 * only through Jackson filling the annotated private fields, because the class has no setters or
 * constructor arguments.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SmbiosType2_Baseboard extends DBVariableBase {
	
	/**
	 * Preset to the record's type label so output names the structure even when no other field was
	 * filled; the remaining fields start as empty strings rather than null.
	 */
	@JsonProperty("SmbiosType")
	private String smbiosType = "Type 2 Baseboard (or Module) Information";
	@JsonProperty("Manufacturer")
	private String manufacturer = "";
	@JsonProperty("ProductName")
	private String productName = "";
	@JsonProperty("Version")
	private String version = "";
	@JsonProperty("SerialNumber")
	private String serialNumber = "";
	@JsonProperty("AssetTag")
	private String assetTag = "";
	@JsonProperty("FeatureFlags")
	private String featureFlags = "";
	@JsonProperty("ChassisLocation")
	private String chassisLocation = "";
	@JsonProperty("BoardType")
	private String boardType = "";

	@JsonProperty("SmbiosType")
	public String getSmbiosType()
	{
		return smbiosType;
	}
	
	@JsonProperty("Manufacturer")
	public String getManufacturer()
	{
		return manufacturer;
	}
	
	@JsonProperty("ProductName")
	public String getProductName()
	{
		return productName;
	}
	
	@JsonProperty("Version")
	public String getVersion()
	{
		return version;
	}
	
	@JsonProperty("SerialNumber")
	public String getSerialNumber()
	{
		return serialNumber;
	}
	
	@JsonProperty("AssetTag")
	public String getAssetTag()
	{
		return assetTag;
	}
	
	@JsonProperty("FeatureFlags")
	public String getFeatureFlags()
	{
		return featureFlags;
	}
	
	@JsonProperty("ChassisLocation")
	public String getChassisLocation()
	{
		return chassisLocation;
	}
	
	@JsonProperty("BoardType")
	public String getBoardType()
	{
		return boardType;
	}
}
