/*
 * Holds a BMC's reported device identity and capabilities. Jackson takes its JSON keys from the
 * getter annotations, so "Platform Name" comes from productName.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class BmcInfo extends DBVariableBase {
	private String productID;
	private String productName;
	private boolean deviceAvailable;
	private boolean provideDeviceSDR;
	private String mfgName;
	private String firmwareRevision;
	/**
	 * The setters store the caller's list reference and the getters return it, so a change made
	 * through either one is seen by the other.
	 */
	private List<String> addDeviceSupport;
	private int deviceID;
	private List<String> auxFirmwareRevInfo;
	private String ipmiVersion;
	private int deviceRevision;
	private int mfgID;
	private boolean isAMI;

	/**
	 * Both lists start empty rather than null, so callers can iterate without null checks.
	 * productID starts as "0", both names as "Unknown", and deviceAvailable as true.
	 */
	public BmcInfo() {
		this.productID = "0";
		this.productName = "Unknown";
		this.deviceAvailable = true;
		this.provideDeviceSDR = false;
		this.mfgName = "Unknown";
		this.firmwareRevision = "";
		this.addDeviceSupport = new ArrayList<String>();
		this.deviceID = 0;
		this.auxFirmwareRevInfo = new ArrayList<String>();
		this.ipmiVersion = "";
		this.deviceRevision = 0;
		this.mfgID = 0;
		this.isAMI = false;
	}

	/**
	 * The product ID is kept as a string, with "0" as the default.
	 */
	@JsonProperty("Product ID")
	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	/**
	 * The key is "Platform Name" although the field is productName.
	 */
	@JsonProperty("Platform Name")
	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	@JsonProperty("Device Available")
	public boolean getDeviceAvailable() {
		return deviceAvailable;
	}

	public void setDeviceAvailable(boolean deviceAvailable) {
		this.deviceAvailable = deviceAvailable;
	}

	@JsonProperty("Provides Device SDRs")
	public boolean getProvideDeviceSDR() {
		return provideDeviceSDR;
	}

	public void setProvideDeviceSDR(boolean provideDeviceSDR) {
		this.provideDeviceSDR = provideDeviceSDR;
	}

	@JsonProperty("Manufacturer Name")
	public String getMfgName() {
		return mfgName;
	}

	public void setMfgName(String mfgName) {
		this.mfgName = mfgName;
	}

	@JsonProperty("Firmware Revision")
	public String getFirmwareRevision() {
		return firmwareRevision;
	}

	public void setFirmwareRevision(String firmwareRevision) {
		this.firmwareRevision = firmwareRevision;
	}
	
	@JsonProperty("Additional Device Support")
	public List<String> getAddDeviceSupport() {
		return addDeviceSupport;
	}

	public void setAddDeviceSupport(List<String> addDeviceSupport) {
		this.addDeviceSupport = addDeviceSupport;
	}

	@JsonProperty("Device ID")
	public int getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(int deviceID) {
		this.deviceID = deviceID;
	}

	@JsonProperty("Aux Firmware Rev Info")
	public List<String> getAuxFirmwareRevInfo() {
		return auxFirmwareRevInfo;
	}

	public void setAuxFirmwareRevInfo(List<String> auxFirmwareRevInfo) {
		this.auxFirmwareRevInfo = auxFirmwareRevInfo;
	}

	@JsonProperty("IPMI Version")
	public String getIPMIVersion() {
		return ipmiVersion;
	}

	public void setIPMIVersion(String ipmiVersion) {
		this.ipmiVersion = ipmiVersion;
	}

	@JsonProperty("Device Revision")
	public int getDeviceRevision() {
		return deviceRevision;
	}

	public void setDeviceRevision(int deviceRevision) {
		this.deviceRevision = deviceRevision;
	}

	@JsonProperty("Manufacturer ID")
	public int getMfgID() {
		return mfgID;
	}

	public void setMfgID(int mfgID) {
		this.mfgID = mfgID;
	}

	/**
	 * The flag is set on its own through setIsAMI and is not derived from mfgName or mfgID.
	 */
	@JsonProperty("AMI")
	public boolean isAMI() {
		return isAMI;
	}
	
	public void setIsAMI(boolean value) {
		this.isAMI = value;
	}
}
