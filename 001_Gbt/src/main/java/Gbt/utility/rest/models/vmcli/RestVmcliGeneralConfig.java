package Gbt.utility.rest.models.vmcli;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;

/**
 * 
 * JAVA POJO representing the general configuration
 * settings for the VMCLI REST API data.
 * 
 *
 */

@JsonAutoDetect(fieldVisibility=Visibility.NONE, setterVisibility=Visibility.NONE, getterVisibility=Visibility.PUBLIC_ONLY)
public final class RestVmcliGeneralConfig extends AbstractJSONPOJO {

	private BigInteger id;
	/**
	 * The cd_ and hd_ fields form parallel sets with the same suffixes. This class keeps the two
	 * sets independent. same_settings is only stored, and nothing here uses it to copy one set
	 * onto the other.
	 */
	private BigInteger local_media_support;
	private BigInteger mount_cd;
	private BigInteger mount_hd;
	private BigInteger remote_media_support;
	private BigInteger same_settings;
	/**
	 * The cd_error_code and hd_error_code fields keep the numeric codes as returned. No meaning is
	 * attached to them in this class.
	 */
	private BigInteger cd_error_code;
	private BigInteger hd_error_code;
	private String cd_remote_domain_name;
	/**
	 * The cd_remote_password and hd_remote_password fields have public getters. They are therefore
	 * included whenever this object is serialized, like any other property.
	 */
	private String cd_remote_password;
	private String cd_remote_server_address;
	/**
	 * Jackson converts the JSON value into RestVmcliRemoteShareTypes while reading. If that
	 * conversion fails, the error is raised for the whole object, not just this field.
	 */
	private RestVmcliRemoteShareTypes cd_remote_share_type;
	private String cd_remote_source_path;
	private String cd_remote_user_name;
	private String hd_remote_domain_name;
	private String hd_remote_password;
	private String hd_remote_server_address;
	private RestVmcliRemoteShareTypes hd_remote_share_type;
	private String hd_remote_source_path;
	private String hd_remote_user_name;
	private String hd_image_name;
	private String cd_image_name;
	/**
	 * The rmedia_retry_count and rmedia_retry_interval fields are BigInteger, while
	 * hd_remote_retry_interval and hd_remote_retry_count below are String. Code comparing or
	 * copying between them must convert explicitly. For example, new BigInteger("3") turns the
	 * text "3" into a number, and it throws NumberFormatException on non-numeric text.
	 */
	private BigInteger rmedia_retry_count;
	private BigInteger rmedia_retry_interval;
	private String hd_remote_retry_interval;
	private String hd_remote_retry_count;
	
	// ==============================================================
	// Constructors:
	// ==============================================================
	
