package com.zalberex.ipmi.utility.veraxsystems;

/**
 * The IPMI sensor types under the names of the IPMI library's SensorType, which decodes the codes;
 * each constant stands for the library constant of the same name.
 */
public enum SensorType {
	Temperature, Voltage, Current, Fan, PhysicalSecurity, PlatformSecurityViolationAttempt, Processor,
	PowerSupply, PowerUnit, CoolingDevice, OtherUnitsBasedSensor, Memory, DriveBay, PostMemoryResize,
	SystemFirmwareProgess, EventLoggingDisabled, Watchdog1, SystemEvent, CriticalInterrupt, ButtonSwitch,
	ModuleBoard, MicrocontrollerCoprocessor, AddInCard, Chassis, Chipset, OtherFru, CableInterconnect,
	Terminator, SystemBoot, BootError, OsBoot, OsStop, SlotConnector, SystemAcpiPowerState, Watchdog2,
	PlatformAlert, EntityPresence, MonitorAsicIc, Lan, ManagementSubsystemHealth, Battery, SessionAudit,
	VersionChange, FruState, Oem, OemReserved;

	/** The type of a sensor-type code; the library gives Oem for a code outside its table. */
	public static SensorType parseInt(int code) {
		return valueOf(com.veraxsystems.vxipmi.coding.commands.sdr.record.SensorType.parseInt(code).name());
	}

	com.veraxsystems.vxipmi.coding.commands.sdr.record.SensorType toLibraryType() {
		return com.veraxsystems.vxipmi.coding.commands.sdr.record.SensorType.valueOf(name());
	}
}
