// Stand-in VM host for local runs and tests (not part of the product): the state one address answers
// from, an ESXi or a Hyper-V host: its name, model, version, MAC and IP addresses, its guests (name,
// OS, memory, running or not, UUID) and its one account, admin / password.
package standin.vmhost;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

final class Host {
    record Guest(String name, String os, int memoryMb, boolean running, String uuid) {
    }

    final String ip, name, model = "SIM-R281", version, ipv6;
    /** The MAC addresses of its two network adapters; the first carries the host's address. */
    final String[] macs;
    final List<Guest> guests;

    Host(byte[] address, boolean esx) {
        int c = address[2] & 0xFF, d = address[3] & 0xFF;
        ip = (address[0] & 0xFF) + "." + (address[1] & 0xFF) + "." + c + "." + d;
        name = (esx ? "esx-" : "HV-") + d;
        version = esx ? "6.7.0" : "10.0.17763";
        macs = new String[] {String.format("02:00:%02x:%02x:00:01", c, d), String.format("02:00:%02x:%02x:00:02", c, d)};
        ipv6 = String.format("fe80::%x:%x", c, d);
        guests = List.of(guest("web", "Debian GNU/Linux 12 (64-bit)", 2048, true), guest("db", "Windows Server 2019 (64-bit)", 8192, true),
            guest("build", "Ubuntu Linux (64-bit)", 4096, false));
    }

    private Guest guest(String role, String os, int memoryMb, boolean running) {
        String guestName = name + "-" + role;
        return new Guest(guestName, os, memoryMb, running, UUID.nameUUIDFromBytes((ip + guestName).getBytes(StandardCharsets.UTF_8)).toString());
    }

    boolean login(String user, String password) {
        return "admin".equals(user) && "password".equals(password);
    }
}
