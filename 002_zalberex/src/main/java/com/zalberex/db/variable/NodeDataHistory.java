/*
 * Records one snapshot of a node's readings, tied to the node by its BMC MAC text, with power
 * consumption, CUPS and SDR data nested under their own keys. The constructor builds every nested
 * object fresh and stamps the record with the time of construction, so only _id starts null.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * @notice 
 * 
 * 	NodeDataHistory schema.
 *
 */
@JsonPropertyOrder({"_id", "Timestamp", "BMC MAC", "PowerConsumption", "CUPS", "SDR"})
public class NodeDataHistory extends DBVariableBase {
	
	@JsonProperty("_id")
	private MongodbID id;
	@JsonProperty("Timestamp")
	private MongodbTimestamp timestamp;	
	@JsonProperty("BMC MAC")
	private String bmcMac;
	@JsonProperty("PowerConsumption")
	private PowerConsumptionInfo powerConsumptionInfo;
	@JsonProperty("CUPS")
	private CupsInfo cupsInfo;
	@JsonProperty("SDR")
	private SdrInfo sdrInfo;
	
	
	public NodeDataHistory()
	{
		// Remains null until setID is called or Jackson reads an _id value; the other fields are
		// not null after construction.
		this.id 					 = null;
		this.timestamp 			 = new MongodbTimestamp();
		// Placeholder MAC until setBmcMAC supplies the node's real address; nothing checks the
		// string's format.
		this.bmcMac 				 = "00:00:00:00:00:00";
		this.powerConsumptionInfo = new PowerConsumptionInfo();
		this.cupsInfo 			 = new CupsInfo();
		this.sdrInfo 				 = new SdrInfo();
	}
	
	@JsonProperty("_id")
	public MongodbID getID() { return id; }
	public void setID(MongodbID id) { this.id = id; }
	
	@JsonProperty("Timestamp")
	public MongodbTimestamp getTimestamp() { return timestamp; }
	public void setTimestamp(MongodbTimestamp timeStamp) { this.timestamp = timeStamp; }
	
	@JsonProperty("BMC MAC")
	public String getBmcMAC() { return bmcMac; }
	public void setBmcMAC( String bmcMac ) { this.bmcMac = bmcMac; }
	
	@JsonProperty("PowerConsumption")
	public PowerConsumptionInfo getPowerConsumption() { return powerConsumptionInfo; }
	public void setPowerConsumption( PowerConsumptionInfo powerConsumptionInfo ) { this.powerConsumptionInfo = powerConsumptionInfo; }
	
	@JsonProperty("CUPS")
	public CupsInfo getCUPS() { return cupsInfo; }
	public void setCUPS( CupsInfo cupsInfo ) { this.cupsInfo = cupsInfo; }

	@JsonProperty("SDR")
	public SdrInfo getSDR() { return sdrInfo; }
	public void setSDR( SdrInfo sdrInfo ) { this.sdrInfo = sdrInfo; }
	
}// end of class NodeDataHistory
