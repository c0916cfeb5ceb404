/*
 * Describes a read of virtual drive details at one fixed path; Builder.build() is the only way to
 * create one, and the builder supplies the method, host and port.
 */
package Gbt.utility.rest.requests;

import Gbt.core.rest.RESTRequest;

/**
 * The virtual drives of the RAID controllers (GET .../raid_logical_device_info).
 */
public final class RaidLogicalDeviceInfoRequest extends FixedUriRequest {

    /**
     * Private; FixedUriRequest stores this path and joins scheme, bracketed IPv6 host and optional
     * port in front of it.
     */
    private RaidLogicalDeviceInfoRequest(Builder builder) {
        super(builder, RAID_URI + "raid_logical_device_info");
    }

    public static final class Builder extends RESTRequest.Builder<Builder> {

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public RaidLogicalDeviceInfoRequest build() {
            return new RaidLogicalDeviceInfoRequest(this);
        }
    }
}
