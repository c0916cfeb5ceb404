/*
 * Drives the group pages and jobs over HTTP the way the browser does, with one cookie session from
 * the login in setup. Setup adds the range, reads its id straight from MongoDB, waits for both
 * BMCs to be listed, refreshes them, creates the group and adds both members, keeping the group id
 * in a static field every test uses. Tests check each result twice where they can: in the server's
 * reply and on the BMCs through ipmitool. Tests put members, name, power state and address source
 * back afterwards, so others find a powered two-member group named group-it.
 */
package com.zalberex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mongodb.MongoClient;
import com.mongodb.MongoClientURI;
import com.mongodb.client.model.Filters;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The group jobs through the WAR running in Tomcat, one test per job group, on two stand-in BMCs
 * (bmc.group1, bmc.group2) found through an IP range of this test and put in a group of its own.
 * The range (with its nodes), the group and the deployments are deleted at the end.
 */
class GroupJobsIT {

    private static final String BASE = System.getProperty("gsm.url", "http://127.0.0.1:8080/GSM");
    private static final String BMC1 = System.getProperty("bmc.group1", "127.0.0.54");
    private static final String BMC2 = System.getProperty("bmc.group2", "127.0.0.55");
    /**
     * The comma-joined member list that the group forms take as one field.
     */
    private static final String IPS = BMC1 + "," + BMC2;
    /** The server's TFTP server for the firmware update (any loopback address serves). */
    private static final String TFTP = "127.0.0.56";
    private static final HttpClient BROWSER = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    /**
     * Used only in setup to find the range's id, and closed in teardown.
     */
    private static MongoClient mongo;
    /**
     * Set in setup so teardown deletes exactly this range and group; group stays null if no group
     * named group-it is listed.
     */
    private static String rangeId;
    private static String group;

