/*
 * Runs rest jobs through RestCommand against the HTTPS REST API of the BMC at StandInJobs.IP and
 * checks their typed results. Two rule tests follow. One checks how RESTClientReceiver maps
 * replies from a local HttpServer. The other checks which word lists RestCommand.checkArgs
 * accepts. pass runs a job and asserts an exact Pass state; file writes JSON inputs into the
 * temporary directory dir, and their paths are used as command words. The IPv6 test turns DHCP
 * back on, and the vmcli and vmedia tests unmount the CD they mounted.
 */
package Gbt.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.core.engines.records.EngineRecordStates;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.receivers.RESTClientReceiver;
import Gbt.core.rest.RESTException;
import Gbt.core.rest.RESTHttpMethods;
import Gbt.core.rest.RESTProtocolHeaders;
import Gbt.core.rest.RESTRequest;
import Gbt.utility.API.GbtUtilityAPI2;
import Gbt.utility.SMBIOS.SmbiosTypeBase;
import Gbt.utility.rest.RestCommand;
import Gbt.utility.rest.models.AMIRestEvent;
import Gbt.utility.rest.models.AMIRestIPv6;
import Gbt.utility.rest.models.dns.AMIRestDNSRoot;
import Gbt.utility.rest.models.gpuinfo.AMIGPUInfo;
import Gbt.utility.rest.models.raid.AMIRestRaidControllerInfo;
import Gbt.utility.rest.models.vmcli.AMIRestVmcliImages;
import Gbt.utility.rest.models.vmcli.AMIRestVmcliMedia;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.client.Client;
import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * rest against the stand-in BMC's HTTPS REST API (session, ipv6 put then get, event, dns, raid,
 * vmcli, vmedia, smbios, gpuinfo through the API, a wrong password), and the rules: the REST
 * receiver's reply mapping and the option-name dispatch of RestCommand.
 */
class RestJobsTest {

    /**
     * Every job in this class targets this one address.
     */
    private static final String IP = StandInJobs.IP;

    /**
     * JUnit injects a new temporary directory before each test and deletes it afterwards; file()
     * writes into it.
     */
    @TempDir
    Path dir;

    private static RestCommand.Builder rest() {
        return new RestCommand.Builder().setBMCIP(IP);
    }

    private static CommandTaskRecords pass(String... args) {
        CommandTaskRecords records = StandInJobs.run(rest(), args);
        // On a state other than Pass, the last log line is shown.
        assertEquals(EngineRecordStates.Pass, records.getStates(), records.getLastLogMessage());
        return records;
    }

    private String file(String name, String json) throws IOException {
        // Returns the written file's path as text, ready to pass as a command word.
        return Files.writeString(dir.resolve(name), json).toString();
    }

    /** Redirection status of the CD (media type 1) as "rest vmcli show" reports it. */
    private static int cdRedirection() {
        // Picks the first media entry of type 1; get() throws NoSuchElementException if the show
        // reply lists none.
        return pass("vmcli", "show").getResultData(AMIRestVmcliMedia.class).stream()
                .filter(m -> m.getMedia_type().intValue() == 1).findFirst().get().getRedirection_status().intValue();
    }

    @Test
    void ipv6PutThenGetShowsTheStaticAddress() throws IOException {
        // Before the change, DHCP must be on; the final put of this test turns it on again.
        AMIRestIPv6 before = pass("ipv6", "get").getResultData(AMIRestIPv6.class).get(0);
        assertEquals(BigInteger.ONE, before.getIpv6_dhcp_enable());
        // Asks for the static address fd00::61 with prefix 64 and DHCP off; the put's own reply
        // must already carry the new address.
        String put = file("ipv6.json", "{\"id\":1,\"ipv6_enable\":1,\"ipv6_dhcp_enable\":0,\"ipv6_address\":\"fd00::61\",\"ipv6_prefix\":\"64\"}");
        assertEquals("fd00::61", pass("ipv6", "put", put).getResultData(AMIRestIPv6.class).get(0).getIpv6_address());
        // A separate get must show the same address and DHCP off.
        AMIRestIPv6 after = pass("ipv6", "get").getResultData(AMIRestIPv6.class).get(0);
        assertEquals("fd00::61", after.getIpv6_address());
        assertEquals(BigInteger.ZERO, after.getIpv6_dhcp_enable());
        // This put sends only the id and the DHCP flag, turning DHCP back on.
        pass("ipv6", "put", file("dhcp.json", "{\"id\":1,\"ipv6_dhcp_enable\":1}"));
    }

    @Test
    void eventListsTheSelWithSensorNames() {
        List<AMIRestEvent> events = pass("event").getResultData(AMIRestEvent.class);
        // The SEL must hold the power button event, found by its description.
        assertTrue(events.stream().anyMatch(e -> "Power button pressed".equals(e.getEvent_description())));
        // At least one threshold-class event must carry a sensor name that is not empty.
        assertTrue(events.stream().anyMatch(e -> "threshold".equals(e.getEvent_reading_class()) && !e.getSensor_name().isEmpty()));
    }

