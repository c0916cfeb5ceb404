package com.veraxsystems.vxipmi.api.sync;

import java.util.ArrayList;
import java.util.List;
import org.metricshub.ipmi.core.api.async.ConnectionHandle;
import org.metricshub.ipmi.core.api.async.IpmiResponseListener;
import org.metricshub.ipmi.core.api.async.messages.IpmiError;
import org.metricshub.ipmi.core.api.async.messages.IpmiResponse;
import org.metricshub.ipmi.core.api.async.messages.IpmiResponseData;
import org.metricshub.ipmi.core.coding.commands.ResponseData;

/**
 * Takes the place of the library's MessageListener (same members), which can lose an answer: its
 * notify may see the tag still unset and queue the response just after waitForAnswer has set the
 * tag and read the queue, and the wait then never ends (seen as a utility test hanging in
 * sendMessage). Here setting the tag, reading the queue and waiting hold the same lock as notify.
 */
public class MessageListener implements IpmiResponseListener {

    private final ConnectionHandle handle;
    private int tag = -1;
    private IpmiResponse response;
    private final List<IpmiResponse> quickMessages = new ArrayList<>();

    public MessageListener(ConnectionHandle handle) {
        this.handle = handle;
    }

    /** Waits for the answer tagged tag: its data, or the error it came as thrown. */
    public synchronized ResponseData waitForAnswer(int tag) throws Exception {
        if (tag < 0 || tag > 63) {
            throw new IllegalArgumentException("Corrupted message tag");
        }
        this.tag = tag;
        for (IpmiResponse quick : quickMessages) {
            notify(quick);
        }
        while (response == null) {
            wait();
        }
        if (response instanceof IpmiResponseData) {
            this.tag = -1;
            quickMessages.clear();
            return ((IpmiResponseData) response).getResponseData();
        }
        throw ((IpmiError) response).getException();
    }

    @Override
    public synchronized void notify(IpmiResponse response) {
        if (response.getHandle().getHandle() == handle.getHandle()) {
            if (tag == -1) {
                quickMessages.add(response);
            } else if (response.getTag() == tag) {
                this.response = response;
                notifyAll();
            }
        }
    }
}
