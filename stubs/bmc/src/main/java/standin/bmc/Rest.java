// Stand-in REST API ("/api") of one simulated BMC, served by its HTTPS server. POST /api/session is a form
// login (username, password) answering the session JSON, a CSRF token and a session cookie; every other
// request needs that cookie and the token in header x-csrftoken (else 401). The network settings, the PEF
// event filters, the event log (the SEL), the host name and the power state are read and written through
// the BMC's own IPMI commands, so the IPMI side shows the same state; the other settings (DNS, directory
// groups, alert destinations, SMTP, preserve flags, PAM order, RAID, virtual media) are kept here, and a PUT,
// POST or DELETE is seen by the next GET. A configuration backup (these settings as a JSON file) and the
// host's crash screen (a PNG) are downloads. Replies hold only the fields the utility's models read; errors
// are {"code", "error"}.
package standin.bmc;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import standin.bmc.Redfish.Json;

final class Rest {
    static final String COOKIE = "QSESSIONID";
    private static final String DNS = "/api/settings/dns", RAID = "/api/settings/raid_management/", MEDIA = "/api/settings/media",
        INVENTORY = "/api/system_inventory_gbt/";
    private static final Map<Bmc, State> STATES = new ConcurrentHashMap<>();
    /** Sensor type names of the event log, by IPMI sensor type code. */
    private static final Map<Integer, String> SENSOR_TYPES = Map.of(0x01, "temperature", 0x02, "voltage", 0x04, "fan",
        0x07, "processor", 0x08, "power_supply", 0x09, "power_unit", 0x0C, "memory", 0x10, "event_logging_disabled",
        0x12, "system_event", 0x14, "button_switch");
    /** Sensor-specific event texts by type << 8 | offset. */
    private static final Map<Integer, String> SPECIFIC = Map.of(0x0900, "Power off / power down", 0x0904, "AC lost",
        0x1002, "Log area reset/cleared", 0x1200, "System reconfigured", 0x1400, "Power button pressed",
        0x1402, "Reset button pressed");
    private static final List<String> THRESHOLDS = List.of("Lower Non-critical going low", "Lower Non-critical going high",
        "Lower Critical going low", "Lower Critical going high", "Lower Non-recoverable going low",
        "Lower Non-recoverable going high", "Upper Non-critical going low", "Upper Non-critical going high",
        "Upper Critical going low", "Upper Critical going high", "Upper Non-recoverable going low",
        "Upper Non-recoverable going high");
    private static final List<String> PAM_MODULES = List.of("IPMI", "LDAP", "ACTIVE DIRECTORY", "RADIUS");

    private static final class Session {
        final long id;
        final String csrf = HexFormat.of().formatHex(Lan.random(16));

        Session(long id) {
            this.id = id;
        }
    }

    /** What the REST side keeps beyond the BMC's IPMI state; reset() gives the defaults of a settings group. */
    private static final class State {
        final Map<String, Session> sessions = new HashMap<>();
        final List<Map<String, Object>> audit = new ArrayList<>(), raidLogs = new ArrayList<>(), pds = new ArrayList<>(),
            lds = new ArrayList<>();
        final Map<Long, Map<String, Object>> mounted = new LinkedHashMap<>(); // media type -> image and session
        final Map<String, Object> preserve = Json.map("id", 1L, "sdr", 1L, "fru", 1L, "sel", 1L, "ipmi", 0L, "network", 1L,
            "ntp", 0L, "snmp", 0L, "ssh", 0L, "kvm", 0L, "authentication", 0L, "syslog", 0L, "web", 0L, "redfish", 0L);
        Map<String, Object> dns, media;
        byte[] backup; // the last configuration backup, as download_config gives it
        List<Map<String, Object>> adGroups, ldapGroups, traps, smtp, pamOrder;
        long mdns, nextSession = 1;

        State(String tag) {
            for (String group : List.of("network", "authentication", "snmp", "kvm")) reset(group);
            for (int slot = 0; slot < 2; slot++)
                pds.add(Json.map("array_number", 255L, "block_size", 512L, "cache", 0L, "controller_id", 0L,
                    "controller_name", "SIM-RAID-8i", "dev_id", 8L + slot, "fw_version", "FW01", "id", 1L + slot, "interface_type", 1L,
                    "led_status", 0L, "link_speed", 6L, "model", "EXAMPLE-HDD-4T", "pd_type", 0L, "power_sate", 0L,
                    "predective_fail_count", 0L, "present", 1L, "product_id", "EXAMPLE-HDD-4T", "removal_status", 0L,
                    "rotation_speed", 7200L, "serial_num", "RD" + tag + slot, "size", 3815447L, "slot", (long) slot, "smart", 0L,
                    "speed", 6L, "state", 0L, "temperature", 32L, "type", 0L, "unique_id", "5000C500" + tag + slot, "usgae_info", 0L,
                    "vendor_id", "EXAMPLE"));
            raidLog(1, "Controller started");
            raidLog(2, "Battery learn cycle will start in 7 days");
        }

