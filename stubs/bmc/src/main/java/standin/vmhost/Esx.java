// Stand-in ESXi host for local runs and tests (not part of the product). On its address, TCP 902 sends a
// first line that names VMware (what the web server's ping reads), and HTTPS on 443 (the stand-in
// BMC's self-signed certificate, standin.bmc.Https) answers at /sdk/vimService the SOAP calls yavijava
// sends for the web server's VM discovery: RetrieveServiceContent, Login (an InvalidLogin fault for a
// wrong account) and, in the session it opened, RetrieveProperties on the host's inventory (the root
// folder holds the host, the host its guests). Each value has the XML shape of yavijava's data class.
package standin.vmhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import standin.bmc.Https;

/**
 * The ServiceContent carries only the root folder, property collector, about and session manager.
 * A real host's ServiceContent also references its other managers, such as the search index and
 * the view manager.
 */
final class Esx {
    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
        + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body>";
    private static final Pattern SESSION = Pattern.compile("vmware_soap_session=\"?([^\";]+)");
    private final Host host;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();

    /** A SOAP fault: its type (a yavijava fault class) and message. */
    private static final class Fault extends Exception {
        final String type;

        Fault(String type, String message) {
            super(message);
            this.type = type;
        }
    }

    private Esx(Host host) {
        this.host = host;
    }

