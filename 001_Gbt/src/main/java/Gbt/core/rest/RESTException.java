package Gbt.core.rest;

import javax.ws.rs.core.Response;

/**
 * A REST request that failed: the message, the HTTP status (0 without a response) and the body
 * that was not expected.
 */
public class RESTException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int statusCode;

    private String unexpectedBody;

    public RESTException(String message) {
        this(null, message, null);
    }

    public RESTException(Response response, String message) {
        this(response, message, null);
    }

    public RESTException(Response response, String message, Throwable cause) {
        super(message, cause);
        this.statusCode = response == null ? 0 : response.getStatus();
    }

    public RESTException setUnexpectedBody(String unexpectedBody) {
        this.unexpectedBody = unexpectedBody;
        return this;
    }

    public String getUnexpectedBody() {
        return unexpectedBody;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
