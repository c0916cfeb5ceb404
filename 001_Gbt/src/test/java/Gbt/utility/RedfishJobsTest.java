/*
 * Runs Redfish jobs through RedfishCommand against the BMCs at IP and IP2 and checks the JSON
 * bodies of their replies, including changes read back by later jobs. body asserts that the job
 * passed and returns the response body of the first RestFullResponseData. Some tests give the
 * builder a hand-built SystemsApi or BiosApi payload instead of words. One sends a raw PATCH
 * through RESTClientReceiver to test the ETag rule. The last checks that an error body counts as a
 * Redfish error even with status 200.
 */
package Gbt.utility;

import static Gbt.utility.StandInJobs.IP;
import static Gbt.utility.StandInJobs.IP2;
import static Gbt.utility.StandInJobs.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.core.jsonapi.JacksonCommonUtil;
import Gbt.core.loggers.DefaultLoggerWriter;
import Gbt.core.receivers.RESTClientReceiver;
import Gbt.core.rest.RESTHttpMethods;
import Gbt.core.rest.RESTProtocolHeaders;
import Gbt.core.rest.RESTRequest;
import Gbt.utility.Chassis.ChassisPowerCommand;
import Gbt.utility.Chassis.ChassisResponseData;
import Gbt.utility.redfish.RedfishCommand;
import Gbt.utility.redfish.RestFullResponseData;
import Gbt.utility.redfish.models.common.systems.SystemsResourceResetAction;
import Gbt.utility.redfish.options.BiosApiOptions;
import Gbt.utility.redfish.options.SystemsApiOptions;
import Gbt.utility.redfish.services.BiosApi;
import Gbt.utility.redfish.services.SystemsApi;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.ws.rs.client.Client;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The redfish jobs against the stand-in BMC, and the rules of the ETag step and of Redfish errors. */
class RedfishJobsTest {

    /**
     * Each call gives a new builder, so a setting made for one job does not reach the next.
     */
    private static RedfishCommand.Builder redfish(String ip) {
        return new RedfishCommand.Builder().setBMCIP(ip);
    }

    /** The body of the job's one Redfish reply, after checking that the job passed. */
    private static JsonNode body(CommandTaskRecords records) {
        assertTrue(records.getStates().isPass(), records.getLogMessages().toString());
        // When the job fails, the assertion message lists all its log messages.
        return records.getResultData(RestFullResponseData.class).get(0).getResponseBody();
    }

    private static boolean powerOn(String ip) {
        // Power state is read through the chassis job rather than Redfish, so the reset test
        // checks its result by a second path.
        return run(new ChassisPowerCommand.Builder().setBMCIP(ip), "status").getResultData(ChassisResponseData.class).get(0).getPowerOn();
    }

    @Test
    void systemsInfoReadsTheSystem() {
        JsonNode system = body(run(redfish(IP), "systems", "info"));
        assertEquals("On", system.path("PowerState").asText());
        // Jackson's path() gives a missing node instead of null, so an absent Boot block yields
        // empty text and a failed comparison rather than a NullPointerException.
        assertEquals("/redfish/v1/Systems/Self/BootOptions", system.path("Boot").path("BootOptions").path("@odata.id").asText());
    }

    @Test
    void systemsBootListListsTheBootOptions() {
        CommandTaskRecords records = run(redfish(IP), "systems", "boot", "list");
        body(records);
        // The reply's member links must include boot option 0001.
        assertTrue(records.getResultData(RestFullResponseData.class).get(0).getMembersOdataId()
                .contains("/redfish/v1/Systems/Self/BootOptions/0001"));
    }

    @Test
    void systemsBootSetPatchesWithTheCurrentETag(@TempDir Path dir) throws Exception {
        // The file holds only the Boot fields to change: an override target of Cd, applied once.
        Path file = Files.writeString(dir.resolve("boot.json"),
                "{\"Boot\": {\"BootSourceOverrideTarget\": \"Cd\", \"BootSourceOverrideEnabled\": \"Once\"}}");
        // A file path in place of list makes the boot job send the file's contents as a change to
        // IP2.
        CommandTaskRecords set = run(redfish(IP2), "systems", "boot", file.toString());
        body(set);
        // 204 means the change was taken with no reply body, so the new values are checked by
        // reading the system again.
        assertEquals(204, set.getResultData(RestFullResponseData.class).get(0).getHttpStatus());
        JsonNode boot = body(run(redfish(IP2), "systems", "info")).path("Boot");
        assertEquals("Cd", boot.path("BootSourceOverrideTarget").asText());
        assertEquals("Once", boot.path("BootSourceOverrideEnabled").asText());
    }

