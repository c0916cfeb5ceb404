/*
 * A concrete REST request whose builder adds a service URI and an optional resource ID to the
 * shared fields. getRestURI joins these with the scheme, host and port into the address that is
 * called.
 */
package Gbt.core.rest;

/**
 * A REST request to scheme://host[:port]/serviceURI[/serviceId].
 */
public class RESTRequestImpl extends RESTRequest {

    private final String serviceURI;
    private final String serviceId;

    private RESTRequestImpl(Builder builder) {
        super(builder);
        this.serviceURI = builder.serviceURI;
        this.serviceId = builder.serviceId;
    }

    public static final class Builder extends RESTRequest.Builder<Builder> {
        private String serviceURI = "";
        private String serviceId;

        public Builder setServiceURI(String serviceURI) {
            this.serviceURI = serviceURI;
            return this;
        }

        public Builder setServiceId(int serviceId) {
            // An int ID is stored as its decimal text, so setServiceId(3) and setServiceId("3")
            // give the same URI.
            this.serviceId = String.valueOf(serviceId);
            return this;
        }

        public Builder setServiceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public RESTRequestImpl build() {
            return new RESTRequestImpl(this);
        }
    }

    /**
     * The port is left out when it is 0 or less; an IPv6 host is put in brackets.
     */
    @Override
    public String getRestURI() {
        String host = hostname.contains(":") && !hostname.startsWith("[") ? "[" + hostname + "]" : hostname;
        return protocolHeader.getScheme() + "://" + host + (port > 0 ? ":" + port : "") + serviceURI
                + (serviceId == null ? "" : "/" + serviceId);
    }
}
