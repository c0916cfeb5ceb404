/*
 * Runs a firmware flash as a fixed series of REST calls to one BMC. Each call is built by request
 * and sent through send, which turns any non-2xx reply into a logged error result and returns
 * null, so execute stops at the first failed step. readJsonData must succeed first to store the
 * firmware info; without it execute refuses to start. The flash type comes from the options' name,
 * and the outcome is recorded in jsonResults: error entries through fail, or a success message
 * once every step has passed.
 */
package Gbt.utility.rest.services;

import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.AbstractLoggerWriter;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.rest.RESTException;
import Gbt.core.rest.RESTHttpMethods;
import Gbt.core.rest.RESTRequestImpl;
import Gbt.core.rest.RESTServices;
import Gbt.core.rest.RESTServicesOptions;
import Gbt.utility.Update.DualImageConfig;
import Gbt.utility.Update.UpdateType;
import Gbt.utility.Update.fwInfo.CommonUpdateFWInfo;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.MissingNode;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Flashes one firmware image through the BMC's REST API (the BMC family whose vendor isAMI()):
 * flash mode (PUT /api/maintenance/flash), upload (POST multipart "fwimage" to
 * /api/maintenance/firmware, reply {cc}), verification (GET .../firmware/verification), upgrade
 * (PUT .../firmware/upgrade), progress polling (GET .../firmware/flash-progress, {action,
 * progress}) until 100% or "Complete", and for the BMC itself a reset (POST
 * /api/maintenance/reset). The flash type sent is the update type's name (BMC, BIOS, BPB_CPLD, ...).
 */
public final class UpdateService extends RESTServices {

    public static final String SERVICE_NAME = "update";
    private static final String FLASH_URI = "/api/maintenance/flash";
    private static final String FIRMWARE_URI = "/api/maintenance/firmware";
    private static final String VERIFICATION_URI = FIRMWARE_URI + "/verification";
    private static final String UPGRADE_URI = FIRMWARE_URI + "/upgrade";
    private static final String PROGRESS_URI = FIRMWARE_URI + "/flash-progress";
    private static final String RESET_URI = "/api/maintenance/reset";
    /** Progress is polled every 5 s for at most 30 minutes from the service's creation. */
    private static final int POLL_MILLIS = 5000, FLASH_TIMEOUT_MINUTES = 30;

    /**
     * Set only by readJsonData after the image file check passes; null until then, which execute
     * treats as nothing to flash.
     */
    private CommonUpdateFWInfo fwInfo;

    public UpdateService(AbstractLoggerWriter loggerWriter) {
        super(loggerWriter);
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    /**
     * Takes the pre-update's firmware info; false unless it is one with an existing image file.
     */
    @Override
    public boolean readJsonData(AbstractJSONPOJO jsonData, RESTServicesOptions restServicesOptions) {
        // A null argument also lands here, since instanceof is false for null; in that case fwInfo
        // keeps its earlier value.
        if (!(jsonData instanceof CommonUpdateFWInfo)) {
            return false;
        }
        CommonUpdateFWInfo info = (CommonUpdateFWInfo) jsonData;
        // The path must name an existing regular file, so a directory or a missing file is
        // rejected here rather than at upload time.
        if (info.getImagePath() == null || !new File(info.getImagePath()).isFile()) {
            return false;
        }
        this.fwInfo = info;
        return true;
    }

    /** The firmware info comes only through readJsonData. */
    @Override
    public boolean readJsonFiles(List<File> dataFiles, RESTServicesOptions restServicesOptions) {
        return false;
    }

    /** The image to upload is the one named by the firmware info. */
    @Override
    public boolean uploadFiles(List<File> uploadFiles, RESTServicesOptions restServicesOptions) {
        return false;
    }

    @Override
    public boolean execute(String ipAddress, RESTServicesOptions servicesOptions) {
        // Joins the address, the log directory and "update" into one name, so each BMC's steps are
        // logged under their own name.
        final String logName = ipAddress + "_" + logDirPath + "_" + getServiceName();
        if (fwInfo == null) {
            jsonResults.add(new NullJSONData().setError(true).setMessages("No firmware to flash."));
            return false;
        }
        // The same value goes into the flash-mode body, the verification query and the upgrade
        // body, so all three steps agree; it also starts the success message.
        final String flashType = servicesOptions.getOptionName();
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("flash_type", flashType);
        // Flash mode is set before the upload. A null reply means send has already logged the
        // failure and added the error result.
        if (send(ipAddress, logName, "Set flash mode", request(ipAddress, RESTHttpMethods.PUT, FLASH_URI).setRawJsonData(body)) == null) {
            return false;
        }

        JsonNode upload = send(ipAddress, logName, "Upload firmware", request(ipAddress, RESTHttpMethods.POST, FIRMWARE_URI)
                .setContentType(MediaType.MULTIPART_FORM_DATA).setFormData("fwimage", new File(fwInfo.getImagePath())));
        if (upload == null) {
            return false;
        }
        // A missing cc reads as 0 through path().asInt(0), so only an explicit nonzero code fails.
        // For example, {"cc":1} fails, while an empty reply body passes.
        if (upload.path("cc").asInt(0) != 0) {
            return fail(ipAddress, logName, "Upload firmware fail, completion code " + upload.path("cc").asInt() + ".");
        }

        JsonNode verification = send(ipAddress, logName, "Firmware verification",
                request(ipAddress, RESTHttpMethods.GET, VERIFICATION_URI).setQueryPair("flash_type", flashType));
        if (verification == null) {
            return false;
        }
        // The verification reply is only logged; its content does not decide whether the upgrade
        // starts, and any 2xx reply lets it go ahead.
        loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, "[" + ipAddress + "] Firmware verification : " + verification);

        body = new LinkedHashMap<>();
        body.put("flash_status", 1);
        // Sends 1 only when isPreserve() returns TRUE; both null and false send 0.
        body.put("preserve_config", Boolean.TRUE.equals(fwInfo.isPreserve()) ? 1 : 0);
        body.put("flash_type", flashType);
        // backup_flag and dual_image appear only when set, so otherwise the body has no key for
        // them at all.
        if (fwInfo.getBackupFlag() != null) {
            body.put("backup_flag", fwInfo.getBackupFlag());
        }
        if (fwInfo.getDualImageConfig() == DualImageConfig.BOTH_IMAGE) {
            body.put("dual_image", 1);
        }
        if (send(ipAddress, logName, "Start firmware upgrade", request(ipAddress, RESTHttpMethods.PUT, UPGRADE_URI).setRawJsonData(body)) == null) {
            return false;
        }

        // Loops until the progress text shows completion; a failed poll, the timeout or an
        // interrupt ends the flash with false.
        while (true) {
            JsonNode progress = send(ipAddress, logName, "Get flash progress", request(ipAddress, RESTHttpMethods.GET, PROGRESS_URI));
            if (progress == null) {
                return false;
            }
            String text = progress.path("progress").asText("");
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, "[" + ipAddress + "] " + progress.path("action").asText("Flashing") + " : " + text);
            // Substring test, so "100%" anywhere in the text, or "Complete", ends polling; an
            // empty or missing progress field never does.
            if (text.contains("100%") || text.contains("Complete")) {
                break;
            }
            // Runs after the completion test, so a reply showing 100% still succeeds even past the
            // limit; each check comes after one reply and before the sleep.
            if (isOverTime(FLASH_TIMEOUT_MINUTES)) {
                return fail(ipAddress, logName, "Flash progress timeout.");
            }
            try {
                Thread.sleep(POLL_MILLIS);
            } catch (InterruptedException ie) {
                // Restores the interrupt flag so code further up the stack can still see it.
                Thread.currentThread().interrupt();
                return fail(ipAddress, logName, "Flash progress wait interrupted.");
            }
        }

