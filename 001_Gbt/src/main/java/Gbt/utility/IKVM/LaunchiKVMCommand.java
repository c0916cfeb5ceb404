/*
 * Launches a remote console (iKVM) for a BMC by first opening an IPMI connection and asking which
 * vendor firmware it runs. For VERTIV it reads BMC info through the mcinfo command, writes a JNLP
 * file and, if execution is enabled, hands that file to the local launcher. For AMI it either
 * builds a JNLP from a KVM token fetched over REST or runs a bundled JViewer jar directly; OPENBMC
 * and unknown vendors fail. Outcomes are appended to commandResults as JSON records, and every
 * return after the connection opens closes the IPMI handle first. checkAll must run before
 * execute, because it is what parses the extra argument flags.
 */
package Gbt.utility.IKVM;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.commands.GbtCommandBuilders;
import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.core.engines.records.LocalCmdRecords;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.receivers.GbtIPMICommandReceiver;
import Gbt.core.receivers.GbtLocalCommandReceiver;
import Gbt.core.rest.RESTServices;
import Gbt.core.vmedia.data.KvmSessionToken;
import Gbt.utility.API.GbtUtilityAPI2;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.bmcinfo.BMCInfoJSONData;
import Gbt.utility.bmcinfo.BMCVendor;
import Gbt.utility.rest.models.AMIRestSessionData;
import Gbt.utility.rest.options.NoServiceOptions;
import Gbt.utility.rest.services.KVMService;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

import static Gbt.core.loggers.GbtLogLevel.DEBUG;
import static Gbt.core.loggers.GbtLogLevel.ERROR;
import static Gbt.core.loggers.GbtLogLevel.INFO;

public final class LaunchiKVMCommand extends AbstractCommand<LaunchiKVMCommand.Builder> {

    public static final String COMMAND_NAME = "ikvm";

    /**
     * Both receivers are shared singletons fetched in the constructor; checkAll refuses to proceed
     * if either lookup returned null.
     */
    private GbtIPMICommandReceiver ipmiReceiver;
    private GbtLocalCommandReceiver localReceiver;

    protected LaunchiKVMCommand(Builder builder){

        super(builder);
        // The ID is fixed at build time from the BMC address, e.g. bmcIP "bmc01" gives
        // "bmc01_ikvm", and tags every log line this command writes.
        commandID = (commandArgs.bmcIP + "_" + COMMAND_NAME);
        ipmiReceiver = GbtIPMICommandReceiver.getInstance();
        localReceiver = GbtLocalCommandReceiver.getInstance();
    }

