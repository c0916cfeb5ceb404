/*
 * Runs one SystemMonitor task per service cycle, with its period taken from the system
 * configuration when the service is built.
 */
package com.zalberex.service;

import com.zalberex.db.Database;
import com.zalberex.db.variable.SystemConfig;
import com.zalberex.service.thread.SystemMonitor;
import com.zalberex.service.variable.ServiceType;

public class SystemMonitorService extends ServiceBase {
    public SystemMonitorService() {
        super(ServiceType.SystemMonitor);
        SystemConfig sysConf = Database.exe().getSystemConfig();
        if (sysConf.getID() != null) {
            // A configured value of 2 becomes 120 minutes; a result of zero or less is ignored by
            // setServicePeriod.
            setServicePeriod(sysConf.getScheduler().getSystemMonitorPeriod() * 60);
        }
    }

    @Override
    public void initThread() {
        // add system monitor to thread pool
        addThreadToPool(new SystemMonitor());
    }
}
