/*
 * Sends new BIOS logos to a BMC through TFTP. checkArgs validates the BMC address, the logo files,
 * an optional TFTP IPv4 address and the root directory. execute then fixes the address the BMC
 * should use and starts the built-in server when asked. It copies the background logo and then the
 * left logo into the root and runs the IPMI logo command through changeLogo. Afterwards it removes
 * the copies in reverse order and stops the built-in server. A result is stored only when the BMC
 * reports success.
 */
package Gbt.utility.LogoChange;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;
import Gbt.core.tftp.GlobalTFTPServer;
import Gbt.utility.Common.GbtCommonConverters;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

import java.io.File;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Replaces the BIOS boot logos: the background and left logo files are copied into a TFTP
 * server's root as "logo_background" and "logo_left", the BMC is told the server's
 * IPv4 address and pulls both while it handles the request, then the copies are removed. The
 * server is the utility's own (port 69, root "tftpTemp" unless set) or, with
 * useInnerTFTPAPI(false), one already serving the given root. The result is a non-error
 * {@link NullJSONData} message.
 */
public final class LogoChangeCommand extends AbstractCommand<LogoChangeCommand.Builder> {

    /**
     * Also forms the suffix of commandID and the log path.
     */
    public static final String COMMAND_NAME = "logochange";

    /**
     * Names the BMC asks the TFTP server for.
     */
    private static final String BACKGROUND_FILE = "logo_background", LEFT_FILE = "logo_left";

    /**
     * Used only when the built-in server is started; an external server's port is never configured
     * here.
     */
    private static final int TFTP_PORT = 69;

    public static final class Builder extends AbstractCommandBuilder<Builder> {
        /**
         * Required: checkArgs fails while it is null. It is also read by the constructor for
         * commandID.
         */
        private String bmcIP;
        /**
         * Defaults apply unless setBMCUsername or setBMCPassword replaces them.
         */
        private String bmcUsername = "admin";
        private String bmcPassword = "password";
        private String backgroundLOGO, leftLOGO;
        private String tftpPath = "tftpTemp";
        /**
         * The TFTP server's IPv4 address as the BMC reaches it; null: this machine's address
         * toward the BMC.
         */
        private String tftpIP;
        /**
         * close resets this to true, so a builder reused after close starts the built-in server
         * again.
         */
        private boolean innerTFTP = true;

