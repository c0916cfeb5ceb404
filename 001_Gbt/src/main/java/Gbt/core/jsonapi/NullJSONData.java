package Gbt.core.jsonapi;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A result without data: an error flag and a message. Also the payload type of requests and
 * replies that carry no body.
 */
public class NullJSONData extends AbstractJSONPOJO {

    private boolean error;

    private String messages;

    @JsonProperty("error")
    public boolean isError() {
        return error;
    }

    @JsonProperty("error")
    public NullJSONData setError(boolean error) {
        this.error = error;
        return this;
    }

    @JsonProperty("messages")
    public String getMessages() {
        return messages;
    }

    @JsonProperty("messages")
    public NullJSONData setMessages(String messages) {
        this.messages = messages;
        return this;
    }
}
