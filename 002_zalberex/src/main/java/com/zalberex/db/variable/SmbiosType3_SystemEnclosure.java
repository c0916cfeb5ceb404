/*
 * Represents the SMBIOS Type 3 system enclosure record as a Jackson-mapped bean whose values are
 * strings, except the OEM-defined data, which is a list of strings. Each field and its getter
 * share a @JsonProperty name, and with no setters Jackson fills the private fields directly on
 * input. The getters return stored values unchanged, and the list getter returns the instance this
 * object holds, so edits made through it persist.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class SmbiosType3_SystemEnclosure extends DBVariableBase {

	/**
	 * Preset type label; every other string field starts empty, so unset values come out as ""
	 * rather than null.
	 */
	@JsonProperty("SmbiosType")
	private String	smbiosType   = "Type 3 System Enclosure";
	@JsonProperty("Manufacturer")
	private String	manufacturer = "";
	@JsonProperty("Version")
	private String	version = "";
	@JsonProperty("SerialNumber")
	private String	serialNumber = "";
	@JsonProperty("AssetTagNumber")
	private String	assetTagNumber = "";
	@JsonProperty("SkuNumber")
	private String	skuNumber = "";
	@JsonProperty("Type")
	private String	type = "";
	@JsonProperty("BootupState")
	private String	bootupState = "";
	@JsonProperty("PowerSupplyState")
	private String	powerSupplyState = "";
	@JsonProperty("ThermalState")
	private String	thermalState = "";
	@JsonProperty("SecurityStatus")
	private String	securityStatus = "";
	/**
	 * Mutable list shared with callers through getOemDefined; it starts empty rather than null.
	 */
	@JsonProperty("OemDefined")
	private List<String> oemDefined = new ArrayList<String>();
	@JsonProperty("Height")
	private String	height = "";
	/**
	 * The key is spelled "NumberofPowerCords" with a lowercase "of", so JSON input must use
	 * exactly that spelling; the count itself is kept as a string.
	 */
	@JsonProperty("NumberofPowerCords")
	private String	numberofPowerCords = "";
	@JsonProperty("ContainedElementCount")
	private String	containedElementCount = "";
	@JsonProperty("ContainedElementRecordLength")
	private String	containedElementRecordLength = "";
	@JsonProperty("ContainedElements")
	private String	containedElements = "";
	
	@JsonProperty("SmbiosType")
	public String getSmbiosType()
	{
		return smbiosType;
	}
	
	/**
	 * The getter name differs from the field, but the explicit "Manufacturer" annotation gives
	 * both the same JSON key, so serialization does not also emit a separate property derived from
	 * the getter name.
	 */
	@JsonProperty("Manufacturer")
	public String getMfg()
	{
		return manufacturer;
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
	
	@JsonProperty("AssetTagNumber")
	public String getAssetTagNumber()
	{
		return assetTagNumber;
	}
	
	@JsonProperty("SkuNumber")
	public String getSkuNumber()
	{
		return skuNumber;
	}
	
	@JsonProperty("Type")
	public String getType()
	{
		return type;
	}
	
	@JsonProperty("BootupState")
	public String getBootupState()
	{
		return bootupState;
	}
	
	@JsonProperty("PowerSupplyState")
	public String getPowerSupplyState()
	{
		return powerSupplyState;
	}
	
	@JsonProperty("ThermalState")
	public String getThermalState()
	{
		return thermalState;
	}
	
	@JsonProperty("SecurityStatus")
	public String getSecurityStatus()
	{
		return securityStatus;
	}
	
	@JsonProperty("OemDefined")
	public List<String> getOemDefined()
	{
		return oemDefined;
	}
	
	@JsonProperty("Height")
	public String getHeight()
	{
		return height;
	}
	
	@JsonProperty("NumberofPowerCords")
	public String getNumberofPowerCords()
	{
		return numberofPowerCords;
	}
	
	@JsonProperty("ContainedElementCount")
	public String getContainedElementCount()
	{
		return containedElementCount;
	}
	
	@JsonProperty("ContainedElementRecordLength")
	public String getContainedElementRecordLength()
	{
		return containedElementRecordLength;
	}
	
	@JsonProperty("ContainedElements")
	public String getContainedElements()
	{
		return containedElements;
	}	
}