    static void start(Host host, InetAddress address) throws Exception {
        ServerSocket banner = new ServerSocket(902, 50, address);
        new Thread(() -> {
            while (!banner.isClosed()) {
                try (Socket s = banner.accept()) {
                    s.getOutputStream().write(("220 VMware Authentication Daemon stand-in on " + host.name + "\r\n").getBytes(StandardCharsets.US_ASCII));
                } catch (IOException e) { // that client is gone; serve the next
                }
            }
        }, "esx-banner-" + host.ip).start();
        HttpsServer server = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(Https.context()));
        server.createContext("/sdk/vimService", new Esx(host)::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Element call = children(children(DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder().parse(exchange.getRequestBody())
                .getDocumentElement(), "Body").get(0), null).get(0);
            String op = call.getLocalName(), answer;
            Matcher cookie = SESSION.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
            if (op.equals("RetrieveServiceContent")) {
                answer = "<returnval><rootFolder type=\"Folder\">ha-folder-root</rootFolder><propertyCollector type=\"PropertyCollector\">ha-property-collector"
                    + "</propertyCollector><about>" + about() + "</about><sessionManager type=\"SessionManager\">ha-sessionmgr</sessionManager></returnval>";
            } else if (op.equals("Login")) {
                if (!host.login(text(call, "userName"), text(call, "password"))) {
                    throw new Fault("InvalidLogin", "Cannot complete login due to an incorrect user name or password.");
                }
                String key = UUID.randomUUID().toString();
                sessions.add(key);
                exchange.getResponseHeaders().add("Set-Cookie", "vmware_soap_session=\"" + key + "\"; Path=/; HttpOnly");
                answer = "<returnval><key>" + key + "</key><userName>admin</userName><fullName>admin</fullName></returnval>";
            } else if (!cookie.find() || !sessions.contains(cookie.group(1))) {
                throw new Fault("NotAuthenticated", "The session is not authenticated.");
            } else if (op.equals("RetrieveProperties")) {
                answer = retrieveProperties(call);
            } else {
                // This host answers only RetrieveServiceContent, Login and RetrieveProperties. Any
                // other vim25 method, which a real host would run, gets this fault.
                throw new Fault("MethodNotFound", op + " is not answered by this host.");
            }
            body = "<" + op + "Response xmlns=\"urn:vim25\">" + answer + "</" + op + "Response>";
        } catch (Fault f) {
            status = 500;
            body = fault(f.type, f.getMessage());
        } catch (Exception e) {
            status = 500;
            body = fault("InvalidRequest", e.toString());
        }
        byte[] out = (HEAD + body + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String fault(String type, String message) {
        return "<soapenv:Fault><faultcode>ServerFaultCode</faultcode><faultstring>" + message.replace("&", "&amp;").replace("<", "&lt;")
            + "</faultstring><detail><" + type + "Fault xsi:type=\"" + type + "\"/></detail></soapenv:Fault>";
    }

    /** One ObjectContent per object of each filter (the object unless skipped, and with a selection the objects below it) whose type a property spec names. */
    private String retrieveProperties(Element call) throws Fault {
        StringBuilder out = new StringBuilder();
        for (Element spec : children(call, "specSet")) {
            for (Element objectSet : children(spec, "objectSet")) {
                Element obj = children(objectSet, "obj").get(0);
                String start = obj.getAttribute("type") + ":" + obj.getTextContent();
                List<String> objects = new ArrayList<>();
                if (!"true".equals(text(objectSet, "skip"))) objects.add(start);
                // Any non-empty selectSet adds every object under the start, whatever paths its
                // traversal specs name. A real property collector follows only the paths those
                // specs give.
                if (!children(objectSet, "selectSet").isEmpty()) objects.addAll(below(start));
                for (String object : objects) {
                    String[] typeId = object.split(":", 2);
                    for (Element propSet : children(spec, "propSet")) {
                        if (!typeId[0].equals(text(propSet, "type"))) continue;
                        out.append("<returnval><obj type=\"").append(typeId[0]).append("\">").append(typeId[1]).append("</obj>");
                        for (Element path : children(propSet, "pathSet")) {
                            out.append("<propSet><name>").append(path.getTextContent()).append("</name>")
                                .append(value(typeId[0], typeId[1], path.getTextContent())).append("</propSet>");
                        }
                        out.append("</returnval>");
                    }
                }
            }
        }
        return out.toString();
    }

    /** The objects below one ("type:id") in this host's inventory: the root folder holds the host, the host its guests. */
    private List<String> below(String object) {
        List<String> found = new ArrayList<>();
        if (object.equals("Folder:ha-folder-root")) {
            found.add("HostSystem:ha-host");
            found.addAll(below("HostSystem:ha-host"));
        } else if (object.equals("HostSystem:ha-host")) {
            for (int i = 1; i <= host.guests.size(); i++) found.add("VirtualMachine:" + i);
        }
        return found;
    }

    /** A property's value (a DynamicProperty's val), from the host's state. */
    private String value(String type, String id, String path) throws Fault {
        String v = null;
        if (type.equals("HostSystem") && id.equals("ha-host")) {
            v = switch (path) {
                case "name" -> "<val xsi:type=\"xsd:string\">" + host.name + "</val>";
                case "hardware" -> data("HostHardwareInfo", "<systemInfo><vendor>Stand-in</vendor><model>" + host.model + "</model><uuid>"
                    + UUID.nameUUIDFromBytes(host.ip.getBytes(StandardCharsets.UTF_8)) + "</uuid></systemInfo>");
                case "config" -> data("HostConfigInfo", "<host type=\"HostSystem\">ha-host</host><product>" + about() + "</product>");
                case "configManager" -> data("HostConfigManager", "<networkSystem type=\"HostNetworkSystem\">networkSystem</networkSystem>");
                default -> null;
            };
        } else if (type.equals("HostNetworkSystem") && id.equals("networkSystem") && path.equals("networkInfo")) {
            StringBuilder nics = new StringBuilder();
            for (int i = 0; i < host.macs.length; i++) {
                nics.append("<pnic><key>key-vim.host.PhysicalNic-vmnic").append(i).append("</key><device>vmnic").append(i).append("</device><mac>")
                    .append(host.macs[i]).append("</mac></pnic>");
            }
            // The subnet mask, the IPv6 prefix length and dhcp false are fixed here. A real host
            // reports them from the adapter's configuration.
            v = data("HostNetworkInfo", nics + "<vnic><device>vmk0</device><key>key-vim.host.VirtualNic-vmk0</key><portgroup>Management Network</portgroup>"
                + "<spec><ip><dhcp>false</dhcp><ipAddress>" + host.ip + "</ipAddress><subnetMask>255.0.0.0</subnetMask><ipV6Config><ipV6Address><ipAddress>"
                + host.ipv6 + "</ipAddress><prefixLength>64</prefixLength></ipV6Address></ipV6Config></ip><mac>" + host.macs[0] + "</mac></spec></vnic>");
        } else if (type.equals("VirtualMachine") && id.matches("[1-9]\\d{0,3}") && Integer.parseInt(id) <= host.guests.size()) {
            Host.Guest g = host.guests.get(Integer.parseInt(id) - 1);
            v = switch (path) {
                case "name" -> "<val xsi:type=\"xsd:string\">" + g.name() + "</val>";
                case "config" -> data("VirtualMachineConfigInfo", "<name>" + g.name() + "</name><guestFullName>" + g.os() + "</guestFullName><instanceUuid>"
                    + g.uuid() + "</instanceUuid>");
                case "runtime" -> data("VirtualMachineRuntimeInfo", "<host type=\"HostSystem\">ha-host</host><connectionState>connected</connectionState><powerState>"
                    + (g.running() ? "poweredOn" : "poweredOff") + "</powerState><maxMemoryUsage>" + g.memoryMb() + "</maxMemoryUsage>");
                case "guest" -> data("GuestInfo", "<guestFullName>" + g.os() + "</guestFullName><guestState>" + (g.running() ? "running" : "notRunning")
                    + "</guestState>");
                default -> null;
            };
        }
        // Only the properties in the switches above have values. Others that a real host exposes,
        // such as summary, get this fault here.
        if (v == null) throw new Fault("InvalidProperty", type + " " + id + " has no property " + path);
        return v;
    }

    private String about() {
        return "<name>Stand-in ESXi host</name><fullName>Stand-in ESXi host " + host.version + "</fullName><version>" + host.version
            + "</version><apiType>HostAgent</apiType><apiVersion>" + host.version.substring(0, 3) + "</apiVersion>";
    }

    private static String data(String type, String fields) {
        return "<val xsi:type=\"" + type + "\">" + fields + "</val>";
    }

    /** The child elements of e with that local name (any name for null). */
    private static List<Element> children(Element e, String name) {
        List<Element> found = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element c && (name == null || name.equals(c.getLocalName()))) found.add(c);
        }
        return found;
    }

    private static String text(Element e, String name) {
        List<Element> found = children(e, name);
        return found.isEmpty() ? null : found.get(0).getTextContent();
    }
}