        void reset(String group) {
            switch (group) {
                case "network":
                    mdns = 1;
                    dns = Json.map("dns_iface", "eth0", "dns_manual", 0L, "dns_priority", 1L, "dns_server1", "", "dns_server2", "",
                        "dns_server3", "", "dns_status", 1L, "domain_iface", "eth0", "domain_manual", 0L, "domain_name", "",
                        "host_cfg", 0L, "host_name", "", "id", 1L, "ip_count", 0L, "reg_count", 0L, "reg_enable1", 0L,
                        "reg_enable2", 0L, "reg_id", 0L, "reg_ifc1", "eth0", "reg_ifc2", "", "reg_mdns1", 0L, "reg_mdns2", 0L,
                        "reg_option1", 0L, "reg_option2", 0L, "reg_tsig1", 0L, "reg_tsig2", 0L, "tsig_both", 0L, "tsig_exists", 0L,
                        "tsig_private", "", "tsig_private0", "", "tsig_private1", "", "tsig_private2", "");
                    break;
                case "authentication":
                    adGroups = groups();
                    ldapGroups = groups();
                    pamOrder = new ArrayList<>();
                    for (int i = 0; i < PAM_MODULES.size(); i++) pamOrder.add(Json.map("id", i + 1L, "pam_order", PAM_MODULES.get(i)));
                    break;
                case "snmp":
                    traps = new ArrayList<>(List.of(Json.map("id", 1L, "lan_channel", 1L, "destination_type", "snmp",
                        "destination_address", "")));
                    smtp = new ArrayList<>(List.of(Json.map("id", 1L, "channel_id", 1L, "smtp_enable", 0L, "server_address", "",
                        "port", 25L, "sender_address", "", "auth_enable", 0L, "user_name", "")));
                    break;
                case "kvm":
                    mounted.clear();
                    media = Json.map("id", 1L, "local_media_support", 0L, "remote_media_support", 1L, "same_settings", 0L,
                        "mount_cd", 1L, "mount_hd", 1L, "rmedia_retry_count", 3L, "rmedia_retry_interval", 10L);
                    for (String m : List.of("cd", "hd")) {
                        media.putAll(Json.map(m + "_remote_server_address", "", m + "_remote_source_path", "",
                            m + "_remote_share_type", "nfs", m + "_remote_domain_name", "", m + "_remote_user_name", "",
                            m + "_remote_password", "", m + "_image_name", m.equals("cd") ? "rescue.iso" : "drivers.img",
                            m + "_error_code", 0L));
                    }
                    media.putAll(Json.map("hd_remote_retry_count", "3", "hd_remote_retry_interval", "10"));
                    break;
                default:
            }
        }

        private static List<Map<String, Object>> groups() {
            List<Map<String, Object>> l = new ArrayList<>();
            for (long i = 1; i <= 5; i++) l.add(emptyGroup(i));
            return l;
        }

        void raidLog(long type, String text) {
            raidLogs.add(Json.map("id", raidLogs.size() + 1L, "controller_id", 0L, "event_type", type,
                "timestamp", System.currentTimeMillis() / 1000, "description", text));
        }
    }

