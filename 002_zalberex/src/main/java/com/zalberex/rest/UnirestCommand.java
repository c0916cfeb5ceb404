/*
 * Drives a firmware update on a remote BMC over its HTTPS REST API through Unirest, keeping the
 * connection details, the session CSRF token, a status message and an elapsed-time counter as
 * instance state. A caller runs sslCreate, then unirestCreateSession, whose stored token is sent
 * as the x-csrftoken header on every later request, then the flash, upload, verification, upgrade,
 * progress and reset steps, and finally unirestCloseSession. Each step returns a boolean so the
 * caller can stop at the first failure. maintenanceUpgradeProgress needs initStartTime to have run
 * first, and getMessage and getUpdateProgressTime report what the steps last recorded.
 */
package com.zalberex.rest;

import com.zalberex.log.GSMLogger;
import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.JsonNode;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;

import java.io.File;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContexts;
import org.apache.http.conn.ssl.TrustSelfSignedStrategy;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.json.JSONArray;
import org.json.JSONObject;

public class UnirestCommand {
    /**
     * Short status text for callers, read through getMessage; only the upload, progress and reset
     * steps change it, so it keeps its last value after other steps.
     */
    private String UnirestMessage = "";
    private String bmcIP = "";
    private String bmcUsername = "";
    private String bmcPassword = "";
    /**
     * Filled only by a successful unirestCreateSession; until then every request sends a null
     * token header.
     */
    private String csrfTokenString;
    private String updateType;
    /**
     * Second-resolution pattern used to format and then reparse dates, which drops the
     * milliseconds from startDate and from the progress timestamps.
     */
    private SimpleDateFormat sd;
    private Date startDate;
    /**
     * Whole seconds from initStartTime to the latest maintenanceUpgradeProgress call.
     */
    private int updateProgressTime;

    public UnirestCommand(String ip, String username, String password, String type) {
        bmcIP = ip;
        bmcUsername = username;
        bmcPassword = password;
        updateType = type;
        sd = new SimpleDateFormat("yyyyMMddHHmmss");
    }

