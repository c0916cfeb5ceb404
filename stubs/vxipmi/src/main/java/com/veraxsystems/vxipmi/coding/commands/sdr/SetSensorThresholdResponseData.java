package com.veraxsystems.vxipmi.coding.commands.sdr;

import org.metricshub.ipmi.core.coding.commands.ResponseData;

/**
 * Response to Set Sensor Thresholds: no data beyond the completion code.
 */
public class SetSensorThresholdResponseData implements ResponseData {
}
