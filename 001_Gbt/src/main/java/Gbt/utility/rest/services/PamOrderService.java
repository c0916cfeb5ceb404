/*
 * Reads or replaces the PAM order settings on a host via one REST resource. For set, readJsonFiles
 * parses the first data file as a JSON array into payload, and execute then sends that whole list
 * in a single PUT. For get, no input is read and execute appends the host's current list to the
 * inherited results. Option names other than get and set are refused in both methods.
 */
package Gbt.utility.rest.services;

import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.JacksonCommonUtil;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.AbstractLoggerWriter;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.rest.RESTException;
import Gbt.core.rest.RESTHttpMethods;
import Gbt.core.rest.RESTRequest;
import Gbt.core.rest.RESTServices;
import Gbt.core.rest.RESTServicesOptions;
import Gbt.utility.rest.models.pamorder.AmiRestPamOrderData;

import java.io.File;
import java.util.List;

import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public final class PamOrderService extends RESTServices {

	public static final String SERVICE_NAME = "pamorder";
	private static final String RESOURCE_URI = "/api/settings/pam-order"; 
	/**
	 * Set only by readJsonFiles under the set option, and sent as the whole PUT body by execute.
	 */
	private List<AmiRestPamOrderData> payload;

	public PamOrderService(final AbstractLoggerWriter loggerWriter) {
		super(loggerWriter);
	}	

	@Override
	public String getServiceName() {
		return SERVICE_NAME;
	}

	@Override
	public boolean readJsonData(AbstractJSONPOJO jsonData, RESTServicesOptions restServicesOptions) {
		return true;
	}

	@Override
	public boolean readJsonFiles(List<File> dataFiles, RESTServicesOptions restServicesOptions) {
		switch(restServicesOptions.getOptionName()) {

		// if doing 'get' we don't need to read jsonFiles
		case "get":  
			return true;

		case "set":
			try{
				// Only the first file is read, as a collection of the type the options name; an
				// empty file list makes get(0) throw, which the catch turns into false.
				payload = JacksonCommonUtil.getUtil().readJSONArrayFile(dataFiles.get(0), restServicesOptions.getRequestPayloadCollectionType());
			}catch(Exception e){
				e.printStackTrace();
				return false;
			}
			// A parse that yields null counts as failure, so execute is never reached with nothing
			// to send.
			return (payload != null);

		}

		// Any option other than get or set fails here, before execute runs.
		return false;
	}

	@Override
	public boolean uploadFiles(List<File> uploadFiles, RESTServicesOptions restServicesOptions) {
		return true;
	}

	@Override
	public boolean execute(final String ipAddress, final RESTServicesOptions restServicesOptions) {

		final String logName = ipAddress + "_" + logDirPath + "_" + getServiceName();

		RESTRequest request = null;
		Response response = null;

		// Each case returns from both its try and catch, so no case falls through into the next.
		switch(restServicesOptions.getOptionName()) {

		case "get":
			request = RESTRequest.create()
					.setHttpMethods(RESTHttpMethods.GET)
					.setHostname(ipAddress)
					.setPort(bmcPort)
					.setServiceURI(RESOURCE_URI)
					.setCookies(sessionData)
					.setContentType(MediaType.APPLICATION_JSON)
					.build();

			try {
				response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
				jsonResults.addAll(clientReceiver.deserialize(response, new GenericType<List<AmiRestPamOrderData>>() {
				}));

				loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] Get PAM order config success.");
				loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, getJsonResultsPrettyPrintString());
				return true;
			} catch (RESTException re) {
				loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Get PAM order config fail.");
				restExceptionMessages(re, ipAddress, logName);
				jsonResults.add( new NullJSONData().setError(true).setMessages("Get SMTP config fail.") );
				return false;
			}

		case "set":
			// The entire payload list goes in one PUT, so the host receives the complete ordering
			// rather than single entries.
			request = RESTRequest.create()
			.setHttpMethods(RESTHttpMethods.PUT)
			.setHostname(ipAddress)
			.setPort(bmcPort)
			.setServiceURI(RESOURCE_URI)
			.setRawJsonData(payload)
			.setCookies(sessionData)
			.setContentType(MediaType.APPLICATION_JSON)
			.build();

			try{
				response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
				// The host's reply is read back as a list and appended, so the results show the
				// order as stored after the change.
				jsonResults.addAll(clientReceiver.deserialize(response, new GenericType<List<AmiRestPamOrderData>>() {}));
				loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] Set PAM order config success.");
				loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, getJsonResultsPrettyPrintString());
				return true;
			} catch (RESTException re) {
				loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Set PAM order config fail.");
				restExceptionMessages(re, ipAddress, logName);
				jsonResults.add( new NullJSONData().setError(true).setMessages("Get SMTP config fail.") );
				return false;
			}
		// Unknown option names get a logged error and an error marker instead of a request.
		default:
			loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Unknown option of " + getServiceName() + " service.");
			jsonResults.add( new NullJSONData().setError(true).setMessages("Unknown option of " + getServiceName() + " service.") );
			return false;
		}
	}

}