    @Test
    void dnsInfoGivesTheRootSettingsWithTheHostName() {
        AMIRestDNSRoot dns = pass("dns", "info").getResultData(AMIRestDNSRoot.class).get(0);
        // The DNS status must be 1, and a host name must be set.
        assertEquals(BigInteger.ONE, dns.getDns_status());
        assertFalse(dns.getHost_name().isEmpty());
    }

    @Test
    void raidGetraidinfoListsTheController() {
        AMIRestRaidControllerInfo ctrl = pass("raid", "getraidinfo").getResultData(AMIRestRaidControllerInfo.class).get(0);
        // The first controller reported must have this exact name.
        assertEquals("SIM-RAID-8i", ctrl.getController_name());
    }

    @Test
    void smbiosDecodesTheBase64Table() {
        List<SmbiosTypeBase> records = pass("smbios").getResultData(SmbiosTypeBase.class);
        // More than ten records must be decoded, and the first must describe type 0.
        assertTrue(records.size() > 10);
        assertTrue(records.get(0).getSmbiosType().startsWith("Type 0 "));
    }

    @Test
    void vmcliListsMountsShowsAndUnmountsAnImage() throws IOException {
        List<String> names = pass("vmcli", "list").getResultData(AMIRestVmcliImages.class).stream()
                .map(AMIRestVmcliImages::getImage_name).collect(Collectors.toList());
        // Both the image names and their order are fixed.
        assertEquals(List.of("rescue.iso", "drivers.img"), names);
        String image = file("cd.json", "{\"image_name\":\"rescue.iso\",\"image_type\":1}");
        // Mount takes a JSON file naming the image with type 1, the media type cdRedirection
        // reads.
        assertEquals("rescue.iso", pass("vmcli", "mount", image).getResultData(AMIRestVmcliImages.class).get(0).getImage_name());
        // The CD redirection status is 1 while the image is mounted and 0 after unmount.
        assertEquals(1, cdRedirection());
        pass("vmcli", "unmount", image);
        assertEquals(0, cdRedirection());
    }

    @Test
    void vmediaKeepsTheImageMountedUntilQ() throws IOException {
        // vmedia mounts the image like vmcli mount, but its command stays open, and the image is
        // released only through cancelHook.
        CommandTaskRecords records = pass("vmedia", file("cd.json", "{\"image_name\":\"rescue.iso\",\"image_type\":1}"));
        assertEquals(1, cdRedirection());
        RestCommand command = records.getCommand(RestCommand.class);
        // A word other than q leaves the image mounted.
        command.cancelHook("x");
        assertEquals(1, cdRedirection());
        command.cancelHook("q");
        assertEquals(0, cdRedirection());
        // After q the command holds two image results.
        assertEquals(2, command.getCommandResults(AMIRestVmcliImages.class).size());
    }

    @Test
    void gpuinfoByServiceNameRunsWithoutCommandLine() {
        // setServiceName chooses the service without any words, and GbtUtilityAPI2.commonCommand
        // runs the builder directly instead of StandInJobs.run.
        CommandTaskRecords records = GbtUtilityAPI2.commonCommand(rest().setServiceName("gpuinfo"));
        assertEquals(EngineRecordStates.Pass, records.getStates(), records.getLastLogMessage());
        List<AMIGPUInfo> gpus = records.getResultData(AMIGPUInfo.class);
        assertEquals(2, gpus.size());
        // Two GPUs must be reported, the first naming this model in its information.
        assertTrue(gpus.get(0).getInformation().toString().contains("SIM-GPU-16G"));
    }

    @Test
    void wrongPasswordEndsInTheRestError() {
        // The job is run with a wrong BMC password and must end in Fail.
        CommandTaskRecords records = StandInJobs.run(rest().setBMCPassword("wrong"), "event");
        assertEquals(EngineRecordStates.Fail, records.getStates());
        // The first result is a NullJSONData whose message reports that the session could not be
        // opened.
        assertEquals("Open session fail.", records.getResultData().get(0).castConcreteJSON(NullJSONData.class).getMessages());
        // One log line must hold both the 401 status and the error text from the reply body.
        assertTrue(records.getLogMessages().stream()
                .anyMatch(l -> l.contains("(401) Error Response Body") && l.contains("Invalid username or password")), records.getLogMessages().toString());
    }

