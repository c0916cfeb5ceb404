/*
 * Holds a FRU board area as five Jackson-mapped values written in the order JsonPropertyOrder
 * fixes. Field and getter carry the same JSON name, and each text value starts empty, so a board
 * that was never read serializes with empty strings and not nulls.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * The board area of a FRU. MfgDate is read and written as {"$date": millis}; it is 0 until a
 * board has been read.
 */
@JsonPropertyOrder({"MfgDate", "BoardManufacturer", "BoardProductName", "BoardSerialNumber", "BoardPartNumber"})
public class FruBoardInfo extends DBVariableBase {

	// The same MfgDate name on the field and the getter makes Jackson treat them as one property
	// for reading and writing.
	@JsonProperty("MfgDate")
	private MongodbTimestamp mfgDate = new MongodbTimestamp(0);
	@JsonProperty("BoardManufacturer")
	private String mfgName = "";
	@JsonProperty("BoardProductName")
	private String productName = "";
	@JsonProperty("BoardSerialNumber")
	private String serialNumber = "";
	@JsonProperty("BoardPartNumber")
	private String partNumber = "";

	@JsonProperty("MfgDate")
	public MongodbTimestamp getMfgDate() { return mfgDate; }

	@JsonProperty("BoardManufacturer")
	public String getMfgName() { return mfgName; }

	@JsonProperty("BoardProductName")
	public String getProductName() { return productName; }

	@JsonProperty("BoardSerialNumber")
	public String getSerialNumber() { return serialNumber; }

	@JsonProperty("BoardPartNumber")
	public String getPartNumber() { return partNumber; }
}
