package Gbt.utility.maclist;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * The MAC addresses of the four data LAN ports of one node, as JSON keys LAN1 to LAN4.
 */
@JsonPropertyOrder({"LAN1", "LAN2", "LAN3", "LAN4"})
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class LANMacData extends AbstractJSONPOJO {

	private final String[] lanMacs = new String[4];

	/**
	 * Stores the MAC of LAN port id (1 to 4); any other id is ignored.
	 */
	public void setLANMacByID(String mac, int id) {
		if (id >= 1 && id <= lanMacs.length) {
			lanMacs[id - 1] = mac;
		}
	}

	@JsonProperty(value = "LAN1")
	public String getLAN1() {
		return lanMacs[0];
	}

	@JsonProperty(value = "LAN2")
	public String getLAN2() {
		return lanMacs[1];
	}

	@JsonProperty(value = "LAN3")
	public String getLAN3() {
		return lanMacs[2];
	}

	@JsonProperty(value = "LAN4")
	public String getLAN4() {
		return lanMacs[3];
	}
}
