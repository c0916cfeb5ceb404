package Gbt.utility.rest.requests;

import Gbt.core.rest.RESTRequest;

/**
 * The RAID controller event log (.../raid_event_logs): GET reads the events of one controller and
 * event type (query controller_id, event_type), DELETE clears the log.
 */
public final class RaidEventLogsRequest extends FixedUriRequest {

    private RaidEventLogsRequest(Builder builder) {
        super(builder, RAID_URI + "raid_event_logs");
    }

    public static final class Builder extends RESTRequest.Builder<Builder> {

        public Builder setCtrlID(int controllerId) {
            return setQueryPair("controller_id", String.valueOf(controllerId));
        }

        public Builder setEvtType(int eventType) {
            return setQueryPair("event_type", String.valueOf(eventType));
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public RaidEventLogsRequest build() {
            return new RaidEventLogsRequest(this);
        }
    }
}
