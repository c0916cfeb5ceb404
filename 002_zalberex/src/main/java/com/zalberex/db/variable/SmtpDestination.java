/*
 * Describes one e-mail notification target, made of an enable flag, an address and an integer
 * level, as a Jackson bean whose JSON keys are "Enable", "Email" and "Level", written in that
 * order.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({	"Enable", 
						"Email", 
						"Level" })
public class SmtpDestination extends DBVariableBase {

	// Jackson needs this no-argument constructor to build instances when reading JSON; a new
	// target starts disabled, with an empty address and level 0.
	public SmtpDestination()
	{
		destEnable	= false;
		destEmail	= "";
		destLevel	= 0;
	}
	
	// Stores the arguments as given, with no validation, so a null address or any int level is
	// accepted.
	public SmtpDestination( boolean	en, String mail, int level)
	{
		destEnable	= en;
		destEmail	= mail;
		destLevel	= level;
	}
	
	@JsonProperty("Enable")
	private boolean	destEnable;
	@JsonProperty("Email")
	private String	destEmail;
	@JsonProperty("Level")
	private int		destLevel;
	
	@JsonProperty("Enable")
	public boolean getDestEnable()
	{
		return destEnable;
	}
	
	public void setDestEnable(boolean en)
	{
		destEnable = en;
	}
	
	@JsonProperty("Email")
	public String getDestEmail()
	{
		return destEmail;
	}
	
	public void setDestEmail(String mail)
	{
		destEmail = mail;
	}
	
	@JsonProperty("Level")
	public int getDestLevel()
	{
		return destLevel;
	}
	
	public void setDestLevel(int level)
	{
		destLevel = level;
	}
}
