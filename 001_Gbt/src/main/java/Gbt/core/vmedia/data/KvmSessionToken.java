package Gbt.core.vmedia.data;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The BMC's reply to a KVM token request: the token and the session cookie the KVM client
 * starts with.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class KvmSessionToken extends AbstractJSONPOJO {

    private String kvmToken;
    private String kvmSessionCookie;

    @JsonProperty("token")
    public String getKvmToken() {
        return kvmToken;
    }

    @JsonProperty("token")
    public void setKvmToken(String kvmToken) {
        this.kvmToken = kvmToken;
    }

    @JsonProperty("session")
    public String getKvmSessionCookie() {
        return kvmSessionCookie;
    }

    @JsonProperty("session")
    public void setKvmSessionCookie(String kvmSessionCookie) {
        this.kvmSessionCookie = kvmSessionCookie;
    }
}
