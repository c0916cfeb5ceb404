/*
 * Runs a repeating service loop. Each cycle reloads sizing from the system configuration, builds a
 * fixed thread pool, lets a subclass submit ThreadBase tasks through initThread, and then polls
 * every minute until all tasks are complete and the service period has passed. Tasks are tracked
 * in three structures that must stay aligned: a thread list, a future list at the same indices,
 * and a map from thread ID to list index. The single ServiceStatus object is updated in place by
 * run and getStatus and handed to callers as that same instance. interrupt stops the pool and sets
 * a volatile flag that ends the loop.
 */
package com.zalberex.service;

import com.zalberex.common.CommonVariable;
import com.zalberex.db.Database;
import com.zalberex.db.variable.SystemConfig;
import com.zalberex.log.GSMLogger;
import com.zalberex.service.variable.ServiceStatus;
import com.zalberex.service.variable.ServiceType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ServiceBase implements Runnable {
    /**
     * The period is in minutes: run multiplies it by 60 * 1000 to get the cycle length in
     * milliseconds.
     */
    protected int servicePeriod = CommonVariable.gsmProp.BMC_PERIOD;
    protected int threadsQuantity = CommonVariable.gsmProp.BMC_QUANTITY;
    /**
     * Set to true only by the public setters; once true, loadSysConf no longer overwrites the
     * matching value from the database.
     */
    protected boolean fixServicePeriod = false;
    protected boolean fixThreadsQuantity = false;
    /**
     * These multipliers apply only to values loaded from the configuration in loadSysConf, never
     * to fixed values.
     */
    protected int servicePeriodExtension = 1;
    protected int threadsQuantityExtension = 1;

    protected ServiceStatus serviceStatus = new ServiceStatus();

    protected ExecutorService serviceThreadPool = null;
    /**
     * serviceThreadList and serviceThreadFutureList are appended together in addThreadToPool, so
     * index i in one matches index i in the other; serviceThreadIdMap stores that index for each
     * thread ID.
     */
    protected List<ThreadBase> serviceThreadList = new ArrayList<>();
    protected List<Future<?>> serviceThreadFutureList = new ArrayList<>();
    protected Map<String, Integer> serviceThreadIdMap = new HashMap<>();

    /**
     * Both values are in milliseconds (one minute); startup waits three times delayStartService
     * for some service types.
     */
    protected int delayStartService = 1 * 60 * 1000;
    protected int checkServiceLoopPeriod = 1 * 60 * 1000;

    /**
     * Volatile because interrupt() is called from a caller's thread while run() reads the flag on
     * a pool thread.
     */
    protected volatile boolean interrupt = false;

    public ServiceBase(ServiceType serviceType) {
        this.serviceStatus.setServiceType(serviceType);
    }

    /**
     * Non-positive values are ignored and leave the period unfixed, so the configuration still
     * controls it.
     */
    public ServiceBase setServicePeriod(int servicePeriod) {
        if (servicePeriod > 0) {
            this.fixServicePeriod = true;
            this.servicePeriod = servicePeriod;
        }
        return this;
    }

    public int getServicePeriod() {
        return this.servicePeriod;
    }

    public ServiceBase setThreadsQuantity(int threadsQuantity) {
        if (threadsQuantity > 0) {
            this.fixThreadsQuantity = true;
            this.threadsQuantity = threadsQuantity;
        }
        return this;
    }

    public int getThreadsQuantity() {
        return this.threadsQuantity;
    }

    public ServiceBase setServicePeriodExtension(int servicePeriodExtension) {
        if (servicePeriodExtension > 0) {
            this.servicePeriodExtension = servicePeriodExtension;
        }
        return this;
    }

    public int getServicePeriodExtension() {
        return this.servicePeriodExtension;
    }

    public ServiceBase setThreadsQuantityExtension(int threadsQuantityExtension) {
        if (threadsQuantityExtension > 0) {
            this.threadsQuantityExtension = threadsQuantityExtension;
        }
        return this;
    }

    public int getThreadsQuantityExtension() {
        return this.threadsQuantityExtension;
    }

    public boolean isActive() {
        return this.serviceStatus.isActive();
    }

    /**
     * Recounts the thread states on every call, writes them into the shared serviceStatus and
     * returns that same instance. A thread that is complete without being started falls into none
     * of the first three counts but still adds to the success or failed count.
     */
    public ServiceStatus getStatus() {
        int activeThread = 0;
        int inQueueThread = 0;
        int completeThread = 0;
        int successThread = 0;
        int failedThread = 0;

        try {
            for (int i = 0; i < this.serviceThreadList.size(); i++) {
                // count active thread number
                if (this.serviceThreadList.get(i).isStart() && !this.serviceThreadList.get(i).isComplete()) {
                    activeThread += 1;
                }
                // count in-queue thread number
                else if (!this.serviceThreadList.get(i).isStart() && !this.serviceThreadList.get(i).isComplete()) {
                    inQueueThread += 1;
                }
                // count completed thread number
                else if (this.serviceThreadList.get(i).isStart() && this.serviceThreadList.get(i).isComplete()) {
                    completeThread += 1;
                }
                if (this.serviceThreadList.get(i).isComplete()) {
                    if (this.serviceThreadList.get(i).isSuccess()) {
                        successThread += 1;
                    }
                    else {
                        failedThread += 1;
                    }
                }
            }
        }
        catch (Exception e) {
            GSMLogger.print(e);
        }

        this.serviceStatus.setTotalThread(this.serviceThreadList.size());
        this.serviceStatus.setActiveThread(activeThread);
        this.serviceStatus.setInQueueThread(inQueueThread);
        this.serviceStatus.setCompleteThread(completeThread);
        this.serviceStatus.setSuccessThread(successThread);
        this.serviceStatus.setFailedThread(failedThread);

        return this.serviceStatus;
    }

    /**
     * Calls the subclass hook, then stops the pool (which waits about three seconds inside
     * shutdownThreadPool), then sets the flag; if a step throws, the flag keeps its old value and
     * that value is returned.
     */
    public boolean interrupt() {
        try {
            shutdownService();
            shutdownThreadPool();
            this.interrupt = true;
        }
        catch (Exception e) {
            GSMLogger.print(e);
        }
        return this.interrupt;
    }

    protected boolean shutdownService() {

        return true;
    }

    public final void run() {
        // delay start service
        try {
            // Node and Group types and the CheckGsmTrap service wait 3 * 60000 = 180000 ms (three
            // minutes) before the first cycle; other services start at once.
            if (this.serviceStatus.getServiceType().getType() == ServiceType.Type.Node
                    || this.serviceStatus.getServiceType().getType() == ServiceType.Type.Group
                    || this.serviceStatus.getServiceType() == ServiceType.CheckGsmTrap) {
                GSMLogger.print("Delay " + (this.delayStartService * 3) + " to start service [" + this.serviceStatus.getServiceType() + "]");
                Thread.sleep(this.delayStartService * 3);
            }
        }
        catch (Exception e) {
            GSMLogger.print("Delay start the service [" + this.serviceStatus.getServiceType() + "] failed: " + e.getMessage());
        }

        // service loop code
        this.serviceStatus.setActive(true);
        this.serviceStatus.setStartTime(new Date().getTime());
        this.serviceStatus.setEndTime(0);
        this.interrupt = false;
        // Each pass of this outer loop is one cycle: configuration reload, fresh pool, fresh
        // threads. An exception in any step is logged, followed by a one-second pause and a new
        // cycle.
        while (!this.interrupt) {
            try
            {
                loadSysConf();
                initThreadPool();
                initThread();

                // keep alive
                long endTime = new Date().getTime() + (this.servicePeriod * 60 * 1000);
                while (true) {
                    // wait
                    try {
                        Thread.sleep(this.checkServiceLoopPeriod);
                    }
                    catch (Exception e) { }

                    // check all threads are completed
                    if (this.serviceThreadList.size() == getStatus().getCompleteThread()) {
                        // call shutdown threadpool, when the non-extended threads all completed
                        if (this.serviceStatus.getServiceType().getType() != ServiceType.Type.Extend) {
                            shutdownThreadPool();
                        }
                        // service timeout
                        if (new Date().getTime() > endTime) { break; }
                    }
                    // break loop when service interrupt
                    if (this.interrupt) { break; }
                }
            }
            catch(Exception e) {
                GSMLogger.print(e);
                try { Thread.sleep(1000); } catch (Exception e1) { }
            }
        }
        // Reached only after the interrupt flag is set; the pool is stopped again, which does
        // nothing if it is already shut down, and the status is closed with an end time.
        shutdownThreadPool();
        this.serviceStatus.setActive(false);
        this.serviceStatus.setEndTime(new Date().getTime());
    }

    /**
     * Hook for subclasses to submit their tasks via addThreadToPool; run calls it once per cycle,
     * right after initThreadPool has emptied the lists.
     */
    protected void initThread() {

    }

    /**
     * Looks up the list index stored for the ID; when an ID has been reused, the map points to the
     * newest entry.
     */
    protected ThreadBase getThread(String threadID) {
        if (this.serviceThreadIdMap.containsKey(threadID)) {
            return this.serviceThreadList.get(this.serviceThreadIdMap.get(threadID));
        }
        return null;
    }

    public List<ThreadBase> getThreadList() {
        return this.serviceThreadList;
    }

    /* return the thread id when the thread has been successfully added to the pool */
    protected String addThreadToPool(ThreadBase thread) {
        try {
            String threadID = thread.getThreadID();
            if (getThread(threadID) == null || getThread(threadID).isComplete()) {
                this.serviceThreadFutureList.add(this.serviceThreadPool.submit(thread));
                this.serviceThreadList.add(thread);
                this.serviceThreadIdMap.put(threadID, this.serviceThreadList.size() - 1);
                return threadID;
            }
        }
        catch (Exception e) {
            GSMLogger.print(e);
        }
        return "";
    }

    /**
     * Returns false without changes when both values are fixed, when no configuration is found, or
     * on error; run ignores the result, so the previous values stay in those cases.
     */
    protected boolean loadSysConf() {
        try {
            // nothing to load when both the service period and the thread quantity are fixed
            if (this.fixServicePeriod && this.fixThreadsQuantity) {
                return false;
            }

            // get system configuration
            SystemConfig sysConf = Database.exe().getSystemConfig();
            if (sysConf == null) {
                return false;
            }

            // load service period from system configuration
            if (!this.fixServicePeriod) {
                // For example, an extension of 2 and a configured period of 10 give a 20-minute
                // cycle.
                this.servicePeriod = this.servicePeriodExtension * sysConf.getScheduler().getServicePeriod();
            }

            // load thread quantity from system configuration by service type
            if (!this.fixThreadsQuantity) {
                // Weight is a percentage: 1 * 50 * (30 / 100.0) gives 15 threads. Results below 1
                // give one thread, as newFixedThreadPool refuses 0.
                if (this.serviceStatus.getServiceType().getWeight() > 0) {
                    this.threadsQuantity = Math.max(1, (int)(this.threadsQuantityExtension
                            * sysConf.getScheduler().getThreadsQuantity()
                            * (this.serviceStatus.getServiceType().getWeight() / 100.0)));
                }
                else { this.threadsQuantity = 1; }
            }
            return true;
        }
        catch (Exception e) {
            GSMLogger.print(e);
        }
        return false;
    }

    /**
     * A pool that is still running is stopped first, which waits about three seconds. The tracking
     * lists are then cleared so status counts cover only the new cycle.
     */
    protected boolean initThreadPool() {
        // create thread pool
        try {
            if (this.serviceThreadPool != null && !this.serviceThreadPool.isShutdown()) {
                shutdownThreadPool();
            }
            this.serviceThreadPool = Executors.newFixedThreadPool(this.threadsQuantity);
            this.serviceThreadList.clear();
            this.serviceThreadFutureList.clear();
            this.serviceThreadIdMap.clear();
            return true;
        }
        catch (Exception e) {
            GSMLogger.print(e);
        }
        return false;
    }

    /**
     * shutdownNow interrupts running workers and drops queued tasks. Each ThreadBase then gets its
     * own interrupt hook, and a three-second pause lets them end before their futures are
     * cancelled. Threads that are still unfinished are then marked started and complete with one
     * shared stop time, so the completion counts in run and getStatus include them; their success
     * flag is left untouched.
     */
    protected boolean shutdownThreadPool() {
        try {
            if (this.serviceThreadPool != null && !this.serviceThreadPool.isShutdown()) {
                // try to call shutdown to close all tasks of pool
                this.serviceThreadPool.shutdownNow();
                // mark unfinished threads as completed (for service status monitor)
                long stopTime = new Date().getTime();
                for (int i = 0; i < this.serviceThreadList.size(); i++) {
                    this.serviceThreadList.get(i).interrupt(); // interrupt threads
                }
                Thread.sleep(3 * 1000);
                for (int i = 0; i < this.serviceThreadFutureList.size(); i++) {
                    this.serviceThreadFutureList.get(i).cancel(true);
                    // Indexing the thread list with the future list's index relies on both being
                    // appended together in addThreadToPool.
                    if (!this.serviceThreadList.get(i).getStatus().isStart()) {
                        this.serviceThreadList.get(i).getStatus().setIsStart(true);
                        this.serviceThreadList.get(i).getStatus().setStartTime(stopTime);
                    }
                    if (!this.serviceThreadList.get(i).getStatus().isComplete()) {
                        this.serviceThreadList.get(i).getStatus().setIsComplete(true);
                        this.serviceThreadList.get(i).getStatus().setEndTime(stopTime);
                    }
                }
            }
            return true;
        }
        catch (Exception e) {
            GSMLogger.print(e);
        }
        return false;
    }
}
