/*
 * Runs a control-board firmware update end to end. checkArgs resolves the image file and execute
 * then works in order: it finds the local address the board can reach, opens IPMI, starts the
 * shared TFTP server and copies the image in under a fixed name. Next, update starts the pull and
 * polls it, and afterwards the copied file is removed, the server is stopped and the connection
 * closed. Each step's failure becomes a message string, and null means success. The server must be
 * running and hold the file before update is called.
 */
package Gbt.utility.Update.Y23;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.ipmi.GbtIpmiCommandResponseData;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;
import Gbt.core.tftp.GlobalTFTPServer;
import Gbt.utility.Common.GbtCommonConverters;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Updates the firmware of a rack's control board, which takes the default credentials: the image
 * is served by the utility's own TFTP server (port 69, root "tftpTemp"), the board is told to
 * pull and flash it (OEM 2E/20 [0A 3C 00 40, TFTP server IPv4, file name]), then its progress is
 * polled once a second (2E/21 [0A 3C 00 40], answered [0A 3C 00 state percent]; state 1 running,
 * 2 done, 3 failed) for at most ten minutes. The result is one non-error {@link NullJSONData}.
 */
public final class UpdateY23CBCommand extends AbstractCommand<UpdateY23CBCommand.Builder> {

    public static final String COMMAND_NAME = "y23update";

    private static final String TFTP_ROOT = "tftpTemp";
    private static final String IMAGE_NAME = "y23cb.img";
    private static final int TFTP_PORT = 69;
    /**
     * With the one-second sleep after each poll, 600 polls give the ten-minute limit, plus the
     * time the requests themselves take.
     */
    private static final int POLLS = 600;
    /**
     * Shared by the start request, which adds the address and name, and by every status poll,
     * which sends it alone.
     */
    private static final byte[] UPDATE = {0x0A, 0x3C, 0x00, 0x40};

    public static final class Builder extends AbstractCommandBuilder<Builder> {
        private String bmcIP;
        private String bmcUsername = "admin";
        private String bmcPassword = "password";
        private File image;

        /**
         * One argument: the firmware image file.
         */
        @Override
        public boolean checkArgs() {
            // Exactly one argument, the image path, is accepted.
            if (this.bmcIP == null || this.args == null || this.args.length != 1) {
                return false;
            }
            // The image is resolved here, so execute relies on checkArgs having run through
            // checkAll.
            this.image = new File(this.args[0]);
            // Fails for a missing path and for a directory.
            return this.image.isFile();
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public UpdateY23CBCommand build() {
            return new UpdateY23CBCommand(this);
        }

        @Override
        public void close() throws Exception {
            this.args = null;
            this.bmcIP = null;
            this.bmcUsername = null;
            this.bmcPassword = null;
            this.image = null;
            this.loggerWriter.close();
        }

        public Builder setBMCIP(String bmcIP) {
            this.bmcIP = bmcIP;
            return getThis();
        }
    }

    private final GbtIPMICommandReceiver ipmiReceiver;

    protected UpdateY23CBCommand(Builder commandArgs) {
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
        String tftpIP;
        // the local address a packet to the board leaves from; nothing is sent
        try (DatagramSocket socket = new DatagramSocket()) {
            // A UDP connect only fixes the route and sends nothing. 623 is the IPMI RMCP port, so
            // getLocalAddress yields the interface address on the path to the board.
            socket.connect(InetAddress.getByName(this.commandArgs.bmcIP), 623);
            tftpIP = socket.getLocalAddress().getHostAddress();
        } catch (IOException ioe) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Can not find this machine's address toward the board.");
            return false;
        }
        ConnectionHandle handle = this.ipmiReceiver.createIPMIConnection(this.commandArgs.bmcIP, this.commandArgs.bmcUsername,
                this.commandArgs.bmcPassword, COMMAND_NAME, this.commandID);
        if (handle == null) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] IPMI connection fail.");
            return false;
        }
        File root = new File(TFTP_ROOT), served = new File(root, IMAGE_NAME);
        GlobalTFTPServer tftp = GlobalTFTPServer.access();
        String message;
        // && binds tighter than ||: this fails if the directory is missing and can't be made, and
        // in that case the server start is skipped. Otherwise it fails if the server does not
        // start.
        if (!root.isDirectory() && !root.mkdirs() || !tftp.startTFTPServer(root, TFTP_PORT, COMMAND_NAME, this.commandID)) {
            message = "Start TFTP server fail.";
        } else {
            if (!tftp.copyFileToTFTPServer(this.commandArgs.image, served, COMMAND_NAME, this.commandID)) {
                message = "Serve " + this.commandArgs.image + " by TFTP fail.";
            } else {
                message = update(handle, tftpIP);
                // The served copy is removed once update returns, whatever the outcome.
                tftp.removeFileFromTFTPServer(served, COMMAND_NAME, this.commandID);
            }
            // Reached only after a successful start, so the server is stopped even when the copy
            // failed.
            tftp.shutdownTFTPServer(root, false, COMMAND_NAME, this.commandID);
        }
        // Reached on every path once the connection is open.
        this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
        // Null from update is the success signal; every failure path sets a message.
        boolean done = message == null;
        message = done ? "Control board updated with " + this.commandArgs.image.getName() + "." : message;
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(done ? GbtLogLevel.INFO : GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] " + message);
        if (done) {
            this.commandResults.add(new NullJSONData().setError(false).setMessages(message));
        }
        return done;
    }

    @Override
    public void cancelHook(Object obj) {
    }

    @Override
    public void close() throws Exception {
        this.commandArgs.close();
    }

    /**
     * Starts the pull and polls its progress: null when done, else the failure.
     */
    private String update(ConnectionHandle handle, String tftpIP) {
        // With the 4-byte header, 4 address bytes and the 9-byte name, the start request is 17
        // bytes, with no length byte before the name.
        ByteArrayOutputStream start = new ByteArrayOutputStream();
        start.writeBytes(UPDATE);
        start.writeBytes(GbtCommonConverters.ipv4ToBytes(tftpIP));
        start.writeBytes(IMAGE_NAME.getBytes(StandardCharsets.US_ASCII));
        // Only a missing reply counts as failure here; the reply's contents are not examined.
        if (this.ipmiReceiver.sendRawRequest(handle, (byte) 0x2E, (byte) 0x20, start.toByteArray(), COMMAND_NAME, this.commandID) == null) {
            return "Start the update fail.";
        }
        // Starts at -1 so the first progress value is always logged.
        int percent = -1;
        for (int i = 0; i < POLLS; i++) {
            GbtIpmiCommandResponseData reply = this.ipmiReceiver.sendRawRequest(handle, (byte) 0x2E, (byte) 0x21, UPDATE, COMMAND_NAME, this.commandID);
            byte[] data = reply == null ? null : reply.getAllResponseData();
            // Five bytes are needed: the 3-byte echo, the state and the percent.
            if (data == null || data.length < 5) {
                return "Read the update status fail.";
            }
            // State 1 and any unlisted value fall through to the progress log and polling goes on.
            switch (data[3]) {
                case 2:
                    return null;
                case 3:
                    return "The control board failed to pull or flash the image.";
                default:
                    // Logs only changes, so polls reading 0, 0, 5 log 0 and then 5.
                    if (data[4] != percent) {
                        percent = data[4];
                        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] Update progress : " + percent + " %");
                    }
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ie) {
                // Restores the interrupt flag so the caller can still see it.
                Thread.currentThread().interrupt();
                return "Update interrupted.";
            }
        }
        // Reached only after all 600 polls without state 2 or 3.
        return "The update did not finish in " + POLLS + " s.";
    }
}
