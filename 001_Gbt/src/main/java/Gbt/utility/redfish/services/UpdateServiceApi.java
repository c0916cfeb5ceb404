/*
 * Drives the Redfish update service of one host over HTTPS in one of three ways: reading the
 * service resource, starting a simple update and then polling its progress, or reading the
 * progress once. The nested Payload builder holds the address, credentials, debug flag and an
 * optional SimpleUpdateActionInfo, and build() produces the service from it. checkRawArgs reads
 * the option from positional arguments, and checkPayLoad validates a payload set up in code.
 * execute then opens one client and sends the requests. Each deserialized response or parsed
 * progress record is appended to the inherited responseData list, and every outcome is logged
 * through loggerWriter under serviceLogsId, mostly prefixed with the host address.
 */
package Gbt.utility.redfish.services;

import Gbt.core.jsonapi.JacksonCommonUtil;
import Gbt.core.loggers.AbstractLoggerWriter;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.redfish.RedfishApiPayload;
import Gbt.core.redfish.RedfishApiService;
import Gbt.core.redfish.RedfishResourceTypes;
import Gbt.core.rest.RESTException;
import Gbt.core.rest.RESTHttpMethods;
import Gbt.core.rest.RESTRequest;
import Gbt.utility.Common.GbtCommonConverters;
import Gbt.utility.redfish.RestFullResponseData;
import Gbt.utility.redfish.factories.RedfishApiMenu;
import Gbt.utility.redfish.models.ami.update.UpdateProgressInfo;
import Gbt.utility.redfish.models.common.updateservice.SimpleUpdateActionInfo;
import Gbt.utility.redfish.options.UpdateServiceApiOptions;

import com.fasterxml.jackson.core.JsonProcessingException;

import javax.ws.rs.client.Client;
import javax.ws.rs.core.Response;

public final class UpdateServiceApi extends RedfishApiService<UpdateServiceApi.Payload>
{
    /**
     * Caps how many polls in a row may fail or show no usable status. Every poll first waits 3 s,
     * so 30 failed polls in a row mean at least 90 s of waiting before the update is reported as
     * failed.
     */
    private static final int MAX_RETRY_COUNT = 30;

    /**
     * Protected so that instances are created through Payload.build(), which passes the fully
     * configured builder to the base service.
     */
    protected UpdateServiceApi(final UpdateServiceApi.Payload servicePayload)
    {
        super(servicePayload);
    }

    /**
     * Fluent builder whose setters return getThis(), so calls chain with the Payload type kept and
     * end in build().
     */
    public static final class Payload extends RedfishApiPayload<Payload, UpdateServiceApiOptions>
    {
        /**
         * Update data used by checkPayLoad only when no upload file has been set on the payload.
         */
        private SimpleUpdateActionInfo simpleUpdateActionInfo;

        public Payload(final String ipAddress, final AbstractLoggerWriter loggerWriter)
        {
            super(ipAddress, loggerWriter);
            // The option starts as UNKNOWN, which matches no case in checkPayLoad or execute, so
            // the default branch rejects it until checkRawArgs or a caller sets a real option.
            setServiceOption(UpdateServiceApiOptions.UNKNOWN);
        }

        public Payload(final String ipAddress,
                       final String username,
                       final String password,
                       final AbstractLoggerWriter loggerWriter)
        {
            super(ipAddress, username, password, loggerWriter);
            setServiceOption(UpdateServiceApiOptions.UNKNOWN);
        }

        @Override
        protected Payload getThis()
        {
            return this;
        }

        @Override
        public UpdateServiceApi build()
        {
            return new UpdateServiceApi(this);
        }

        /**
         * Passing null leaves an UPDATE payload without data unless an upload file is set, and
         * checkPayLoad then rejects it.
         */
        public Payload setSimpleUpdateActionInfo(final SimpleUpdateActionInfo simpleUpdateActionInfo)
        {
            this.simpleUpdateActionInfo = simpleUpdateActionInfo;
            return getThis();
        }
    }

    @Override
    public String getServiceName()
    {
        return RedfishApiMenu.UPDATESERVICE.getApiName();
    }

