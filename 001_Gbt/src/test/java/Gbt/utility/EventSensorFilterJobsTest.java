/*
 * Runs the SEL, SDR and PEF jobs through StandInJobs.run against the BMCs at IP and IP2, then
 * feeds hand-built reply bytes straight to the SEL entry, full sensor record and PEF entry
 * decoders. Job results are read through pass, which fails with the job's log when the state is
 * not pass. Every write goes to IP2, and each write test then reads the BMC again, so the change
 * is checked in a fresh reply and not in the local object.
 */
package Gbt.utility;

import static Gbt.utility.StandInJobs.IP;
import static Gbt.utility.StandInJobs.IP2;
import static Gbt.utility.StandInJobs.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.utility.PEF.PEFCommand;
import Gbt.utility.PEF.PEFEntry;
import Gbt.utility.PEF.PefActions;
import Gbt.utility.SDR.SDRCommand;
import Gbt.utility.SDR.record.FullSensorRecord;
import Gbt.utility.SDR.record.SensorState;
import Gbt.utility.SDR.record.SensorType;
import Gbt.utility.SEL.SELCommand;
import Gbt.utility.SEL.SELEntryJSONData;
import Gbt.utility.SEL.SELIPMIOptions;

import com.veraxsystems.vxipmi.coding.commands.sdr.record.ReadingType;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The event log, sensor and event filter jobs against the stand-in BMC, and their decoders. */
class EventSensorFilterJobsTest {

    /**
     * Fails with the job's log messages as the failure text, and returns the records so calls can
     * be chained.
     */
    private static CommandTaskRecords pass(CommandTaskRecords records) {
        assertTrue(records.getStates().isPass(), records.getLogMessages().toString());
        return records;
    }

    private static <T extends AbstractJSONPOJO> List<T> results(CommandTaskRecords records, Class<T> type) {
        return pass(records).getResultData(type);
    }

