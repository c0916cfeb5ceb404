package Gbt.core.rest;

/**
 * URI schemes of the REST requests.
 */
public enum RESTProtocolHeaders {
    HTTPS("https"), HTTP("http");

    private final String scheme;

    RESTProtocolHeaders(String scheme) {
        this.scheme = scheme;
    }

    public String getScheme() {
        return scheme;
    }
}
