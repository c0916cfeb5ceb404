/*
 * Holds lookup data that pairs sensor states with display text and a severity for the asserted and
 * the deasserted case. Integer codes cover severities, reading types and sensor types, and a few
 * shared text fragments sit beside them. Each set of states is an array of AppendStateText whose
 * entries differ only by position. Each array is wrapped in an AppendStateElement keyed by a
 * reading type (g_GenericTable) or by a sensor type (g_SpecificTable). The codes are static, while
 * the arrays and tables are instance fields built in declaration order when a SelStatusText is
 * constructed.
 */
package com.zalberex.sel;

/**
 * Codes and text fragments are static and shared, but every array and table below is an instance
 * field, so each new SelStatusText builds its own full copy of all of them.
 */
public class SelStatusText {
    /**
     * Severity scale running upward from 0 to 5; every AppendStateText stores two of these values.
     * The fields are static but not final, so an entry copies the int that is current when its
     * SelStatusText is constructed, and reassigning one later only affects tables built
     * afterwards.
     */
    public static int CSS_SEVERITY_UNKNOWN = 0;
    public static int CSS_SEVERITY_INFORMATIONAL = 1;
    public static int CSS_SEVERITY_NORMAL = 2;
    public static int CSS_SEVERITY_WARNING = 3;
    public static int CSS_SEVERITY_CRITICAL = 4;
    public static int CSS_SEVERITY_NONRECOVERABLE = 5;

    /**
     * Twelve final codes from 0 to 11 that come in LOW/HIGH pairs, one pair per prefix, so for
     * each prefix the HIGH code is the LOW code plus 1 (IPMI_UC_LOW 8, IPMI_UC_HIGH 9). None of
     * the tables in this class refers to them.
     */
    public static final int IPMI_LNC_LOW = 0;
    public static final int IPMI_LNC_HIGH = 1;
    public static final int IPMI_LC_LOW = 2;
    public static final int IPMI_LC_HIGH = 3;
    public static final int IPMI_LNR_LOW = 4;
    public static final int IPMI_LNR_HIGH = 5;
    public static final int IPMI_UNC_LOW = 6;
    public static final int IPMI_UNC_HIGH = 7;
    public static final int IPMI_UC_LOW = 8;
    public static final int IPMI_UC_HIGH = 9;
    public static final int IPMI_UNR_LOW = 10;
    public static final int IPMI_UNR_HIGH = 11;

    /**
     * Both suffixes start with a space so they can follow a state text directly: "Drive Fault" +
     * g_wasAsserted gives "Drive Fault was asserted".
     */
    public static String g_wasAsserted = " was asserted";
    public static String g_wasDeasserted = " was deasserted";
    /**
     * The only fragment the tables use: g_SpecificType23 copies this reference into its four
     * filler entries. Static initialization finishes before any instance exists, so the reference
     * is already set when those entries are built.
     */
    public static String g_DefaultUnknownStatus = "unknown event";
    /**
     * Per-severity descriptions that no table in this class refers to; they are separate from the
     * state texts stored in AppendStateText entries.
     */
    public static String g_Normal = "normal event";
    public static String g_Warning = "warning event";
    public static String g_Failure = "failure event";
    public static String g_DetectedNR = "non-recoverable event";
    public static String g_oemEvent = "OEM Diagnostic data event";

    /**
     * Reading-type codes 1 to 12. The values 2 to 12 are the keys of g_GenericTable, in that
     * order, while 1 has no row there.
     */
    public static int IPMI_READING_TYPE_THRESHOLD = 1;
    public static int IPMI_READING_TYPE_DISCRETE = 2;
    public static int IPMI_READING_TYPE_DIG_DISCRETE3 = 3;
    public static int IPMI_READING_TYPE_DIG_DISCRETE4 = 4;
    public static int IPMI_READING_TYPE_DIG_DISCRETE5 = 5;
    public static int IPMI_READING_TYPE_DIG_DISCRETE6 = 6;
    public static int IPMI_READING_TYPE_DIG_DISCRETE7 = 7;
    public static int IPMI_READING_TYPE_DIG_DISCRETE8 = 8;
    public static int IPMI_READING_TYPE_DIG_DISCRETE9 = 9;
    public static int IPMI_READING_TYPE_DISCRETE0A = 10;
    public static int IPMI_READING_TYPE_REDUNDANCY = 11;
    public static int IPMI_READING_TYPE_DISCRETE0C = 12;
    /**
     * Lies far outside the 1 to 12 range, so it can never equal a reading-type key in
     * g_GenericTable; no row in either table uses it.
     */
    public static int IPMI_READING_TYPE_SPEC_OFFSET = 111;