    /**
     * Runs a full SDR listing on each call and returns the first record whose name matches
     * exactly; orElseThrow fails the test when no sensor has that name.
     */
    private static FullSensorRecord sensor(String ip, String name) {
        return results(run(new SDRCommand.Builder().setBMCIP(ip)), FullSensorRecord.class).stream()
                .filter(s -> s.getName().equals(name)).findFirst().orElseThrow();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    void selListsEntriesUntilTheLastRecord() {
        List<SELEntryJSONData> entries = results(run(new SELCommand.Builder().setBMCIP(IP), "list"), SELEntryJSONData.class);
        assertTrue(entries.size() >= 4);
        // The first two raw bytes are the next record ID, low byte first, and the listing stops at
        // the entry whose next ID is 0xFFFF: FF FF gives 0xFF | 0xFF << 8 = 0xFFFF.
        byte[] last = entries.get(entries.size() - 1).getRaw_data();
        assertEquals(0xFFFF, (last[0] & 0xFF) | (last[1] & 0xFF) << 8);
    }

    @Test
    void selClearEmptiesTheLog() {
        pass(run(new SELCommand.Builder().setBMCIP(IP2), "clear"));
        // The option is picked here with the SELIPMIOptions enum, and with the word "list" in the
        // listing test.
        CommandTaskRecords list = run(new SELCommand.Builder().setBMCIP(IP2).setSELOption(SELIPMIOptions.List));
        assertEquals(0, results(list, SELEntryJSONData.class).size());
    }

    @Test
    void sdrReadsSensorsWithReadingsAndThresholds() {
        FullSensorRecord volts = sensor(IP, "P_12V");
        assertEquals(SensorType.Voltage, volts.getSensorType());
        assertEquals(SensorState.Ok, volts.getSensorState());
        assertEquals(12.06, volts.getSensorReading(), 1e-9);
        assertEquals(13.8, volts.getUpperNonRecoverableThreshold(), 1e-9);
    }

    @Test
    void sdrSetThresholdWritesTheNearestRawValues() {
        // Written on IP2; the reading test takes P_12V from IP, so the thresholds it expects are
        // not changed.
        FullSensorRecord volts = sensor(IP2, "P_12V");
        volts.setUpperNonCriticalThreshold(12.5);
        pass(run(new SDRCommand.Builder().setBMCIP(IP2).setThresholdRecord(volts)));
        // 12.5 is not a raw step of this sensor's conversion, so the job writes the nearest raw
        // value and the read-back gives 12.48.
        assertEquals(12.48, sensor(IP2, "P_12V").getUpperNonCriticalThreshold(), 1e-9);
    }

    @Test
    void pefListsTheEventFilterTable() {
        List<PEFEntry> filters = results(run(new PEFCommand.Builder().setBMCIP(IP)), PEFEntry.class);
        assertEquals(8, filters.size());
        // Filter numbers start at 1, so index 7 holds filter 8.
        assertEquals(8, filters.get(7).getFilterNumber());
        assertEquals("Temperature", filters.get(0).getSensor_type());
    }

    @Test
    void pefSetWritesTheChangedEntries() {
        List<PEFEntry> filters = results(run(new PEFCommand.Builder().setBMCIP(IP2)), PEFEntry.class);
        filters.get(1).setActionSetting(PefActions.CYCLE);
        pass(run(new PEFCommand.Builder().setBMCIP(IP2).setPEFEntries(filters)));
        // Byte 3 is the action byte: 0x09 is the power-cycle bit 0x08 plus the alert bit 0x01,
        // which the action setter leaves as it was.
        assertEquals(0x09, results(run(new PEFCommand.Builder().setBMCIP(IP2)), PEFEntry.class).get(1).getRaw_data()[3]);
    }

    // ---------------------------------------------------------------- decoders

    @Test
    void selEntryDecodesSystemAndOemRecords() {
        // Next record ID FFFF, record ID 7, type 0x02, timestamp 00 10 5E 5F low byte first =
        // 0x5F5E1000 = 1,600,000,000 s, generator 0x0020, revision 0x04, sensor type 0x04, sensor
        // 0x30, direction/type 0x81, event data 02 FF FF.
        byte[] reply = {(byte) 0xFF, (byte) 0xFF, 0x07, 0x00, 0x02, 0x00, 0x10, 0x5E, 0x5F, 0x20, 0x00, 0x04,
                0x04, 0x30, (byte) 0x81, 0x02, (byte) 0xFF, (byte) 0xFF};
        SELEntryJSONData entry = SELEntryJSONData.decode(reply);
        assertEquals(7, entry.getRecordId());
        assertEquals(SELEntryJSONData.RecordType.System, entry.getRecordType());
        assertEquals(new Date(1_600_000_000_000L), entry.getTimestamp());
        assertEquals(SensorType.Fan, entry.getSensorType());
        assertEquals(0x30, entry.getSensorNumber());
        // Bit 7 of 0x81 marks deassertion and its low bits a threshold event, so event data offset
        // 0x02 maps to LowerCriticalGoingLow.
        assertEquals(SELEntryJSONData.EventDirection.Deasserted, entry.getEventDirection());
        assertEquals(ReadingType.LowerCriticalGoingLow, entry.getEventType());

        // 0xE5 lies in the OEM non-timestamped range, so the timestamp is the epoch and the sensor
        // type is Oem.
        reply[4] = (byte) 0xE5;
        SELEntryJSONData oem = SELEntryJSONData.decode(reply);
        assertEquals(SELEntryJSONData.RecordType.OemNonTimestamped, oem.getRecordType());
        assertEquals(SensorType.Oem, oem.getSensorType());
        assertEquals(new Date(0), oem.getTimestamp());
    }

    @Test
    void fullSensorRecordDecodesAndConvertsSignedReadings() {
        byte[] sdr = new byte[52];
        // Byte 3 is record type 0x01 (full sensor), byte 7 the sensor number, byte 12 sensor type
        // 0x01 (temperature), byte 13 reading type 0x01 (threshold), byte 18 the readable and byte
        // 19 the settable threshold mask.
        sdr[3] = 0x01;
        sdr[7] = (byte) 0x85;
        sdr[12] = 0x01;
        sdr[13] = 0x01;
        sdr[18] = 0x3F;
        sdr[19] = 0x12;
        sdr[20] = (byte) 0x80;                 // 2's complement readings
        sdr[24] = (byte) 0xFE;                 // M = -2 (10 bits)
        sdr[25] = (byte) 0xC0;
        sdr[26] = 0x05;                        // B = 5
        sdr[29] = (byte) 0xF1;                 // K2 = -1, K1 = 1: y = (-2x + 50) / 10
        sdr[36] = (byte) 0xE2;                 // upper non-recoverable, raw -30
        sdr[41] = 0x14;                        // lower non-critical, raw 20
        sdr[47] = (byte) 0xC4;
        System.arraycopy("TEMP".getBytes(), 0, sdr, 48, 4);
        FullSensorRecord record = FullSensorRecord.decode(sdr);
        assertEquals("TEMP", record.getName());
        assertEquals((byte) 0x85, record.getSensorNumber());
        assertEquals(SensorType.Temperature, record.getSensorType());
        assertEquals(0x12, record.getSettableThresholdMask()[0]);
        assertEquals(11.0, record.getUpperNonRecoverableThreshold(), 1e-9);
        assertEquals(1.0, record.getLowerNonCriticalThreshold(), 1e-9);
        // Raw 0xF0 read as two's complement is -16: (-2 × -16 + 50) / 10 = 8.2.
        assertEquals(8.2, record.calcFormula(0xF0), 1e-9);

        // Reading byte 0x10 = 16 gives (-32 + 50) / 10 = 1.8. Status 0x18 sets upper non-critical
        // and upper critical, so the state comes from those bits, not from comparing 1.8 with the
        // thresholds.
        record.setReading(new byte[] {0x10, (byte) 0xC0, 0x18});
        assertEquals(1.8, record.getSensorReading(), 1e-9);
        assertEquals(SensorState.AboveUpperCritical, record.getSensorState());
        // 0xE0 sets bit 0x20, reading unavailable, which gives Invalid.
        record.setReading(new byte[] {0x10, (byte) 0xE0, 0x00});
        assertEquals(SensorState.Invalid, record.getSensorState());
    }

    @Test
    void pefEntrySettersChangeOnlyTheirActionBits() {
        byte[] reply = new byte[PEFEntry.SIZE];
        reply[3] = 0x21;                       // alert and diagnostic interrupt
        PEFEntry entry = new PEFEntry(reply);
        // Each action setter clears the earlier action bit and sets its own: OFF adds 0x02, REBOOT
        // swaps it for 0x04, and NONE clears them. The alert bit 0x01 follows only
        // setAlertSetting, and bit 0x20 is kept throughout.
        entry.setActionSetting(PefActions.OFF);
        assertEquals(0x23, entry.getRaw_data()[3]);
        entry.setActionSetting(PefActions.REBOOT);
        assertEquals(0x25, entry.getRaw_data()[3]);
        entry.setAlertSetting(false);
        entry.setActionSetting(PefActions.NONE);
        assertEquals(0x20, entry.getRaw_data()[3]);
        entry.setAlertSetting(true);
        assertEquals(0x21, entry.getRaw_data()[3]);
    }
}
