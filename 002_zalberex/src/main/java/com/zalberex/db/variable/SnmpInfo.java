/*
 * Holds SNMP trap settings, made of an enable flag, a host address, a level and a list of
 * SnmpDestination entries, as a Jackson bean with keys ordered Enable, Host, Level, Destination.
 */
package com.zalberex.db.variable;

import Gbt.utility.Trap.TrapIpType;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

@JsonPropertyOrder({	"Enable",
						"Host",
						"Level",
						"Destination"})
public class SnmpInfo extends DBVariableBase {

	// Seeds four disabled IPv4 destinations. Field initializers run before this body, so
	// destination is already an empty list here even though it is declared below.
	public SnmpInfo()
	{
		// The loop runs from 1 to 4 inclusive, giving entries with IDs 1, 2, 3 and 4 at list
		// indexes 0 to 3.
		for( int i = 1; i <= 4; i++)
		{
			destination.add(new SnmpDestination(i, false, "0.0.0.0", TrapIpType.IPv4));
		}
	}
	
	@JsonProperty("Enable")
	private boolean		enable = false;
	@JsonProperty("Host")
	private String		host = "0.0.0.0";
	@JsonProperty("Level")
	private int			level = 0;
	@JsonProperty("Destination")
	private List<SnmpDestination> destination = new ArrayList<SnmpDestination>();
	

	@JsonProperty("Enable")
	public boolean getEnable()
	{
		return enable;
	}
	
	public void setEnable(boolean en)
	{
		enable = en;
	}
	
	@JsonProperty("Host")
	public String getHost()
	{
		return host;
	}
	
	public void setHost(String hostip)
	{
		host = hostip;
	}
	
	@JsonProperty("Level")
	public int getLevel()
	{
		return level;
	}
	
	public void setLevel(int lv)
	{
		level = lv;
	}
	
	@JsonProperty("Destination")
	public List<SnmpDestination> getDestination()
	{
		return destination;
	}
	
	// Replaces the list reference instead of copying it, so the four seeded entries are dropped
	// and the object then shares the caller's list, which may hold any number of entries or be
	// null.
	public void setDestination(List<SnmpDestination> dest)
	{
		destination = dest;
	}
}