    @Test
    void systemsResetPowersOffAsChassisStatusShows() {
        // The payload carries the reset option and a ForceOff action, and is handed to the builder
        // in place of command-line words.
        SystemsApi.Payload off = new SystemsApi.Payload(IP2, "admin", "password", new DefaultLoggerWriter())
                .setServiceOption(SystemsApiOptions.RESET).setResetAction(new SystemsResourceResetAction().setResetType("ForceOff"));
        body(run(redfish(IP2).setServicePayload(off)));
        assertFalse(powerOn(IP2));
        // The same payload object is reused with its action replaced by On, and afterwards IP2
        // must report power on again.
        off.setResetAction(new SystemsResourceResetAction().setResetType("On"));
        body(run(redfish(IP2).setServicePayload(off)));
        assertTrue(powerOn(IP2));
    }

    @Test
    void jsonschemasListListsTheSchemas() {
        CommandTaskRecords records = run(redfish(IP), "jsonschemas", "list");
        body(records);
        // The schema list's member links must include the ComputerSystem schema.
        assertTrue(records.getResultData(RestFullResponseData.class).get(0).getMembersOdataId()
                .contains("/redfish/v1/JsonSchemas/ComputerSystem.json"));
    }

    @Test
    void updateserviceInfoHoldsTheUpdateInformation() {
        JsonNode oem = body(run(redfish(IP), "updateservice", "info")).path("Oem");
        // The first child of Oem is read whatever its key; elements().next() throws
        // NoSuchElementException when Oem is empty or missing.
        assertTrue(oem.elements().next().path("UpdateInformation").has("FlashPercentage"));
    }

    /** As the web part reads it: the first result's JSON is the BIOS resource itself. */
    @Test
    void biosInfoGivesTheBiosResource() throws Exception {
        BiosApi.Payload info = new BiosApi.Payload(IP, "admin", "password", new DefaultLoggerWriter()).setServiceOption(BiosApiOptions.INFO);
        CommandTaskRecords records = run(redfish(IP).setServicePayload(info));
        assertTrue(records.getStates().isPass(), records.getLogMessages().toString());
        // The first result is turned into text with toString and parsed again, so the check covers
        // the result's string form.
        JsonNode bios = JacksonCommonUtil.getUtil().readRootNode(records.getResultData().get(0).toString());
        assertTrue(bios.has("@odata.id"));
        assertEquals("Enabled", bios.path("Attributes").path("QuietBoot").asText());
    }

    @Test
    void patchWithoutTheCurrentETagIsRefused() throws Exception {
        // The current LED value is read first, so the PATCH can ask for the other value and the
        // end of the test can see that nothing changed.
        String led = body(run(redfish(IP), "systems", "info")).path("IndicatorLED").asText();
        Client client = RESTClientReceiver.getInstance().createHttpsClient("admin", "password", false);
        // This request bypasses RedfishCommand and sends a fixed If-Match value instead of the
        // resource's current one; Lit is asked to become Off, and any other value to become Lit.
        RESTRequest patch = RESTRequest.create().setHostname(IP).setProtocolHeader(RESTProtocolHeaders.HTTPS).setPort(443)
                .setHttpMethods(RESTHttpMethods.PATCH).setContentType("application/json").setServiceURI("/redfish/v1/Systems/Self")
                .setHeaders("If-Match", "W/\"0\"").setRawJsonData(JacksonCommonUtil.getUtil().readRootNode("{\"IndicatorLED\": \"" + (led.equals("Lit") ? "Off" : "Lit") + "\"}"))
                .build();
        // syncInvoke returns the raw reply, which deserializeAsCommonData wraps with its HTTP
        // status and body.
        RestFullResponseData reply = RESTClientReceiver.getInstance().deserializeAsCommonData(
                RESTClientReceiver.getInstance().syncInvoke(client, patch, "redfish", "test"));
        client.close();
        // 412 is the HTTP Precondition Failed status, returned when an If-Match condition does not
        // hold.
        assertEquals(412, reply.getHttpStatus());
        assertTrue(reply.isRedfishErrorResponse());
        // The LED still reads its first value, so the refused PATCH changed nothing.
        assertEquals(led, body(run(redfish(IP), "systems", "info")).path("IndicatorLED").asText());
    }

    @Test
    void redfishErrorsFailTheJob() throws Exception {
        // With a wrong Redfish password the job fails but still keeps the error reply as its first
        // result.
        CommandTaskRecords records = run(redfish(IP).setRedfishPassword("wrong"), "systems", "info");
        assertTrue(records.getStates().isFail());
        RestFullResponseData denied = records.getResultData(RestFullResponseData.class).get(0);
        assertTrue(denied.isRedfishErrorResponse() && denied.getResponseBody().has("error"));
        // A hand-made reply with status 200 and an error object still counts as a Redfish error,
        // while one with only a Members list does not, so the check looks at the body and not only
        // at the status.
        RestFullResponseData okStatus = new RestFullResponseData();
        okStatus.setHttpStatus(200);
        okStatus.setResponseBody(JacksonCommonUtil.getUtil().readRootNode("{\"error\": {\"code\": \"Base.1.8.GeneralError\"}}"));
        assertTrue(okStatus.isRedfishErrorResponse());
        okStatus.setResponseBody(JacksonCommonUtil.getUtil().readRootNode("{\"Members\": []}"));
        assertFalse(okStatus.isRedfishErrorResponse());
    }
}
