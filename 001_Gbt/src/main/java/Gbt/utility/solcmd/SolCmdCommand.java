/*
 * Runs one line on a BMC's serial console and returns what the console printed. execute() opens a
 * SolConsole, which has its own IPMI connector and session. It then types the line followed by a
 * carriage return, gathers output for the builder's wait time and turns it into text. The text is
 * logged and becomes the message of a single NullJSONData. Once the open succeeds, the console is
 * closed on every later path.
 */
package Gbt.utility.solcmd;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.utility.sol.SolConsole;

/**
 * Runs one line on the server's serial console over SOL: activates SOL, types the line in,
 * collects the console output for the wait time and deactivates SOL. The result is a non-error
 * NullJSONData whose message is the output.
 */
public final class SolCmdCommand extends AbstractCommand<SolCmdCommand.Builder> {
    public static final String COMMAND_NAME = "solcmd";

    /** What the console prints on activation, read for this long before the line is typed in, is left out. */
    private static final int SETTLE_MS = 500;

    protected SolCmdCommand(Builder commandArgs) {
        super(commandArgs);
        // The ID takes the form <bmcIP>_solcmd and tags this command's log lines, including those
        // SolConsole writes.
        this.commandID = commandArgs.bmcIP + "_" + COMMAND_NAME;
    }

    public static final class Builder extends AbstractCommandBuilder<Builder> {
        private String bmcIP;
        private String bmcUsername = "admin";
        private String bmcPassword = "password";
        protected String line;
        /**
         * Wait in seconds after typing; stays at 3 when only the line is given.
         */
        protected int waitSeconds = 3;

        /** "&lt;line&gt;" [wait seconds, 1 or more]; the line is required, so API use with no arguments is refused. */
        @Override
        public boolean checkArgs() {
            if (this.bmcIP == null || this.args == null || this.args.length < 1 || this.args.length > 2) {
                return false;
            }
            this.line = this.args[0];
            // Example: {"uname -a", "5"} waits 5 s; {"ls", "x"} fails the parse; {"ls", "0"} fails
            // the positive check below.
            if (this.args.length == 2) {
                try {
                    this.waitSeconds = Integer.parseInt(this.args[1]);
                } catch (NumberFormatException nfe) {
                    return false;
                }
            }
            return this.waitSeconds > 0;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public SolCmdCommand build() {
            return new SolCmdCommand(this);
        }

        @Override
        public void close() throws Exception {
            args = null;
            bmcIP = null;
            bmcUsername = null;
            bmcPassword = null;
            line = null;
            // Restores the default so a reused builder does not carry over the previous wait.
            waitSeconds = 3;
            loggerWriter.close();
        }

        public Builder setBMCIP(String IP) {
            this.bmcIP = IP;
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
        // No IPMI receiver is checked here, since the console opens a connector of its own.
        if (!this.commandArgs.checkArgs()) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "Command arguments check fail.");
            return false;
        }
        return true;
    }

    @Override
    public boolean execute() {
        SolConsole console = SolConsole.open(this.commandArgs.bmcIP, this.commandArgs.bmcUsername, this.commandArgs.bmcPassword,
                this.loggerWriter, COMMAND_NAME, this.commandID);
        if (console == null) {
            return false;
        }
        try {
            // Output printed on activation is read and dropped so it stays out of the result.
            console.readFor(SETTLE_MS);
            if (!console.writeLine(this.commandArgs.line)) {
                this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID,
                        "[" + this.commandArgs.bmcIP + "] SOL input not sent : " + this.commandArgs.line);
                return false;
            }
            // The multiplication is done in long so a large wait cannot overflow int. readFor
            // polls every 100 ms until the deadline and reads once more after it. text() then
            // drops carriage returns and the line ends around the output.
            String output = SolConsole.text(console.readFor(this.commandArgs.waitSeconds * 1000L));
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] " + output);
            this.commandResults.add(new NullJSONData().setMessages(output));
            return true;
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            return false;
        } finally {
            // Also runs after the early return false. close() deactivates SOL unless the BMC
            // already did, then closes the session and the connector, and does nothing on a second
            // call.
            console.close();
        }
    }

    @Override
    public void cancelHook(Object obj) {
    }

    @Override
    public void close() throws Exception {
        // Only the builder is released here, because the console is already closed before
        // execute() returns.
        this.commandArgs.close();
    }
}
