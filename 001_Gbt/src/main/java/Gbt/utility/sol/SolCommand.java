package Gbt.utility.sol;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.ipmi.GbtIPMIConnector;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;
import com.veraxsystems.vxipmi.api.sol.SolEventListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/**
 * Serial over LAN. "activate" opens the BMC's console and prints its output from a thread of its
 * own: the console stays open after execute() returns, takes lines through sendConsolInput and
 * ends with terminateSOL(). With cmdfile=&lt;file&gt; the file's lines are typed in, each once the
 * output has paused, and the console is closed within execute(). "deactivate" turns the SOL
 * payload off, whichever session holds it.
 */
public final class SolCommand extends AbstractCommand<SolCommand.Builder> {
    public static final String COMMAND_NAME = "sol";

    /** How often the output is read. */
    private static final int POLL_MS = 100;
    /** A cmdfile line is typed once the output has paused this long, or at the latest after MAX_LINE_MS. */
    private static final int QUIET_MS = 1000;
    private static final int MAX_LINE_MS = 10000;

    private final GbtIPMICommandReceiver ipmiReceiver;
    private SolConsole console;
    private Thread reader;
    private volatile boolean reading;
    /** When text was last typed in or printed. */
    private volatile long lastActivity;

    protected SolCommand(Builder commandArgs) {
        super(commandArgs);
        this.commandID = commandArgs.bmcIP + "_" + COMMAND_NAME;
        this.ipmiReceiver = GbtIPMICommandReceiver.getInstance();
    }

    public static final class Builder extends AbstractCommandBuilder<Builder> {
        private String bmcIP;
        private String bmcUsername = "admin";
        private String bmcPassword = "password";
        /** false for deactivate. */
        protected boolean activate = true;
        /** The lines to type in unattended; null for a console kept open. */
        protected File cmdFile;

