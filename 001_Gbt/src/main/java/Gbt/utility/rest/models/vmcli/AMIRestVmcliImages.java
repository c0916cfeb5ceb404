package Gbt.utility.rest.models.vmcli;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;

/**
 * 
 * JAVA POJO representing information relating 
 *  to the VMCLI Image information polled via 
 *  the AMI REST API.
 * 
 *
 */

@JsonAutoDetect(fieldVisibility=Visibility.NONE, setterVisibility=Visibility.NONE, getterVisibility=Visibility.PUBLIC_ONLY)
public final class AMIRestVmcliImages extends AbstractJSONPOJO {

	private BigInteger id;
	private BigInteger image_type;
	private BigInteger image_index;
	private String image_name;
	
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
	 * @return the image_type
	 */
	@JsonProperty("image_type")
	public BigInteger getImage_type() {
	
		return image_type;
	}

	/**
	 * @param image_type the image_type to set
	 */
	public void setImage_type(BigInteger image_type) {
	
		this.image_type = image_type;
	}

	/**
	 * @return the image_index
	 */
	@JsonProperty("image_index")
	public BigInteger getImage_index() {
	
		return image_index;
	}

	/**
	 * @param image_index the image_index to set
	 */
	public void setImage_index(BigInteger image_index) {
	
		this.image_index = image_index;
	}

	/**
	 * @return the image_name
	 */
	@JsonProperty("image_name")
	public String getImage_name() {
	
		return image_name;
	}

	/**
	 * @param image_name the image_name to set
	 */
	public void setImage_name(String image_name) {
	
		this.image_name = image_name;
	}

}
