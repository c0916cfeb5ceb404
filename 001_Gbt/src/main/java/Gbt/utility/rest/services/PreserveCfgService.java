/*
 * Reads or changes the preserve configuration of a host through one REST resource. For set,
 * readJsonFiles parses the first data file into preserveConfig and execute then PUTs that object;
 * for get, execute fetches it. Both paths of execute store the host's reply back into
 * preserveConfig and append it to the inherited results, so the field always holds the latest
 * object read or loaded. Option names other than get and set fail in both methods.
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
import Gbt.utility.rest.models.AMIRestPreserveConfig;

import java.io.File;
import java.util.List;

import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public final class PreserveCfgService extends RESTServices {

	public static final String SERVICE_NAME = "preserve";
	private static final String PRESERVE_CONFIG_URI = "/api/maintenance/preserve";
	
    /**
     * Shared by readJsonFiles and both branches of execute; a set sends whatever is stored here at
     * that moment.
     */
    private AMIRestPreserveConfig preserveConfig;
	
	public PreserveCfgService(final AbstractLoggerWriter loggerWriter) {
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
			
			case "get":
				return true;
				
			case "set":
				try {
					// The reader is handed the payload type from the options and its result is
					// cast; a type that does not match throws ClassCastException, which the catch
					// turns into false.
					preserveConfig = (AMIRestPreserveConfig) JacksonCommonUtil.getUtil().readJSONFile(dataFiles.get(0), restServicesOptions.getRequestPayloadType());
				}
				catch(Exception e) {
					// Also reached for an empty file list, since get(0) throws there.
					return false;
				}
				return true;
			
		}
		// Any option other than get or set fails before execute runs.
		return false;
	}

	@Override
	public boolean uploadFiles(List<File> uploadFiles, RESTServicesOptions restServicesOptions) {
		return true;
	}

	@Override
	public boolean execute(final String ipAddress, final RESTServicesOptions restServicesOptions) {

		final String logName = ipAddress + "_" + logDirPath + "_" + getServiceName();
		
		switch(restServicesOptions.getOptionName()) {
		
			case "get":
				final RESTRequest getRequest = RESTRequest.create()
					.setHttpMethods(RESTHttpMethods.GET)
					.setHostname(ipAddress)
					.setPort(bmcPort)
					.setServiceURI(PRESERVE_CONFIG_URI)
					.setCookies(sessionData)
					.setContentType(MediaType.APPLICATION_JSON)
					.build();
			
				try {
					final Response response = clientReceiver.syncInvoke(client, getRequest, logDirPath, logName);
					// The fetched object is kept in the field as well, so a later set on this
					// instance without new input would send it back unchanged.
					preserveConfig = clientReceiver.deserialize(response, new GenericType<AMIRestPreserveConfig>() { });
					 jsonResults.add(preserveConfig);
					 loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] Get preserve configurations success.");
						loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, preserveConfig.toString());	
				} catch (RESTException re) {
					loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Get preserve configurations fail.");
					restExceptionMessages(re, ipAddress, logName);
					jsonResults.add( new NullJSONData().setError(true).setMessages("Modify preserve configurations fail.") );
					return false;
				}
				return true;
				
			case "set":
				// The body is the current preserveConfig, normally the object readJsonFiles loaded
				// for set.
				final RESTRequest setRequest = RESTRequest.create()
					.setHttpMethods(RESTHttpMethods.PUT)
					.setHostname(ipAddress)
					.setPort(bmcPort)
					.setServiceURI(PRESERVE_CONFIG_URI)
					.setRawJsonData(preserveConfig)
					.setCookies(sessionData)
					.setContentType(MediaType.APPLICATION_JSON)
					.build();
			
				try {
					final Response response = clientReceiver.syncInvoke(client, setRequest, logDirPath, logName);
					// The host's reply replaces the loaded object, so the field and the results
					// reflect what the host stored.
					preserveConfig = clientReceiver.deserialize(response, new GenericType<AMIRestPreserveConfig>() { });
					 jsonResults.add(preserveConfig);
					 loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] Modify preserve configurations success.");
						loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, preserveConfig.toString());	
				} catch (RESTException re) {
					loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Modify preserve configurations fail.");
					restExceptionMessages(re, ipAddress, logName);
					jsonResults.add( new NullJSONData().setError(true).setMessages("Modify preserve configurations fail.") );
					return false;
				}
				return true;
				
			// Unknown option names get a logged error and an error marker instead of a request.
			default:
				loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Unknown option of " + getServiceName() + " service.");
				jsonResults.add( new NullJSONData().setError(true).setMessages("Unknown option of " + getServiceName() + " service.") );
				return false;
		}
	}

}
