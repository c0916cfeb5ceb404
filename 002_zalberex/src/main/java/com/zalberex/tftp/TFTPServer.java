package com.zalberex.tftp;

import com.zalberex.common.CommonVariable;
import com.zalberex.log.GSMLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

import org.apache.commons.net.io.FromNetASCIIOutputStream;
import org.apache.commons.net.io.ToNetASCIIInputStream;
import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPAckPacket;
import org.apache.commons.net.tftp.TFTPDataPacket;
import org.apache.commons.net.tftp.TFTPErrorPacket;
import org.apache.commons.net.tftp.TFTPPacket;
import org.apache.commons.net.tftp.TFTPPacketException;
import org.apache.commons.net.tftp.TFTPRequestPacket;

/**
 * A TFTP server on port CommonVariable.pathVar.TFTP_Port, started by the constructor: reads are
 * served from readDir, writes stored in writeDir (an existing file is replaced), as the mode
 * allows. Paths outside those folders are refused. Every transfer runs on its own socket and thread
 * (its own TID), and block numbers wrap from 65535 to 0.
 */
public class TFTPServer {

	public enum ServerMode { GET_ONLY, PUT_ONLY, GET_AND_PUT }

	private static final int RETRIES = 5;

	private final File readDir, writeDir;
	private final ServerMode mode;
	private final InetAddress bindAddress;
	private final String localIPAddress;
	private volatile TFTP listener;
	private volatile int socketTimeout = 3000;

	public TFTPServer(File readDir, File writeDir, ServerMode mode) throws IOException {
		this(readDir, writeDir, mode, null);
	}

	/** bindIp null listens on every address, reported as 0.0.0.0. */
	public TFTPServer(File readDir, File writeDir, ServerMode mode, String bindIp) throws IOException {
		this.readDir = readDir.getCanonicalFile();
		this.writeDir = writeDir.getCanonicalFile();
		this.mode = mode;
		this.bindAddress = bindIp == null ? null : InetAddress.getByName(bindIp);
		TFTP server = new TFTP();
		if (bindAddress == null) {
			server.open(CommonVariable.pathVar.TFTP_Port);
		} else {
			server.open(CommonVariable.pathVar.TFTP_Port, bindAddress);
		}
		server.setSoTimeout(0);
		this.localIPAddress = bindAddress == null ? "0.0.0.0" : server.getLocalAddress().getHostAddress();
		this.listener = server;
		Thread thread = new Thread(() -> listen(server), "TFTP-listener-" + localIPAddress);
		thread.setDaemon(true);
		thread.start();
	}

	public boolean isRunning() {
		TFTP server = listener;
		return server != null && server.isOpen();
	}

	public String getLocalIPAddress() {
		return localIPAddress;
	}

	/** The time a transfer waits for its peer before it sends again (five tries). */
	public void setSocketTimeout(int timeout) {
		this.socketTimeout = timeout;
	}

	/** Stops taking requests; transfers under way finish. */
	public void shutdown() {
		TFTP server = listener;
		listener = null;
		if (server != null) {
			server.close();
		}
	}

	private void listen(TFTP server) {
		while (server == listener) {
			try {
				TFTPPacket packet = server.receive();
				if (packet instanceof TFTPRequestPacket request) {
					Thread thread = new Thread(() -> transfer(request), "TFTP-" + request.getAddress().getHostAddress() + ":" + request.getPort());
					thread.setDaemon(true);
					thread.start();
				}
			} catch (Exception e) {
				// Malformed packets are dropped; a closed listener ends the loop.
			}
		}
	}