    private static String get(String path) throws Exception {
        return BROWSER.send(HttpRequest.newBuilder(URI.create(BASE + path)).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    /** A form POST; fields are name, value, name, value, ... */
    private static String post(String path, String... fields) throws Exception {
        // Names go in as they are and values URL-encoded: fields "a", "x y", "b", "1" give
        // "a=x+y&b=1"; an odd count throws ArrayIndexOutOfBoundsException at the last name.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        }
        return BROWSER.send(HttpRequest.newBuilder(URI.create(BASE + path)).header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form.toString())).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    @BeforeAll
    static void discoverNodesAndMakeTheGroup() throws Exception {
        // Everything after this rides on the session cookie.
        post("/login", "username", "admin", "password", "password");
        Properties conf = new Properties();
        // A missing resource gives a null stream and load throws, failing setup.
        try (InputStream in = GroupJobsIT.class.getResourceAsStream("/resources/connection.properties")) {
            conf.load(in);
        }
        mongo = new MongoClient(new MongoClientURI("mongodb://" + conf.getProperty("mongoDBUser") + ":" + conf.getProperty("mongoDBPwd")
                + "@" + conf.getProperty("mongoDBIP") + ":" + conf.getProperty("mongoDBPort") + "/" + conf.getProperty("mongoDBName")));
        post("/setGSMIPRange", "jsonArray", WebTestSupport.ipRange("new1", false, "group-it", BMC1, BMC2, false));
        // The range is stored as a SystemConfiguration document with ConfigType IPRange and the
        // range name as PolicyName; its ObjectId in hex is the id the teardown delete needs, and
        // no match makes first() null and setup fail.
        rangeId = mongo.getDatabase(conf.getProperty("mongoDBName")).getCollection("SystemConfiguration")
                .find(Filters.and(Filters.eq("ConfigType", "IPRange"), Filters.eq("PolicyName", "group-it")))
                .first().getObjectId("_id").toHexString();
        // Polls up to 30 seconds until BMC2, the end of the range, is in the node list.
        for (int i = 0; i < 30 && !get("/getNodeList?dataIndex=0&dataLength=100&dataType=node").contains("\"ip\":\"" + BMC2 + "\""); i++) Thread.sleep(1000);
        for (String ip : List.of(BMC1, BMC2)) {
            assertTrue(get("/RefreshNodeInfo?nodeIP=" + ip + "&nodeType=BMC").contains("\"status\":true"));
        }

        // The reply carries the group list as HTML-escaped XML, so each '<' reads &lt;.
        assertTrue(post("/CreateGroup", "groupname", "group-it", "groupType", "Standard without CMM").contains("&lt;groupName&gt;group-it&lt;"));
        // With several groups named group-it the last one listed wins.
        for (Object g : new JSONObject(get("/getGroupList")).getJSONArray("grouplist")) {
            if (((JSONObject) g).getString("groupName").equals("group-it")) group = ((JSONObject) g).getString("groupID");
        }
        // Both members in one request through IPS; the reply page heads with the group name.
        assertTrue(post("/AddMember", "ID", group, "addIP", IPS).contains("<h1>Group: group-it</h1>"));
    }

    /**
     * Teardown turns TFTP off, deletes this class's deployments, then the group, then the range.
     */
    @AfterAll
    static void deleteGroupRangeAndDeployments() throws Exception {
        get("/setTFTPSettings?enable=false");
        // deployList is a JSON array held as a string inside the reply, so it is parsed a second
        // time; each _id is MongoDB extended JSON with the id under "$oid".
        for (Object d : new JSONArray(new JSONObject(get("/getDeploymentList")).getString("deployList"))) {
            // Any deployment whose name starts with group-it, including one left by a failed test.
            if (((JSONObject) d).getString("Name").startsWith("group-it")) {
                post("/setDeployment", "action", "delete", "databaseID", ((JSONObject) d).getJSONObject("_id").getString("$oid"));
            }
        }
        post("/DeleteGroup", "selectGroup", group);
        post("/setGSMIPRange", "jsonArray", WebTestSupport.ipRange(rangeId, true, "group-it", BMC1, BMC2, false));
        mongo.close();
    }

    @Test
    void groupsAndMembers() throws Exception {
        // The list shows the name and the type given at creation.
        assertTrue(get("/Grouplist").contains("&lt;groupName&gt;group-it&lt;/groupName&gt;&lt;groupType&gt;Standard without CMM&lt;"));
        String members = get("/getNodeListWithGroupID?groupID=" + group + "&dataIndex=0&dataLength=10");
        assertTrue(members.contains("\"IP\":\"" + BMC1 + "\"") && members.contains("\"IP\":\"" + BMC2 + "\""), members);
        // Removes BMC2; the reply page shows the group's type as RackType.
        assertTrue(post("/DeleteMember", "ID", group, "deleteIP", BMC2).contains("RackType: Standard without CMM"));
        // Exact text, spacing included, so only BMC1 may be left.
        assertEquals("{\"nodelist\":[{\"nodeip\": \"" + BMC1 + "\"}]}", get("/getNodeList_byGroupID?groupID=" + group));
        // BMC2 goes back in before anything else so the group keeps both members.
        post("/AddMember", "ID", group, "addIP", BMC2);
        try {
            assertTrue(post("/RenameGroup", "ID", group, "groupname", "group-it renamed").contains("<h1>Group: group-it renamed</h1>"));
            assertTrue(post("/GroupEdit", "ID", group, "note", "rack A").contains("&lt;description&gt;rack A&lt;"));
        } finally {
            // In finally so the group keeps its created name even after a failed assert.
            post("/RenameGroup", "ID", group, "groupname", "group-it");
        }

        // A rack group kept by an outside DCIM: renamed there, its description follows.
        String basic = "Basic " + java.util.Base64.getEncoder().encodeToString("admin:password".getBytes(StandardCharsets.UTF_8));
        // Two sets for the same rackID 9054 with different names; the group's description must
        // follow to the second name.
        for (String name : List.of("it-rack-1", "it-rack-2")) {
            String set = BROWSER.send(HttpRequest.newBuilder(URI.create(BASE + "/restful/RackGroup")).header("Authorization", basic)
                    .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString("action=set&rackID=9054&rackName=" + name)).build(),
                    HttpResponse.BodyHandlers.ofString()).body();
            assertTrue(set.contains("<status>true</status>"), set);
        }
        String rack = null;
        for (Object g : new JSONObject(get("/getGroupList")).getJSONArray("grouplist")) {
            // Finds the rack's group by scanning every group's dashboard for the description
            // prefix; rack stays null when none matches and the next request then fails the
            // assert.
            if (get("/GroupDashboard?ID=" + ((JSONObject) g).getString("groupID")).contains("Description: DCIM Rack Group (it-rack-")) rack = ((JSONObject) g).getString("groupID");
        }
        try {
            assertTrue(get("/GroupDashboard?ID=" + rack).contains("Description: DCIM Rack Group (it-rack-2)"));
        } finally {
            // Deletes rack 9054 whatever the asserts did.
            BROWSER.send(HttpRequest.newBuilder(URI.create(BASE + "/restful/RackGroup")).header("Authorization", basic)
                    .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString("action=delete&rackID=9054")).build(),
                    HttpResponse.BodyHandlers.discarding());
        }
    }

