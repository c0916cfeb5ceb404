/*
 * Drives the trap destination settings of a remote host over REST under the option names get, put,
 * post and delete. readJsonFiles parses JSON files into AMIRestTrap entries kept in trapList.
 * execute then sends one request per entry to the lan_destinations resource, so for put, post and
 * delete the files must be read before execute runs. Each outcome is appended to the inherited
 * jsonResults list: the parsed reply on success, or a NullJSONData marked as an error on failure.
 * Port, cookies, client and logging come from the RESTServices base.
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
import Gbt.core.rest.RESTRequestImpl;
import Gbt.core.rest.RESTServices;
import Gbt.core.rest.RESTServicesOptions;
import Gbt.utility.rest.models.AMIRestTrap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public final class TrapServices extends RESTServices {

    /**
     * Name returned by getServiceName; it is also the last part of every log name built in
     * execute.
     */
    public static final String SERVICE_NAME = "trap";
    /**
     * Collection resource for trap destinations; put and delete add an entry's id through
     * setServiceId, while get and post use the URI bare.
     */
    private static final String TRAP_RESOURCE_URI = "/api/settings/pef/lan_destinations";

    // data
    private List<AMIRestTrap> trapList;

    /**
     * Starts with an empty trapList so readJsonFiles can append at once; the logger is handed to
     * the base class.
     */
    public TrapServices(AbstractLoggerWriter loggerWriter) {
        super(loggerWriter);
        trapList = new ArrayList<>();
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    /**
     * Accepts any JSON object and options without storing anything, so trap entries can only come
     * from files.
     */
    @Override
    public boolean readJsonData(AbstractJSONPOJO jsonData, RESTServicesOptions restServicesOptions) {
        return true;
    }

    /**
     * For put, post and delete, parses every file in order as one AMIRestTrap and appends it to
     * trapList; any other option name reads nothing and returns true. Entries are never removed
     * here, so a second call adds to what the first left.
     */
    @Override
    public boolean readJsonFiles(List<File> dataFiles, RESTServicesOptions restServicesOptions) {
        switch (restServicesOptions.getOptionName()) {
            case "put":
                for (File dataFile : dataFiles) {
                    try {
                        // A file that fails to parse ends the loop with false, but entries from
                        // earlier files stay in trapList; for files a, b, c where b is bad, only a
                        // is kept and c is never read.
                        trapList.add(JacksonCommonUtil.getUtil().readJSONFile(dataFile, AMIRestTrap.class));
                    } catch (Exception e) {
                        return false;
                    }
                }
                return trapList != null;
            case "post":
                for (File dataFile : dataFiles) {
                    try {
                        trapList.add(JacksonCommonUtil.getUtil().readJSONFile(dataFile, AMIRestTrap.class));
                    } catch (Exception e) {
                        return false;
                    }
                }
                return trapList != null;
            case "delete":
                for (File dataFile : dataFiles) {
                    try {
                        trapList.add(JacksonCommonUtil.getUtil().readJSONFile(dataFile, AMIRestTrap.class));
                    } catch (Exception e) {
                        return false;
                    }
                }
                return trapList != null;
            default:
                return true;
        }
    }

    /**
     * Returns true without using the files.
     */
    @Override
    public boolean uploadFiles(List<File> uploadFiles, RESTServicesOptions restServicesOptions) {
        //do nothing
        return true;
    }

    /**
     * Dispatches on the option name; each branch returns true only when every request it sends
     * succeeds. Only RESTException is caught, so other runtime errors reach the caller.
     */
    @Override
    public boolean execute(String ipAddress, RESTServicesOptions servicesOptions) {
        String logName = ipAddress + "_" + logDirPath + "_" + getServiceName();
        switch (servicesOptions.getOptionName()) {
            case "get": {
                RESTRequest request = RESTRequest.create()
                        .setHttpMethods(RESTHttpMethods.GET)
                        .setHostname(ipAddress)
                        .setPort(bmcPort)
                        .setServiceURI(TRAP_RESOURCE_URI)
                        .setCookies(sessionData)
                        .setContentType(MediaType.APPLICATION_JSON)
                        .build();
                try {
                    Response response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
                    // The reply is a JSON array, so it is read as a list and every element is
                    // added to jsonResults; the INFO line then prints the whole jsonResults list,
                    // not just this reply.
                    jsonResults.addAll(clientReceiver.deserialize(response, new GenericType<List<AMIRestTrap>>() {
                    }));
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName,
                            "[" + ipAddress + "] Get Trap service success.");
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName,
                            getJsonResultsPrettyPrintString());
                    return true;
                } catch (RESTException re) {
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName,
                            "[" + ipAddress + "] Get Trap service fail.");
                    restExceptionMessages(re, ipAddress, logName);
                    // An error marker is appended so the caller sees the failure in the results as
                    // well as in the false return.
                    jsonResults.add(new NullJSONData().setError(true).setMessages("Get Trap service fail."));
                    return false;
                }
            }
            case "put": {
                // One PUT per parsed entry, addressed by its id and carrying the entry as body;
                // with an empty trapList nothing is sent and true is returned.
                for (AMIRestTrap upload : trapList) {
                    RESTRequest request = RESTRequest.create()
                            .setHttpMethods(RESTHttpMethods.PUT)
                            .setHostname(ipAddress)
                            .setPort(bmcPort)
                            .setServiceURI(TRAP_RESOURCE_URI)
                            .setServiceId(upload.getId())
                            .setRawJsonData(upload)
                            .setCookies(sessionData)
                            .setContentType(MediaType.APPLICATION_JSON)
                            .build();
                    try {
                        Response response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
                        AMIRestTrap dataList = clientReceiver.deserialize(response, new GenericType<AMIRestTrap>() {
                        });
                        jsonResults.add(dataList);

                        loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName,
                                "[" + ipAddress + "] Set Trap service success.");
                        loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, dataList.toString());
                    } catch (RESTException re) {
                        loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName,
                                "[" + ipAddress + "] Set Trap service fail.");
                        restExceptionMessages(re, ipAddress, logName);
                        jsonResults.add(new NullJSONData().setError(true).setMessages("Set Trap service fail."));
                        // Stops at the first failed entry: results for entries already sent stay
                        // in jsonResults, and later entries are not sent.
                        return false;
                    }

                }
                return true;
            }
            case "post": {
                // POST sends each entry to the collection without an id; the reply, read as one
                // AMIRestTrap, is what lands in jsonResults.
                for (AMIRestTrap upload : trapList) {
                    RESTRequest request = RESTRequest.create()
                            .setHttpMethods(RESTHttpMethods.POST)
                            .setHostname(ipAddress)
                            .setPort(bmcPort)
                            .setServiceURI(TRAP_RESOURCE_URI)
                            .setRawJsonData(upload)
                            .setCookies(sessionData)
                            .setContentType(MediaType.APPLICATION_JSON)
                            .build();
                    try {
                        Response response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
                        AMIRestTrap dataList = clientReceiver.deserialize(response, new GenericType<AMIRestTrap>() {
                        });
                        jsonResults.add(dataList);

                        loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName,
                                "[" + ipAddress + "] Set Trap service success.");
                        loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, dataList.toString());
                    } catch (RESTException re) {
                        loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName,
                                "[" + ipAddress + "] Set Trap service fail.");
                        restExceptionMessages(re, ipAddress, logName);
                        jsonResults.add(new NullJSONData().setError(true).setMessages("Set Trap service fail."));
                        return false;
                    }

                }
                return true;
            }
            case "delete": {
                // DELETE uses only each entry's id and attaches no body, though the entries come
                // from full JSON files read under the delete option.
                for (AMIRestTrap deleteupload : trapList) {
                    RESTRequest request = RESTRequest.create()
                            .setHttpMethods(RESTHttpMethods.DELETE)
                            .setHostname(ipAddress)
                            .setPort(bmcPort)
                            .setServiceURI(TRAP_RESOURCE_URI)
                            .setServiceId(deleteupload.getId())
                            .setCookies(sessionData)
                            .setContentType(MediaType.APPLICATION_JSON)
                            .build();
                    try {
                        Response response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
                        AMIRestTrap dataList = clientReceiver.deserialize(response, new GenericType<AMIRestTrap>() {
                        });
                        jsonResults.add(dataList);

                        loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName,
                                "[" + ipAddress + "] Delete Trap service success.");
                        loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, dataList.toString());
                    } catch (RESTException re) {
                        loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName,
                                "[" + ipAddress + "] Delete Trap service fail.");
                        restExceptionMessages(re, ipAddress, logName);
                        jsonResults.add(new NullJSONData().setError(true).setMessages("Delete Trap service fail."));
                        return false;
                    }

                }
                return true;
            }
            default: {
                // Any option name not handled above is logged and recorded as an error result.
                loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName,
                        "[" + ipAddress + "] Unknown option of " + getServiceName() + " service.");
                jsonResults.add(new NullJSONData().setError(true).setMessages("Unknown option of " + getServiceName() + " service."));
                return false;
            }
        }
    }

}
