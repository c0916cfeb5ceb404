/*
 * Describes the per-controller summary request at one fixed path; the builder is the only way to
 * create one and supplies every other setting.
 */
package Gbt.utility.rest.requests;

import Gbt.core.rest.RESTRequest;

/**
 * Disk and virtual drive counts per RAID controller (GET .../raid_storage_summary).
 */
public final class RaidStorageSummaryRequest extends FixedUriRequest {

    /**
     * Private constructor; FixedUriRequest joins scheme, host and optional port with this RAID_URI
     * suffix when getRestURI is called.
     */
    private RaidStorageSummaryRequest(Builder builder) {
        super(builder, RAID_URI + "raid_storage_summary");
    }

    public static final class Builder extends RESTRequest.Builder<Builder> {

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public RaidStorageSummaryRequest build() {
            return new RaidStorageSummaryRequest(this);
        }
    }
}
