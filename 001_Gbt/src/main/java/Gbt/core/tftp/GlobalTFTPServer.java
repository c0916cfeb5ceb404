/*
 * Runs one process-wide TFTP listener on a daemon thread and hands each request to its own daemon
 * thread, which answers from a fresh socket and sends the file block by block, resending each
 * block until it is acknowledged. Start and shutdown are synchronized on the instance and must be
 * paired per user. The copy and remove helpers keep a separate per-file count under their own
 * lock, so an image placed in the root is deleted only by its last user. The command name and ID
 * of the call that started the server label the log lines of every transfer.
 */
package Gbt.core.tftp;

import Gbt.core.loggers.DefaultLoggerWriter;
import Gbt.core.loggers.GbtLogLevel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.net.io.ToNetASCIIInputStream;
import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPAckPacket;
import org.apache.commons.net.tftp.TFTPDataPacket;
import org.apache.commons.net.tftp.TFTPErrorPacket;
import org.apache.commons.net.tftp.TFTPPacket;
import org.apache.commons.net.tftp.TFTPReadRequestPacket;

/**
 * The utility's own read-only TFTP server, shared by the parallel update threads. Each
 * startTFTPServer call counts one user and each shutdownTFTPServer call releases one; the server
 * stops when no user is left (or when forced). Only read requests (octet or netascii) for files
 * inside the root are served; write requests are refused. Every transfer runs on its own socket
 * and thread (its own TID), and block numbers wrap from 65535 to 0 so images over 32 MB pass.
 */
public final class GlobalTFTPServer {
    private static final GlobalTFTPServer INSTANCE = new GlobalTFTPServer();
    /**
     * Each DATA packet waits up to 3000 ms for its ACK and is sent at most five times, so a silent
     * client ends a transfer after about 15 seconds.
     */
    private static final int TIMEOUT = 3000, RETRIES = 5;

    private final DefaultLoggerWriter loggerWriter = new DefaultLoggerWriter(GlobalTFTPServer.class);
    /** Users of each copied image, so parallel updates of the same image share one copy. */
    private final Map<String, Integer> fileUsers = new HashMap<>();
    /**
     * Volatile because the listener thread reads it without the lock to learn that its server was
     * closed or replaced.
     */
    private volatile TFTP listener;
    private File rootDir;
    private int port, users;
    /**
     * Set only by the call that starts the server, so transfers keep logging under that command
     * while later users share it.
     */
    private String commandName, commandID;

    private GlobalTFTPServer() {
    }

    public static GlobalTFTPServer access() {
        return INSTANCE;
    }

    public synchronized boolean startTFTPServer(File rootDir, int port, String commandName, String commandID) {
        try {
            // The canonical form makes equal paths given in different forms (relative, with ..,
            // through links) compare equal below, and it is the base that the root check in
            // transfer relies on.
            File root = rootDir.getCanonicalFile();
            if (this.listener != null) {
                // A second start is accepted only for the same root and port, and it adds one user
                // instead of opening another socket.
                if (!root.equals(this.rootDir) || port != this.port) {
                    log(GbtLogLevel.ERROR, commandName, commandID, "TFTP server already runs on " + this.rootDir + " port " + this.port + ", can not serve " + root + " port " + port + ".");
                    return false;
                }
                log(GbtLogLevel.INFO, commandName, commandID, "TFTP server already running, users : " + (++this.users));
                return true;
            }
            TFTP server = new TFTP();
            server.open(port);
            server.setSoTimeout(0);
            // State is stored only after open succeeded, so a failed open leaves the server
            // stopped and the catch returns false.
            this.listener = server;
            this.rootDir = root;
            this.port = port;
            this.users = 1;
            this.commandName = commandName;
            this.commandID = commandID;
            Thread thread = new Thread(() -> listen(server, root), "TFTP-listener-" + port);
            thread.setDaemon(true);
            thread.start();
            log(GbtLogLevel.INFO, commandName, commandID, "TFTP server started on port " + port + " with root " + root);
            return true;
        } catch (IOException | RuntimeException e) {
            log(GbtLogLevel.ERROR, commandName, commandID, "Can not start TFTP server on port " + port + ".", e);
            return false;
        }
    }

