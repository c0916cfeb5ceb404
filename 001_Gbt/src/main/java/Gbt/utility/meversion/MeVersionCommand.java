/*
 * Reads the Management Engine firmware version from one BMC over IPMI. The Builder collects the
 * BMC address and credentials, build wraps them in the command, checkAll must pass before execute,
 * and close releases the builder. execute opens an IPMI connection and fetches board information
 * through an mcinfo command. It then checks that the board is Intel, powered on and supports node
 * management, and finally sends the raw version request and stores the reply in commandResults.
 * Each failed step logs, closes the connection and returns false, so only a full run leaves a
 * version entry.
 */
package Gbt.utility.meversion;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.commands.GbtCommandBuilders;
import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;
import Gbt.utility.API.GbtUtilityAPI2;
import Gbt.utility.MSR.MsrIpmiOptions;
import Gbt.utility.MSR.NodeManagementData;
import Gbt.utility.bmcinfo.BMCInfoJSONData;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;
import com.veraxsystems.vxipmi.coding.commands.chassis.GetChassisStatusResponseData;

public final class MeVersionCommand extends AbstractCommand<MeVersionCommand.Builder>
{
    /**
     * Fluent builder: each setter returns this same instance through getThis, so calls can be
     * chained before build.
     */
    public static final class Builder extends AbstractCommandBuilder<Builder>
    {
        private String bmcIP;
        private String bmcUsername;
        private String bmcPassword;

        public Builder()
        {
            // Fixed default credentials, used when the setters are not called.
            bmcUsername = "admin";
            bmcPassword = "password";
        }

        @Override
        public boolean checkArgs()
        {
            // When positional args are set, the result depends only on their being empty, and the
            // BMC IP is not looked at. Only with null args is a non-null BMC IP required.
            if(this.args != null)
            {
                if(this.args.length != 0)
                    return false;
                else
                    return true;
            }

            if(this.bmcIP == null)
                return false;

            return true;
        }

        @Override
        protected Builder getThis()
        {
            return this;
        }

        @Override
        public MeVersionCommand build()
        {
            return new MeVersionCommand(this);
        }

        @Override
        public void close() throws Exception
        {
            // Clears the stored address and credentials, then closes loggerWriter.
            args = null;
            bmcIP = null;
            bmcUsername = null;
            bmcPassword = null;
            loggerWriter.close();
        }

        public Builder setBMCIP(String bmcIP)
        {
            this.bmcIP = bmcIP;
            return getThis();
        }

        public Builder setBMCUsername(String username)
        {
            bmcUsername = username;
            return getThis();
        }

        public Builder setBMCPassword(String password)
        {
            bmcPassword = password;
            return getThis();
        }
    }

    public static final String COMMAND_NAME = "meversion";
    private final GbtIPMICommandReceiver ipmiReceiver;
    
    protected MeVersionCommand(Builder commandArgs)
    {
        super(commandArgs);
        // The command ID joins address and name, for example "node1" gives "node1_meversion", and
        // it tags every log line and connection call.
        this.commandID = this.commandArgs.bmcIP + "_" + COMMAND_NAME;
        // The receiver comes from getInstance; checkAll rejects a null one.
        this.ipmiReceiver = GbtIPMICommandReceiver.getInstance();
    }

    @Override
    public void close() throws Exception
    {
        this.commandArgs.close();
    }

    @Override
    public String getCommandName()
    {
        return COMMAND_NAME;
    }

    @Override
    public String getDocumentsName()
    {
        return COMMAND_NAME;
    }

    @Override
    public boolean checkAll()
    {
        // Both the builder arguments and the receiver must pass, and execute relies on that having
        // been checked.
        if(!this.commandArgs.checkArgs())
            return false;

        if(this.ipmiReceiver == null)
            return false;

        return true;
    }

    @Override
    public boolean execute()
    {
        // The connection is opened first, so a null handle returns false with nothing to close.
        ConnectionHandle handle = ipmiReceiver.createIPMIConnection(this.commandArgs.bmcIP,
                                                                    this.commandArgs.bmcUsername,
                                                                    this.commandArgs.bmcPassword,
                                                                    COMMAND_NAME,
                                                                    this.commandID);

        if(handle == null)
        {
            loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR,
                                                            this.commandID,
                                                            "[" + this.commandArgs.bmcIP + "] IPMI connection fail.");
            return false;
        }

