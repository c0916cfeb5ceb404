/*
 * Base task run by a service pool. run is final and records start, success and completion in a
 * ThreadStatus that the owning service reads for its counts. Subclasses supply the work in
 * exeThread, cleanup in releaseVariable, and a stop hook in interrupt, which ServiceBase calls
 * when it shuts its pool.
 */
package com.zalberex.service;

import com.zalberex.common.CommonFunction;
import com.zalberex.log.GSMLogger;
import com.zalberex.service.variable.ThreadStatus;
import com.zalberex.service.variable.ThreadType;

import java.util.Date;

public class ThreadBase implements Runnable {
    private String threadID = "";
    protected ThreadStatus threadStatus = new ThreadStatus();

    public ThreadBase(ThreadType threadType) {
        this.threadStatus.setThreadType(threadType);
        // Without an explicit ID, a random 16-character one is used, so unrelated threads rarely
        // share an entry in a service's ID map.
        this.threadID = CommonFunction.getRandomString(16);
    }

    public ThreadBase(ThreadType threadType, String threadID) {
        this.threadStatus.setThreadType(threadType);
        this.threadID = threadID;
    }

    public String getThreadID() {
        return this.threadID;
    }

    public ThreadBase setThreadID(String threadID) {
        this.threadID = threadID;
        return this;
    }

    public boolean isStart() {
        return this.threadStatus.isStart();
    }

    public boolean isComplete() {
        return this.threadStatus.isComplete();
    }

    public boolean isSuccess() {
        return this.threadStatus.isSuccess();
    }

    public long getStartTime() {
        return this.threadStatus.getStartTime();
    }

    public long getEndTime() {
        return this.threadStatus.getEndTime();
    }

    public String getStatusMsg() {
        return this.threadStatus.getStatusMsg();
    }

    public ThreadType getThreadType() {
        return this.threadStatus.getThreadType();
    }

    public ThreadStatus getStatus() {
        return this.threadStatus;
    }

    public boolean interrupt() {
        return true;
    }

    public final void run() {
        this.threadStatus.setIsStart(true);
        this.threadStatus.setIsComplete(false);
        this.threadStatus.setIsSuccess(false);
        this.threadStatus.setStartTime(new Date().getTime());
        this.threadStatus.setEndTime(0);
        try {
            // An exception leaves the success flag false, and printLog stores its message as the
            // status message.
            this.threadStatus.setIsSuccess(exeThread());
        }
        catch (Exception e) {
            printLog("Thread failed: " + e.getMessage());
            GSMLogger.print(e);
        }
        finally {
            // The completion flag is set only after releaseVariable, so a service counts a thread
            // as complete only once its cleanup is done. A status message set by the task is kept;
            // otherwise a default message is written.
            releaseVariable();
            this.threadStatus.setIsComplete(true);
            this.threadStatus.setEndTime(new Date().getTime());
            if (this.threadStatus.getStatusMsg().equals("")) {
                this.threadStatus.setStatusMsg("Thread completed");
            }
        }
    }

    protected boolean exeThread() throws Exception {
        return true;
    }

    protected boolean releaseVariable() {
        return true;
    }

    /**
     * This also overwrites the status message, so the last logged message becomes the thread's
     * reported status.
     */
    protected void printLog(String msg) {
        GSMLogger.print("[" + this.threadStatus.getThreadType() + "] " + msg);
        this.threadStatus.setStatusMsg(msg);
    }
}
