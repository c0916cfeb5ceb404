/*
 * Runs one REST request against a host's management interface on its own thread, using a JAX-RS
 * client. run builds an HTTPS client, opens a session to get a CSRF token and cookies, sends the
 * configured method, path and JSON body, then deletes the session and closes the client. For the
 * backup path, a second GET to the download path saves the returned file as Backup-<IP>.bin. A
 * failing step sets error, but run still goes on with the later steps. Callers read progress,
 * error and result through getters while or after it runs.
 */
package com.zalberex.rest;

import com.zalberex.common.CommonVariable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.ws.rs.ProcessingException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Form;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.NewCookie;
import javax.ws.rs.core.Response;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.client.authentication.HttpAuthenticationFeature;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.json.JSONObject;

public class RestThread extends Thread implements Runnable {
	
	private String username = "";
	private String password = "";
	private String IP = "";
	private String path = "";
	private String method = "";
	/**
	 * Body for POST and PUT. For the SMBIOS dump path, downloadSMBIOSFile also reads its filePath
	 * key as the file to write.
	 */
	private String jsonString = "";	
	private boolean error = false;
	private boolean complete = false;		
	private String progress = "";
	private Client client = null;
	private String csrfToken = "";
	/**
	 * Cookies from the session response, replayed on every later request. They stay null if the
	 * session reply was 204 or openSession failed.
	 */
	private Map<String, NewCookie> cookies = null;
	/**
	 * Set only in the backup flow of run; downloadFile needs it non-null.
	 */
	private File downloadPath = null;	
	private String result = "";
	
	public RestThread(String username, String password, String IP, String path, String method, String jsonString) {
		this.username = username;
		this.password = password;
		this.IP = IP;
		this.path = path;
		this.method = method;
		this.jsonString = jsonString;		
	}
	
	public void run() {
		// Step 1 create client connection
		progress = "Start.";
		client = createHttpsClient();

		// Step 3 create session
		progress = "Open session.";
		openSession();

		// Step 4 execute REST command
		progress = "Execute REST command.";
		syncInvoke();
		
		// Backup needs two requests: the first asks the host to build the backup, and the second
		// fetches it from the download path with GET over the same session.
		if (path.equals(CommonVariable.amiREST.BACKUP_CFG_URI)) {
			path = CommonVariable.amiREST.DOWNLOAD_URI;
			method = "GET";
			downloadPath = new File(CommonVariable.pathVar.getBMCConfTempPath() + "Backup-" + IP + ".bin");
			syncInvoke();
		}

		// Step 5 close session
		progress = "Close REST command.";
		closeSession();
		client.close();

		// Step 6 finish api executing
		progress = "Finish.";
		complete = true;
	}
	
	/**
	 * Posts the credentials as a form. Any 2xx reply other than 204 is parsed for CSRFToken and
	 * its cookies are kept, while a 204 leaves the token empty. Any other status sets error. If
	 * the post throws, there is no response to close, so the method returns at once.
	 */
	private void openSession() {
		this.csrfToken = "";
		String uri = "https://" + IP + "/api/session";
		WebTarget target = client.target(uri);	
		Invocation.Builder invocationBuilder = target.request(MediaType.APPLICATION_JSON);
		Response response = null;
		
		Form form = new Form();
		form.param("username", username);
		form.param("password", password);

		try {
			response = invocationBuilder.post(Entity.form(form));
		} catch (ProcessingException e) {
			this.error = true;
			return;
		}
				
		switch (response.getStatusInfo().getFamily()) {
		case SUCCESSFUL:
			if (response.getStatus() != Response.Status.NO_CONTENT.getStatusCode()) {
				JSONObject jsonObject = new JSONObject(response.readEntity(String.class));
			    this.csrfToken = jsonObject.getString("CSRFToken");
			    this.cookies = response.getCookies();
			}
			break;
		default:
			this.error = true;
		}	
		response.close();
	}
	
