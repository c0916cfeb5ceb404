package Gbt.utility.rest.models.raid;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;

/**
 * JAVA POJO for accessing the RAID Physical Device Information
 * collected via the AMI REST API.
 * 
 */

@JsonAutoDetect(fieldVisibility=Visibility.NONE, setterVisibility=Visibility.NONE, getterVisibility=Visibility.PUBLIC_ONLY)
public class AMIRestRaidPhysicalDeviceInfo extends AbstractJSONPOJO {

	private BigInteger id;
	private BigInteger controllerId;
	private String controllerName;
	private BigInteger devId;
	/**
	 * The type, state, pdType and other numeric status fields hold the raw codes from the API. No
	 * mapping to names is done in this class.
	 */
	private BigInteger type;
	private BigInteger state;
	/**
	 * The vendorId and productId fields are strings, unlike the numeric id fields, and are stored
	 * exactly as sent.
	 */
	private String vendorId;
	private String productId;
	private String serialNum;
	private BigInteger slot;
	private BigInteger present;
	private BigInteger ledStatus;
	private BigInteger interfaceType;
	private BigInteger cache;
	private BigInteger speed;
	/**
	 * Numbers are kept as BigInteger so large values fit. Narrowing with intValue() keeps only the
	 * low 32 bits, so 4294967301 (2^32 + 5) becomes 5. Use longValue() or an exact conversion when
	 * the value may exceed int.
	 */
	private BigInteger size;
	private BigInteger blockSize;
	private BigInteger linkSpeed;
	/**
	 * This field is read and written under the JSON key power_sate, which differs from the field
	 * name. See the getter.
	 */
	private BigInteger powerState;
	private BigInteger temperature;
	private BigInteger smart;
	private BigInteger removalStatus;
	private BigInteger predectiveFailCount;
	private BigInteger pdType;
	private BigInteger rotationSpeed;
	private BigInteger usgaeinfo;
	private String model;
	private String fwVersion;
	private String uniqueId; 
	private BigInteger arrayNumber;
	
	// ==============================================================
	// Constructors:
	// ==============================================================
	
	public AMIRestRaidPhysicalDeviceInfo() {

	}

	// ==============================================================
	// Accessors / Mutators:
	// ==============================================================
	
	/**
	 * @return the id
	 */
	@JsonProperty("id")
	public BigInteger getId() {
		
		return id;
		
	}

	/**
	 * @param id the id to set
	 */
	public void setId(BigInteger id) {
		
		this.id = id;
		
	}

	/**
	 * @return the controllerId
	 */
	@JsonProperty("controller_id")
	public BigInteger getControllerId() {
		
		return controllerId;
		
	}

	/**
	 * @param controllerId the controllerId to set
	 */
	public void setControllerId(BigInteger controllerId) {
		
		this.controllerId = controllerId;
		
	}

	/**
	 * @return the controllerName
	 */
	@JsonProperty("controller_name")
	public String getControllerName() {
		
		return controllerName;
		
	}

	/**
	 * @param controllerName the controllerName to set
	 */
	public void setControllerName(String controllerName) {
		
		this.controllerName = controllerName;
		
	}

	/**
	 * @return the devId
	 */
	@JsonProperty("dev_id")
	public BigInteger getDevId() {
		
		return devId;
		
	}

	/**
	 * @param devId the devId to set
	 */
	public void setDevId(BigInteger devId) {
		
		this.devId = devId;
		
	}

	/**
	 * @return the type
	 */
	@JsonProperty("type")
	public BigInteger getType() {
		
		return type;
		
	}

	/**
	 * @param type the type to set
	 */
	public void setType(BigInteger type) {
		
		this.type = type;
		
	}

	/**
	 * @return the state
	 */
	@JsonProperty("state")
	public BigInteger getState() {
		
		return state;
		
	}

	/**
	 * @param state the state to set
	 */
	public void setState(BigInteger state) {
		
		this.state = state;
		
	}

	/**
	 * @return the vendorId
	 */
	@JsonProperty("vendor_id")
	public String getVendorId() {
		
		return vendorId;
		
	}