    public boolean copyFileToTFTPServer(File src, File dst, String commandName, String commandID) {
        String key = dst.getAbsolutePath();
        synchronized (this.fileUsers) {
            // merge counts this user first, and if others already hold the key and the file
            // exists, the copy is skipped. Example: the second update of one image sees a count of
            // 2 and reuses the file, while a first user, or a file that is missing, leads to a
            // copy.
            if (this.fileUsers.merge(key, 1, Integer::sum) > 1 && dst.isFile()) {
                log(GbtLogLevel.INFO, commandName, commandID, "TFTP file " + dst + " already copied, shared by " + this.fileUsers.get(key) + " users.");
                return true;
            }
            try {
                Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
                log(GbtLogLevel.INFO, commandName, commandID, "Copied " + src + " to TFTP file " + dst);
                return true;
            } catch (IOException | RuntimeException e) {
                // Takes back this call's count; a value of 1 maps to null, which removes the key.
                this.fileUsers.computeIfPresent(key, (k, v) -> v > 1 ? v - 1 : null);
                log(GbtLogLevel.ERROR, commandName, commandID, "Can not copy " + src + " to TFTP file " + dst + ".", e);
                return false;
            }
        }
    }

    public boolean removeFileFromTFTPServer(File file, String commandName, String commandID) {
        synchronized (this.fileUsers) {
            // Drops one user, and a non-null result means others still hold the file, so it stays.
            // When the count was 1 or the file was never counted, the key is removed and the file
            // is deleted.
            if (this.fileUsers.computeIfPresent(file.getAbsolutePath(), (k, v) -> v > 1 ? v - 1 : null) != null) {
                log(GbtLogLevel.INFO, commandName, commandID, "TFTP file " + file + " is still used by other updates.");
                return true;
            }
            if (!file.exists() || file.delete()) {
                log(GbtLogLevel.INFO, commandName, commandID, "Removed TFTP file " + file);
                return true;
            }
            log(GbtLogLevel.ERROR, commandName, commandID, "Can not remove TFTP file " + file);
            return false;
        }
    }

    public synchronized boolean shutdownTFTPServer(File rootDir, boolean force, String commandName, String commandID) {
        if (this.listener == null) {
            log(GbtLogLevel.WARN, commandName, commandID, "TFTP server of " + rootDir + " is not running.");
            return false;
        }
        // Each call releases one user, and force skips the count check so the server stops even
        // with users left.
        if (--this.users > 0 && !force) {
            log(GbtLogLevel.INFO, commandName, commandID, "TFTP server still used, users : " + this.users);
            return true;
        }
        TFTP server = this.listener;
        // Clearing the field before close lets the listener loop see the change and exit once its
        // pending receive fails.
        this.listener = null;
        this.users = 0;
        server.close();
        log(GbtLogLevel.INFO, commandName, commandID, "TFTP server on port " + this.port + " with root " + this.rootDir + " shut down.");
        return true;
    }

    /** Receives requests on the server port until the listener is closed. */
    private void listen(TFTP server, File root) {
        // Comparing against the field rather than a flag also ends this loop when a newer server
        // has replaced the one it was started with.
        while (server == this.listener) {
            try {
                TFTPPacket packet = server.receive();
                // Other packet types on the main port are ignored, and each request gets its own
                // thread so a slow transfer does not hold up new requests.
                if (packet.getType() == TFTPPacket.READ_REQUEST || packet.getType() == TFTPPacket.WRITE_REQUEST) {
                    Thread thread = new Thread(() -> transfer(packet, root), "TFTP-" + packet.getAddress().getHostAddress() + ":" + packet.getPort());
                    thread.setDaemon(true);
                    thread.start();
                }
            } catch (Exception e) {
                // Malformed packets are dropped; a closed listener ends the loop.
            }
        }
    }