    /**
     * Each size equals the entry count of the array with the same suffix, for example
     * GENERICTYPE7_SIZE 9 for the nine entries of g_GenericType7, and becomes that row's maxIndex.
     * Nothing links a size to its array, so adding or removing an entry means changing the
     * matching constant as well.
     */
    public static int GENERICTYPE2_SIZE = 3;
    public static int GENERICTYPE3_SIZE = 2;
    public static int GENERICTYPE4_SIZE = 2;
    public static int GENERICTYPE5_SIZE = 2;
    public static int GENERICTYPE6_SIZE = 2;
    public static int GENERICTYPE7_SIZE = 9;
    public static int GENERICTYPE8_SIZE = 2;
    public static int GENERICTYPE9_SIZE = 2;
    public static int GENERICTYPEA_SIZE = 9;
    public static int GENERICTYPEB_SIZE = 8;
    public static int GENERICTYPEC_SIZE = 4;
    public static int SPECIFICTYPE5_SIZE = 7;
    public static int SPECIFICTYPE6_SIZE = 6;
    public static int SPECIFICTYPE7_SIZE = 11;
    public static int SPECIFICTYPE8_SIZE = 7;
    public static int SPECIFICTYPE9_SIZE = 8;
    public static int SPECIFICTYPEC_SIZE = 11;
    public static int SPECIFICTYPED_SIZE = 9;
    public static int SPECIFICTYPEF_SIZE = 3;
    public static int SPECIFICTYPE10_SIZE = 6;
    public static int SPECIFICTYPE11_SIZE = 8;
    public static int SPECIFICTYPE12_SIZE = 6;
    public static int SPECIFICTYPE13_SIZE = 12;
    public static int SPECIFICTYPE14_SIZE = 5;
    public static int SPECIFICTYPE19_SIZE = 1;
    public static int SPECIFICTYPE1B_SIZE = 2;
    public static int SPECIFICTYPE1D_SIZE = 8;
    public static int SPECIFICTYPE1E_SIZE = 5;
    public static int SPECIFICTYPE1F_SIZE = 7;
    public static int SPECIFICTYPE20_SIZE = 6;
    public static int SPECIFICTYPE21_SIZE = 10;
    public static int SPECIFICTYPE22_SIZE = 14;
    public static int SPECIFICTYPE23_SIZE = 9;
    public static int SPECIFICTYPE24_SIZE = 4;
    public static int SPECIFICTYPE25_SIZE = 3;
    public static int SPECIFICTYPE27_SIZE = 2;
    public static int SPECIFICTYPE28_SIZE = 6;
    public static int SPECIFICTYPE29_SIZE = 3;
    public static int SPECIFICTYPE2A_SIZE = 4;
    public static int SPECIFICTYPE2B_SIZE = 8;
    public static int SPECIFICTYPE2C_SIZE = 8;

    /**
     * Row counts of the two tables: g_GenericTable has 11 rows (reading types 2 through 12) and
     * g_SpecificTable has 30. Like the per-array sizes, they are kept in step by hand.
     */
    public static int GENERIC_TABLE_SIZE = 11;
    public static int SPECIFIC_TABLE_SIZE = 30;