    @Override
    public void close() throws Exception {

        commandArgs.close();
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    public String getDocumentsName() {
        return COMMAND_NAME;
    }

    @Override
    public boolean checkAll() {

        // Runs first because checkArgs both rejects a missing bmcIP and parses the raw args into
        // the debug and jviewer flags that execute later reads.
        if(!commandArgs.checkArgs())
            return false;

        if(ipmiReceiver == null){
            loggerWriter.appendPath(getCommandName()).writeLogs(ERROR, commandID, "[" + commandArgs.bmcIP + "] IPMI command receiver is null.");
            return false;
        }

        if(localReceiver == null){
            loggerWriter.appendPath(getCommandName()).writeLogs(ERROR, commandID, "[" + commandArgs.bmcIP + "] Local command receiver is null.");
            return false;
        }

        return true;
    }

    @Override
    public boolean execute() {

        ConnectionHandle handle;
        BMCVendor bmcVendor;
        CommandTaskRecords report;
        NullJSONData temp;
        BMCInfoJSONData bmcInfo;
        AbstractJSONPOJO data;

        // Returns null on failure, which ends the command before any handle exists, so that exit
        // is the only one that does not close a connection.
        handle = ipmiReceiver.createIPMIConnection(
                commandArgs.bmcIP,
                commandArgs.bmcUsername,
                commandArgs.bmcPassword,
                getCommandName(),
                commandID
        );

        if(handle == null) {
            loggerWriter.appendPath(getCommandName()).writeLogs(ERROR, commandID, "[" + commandArgs.bmcIP + "] IPMI connection fail.");
            return false;
        }

        // The vendor reported over IPMI alone selects the launch strategy below; the handle is
        // kept open only so each branch can close it on exit.
        bmcVendor = ipmiReceiver.getBmcVendor(handle, getCommandName(), commandID);

        switch(bmcVendor) {

            case VERTIV:

                loggerWriter.appendPath(getCommandName()).writeLogs(DEBUG, commandID, "[" + commandArgs.bmcIP + "] Start run iKVM.");

                // Runs the separate mcinfo command with the same credentials to learn the BMC chip
                // type, which the Vertiv JNLP content depends on.
                report = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.mcinfo(
                        commandArgs.bmcIP,
                        commandArgs.bmcUsername,
                        commandArgs.bmcPassword
                ));

                // Only the first result record is inspected: it is either an error record,
                // forwarded as this command's result, or BMC info to cast.
                data = report.getResultData().get(0);

                if(data instanceof NullJSONData) {

                    temp = data.castConcreteJSON(NullJSONData.class);

                    loggerWriter.appendPath("ikvm").writeLogs(ERROR, commandID, "[" + commandArgs.bmcIP + "] " + temp.getMessages());
                    ipmiReceiver.closeIPMIConnection(handle, "ikvm", commandID);
                    commandResults.add(temp);

                    return false;
                }

                // isAST2500 from this record is passed into the JNLP template, so Vertiv boards
                // with different chips get different launch files.
                bmcInfo = data.castConcreteJSON(BMCInfoJSONData.class);

                // Create jnlp string
                String jnlpContent = JNLPBase.getVertivJNLPContent(
                        commandArgs.bmcIP,
                        bmcInfo.isAST2500(),
                        commandArgs.bmcUsername,
                        commandArgs.bmcPassword
                );

                // Write to Jnlp
                File filePath = JNLPBase.getJNLPFileName(commandArgs.bmcIP);

                try {

                    // Writes with the platform default charset; a failure closes the connection
                    // and reports a JNLP write error instead of launching.
                    FileUtils.writeStringToFile(filePath, jnlpContent);

                } catch (IOException ioe) {

                    loggerWriter.appendPath(getCommandName()).writeLogs(ERROR, commandID, "[" + commandArgs.bmcIP + "] write file fail.");
                    ipmiReceiver.closeIPMIConnection(handle, getCommandName(), commandID);

                    commandResults.add(new NullJSONData().setError(true).setMessages("Cannot write the JNLP file."));

                    return false;
                }

                // With execution disabled the JNLP file is left on disk and its absolute path is
                // returned in the message, so the caller can launch it later.
                if (!commandArgs.setExecute) {

                    commandResults.add(new NullJSONData().setError(false).setMessages("Only get jnlp path : " + filePath.getAbsolutePath()));
                    loggerWriter.appendPath(getCommandName()).writeLogs(INFO, commandID, "[" + commandArgs.bmcIP + "] Only get jnlp path : " + filePath.getAbsolutePath());
                    ipmiReceiver.closeIPMIConnection(handle, getCommandName(), commandID);

                    return true;
                }

                // If the file is somehow missing after the write, nothing is launched and the flow
                // falls through to the generic success result at the end.
                if (filePath.exists()) {

                    LocalCmdRecords iKVMRecords;

                    // On Windows the JNLP path itself is passed as the command; on other systems
                    // it is prefixed with javaws.
                    if (CommonFunction.isWindows()) {
                        iKVMRecords = localReceiver.executeLocalCommand(
                                filePath.getAbsolutePath(),
                                INFO,
                                getCommandName(),
                                commandID
                        );
                    } else {
                        iKVMRecords = localReceiver.executeLocalCommand(
                                "javaws " + filePath.getAbsolutePath(),
                                INFO,
                                getCommandName(),
                                commandID
                        );
                    }

                    // A failed launch logs the receiver's errors, deletes the temporary JNLP and
                    // reports failure.
                    if(iKVMRecords.getStates().isFail()){
                        loggerWriter.appendPath(getCommandName()).writeLogs(ERROR, commandID, "[" + commandArgs.bmcIP + "] Activate the iKVM fail.");
                        loggerWriter.appendPath(getCommandName()).writeLogs(ERROR, commandID, "[" + commandArgs.bmcIP + "] " + iKVMRecords.getErrors());
                        ipmiReceiver.closeIPMIConnection(handle, getCommandName(), commandID);
                        commandResults.add(new NullJSONData().setError(true).setMessages("ikvm execute fail."));
                        filePath.delete();
                        return false;
                    }

                    try {

                        // Give the launcher a moment to read the file before removing it
                        Thread.sleep(1000L);
                        filePath.delete();

                    } catch (InterruptedException e) {

                        // An interrupted wait is treated as a failed launch: the connection is
                        // closed, the file deleted and false returned.
                        loggerWriter.appendPath(getCommandName()).writeLogs(ERROR, commandID, "[" + commandArgs.bmcIP + "] Interrupted the iKVM.");
                        ipmiReceiver.closeIPMIConnection(handle, getCommandName(), commandID);
                        commandResults.add(new NullJSONData().setError(true).setMessages("ikvm execute fail."));
                        filePath.delete();

                        return false;
                    }
                }

                break;

            case AMI:

                // Execution disabled on AMI records "Skip run JViewer." and still breaks to the
                // shared success message, so two non-error records are returned.
                if(commandArgs.setExecute) {

                    loggerWriter.appendPath(getCommandName()).writeLogs(DEBUG, commandID, "[" + commandArgs.bmcIP + "] Run JViewer.");

                    // The default AMI path builds a JNLP from REST session data; jviewer mode
                    // instead starts the bundled JViewer with the raw credentials.
                    if(!commandArgs.jviewerMode) {

                        File jnlpFile = null;

                        // A null file means REST or file writing failed; createAMIJnlpFile has
                        // already recorded any error result, so only a debug line is logged here.
                        if((jnlpFile = createAMIJnlpFile()) != null) {

                            if (jnlpFile.exists()) {

                                LocalCmdRecords iKVMRecords;

                                if (CommonFunction.isWindows()) {

                                    iKVMRecords = localReceiver.executeLocalCommand(
                                            jnlpFile.getAbsolutePath(),
                                            INFO,
                                            getCommandName(),
                                            commandID
                                    );

                                } else {

                                    iKVMRecords = localReceiver.executeLocalCommand(
                                            "javaws " + jnlpFile.getAbsolutePath(),
                                            INFO,
                                            getCommandName(),
                                            commandID
                                    );
                                }

                                // Same failure handling as the Vertiv branch: log the errors,
                                // close the connection, delete the JNLP and return false.
                                if (iKVMRecords.getStates().isFail()) {
                                    loggerWriter.appendPath(getCommandName()).writeLogs(ERROR, commandID, "[" + commandArgs.bmcIP + "] Activate the iKVM fail.");
                                    loggerWriter.appendPath(getCommandName()).writeLogs(ERROR, commandID, "[" + commandArgs.bmcIP + "] " + iKVMRecords.getErrors());
                                    ipmiReceiver.closeIPMIConnection(handle, getCommandName(), commandID);
                                    commandResults.add(new NullJSONData().setError(true).setMessages("ikvm execute fail."));
                                    jnlpFile.delete();
                                    return false;
                                }

                                try {

                                    // Give the launcher a moment to read the file before removing it
                                    Thread.sleep(1000L);
                                    jnlpFile.delete();

                                } catch (InterruptedException e) {

                                    loggerWriter.appendPath(getCommandName()).writeLogs(ERROR, commandID, "[" + commandArgs.bmcIP + "] Interrupted the iKVM.");
                                    ipmiReceiver.closeIPMIConnection(handle, getCommandName(), commandID);
                                    commandResults.add(new NullJSONData().setError(true).setMessages("ikvm execute fail."));
                                    jnlpFile.delete();

                                    return false;
                                }
                            }

                        } else {

                            loggerWriter.appendPath(getCommandName()).writeLogs(DEBUG, commandID, "[" + commandArgs.bmcIP + "] Get kvm token fail.");
                            ipmiReceiver.closeIPMIConnection(handle, getCommandName(), commandID);

                            return false;
                        }

                    } else {

                        // Jviewer mode returns directly after closing the connection, so it adds
                        // no "ikvm execute success." record on success.
                        if(!executeJViewerLocally()) {

                            loggerWriter.appendPath(getCommandName()).writeLogs(DEBUG, commandID, "[" + commandArgs.bmcIP + "] Execute jviewer fail.");
                            ipmiReceiver.closeIPMIConnection(handle, getCommandName(), commandID);

                            return false;
                        }

                        ipmiReceiver.closeIPMIConnection(handle, getCommandName(), commandID);

                        return true;
                    }

                } else {

                    loggerWriter.appendPath(getCommandName()).writeLogs(DEBUG, commandID, "[" + commandArgs.bmcIP + "] Skip run JViewer.");
                    commandResults.add(new NullJSONData().setError(false).setMessages("Skip run JViewer."));
                }

                break;

            case OPENBMC:

                // OpenBMC firmware is rejected with an error log; the default case rejects other
                // vendors without logging.
                ipmiReceiver.closeIPMIConnection(handle, getCommandName(), commandID);
                loggerWriter.appendPath(getCommandName()).writeLogs(ERROR, commandID, "[" + commandArgs.bmcIP + "] Not support on " + bmcVendor.toString() + " FW.");

                return false;

            default:

                ipmiReceiver.closeIPMIConnection(handle, getCommandName(), commandID);

                return false;
        }

        // Reached only by the Vertiv branch and the AMI JNLP or skip paths; the result is added
        // before the connection is closed.
        commandResults.add(new NullJSONData().setError(false).setMessages("ikvm execute success."));
        ipmiReceiver.closeIPMIConnection(handle, getCommandName(), commandID);

        return true;
    }

