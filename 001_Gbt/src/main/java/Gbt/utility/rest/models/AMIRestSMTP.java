/*
 * Jackson binds each private field to the JSON key named in its annotation. Numeric settings such
 * as the enable flags and the port are held as BigInteger, while addresses and the user name stay
 * strings.
 */
package Gbt.utility.rest.models;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;

/**
 * The SMTP settings of one LAN channel (/api/settings/smtp/&lt;id&gt;).
 */
public final class AMIRestSMTP extends AbstractJSONPOJO {
    @JsonProperty("id")
    private BigInteger id;
    @JsonProperty("channel_id")
    private BigInteger channelId;
    @JsonProperty("smtp_enable")
    private BigInteger smtpEnable;
    @JsonProperty("server_address")
    private String serverAddress;
    @JsonProperty("port")
    private BigInteger port;
    @JsonProperty("sender_address")
    private String senderAddress;
    @JsonProperty("auth_enable")
    private BigInteger authEnable;
    @JsonProperty("user_name")
    private String userName;

    /**
     * The getter carries the same "id" annotation as the field, so Jackson treats both as one
     * property. It is the only value the class exposes.
     */
    @JsonProperty("id")
    public BigInteger getId() {
        return id;
    }
}