    @Test
    void groupRemoteActions() throws Exception {
        String page = get("/GroupRemoteAccess?ID=" + group);
        // The page lists the member IPs followed by a comma and posts to SetGroupChassis.
        assertTrue(page.contains("IPs: " + IPS + ",") && page.contains("action=\"/GSM/SetGroupChassis\""), page);
        // Option 0 is off and 1 is on, so the loop leaves both members powered on.
        for (String option : List.of("0", "1")) {
            post("/SetGroupChassis", "ID", group, "IP", IPS, "Type", "power", "Option", option);
            String state = option.equals("0") ? "off" : "on";
            // Polls BMC2 every 500 ms, up to 10 seconds, before both members are asserted.
            for (int i = 0; i < 20 && !ipmitool(BMC2, "chassis", "power", "status").contains("is " + state); i++) Thread.sleep(500);
            for (String ip : List.of(BMC1, BMC2)) {
                assertTrue(ipmitool(ip, "chassis", "power", "status").contains("Chassis Power is " + state));
            }
            // The next option is posted only after this job has marked both members.
            waitForGroupJob("Set power option");
        }
        // A one-byte file named nvram.log gets this exact JSON error naming biosinfo.txt.
        assertEquals("{\"statusMsg\":\"No such file: biosinfo.txt\",\"status\":false}",
                upload("/RestoreGroupBiosDefault", "nvram.log", new byte[] {'n'}, "ID", group, "IP", IPS));
    }

    @Test
    void groupFirmwareUpdate() throws Exception {
        // The update page counts both members.
        assertTrue(get("/GroupUpdate?ID=" + group).contains("TotalNode: 2"));
        // Sets the server's TFTP to the TFTP address as Local; teardown turns it off.
        String tftp = get("/setTFTPSettings?enable=true&ip=" + TFTP + "&type=Local");
        assertTrue(tftp.startsWith("{\"status\":\"true\""), tftp);
        for (String ip : List.of(BMC1, BMC2)) ipmitool(ip, "chassis", "power", "off"); // a BIOS update of a powered node waits 120 s for it
        try {
            // 16 384 bytes from a Random seeded with 1, the same on every run, passed to
            // WebTestSupport.biosPackage for the upload.
            byte[] body = new byte[0x4000];
            new Random(1).nextBytes(body);
            // One upload for both IPs; the reply only confirms the file, the update itself is
            // polled below.
            String upload = upload("/UploadUpdateFile", "bios_F02.zip", WebTestSupport.biosPackage(body), "IP", IPS, "selectType", "firmware", "selectFirmwareType", "bios");
            assertTrue(upload.contains("\"statusMsg\":\"Upload file success.\""), upload);
            JSONObject status = new JSONObject(get("/groupNodeUpdateStatus?ID=" + group));
            // Polls once a second, up to 60 times, until isComplete.
            for (int i = 0; i < 60 && !status.getBoolean("isComplete"); i++) {
                Thread.sleep(1000);
                status = new JSONObject(get("/groupNodeUpdateStatus?ID=" + group));
            }
            for (Object node : status.getJSONArray("content")) {
                JSONObject n = (JSONObject) node;
                // Each node must read success, type Firmware and the completed message; the whole
                // status is the failure message.
                assertEquals(List.of(true, "Firmware", "Update completed: Update BIOS success"), List.of(n.getBoolean("isSuccess"), n.getString("updateType"), n.getString("statusMsg")), status.toString());
            }
            // Clears the group's update status, expecting this exact JSON.
            assertEquals("{\"status\":\"true\"}", get("/resetGroupUpdateStatus?ID=" + group));
        } finally {
            // Powers both back on even when the update failed.
            for (String ip : List.of(BMC1, BMC2)) ipmitool(ip, "chassis", "power", "on");
        }
    }

