package Gbt.utility.rest.requests;

import Gbt.core.rest.RESTRequest;

/**
 * A request to one fixed path of the BMC REST API: scheme://host[:port]/path. The port is left out
 * when it is 0 or less; an IPv6 host is put in brackets.
 */
abstract class FixedUriRequest extends RESTRequest {

    static final String RAID_URI = "/api/settings/raid_management/";

    private final String uri;

    <T extends RESTRequest.Builder<T>> FixedUriRequest(RESTRequest.Builder<T> builder, String uri) {
        super(builder);
        this.uri = uri;
    }

    @Override
    public String getRestURI() {
        String host = hostname.contains(":") && !hostname.startsWith("[") ? "[" + hostname + "]" : hostname;
        return protocolHeader.getScheme() + "://" + host + (port > 0 ? ":" + port : "") + uri;
    }
}
