/*
 * Describes one SNMP trap destination, made of an ID, an enable flag, IP text and an address type
 * from TrapIpType, as a Jackson bean whose keys are written in the order ID, Enable, IP, IpType.
 */
package com.zalberex.db.variable;

import Gbt.utility.Trap.TrapIpType;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

//This type is contained from SnmpInfo type
@JsonPropertyOrder({	"ID",
						"Enable", 
						"IP", 
						"IpType" })
public class SnmpDestination extends DBVariableBase {

	public SnmpDestination()
	{
		id			= null;
		destEnable	= false;
		destIP		= "0.0.0.0";
		destType	= TrapIpType.Unknown;
	}
	
	// The int ID is boxed into the Integer field; the other arguments are stored without checks.
	public SnmpDestination( int	did, boolean en, String ip, TrapIpType type)
	{
		id			= did;
		destEnable	= en;
		destIP		= ip;
		destType	= type;
	}
	
	// Integer rather than int, so a destination can exist without an ID, as the no-argument
	// constructor leaves it.
	@JsonProperty("ID")
	private Integer id;
	@JsonProperty("Enable")
	private boolean	destEnable;
	@JsonProperty("IP")
	private String	destIP;
	@JsonProperty("IpType")
	private TrapIpType destType;
	
	@JsonProperty("ID")
	public Integer getDestID()
	{
		return id;
	}
	
	public void setDestID( Integer did)
	{
		id = did;
	}
	
	@JsonProperty("Enable")
	public boolean getDestEnable()
	{
		return destEnable;
	}
	
	public void setDestEnable(boolean en)
	{
		destEnable = en;
	}
	
	@JsonProperty("IP")
	public String getDestIP()
	{
		return destIP;
	}
	
	public void setDestIP(String ip)
	{
		destIP = ip;
	}
	
	@JsonProperty("IpType")
	public TrapIpType getDestType()
	{
		return destType;
	}
	
	public void setDestType(TrapIpType type)
	{
		destType = type;
	}
}
