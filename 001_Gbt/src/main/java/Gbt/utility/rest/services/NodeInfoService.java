/*
 * Reads node information from a host with one GET and appends the parsed records to the inherited
 * result list. execute does all the work using the inherited session cookies, client receiver and
 * logger. The three input hooks return true without reading anything, since the request carries no
 * payload.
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
import Gbt.utility.rest.models.AMIRestNodeInfo;

import java.io.File;
import java.util.List;

import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public final class NodeInfoService extends RESTServices {

	public static final String SERVICE_NAME = "nodeinfo";
	private static final String NODEINFO_RESOURCE_URI = "/api/oem/node_info";
	
	public NodeInfoService(final AbstractLoggerWriter loggerWriter) {
		super(loggerWriter);
	}

	@Override
	public String getServiceName() {
		return SERVICE_NAME;
	}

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
		// One log per host and service, built from host, log directory and service name.
		final String logName = ipAddress + "_" + logDirPath + "_" + getServiceName();
		
		// The port comes from the inherited bmcPort field, not from the caller, so every host is
		// queried on the same configured port.
		final RESTRequest request = RESTRequest.create()
				.setHttpMethods(RESTHttpMethods.GET)
				.setHostname(ipAddress)
				.setPort(bmcPort)
				.setServiceURI(NODEINFO_RESOURCE_URI)
				.setCookies(sessionData)
				.setContentType(MediaType.APPLICATION_JSON)
				.build();

		try {
			final Response response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
			// The body is read as a list and each element is appended, so a host that returns
			// three entries adds three results.
			jsonResults.addAll(clientReceiver.deserialize(response, new GenericType<List<AMIRestNodeInfo>>() { }));
			loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] Get node info data :");
			loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, getJsonResultsPrettyPrintString());
		}
		catch(RESTException re) {
			loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Get node info fail.");
			restExceptionMessages(re, ipAddress, logName);
			// A RESTException leaves an error marker in the results for this host, and the method
			// returns false rather than rethrowing.
			jsonResults.add( new NullJSONData().setError(true).setMessages("Get node info fail.") );
			return false;
		}
		return true;
	}

}
