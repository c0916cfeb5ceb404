/*
 * Describes the delete-virtual-drive request at one fixed path; the builder carries the HTTP
 * method and a body holding the drive id.
 */
package Gbt.utility.rest.requests;

import Gbt.core.rest.RESTRequest;

/**
 * Deletes the virtual drive the body names by id (DELETE .../raid_delete_logical_device).
 */
public final class RaidDeleteRequest extends FixedUriRequest {

    /**
     * Private constructor, so Builder.build() is the single entry point; only the path suffix
     * under RAID_URI differs from the other RAID requests.
     */
    private RaidDeleteRequest(Builder builder) {
        super(builder, RAID_URI + "raid_delete_logical_device");
    }

    public static final class Builder extends RESTRequest.Builder<Builder> {

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public RaidDeleteRequest build() {
            return new RaidDeleteRequest(this);
        }
    }
}
