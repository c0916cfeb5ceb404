/*
 * Wraps a document identifier under the "$oid" key, the Extended JSON form MongoDB uses for
 * ObjectId values.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MongodbID extends DBVariableBase
{

    @JsonProperty("$oid")
    private String oid;

    public MongodbID()
    {
        this.oid = "";
    }

    @JsonProperty("$oid")
    public String getID() { return oid; }

    public void setID(String oid) { this.oid = oid; }

}