        // Only BMC and CMC updates are followed by the reset call; other update types finish right
        // after polling.
        if (fwInfo.getUpdateType() == UpdateType.BMC || fwInfo.getUpdateType() == UpdateType.CMC) {
            if (send(ipAddress, logName, "Reset BMC", request(ipAddress, RESTHttpMethods.POST, RESET_URI)) == null) {
                return false;
            }
        }
        jsonResults.add(new NullJSONData().setError(false).setMessages(flashType + " firmware flash success."));
        return true;
    }

    /**
     * Every call carries sessionData as cookies, bmcPort and a JSON content type; the upload
     * replaces the content type with multipart afterwards.
     */
    private RESTRequestImpl.Builder request(String ipAddress, RESTHttpMethods method, String uri) {
        return RESTRequestImpl.create().setHttpMethods(method).setHostname(ipAddress).setPort(bmcPort).setServiceURI(uri)
                .setCookies(sessionData).setContentType(MediaType.APPLICATION_JSON);
    }

    /**
     * The reply body, an empty node for a reply without body, or null after logging the failure
     * and adding an error result.
     */
    private JsonNode send(String ipAddress, String logName, String step, RESTRequestImpl.Builder builder) {
        Response response = null;
        try {
            response = clientReceiver.syncInvoke(client, builder.build(), logDirPath, logName);
            // Any status outside 2xx becomes a RESTException carrying the body text, so HTTP
            // errors and receiver errors share the catch below.
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                throw new RESTException(response, "HTTP Status : " + response.getStatus()).setUnexpectedBody(response.readEntity(String.class));
            }
            // A 204 reply or one with no entity yields MissingNode, which is not null, so callers
            // take it as success and path() lookups on it return defaults (cc reads 0).
            JsonNode node = response.getStatus() == Response.Status.NO_CONTENT.getStatusCode() || !response.hasEntity()
                    ? MissingNode.getInstance() : clientReceiver.deserializeAsJsonNode(response);
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] " + step + " success.");
            return node;
        } catch (RESTException re) {
            restExceptionMessages(re, ipAddress, logName);
            fail(ipAddress, logName, step + " fail.");
            return null;
        } finally {
            // Closes the response on every path, including after readEntity on an error status, so
            // the connection is released.
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Logs at ERROR and records the message as an error result. It always returns false, so
     * callers can write return fail(...).
     */
    private boolean fail(String ipAddress, String logName, String message) {
        loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] " + message);
        jsonResults.add(new NullJSONData().setError(true).setMessages(message));
        return false;
    }
}