    private static final class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status; this.body = body;
        }
    }

    private Rest() {
    }

    static void handle(HttpExchange exchange, Bmc bmc) throws IOException {
        String method = exchange.getRequestMethod(), path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
        String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8), query = exchange.getRequestURI().getQuery();
        String client = exchange.getRemoteAddress().getAddress().getHostAddress();
        Reply r;
        try {
            synchronized (bmc) {
                State s = STATES.computeIfAbsent(bmc, b -> new State(String.format("%03d%03d", b.ip[2] & 0xFF, b.ip[3] & 0xFF)));
                String cookie = cookie(exchange.getRequestHeaders().getFirst("Cookie"));
                Session session = cookie == null ? null : s.sessions.get(cookie);
                if (path.equals("/api/session") && method.equals("POST")) {
                    r = login(exchange, body, client, bmc, s);
                } else if (session == null || !session.csrf.equals(exchange.getRequestHeaders().getFirst("X-CSRFTOKEN"))) {
                    r = error(401, "Invalid session or CSRF token");
                } else if (path.equals("/api/session") && method.equals("DELETE")) {
                    s.sessions.remove(cookie);
                    audit(s, client, "admin logged out");
                    r = new Reply(204, null);
                } else {
                    r = route(method, path, query == null ? "" : query, body, bmc, s, session, cookie);
                }
            }
        } catch (IllegalArgumentException | ClassCastException | IndexOutOfBoundsException | NullPointerException e) {
            r = error(400, "Malformed request: " + e.getMessage());
        }
        byte[] out = r.body == null ? null : r.body instanceof byte[] ? (byte[]) r.body
            : (r.body instanceof String ? (String) r.body : Json.write(r.body)).getBytes(UTF_8);
        if (out != null) exchange.getResponseHeaders().add("Content-Type", r.body instanceof byte[] ? "application/octet-stream"
            : r.body instanceof String ? "text/plain" : "application/json");
        exchange.sendResponseHeaders(r.status, out == null ? -1 : out.length);
        if (out != null) exchange.getResponseBody().write(out);
        exchange.close();
    }

    /** The session cookie's value from a Cookie header (plain "n=v; ..." or with $Version/$Path attributes). */
    private static String cookie(String header) {
        if (header == null) return null;
        for (String part : header.split("[;,]")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(COOKIE)) return kv[1].replace("\"", "");
        }
        return null;
    }

    private static Reply login(HttpExchange exchange, String body, String client, Bmc bmc, State s) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
        }
        if (!Lan.USER.equals(form.get("username")) || !Lan.PASSWORD.equals(form.get("password"))) {
            audit(s, client, "login failed for " + form.get("username"));
            return error(401, "Invalid username or password");
        }
        String cookie = HexFormat.of().formatHex(Lan.random(16));
        Session session = new Session(s.nextSession++);
        s.sessions.put(cookie, session);
        audit(s, client, "admin logged in");
        exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + cookie + "; Path=/; Secure; HttpOnly");
        return ok(Json.map("ok", 0L, "privilege", 4L, "extendedpriv", 259L, "racsession_id", session.id, "remote_addr", client,
            "server_name", hostName(bmc), "server_addr", bmc.name, "HTTPSEnabled", true, "CSRFToken", session.csrf,
            "channel", "1", "passwordStatus", 0L));
    }

    private static Reply route(String method, String path, String query, String body, Bmc bmc, State s, Session session, String cookie) {
        switch (method + " " + path) {
            case "GET /api/kvm/token": return ok(Json.map("token", HexFormat.of().formatHex(Lan.random(16)), "session", cookie));
            case "GET /api/oem/node_info":
                return ok(List.of(Json.map("id", 1L, "node_id", bmc.index + 1L, "ip_address", bmc.name,
                    "mac_address", mac(lan(bmc, 5)), "power_state", (bmc.handle(0x00, 0x01, new byte[0], null)[1] & 1) != 0 ? "on" : "off")));
            case "GET /api/logs/audit": return ok(s.audit);
            case "GET /api/logs/event": return ok(events(bmc));
            case "GET /api/settings/network": return ok(List.of(network(bmc)));
            case "PUT /api/settings/network": return setNetwork(bmc, Json.object(body));
            case "GET " + DNS: return ok(dns(bmc, s));
            case "PUT " + DNS: {
                Map<String, Object> d = dns(bmc, s);
                merge(d, Json.object(body));
                Reply r = setHostName(bmc, (String) d.get("host_name"));
                if (r != null) return r;
                s.dns = d;
                return ok(dns(bmc, s));
            }
            case "GET " + DNS + "/general": return ok(dnsGeneral(s));
            case "PUT " + DNS + "/general": {
                Map<String, Object> g = dnsGeneral(s);
                merge(g, Json.object(body));
                s.dns.put("dns_status", g.get("dns_status"));
                s.mdns = (Long) g.get("mdns");
                return ok(dnsGeneral(s));
            }
            // This stub restarts nothing: it only answers the current general DNS settings, while
            // a BMC restarts its DNS service on this call.
            case "PUT " + DNS + "/restart": return ok(dnsGeneral(s));
            case "GET " + DNS + "/host": return ok(Json.map("id", 1L, "host_cfg", s.dns.get("host_cfg"), "host_name", hostName(bmc)));
            case "GET " + DNS + "/server-options": return ok(List.of(Json.map("id", 1L, "dns_iface", "eth0")));
            case "GET " + DNS + "/domain-options": return ok(List.of(Json.map("id", 1L, "domain_iface", "eth0")));
            case "GET /api/settings/active-directory-users": return ok(s.adGroups);
            case "GET /api/settings/ldap-users": return ok(s.ldapGroups);
            case "GET /api/settings/pef/event_filters": {
                List<Object> l = new ArrayList<>();
                for (int i = 1; i <= filterCount(bmc); i++) l.add(filter(bmc, i));
                return ok(l);
            }
            case "GET /api/settings/pef/lan_destinations": return ok(s.traps);
            case "POST /api/settings/pef/lan_destinations": {
                if (s.traps.size() >= 15) return error(409, "All 15 LAN destinations are in use");
                Map<String, Object> t = Json.map("id", s.traps.stream().mapToLong(x -> (Long) x.get("id")).max().orElse(0) + 1,
                    "lan_channel", 1L, "destination_type", "snmp", "destination_address", "");
                merge(t, Json.object(body));
                s.traps.add(t);
                return ok(t);
            }
            case "GET /api/settings/smtp": return ok(s.smtp);
            case "GET /api/maintenance/preserve": return ok(s.preserve);
            case "PUT /api/maintenance/preserve": merge(s.preserve, Json.object(body)); return ok(s.preserve);
            case "PUT /api/maintenance/restore_defaults": {
                merge(s.preserve, Json.object(body));
                for (String group : List.of("network", "authentication", "snmp", "kvm"))
                    if ((Long) s.preserve.get(group) == 0) s.reset(group);
                s.sessions.clear(); // the BMC restarts: every session ends
                audit(s, "", "configuration restored to defaults");
                return ok(s.preserve);
            }
            case "POST /api/maintenance/backup_config": { // body: which settings groups (1) to keep, all when absent
                Map<String, Object> groups = Json.map("network", 1L, "authentication", 1L, "snmp", 1L, "kvm", 1L);
                Map<String, Object> backup = new LinkedHashMap<>();
                merge(groups, Json.object(body));
                Map<String, Object> all = Json.map("network", Json.map("interface", network(bmc), "dns", dns(bmc, s)),
                    "authentication", Json.map("active_directory", s.adGroups, "ldap", s.ldapGroups, "pam_order", s.pamOrder),
                    "snmp", Json.map("lan_destinations", s.traps, "smtp", s.smtp), "kvm", Json.map("media", s.media));
                for (String group : all.keySet()) if ((Long) groups.get(group) != 0) backup.put(group, all.get(group));
                s.backup = Json.write(backup).getBytes(UTF_8);
                audit(s, "", "configuration backed up");
                return ok(groups);
            }
            case "POST /api/maintenance/reset": // the BMC restarts (as IPMI Cold Reset): every session ends
                bmc.handle(0x06, 0x02, new byte[0], null);
                s.sessions.clear();
                audit(s, "", "BMC reset");
                return ok(Json.map());
            case "GET /api/maintenance/download_config":
                return s.backup == null ? error(404, "No configuration backup has been made") : new Reply(200, s.backup);
            case "GET /api/maintenance/crash_screen": { // the host's screen as captured at its last crash: blank, none happened
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                try {
                    ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_BYTE_GRAY), "png", png);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                return new Reply(200, png.toByteArray());
            }
            case "GET /api/settings/pam-order": return ok(s.pamOrder);
            case "PUT /api/settings/pam-order": {
                List<Map<String, Object>> order = new ArrayList<>();
                for (Object o : (List<?>) Json.parse(body)) order.add(Json.object(o));
                List<String> names = new ArrayList<>();
                for (Map<String, Object> o : order) names.add((String) o.get("pam_order"));
                if (names.size() != PAM_MODULES.size() || !names.containsAll(PAM_MODULES)) return error(400, "pam_order must list " + PAM_MODULES);
                s.pamOrder.clear();
                for (int i = 0; i < names.size(); i++) s.pamOrder.add(Json.map("id", i + 1L, "pam_order", names.get(i)));
                return ok(s.pamOrder);
            }
            // This stub's GPU, FPGA and NVSwitch inventory is fixed made-up data (only the serials
            // vary by BMC index); a BMC reports the devices actually installed.
            case "GET " + INVENTORY + "gpu_info": return ok(gpus(bmc));
            case "GET " + INVENTORY + "fpga_info":
                return ok(List.of(Json.map("Information", information("FPGA", "SIM-FPGA-01", "FS" + bmc.index, "2.1.0"),
                    "Temperature", temperature(52, 95), "Error", "")));
            case "GET " + INVENTORY + "nvswitch_info":
                return ok(List.of(Json.map("Temperature", Json.map("NVSwitch0", temperature(41, 85), "NVSwitch1", temperature(43, 85)),
                    "Error", "")));
            case "GET " + INVENTORY + "smbios-file": {
                byte[] ip = bmc.ip;
                byte[] table = Images.smbios(String.format("%03d%03d", ip[2] & 0xFF, ip[3] & 0xFF), bmc.guid,
                    Bmc.b(0x02, 0x01, ip[1], ip[2], ip[3], 0x11)); // as the BMC builds its own table (MAC of host LAN port 1)
                return new Reply(200, Base64.getEncoder().encodeToString(table));
            }
            case "GET " + MEDIA + "/general": return ok(s.media);
            case "PUT " + MEDIA + "/general": {
                Map<String, Object> m = new LinkedHashMap<>(s.media);
                merge(m, Json.object(body));
                for (String k : List.of("cd_remote_share_type", "hd_remote_share_type"))
                    if (!List.of("nfs", "cifs").contains(m.get(k))) return error(400, k + " must be nfs or cifs");
                s.media = m;
                return ok(m);
            }
            case "GET " + MEDIA + "/remote/images": return ok(images(s));
            // This stub only records the redirection in the state's mounted map and never connects
            // to the NFS or CIFS share; a BMC mounts the remote image for the host.
            case "POST " + MEDIA + "/remote/start-media": {
                Map<String, Object> image = image(s, Json.object(body));
                if (image == null) return error(404, "No such image on the remote share");
                if (s.mounted.containsKey((Long) image.get("image_type"))) return error(409, "The media is already redirected");
                s.mounted.put((Long) image.get("image_type"), Json.map("image", image, "session", session.id));
                return ok(image);
            }
            case "POST " + MEDIA + "/remote/stop-media": {
                Map<String, Object> image = image(s, Json.object(body));
                Map<String, Object> m = image == null ? null : s.mounted.get((Long) image.get("image_type"));
                if (m == null || !m.get("image").equals(image)) return error(409, "The image is not redirected");
                s.mounted.remove((Long) image.get("image_type"));
                return ok(image);
            }
            case "GET " + MEDIA + "/remote/configurations": {
                List<Object> l = new ArrayList<>();
                for (long type = 1; type <= 2; type++) {
                    Map<String, Object> m = s.mounted.get(type);
                    l.add(Json.map("id", type, "media_index", 0L, "media_type", type,
                        "image_name", m == null ? "" : Json.object(m.get("image")).get("image_name"),
                        "redirection_status", m == null ? 0L : 1L, "session_index", m == null ? 0L : m.get("session")));
                }
                return ok(l);
            }
            case "GET " + RAID + "raid_controller_info": return ok(List.of(controller(bmc)));
            case "GET " + RAID + "raid_storage_summary":
                return ok(List.of(Json.map("id", 1L, "controller_id", 0L, "controller_name", "SIM-RAID-8i", "hotspare", 0L,
                    "logical_count", (long) s.lds.size(), "physical_count", (long) s.pds.size())));
            case "GET " + RAID + "raid_physical_device_info": return ok(s.pds);
            case "GET " + RAID + "raid_logical_device_info": return ok(s.lds);
            // The battery unit is a fixed reply in this stub that never changes, while a BMC reads
            // it from the RAID controller.
            case "GET " + RAID + "raid_bbu_info":
                return ok(List.of(Json.map("id", 1L, "controller_id", 0L, "type", "CVPM-SIM", "state", "Optimal",
                    "temperature", 30L, "voltage", 9200L)));
            case "POST " + RAID + "raid_create_logical_device": return createLd(s, Json.object(body));
            case "DELETE " + RAID + "raid_delete_logical_device": {
                Object id = Json.object(body).get("id");
                Map<String, Object> ld = find(s.lds, id);
                if (ld == null) return error(404, "No virtual drive " + id);
                s.lds.remove(ld);
                for (Map<String, Object> pd : s.pds)
                    if (pd.get("array_number").equals(ld.get("id"))) pd.putAll(Json.map("state", 0L, "usgae_info", 0L, "array_number", 255L));
                s.raidLog(1, "Virtual drive " + id + " deleted");
                return ok(ld);
            }
            case "GET " + RAID + "raid_event_logs": {
                Map<String, String> q = new HashMap<>();
                for (String pair : query.split("&")) if (pair.contains("=")) q.put(pair.split("=")[0], pair.split("=", 2)[1]);
                long ctrl = Long.parseLong(q.getOrDefault("controller_id", "0")), type = Long.parseLong(q.getOrDefault("event_type", "0"));
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> e : s.raidLogs)
                    if ((Long) e.get("controller_id") == ctrl && (type == 0 || (Long) e.get("event_type") == type)) l.add(e);
                return ok(l);
            }
            case "DELETE " + RAID + "raid_event_logs": s.raidLogs.clear(); return ok(List.of());
            default:
        }
        int slash = path.lastIndexOf('/');
        String base = path.substring(0, slash), tail = path.substring(slash + 1);
        if (!tail.matches("\\d{1,9}")) return error(404, "No resource " + path);
        long id = Long.parseLong(tail);
        List<Map<String, Object>> list = base.equals("/api/settings/active-directory-users") ? s.adGroups
            : base.equals("/api/settings/ldap-users") ? s.ldapGroups : base.equals("/api/settings/pef/lan_destinations") ? s.traps
            : base.equals("/api/settings/smtp") ? s.smtp : null;
        if (base.equals("/api/settings/pef/event_filters")) {
            if (id < 1 || id > filterCount(bmc)) return error(404, "No event filter " + id);
            return method.equals("PUT") ? setFilter(bmc, (int) id, Json.object(body))
                : method.equals("DELETE") ? setFilter(bmc, (int) id, null) : error(405, method + " is not allowed on " + path);
        }
        Map<String, Object> item = list == null ? null : find(list, id);
        if (item == null) return error(404, "No resource " + path);
        if (method.equals("PUT")) {
            merge(item, Json.object(body));
        } else if (method.equals("DELETE") && list == s.traps) {
            list.remove(item);
        } else if (method.equals("DELETE") && list == s.ldapGroups) {
            item.putAll(emptyGroup(id));
        } else {
            return error(405, method + " is not allowed on " + path);
        }
        return ok(item);
    }

    // ------------------------------------------------------------------ kept settings

    /** Copies the body's non-null values of the target's own fields (not its id), refusing a value of another JSON type. */
    private static void merge(Map<String, Object> target, Map<String, Object> body) {
        for (Map.Entry<String, Object> e : body.entrySet()) {
            Object old = target.get(e.getKey()), v = e.getValue();
            if (e.getKey().equals("id") || old == null || v == null) continue;
            if (old instanceof Number ? !(v instanceof Long) : !old.getClass().isInstance(v))
                throw new IllegalArgumentException(e.getKey() + " has the wrong JSON type");
            target.put(e.getKey(), v);
        }
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, Object id) {
        for (Map<String, Object> m : list) if (m.get("id").equals(id)) return m;
        return null;
    }

    private static Map<String, Object> emptyGroup(long id) {
        return Json.map("id", id, "role_group_name", "", "role_group_domain", "", "role_group_privilege", "none",
            "role_group_kvm_privilege", 0L, "role_group_vmedia_privilege", 0L, "role_group_withoem_privilege", "none", "cc", 0L);
    }

    private static void audit(State s, String client, String message) {
        s.audit.add(Json.map("id", s.audit.size() + 1L, "timestamp", System.currentTimeMillis() / 1000, "source_address", client,
            "message", message));
    }

    private static Map<String, Object> dns(Bmc bmc, State s) {
        Map<String, Object> d = new LinkedHashMap<>(s.dns);
        d.put("host_name", hostName(bmc));
        return d;
    }

    private static Map<String, Object> dnsGeneral(State s) {
        return Json.map("id", 1L, "dns_status", s.dns.get("dns_status"), "mdns", s.mdns);
    }

    /** The remote share's images: the CD and hard-disk image names of the media settings. */
    private static List<Map<String, Object>> images(State s) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (long type = 1; type <= 2; type++) {
            String name = (String) s.media.get((type == 1 ? "cd" : "hd") + "_image_name");
            if (!name.isEmpty()) l.add(Json.map("id", type, "image_index", type, "image_name", name, "image_type", type));
        }
        return l;
    }

    /** The listed image a mount or unmount body names (by name, and by type when given). */
    private static Map<String, Object> image(State s, Map<String, Object> body) {
        for (Map<String, Object> i : images(s))
            if (i.get("image_name").equals(body.get("image_name")) && (body.get("image_type") == null || i.get("image_type").equals(body.get("image_type"))))
                return i;
        return null;
    }

    private static Reply createLd(State s, Map<String, Object> body) {
        Map<String, Object> ld = Json.map("id", s.lds.stream().mapToLong(x -> (Long) x.get("id")).max().orElse(0) + 1, "controller_id", 0L,
            "name", "", "raid_level", 1L, "size", 0L, "state", "Optimal", "physical_slots", "");
        merge(ld, body);
        long level = (Long) ld.get("raid_level"), size = Long.MAX_VALUE, sum = 0;
        List<Map<String, Object>> disks = new ArrayList<>();
        for (String slot : ((String) ld.get("physical_slots")).split(",")) {
            Map<String, Object> pd = null;
            for (Map<String, Object> p : s.pds) if (String.valueOf(p.get("slot")).equals(slot.trim())) pd = p;
            if (pd == null || (Long) pd.get("usgae_info") != 0) return error(409, "Disk slot " + slot + " is missing or in use");
            disks.add(pd);
            size = Math.min(size, (Long) pd.get("size"));
            sum += (Long) pd.get("size");
        }
        if (level != 0 && level != 1 || level == 1 && disks.size() != 2) return error(400, "Only RAID 0, or RAID 1 on two disks");
        ld.put("size", level == 0 ? sum : size);
        for (Map<String, Object> pd : disks) pd.putAll(Json.map("state", 1L, "usgae_info", 1L, "array_number", ld.get("id")));
        s.lds.add(ld);
        s.raidLog(1, "Virtual drive " + ld.get("id") + " created");
        return ok(ld);
    }

    private static Map<String, Object> controller(Bmc bmc) {
        String tag = String.format("%03d%03d", bmc.ip[2] & 0xFF, bmc.ip[3] & 0xFF);
        return Json.map("bios_version", "7.10.03.0", "cache_size", 4096L, "controller_id", 0L, "controller_name", "SIM-RAID-8i",
            "cpld_version", "", "ctrl_health", 0L, "driver_version", "", "expander_temp", 0L, "expander_version", "",
            "hardware_revision", "A0", "id", 1L, "mode", 0L, "package_version", "51.10.0-0001", "pci_device_id", 16L,
            "pci_subsystem_id", 1L, "pci_subvendor_id", 4660L, "pci_vendor_id", 4660L, "reserved", 0L, "roc_temp", 48L,
            "seeprom_version", "", "serial_number", "SK" + tag, "tmm_status", 0L, "total_memory_size", 4096L,
            "uefi_version", "07.10.04.00", "vendor_id", "1234", "vendor_name", "Example RAID Maker", "vendor_type", 1L,
            "wwn", "5000000" + tag + "0");
    }

    private static List<Object> gpus(Bmc bmc) {
        List<Object> l = new ArrayList<>();
        for (int i = 1; i <= 2; i++)
            l.add(Json.map("SlotNumber", String.valueOf(i), "Memory", "16384 MiB",
                "Slot", Json.map("Name", "PCIE_" + i, "Bus", String.format("0x%02X", 0x16 + i)),
                "Information", information("GPU", "SIM-GPU-16G", "GS" + bmc.index + i, "90.00.4E"),
                "Status", Json.map("Health", "OK", "State", "Enabled"), "Temperature", temperature(44 + i, 90),
                "Power", Json.map("Consumed", "75", "Limit", "250"), "Clock", Json.map("Graphics", "1380", "Memory", "877"), "Error", ""));
        return l;
    }

    private static Map<String, Object> information(String kind, String model, String serial, String fw) {
        return Json.map("Vendor", "Example " + kind + " Maker", "Model", model, "SerialNumber", serial, "FirmwareVersion", fw);
    }

    private static Map<String, Object> temperature(int current, int max) {
        return Json.map("Current", String.valueOf(current), "Maximum", String.valueOf(max));
    }

    // ------------------------------------------------------------------ state read and written through IPMI

    /** Data of LAN parameter p (set 0) of channel 1. */
    private static byte[] lan(Bmc bmc, int p) {
        byte[] r = bmc.handle(0x0C, 0x02, Bmc.b(1, p, 0, 0), null);
        if (r[0] != 0) throw new IllegalStateException("LAN parameter " + p + ": " + r[0]);
        return Arrays.copyOfRange(r, 2, r.length);
    }

    private static String setLan(Bmc bmc, int p, byte[] v) {
        return bmc.handle(0x0C, 0x01, Lan.concat(Bmc.b(1, p), v), null)[0] == 0 ? null : "LAN parameter " + p + " refused the value";
    }

    /** Interface eth0 from the LAN parameters (51 IPv4/IPv6 enables, 56 static and 59 dynamic IPv6, 65 IPv6 router). */
    private static Map<String, Object> network(Bmc bmc) {
        byte[] both = lan(bmc, 51), fixed = lan(bmc, 56), vlan = lan(bmc, 20);
        boolean isStatic = (fixed[1] & 0x80) != 0;
        byte[] v6 = isStatic ? fixed : lan(bmc, 59);
        return Json.map("id", 1L, "channel_number", 1L, "interface_name", "eth0", "lan_enable", 1L, "mac_address", mac(lan(bmc, 5)),
            "ipv4_enable", both[0] != 1 ? 1L : 0L, "ipv4_dhcp_enable", lan(bmc, 4)[0] == 2 ? 1L : 0L,
            "ipv4_address", ip(lan(bmc, 3)), "ipv4_subnet", ip(lan(bmc, 6)), "ipv4_gateway", ip(lan(bmc, 12)),
            "ipv6_enable", both[0] != 0 ? 1L : 0L, "ipv6_dhcp_enable", isStatic ? 0L : 1L, "ipv6_address", ip(Arrays.copyOfRange(v6, 2, 18)),
            "ipv6_index", 0L, "ipv6_prefix", String.valueOf(v6[18] & 0xFF), "ipv6_gateway", ip(lan(bmc, 65)),
            "vlan_enable", (vlan[1] & 0x80) != 0 ? 1L : 0L, "vlan_id", (long) (Lan.le16(vlan, 0) & 0xFFF),
            "vlan_priority", String.valueOf(lan(bmc, 21)[0] & 7));
    }

    private static Reply setNetwork(Bmc bmc, Map<String, Object> body) {
        Map<String, Object> n = network(bmc);
        merge(n, body);
        boolean v4 = (Long) n.get("ipv4_enable") != 0, v6 = (Long) n.get("ipv6_enable") != 0, dhcp6 = (Long) n.get("ipv6_dhcp_enable") != 0;
        long vlanId = (Long) n.get("vlan_id");
        if (!v4 && !v6 || vlanId > 4094) return error(400, "At least one of IPv4 and IPv6 must stay on; vlan_id is 0-4094");
        byte[] router = addr((String) n.get("ipv6_gateway"), 16);
        byte[] fixed = dhcp6 ? new byte[19] : Lan.concat(Bmc.b(0, 0x80), addr((String) n.get("ipv6_address"), 16),
            Bmc.b(Integer.parseInt((String) n.get("ipv6_prefix"))));
        String refused = null;
        Object[][] sets = {{4, Bmc.b((Long) n.get("ipv4_dhcp_enable") != 0 ? 2 : 1)}, {3, addr((String) n.get("ipv4_address"), 4)},
            {6, addr((String) n.get("ipv4_subnet"), 4)}, {12, addr((String) n.get("ipv4_gateway"), 4)}, {51, Bmc.b(v6 ? v4 ? 2 : 1 : 0)},
            {56, fixed}, {65, router}, {20, Lan.le(vlanId | ((Long) n.get("vlan_enable") != 0 ? 0x8000 : 0), 2)},
            {21, Bmc.b(Integer.parseInt((String) n.get("vlan_priority")) & 7)}};
        for (Object[] e : sets) if (refused == null) refused = setLan(bmc, (Integer) e[0], (byte[]) e[1]);
        return refused != null ? error(400, refused) : ok(network(bmc));
    }

    /** An IPv4 or IPv6 literal as n bytes; names are refused, never looked up. */
    private static byte[] addr(String text, int n) {
        boolean literal = n == 4 ? text.matches("\\d{1,3}(\\.\\d{1,3}){3}") : text.matches("[0-9A-Fa-f:.]+") && text.contains(":");
        try {
            byte[] a = literal ? InetAddress.getByName(text).getAddress() : null;
            if (a != null && a.length == n) return a;
        } catch (UnknownHostException e) {
            // not an address: refused below
        }
        throw new IllegalArgumentException("not an IPv" + (n == 4 ? 4 : 6) + " address: " + text);
    }

    /** Text form of an IPv4 or IPv6 address, IPv6 with its longest run of zero groups shortened to "::". */
    private static String ip(byte[] a) {
        try {
            String full = InetAddress.getByAddress(a).getHostAddress();
            if (a.length == 4) return full;
            Matcher m = Pattern.compile("(?:^|:)0(?::0)+(?::|$)").matcher(full);
            String best = null;
            int at = -1;
            while (m.find()) if (best == null || m.group().length() > best.length()) { best = m.group(); at = m.start(); }
            return best == null ? full : full.substring(0, at) + "::" + full.substring(at + best.length());
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String mac(byte[] m) {
        return HexFormat.ofDelimiter(":").formatHex(m, 0, 6);
    }

    /** The BMC host name (OEM 2E/11 sub 20: length, ASCII). */
    private static String hostName(Bmc bmc) {
        byte[] r = bmc.handle(0x2E, 0x11, Lan.concat(Bmc.IANA, Bmc.b(0x20)), null);
        return r[0] != 0 ? "" : new String(r, 5, r[4] & 0xFF, UTF_8);
    }

    private static Reply setHostName(Bmc bmc, String name) {
        byte[] n = name.getBytes(UTF_8);
        if (name.equals(hostName(bmc))) return null;
        if (!name.matches("[A-Za-z0-9-]{1,63}")) return error(400, "host_name must be 1-63 letters, digits or '-'");
        return bmc.handle(0x2E, 0x10, Lan.concat(Bmc.IANA, Bmc.b(0x20, n.length), n), null)[0] == 0 ? null
            : error(400, "The BMC refused the host name");
    }

    private static byte[] pef(Bmc bmc, int p, int set) {
        byte[] r = bmc.handle(0x04, 0x13, Bmc.b(p, set, 0), null);
        if (r[0] != 0) throw new IllegalStateException("PEF parameter " + p + ": " + r[0]);
        return Arrays.copyOfRange(r, 2, r.length);
    }

    private static int filterCount(Bmc bmc) {
        return pef(bmc, 5, 0)[0] & 0x7F;
    }

    /** Event filter i (PEF parameter 6: set, config, action, policy, severity, generator x2, sensor type, number, trigger, ...). */
    private static Map<String, Object> filter(Bmc bmc, int i) {
        byte[] e = pef(bmc, 6, i);
        return Json.map("id", (long) i, "enable", (e[1] & 0x80) != 0 ? 1L : 0L, "action", e[2] & 0xFFL, "policy_number", e[3] & 0xFFL,
            "severity", e[4] & 0xFFL, "sensor_type", e[7] & 0xFFL, "sensor_number", e[8] & 0xFFL, "event_trigger", e[9] & 0xFFL);
    }

    /** Writes the body's fields into event filter i, or clears it (body null). */
    private static Reply setFilter(Bmc bmc, int i, Map<String, Object> body) {
        byte[] e = body == null ? new byte[pef(bmc, 6, i).length] : pef(bmc, 6, i);
        e[0] = (byte) i;
        if (body != null) {
            Map<String, Object> f = filter(bmc, i);
            merge(f, body);
            e[1] = (byte) ((e[1] & 0x7F) | ((Long) f.get("enable") != 0 ? 0x80 : 0));
            String[] fields = {"action", "policy_number", "severity", null, null, "sensor_type", "sensor_number", "event_trigger"};
            for (int k = 0; k < fields.length; k++) if (fields[k] != null) e[2 + k] = (byte) (long) (Long) f.get(fields[k]);
        }
        return bmc.handle(0x04, 0x12, Lan.concat(Bmc.b(6), e), null)[0] == 0 ? ok(filter(bmc, i)) : error(400, "The BMC refused the filter");
    }

    /** The SEL as event log entries, sensor names taken from the SDR repository. */
    private static List<Object> events(Bmc bmc) {
        Map<Integer, String> names = new HashMap<>();
        for (int id = 0; id != 0xFFFF; ) {
            byte[] r = bmc.handle(0x0A, 0x23, Bmc.b(0, 0, id, id >> 8, 0, 0xFF), null);
            if (r[0] != 0) break;
            if (r[6] == 0x01) names.put(r[10] & 0xFF, new String(r, 51, r[50] & 0x1F, UTF_8)); // full sensor record: number, ID string
            id = Lan.le16(r, 1);
        }
        List<Object> out = new ArrayList<>();
        for (int id = 0; id != 0xFFFF; ) {
            byte[] r = bmc.handle(0x0A, 0x43, Bmc.b(0, 0, id, id >> 8, 0, 0xFF), null);
            if (r[0] != 0 || r.length < 19) break;
            out.add(event(Arrays.copyOfRange(r, 3, 19), names));
            id = Lan.le16(r, 1);
        }
        return out;
    }

    private static Map<String, Object> event(byte[] e, Map<Integer, String> names) {
        int type = e[10] & 0xFF, num = e[11] & 0xFF, reading = e[12] & 0x7F, offset = e[13] & 0x0F;
        boolean threshold = reading == 0x01, software = (e[7] & 1) != 0;
        String text = threshold && offset < THRESHOLDS.size() ? THRESHOLDS.get(offset)
            : reading == 0x6F ? SPECIFIC.getOrDefault(type << 8 | offset, "Sensor-specific offset " + offset) : "Offset " + offset;
        return Json.map("id", (long) Lan.le16(e, 0), "record_type", e[2] == 0x02 ? "system_event_record" : String.format("oem_%02x", e[2]),
            "timeStamp", Lan.le32(e, 3) & 0xFFFFFFFFL, "GenID1", e[7] & 0xFFL, "GenID2", e[8] & 0xFFL,
            "sensor_type", SENSOR_TYPES.getOrDefault(type, String.format("0x%02x", type)), "sensor_number", (long) num,
            "sensor_name", names.getOrDefault(num, ""), "event_direction", (e[12] & 0x80) != 0 ? "Deasserted" : "Asserted",
            "event_description", text, "advanced_event_description", "", "sel_data", HexFormat.of().formatHex(e, 13, 16),
            "sel_hexdata", HexFormat.of().formatHex(e), "channel_number", (e[8] & 0xF0L) >> 4, "event_format_ipmi_version", e[9] & 0xFFL,
            "event_reading_class", threshold ? "threshold" : reading == 0x6F ? "sensor_specific" : reading >= 0x70 ? "oem" : "discrete",
            "generator_type", software ? "system_software" : "ipmb_slave", "ipmb_lun", e[8] & 3L, "offset", (long) offset,
            "sensor_reading_value", threshold && (e[13] & 0xC0) == 0x40 ? e[14] & 0xFFL : 0L,
            "system_software_type", software ? String.format("0x%02x", (e[7] & 0xFF) >> 1) : "",
            "triggered_value", threshold && (e[13] & 0x30) == 0x10 ? e[15] & 0xFFL : 0L);
    }

    // ------------------------------------------------------------------ replies

    private static Reply ok(Object body) {
        return new Reply(200, body);
    }

    private static Reply error(int status, String message) {
        return new Reply(status, Json.map("code", (long) status, "error", message));
    }
}
