/*
 * A self-typed builder base for Redfish calls: each setter returns getThis(), so chained calls on
 * a subclass keep the subclass type, and build() turns the collected values into the matching
 * RedfishApiService. The BMC address, account and logger are fixed at construction, while the
 * option, raw arguments and upload file are set afterwards.
 */
package Gbt.core.redfish;

import Gbt.core.loggers.AbstractLoggerWriter;
import Gbt.core.rest.RESTProtocolHeaders;

import java.io.File;

/**
 * What a Redfish API call needs: the BMC and its account, the chosen action, the raw command line
 * arguments or the JSON file to send.
 */
public abstract class RedfishApiPayload<P extends RedfishApiPayload<P, O>, O extends RedfishApiOptions> {

    private final String ipAddress;
    private final String username;
    private final String password;
    private final AbstractLoggerWriter loggerWriter;
    private O serviceOption;
    private String[] restRawArgs = new String[0];
    private File uploadJsonFile;

    /**
     * Delegates to the four-argument constructor with a built-in default account.
     */
    protected RedfishApiPayload(String ipAddress, AbstractLoggerWriter loggerWriter) {
        this(ipAddress, "admin", "password", loggerWriter);
    }

    protected RedfishApiPayload(String ipAddress, String username, String password, AbstractLoggerWriter loggerWriter) {
        this.ipAddress = ipAddress;
        this.username = username;
        this.password = password;
        this.loggerWriter = loggerWriter;
    }

    protected abstract P getThis();

    public abstract RedfishApiService<P> build();

    public P setServiceOption(O serviceOption) {
        this.serviceOption = serviceOption;
        return getThis();
    }

    public O getServiceOption() {
        return serviceOption;
    }

    public P setRestRawArgs(String[] restRawArgs) {
        // A null array is stored as an empty one, so getRestRawArgs never returns null and
        // RedfishApiService.checkAll can test its length directly to choose between raw-argument
        // and payload checks.
        this.restRawArgs = restRawArgs == null ? new String[0] : restRawArgs;
        return getThis();
    }

    public String[] getRestRawArgs() {
        return restRawArgs;
    }

    public P setUploadJsonFile(File uploadJsonFile) {
        this.uploadJsonFile = uploadJsonFile;
        return getThis();
    }

    public File getUploadJsonFile() {
        return uploadJsonFile;
    }

    public boolean isDebug() {
        return false;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * HTTPS, port 443 and debug off are fixed here, and a subclass can override these getters to
     * reach another endpoint.
     */
    public RESTProtocolHeaders getProtocolHeader() {
        return RESTProtocolHeaders.HTTPS;
    }

    public int getPort() {
        return 443;
    }

    public AbstractLoggerWriter getLoggerWriter() {
        return loggerWriter;
    }
}