	/**
	 * Deletes the session, sending the token and cookies that openSession stored. Any non-2xx
	 * reply sets error.
	 */
	private void closeSession() {
		String uri = "https://" + IP + "/api/session";
		WebTarget target = client.target(uri);	
		Invocation.Builder invocationBuilder = target.request(MediaType.APPLICATION_JSON);
		Response response = null;
		invocationBuilder.header("x-csrftoken", csrfToken);

		if (cookies != null) {
			for (String cookieKey : cookies.keySet()) {
				NewCookie cookieValue = cookies.get(cookieKey);
				invocationBuilder.cookie(cookieValue);
			}
		}
		
		try {
			response = invocationBuilder.delete();
		} catch (ProcessingException pe) {
			this.error = true;
			return;
		}
				
		switch (response.getStatusInfo().getFamily()) {
		case SUCCESSFUL:
			break;
		default:
			this.error = true;
		}	
		response.close();
	}
	
	private void syncInvoke() {
		String uri = "https://" + IP + path;
		WebTarget target = client.target(uri);	
		Invocation.Builder invocationBuilder = target.request(MediaType.APPLICATION_JSON);
		Response response = null;
		invocationBuilder.header("x-csrftoken", csrfToken);
		if (cookies != null) {
			for (String cookieKey : cookies.keySet()) {
				NewCookie cookieValue = cookies.get(cookieKey);
				invocationBuilder.cookie(cookieValue);
			}
		}		
		
		// A method other than POST, PUT or GET sends nothing and leaves response null, which the
		// check below turns into an error.
		switch (method)	{ 
			case "POST": 
				try {
					response = invocationBuilder.post(Entity.json(jsonString));
				} catch (ProcessingException pe) {
					this.error = true;
				}	
				break; 
			case "PUT": 				
				try {
					response = invocationBuilder.put(Entity.json(jsonString));
				} catch (ProcessingException pe) {
					this.error = true;
				}
				break; 
			case "GET":
				try {
					response = invocationBuilder.get();
				} catch (ProcessingException pe) {
					this.error = true;
				}
				break; 
		}
		
		if (response == null) {
			this.error = true;
			return;
		}
		
		// The path decides how a 2xx body is handled. The SMBIOS dump is Base64-decoded into a
		// file, the download path is written raw to downloadPath, and any other body is kept as
		// text in result.
		switch (response.getStatusInfo().getFamily()) {
		case SUCCESSFUL:
			if (path.equals(CommonVariable.amiREST.SERVICE_SMBIOS_DUMP_URI)) {
				downloadSMBIOSFile(response);
			}
			else if (path.equals(CommonVariable.amiREST.DOWNLOAD_URI)) {
				downloadFile(response);
			}
			else {
				this.result = response.readEntity(String.class);
			}
			break;
		default:
			this.error = true;
		}
		response.close();
	}
	
	/**
	 * Builds a client that accepts any certificate chain and any host name that InetAddress can
	 * resolve. The client also registers Basic authentication with the stored credentials, and
	 * multipart and Jackson support. On GeneralSecurityException it sets error and returns null.
	 */
	private Client createHttpsClient() {			
		javax.net.ssl.HostnameVerifier ValidHostname = new javax.net.ssl.HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				if (isValidateIP(hostname)) {
					return true;
				}
				return false;
			}

