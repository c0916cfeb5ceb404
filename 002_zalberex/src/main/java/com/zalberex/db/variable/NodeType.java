/*
 * Names the kinds of node (BMC, VM, Unknown) and turns text or ordinals into one, falling back to
 * Unknown when nothing matches; toString gives the constant name, which parse(String) maps back.
 */
package com.zalberex.db.variable;

public enum NodeType
{
    BMC,
    VM,
    Unknown;

    public int getIndex()
    {
        return this.ordinal();
    }

    public String toString()
    {
        return this.name();
    }

    public static NodeType parse(String nodeType)
    {
        if (nodeType.equalsIgnoreCase("BMC"))
        {
            return BMC;
        }
        else if (nodeType.equalsIgnoreCase("VM"))
        {
            return VM;
        }
        else
        {
            return Unknown;
        }
    }

    public static NodeType parse(int nodeType)
    {
        try
        {
            // An out-of-range index throws and is caught, so parse(3) returns Unknown.
            return NodeType.values()[nodeType];
        }
        catch (Exception e)
        {
            return Unknown;
        }
    }
}
