/*
 * Names the severity of an event and converts it to and from text and a numeric level, where a
 * lower number is more severe.
 */
package com.zalberex.snmp;

public enum SnmpEventLevel
{
    Critical("Critical"),
    NonCritical("Non-Critical"),
    Unknown("Unknown");

    private String string;

    SnmpEventLevel(String string)
    {
        this.string = string;
    }

    public int getLevel()
    {
        // Critical is 1, NonCritical 2 and Unknown 3, matching parse(int); reordering the
        // constants would change these numbers and the mail filtering that compares them.
        return this.ordinal() + 1;
    }

    @Override
    public String toString()
    {
        return string;
    }

    /**
     * Matching ignores case and accepts three spellings of Non-Critical; any other text gives
     * Unknown, and a null status throws NullPointerException.
     */
    public static SnmpEventLevel parse(final String status)
    {
        if (status.equalsIgnoreCase("Critical"))
        {
            return SnmpEventLevel.Critical;
        }
        else if (status.equalsIgnoreCase("Non-Critical") ||
                 status.equalsIgnoreCase("Non Critical") ||
                 status.equalsIgnoreCase("NonCritical"))
        {
            return SnmpEventLevel.NonCritical;
        }
        else if (status.equalsIgnoreCase("Unknown"))
        {
            return SnmpEventLevel.Unknown;
        }
        else
        {
            return SnmpEventLevel.Unknown;
        }
    }

    public static SnmpEventLevel parse(int status)
    {
        switch(status)
        {
            case 1:
                return SnmpEventLevel.Critical;
            case 2:
                return SnmpEventLevel.NonCritical;
            case 3:
                return SnmpEventLevel.Unknown;
            default:
                return SnmpEventLevel.Unknown;
        }
    }
}
