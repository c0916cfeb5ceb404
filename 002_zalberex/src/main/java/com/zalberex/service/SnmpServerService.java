/*
 * Runs one SnmpServer task per service cycle, submitted by the initThread hook that
 * ServiceBase.run calls after building each new pool.
 */
package com.zalberex.service;

import com.zalberex.service.thread.SnmpServer;
import com.zalberex.service.variable.ServiceType;

public class SnmpServerService extends ServiceBase {
    public SnmpServerService() {
        super(ServiceType.SnmpServer);
    }

    @Override
    public void initThread() {
        // add snmp server to thread pool
        addThreadToPool(new SnmpServer());
    }
}
