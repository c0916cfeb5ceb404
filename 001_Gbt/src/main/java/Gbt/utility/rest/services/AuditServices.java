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
import Gbt.utility.rest.models.AMIRestAudit;

import java.io.File;
import java.util.List;

import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Reads the BMC audit log over REST. It has one fixed GET request and no request payload.
 */
public final class AuditServices extends RESTServices {

  public static final String SERVICE_NAME = "audit";

  private static final String AUDIT_RESOURCE_URI = "/api/logs/audit";

  public AuditServices(AbstractLoggerWriter loggerWriter) { super(loggerWriter); }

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
    // Audit takes no input, so this and the other input readers always return true.
    return true;
  }

  /**
   * This method uses to read json file to follow by what option (eg. get, set).
   *
   * @param dataFiles           contain json file use for rest service.
   * @param restServicesOptions This option is use for this particular services only.
   * @return if return true mean success or false for fail generally.
   */
  @Override
  public boolean readJsonFiles(List<File> dataFiles, RESTServicesOptions restServicesOptions) {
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

    // For ipAddress "host1" and logDirPath "run", logName is "host1_run_audit".
    String logName = ipAddress + "_" + this.logDirPath + "_" + this.getServiceName();
    // The option is never read, so every option performs this same GET.
    RESTRequest request = RESTRequest.create()
      .setHttpMethods(RESTHttpMethods.GET)
      .setHostname(ipAddress)
      .setPort(this.bmcPort)
      .setServiceURI(AUDIT_RESOURCE_URI)
      .setCookies(this.sessionData)
      .setContentType(MediaType.APPLICATION_JSON)
      .build();
    
      try {

        Response response = this.clientReceiver.syncInvoke(this.client,request,this.logDirPath,logName);
        // Entries are appended to jsonResults, so earlier results stay in the list and in the
        // pretty-printed log.
        this.jsonResults.addAll(this.clientReceiver.deserialize(response,new GenericType<List<AMIRestAudit>>(){}));

        this.loggerWriter.appendPath(this.logDirPath)
        .writeLogs(GbtLogLevel.DEBUG, logName,"[" + ipAddress + "] Get Audit service data :");

        this.loggerWriter.appendPath(this.logDirPath)
        .writeLogs(GbtLogLevel.INFO, logName, this.getJsonResultsPrettyPrintString());

        return true;

      } catch (RESTException re) {

        this.loggerWriter.appendPath(this.logDirPath)
        .writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Get Audit service fail.");

        this.restExceptionMessages(re,ipAddress,logName);

        // A failure adds one error entry in place of audit data. Only RESTException is caught
        // here.
        this.jsonResults.add(new NullJSONData().setError(true).setMessages("Get Audit service fail."));

        return false;

      }

  }

  
}