    @Override
    protected boolean checkRawArgs()
    {
        // Rejects an empty argument array before index 0 is read, which would otherwise throw
        // ArrayIndexOutOfBoundsException.
        if (servicePayload.getRestRawArgs().length == 0)
        {
            loggerWriter.appendPath(logDirPath).writeLogs(
                    GbtLogLevel.ERROR,
                    serviceLogsId,
                    "[" + servicePayload.getIpAddress() + "] " + "The input arguments not enough.");
            return false;
        }
        // The first argument picks the operation, and any parsed option other than INFO, UPDATE or
        // PROGRESS falls to the default branch. INFO and PROGRESS ignore any further arguments.
        servicePayload.setServiceOption(UpdateServiceApiOptions.parse(servicePayload.getRestRawArgs()[0]));
        switch (servicePayload.getServiceOption())
        {
            case INFO:
                return true;
            case UPDATE:
            {
                // UPDATE needs exactly the option token plus one file path. One argument or three
                // arguments are both rejected with the option's own error message.
                if (servicePayload.getRestRawArgs().length != 2)
                {
                    loggerWriter.appendPath(logDirPath).writeLogs(
                            GbtLogLevel.ERROR,
                            serviceLogsId,
                            "[" + servicePayload.getIpAddress() + "] " + servicePayload.getServiceOption().getPayLoadErrorMessages());
                    return false;
                }
                // The second argument becomes the upload file, which is then checked with no
                // resource-type constraint (Ignore).
                servicePayload.setUploadJsonFile(GbtCommonConverters.stringToJavaIoFile(servicePayload.getRestRawArgs()[1]));
                return uploadFileValidation(RedfishResourceTypes.Ignore);
            }
            case PROGRESS:
                return true;
            default:
                loggerWriter.appendPath(logDirPath).writeLogs(
                        GbtLogLevel.ERROR,
                        serviceLogsId,
                        "[" + servicePayload.getIpAddress() + "] " + servicePayload.getServiceOption().getPayLoadErrorMessages());
                return false;
        }
    }

    @Override
    protected boolean checkPayLoad()
    {
        // Validates a payload built in code rather than from arguments. For UPDATE, an upload file
        // takes precedence over simpleUpdateActionInfo when both are set.
        switch (servicePayload.getServiceOption())
        {
            case INFO:
                return true;
            case UPDATE:
                if (servicePayload.getUploadJsonFile() != null)
                {
                    return uploadFileValidation(RedfishResourceTypes.Ignore);
                }
                else if (servicePayload.simpleUpdateActionInfo != null)
                {
                    return uploadDataValidation(
                            RedfishResourceTypes.Ignore,
                            servicePayload.simpleUpdateActionInfo);
                }
                // Reached for UPDATE only when neither an upload file nor update info was
                // supplied.
                loggerWriter.appendPath(logDirPath).writeLogs(
                        GbtLogLevel.ERROR,
                        serviceLogsId,
                        "[" + servicePayload.getIpAddress() + "] " + servicePayload.getServiceOption().getPayLoadErrorMessages());
                return false;
            case PROGRESS:
                return true;
            default:
                loggerWriter.appendPath(logDirPath).writeLogs(
                        GbtLogLevel.ERROR,
                        serviceLogsId,
                        "[" + servicePayload.getIpAddress() + "] " + servicePayload.getServiceOption().getPayLoadErrorMessages());
                return false;
        }
    }

