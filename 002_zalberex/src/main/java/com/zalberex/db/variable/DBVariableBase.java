/*
 * Base for the JSON-mapped records in this package: it sets Jackson's detection rules and gives
 * every subclass toString and toJSONObject, both built on one pretty-printed serialization.
 */
package com.zalberex.db.variable;

import Gbt.core.jsonapi.JacksonCommonUtil;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zalberex.log.GSMLogger;

import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonAutoDetect(
	fieldVisibility = JsonAutoDetect.Visibility.NONE,
	setterVisibility = JsonAutoDetect.Visibility.NONE,
	getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public class DBVariableBase {
	@Override
	public String toString() {
		try {
			return JacksonCommonUtil.getUtil()
				.getPrettyPrintString(this);
		}
		catch( Exception ex ) {
			GSMLogger.print( ex );
			return "";
		}
	}

	/**
	 * Parses the output of toString; if serialization failed, toString returned an empty string,
	 * parsing that throws, and null comes back after the error is logged.
	 */
	public JSONObject toJSONObject() {
		try {
			return new JSONObject(toString());
		}
		catch(Exception ex) {
			GSMLogger.print(ex);
			return null;
		}
	}
}
