package Gbt.core.rest;

import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.JacksonCommonUtil;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.AbstractLoggerWriter;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.RESTClientReceiver;
import Gbt.utility.rest.models.AMIRestSessionData;
import Gbt.utility.rest.requests.SessionRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.client.Client;
import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.joda.time.DateTime;

/**
 * @Class Name RESTServices.java
 * @Purpose RESTServices class is represents one REST APIs invoking service and use a general way to invoke every
 *          REST request. The class will be inherited by each service to implement execution phase. 
 */
public abstract class RESTServices {
    /**
     * Defaults to 0. Set it through setBmcPort before openSession, because the session requests
     * use it as the server port.
     */
    protected int                                   bmcPort;
    protected volatile AbstractLoggerWriter         loggerWriter;
    /**
     * Shared receiver used to create the client and to send and decode every request.
     */
    protected volatile RESTClientReceiver           clientReceiver = RESTClientReceiver.getInstance();
    protected Client                                client;
    protected String                                username;
    protected String                                password;
    protected AMIRestSessionData                    sessionData;
    protected int                                   urlID;
    protected String                                logDirPath;
    protected List<AbstractJSONPOJO>                jsonResults;
    /**
     * Set at construction. isOverTime measures from here, not from openSession.
     */
    private final DateTime                          startTime;
    
    public RESTServices(final AbstractLoggerWriter loggerWriter) {
        this.loggerWriter = loggerWriter;
        logDirPath        = "rest";
        jsonResults       = new ArrayList<>();
        startTime         = new DateTime();
    }
    
    /**
     * @methodName setBmcPort
     * @param bmcPort
     * @return the service itself
     */
    public RESTServices setBmcPort(final int bmcPort) {
        this.bmcPort = bmcPort;
        return this;
    }
    