	public RestVmcliGeneralConfig() {
		
		
		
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
	 * @return the local_media_support
	 */
	@JsonProperty("local_media_support")
	public BigInteger getLocal_media_support() {
	
		return local_media_support;
	}

	/**
	 * @param local_media_support the local_media_support to set
	 */
	public void setLocal_media_support(BigInteger local_media_support) {
	
		this.local_media_support = local_media_support;
	}

	/**
	 * @return the mount_cd
	 */
	@JsonProperty("mount_cd")
	public BigInteger getMount_cd() {
	
		return mount_cd;
	}

	/**
	 * @param mount_cd the mount_cd to set
	 */
	public void setMount_cd(BigInteger mount_cd) {
	
		this.mount_cd = mount_cd;
	}

	/**
	 * @return the mount_hd
	 */
	@JsonProperty("mount_hd")
	public BigInteger getMount_hd() {
	
		return mount_hd;
	}

	/**
	 * @param mount_hd the mount_hd to set
	 */
	public void setMount_hd(BigInteger mount_hd) {
	
		this.mount_hd = mount_hd;
	}

	/**
	 * @return the remote_media_support
	 */
	@JsonProperty("remote_media_support")
	public BigInteger getRemote_media_support() {
	
		return remote_media_support;
	}

	/**
	 * @param remote_media_support the remote_media_support to set
	 */
	public void setRemote_media_support(BigInteger remote_media_support) {
	
		this.remote_media_support = remote_media_support;
	}

	/**
	 * @return the same_settings
	 */
	@JsonProperty("same_settings")
	public BigInteger getSame_settings() {
	
		return same_settings;
	}

	/**
	 * @param same_settings the same_settings to set
	 */
	public void setSame_settings(BigInteger same_settings) {
	
		this.same_settings = same_settings;
	}

	/**
	 * @return the cd_error_code
	 */
	@JsonProperty("cd_error_code")
	public BigInteger getCd_error_code() {
	
		return cd_error_code;
	}

	/**
	 * @param cd_error_code the cd_error_code to set
	 */
	public void setCd_error_code(BigInteger cd_error_code) {
	
		this.cd_error_code = cd_error_code;
	}

	/**
	 * @return the cd_remote_domain_name
	 */
	@JsonProperty("cd_remote_domain_name")
	public String getCd_remote_domain_name() {
	
		return cd_remote_domain_name;
	}

	/**
	 * @param cd_remote_domain_name the cd_remote_domain_name to set
	 */
	public void setCd_remote_domain_name(String cd_remote_domain_name) {
	
		this.cd_remote_domain_name = cd_remote_domain_name;
	}

	/**
	 * @return the cd_remote_password
	 */
	@JsonProperty("cd_remote_password")
	public String getCd_remote_password() {
	
		return cd_remote_password;
	}

	/**
	 * @param cd_remote_password the cd_remote_password to set
	 */
	public void setCd_remote_password(String cd_remote_password) {
	
		this.cd_remote_password = cd_remote_password;
	}

	/**
	 * @return the cd_remote_server_address
	 */
	@JsonProperty("cd_remote_server_address")
	public String getCd_remote_server_address() {
	
		return cd_remote_server_address;
	}

	/**
	 * @param cd_remote_server_address the cd_remote_server_address to set
	 */
	public void setCd_remote_server_address(String cd_remote_server_address) {
	
		this.cd_remote_server_address = cd_remote_server_address;
	}

	/**
	 * @return the cd_remote_share_type
	 */
	@JsonProperty("cd_remote_share_type")
	public RestVmcliRemoteShareTypes getCd_remote_share_type() {
	
		return cd_remote_share_type;
	}

	/**
	 * @param cd_remote_share_type the cd_remote_share_type to set
	 */
	public void setCd_remote_share_type(RestVmcliRemoteShareTypes cd_remote_share_type) {
	
		this.cd_remote_share_type = cd_remote_share_type;
	}

	/**
	 * @return the cd_remote_source_path
	 */
	@JsonProperty("cd_remote_source_path")
	public String getCd_remote_source_path() {
	
		return cd_remote_source_path;
	}

	/**
	 * @param cd_remote_source_path the cd_remote_source_path to set
	 */
	public void setCd_remote_source_path(String cd_remote_source_path) {
	
		this.cd_remote_source_path = cd_remote_source_path;
	}

	/**
	 * @return the cd_remote_user_name
	 */
	@JsonProperty("cd_remote_user_name")
	public String getCd_remote_user_name() {
	
		return cd_remote_user_name;
	}

	/**
	 * @param cd_remote_user_name the cd_remote_user_name to set
	 */
	public void setCd_remote_user_name(String cd_remote_user_name) {
	
		this.cd_remote_user_name = cd_remote_user_name;
	}

	/**
	 * @return the hd_remote_domain_name
	 */
	@JsonProperty("hd_remote_domain_name")
	public String getHd_remote_domain_name() {
	
		return hd_remote_domain_name;
	}

	/**
	 * @param hd_remote_domain_name the hd_remote_domain_name to set
	 */
	public void setHd_remote_domain_name(String hd_remote_domain_name) {
	
		this.hd_remote_domain_name = hd_remote_domain_name;
	}

	/**
	 * @return the hd_remote_password
	 */
	@JsonProperty("hd_remote_password")
	public String getHd_remote_password() {
	
		return hd_remote_password;
	}

	/**
	 * @param hd_remote_password the hd_remote_password to set
	 */
	public void setHd_remote_password(String hd_remote_password) {
	
		this.hd_remote_password = hd_remote_password;
	}

	/**
	 * @return the hd_remote_server_address
	 */
	@JsonProperty("hd_remote_server_address")
	public String getHd_remote_server_address() {
	
		return hd_remote_server_address;
	}

	/**
	 * @param hd_remote_server_address the hd_remote_server_address to set
	 */
	public void setHd_remote_server_address(String hd_remote_server_address) {
	
		this.hd_remote_server_address = hd_remote_server_address;
	}

	/**
	 * @return the hd_remote_share_type
	 */
	@JsonProperty("hd_remote_share_type")
	public RestVmcliRemoteShareTypes getHd_remote_share_type() {
	
		return hd_remote_share_type;
	}

	/**
	 * @param hd_remote_share_type the hd_remote_share_type to set
	 */
	public void setHd_remote_share_type(RestVmcliRemoteShareTypes hd_remote_share_type) {
	
		this.hd_remote_share_type = hd_remote_share_type;
	}

	/**
	 * @return the hd_remote_source_path
	 */
	@JsonProperty("hd_remote_source_path")
	public String getHd_remote_source_path() {
	
		return hd_remote_source_path;
	}

	/**
	 * @param hd_remote_source_path the hd_remote_source_path to set
	 */
	public void setHd_remote_source_path(String hd_remote_source_path) {
	
		this.hd_remote_source_path = hd_remote_source_path;
	}

	/**
	 * @return the hd_remote_user_name
	 */
	@JsonProperty("hd_remote_user_name")
	public String getHd_remote_user_name() {
	
		return hd_remote_user_name;
	}

	/**
	 * @param hd_remote_user_name the hd_remote_user_name to set
	 */
	public void setHd_remote_user_name(String hd_remote_user_name) {
	
		this.hd_remote_user_name = hd_remote_user_name;
	}

	/**
	 * @return the hd_image_name
	 */
	@JsonProperty("hd_image_name")
	public String getHd_image_name() {
	
		return hd_image_name;
	}

	/**
	 * @param hd_image_name the hd_image_name to set
	 */
	public void setHd_image_name(String hd_image_name) {
	
		this.hd_image_name = hd_image_name;
	}

	/**
	 * @return the cd_image_name
	 */
	@JsonProperty("cd_image_name")
	public String getCd_image_name() {
	
		return cd_image_name;
	}

	/**
	 * @param cd_image_name the cd_image_name to set
	 */
	public void setCd_image_name(String cd_image_name) {
	
		this.cd_image_name = cd_image_name;
	}

	/**
	 * @return the hd_error_code
	 */
	@JsonProperty("hd_error_code")
	public BigInteger getHd_error_code() {
	
		return hd_error_code;
	}

	/**
	 * @param hd_error_code the hd_error_code to set
	 */
	public void setHd_error_code(BigInteger hd_error_code) {
	
		this.hd_error_code = hd_error_code;
	}

	/**
	 * @return the rmedia_retry_count
	 */
	@JsonProperty("rmedia_retry_count")
	public BigInteger getRmedia_retry_count() {
	
		return rmedia_retry_count;
	}

	/**
	 * @param rmedia_retry_count the rmedia_retry_count to set
	 */
	public void setRmedia_retry_count(BigInteger rmedia_retry_count) {
	
		this.rmedia_retry_count = rmedia_retry_count;
	}

	/**
	 * @return the rmedia_retry_interval
	 */
	@JsonProperty("rmedia_retry_interval")
	public BigInteger getRmedia_retry_interval() {
	
		return rmedia_retry_interval;
	}

	/**
	 * @param rmedia_retry_interval the rmedia_retry_interval to set
	 */
	public void setRmedia_retry_interval(BigInteger rmedia_retry_interval) {
	
		this.rmedia_retry_interval = rmedia_retry_interval;
	}

	/**
	 * @return the hd_remote_retry_interval
	 */
	@JsonProperty("hd_remote_retry_interval")
	public String getHd_remote_retry_interval() {
	
		// The value is returned as text, unlike rmedia_retry_interval. No parsing or range check
		// is done on it.
		return hd_remote_retry_interval;
	}

	/**
	 * @param hd_remote_retry_interval the hd_remote_retry_interval to set
	 */
	public void setHd_remote_retry_interval(String hd_remote_retry_interval) {
	
		this.hd_remote_retry_interval = hd_remote_retry_interval;
	}

	/**
	 * @return the hd_remote_retry_count
	 */
	@JsonProperty("hd_remote_retry_count")
	public String getHd_remote_retry_count() {
	
		return hd_remote_retry_count;
	}

	/**
	 * @param hd_remote_retry_count the hd_remote_retry_count to set
	 */
	public void setHd_remote_retry_count(String hd_remote_retry_count) {
	
		this.hd_remote_retry_count = hd_remote_retry_count;
	}

}
