/*
 * Runs the Redfish JSON schemas service in three steps that share one Payload. checkRawArgs turns
 * the raw user arguments into an option and, for GET, a schema id. checkPayLoad then confirms that
 * the chosen option has what it needs. execute opens an HTTPS client and sends one GET request: to
 * the single schema for GET, or to the schema collection for LIST. It deserializes the reply into
 * responseData and logs it, returning true only when the exchange succeeds. Payload is the
 * builder, and its build() creates the service that reads it.
 */
package Gbt.utility.redfish.services;

import Gbt.core.jsonapi.JacksonCommonUtil;
import Gbt.core.loggers.AbstractLoggerWriter;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.redfish.RedfishApiPayload;
import Gbt.core.redfish.RedfishApiService;
import Gbt.core.rest.RESTException;
import Gbt.core.rest.RESTHttpMethods;
import Gbt.core.rest.RESTRequest;
import Gbt.utility.redfish.RestFullResponseData;
import Gbt.utility.redfish.factories.RedfishApiMenu;
import Gbt.utility.redfish.options.JsonSchemasApiOptions;

import java.util.List;

import javax.ws.rs.client.Client;
import javax.ws.rs.core.Response;

public final class JsonSchemasApi extends RedfishApiService<JsonSchemasApi.Payload>{
	
	/*
	 * The constructor
	 */
	
	/**
	 * 
	 * Construct the JsonSchemasApi service object by using the 
	 * JsonSchemasApi.Payload.
	 * 
	 * @see JsonSchemasApi.Payload#build()
	 * 
	 * @param servicePayload the JsonSchemasApi.Payload.
	 */
	protected JsonSchemasApi(Payload servicePayload) {
		// Protected, so outside the package the service is made through Payload.build().
		super(servicePayload);
	}
	
	/*
	 * The getters
	 */

	/**
	 * The Json schemas service's name.
	 */
	@Override
	public String getServiceName() {
		return RedfishApiMenu.JSONSCHEMAS.getApiName();
	}
	
	/*
	 * The overwritten methods
	 */
	
	@Override
	protected boolean checkRawArgs() {
		/*
		 * Check the user input options and the payloads.
		 */
		if(servicePayload.getRestRawArgs().length==0) {
			// With no arguments there is not even an option word to parse, so the call logs the
			// target IP and rejects the input.
			loggerWriter.appendPath(this.logDirPath)
						.writeLogs(GbtLogLevel.ERROR, this.serviceLogsId, 
							"[" + servicePayload.getIpAddress() + 
							"] The input arguments not enough.");
			return false;
		}else {
			/* Track the user input options.*/
			servicePayload.setServiceOption(
					JsonSchemasApiOptions.parse(servicePayload.getRestRawArgs()[0])
			);
			/* Start to collect the user payloads. */
			switch(servicePayload.getServiceOption()) {
				
				case GET:
					// GET needs exactly two arguments, the option and the schema id. For example,
					// ["get","Bios"] stores "Bios.json" through setSchemaId, while ["get"] or
					// ["get","a","b"] is rejected.
					if(servicePayload.getRestRawArgs().length==2) {
						servicePayload.setSchemaId(servicePayload.getRestRawArgs()[1]);
					}else {
						loggerWriter.appendPath(this.logDirPath)
									.writeLogs(GbtLogLevel.ERROR, this.serviceLogsId, 
										servicePayload.getServiceOption().getPayLoadErrorMessages());
						return false;
					}
					break;
					
				// LIST takes no payload, and because its length is not checked, any extra
				// arguments are ignored.
				case LIST:
					break;
					
				// Every other option, UNKNOWN included, logs that option's own payload error
				// message and fails.
				default:
					loggerWriter.appendPath(this.logDirPath)
								.writeLogs(GbtLogLevel.ERROR, this.serviceLogsId, 
									servicePayload.getServiceOption().getPayLoadErrorMessages());
				return false;
				
			}
			
		}
		return true;
	}

