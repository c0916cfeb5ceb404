/*
 * Plain data holder for one rack slot, serialized by Jackson through its public getters under the
 * keys Position, BmcIP, BmcMAC and LanMacData. Every field is null until its setter is called.
 * Values are stored as given, with no format checks.
 */
package Gbt.utility.MultiNode;

import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.utility.maclist.LANMacData;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One occupied rack slot: its position label, the node's BMC IP and MAC, and its LAN MACs.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class MultiNodeData extends AbstractJSONPOJO {

	private String position;
	private String bmcIP;
	private String bmcMAC;
	/**
	 * Holds the LANMacData reference passed in, which Jackson writes as a nested object using that
	 * class's own mapping.
	 */
	private LANMacData lanMacData;

	/**
	 * The label is kept as the caller's text, with no format imposed here.
	 */
	@JsonProperty(value = "Position")
	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	@JsonProperty(value = "BmcIP")
	public String getBmcIP() {
		return bmcIP;
	}

	public void setBmcIP(String bmcIP) {
		this.bmcIP = bmcIP;
	}

	@JsonProperty(value = "BmcMAC")
	public String getBmcMAC() {
		return bmcMAC;
	}

	public void setBmcMAC(String bmcMAC) {
		this.bmcMAC = bmcMAC;
	}

	@JsonProperty(value = "LanMacData")
	public LANMacData getLanMacData() {
		return lanMacData;
	}

	public void setLanMacData(LANMacData lanMacData) {
		this.lanMacData = lanMacData;
	}
}
