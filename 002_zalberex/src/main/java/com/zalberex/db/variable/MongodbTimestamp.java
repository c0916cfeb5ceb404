package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * @notice Instantiate Timestamp object with current UTC timestamp,
 * 		   user can update it manually
 *
 */
public class MongodbTimestamp extends DBVariableBase {

    /**
     * Milliseconds since the Unix epoch, written as {"$date": ...} in MongoDB extended JSON form.
     */
    @JsonProperty("$date")
    private long date;

    public MongodbTimestamp() {
        this.date = new Date().getTime();
    }

    /**
     * Use this to restore a stored time instead of taking the current one.
     */
    public MongodbTimestamp(long date) { this.date = date; }

    @JsonProperty("$date")
    public long getTimestamp() { return this.date; }

    public void setTimestamp(long date) { this.date = date; };

}