    /**
     * Sensor-type codes used as keys of g_SpecificTable. 30 of these 39 codes have a row; 0x1 to
     * 0x4, 0xA, 0xE, 0x15, 0x16 and 0x26 do not. 0xB, 0x17, 0x18, 0x1A and 0x1C have no constant
     * at all.
     */
    public static int IPMI_SENSOR_TEMP = 0x1;
    public static int IPMI_SENSOR_VOLT = 0x2;
    public static int IPMI_SENSOR_CURRENT = 0x3;
    public static int IPMI_SENSOR_FAN = 0x4;
    public static int IPMI_SENSOR_INTRUSION = 0x5;
    public static int IPMI_SENSOR_SECURE_MODE = 0x6;
    public static int IPMI_SENSOR_PROCESSOR = 0x7;
    public static int IPMI_SENSOR_PS = 0x8;
    public static int IPMI_SENSOR_POWER_UNIT = 0x9;
    public static int IPMI_SENSOR_COOLING_UNIT = 0xA;
    public static int IPMI_SENSOR_MEMORY = 0xC;
    public static int IPMI_SENSOR_DRIVE_SLOT = 0xD;
    public static int IPMI_SENSOR_MEM_RESIZE = 0xE;
    public static int IPMI_SENSOR_POST_ERROR = 0xF;
    public static int IPMI_SENSOR_EVENT_LOGGING = 0x10;
    public static int IPMI_SENSOR_WDOG = 0x11;
    public static int IPMI_SENSOR_SYSTEM_EVENT = 0x12;
    public static int IPMI_SENSOR_CRIT_EVENT = 0x13;
    public static int IPMI_SENSOR_POWER_BUTTON = 0x14;
    public static int IPMI_SENSOR_VRM = 0x15;
    public static int IPMI_SENSOR_MC = 0x16;
    public static int IPMI_SENSOR_CHIP_SET = 0x19;
    public static int IPMI_SENSOR_CI = 0x1B;
    public static int IPMI_SENSOR_SYSTEM_BOOT = 0x1D;
    public static int IPMI_SENSOR_BOOT_ERROR = 0x1E;
    public static int IPMI_SENSOR_OS_BOOT = 0x1F;
    public static int IPMI_SENSOR_OS_CRITICAL_STOP = 0x20;
    public static int IPMI_SENSOR_SLOT = 0x21;
    public static int IPMI_SENSOR_ACPI = 0x22;
    public static int IPMI_SENSOR_WDOG2 = 0x23;
    public static int IPMI_SENSOR_PLATFORM_ALERT = 0x24;
    public static int IPMI_SENSOR_ENTITY_PRESENCE = 0x25;
    public static int IPMI_SENSOR_ASIC_MONITOR = 0x26;
    public static int IPMI_SENSOR_LAN = 0x27;
    public static int IPMI_SENSOR_MGMT_SYS_HEALTH = 0x28;
    public static int IPMI_SENSOR_BATTERY = 0x29;
    public static int IPMI_SENSOR_SESSION_AUDIT = 0x2A;
    public static int IPMI_SENSOR_VERSION_CHANGE = 0x2B;
    public static int IPMI_SENSOR_FRU_STATE = 0x2C;

    /**
     * One state: its text plus the severity for the assert case and the deassert case. As a
     * non-static inner class, each instance holds a reference to its enclosing SelStatusText, so
     * it can only be created inside an instance or through one (outer.new AppendStateText(...)).
     */
    public class AppendStateText {
        int assertSeverity;
        int deassertSeverity;
        String state;
        /**
         * Arguments come in the order assert severity, deassert severity, text. Swapping the first
         * two would invert entries such as "Presence detected", where only the deassert side is
         * serious.
         */
        public AppendStateText(int asserted, int deasserted, String s) {
            assertSeverity = asserted;
            deassertSeverity = deasserted;
            state = s;
        }
    }

    /**
     * One table row: a key, the array of states for that key, and the array's declared length.
     */
    public class AppendStateElement {
        /**
         * Holds a reading-type code in g_GenericTable rows but a sensor-type code in
         * g_SpecificTable rows. The row for IPMI_SENSOR_INTRUSION stores 0x5, the same number as
         * IPMI_READING_TYPE_DIG_DISCRETE5, so a key only has meaning together with the table it
         * came from.
         */
        int readingType;
        /**
         * Despite the name, this is a count: every row stores the array length, so valid positions
         * run from 0 to maxIndex - 1, for example 0 to 2 for g_GenericType2 with maxIndex 3.
         */
        int maxIndex;
        /**
         * Entries carry no offset of their own; an entry's position in this array is what
         * identifies it, so order must be preserved when editing.
         */
        AppendStateText[] pSensorState;
        public AppendStateElement(int rT, int mI, AppendStateText[] p) {
            readingType = rT;
            maxIndex = mI;
            pSensorState = p;
        }
    }

