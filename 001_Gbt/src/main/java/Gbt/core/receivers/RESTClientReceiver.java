/*
 * Builds Jersey HTTPS clients, sends REST requests through them, and turns the responses into
 * typed objects, JSON trees, status-and-body records or files on disk. Callers get the single
 * shared instance from getInstance, whose constructor routes java.util.logging through SLF4J.
 * Jersey's wire logging, switched on by the debug flag of createHttpsClient, therefore reaches the
 * SLF4J log chosen by the MDC key that syncInvoke sets. The usual order is to create a Client,
 * send a RESTRequest with syncInvoke or asyncInvoke (the latter runs on the inherited taskPool),
 * then pass the Response to one of the deserialize, conversion or download methods. Request bodies
 * come from serialize, which uses parameterToString and the per-thread date format for form
 * fields. closeReceivers clears the shared instance on success, so the next getInstance builds a
 * fresh one.
 */
package Gbt.core.receivers;

import Gbt.core.jsonapi.JacksonCommonUtil;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.async.RestAsyncInvocationTask;
import Gbt.core.redfish.RedfishBasicUnit;
import Gbt.core.redfish.RedfishErrorResponse;
import Gbt.core.rest.RESTException;
import Gbt.core.rest.RESTRequest;
import Gbt.utility.SMBIOS.SmbiosTypeBase;
import Gbt.utility.SMBIOS.SmbiosTypeCollection;
import Gbt.utility.redfish.RestFullResponseData;
import Gbt.utility.rest.models.AMIRestSessionData;

import com.fasterxml.jackson.databind.JsonNode;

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
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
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
import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.client.authentication.HttpAuthenticationFeature;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.logging.LoggingFeature;
import org.glassfish.jersey.media.multipart.Boundary;
import org.glassfish.jersey.media.multipart.FormDataBodyPart;
import org.glassfish.jersey.media.multipart.FormDataContentDisposition;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.glassfish.jersey.media.multipart.file.FileDataBodyPart;
import org.slf4j.MDC;
import org.slf4j.bridge.SLF4JBridgeHandler;

/**
 * REST application-level receiver is for create REST connection fundamental infrastructure.
 */
public final class RESTClientReceiver extends AbstractCommandReceiver {
	/**
	 * Shared instance for getInstance. It is volatile so that a thread seeing it non-null outside
	 * the lock also sees a fully built object, which double-checked locking depends on.
	 * closeReceivers sets it back to null.
	 */
	private volatile static RESTClientReceiver restClientReceiver = null;
	/**
	 * java.util.logging logger given to Jersey's LoggingFeature when a client is built with debug
	 * set to true. The constructor assigns it, and closeReceivers clears it when it uninstalls the
	 * bridge.
	 */
	private volatile static Logger jerseyLogger = null;
	/**
	 * Connect and read timeout in milliseconds for the first two createHttpsClient overloads, so
	 * each limit is 60 seconds. The third overload takes both values from the caller instead.
	 */
	private static final int TIMEOUT = 60000;
	/**
	 * SimpleDateFormat is not thread-safe, so this ThreadLocal gives each thread its own instance.
	 * parameterToString uses it to print Date form values as year-month-day, a space, then 24-hour
	 * hour:minute:second.
	 */
	private final static ThreadLocal<DateFormat> DATE_FORMAT = new ThreadLocal<DateFormat>(){

		@Override
		protected DateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		
	};
	
	private RESTClientReceiver() {
		jerseyLogger = Logger.getLogger(RESTClientReceiver.class.getName());
		// The bridge is installed once per JVM. Removing the root logger's existing handlers first
		// keeps java.util.logging records, including Jersey's, from being printed both by the JDK
		// console handler and through SLF4J.
		if(!SLF4JBridgeHandler.isInstalled()) {
			SLF4JBridgeHandler.removeHandlersForRootLogger();
			SLF4JBridgeHandler.install();
		}
	}

	/**
	 * Lazy singleton using double-checked locking. The unsynchronized null test keeps later calls
	 * lock-free, and the second test inside the lock stops two threads that both saw null from
	 * each building an instance.
	 */
	public final static RESTClientReceiver getInstance() {
		if(restClientReceiver == null) {
			synchronized(RESTClientReceiver.class) {
				if(restClientReceiver == null) {
					restClientReceiver = new RESTClientReceiver();
				}
			}
		}
		
		return restClientReceiver;
	}
	
	/**
	 * Used as both the name and the ID argument of writeLogs when a failure is not tied to a
	 * command, as in closeReceivers and the download methods.
	 */
	public String getReceiverName() {
		return ("Gbt REST Receiver");
	}
	
	/**
	 * Returns true when there is nothing to close or when close succeeds. If close throws, it
	 * stops the inherited task pool with shutdownNow, drops it, logs the error and returns false,
	 * leaving the shared instance in place. The bridge is uninstalled before close is tried, so
	 * java.util.logging output stops going through SLF4J even when close fails.
	 */
	@Override
	public boolean closeReceivers() {
		if(restClientReceiver != null) {
			synchronized(this) {
				if(restClientReceiver != null) {
					if(SLF4JBridgeHandler.isInstalled()) {
						SLF4JBridgeHandler.uninstall();
						jerseyLogger = null;
					}
					
					try {
						restClientReceiver.close();
						restClientReceiver = null;
						return true;
					} catch(Exception e) {
						taskPool.shutdownNow();
						taskPool = null;
						writeLogs(GbtLogLevel.ERROR, getReceiverName(), getReceiverName(), "Close " + getReceiverName() + " fail.", e);
						return false;
					}
				} else {
					return true;
				}
			}			
		} else {
			return (true);
		}
	}
	
