/*
 * Drives the node jobs of the running web application over HTTP as a signed-in admin, one test per
 * job group, against the BMCs at NODE1 and NODE2. The shared cookie client admin carries the
 * session that addRangeAndDiscover opens by posting /login, so get, post, setRange and upload all
 * depend on that sign-in having run first, while rest sends HTTP Basic credentials instead. Setup
 * stores one IP range named nodes-it, waits for discovery and refreshes both nodes, and
 * deleteRange looks the range's ID up on the dashboard by name and deletes it. Tests that add
 * their own range, or change a node's state, undo that in a finally block.
 */
package com.zalberex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The jobs on single nodes through the WAR running in Tomcat, one test per job group, on the
 * stand-in BMCs bmc.node1 and bmc.node2 (.ci/run starts them): their IP range is added here and
 * deleted (with its nodes) at the end.
 */
class NodeJobsIT {

    /**
     * Every URL is built on this base, overridable with -Dgsm.url; the node addresses likewise
     * come from system properties with loopback defaults.
     */
    private static final String BASE = System.getProperty("gsm.url", "http://127.0.0.1:8080/GSM");
    private static final String NODE1 = System.getProperty("bmc.node1", "127.0.0.51");
    private static final String NODE2 = System.getProperty("bmc.node2", "127.0.0.52");
    /** A stand-in BMC whose host runs the stand-in agent (account admin / password, the node's default). */
    private static final String AGENT_BMC = System.getProperty("bmc.agent", "127.0.0.65");
    /** Two stand-ins that play AST2400 BMCs, the only ones the BIOS default restore (loaddf) serves; their range is this test's own. */
    private static final String OLD1 = System.getProperty("bmc.ast2400.1", "127.0.0.62"), OLD2 = System.getProperty("bmc.ast2400.2", "127.0.0.63");
    /** The address the server's TFTP server listens on for the update (the stand-in pulls from it). */
    private static final String TFTP = "127.0.0.53";
    /**
     * One cookie jar for the whole class: the session cookie set by the /login POST in
     * addRangeAndDiscover is what authorises every later call made through this client.
     */
    private static final HttpClient admin = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