    /**
     * Empty, so cancelling does nothing to a viewer that has already been launched.
     */
    @Override
    public void cancelHook(Object obj) {

    }

    /**
     * Returns the written JNLP file, or null after a REST session, REST call or write failure, or
     * when the token or session data is missing. The REST session is closed before the results are
     * scanned, and those results are copied into commandResults either way. When results repeat a
     * type, the last matching record wins.
     */
    private File createAMIJnlpFile() {

        KvmSessionToken kvmToken = null;
        AMIRestSessionData session = null;

        // Each call builds a new KVMService, so no REST session state carries over between
        // invocations.
        RESTServices restServices = new KVMService(loggerWriter);
        restServices.setLogDirPath(getCommandName());

        if(!restServices.openSession(
                commandArgs.bmcIP,
                commandArgs.bmcUsername,
                commandArgs.bmcPassword,
                commandArgs.debug
        )) {

            commandResults.add(new NullJSONData().setError(true).setMessages("Open rest session fail."));
            loggerWriter.appendPath(getCommandName()).writeLogs(ERROR, commandID, "Open rest session fail.");
            loggerWriter.appendPath(getCommandName()).writeLogs(DEBUG, commandID, "[" + commandArgs.bmcIP + "] Execution elapsed time : " + getElapsedTimes());

            return null;
        }

        // The KVM service takes no options; on failure its JSON results, which carry the error,
        // are forwarded before returning null.
        if(!restServices.execute(commandArgs.bmcIP, NoServiceOptions.NoOptions)) {

            restServices.closeSession(commandArgs.bmcIP);
            commandResults.addAll(restServices.getJsonResults());
            loggerWriter.appendPath(getCommandName()).writeLogs(DEBUG, commandID, "[" + commandArgs.bmcIP + "] Execution elapsed time : " + getElapsedTimes());

            return null;
        }

        restServices.closeSession(commandArgs.bmcIP);
        commandResults.addAll(restServices.getJsonResults());

        for(AbstractJSONPOJO result : restServices.getJsonResults()) {

            if(result instanceof KvmSessionToken)
                kvmToken = result.castConcreteJSON(KvmSessionToken.class);

            else if(result instanceof AMIRestSessionData)
                session = result.castConcreteJSON(AMIRestSessionData.class);
        }

        // Both the KVM token and cookie and the CSRF token from the session are needed by the AMI
        // JNLP template, so a missing record aborts with only a log line.
        if(kvmToken != null && session != null) {

            // Create jnlp string
            String jnlpContent = JNLPBase.getAMIJNLPContent(
                    commandArgs.bmcIP,
                    kvmToken.getKvmToken(),
                    kvmToken.getKvmSessionCookie(),
                    session.getCSRFToken()
            );

            // Write to Jnlp
            File filePath = JNLPBase.getJNLPFileName(commandArgs.bmcIP);

            try {

                // Uses the same per-BMC file name as the Vertiv branch, so a later run for the
                // same BMC overwrites the file.
                FileUtils.writeStringToFile(filePath, jnlpContent);

                return filePath;

            } catch (IOException ioe) {

                loggerWriter.appendPath(getCommandName()).writeLogs(ERROR, commandID, "[" + commandArgs.bmcIP + "] write file fail.");
                commandResults.add(new NullJSONData().setError(true).setMessages("Cannot write the JNLP file."));

                return null;
            }

        } else {

            loggerWriter.appendPath(getCommandName()).writeLogs(ERROR, commandID, "[" + commandArgs.bmcIP + "] KVM token or session data is not valid!");

            return null;
        }
    }

