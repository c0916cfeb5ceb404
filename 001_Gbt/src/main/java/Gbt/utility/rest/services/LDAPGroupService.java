/*
 * Lists, updates or deletes LDAP group entries on a device through one REST resource.
 * readJsonFiles loads the first data file into uploadData for the "put" and "delete" option names.
 * execute switches on LDAPGroupServiceOptions constants and sends a GET for the list, a PUT with
 * uploadData for an update, or a DELETE addressed by uploadData's id. The update reply replaces
 * uploadData and is added to the inherited jsonResults list, while a successful delete adds
 * nothing. Options of any other type, or any other constant, are logged as unknown and return
 * false.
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
import Gbt.utility.rest.models.ldap.AMIRestLDAPGroup;
import Gbt.utility.rest.options.LDAPGroupServiceOptions;

import java.io.File;
import java.util.List;

import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public final class LDAPGroupService extends RESTServices {

    public static final String SERVICE_NAME = "ldapgroup";
    private static final String LDAP_GROUP_SETTINGS_URI = "/api/settings/ldap-users";
    /**
     * Shared by readJsonFiles and execute on the same instance; SET and DELETE read its id, and
     * SET overwrites it with the device's reply.
     */
    private AMIRestLDAPGroup uploadData;

    public LDAPGroupService(AbstractLoggerWriter loggerWriter) {
        super(loggerWriter);
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public boolean readJsonData(AbstractJSONPOJO jsonData, RESTServicesOptions restServicesOptions) {
        return true;//no need read JSON data
    }

    @Override
    public boolean readJsonFiles(List<File> dataFiles, RESTServicesOptions options) {
        try {
            switch (options.getOptionName()) {
                case "put":
                    // The payload type comes from the options passed in, so the option object
                    // decides which class Jackson builds. An empty file list throws
                    // IndexOutOfBoundsException, which the catch below turns into false.
                    uploadData = JacksonCommonUtil.getUtil().readJSONFile(dataFiles.get(0), options.getRequestPayloadType());
                    break;
                case "delete":
                    uploadData = JacksonCommonUtil.getUtil().readJSONFile(dataFiles.get(0), options.getRequestPayloadType());
                    break;
                // Any other name reads nothing and returns true.
                default:
            }
            return true;//success
        } catch (Exception e) {
            return false;//fail
        }
    }

    @Override
    public boolean uploadFiles(List<File> uploadFiles, RESTServicesOptions restServicesOptions) {
        return true;//no need upload file
    }

    @Override
    public boolean execute(String ipAddress, RESTServicesOptions options) {
        final String logName = ipAddress + "_" + logDirPath + "_" + getServiceName();
        // Declared outside the cases so each case's finally block can close the response it
        // opened.
        RESTRequest request = null;
        Response response = null;
        // A RESTServicesOptions that is not this enum cannot be switched on, so it falls to the
        // else branch and gets the same unknown-option handling as the default case.
        if (options instanceof LDAPGroupServiceOptions) {
            switch ((LDAPGroupServiceOptions) options) {
                case GET_LDAP_GROUP:
                    request = RESTRequest.create()
                            .setHttpMethods(RESTHttpMethods.GET)
                            .setHostname(ipAddress)
                            .setPort(bmcPort)
                            .setServiceURI(LDAP_GROUP_SETTINGS_URI)
                            .setCookies(sessionData)
                            .setContentType(MediaType.APPLICATION_JSON)
                            .build();
                    try {
                        response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
                        // Each group in the returned list becomes its own jsonResults entry.
                        jsonResults.addAll(clientReceiver.deserialize(response, new GenericType<List<AMIRestLDAPGroup>>() {
                        }));
                        loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] Get LDAP group data success.");
                        loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, getJsonResultsPrettyPrintString());
                    } catch (RESTException re) {
                        loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Get LDAP group data fail.");
                        restExceptionMessages(re, ipAddress, logName);
                        jsonResults.add(new NullJSONData().setError(true).setMessages("Get LDAP group data fail."));
                        return false;
                    } finally {
                        // The finally block runs even when the catch returns false, so the
                        // response is closed on both paths.
                        if (response != null) {
                            response.close();
                        }
                    }
                    break;
                case SET_LDAP_GROUP:
                    request = RESTRequest.create()
                            .setHttpMethods(RESTHttpMethods.PUT)
                            .setHostname(ipAddress)
                            .setPort(bmcPort)
                            .setServiceURI(LDAP_GROUP_SETTINGS_URI)
                            .setServiceId(uploadData.getId().intValue())
                            .setCookies(sessionData)
                            .setRawJsonData(uploadData)
                            .setContentType(MediaType.APPLICATION_JSON)
                            .build();
                    try {
                        response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
                        // The reply replaces uploadData, so a later DELETE on this instance would
                        // use the id from that reply.
                        uploadData = clientReceiver.deserialize(response, new GenericType<AMIRestLDAPGroup>() {
                        });
                        jsonResults.add(uploadData);
                        loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] Set LDAP group data success.");
                        loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, uploadData.toString());
                    } catch (RESTException re) {
                        loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Set LDAP group data fail.");
                        restExceptionMessages(re, ipAddress, logName);
                        jsonResults.add(new NullJSONData().setError(true).setMessages("Set LDAP group data fail."));
                        return false;
                    } finally {
                        if (response != null) {
                            response.close();
                        }
                    }
                    break;
                case DELETE_LDAP_GROUP:
                    request = RESTRequest.create()
                            .setHttpMethods(RESTHttpMethods.DELETE)
                            .setHostname(ipAddress)
                            .setPort(bmcPort)
                            .setServiceURI(LDAP_GROUP_SETTINGS_URI)
                            .setServiceId(uploadData.getId().intValue())
                            .setCookies(sessionData)
                            .setRawJsonData(uploadData)
                            .setContentType(MediaType.APPLICATION_JSON)
                            .build();
                    try {
                        // The response is not deserialized. Success is only logged, and
                        // jsonResults gains no entry.
                        response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
                        loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] Delete LDAP group data success.");
                    } catch (RESTException re) {
                        loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Delete LDAP group data fail.");
                        restExceptionMessages(re, ipAddress, logName);
                        // A failure still adds an error entry and returns false, so the return
                        // value tells the two outcomes apart.
                        jsonResults.add(new NullJSONData().setError(true).setMessages("Set LDAP group data fail."));
                        return false;
                    } finally {
                        if (response != null) {
                            response.close();
                        }
                    }
                    break;
                default:
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Unknown option of " + getServiceName() + " service.");
                    jsonResults.add(new NullJSONData().setError(true).setMessages("Unknown option of " + getServiceName() + " service."));
                    return false;
            }
        } else {
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Unknown option of " + getServiceName() + " service.");
            jsonResults.add(new NullJSONData().setError(true).setMessages("Unknown option of " + getServiceName() + " service."));
            return false;
        }
        return true;
    }
}
