/*
 * Sends one raw IPMI request to a BMC and logs the reply. The Builder holds the BMC address, the
 * login and the request bytes, which come from setRawData or from the textual arguments. checkAll
 * runs checkArgs, which is also where textual arguments are turned into rawData, and then checks
 * that the receiver exists. execute opens a connection through the shared receiver, sends the
 * bytes and logs the outcome, and each of its three result branches closes the connection before
 * returning.
 */
package Gbt.utility.RAW;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.ipmi.GbtIpmiCommandResponseData;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;
import Gbt.utility.Common.GbtCommonConverters;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

public final class IPMIRawCommand extends AbstractCommand<IPMIRawCommand.Builder>{
    public static final String COMMAND_NAME = "raw";

    private final GbtIPMICommandReceiver ipmiReceiver;

    protected IPMIRawCommand(Builder commandArgs) {
        super(commandArgs);

        // The id joins the address and the command name, so a BMC at host h gets the id "h_raw".
        this.commandID = commandArgs.bmcIP+"_"+COMMAND_NAME;
        this.ipmiReceiver = GbtIPMICommandReceiver.getInstance();
    }

    public static final class Builder extends AbstractCommandBuilder<Builder>
    {
        private String bmcIP;
        /**
         * These defaults are used unless setBMCUsername or setBMCPassword is called.
         */
        private String bmcUsername = "admin";
        private String bmcPassword = "password";
        protected byte[] rawData;

        @Override
        public boolean checkArgs() {

            // Without an address the builder is invalid, whatever data it holds.
            if(this.bmcIP == null)
                return false;

            // Textual arguments, when given, override any raw data set directly
            if(this.args != null) {
                // An empty argument array is rejected; it does not fall back to rawData that was
                // set directly.
                if (this.args.length == 0)
                    return false;

                // Each token becomes one byte through stringToByte, and the order is kept. Three
                // tokens give three bytes, where byte 0 is read by getNetFn and byte 1 by getCmd.
                rawData = new byte[this.args.length];
                for (int i = 0; i < this.args.length; i++) {
                    rawData[i] = GbtCommonConverters.stringToByte(this.args[i]);
                }
            }

            // This case means neither the arguments nor setRawData supplied any bytes.
            if(rawData==null)
                return false;

            return true;
        }

        @Override
        protected IPMIRawCommand.Builder getThis() {
            return this;
        }

        @Override
        public IPMIRawCommand build() {
            return new IPMIRawCommand(this);
        }

        @Override
        public void close() throws Exception {
            // Only the argument, address and credential fields are cleared. The logger is closed
            // too.
            args = null;
            bmcIP = null;
            bmcUsername = null;
            bmcPassword = null;
            loggerWriter.close();
        }

        public Builder setBMCIP(String IP){
            this.bmcIP = IP;
            return getThis();
        }

        public Builder setBMCUsername(String username){
            this.bmcUsername = username;
            return getThis();
        }

        public Builder setBMCPassword(String password){
            this.bmcPassword = password;
            return getThis();
        }

        public Builder setRawData(byte[] rawData){
            this.rawData = rawData;
            return getThis();
        }

        /**
         * This reads rawData by position. getNetFn needs at least one byte and getCmd needs two,
         * but checkArgs checks neither length.
         */
        public byte getNetFn(){
            return this.rawData[0];
        }

        public byte getCmd(){
            return this.rawData[1];
        }

    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    public String getDocumentsName() {
        return COMMAND_NAME;
    }

    /**
     * Cancelling takes no extra action here.
     */
    @Override
    public void cancelHook(Object obj) {

    }

    @Override
    public boolean checkAll() {
        // This call builds rawData from the arguments as a side effect, so it has to run before
        // execute for the textual arguments to take effect.
        if(!this.commandArgs.checkArgs()){
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR,this.commandID,"[" + this.commandArgs.bmcIP + "] Check arguments fail.");
            return false;
        }
        if(ipmiReceiver == null) {
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR,this.commandID,"[" + this.commandArgs.bmcIP + "] IPMI receiver is null.");
            return false;
        }
        return true;
    }

    @Override
    public boolean execute(){
        ConnectionHandle handle = ipmiReceiver.createIPMIConnection(this.commandArgs.bmcIP, this.commandArgs.bmcUsername, this.commandArgs.bmcPassword, COMMAND_NAME, this.commandID);
        // A null handle means no connection was opened, so there is nothing to close on this path.
        if(handle == null){
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR,this.commandID,this.commandArgs.bmcIP+" IPMI connection fail.");
            return false;
        }
        this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.DEBUG,this.commandID,"[" + this.commandArgs.bmcIP + "] Start to execute IPMI raw command.");
        AbstractJSONPOJO resp = ipmiReceiver.sendIPMIRawCommand(handle,CommonIPMIOptions.RawCommand,this.commandArgs,COMMAND_NAME,this.commandID);

        // A NullJSONData reply carries no response bytes. Its error flag alone decides the result,
        // and nothing is added to commandResults.
        if(resp instanceof NullJSONData) {
            NullJSONData temp = resp.castConcreteJSON(NullJSONData.class);
            if (temp.isError()) {
                this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR,this.commandID,"[" + this.commandArgs.bmcIP + "] " + temp.getMessages());
                ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
                return false;
            }
            else {
                // A non-error empty reply still counts as success, and its messages are logged at
                // INFO.
                this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO,this.commandID,"[" + this.commandArgs.bmcIP + "] " + temp.getMessages());
                ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
                return true;
            }
        }else {
            // Only replies with data are kept as results for callers.
            this.commandResults.add(resp);

            GbtIpmiCommandResponseData respData = resp.castConcreteJSON(GbtIpmiCommandResponseData.class);
            StringBuilder stringBuilder = new StringBuilder();
            // Each response byte is written as hex followed by a space, so a two-byte reply logs
            // as two hex tokens.
            for(byte rawByte : respData.getAllResponseData())
                stringBuilder.append(GbtCommonConverters.bytesToHex(rawByte)).append(" ");
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] " + stringBuilder.toString());
            stringBuilder.setLength(0);

            ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
            return true;
        }
    }

    @Override
    public void close() throws Exception {
        // Closing the command closes its builder, which clears the builder's fields and closes the
        // builder's logger.
        this.commandArgs.close();

    }
}
