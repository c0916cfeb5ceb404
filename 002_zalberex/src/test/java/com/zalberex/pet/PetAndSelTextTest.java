package com.zalberex.pet;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberex.ipmi.utility.veraxsystems.SelRecord;
import com.zalberex.ipmi.utility.veraxsystems.SensorType;
import com.zalberex.sel.GetSelStatus;
import org.junit.jupiter.api.Test;

/** The rules the trap listener rests on: PET bytes to a SEL record, and a SEL record's severity. */
class PetAndSelTextTest {

    /** PET v1.0 data: GUID, sequence 0x0105, time 0x3678C35D (s since 1998), severity 10h, sensor 30h of entity 1Dh (fan), event data 09 FF FF. */
    private static final String PET = "0000000000000000000000000000000001053678C35DFFFF2020102030"
            + "1D0109FFFFFFFFFFFFFF19000000000000C1";

    @Test
    void petDataBecomesSelRecord() {
        DecodePETData pet = new DecodePETData();
        SelRecord record = pet.GetPETData(pet.hexStringToByteArray(PET));
        long time = 0x3678C35DL + 883612800L; // PET counts from 1998, SEL from 1970, stored LS byte first
        assertArrayEquals(new byte[] {0x05, 0x00, 0x02, (byte) time, (byte) (time >> 8), (byte) (time >> 16), (byte) (time >> 24),
            0x20, 0x00, 0x04, 0x04, 0x30, 0x01, 0x09, (byte) 0xFF, (byte) 0xFF}, record.getRawData());
        assertEquals(5, record.getRecordId());
        assertEquals(0x30, record.getSensorNumber());
        assertEquals(SensorType.Fan, record.getSensorType());
        // Entity 2Bh (processor/memory module) is read past 2Ah (connectivity switch): a memory sensor.
        record = pet.GetPETData(pet.hexStringToByteArray(PET.replace("20301D01", "20302B01")));
        assertEquals(SensorType.Memory, record.getSensorType());
    }

    @Test
    void selSeverityByThresholdAndDirection() {
        byte[] sel = {0x05, 0x00, 0x02, 0, 0, 0, 0, 0x20, 0x00, 0x04, 0x01, 0x01, 0x01, 0x09, (byte) 0xFF, (byte) 0xFF};
        assertEquals("critical", new GetSelStatus().SelServerity(sel)); // upper critical going high, asserted
        sel[13] = 0x07;
        assertEquals("warning", new GetSelStatus().SelServerity(sel)); // upper non-critical going high
        sel[12] = (byte) 0x81;
        assertEquals("normal", new GetSelStatus().SelServerity(sel)); // the same, deasserted
        assertEquals("unknown", new GetSelStatus().SelServerity(new byte[15])); // not a 16-byte record
    }
}
