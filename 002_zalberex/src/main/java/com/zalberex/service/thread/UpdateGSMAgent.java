/*
 * Uploads a firmware file to the GSM Agent behind a node's BMC and records the progress in that
 * node's update record. exeThread reads the record keyed by the node's MAC address and refuses to
 * run while another update is started but not complete. It then writes a fresh started record,
 * runs updateAgent and stores the final success flag, message and log list. updateAgent finds the
 * agent IP through the BMC address, posts the file over HTTPS as multipart/form-data with Basic
 * auth, and classifies the reply. Every step goes through writeLogs, so the stored status message
 * follows the upload as it happens.
 */
package com.zalberex.service.thread;

import com.zalberex.common.CommonFunction;
import com.zalberex.data.GbtUtilityStatus;
import com.zalberex.db.Database;
import com.zalberex.db.variable.UpdateInfo;
import com.zalberex.log.GSMLogger;
import com.zalberex.rest.AgentNodeInformation;
import com.zalberex.service.NodeThreadBase;
import com.zalberex.service.variable.ThreadType;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.glassfish.jersey.internal.util.Base64;

public class UpdateGSMAgent extends NodeThreadBase {

	/**
	 * filePath and fileName are joined with CommonFunction.combinePath to find the file that is
	 * uploaded.
	 */
	private String filePath;
	private String fileName;
	/**
	 * Filled in by updateAgent from the BMC, not by the constructor.
	 */
	private String agentIP;
	private String agentUsername;
	private String agentPassword;
	
	public UpdateGSMAgent(String ipAddress, String bmcUsername, String bmcPassword, 
			String agentUsername, String agentPassword, String filePath, String fileName) {
		// The MAC address is looked up once here and keys every database read and write this
		// thread makes.
		super(ThreadType.UpdateGSMAgent, ipAddress, Database.exe().getNodeMac(ipAddress), bmcUsername, bmcPassword, "");
		
		this.agentUsername = agentUsername;
		this.agentPassword = agentPassword;
		
		this.filePath = filePath;
		this.fileName = fileName;
	}
	
	@Override
	protected boolean exeThread() throws Exception {
		UpdateInfo updateInfo = Database.exe().getNodeUpdateInfo(macAddress);
		if (updateInfo == null) {
			printLog("[" + ipAddress + "] Get the node update status from database failed");
			return false;
		} else if (updateInfo.getStatus().isStart() && (!updateInfo.getStatus().isComplete())) {
			printLog("[" + ipAddress + "] Already another update process is running");
			return false;
		}
		
		// With the enum's default toString, the type UpdateGSMAgent gives "GSMAgent", which is
		// used in the messages and stored as the update type.
		String type = this.getThreadType().toString().replace("Update", "");
		// The record is rebuilt from a new UpdateInfo; the one read above was needed only for the
		// running check.
		updateInfo = new UpdateInfo();
		updateInfo.setType(type);
		updateInfo.getStatus().setIsStart(true);
		updateInfo.getStatus().setStatusMsg("Start update " + type + "...");
		Database.exe().updateNodeUpdateInfo(macAddress, updateInfo);
				
		printLog("[" + ipAddress + "] Start update " + type + "...");
		GbtUtilityStatus status = updateAgent();
		Thread.sleep(500);
		// The final write carries the whole log list collected by writeLogs, along with the last
		// message.
		Database.exe().updateNodeUpdateStatus_Completed(macAddress, status.isSuccess(), status.getStatusMsg(), status.getLogMsg());
		printLog("[" + ipAddress + "] Update completed: " + status.getStatusMsg());

		return status.isSuccess();
	}
	
