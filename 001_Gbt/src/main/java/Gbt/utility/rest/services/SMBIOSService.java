/*
 * Fetches SMBIOS data from one host over REST, writes the download to a .bin file under the
 * results directory, and appends what clientReceiver.downloadSmbios returns to the inherited
 * jsonResults list. There is no option switch and no payload: readJsonData, readJsonFiles and
 * uploadFiles report success without doing anything, and execute sends the same GET whatever the
 * option name.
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
import Gbt.utility.menu.GbtUtility;
import Gbt.utility.rest.requests.SMBIOSRequest;

import java.io.File;
import java.util.List;

import javax.ws.rs.core.Response;

public final class SMBIOSService extends RESTServices {
    
    public static final String SERVICE_NAME = "smbios";
    
    public SMBIOSService(final AbstractLoggerWriter in_loggerWriter) {
        super(in_loggerWriter);
    }
    
    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }
    
    @Override
    public boolean readJsonData(final AbstractJSONPOJO in_jsonData,
            final RESTServicesOptions in_restServicesOptions) {
        return true;
    }
    
    @Override
    public boolean readJsonFiles(final List<File> in_dataFiles,
            final RESTServicesOptions in_restServicesOptions) {
        return true;
    }
    
    @Override
    public boolean uploadFiles(final List<File> in_uploadFiles,
            final RESTServicesOptions in_restServicesOptions) {
        return true;
    }
    
    @Override
    public boolean execute(final String in_ipAddress,
            final RESTServicesOptions in_restServicesOptions) {
        
        // Example: host bmc1 with logDirPath run1 gives bmc1_run1_smbios.
        final String logName =
                in_ipAddress + "_" + logDirPath + "_" + getServiceName();
        // logDirPath appears twice, as the directory and inside logName. With results root R, this
        // yields R/run1/bmc1_run1_smbios.bin.
        final File downloadFile =
                new File(GbtUtility.getResultsRootPath() + "/" + logDirPath
                        + "/" + logName + ".bin");
        // The same File goes to the request and to downloadSmbios, so both refer to one target
        // file.
        final RESTRequest request =
                new SMBIOSRequest.Builder().setHostname(in_ipAddress)
                        .setPort(bmcPort).setHttpMethods(RESTHttpMethods.GET)
                        .setContentType("application/json")
                        .setCookies(sessionData)
                        .setDownloadFileNmae(downloadFile).build();
        try {
            final Response response =
                    clientReceiver.syncInvoke(
                            client,
                            request,
                            logDirPath,
                            logName);
            
            jsonResults.addAll(clientReceiver.downloadSmbios(
                    response,
                    downloadFile));
            // Success writes only the INFO dump of the results, with no separate DEBUG success
            // line like the RAID and SMTP branches have.
            loggerWriter.appendPath(logDirPath).writeLogs(
                    GbtLogLevel.INFO,
                    logName,
                    getJsonResultsPrettyPrintString());
            
            return true;
        } catch (final RESTException re) {
            loggerWriter.appendPath(logDirPath).writeLogs(
                    GbtLogLevel.ERROR,
                    logName,
                    "[" + in_ipAddress + "] Get SMBIOS info fail.");
            restExceptionMessages(re, in_ipAddress, logName);
            jsonResults.add(new NullJSONData().setError(true).setMessages(
                    "Get SMBIOS info fail."));
            
            return false;
        }
    }
}
