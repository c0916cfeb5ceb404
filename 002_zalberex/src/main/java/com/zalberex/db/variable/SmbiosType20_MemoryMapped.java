/*
 * Holds one SMBIOS Type 20 (Memory Device Mapped Address) record as text values for JSON exchange
 * through Jackson. Each private field and its getter carry the same @JsonProperty name, so both
 * meet on one key such as "StartingAddress". There are no setters, so on input Jackson writes
 * values straight into the annotated private fields, and other code can only read them.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SmbiosType20_MemoryMapped extends DBVariableBase {

	/**
	 * Starts as a fixed label naming the structure, so a freshly built object already reports its
	 * type, but an incoming "SmbiosType" key still overwrites it like any other field.
	 */
	@JsonProperty("SmbiosType")
	private String	smbiosType   = "Type 20 Memory Device Mapped Address";
	/**
	 * Addresses, handles and sizes are all kept as Strings and start empty, so an unfilled value
	 * serializes as "" rather than null and no numeric parsing or range check happens here.
	 */
	@JsonProperty("StartingAddress")
	private String	startingAddress = "";
	@JsonProperty("EndingAddress")
	private String	endingAddress = "";
	@JsonProperty("MemoryDeviceHandle")
	private String	memoryDeviceHandle = "";
	@JsonProperty("MemoryArrayMappedAddressHandle")
	private String	memoryArrayMappedAddressHandle = "";
	@JsonProperty("PartitionRowPosition")
	private String	partitionRowPosition = "";
	@JsonProperty("InterleavePosition")
	private String	interleavePosition = "";
	@JsonProperty("InterleavedDataDepth")
	private String	interleavedDataDepth = "";
	@JsonProperty("ExtendedStartingAddress")
	private String	extendedStartingAddress = "";
	@JsonProperty("ExtendedEndingAddress")
	private String	extendedEndingAddress = "";
	@JsonProperty("RangeSize")
	private String	rangeSize = "";
	
	@JsonProperty("SmbiosType")
	public String getSmbiosType()
	{
		return smbiosType;
	}
	
	@JsonProperty("StartingAddress")
	public String getStartingAddress()
	{
		return startingAddress;
	}
	
	@JsonProperty("EndingAddress")
	public String getEndingAddress()
	{
		return endingAddress;
	}
	
	@JsonProperty("MemoryDeviceHandle")
	public String getMemoryDeviceHandle()
	{
		return memoryDeviceHandle;
	}
	
	@JsonProperty("MemoryArrayMappedAddressHandle")
	public String getMemoryArrayMappedAddressHandle()
	{
		return memoryArrayMappedAddressHandle;
	}
	
	@JsonProperty("PartitionRowPosition")
	public String getPartitionRowPosition()
	{
		return partitionRowPosition;
	}
	
	@JsonProperty("InterleavePosition")
	public String getInterleavePosition()
	{
		return interleavePosition;
	}
	
	@JsonProperty("InterleavedDataDepth")
	public String getInterleavedDataDepth()
	{
		return interleavedDataDepth;
	}
	
	@JsonProperty("ExtendedStartingAddress")
	public String getExtendedStartingAddress()
	{
		return extendedStartingAddress;
	}
	
	@JsonProperty("ExtendedEndingAddress")
	public String getExtendedEndingAddress()
	{
		return extendedEndingAddress;
	}
	
	@JsonProperty("RangeSize")
	public String getRangeSize()
	{
		return rangeSize;
	}	
}
