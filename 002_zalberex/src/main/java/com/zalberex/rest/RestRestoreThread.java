/*
 * Restores a saved configuration file to one host's management interface over HTTPS on a
 * background thread, using Unirest. run creates a session to get a CSRF token, uploads the file,
 * asks the host to restore it, and then deletes the session. The upload, restore and close
 * requests each send that token in an x-csrftoken header. Callers poll isComplete, isError and
 * getResult after start; the result is a small JSON status string. Unirest's HTTP client is shared
 * by the whole process, so it is installed once, under a class lock.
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

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContexts;
import org.apache.http.conn.ssl.TrustSelfSignedStrategy;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.json.JSONObject;

public class RestRestoreThread extends Thread implements Runnable {
	
	private String username = "";
	private String password = "";
	private String IP = "";
	private String filePath = "";	
	private boolean error = false;
	private boolean complete = false;	
	/**
	 * Counts failed upload attempts and bounds the retry loop in run. The first failure sets it to
	 * 1 and the retry's failure sets it to 2, so the loop stops and the file is sent at most
	 * twice.
	 */
	private int upgradeCount = 0;
	private String csrfToken = "";	
	private String result = "";
	/**
	 * Static, so every instance shares it. It is read and set only inside sslCreate, which run
	 * calls while holding the class-level lock, so the client is built once per process.
	 */
	private static boolean sslClientSet = false;
	
	public RestRestoreThread(String username, String password, String IP, String filePath) {
		this.username = username;
		this.password = password;
		this.IP = IP;
		this.filePath = filePath;
	}
	
	public void run() {
		GSMLogger.print("Start to restore BMC of " + IP);

		// Ignore to check SSL certificate
		synchronized (RestRestoreThread.class) {
			sslCreate();
		}

		// Create session
		if (!unirestCreateSession()) {
			// No session exists yet, so nothing is closed here. unirestCreateSession has already
			// put the error text in result.
			error = true;
			return;
		}

		// Upload restore
		boolean uploadFirmwareStatus = false;
		upgradeCount = 0;
		uploadFirmwareStatus = unirestUploadConfigFunc();
		while (!uploadFirmwareStatus && upgradeCount < 2) {
			uploadFirmwareStatus = unirestUploadConfigFunc();
		}
		if (!uploadFirmwareStatus) {
			// The session opened above is deleted before returning, so the host is not left
			// holding it.
			result = "{\"status\":\"error\", \"errorMessage\":\"Upload fail.\"}";
			error = true;
			unirestCloseSession();
			return;
		}
		
		// Restore
		if (!unirestRestoreFunc()) {
			error = true;
			unirestCloseSession();
			return;
		}

		// Close session
		unirestCloseSession();
		
		// Reached only when the session, upload and restore all succeeded.
		result = "{\"status\":\"OK\", \"errorMessage\":\"N/A\"}";
		complete = true;
		GSMLogger.print("Finish restoring BMC of " + IP);
	}
	
	private void sslCreate() {
		if (sslClientSet) {
			return;
		}
		try {
			// Accepts self-signed certificates and, through ALLOW_ALL_HOSTNAME_VERIFIER, any host
			// name. The resulting client replaces Unirest's default for every later request in the
			// process.
			SSLContext sslcontext = SSLContexts.custom().loadTrustMaterial(null, new TrustSelfSignedStrategy()).build();
			@SuppressWarnings("deprecation")
			SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslcontext,
					SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
			CloseableHttpClient httpclient = HttpClients.custom().setSSLSocketFactory(sslsf).build();
			Unirest.setHttpClient(httpclient);
			sslClientSet = true;
		} catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException e) {
			// sslClientSet stays false here, so the next thread to run tries again. run itself
			// carries on with Unirest's existing client.
			error = true;
		}
	}
	
	private boolean unirestCreateSession() {
		// Request data
		String contentType = "application/x-www-form-urlencoded";
		String URI = "/api/session";
		String requestPath = "https://" + IP + URI;

		// Create session
		try {
			// Sends the credentials both as Basic auth and as form fields. Only status 200 counts
			// as success, and the CSRFToken value from the JSON body is kept for the later
			// requests.
			HttpResponse<JsonNode> createSessionResponse = Unirest.post(requestPath).header("content-type", contentType)
					.basicAuth(username, password).field("username", username).field("password", password).asJson();

			if (createSessionResponse.getStatus() != 200) {
				result = "{\"status\":\"error\", \"errorMessage\":\"Create session fail.\"}";
				return false;
			}
			JSONObject jsonObject = createSessionResponse.getBody().getObject();
			csrfToken = jsonObject.getString("CSRFToken");
		} catch (UnirestException e) {
			result = "{\"status\":\"error\", \"errorMessage\":\"" + e.getMessage() + "\"}";
			return false;
		}

		GSMLogger.print("Successfully create session to " + requestPath);
		return true;
	}
	
	private boolean unirestUploadConfigFunc() {
		// Request data
		String URI = "/api/maintenance/upload_restore";		
		String requestPath = "https://" + IP + URI;	
		
		// Upload config file
		try {
			File file = new File(filePath);			

			// Sends the file as the multipart field config. A non-200 status or any exception
			// counts as one failed attempt, and run chooses the error text.
			HttpResponse<String> response = Unirest.post(requestPath).header("accept", "application/json").header("x-csrftoken", csrfToken).field("config", file).asString();
						
			int statusCode = response.getStatus();
			if (statusCode != 200){
				upgradeCount++;
				return false;
			}			
		} catch (Exception e) {
			upgradeCount++;
			return false;
		}
		
		GSMLogger.print("Successfully upload BMC config " + filePath);
		return true;
	}
	
	private boolean unirestRestoreFunc() {
		// Request data
		String URI = "/api/maintenance/restore_config";		
		String requestPath = "https://" + IP + URI;
		// Names the file for the restore by the same local path string that was uploaded, inside a
		// JSON object built by concatenation.
		String requestString = "{\"config\":\"" + filePath + "\"}";
		
		// Restore BMC
		try {
			HttpResponse<String> response = Unirest.post(requestPath).header("accept", "application/json").header("x-csrftoken", csrfToken).body(requestString).asString();
			
			int statusCode = response.getStatus();
			if (statusCode != 200){
				result = "{\"status\":\"error\", \"errorMessage\":\"Restore fail.\"}";
				return false;
			}
		} catch (Exception e) {
			result = "{\"status\":\"error\", \"errorMessage\":\"Restore fail.\"}";			
			return false;
		}
		
		// Wait for BMC reboot
        try {
			// Waits 120000 ms (two minutes) for the host to reboot before reporting success. If
			// the sleep is interrupted, the interruption is only logged and the method still
			// returns true.
			Thread.sleep(120000);
		} catch (InterruptedException e) {
			GSMLogger.print(e);
		}
		GSMLogger.print("Successfully restore BMC " + filePath);
		return true;
	}
	
	private boolean unirestCloseSession() {
		// Request data
		String URI = "/api/session";
		String requestPath = "https://" + IP + URI;

		// Close session
		try {
			HttpResponse<JsonNode> closeResponse = Unirest.delete(requestPath)
					.header("content-type", "application/x-www-form-urlencoded").header("x-csrftoken", csrfToken)
					.asJson();
			int closeStatus = closeResponse.getStatus();
			// Status 200 or 204 counts as closed. A UnirestException is logged and still returns
			// true, and run ignores the return value in every case.
			if (closeStatus != 200 && closeStatus != 204) {
				return false;
			}
		} catch (UnirestException e) {
			GSMLogger.print(e);
		}

		GSMLogger.print("Successfully close session of " + requestPath);
		return true;
	}
	
	public boolean isComplete() {
		return complete;
	}
	
	public boolean isError() {
		return error;
	}
	
	public String getResult() {
		return result;
	}
	
	public String getIP() {
		return IP;
	}
	
}
