/*
 * Holds one system's virtual machine details; the text fields default to "N/A" and each instance
 * gets its own empty guest lists, so callers can add to them without null checks.
 */
package com.zalberex.variable;

import java.util.ArrayList;

public class VMDetailInfo {
    public String BMCMAC = "N/A";
    public String systemName = "N/A";
    public String systemType = "N/A";
    public String vmType = "N/A";
    public String version = "N/A";
    public ArrayList<String> guestName = new ArrayList<String>();
    public ArrayList<String> guestOSType = new ArrayList<String>();
    public ArrayList<String> guestMemorySize = new ArrayList<String>();
    public ArrayList<String> guestState = new ArrayList<String>();
    public ArrayList<String> guestId = new ArrayList<String>();
}
