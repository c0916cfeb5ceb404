/*
 * Runs one chassis request against a single node on its own thread: a power command when the
 * power-action flag is set, otherwise an identify-LED request, both sent through Data.run(). The
 * caller sets the address and the chosen option through the setters before start(), then polls
 * isComplete() and reads isError() and getIpAddress(). Failures, including exceptions, are logged
 * and reported only through the error flag.
 */
package com.zalberex.chassis;

import Gbt.utility.Chassis.PowerCommand;

import com.zalberex.data.Data;
import com.zalberex.log.GSMLogger;

/**
 * ChassisCommandThread class an object which can work to set Chassis status to
 * nodes via Gbt.utility.
 *
 *
 */
public class ChassisCommandThread extends Thread {

    private String ipAddress;
    private int powerOption;
    private int identityTime;
    private boolean isPowerAction;
    /**
     * Volatile so that a polling thread sees the update made at the end of run(); stays false
     * until run() has finished.
     */
    private volatile boolean isComplete = false;
    /**
     * False before run() finishes, so it should be read only after isComplete() returns true.
     */
    private volatile boolean isError;

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setPowerOption(int powerOption) {
        this.powerOption = powerOption;
    }

    public void setIdentityTime(int identityTime) {
        this.identityTime = identityTime;
    }

    public void setIsPowerAction(boolean setIsPowerAction) {
        this.isPowerAction = setIsPowerAction;
    }

    public void run() {
        boolean status = false;

        // With no setter call the flag is false, so the identify-LED path is taken by default.
        if (isPowerAction) {
            status = setChassisStatus();
        } else {
            status = setIdentityLed();
        }

        // The error flag is written before isComplete, so a poller that sees completion also sees
        // the final error value.
        checkIsError(status);
        isComplete = true;

    }

    private boolean setChassisStatus() {
        boolean status = false;
        try {
            status = Data.run().setChassisStatus(this.ipAddress, PowerCommand.parseInt(this.powerOption));
        } catch (Exception ex) {
            GSMLogger.print(ex);
        }
        return status;
    }

    private boolean setIdentityLed() {
        boolean status = false;
        try {
            status = Data.run().setIdentifyLED(this.ipAddress, this.identityTime);
        } catch (Exception ex) {
            GSMLogger.print(ex);
        }
        return status;
    }

    private void checkIsError(boolean isSuccess) {
        if (isSuccess) {
            isError = false;
        } else {
            isError = true;
        }
    }

    public boolean isError() {
        return isError;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public String getIpAddress() {
        return this.ipAddress;
    }

}
