/*
 * Names the kinds of firmware target an update can address, each with a byte code and a display
 * string that Jackson uses as its JSON form. The two parse methods map user text back to a
 * constant, ignore case, and fall back to UNKNOWN for any text they do not recognise.
 */
package Gbt.utility.Update;

import com.fasterxml.jackson.annotation.JsonValue;

public enum UpdateType 
{
    /**
     * UNKNOWN, BMC and CMC share code 0x00, so getTypeCode alone cannot tell these three apart.
     */
    UNKNOWN((byte) 0x00, "Unknown"),
    BMC((byte) 0x00, "BMC"),
    BIOS((byte) 0x02, "BIOS"),
    CPLDBPB((byte) 0x04, "BPB_CPLD"),
    CPLDMB((byte) 0x05, "MB_CPLD"),
    PSU((byte) 0x06, "PSU"),
    SKU((byte) 0x03, "SKU"),
    CMC((byte) 0x00, "CMC");
    
    
    /**
     * Copies of the codes given to the constants above. Nothing else in this enum reads them.
     */
    private static final byte UPDATE_BMC_CODE               = (byte) 0x00;
    private static final byte UPDATE_BIOS_CODE              = (byte) 0x02;
    private static final byte UPDATE_CPLD_BPB_CODE          = (byte) 0x04;
    private static final byte UPDATE_CPLD_MB_CODE           = (byte) 0x05;
    private static final byte UPDATE_PSU_CODE               = (byte) 0x06;
    private static final byte UPDATE_SKU_CODE               = (byte) 0x03;
    private static final byte UPDATE_CMC_CODE               = (byte) 0x00;
    
    /**
     * The switch labels in parse must be compile-time constants. Input is upper-cased before it is
     * compared, so every label that can match is upper case; "Unknown" is not used as a label, and
     * unmatched text reaches UNKNOWN through default.
     */
    private static final String UNKNOWN_ITEM                 = "Unknown";
    private static final String UPDATE_BMC_ITEM              = "BMC";
    private static final String UPDATE_BIOS_ITEM             = "BIOS";
    private static final String UPDATE_CPLD_BPB_ITEM         = "BPB_CPLD";
    private static final String UPDATE_CPLD_MB_ITEM          = "MB_CPLD";
    private static final String UPDATE_PSU_ITEM              = "PSU";
    private static final String UPDATE_SKU_ITEM              = "SKU";
    private static final String UPDATE_CMC_ITEM              = "CMC";
    
    
    private final byte code;
    private final String item;
    
    
    UpdateType (byte code, final String item)
    {
        this.code = code;
        this.item = item;
    }
    
    
    /**
     * Serializes to the display string, for example CPLDMB becomes "MB_CPLD". For every constant,
     * parse(toString()) returns that same constant.
     */
    @JsonValue
    @Override
    public String toString ()
    {
        return this.item;
    }
    
    
    public byte getTypeCode ()
    {
        return this.code;
    }
    
    
    public boolean isBMC ()
    {
        return this == BMC;
    }
    
    
    public boolean isBIOS ()
    {
        return this == BIOS;
    }
    
    
    /**
     * Both the backplane and the main-board CPLD count as CPLD.
     */
    public boolean isCPLD ()
    {
        return this == CPLDBPB || this == CPLDMB;
    }
    
    
    public boolean isPSU ()
    {
        return this == PSU;
    }
    
    
    public boolean isSKU ()
    {
        return this == SKU;
    }
    
    
    public boolean isCMC ()
    {
        return this == CMC;
    }
    
    
    /**
     * A null typeName throws NullPointerException from toUpperCase. For example "bios" returns
     * BIOS, while "CPLD" returns UNKNOWN here because only the two-argument form handles it.
     */
    public static final UpdateType parse (final String typeName)
    {
        switch ( typeName.toUpperCase() )
        {
            case UPDATE_BMC_ITEM: return BMC;
            case UPDATE_BIOS_ITEM: return BIOS;
            case UPDATE_CPLD_BPB_ITEM: return CPLDBPB;
            case UPDATE_CPLD_MB_ITEM: return CPLDMB;
            case UPDATE_PSU_ITEM: return PSU;
            case UPDATE_SKU_ITEM: return SKU;
            case UPDATE_CMC_ITEM: return CMC;
            default: return UNKNOWN;
        }
    }

    
    /**
     * Works like the one-argument form, but also accepts the generic "CPLD" and picks the board
     * from subTypeName. subTypeName is read only in that case, so it may be null for every other
     * type.
     */
    public static final UpdateType parse (final String typeName, final String subTypeName)
    {
        switch ( typeName.toUpperCase() )
        {
            case UPDATE_BMC_ITEM: return BMC;
            case UPDATE_BIOS_ITEM: return BIOS;
            case UPDATE_CPLD_BPB_ITEM: return CPLDBPB;
            case UPDATE_CPLD_MB_ITEM: return CPLDMB;
            case "CPLD":
                // For example ("cpld", "mb") gives CPLDMB, while a missing or unknown sub-type
                // gives UNKNOWN.
                if ( subTypeName == null ) return UNKNOWN;
                switch ( subTypeName.toUpperCase() )
                {
                    case "BPB": return CPLDBPB;
                    case "MB": return CPLDMB;
                    default: return UNKNOWN;
                }
            case UPDATE_PSU_ITEM: return PSU;
            case UPDATE_SKU_ITEM: return SKU;
            case UPDATE_CMC_ITEM: return CMC;
            default: return UNKNOWN;
        }
    }

}
