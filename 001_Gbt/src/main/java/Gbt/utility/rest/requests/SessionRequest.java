package Gbt.utility.rest.requests;

import Gbt.core.rest.RESTRequest;

/**
 * The BMC REST session: POST logs in, DELETE logs out, at scheme://host[:port]/api/session.
 */
public class SessionRequest extends RESTRequest {

    private static final String SESSION_URI = "/api/session";

    private SessionRequest(Builder builder) {
        super(builder);
    }

    public static final class Builder extends RESTRequest.Builder<Builder> {

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public SessionRequest build() {
            return new SessionRequest(this);
        }
    }

    /**
     * The port is left out when it is 0 or less; an IPv6 host is put in brackets.
     */
    @Override
    public String getRestURI() {
        String host = hostname.contains(":") && !hostname.startsWith("[") ? "[" + hostname + "]" : hostname;
        return protocolHeader.getScheme() + "://" + host + (port > 0 ? ":" + port : "") + SESSION_URI;
    }
}
