/*
 * Holds one SMBIOS Type 4 processor record for Jackson, mixing single string values with string
 * lists for the processor ID, clock and speed values, cache handles, characteristics and the
 * second family and count fields. Every field has a read-only getter with the same @JsonProperty
 * key, and Jackson fills the private fields directly because no setters exist. List getters return
 * the object's own lists, so callers that modify them change this record's serialized form.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class SmbiosType4_Processor extends DBVariableBase {
	
	/**
	 * Preset label naming the structure; unlike the other fields it is not empty on construction,
	 * though incoming JSON can overwrite it.
	 */
	@JsonProperty("SmbiosType")
	private String	smbiosType   = "Type 4 Processor Information";
	@JsonProperty("SocketDesignation")
	private String	socketDesignation = "";
	@JsonProperty("ProcessorType")
	private String	processorType = "";
	@JsonProperty("ProcessorFamily")
	private String	processorFamily = "";
	@JsonProperty("ProcessorManufacturer")
	private String	processorManufacturer = "";
	/**
	 * List fields start as empty ArrayLists, so on a freshly built object their getters return an
	 * empty list rather than null and callers may append straight away.
	 */
	@JsonProperty("ProcessorID")
	private List<String> processorID = new ArrayList<String>();
	@JsonProperty("ProcessorVersion")
	private String	processorVersion = "";
	@JsonProperty("Voltage")
	private String	voltage = "";
	@JsonProperty("ExternalClock")
	private List<String> externalClock = new ArrayList<String>();
	@JsonProperty("MaxSpeed")
	private List<String> maxSpeed = new ArrayList<String>();
	@JsonProperty("CurrentSpeed")
	private List<String> currentSpeed	= new ArrayList<String>();
	@JsonProperty("Status")
	private String	status	= "";
	@JsonProperty("ProcessorUpgrade")
	private String	processorUpgrade = "";
	/**
	 * These field names begin with an uppercase L, which does not match the name Jackson derives
	 * from the getter by default; the explicit annotations on both field and getter join them into
	 * one "L1CacheHandle"-style property.
	 */
	@JsonProperty("L1CacheHandle")
	private List<String> L1CacheHandle = new ArrayList<String>();
	@JsonProperty("L2CacheHandle")
	private List<String> L2CacheHandle = new ArrayList<String>();
	@JsonProperty("L3CacheHandle")
	private List<String> L3CacheHandle = new ArrayList<String>();
	@JsonProperty("SerialNumber")
	private String	serialNumber = "";
	@JsonProperty("AssetTag")
	private String	assetTag = "";
	@JsonProperty("PartNumber")
	private String	partNumber = "";
	/**
	 * CoreCount, CoreEnabled and ThreadCount are single strings, while CoreCount2, CoreEnabled2
	 * and ThreadCount2 below are lists, so each set is filled and read separately and nothing here
	 * keeps the two consistent.
	 */
	@JsonProperty("CoreCount")
	private String	coreCount	= "";
	@JsonProperty("CoreEnabled")
	private String	coreEnabled = "";
	@JsonProperty("ThreadCount")
	private String	threadCount = "";
	@JsonProperty("ProcessorCharacteristics")
	private List<String> processorCharacteristics = new ArrayList<String>();
	/**
	 * ProcessorFamily2 is a list, unlike the single-string ProcessorFamily above; the two are
	 * stored and serialized independently.
	 */
	@JsonProperty("ProcessorFamily2")
	private List<String> processorFamily2 = new ArrayList<String>();
	@JsonProperty("CoreCount2")
	private List<String> coreCount2	= new ArrayList<String>();
	@JsonProperty("CoreEnabled2")
	private List<String> coreEnabled2	= new ArrayList<String>();
	@JsonProperty("ThreadCount2")
	private List<String> threadCount2	= new ArrayList<String>();

	/**
	 * Getters do no formatting or conversion, so whatever text Jackson read in is returned
	 * unchanged.
	 */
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

	@JsonProperty("ProcessorType")
	public String getProcessorType()
	{
		return processorType;
	}
	
	@JsonProperty("ProcessorFamily")
	public String getProcessorFamily()
	{
		return processorFamily;
	}
	
	@JsonProperty("ProcessorManufacturer")
	public String getProcessorManufacturer()
	{
		return processorManufacturer;
	}
	
	@JsonProperty("ProcessorID")
	public List<String> getProcessorID()
	{
		return processorID;
	}
	
	@JsonProperty("ProcessorVersion")
	public String getProcessorVersion()
	{
		return processorVersion;
	}
	
	@JsonProperty("Voltage")
	public String getVoltage()
	{
		return voltage;
	}
	
	@JsonProperty("ExternalClock")
	public List<String> getExternalClock()
	{
		return externalClock;
	}
	
	@JsonProperty("MaxSpeed")
	public List<String> getMaxSpeed()
	{
		return maxSpeed;
	}
	
	@JsonProperty("CurrentSpeed")
	public List<String> getCurrentSpeed()
	{
		return currentSpeed;
	}
	
	@JsonProperty("Status")
	public String getStatus()
	{
		return status;
	}
	
	@JsonProperty("ProcessorUpgrade")
	public String getProcessorUpgrade()
	{
		return processorUpgrade;
	}
	
	@JsonProperty("L1CacheHandle")
	public List<String> getL1CacheHandle()
	{
		return L1CacheHandle;
	}
	
	@JsonProperty("L2CacheHandle")
	public List<String> getL2CacheHandle()
	{
		return L2CacheHandle;
	}
	
	@JsonProperty("L3CacheHandle")
	public List<String> getL3CacheHandle()
	{
		return L3CacheHandle;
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
	
	@JsonProperty("PartNumber")
	public String getPartNumber()
	{
		return partNumber;
	}
	
	@JsonProperty("CoreCount")
	public String getCoreCount()
	{
		return coreCount;
	}
	
	@JsonProperty("CoreEnabled")
	public String getCoreEnabled()
	{
		return coreEnabled;
	}
	
	@JsonProperty("ThreadCount")
	public String getThreadCount()
	{
		return threadCount;
	}
	
	@JsonProperty("ProcessorCharacteristics")
	public List<String> getProcessorCharacteristics()
	{
		return processorCharacteristics;
	}
	
	@JsonProperty("ProcessorFamily2")
	public List<String> getProcessorFamily2()
	{
		return processorFamily2;
	}
	
	@JsonProperty("CoreCount2")
	public List<String> getCoreCount2()
	{
		return coreCount2;
	}
	
	@JsonProperty("CoreEnabled2")
	public List<String> getCoreEnabled2()
	{
		return coreEnabled2;
	}
	
	@JsonProperty("ThreadCount2")
	public List<String> getThreadCount2()
	{
		return threadCount2;
	}
}
