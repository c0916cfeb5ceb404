/*
 * Describes the physical disk listing at one fixed path; all settings other than the path come
 * from the builder, which is the only way to create one.
 */
package Gbt.utility.rest.requests;

import Gbt.core.rest.RESTRequest;

/**
 * The disks behind the RAID controllers (GET .../raid_physical_device_info).
 */
public final class RaidPhysicalDeviceInfoRequest extends FixedUriRequest {

    /**
     * Private, so only Builder.build() creates one; the parent class turns this suffix into the
     * full URI for each call.
     */
    private RaidPhysicalDeviceInfoRequest(Builder builder) {
        super(builder, RAID_URI + "raid_physical_device_info");
    }

    public static final class Builder extends RESTRequest.Builder<Builder> {

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public RaidPhysicalDeviceInfoRequest build() {
            return new RaidPhysicalDeviceInfoRequest(this);
        }
    }
}
