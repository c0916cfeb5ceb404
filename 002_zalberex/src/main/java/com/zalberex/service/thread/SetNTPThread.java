/*
 * Applies NTP settings to one node on its own thread. The caller fills the fields through the
 * setters, starts the thread, and then polls isComplete and isError. run makes a single
 * Data.run().setNTP call with all seven values.
 */
package com.zalberex.service.thread;

import com.zalberex.data.Data;
import com.zalberex.log.GSMLogger;

public class SetNTPThread extends Thread{

    private String nodeIp = "";

    private int operationMode = 0;
    private int updateFrequency = 0;
    private int timeMode = 0;
    private String ntpServer1 = "";
    private String ntpServer2 = "";
    private String ntpServer3 = "";
    /**
     * Volatile so a polling thread sees the writes made in run. isError is written before
     * isComplete, so once isComplete reads true, isError holds its final value.
     */
    private volatile boolean isComplete = false;
    private volatile boolean isError = false;

    public void setNodeIp(String nodeIp) {
        this.nodeIp = nodeIp;
    }

    public void setOperationMode(int operationMode) {
        this.operationMode = operationMode;
    }

    public void setUpdateFrequency(int updateFrequency) {
        this.updateFrequency = updateFrequency;
    }

    public void setTimeMode(int timeMode) {
        this.timeMode = timeMode;
    }

    /**
     * Each overload overwrites only the servers it takes; the others keep their earlier value, ""
     * by default.
     */
    public void setNtpServers(String ntpServer1) {
        this.ntpServer1 = ntpServer1;
    }

    public void setNtpServers(String ntpServer1, String ntpServer2) {
        this.ntpServer1 = ntpServer1;
        this.ntpServer2 = ntpServer2;
    }

    public void setNtpServers(String ntpServer1, String ntpServer2, String ntpServer3) {
        this.ntpServer1 = ntpServer1;
        this.ntpServer2 = ntpServer2;
        this.ntpServer3 = ntpServer3;
    }

    @Override
    public void run() {
        try {
            setNtp();
        } catch (Exception e) {
            isError = true;
            GSMLogger.print(e);
            throw e;
        } finally {
            // Set in finally so a caller waiting on it stops waiting even when setNtp throws.
            isComplete = true ;
        }
    }

    private void setNtp() {
        Data.run().setNTP(nodeIp, operationMode, updateFrequency, timeMode, ntpServer1, ntpServer2, ntpServer3);
    }

    public String getNodeIp() {
        return nodeIp;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public boolean isError() {
        return isError;
    }
}
