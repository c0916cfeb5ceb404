/*
 * Maps a numeric IPMI sensor type code to a constant: each constant stores its code, and parse
 * resolves a code by a range check for the OEM block, then a scan of the table, with Unknown as
 * the fallback.
 */
package Gbt.utility.SDR.record;

/**
 * The IPMI sensor type codes (sensor and event records). Oem covers C0h-FFh; Unknown any other
 * code not in the table.
 */
public enum SensorType {
    Temperature(0x01), Voltage(0x02), Current(0x03), Fan(0x04), PhysicalSecurity(0x05),
    PlatformSecurityViolationAttempt(0x06), Processor(0x07), PowerSupply(0x08), PowerUnit(0x09),
    CoolingDevice(0x0A), OtherUnitsBasedSensor(0x0B), Memory(0x0C), DriveBay(0x0D),
    PostMemoryResize(0x0E), SystemFirmwareProgress(0x0F), EventLoggingDisabled(0x10),
    Watchdog1(0x11), SystemEvent(0x12), CriticalInterrupt(0x13), ButtonSwitch(0x14),
    ModuleBoard(0x15), MicrocontrollerCoprocessor(0x16), AddInCard(0x17), Chassis(0x18),
    Chipset(0x19), OtherFru(0x1A), CableInterconnect(0x1B), Terminator(0x1C), SystemBoot(0x1D),
    BootError(0x1E), OsBoot(0x1F), OsStop(0x20), SlotConnector(0x21), SystemAcpiPowerState(0x22),
    Watchdog2(0x23), PlatformAlert(0x24), EntityPresence(0x25), MonitorAsicIc(0x26), Lan(0x27),
    ManagementSubsystemHealth(0x28), Battery(0x29), SessionAudit(0x2A), VersionChange(0x2B),
    FruState(0x2C), Oem(0xC0), Unknown(-1);

    private final int code;

    private SensorType(int code) {
        this.code = code;
    }

    /**
     * Checks the C0h-FFh range before the table scan, so every OEM code returns Oem even though
     * only C0h is stored on it. For example, 04h gives Fan, D3h gives Oem, and 00h or 50h gives
     * Unknown.
     */
    public static SensorType parse(int code) {
        if (code >= 0xC0 && code <= 0xFF) {
            return Oem;
        }
        for (SensorType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return Unknown;
    }
}