    /** 204 is null; a non-2xx reply is a RESTException with its status and body; 2xx must be JSON. */
    @Test
    void receiverMapsNoContentErrorsAndContentTypes() throws Exception {
        // Port 0 lets the system pick a free port, which get() reads back through getAddress; a
        // backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each row holds the path, the status, the Content-Type (null for none) and the body (null
        // for none).
        Object[][] replies = {{"/none", 204, null, null}, {"/text", 200, "text/plain", "hello"},
            {"/missing", 404, MediaType.APPLICATION_JSON, "{\"error\":\"no such\"}"}, {"/broken", 500, "text/plain", "boom"}};
        for (Object[] r : replies) {
            // The handler captures its own row r, so each path answers with its own status, type
            // and body.
            server.createContext((String) r[0], ex -> {
                byte[] body = r[3] == null ? null : ((String) r[3]).getBytes(StandardCharsets.UTF_8);
                if (r[2] != null) ex.getResponseHeaders().add("Content-Type", (String) r[2]);
                // Length -1 tells HttpServer that no body follows, as a 204 reply needs; otherwise
                // the exact byte count is sent.
                ex.sendResponseHeaders((Integer) r[1], body == null ? -1 : body.length);
                if (body != null) ex.getResponseBody().write(body);
                ex.close();
            });
        }
        server.start();
        RESTClientReceiver receiver = RESTClientReceiver.getInstance();
        // The client comes from the receiver's HTTPS factory; get() builds plain HTTP requests to
        // the local server.
        Client client = receiver.createHttpsClient("admin", "password", "rest", "test", false);
        try {
            // A 204 reply with no body deserializes to null rather than throwing.
            assertNull(receiver.deserialize(get(receiver, client, server, "/none"), AMIRestIPv6.class));
            // A 200 reply that is not JSON throws, with a message starting "Unsupported content
            // type".
            RESTException text = assertThrows(RESTException.class, () -> receiver.deserialize(get(receiver, client, server, "/text"), AMIRestIPv6.class));
            assertTrue(text.getMessage().startsWith("Unsupported content type"));
            // A 404 reply throws even when its body is JSON and a generic list type is asked for;
            // the exception keeps the status and the raw body.
            RESTException missing = assertThrows(RESTException.class,
                    () -> receiver.deserialize(get(receiver, client, server, "/missing"), new GenericType<List<AMIRestIPv6>>() {}));
            assertEquals(404, missing.getStatusCode());
            assertTrue(missing.getUnexpectedBody().contains("no such"));
            // A 500 text reply keeps its body exactly as sent.
            RESTException broken = assertThrows(RESTException.class, () -> receiver.deserialize(get(receiver, client, server, "/broken"), AMIRestIPv6.class));
            assertEquals("boom", broken.getUnexpectedBody());
        } finally {
            // The finally block closes the client and stops the server even when an assertion
            // throws; stop(0) does not wait for open exchanges.
            client.close();
            server.stop(0);
        }
    }

    private static Response get(RESTClientReceiver receiver, Client client, HttpServer server, String path) throws RESTException {
        RESTRequest request = RESTRequest.create().setProtocolHeader(RESTProtocolHeaders.HTTP).setHostname("127.0.0.1")
                .setPort(server.getAddress().getPort()).setServiceURI(path).setHttpMethods(RESTHttpMethods.GET).build();
        // The receiver's raw Response is returned, so each case can call deserialize on it with a
        // different type.
        return receiver.syncInvoke(client, request, "rest", "test");
    }

    /**
     * The service word picks the service, the action word its option (enum-typed for ipv6, ldapgroup,
     * pef and vmcli, which refuse other option types), files only for actions that send data.
     */
    @Test
    void optionNamesDispatchToServicesAndTheirActions() throws IOException {
        // none.json is never written, so its path names a file that does not exist.
        String json = file("any.json", "{}"), none = new File(dir.toFile(), "none.json").getPath();
        // Service and action words are matched without regard to case (IPv6, GET); dns setdns and
        // raid getlogs take one file, trap delete takes two, and vmedia takes a file with no
        // action word.
        String[][] accepted = {{"event"}, {"IPv6", "GET"}, {"dns", "setdns", json}, {"trap", "delete", json, json},
            {"raid", "getlogs", json}, {"vmedia", json}, {"vmcli", "show"}};
        // Refused are no words, an unknown service, ipv6 without an action, the unknown action
        // post, put without a file, get with an extra file, event with an action, put with a
        // missing file, vmedia without a file, and vmedia used as a vmcli action.
        String[][] refused = {{}, {"nosuch"}, {"ipv6"}, {"ipv6", "post"}, {"ipv6", "put"}, {"ipv6", "get", json},
            {"event", "get"}, {"ipv6", "put", none}, {"vmedia"}, {"vmcli", "vmedia", json}};
        for (String[] args : accepted) {
            assertTrue(rest().setCommandLineArgs(args).checkArgs(), String.join(" ", args));
        }
        for (String[] args : refused) {
            assertFalse(rest().setCommandLineArgs(args).checkArgs(), String.join(" ", args));
        }
        // Choosing vmedia by service name with no file is refused as well.
        assertFalse(rest().setServiceName("vmedia").checkArgs());
        // These services are run with get against the BMC, and each must pass and return at least
        // one result.
        for (String service : new String[] {"ldapgroup", "pef", "adgroup", "pamorder"}) {
            assertFalse(pass(service, "get").getResultData().isEmpty(), service);
        }
    }
}
