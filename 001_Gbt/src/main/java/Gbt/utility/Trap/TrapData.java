package Gbt.utility.Trap;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One trap (alert) destination: its id, address, whether alerts to it are enabled, and the
 * address family.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class TrapData extends AbstractJSONPOJO {

	private int destination_id;
	/**
	 * Null in a set request means the address is left unchanged.
	 */
	private String destination_ip;
	private Boolean enable;
	private TrapIpType ip_type;

	@JsonProperty(value = "destination_id")
	public int getDestination_id() {
		return destination_id;
	}

	public void setDestination_id(int destination_id) {
		this.destination_id = destination_id;
	}

	@JsonProperty(value = "destination_ip")
	public String getDestination_ip() {
		return destination_ip;
	}

	public void setDestination_ip(String destination_ip) {
		this.destination_ip = destination_ip;
	}

	@JsonProperty(value = "enable")
	public Boolean getEnable() {
		return enable;
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}

	@JsonProperty(value = "ip_type")
	public TrapIpType getIp_type() {
		return ip_type;
	}

	public void setIp_type(TrapIpType ip_type) {
		this.ip_type = ip_type;
	}
}
