package Gbt.utility.FRU.record;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

/**
 * The board info area of a FRU inventory.
 */
public final class BoardInfo extends FruRecord {

    /**
     * 1996-01-01 00:00 UTC, the origin of the manufacturing date.
     */
    private static final long MFG_DATE_ORIGIN = 820454400000L;

    private final Date mfgDate;
    private final String boardManufacturer;
    private final String boardProductName;
    private final String boardSerialNumber;
    private final String boardPartNumber;
    private final List<String> customBoardInfo;

    /**
     * From a valid board area: language, manufacturing date (minutes since the origin, least
     * significant byte first; 0, unspecified, reads as the origin), then manufacturer, product name, serial number,
     * part number, FRU file ID and custom fields.
     */
    BoardInfo(byte[] area) {
        long minutes = (area[3] & 0xFF) | (area[4] & 0xFF) << 8 | (area[5] & 0xFF) << 16;
        mfgDate = new Date(MFG_DATE_ORIGIN + minutes * 60000L);
        List<String> fields = readFields(area, 6);
        boardManufacturer = field(fields, 0);
        boardProductName = field(fields, 1);
        boardSerialNumber = field(fields, 2);
        boardPartNumber = field(fields, 3);
        customBoardInfo = customFields(fields, 5);
    }

    /**
     * The origin itself when the area leaves it unspecified.
     */
    @JsonProperty("MfgDate")
    public Date getMfgDate() {
        return mfgDate;
    }

    @JsonProperty("BoardManufacturer")
    public String getBoardManufacturer() {
        return boardManufacturer;
    }

    @JsonProperty("BoardProductName")
    public String getBoardProductName() {
        return boardProductName;
    }

    @JsonProperty("BoardSerialNumber")
    public String getBoardSerialNumber() {
        return boardSerialNumber;
    }

    @JsonProperty("BoardPartNumber")
    public String getBoardPartNumber() {
        return boardPartNumber;
    }

    @JsonProperty("CustomBoardInfo")
    public List<String> getCustomBoardInfo() {
        return customBoardInfo;
    }
}
