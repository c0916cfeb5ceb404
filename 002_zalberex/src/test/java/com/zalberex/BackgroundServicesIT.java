/*
 * Runs the server's background services against real peers and checks what they leave behind.
 * Discovery and trap forwarding go through the running server over HTTP, while the group power
 * limit, rack group and system monitor rounds are built and run in this JVM on the database that
 * Database.exe() connects to. Setup starts the SNMP receiver and the SMTP server before it saves
 * the settings that point at them, logs in once so the shared cookie session carries every later
 * request, and waits for the range scan to store BMC2. Results are read back from the database and
 * from each BMC through ipmitool.
 */
package com.zalberex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.zalberex.db.Database;
import com.zalberex.db.variable.NodeListInfo;
import com.zalberex.db.variable.BMCType;
import com.zalberex.service.thread.GroupPowerLimit;
import com.zalberex.service.thread.GroupRackSystem;
import com.zalberex.service.thread.SystemMonitor;
import java.net.BindException;
import java.net.CookieManager;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.mail.internet.MimeMessage;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.Snmp;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * The background services with their peers: the discovery round of one node (through the running
 * server), the stand-in BMC's PET trap stored, listed and forwarded by the trap listener to an
 * SNMP receiver and an SMTP server held here, and the group power limit and system monitor rounds
 * run in-process on the server's database. The trap listener binds SNMP.Host 127.0.0.9, which must
 * be an address of lo (.ci/run adds it).
 */
class BackgroundServicesIT {

    /**
     * Each address can be overridden by a system property; the defaults are all loopback.
     */
    private static final String BASE = System.getProperty("gsm.url", "http://127.0.0.1:8080/GSM");
    private static final String BMC = System.getProperty("bmc.service1", "127.0.0.59");
    private static final String BMC2 = System.getProperty("bmc.service2", "127.0.0.60");
    /** A stand-in chassis manager (ADDRESS/cmc) in the same process as BMC and BMC2: its rack file lists them. */
    private static final String RACK = System.getProperty("bmc.rack", "127.0.0.61");
    /** One IP range holding a stand-in ESXi host, a stand-in Hyper-V host (stubs/bmc, standin.vmhost) and a stand-in BMC. */
    private static final String ESX = System.getProperty("vm.esx", "127.0.0.91"), HYPERV = System.getProperty("vm.hyperv", "127.0.0.92"),
        VM_BMC = System.getProperty("bmc.vm", "127.0.0.93");
    /**
     * HOST is where the trap listener must bind; RECEIVER and MAIL are where this class listens
     * for forwarded traps and mail. Setup writes all three into the server's settings.
     */
    private static final String HOST = "127.0.0.9", RECEIVER = "127.0.0.10", MAIL = "127.0.0.11";
    /**
     * The CookieManager keeps the session cookie from the login in setup, so every later get or
     * post runs as the logged-in user; the REST calls send Basic authentication instead.
     */
    private static final HttpClient BROWSER = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    /**
     * Filled from the SNMP listener thread as traps arrive; the trap test takes from it with a
     * timeout, so a missing forward fails after 30 seconds instead of hanging.
     */
    private static final BlockingQueue<PDU> TRAPS = new LinkedBlockingQueue<>();
    private static Snmp receiver;
    private static GreenMail mail;

    static {
        // Runs when this class is initialised, before any test method can load a server class such
        // as Database.
        System.setProperty("catalina.base", System.getProperty("java.io.tmpdir")); // read by the app's classes when they load
    }

