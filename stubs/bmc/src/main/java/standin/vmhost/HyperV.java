// Stand-in Hyper-V host for local runs and tests (not part of the product). On its address, TCP 2179
// accepts connections (the web server's ping only connects) and answers the WMI queries that the
// stand-in WMI client library (src/main/c/wmiclient.c) hands on: four lines (account, password,
// namespace, "select P1,P2 from Class"), answered from the host's state as "CLASS: <Class>", a line of
// column names and one line per object, columns separated by '|': the class's key properties and the
// selected ones, sorted by name. A wrong account gets an NTSTATUS line.
package standin.vmhost;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class HyperV {
    private static final Pattern SELECT = Pattern.compile("(?i)select\\s+(.+?)\\s+from\\s+(\\w+)");
    private final Host host;

    private HyperV(Host host) {
        this.host = host;
    }

    static void start(Host host, InetAddress address) throws IOException {
        ServerSocket server = new ServerSocket(2179, 50, address);
        HyperV hyperV = new HyperV(host);
        new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    new Thread(() -> hyperV.serve(s)).start();
                } catch (IOException e) { // accept failed; go on
                }
            }
        }, "hyperv-" + host.ip).start();
    }

    private void serve(Socket s) {
        try (s) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String account = in.readLine(), password = in.readLine(), namespace = in.readLine(), query = in.readLine();
            if (query == null) return; // a ping: connected and closed
            String answer = host.login(account, password) ? query(namespace, query) : "NTSTATUS: NT_STATUS_LOGON_FAILURE - Logon failure";
            s.getOutputStream().write((answer + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) { // the client went away
        }
    }

    private String query(String namespace, String query) {
        Matcher q = SELECT.matcher(query.trim());
        if (!q.matches()) return "NTSTATUS: NT_STATUS_INVALID_PARAMETER - not a select query: " + query;
        String cls = q.group(2), keys;
        List<Map<String, String>> objects = new ArrayList<>();
        switch ((namespace + ":" + cls).toLowerCase()) {
            case "root/cimv2:win32_computersystem" -> {
                keys = "Name";
                objects.add(object("Name", host.name, "Model", host.model));
            }
            case "root/cimv2:win32_networkadapterconfiguration" -> {
                keys = "Index";
                objects.add(object("Index", "1", "MACAddress", host.macs[0].toUpperCase(), "IPAddress", "(" + host.ip + "," + host.ipv6 + ")"));
                objects.add(object("Index", "2", "MACAddress", host.macs[1].toUpperCase(), "IPAddress", "(null)"));
            }
            case "root/virtualization/v2:msvm_computersystem" -> {
                keys = "CreationClassName,Name";
                objects.add(object("CreationClassName", "Msvm_ComputerSystem", "Name", host.name, "Description", "Hosting Computer System",
                    "ElementName", host.name, "EnabledState", "2"));
                for (Host.Guest g : host.guests) {
                    objects.add(object("CreationClassName", "Msvm_ComputerSystem", "Name", g.uuid().toUpperCase(), "Description", "Virtual Machine",
                        "ElementName", g.name(), "EnabledState", g.running() ? "2" : "3"));
                }
            }
            case "root/virtualization/v2:msvm_memorysettingdata" -> {
                keys = "InstanceID";
                for (Host.Guest g : host.guests) objects.add(object("InstanceID", g.uuid().toUpperCase() + "\\Memory", "Limit", String.valueOf(g.memoryMb())));
            }
            default -> {
                return "NTSTATUS: NT_STATUS_OBJECT_NAME_NOT_FOUND - no class " + cls + " in " + namespace;
            }
        }
        TreeSet<String> columns = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        columns.addAll(List.of(keys.split(",")));
        columns.addAll(List.of(q.group(1).trim().split("\\s*,\\s*")));
        StringBuilder out = new StringBuilder("CLASS: " + cls + "\n" + String.join("|", columns));
        for (Map<String, String> o : objects) out.append('\n').append(columns.stream().map(c -> o.getOrDefault(c, "(null)")).collect(Collectors.joining("|")));
        return out.toString();
    }

    /** An object's properties (name, value, ...), looked up by name in any case. */
    private static Map<String, String> object(String... properties) {
        Map<String, String> o = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < properties.length; i += 2) o.put(properties[i], properties[i + 1]);
        return o;
    }
}
