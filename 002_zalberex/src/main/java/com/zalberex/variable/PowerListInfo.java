/*
 * Plain holder for one power reading; every string field starts null.
 */
package com.zalberex.variable;

public class PowerListInfo {
    public String BMCIP;
    public String BMCMAC;
    public String Value;
    public String Limit;
    public String Average;
}
