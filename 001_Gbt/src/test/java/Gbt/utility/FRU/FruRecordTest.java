/*
 * Builds a 40-byte FRU image by hand, a common header pointing at one board info area, and checks
 * that FruRecord.decodeFruData reads the board strings and drops the area once its checksum no
 * longer matches.
 */
package Gbt.utility.FRU;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.utility.FRU.record.BoardInfo;
import Gbt.utility.FRU.record.FruRecord;

import java.util.List;

import org.junit.jupiter.api.Test;

class FruRecordTest {

    /** Common header pointing at a board area at offset 8, and that area with its checksum. */
    private static byte[] image() {
        byte[] image = new byte[40];
        // Format version 1, then area offsets in 8-byte units; only the board area is set, at 1 ×
        // 8 = 8.
        byte[] header = {0x01, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00};
        System.arraycopy(header, 0, image, 0, header.length);
        image[7] = checksum(image, 0, 7);
        int i = 8;
        for (int b : new int[] {0x01, 0x04, 0x00, 0, 0, 0, 0xC4, 'A', 'C', 'M', 'E', 0xC5, 'B', 'o', 'a', 'r', 'd',
                0xC3, 'S', 'N', '1', 0xC3, 'P', 'N', '1', 0xC0, 0xC1}) {
            image[i++] = (byte) b;
        }
        image[39] = checksum(image, 8, 31);
        return image;
    }

    private static byte checksum(byte[] data, int from, int length) {
        int sum = 0;
        for (int i = from; i < from + length; i++) {
            sum += data[i];
        }
        // Zero checksum: the covered bytes plus this one sum to 0 mod 256, and signed bytes give
        // the same result.
        return (byte) -sum;
    }

    @Test
    void boardAreaIsDecodedAndABadChecksumDropsIt() {
        List<FruRecord> records = FruRecord.decodeFruData(image());
        BoardInfo board = (BoardInfo) records.stream().filter(BoardInfo.class::isInstance).findFirst().orElseThrow();
        assertEquals("ACME", board.getBoardManufacturer());
        assertEquals("Board", board.getBoardProductName());
        assertEquals("SN1", board.getBoardSerialNumber());

        byte[] corrupt = image();
        // Byte 20 is the 'B' of "Board", so the board area's checksum fails.
        corrupt[20]++;
        assertTrue(FruRecord.decodeFruData(corrupt).stream().noneMatch(BoardInfo.class::isInstance));
    }
}
