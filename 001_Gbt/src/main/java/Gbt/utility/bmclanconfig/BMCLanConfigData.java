/*
 * Carries ten address settings of one channel as plain values with matching accessors. No value is
 * checked, so any text, even malformed, is stored as given. Serialized output omits each null
 * entry, so a partly filled object lists only the settings it holds.
 */
package Gbt.utility.bmclanconfig;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The LAN settings of one BMC channel. Null means "not read" in a reply and "leave unchanged" in
 * a set request. Only getters carry @JsonProperty, and each JSON name is its property name with
 * the first letter upper case: BMCLanConfigCommand merges replies through that pairing.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class BMCLanConfigData extends AbstractJSONPOJO {

	/**
	 * Every field is a reference type, none primitive, so each can hold null, and a new object
	 * holds nothing at all.
	 */
	private String ipAddress;
	/**
	 * The IPv4 and IPv6 sources are separate fields of the same enum type and are set
	 * independently.
	 */
	private BMCLanConfigIPSource ipAddressSource;
	private String macAddress;
	private String subnetMask;
	private String defaultGatewayIPAddress;
	/**
	 * Boolean rather than boolean, so "not given" stays distinct from false.
	 */
	private Boolean ipv6Enable;
	private String ipv6Address;
	private BMCLanConfigIPSource ipv6AddressSource;
	private String ipv6RouterAddress;
	private String ipv6LinkLocalAddress;

	/**
	 * Example of the name pairing: getIpAddress gives property ipAddress, which gives "IpAddress".
	 * New fields must keep this pattern.
	 */
	@JsonProperty(value = "IpAddress")
	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	@JsonProperty(value = "IpAddressSource")
	public BMCLanConfigIPSource getIpAddressSource() {
		return ipAddressSource;
	}

	public void setIpAddressSource(BMCLanConfigIPSource ipAddressSource) {
		this.ipAddressSource = ipAddressSource;
	}

	@JsonProperty(value = "MacAddress")
	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	@JsonProperty(value = "SubnetMask")
	public String getSubnetMask() {
		return subnetMask;
	}

	public void setSubnetMask(String subnetMask) {
		this.subnetMask = subnetMask;
	}

	/**
	 * The acronym keeps its case. Property defaultGatewayIPAddress becomes
	 * "DefaultGatewayIPAddress", with only the first letter raised.
	 */
	@JsonProperty(value = "DefaultGatewayIPAddress")
	public String getDefaultGatewayIPAddress() {
		return defaultGatewayIPAddress;
	}

	public void setDefaultGatewayIPAddress(String defaultGatewayIPAddress) {
		this.defaultGatewayIPAddress = defaultGatewayIPAddress;
	}

	/**
	 * Under NON_NULL, false is still written; only null is dropped.
	 */
	@JsonProperty(value = "Ipv6Enable")
	public Boolean getIpv6Enable() {
		return ipv6Enable;
	}

	public void setIpv6Enable(Boolean ipv6Enable) {
		this.ipv6Enable = ipv6Enable;
	}

	@JsonProperty(value = "Ipv6Address")
	public String getIpv6Address() {
		return ipv6Address;
	}

	public void setIpv6Address(String ipv6Address) {
		this.ipv6Address = ipv6Address;
	}

	@JsonProperty(value = "Ipv6AddressSource")
	public BMCLanConfigIPSource getIpv6AddressSource() {
		return ipv6AddressSource;
	}

	public void setIpv6AddressSource(BMCLanConfigIPSource ipv6AddressSource) {
		this.ipv6AddressSource = ipv6AddressSource;
	}

	@JsonProperty(value = "Ipv6RouterAddress")
	public String getIpv6RouterAddress() {
		return ipv6RouterAddress;
	}

	public void setIpv6RouterAddress(String ipv6RouterAddress) {
		this.ipv6RouterAddress = ipv6RouterAddress;
	}

	@JsonProperty(value = "Ipv6LinkLocalAddress")
	public String getIpv6LinkLocalAddress() {
		return ipv6LinkLocalAddress;
	}

	/**
	 * Like every setter here, it stores the value unchecked. Passing null clears the field and
	 * removes it from JSON output.
	 */
	public void setIpv6LinkLocalAddress(String ipv6LinkLocalAddress) {
		this.ipv6LinkLocalAddress = ipv6LinkLocalAddress;
	}
}
