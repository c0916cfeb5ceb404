/*
 * Represents one SMBIOS Type 9 system slot record as Jackson-mapped strings, with lists for the
 * slot ID and segment group number. Each field and its getter share a @JsonProperty key, and
 * values arrive only through Jackson writing the private fields, because the class declares no
 * setters or argument constructors.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class SmbiosType9_SystemSlots extends DBVariableBase {

	/**
	 * Preset label identifying the structure; the other string fields start empty.
	 */
	@JsonProperty("SmbiosType")
	private String	smbiosType   = "Type 9 System Slots";
	@JsonProperty("SocketDesignation")
	private String	socketDesignation = "";
	@JsonProperty("SlotType")
	private String	slotType = "";
	@JsonProperty("SlotDataBusWidth")
	private String	slotDataBusWidth = "";
	@JsonProperty("CurrentUsage")
	private String	currentUsage = "";
	@JsonProperty("SlotLength")
	private String	slotLength = "";
	/**
	 * Kept as a list of strings rather than a single value; the getter returns this same list, so
	 * edits made by callers persist in the object.
	 */
	@JsonProperty("SlotID")
	private List<String> slotID = new ArrayList<String>();
	/**
	 * The two characteristic strings are held as given; nothing here decodes or combines them.
	 */
	@JsonProperty("SlotCharacteristics1")
	private String	slotCharacteristics1 = "";
	@JsonProperty("SlotCharacteristics2")
	private String	slotCharacteristics2 = "";
	@JsonProperty("SegmentGroupNumber")
	private List<String> segmentGroupNumber = new ArrayList<String>();
	@JsonProperty("BusNumber")
	private String	busNumber = "";
	@JsonProperty("DeviceFunctionNumber")
	private String	deviceFunctionNumber = "";
	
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

	@JsonProperty("SlotType")
	public String getSlotType()
	{
		return slotType;
	}
	
	@JsonProperty("SlotDataBusWidth")
	public String getSlotDataBusWidth()
	{
		return slotDataBusWidth;
	}
	
	@JsonProperty("CurrentUsage")
	public String getCurrentUsage()
	{
		return currentUsage;
	}
	
	@JsonProperty("SlotLength")
	public String getSlotLength()
	{
		return slotLength;
	}
	
	@JsonProperty("SlotID")
	public List<String> getSlotID()
	{
		return slotID;
	}
	
	@JsonProperty("SlotCharacteristics1")
	public String getSlotCharacteristics1()
	{
		return slotCharacteristics1;
	}
	
	@JsonProperty("SlotCharacteristics2")
	public String getSlotCharacteristics2()
	{
		return slotCharacteristics2;
	}
	
	@JsonProperty("SegmentGroupNumber")
	public List<String> getSegmentGroupNumber()
	{
		return segmentGroupNumber;
	}
	
	@JsonProperty("BusNumber")
	public String getBusNumber()
	{
		return busNumber;
	}
	
	@JsonProperty("DeviceFunctionNumber")
	public String getDeviceFunctionNumber()
	{
		return deviceFunctionNumber;
	}
}