        /**
         * Arguments: the background logo file, the left logo file, optionally the TFTP server IP.
         * Without arguments the setters' values are used. Both logo files must exist.
         */
        @Override
        public boolean checkArgs() {
            if (this.bmcIP == null) {
                return false;
            }
            if (this.args != null && this.args.length > 0) {
                // Only two or three arguments are accepted. For example, ["bg.bmp"] fails, and
                // ["bg.bmp", "left.bmp"] keeps any address given earlier by setTFTPIP.
                if (this.args.length > 3 || this.args.length < 2) {
                    return false;
                }
                this.backgroundLOGO = this.args[0];
                this.leftLOGO = this.args[1];
                this.tftpIP = this.args.length == 3 ? this.args[2] : this.tftpIP;
            }
            // isFile rejects directories and missing paths. A null tftpPath, possible after close,
            // also fails here.
            if (this.backgroundLOGO == null || !new File(this.backgroundLOGO).isFile()
                    || this.leftLOGO == null || !new File(this.leftLOGO).isFile() || this.tftpPath == null) {
                return false;
            }
            if (this.tftpIP != null) {
                try {
                    // The converted bytes are discarded; only the IllegalArgumentException
                    // matters, as a format check.
                    GbtCommonConverters.ipv4ToBytes(this.tftpIP);
                } catch (IllegalArgumentException iae) {
                    return false;
                }
            }
            File root = new File(this.tftpPath);
            // checkArgs creates the TFTP root when it is missing. A failed mkdirs makes the whole
            // check fail.
            return root.isDirectory() || root.mkdirs();
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public LogoChangeCommand build() {
            return new LogoChangeCommand(this);
        }

        @Override
        public void close() throws Exception {
            // After close, bmcIP and the logo paths are null, so checkArgs fails until they are
            // set again.
            this.args = null;
            this.bmcIP = null;
            this.bmcUsername = null;
            this.bmcPassword = null;
            this.backgroundLOGO = null;
            this.leftLOGO = null;
            this.tftpPath = null;
            this.tftpIP = null;
            this.innerTFTP = true;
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

        public Builder setBackgroundLOGO(String path) {
            this.backgroundLOGO = path;
            return getThis();
        }

        public Builder setLeftLOGO(String path) {
            this.leftLOGO = path;
            return getThis();
        }

        /**
         * The TFTP server's root directory, created when missing.
         */
        public Builder setTFTPPath(String path) {
            this.tftpPath = path;
            return getThis();
        }

        public Builder setTFTPIP(String ip) {
            this.tftpIP = ip;
            return getThis();
        }

        /**
         * true (default): serve the logos with the utility's own TFTP server; false: a TFTP server
         * already serves the root set by setTFTPPath.
         */
        public Builder useInnerTFTPAPI(boolean inner) {
            this.innerTFTP = inner;
            return getThis();
        }
    }

    private final GbtIPMICommandReceiver ipmiReceiver;

    protected LogoChangeCommand(Builder commandArgs) {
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
        String tftpIP = this.commandArgs.tftpIP;
        if (tftpIP == null) {
            // The local address a packet to the BMC leaves from; nothing is sent.
            try (DatagramSocket socket = new DatagramSocket()) {
                // Connecting a UDP socket only selects a route, so getLocalAddress yields this
                // machine's address on the interface facing the BMC; 623 is the IPMI-over-LAN
                // port. An unknown host name throws UnknownHostException, which the IOException
                // handler catches.
                socket.connect(InetAddress.getByName(this.commandArgs.bmcIP), 623);
                tftpIP = socket.getLocalAddress().getHostAddress();
            } catch (IOException ioe) {
                this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Can not find this machine's address toward the BMC.");
                return false;
            }
        }
        File root = new File(this.commandArgs.tftpPath);
        // Obtained in both modes, because copying and removing the logo files go through it even
        // when an external server serves the root.
        GlobalTFTPServer tftp = GlobalTFTPServer.access();
        // With useInnerTFTPAPI(false) the start is skipped by short-circuit and the root is
        // assumed to be served already.
        if (this.commandArgs.innerTFTP && !tftp.startTFTPServer(root, TFTP_PORT, COMMAND_NAME, this.commandID)) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Start TFTP server fail.");
            return false;
        }
        File background = new File(root, BACKGROUND_FILE), left = new File(root, LEFT_FILE);
        boolean changed = false;
        // The left logo is copied only after the background copy succeeds, and the BMC is
        // contacted only when both copies succeeded. Each copy is removed only if it was made. If
        // the first copy fails, changed stays false.
        if (tftp.copyFileToTFTPServer(new File(this.commandArgs.backgroundLOGO), background, COMMAND_NAME, this.commandID)) {
            if (tftp.copyFileToTFTPServer(new File(this.commandArgs.leftLOGO), left, COMMAND_NAME, this.commandID)) {
                changed = changeLogo(tftpIP);
                tftp.removeFileFromTFTPServer(left, COMMAND_NAME, this.commandID);
            }
            tftp.removeFileFromTFTPServer(background, COMMAND_NAME, this.commandID);
        }
        // Reached on every path after a successful start, so the built-in server is stopped
        // whether or not the logo change worked.
        if (this.commandArgs.innerTFTP) {
            tftp.shutdownTFTPServer(root, false, COMMAND_NAME, this.commandID);
        }
        String message = "[" + this.commandArgs.bmcIP + "] LOGO change from TFTP server " + tftpIP + (changed ? " success." : " fail.");
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(changed ? GbtLogLevel.INFO : GbtLogLevel.ERROR, this.commandID, message);
        if (changed) {
            // A failure leaves commandResults empty and is reported only through the ERROR log
            // line and the false return.
            this.commandResults.add(new NullJSONData().setMessages(message));
        }
        return changed;
    }

    private boolean changeLogo(String tftpIP) {
        // A new connection is opened for each call and closed right after the logo command,
        // whatever that command returned.
        ConnectionHandle handle = this.ipmiReceiver.createIPMIConnection(this.commandArgs.bmcIP, this.commandArgs.bmcUsername,
                this.commandArgs.bmcPassword, COMMAND_NAME, this.commandID);
        if (handle == null) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] IPMI connection fail.");
            return false;
        }
        // The copies in the TFTP root are removed only after this call returns, since execute
        // deletes them after changeLogo.
        boolean changed = this.ipmiReceiver.logoChangeCommand(handle, COMMAND_NAME, this.commandID, tftpIP);
        this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
        return changed;
    }

    @Override
    public void cancelHook(Object obj) {
    }

    @Override
    public void close() throws Exception {
        // Delegates to Builder.close, which clears the credentials and paths and closes the
        // builder's logger writer.
        this.commandArgs.close();
    }
}
