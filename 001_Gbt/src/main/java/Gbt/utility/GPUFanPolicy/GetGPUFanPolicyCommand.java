/*
 * Runs the gpufan command in three steps: the builder's checkArgs (called from checkAll) parses
 * the arguments into policyID, checkAll checks the shared IPMI receiver, and execute opens a
 * connection and either sets or reads the policy. The builder's policyID alone chooses the branch:
 * -1 reads and 0 to 255 sets. checkAll must run before execute, because policyID keeps its default
 * of -1 until checkArgs parses a "set". Each branch closes its connection before it logs, and adds
 * at most one result.
 */
package Gbt.utility.GPUFanPolicy;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

/**
 * Reads the GPU fan policy (a {@link GPUFanPolicyData} result) or sets it (a non-error
 * {@link NullJSONData} message). Without arguments the policy is read.
 */
public final class GetGPUFanPolicyCommand extends AbstractCommand<GetGPUFanPolicyCommand.Builder> {

    public static final String COMMAND_NAME = "gpufan";

    public static final class Builder extends AbstractCommandBuilder<Builder> {
        /**
         * Required: checkArgs returns false while it is null.
         */
        private String bmcIP;
        private String bmcUsername = "admin";
        private String bmcPassword = "password";
        /**
         * The policy to set, or -1 to read the policy.
         */
        private int policyID = -1;

        /**
         * "get", or "set" and a policy id from 0 to 255. No argument reads the policy.
         */
        @Override
        public boolean checkArgs() {
            if (this.bmcIP == null) {
                return false;
            }
            // No arguments, or exactly {"get"}, selects the read. The match is case-sensitive, so
            // {"GET"} falls through and fails the next check.
            if (this.args == null || this.args.length == 0 || (this.args.length == 1 && this.args[0].equals("get"))) {
                this.policyID = -1;
                return true;
            }
            if (this.args.length != 2 || !this.args[0].equals("set")) {
                return false;
            }
            // Base-10 parsing: {"set", "3"} gives 3, while {"set", "0x1F"} throws here and returns
            // false.
            try {
                this.policyID = Integer.parseInt(this.args[1]);
            } catch (NumberFormatException nfe) {
                return false;
            }
            // {"set", "300"} parses but fails this range check, and 300 stays in policyID.
            return this.policyID >= 0 && this.policyID <= 0xFF;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public GetGPUFanPolicyCommand build() {
            return new GetGPUFanPolicyCommand(this);
        }

        @Override
        public void close() throws Exception {
            // Username and password become null rather than their defaults, so a builder used
            // after close needs them set again. policyID goes back to -1 (read).
            this.args = null;
            this.bmcIP = null;
            this.bmcUsername = null;
            this.bmcPassword = null;
            this.policyID = -1;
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
    }

    private final GbtIPMICommandReceiver ipmiReceiver;

    protected GetGPUFanPolicyCommand(Builder commandArgs) {
        super(commandArgs);
        this.commandID = commandArgs.bmcIP + "_" + COMMAND_NAME;
        this.ipmiReceiver = GbtIPMICommandReceiver.getInstance();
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
        // The receiver is checked before the arguments; a null receiver stops here without parsing
        // policyID.
        if (this.ipmiReceiver == null) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "IPMI command receiver is null.");
            return false;
        }
        if (!this.commandArgs.checkArgs()) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "Command arguments check fail.");
            return false;
        }
        return true;
    }

    @Override
    public boolean execute() {
        // A null handle means the connection failed; nothing is opened, so there is nothing to
        // close.
        ConnectionHandle handle = this.ipmiReceiver.createIPMIConnection(this.commandArgs.bmcIP, this.commandArgs.bmcUsername,
                this.commandArgs.bmcPassword, COMMAND_NAME, this.commandID);
        if (handle == null) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] IPMI connection fail.");
            return false;
        }
        int policyID = this.commandArgs.policyID;
        if (policyID >= 0) {
            boolean set = this.ipmiReceiver.setGPUFanPolicy(handle, policyID, COMMAND_NAME, this.commandID);
            // The connection is closed right after the set, before the outcome is logged, so it is
            // released whether or not the set succeeded.
            this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
            String message = "[" + this.commandArgs.bmcIP + "] Set GPU fan policy " + policyID + (set ? " success." : " fail.");
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(set ? GbtLogLevel.INFO : GbtLogLevel.ERROR, this.commandID, message);
            if (set) {
                // Only a successful set adds a result. A failed set returns false with an ERROR
                // log and no result.
                this.commandResults.add(new NullJSONData().setMessages(message));
            }
            return set;
        }
        // The receiver reports a failed read as policy 0 and logs it in its own log.
        int current = this.ipmiReceiver.getGPUFanPolicy(handle, COMMAND_NAME, this.commandID)[0] & 0xFF;
        // The first reply byte is masked with 0xFF so it reads as unsigned, e.g. byte 0xFF gives
        // 255, not -1. The connection is closed once that byte has been taken.
        this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] GPU fan policy : " + current);
        this.commandResults.add(new GPUFanPolicyData(current));
        // The read branch returns true whatever value came back.
        return true;
    }

    @Override
    public void cancelHook(Object obj) {
    }

    @Override
    public void close() throws Exception {
        // All cleanup goes to the builder, which also closes its log writer.
        this.commandArgs.close();
    }
}