	/**
	 * @param vendorId the vendorId to set
	 */
	public void setVendorId(String vendorId) {
		
		this.vendorId = vendorId;
		
	}

	/**
	 * @return the productId
	 */
	@JsonProperty("product_id")
	public String getProductId() {
		
		return productId;
		
	}

	/**
	 * @param productId the productId to set
	 */
	public void setProductId(String productId) {
		
		this.productId = productId;
		
	}

	/**
	 * @return the serialNum
	 */
	@JsonProperty("serial_num")
	public String getSerialNum() {
		
		return serialNum;
		
	}

	/**
	 * @param serialNum the serialNum to set
	 */
	public void setSerialNum(String serialNum) {
		
		this.serialNum = serialNum;
		
	}

	/**
	 * @return the slot
	 */
	@JsonProperty("slot")
	public BigInteger getSlot() {
		
		return slot;
		
	}

	/**
	 * @param slot the slot to set
	 */
	public void setSlot(BigInteger slot) {
		
		this.slot = slot;
		
	}

	/**
	 * @return the present
	 */
	@JsonProperty("present")
	public BigInteger getPresent() {
		
		return present;
		
	}

	/**
	 * @param present the present to set
	 */
	public void setPresent(BigInteger present) {
		
		this.present = present;
		
	}

	/**
	 * @return the ledStatus
	 */
	@JsonProperty("led_status")
	public BigInteger getLedStatus() {
		
		return ledStatus;
		
	}

	/**
	 * @param ledStatus the ledStatus to set
	 */
	public void setLedStatus(BigInteger ledStatus) {
		
		this.ledStatus = ledStatus;
		
	}

	/**
	 * @return the interfaceType
	 */
	@JsonProperty("interface_type")
	public BigInteger getInterfaceType() {
		
		return interfaceType;
		
	}

	/**
	 * @param interfaceType the interfaceType to set
	 */
	public void setInterfaceType(BigInteger interfaceType) {
		
		this.interfaceType = interfaceType;
		
	}

	/**
	 * @return the cache
	 */
	@JsonProperty("cache")
	public BigInteger getCache() {
		
		return cache;
		
	}

	/**
	 * @param cache the cache to set
	 */
	public void setCache(BigInteger cache) {
		
		this.cache = cache;
		
	}

	/**
	 * @return the speed
	 */
	@JsonProperty("speed")
	public BigInteger getSpeed() {
		
		return speed;
		
	}

	/**
	 * @param speed the speed to set
	 */
	public void setSpeed(BigInteger speed) {
		
		this.speed = speed;
		
	}

	/**
	 * @return the size
	 */
	@JsonProperty("size")
	public BigInteger getSize() {
		
		return size;
		
	}

	/**
	 * @param size the size to set
	 */
	public void setSize(BigInteger size) {
		
		this.size = size;
		
	}

	/**
	 * @return the blockSize
	 */
	@JsonProperty("block_size")
	public BigInteger getBlockSize() {
		
		return blockSize;
		
	}

	/**
	 * @param blockSize the blockSize to set
	 */
	public void setBlockSize(BigInteger blockSize) {
		
		this.blockSize = blockSize;
		
	}

	/**
	 * @return the linkSpeed
	 */
	@JsonProperty("link_speed")
	public BigInteger getLinkSpeed() {
		
		return linkSpeed;
		
	}

	/**
	 * @param linkSpeed the linkSpeed to set
	 */
	public void setLinkSpeed(BigInteger linkSpeed) {
		
		this.linkSpeed = linkSpeed;
		
	}

	/**
	 * @return the powerState
	 */
	@JsonProperty("power_sate")
	public BigInteger getPowerState() {
		
		// The key is spelled power_sate. Editing this string changes which JSON key the property
		// maps to. Renaming the field or getter alone does not.
		return powerState;
		
	}

	/**
	 * @param powerState the powerState to set
	 */
	public void setPowerState(BigInteger powerState) {
		
		this.powerState = powerState;
		
	}

