/*
 * Describes a single fixed-path RAID request: Builder.build() is the only way to create one, and
 * the builder holds every setting except the path.
 */
package Gbt.utility.rest.requests;

import Gbt.core.rest.RESTRequest;

/**
 * The backup battery units of the RAID controllers (GET .../raid_bbu_info).
 */
public final class RaidBBUInfoRequest extends FixedUriRequest {

    /**
     * Private, so instances come only from Builder.build(); FixedUriRequest adds the scheme, host
     * and port in front of this path.
     */
    private RaidBBUInfoRequest(Builder builder) {
        super(builder, RAID_URI + "raid_bbu_info");
    }

    public static final class Builder extends RESTRequest.Builder<Builder> {

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public RaidBBUInfoRequest build() {
            return new RaidBBUInfoRequest(this);
        }
    }
}
