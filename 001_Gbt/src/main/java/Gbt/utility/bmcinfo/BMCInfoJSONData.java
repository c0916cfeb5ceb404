package Gbt.utility.bmcinfo;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title: BMCInfoJSONData
 * </p>
 * <p>
 * Description: Contains information about the baseboard management controller
 * </p>
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class BMCInfoJSONData extends AbstractJSONPOJO {

	/**
	 * Fields are never serialized directly. JSON is built only from public getters, and the class
	 * annotation keeps setters out of JSON reading.
	 */
	private int deviceID;
	private int deviceRevision;
	private String firmwareRevision;
	private String ipmiVersion;
	private int manufacturerID;
	private String manufacturerName;
	private String productID;
	private BMCPlatform productName;
	private BMCPlatformInfoJSONData bmcPlatformInfo;
	private boolean deviceAvailable;
	private boolean providesDeviceSDRs;
	/**
	 * Both lists start empty and are never null. Their setters append rather than replace, so
	 * every call adds one entry, duplicates included.
	 */
	private List<AdditionalDeviceSupport> additionalDeviceSupport = new ArrayList<AdditionalDeviceSupport>();
	private List<String> auxFWRevInfo = new ArrayList<String>();
	private BMCVendor bmcVendor;

	/**
	 * <p>
	 * Title: setDeviceID
	 * </p>
	 * <p>
	 * Description: Assign Device ID
	 * </p>
	 * 
	 * @param id
	 *            Device identifier
	 */
	public void setDeviceID(int id) {
		this.deviceID = id;
	}

	/**
	 * <p>
	 * Title: getDeviceID
	 * </p>
	 * <p>
	 * Description: Returns Device ID
	 * </p>
	 * 
	 * @return int
	 */
	@JsonProperty(value = "Device ID")
	public int getDeviceID() {
		return deviceID;
	}

	/**
	 * <p>
	 * Title: setDeviceRevision
	 * </p>
	 * <p>
	 * Description: Assign Device Revision
	 * </p>
	 * 
	 * @param revision
	 *            Device revision
	 */
	public void setDeviceRevision(int revision) {
		this.deviceRevision = revision;
	}

	/**
	 * <p>
	 * Title: getDeviceRevision
	 * </p>
	 * <p>
	 * Description: Returns Device Revision
	 * </p>
	 * 
	 * @return int Device revision
	 */
	@JsonProperty(value = "Device Revision")
	public int getDeviceRevision() {
		return deviceRevision;
	}

	/**
	 * <p>
	 * Title: setFirmwareRevision
	 * </p>
	 * <p>
	 * Description: Assign firmware revision
	 * </p>
	 * 
	 * @param rev
	 *            Firmware revision
	 */
	public void setFirmwareRevision(String rev) {
		this.firmwareRevision = rev;
	}

	/**
	 * <p>
	 * Title: getFirmwareRevision
	 * </p>
	 * <p>
	 * Description: Returns firmware revision
	 * </p>
	 * 
	 * @return String firmware revision
	 */
	@JsonProperty(value = "Firmware Revision")
	public String getFirmwareRevision() {
		return firmwareRevision;
	}

	/**
	 * <p>
	 * Title: setIpmiVersion
	 * </p>
	 * <p>
	 * Description: Assign IPMI version
	 * </p>
	 * 
	 * @param version
	 *            IPMI version
	 */
	public void setIpmiVersion(String version) {
		this.ipmiVersion = version;
	}

	/**
	 * <p>
	 * Title: getIpmiVersion
	 * </p>
	 * <p>
	 * Description: Returns IPMI version
	 * </p>
	 * 
	 * @return String IPMI version
	 */
	@JsonProperty(value = "IPMI Version")
	public String getIpmiVersion() {
		return ipmiVersion;
	}

	/**
	 * <p>
	 * Title: setManufacturerID
	 * </p>
	 * <p>
	 * Description: Assign manufacturer id
	 * </p>
	 * 
	 * @param manufacturerID
	 *            manufacturer id
	 */
	public void setManufacturerID(int manufacturerID) {
		this.manufacturerID = manufacturerID;
	}

	/**
	 * <p>
	 * Title: getManufacturerID
	 * </p>
	 * <p>
	 * Description: Returns manufacturer id
	 * </p>
	 * 
	 * @return int manufacturer id
	 */
	@JsonProperty(value = "Manufacturer ID")
	public int getManufacturerID() {
		return manufacturerID;
	}

	/**
	 * <p>
	 * Title: setManufacturerName
	 * </p>
	 * <p>
	 * Description: Assign manufacturer name
	 * </p>
	 * 
	 * @param manufacturerName
	 *            manufacturer name
	 */
	public void setManufacturerName(String manufacturerName) {
		this.manufacturerName = manufacturerName;
	}

	/**
	 * <p>
	 * Title: getManufacturerName
	 * </p>
	 * <p>
	 * Description: Returns manufacturer name
	 * </p>
	 * 
	 * @return String manufacturer name
	 */
	@JsonProperty(value = "Manufacturer Name")
	public String getManufacturerName() {
		return manufacturerName;
	}

	/**
	 * <p>
	 * Title: setProductID
	 * </p>
	 * <p>
	 * Description: Assign product id
	 * </p>
	 * 
	 * @param productID
	 *            product id
	 */
	public void setProductID(String productID) {
		this.productID = productID;
	}

	/**
	 * <p>
	 * Title: getProductID
	 * </p>
	 * <p>
	 * Description: Returns product id
	 * </p>
	 * 
	 * @return String product id
	 */
	@JsonProperty(value = "Product ID")
	public String getProductID() {
		return productID;
	}

	/**
	 * <p>
	 * Title: setProductName
	 * </p>
	 * <p>
	 * Description: Assign platform name
	 * </p>
	 * 
	 * @param productName
	 *            platform name
	 */
	public void setProductName(BMCPlatform productName) {
		this.productName = productName;
	}

	/**
	 * <p>
	 * Title: getProductName
	 * </p>
	 * <p>
	 * Description: Returns platform name
	 * </p>
	 * 
	 * @return BMCPlatform platform name
	 */
	@JsonProperty(value = "Platform Name")
	public BMCPlatform getProductName() {
		return productName;
	}

	/**
	 * <p>
	 * Title: setDeviceAvailable
	 * </p>
	 * <p>
	 * Description: Assign Device Available bit of the Get Device ID response.
	 * </p>
	 * 
	 * @param deviceAvailable
	 *            device Available bit
	 */
	public void setDeviceAvailable(boolean deviceAvailable) {
		this.deviceAvailable = deviceAvailable;
	}

	/**
	 * <p>
	 * Title: isDeviceAvailable
	 * </p>
	 * <p>
	 * Description: Return Device Available bit of the Get Device ID response.
	 * </p>
	 * 
	 * @return boolean device available
	 */
	@JsonProperty(value = "Device Available")
	public boolean isDeviceAvailable() {
		return deviceAvailable;
	}

	/**
	 * <p>
	 * Title: setProvidesDeviceSDRs
	 * </p>
	 * <p>
	 * Description: Assign Provides Device SDRs bit of the Get Device ID response.
	 * </p>
	 * 
	 * @param val
	 *            Provides Device SDRs bit
	 */
	public void setProvidesDeviceSDRs(boolean val) {
		this.providesDeviceSDRs = val;
	}

	/**
	 * <p>
	 * Title: isProvidesDeviceSDRs
	 * </p>
	 * <p>
	 * Description: Return Provides Device SDRs bit of the Get Device ID response.
	 * </p>
	 * 
	 * @return boolean Provides Device SDRs bit
	 */
	@JsonProperty(value = "Provides Device SDRs")
	public boolean isProvidesDeviceSDRs() {
		return providesDeviceSDRs;
	}

	/**
	 * <p>
	 * Title: setAdditionalDeviceSupport
	 * </p>
	 * <p>
	 * Description: Add an Additional Device Support item
	 * </p>
	 * 
	 * @param item
	 *            Additional Device Support item
	 */
	public void setAdditionalDeviceSupport(AdditionalDeviceSupport item) {
		// Appends, so passing the same item twice stores it twice.
		additionalDeviceSupport.add(item);
	}

	/**
	 * <p>
	 * Title: getAdditionalDeviceSupport
	 * </p>
	 * <p>
	 * Description: Return Additional Device Support Item List
	 * </p>
	 * 
	 * @return List<AdditionalDeviceSupport> Additional Device Support Item List
	 * 
	 * @see AdditionalDeviceSupport
	 */
	@JsonProperty(value = "Additional Device Support")
	public List<AdditionalDeviceSupport> getAdditionalDeviceSupport() {
		// Returns the live list, so changes made by a caller show up in later serialization.
		return additionalDeviceSupport;
	}

	/**
	 * <p>
	 * Title: setAuxFWRevInfo
	 * </p>
	 * <p>
	 * Description: Add an Auxiliary Firmware Revision Information item
	 * </p>
	 * 
	 * @param info
	 *            Auxiliary Firmware Revision Information item
	 */
	public void setAuxFWRevInfo(String info) {
		auxFWRevInfo.add(info);
	}

	/**
	 * <p>
	 * Title: getAuxFWRevInfo
	 * </p>
	 * <p>
	 * Description: Return Auxiliary Firmware Revision Information Item List
	 * </p>
	 * 
	 * @return List<String> Auxiliary Firmware Revision Information items
	 */
	@JsonProperty(value = "Aux Firmware Rev Info")
	public List<String> getAuxFWRevInfo() {
		return auxFWRevInfo;
	}

	@JsonProperty(value = "BmcVendor")
	public BMCVendor getBmcVendor() {
		return bmcVendor;
	}

	public void setBmcVendor(BMCVendor bmcVendor) {
		this.bmcVendor = bmcVendor;
	}

	@JsonProperty(value = "BmcPlatformInfo")
	public BMCPlatformInfoJSONData getBmcPlatformInfo() {
		return bmcPlatformInfo;
	}

	public void setBmcPlatformInfo(BMCPlatformInfoJSONData bmcPlatformInfo) {
		this.bmcPlatformInfo = bmcPlatformInfo;
	}

	/**
	 * Platform info decides when it reports a known chip, otherwise the chip tied to productName
	 * is used. productName must be set whenever bmcPlatformInfo is null or reports Unknown, or the
	 * fallback throws NullPointerException.
	 */
	public BMCChipID getBmcGen() {

		if (bmcPlatformInfo != null && (bmcPlatformInfo.getChipID() != BMCChipID.Unknown)) {
			return bmcPlatformInfo.getChipID();
		}

		return productName.getBmcGen();
	}

	/**
	 * Gives the platform info name when it is known, else productName's display string, e.g.
	 * "Basin Falls". It has the same null precondition on productName as getBmcGen. It can differ
	 * from the "Platform Name" JSON key, which always carries productName.
	 */
	public String getPlatformName() {

		if (bmcPlatformInfo != null && (bmcPlatformInfo.getPlatformName() != PlatformName.Unknown)) {
			return bmcPlatformInfo.getPlatformName().toString();
		}

		return productName.toString();
	}

	/**
	 * Every chip check uses the same precedence. A known chip from platform info decides alone,
	 * even when productName implies another chip. Only missing or Unknown platform info falls back
	 * to productName.
	 */
	public boolean isAST2400() {
		if (bmcPlatformInfo != null && (bmcPlatformInfo.getChipID() != BMCChipID.Unknown)) {
			return bmcPlatformInfo.getChipID() == BMCChipID.AST2400;
		}
		return productName.getBmcGen() == BMCChipID.AST2400;
	}

	public boolean isAST2500() {
		if (bmcPlatformInfo != null && (bmcPlatformInfo.getChipID() != BMCChipID.Unknown)) {
			return bmcPlatformInfo.getChipID() == BMCChipID.AST2500;
		}
		return productName.getBmcGen() == BMCChipID.AST2500;
	}

	public boolean isAST2520() {
		if (bmcPlatformInfo != null && (bmcPlatformInfo.getChipID() != BMCChipID.Unknown)) {
			return bmcPlatformInfo.getChipID() == BMCChipID.AST2520;
		}
		return productName.getBmcGen() == BMCChipID.AST2520;
	}

	/**
	 * No BMCPlatform constant is tied to AST2600, so the fallback is always false. Only platform
	 * info can make this true.
	 */
	public boolean isAST2600() {
		if (bmcPlatformInfo != null && (bmcPlatformInfo.getChipID() != BMCChipID.Unknown)) {
			return bmcPlatformInfo.getChipID() == BMCChipID.AST2600;
		}
		return productName.getBmcGen() == BMCChipID.AST2600;
	}

	public boolean isPurley() {
		if (bmcPlatformInfo != null && (bmcPlatformInfo.getPlatformName() != PlatformName.Unknown)) {
			return bmcPlatformInfo.getPlatformName() == PlatformName.PURLEY;
		}

		return productName.isPurley();
	}

	public boolean isGrantley() {
		if (bmcPlatformInfo != null && (bmcPlatformInfo.getPlatformName() != PlatformName.Unknown)) {
			return bmcPlatformInfo.getPlatformName() == PlatformName.GRANTLEY;
		}

		return productName.isGrantley();
	}

	/**
	 * On the fallback path only Purley and Grantley count as Intel. Likewise only AMD Naples and
	 * AMD ROME count as AMD.
	 */
	public boolean isIntel() {
		if (bmcPlatformInfo != null && (bmcPlatformInfo.getPlatformVendor() != PlatformVendor.Unknown)) {
			return bmcPlatformInfo.getPlatformVendor() == PlatformVendor.Intel;
		}

		return productName.isIntel();
	}

	public boolean isAMD() {
		if (bmcPlatformInfo != null && (bmcPlatformInfo.getPlatformVendor() != PlatformVendor.Unknown)) {
			return bmcPlatformInfo.getPlatformVendor() == PlatformVendor.AMD;
		}

		return productName.isAMD();
	}

	/**
	 * Platform info matches only CMC_2U4N, while the fallback also accepts G450CMC and
	 * GreenPickCMC. The answer can therefore change with which source decides.
	 */
	public boolean isCMC() {
		if (bmcPlatformInfo != null && (bmcPlatformInfo.getPlatformName() != PlatformName.Unknown)) {
			return bmcPlatformInfo.getPlatformName() == PlatformName.CMC_2U4N;
		}

		return productName.isCMC();
	}
}