	private void transfer(TFTPRequestPacket request) {
		InetAddress address = request.getAddress();
		int port = request.getPort();
		boolean read = request.getType() == TFTPPacket.READ_REQUEST;
		try (TFTP tftp = new TFTP()) {
			tftp.open(0, bindAddress);
			tftp.setSoTimeout(socketTimeout);
			File root = read ? readDir : writeDir;
			File file = new File(root, request.getFilename()).getCanonicalFile();
			if (mode == (read ? ServerMode.PUT_ONLY : ServerMode.GET_ONLY) || !file.toPath().startsWith(root.toPath())) {
				GSMLogger.print("TFTP " + (read ? "read" : "write") + " request from " + address.getHostAddress() + " refused: " + request.getFilename());
				tftp.send(new TFTPErrorPacket(address, port, TFTPErrorPacket.ACCESS_VIOLATION, "Access violation"));
			} else if (read && !file.isFile()) {
				tftp.send(new TFTPErrorPacket(address, port, TFTPErrorPacket.FILE_NOT_FOUND, "File not found"));
			} else if (read) {
				sendFile(tftp, file, request.getMode(), address, port);
			} else {
				receiveFile(tftp, file, request.getMode(), address, port);
			}
		} catch (IOException | RuntimeException e) {
			GSMLogger.print("TFTP transfer with " + address.getHostAddress() + " failed: " + e);
		}
	}

	private void sendFile(TFTP tftp, File file, int transferMode, InetAddress address, int port) throws IOException {
		InputStream fileIn = new BufferedInputStream(new FileInputStream(file));
		try (InputStream in = transferMode == TFTP.NETASCII_MODE ? new ToNetASCIIInputStream(fileIn) : fileIn) {
			byte[] buffer = new byte[TFTPDataPacket.MAX_DATA_LENGTH];
			int block = 1, length;
			do {
				length = in.readNBytes(buffer, 0, buffer.length);
				if (exchange(tftp, new TFTPDataPacket(address, port, block, buffer, 0, length), TFTPPacket.ACKNOWLEDGEMENT, block) == null) {
					return;
				}
				block = (block + 1) & 0xFFFF;
			} while (length == buffer.length);
		}
	}

	private void receiveFile(TFTP tftp, File file, int transferMode, InetAddress address, int port) throws IOException {
		file.getParentFile().mkdirs();
		OutputStream fileOut = new BufferedOutputStream(new FileOutputStream(file));
		try (OutputStream out = transferMode == TFTP.NETASCII_MODE ? new FromNetASCIIOutputStream(fileOut) : fileOut) {
			TFTPAckPacket ack = new TFTPAckPacket(address, port, 0);
			for (int block = 1; ; block = (block + 1) & 0xFFFF) {
				TFTPDataPacket data = (TFTPDataPacket) exchange(tftp, ack, TFTPPacket.DATA, block);
				if (data == null) {
					return;
				}
				out.write(data.getData(), data.getDataOffset(), data.getDataLength());
				ack = new TFTPAckPacket(address, port, block);
				if (data.getDataLength() < TFTPDataPacket.MAX_DATA_LENGTH) {
					tftp.send(ack);
					return;
				}
			}
		}
	}

	/**
	 * Sends a packet until the peer answers with the given packet type and block number, sending it
	 * again after each timeout. Null when the peer reports an error or never answers.
	 */
	private TFTPPacket exchange(TFTP tftp, TFTPPacket packet, int type, int block) throws IOException {
		for (int retry = 0; retry < RETRIES; retry++) {
			tftp.send(packet);
			try {
				while (true) {
					TFTPPacket reply = tftp.receive();
					if (!reply.getAddress().equals(packet.getAddress()) || reply.getPort() != packet.getPort()) {
						tftp.send(new TFTPErrorPacket(reply.getAddress(), reply.getPort(), TFTPErrorPacket.UNKNOWN_TID, "Unknown transfer ID"));
					} else if (reply instanceof TFTPErrorPacket error) {
						GSMLogger.print("TFTP transfer aborted by " + packet.getAddress().getHostAddress() + ": " + error.getMessage());
						return null;
					} else if (reply.getType() == type && (reply instanceof TFTPAckPacket ack ? ack.getBlockNumber()
							: ((TFTPDataPacket) reply).getBlockNumber()) == block) {
						return reply;
					}
				}
			} catch (IOException | TFTPPacketException e) {
				// Timeout or malformed reply: send again.
			}
		}
		GSMLogger.print("TFTP transfer with " + packet.getAddress().getHostAddress() + " timed out at block " + block);
		return null;
	}
}