			private boolean isValidateIP(String ipAddress) {
				try {
					if (ipAddress.indexOf(":") > 0) {
						ipAddress = ipAddress.split(":")[0];
					}
					InetAddress.getByName(ipAddress);
					return true;
				} catch (UnknownHostException uhe) {
					return false;
				}
			}
		};

		// Bypass Certificate
		TrustManager[] certs = new TrustManager[] { new X509TrustManager() {
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}

			public void checkClientTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
				// do nothing
			}

			public void checkServerTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
				// do nothing
			}
		} };

		SSLContext sslContext = null;
		try {
			sslContext = SSLContext.getInstance("TLSv1.2");
			// Sets https.protocols for the whole JVM, not just this client.
			System.setProperty("https.protocols", "TLSv1.2");
			sslContext.init(null, certs, new SecureRandom());
		} catch (GeneralSecurityException gse) {
			this.error = true;
			return null;
		}

		ClientConfig clientConfig = new ClientConfig().register(MultiPartFeature.class).register(JacksonFeature.class)
				.register(HttpAuthenticationFeature.basic(username, password));

		Client client = ClientBuilder.newBuilder().hostnameVerifier(ValidHostname).sslContext(sslContext)
				.withConfig(clientConfig).build().property(ClientProperties.CONNECT_TIMEOUT, 200);

		return client;
	}
	
	/**
	 * Reads the whole body into memory, decodes it from Base64 and writes the bytes to the
	 * filePath named in the request JSON. Its status words are success and failed, unlike the OK
	 * and error that downloadFile uses.
	 */
	private void downloadSMBIOSFile(Response response) {
		InputStream inputStream = null;
		OutputStream outputStream = null;			
		try {
			JSONObject jsonObject = new JSONObject(jsonString);	
			String filePath = (String)jsonObject.getString("filePath");	
			inputStream = response.readEntity(InputStream.class);
			byte[] bytes = new Base64().decode(IOUtils.toByteArray(inputStream));			 
            outputStream = new FileOutputStream(filePath);
            IOUtils.write(bytes, outputStream);            
            this.result = "{\"status\":\"success\", \"errorMessage\":\"N/A\"}";
			
		} catch (ProcessingException pe) {
			this.result = "{\"status\":\"failed\", \"errorMessage\":\"Can not parse the incoming messages.\"}";
			this.error = true;
		} catch (FileNotFoundException fnfe) {
			this.result = "{\"status\":\"failed\", \"errorMessage\":\"Download path not exists.\"}";
			this.error = true;
		} catch (IOException ioe) {
			this.result = "{\"status\":\"failed\", \"errorMessage\":\"Read I/O errors.\"}";
			this.error = true;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
	        } catch (IOException e) {
	        	
	        }
		}
		
	}
	

	/**
	 * Deletes any earlier file at downloadPath first, then writes the response bytes unchanged. A
	 * FileNotFoundException, such as from a missing directory, is reported as a path that does not
	 * exist.
	 */
	private void downloadFile(Response response) {
		if (downloadPath.exists()) {
			downloadPath.delete();
		}
		
		InputStream inputStream = null;
		OutputStream outputStream = null;			
		try {		
			inputStream = response.readEntity(InputStream.class);			 
            outputStream = new FileOutputStream(downloadPath);
            IOUtils.write(IOUtils.toByteArray(inputStream), outputStream);
            this.result = "{\"status\":\"OK\", \"errorMessage\":\"N/A\"}";
			
		} catch (ProcessingException pe) {
			this.result = "{\"status\":\"error\", \"errorMessage\":\"Can not parse the incoming messages.\"}";
			this.error = true;
		} catch (FileNotFoundException fnfe) {
			this.result = "{\"status\":\"error\", \"errorMessage\":\"Download path not exists.\"}";
			this.error = true;
		} catch (IOException ioe) {
			this.result = "{\"status\":\"error\", \"errorMessage\":\"Read I/O error.\"}";
			this.error = true;
		} finally {
			// Errors while closing are ignored, because result has already been set by the steps
			// above.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
	        } catch (IOException e) {
	        	
	        }
		}
	}
	
	public String getResult() {
		return this.result;
	}
	
	public boolean isComplete() {
		return complete;
	}
	
	public boolean isError() {
		return error;
	}
	
	public String getIP() {
		return IP;
	}
	
	public String getMethod() {
		return method;
	}
	
	public String getProgress() {
		return progress;
	}
	
}