	/**
	 * HTTPS can't parse target invalid SSL server deep security context,
	 * we only address IP trust for HTTPS connector
	 * 
	 * Initial secure socket link for connector 
	 * @param username
	 * @param password
	 * @param debug
	 * @return secure socket link 
	 */
	public Client createHttpsClient(final String username, final String password, final boolean debug) throws RESTException {
		// Throwing overload: a failure to set up the TLS context becomes a RESTException carrying
		// the security exception's message, while the other two overloads log and return null. The
		// verifier below accepts a host name when InetAddress.getByName can resolve it.
		HostnameVerifier validHostname = new HostnameVerifier() { 
		    /**
		     * Accepts any host name that can be resolved.
		     * @param hostname
		     * @param session
		     * @return hostname valid status
		     */
		    public boolean verify(String hostname, SSLSession session) {
		        if (isValidateIP(hostname)) {
		        	return true;
		        } else {
		        	return false;
		        }
		    }
	   
		    private boolean isValidateIP(String ipAddress) {
		        try {
		        	if(ipAddress.indexOf(":") > 0) {
		        		ipAddress = ipAddress.split(":")[0];
		        	}
		        	
		            InetAddress.getByName(ipAddress);
		            return true; 
		        } catch (UnknownHostException une) {
		            return false;
		        }
		    }
		};
		
        TrustManager[] trustAllManagers = new TrustManager[] { new X509TrustManager() {
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
            public void checkServerTrusted(X509Certificate[] certs, String authType) {
            }
            public void checkClientTrusted(X509Certificate[] certs, String authType) {
            }
        } };
        
        SSLContext sslContext;
		try {
			// TLSv1.2 is requested by name. getInstance throws NoSuchAlgorithmException if no
			// provider offers it, and init can throw KeyManagementException; both are
			// GeneralSecurityExceptions. The system property set next is JVM-wide and is read by
			// HttpsURLConnection, so it reaches other HTTPS code in the same process.
			sslContext = SSLContext.getInstance("TLSv1.2");
			System.setProperty("https.protocols", "TLSv1.2");
			sslContext.init(null, trustAllManagers, new SecureRandom());
			
			// MultiPartFeature lets the FormDataMultiPart entities from serialize be written.
			// JacksonFeature maps JSON bodies to the classes the deserialize methods read, and the
			// basic authentication feature adds the credentials to each request. Suppressing HTTP
			// compliance validation stops Jersey rejecting requests such as a DELETE with a body,
			// which syncInvoke can send.
			ClientConfig clientConfig = new ClientConfig()
					                    .register(MultiPartFeature.class)
					                    .register(JacksonFeature.class)
					                    .register(HttpAuthenticationFeature.basic(username, password))
					                    .property(ClientProperties.SUPPRESS_HTTP_COMPLIANCE_VALIDATION, true)
					                    .property(ClientProperties.CONNECT_TIMEOUT, TIMEOUT)
					                    .property(ClientProperties.READ_TIMEOUT, TIMEOUT);
			
		    // PAYLOAD_ANY logs the headers and bodies of every request and response at INFO
		    // through jerseyLogger. The null last argument leaves the maximum logged entity size
		    // at Jersey's default.
		    if(debug) {
		    	clientConfig.register(new LoggingFeature(jerseyLogger, Level.INFO, LoggingFeature.Verbosity.PAYLOAD_ANY, null));
		    }
			                    
			// The hostname verifier and the SSL context only act on HTTPS targets; plain HTTP URIs
			// passed to syncInvoke do not use them.
			return ClientBuilder.newBuilder()
	           				    .hostnameVerifier(validHostname)
	           				    .sslContext(sslContext)
	           				    .withConfig(clientConfig)
	           				    .build();
		} catch (GeneralSecurityException gse) {
			throw new RESTException("SSL context initial fail : " + gse.getMessage());
		}
	}
	
	/**
	 * HTTPS can't parse target invalid SSL server deep security context,
	 * we only address IP trust for HTTPS connector
	 * 
	 * Initial secure socket link for connector 
	 * @param username
	 * @param password
	 * @param commandName
	 * @param commandID
	 * @param debug
	 * @return secure socket link 
	 */
	public Client createHttpsClient(final String username, final String password, 
			                        final String commandName, final String commandID, final boolean debug) {
		// Builds the same client as the first overload, but a TLS setup failure is logged under
		// commandName and commandID and null is returned. Callers must therefore check for null
		// before passing the client to syncInvoke.
		HostnameVerifier ValidHostname = new HostnameVerifier() {
	        /**
	         * Accepts any host name that can be resolved.
	         * @param hostname
	         * @param session
	         * @return hostname valid status
	         */
	        public boolean verify(String hostname, SSLSession session) {
	            if (isValidateIP(hostname)) {
	            	return true;
	            } else {
	            	return false;
	            }
	        }
	   
	        private boolean isValidateIP(String ipAddress) {
	            try {
	            	if (ipAddress.indexOf(":") > 0) {
	            		ipAddress = ipAddress.split(":")[0];
	            	}
	            	
	                InetAddress.getByName(ipAddress);
	                return true; 
	            } catch (UnknownHostException e) {
	                return false;
	            }
	        }
	    };
	    
        TrustManager[] trustAllManagers = new TrustManager[] { new X509TrustManager() {
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
            public void checkServerTrusted(X509Certificate[] certs, String authType) {
            }
            public void checkClientTrusted(X509Certificate[] certs, String authType) {
            }
        } };
        
        SSLContext sslContext = null;
        
        try {
        	sslContext = SSLContext.getInstance("TLSv1.2");
			System.setProperty("https.protocols", "TLSv1.2");
        	sslContext.init(null, trustAllManagers, new SecureRandom());
        } catch(GeneralSecurityException gse) {
        	writeLogs(GbtLogLevel.ERROR, commandName, commandID, "Initial SSL context fail.", gse);
        	return (null);
        }
        
        // Both connect and read use the fixed TIMEOUT; the next overload lets the caller set them
        // per client.
        ClientConfig clientConfig = new ClientConfig()
				                    .register(MultiPartFeature.class)
				                    .register(JacksonFeature.class)
				                    .register(HttpAuthenticationFeature.basic(username, password))
				                    .property(ClientProperties.SUPPRESS_HTTP_COMPLIANCE_VALIDATION, true)
				                    .property(ClientProperties.CONNECT_TIMEOUT, TIMEOUT)
				                    .property(ClientProperties.READ_TIMEOUT, TIMEOUT);
		
	    if(debug) {
	    	clientConfig.register(new LoggingFeature(jerseyLogger, Level.INFO, LoggingFeature.Verbosity.PAYLOAD_ANY, null));
	    }
        
        return ClientBuilder.newBuilder()
       				        .hostnameVerifier(ValidHostname)
       				        .sslContext(sslContext)
       				        .withConfig(clientConfig)
       				        .build();
	}
	
