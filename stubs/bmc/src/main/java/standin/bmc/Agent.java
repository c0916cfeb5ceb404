// Stand-in host agent for local runs and tests (a host program the web server reads and updates; not part of
// the product): HTTPS on <loopback address>:8443 with the stand-in BMC's self-signed certificate (Https), one
// account (HTTP Basic). "/GSM_Agent" answers without account (the server's "alive" check); under
// "/GSM_Agent/restful/" it answers sys, cpu, mem, nic and pci info as XML with this machine's values
// (/etc/os-release, /proc, the network interfaces, `lspci -mm`, in-band `ipmitool mc info`), and
// upload/war stores the uploaded file in the folder given and answers with its name and size.
// A stand-in BMC started as ADDRESS/agent=AGENT gives the web server this agent's address.
// Usage: java -cp bmc-stub.jar standin.bmc.Agent <loopback address> <user> <password> <folder>
package standin.bmc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Agent {
    private static final Path STAT = Paths.get("/proc/stat");

    private Agent() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            System.err.println("usage: java -cp bmc-stub.jar standin.bmc.Agent <loopback address> <user> <password> <folder>");
            System.exit(2);
        }
        InetAddress a = InetAddress.getByName(args[0]);
        if (!a.isLoopbackAddress()) {
            System.err.println("refusing " + args[0] + ": only loopback addresses are served");
            System.exit(2);
        }
        String auth = "Basic " + Base64.getEncoder().encodeToString((args[1] + ":" + args[2]).getBytes(StandardCharsets.UTF_8));
        Path folder = Files.createDirectories(Paths.get(args[3]));
        HttpsServer server = HttpsServer.create(new InetSocketAddress(a, 8443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(Https.context()));
        server.createContext("/GSM_Agent", exchange -> {
            try {
                handle(exchange, auth, folder);
            } catch (Exception e) {
                answer(exchange, 500, "text/plain", e.toString());
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("stand-in agent listening on " + a.getHostAddress() + ":8443/tcp (user " + args[1] + "), uploads to " + folder);
    }

    private static void handle(HttpExchange ex, String auth, Path folder) throws Exception {
        String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
        byte[] body = ex.getRequestBody().readAllBytes(); // read whole before any answer, so the client can finish sending
        if (path.equals("/GSM_Agent")) {
            answer(ex, 200, "text/plain", "stand-in agent");
            return;
        }
        if (!path.startsWith("/GSM_Agent/restful/")) {
            answer(ex, 404, "text/plain", "not found");
            return;
        }
        if (!auth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            // The servlet container's error page: the update tells a wrong account by its title.
            ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"GSM_Agent\"");
            answer(ex, 401, "text/html", "<html><head><title>Apache Tomcat/7.0.47 - Error report</title></head>"
                + "<body><h1>HTTP Status 401 - </h1></body></html>");
            return;
        }
        switch (path.substring(19)) {
            case "sys/info": answer(ex, 200, "application/xml", system()); break;
            case "cpu/info": answer(ex, 200, "application/xml", cpu()); break;
            case "mem/info":
                answer(ex, 200, "application/xml", xml("memoryInfo", "mem_total", "" + meminfo("MemTotal"), "mem_free", "" + meminfo("MemFree")));
                break;
            case "nic/info": answer(ex, 200, "application/xml", nics()); break;
            case "pci/info": answer(ex, 200, "application/xml", pci()); break;
            case "upload/war": upload(ex, body, folder); break;
            default: answer(ex, 404, "text/plain", "not found");
        }
    }

    private static String system() throws Exception {
        String os = Files.readAllLines(Paths.get("/etc/os-release")).stream().filter(l -> l.startsWith("PRETTY_NAME="))
            .map(l -> l.substring(12).replace("\"", "")).findFirst().orElse(System.getProperty("os.name"));
        String model = Files.readAllLines(Paths.get("/proc/cpuinfo")).stream().filter(l -> l.startsWith("model name"))
            .map(l -> l.replaceAll(".*:\\s*", "")).findFirst().orElse(System.getProperty("os.arch"));
        Matcher bmc = Pattern.compile("Firmware Revision\\s*:\\s*(\\S+)").matcher(run("ipmitool", "mc", "info"));
        return xml("sysInfoData", "osVersion", os + " (kernel " + System.getProperty("os.version") + ")",
            "cpuInfo", model + " x " + Runtime.getRuntime().availableProcessors(), "memInfo", meminfo("MemTotal") / 1024 + " MB",
            "hostname", Files.readString(Paths.get("/proc/sys/kernel/hostname")).trim(), "bmcVersion", bmc.find() ? bmc.group(1) : "N/A");
    }

    /** CPU use over half a second from /proc/stat (its first eight times): user and system percent per CPU, all CPUs last. */
    private static String cpu() throws Exception {
        List<String> before = Files.readAllLines(STAT);
        Thread.sleep(500);
        List<String> after = Files.readAllLines(STAT);
        StringBuilder list = new StringBuilder();
        String all = "";
        for (int i = 0; i < before.size() && before.get(i).startsWith("cpu"); i++) {
            String[] s = before.get(i).split("\\s+"), e = after.get(i).split("\\s+");
            long[] d = new long[s.length];
            long total = 0;
            for (int k = 1; k < Math.min(s.length, 9); k++) total += d[k] = Long.parseLong(e[k]) - Long.parseLong(s[k]);
            total = Math.max(total, 1);
            String one = xml("datas", "cpuID", i == 0 ? "all" : s[0].substring(3), "us", String.format("%.2f", 100.0 * (d[1] + d[2]) / total),
                "sy", String.format("%.2f", 100.0 * d[3] / total));
            if (i == 0) all = one;
            else list.append(one);
        }
        return "<cpuInfo>" + list + all + "</cpuInfo>";
    }

    private static String nics() throws Exception {
        StringBuilder list = new StringBuilder();
        for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            String v4 = "", v6 = "", mac = "";
            for (InetAddress x : Collections.list(n.getInetAddresses())) {
                if (x instanceof Inet4Address && v4.isEmpty()) v4 = x.getHostAddress();
                if (x instanceof Inet6Address && v6.isEmpty()) v6 = x.getHostAddress().replaceAll("%.*", "");
            }
            byte[] hw = n.getHardwareAddress();
            for (int i = 0; hw != null && i < hw.length; i++) mac += (i == 0 ? "" : ":") + String.format("%02X", hw[i]);
            Path driver = Paths.get("/sys/class/net", n.getName(), "device", "driver");
            list.append(xml("datas", "name", n.getName(), "ipv4", v4, "ipv6", v6, "mac", mac,
                "description", Files.exists(driver) ? driver.toRealPath().getFileName().toString() : n.getDisplayName()));
        }
        return "<nicInfo>" + list + "</nicInfo>";
    }

    /** PCI devices as `lspci -mm` names them: the quoted fields are class, vendor and device. */
    private static String pci() {
        StringBuilder list = new StringBuilder();
        for (String line : run("lspci", "-mm").split("\n")) {
            Matcher q = Pattern.compile("\"([^\"]*)\"").matcher(line);
            String[] f = new String[3];
            for (int i = 0; i < 3 && q.find(); i++) f[i] = q.group(1);
            if (f[2] != null) list.append(xml("datas", "description", line.split(" ")[0] + " " + f[2], "manufacturer", f[1], "type", f[0]));
        }
        return "<pciInfo>" + list + "</pciInfo>";
    }

    /** Stores the file part of the multipart body and answers with its name and size. */
    private static void upload(HttpExchange ex, byte[] body, Path folder) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), boundary = type.replaceAll(".*boundary=", "");
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte: indexes are byte offsets
        int name = text.indexOf("filename=\""), start = text.indexOf("\r\n\r\n", Math.max(name, 0)) + 4;
        int end = text.indexOf("\r\n--" + boundary, start);
        if (!type.contains("boundary=") || name < 0 || start < 4 || end < 0) {
            answer(ex, 400, "text/plain", "no file in the upload");
            return;
        }
        String file = Paths.get(text.substring(name + 10, text.indexOf('"', name + 10))).getFileName().toString();
        Files.write(folder.resolve(file), Arrays.copyOfRange(body, start, end));
        System.out.println("stored " + folder.resolve(file) + " (" + (end - start) + " bytes)");
        answer(ex, 200, "text/plain", "Stored " + file + " (" + (end - start) + " bytes)");
    }

    private static long meminfo(String key) throws IOException {
        return Files.readAllLines(Paths.get("/proc/meminfo")).stream().filter(l -> l.startsWith(key + ":"))
            .mapToLong(l -> Long.parseLong(l.replaceAll("\\D", ""))).findFirst().orElse(0);
    }

    /** A program's output, or "" when it can't be run. */
    private static String run(String... command) {
        try {
            Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            return p.waitFor() == 0 ? out : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** An element holding one child element per name and value, the values escaped. */
    private static String xml(String element, String... children) {
        StringBuilder x = new StringBuilder("<" + element + ">");
        for (int i = 0; i < children.length; i += 2) {
            String v = children[i + 1].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            x.append('<').append(children[i]).append('>').append(v).append("</").append(children[i]).append('>');
        }
        return x.append("</").append(element).append('>').toString();
    }

    private static void answer(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }
}
