package Gbt.utility.rest.models.vmcli;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;

/**
 * 
 * Java Bean POJO representing VMCLI image media. 
 *
 */

@JsonAutoDetect(fieldVisibility=Visibility.NONE, setterVisibility=Visibility.NONE, getterVisibility=Visibility.PUBLIC_ONLY)
public class AMIRestVmcliMedia extends AbstractJSONPOJO {

	private BigInteger id;
	private BigInteger media_type;
	private BigInteger media_index;
	private BigInteger session_index;
	private String image_name;
	/**
	 * This field holds a raw numeric code, and it is null when the API does not send it.
	 */
	private BigInteger redirection_status;

	// ==============================================================
	// Constructors:
	// ==============================================================
	
	public AMIRestVmcliMedia() {
		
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
	 * @return the media_type
	 */
	@JsonProperty("media_type")
	public BigInteger getMedia_type() {
	
		return media_type;
	}

	/**
	 * @param media_type the media_type to set
	 */
	public void setMedia_type(BigInteger media_type) {
	
		this.media_type = media_type;
	}

	/**
	 * @return the media_index
	 */
	@JsonProperty("media_index")
	public BigInteger getMedia_index() {
	
		return media_index;
	}

	/**
	 * @param media_index the media_index to set
	 */
	public void setMedia_index(BigInteger media_index) {
	
		this.media_index = media_index;
	}

	/**
	 * @return the session_index
	 */
	@JsonProperty("session_index")
	public BigInteger getSession_index() {
	
		return session_index;
	}

	/**
	 * @param session_index the session_index to set
	 */
	public void setSession_index(BigInteger session_index) {
	
		this.session_index = session_index;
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

	/**
	 * @return the redirection_status
	 */
	@JsonProperty("redirection_status")
	public BigInteger getRedirection_status() {
	
		return redirection_status;
	}

	/**
	 * @param redirection_status the redirection_status to set
	 */
	public void setRedirection_status(BigInteger redirection_status) {
	
		this.redirection_status = redirection_status;
	}

	
	
}