    /**
     * Runs the JViewer jar through a path relative to the process working directory, using
     * standalone mode on web port 443; only the receiver's fail state decides success.
     */
    private boolean executeJViewerLocally() {

        LocalCmdRecords jviewerRecords = localReceiver.executeLocalCommand(
                "java -jar ./tools/AMI_JViewer/JViewer.jar -apptype StandAlone -hostname "
                        + commandArgs.bmcIP
                        + " -u " + commandArgs.bmcUsername
                        + " -p " + commandArgs.bmcPassword
                        + " -webport 443 -launch jviewer"
        );

        if(jviewerRecords.getStates().isFail()) {

            loggerWriter.appendPath(getCommandName()).writeLogs(ERROR, commandID, "[" + commandArgs.bmcIP + "] Activate JViewer fail.");
            loggerWriter.appendPath(getCommandName()).writeLogs(ERROR, commandID, "[" + commandArgs.bmcIP + "] " + jviewerRecords.getErrors());
            commandResults.add(new NullJSONData().setError(true).setMessages("JViewer execute fail."));
            return false;
        }

        return true;
    }

    /**
     * Builder for {@link LaunchiKVMCommand}.
     */
    public static final class Builder extends AbstractCommandBuilder<Builder> {

        /**
         * Required: checkArgs returns false while it is null, and it also forms the command ID and
         * the JNLP file name.
         */
        private String bmcIP;
        /**
         * Username and password keep these default values unless the setters are called.
         */
        private String bmcUsername = "admin";
        private String bmcPassword = "password";
        /**
         * When false, Vertiv only writes the JNLP and reports its path, while AMI skips launching
         * entirely.
         */
        private boolean setExecute = true;
        /**
         * Forwarded only to the REST session opened for the AMI token request.
         */
        private boolean debug = false;
        /**
         * Affects only AMI boards with execution enabled, replacing the JNLP route with the local
         * JViewer jar.
         */
        private boolean jviewerMode = false;

