/*
 * Integration tests that talk to the running web app over HTTP and read its MongoDB database
 * directly. Each test makes its own client with browser(), so no session cookie passes from one
 * test to another. get and signIn send requests relative to BASE. Because redirects are not
 * followed, a test reads the 302 target with location and then fetches that page with the same
 * client, which carries the session cookie. The database test takes its connection settings from
 * the app's own properties file on the classpath.
 */
package com.zalberex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mongodb.MongoClient;
import com.mongodb.MongoClientURI;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.Filters;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import org.bson.Document;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

/**
 * Sign-in through the WAR running in Tomcat (started by the build, see pom.xml) on a fresh
 * database: the first start's default documents, form sign-in and the REST API's Basic auth.
 */
@Order(1)
class SignInIT {

    private static final String BASE = System.getProperty("gsm.url", "http://127.0.0.1:8080/GSM");

    /** A browser of its own: session cookie kept, redirects not followed. */
    private static HttpClient browser() {
        return HttpClient.newBuilder().cookieHandler(new CookieManager())
                .followRedirects(HttpClient.Redirect.NEVER).build();
    }

    /**
     * Headers come as alternating name and value pairs, as restApiNeedsBasicAuth passes
     * "Authorization" then the Basic value. Without any pair, the request is sent with no extra
     * headers.
     */
    private static HttpResponse<String> get(HttpClient client, String path, String... headers) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(BASE + path)).GET();
        if (headers.length > 0) {
            request.headers(headers);
        }
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Both fields are URL-encoded, so a value holding '&' or '=' stays inside its own field. With
     * redirects off, the app's 302 reply itself is returned.
     */
    private static HttpResponse<String> signIn(HttpClient client, String user, String password) throws Exception {
        String form = "username=" + URLEncoder.encode(user, StandardCharsets.UTF_8)
                + "&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8);
        HttpRequest request = HttpRequest.newBuilder(URI.create(BASE + "/login"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build();
        return client.send(request, HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Gives "" when the header is absent, so the endsWith assertions fail with an empty message
     * instead of throwing.
     */
    private static String location(HttpResponse<?> response) {
        return response.headers().firstValue("Location").orElse("");
    }

    @Test
    void goodPasswordLandsOnSetupWizard() throws Exception {
        HttpClient client = browser();
        HttpResponse<String> login = signIn(client, "admin", "password");
        assertEquals(302, login.statusCode());
        assertTrue(location(login).endsWith("/GSM/MainDashboard"), location(login));

        // Same client, so the session cookie from the sign-in is sent. On a fresh database the
        // signed-in admin gets the setup wizard, not the dashboard itself.
        HttpResponse<String> page = get(client, "/MainDashboard");
        assertEquals(200, page.statusCode());
        assertTrue(page.body().contains("<h1>Setup wizard</h1>"), page.body());
        assertTrue(page.body().contains("action=\"/GSM/setupWizardOperation\""), page.body());
    }

    @Test
    void wrongPasswordGivesErrorPage() throws Exception {
        HttpClient client = browser();
        HttpResponse<String> login = signIn(client, "admin", "wrong");
        assertEquals(302, login.statusCode());
        assertTrue(location(login).endsWith("/GSM/login?error"), location(login));

        // The error page is fetched by hand because the client does not follow the 302.
        HttpResponse<String> page = get(client, "/login?error");
        assertEquals(200, page.statusCode());
        assertTrue(page.body().contains("<p id=\"error\">Wrong user name or password.</p>"), page.body());

        // Not signed in: the dashboard sends back to the sign-in page.
        HttpResponse<String> dashboard = get(client, "/MainDashboard");
        // The failed sign-in left no authenticated session, so this is a redirect rather than a
        // page.
        assertEquals(302, dashboard.statusCode());
        assertTrue(location(dashboard).endsWith("/GSM/login"), location(dashboard));
    }

    @Test
    void firstStartCreatedDefaultDocuments() throws Exception {
        // The web app's own connection settings (target/classes).
        Properties conf = new Properties();
        try (InputStream in = SignInIT.class.getResourceAsStream("/resources/connection.properties")) {
            conf.load(in);
        }
        String db = conf.getProperty("mongoDBName");
        String uri = "mongodb://" + conf.getProperty("mongoDBUser") + ":" + conf.getProperty("mongoDBPwd") + "@"
                + conf.getProperty("mongoDBIP") + ":" + conf.getProperty("mongoDBPort") + "/" + db;
        try (MongoClient mongo = new MongoClient(new MongoClientURI(uri))) {
            MongoDatabase database = mongo.getDatabase(db);
            List<String> names = database.listCollectionNames().into(new ArrayList<>());
            // Each of these collections must exist after the first start; the message lists those
            // that were found.
            for (String name : List.of("NodeList", "NodeInformation", "NodeDataHistory", "GroupInformation",
                    "SystemConfiguration", "SystemEvent", "Deployment")) {
                assertTrue(names.contains(name), name + " in " + names);
            }

            MongoCollection<Document> config = database.getCollection("SystemConfiguration");
            List<Document> accounts = config.find(Filters.eq("ConfigType", "Account")).into(new ArrayList<>());
            // Exactly one account: a second one means the first start ran its defaults again or
            // left an extra document.
            assertEquals(1, accounts.size(), accounts.toString());
            Document admin = accounts.get(0);
            assertEquals("admin", admin.getString("Name"));
            assertEquals("password", admin.getString("Password"));
            assertEquals("LOCAL", admin.getString("Type"));
            assertEquals("ROLE_ADMIN", admin.getString("Privilege"));
            assertEquals(true, admin.getBoolean("Enable"));

            List<Document> rulers = config.find(Filters.eq("ConfigType", "PermissionRuler")).into(new ArrayList<>());
            assertEquals(1, rulers.size(), rulers.toString());
            assertEquals(0xFF, rulers.get(0).getInteger("ROLE_ADMIN"));

            List<Document> systems = config.find(Filters.eq("ConfigType", "System")).into(new ArrayList<>());
            assertEquals(1, systems.size(), systems.toString());
            // The single System document starts with the setup wizard switched on.
            assertEquals(true, systems.get(0).getBoolean("SetupWizard"));
        }
    }

    @Test
    void restApiNeedsBasicAuth() throws Exception {
        String basic = "Basic " + Base64.getEncoder().encodeToString("admin:password".getBytes(StandardCharsets.UTF_8));
        // A new client has no session, so only the Authorization header (Base64 of
        // "admin:password") can sign this request in.
        HttpResponse<String> signedIn = get(browser(), "/restful/Nodelist", "Authorization", basic);
        assertEquals(200, signedIn.statusCode(), signedIn.body());

        // Without credentials the REST API answers 401, whereas the dashboard redirects to the
        // sign-in page.
        assertEquals(401, get(browser(), "/restful/Nodelist").statusCode());
    }
}