    /**
     * @MethodName openSession
     * @param ipAddress
     *          used to request open session rest request.
     * @param username
     *          the logic username
     * @param password
     *          the logic password
     * @param debug
     *          used for some DEV debug method.
     * @return boolean value to indicate the session is activation or not.
     * 
     * @purpose use logic username and password to get the session data of AMI RestFule APIs for two purposes:
     *          1, used for go through bmc Authentication and do all the other action
     *          2, make sure this remote server support the AMI restful api
     *          
     * @NOTES   if we can open the session to means this remote web server support the AMI rest apis
     */
    public boolean openSession(final String ipAddress, final String username, final String password, final boolean debug) {
        final String logName   = ipAddress + "_" + logDirPath + "_" + getServiceName();
        this.username          = username;
        this.password          = password;
        // When no client can be created, the method returns false before any request is sent.
        this.client            = clientReceiver.createHttpsClient(username, password, logDirPath, logName, debug);
        if (client == null) {
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "SSL context initialize fail.");
            return false;
        }
        // Login is a form-urlencoded POST carrying the username and password fields.
        final RESTRequest request = new SessionRequest.Builder()
                .setHttpMethods(RESTHttpMethods.POST)
                .setHostname(ipAddress)
                .setPort(bmcPort)
                .setContentType(MediaType.APPLICATION_FORM_URLENCODED)
                .setFormData("username", username)
                .setFormData("password", password)
                .build();
        Response response = null;
        try {
            response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
            // The session data keeps the CSRF token and cookies. closeSession attaches them to the
            // logout request.
            sessionData = clientReceiver.deserialize(response, new GenericType<AMIRestSessionData>(){});
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] Open session success.");
            return true;
        } catch (final RESTException re) {
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Open session fail.");
            // Details are logged only when a response was received. If syncInvoke itself threw,
            // only the short line above is written.
            if(response != null) {
                restExceptionMessages(re, ipAddress, logName);
            }
            // The failure is also recorded in jsonResults, so the results seen by callers include
            // it.
            jsonResults.add(new NullJSONData().setError(true).setMessages("Open session fail."));
            // The response goes before its client: closing the client first makes the response's
            // close fail.
            if(response != null) {
                response.close();
                response = null;
            }
            client.close();
            return false;
        } finally {
            // Runs on every path, so the response is closed after success too.
            if(response != null) {
                response.close();
            }
        }
    }
    
    /**
     * @MethodName closeSession
     * @param ipAddress
     *          used to request close session rest request.
     * @return boolean value to indicate close session command execute result
     * 
     * @purpose the purpose of this method is to logout from this session.
     */
    public boolean closeSession(final String ipAddress) {
        // The "loaddefault" service sends no logout request and only closes the client.
        if(getServiceName().equals("loaddefault")) {
            client.close();
            return true;
        }
        final String logName   = ipAddress + "_" + logDirPath + "_" + getServiceName();
        // Logout is a DELETE that carries the session's CSRF header and cookies from openSession.
        final RESTRequest request = new SessionRequest.Builder()
                .setHttpMethods(RESTHttpMethods.DELETE)
                .setHostname(ipAddress)
                .setPort(bmcPort)
                .setContentType(MediaType.APPLICATION_FORM_URLENCODED)
                .setCookies(sessionData)
                .build();
        Response response = null;
        try {
            response = clientReceiver.syncInvoke(client, request, logDirPath, logName);
            sessionData = clientReceiver.deserialize(response, new GenericType<AMIRestSessionData>(){});
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.DEBUG, logName, "[" + ipAddress + "] Close session success.");
            return true;
        } catch (final RESTException re) {
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Close session fail.");
            if(response != null){
                restExceptionMessages(re, ipAddress, logName);
            }
            jsonResults.add(new NullJSONData().setError(true).setMessages("Close session fail."));
            return false;
        } finally {
            if(response != null){
                response.close();
            }
            // Whether logout succeeded or not, the session data is dropped and the client closed.
            // Another openSession is needed before further requests.
            if(client != null) {
                sessionData = null;
                client.close();
            }
        }
    }
    
    /**
     * @MethodName isOverTime
     * @param timeout
     *          client rest invoking service time limit in minutes.
     * @return boolean value to indicate if this client is over time
     * 
     * @purpose check whether the time since this service was created exceeds the time limit. 
     */
    public final boolean isOverTime(final int timeout) {
        // timeout is in minutes. Example: created 10:00 with timeout 30 gives true only after
        // 10:30, and exactly 10:30 gives false. A timeout of 0 is true once any time has passed,
        // and a negative one is true at once.
        final DateTime timeLimit = startTime.plusMinutes(timeout);
        final DateTime now       = new DateTime();
        if(now.compareTo(timeLimit) > 0) {
            return true;
        }
        return false;
    }
    
    /**
     * @MethodName setUrlID
     * @purpose set data source url id
     */
    public void setUrlID(final int urlID) {
        this.urlID = urlID;
    }
    
    /**
     * @MethodName setLogDirPath
     * @purpose set log directory path
     */
    public void setLogDirPath(final String logDirPath) {
        this.logDirPath = logDirPath;
    }
    
    public AbstractLoggerWriter getLoggerWriter() {
        return loggerWriter;
    }
    
    /**
     * @MethodName getServiceName
     * @return service name
     */
    public abstract String getServiceName();
    
    /**
     * @MethodName readJsonData
     * @param jsonData
     *          invoker already initialized the data
     * @param options
     *          REST service options
     * @return REST service execute result
     */
    public abstract boolean readJsonData(final AbstractJSONPOJO jsonData, final RESTServicesOptions options);
    
    /**
     * @MethodName readJsonFiles
     * @param jsonFiles
     *          The input json files
     * @param options
     *          REST service options
     * @return REST service execute result
     */
    public abstract boolean readJsonFiles(final List<File> jsonFiles, final RESTServicesOptions options);
    
    /**
     * @MethodName uploadFiles
     * @param files
     *          The input files
     * @param options
     *          REST service options
     * @return REST service execute result
     */
    public abstract boolean uploadFiles(final List<File> files, final RESTServicesOptions options);
    
    /**
     * @MethodName execute
     * @param imageUrl
     *          The files url or location
     * @param options
     *          REST service options
     * @return REST service execute result
     */
    public abstract boolean execute(final String imageUrl, final RESTServicesOptions options);
    
    /**
     * @MethodName getJsonResults
     * @return jsonResults
     */
    public final List<AbstractJSONPOJO> getJsonResults() {
        return jsonResults;
    }
    
    /**
     * @MethodName getJsonResultsPrettyPrintString
     * @return jsonResults pretty print string
     */
    protected String getJsonResultsPrettyPrintString() {
        // Serializes the whole result list, including the error entries added on session failures.
        return JacksonCommonUtil.getUtil().getPrettyPrintString(jsonResults);
    }
    
    /**
     * @MethodName restExceptionMessages
     * @purpose log the cause chain of the exception and, for a RESTException, its response body or message
     */
    protected void restExceptionMessages(final Exception excp, final String ipAddress, final String logName){
        // The cause chain is logged first, then the RESTException details. For other exception
        // types only the causes are logged.
        getRootCauseException(excp, ipAddress, logName);
        if(excp instanceof RESTException) {
            final RESTException re = (RESTException) excp;
            // A response body, if present, is logged together with the status code in place of the
            // message.
            if(re.getUnexpectedBody() != null){
                loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] (" + re.getStatusCode() + ") Error Response Body : " + re.getUnexpectedBody());
            } else {
                loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] Errot Message : " + re.getMessage());
            }
        }
    }
    
    /**
     * @MethodName getRootCauseException
     * @purpose recursively log the message of every cause in the exception chain
     */
    private void getRootCauseException(final Throwable exp, final String ipAddress, final String logName) {
        // Logs each cause's message, not the top exception's own. Recursion ends at the first
        // throwable that has no cause.
        if (exp.getCause() != null) {
            Throwable nextExp = ExceptionUtils.getCause(exp);
            loggerWriter.appendPath(logDirPath).writeLogs(GbtLogLevel.ERROR, logName, "[" + ipAddress + "] " + nextExp.getMessage());
            getRootCauseException(nextExp, ipAddress, logName);
        }
    }

}