    /**
     * Three states; only the third (Busy) rates WARNING when asserted, and every deassertion is
     * NORMAL.
     */
    AppendStateText[] g_GenericType2 = {
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Transition to Idle"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Transition to Active"),
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "Transition to Busy"),
    };
    /**
     * Two-state set where position 0 is the deasserted state and position 1 the asserted one;
     * asserting position 1 rates CRITICAL.
     */
    AppendStateText[] g_GenericType3 = {
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "State Deasserted"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "State Asserted"),
    };

    /**
     * Same two-position layout as g_GenericType3, but the asserted state at position 1 rates only
     * WARNING.
     */
    AppendStateText[] g_GenericType4 = {
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Predictive Failure deasserted"),
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "Predictive Failure asserted"),
    };
    /**
     * Position 0 is the within-limit state (NORMAL) and position 1 the exceeded state (WARNING on
     * assert).
     */
    AppendStateText[] g_GenericType5 = {
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Limit Not Exceeded"),
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "Limit Exceeded"),
    };
    /**
     * Position 0 is NORMAL and position 1 WARNING on assert; deasserting either one is NORMAL.
     */
    AppendStateText[] g_GenericType6 = {
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Performance Met"),
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "Performance Lags"),
    };
    /**
     * Nine states whose assert severity follows the state reached: positions 1 and 4 give WARNING,
     * 2 and 5 CRITICAL, and 3 and 6 NONRECOVERABLE. Positions 7 and 8 are INFORMATIONAL in both
     * directions instead of falling back to NORMAL on deassert.
     */
    AppendStateText[] g_GenericType7 = {
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "transition to OK"),
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "transition to Non-Critical from OK"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "transition to Critical from less severe"),
            new AppendStateText(CSS_SEVERITY_NONRECOVERABLE, CSS_SEVERITY_NORMAL, "transition to Non-recoverable from less severe"),
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "transition to Non-Critical from more severe"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "transition to Critical from Non-recoverable"),
            new AppendStateText(CSS_SEVERITY_NONRECOVERABLE, CSS_SEVERITY_NORMAL, "transition to Non-recoverable"),
            new AppendStateText(CSS_SEVERITY_INFORMATIONAL, CSS_SEVERITY_INFORMATIONAL, "Monitor"),
            new AppendStateText(CSS_SEVERITY_INFORMATIONAL, CSS_SEVERITY_INFORMATIONAL, "Informational"),
    };
    /**
     * Here position 0 is the absent state and rates CRITICAL, the reverse of the deasserted-first
     * layout of g_GenericType3 to g_GenericType6.
     */
    AppendStateText[] g_GenericType8 = {
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Device Removed / Device Absent"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Device Inserted / Device Present"),
    };
    /**
     * Same layout as g_GenericType8: disabled at position 0 (CRITICAL on assert), enabled at
     * position 1 (NORMAL).
     */
    AppendStateText[] g_GenericType9 = {
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Device Disabled"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Device Enabled"),
    };
    /**
     * Nine states. Power Off, Off Line and Install Error (positions 2, 4 and 8) assert as
     * CRITICAL, Degraded (position 6) as WARNING, and the rest as NORMAL.
     */
    AppendStateText[] g_GenericTypeA = {
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "transition to Running"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "transition to In Test"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "transition to Power Off"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "transition to On Line"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "transition to Off Line"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "transition to Off Duty"),
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "transition to Degraded"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "transition to Power Save"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Install Error"),
    };
    /**
     * Positions 3, 4 and 5 share the same text and severities. The three copies keep the two
     * degraded-from entries at positions 6 and 7, so merging them would shift those entries and
     * break the count of 8.
     */
    AppendStateText[] g_GenericTypeB = {
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Fully Redundant"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Redundancy Lost"),
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "Redundancy Degraded"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Non-redundant"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Non-redundant"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Non-redundant"),
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "Redundancy Degraded from Fully Redundant"),
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "Redundancy Degraded from Non-redundant"),
    };
    /**
     * Four power states, all NORMAL in both directions, so only the text differs between them.
     */
    AppendStateText[] g_GenericTypeC = {
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "D0 power state"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "D1 power state"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "D2 power state"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "D3 power state"),
    };
    /**
     * Rows run in ascending reading-type order from 2 to 12, so row i has readingType i + 2: row 0
     * is IPMI_READING_TYPE_DISCRETE with g_GenericType2 and row 10 is IPMI_READING_TYPE_DISCRETE0C
     * with g_GenericTypeC. Java rejects a simple-name forward reference in a field initializer, so
     * this table has to stay below the arrays it wraps.
     */
    AppendStateElement[] g_GenericTable = {
            new AppendStateElement(IPMI_READING_TYPE_DISCRETE, GENERICTYPE2_SIZE, g_GenericType2),
            new AppendStateElement(IPMI_READING_TYPE_DIG_DISCRETE3, GENERICTYPE3_SIZE, g_GenericType3),
            new AppendStateElement(IPMI_READING_TYPE_DIG_DISCRETE4, GENERICTYPE4_SIZE, g_GenericType4),
            new AppendStateElement(IPMI_READING_TYPE_DIG_DISCRETE5, GENERICTYPE5_SIZE, g_GenericType5),
            new AppendStateElement(IPMI_READING_TYPE_DIG_DISCRETE6, GENERICTYPE6_SIZE, g_GenericType6),
            new AppendStateElement(IPMI_READING_TYPE_DIG_DISCRETE7, GENERICTYPE7_SIZE, g_GenericType7),
            new AppendStateElement(IPMI_READING_TYPE_DIG_DISCRETE8, GENERICTYPE8_SIZE, g_GenericType8),
            new AppendStateElement(IPMI_READING_TYPE_DIG_DISCRETE9, GENERICTYPE9_SIZE, g_GenericType9),
            new AppendStateElement(IPMI_READING_TYPE_DISCRETE0A, GENERICTYPEA_SIZE, g_GenericTypeA),
            new AppendStateElement(IPMI_READING_TYPE_REDUNDANCY, GENERICTYPEB_SIZE, g_GenericTypeB),
            new AppendStateElement(IPMI_READING_TYPE_DISCRETE0C, GENERICTYPEC_SIZE, g_GenericTypeC),
    };
    /**
     * Seven intrusion states, each CRITICAL when asserted and NORMAL when deasserted.
     */
    AppendStateText[] g_SpecificType5 = {
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "General Chassis Intrusion"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Drive Bay intrusion"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "I/O Card area intrusion"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Processor area intrusion"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "LAN Leash Lost"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Unauthorized dock"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "FAN area intrusion"),
    };
    /**
     * Six violation states that all rate WARNING on assert, one level below the intrusion states
     * of g_SpecificType5.
     */
    AppendStateText[] g_SpecificType6 = {
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "Secure Mode (Front Panel Lockout) Violation attempt"),
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "Pre-boot Password Violation - user password"),
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "Pre-boot Password Violation attempt - setup password"),
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "Pre-boot Password Violation - network boot password"),
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "Other pre-boot Password Violation"),
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "Out-of-band Access Password Violation"),
    };
    /**
     * Positions 0 to 6 are CRITICAL on assert. Position 7 inverts the pattern, NORMAL on assert
     * and CRITICAL on deassert, so a processor that stops being present is the serious case.
     * Positions 8 and 10 only warn.
     */
    AppendStateText[] g_SpecificType7 = {
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "IERR"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Thermal Trip"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "FRB1/BIST failure"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "FRB2/Hang in POST failure"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "FRB3/Processor Startup/Initialization failure"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Configuration Error"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "SM BIOS Uncorrectable CPU-complex Error"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_CRITICAL, "Processor Presence detected"),
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "Processor disabled"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Terminator Presence detected"),
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "Processor Automatically Throttled"),
    };
    /**
     * Position 0 uses the same inverted pair as the presence entry of g_SpecificType7 (CRITICAL on
     * deassert). Position 2 warns, and the rest are CRITICAL on assert.
     */
    AppendStateText[] g_SpecificType8 = {
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_CRITICAL, "Presence detected"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Power Supply Failure detected"),
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "Predictive Failure"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Power Supply input lost (AC/DC)"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Power Supply input lost or out-of-range"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Power Supply input out-of-range, but present"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Configuration error"),
    };
    /**
     * Positions 0 and 1 are INFORMATIONAL in both directions, position 7 warns, and positions 2 to
     * 6 are CRITICAL on assert.
     */
    AppendStateText[] g_SpecificType9 = {
            new AppendStateText(CSS_SEVERITY_INFORMATIONAL, CSS_SEVERITY_INFORMATIONAL, "Power Off / Power Down"),
            new AppendStateText(CSS_SEVERITY_INFORMATIONAL, CSS_SEVERITY_INFORMATIONAL, "Power Cycle"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "240VA Power Down"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Interlock Power Down"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "AC lost"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Soft Power Control Failure"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Power Unit Failure detected"),
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "Predictive Failure"),
    };
    /**
     * Eleven memory states. Position 6 is a presence entry whose deassert rates only WARNING,
     * unlike the CRITICAL deassert of the other presence entries. Position 0 warns, while position
     * 5, the logging-limit state, is CRITICAL.
     */
    AppendStateText[] g_SpecificTypeC = {
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "Correctable ECC / other correctable memory error"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Uncorrectable ECC / other uncorrectable memory error"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Parity"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Memory Scrub Failed (stuck bit)"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Memory Device Disabled"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Correctable ECC / other correctable memory error logging limit reached"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_WARNING, "Presence detected"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Configuration error"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Spare"),
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "Memory Automatically Throttled"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Critical Overtemperature"),
    };
    /**
     * Position 0 is a presence entry with a CRITICAL deassert. Position 7 is NORMAL both ways,
     * while its companion at position 8 warns on assert.
     */
    AppendStateText[] g_SpecificTypeD = {
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_CRITICAL, "Drive Presence"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Drive Fault"),
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "Predictive Failure"),
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "Hot Spare"),
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "Consistency Check / Parity Check in progress"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "In Critical Array"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "In Failed Array"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Rebuild/Remap in progress"),
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "Rebuild/Remap Aborted"),
    };
    /**
     * Three states, all CRITICAL on assert, including position 2.
     */
    AppendStateText[] g_SpecificTypeF = {
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "System Firmware Error (POST error)"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "System Firmware Hang"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "System Firmware Progress"),
    };
    /**
     * Position 2 is the only NORMAL assert and position 5 the only WARNING; the other four are
     * CRITICAL on assert.
     */
    AppendStateText[] g_SpecificType10 = {
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Correctable Memory Error Logging Disabled"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Event 'Type' Logging Disabled"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Log Area Reset/Cleared"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "All Event Logging Disabled"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Full"),
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "Almost Full"),
    };
    /**
     * Eight states that are all CRITICAL on assert and NORMAL on deassert, so the severity never
     * depends on which reset or interrupt was reported.
     */
    AppendStateText[] g_SpecificType11 = {
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "BIOS Watchdog Reset"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "OS Watchdog Reset"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "OS Watchdog Shut Down"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "OS Watchdog Power Down"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "OS Watchdog Power Cycle"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "OS Watchdog NMI / Diagnostic Interrupt"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "OS Watchdog Expired, status only"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "OS Watchdog pre-timeout Interrupt, non-NMI"),
    };
    /**
     * Only position 2 is CRITICAL on assert; the other five are NORMAL both ways.
     */
    AppendStateText[] g_SpecificType12 = {
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "System Reconfigured"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "OEM System Boot Event"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Undetermined system hardware failure"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Entry added to Auxiliary Log"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "PEF Action"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Timestamp Clock Synch"),
    };
    /**
     * All twelve states are CRITICAL on assert, including position 7, whose text names a
     * correctable error.
     */
    AppendStateText[] g_SpecificType13 = {
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Front Panel NMI / Diagnostic Interrupt"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Bus Timeout"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "I/O channel check NMI"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Software NMI"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "PCI PERR"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "PCI SERR"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "EISA Fail Safe Timeout"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Bus Correctable Error"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Bus Uncorrectable Error"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Fatal NMI (port 61h, bit 7)"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Bus Fatal Error"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Bus Degraded"),
    };
    /**
     * Five states that are NORMAL in both directions. The blank line before the closing brace adds
     * no entry, so the count stays 5.
     */
    AppendStateText[] g_SpecificType14 = {
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Power Button pressed"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Sleep Button pressed"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Reset Button pressed"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "FRU latch open"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "FRU service request button"),

    };
    /**
     * A single state, so SPECIFICTYPE19_SIZE is 1 and position 0 is the only valid one.
     */
    AppendStateText[] g_SpecificType19 = {
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Soft Power Control Failure"),
    };
    /**
     * Two states: position 0 is NORMAL and position 1 CRITICAL on assert.
     */
    AppendStateText[] g_SpecificType1B = {
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Cable/Interconnect is connected"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Configuration Error"),
    };
    /**
     * Eight boot-cause states, all NORMAL both ways.
     */
    AppendStateText[] g_SpecificType1D = {
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Initiated power up"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Initiated by hard reset"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Initiated by warm reset"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "User requested PXE boot"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Automatic boot to diagnostic"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "OS / run-time software initiated hard reset"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "OS / run-time software initiated warm reset"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "System Restart"),
    };
    /**
     * Five states, all CRITICAL on assert.
     */
    AppendStateText[] g_SpecificType1E = {
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "No bootable media"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Non-bootable diskette left in drive"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "PXE Server not found"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Invalid boot sector"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Timeout waiting for user selection of boot source"),
    };
    /**
     * All seven states use the inverted pair, NORMAL on assert and CRITICAL on deassert; this is
     * the only array where every entry does.
     */
    AppendStateText[] g_SpecificType1F = {
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_CRITICAL, "A: boot completed"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_CRITICAL, "C: boot completed"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_CRITICAL, "PXE boot completed"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_CRITICAL, "Diagnostic boot completed"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_CRITICAL, "CD-ROM boot completed"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_CRITICAL, "ROM boot completed"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_CRITICAL, "boot completed - boot device not specific"),
    };
    /**
     * Positions 2 and 3 are NORMAL, while 0, 1, 4 and 5 are CRITICAL on assert.
     */
    AppendStateText[] g_SpecificType20 = {
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Critical stop during OS load / initialization"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Run-time Critical Stop"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "OS Graceful Stop"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "OS Graceful Shutdown"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Soft Shutdown initiated by PEF"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Agent Not Responding"),
    };
    /**
     * Ten states. Position 0 is CRITICAL and position 8 WARNING on assert; the other eight are
     * NORMAL.
     */
    AppendStateText[] g_SpecificType21 = {
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Fault Status asserted"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Identify Status asserted"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Slot / Connector Device installed/attached"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Slot / Connector Ready for Device Installation"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Slot / Connector Ready for Device Removal"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Slot Power is Off"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Slot / Connector Device Removal Request"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Interlock asserted"),
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "Slot is Disabled"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Slot holds spare device"),
    };
    /**
     * Fourteen states, all NORMAL in both directions. Escaped quotes put literal double quotes
     * into six of the texts.
     */
    AppendStateText[] g_SpecificType22 = {
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "S0 / G0 \"working\""),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "S1 \"sleeping with system h/w & processor context maintained\""),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "S2 \"sleeping, processor context lost\""),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "S3 \"sleeping, processor & h/w context lost, memory retained\""),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "S4 \"non-volatile sleep / suspend-to disk\""),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "S5 / G2 \"soft-off\""),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "S4 / S5 soft-off, particular S4/S5 state cannt be determined"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "G3 / Mechanical Off"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Sleeping in an S1, S2, or S3 states"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "G1 sleeping"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "S5 entered by override"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Legacy ON state"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Legacy OFF state"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Unknown"),
    };
    /**
     * Positions 4 to 7 are filler using CSS_SEVERITY_UNKNOWN and g_DefaultUnknownStatus. They keep
     * the last state at position 8, so the array length is 9 even though only five states have
     * their own text.
     */
    AppendStateText[] g_SpecificType23 = {
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Timer expired, status only"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Hard Reset"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Power Down"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Power Cycle"),
            new AppendStateText(CSS_SEVERITY_UNKNOWN, CSS_SEVERITY_UNKNOWN, g_DefaultUnknownStatus),
            new AppendStateText(CSS_SEVERITY_UNKNOWN, CSS_SEVERITY_UNKNOWN, g_DefaultUnknownStatus),
            new AppendStateText(CSS_SEVERITY_UNKNOWN, CSS_SEVERITY_UNKNOWN, g_DefaultUnknownStatus),
            new AppendStateText(CSS_SEVERITY_UNKNOWN, CSS_SEVERITY_UNKNOWN, g_DefaultUnknownStatus),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Timer Interrupt"),
    };
    /**
     * Four alert states, all CRITICAL on assert.
     */
    AppendStateText[] g_SpecificType24 = {
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "platform generated page"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "platform generated LAN alert"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Platform Event Trap generated, formatted per IPMI PET specification"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "platform generated SNMP trap, OEM format"),
    };
    /**
     * Only position 1 is CRITICAL on assert; positions 0 and 2 are NORMAL both ways.
     */
    AppendStateText[] g_SpecificType25 = {
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Entity Presence"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Entity Absent"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Entity Disabled"),
    };
    /**
     * Position 0 is CRITICAL on assert and position 1 NORMAL.
     */
    AppendStateText[] g_SpecificType27 = {
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "LAN Heartbeat Lost"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "LAN Heartbeat"),
    };
    /**
     * Positions 0 to 3 warn, and positions 4 and 5 are CRITICAL on assert.
     */
    AppendStateText[] g_SpecificType28 = {
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "sensor access degraded or unavailable"),
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "controller access degraded or unavailable"),
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "management controller off-line"),
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "management controller unavailable"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Sensor failure"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "FRU failure"),
    };
    /**
     * On assert, position 0 warns, position 1 is CRITICAL and position 2 is NORMAL.
     */
    AppendStateText[] g_SpecificType29 = {
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "battery low"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "battery failed"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "battery presence detected"),
    };
    /**
     * All four states are NORMAL both ways, including positions 2 and 3, whose texts describe
     * rejected credentials.
     */
    AppendStateText[] g_SpecificType2A = {
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Session Activated"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Session Deactivated"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Invalid username or password"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Invalid password disable"),
    };
    /**
     * On assert, positions 0 and 1 warn, 2 to 5 are CRITICAL, and 6 and 7 are NORMAL.
     */
    AppendStateText[] g_SpecificType2B = {
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "Hardware changed detected with associated Entity"),
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "Firmware or software change detected with associated Entity"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Hardware incompatibility detected with associated Entity"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Firmware or software incompatibility detected with associated Entity"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Entity is of an invalid or unsupported hardware version"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "Entity contains an invalid or unsupported firmware or software version"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Hardware Change detected with associated Entity was successful"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "Software or F/W Change detected with associated Entity was successful"),
    };
    /**
     * On assert, positions 0, 5 and 6 warn, position 7 is CRITICAL, and the rest are NORMAL.
     */
    AppendStateText[] g_SpecificType2C = {
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "FRU Not installed"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "FRU Inactive (in standby or 'hot spare' state)"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "FRU Activation Requested"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "FRU Activation In Progress"),
            new AppendStateText(CSS_SEVERITY_NORMAL, CSS_SEVERITY_NORMAL, "FRU Active"),
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "FRU Deactivation Requested"),
            new AppendStateText(CSS_SEVERITY_WARNING, CSS_SEVERITY_NORMAL, "FRU Deactivation In Progress"),
            new AppendStateText(CSS_SEVERITY_CRITICAL, CSS_SEVERITY_NORMAL, "FRU Communication Lost"),
    };

    /**
     * Keys are sensor-type codes, and the rows are not sorted: 0x13 comes before 0x10, and 0x6
     * follows 0x2B. A row's index says nothing about its key, so a row can only be located by
     * comparing readingType. The same forward-reference rule as for g_GenericTable keeps every
     * g_SpecificType array declared above this table.
     */
    AppendStateElement[] g_SpecificTable = {
            new AppendStateElement(IPMI_SENSOR_INTRUSION, SPECIFICTYPE5_SIZE, g_SpecificType5),
            new AppendStateElement(IPMI_SENSOR_PROCESSOR, SPECIFICTYPE7_SIZE, g_SpecificType7),
            new AppendStateElement(IPMI_SENSOR_PS, SPECIFICTYPE8_SIZE, g_SpecificType8),
            new AppendStateElement(IPMI_SENSOR_MEMORY, SPECIFICTYPEC_SIZE, g_SpecificTypeC),
            new AppendStateElement(IPMI_SENSOR_DRIVE_SLOT, SPECIFICTYPED_SIZE, g_SpecificTypeD),
            new AppendStateElement(IPMI_SENSOR_POST_ERROR, SPECIFICTYPEF_SIZE, g_SpecificTypeF),
            new AppendStateElement(IPMI_SENSOR_CRIT_EVENT, SPECIFICTYPE13_SIZE, g_SpecificType13),
            new AppendStateElement(IPMI_SENSOR_EVENT_LOGGING, SPECIFICTYPE10_SIZE, g_SpecificType10),
            new AppendStateElement(IPMI_SENSOR_SYSTEM_EVENT, SPECIFICTYPE12_SIZE, g_SpecificType12),
            new AppendStateElement(IPMI_SENSOR_CI, SPECIFICTYPE1B_SIZE, g_SpecificType1B),
            new AppendStateElement(IPMI_SENSOR_OS_CRITICAL_STOP, SPECIFICTYPE20_SIZE, g_SpecificType20),
            new AppendStateElement(IPMI_SENSOR_WDOG2, SPECIFICTYPE23_SIZE, g_SpecificType23),
            new AppendStateElement(IPMI_SENSOR_ENTITY_PRESENCE, SPECIFICTYPE25_SIZE, g_SpecificType25),
            new AppendStateElement(IPMI_SENSOR_BATTERY, SPECIFICTYPE29_SIZE, g_SpecificType29),
            new AppendStateElement(IPMI_SENSOR_VERSION_CHANGE, SPECIFICTYPE2B_SIZE, g_SpecificType2B),
            new AppendStateElement(IPMI_SENSOR_SECURE_MODE, SPECIFICTYPE6_SIZE, g_SpecificType6),
            new AppendStateElement(IPMI_SENSOR_POWER_UNIT, SPECIFICTYPE9_SIZE, g_SpecificType9),
            new AppendStateElement(IPMI_SENSOR_WDOG, SPECIFICTYPE11_SIZE, g_SpecificType11),
            new AppendStateElement(IPMI_SENSOR_POWER_BUTTON, SPECIFICTYPE14_SIZE, g_SpecificType14),
            new AppendStateElement(IPMI_SENSOR_CHIP_SET, SPECIFICTYPE19_SIZE, g_SpecificType19),
            new AppendStateElement(IPMI_SENSOR_SYSTEM_BOOT, SPECIFICTYPE1D_SIZE, g_SpecificType1D),
            new AppendStateElement(IPMI_SENSOR_BOOT_ERROR, SPECIFICTYPE1E_SIZE, g_SpecificType1E),
            new AppendStateElement(IPMI_SENSOR_OS_BOOT, SPECIFICTYPE1F_SIZE, g_SpecificType1F),
            new AppendStateElement(IPMI_SENSOR_SLOT, SPECIFICTYPE21_SIZE, g_SpecificType21),
            new AppendStateElement(IPMI_SENSOR_ACPI, SPECIFICTYPE22_SIZE, g_SpecificType22),
            new AppendStateElement(IPMI_SENSOR_PLATFORM_ALERT, SPECIFICTYPE24_SIZE, g_SpecificType24),
            new AppendStateElement(IPMI_SENSOR_LAN, SPECIFICTYPE27_SIZE, g_SpecificType27),
            new AppendStateElement(IPMI_SENSOR_MGMT_SYS_HEALTH, SPECIFICTYPE28_SIZE, g_SpecificType28),
            new AppendStateElement(IPMI_SENSOR_SESSION_AUDIT, SPECIFICTYPE2A_SIZE, g_SpecificType2A),
            new AppendStateElement(IPMI_SENSOR_FRU_STATE, SPECIFICTYPE2C_SIZE, g_SpecificType2C),
    };

}