    @Test
    void groupPowerPolicy() throws Exception {
        // Worked example: 700 W over hours 0 to 24, then 500 W over 8 to 12, must leave three
        // policies: 700 for 00-08, 500 for 08-12 and 700 for 12-24.
        post("/SetGroupPowerLimit", "ID", group, "Action", "add", "Enable", "true", "Value", "700", "StartTime", "0", "EndTime", "24");
        String page = post("/SetGroupPowerLimit", "ID", group, "Action", "add", "Enable", "true", "Value", "500", "StartTime", "8", "EndTime", "12");
        for (String policy : List.of("700.0&lt;/powerLimit&gt;&lt;startTime&gt;00&lt;/startTime&gt;&lt;endTime&gt;08&lt;",
                "500.0&lt;/powerLimit&gt;&lt;startTime&gt;08&lt;/startTime&gt;&lt;endTime&gt;12&lt;", "700.0&lt;/powerLimit&gt;&lt;startTime&gt;12&lt;/startTime&gt;&lt;endTime&gt;24&lt;")) {
            assertTrue(page.contains(policy), page);
        }
        // A policy is chosen by its start-end label; deleting 08-12 drops the 500 W one.
        page = post("/SetGroupPowerLimit", "ID", group, "Action", "delete", "SelectPolicy", "08-12");
        assertTrue(!page.contains("500.0") && page.contains("Result code: 0"), page);
        // Exactly two entries, the first with a Limit.
        JSONArray power = new JSONObject(get("/getPowerConsumption?GroupID=" + group)).getJSONArray("PowerConsumptionList");
        assertEquals(2, power.length());
        assertTrue(power.getJSONObject(0).has("Limit"));
    }

    @Test
    void groupNetworkAndAlertSettings() throws Exception {
        try {
            // IPv4 of both members to DHCP, IPv6 not.
            assertTrue(post("/SetGroupNetwork", "ID", group, "ipv4DHCPEnable", "true", "ipv6DHCPEnable", "false").contains("&lt;NetworkConfiguration&gt;"));
            waitForGroupJob("Set Network");
            for (String ip : List.of(BMC1, BMC2)) assertTrue(ipmitool(ip, "lan", "print", "1").contains("IP Address Source       : DHCP Address"));
        } finally {
            // Both back to a static source even after a failed assert.
            for (String ip : List.of(BMC1, BMC2)) ipmitool(ip, "lan", "set", "1", "ipsrc", "static");
        }

        // Eight slots as parallel comma lists, four IPv4 then four IPv6, with only the first two
        // enabled and the rest holding unspecified addresses.
        String page = post("/GroupSetTrap", "ID", group, "ipEnable", "true,true,false,false,false,false,false,false",
                "ipDestination", "127.0.0.70,127.0.0.71,0.0.0.0,0.0.0.0,::,::,::,::", "ipType", "IPv4,IPv4,IPv4,IPv4,IPv6,IPv6,IPv6,IPv6", "selectIPMember", IPS);
        assertTrue(page.contains("&lt;bmcIP&gt;" + BMC2 + "&lt;"), page);
        waitForGroupJob("Set Trap");
        // Both enabled destinations must be on BMC2's channel 1 alert list.
        String alert = ipmitool(BMC2, "lan", "alert", "print", "1");
        assertTrue(alert.contains("Alert IP Address        : 127.0.0.70") && alert.contains("Alert IP Address        : 127.0.0.71"), alert);
        // The second slot's destination is listed with trapID 2.
        assertTrue(get("/getGroupTrap?groupId=" + group).contains("{\"trapEnabled\":\"true\",\"trapDestination\":\"127.0.0.71\",\"trapID\":2,\"trapIpType\":\"IPv4\"}"));
    }

