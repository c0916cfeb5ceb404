/*
 * Carries one update reply as three flags and a message, filled by chained setters and written
 * through its public getters as Start, Done, Fail and Messages. An object with nothing set reports
 * not started, not done, not failed, with an empty message.
 */
package Gbt.utility.Update;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The BMC's answer to an update command: whether the current phase has started, is done or has
 * failed, and the BMC's message (progress or error).
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class UpdateStatusJSONData extends AbstractJSONPOJO {

    private boolean start;
    private boolean done;
    private boolean fail;
    /**
     * Starts as empty rather than null, so Messages is always written unless null is set
     * explicitly.
     */
    private String updateMessages = "";

    /**
     * Each setter returns this, so a reply is built in one chained expression.
     */
    public UpdateStatusJSONData setStartTag(boolean start) {
        this.start = start;
        return this;
    }

    public UpdateStatusJSONData setDoneTag(boolean done) {
        this.done = done;
        return this;
    }

    public UpdateStatusJSONData setFailTag(boolean fail) {
        this.fail = fail;
        return this;
    }

    public UpdateStatusJSONData setUpdateMessages(String updateMessages) {
        this.updateMessages = updateMessages;
        return this;
    }

    @JsonProperty("Start")
    public boolean isStart() {
        return start;
    }

    @JsonProperty("Done")
    public boolean isDone() {
        return done;
    }

    @JsonProperty("Fail")
    public boolean isFail() {
        return fail;
    }

    @JsonProperty("Messages")
    public String getUpdateMessages() {
        return updateMessages;
    }
}