	/**
	 * Only the branch that gets a 2xx reply without the Tomcat error page calls
	 * setIsSuccess(true); early returns and caught exceptions return the status as it was
	 * constructed.
	 */
	private GbtUtilityStatus updateAgent() {
		GbtUtilityStatus status = new GbtUtilityStatus();
		
		try {
			// start
			writeLogs(status, "Start update GSM Agent firmware");
			// get node IP
			writeLogs(status, "Get the GSM Agent IP from BMC (" + ipAddress +")");
			AgentNodeInformation agentInfo = new AgentNodeInformation(ipAddress);
			agentIP = agentInfo.getAgentIP();
			// An invalid agent IP ends the upload before any connection is made, and the message
			// logged last becomes the final status.
			if (!CommonFunction.checkIPAddressIsValid(agentIP)) {
				writeLogs(status, "Get the Agent IP (" + agentIP + ") failed");
				return status;
			}
			if (!agentInfo.isAlive()) {
				writeLogs(status, "Connect to GSM Agent (" + agentIP +") failed");
				return status;
			}
			writeLogs(status, "GSM Agent IP: " + agentIP + ", connection: " + agentInfo.isAlive());
			
			// The multipart boundary is the current time in milliseconds written in hex, so a new
			// one is made for each run.
			String boundary = Long.toHexString(System.currentTimeMillis());
			String charset = "UTF-8";
			String CRLF = "\r\n";
			
			File file = new File(CommonFunction.combinePath(filePath, fileName, false));
			writeLogs(status, "Connect to GSM Agent");
			
			URLConnection connection = new URL("https://" + agentIP + ":8443/GSM_Agent/restful/upload/war").openConnection();
			// The cast holds because the URL above is always built with the https scheme.
			trustConnect((HttpsURLConnection) connection);
			connection.setDoOutput(true);

			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			connection.setConnectTimeout(2000);
			// set basic auth
			String userCredentials = agentUsername + ":" + agentPassword;
			// Basic auth is the Base64 form of "username:password", encoded from the platform's
			// default charset.
			String basicAuth = "Basic " + new String(Base64.encode(userCredentials.getBytes()));
			connection.setRequestProperty("Authorization", basicAuth);
			
			OutputStream output = connection.getOutputStream();
			// PrintWriter auto-flush reacts only to println, printf and format, not to append,
			// which is why each header block is flushed by hand.
			PrintWriter writer = new PrintWriter(new OutputStreamWriter(output, charset), true);
			// upload file
			writeLogs(status, "Upload firmware...");
			writer.append("--" + boundary).append(CRLF);
			writer.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"").append(CRLF);
			writer.append("Content-Type: application/octet-stream").append(CRLF);
			writer.append(CRLF).flush();
			// The part headers must be flushed before the raw file bytes go straight to output;
			// otherwise the buffered headers would arrive after the file body.
			Files.copy(file.toPath(), output);
			output.flush();
			// This CRLF ends the file part before the closing boundary, which ends with "--".
			writer.append(CRLF).flush();
			
			writer.append("--" + boundary + "--").append(CRLF).flush();
			
			writeLogs(status, "Upload firmware completed, wait response...");
			// getResponseCode finishes sending the request and blocks until the agent replies.
			int responseCode = ((HttpURLConnection) connection).getResponseCode();
			writeLogs(status, "Response code: " + responseCode);
			writeLogs(status, "Update GSM Agent completed");
			
			// read the response body, or the error body for non-2xx codes
			InputStream stream = null;
			// The body of a 2xx reply comes from getInputStream; any other code is read from
			// getErrorStream, which can be null when there is no body.
			if (responseCode >= 200 && responseCode <= 299) {
				stream = ((HttpURLConnection) connection).getInputStream();
			} else {
				stream = ((HttpURLConnection) connection).getErrorStream();
			}
			
			if (stream != null) {
				InputStreamReader isReader = new InputStreamReader(stream);
				BufferedReader br = new BufferedReader(isReader);
				String result = "";
				String line = "";

				// Lines are joined with no separator, so the result is the body with its line
				// breaks removed.
				while ((line = br.readLine()) != null) {
					result += line;
				}
				br.close();
				
				// The Tomcat error report page is checked first and is logged as a wrong account
				// or password whatever the response code is.
				if (result.contains("Apache Tomcat/7.0.47 - Error report")) {
					writeLogs(status, "Account/Password is incorrect.");
				} else if (responseCode >= 200 && responseCode <= 299) {
					// The regex matches one backslash and the replacement is a literal slash, so
					// "C:\fw\a.war" is logged as "C:/fw/a.war".
					writeLogs(status, result.replaceAll("\\\\", "\\/"));
					writeLogs(status, "Update GSM Agent success");
					status.setIsSuccess(true);
				} else {
					writeLogs(status, result.replaceAll("\\\\", "\\/"));
					writeLogs(status, "Update GSM Agent failed");
				}
				
			} else {
				writeLogs(status, "Update GSM Agent failed, no response message");
			}
		}  catch (MalformedURLException e) {
			GSMLogger.print(e);
		} catch (IOException e) {
			// Any I/O failure lands here, including a failure to read the local file and failures
			// on the connection or its streams.
			writeLogs(status, "Can not connect to NIC IP.");
			GSMLogger.print(e);
		} catch (Exception e) {
			writeLogs(status, "Update GSM Agent failed: " + e.getMessage());
			GSMLogger.print(e);
		}
		
		return status;
	}
	
	/**
	 * Sets the current message, appends it to the in-memory log list, and pushes it to the node's
	 * database record, so progress shows before the final write.
	 */
	private void writeLogs(GbtUtilityStatus status, String statusMsg) {
		status.setStatusMsg(statusMsg);
		status.getLogMsg().add(statusMsg);
		Database.exe().updateNodeUpdateStatusMsgAndLog(macAddress, statusMsg);
	}
	
	/**
	 * Trusts any certificate and host name on this connection alone; the agent's certificate is
	 * self-signed.
	 */
	private void trustConnect(HttpsURLConnection connection) {
        try {
            TrustManager[] trustCerts = new TrustManager[] {
                    new X509TrustManager() {
                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return null;
                        }
                        
                        @Override
                        public void checkClientTrusted(
                        		X509Certificate[] certs, String authType) throws CertificateException {
                        }
                        
                        @Override
                        public void checkServerTrusted(
                        		X509Certificate[] certs, String authType) throws CertificateException {
                        }
                    }
            };
            
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustCerts, new SecureRandom());
            connection.setSSLSocketFactory(sc.getSocketFactory());
            HostnameVerifier hostValid = new HostnameVerifier() {
                @Override
                public boolean verify(String arg0, SSLSession arg1) {
                    return true;
                }
            };
            connection.setHostnameVerifier(hostValid);

        } catch (Exception e) {
        	GSMLogger.print(e);
        }
    }
}
