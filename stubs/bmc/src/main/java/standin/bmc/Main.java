// Stand-in BMC for local runs and tests: starts one simulated BMC per loopback address given on the
// command line, each answering IPMI 2.0 / RMCP+ on UDP 623 with its own in-memory state. An address
// given as ADDRESS/cmc is a chassis manager: it also serves its rack node file by TFTP (UDP 69) while published.
// Options after the address combine, each after a "/": ADDRESS/agent=AGENT names its host's agent (Agent), which
// the OEM agent-address command answers; ADDRESS/ast2400 plays a BMC of the older chip generation (AST2400)
// instead of the AST2500 (A/cmc/ast2400).
// Each address also serves HTTPS on TCP 443: the BMC's REST API and its Redfish service (Https).
// Usage: java -jar bmc-stub.jar 127.0.0.2 [127.0.0.3/cmc 127.0.0.4/agent=127.0.0.5 127.0.0.6/ast2400 ...]
//   (ports need root; -Dbmc.port=N, -Dbmc.tftp.port=N, -Dbmc.https.port=N override)
package standin.bmc;

import java.net.InetAddress;
import java.util.Arrays;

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
            String[] opts = args[i].split("/");
            boolean cmc = Arrays.asList(opts).contains("cmc");
            String agent = Arrays.stream(opts).filter(o -> o.startsWith("agent=")).map(o -> o.substring(6)).findFirst().orElse(null);
            InetAddress a = InetAddress.getByName(opts[0]), h = agent == null ? a : InetAddress.getByName(agent);
            if (!a.isLoopbackAddress() || a.getAddress().length != 4 || !h.isLoopbackAddress() || h.getAddress().length != 4) {
                System.err.println("refusing " + args[i] + ": only IPv4 loopback addresses are served");
                System.exit(2);
            }
            Bmc bmc = new Bmc(a.getHostAddress(), a.getAddress(), i, cmc);
            bmc.ast2400 = Arrays.asList(opts).contains("ast2400");
            Lan lan = new Lan(bmc, a, port);
            bmc.lan = lan;
            bmc.agentIp = agent == null ? null : h.getAddress();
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