	/**
	 * HTTPS can't parse target invalid SSL server deep security context,
	 * we only address IP trust for HTTPS connector
	 * 
	 * Initial secure socket link for connector 
	 * @param username
	 * @param password
	 * @param commandName
	 * @param commandID
	 * @param connectionTimeout
	 * @param readTimeout
	 * @param debug
	 * @return secure socket link 
	 */
	public Client createHttpsClient(final String username, final String password, 
			                        final String commandName, final String commandID, 
			                        final int connectionTimeout, final int readTimeout, final boolean debug) {
		// Works like the overload above, except both timeouts come from the caller in
		// milliseconds. Jersey treats 0 as an infinite wait, so passing 0 removes that limit.
		HostnameVerifier ValidHostname = new HostnameVerifier() {
	        /**
	         * Accepts any host name that can be resolved.
	         * @param hostname
	         * @param session
	         * @return hostname valid status
	         */
	        public boolean verify(String hostname, SSLSession session) {
	            if (isValidateIP(hostname)) {
	            	return true;
	            } else {
	            	return false;
	            }
	        }
	   
	        private boolean isValidateIP(String ipAddress) {
	            try {
	            	if (ipAddress.indexOf(":") > 0) {
	            		ipAddress = ipAddress.split(":")[0];
	            	}
	            	
	                InetAddress.getByName(ipAddress);
	                return true; 
	            } catch (UnknownHostException e) {
	                return false;
	            }
	        }
	    };
	    
        TrustManager[] trustAllManagers = new TrustManager[] { new X509TrustManager() {
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
            public void checkServerTrusted(X509Certificate[] certs, String authType) {
            }
            public void checkClientTrusted(X509Certificate[] certs, String authType) {
            }
        } };
        
        SSLContext sslContext = null;
        
        try {
        	sslContext = SSLContext.getInstance("TLSv1.2");
			System.setProperty("https.protocols", "TLSv1.2");
        	sslContext.init(null, trustAllManagers, new SecureRandom());
        } catch(GeneralSecurityException gse) {
        	writeLogs(GbtLogLevel.ERROR, commandName, commandID, "Initial SSL context fail.", gse);
        	return null;
        }
        
        // connectionTimeout bounds setting up the connection and readTimeout bounds each wait for
        // response data. For example, 5000 and 120000 allow a 5-second connect and up to 2 minutes
        // between reads.
        ClientConfig clientConfig = new ClientConfig()
				                    .register(MultiPartFeature.class)
				                    .register(JacksonFeature.class)
				                    .register(HttpAuthenticationFeature.basic(username, password))
				                    .property(ClientProperties.SUPPRESS_HTTP_COMPLIANCE_VALIDATION, true)
				                    .property(ClientProperties.CONNECT_TIMEOUT, connectionTimeout)
				                    .property(ClientProperties.READ_TIMEOUT, readTimeout);
		
	    if(debug) {
	    	clientConfig.register(new LoggingFeature(jerseyLogger, Level.INFO, LoggingFeature.Verbosity.PAYLOAD_ANY, null));
	    }
        
        return ClientBuilder.newBuilder()
       				        .hostnameVerifier(ValidHostname)
       				        .sslContext(sslContext)
       				        .withConfig(clientConfig)
       				        .build();
	}
	
	/**
	 * Builds the target from the request URI, adds each query pair, asks for JSON, adds headers
	 * and cookies, then dispatches on the HTTP method. ProcessingException, which Jersey raises
	 * for connection and I/O failures, becomes RESTException. HTTP error statuses are not
	 * exceptions here; they come back in the Response for the deserialize methods to handle.
	 */
	public final Response syncInvoke(final Client httpClient, final RESTRequest request,
			                         final String commandName, final String commandID) throws RESTException{
		WebTarget target = httpClient.target(request.getRestURI());
		
		if (!request.getQueryPair().isEmpty()) {
			for (String queryKey : request.getQueryPair().keySet()) {
				// WebTarget is immutable and queryParam returns a new target, so the result must
				// be reassigned or the parameter is lost.
				target = target.queryParam(queryKey, request.getQueryPair().get(queryKey));
			}
		}
		
		// The Accept header is application/json for every method; headers added next can append
		// further values.
		Invocation.Builder invocationBuilder = target.request(MediaType.APPLICATION_JSON);
        if (!request.getHeaders().isEmpty()) {
        	for(String headerKey : request.getHeaders().keySet()) {
        		invocationBuilder.header(headerKey, request.getHeaders().get(headerKey));
        	}
        }
        
        if (!request.getCookies().isEmpty()) {
        	for(String cookieKey : request.getCookies().keySet()) {
        		// Only the map's values are sent. Each value is a cookie object that carries its
        		// own name, so the map key itself is not used.
        		invocationBuilder.cookie(request.getCookies().get(cookieKey));
        	}
        }
        
        // Puts the per-command log path on this thread's MDC so Jersey debug logging emitted
        // during the call is routed by it; each branch removes it in finally. MDC.clear also drops
        // every other MDC key the calling thread had set.
        MDC.put("LogFileName", commandName + "/" + commandID);
        
		// The five supported methods are GET, POST, DELETE, PATCH and PUT. GET and a body-less
		// DELETE send no entity; the rest send the entity built by serialize from the request's
		// content type.
		switch(request.getHttpMethod()) {
		case GET:
			try {
				return (invocationBuilder.get());
			} catch (ProcessingException pe) {
				throw new RESTException("Send HTTP GET request fail, connection time out.");
			} finally {
		        MDC.remove("LogFileName");
		        MDC.clear();
			}
		case POST:
			try {
				return (invocationBuilder.post(serialize(request)));
			} catch (ProcessingException pe) {
				throw new RESTException("Send HTTP POST request fail, connection time out.");
			} finally {
		        MDC.remove("LogFileName");
		        MDC.clear();
			}
		case DELETE:
			try {
				// A DELETE with an empty form map and a null raw body is sent as a plain DELETE.
				// Anything else goes through the generic method call with a serialized body.
				if (request.getFormData().isEmpty() && request.getRawJsonData() == null) {
					return (invocationBuilder.delete());
				} else {
					//Method workaround lets the connection send a DELETE request with a body.
					return (invocationBuilder.property("jersey.config.client.httpUrlConnection.setMethodWorkaround", true)
									         .method(request.getHttpMethod().toString(), serialize(request)));
				}
			} catch (ProcessingException pe) {
				throw new RESTException("Send HTTP DELETE request fail, connection time out.");
			} finally {
		        MDC.remove("LogFileName");
		        MDC.clear();
			}
		case PATCH:
			try {
				// HttpURLConnection refuses PATCH as a method name, so the workaround property is
				// set on every PATCH. Without it the call fails with a ProcessingException.
				return (invocationBuilder.property("jersey.config.client.httpUrlConnection.setMethodWorkaround", true)
						                 .method(request.getHttpMethod().toString(), serialize(request)));
			} catch (ProcessingException pe) {
				throw new RESTException("Send HTTP PATCH request fail, connection time out.");
			} finally {
		        MDC.remove("LogFileName");
		        MDC.clear();
			}
		case PUT:
			try {
				return (invocationBuilder.put(serialize(request)));
			} catch (ProcessingException pe) {
				throw new RESTException("Send HTTP PUT request fail, connection time out.");
			} finally {
		        MDC.remove("LogFileName");
		        MDC.clear();
			}
		default:
			// Reached for any method other than the five handled above; the exception names the
			// method.
			throw new RESTException("Unsupported HTTP method : " + request.getHttpMethod().toString() + " for REST request.");
		}
	}
	