	@Override
	protected boolean checkPayLoad() {
		switch(servicePayload.getServiceOption()) {

			case GET:
				// This repeats the GET check for payloads filled through setters rather than
				// through checkRawArgs, where the schema id may never have been set.
				if(servicePayload.getSchemaId()==null) {
					loggerWriter.appendPath(this.logDirPath)
								.writeLogs(GbtLogLevel.ERROR, this.serviceLogsId, 
									servicePayload.getServiceOption().getPayLoadErrorMessages());
					return false;
				}
				break;
			
			case LIST:
				break;
				
			default:
				loggerWriter.appendPath(this.logDirPath)
							.writeLogs(GbtLogLevel.ERROR, this.serviceLogsId, 
								servicePayload.getServiceOption().getPayLoadErrorMessages());
			return false;
		}
		return true;
	}
	
	@Override
	public boolean execute() {
		/*
		 * Create the default HTTPS client first.
		 */
		Client client=null;
		// If client creation fails, the method returns before any request is built, so there is no
		// client to close.
		try {
			client=super.restReceiver
						.createHttpsClient(
							servicePayload.getUsername(), 
							servicePayload.getPassword(), 
							servicePayload.isDebug()
						);
		}catch(RESTException re) {
			loggerWriter.appendPath(this.logDirPath)
						.writeLogs(GbtLogLevel.ERROR, this.serviceLogsId, 
							"[" + servicePayload.getIpAddress() + "] Create HTTPS client fail.");
			return false;
		}
		
		switch(servicePayload.getServiceOption()) {

			case GET:
				try {
					/*
					 * Create the new REST request and send it.
					 */
					RESTRequest request=RESTRequest.create()
							.setHostname(servicePayload.getIpAddress())
							.setProtocolHeader(servicePayload.getProtocolHeader())
							.setPort(servicePayload.getPort())
							.setHttpMethods(RESTHttpMethods.GET)
							.setServiceURI(servicePayload.getServiceOption().getMainUri())
							.setServiceId(servicePayload.getSchemaId())
							.setContentType("application/json")
							.build();
					// The request URI is the option's main URI, with the schema id passed as the
					// service id.
					Response response=super.restReceiver.syncInvoke(
							client, request, this.logDirPath, this.serviceLogsId);
					
					/*
					 * Deserialize the response and add it to the response data list.
					 */
					RestFullResponseData desResp=super.restReceiver
							.deserializeAsCommonData(response);
					// The reply is stored before it is judged, so callers can inspect Redfish
					// error bodies too; the log level follows the same error check.
					super.responseData.add(desResp);
					
					/*
					 * Print out the actual request result.
					 */
					loggerWriter.appendPath(this.logDirPath)
								.writeLogs(
									desResp.isRedfishErrorResponse() ? 
										GbtLogLevel.ERROR : GbtLogLevel.INFO, 
									this.serviceLogsId, desResp.toString()
								);
					// Success means only that the reply is not a Redfish error response; a
					// transport failure is handled in the catch below.
					return !desResp.isRedfishErrorResponse();
					
				}catch(RESTException re) {
					loggerWriter.appendPath(this.logDirPath)
								.writeLogs(GbtLogLevel.ERROR, this.serviceLogsId, 
										re.getMessage());
					// When the exception carries a body that could not be parsed, it is logged as
					// a second ERROR entry after the message.
					if(re.getUnexpectedBody()!=null) {
						loggerWriter.appendPath(this.logDirPath)
									.writeLogs(
										GbtLogLevel.ERROR, 
										this.serviceLogsId, re.getUnexpectedBody());
					}
					return false;
				}finally {
					/* Close the client. */
					client.close();
				}
			
			// Unlike GET, no service id is set here, so the request targets the collection URI
			// itself.
			case LIST:
				try {
					/*
					 * Create the new REST request and send it.
					 */
					RESTRequest request=RESTRequest.create()
							.setHostname(servicePayload.getIpAddress())
							.setProtocolHeader(servicePayload.getProtocolHeader())
							.setPort(servicePayload.getPort())
							.setHttpMethods(RESTHttpMethods.GET)
							.setServiceURI(servicePayload.getServiceOption().getMainUri())
							.setContentType("application/json")
							.build();
					Response response=super.restReceiver.syncInvoke(
							client, request, this.logDirPath, this.serviceLogsId);
					
					/*
					 * Deserialize the response and add it to the response data list.
					 */
					RestFullResponseData desResp=super.restReceiver
							.deserializeAsCommonData(response);
					// Both branches store the reply; an error reply is logged at ERROR and stops
					// processing before any member parsing.
					if(desResp.isRedfishErrorResponse()) {
						super.responseData.add(desResp);
						loggerWriter.appendPath(this.logDirPath)
									.writeLogs(
										GbtLogLevel.ERROR, 
										this.serviceLogsId, desResp.toString());
						return false;
					}else {
						super.responseData.add(desResp);
					}
					
					/*
					 * Parse the json schema list from the response.
					 */
					List<String> schemas=desResp.getMembersOdataId();
					loggerWriter.appendPath(this.logDirPath)
								.writeLogs(
									GbtLogLevel.DEBUG, 
									this.serviceLogsId, 
									"[" + servicePayload.getIpAddress() + "] Json schema list:");
					loggerWriter.appendPath(this.logDirPath)
								.writeLogs(
									GbtLogLevel.INFO, 
									this.serviceLogsId, 
									JacksonCommonUtil.getUtil().getPrettyPrintString(schemas));
					// Returns true even when the collection has no members.
					return true;
					
				}catch(RESTException re) {
					loggerWriter.appendPath(this.logDirPath)
								.writeLogs(GbtLogLevel.ERROR, this.serviceLogsId, 
										re.getMessage());
					if(re.getUnexpectedBody()!=null) {
						loggerWriter.appendPath(this.logDirPath)
									.writeLogs(GbtLogLevel.ERROR, this.serviceLogsId, 
											re.getUnexpectedBody());
					}
					return false;
				}finally {
					/* Close the client. */
					client.close();
				}
				
			// UNKNOWN and any option without a case here fail with that option's payload error
			// message.
			default:
				loggerWriter.appendPath(this.logDirPath)
							.writeLogs(GbtLogLevel.ERROR, this.serviceLogsId, 
									servicePayload.getServiceOption().getPayLoadErrorMessages());
				return false;
		}
	}
	