        @Override
        public boolean checkArgs() {

            if(bmcIP == null)
                return false;

            // Parsing happens here rather than in the setters, so flag values from args take
            // effect only once checkArgs has run.
            commandLineParser(args);

            return true;
        }

        public Builder setBMCIP(String bmcIP) {
            this.bmcIP = bmcIP;
            return getThis();
        }

        public Builder setBMCUsername(String username) {
            bmcUsername = username;
            return getThis();
        }

        public Builder setBMCPassword(String password) {
            bmcPassword = password;
            return getThis();
        }

        public Builder setSetExecute(boolean setExecute) {
            this.setExecute = setExecute;
            return getThis();
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return getThis();
        }

        public Builder setJviewerMode(boolean jviewerMode) {
            this.jviewerMode = jviewerMode;
            return getThis();
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public LaunchiKVMCommand build() {
            return new LaunchiKVMCommand(this);
        }

        @Override
        public void close() throws Exception {
            // Clearing bmcIP means a later checkArgs on this builder fails, and the builder's
            // logger is closed along with it.
            args = null;
            bmcIP = null;
            loggerWriter.close();
        }

        private void commandLineParser(String[] args) {

            // Matching is exact and case-sensitive; unrecognised tokens are ignored, and the flags
            // can only be turned on here, never off.
            for(int i = 0; i < args.length; i++) {

                switch (args[i]) {

                    case "debug":
                        debug = true;
                        break;

                    case "jviewer":
                        jviewerMode = true;
                        break;
                }
            }
        }
    }
}
