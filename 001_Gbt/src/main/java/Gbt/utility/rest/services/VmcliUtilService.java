/*
 * Controls a remote host's virtual media over HTTPS REST: reading and writing general media
 * settings, listing remote images, starting and stopping media, and showing current media devices.
 * readJsonFiles loads the request body for set, mount or unmount from the first data file into a
 * field, and execute later sends that field, so the read must come first for those options.
 * execute accepts only the VmcliServiceOptions enum and maps each constant to one request on a
 * fixed URI. Each reply is deserialized and appended to the inherited jsonResults list, a
 * NullJSONData error marker is appended on failure, and the response is closed in every branch.
 */
package Gbt.utility.rest.services;

import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.JacksonCommonUtil;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.AbstractLoggerWriter;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.rest.RESTException;
import Gbt.core.rest.RESTHttpMethods;
import Gbt.core.rest.RESTProtocolHeaders;
import Gbt.core.rest.RESTRequest;
import Gbt.core.rest.RESTRequestImpl;
import Gbt.core.rest.RESTServices;
import Gbt.core.rest.RESTServicesOptions;
import Gbt.utility.rest.models.vmcli.AMIRestVmcliImages;
import Gbt.utility.rest.models.vmcli.AMIRestVmcliMedia;
import Gbt.utility.rest.models.vmcli.RestVmcliGeneralConfig;
import Gbt.utility.rest.options.VmcliServiceOptions;

import java.io.File;
import java.util.List;