    @Override
    public boolean execute()
    {
        // The client is created before the option switch, so a creation failure returns false
        // without sending any request. Every branch after this point is responsible for closing
        // it.
        Client client = null;
        try
        {
            client = restReceiver.createHttpsClient(servicePayload.getUsername(), servicePayload.getPassword(), servicePayload.isDebug());
        }
        catch (RESTException re)
        {
            loggerWriter.appendPath(logDirPath).writeLogs(
                    GbtLogLevel.ERROR,
                    serviceLogsId,
                    "[" + servicePayload.getIpAddress() + "] " + "Create HTTPS client fail.");
            return false;
        }

        switch (servicePayload.getServiceOption())
        {
            case INFO:
            {
                try
                {
                    // INFO issues a plain GET on the option's main URI with no body.
                    RESTRequest request = RESTRequest.create()
                            .setHostname(servicePayload.getIpAddress())
                            .setProtocolHeader(servicePayload.getProtocolHeader())
                            .setPort(servicePayload.getPort())
                            .setHttpMethods(RESTHttpMethods.GET)
                            .setServiceURI(servicePayload.getServiceOption().getMainUri())
                            .setContentType("application/json")
                            .build();

                    Response response = restReceiver.syncInvoke(client, request, logDirPath, serviceLogsId);
                    RestFullResponseData desResp = restReceiver.deserializeAsCommonData(response);
                    // The response is recorded before its error check, so callers also get the
                    // body of a Redfish error reply.
                    responseData.add(desResp);
                    loggerWriter.appendPath(logDirPath).writeLogs(
                            desResp.isRedfishErrorResponse() ? GbtLogLevel.ERROR : GbtLogLevel.INFO,
                            "[" + servicePayload.getIpAddress() + "] " + serviceLogsId,
                            desResp.toString());
                    return !desResp.isRedfishErrorResponse();
                }
                catch (RESTException re)
                {
                    loggerWriter.appendPath(logDirPath).writeLogs(
                            GbtLogLevel.ERROR,
                            serviceLogsId,
                            "[" + servicePayload.getIpAddress() + "] " + re.getMessage());
                    // The raw body that could not be handled is logged as a second entry only when
                    // the exception carries one.
                    if (re.getUnexpectedBody() != null)
                    {
                        loggerWriter.appendPath(logDirPath).writeLogs(
                                GbtLogLevel.ERROR,
                                serviceLogsId,
                                "[" + servicePayload.getIpAddress() + "] " + re.getUnexpectedBody());
                    }
                    return false;
                }
                finally
                {
                    // INFO closes the client in finally, so it is closed on both the success
                    // return and the exception return.
                    client.close();
                }
            }

            case UPDATE:
            {
                // Starts the update by POSTing the inherited requestBody to the UPDATE main URI.
                RESTRequest up_request = RESTRequest.create()
                        .setHostname(servicePayload.getIpAddress())
                        .setProtocolHeader(servicePayload.getProtocolHeader())
                        .setPort(servicePayload.getPort())
                        .setHttpMethods(RESTHttpMethods.POST)
                        .setServiceURI(servicePayload.getServiceOption().getMainUri())
                        .setContentType("application/json")
                        .setRawJsonData(requestBody)
                        .build();

                Response up_response = null;
                RestFullResponseData up_desResp = null;
                try
                {
                    up_response = restReceiver.syncInvoke(client, up_request, logDirPath, serviceLogsId);
                    up_desResp = restReceiver.deserializeAsCommonData(up_response);
                    responseData.add(up_desResp);
                    // A Redfish error on the POST ends the operation right away. The client is
                    // closed here because it stays open on the success path for polling.
                    if (up_desResp.isRedfishErrorResponse())
                    {
                        loggerWriter.appendPath(logDirPath).writeLogs(
                                GbtLogLevel.ERROR,
                                serviceLogsId,
                                "[" + servicePayload.getIpAddress() + "] " + "Fail to start the simple update.");
                        client.close();
                        return false;
                    }
                    loggerWriter.appendPath(logDirPath).writeLogs(
                            GbtLogLevel.INFO,
                            serviceLogsId,
                            "[" + servicePayload.getIpAddress() + "] " + "Start the simple update.");
                }
                catch (RESTException re)
                {
                    loggerWriter.appendPath(logDirPath).writeLogs(
                            GbtLogLevel.ERROR,
                            serviceLogsId,
                            "[" + servicePayload.getIpAddress() + "] " + re.getMessage());
                    if (re.getUnexpectedBody() != null)
                    {
                        loggerWriter.appendPath(logDirPath).writeLogs(
                                GbtLogLevel.ERROR,
                                serviceLogsId,
                                "[" + servicePayload.getIpAddress() + "] " + re.getUnexpectedBody());
                    }
                    client.close();
                    return false;
                }
                finally
                {
                    // The POST response is closed whichever way the try block exits, while the
                    // client stays open for the polling loop.
                    if (up_response != null)
                    {
                        up_response.close();
                    }
                }

                // Poll the progress until it completes or fails; the retry count is reset while the update advances.
                int retry = 0;
                // The loop exits through break on completion, through a return on failure or
                // interruption, or when 30 failing polls in a row push retry to MAX_RETRY_COUNT.
                while (retry < MAX_RETRY_COUNT)
                {
                    try
                    {
                        // The 3 s pause runs before every GET, so a poll that fails with a
                        // RESTException is also followed by one.
                        Thread.sleep(3000);

                        // Polls the PROGRESS URI whatever option the payload holds, reusing the
                        // request and response variables from the POST.
                        up_request = RESTRequest.create()
                                .setHostname(servicePayload.getIpAddress())
                                .setProtocolHeader(servicePayload.getProtocolHeader())
                                .setPort(servicePayload.getPort())
                                .setHttpMethods(RESTHttpMethods.GET)
                                .setServiceURI(UpdateServiceApiOptions.PROGRESS.getMainUri())
                                .setContentType("application/json")
                                .build();

                        up_response = restReceiver.syncInvoke(client, up_request, logDirPath, serviceLogsId);
                        up_desResp = restReceiver.deserializeAsCommonData(up_response);
                    }
                    catch (RESTException re)
                    {
                        loggerWriter.appendPath(logDirPath).writeLogs(
                                GbtLogLevel.ERROR,
                                serviceLogsId,
                                "[" + servicePayload.getIpAddress() + "] " + re.getMessage());
                        // A transport failure counts as one failed attempt. The continue skips the
                        // status checks, because up_desResp still holds the previous reply.
                        retry++;
                        continue;
                    }
                    catch (InterruptedException ie)
                    {
                        client.close();
                        loggerWriter.appendPath(logDirPath).writeLogs(
                                GbtLogLevel.ERROR,
                                serviceLogsId,
                                "[" + servicePayload.getIpAddress() + "] " + ie.getMessage());
                        return false;
                    }
                    finally
                    {
                        if (up_response != null)
                        {
                            up_response.close();
                        }
                    }

                    // A Redfish error reply is recorded and counted as a failed attempt instead of
                    // ending the update.
                    if (up_desResp.isRedfishErrorResponse())
                    {
                        loggerWriter.appendPath(logDirPath).writeLogs(
                                GbtLogLevel.ERROR,
                                serviceLogsId,
                                "[" + servicePayload.getIpAddress() + "] " + up_desResp.toString());
                        responseData.add(up_desResp);
                        retry++;
                        continue;
                    }

                    try
                    {
                        // Progress fields are read from the Oem, AMIUpdateService,
                        // UpdateInformation node of the reply and mapped onto UpdateProgressInfo.
                        // Each parsed record is appended, so responseData keeps the whole progress
                        // history.
                        UpdateProgressInfo updateProgressInfo = JacksonCommonUtil.getUtil().jsonNodeToPojo(
                                up_desResp.getResponseBody().get("Oem").get("AMIUpdateService").get("UpdateInformation"),
                                UpdateProgressInfo.class);
                        responseData.add(updateProgressInfo);
                        // Either test ends the loop as a success. For example, a flash percentage
                        // of "100%" counts as done even if the status text says something else.
                        if (updateProgressInfo.getFlashPercentage().contains("100%") ||
                                updateProgressInfo.getUpdateStatus().contains("Completed"))
                        {
                            loggerWriter.appendPath(logDirPath).writeLogs(
                                    GbtLogLevel.INFO,
                                    serviceLogsId,
                                    "[" + servicePayload.getIpAddress() + "] " + "Target : " + updateProgressInfo.getUpdateTarget() +
                                            ", " + updateProgressInfo.getUpdateStatus() + " " + updateProgressInfo.getFlashPercentage());
                            break;
                        }
                        else if (updateProgressInfo.getUpdateStatus().equals(""))
                        {
                            loggerWriter.appendPath(logDirPath).writeLogs(
                                    GbtLogLevel.INFO,
                                    serviceLogsId,
                                    "[" + servicePayload.getIpAddress() + "] " + "Wait for update progress refresh complete.");
                            Thread.sleep(1000);
                            retry++;
                            continue;
                        }
                        else if (!updateProgressInfo.getUpdateStatus().toLowerCase().contains("fail"))
                        {
                            loggerWriter.appendPath(logDirPath).writeLogs(
                                    GbtLogLevel.INFO,
                                    serviceLogsId,
                                    "[" + servicePayload.getIpAddress() + "] " + "Target : " + updateProgressInfo.getUpdateTarget() +
                                            ", " + updateProgressInfo.getUpdateStatus() + " " + updateProgressInfo.getFlashPercentage());
                            retry = 0;
                            continue;
                        }
                        else
                        {
                            loggerWriter.appendPath(logDirPath).writeLogs(
                                    GbtLogLevel.ERROR,
                                    serviceLogsId,
                                    "[" + servicePayload.getIpAddress() + "] " + "Target : " + updateProgressInfo.getUpdateTarget() +
                                            ", " + updateProgressInfo.getUpdateStatus() + " " + updateProgressInfo.getFlashPercentage());
                            client.close();
                            return false;
                        }
                    }
                    catch (JsonProcessingException je)
                    {
                        loggerWriter.appendPath(logDirPath).writeLogs(
                                GbtLogLevel.ERROR,
                                serviceLogsId,
                                "[" + servicePayload.getIpAddress() + "] " + je.getMessage());
                        retry++;
                        continue;
                    }
                    catch (InterruptedException ie)
                    {
                        client.close();
                        loggerWriter.appendPath(logDirPath).writeLogs(
                                GbtLogLevel.ERROR,
                                serviceLogsId,
                                "[" + servicePayload.getIpAddress() + "] " + ie.getMessage());
                        return false;
                    }
                }

                client.close();
                // A break leaves retry below 30, so the result is true. Reaching 30, for example
                // after 30 Redfish error replies in a row, makes it false.
                return retry != MAX_RETRY_COUNT;
            }

            case PROGRESS:
            {
                try
                {
                    // PROGRESS sends the same kind of GET as INFO, but to the progress URI.
                    RESTRequest request = RESTRequest.create()
                            .setHostname(servicePayload.getIpAddress())
                            .setProtocolHeader(servicePayload.getProtocolHeader())
                            .setPort(servicePayload.getPort())
                            .setHttpMethods(RESTHttpMethods.GET)
                            .setServiceURI(servicePayload.getServiceOption().getMainUri())
                            .setContentType("application/json")
                            .build();

                    Response response = restReceiver.syncInvoke(client, request, logDirPath, serviceLogsId);
                    RestFullResponseData desResp = restReceiver.deserializeAsCommonData(response);
                    // Only the Oem subtree of the reply is kept as the stored body, so callers see
                    // the vendor progress data without the surrounding resource.
                    desResp.setResponseBody(desResp.getResponseBody().get("Oem"));
                    responseData.add(desResp);
                    loggerWriter.appendPath(logDirPath).writeLogs(
                            desResp.isRedfishErrorResponse() ? GbtLogLevel.ERROR : GbtLogLevel.INFO,
                            serviceLogsId,
                            desResp.toString());
                    return !desResp.isRedfishErrorResponse();
                }
                catch (RESTException re)
                {
                    loggerWriter.appendPath(logDirPath).writeLogs(
                            GbtLogLevel.ERROR,
                            serviceLogsId,
                            "[" + servicePayload.getIpAddress() + "] " + re.getMessage());
                    if (re.getUnexpectedBody() != null)
                    {
                        loggerWriter.appendPath(logDirPath).writeLogs(
                                GbtLogLevel.ERROR,
                                serviceLogsId,
                                "[" + servicePayload.getIpAddress() + "] " + re.getUnexpectedBody());
                    }
                    return false;
                }
                finally
                {
                    // Closes the client on both the success return and the exception return of
                    // PROGRESS.
                    client.close();
                }
            }

            default:
                // An unhandled option is logged without the host prefix, and the client opened
                // above is closed before returning false.
                loggerWriter.appendPath(logDirPath).writeLogs(
                        GbtLogLevel.ERROR,
                        serviceLogsId,
                        servicePayload.getServiceOption().getPayLoadErrorMessages());
                client.close();
                return false;
        }
    }
}
