/*
 * Describes the controller-list request; the path is fixed and the builder supplies the method,
 * host, port and anything else.
 */
package Gbt.utility.rest.requests;

import Gbt.core.rest.RESTRequest;

/**
 * The RAID controllers of the host (GET .../raid_controller_info).
 */
public final class RaidRequest extends FixedUriRequest {

    /**
     * Reachable only through Builder.build(); the parent class adds the scheme, host and port in
     * front of this path.
     */
    private RaidRequest(Builder builder) {
        super(builder, RAID_URI + "raid_controller_info");
    }

    public static final class Builder extends RESTRequest.Builder<Builder> {

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public RaidRequest build() {
            return new RaidRequest(this);
        }
    }
}
