/*
 * Fetches NVSwitch inventory from a host over REST and appends the records to the result list
 * inherited from RESTServices. Only execute does work: it sends one GET with the inherited session
 * cookies through the inherited client receiver, deserializes the body as a list and logs it. The
 * input hooks return true without reading anything, so no loading step has to come before execute.
 */
package Gbt.utility.rest.services;

import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.AbstractLoggerWriter;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.rest.RESTException;
import Gbt.core.rest.RESTHttpMethods;
import Gbt.core.rest.RESTRequest;
import Gbt.core.rest.RESTServices;
import Gbt.core.rest.RESTServicesOptions;
import Gbt.utility.rest.models.nvswitchinfo.AMINVSwitchInfo;

import java.io.File;
import java.util.List;

import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public class NVSwitchInfoService extends RESTServices {
	
	public static final String SERVICE_NAME = "nvswitchinfo";
	private static final String FPGAINFO_RESOURCE_URI = "/api/system_inventory_gbt/nvswitch_info?Fomat=true";
	
	public NVSwitchInfoService(final AbstractLoggerWriter loggerWriter) {
		super(loggerWriter);
	}
	
	@Override
	public String getServiceName() {
		return SERVICE_NAME;
	}

	/**
	 * Returns true without work because the GET carries no body, so there is no JSON input to
	 * accept; the two hooks below do the same.
	 */
	@Override
	public boolean readJsonData(AbstractJSONPOJO jsonData,
			RESTServicesOptions restServicesOptions) {
		return true;
	}

	@Override
	public boolean readJsonFiles(List<File> dataFiles,
			RESTServicesOptions restServicesOptions) {
		return true;
	}

	@Override
	public boolean uploadFiles(List<File> uploadFiles,
			RESTServicesOptions restServicesOptions) {
		return true;
	}
	
	@Override
	public boolean execute(final String ipAddress,
			final RESTServicesOptions restServicesOptions) {
		// Joins host, log directory and service name, so each host gets its own log for this
		// service.
		final String logName = ipAddress + "_" + logDirPath + "_" + getServiceName();
		
		Response response = null;
		
		final RESTRequest request = RESTRequest.create()
				.setHttpMethods(RESTHttpMethods.GET)
				.setHostname(ipAddress)
				.setServiceURI(FPGAINFO_RESOURCE_URI)
				.setCookies(sessionData)
				.setContentType(MediaType.APPLICATION_JSON)
				.build();
		
		try {
			response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
			// The anonymous GenericType subclass keeps the List<AMINVSwitchInfo> element type at
			// runtime so the receiver can map each array entry; every entry is appended after any
			// results already in the list.
			jsonResults.addAll(clientReceiver.deserialize(response, new GenericType<List<AMINVSwitchInfo>>() {
			}));

			loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] Get GPU info data :");
			loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, getJsonResultsPrettyPrintString());

		} catch (RESTException re) {
			loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Get GPU info fail.");
			restExceptionMessages(re, ipAddress, logName);
			// On failure an error marker is appended instead of data, so the result list still
			// holds an entry for this host next to the false return.
			jsonResults.add( new NullJSONData().setError(true).setMessages("Get node info fail.") );
			return false;
		} finally {
			// Runs on both the success and the exception path; response is still null if
			// syncInvoke threw before returning, hence the check.
			if (response != null) {
				response.close();
			}
		}
		return true;
	}

}