	/**
	 * Submits a RestAsyncInvocationTask to the inherited taskPool and returns at once, with
	 * commandName as the task's log path. The Future yields the Response when the task finishes,
	 * and Future.get rethrows a task failure wrapped in ExecutionException.
	 */
	public final Future<Response> asyncInvoke(final Client httpClient, final RESTRequest request,
			                                  final String commandName, final String commandID) {
		return (taskPool.submit(new RestAsyncInvocationTask.Builder().setHttpClient(httpClient)
				                                                     .setRequest(request)
				                                                     .setLogPath(commandName)
				                                                     .build(commandID)));
	}
	
	/**
	 * For callers that configure the task builder themselves; only commandID is supplied here, at
	 * build time.
	 */
	public final Future<Response> asyncInvoke(final RestAsyncInvocationTask.Builder builder, final String commandID) {
		return (taskPool.submit(builder.build(commandID)));
	}
	
	/**
	 * Maps a Response to clazz. A 2xx status yields an object or null, and any other status family
	 * throws. For example, 200 with "application/json; charset=UTF-8" reads an instance of clazz,
	 * 204 returns null without reading, and 404 throws a RESTException whose unexpected body holds
	 * the server's text.
	 */
	public <T> T deserialize(final Response response, final Class<T> clazz) throws RESTException {
		//Normal
		switch(response.getStatusInfo().getFamily()) {
		case SUCCESSFUL:
			// A 204 has no body, so null is returned even when clazz is set; callers must treat
			// null as no content.
			if(response.getStatus() == Response.Status.NO_CONTENT.getStatusCode()) {
				return (null);
			}
			
			// A null clazz or NullJSONData.class means no body is wanted, so null is returned and
			// the entity is left unread.
			if (clazz != null && clazz != NullJSONData.class) {
				List<Object> contentTypes = response.getHeaders().get("Content-Type");
				// Only the first Content-Type value is checked, and only by substring:
				// "application/json;charset=utf-8" passes and "text/html" throws. A missing or
				// empty header list skips the check and lets Jackson try to read the body.
				if (contentTypes != null && !contentTypes.isEmpty() && !contentTypes.get(0).toString().contains(MediaType.APPLICATION_JSON)) {
					throw new RESTException(response, "Unsupported content type : " + contentTypes);
				}
				
				// Copies the response's cookies, keyed by cookie name, into the parsed session
				// object's cookie map, so the returned body carries both. This branch has no
				// ProcessingException catch, so a parse failure here propagates unchanged.
				if (clazz == AMIRestSessionData.class) {
					T body = response.readEntity(clazz);
					((AMIRestSessionData)body).getCookies().putAll(response.getCookies());
					return (body);
				}
				
				try {
					return (response.readEntity(clazz));
				} catch (ProcessingException pe) {
					throw new RESTException(response, "HTTP Status : " + response.getStatus() + ", cannot parser the incoming messages.", pe);
				}
			} else {
				return (null);
			}
		// Covers 1xx, 3xx, 4xx and 5xx. When the first Content-Type value is not JSON, the body is
		// kept as raw text. Otherwise, including when the header is missing, the body is read as a
		// generic object and pretty-printed into the exception.
		default:
			//Error or unknown type
			List<Object> contentTypeL = response.getHeaders().get("Content-Type");
			if(contentTypeL != null && !contentTypeL.isEmpty() && !contentTypeL.get(0).toString().contains(MediaType.APPLICATION_JSON)) {
				throw new RESTException(response, "HTTP Status : " + response.getStatus()).setUnexpectedBody(response.readEntity(String.class));
			} else {
				throw new RESTException(response, "HTTP Status : " + response.getStatus()).setUnexpectedBody(JacksonCommonUtil.getUtil().getPrettyPrintString(response.readEntity(Object.class)));
			}
		}
	}
	
