package com.zalberex.data;

import java.util.ArrayList;
import java.util.List;

/**
 * <h4>Class Name</h4>
 * <p>GbtUtilityStatus class.</p>
 *
 * <h4>Description</h4>
 * <p>GbtUtilityStatus information with GbtUtility protocol.</p>
 *
 * @see Data_GbtUtility
 */
public class GbtUtilityStatus {

    /**
     * {True or False}
     */
    private boolean isSuccess = false;

    /**
     * Contain status messages or debug messages
     */
    private String statusMsg = "";

    /**
     * Contain debug messages list
     */
    private List<String> logMsg = null;

    /**
     * The default state is failure, with an empty status message and a null log list until
     * getLogMsg is called.
     */
    public GbtUtilityStatus() {

    }

    /**
     * The list is stored as given, so later changes by the caller show through getLogMsg.
     */
    public GbtUtilityStatus(boolean _isSuccess, String _statusMsg, List<String> _debugMsg) {
        isSuccess = _isSuccess;
        statusMsg = _statusMsg;
        logMsg = _debugMsg;
    }

    /**
     * Setter method
     *
     * @param _isSuccess the isSuccess to set
     * @see GbtUtilityStatus#isSuccess
     */
    public void setIsSuccess(boolean _isSuccess) {
        this.isSuccess = _isSuccess;
    }

    /**
     * Setter method
     *
     * @param _statusMsg the statusMsg to set
     */
    public void setStatusMsg(String _statusMsg) {
        this.statusMsg = _statusMsg;
    }

    /**
     * Setter method
     *
     * @param _debugMsg the logMsg to set
     */
    public void setLogMsg(List<String> _debugMsg) {
        this.logMsg = _debugMsg;
    }

    /**
     * Getter method
     *
     * @return the isSuccess
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * Getter method
     *
     * @return the statusMsg
     */
    public String getStatusMsg() {
        return statusMsg;
    }

    /**
     * Getter method
     *
     * @return the logMsg
     */
    public List<String> getLogMsg() {
        // Never returns null. An empty list is created once and kept, so callers can add to the
        // returned list.
        if (logMsg == null) {
            logMsg = new ArrayList<String>();
        }
        return logMsg;
    }

}
