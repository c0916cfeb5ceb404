// Stand-in BMC: the Platform Event Trap (IPMI PET v1.0) a BMC sends when its SEL gets an entry and
// PEF alerting points at a LAN alert destination: an SNMP v1 trap (enterprise 1.3.6.1.4.1.3183.1.1,
// generic 6, specific = sensor type / event type / direction / offset) from the BMC's own address
// to the destination's UDP 162, its one binding the PET data bytes. Encoded here in BER by hand.
package standin.bmc;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

final class Pet {
    static final int[] ENTERPRISE = {1, 3, 6, 1, 4, 1, 3183, 1, 1};
    /** Seconds from 1970-01-01 to 1998-01-01: PET timestamps count from 1998. */
    static final long EPOCH_1998 = 883612800L;

    private Pet() {
    }

    /** PET data of a 16-byte SEL record: GUID, sequence (record id), time, then the event fields. */
    static byte[] data(byte[] guid, byte[] e, int severity, int entity) {
        long t = Lan.le32(e, 3) & 0xFFFFFFFFL;
        return Lan.concat(guid, Bmc.b(e[1], e[0]), be(t - EPOCH_1998, 4), Bmc.b(0xFF, 0xFF, 0x20, 0x20, severity,
            e[7], e[11], entity, 0x01, e[13], e[14], e[15], 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0x19), be(0x3C0A, 4), Bmc.b(0, 0, 0xC1));
    }

    /** Specific trap: sensor type, event type, direction (bit 7) and offset of the SEL record. */
    static long specific(byte[] e) {
        return (e[10] & 0xFF) << 16 | (e[12] & 0x7F) << 8 | (e[12] & 0x80) | (e[13] & 0x0F);
    }

    static void send(byte[] from, byte[] community, byte[] to, byte[] pet, long specific, long uptime) {
        int n = 0;
        while (n < community.length && community[n] != 0) n++;
        byte[] bind = tlv(0x30, oid(1, 3, 6, 1, 4, 1, 3183, 1, 1, 1), tlv(0x04, pet));
        byte[] pdu = tlv(0xA4, oid(ENTERPRISE), tlv(0x40, from), integer(6), integer(specific), tlv(0x43, unsigned(uptime)), tlv(0x30, bind));
        byte[] msg = tlv(0x30, integer(0), tlv(0x04, java.util.Arrays.copyOf(community, n)), pdu);
        try (DatagramSocket s = new DatagramSocket(new InetSocketAddress(InetAddress.getByAddress(from), 0))) {
            s.send(new DatagramPacket(msg, msg.length, InetAddress.getByAddress(to), Integer.getInteger("bmc.trap.port", 162)));
        } catch (Exception x) {
            System.err.println("PET to " + to[0] + "." + to[1] + "." + to[2] + "." + to[3] + " failed: " + x);
        }
    }

    private static byte[] be(long v, int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[n - 1 - i] = (byte) (v >> (8 * i));
        return b;
    }

    private static byte[] integer(long v) {
        int n = 1;
        while (n < 8 && (v >> (8 * n - 1)) != 0 && (v >> (8 * n - 1)) != -1) n++;
        return tlv(0x02, be(v, n));
    }

    private static byte[] unsigned(long v) {
        byte[] b = integer(v);
        return java.util.Arrays.copyOfRange(b, 2, b.length);
    }

    private static byte[] oid(int... arcs) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(arcs[0] * 40 + arcs[1]);
        for (int i = 2; i < arcs.length; i++) {
            int a = arcs[i];
            for (int k = 28; k > 0; k -= 7) if (a >= 1 << k) o.write(0x80 | (a >> k) & 0x7F);
            o.write(a & 0x7F);
        }
        return tlv(0x06, o.toByteArray());
    }

    private static byte[] tlv(int tag, byte[]... parts) {
        byte[] v = Lan.concat(parts);
        byte[] len = v.length < 128 ? Bmc.b(v.length) : v.length < 256 ? Bmc.b(0x81, v.length) : Bmc.b(0x82, v.length >> 8, v.length);
        return Lan.concat(Bmc.b(tag), len, v);
    }
}
