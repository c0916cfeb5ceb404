package Gbt.utility.MultiNode;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

/**
 * An RMCP/ASF presence ping to UDP 623. isgotIP tells whether a presence pong came back.
 */
public class rmcpPing implements Runnable {

	private static final int RMCP_PORT = 623;
	private static final int TIMEOUT_MS = 1000;
	private static final int TRIES = 2;
	private static final byte MESSAGE_TAG = 0x01;

	private final String ip;
	private boolean gotIP = false;

	public rmcpPing(String ip) {
		this.ip = ip;
	}

	public boolean isgotIP() {
		return gotIP;
	}

	/**
	 * Sends up to TRIES pings, each waiting TIMEOUT_MS for the pong. Any error counts as no
	 * answer.
	 */
	@Override
	public void run() {
		// RMCP header: version 06, reserved, sequence FF (no ACK), class 06 (ASF);
		// ASF: IANA 4542, type 80 (presence ping), tag, reserved, data length 0.
		byte[] ping = {0x06, 0x00, (byte) 0xFF, 0x06, 0x00, 0x00, 0x11, (byte) 0xBE, (byte) 0x80, MESSAGE_TAG, 0x00, 0x00};
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.setSoTimeout(TIMEOUT_MS);
			InetAddress address = InetAddress.getByName(ip);
			for (int i = 0; i < TRIES && !gotIP; i++) {
				socket.send(new DatagramPacket(ping, ping.length, address, RMCP_PORT));
				byte[] buffer = new byte[64];
				DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
				try {
					socket.receive(reply);
				} catch (SocketTimeoutException ste) {
					continue;
				}
				// Pong: class 06 and ASF type 40 with the same tag.
				gotIP = reply.getLength() >= 10 && buffer[3] == 0x06 && buffer[8] == 0x40 && buffer[9] == MESSAGE_TAG;
			}
		} catch (Exception e) {
			gotIP = false;
		}
	}
}
