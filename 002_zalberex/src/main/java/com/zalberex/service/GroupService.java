/*
 * Service that admits at most one unfinished thread per group id.
 */
package com.zalberex.service;

import com.zalberex.log.GSMLogger;
import com.zalberex.service.variable.ServiceType;

public class GroupService extends ServiceBase {

    public GroupService() {
        super(ServiceType.GroupService);
    }

    @Override
    public String addThreadToPool(ThreadBase thread) {
        try {
            GroupThreadBase groupThread = (GroupThreadBase)thread;
            if(getThread(groupThread.getGroupId()) == null ||
                        getThread(groupThread.getGroupId()).isComplete()) {
                serviceThreadFutureList.add(serviceThreadPool.submit(thread));
                serviceThreadList.add(thread);
                // Stores the position of the newly added thread in the list, which is its last
                // index.
                serviceThreadIdMap.put(groupThread.getGroupId(), serviceThreadList.size() - 1);

                return groupThread.getGroupId();
            } else {
                GSMLogger.print("[Group " + groupThread.getGroupId() + "] is already in process, reject new thread");
            }
        } catch (Exception e) {
            GSMLogger.print(e);
        }

        return "";
    }

}
