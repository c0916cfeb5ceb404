/*
 * Runs one Redfish API call against a BMC and stores the API's response data as results. The
 * payload comes either from the command words or, when there are no words, from a payload set
 * beforehand. With words, the first names an entry of RedfishApiMenu and the rest are passed on
 * raw. checkAll validates the builder, builds the service from the payload and checks it, so it
 * must succeed before execute, which only runs that service.
 */
package Gbt.utility.redfish;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.redfish.RedfishApiPayload;
import Gbt.core.redfish.RedfishApiService;
import Gbt.utility.redfish.factories.RedfishApiMenu;

import java.util.Arrays;

/**
 * Runs one Redfish API call ("redfish <api> <action> [args]") with the Redfish account, or the
 * payload an API user set. The results are the API's response data.
 */
public final class RedfishCommand extends AbstractCommand<RedfishCommand.Builder> {

    public static final String COMMAND_NAME = "redfish";

    public static final class Builder extends AbstractCommandBuilder<Builder> {
        private String bmcIP;
        private String bmcUsername = "admin";
        private String bmcPassword = "password";
        private String redfishUsername = "admin";
        private String redfishPassword = "password";
        /**
         * checkArgs replaces this whenever command words are given, so a preset payload counts
         * only when there are none.
         */
        private RedfishApiPayload<?, ?> servicePayload;

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public RedfishCommand build() {
            return new RedfishCommand(this);
        }

        @Override
        public void close() throws Exception {
            this.args = null;
            this.bmcIP = null;
            this.bmcUsername = null;
            this.bmcPassword = null;
            this.redfishUsername = null;
            this.redfishPassword = null;
            this.servicePayload = null;
            this.loggerWriter.close();
        }

        public Builder setBMCIP(String bmcIP) {
            this.bmcIP = bmcIP;
            return getThis();
        }

        public Builder setBMCUsername(String username) {
            this.bmcUsername = username;
            return getThis();
        }

        public Builder setBMCPassword(String password) {
            this.bmcPassword = password;
            return getThis();
        }

        public Builder setRedfishUsername(String username) {
            this.redfishUsername = username;
            return getThis();
        }

        public Builder setRedfishPassword(String password) {
            this.redfishPassword = password;
            return getThis();
        }

        /**
         * A ready payload (API, action and its data); used when there are no command line arguments.
         */
        public Builder setServicePayload(RedfishApiPayload<?, ?> servicePayload) {
            this.servicePayload = servicePayload;
            return getThis();
        }

        /**
         * Without arguments a payload must be set; otherwise the first word names the API and the
         * rest go to it as its raw arguments.
         */
        @Override
        public boolean checkArgs() {
            if (this.bmcIP == null) {
                return false;
            }
            if (this.args == null || this.args.length == 0) {
                // With no words, the preset payload is used as it is; a null payload fails the
                // check.
                return this.servicePayload != null;
            }
            RedfishApiMenu api = RedfishApiMenu.parse(this.args[0]);
            // An API word that RedfishApiMenu.parse does not recognise gives null and fails the
            // check.
            if (api == null) {
                return false;
            }
            // The payload is created with the Redfish account and receives every word after the
            // first; for example, words {X, get, 1} give raw args {get, 1}, and a single word
            // gives an empty array.
            this.servicePayload = api.createPayload(this.bmcIP, this.redfishUsername, this.redfishPassword, this.loggerWriter)
                    .setRestRawArgs(Arrays.copyOfRange(this.args, 1, this.args.length));
            return true;
        }
    }

    /**
     * Set only in checkAll, and null until then.
     */
    private RedfishApiService<?> service;

    protected RedfishCommand(Builder commandArgs) {
        super(commandArgs);
        // The ID is set before checkArgs runs, so a missing address gives "null_redfish".
        this.commandID = this.commandArgs.bmcIP + "_" + COMMAND_NAME;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    public String getDocumentsName() {
        return COMMAND_NAME;
    }

    @Override
    public boolean checkAll() {
        if (!this.commandArgs.checkArgs()) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "Command arguments check fail.");
            return false;
        }
        // This runs only after checkArgs has passed, which ensures servicePayload is non-null.
        this.service = this.commandArgs.servicePayload.build();
        if (!this.service.checkAll()) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "Redfish API arguments check fail.");
            return false;
        }
        return true;
    }

    @Override
    public boolean execute() {
        boolean pass = this.service.execute();
        // Response data is kept whether or not the call passed, so a failed call still leaves
        // results.
        this.commandResults.addAll(this.service.getResponseData());
        return pass;
    }

    @Override
    public void cancelHook(Object obj) {
    }

    @Override
    public void close() throws Exception {
        // Clears the builder, including the payload, and closes its log writer.
        this.commandArgs.close();
    }
}