    /**
     * Returns the body whatever the status code, so asserts see error pages as text too.
     */
    private static String get(String path) throws Exception {
        return BROWSER.send(HttpRequest.newBuilder(URI.create(BASE + path)).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    /**
     * Form encoding in UTF-8: a space becomes '+' and a comma "%2C".
     */
    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /**
     * Order matters: the receiver and mail server listen before the settings point the server at
     * them, and the login comes before any settings request.
     */
    @BeforeAll
    static void peersAndSettings() throws Exception {
        // UDP port 162 on RECEIVER is the standard trap port, which the destination setting below
        // gives as an address only.
        receiver = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(RECEIVER + "/162")));
        receiver.addCommandResponder(new CommandResponder() {
            @Override
            public <A extends Address> void processPdu(CommandResponderEvent<A> e) {
                TRAPS.add(e.getPDU());
            }
        });
        // Starts the transport's listening thread; without it no PDU reaches the responder.
        receiver.listen();
        // Port 2525 matches the Port that the SaveSMTP call gives the server.
        mail = new GreenMail(new ServerSetup(2525, MAIL, "smtp"));
        mail.start();
        BROWSER.send(HttpRequest.newBuilder(URI.create(BASE + "/login")).header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString("username=admin&password=password")).build(), HttpResponse.BodyHandlers.discarding());
        // Settings as a user makes them: listener host and trap receiver, mail server and recipient, this test's IP range.
        get("/SetGSMSNMP?action=3&ipv4Enable=true,true,false,false,false&ipv4Destination=" + HOST + "," + RECEIVER + ",0.0.0.0,0.0.0.0,0.0.0.0");
        get("/SaveSMTP?ID=0&ID=1&Host=" + MAIL + "&Port=2525&Addr=gsm@example.test&SubAddr=ops@example.test&Enable=1&eventLevel=3");
        // Scans BMC to BMC2 as a range named services-it; the range stays in place for every test.
        setRange("new1", false, "services-it", BMC, BMC2, false);
        Database.exe().connect();
        // Waits up to 30 one-second polls for a node record of BMC2 (a null ID means none yet); on
        // timeout the loop just ends and later asserts fail.
        for (int i = 0; i < 30 && Database.exe().getNodeListInfo(BMC2).getID() == null; i++) Thread.sleep(1000);
    }

    /**
     * Id "new1" with delete false adds a range; an existing id with delete true removes it, as the
     * tests use it.
     */
    private static void setRange(String id, boolean delete, String name, String start, String end, boolean cmc) throws Exception {
        post(WebTestSupport.ipRange(id, delete, name, start, end, cmc));
    }

    /**
     * The range JSON goes URL-encoded in the query string of a bodiless POST; the reply is
     * ignored, so callers check results in the database.
     */
    private static void post(String range) throws Exception {
        BROWSER.send(HttpRequest.newBuilder(URI.create(BASE + "/setGSMIPRange?jsonArray=" + enc(range))).POST(HttpRequest.BodyPublishers.noBody()).build(),
            HttpResponse.BodyHandlers.discarding());
    }

    /**
     * Stops only the peers; the services-it range and the server settings are left.
     */
    @AfterAll
    static void stopPeers() throws Exception {
        receiver.close();
        mail.stop();
    }

    @Test
    void discoveryRoundFillsInformationSensorsAndTrapDestination() throws Exception {
        // One node's round 0: valid node, information, sensors and the BMC's trap destination.
        String result = get("/RefreshNodeInfo?nodeIP=" + BMC + "&nodeType=BMC");
        assertTrue(result.contains("\"status\":true"), result);
        // Node data is keyed by MAC, so the MAC stored for BMC is looked up first.
        String mac = Database.exe().getNodeMac(BMC);
        assertNotNull(Database.exe().getNodeInfo(mac).getID());
        assertTrue(Database.exe().getNodeSensorMap(mac).size() > 0);
        // Reads the alert destinations from the BMC itself to prove the round wrote HOST there,
        // not only into the database.
        String alert = ipmitool(BMC, "lan", "alert", "print");
        assertTrue(alert.contains("Alert IP Address        : " + HOST), alert);
    }

    @Test
    void trapIsStoredListedAndForwarded() throws Exception {
        get("/RefreshNodeInfo?nodeIP=" + BMC2 + "&nodeType=BMC"); // points the BMC's traps at the listener
        // The listener moves to the new host address within two of its one-minute rounds.
        for (int i = 0; i < 200 && !bound(HOST); i++) Thread.sleep(1000);
        // The wait above ends when bound finds port 162 on HOST taken, or after 200 seconds; the
        // event goes out then either way, so a listener still on its old address would miss the
        // PET.
        ipmitool(BMC2, "event", "1"); // upper critical temperature: an SEL entry, so a PET

        // Null after 30 seconds fails the next assert.
        PDU forwarded = TRAPS.poll(30, TimeUnit.SECONDS);
        assertNotNull(forwarded);
        assertTrue(forwarded.toString().contains("[GSM Forward(" + BMC2 + ") Trap] Critical"), forwarded.toString());
        assertEquals(SnmpConstants.sysUpTime, forwarded.get(0).getOid()); // a v2c trap leads with the uptime, then its OID
        assertEquals(SnmpConstants.snmpTrapOID, forwarded.get(1).getOid());
        // Waits up to 30 000 ms for one message; index 0 is the first one received.
        assertTrue(mail.waitForIncomingEmail(30000, 1));
        MimeMessage message = mail.getReceivedMessages()[0];
        assertTrue(message.getSubject().startsWith("[Critical] BMC Event Notification"), message.getSubject());

        String list = get("/getGSMAlertList");
        // The row must show BMC2, the MAC the database holds for it and Critical, in this key
        // order.
        assertTrue(list.contains("{\"IP\":\"" + BMC2 + "\",\"MAC\":\"" + Database.exe().getNodeMac(BMC2) + "\",\"Status\":\"Critical\""), list);
        String basic = "Basic " + Base64.getEncoder().encodeToString("admin:password".getBytes(StandardCharsets.UTF_8));
        // Time=0 asks for events from the start; the JSON must hold an entry for BMC2.
        String rest = BROWSER.send(HttpRequest.newBuilder(URI.create(BASE + "/restful/NodeTrapEvent?Time=0")).header("Authorization", basic)
            .header("Accept", "application/json").build(), HttpResponse.BodyHandlers.ofString()).body();
        assertTrue(rest.contains("\"IP\":\"" + BMC2 + "\""), rest);
        assertEquals(rest, BROWSER.send(HttpRequest.newBuilder(URI.create(BASE + "/restful/NodeTrapEvent")).header("Authorization", basic)
            .header("Accept", "application/json").build(), HttpResponse.BodyHandlers.ofString()).body()); // no Time: from the start too
        assertTrue(get("/NodeStatus").contains("action=\"/GSM/deleteNodeStatus\""));

        // Type=All clears every status of BMC2's MAC; the HTML reply is only checked for a
        // heading, and the node must then read Health.
        assertTrue(get("/deleteNodeStatus?MAC=" + enc(Database.exe().getNodeMac(BMC2)) + "&Type=All").contains("<h1>"));
        assertEquals("Health", Database.exe().getNodeListInfo(BMC2).getStatus().toString());
    }

    @Test
    void groupPowerLimitRoundSetsMembersLimits() throws Exception {
        // Member records come from setup's scan; the round runs in this JVM, not in the server.
        List<NodeListInfo> members = List.of(Database.exe().getNodeListInfo(BMC), Database.exe().getNodeListInfo(BMC2));
        GroupPowerLimit round = new GroupPowerLimit(0, "Normal", true, 700);
        round.setMemberList(new java.util.ArrayList<>(members));
        // Worked example: caps of 300 for BMC and 400 for BMC2, keyed by BMC MAC, add up to the
        // 700 passed above, and BMC2's DCMI limit must then read 400 and active.
        round.setPowerCapMap(Map.of(members.get(0).getBmcMAC(), 300, members.get(1).getBmcMAC(), 400));
        // run is called on this thread, so the status is final when it returns.
        round.run();
        assertTrue(round.getStatus().isSuccess());
        String limit = ipmitool(BMC2, "dcmi", "power", "get_limit");
        assertTrue(limit.contains("Power Limit:         400 Watts") && limit.contains("Power Limit Active"), limit);
        // No cap map here; with enable false and 0 the round must clear BMC2's limit.
        GroupPowerLimit off = new GroupPowerLimit(0, "Normal", false, 0);
        off.setMemberList(new java.util.ArrayList<>(members));
        off.run();
        assertTrue(ipmitool(BMC2, "dcmi", "power", "get_limit").contains("No Active Power Limit"));
    }

    @Test
    void rackGroupRoundGroupsTheChassisAndItsNodes() throws Exception {
        // A second range with the cmc flag true covering only RACK, added beside services-it.
        setRange("new1", false, "rack-it", RACK, RACK, true);
        for (int i = 0; i < 30 && Database.exe().getNodeListInfo(RACK).getID() == null; i++) Thread.sleep(1000);
        // The new range's id is read back by name for the delete in finally; get throws if it is
        // absent.
        String id = Database.exe().getIPRangeList().stream().filter(r -> r.getName().equals("rack-it")).findFirst().get().getID().getID();
        try {
            assertTrue(get("/RefreshNodeInfo?nodeIP=" + RACK + "&nodeType=BMC").contains("\"status\":true"));
            GroupRackSystem round = new GroupRackSystem(RACK, BMCType.CMC, 0);
            round.run();
            assertTrue(round.getStatus().isSuccess(), round.getStatus().getStatusMsg());
            int group = Database.exe().getNodeListInfo(RACK).getGroupID();
            assertEquals("Standard with CMC", Database.exe().getGroupInfo(group).getGroupType());
            assertEquals(group, Database.exe().getNodeListInfo(BMC2).getGroupID()); // a node of its rack file, in a range
        } finally {
            // In finally so a failed assert does not leave rack-it for the next run.
            setRange(id, true, "rack-it", RACK, RACK, true); // deletes the node and its rack group
        }
    }

    @Test
    void vmRangeListsBothHostsAndReadsTheirGuests() throws Exception {
        // The extra true flag is the only difference from the plain ranges; one range spans ESX to
        // VM_BMC.
        post(WebTestSupport.ipRange("new1", false, "vm-it", ESX, VM_BMC, false, true));
        String vms = "";
        // Polls the vm list once a second, up to 60 times, until HYPERV is listed; the last body
        // is kept for the assert.
        for (int i = 0; i < 60 && !vms.contains("\"ip\":\"" + HYPERV + "\""); i++) {
            Thread.sleep(1000);
            vms = get("/getNodeList?dataIndex=0&dataLength=1000&dataType=vm");
        }
        String id = Database.exe().getIPRangeList().stream().filter(r -> r.getName().equals("vm-it")).findFirst().get().getID().getID();
        try {
            assertTrue(vms.contains("\"ip\":\"" + ESX + "\"") && vms.contains("\"ip\":\"" + HYPERV + "\""), vms);
            // The BMC of the same range is listed among plain nodes.
            assertTrue(get("/getNodeList?dataIndex=0&dataLength=1000&dataType=node").contains("\"ip\":\"" + VM_BMC + "\""));
            for (String host : new String[] {ESX, HYPERV}) {
                assertTrue(get("/RefreshNodeInfo?nodeIP=" + host + "&nodeType=VM").contains("\"status\":true"));
                String page = get("/NodeVirtualMachine?IP=" + host);
                // The page shows the guests as escaped XML, hence &lt; and &gt;; for each host a
                // guest name ending in -db must appear.
                assertTrue(page.contains("&lt;SystemType&gt;SIM-R281&lt;/SystemType&gt;") && page.contains("-db&lt;/GuestName&gt;"), page);
            }
        } finally {
            post(WebTestSupport.ipRange(id, true, "vm-it", ESX, VM_BMC, false, true));
        }
    }

    @Test
    void systemMonitorRoundRemindsOfUpdates() {
        // One monitor round on this thread, on the database connected in setup.
        SystemMonitor round = new SystemMonitor();
        round.run();
        assertTrue(round.getStatus().isSuccess(), round.getStatus().getStatusMsg());
        assertTrue(Database.exe().getSystemConfig().getRemindUpdate());
    }

    /**
     * True only when binding port 162 on the address fails with BindException, so another socket
     * holds it; a free port (the probe is closed at once) and any other error, such as an address
     * not on lo, give false.
     */
    private static boolean bound(String address) {
        try (DatagramSocket probe = new DatagramSocket(new InetSocketAddress(address, 162))) {
            return false;
        } catch (BindException e) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Output comes back as text for contains-asserts.
     */
    private static String ipmitool(String bmc, String... command) throws Exception {
        return WebTestSupport.ipmitool(bmc, command);
    }
}