	/**
	 * Same flow as the Class overload, for target types that need generics such as a list, given
	 * as an anonymous GenericType subclass.
	 */
	public <T> T deserialize(final Response response, final GenericType<T> genericType) throws RESTException {
		//Normal
		switch(response.getStatusInfo().getFamily()) {
		case SUCCESSFUL:
			if(response.getStatus() == Response.Status.NO_CONTENT.getStatusCode()) {
				return (null);
			}
			
			if (genericType != null && genericType.getType() != NullJSONData.class) {
				List<Object> contentTypes = response.getHeaders().get("Content-Type");
				if (contentTypes != null && !contentTypes.isEmpty() && !contentTypes.get(0).toString().contains(MediaType.APPLICATION_JSON)) {
					throw new RESTException(response, "Unsupported content type : " + contentTypes);
				}
				
				// getType is compared to the class by identity, so this branch only matches a
				// GenericType of plain AMIRestSessionData, not a parameterized type.
				if (genericType.getType() == AMIRestSessionData.class) {
					T body = response.readEntity(genericType);
					((AMIRestSessionData)body).getCookies().putAll(response.getCookies());
					return (body);
				}
				
				try {
					return (response.readEntity(genericType));
				} catch (ProcessingException pe) {
					throw new RESTException(response, "HTTP Status : " + response.getStatus() + ", cannot parser the incoming messages.", pe);
				}
			} else {
				return (null);
			}
		default:
			//Error or unknown type
			List<Object> contentTypeL = response.getHeaders().get("Content-Type");
			if(contentTypeL != null && !contentTypeL.isEmpty() && !contentTypeL.get(0).toString().contains(MediaType.APPLICATION_JSON)) {
				throw new RESTException(response, "HTTP Status : " + response.getStatus()).setUnexpectedBody(response.readEntity(new GenericType<String>(){}));
			} else {
				throw new RESTException(response, "HTTP Status : " + response.getStatus()).setUnexpectedBody(JacksonCommonUtil.getUtil().getPrettyPrintString(response.readEntity(new GenericType<Object>(){})));
			}
		}
	}
	