	/*
	 * The payload builder
	 */
	
	/**
	 * The payload builder of the Json schemas API service.
	 */
	public static final class Payload extends RedfishApiPayload<Payload, JsonSchemasApiOptions> {

		/*
		 * The internal variables
		 */

		/**
		 * The payload for JSON schemas: specific schema
		 */
		private String schemaId;
		
		/*
		 * The constructor
		 */
		
		public Payload(String ipAddress, AbstractLoggerWriter loggerWriter) {
			// A new payload starts at UNKNOWN, so building and executing it without choosing an
			// option ends in the failing default branch.
			super(ipAddress, loggerWriter);
			super.setServiceOption(JsonSchemasApiOptions.UNKNOWN);
		}
		
		/**
		 * This does the same as the shorter constructor but also stores the credentials used later
		 * to create the HTTPS client.
		 */
		public Payload(
				String ipAddress, String username, String password, 
				AbstractLoggerWriter loggerWriter) {
			super(ipAddress, username, password, loggerWriter);
			super.setServiceOption(JsonSchemasApiOptions.UNKNOWN);
		}
		
		/*
		 * The getters
		 */
		
		@Override
		protected Payload getThis() {
			return this;
		}
		
		/*
		 * The setters
		 */
		
		/**
		 * Set the schema id, appending the ".json" suffix when it is missing.
		 */
		public Payload setSchemaId(String schemaId) {
			// The suffix is added only when it is missing: "Bios" becomes "Bios.json", and
			// "Bios.json" stays as it is. A null argument throws NullPointerException from
			// endsWith.
			this.schemaId=schemaId.endsWith(
				".json")?schemaId:
					schemaId+".json";
			return this.getThis();	
		}
		
		/*
		 * The build method
		 */
		
		/**
		 * Build the Json schemas API object.
		 * 
		 * @return the JsonSchemasApi object.
		 */
		@Override
		public JsonSchemasApi build() {
			// The new service reads this payload for its option, address, credentials and schema
			// id.
			return new JsonSchemasApi(this);
		}
		
		/**
		 * The value is null until setSchemaId is called; checkPayLoad rejects GET in that state.
		 */
		public String getSchemaId() {
			return schemaId;
		}

	}
}
