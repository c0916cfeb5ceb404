package com.zalberex.ipmi.utility.veraxsystems;

/**
 * The meaning of an event's reading, as the IPMI library's ReadingType decodes it; toString gives
 * the library's name, e.g. "LowerNonCriticalGoingHigh".
 */
public final class ReadingType {

	private final com.veraxsystems.vxipmi.coding.commands.sdr.record.ReadingType type;

	ReadingType(com.veraxsystems.vxipmi.coding.commands.sdr.record.ReadingType type) {
		this.type = type;
	}

	/**
	 * Decodes event type and offset for the sensor type (the library gives Unknown for a pair it does
	 * not know). The sensor number does not change the decoding: the per-slot text of drive bays is
	 * added by CommonFunction.structureSummary.
	 */
	public static ReadingType parseInt(SensorType sensorType, int eventType, int offset, int sensorNumber) {
		return new ReadingType(com.veraxsystems.vxipmi.coding.commands.sdr.record.ReadingType
				.parseInt(sensorType.toLibraryType(), eventType, offset));
	}

	@Override
	public String toString() {
		return type.toString();
	}
}
