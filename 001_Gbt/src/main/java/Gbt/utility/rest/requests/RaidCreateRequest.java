/*
 * Describes the create-virtual-drive request, whose path is fixed; the caller puts the drive
 * definition in the body through the builder.
 */
package Gbt.utility.rest.requests;

import Gbt.core.rest.RESTRequest;

/**
 * Creates a virtual drive from the body (POST .../raid_create_logical_device).
 */
public final class RaidCreateRequest extends FixedUriRequest {

    /**
     * Reachable only through Builder.build(); the path is fixed here, and getRestURI in the parent
     * class adds scheme, host and port.
     */
    private RaidCreateRequest(Builder builder) {
        super(builder, RAID_URI + "raid_create_logical_device");
    }

    public static final class Builder extends RESTRequest.Builder<Builder> {

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public RaidCreateRequest build() {
            return new RaidCreateRequest(this);
        }
    }
}
