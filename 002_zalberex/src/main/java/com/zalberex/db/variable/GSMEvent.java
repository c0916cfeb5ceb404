/*
 * An event constructed with the type GSMEvent; the no-argument form gives level 0 and an empty
 * description.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({ "_id", "Timestamp", "EventType", "Level", "Description" })
public class GSMEvent extends EventBase {
	public GSMEvent() {
		super("GSMEvent", 0, "");
	}

	public GSMEvent(int level, String description) {
		super("GSMEvent", level, description);
	}
}
