package Gbt.utility.LoadDefault;

import Gbt.core.ipmi.GbtIpmiCommandResponseData;
import Gbt.core.receivers.GbtIPMICommandReceiver;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

/**
 * Reads the load-default status over its own IPMI session.
 */
public class GetLoadDefaultStatusCommand {

    // OEM 2E/11 [0A 3C 00 36]; reply [0A 3C 00, flags]: bit 0 BMC config loaded, bit 1 BIOS config
    // loaded, bit 2 critical error, bit 3 unmounted (load default finished).
    private static final byte NETFN = 0x2E, CMD = 0x11;
    private static final byte[] REQUEST = {0x0A, 0x3C, 0x00, 0x36};

    private byte flags = 0x00;
    private String message = "";

    public boolean isBMCSuccess() {
        return (flags & 0x01) != 0;
    }

    public boolean isBIOSSucess() {
        return (flags & 0x02) != 0;
    }

    public boolean isCritical() {
        return (flags & 0x04) != 0;
    }

    public boolean isUnmount() {
        return (flags & 0x08) != 0;
    }

    public String getMessage() {
        return message;
    }

    /**
     * On any failure every flag stays clear and the message tells why.
     */
    public void run(String ip, String username, String password) {
        flags = 0x00;
        String logFileName = ip + "_" + LoadDefaultCommand.COMMAND_NAME;
        GbtIPMICommandReceiver ipmiReceiver = GbtIPMICommandReceiver.getInstance();
        ConnectionHandle handle = ipmiReceiver.createIPMIConnection(ip, username, password, LoadDefaultCommand.COMMAND_NAME, logFileName);
        if (handle == null) {
            message = "IPMI connection fail.";
            return;
        }
        GbtIpmiCommandResponseData reply = ipmiReceiver.sendRawRequest(handle, NETFN, CMD, REQUEST, LoadDefaultCommand.COMMAND_NAME, logFileName);
        ipmiReceiver.closeIPMIConnection(handle, LoadDefaultCommand.COMMAND_NAME, logFileName);
        if (reply == null || !reply.isHasResponseData() || reply.getAllResponseData().length < 4) {
            message = "Get load default status fail.";
            return;
        }
        flags = reply.getResponseData(3);
        message = isCritical() ? "BMC reports a critical error while loading defaults." : "Load default status read.";
    }
}
