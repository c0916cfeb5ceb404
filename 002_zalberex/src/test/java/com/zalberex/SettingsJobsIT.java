/*
 * Exercises the settings jobs of the running web application over HTTP and checks some of their
 * effects straight in its MongoDB database. Setup signs the shared admin client in and connects to
 * the database named in the classpath's connection.properties, and teardown closes that
 * connection. Clients from browser keep cookies but never follow redirects, so a sign-in is judged
 * by its 302 status and Location header. Tests that change the System config document save it
 * first with systemConfig and restore it through putBack, while others compare documents snapshots
 * of a collection before and after.
 */
package com.zalberex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mongodb.MongoClient;
import com.mongodb.MongoClientURI;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.Updates;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import org.bson.Document;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The settings jobs through the WAR running in Tomcat, one test per job group. The LDAP and update
 * server stand-ins (stubs/settings, started by .ci/run) must be up. Whatever a test changes is put
 * back; the setup wizard is left as it is (SignInIT wants it pending on a fresh database).
 */
class SettingsJobsIT {

    private static final String BASE = System.getProperty("gsm.url", "http://127.0.0.1:8080/GSM");
    /**
     * The LDAP user's DN is its sign-in name; because it holds commas, the account it leaves
     * behind is removed straight in the database.
     */
    private static final String LDAP_DN = "uid=ldapuser,ou=people,dc=gsm,dc=test";
    /**
     * admin, mongo and db are set once in signInAndOpenDatabase and shared by every test; mongo is
     * closed after all of them.
     */
    private static HttpClient admin;
    private static MongoClient mongo;
    private static MongoDatabase db;

    @BeforeAll
    static void signInAndOpenDatabase() throws Exception {
        admin = browser();
        // 302 is the redirect that follows a sign-in; the client does not follow it, so the status
        // itself is checked.
        assertEquals(302, signIn(admin, "admin", "password").statusCode());
        Properties conf = new Properties();
        // Properties.load throws if the resource is absent and getResourceAsStream returns null.
        try (InputStream in = SettingsJobsIT.class.getResourceAsStream("/resources/connection.properties")) {
            conf.load(in);
        }
        String name = conf.getProperty("mongoDBName");
        // User and password go into the URI as read, and the database name in the path also serves
        // as the authentication database.
        mongo = new MongoClient(new MongoClientURI("mongodb://" + conf.getProperty("mongoDBUser") + ":" + conf.getProperty("mongoDBPwd")
                + "@" + conf.getProperty("mongoDBIP") + ":" + conf.getProperty("mongoDBPort") + "/" + name));
        db = mongo.getDatabase(name);
    }

    @AfterAll
    static void closeDatabase() {
        mongo.close();
    }

