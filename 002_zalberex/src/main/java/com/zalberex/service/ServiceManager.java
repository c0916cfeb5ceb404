/*
 * Keeps a process-wide, static registry of long-running services keyed by ServiceType.
 * Service.init creates a cached thread pool, submits each built-in service once, and then shuts
 * the pool to further submissions; Service.interrupt stops the services and drops the pool. The
 * nested Thread class routes task submissions and lookups to the service of a given type, and
 * Update, Extend and Group wrap it for one service each. Missing services or threads yield an
 * empty ID, null, or a placeholder status instead of an exception.
 */
package com.zalberex.service;

import com.zalberex.common.CommonVariable;
import com.zalberex.log.GSMLogger;
import com.zalberex.service.variable.ServiceStatus;
import com.zalberex.service.variable.ServiceType;
import com.zalberex.service.variable.ThreadStatus;
import com.zalberex.service.variable.ThreadType;

import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class ServiceManager {
    /**
     * Set by Service.init and reset to null by Service.interrupt; a non-null value means the
     * services have been started.
     */
    private static ExecutorService systemServicePool = null;
    /**
     * Sorted by ServiceType's natural ordering, so iteration in interrupt follows that order; both
     * maps are filled with the same keys in add.
     */
    private static SortedMap<ServiceType, ServiceBase> systemServiceList = new TreeMap<>();
    private static SortedMap<ServiceType, Future<?>> systemServiceFutureList = new TreeMap<>();

    public static class Service {
        // register and run all system service
        public static void init() {
            if (systemServicePool == null) {
                systemServicePool = Executors.newCachedThreadPool();
                systemServiceList.clear();
                systemServiceFutureList.clear();
            }
            initNodeService();
            initGroupService();
            initSystemService();
            initExtendService();
            systemServicePool.shutdown();
        }

        private static void initNodeService() { // initialize node base threads
            add(new DiscoveryNodeService());
        }

        private static void initGroupService() { // initialize group base threads
            add(new GroupPowerLimitService());
            // GROUP_RACK_TIME_EXTENSION multiplies the period that loadSysConf reads from the
            // configuration for this service.
            add(new GroupRackSystemService().setServicePeriodExtension(CommonVariable.gsmProp.GROUP_RACK_TIME_EXTENSION));
        }

        private static void initSystemService() { // initialize system base threads
            // With both the period and the thread count fixed, loadSysConf skips the database for
            // this service entirely.
            add(new SnmpServerService().setServicePeriod(CommonVariable.gsmProp.SYSTEM_SERVICE_PERIOD).setThreadsQuantity(1));
            // The period is the one the constructor read from the config.
            add(new SystemMonitorService().setThreadsQuantity(1));
        }

        private static void initExtendService() { // initialize extended threads
            // These three have a fixed period but an unfixed thread count, which loadSysConf still
            // derives from the configuration and the type's weight.
            add(new GroupService().setServicePeriod(CommonVariable.gsmProp.EXTEND_SERVICE_PERIOD));
            add(new UpdateProcessService().setServicePeriod(CommonVariable.gsmProp.EXTEND_SERVICE_PERIOD));
            add(new ExtendThreadService().setServicePeriod(CommonVariable.gsmProp.EXTEND_SERVICE_PERIOD));
        }

        // interrupt all system services
        public static boolean interrupt() {
            boolean status = false;
            try {
                if (systemServicePool != null) {
                    // force interrupt all service
                    for (ServiceType serviceType : systemServiceList.keySet()) { systemServiceList.get(serviceType).interrupt(); }
                    // check service is active for wait service interrupt
                    int timecount = 0, timeout = 20; boolean active = true;
                    // Polls every 3 seconds, up to 20 times (about 60 seconds), until no
                    // registered service reports itself active; a ServiceBase.run can take up to
                    // its one-minute check period to notice the flag.
                    while (active && ++timecount <= timeout) {
                        // Fully qualified because the nested class named Thread hides
                        // java.lang.Thread inside ServiceManager.
                        java.lang.Thread.sleep(3000);
                        active = false;
                        for (ServiceType serviceType : systemServiceList.keySet()) { active |= systemServiceList.get(serviceType).isActive(); }
                    }
                    // force shutdown service pool
                    for (ServiceType serviceType : systemServiceFutureList.keySet()) { systemServiceFutureList.get(serviceType).cancel(true); }
                    // Cancelling the futures interrupts any service still running. With the pool
                    // null, a later init builds a new pool and clears both maps; until then get
                    // and getList still return the stopped services.
                    systemServicePool = null;
                }
                // Also true when no pool existed, since there was nothing to stop.
                status = true;
            }
            catch (Exception e) {
                GSMLogger.print(e);
            }
            return status;
        }

        // add a single service
        private static boolean add(ServiceBase serviceThread) {
            try {
                ServiceType serviceType = serviceThread.getStatus().getServiceType();
                // Undefined types and types already registered are refused, so the first service
                // of each type wins. The future is stored before the service; a rejected
                // submission throws before either put, which keeps both maps keyed alike.
                if (serviceType != ServiceType.Undefined && !systemServiceList.containsKey(serviceType)) {
                    systemServiceFutureList.put(serviceType, systemServicePool.submit(serviceThread));
                    systemServiceList.put(serviceType, serviceThread);
                    return true;
                }
            }
            catch (Exception e) {
                GSMLogger.print("Startup the service [" + serviceThread.getStatus().getServiceType() + "] failed: " + e.getMessage());
            }
            return false;
        }

        // get a single service by service type
        public static ServiceBase get(ServiceType serviceType) {
            try {
                if (!systemServiceList.containsKey(serviceType)) {
                    return null;
                }
                else {
                    return systemServiceList.get(serviceType);
                }
            } catch (Exception e) {
                GSMLogger.print("Get the service [" + serviceType + "] failed: " + e.getMessage());
            }
            return null;
        }

        // get a status of the single service by service type
        public static ServiceStatus getStatus(ServiceType serviceType) {
            try {
                // A missing type yields a fresh ServiceStatus carrying a message instead of null,
                // so callers can read it without a null check.
                if (get(serviceType) != null) { return get(serviceType).getStatus(); }
            }
            catch (Exception e) {
                GSMLogger.print("Get the service [" + serviceType + "] status failed: " + e.getMessage());
            }
            return new ServiceStatus().setStatusMsg("The service (" + serviceType + ") does not exist");
        }

        // get a list that include all the system services
        public static SortedMap<ServiceType, ServiceBase> getList() {
            // Returns the live map itself, so callers see later registrations and share the same
            // state.
            return systemServiceList;
        }
    }

    /**
     * The name hides java.lang.Thread in this file. Every method goes through Service.get and
     * returns an empty string, null or a placeholder status when the service is missing.
     */
    public static class Thread {
        // add a thread to the service of the given type
        private static String add(ServiceType serviceType, ThreadBase thread) {
            try {
                if (Service.get(serviceType) == null) { return ""; }
                // Returns the thread ID on acceptance, or an empty string when a thread with the
                // same ID is still unfinished or the pool rejects the task.
                return Service.get(serviceType).addThreadToPool(thread);
            }
            catch (Exception e) {
                GSMLogger.print("Add thread [" + thread.getStatus().getThreadType() + "] to servie ["
                        + serviceType + "] failed: " + e.getMessage());
            }
            return "";
        }

        // get a single threads by thread id
        private static ThreadBase get(ServiceType serviceType, String threadID) {
            try {
                if (Service.get(serviceType) == null) { return null; }
                return Service.get(serviceType).getThread(threadID);
            }
            catch (Exception e) {
                GSMLogger.print("Get the thread(" + threadID + ") from servie ["
                        + serviceType + "] failed: " + e.getMessage());
            }
            return null;
        }

        // get a status of the threads by thread id
        public static ThreadStatus getStatus(ServiceType serviceType, String threadID) {
            try {
                if (get(serviceType, threadID) != null) { return get(serviceType, threadID).getStatus(); }
            }
            catch (Exception e) {
                GSMLogger.print("Get the thread(" + threadID + ") status from servie ["
                        + serviceType + "] failed: " + e.getMessage());
            }
            return new ThreadStatus().setStatusMsg("The thread (" + threadID + ") does not exist");
        }
    }

    public static class Update {
        public static String addThread(NodeThreadBase thread) {
            if (thread.getThreadType().getType() == ThreadType.Type.Update) {
                // The thread ID is replaced by the node's IP address. getThreadStatus and inUpdate
                // can then look the thread up by IP, and addThreadToPool refuses a second update
                // for an IP whose first update has not completed.
                return Thread.add(ServiceType.UpdateProcess, thread.setThreadID(thread.getIPAddress()));
            }
            GSMLogger.print("[" + thread.getIPAddress() + "] Add a wrong type (" + thread.getThreadType() + ") of thread to the update service");
            return "";
        }

        public static ServiceStatus getServiceStatus() {
            return Service.getStatus(ServiceType.UpdateProcess);
        }

        public static ThreadStatus getThreadStatus(String ipAddress) {
            return Thread.getStatus(ServiceType.UpdateProcess, ipAddress);
        }

        /**
         * True only while the update thread for that IP has started and not completed; a queued or
         * finished thread gives false.
         */
        public static boolean inUpdate(String ipAddress) {
            ThreadStatus threadStatus = Thread.getStatus(ServiceType.UpdateProcess, ipAddress);
            if (threadStatus.getThreadType().getType() == ThreadType.Type.Update
                    && threadStatus.isStart()
                    && !threadStatus.isComplete()) {
                return true;
            }
            return false;
        }
    }

    public static class Extend {
        public static String addThread(ThreadBase thread) {
            return Thread.add(ServiceType.ExtendThread, thread);
        }

        public static ServiceStatus getServiceStatus() {
            return Service.getStatus(ServiceType.ExtendThread);
        }

        public static ThreadBase getThread(String threadID) {
            return Thread.get(ServiceType.ExtendThread, threadID);
        }

        public static ThreadStatus getThreadStatus(String threadID) {
            return Thread.getStatus(ServiceType.ExtendThread, threadID);
        }
    }

    public static class Group {
        public static String addThread(ThreadBase thread) {
            return Thread.add(ServiceType.GroupService, thread);
        }

        public static ServiceStatus getServiceStatus() {
            return Service.getStatus(ServiceType.GroupService);
        }

        /**
         * The group ID is passed straight through as the thread ID.
         */
        public static ThreadStatus getThreadStatus(String groupId) {
            return Thread.getStatus(ServiceType.GroupService, groupId);
        }

        public static JSONObject getGroupNodeStatus(String groupId) {
            try {
                // If the thread found is not a GroupThreadBase, the cast throws, the error is
                // logged and an empty JSONObject is returned, the same result as when no thread
                // exists.
                if (Thread.get(ServiceType.GroupService, groupId) != null) {
                    GroupThreadBase thread = (GroupThreadBase) Thread.get(ServiceType.GroupService, groupId);
                    return thread.getGroupNodeStatus();
                }
            }
            catch (Exception e) {
                GSMLogger.print("[" + groupId + "] transform ThreadBase to GroupThreadBase failed: " + e.getMessage());
            }
            return new JSONObject();
        }
    }
}
