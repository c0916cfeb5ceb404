/*
 * Submits no threads itself; update threads arrive only through ServiceManager.Update.addThread.
 */
package com.zalberex.service;

import com.zalberex.service.variable.ServiceType;

public class UpdateProcessService extends ServiceBase {
    public UpdateProcessService() {
        super(ServiceType.UpdateProcess);
    }
}
