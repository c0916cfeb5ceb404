/*
 * Lists five node health states, each with the display text that toString returns, and turns
 * incoming text or numbers into a constant. The string parse accepts several spellings per state,
 * ignoring case, and falls back to Unknown. The string contains uses the same spellings but
 * answers false instead. The int forms work on ordinals, so the declaration order of the constants
 * fixes their numbers.
 */
package com.zalberex.db.variable;

public enum NodeStatus
{
    /**
     * This order sets the ordinals 0 to 4 used by getIndex, parse(int) and contains(int);
     * reordering or inserting a constant changes those numbers.
     */
    NoConnection("No Connection"),
    Critical("Critical"),
    NonCritical("Non-Critical"),
    Unknown("Unknown"),
    Health("Health");

    private String string;

    NodeStatus(String string)
    {
        this.string = string;
    }

    public int getIndex()
    {
        return this.ordinal();
    }

    public String toString()
    {
        return this.string;
    }

    /**
     * Input must be non-null. Example: "POWER-off" matches "Power-OFF" ignoring case and returns
     * NoConnection, while "Healthy" matches nothing and returns Unknown, the same as the literal
     * "Unknown".
     */
    public static NodeStatus parse(String status)
    {
        if ((status.equalsIgnoreCase("Non-Connected")) ||
            (status.equalsIgnoreCase("Non Connected")) ||
            (status.equalsIgnoreCase("NonConnected")) ||
            (status.equalsIgnoreCase("No-Connection")) ||
            (status.equalsIgnoreCase("No Connection")) ||
            (status.equalsIgnoreCase("NoConnection")) ||
            (status.equalsIgnoreCase("Power-OFF")) ||
            (status.equalsIgnoreCase("Power OFF")) ||
            (status.equalsIgnoreCase("PowerOFF")))
        {
            return NoConnection;
        }
        else if (status.equalsIgnoreCase("Critical"))
        {
            return Critical;
        }
        else if ((status.equalsIgnoreCase("Non-Critical")) ||
                 (status.equalsIgnoreCase("Non Critical")) ||
                 (status.equalsIgnoreCase("NonCritical")))
        {
            return NonCritical;
        }
        else if (status.equalsIgnoreCase("Unknown"))
        {
            return Unknown;
        }
        else if (status.equalsIgnoreCase("Health"))
        {
            return Health;
        }
        else
        {
            return Unknown;
        }
    }

    public static NodeStatus parse(int status)
    {
        try
        {
            // An index outside 0 to 4, such as 5 or -1, throws ArrayIndexOutOfBoundsException,
            // which is caught and becomes Unknown; parse(1) gives Critical.
            return NodeStatus.values()[status];
        }
        catch (Exception e)
        {
            return Unknown;
        }
    }

    /**
     * Accepts the same aliases as parse(String). It tells the text "Unknown" (true) apart from
     * unrecognized text (false), which parse cannot do.
     */
    public static boolean contains(String status)
    {
        if ((status.equalsIgnoreCase("Non-Connected")) ||
            (status.equalsIgnoreCase("Non Connected")) ||
            (status.equalsIgnoreCase("NonConnected")) ||
            (status.equalsIgnoreCase("No-Connection")) ||
            (status.equalsIgnoreCase("No Connection")) ||
            (status.equalsIgnoreCase("NoConnection")) ||
            (status.equalsIgnoreCase("Power-OFF")) ||
            (status.equalsIgnoreCase("Power OFF")) ||
            (status.equalsIgnoreCase("PowerOFF")))
        {
            return true;
        }
        else if (status.equalsIgnoreCase("Critical"))
        {
            return true;
        }
        else if ((status.equalsIgnoreCase("Non-Critical")) ||
                 (status.equalsIgnoreCase("Non Critical")) ||
                 (status.equalsIgnoreCase("NonCritical")))
        {
            return true;
        }
        else if (status.equalsIgnoreCase("Unknown"))
        {
            return true;
        }
        else if (status.equalsIgnoreCase("Health"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    public static boolean contains(int status)
    {
        // Cases 0 to 4 cover the five ordinals, so a new constant also needs a new case here.
        switch (status)
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return true;
            default:
                return false;
        }
    }
}