    /** Answers one request from a new socket (the transfer's TID): sends the file one block per ACK. */
    private void transfer(TFTPPacket packet, File root) {
        InetAddress address = packet.getAddress();
        int port = packet.getPort();
        String peer = address.getHostAddress() + ":" + port;
        try (TFTP tftp = new TFTP()) {
            // open() without a port binds an ephemeral port, which is the server's TID for this
            // transfer.
            tftp.open();
            tftp.setSoTimeout(TIMEOUT);
            if (!(packet instanceof TFTPReadRequestPacket request)) {
                log(GbtLogLevel.WARN, this.commandName, this.commandID, "TFTP write request from " + peer + " refused.");
                tftp.send(new TFTPErrorPacket(address, port, TFTPErrorPacket.ACCESS_VIOLATION, "Read-only server"));
                return;
            }
            // Canonicalizing resolves .. segments and links before the prefix check, so a name
            // that climbs out of the root is refused.
            File file = new File(root, request.getFilename()).getCanonicalFile();
            if (!file.toPath().startsWith(root.toPath())) {
                log(GbtLogLevel.WARN, this.commandName, this.commandID, "TFTP request from " + peer + " outside root : " + request.getFilename());
                tftp.send(new TFTPErrorPacket(address, port, TFTPErrorPacket.ACCESS_VIOLATION, "Access violation"));
                return;
            }
            if (!file.isFile()) {
                log(GbtLogLevel.WARN, this.commandName, this.commandID, "TFTP file not found for " + peer + " : " + request.getFilename());
                tftp.send(new TFTPErrorPacket(address, port, TFTPErrorPacket.FILE_NOT_FOUND, "File not found"));
                return;
            }
            log(GbtLogLevel.INFO, this.commandName, this.commandID, "TFTP sending " + file + " to " + peer);
            InputStream fileIn = new BufferedInputStream(new FileInputStream(file));
            // Netascii requests have their line endings converted to CR LF while streaming; octet
            // requests get the bytes as stored.
            try (InputStream in = request.getMode() == TFTP.NETASCII_MODE ? new ToNetASCIIInputStream(fileIn) : fileIn) {
                byte[] buffer = new byte[TFTPDataPacket.MAX_DATA_LENGTH];
                int block = 1, length;
                long total = 0;
                do {
                    // readNBytes fills the whole buffer unless the stream ends, so only the last
                    // block can be short.
                    length = in.readNBytes(buffer, 0, buffer.length);
                    if (!sendBlock(tftp, new TFTPDataPacket(address, port, block, buffer, 0, length), peer)) {
                        return;
                    }
                    total += length;
                    block = (block + 1) & 0xFFFF;
                } while (length == buffer.length);
                log(GbtLogLevel.INFO, this.commandName, this.commandID, "TFTP sent " + total + " bytes of " + file + " to " + peer);
            }
        } catch (IOException | RuntimeException e) {
            log(GbtLogLevel.ERROR, this.commandName, this.commandID, "TFTP transfer to " + peer + " failed.", e);
        }
    }

    /** Sends a DATA packet until its ACK arrives, retransmitting on timeout. */
    private boolean sendBlock(TFTP tftp, TFTPDataPacket data, String peer) throws IOException {
        for (int retry = 0; retry < RETRIES; retry++) {
            tftp.send(data);
            try {
                while (true) {
                    // Replies are read until a matching ACK or an error comes; an ACK for another
                    // block number matches no branch and is ignored, so a stale duplicate does not
                    // advance the transfer.
                    TFTPPacket reply = tftp.receive();
                    // Packets from another address or port are not part of this transfer, so they
                    // get an error reply and the wait goes on.
                    if (!reply.getAddress().equals(data.getAddress()) || reply.getPort() != data.getPort()) {
                        tftp.send(new TFTPErrorPacket(reply.getAddress(), reply.getPort(), TFTPErrorPacket.UNKNOWN_TID, "Unknown transfer ID"));
                    } else if (reply instanceof TFTPAckPacket ack && ack.getBlockNumber() == data.getBlockNumber()) {
                        return true;
                    } else if (reply instanceof TFTPErrorPacket error) {
                        log(GbtLogLevel.WARN, this.commandName, this.commandID, "TFTP transfer to " + peer + " aborted by client : " + error.getMessage());
                        return false;
                    }
                }
            } catch (Exception e) {
                // Timeout or malformed reply: retransmit the block.
            }
        }
        log(GbtLogLevel.ERROR, this.commandName, this.commandID, "TFTP transfer to " + peer + " timed out at block " + data.getBlockNumber());
        return false;
    }

    private void log(GbtLogLevel level, String commandName, String commandID, String message) {
        log(level, commandName, commandID, message, null);
    }

    private void log(GbtLogLevel level, String commandName, String commandID, String message, Throwable ts) {
        // The writer's path buffer is shared, so appendPath and writeLogs stay together under its
        // lock, and writeLogs clears the path afterwards.
        synchronized (this.loggerWriter) {
            this.loggerWriter.appendPath(commandName).writeLogs(level, commandID, message, ts);
        }
    }
}
