package Gbt.utility.rest.models.raid;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;

/**
 * 
 * JAVA POJO for accessing the Raid Storage Summary 
 * information collected via the AMI REST API.
 * 
 *
 */

@JsonAutoDetect(fieldVisibility=Visibility.NONE, setterVisibility=Visibility.NONE, getterVisibility=Visibility.PUBLIC_ONLY)
public class AMIRestRaidStorageSummary extends AbstractJSONPOJO {

	private BigInteger id;
	private BigInteger controllerId;
	private String controllerName;
	/**
	 * The physicalCount, logicalCount and hotspare fields are BigInteger. Compare them with
	 * compareTo or signum, not ==, because two equal values can be distinct objects.
	 */
	private BigInteger physicalCount;
	private BigInteger logicalCount;
	private BigInteger hotspare;
	
	
	
	// ==============================================================
	// Constructors:
	// ==============================================================

	public AMIRestRaidStorageSummary() {
		
		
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
	 * @return the physicalCount
	 */
	@JsonProperty("physical_count")
	public BigInteger getPhysicalCount() {
	
		return physicalCount;
	}

	/**
	 * @param physicalCount the physicalCount to set
	 */
	public void setPhysicalCount(BigInteger physicalCount) {
	
		this.physicalCount = physicalCount;
	}

	/**
	 * @return the logicalCount
	 */
	@JsonProperty("logical_count")
	public BigInteger getLogicalCount() {
	
		return logicalCount;
	}

	/**
	 * @param logicalCount the logicalCount to set
	 */
	public void setLogicalCount(BigInteger logicalCount) {
	
		this.logicalCount = logicalCount;
	}

	/**
	 * @return the hotspare
	 */
	@JsonProperty("hotspare")
	public BigInteger getHotspare() {
	
		return hotspare;
	}

	/**
	 * @param hotspare the hotspare to set
	 */
	public void setHotspare(BigInteger hotspare) {
	
		this.hotspare = hotspare;
	}

}
