/*
 * Builds this package's view of a SEL entry on top of the IPMI library's record. populateSelRecord
 * lets the library decode the bytes, keeps its own copy of them, and maps the library's sensor
 * type and event into SensorType and ReadingType by constant name. Record id, type, sensor number
 * and direction are read through to the library object, while sensor type and event live in their
 * own fields, so the setters change them without touching the library record.
 */
package com.zalberex.ipmi.utility.veraxsystems;

import com.veraxsystems.vxipmi.coding.commands.sel.EventDirection;
import com.veraxsystems.vxipmi.coding.commands.sel.SelRecordType;

/**
 * A SEL entry decoded by the IPMI library's SelRecord, with sensor type and event in this
 * package's types (a trap's specific code may replace them) and the 16 raw bytes kept.
 */
public class SelRecord {

	/**
	 * Starts as an empty library record so a SelRecord made with the default constructor has an
	 * object behind its getters; populateSelRecord replaces it.
	 */
	private com.veraxsystems.vxipmi.coding.commands.sel.SelRecord record = new com.veraxsystems.vxipmi.coding.commands.sel.SelRecord();
	private SensorType sensorType;
	private ReadingType event;
	private byte[] rawData = new byte[0];

	public static SelRecord populateSelRecord(byte[] rawData) {
		SelRecord selRecord = new SelRecord();
		selRecord.record = com.veraxsystems.vxipmi.coding.commands.sel.SelRecord.populateSelRecord(rawData);
		// A copy, so later writes to the caller's array do not alter the kept bytes; getRawData
		// hands out the kept array itself.
		selRecord.rawData = rawData.clone();
		if (selRecord.record.getSensorType() != null) {
			// Mapped by name; the field stays null when the library decodes no sensor type.
			selRecord.sensorType = SensorType.valueOf(selRecord.record.getSensorType().name());
		}
		if (selRecord.record.getEvent() != null) {
			selRecord.event = new ReadingType(selRecord.record.getEvent());
		}
		return selRecord;
	}

	public int getRecordId() { return record.getRecordId(); }

	public SelRecordType getRecordType() { return record.getRecordType(); }

	public int getSensorNumber() { return record.getSensorNumber(); }

	public SensorType getSensorType() { return sensorType; }
	public void setSensorType(SensorType sensorType) { this.sensorType = sensorType; }

	public EventDirection getEventDirection() { return record.getEventDirection(); }
	public void setEventDirection(EventDirection eventDirection) { record.setEventDirection(eventDirection); }

	public ReadingType getEvent() { return event; }
	public void setEvent(ReadingType event) { this.event = event; }

	public byte[] getRawData() { return rawData; }
}