    @Test
    void groupEventLog() throws Exception {
        assertTrue(get("/GroupLog?ID=" + group).contains("action=\"/GSM/ClearRackLog\""));
        // Setup's AddMember logged an entry naming BMC1.
        assertTrue(get("/getGroupEventList?groupID=" + group + "&dataIndex=0&dataLength=50").contains("Add group member: " + BMC1));
        assertTrue(post("/ClearRackLog", "ID", group).contains("Result code: 0"));
        // eventList is itself a JSON string, "[]" after the clear.
        assertEquals("[]", new JSONObject(get("/getGroupEventList?groupID=" + group + "&dataIndex=0&dataLength=50")).getString("eventList"));
    }

    @Test
    void savedDeploymentRuns() throws Exception {
        assertTrue(get("/Deployment").contains("action=\"/GSM/setDeployment\""));
        // Two placeholders: the power value, then extra fields after MemberList; the add fills in
        // nothing there and the edit the saved job's _id.
        String job = "{\"Name\":\"group-it power\",\"Operation\":{\"Classify\":\"Remote\",\"Item\":\"Power Control\",\"Action\":\"Set\",\"ActionValue\":\"%s\"},"
                + "\"MemberList\":[\"" + BMC1 + "\",\"" + BMC2 + "\"]%s}";
        assertEquals("{\"status\":true}", post("/setDeployment", "action", "add", "json", String.format(job, "0", "")));
        String id = deployment().getJSONObject("_id").getString("$oid");
        try {
            for (String option : List.of("0", "1")) {
                if (option.equals("1")) {
                    // The _id selects the saved job; its value changes to 1.
                    assertEquals("{\"status\":true}", post("/setDeployment", "action", "edit", "json", String.format(job, "1", ",\"_id\":{\"$oid\":\"" + id + "\"}")));
                    // Read again after the edit, so the run and the delete in finally use the id
                    // the list now holds.
                    id = deployment().getJSONObject("_id").getString("$oid");
                }
                assertEquals("{\"status\":true}", post("/setDeployment", "action", "run", "databaseID", id));
                JSONObject status = deployment().getJSONObject("Status");
                // Polls every 500 ms, up to 15 seconds, for the run to complete.
                for (int i = 0; i < 30 && !status.getBoolean("isComplete"); i++) {
                    Thread.sleep(500);
                    status = deployment().getJSONObject("Status");
                }
                assertTrue(status.getBoolean("isSuccess"), status.toString());
                // Only BMC2 is checked: off after option 0, on after 1.
                assertTrue(ipmitool(BMC2, "chassis", "power", "status").contains("Chassis Power is " + (option.equals("0") ? "off" : "on")));
            }
        } finally {
            post("/setDeployment", "action", "delete", "databaseID", id);
        }
    }

    /** This test's saved deployment as /getDeploymentList gives it. */
    private static JSONObject deployment() throws Exception {
        // Exact name match; the AssertionError fails the calling test.
        for (Object d : new JSONArray(new JSONObject(get("/getDeploymentList")).getString("deployList"))) {
            if (((JSONObject) d).getString("Name").equals("group-it power")) return (JSONObject) d;
        }
        throw new AssertionError("no deployment");
    }

    /** Waits until every member shows the action's success (a group takes one job at a time). */
    private static void waitForGroupJob(String action) throws Exception {
        // Each member under its IP with this action and Success.
        String done = "{\"" + BMC1 + "\":{\"action\":\"" + action + "\",\"status\":\"Success\"},\"" + BMC2 + "\":{\"action\":\"" + action + "\",\"status\":\"Success\"}}";
        // similar compares content regardless of key order; up to 60 polls of 500 ms, 30 seconds.
        for (int i = 0; i < 60 && !new JSONObject(get("/GroupRemoteAccessStatus?ID=" + group)).similar(new JSONObject(done)); i++) Thread.sleep(500);
        // Asserted once more since the loop ends silently on timeout.
        assertTrue(new JSONObject(get("/GroupRemoteAccessStatus?ID=" + group)).similar(new JSONObject(done)));
        Thread.sleep(1000); // the job ends just after it marks the members
    }

    /**
     * The file goes with the paired fields in one multipart POST; returns the reply body.
     */
    private static String upload(String path, String fileName, byte[] content, String... fields) throws Exception {
        return BROWSER.send(WebTestSupport.multipart(BASE + path, fileName, content, fields), HttpResponse.BodyHandlers.ofString()).body();
    }

    private static String ipmitool(String bmc, String... command) throws Exception {
        return WebTestSupport.ipmitool(bmc, command);
    }

}
