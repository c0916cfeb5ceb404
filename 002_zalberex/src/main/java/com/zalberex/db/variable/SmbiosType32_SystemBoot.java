/*
 * Models the SMBIOS Type 32 boot record for Jackson with a fixed type label and two string lists.
 * Each getter hands back the live list, so a caller adding entries changes what is serialized
 * next.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class SmbiosType32_SystemBoot extends DBVariableBase {

	@JsonProperty("SmbiosType")
	private String smbiosType = "Type 32 System Boot Information";
	/**
	 * Both lists start empty rather than null, so callers can append without a null check.
	 */
	@JsonProperty("Reserved")
	private List<String> reserved = new ArrayList<String>();
	@JsonProperty("BootStatus")
	private List<String> bootStatus = new ArrayList<String>();

	@JsonProperty("SmbiosType")
	public String getSmbiosType()
	{
		return smbiosType;
	}

	@JsonProperty("Reserved")
	public List<String> getReserved()
	{
		return reserved;
	}

	@JsonProperty("BootStatus")
	public List<String>	getBootStatus()
	{
		return bootStatus;
	}

}