import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public final class VmcliUtilService extends RESTServices {

    /**
     * Name returned by getServiceName and the last part of each log name in execute.
     */
    public static final String SERVICE_NAME = "vmcli";
    /**
     * Read with GET and written with PUT, both as one RestVmcliGeneralConfig.
     */
    private static final String GENERAL_SETTINGS_URI = "/api/settings/media/general";
    private static final String REMOTE_IMAGES_LIST_URI = "/api/settings/media/remote/images";
    /**
     * Start and stop send the same body field, vmcliImgUploadData, and differ only in this URI.
     */
    private static final String START_MEDIA_URI = "/api/settings/media/remote/start-media";
    private static final String STOP_MEDIA_URI = "/api/settings/media/remote/stop-media";
    /**
     * Returns a list of AMIRestVmcliMedia, read by SHOW_MEDIA.
     */
    private static final String REMOTE_MEDIA_CONFIG_URI = "/api/settings/media/remote/configurations";
    // data
    private RestVmcliGeneralConfig vmcliConfigUploadData;
    /**
     * Body for MOUNT and UNMOUNT; whichever of the mount or unmount reads ran last decides its
     * contents. Both upload fields stay null until readJsonFiles fills them.
     */
    private AMIRestVmcliImages vmcliImgUploadData;

    /**
     * Upload fields start null; nothing is loaded until readJsonFiles runs.
     */
    public VmcliUtilService(AbstractLoggerWriter loggerWriter) {
        super(loggerWriter);
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    /**
     * Ignores in-memory JSON; upload data comes only through readJsonFiles.
     */
    @Override
    public boolean readJsonData(AbstractJSONPOJO jsonData, RESTServicesOptions restServicesOptions) {
        //do nothing here
        return true;
    }

    /**
     * Keys on the option's name string, while execute switches on the enum constant, so the names
     * set, mount and unmount must match what those options report. Only the first file is read and
     * the rest are ignored; any other name returns true without reading.
     */
    @Override
    public boolean readJsonFiles(List<File> dataFiles, RESTServicesOptions servicesOptions) {
        switch (servicesOptions.getOptionName()) {
            case "set":
                try {
                    // An empty file list makes get(0) throw IndexOutOfBoundsException, which the
                    // catch turns into false just like a parse error; the field then keeps its
                    // earlier value because the assignment never happens.
                    vmcliConfigUploadData = JacksonCommonUtil.getUtil()
                            .readJSONFile(dataFiles.get(0), RestVmcliGeneralConfig.class);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            // mount and unmount parse the same type into the same field; execute then sends it to
            // start-media or stop-media.
            case "mount":
                try {
                    vmcliImgUploadData = JacksonCommonUtil.getUtil()
                            .readJSONFile(dataFiles.get(0), AMIRestVmcliImages.class);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            case "unmount":
                try {
                    vmcliImgUploadData = JacksonCommonUtil.getUtil()
                            .readJSONFile(dataFiles.get(0), AMIRestVmcliImages.class);
                    return true;
                } catch (Exception e) {
                    return false;
                }
        }
        return true;
    }

    /**
     * Returns true without using the files.
     */
    @Override
    public boolean uploadFiles(List<File> uploadFiles, RESTServicesOptions servicesOptions) {
        //do nothing here
        return true;
    }

    /**
     * Each branch builds one HTTPS request, runs it synchronously and returns true only if it
     * finished without RESTException; other exceptions are not caught here and reach the caller
     * after the finally block closes the response.
     */
    @Override
    public boolean execute(String ipAddress, RESTServicesOptions servicesOptions) {
        String logName = ipAddress + "_" + logDirPath + "_" + getServiceName();

        // The switch below needs the enum, so any other RESTServicesOptions is rejected up front
        // with the same error result as an unhandled constant, instead of failing the cast.
        if (!(servicesOptions instanceof VmcliServiceOptions)) {
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName,
                    "[" + ipAddress + "] Unknown option of " + getServiceName() + " service.");
            jsonResults.add(new NullJSONData().setError(true)
                    .setMessages("Unknown option of " + getServiceName() + " service."));
            return false;
        }
        VmcliServiceOptions options = (VmcliServiceOptions) servicesOptions;
        // Declared outside the switch so each finally block can see the response; it stays null
        // when syncInvoke throws, which is why every close is guarded.
        RESTRequest request = null;
        Response response = null;

        //invoke client
        switch (options) {
            // Reads the general media settings as one object and records it in jsonResults.
            case GET_GENERAL_CONFIG: {
                request = RESTRequest.create()
                        .setProtocolHeader(RESTProtocolHeaders.HTTPS)
                        .setHostname(ipAddress)
                        .setPort(bmcPort)
                        .setServiceURI(GENERAL_SETTINGS_URI)
                        .setHttpMethods(RESTHttpMethods.GET)
                        .setCookies(sessionData)
                        .setContentType(MediaType.APPLICATION_JSON)
                        .build();

                try {
                    // Client, port and cookies come from the base class, so a session must already
                    // be set up there before execute runs.
                    response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
                    RestVmcliGeneralConfig respData =
                            clientReceiver.deserialize(response, new GenericType<RestVmcliGeneralConfig>() {
                            });
                    jsonResults.add(respData);
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName,
                            "[" + ipAddress + "] Get remote media configurations success.");

                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, respData.toString());
                    return true;
                } catch (RESTException re) {
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName,
                            "[" + ipAddress + "] Get remote media configurations fail.");
                    restExceptionMessages(re, ipAddress, logName);
                    jsonResults.add(new NullJSONData().setError(true).setMessages("Get vmcli config fail."));
                    return false;
                } finally {
                    // Runs after the return value is fixed, on success and failure alike, so the
                    // response is released even when deserialize throws RESTException.
                    if (response != null) {
                        response.close();
                    }
                }
            }
            // Sends vmcliConfigUploadData, which readJsonFiles fills under the set option, so that
            // read must succeed first; the reply is read back as one RestVmcliGeneralConfig.
            case SET_GENERAL_CONFIG: {
                request = RESTRequest.create()
                        .setProtocolHeader(RESTProtocolHeaders.HTTPS)
                        .setHostname(ipAddress)
                        .setPort(bmcPort)
                        .setServiceURI(GENERAL_SETTINGS_URI)
                        .setHttpMethods(RESTHttpMethods.PUT)
                        .setRawJsonData(vmcliConfigUploadData)
                        .setCookies(sessionData)
                        .setContentType(MediaType.APPLICATION_JSON)
                        .build();

                try {
                    response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
                    RestVmcliGeneralConfig respData = clientReceiver.deserialize(response, new GenericType<RestVmcliGeneralConfig>() {
                    });
                    jsonResults.add(respData);
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName,
                            "[" + ipAddress + "] Set remote media configurations success.");

                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, respData.toString());
                    return true;
                } catch (RESTException re) {
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName,
                            "[" + ipAddress + "] Set remote media configurations fail.");
                    restExceptionMessages(re, ipAddress, logName);
                    jsonResults.add(new NullJSONData().setError(true).setMessages("Set vmcli config fail."));
                    return false;
                } finally {
                    if (response != null) {
                        response.close();
                    }
                }
            }
            // The reply is a JSON array; every image entry is added to jsonResults and the INFO
            // line prints the whole jsonResults list.
            case LIST_IMAGE: {
                request = RESTRequest.create()
                        .setProtocolHeader(RESTProtocolHeaders.HTTPS)
                        .setHostname(ipAddress)
                        .setPort(bmcPort)
                        .setServiceURI(REMOTE_IMAGES_LIST_URI)
                        .setHttpMethods(RESTHttpMethods.GET)
                        .setCookies(sessionData)
                        .setContentType(MediaType.APPLICATION_JSON)
                        .build();
                try {
                    response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
                    jsonResults.addAll(
                            clientReceiver.deserialize(response, new GenericType<List<AMIRestVmcliImages>>() {
                            }));
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName,
                            "[" + ipAddress + "] Get remote accessible image list success.");
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName,
                            getJsonResultsPrettyPrintString());
                    return true;
                } catch (RESTException re) {
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName,
                            "[" + ipAddress + "] Get remote accessible image list fail.");
                    restExceptionMessages(re, ipAddress, logName);
                    jsonResults.add(new NullJSONData().setError(true).setMessages("Get vmcli image list fail."));
                    return false;
                } finally {
                    if (response != null) {
                        response.close();
                    }
                }
            }
            // POSTs the loaded image description to start-media and records the single
            // AMIRestVmcliImages reply.
            case MOUNT: {
                request = RESTRequest.create()
                        .setProtocolHeader(RESTProtocolHeaders.HTTPS)
                        .setHostname(ipAddress)
                        .setPort(bmcPort)
                        .setServiceURI(START_MEDIA_URI)
                        .setHttpMethods(RESTHttpMethods.POST)
                        .setRawJsonData(vmcliImgUploadData)
                        .setCookies(sessionData)
                        .setContentType(MediaType.APPLICATION_JSON)
                        .build();
                try {
                    response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
                    AMIRestVmcliImages respData = clientReceiver.deserialize(response, new GenericType<AMIRestVmcliImages>() {
                    });

                    jsonResults.add(respData);
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName,
                            "[" + ipAddress + "] Mount images success.");
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, respData.toString());
                    return true;
                } catch (RESTException re) {
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName,
                            "[" + ipAddress + "] Mount images fail.");
                    restExceptionMessages(re, ipAddress, logName);
                    jsonResults.add(new NullJSONData().setError(true).setMessages("Vmcli mount images fail."));
                    return false;
                } finally {
                    if (response != null) {
                        response.close();
                    }
                }
            }
            // Same body field as MOUNT but posted to stop-media, so an unmount run must read its
            // own file first or the body is whatever mount or unmount last loaded.
            case UNMOUNT: {
                request = RESTRequest.create()
                        .setProtocolHeader(RESTProtocolHeaders.HTTPS)
                        .setHostname(ipAddress)
                        .setPort(bmcPort)
                        .setServiceURI(STOP_MEDIA_URI)
                        .setHttpMethods(RESTHttpMethods.POST)
                        .setRawJsonData(vmcliImgUploadData)
                        .setCookies(sessionData)
                        .setContentType(MediaType.APPLICATION_JSON)
                        .build();
                try {
                    response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
                    AMIRestVmcliImages respData = clientReceiver.deserialize(response, new GenericType<AMIRestVmcliImages>() {
                    });

                    jsonResults.add(respData);
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName,
                            "[" + ipAddress + "] Unmount images success.");
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName, respData.toString());
                    return true;
                } catch (RESTException re) {
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName,
                            "[" + ipAddress + "] Unmount images fail.");
                    restExceptionMessages(re, ipAddress, logName);
                    jsonResults.add(new NullJSONData().setError(true).setMessages("Vmcli unmount images fail."));
                    return false;
                } finally {
                    if (response != null) {
                        response.close();
                    }
                }
            }
            // Lists current media devices as AMIRestVmcliMedia entries, all added to jsonResults;
            // the INFO line prints the whole list.
            case SHOW_MEDIA: {
                request = RESTRequest.create()
                        .setProtocolHeader(RESTProtocolHeaders.HTTPS)
                        .setHostname(ipAddress)
                        .setPort(bmcPort)
                        .setServiceURI(REMOTE_MEDIA_CONFIG_URI)
                        .setHttpMethods(RESTHttpMethods.GET)
                        .setCookies(sessionData)
                        .setContentType(MediaType.APPLICATION_JSON)
                        .build();

                try {
                    response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
                    jsonResults.addAll(clientReceiver.deserialize(response,
                            new GenericType<List<AMIRestVmcliMedia>>() {
                            }));
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName,
                            "[" + ipAddress + "] Get all current remote media devices success.");
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.INFO, logName,
                            getJsonResultsPrettyPrintString());

                    return true;
                } catch (RESTException re) {
                    loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName,
                            "[" + ipAddress + "] Get all current remote media devices fail.");
                    restExceptionMessages(re, ipAddress, logName);
                    jsonResults.add(new NullJSONData().setError(true).setMessages("Get vmcli media list fail."));
                    return false;
                } finally {
                    if (response != null) {
                        response.close();
                    }
                }
            }
            // Reached by enum constants not handled above; logged and recorded the same way as a
            // non-enum option.
            default: {
                loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName,
                        "[" + ipAddress + "] Unknown option of " + getServiceName() + " service.");
                jsonResults.add(new NullJSONData().setError(true)
                        .setMessages("Unknown option of " + getServiceName() + " service."));
                return false;
            }
        }
    }

    /**
     * Returns the settings body loaded under set, or null before any successful read.
     */
    public RestVmcliGeneralConfig getVmcliConfigUploadData() {
        return vmcliConfigUploadData;
    }

    /**
     * Shared by MOUNT and UNMOUNT, so it holds whichever of those reads succeeded last.
     */
    public AMIRestVmcliImages getVmcliImgUploadData() {
        return vmcliImgUploadData;
    }
}
