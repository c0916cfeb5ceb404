package Gbt.utility.sol;

import Gbt.core.loggers.AbstractLoggerWriter;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.SolCommandReceiver;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;
import com.veraxsystems.vxipmi.api.sol.SOLException;
import com.veraxsystems.vxipmi.api.sol.SerialOverLan;
import com.veraxsystems.vxipmi.api.sync.IpmiConnector;
import com.veraxsystems.vxipmi.coding.commands.PrivilegeLevel;
import com.veraxsystems.vxipmi.coding.commands.payload.DeactivatePayload;
import com.veraxsystems.vxipmi.coding.protocol.PayloadType;
import com.veraxsystems.vxipmi.coding.security.CipherSuite;
import com.veraxsystems.vxipmi.connection.Session;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * One BMC's Serial over LAN console, for the sol and solcmd commands: an IPMI session with the SOL
 * payload active in it, the text typed in and the console output read back. Each console has an
 * IPMI connector of its own, because the library hands every SOL packet that reaches a connector
 * to every console opened on it.
 */
public final class SolConsole implements AutoCloseable {

    /** The SOL payload instance; BMCs have one. */
    private static final int SOL_INSTANCE = 1;

    private final IpmiConnector connector;
    private final ConnectionHandle handle;
    private final SerialOverLan serialOverLan;
    private final SolDeactivateEventListener listener = new SolDeactivateEventListener();
    private final String commandName;
    private boolean closed;

    private SolConsole(IpmiConnector connector, ConnectionHandle handle, SerialOverLan serialOverLan, String commandName) {
        this.connector = connector;
        this.handle = handle;
        this.serialOverLan = serialOverLan;
        this.commandName = commandName;
        serialOverLan.registerEventListener(listener);
    }

    /**
     * Opens an IPMI session (cipher suite 3 when offered, else the last one) and activates SOL in
     * it. When another session holds the payload, it is deactivated and the activation tried once
     * more.
     *
     * @return the console, or null (logged) when the session or the activation fails
     */
    public static SolConsole open(String bmcIP, String username, String password, AbstractLoggerWriter loggerWriter,
            String commandName, String commandID) {
        IpmiConnector connector = null;
        ConnectionHandle handle = null;
        try {
            connector = new IpmiConnector(0);
            handle = connector.createConnection(InetAddress.getByName(bmcIP));
            List<CipherSuite> suites = connector.getAvailableCipherSuites(handle);
            CipherSuite suite = suites.stream().filter(s -> s.getId() == 3).findFirst().orElse(suites.get(suites.size() - 1));
            connector.getChannelAuthenticationCapabilities(handle, suite, PrivilegeLevel.Administrator);
            Session session = connector.openSession(handle, username, password, null);
            SerialOverLan serialOverLan;
            try {
                serialOverLan = new SerialOverLan(connector, session);
            } catch (SOLException sole) {
                if (!String.valueOf(sole.getMessage()).contains("due to exception during activation process")) {
                    throw sole;
                }
                log(loggerWriter, GbtLogLevel.WARN, commandName, commandID,
                        "[" + bmcIP + "] SOL payload already active in another session, deactivate it and try again.");
                deactivatePayload(connector, handle);
                serialOverLan = new SerialOverLan(connector, session);
            }
            return new SolConsole(connector, handle, serialOverLan, commandName);
        } catch (Exception e) {
            log(loggerWriter, GbtLogLevel.ERROR, commandName, commandID, "[" + bmcIP + "] SOL activate fail : " + e.getMessage());
            release(connector, handle);
            return null;
        }
    }

    /** Sends Deactivate Payload for SOL, whichever session holds it (the library takes "not active" as done). */
    static void deactivatePayload(IpmiConnector connector, ConnectionHandle handle) throws Exception {
        connector.sendMessage(handle, new DeactivatePayload(handle.getCipherSuite(), PayloadType.Sol, SOL_INSTANCE));
    }

    /** Closes the session, if any, and the connector. */
    private static void release(IpmiConnector connector, ConnectionHandle handle) {
        if (connector == null) {
            return;
        }
        try {
            if (handle != null) {
                connector.closeSession(handle);
            }
        } catch (Exception e) {
            // the session may not be open; the BMC drops it once idle
        }
        connector.tearDown();
    }

    /** Writes to a command's log; a console's output is logged from a thread of its own. */
    static void log(AbstractLoggerWriter loggerWriter, GbtLogLevel level, String commandName, String commandID, String message) {
        synchronized (loggerWriter) {
            loggerWriter.appendPath(commandName).writeLogs(level, commandID, message);
        }
    }

    /** Console output as text: line ends as "\n", without the line ends around it. */
    public static String text(byte[] output) {
        return new String(output, StandardCharsets.UTF_8).replace("\r", "").replaceAll("^\n+|\n+$", "");
    }

    public SolDeactivateEventListener getListener() {
        return listener;
    }

    /**
     * Types a line in, ended by a carriage return (the Enter key).
     *
     * @return true when the BMC accepted all of it
     */
    public boolean writeLine(String line) {
        return serialOverLan.writeBytes((line + "\r").getBytes(StandardCharsets.UTF_8));
    }

    /** The console output received and not read yet, without waiting. */
    public byte[] read() {
        return serialOverLan.readBytes();
    }

    /** The console output received over the next given milliseconds. */
    public byte[] readFor(long millis) throws InterruptedException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(100)) {
            output.writeBytes(read());
        }
        output.writeBytes(read());
        return output.toByteArray();
    }

    /**
     * Deactivates SOL (unless the BMC side did already), closes the session and the connector. A
     * second call does nothing.
     */
    @Override
    public synchronized void close() {
        if (closed) {
            return;
        }
        closed = true;
        serialOverLan.unregisterEventListener(listener);
        if (!listener.isTerminate()) {
            SolCommandReceiver.getInstance().deactivateSol(serialOverLan, commandName);
        }
        release(connector, handle);
    }
}