    /**
     * Installs an HttpClient that accepts self-signed certificates and does no hostname matching;
     * Unirest.setHttpClient is static, so the client applies to every later Unirest call in the
     * process, not just this instance.
     */
    public void sslCreate() {
        try {
            SSLContext sslcontext = SSLContexts.custom().loadTrustMaterial(null, new TrustSelfSignedStrategy()).build();
            SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslcontext, SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
            CloseableHttpClient httpclient = HttpClients.custom().setSSLSocketFactory(sslsf).build();
            Unirest.setHttpClient(httpclient);
        } catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException e) {
            // On failure the default Unirest client stays in place and nothing is reported to the
            // caller apart from the log entry.
            GSMLogger.print(e);
        }
    }

    public boolean unirestCreateSession() {
        String contentType = "application/x-www-form-urlencoded";
        String URI = "/api/session";
        String requsetPath = new StringBuilder("https://").append(bmcIP).append(URI).toString();

        try {
            // Credentials go out twice, as a Basic Authorization header and as form fields.
            HttpResponse<JsonNode> creatSessionResponse = Unirest.post(requsetPath)
                    .header("content-type", contentType)
                    .basicAuth(bmcUsername, bmcPassword)
                    .field("username", bmcUsername)
                    .field("password", bmcPassword)
                    .asJson();
            if (creatSessionResponse.getStatus() != 200) {
                PrintMessage("Create session fail !!");
                return false;
            }

            PrintMessage("Create session success !!");
            JSONObject jsonObject = creatSessionResponse.getBody().getObject();
            // A body without a CSRFToken key throws a JSONException, which the UnirestException
            // catch does not handle, so it propagates to the caller.
            csrfTokenString = jsonObject.getString("CSRFToken");
            PrintMessage("CSRFToken received");
        } catch (UnirestException e) {
            PrintMessage(e.getMessage());
            GSMLogger.print(e);
            return false;
        }
        return true;
    }

    public boolean unirestCloseSession() {
        String URI = "/api/session";
        String requsetPath = new StringBuilder("https://").append(bmcIP).append(URI).toString();

        try {
            HttpResponse<JsonNode> closeResponse = Unirest.delete(requsetPath)
                    .header("content-type", "application/x-www-form-urlencoded")
                    .header("x-csrftoken", csrfTokenString)
                    .asJson();
            int closeStatus = closeResponse.getStatus();
            // Both 200 and 204 count as a closed session.
            if (closeStatus != 200 && closeStatus != 204) {
                PrintMessage("close session fail !!");
                return false;
            }
            PrintMessage("close session success !!");
        } catch (UnirestException e) {
            GSMLogger.print(e);
        }
        return true;
    }

    public boolean maintenanceFlash() {
        String URI = "/api/maintenance/flash";
        String requsetPath = new StringBuilder("https://").append(bmcIP).append(URI).toString();
        // updateType is inserted as is, so it must not contain a double quote for the body to stay
        // valid JSON; type X gives {"flash_type":"X"}.
        String requestString = new StringBuilder("{\"flash_type\":\"").append(updateType).append("\"}").toString();
        PrintMessage("Start flashing... ");
        try {
            HttpResponse<JsonNode> response = Unirest.put(requsetPath)
                    .header("x-csrftoken", csrfTokenString)
                    .header("content-type", "application/json")
                    .body(requestString)
                    .asJson();
            if (response.getStatus() != 200) {
                PrintMessage(new StringBuilder("Set flash mode and prepare flash area fail : status code :").append(response.getStatus()).toString());
                return false;
            }
        } catch (Exception e) {
            GSMLogger.print(e);
            return false;
        }
        PrintMessage("Set flash mode and prepare flash area success!!");
        return true;
    }

    public boolean maintenanceFirmwareUpload(String firmwareImgPath, String imgName) {
        String URI = "/api/maintenance/firmware";
        String requsetPath = new StringBuilder("https://").append(bmcIP).append(URI).toString();
        // The two parts are joined with no separator, so firmwareImgPath needs its own trailing
        // separator: "fw/" plus "a.bin" gives "fw/a.bin". A null path becomes the text "null".
        String updateImgPath = new StringBuilder(String.valueOf(firmwareImgPath)).append(imgName).toString();

        PrintMessage("Start Upload firmware.... ");
        try {
            PrintMessage(new StringBuilder("upload FW:").append(updateImgPath).toString());
            File file = new File(updateImgPath);

            HttpResponse<String> response = Unirest.post(requsetPath)
                    .header("accept", "application/json")
                    .header("x-csrftoken", csrfTokenString)
                    .field("fwimage", file)
                    .asString();

            // Success is judged by the cc field of the JSON body, not by the HTTP status; any cc
            // other than 0 fails, and a body that is not JSON throws and returns false.
            JSONObject responseJson = new JSONObject(response.getBody());
            int cc = responseJson.getInt("cc");
            if (cc != 0) {
                PrintMessage(new StringBuilder("Upload firmware fail : ").append(cc).toString());
                return false;
            }
        } catch (Exception e) {
            GSMLogger.print(e);
            return false;
        }
        PrintMessage("Upload firmware successs");

        try {
            PrintMessage("sleep 10 seconds");
            UnirestMessage = "Sleep 10 seconds";
            // Blocks the calling thread for ten seconds after a good upload; an interrupt is only
            // logged and the method still returns true.
            Thread.sleep(10000);
        } catch (InterruptedException e) {
            GSMLogger.print(e);
        }
        return true;
    }

    public boolean maintenanceFirmwareVerification() {
        // Copies the field into a local of the same name; the value sent is the one given to the
        // constructor.
        String updateType = this.updateType;
        String URI = new StringBuilder("/api/maintenance/firmware/verification?flash_type=").append(updateType).toString();
        String requsetPath = new StringBuilder("https://").append(bmcIP).append(URI).toString();

        PrintMessage("Start Firmware Verification.... ");
        try {
            HttpResponse<JsonNode> response = Unirest.get(requsetPath).header("x-csrftoken", csrfTokenString).asJson();
            // A non-200 reply returns false so the caller can retry the verification.
            if (response.getStatus() != 200) {
                PrintMessage(new StringBuilder("Retrieve signed image key validity fail : status code :").append(response.getStatus()).toString());
                PrintMessage("retry valid firmware");
                return false;
            }

            JSONArray responseArray = response.getBody().getArray();
            PrintMessage("Retrieve firmware image verification : ");
            // Only prints each section; verification_status and section_status are never compared,
            // so success means a 200 reply whose entries all carry the seven fields. A missing
            // field throws and returns false.
            for (int i = 0; i < responseArray.length(); i++) {
                JSONObject responseObject = (JSONObject) responseArray.get(i);
                int id = responseObject.getInt("id");
                String current_image_name = responseObject.getString("current_image_name");
                String current_image_version1 = responseObject.getString("current_image_version1");
                String current_image_version2 = responseObject.getString("current_image_version2");
                String new_image_version = responseObject.getString("new_image_version");
                int section_status = responseObject.getInt("section_status");
                int verification_status = responseObject.getInt("verification_status");

                PrintMessage(new StringBuilder("\tid : ").append(id).toString());
                PrintMessage(new StringBuilder("\tcurrent_image_name : ").append(current_image_name).toString());
                PrintMessage(new StringBuilder("\tcurrent_image_version1 : ").append(current_image_version1).toString());
                PrintMessage(new StringBuilder("\tcurrent_image_version2 : ").append(current_image_version2).toString());
                PrintMessage(new StringBuilder("\tnew_image_version : ").append(new_image_version).toString());
                PrintMessage(new StringBuilder("\tsection_status : ").append(section_status).toString());
                PrintMessage(new StringBuilder("\tverification_status : ").append(verification_status).toString());
                PrintMessage("-------------------------");
            }
        } catch (Exception e) {
            GSMLogger.print(e);
            return false;
        }
        PrintMessage("Retrieve firmware image verification success!!");
        return true;
    }

    public boolean maintenanceFirmwareUpgrade() {
        PrintMessage("Start to Upgrade......");
        String URI = "/api/maintenance/firmware/upgrade";
        String requsetPath = new StringBuilder("https://").append(bmcIP).append(URI).toString();
        // Same unescaped updateType rule as the flash request; flash_status and preserve_config
        // are sent as fixed values.
        String requestString = new StringBuilder("{\"flash_status\":1, \"preserve_config\":0, \"flash_type\":\"").append(updateType).append("\"}").toString();

        try {
            HttpResponse<JsonNode> response = Unirest.put(requsetPath).header("x-csrftoken", csrfTokenString).body(requestString).asJson();
            if (response.getStatus() != 200) {
                PrintMessage(new StringBuilder("Start firmware flashing fail : status code :").append(response.getStatus()).toString());
                return false;
            }
            PrintMessage(new StringBuilder("upgrade status code:").append(response.getStatus()).toString());
        } catch (Exception e) {
            GSMLogger.print(e);
            return false;
        }
        PrintMessage("Start firmware upgrade success!!");
        return true;
    }

    /**
     * Called repeatedly while flashing: false comes back both while progress is incomplete and on
     * any error, and true only once the progress text shows completion.
     */
    public boolean maintenanceUpgradeProgress() {
        String URI = "/api/maintenance/firmware/flash-progress";
        String requsetPath = new StringBuilder("https://").append(bmcIP).append(URI).toString();

        try {
            HttpResponse<JsonNode> response = Unirest.get(requsetPath)
                    .header("x-csrftoken", csrfTokenString)
                    .header("content-type", "application/json")
                    .asJson();

            // The elapsed time is computed before the status check, so even a failed poll updates
            // it. If initStartTime never ran, startDate is null and the resulting exception
            // returns false. Example: start 10:00:00.700 is stored as 10:00:00, a poll at
            // 10:01:05.300 becomes 10:01:05, giving 65.
            Date nowDate = sd.parse(sd.format(new Date()));
            Long getStartTime = startDate.getTime();
            Long getNowTime = nowDate.getTime();
            Long seconds = (getNowTime - getStartTime) / 1000;
            updateProgressTime = seconds.intValue();

            if (response.getStatus() != 200) {
                PrintMessage(new StringBuilder("(UpgradeProgress) Response status:").append(response.getStatus()).toString());
                return false;
            }

            String action = response.getBody().getObject().getString("action");
            String progress = response.getBody().getObject().getString("progress");
            PrintMessage(new StringBuilder(String.valueOf(action)).append(" : ").append(progress).toString());

            // Either marker ends the polling with success, whatever the rest of the text says.
            if (progress.contains("100%") || progress.contains("Complete")) {
                PrintMessage("Upgrade finish!!!");
                UnirestMessage = "Upgrade finish";
                return true;
            }

            // Keeps the text up to and including the first percent sign, so "45% done" becomes
            // "Flashing... : 45%"; without a percent sign indexOf gives -1 and the kept part is
            // empty.
            UnirestMessage = new StringBuilder("Flashing... : ").append(progress.substring(0, progress.indexOf("%") + 1).trim()).toString();
        } catch (Exception e) {
            GSMLogger.print(e);
            return false;
        }
        return false;
    }

    public boolean maintenanceUpgradeReset() {
        String URI = "/api/maintenance/reset";
        String requsetPath = new StringBuilder("https://").append(bmcIP).append(URI).toString();

        try {
            HttpResponse<JsonNode> response = Unirest.post(requsetPath).header("x-csrftoken", csrfTokenString).asJson();
            if (response.getStatus() != 200) {
                PrintMessage(new StringBuilder("Reset card fail : status code :").append(response.getStatus()).toString());
                return false;
            }
            PrintMessage("Please wait 120 secends for BMC reset! ");
            UnirestMessage = "Please wait 120 secends for BMC reset!";
            // Blocks the calling thread for two minutes after the reset is accepted; an interrupt
            // lands in the catch and returns false.
            Thread.sleep(120000);
        } catch (Exception e) {
            GSMLogger.print(e);
            return false;
        }
        PrintMessage("Upgrade Success!!!");
        UnirestMessage = "Upgrade Success";
        return true;
    }

    /**
     * Must run before the first maintenanceUpgradeProgress call; a failure leaves startDate
     * unchanged and only logs.
     */
    public void initStartTime() {
        try {
            startDate = sd.parse(sd.format(new Date()));
        } catch (Exception e) {
            PrintMessage("Initinalize start time fail");
            GSMLogger.print(e);
        }
    }

    public String getMessage() {
        return UnirestMessage;
    }

    public int getUpdateProgressTime() {
        return updateProgressTime;
    }

    /**
     * Prefixes each log line with the class name and bmcIP in square brackets, followed directly
     * by the message with no space, so lines from several BMCs can be told apart.
     */
    private void PrintMessage(String msg) {
        GSMLogger.print(new StringBuilder("[").append(this.getClass().getName()).append("]").append("[").append(bmcIP).append("]").append(msg).toString());
    }
}
