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
import Gbt.utility.rest.models.ad.AMIRestADGroup;

import java.io.File;
import java.util.List;

import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Reads and updates the AD group settings on a BMC through its REST API. Option names are matched
 * case-sensitively as "get" and "put".
 */
public final class ADGroupService extends RESTServices {

  public static final String SERVICE_NAME = "adgroup";

  private static final String AD_GROUP_RESOURCE_URI = "/api/settings/active-directory-users";
  private AMIRestADGroup uploadData;

  public ADGroupService(AbstractLoggerWriter loggerWriter) { super(loggerWriter); }

  @Override
  public String getServiceName() { return SERVICE_NAME; }

  /**
   * This method uses to read json pojo to class field variable.
   *
   * @param jsonData            contain json pojo use for rest service.
   * @param restServicesOptions This option is use for this particular services only.
   * @return if return true mean success or false for fail generally.
   */
  @Override
  public boolean readJsonData(AbstractJSONPOJO jsonData, RESTServicesOptions restServicesOptions) {
    // This service takes no POJO input, so this always reports success.
    return true;
  }

  /**
   * This method uses to read json file to follow by what option (eg. get, put).
   *
   * @param dataFiles           contain json file use for rest service.
   * @param restServicesOptions This option is use for this particular services only.
   * @return if return true mean success or false for fail generally.
   */
  @Override
  public boolean readJsonFiles(List<File> dataFiles, RESTServicesOptions restServicesOptions) {
    // Only "put" needs a payload. Every other option ignores the files and returns true.
    switch (restServicesOptions.getOptionName()) {
      case "put":
        try {
          // Only the first file is read. An empty list, an unreadable file, or a payload that is
          // not an AMIRestADGroup all end in the catch and return false.
          this.uploadData = (AMIRestADGroup)
            JacksonCommonUtil.getUtil()
              .readJSONFile(dataFiles.get(0), restServicesOptions.getRequestPayloadType());
        } catch (Exception e) {
          return false;
        }
    }

    return true;
  }

  /**
   * This method uses to read image files use by some services like upload img file or etc.
   *
   * @param uploadFiles         contain file use for rest service.
   * @param restServicesOptions This option is use for this particular services only.
   * @return if return true mean success or false for fail generally.
   */
  @Override
  public boolean uploadFiles(List<File> uploadFiles, RESTServicesOptions restServicesOptions) {
    return true;
  }

  /**
   * This method is to execute rest service.
   *
   * @param ipAddress           bmc ip address.
   * @param restServicesOptions This option is use for this particular services only.
   * @return if return true mean success or false for fail generally.
   */
  @Override
  public boolean execute(String ipAddress, RESTServicesOptions restServicesOptions) {

    RESTRequest request;
    Response response;
    // For ipAddress "host1" and logDirPath "run", logName is "host1_run_adgroup".
    String logName = ipAddress + "_" + this.logDirPath + "_" + this.getServiceName();

    switch (restServicesOptions.getOptionName()) {
      case "get":

        request = RESTRequest.create()
          .setHttpMethods(RESTHttpMethods.GET)
          .setHostname(ipAddress)
          .setPort(this.bmcPort)
          .setServiceURI(AD_GROUP_RESOURCE_URI)
          .setCookies(this.sessionData)
          .setContentType(MediaType.APPLICATION_JSON)
          .build();

        try {
          response = this.clientReceiver.syncInvoke(this.client, request, this.logDirPath, logName);
          // Results are appended, not replaced, so repeated calls pile up in jsonResults. The
          // pretty-print below logs all of them.
          this.jsonResults
            .addAll(this.clientReceiver
              .deserialize(response, new GenericType<List<AMIRestADGroup>>() {
              }));

          this.loggerWriter.appendPath(this.logDirPath)
            .writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] Get AD group service data :");

          this.loggerWriter.appendPath(this.logDirPath)
            .writeLogs(GbtLogLevel.INFO, logName, this.getJsonResultsPrettyPrintString());

          return true;

        } catch (RESTException re) {

          this.loggerWriter.appendPath(this.logDirPath)
            .writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Get AD group service fail.");

          this.restExceptionMessages(re, ipAddress, logName);
          // A failed call still adds one error entry, so callers can tell a failure from an empty
          // result.
          this.jsonResults.add(new NullJSONData().setError(true).setMessages("Get AD group service fail."));

          return false;
        }
      case "put":

        // Needs a prior "put" in readJsonFiles to set uploadData. The group id is passed as the
        // service id of the request.
        request = RESTRequest.create()
          .setHttpMethods(RESTHttpMethods.PUT)
          .setHostname(ipAddress)
          .setPort(this.bmcPort)
          .setServiceURI(AD_GROUP_RESOURCE_URI)
          .setRawJsonData(this.uploadData)
          .setServiceId(this.uploadData.getId().intValue())
          .setCookies(this.sessionData)
          .setContentType(MediaType.APPLICATION_JSON)
          .build();

        try {

          // Only RESTException is caught. Any other runtime error escapes this method.
          response = this.clientReceiver.syncInvoke(this.client, request, this.logDirPath, logName);
          AMIRestADGroup putResults = this.clientReceiver
            .deserialize(response, new GenericType<AMIRestADGroup>() {});
          this.jsonResults.add(putResults);

          this.loggerWriter.appendPath(this.logDirPath)
            .writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] Set AD group service success.");

          this.loggerWriter.appendPath(this.logDirPath)
            .writeLogs(GbtLogLevel.INFO, logName, putResults.toString());

          return true;

        } catch (RESTException re) {

          this.loggerWriter.appendPath(this.logDirPath)
            .writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Set AD group service fail.");

          this.restExceptionMessages(re, ipAddress, logName);
          this.jsonResults.add(new NullJSONData().setError(true).setMessages("Set AD group service fail."));

          return false;
        }
      // Any option other than "get" or "put" is logged and recorded as an error entry, and returns
      // false.
      default:
        this.loggerWriter.appendPath(this.logDirPath)
          .writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Unknown option of " +
            this.getServiceName() +
            " service.");

        this.jsonResults.add(new NullJSONData()
          .setError(true)
          .setMessages("Unknown option of " + this.getServiceName() + " service."));

        return false;
    }

  }

}
