/*
 * Lazily builds one shared SOL receiver, closes a session's SOL link on request and logs the
 * result under the calling command's log path, and tears the singleton down through
 * closeReceivers.
 */
package Gbt.core.receivers;

import Gbt.core.loggers.GbtLogLevel;

import com.veraxsystems.vxipmi.api.sol.SerialOverLan;

/**
 * The receiver for Serial-over-LAN sessions: it closes a session's SOL link.
 */
public final class SolCommandReceiver extends AbstractCommandReceiver {

    private static volatile SolCommandReceiver solReceiver;

    private SolCommandReceiver() {
    }

    /**
     * Double-checked locking on the volatile field: the unlocked read skips the lock once the
     * instance exists, and the second check under the lock stops two threads from each building
     * one.
     */
    public static SolCommandReceiver getInstance() {
        if (solReceiver == null) {
            synchronized (SolCommandReceiver.class) {
                if (solReceiver == null) {
                    solReceiver = new SolCommandReceiver();
                }
            }
        }
        return solReceiver;
    }

    @Override
    public String getReceiverName() {
        return "Gbt SOL Receiver";
    }

    /**
     * Deactivates the SOL payload and closes its session.
     */
    public boolean deactivateSol(SerialOverLan serialOverLan, String commandName) {
        try {
            serialOverLan.close();
            writeLogs(GbtLogLevel.DEBUG, commandName, getReceiverName(), "SOL deactivated.");
            return true;
        } catch (Exception e) {
            writeLogs(GbtLogLevel.ERROR, commandName, getReceiverName(), "SOL deactivate fail : ", e);
            return false;
        }
    }

    @Override
    public boolean closeReceivers() {
        synchronized (SolCommandReceiver.class) {
            if (solReceiver != null) {
                try {
                    solReceiver.close();
                } catch (Exception e) {
                    return false;
                } finally {
                    // Cleared in finally so a failed close still leaves no stale instance, and the
                    // next getInstance call builds a new one.
                    solReceiver = null;
                }
            }
        }
        return true;
    }
}