	/**
	 * Returns the body as a Jackson tree for both 2xx and 4xx, so a 4xx error document comes back
	 * as a value rather than an exception; callers that need the status must read it from the
	 * Response. Other families throw.
	 */
	public final JsonNode deserializeAsJsonNode(final Response response) throws RESTException {
		InputStream inputStream = null;
		
		switch(response.getStatusInfo().getFamily()) {
		case SUCCESSFUL:
			if(response.getStatus() == Response.Status.NO_CONTENT.getStatusCode()) {
				return (null);
			}
			
			// Only the 2xx branch checks the content type; the 4xx branch below parses whatever
			// body arrives.
			if ((response.getHeaders().get("Content-Type") != null && !(response.getHeaders().get("Content-Type")).isEmpty() && !(response.getHeaders().get("Content-Type")).get(0).toString().contains(MediaType.APPLICATION_JSON))) {
				throw new RESTException(response, "Unsupported content type of Redfish API : " + response.getHeaders().get("Content-Type"));
			}
			
			try {
				// Reading the entity as an InputStream hands the raw bytes to Jackson instead of
				// Jersey's message readers. The finally block closes the stream and ignores a
				// failure to close.
				inputStream = response.readEntity(InputStream.class);
				return (JacksonCommonUtil.getUtil().readRootNode(inputStream));
			} catch (ProcessingException | IOException pe) {
				throw new RESTException(response, "HTTP Status : " + response.getStatus() + ", cannot parser the incoming messages.", pe);
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException ioe) {
					inputStream = null;
				}
			}
		// The 4xx error body is parsed as JSON and returned; a failure to read or parse it becomes
		// a RESTException.
		case CLIENT_ERROR:
			try {
				inputStream = response.readEntity(InputStream.class);
				return (JacksonCommonUtil.getUtil().readRootNode(inputStream));
			} catch (ProcessingException | IOException pe) {
				throw new RESTException(response, "HTTP Status : " + response.getStatus() + ", cannot parser the incoming error messages.", pe);
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException ioe) {
					inputStream = null;
				}
			}
		// 1xx, 3xx and 5xx throw. A JSON or untyped body is read as RedfishErrorResponse and
		// pretty-printed into the exception; any other body is kept as text.
		default:
			if (response.getHeaders().get("Content-Type") != null && !(response.getHeaders().get("Content-Type")).isEmpty() && !(response.getHeaders().get("Content-Type")).get(0).toString().contains(MediaType.APPLICATION_JSON)) {
				throw new RESTException(response, "HTTP Status : " + response.getStatus()).setUnexpectedBody(response.readEntity(new GenericType<String>(){}));
			} else {
				throw new RESTException(response, "HTTP Status : " + response.getStatus()).setUnexpectedBody(JacksonCommonUtil.getUtil().getPrettyPrintString(response.readEntity(RedfishErrorResponse.class)));
			}
		}
	}
	
	/**
	 * Packs the status, headers and JSON body into a RestFullResponseData. Both 2xx and 4xx return
	 * a record, so callers tell them apart with the stored HTTP status. A 204 returns status and
	 * headers with no body set, and other families throw.
	 */
	public final RestFullResponseData deserializeAsCommonData(final Response response) throws RESTException {
		switch(response.getStatusInfo().getFamily()) {
		case SUCCESSFUL:
			if(response.getStatus() == Response.Status.NO_CONTENT.getStatusCode()) {
				RestFullResponseData redfishRawData = new RestFullResponseData();
				//HTTP header
				redfishRawData.setHttpStatus(response.getStatus());
				redfishRawData.setResponseHeaders(response.getHeaders());
				return redfishRawData;
			}
			
			if ((response.getHeaders().get("Content-Type") != null && !(response.getHeaders().get("Content-Type")).isEmpty() && !(response.getHeaders().get("Content-Type")).get(0).toString().contains(MediaType.APPLICATION_JSON))) {
				throw new RESTException(response, "Unsupported content type of Redfish API : " + response.getHeaders().get("Content-Type"));
			}
			
			try {
				//HTTP header
				RestFullResponseData redfishRawData = new RestFullResponseData();
				redfishRawData.setHttpStatus(response.getStatus());
				redfishRawData.setResponseHeaders(response.getHeaders());
				//HTTP body
				InputStream inputStream = response.readEntity(InputStream.class);
				// The body is decompressed only when Content-Encoding equals "gzip" in any letter
				// case, such as "GZIP"; any other encoding value is parsed as it arrives. The
				// try-with-resources closes both the gzip stream and the entity stream whether
				// parsing succeeds or fails.
				if(response.getHeaderString("Content-Encoding") != null) {
					if(response.getHeaderString("Content-Encoding").equalsIgnoreCase("gzip")) {
						try (InputStream entityStream = inputStream; GZIPInputStream ungzip = new GZIPInputStream(entityStream)) {
							redfishRawData.setResponseBody(JacksonCommonUtil.getUtil().readRootNode(ungzip));
							return redfishRawData;
						}
					} else {
						redfishRawData.setResponseBody(JacksonCommonUtil.getUtil().readRootNode(inputStream));
						return redfishRawData;
					}
				} else {
					redfishRawData.setResponseBody(JacksonCommonUtil.getUtil().readRootNode(inputStream));
					return redfishRawData;
				}
			} catch (ProcessingException | IOException pe) {
				throw new RESTException(response, "HTTP Status : " + response.getStatus() + ", cannot parser the incoming error messages.", pe);
			}
		// The 4xx branch skips both the content-type check and the gzip handling, and parses the
		// raw entity as JSON.
		case CLIENT_ERROR:
			try {
				//HTTP header
				RestFullResponseData redfishRawData = new RestFullResponseData();
				redfishRawData.setHttpStatus(response.getStatus());
				redfishRawData.setResponseHeaders(response.getHeaders());
				//HTTP body
				InputStream inputStream = response.readEntity(InputStream.class);
				redfishRawData.setResponseBody(JacksonCommonUtil.getUtil().readRootNode(inputStream));
				return redfishRawData;
			} catch (ProcessingException | IOException pe) {
				throw new RESTException(response, "HTTP Status : " + response.getStatus() + ", cannot parser the incoming error messages.", pe);
			}
		default:
			if (response.getHeaders().get("Content-Type") != null && !(response.getHeaders().get("Content-Type")).isEmpty() && !(response.getHeaders().get("Content-Type")).get(0).toString().contains(MediaType.APPLICATION_JSON)) {
				throw new RESTException(response, "HTTP Status : " + response.getStatus()).setUnexpectedBody(response.readEntity(new GenericType<String>(){}));
			} else {
				throw new RESTException(response, "HTTP Status : " + response.getStatus()).setUnexpectedBody(JacksonCommonUtil.getUtil().getPrettyPrintString(response.readEntity(RedfishErrorResponse.class)));
			}
		}
	}
	
	/**
	 * A 2xx status reads the requested Redfish type. A 4xx returns the parsed RedfishErrorResponse
	 * instead of throwing, which is why the declared return type is the common RedfishBasicUnit
	 * rather than T. A caller casting the result to T must first rule out RedfishErrorResponse, or
	 * the cast throws ClassCastException.
	 */
	public <T extends RedfishBasicUnit> RedfishBasicUnit deserializeAsRedfishUnit(final Response response, final Class<T> clazz) throws RESTException {
		switch(response.getStatusInfo().getFamily()) {
		case SUCCESSFUL:
			//Redfish uses RFC standard; If response status is '204' should not return content.
			if(response.getStatus() == Response.Status.NO_CONTENT.getStatusCode()) {
				return (null);
			}
			
			// A null clazz returns null without reading the body.
			if (clazz == null) {
				return (null);
			}
			
			List<Object> contentTypes = response.getHeaders().get("Content-Type");
			if (contentTypes != null && !contentTypes.isEmpty() && !contentTypes.get(0).toString().contains(MediaType.APPLICATION_JSON)) {
				throw new RESTException(response, "Unsupported content type of Redfish API : " + contentTypes);
			}
			
			try {
				return (response.readEntity(clazz));
			} catch (ProcessingException pe) {
				throw new RESTException(response, "HTTP Status : " + response.getStatus() + ", cannot parser the incoming messages.", pe);
			}
		case CLIENT_ERROR:
			try {
				return (response.readEntity(new GenericType<RedfishErrorResponse>(){}));
			} catch (ProcessingException pe) {
				throw new RESTException(response, "HTTP Status : " + response.getStatus() + ", cannot parser the incoming error messages.", pe);
			}
		// 1xx, 3xx and 5xx throw. The body is kept as raw text when the first Content-Type is not
		// JSON; otherwise it is pretty-printed as a RedfishErrorResponse.
		default:
			List<Object> contentTypeL = response.getHeaders().get("Content-Type");
			if(contentTypeL != null && !contentTypeL.isEmpty() && !contentTypeL.get(0).toString().contains(MediaType.APPLICATION_JSON)) {
				throw new RESTException(response, "HTTP Status : " + response.getStatus()).setUnexpectedBody(response.readEntity(new GenericType<String>(){}));
			} else {
				throw new RESTException(response, "HTTP Status : " + response.getStatus()).setUnexpectedBody(JacksonCommonUtil.getUtil().getPrettyPrintString(response.readEntity(new GenericType<RedfishErrorResponse>(){})));
			}
		}
	}
	
	/**
	 * GenericType counterpart of the method above, with the same handling of 2xx, 4xx and the
	 * other families.
	 */
	public <T extends RedfishBasicUnit> RedfishBasicUnit deserializeAsRedfishUnit(final Response response, final GenericType<T> genericType) throws RESTException {
		switch(response.getStatusInfo().getFamily()) {
		case SUCCESSFUL:
			//Redfish uses RFC standard; If response status is '204' should not return content.
			if(response.getStatus() == Response.Status.NO_CONTENT.getStatusCode()) {
				return (null);
			}
			
			if (genericType == null) {
				return (null);
			}
			
			List<Object> contentTypes = response.getHeaders().get("Content-Type");
			if (contentTypes != null && !contentTypes.isEmpty() && !contentTypes.get(0).toString().contains(MediaType.APPLICATION_JSON)) {
				throw new RESTException(response, "Unsupported content type of Redfish API : " + contentTypes);
			}
			
			try {
				return (response.readEntity(genericType));
			} catch (ProcessingException pe) {
				throw new RESTException(response, "HTTP Status : " + response.getStatus() + ", cannot parser the incoming messages.", pe);
			}
		case CLIENT_ERROR:
			try {
				return (response.readEntity(new GenericType<RedfishErrorResponse>(){}));
			} catch (ProcessingException pe) {
				throw new RESTException(response, "HTTP Status : " + response.getStatus() + ", cannot parser the incoming error messages.", pe);
			}
		default:
			List<Object> contentTypeL = response.getHeaders().get("Content-Type");
			if(contentTypeL != null && !contentTypeL.isEmpty() && !contentTypeL.get(0).toString().contains(MediaType.APPLICATION_JSON)) {
				throw new RESTException(response, "HTTP Status : " + response.getStatus()).setUnexpectedBody(response.readEntity(new GenericType<String>(){}));
			} else {
				throw new RESTException(response, "HTTP Status : " + response.getStatus()).setUnexpectedBody(JacksonCommonUtil.getUtil().getPrettyPrintString(response.readEntity(new GenericType<RedfishErrorResponse>(){})));
			}
		}
	}
	
	/**
	 * Writes a 2xx body byte-for-byte to downloadPath and returns the same File, deleting any
	 * existing file there first. The whole body is buffered in memory by toByteArray before it is
	 * written, so memory use grows with the size of the file.
	 */
	public File downloadFile(final Response response, final File downloadPath) throws RESTException {
		switch(response.getStatusInfo().getFamily()) {
		case SUCCESSFUL:
			if (downloadPath.exists()) {
				downloadPath.delete();
			}
			
			InputStream inputStream = null;
			OutputStream outputStream = null;
				
			try {
				inputStream = response.readEntity(InputStream.class);
				outputStream = new FileOutputStream(downloadPath);
	            IOUtils.write(IOUtils.toByteArray(inputStream), outputStream);
				return (downloadPath);
			} catch (ProcessingException pe) {
    			throw new RESTException(response, "HTTP Status : " + response.getStatus() + " cannot parser the incoming messages.", pe);
			} catch (FileNotFoundException fnfe) {
				throw new RESTException(response, "Download path not exists.", fnfe);
			} catch (IOException ioe) {
				throw new RESTException(response, "Read I/O errors.", ioe);
			} finally {
				// Closes the streams whether the copy succeeded or failed. A close failure is only
				// logged, so the return value or the original exception still stands.
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (outputStream != null) {
						outputStream.close();
					}
				} catch (IOException ioe) {
					writeLogs(GbtLogLevel.ERROR, getReceiverName(), response.getLocation().getHost() + "_" + getReceiverName(), "Stream close fail.");
				}
			}			
			
		case CLIENT_ERROR:
			// A 4xx without a Content-Type header, or with an empty list, throws "No response
			// entity." without reading the body. Otherwise the body goes into the exception,
			// pretty-printed when it is JSON.
			List<Object> contentTypes = response.getHeaders().get("Content-Type");
			if(contentTypes == null) {
    			throw new RESTException(response, "HTTP Status : " + response.getStatus()).setUnexpectedBody("No response entity.");
			}
			
			if(contentTypes.isEmpty()) {
    			throw new RESTException(response, "HTTP Status : " + response.getStatus()).setUnexpectedBody("No response entity.");
			}
			
			if(!contentTypes.get(0).toString().contains(MediaType.APPLICATION_JSON)) {
    			throw new RESTException(response, "HTTP Status : " + response.getStatus()).setUnexpectedBody(response.readEntity(String.class));
			} else {
    			throw new RESTException(response, "HTTP Status : " + response.getStatus()).setUnexpectedBody(JacksonCommonUtil.getUtil().getPrettyPrintString(response.readEntity(Object.class)));
			}
		// 5xx and every other non-2xx family throw with the body read as plain text.
		case SERVER_ERROR:
			throw new RESTException(response, "HTTP Status : " + response.getStatus()).setUnexpectedBody(response.readEntity(String.class));
		default:
			throw new RESTException(response, "HTTP Status : " + response.getStatus()).setUnexpectedBody(response.readEntity(String.class));
		}
	}
	
	/**
	 * Works like downloadFile, but the body is Base64 text and is decoded before writing. Each
	 * 4-character group becomes 3 bytes, so an 8-character body without padding writes 6 bytes.
	 * Nothing is returned because the caller already holds downloadPath.
	 */
	public void downloadBase64EncodedFile(final Response response, final File downloadPath) throws RESTException {
		switch(response.getStatusInfo().getFamily()) {
		case SUCCESSFUL:
			if (downloadPath.exists()) {
				downloadPath.delete();
			}
			
			InputStream inputStream = null;
			OutputStream outputStream = null;				

			try {
				inputStream = response.readEntity(InputStream.class);
				outputStream = new FileOutputStream(downloadPath);
				// The commons-codec decoder skips characters outside the Base64 alphabet, such as
				// line breaks, instead of failing on them.
				byte[] allData = new Base64().decode(IOUtils.toByteArray(inputStream));
	            IOUtils.write(allData, outputStream);
				return;
			} catch (ProcessingException pe) {
    			throw new RESTException(response, "HTTP Status : " + response.getStatus() + " cannot parser the incoming messages.", pe);
			} catch (FileNotFoundException fnfe) {
				throw new RESTException(response, "Download path not exists.", fnfe);
			} catch (IOException ioe) {
				throw new RESTException(response, "Read I/O errors.", ioe);
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (outputStream != null) {
						outputStream.close();
					}
				} catch (IOException ioe) {
					writeLogs(GbtLogLevel.ERROR, getReceiverName(), response.getLocation().getHost() + "_" + getReceiverName(), "Stream close fail.");
				}
			}			
		case CLIENT_ERROR:
			List<Object> contentTypes = response.getHeaders().get("Content-Type");
			if(contentTypes == null) {
    			throw new RESTException(response, "HTTP Status : " + response.getStatus()).setUnexpectedBody("No response entity.");
			}
			
			if(contentTypes.isEmpty()) {
    			throw new RESTException(response, "HTTP Status : " + response.getStatus()).setUnexpectedBody("No response entity.");
			}
			
			if(!contentTypes.get(0).toString().contains(MediaType.APPLICATION_JSON)) {
    			throw new RESTException(response, "HTTP Status : " + response.getStatus()).setUnexpectedBody(response.readEntity(String.class));
			} else {
    			throw new RESTException(response, "HTTP Status : " + response.getStatus()).setUnexpectedBody(JacksonCommonUtil.getUtil().getPrettyPrintString(response.readEntity(Object.class)));
			}
		case SERVER_ERROR:
			throw new RESTException(response, "HTTP Status : " + response.getStatus()).setUnexpectedBody(response.readEntity(String.class));
		default:
			throw new RESTException(response, "HTTP Status : " + response.getStatus()).setUnexpectedBody(response.readEntity(String.class));
		}
	}
	
	/**
	 * Decodes a Base64 SMBIOS dump, saves the decoded bytes to outputFileName, then parses the
	 * same bytes into a list of SMBIOS structures. Unlike the other two downloads it does not
	 * delete an existing file first; FileOutputStream truncates it on opening instead. The file is
	 * written before parsing, so it is already on disk if parsing throws.
	 */
	public List<SmbiosTypeBase> downloadSmbios(final Response response, final File outputFileName) throws RESTException {
		switch(response.getStatusInfo().getFamily()) {
		case SUCCESSFUL:
			InputStream inputStream = null;
			OutputStream outputStream = null;			
			
			try {
				inputStream = response.readEntity(InputStream.class);
				outputStream = new FileOutputStream(outputFileName);
				byte[] allData = new Base64().decode(IOUtils.toByteArray(inputStream));
	            IOUtils.write(allData, outputStream);
	            return (SmbiosTypeCollection.parseFullSMBIOSData(allData));
			} catch (ProcessingException pe) {
    			throw new RESTException(response, "HTTP Status : " + response.getStatus() + " cannot parser the incoming messages.", pe);
			} catch (FileNotFoundException fnfe) {
				throw new RESTException(response, "Download path not exists.", fnfe);
			} catch (IOException ioe) {
				throw new RESTException(response, "Read I/O errors.", ioe);
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (outputStream != null) {
						outputStream.close();
					}
				} catch (IOException ioe) {
					writeLogs(GbtLogLevel.ERROR, getReceiverName(), response.getLocation().getHost() + "_" + getReceiverName(), "Stream close fail.");
				}
			}			
		
		// Error handling matches downloadFile: 4xx bodies are reported as text or pretty-printed
		// JSON, and other families report the body as text.
		case CLIENT_ERROR:
			List<Object> contentTypes = response.getHeaders().get("Content-Type");
			if(contentTypes == null) {
    			throw new RESTException(response, "HTTP Status : " + response.getStatus()).setUnexpectedBody("No response entity.");
			}
			
			if(contentTypes.isEmpty()) {
    			throw new RESTException(response, "HTTP Status : " + response.getStatus()).setUnexpectedBody("No response entity.");
			}
			
			if(!contentTypes.get(0).toString().contains(MediaType.APPLICATION_JSON)) {
    			throw new RESTException(response, "HTTP Status : " + response.getStatus()).setUnexpectedBody(response.readEntity(String.class));
			} else {
    			throw new RESTException(response, "HTTP Status : " + response.getStatus()).setUnexpectedBody(JacksonCommonUtil.getUtil().getPrettyPrintString(response.readEntity(Object.class)));
			}
		case SERVER_ERROR:
			throw new RESTException(response, "HTTP Status : " + response.getStatus()).setUnexpectedBody(response.readEntity(String.class));
		default:
			throw new RESTException(response, "HTTP Status : " + response.getStatus()).setUnexpectedBody(response.readEntity(String.class));
		}
	}
	
	/**
	 * Turns a RESTRequest into the entity sent with POST, PUT, PATCH or a DELETE with a body.
	 * Switching on a String compares with equals, so only the exact multipart and URL-encoded form
	 * types select the form branches. A value with parameters, such as an added charset, falls to
	 * the raw branch, and a null content type throws NullPointerException.
	 */
	public Entity<?> serialize(final RESTRequest request) {
		switch(request.getContentType()) {
		case MediaType.MULTIPART_FORM_DATA:
			FormDataMultiPart multiPart = new FormDataMultiPart();
			for(String key : request.getFormData().keySet()) {
				//Deal with need upload file object
				if(request.getFormData().get(key) instanceof File) {
					File uploadFile = (File) request.getFormData().get(key);
					multiPart.bodyPart(new FileDataBodyPart(key, uploadFile));
				} else {
					FormDataContentDisposition contentDisp = FormDataContentDisposition.name(key).build(); 
					multiPart.bodyPart(new FormDataBodyPart(contentDisp, parameterToString(request.getFormData().get(key))));					
				}
			}
			
			// addBoundary adds a generated boundary parameter to the multipart type, so the
			// Content-Type header and the body's part delimiters match.
			return (Entity.entity(multiPart, Boundary.addBoundary(MediaType.MULTIPART_FORM_DATA_TYPE)));
		case MediaType.APPLICATION_FORM_URLENCODED:
			// Each value is converted to text. A Collection value becomes one comma-joined field
			// rather than repeated fields.
			Form formData = new Form();
			for(String key : request.getFormData().keySet()) {
				formData.param(key, parameterToString(request.getFormData().get(key)));
			}
			
			return (Entity.entity(formData, MediaType.APPLICATION_FORM_URLENCODED));
		default:
			//Any other content type sends the raw data as is
			return (Entity.entity(request.getRawJsonData(), request.getContentType()));
		}
	}
		
	
	/**
	 * Format to {@code String} for a query parameter.
	 *
	 * @param param The object to format
	 * @return Formatted string
	 */
	private String parameterToString(Object param) {
	    // Null becomes an empty value rather than the text "null", and a Date uses the per-thread
	    // format. A Collection is joined with commas: elements 1, 2 and 3 give "1,2,3", each
	    // printed as StringBuilder.append prints an object. Anything else goes through
	    // String.valueOf.
	    if (param == null) {
	        return "";
	    } else if (param instanceof Date) {
	        return DATE_FORMAT.get().format((Date) param);
	    } else if (param instanceof Collection) {
	        StringBuilder b = new StringBuilder();
	        for(Object o : (Collection<?>)param) {
	            if(b.length() > 0) {
	                b.append(",");
	            }
	            b.append(o);
	        }
	        return b.toString();
	    } else {
	        return String.valueOf(param);
	    }
	}
}