        // Board information comes from a separate mcinfo command run through GbtUtilityAPI2, and
        // only its first result is inspected.
        CommandTaskRecords report = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.mcinfo(this.commandArgs.bmcIP,
                                                                                           this.commandArgs.bmcUsername,
                                                                                           this.commandArgs.bmcPassword));

        AbstractJSONPOJO data = report.getResultData().get(0);

        // This is the only failure path that records an error entry in commandResults.
        if(data instanceof NullJSONData)
        {
            NullJSONData temp = data.castConcreteJSON(NullJSONData.class);
            loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR,
                                                            this.commandID,
                                                            "[" + this.commandArgs.bmcIP + "] " + temp.getMessages());

            ipmiReceiver.closeIPMIConnection(handle,
                                             COMMAND_NAME,
                                             this.commandID);

            commandResults.add(new NullJSONData().setError(true).setMessages("IPMI send message fail."));
            return false;
        }

        BMCInfoJSONData bmcInfo = data.castConcreteJSON(BMCInfoJSONData.class);

        // The ME version request is only sent to Intel boards.
        if(!bmcInfo.isIntel())
        {
            loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR,
                                                            this.commandID,
                                                            "[" + this.commandArgs.bmcIP + "] Only support on Intel");

            ipmiReceiver.closeIPMIConnection(handle,
                                             COMMAND_NAME,
                                             this.commandID);

            return false;
        }

        // The power state is read over the same open handle, and a node that is powered off ends
        // the run.
        GetChassisStatusResponseData status = ipmiReceiver.getChassisPowerStates(handle,
                                                                                 COMMAND_NAME,
                                                                                 this.commandID);

        if(!status.isPowerOn())
        {
            loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR,
                                                            this.commandID,
                                                            "[" + this.commandArgs.bmcIP + "] Node power is off.");

            ipmiReceiver.closeIPMIConnection(handle,
                                             COMMAND_NAME,
                                             this.commandID);

            return false;
        }

        loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.DEBUG,
                                                        this.commandID,
                                                        "[" + this.commandArgs.bmcIP + "] Check power status ok.");

        // Node management data is requested first, with null request data, to learn whether the
        // version command is available.
        AbstractJSONPOJO resp = ipmiReceiver.sendIPMIRawCommand(handle,
                                                                MsrIpmiOptions.GET_NODE_MANAGEMENT_DATA,
                                                                null,
                                                                COMMAND_NAME,
                                                                this.commandID);

        // Any NullJSONData ends the command here; the connection is closed and no result is
        // recorded.
        if(resp instanceof NullJSONData)
        {
            ipmiReceiver.closeIPMIConnection(handle,
                                             COMMAND_NAME,
                                             this.commandID);
            return false;
        }

        loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.DEBUG,
                                                        this.commandID,
                                                        "[" + this.commandArgs.bmcIP + "] Get node management data success.");

        // The support flag from the node management reply must be set before the version request
        // is sent.
        if(!resp.castConcreteJSON(NodeManagementData.class).getNMSupport())
        {
            loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR,
                                                            this.commandID,
                                                            "[" + this.commandArgs.bmcIP + "] Not supported msr command.");

            ipmiReceiver.closeIPMIConnection(handle,
                                             COMMAND_NAME,
                                             this.commandID);

            return false;
        }

        // The same resp variable is reused for the version reply.
        resp = ipmiReceiver.sendIPMIRawCommand(handle,
                                               MsrIpmiOptions.GET_ME_VERSION,
                                               null,
                                               COMMAND_NAME,
                                               this.commandID);

        if(resp instanceof NullJSONData)
        {
            ipmiReceiver.closeIPMIConnection(handle,
                                             COMMAND_NAME,
                                             this.commandID);
            return false;
        }

        // The stored reply is the only success result and is read back as MeVersionData for the
        // log line.
        commandResults.add(resp);

        loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO,
                                                        this.commandID,
                                                        "[" + this.commandArgs.bmcIP + "] ME Version : " +
                                                        resp.castConcreteJSON(MeVersionData.class).getFullVersion());

        // The handle is closed on success as on every failure path after it was opened.
        ipmiReceiver.closeIPMIConnection(handle,
                                         COMMAND_NAME,
                                          this.commandID);

        return true;
    }

    @Override
    public void cancelHook(Object obj) {}

    /**
     * Treats a NullJSONData as failure only when its error flag is set. In either case it is
     * logged, at ERROR or DEBUG, and added to commandResults. Any other response returns false and
     * records nothing.
     */
    private final boolean isIPMISendMessagesFail(AbstractJSONPOJO resp)
    {
        if(resp instanceof NullJSONData)
        {
            NullJSONData temp = resp.castConcreteJSON(NullJSONData.class);

            if(temp.isError())
            {
                loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR,
                                                                this.commandID,
                                                                "[" + this.commandArgs.bmcIP + "] " + temp.getMessages());

                this.commandResults.add(temp);
                return true;
            }

            loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.DEBUG,
                                                            this.commandID,
                                                            "[" + this.commandArgs.bmcIP + "] " + temp.getMessages());

            this.commandResults.add(temp);
            return false;
        }

        return false;
    }
}
