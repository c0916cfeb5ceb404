/*
 * Names the VM platform types and converts them from text or an index, falling back to Unknown.
 */
package com.zalberex.db.variable;

public enum VMType
{
  ESX,
  HyperV,
  Unknown;

  public int getIndex()
  {
    return this.ordinal();
  }

  @Override
  public String toString()
  {
    return this.name();
  }

  /**
   * Matching ignores case, and "Hyper V" with a space also maps to HyperV; a null argument throws
   * NullPointerException.
   */
  public static VMType parse(String vmType)
  {
    if (vmType.equalsIgnoreCase("ESX"))
      return VMType.ESX;
    else if (vmType.equalsIgnoreCase("HyperV") || vmType.equalsIgnoreCase("Hyper V"))
      return VMType.HyperV;
    else
      return VMType.Unknown;
  }

  /**
   * The index is the ordinal that getIndex returns, so 1 gives HyperV; any index outside 0 to 2,
   * such as 3 or -1, throws inside the try and gives Unknown.
   */
  public static VMType parse(int vmType)
  {
    try
    {
      return VMType.values()[vmType];
    }
    catch (Exception e)
    {
      return VMType.Unknown;
    }
  }
}
