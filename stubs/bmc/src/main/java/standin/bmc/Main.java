// Stand-in BMC for local runs and tests: starts one simulated BMC per loopback address given on the
// command line, each answering IPMI 2.0 / RMCP+ on UDP 623 with its own in-memory state. An address
// given as ADDRESS/cmc is a chassis manager: it also serves its rack node file by TFTP (UDP 69) while published.
// ADDRESS/ast2400 plays a BMC of the older chip generation (AST2400) instead of the AST2500; options combine (A/cmc/ast2400).
// Each address also serves HTTPS on TCP 443: the BMC's REST API and its Redfish service (Https).
// Usage: java -jar bmc-stub.jar 127.0.0.2 [127.0.0.3/cmc 127.0.0.4/ast2400 ...]
//   (ports need root; -Dbmc.port=N, -Dbmc.tftp.port=N, -Dbmc.https.port=N override)
package standin.bmc;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: java -jar bmc-stub.jar <loopback address>...");
            System.exit(2);
        }
        int port = Integer.getInteger("bmc.port", 623), httpsPort = Integer.getInteger("bmc.https.port", 443);
        for (int i = 0; i < args.length; i++) {
            List<String> options = Arrays.asList(args[i].split("/"));
            boolean cmc = options.contains("cmc");
            InetAddress a = InetAddress.getByName(options.get(0));
            if (!a.isLoopbackAddress() || a.getAddress().length != 4) {
                System.err.println("refusing " + args[i] + ": only IPv4 loopback addresses are served");
                System.exit(2);
            }
            Bmc bmc = new Bmc(a.getHostAddress(), a.getAddress(), i, cmc);
            bmc.ast2400 = options.contains("ast2400");
            Lan lan = new Lan(bmc, a, port);
            bmc.lan = lan;
            Thread t = new Thread(lan, "bmc-" + a.getHostAddress());
            t.start();
            String https = " and :" + httpsPort + "/tcp";
            try {
                Https.start(bmc, a, httpsPort);
            } catch (Exception e) { // the IPMI side still runs
                https = " (no HTTPS: " + e + ")";
            }
            System.out.println("stand-in BMC listening on " + a.getHostAddress() + ":" + port + "/udp" + https + " (user admin)");
        }
    }
}
