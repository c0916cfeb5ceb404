/*
 * Reads, updates or deletes event filter entries on a host through one REST resource. Input and
 * sending are split: readJsonFiles parses one filter per file into pefDataList for the put and
 * delete options, then execute walks that list and sends one PUT or DELETE per entry, addressed by
 * the entry's id. GET needs no input and appends the host's full filter list to the inherited
 * results. So for PUT and DELETE, readJsonFiles must run before execute on the same instance.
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
import Gbt.utility.rest.models.AMIRestPEF;
import Gbt.utility.rest.options.PEFServiceOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public final class PEFServices extends RESTServices {

	public static final String SERVICE_NAME = "pef";

	private static final String PEF_RESOURCE_URI = "/api/settings/pef/event_filters";
	
	/**
	 * Filled by readJsonFiles and consumed by execute; nothing here clears it, so repeated reads
	 * on one instance keep appending.
	 */
	private List<AMIRestPEF> pefDataList = new ArrayList<>();

	public PEFServices(final AbstractLoggerWriter loggerWriter) {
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
		
		// Both put and delete parse each file as a single AMIRestPEF; only the HTTP method used
		// later differs.
		switch(restServicesOptions.getOptionName()) {
	
			case "put":
				for(File dataFile : dataFiles) {
					try {
						pefDataList.add(JacksonCommonUtil.getUtil().readJSONFile(dataFile, AMIRestPEF.class));
					}
					catch(Exception e) {
						// Stops at the first unreadable file and returns false, but filters parsed
						// from earlier files stay in pefDataList.
						return false;
					}
				}
				// An empty file list adds nothing, so this returns false and reports that there is
				// nothing to send.
				return !pefDataList.isEmpty();
				
			case "delete":
				for(File dataFile : dataFiles) {
					try {
						pefDataList.add(JacksonCommonUtil.getUtil().readJSONFile(dataFile, AMIRestPEF.class));
					}
					catch(Exception e) {
						return false;
					}
				}
				return !pefDataList.isEmpty();
				
			// Any other option name needs no input, so it passes.
			default:
				return true;
		}
			
	}

	@Override
	public boolean uploadFiles(List<File> uploadFiles, RESTServicesOptions restServicesOptions) {
		return true;
	}

	@Override
	public boolean execute(final String ipAddress, final RESTServicesOptions servicesOptions) {
		
		final String logName = ipAddress + "_" + logDirPath + "_" + getServiceName();
		
		// execute needs the PEFServiceOptions enum to choose the HTTP method; any other options
		// object is refused with an error marker before a request is built.
		if(!(servicesOptions instanceof PEFServiceOptions)) {
			loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Unknown option of " + getServiceName() + " service.");
			jsonResults.add( new NullJSONData().setError(true).setMessages("Unknown option of " + getServiceName() + " service.") );
			return false;
		}
		else {
			
			RESTRequest request = null;
			Response response = null;
			
			switch((PEFServiceOptions)servicesOptions) {
				
				case GET:
					request = RESTRequest.create()
						.setHttpMethods(RESTHttpMethods.GET)
						.setHostname(ipAddress)
						.setPort(bmcPort)
						.setServiceURI(PEF_RESOURCE_URI)
						.setCookies(sessionData)
						.setContentType(MediaType.APPLICATION_JSON)
						.build();
					
					try {
						response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
						jsonResults.addAll(clientReceiver.deserialize(response, new GenericType<List<AMIRestPEF>>() {
						}));
						
						loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] Get PEF data success.");
						loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, getJsonResultsPrettyPrintString());
						
						// Returning inside try still runs the finally block, so the response is
						// closed before the method exits; each case returns, so none falls through
						// to the next.
						return true;
					} catch (RESTException re) {
						loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Get PEF data fail.");
						restExceptionMessages(re, ipAddress, logName);
						jsonResults.add( new NullJSONData().setError(true).setMessages("Get PEF data fail.") );
						return false;
					} finally {
						if (response != null) {
							response.close();
						}
					}

				case PUT:
					
					// One request per parsed filter, in file order; an empty list sends nothing
					// and the case returns true.
					for(AMIRestPEF upload : pefDataList) {
						// The entry's id is narrowed with intValue and used as the service id, so
						// each PUT targets the filter with that id on the host.
						request = RESTRequest.create()
								.setHttpMethods(RESTHttpMethods.PUT)
								.setHostname(ipAddress)
								.setPort(bmcPort)
								.setServiceURI(PEF_RESOURCE_URI)
								.setServiceId(upload.getId().intValue())
								.setRawJsonData(upload)
								.setCookies(sessionData)
								.setContentType(MediaType.APPLICATION_JSON)
								.build();
						
						try {
							response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
							// Each PUT response is a single filter, added as one result per
							// request.
							final AMIRestPEF dataList = clientReceiver.deserialize(response, new GenericType<AMIRestPEF>() { });
							jsonResults.add(dataList);
							loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] Put PEF data success.");
							loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, dataList.toString());
						} catch (RESTException re) {
							loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Put PEF data fail.");
							restExceptionMessages(re, ipAddress, logName);
							jsonResults.add( new NullJSONData().setError(true).setMessages("Put PEF data fail.") );
							// The first failing PUT ends the loop; filters sent before it stay
							// changed on the host and their results stay in the list.
							return false;
						} finally {
							if (response != null) {
								response.close();
							}
						}
					}
					return true;

				case DELETE:
					
					// Uses only each parsed entry's id; the rest of the filter's fields are not
					// sent.
					for(AMIRestPEF deleteupload : pefDataList) {
						request = RESTRequest.create()
								.setHttpMethods(RESTHttpMethods.DELETE)
								.setHostname(ipAddress)
								.setPort(bmcPort)
								.setServiceURI(PEF_RESOURCE_URI)
								.setServiceId(deleteupload.getId().intValue())
								.setCookies(sessionData)
								.setContentType(MediaType.APPLICATION_JSON)
								.build();
						
						try {
							// The DELETE response body is not read, so successful deletes add
							// nothing to the results; only failures add an entry.
							response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
							loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] Delete PEF data success.");
						} catch (RESTException re) {
							loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Delete PEF data fail.");
							restExceptionMessages(re, ipAddress, logName);
							jsonResults.add( new NullJSONData().setError(true).setMessages("Delete PEF config fail.") );
							return false;
						} finally {
							if (response != null) {
								response.close();
							}
						}
					}
					return true;
					
				default:
					loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Unknown option of " + getServiceName() + " service.");
					jsonResults.add( new NullJSONData().setError(true).setMessages("Unknown option of " + getServiceName() + " service.") );
					return false;
			}
		}
	}

}
