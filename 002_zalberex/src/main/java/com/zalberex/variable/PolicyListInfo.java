/*
 * Plain holder for one policy record; every string field starts null.
 */
package com.zalberex.variable;

public class PolicyListInfo {
    public String Enable;
    public String PowerLimit;
    public String StartTime;
    
    public String EndTime;
    public String inProcess;
    public String Timestamp;
}