	/**
	 * @return the temperature
	 */
	@JsonProperty("temperature")
	public BigInteger getTemperature() {
		
		return temperature;
		
	}

	/**
	 * @param temperature the temperature to set
	 */
	public void setTemperature(BigInteger temperature) {
		
		this.temperature = temperature;
		
	}

	/**
	 * @return the smart
	 */
	@JsonProperty("smart")
	public BigInteger getSmart() {
		
		return smart;
		
	}

	/**
	 * @param smart the smart to set
	 */
	public void setSmart(BigInteger smart) {
		
		this.smart = smart;
		
	}

	/**
	 * @return the removalStatus
	 */
	@JsonProperty("removal_status")
	public BigInteger getRemovalStatus() {
		
		return removalStatus;
		
	}

	/**
	 * @param removalStatus the removalStatus to set
	 */
	public void setRemovalStatus(BigInteger removalStatus) {
		
		this.removalStatus = removalStatus;
		
	}

	/**
	 * @return the predectiveFailCount
	 */
	@JsonProperty("predective_fail_count")
	public BigInteger getPredectiveFailCount() {
		
		// Only the @JsonProperty value decides the key. The spelling predective_fail_count here
		// must match what the payload uses for this value to be filled.
		return predectiveFailCount;
		
	}

	/**
	 * @param predectiveFailCount the predectiveFailCount to set
	 */
	public void setPredectiveFailCount(BigInteger predectiveFailCount) {
		
		this.predectiveFailCount = predectiveFailCount;
		
	}

	/**
	 * @return the pdType
	 */
	@JsonProperty("pd_type")
	public BigInteger getPdType() {
		
		return pdType;
		
	}

	/**
	 * @param pdType the pdType to set
	 */
	public void setPdType(BigInteger pdType) {
		
		this.pdType = pdType;
		
	}

	/**
	 * @return the rotationSpeed
	 */
	@JsonProperty("rotation_speed")
	public BigInteger getRotationSpeed() {
		
		return rotationSpeed;
		
	}

	/**
	 * @param rotationSpeed the rotationSpeed to set
	 */
	public void setRotationSpeed(BigInteger rotationSpeed) {
		
		this.rotationSpeed = rotationSpeed;
		
	}

	/**
	 * @return the usgaeinfo
	 */
	@JsonProperty("usgae_info")
	public BigInteger getUsgaeinfo() {
		
		// The JSON key is usgae_info as written. Editing this string changes which payload key the
		// value is read from and written to.
		return usgaeinfo;
		
	}

	/**
	 * @param usgaeinfo the usgaeinfo to set
	 */
	public void setUsgaeinfo(BigInteger usgaeinfo) {
		
		this.usgaeinfo = usgaeinfo;
		
	}

	/**
	 * @return the model
	 */
	@JsonProperty("model")
	public String getModel() {
		
		return model;
		
	}

	/**
	 * @param model the model to set
	 */
	public void setModel(String model) {
		
		this.model = model;
		
	}

	/**
	 * @return the fwVersion
	 */
	@JsonProperty("fw_version")
	public String getFwVersion() {
		
		return fwVersion;
		
	}

	/**
	 * @param fwVersion the fwVersion to set
	 */
	public void setFwVersion(String fwVersion) {
		
		this.fwVersion = fwVersion;
		
	}

	/**
	 * @return the uniqueId
	 */
	@JsonProperty("unique_id")
	public String getUniqueId() {
		
		return uniqueId;
		
	}

	/**
	 * @param uniqueId the uniqueId to set
	 */
	public void setUniqueId(String uniqueId) {
		
		this.uniqueId = uniqueId;
		
	}

	/**
	 * @return the arrayNumber
	 */
	@JsonProperty("array_number")
	public BigInteger getArrayNumber() {
		
		return arrayNumber;
		
	}

	/**
	 * @param arrayNumber the arrayNumber to set
	 */
	public void setArrayNumber(BigInteger arrayNumber) {
		
		this.arrayNumber = arrayNumber;
		
	}

}
