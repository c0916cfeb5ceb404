/*
 * Wraps one REST request as a Callable that an executor can run, and its result is the Response of
 * the same blocking syncInvoke a direct caller would make. The client, request, log path and
 * command ID are all fixed when the task is built.
 */
package Gbt.core.receivers.async;

import Gbt.core.receivers.RESTClientReceiver;
import Gbt.core.rest.RESTRequest;

import java.util.concurrent.Callable;

import javax.ws.rs.client.Client;
import javax.ws.rs.core.Response;

/**
 * One REST request run on the REST receiver's pool.
 */
public class RestAsyncInvocationTask implements Callable<Response> {

    private final Client httpClient;
    private final RESTRequest request;
    private final String logPath;
    private final String commandID;

    private RestAsyncInvocationTask(Builder builder, String commandID) {
        this.httpClient = builder.httpClient;
        this.request = builder.request;
        this.logPath = builder.logPath;
        this.commandID = commandID;
    }

    @Override
    public Response call() throws Exception {
        return RESTClientReceiver.getInstance().syncInvoke(httpClient, request, logPath, commandID);
    }

    public static final class Builder {
        private Client httpClient;
        private RESTRequest request;
        private String logPath;

        public Builder setHttpClient(Client httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public Builder setRequest(RESTRequest request) {
            this.request = request;
            return this;
        }

        public Builder setLogPath(String logPath) {
            this.logPath = logPath;
            return this;
        }

        /**
         * The command ID is passed to build instead of being set on the builder, so one builder
         * holding a client, request and log path can produce tasks for several command IDs.
         */
        public RestAsyncInvocationTask build(String commandID) {
            return new RestAsyncInvocationTask(this, commandID);
        }
    }
}
