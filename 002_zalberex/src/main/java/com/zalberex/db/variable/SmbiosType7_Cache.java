/*
 * Stores the SMBIOS Type 7 cache record for Jackson, with a preset type label, string lists for
 * configuration, sizes and SRAM types, and single strings for speed, error correction, cache type
 * and associativity. Matching @JsonProperty names on each field and getter give one key per value,
 * and Jackson fills the private fields because no setters exist.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class SmbiosType7_Cache extends DBVariableBase {

	@JsonProperty("SmbiosType")
	private String	smbiosType   = "Type 7 Cache Information";
	@JsonProperty("SocketDesignation")
	private String	socketDesignation = "";
	/**
	 * The lists start empty, and their getters return these same instances, so additions made by a
	 * caller show up in later serialization.
	 */
	@JsonProperty("CacheConfiguration")
	private List<String> cacheConfiguration	= new ArrayList<String>();
	@JsonProperty("MaximumCacheSize")
	private List<String> maximumCacheSize = new ArrayList<String>();
	@JsonProperty("InstalledSize")
	private List<String> installedSize = new ArrayList<String>();
	@JsonProperty("SupportedSRAMType")
	private List<String> supportedSRAMType = new ArrayList<String>();
	@JsonProperty("CurrentSRAMType")
	private List<String> currentSRAMType = new ArrayList<String>();
	/**
	 * The remaining values stay empty strings until input supplies them; nothing in this class
	 * converts them to numbers or enumerations.
	 */
	@JsonProperty("CacheSpeed")
	private String	cacheSpeed = "";
	@JsonProperty("ErrorCorrectionType")
	private String	errorCorrectionType = "";
	@JsonProperty("SystemCacheType")
	private String	systemCacheType = "";
	@JsonProperty("Associativity")
	private String	associativity = "";
	
	@JsonProperty("SmbiosType")
	public String getSmbiosType()
	{
		return smbiosType;
	}
	
	@JsonProperty("SocketDesignation")
	public String getSocketDesignation()
	{
		return socketDesignation;
	}
	
	@JsonProperty("CacheConfiguration")
	public List<String> getCacheConfiguration()
	{
		return cacheConfiguration;
	}
	
	@JsonProperty("MaximumCacheSize")
	public List<String> getMaximumCacheSize()
	{
		return maximumCacheSize;
	}
	
	@JsonProperty("InstalledSize")
	public List<String> getInstalledSize()
	{
		return installedSize;
	}
	
	@JsonProperty("SupportedSRAMType")
	public List<String> getSupportedSRAMType()
	{
		return supportedSRAMType;
	}
	
	@JsonProperty("CurrentSRAMType")
	public List<String> getCurrentSRAMType()
	{
		return currentSRAMType;
	}
	
	@JsonProperty("CacheSpeed")
	public String	getCacheSpeed()
	{
		return cacheSpeed;
	}
	
	@JsonProperty("ErrorCorrectionType")
	public String	getErrorCorrectionType()
	{
		return errorCorrectionType;
	}
	
	@JsonProperty("SystemCacheType")
	public String	getSystemCacheType()
	{
		return systemCacheType;
	}
	
	@JsonProperty("Associativity")
	public String	getAssociativity()
	{
		return associativity;
	}
}