    private static HttpClient browser() {
        // Redirect.NEVER keeps 302 responses visible, which the sign-in checks read through the
        // Location header.
        return HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NEVER).build();
    }

    private static HttpResponse<String> signIn(HttpClient client, String user, String password) throws Exception {
        return post(client, "/login", "username", user, "password", password);
    }

    private static HttpResponse<String> get(HttpClient client, String path) throws Exception {
        return client.send(HttpRequest.newBuilder(URI.create(BASE + path)).build(), HttpResponse.BodyHandlers.ofString());
    }

    /** A form POST; fields are name, value, name, value, ... (names may repeat). */
    private static HttpResponse<String> post(HttpClient client, String path, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        // Steps two at a time, so fields must come in pairs; only values are encoded. For example
        // ("a", "x y", "a", "z") gives a=x+y&a=z.
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        }
        return client.send(HttpRequest.newBuilder(URI.create(BASE + path)).header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form.toString())).build(), HttpResponse.BodyHandlers.ofString());
    }

    /** A multipart POST of one file plus text fields (name, value, ...). */
    private static HttpResponse<String> upload(String path, String fileName, byte[] content, String... fields) throws Exception {
        return admin.send(WebTestSupport.multipart(BASE + path, fileName, content, fields), HttpResponse.BodyHandlers.ofString());
    }

    /** The System config document as it is now, for putBack. */
    private static Document systemConfig() {
        // Returns the first matching document, or null if there is none.
        return db.getCollection("SystemConfiguration").find(Filters.eq("ConfigType", "System")).first();
    }

    private static void putBack(Document system) {
        MongoCollection<Document> config = db.getCollection("SystemConfiguration");
        // Every System document is deleted before the saved one is inserted, so the saved copy
        // ends up the only one.
        config.deleteMany(Filters.eq("ConfigType", "System"));
        config.insertOne(system);
    }

    @Test
    void languageHelpPagesAndLogo() throws Exception {
        // A fresh client keeps the language change in its own session, leaving admin's pages in
        // their language.
        HttpClient client = browser();
        signIn(client, "admin", "password");
        assertEquals("{\"status\":\"OK\"}", get(client, "/changeSessionLanauage?setLanguage=Chinese").body());
        String language = get(client, "/GSMLanguage").body();
        assertTrue(language.contains("<span id=\"getLanguage\">Chinese</span>") && language.contains("<h1>語言</h1>"), language);

        assertTrue(get(admin, "/HelpManual").body().contains("<a href=\"/GSM/HelpAccount\">Accounts</a>"));
        assertTrue(get(admin, "/HelpAccount").body().contains("<h1>Accounts</h1>"));

        HttpResponse<byte[]> logo = admin.send(HttpRequest.newBuilder(URI.create(BASE + "/GSMLogo_Get/logo")).build(), HttpResponse.BodyHandlers.ofByteArray());
        assertEquals("image/jpeg", logo.headers().firstValue("Content-Type").orElse(""));
        // Arrays.copyOf pads with zeros if the body is shorter than four bytes, so a short body
        // fails this comparison rather than throwing.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(logo.body(), 4));
    }

    @Test
    void operatorSeesLessAndLdapUserSignsIn() throws Exception {
        try {
            // Result code 0 means the account was added; adding the same username again answers
            // 26.
            String added = post(admin, "/SetUserAccount", "Action", "add", "Username", "itoperator", "Password", "op-pass",
                    "Enable", "true", "Level", "ROLE_OPERATOR").body();
            assertTrue(added.contains("Result code: 0") && added.contains("itoperator"), added);
            assertTrue(post(admin, "/SetUserAccount", "Action", "add", "Username", "itoperator", "Password", "x",
                    "Enable", "true", "Level", "ROLE_USER").body().contains("Result code: 26"));

            HttpClient operator = browser();
            // A good sign-in redirects to MainDashboard and a refused one to login?error, which
            // the LDAP checks below rely on.
            assertTrue(signIn(operator, "itoperator", "op-pass").headers().firstValue("Location").orElse("").endsWith("/GSM/MainDashboard"));
            // Configuration is the administrator's only (default masks): no save form for the operator.
            assertFalse(get(operator, "/GSMProperties").body().contains("action=\"/GSM/SaveParams\""));
            assertTrue(get(admin, "/GSMProperties").body().contains("action=\"/GSM/SaveParams\""));
            String dbPage = get(operator, "/GSMDBUpdate").body();
            assertTrue(dbPage.contains("action=\"/GSM/BackupDatabase\"") && !dbPage.contains("action=\"/GSM/UploadDBFile\""), dbPage);
            String basic = "Basic " + Base64.getEncoder().encodeToString("itoperator:op-pass".getBytes(StandardCharsets.UTF_8));
            // The operator role gets 403 on the REST node list even with correct Basic
            // credentials.
            assertEquals(403, operator.send(HttpRequest.newBuilder(URI.create(BASE + "/restful/Nodelist")).header("Authorization", basic).build(),
                    HttpResponse.BodyHandlers.discarding()).statusCode());

            // The LDAP port comes from -Dldap.port, default 10389.
            assertEquals("{\"status\":\"true\"}", get(admin, "/SubmitLDAP?ldap_host=127.0.0.1&ldap_port=" + System.getProperty("ldap.port", "10389")).body());
            assertTrue(signIn(browser(), LDAP_DN, "ldap-pass").headers().firstValue("Location").orElse("").endsWith("/GSM/MainDashboard"));
            assertTrue(signIn(browser(), LDAP_DN, "wrong").headers().firstValue("Location").orElse("").endsWith("/GSM/login?error"));
            // A successful LDAP sign-in leaves a local account with ROLE_USER, which shows in the
            // escaped account list.
            assertTrue(get(admin, "/SettingUserManagement").body().contains("uid=ldapuser,ou=people,dc=gsm,dc=test&lt;/username&gt;&lt;privilege&gt;ROLE_USER"));
            // The account it left behind, once disabled, refuses the LDAP sign-in too.
            db.getCollection("SystemConfiguration").updateOne(Filters.and(Filters.eq("ConfigType", "Account"), Filters.eq("Name", LDAP_DN)),
                    Updates.set("Enable", false));
            assertTrue(signIn(browser(), LDAP_DN, "ldap-pass").headers().firstValue("Location").orElse("").endsWith("/GSM/login?error"));
        } finally {
            // Cleanup deletes the operator, clears the LDAP host with port 0, then removes the
            // LDAP account in the database.
            post(admin, "/SetUserAccount", "Action", "delete", "SelectAccount", "itoperator");
            get(admin, "/SubmitLDAP?ldap_host=&ldap_port=0");
            // A DN holds commas, which /SetUserAccount's SelectAccount list splits on.
            db.getCollection("SystemConfiguration").deleteMany(Filters.and(Filters.eq("ConfigType", "Account"), Filters.eq("Name", LDAP_DN)));
        }
    }

    @Test
    void systemConfigImportRefusesAnUnknownFormat() throws Exception {
        // Each document's JSON text goes into a sorted set, so the comparison afterwards ignores
        // document order.
        TreeSet<String> config = documents("SystemConfiguration");
        // The multipart body is written by hand with boundary b0undary and holds one file whose
        // JSON has only a Group key.
        String body = "--b0undary\r\nContent-Disposition: form-data; name=\"systemImportFile\"; filename=\"config.json\"\r\n\r\n"
                + "{\"Group\":[]}\r\n--b0undary--\r\n";
        HttpResponse<String> refused = admin.send(HttpRequest.newBuilder(URI.create(BASE + "/SystemConfigImport"))
                .header("Content-Type", "multipart/form-data; boundary=b0undary").POST(HttpRequest.BodyPublishers.ofString(body)).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(400, refused.statusCode());
        assertEquals("Unsupported configuration format", refused.body());
        // The refused import must leave the collection exactly as it was.
        assertEquals(config, documents("SystemConfiguration"));
    }

    @Test
    void serverLogShowsUserActions() throws Exception {
        String page = get(admin, "/GSMLog").body();
        assertTrue(page.contains("<pre id=\"UserActionLogString\">") && page.contains("LOGIN"), page);
        // The action log arrives as JSON inside a string, so its quotes come backslash-escaped.
        assertTrue(get(admin, "/getActionLog?dataIndex=0&dataLength=500").body().contains("\\\"Action\\\" : \\\"LOGIN\\\""));
        assertTrue(get(admin, "/getEventLog?dataIndex=0&dataLength=5").body().startsWith("{\"eventLogList\":\"["));
    }

    @Test
    void alertSettingsAndPropertiesAreReadBack() throws Exception {
        // Snapshot taken before any change, for putBack in finally.
        Document system = systemConfig();
        try {
            // Five positional entries; the page echoes the second destination as ipv4Destination1,
            // so its numbering starts at 0.
            String snmp = post(admin, "/SetGSMSNMP", "action", "2", "ipv4Enable", "true,true,false,false,false",
                    "ipv4Destination", "127.0.0.1,127.0.0.58,0.0.0.0,0.0.0.0,0.0.0.0").body();
            assertTrue(snmp.contains("Result code: 0") && snmp.contains("&lt;actionLevel&gt;2&lt;/actionLevel&gt;")
                    && snmp.contains("&lt;ipv4Destination1&gt;127.0.0.58&lt;"), snmp);
            // ID appears twice: ID 0 carries the server settings and ID 1 a subscriber, and post
            // keeps repeated names in order.
            String smtp = post(admin, "/SaveSMTP", "ID", "0", "Host", "127.0.0.1", "Port", "2525", "Account", "", "Password", "",
                    "Addr", "gsm@example.test", "ID", "1", "SubAddr", "ops@example.test", "eventLevel", "2", "Enable", "1").body();
            assertTrue(smtp.contains("&lt;Port&gt;2525&lt;/Port&gt;") && smtp.contains("&lt;SubAddr&gt;ops@example.test&lt;"), smtp);

            String props = post(admin, "/SaveParams", "DBThreshold", "80", "DBExpiration", "300", "LogExpiration", "10",
                    "BmcQuantity", "60", "BmcPeriod", "4", "RotationPeriod", "weekly", "RotationSize", "50M").body();
            // The page echoes the saved values one per line in this order.
            assertTrue(props.contains("dbThreshold: 80\ndbExpiration: 300\nlogExpiration: 10\nbmcQuantity: 60\nbmcPeriod: 4")
                    && props.contains("rotationPeriod: weekly\nrotationSize: 50M"), props);
        } finally {
            putBack(system);
        }
    }

    /**
     * Identical documents would collapse into one entry in the set.
     */
    private static TreeSet<String> documents(String collection) {
        TreeSet<String> docs = new TreeSet<>();
        for (Document d : db.getCollection(collection).find()) {
            docs.add(d.toJson());
        }
        return docs;
    }

    @Test
    void databaseBackupChangeAndRestore() throws Exception {
        // The backup reply names the file, which is downloaded below and later uploaded to
        // restore.
        String backup = post(admin, "/BackupDatabase").body();
        assertTrue(backup.contains("\"status\":true") && backup.contains("\"tempID\""), backup);
        HttpResponse<byte[]> download = admin.send(HttpRequest.newBuilder(URI.create(BASE + "/mongodb/" + new JSONObject(backup).getString("file"))).build(),
                HttpResponse.BodyHandlers.ofByteArray());
        assertEquals(200, download.statusCode());

        // This archive is answered with 500 and the missing-Bson message.
        HttpResponse<String> missing = upload("/UploadDBFile", "dbGSM.zip", new byte[] {'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        assertEquals(500, missing.statusCode());
        assertEquals("Update database failed, missing Bson files.", missing.body());
        // A keystore upload that is not a keystore is refused with 400.
        assertEquals(400, upload("/UploadKeystore", "keystore", "not a keystore".getBytes(StandardCharsets.UTF_8), "KeyStorePwd", "x").statusCode());

        // Snapshots before the changes: the full config documents and the list of collection
        // names.
        TreeSet<String> config = documents("SystemConfiguration");
        List<String> collections = db.listCollectionNames().into(new ArrayList<>());
        try {
            assertTrue(post(admin, "/SetUserAccount", "Action", "add", "Username", "itrestore", "Password", "x",
                    "Enable", "true", "Level", "ROLE_USER").body().contains("Result code: 0"));
            assertTrue(post(admin, "/SetGSMSNMP", "action", "1", "ipv4Enable", "false,false,false,false,false",
                    "ipv4Destination", "127.0.0.1,127.0.0.57,0.0.0.0,0.0.0.0,0.0.0.0").body().contains("127.0.0.57"));
        } finally {
            // Restore runs in finally so the added user and SNMP change are rolled back even if an
            // assertion above fails; it uploads the bytes downloaded earlier.
            HttpResponse<String> restore = upload("/UploadDBFile", "dbGSM.zip", download.body());
            assertEquals(200, restore.statusCode(), restore.body());
        }
        // The config must match its snapshot exactly, while the collections only need to include
        // the earlier ones.
        assertEquals(config, documents("SystemConfiguration"));
        assertTrue(db.listCollectionNames().into(new ArrayList<>()).containsAll(collections));
    }

    @Test
    void selfUpdateCheckAsksTheUpdateServer() throws Exception {
        // The update server is set to the local host, so the version check asks the one started
        // for the tests.
        assertEquals("{\"status\":\"OK\"}", post(admin, "/SetUpdaterServer", "IP", "127.0.0.1").body());
        assertEquals("{\"status\":\"OK\"}", post(admin, "/setRemindUpdate", "remindUpdate", "true").body());
        assertTrue(get(admin, "/SettingUpdate").body().contains("Updater_IP: 127.0.0.1"));
        // The answer names the newer WAR's path on the update server and marks it as a release.
        assertEquals("{\"newVerFileUrl\":\"/release/GSM/GSM_v1.1.war\",\"newVerRelease\":true}", get(admin, "/checkGSMVersion").body());
    }

    @Test
    void utilityRunnerRunsTheUtilityJar() throws Exception {
        Document system = systemConfig();
        try {
            // The folder is the sibling module's target directory, resolved from the working
            // directory.
            String folder = Paths.get("..", "001_Gbt", "target").toAbsolutePath().normalize().toString();
            assertEquals("PASS", post(admin, "/saveGBTUtilityPath", "path", folder).body());
            assertTrue(get(admin, "/GSMInteractiveUtility").body().contains("<span id=\"UtilityPath\">" + folder + "</span>"));
            // The jar runs with no command name, so it prints its version and the empty-command
            // message.
            String out = post(admin, "/GBTUtilityActive", "path", folder, "cmd", "GbtUtility-1.0.0.jar").body();
            assertTrue(out.contains("GbtUtility v1.0.0") && out.contains("Input command name is empty."), out);
        } finally {
            // The saved System document, including the utility path, goes back in any case.
            putBack(system);
        }
    }
}