        /**
         * activate, activate cmdfile=&lt;an existing file&gt; or deactivate ("cmdfile=" in lower case, as
         * GbtUtility tells it); no arguments at all (API use) activate.
         */
        @Override
        public boolean checkArgs() {
            if (this.bmcIP == null) {
                return false;
            }
            if (this.args == null) {
                return true;
            }
            if (this.args.length == 1 && this.args[0].equalsIgnoreCase("deactivate")) {
                this.activate = false;
                return true;
            }
            if (this.args.length == 0 || this.args.length > 2 || !this.args[0].equalsIgnoreCase("activate")) {
                return false;
            }
            if (this.args.length == 2) {
                if (!this.args[1].startsWith("cmdfile=")) {
                    return false;
                }
                this.cmdFile = new File(this.args[1].substring("cmdfile=".length()));
                return this.cmdFile.isFile();
            }
            return true;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public SolCommand build() {
            return new SolCommand(this);
        }

        @Override
        public void close() throws Exception {
            args = null;
            bmcIP = null;
            bmcUsername = null;
            bmcPassword = null;
            activate = true;
            cmdFile = null;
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
        if (this.ipmiReceiver == null) {
            log(GbtLogLevel.ERROR, "IPMI command receiver is null.");
            return false;
        }
        if (!this.commandArgs.checkArgs()) {
            log(GbtLogLevel.ERROR, "Command arguments check fail.");
            return false;
        }
        return true;
    }

    @Override
    public boolean execute() {
        if (!this.commandArgs.activate) {
            return deactivate();
        }
        List<String> lines = null;
        if (this.commandArgs.cmdFile != null) {
            try {
                lines = Files.readAllLines(this.commandArgs.cmdFile.toPath());
            } catch (IOException ioe) {
                log(GbtLogLevel.ERROR, "[" + this.commandArgs.bmcIP + "] Cannot read " + this.commandArgs.cmdFile + " : " + ioe.getMessage());
                return false;
            }
        }
        this.console = SolConsole.open(this.commandArgs.bmcIP, this.commandArgs.bmcUsername, this.commandArgs.bmcPassword,
                this.loggerWriter, COMMAND_NAME, this.commandID);
        if (this.console == null) {
            return false;
        }
        log(GbtLogLevel.INFO, "[" + this.commandArgs.bmcIP + "] SOL activated.");
        this.reading = true;
        this.reader = new Thread(this::printOutput, this.commandID);
        this.reader.setDaemon(true);
        this.reader.start();
        if (lines == null) {
            this.commandResults.add(new NullJSONData().setMessages("SOL activated."));
            return true;
        }
        try {
            for (String line : lines) {
                sendConsolInput(line);
                long start = System.currentTimeMillis();
                while (System.currentTimeMillis() - this.lastActivity < QUIET_MS && System.currentTimeMillis() - start < MAX_LINE_MS
                        && !this.console.getListener().isTerminate()) {
                    Thread.sleep(POLL_MS);
                }
            }
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
        terminateSOL();
        this.commandResults.add(new NullJSONData().setMessages(lines.size() + " line(s) of " + this.commandArgs.cmdFile + " sent."));
        return true;
    }

    /** Prints the console output until terminateSOL() or the BMC side deactivates SOL. */
    private void printOutput() {
        while (this.reading) {
            byte[] output = this.console.read();
            if (output.length > 0) {
                this.lastActivity = System.currentTimeMillis();
                String text = SolConsole.text(output);
                if (!text.isEmpty()) {
                    log(GbtLogLevel.INFO, "[" + this.commandArgs.bmcIP + "] " + text);
                }
                continue;
            }
            if (this.console.getListener().isTerminate()) {
                log(GbtLogLevel.WARN, "[" + this.commandArgs.bmcIP + "] SOL deactivated by the BMC.");
                return;
            }
            try {
                Thread.sleep(POLL_MS);
            } catch (InterruptedException ie) {
                return;
            }
        }
    }

    /** Deactivate Payload on a session of its own; the BMC also accepts it when SOL is not active. */
    private boolean deactivate() {
        ConnectionHandle handle = this.ipmiReceiver.createIPMIConnection(this.commandArgs.bmcIP, this.commandArgs.bmcUsername,
                this.commandArgs.bmcPassword, COMMAND_NAME, this.commandID);
        if (handle == null) {
            log(GbtLogLevel.ERROR, "[" + this.commandArgs.bmcIP + "] IPMI connection fail.");
            return false;
        }
        try {
            SolConsole.deactivatePayload(GbtIPMIConnector.getConnector(), handle);
        } catch (Exception e) {
            log(GbtLogLevel.ERROR, "[" + this.commandArgs.bmcIP + "] SOL deactivate fail : " + e.getMessage());
            return false;
        } finally {
            this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
        }
        log(GbtLogLevel.INFO, "[" + this.commandArgs.bmcIP + "] SOL deactivated.");
        this.commandResults.add(new NullJSONData().setMessages("SOL deactivated."));
        return true;
    }

    /** The listener of the open console, or null before activation. */
    public SolEventListener getSolEventListener() {
        return this.console == null ? null : this.console.getListener();
    }

    /** Types a line into the open console. */
    public void sendConsolInput(String line) {
        if (this.console == null || !this.console.writeLine(line)) {
            log(GbtLogLevel.ERROR, "[" + this.commandArgs.bmcIP + "] SOL input not sent : " + line);
        }
        this.lastActivity = System.currentTimeMillis();
    }

    /** Stops printing, deactivates SOL and closes the session; nothing to do a second time. */
    public synchronized void terminateSOL() {
        if (this.reader != null) {
            this.reading = false;
            try {
                this.reader.join(1000);
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
            }
            this.reader = null;
            this.console.close();
            log(GbtLogLevel.INFO, "[" + this.commandArgs.bmcIP + "] SOL deactivated.");
        }
    }

    private void log(GbtLogLevel level, String message) {
        SolConsole.log(this.loggerWriter, level, COMMAND_NAME, this.commandID, message);
    }

    @Override
    public void cancelHook(Object obj) {
    }

    @Override
    public void close() throws Exception {
        terminateSOL();
        this.commandArgs.close();
    }
}