    /**
     * Returns only the body, whatever the status code, so callers judge success by the text they
     * search for in it.
     */
    private static String get(String path) throws Exception {
        return admin.send(HttpRequest.newBuilder(URI.create(BASE + path)).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    /**
     * Form URL encoding in UTF-8, so the range JSON and file paths survive in a query string; a
     * space becomes a plus sign.
     */
    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /**
     * Every range this helper builds is named nodes-it; id is a new-entry label when adding and
     * the stored ID when delete is true.
     */
    private static String range(String id, boolean delete, String start, String end) {
        return WebTestSupport.ipRange(id, delete, "nodes-it", start, end, false);
    }

    /** A REST call as admin (HTTP Basic). */
    private static HttpResponse<String> rest(String path) throws Exception {
        // The Basic header is rebuilt on each call from the same admin and password that the form
        // sign-in uses.
        String basic = "Basic " + Base64.getEncoder().encodeToString("admin:password".getBytes(StandardCharsets.UTF_8));
        return admin.send(HttpRequest.newBuilder(URI.create(BASE + "/restful" + path)).header("Authorization", basic).build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * The range JSON travels in the query string while the POST body is empty; the reply is
     * {"status":"OK"} on success or a Failed object listing the clashing ranges.
     */
    private static String setRange(String json) throws Exception {
        return admin.send(HttpRequest.newBuilder(URI.create(BASE + "/setGSMIPRange?jsonArray=" + enc(json))).POST(HttpRequest.BodyPublishers.noBody()).build(),
                HttpResponse.BodyHandlers.ofString()).body();
    }

    @BeforeAll
    static void addRangeAndDiscover() throws Exception {
        // The response is discarded, so a failed sign-in only shows up in the next assertion,
        // whose call then lacks a valid session.
        admin.send(HttpRequest.newBuilder(URI.create(BASE + "/login")).header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("username=admin&password=password")).build(), HttpResponse.BodyHandlers.discarding());
        // One range from NODE1 to NODE2 covers both nodes.
        assertEquals("{\"status\":\"OK\"}", setRange(range("new1", false, NODE1, NODE2)));
        // Only NODE2 is awaited; the loop below then refreshes both nodes and fails if either
        // lacks the expected product name.
        waitForNode(NODE2);
        for (String node : new String[] {NODE1, NODE2}) {
            assertTrue(get("/RefreshNodeInfo?nodeIP=" + node + "&nodeType=BMC").contains("\"productName\":\"SIM-R281\""));
        }
    }

    /** Waits up to 30 s for a new range's node to be discovered. */
    private static void waitForNode(String ip) throws Exception {
        // Polls the node list once a second, at most 30 times, and returns quietly on timeout,
        // leaving later assertions to fail. The closing quote in the search text keeps an IP
        // ending in .5 from matching one ending in .51.
        for (int i = 0; i < 30 && !get("/getNodeList?dataIndex=0&dataLength=1000&dataType=node").contains("\"ip\":\"" + ip + "\""); i++) {
            Thread.sleep(1000);
        }
    }

    /**
     * The dashboard shows the policy XML HTML-escaped; (?s) lets .* cross lines and the regex
     * keeps the word characters of the policyID just before the policyName equal to name. If no
     * range has that name, nothing matches and the whole page comes back unchanged. The name is
     * put into the regex as is, which works for the letters and hyphens used here.
     */
    private static String rangeId(String name) throws Exception {
        return get("/GSMDashboard").replaceAll("(?s).*&lt;policyID&gt;(\\w+)&lt;/policyID&gt;&lt;policyName&gt;" + name + "&lt;.*", "$1");
    }

    @AfterAll
    static void deleteRange() throws Exception {
        // Deletes by the ID found under the name nodes-it, so the rename test must have put that
        // name back.
        assertEquals("{\"status\":\"OK\"}", setRange(range(rangeId("nodes-it"), true, NODE1, NODE2)));
    }

    /**
     * The refusal reports both ranges: the new one as ipRange_1 and the stored one it overlaps as
     * ipRange_2, each written start~end.
     */
    @Test
    void discoveredNodesShowInventorySensorsAndEventLog() throws Exception {
        // A range overlapping a stored one is refused.
        assertEquals("{\"status\":\"Failed\",\"ipRange_1\":\"" + NODE2 + "~" + NODE2 + "\",\"ipRange_2\":\"" + NODE1 + "~" + NODE2 + "\"}",
                setRange(range("new2", false, NODE2, NODE2)));
        // A rename through REST keeps the range's BMC account.
        String id = rangeId("nodes-it"), rename = "/setGSMIPRange?ID=" + id + "&StartIP=" + NODE1 + "&EndIP=" + NODE2 + "&SMC=" + id + "&Name=";
        // The rename is undone in finally so deleteRange and the other tests still find the range
        // under nodes-it.
        try {
            String renamed = rest(rename + "nodes-it-rest").body();
            // The REST reply carries raw XML tags, unlike the web pages, which escape them.
            assertTrue(renamed.contains("<policyName>nodes-it-rest</policyName><UserName>admin</UserName><Password>password</Password>"), renamed);
        } finally {
            rest(rename + "nodes-it");
        }
        // The web page escapes its XML as &lt;...&gt;, while the REST variant below returns plain
        // tags.
        String info = get("/NodeInformation?IP=" + NODE1);
        assertTrue(info.contains("&lt;ProductName&gt;SIM-R281&lt;/ProductName&gt;") && info.contains("BmcType: SMC"), info);
        String machine = rest("/NodeInformation?IP=" + NODE1).body();
        assertTrue(machine.contains("<MemorySize>16 GB</MemorySize>"), machine);
        assertTrue(get("/NodeMonitoring?IP=" + NODE1).contains("action=\"/GSM/setSensorThreshold\""));
        String sdr = get("/getSDRInfo?nodeIP=" + NODE1);
        // The reading must be digits, a space and the degree Celsius sign; (?s) lets the match
        // span line breaks in the JSON.
        assertTrue(sdr.contains("\"SensorName\":\"CPU0_TEMP\"") && sdr.matches("(?s).*\"SensorReading\":\"\\d+ \u2103\".*"), sdr);
        String sel = get("/getNodeSEL?IP=" + NODE1);
        // isConn true shows the server reached the BMC; wrongBmcPasswordShowsNoConnection checks
        // the false case.
        assertTrue(sel.startsWith("{\"isConn\":true") && sel.contains("\"Description\":\"PowerButtonPressed\""), sel);
    }

    @Test
    void powerOffAndOnAndBootDevice() throws Exception {
        get("/SetPowerControl?IP=" + NODE2 + "&Option=0");
        // Option 0 turns the node off here and Option 1 turns it back on, so later tests find
        // NODE2 powered.
        assertTrue(get("/NodeMonitoring?IP=" + NODE2).contains("powerStatus: false"));
        get("/SetPowerControl?IP=" + NODE2 + "&Option=1");
        assertEquals("{\"status\":1}", get("/NodeRemoteAccess_CheckPowerStatus?IP=" + NODE2));
        // The REST boot device answers at once, before its queued job has reached the node.
        HttpResponse<String> boot = rest("/SetBootOption?IP=" + NODE2 + "&Type=PXE&Mode=UEFI");
        assertEquals(200, boot.statusCode(), boot.body());
        // Only the target IP in the reply is checked, since the queued job may not have run yet.
        assertTrue(boot.body().contains("<ServerIPs>" + NODE2 + "</ServerIPs>"), boot.body());
    }

    @Test
    void trapDestinationIsSetAndReadBack() throws Exception {
        // The four lists are positional: only the first two slots are enabled, and the second
        // slot's destination reads back as trapID 2.
        String page = get("/NodeAlertManagement_SetTrap?IP=" + NODE2 + "&ipEnable=true,true,false,false&ipDestination="
                + "127.0.0.9,127.0.0.71,0.0.0.0,0.0.0.0&ipType=IPv4,IPv4,IPv4,IPv4");
        assertTrue(page.contains("ipv4ErrCode: 0"), page);
        String traps = get("/getNodeTrap?nodeIP=" + NODE2);
        assertTrue(traps.contains("{\"trapEnabled\":\"true\",\"trapDestination\":\"127.0.0.71\",\"trapID\":2,\"trapIpType\":\"IPv4\"}"), traps);
    }

    @Test
    void powerLimitIsSetAndReadBack() throws Exception {
        // Value packs four numbers; the read-back maps them to plValue 250, spValue 1000, ctlValue
        // 6000 and eaValue 1.
        assertTrue(get("/SetPowerLimit?IP=" + NODE2 + "&Enable=true&Value=250,1000,6000,1").contains("action=\"/GSM/SetPowerLimit\""));
        assertEquals("{\"eaValue\":1,\"spValue\":1000,\"ctlValue\":6000,\"plValue\":250}", get("/getPowerLimit?nodeIP=" + NODE2));
        get("/SetPowerLimit?IP=" + NODE2 + "&Enable=false");
        // After disabling, plValue reads -1 instead of the 250 set above.
        assertTrue(get("/getPowerLimit?nodeIP=" + NODE2).contains("\"plValue\":-1"));
    }

    @Test
    void biosImageIsUpdatedThroughTftp() throws Exception {
        // The TFTP state is recorded first so the finally block turns TFTP off only if this test
        // turned it on.
        boolean tftpWasOn = get("/NodeUpdate?IP=" + NODE1).contains("tftpEnable: true");
        assertTrue(get("/setTFTPSettings?enable=true&ip=" + TFTP + "&type=Local").startsWith("{\"status\":\"true\""));
        try {
            get("/SetPowerControl?IP=" + NODE1 + "&Option=0"); // powered off: no power cycle and wait after the update
            // 16 KiB of random bytes from seed 7, so the BIOS image is the same on every run.
            byte[] body = new byte[0x4000];
            new Random(7).nextBytes(body);
            HttpResponse<String> upload = upload("/UploadUpdateFile", "bios_F02.zip", WebTestSupport.biosPackage(body), "IP", NODE1, "selectType", "firmware",
                    "selectFirmwareType", "bios");
            // The reply maps each target IP to whether its upload was accepted.
            assertTrue(upload.body().contains("\"" + NODE1 + "\":true"), upload.body());
            String status = "";
            // Polls once a second for up to 90 s; if the job never completes, status holds the
            // last reply and the assertion prints it with the update log.
            for (int i = 0; i < 90 && !status.contains("\"isComplete\":true"); i++) {
                Thread.sleep(1000);
                status = get("/nodeUpdateStatus?IP=" + NODE1);
            }
            assertTrue(status.contains("\"isSuccess\":true"), status + get("/nodeUpdateLog?IP=" + NODE1));
        } finally {
            get("/resetUpdateStatus?IP=" + NODE1);
            get("/SetPowerControl?IP=" + NODE1 + "&Option=1");
            // The finally block always clears the update status and powers NODE1 back on before
            // restoring the TFTP setting.
            if (!tftpWasOn) {
                get("/setTFTPSettings?enable=false");
            }
        }
    }

    @Test
    void solConsoleEchoesWhatIsTyped() throws Exception {
        assertTrue(get("/NodeSol?IP=" + NODE1).contains("action=\"/GSM/sendSolCommand\""));
        // The console is activated before any key is sent; the typed text then comes back through
        // getSolResponse.
        assertTrue(get("/activateSol?ip=" + NODE1 + "&type=reconnect").contains("\"activate\":true"));
        get("/sendSolCommand?ip=" + NODE1 + "&type=key&command=hello-it");
        String out = "";
        // Each reply is appended rather than replacing out, so an echo split across several polls
        // still matches; at most 20 polls half a second apart.
        for (int i = 0; i < 20 && !out.contains("hello-it"); i++) {
            Thread.sleep(500);
            out += get("/getSolResponse?ip=" + NODE1 + "&type=all");
        }
        assertTrue(out.contains("hello-it"), out);
        // The console closes after 3 s without use and then tears down the server's shared IPMI
        // connector: let that pass before other tests' IPMI commands.
        Thread.sleep(6000);
    }

    @Test
    void wrongBmcPasswordShowsNoConnection() throws Exception {
        // The right password goes back in finally, otherwise every later test on NODE2 would lose
        // its BMC connection.
        try {
            get("/SetBMCAccount?IP=" + NODE2 + "&bmcUsername=admin&bmcPassword=wrong");
            assertTrue(get("/getNodeSEL?IP=" + NODE2).startsWith("{\"isConn\":false"));
            // status -1 marks the failed connection, against 1 for a powered node in
            // powerOffAndOnAndBootDevice.
            assertEquals("{\"status\":-1}", get("/NodeRemoteAccess_CheckPowerStatus?IP=" + NODE2));
        } finally {
            get("/SetBMCAccount?IP=" + NODE2 + "&bmcUsername=admin&bmcPassword=password");
        }
    }

    /** The host tools (GSMTools, stand-ins put there by the build): virtual media and the BMC web utilities. */
    @Test
    void virtualMediaIsMountedAndBmcWebUtilitiesRun() throws Exception {
        // A 2 KiB zero-filled temporary file serves as the image; its path is passed through enc
        // because it holds slashes.
        Path iso = Files.write(Files.createTempFile("nodes-it", ".iso"), new byte[2048]);
        assertTrue(post("/SetVmcli", "Action=mount&IP=" + NODE1 + "&Port=443&Files=" + enc(iso.toString())).contains("\"status\":true"));
        // Unmount sends an empty Files field.
        assertTrue(post("/SetVmcli", "Action=unmount&IP=" + NODE1 + "&Port=443&Files=").contains("\"status\":true"));
        assertTrue(post("/SetBMCUtil", "IP=" + NODE1 + "&Option=Backup").contains("\"status\":true"));
        assertTrue(post("/SetBMCUtil", "IP=" + NODE1 + "&Option=Reboot").contains("\"status\":true"));
    }

    /** The host agent through the node's BMC: its system page shows this machine, and an update reaches it whole. */
    @Test
    void agentSystemIsShownAndAgentIsUpdated() throws Exception {
        // This range has its own name, agent-it, so finally can find and delete it without
        // touching nodes-it.
        assertEquals("{\"status\":\"OK\"}", setRange(WebTestSupport.ipRange("new3", false, "agent-it", AGENT_BMC, AGENT_BMC, false)));
        try {
            waitForNode(AGENT_BMC);
            assertTrue(get("/RefreshNodeInfo?nodeIP=" + AGENT_BMC + "&nodeType=BMC").contains("\"status\":true"));
            String info = get("/getAgentInfo?bmcIP=" + AGENT_BMC);
            assertTrue(info.contains("\"isAlive\":true"), info);
            // The agent IP is cut out of the info JSON by regex; the system page must then report
            // this machine's own hostname, read from /proc.
            String system = get("/getAgentSystem?bmcIP=" + AGENT_BMC + "&agentIP=" + info.replaceAll(".*\"agentIP\":\"([^\"]+)\".*", "$1") + "&isAlive=true");
            assertTrue(system.contains("\"hostname\":\"" + Files.readString(Path.of("/proc/sys/kernel/hostname")).trim() + "\""), system);
            // This socket accepts connections but never replies: the page must fall back to
            // hostname N/A within the request's 30 s timeout, and the socket closes when the block
            // ends.
            try (ServerSocket silent = new ServerSocket(8443, 50, InetAddress.getByName("127.0.0.82"))) { // an agent that never answers
                String none = admin.send(HttpRequest.newBuilder(URI.create(BASE + "/getAgentSystem?bmcIP=" + AGENT_BMC + "&agentIP=127.0.0.82&isAlive=true"))
                        .timeout(Duration.ofSeconds(30)).build(), HttpResponse.BodyHandlers.ofString()).body();
                assertTrue(none.contains("\"hostname\":\"N/A\""), none);
            }
            // 100000 random bytes from seed 9; the log must report exactly that size, which shows
            // the file arrived whole.
            byte[] war = new byte[100000];
            new Random(9).nextBytes(war);
            assertTrue(upload("/UploadUpdateFile", "agent-it.war", war, "IP", AGENT_BMC, "selectType", "gsmagent").body().contains("\"" + AGENT_BMC + "\":true"));
            String status = "";
            for (int i = 0; i < 30 && !status.contains("\"isComplete\":true"); i++) {
                Thread.sleep(1000);
                status = get("/nodeUpdateStatus?IP=" + AGENT_BMC);
            }
            String log = get("/nodeUpdateLog?IP=" + AGENT_BMC);
            assertTrue(status.contains("\"isSuccess\":true") && log.contains("Stored agent-it.war (100000 bytes)"), status + log);
        } finally {
            get("/resetUpdateStatus?IP=" + AGENT_BMC);
            // The delete result is not asserted, so a failing cleanup cannot hide the test's own
            // failure.
            setRange(WebTestSupport.ipRange(rangeId("agent-it"), true, "agent-it", AGENT_BMC, AGENT_BMC, false));
        }
    }

    /** The BIOS default restore from a group of two nodes and from the node page (BIOS tool stand-ins put into Tomcat's folder by the build). */
    @Test
    void biosDefaultIsRestoredFromGroupAndNode() throws Exception {
        // The range bios-it holds only OLD1 and OLD2, and finally deletes it by the ID found under
        // that name.
        assertEquals("{\"status\":\"OK\"}", setRange(WebTestSupport.ipRange("new3", false, "bios-it", OLD1, OLD2, false)));
        try {
            waitForNode(OLD2);
            // Both restores below upload these same two files.
            Map<String, byte[]> files = Map.of("biosinfo.txt", "Board Product : MB-SIM-01\nProduct Name : SIM-R281\n".getBytes(), "nvram.log", new byte[] {'n'});
            for (String node : new String[] {OLD1, OLD2}) WebTestSupport.ipmitool(node, "raw", "0x08", "0x15"); // cancel: no BIOS config loaded
            // The group restore names the range bios-it and lists both nodes, comma-separated.
            assertEquals("{\"statusMsg\":\"Thread completed\",\"status\":true}", admin.send(WebTestSupport.multipart(BASE + "/RestoreGroupBiosDefault", files,
                    "ID", "bios-it", "IP", OLD1 + "," + OLD2), HttpResponse.BodyHandlers.ofString()).body());
            for (String node : new String[] {OLD1, OLD2}) { // load default status: BIOS config loaded, finished
                // stripTrailing drops the line end that ipmitool prints, while the leading space
                // stays part of the expected answer.
                assertEquals(" 0a 3c 00 0a", WebTestSupport.ipmitool(node, "raw", "0x2e", "0x11", "0x0a", "0x3c", "0x00", "0x36").stripTrailing());
            }
            // The single-node restore then runs on OLD1 alone.
            assertEquals("{\"statusMsg\":\"[INFO]  done\",\"status\":true}", admin.send(WebTestSupport.multipart(BASE + "/RestoreBiosDefault", files,
                    "IP", OLD1), HttpResponse.BodyHandlers.ofString()).body());
        } finally {
            setRange(WebTestSupport.ipRange(rangeId("bios-it"), true, "bios-it", OLD1, OLD2, false));
        }
    }

    /**
     * The form is sent as given, so callers encode values themselves, as the mount call does with
     * enc.
     */
    private static String post(String path, String form) throws Exception {
        return admin.send(HttpRequest.newBuilder(URI.create(BASE + path)).header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    /**
     * fields are name, value pairs that become the multipart text parts beside the file.
     */
    private static HttpResponse<String> upload(String path, String fileName, byte[] content, String... fields) throws Exception {
        return admin.send(WebTestSupport.multipart(BASE + path, fileName, content, fields), HttpResponse.BodyHandlers.ofString());
    }

}
