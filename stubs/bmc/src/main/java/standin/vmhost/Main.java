// Stand-in VM hosts for local runs and tests (not part of the product): one host per loopback address
// given, ADDRESS/esx an ESXi host (Esx: TCP 902 and 443), ADDRESS/hyperv a Hyper-V host (HyperV: TCP
// 2179), each answering from its own state (Host), account admin / password.
// Usage: java -cp bmc-stub.jar standin.vmhost.Main 127.0.0.91/esx 127.0.0.92/hyperv   (port 443 needs root)
package standin.vmhost;

import java.net.InetAddress;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: java -cp bmc-stub.jar standin.vmhost.Main <loopback address>/esx|hyperv ...");
            System.exit(2);
        }
        for (String arg : args) {
            String[] parts = arg.split("/");
            InetAddress a = InetAddress.getByName(parts[0]);
            if (parts.length != 2 || !parts[1].matches("esx|hyperv") || !a.isLoopbackAddress() || a.getAddress().length != 4) {
                System.err.println("refusing " + arg + ": give an IPv4 loopback address with /esx or /hyperv");
                System.exit(2);
            }
            Host host = new Host(a.getAddress(), parts[1].equals("esx"));
            if (parts[1].equals("esx")) {
                Esx.start(host, a);
            } else {
                HyperV.start(host, a);
            }
            System.out.println("stand-in " + parts[1] + " host " + host.name + " listening on " + host.ip + (parts[1].equals("esx") ? ":902,443" : ":2179") + "/tcp (user admin)");
        }
    }
}
