package Gbt.core.ipmi;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;
import com.veraxsystems.vxipmi.api.sync.IpmiConnector;
import com.veraxsystems.vxipmi.coding.commands.PrivilegeLevel;
import com.veraxsystems.vxipmi.coding.commands.session.GetChannelAuthenticationCapabilitiesResponseData;
import com.veraxsystems.vxipmi.coding.security.CipherSuite;

import java.io.IOException;
import java.util.List;

/**
 * The process-wide IPMI connector, on a free local UDP port. Commands open and close their own
 * connections and sessions through it.
 */
public final class GbtIPMIConnector extends IpmiConnector {

    private static volatile GbtIPMIConnector connector = null;

    private GbtIPMIConnector() throws IOException {
        super(0);
    }

    public static GbtIPMIConnector getConnector() throws IOException {
        if (connector == null) {
            synchronized (GbtIPMIConnector.class) {
                if (connector == null) {
                    connector = new GbtIPMIConnector();
                }
            }
        }
        return connector;
    }

    /**
     * Tears the connector down; the next getConnector builds a new one. Never throws.
     */
    public static void disconnect() {
        synchronized (GbtIPMIConnector.class) {
            try {
                if (connector != null) {
                    connector.tearDown();
                }
            } catch (Exception e) {
                // nothing left to close
            } finally {
                connector = null;
            }
        }
    }

    /**
     * Uses the strongest offered suite the library supports: suite 3 if offered, else the last.
     */
    public GetChannelAuthenticationCapabilitiesResponseData getChannelAuthenticationCapabilities(
            ConnectionHandle handle, List<CipherSuite> cipherSuites, PrivilegeLevel privilegeLevel) throws Exception {
        CipherSuite cipherSuite = cipherSuites.get(cipherSuites.size() - 1);
        for (CipherSuite offered : cipherSuites) {
            if (offered.getId() == 3) {
                cipherSuite = offered;
            }
        }
        return getChannelAuthenticationCapabilities(handle, cipherSuite, privilegeLevel);
    }

    /**
     * Sends without waiting for a reply, and returns an empty response so callers can go on as
     * after sendMessage.
     */
    public GbtIpmiCommandResponseData sendOneWayMessage(ConnectionHandle handle, GbtIpmiCommandCoder coder)
            throws Exception {
        super.sendOneWayMessage(handle, coder);
        return new GbtIpmiCommandResponseData(null);
    }
}
