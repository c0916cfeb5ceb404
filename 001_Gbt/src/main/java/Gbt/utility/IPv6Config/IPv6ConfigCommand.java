/*
 * Turns IPv6 on or off on one BMC over IPMI. The Builder takes the target and an action code,
 * either from a single CLI word or from setters, and checkAll validates them. execute opens an
 * IPMI connection and runs the separate mcinfo command to learn the vendor and platform. It then
 * picks one of three receiver calls and retries it. A result goes to commandResults only after a
 * set attempt; connection failures, mcinfo failures and unsupported vendors are only logged.
 */
package Gbt.utility.IPv6Config;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.commands.GbtCommandBuilders;
import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;
import Gbt.utility.API.GbtUtilityAPI2;
import Gbt.utility.FRU.GetFRUCommand;
import Gbt.utility.FRU.record.BoardInfo;
import Gbt.utility.FRU.record.FruRecord;
import Gbt.utility.bmcinfo.BMCInfoJSONData;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

import java.util.List;

public class IPv6ConfigCommand extends AbstractCommand<IPv6ConfigCommand.Builder> {
    public static final String COMMAND_NAME = "ipv6";
    private final GbtIPMICommandReceiver ipmiReceiver;
    
    protected IPv6ConfigCommand(Builder commandArgs) {
        super(commandArgs);

        // The ID joins the BMC address and "ipv6", for example "<address>_ipv6". It tags every log
        // line and receiver call of this run.
        this.commandID = this.commandArgs.bmcIP + "_" + getCommandName();

        // The receiver is a shared instance; each execute opens and closes its own connection on
        // it.
        this.ipmiReceiver = GbtIPMICommandReceiver.getInstance();
    }

    public static final class Builder extends AbstractCommandBuilder<Builder> {
        private String bmcIP;
        
        private String bmcUsername;
        private String bmcPassword;
        /**
         * Action code: 0 means unset and fails checkArgs in setter mode, 1 disables and 2 enables.
         * execute passes it to the receiver cast to a byte.
         */
        private int command = 0;

        public Builder() {
            // These credentials are used when no setter overrides them.
            this.bmcUsername = "admin";
            this.bmcPassword = "password";
        }

        @Override
        public boolean checkArgs() {
            // There are two modes. With CLI args, exactly one non-null word is needed. A word
            // other than disable or enable makes this return false.
            if(this.args != null) {
                //Preparse args for cli mode.

                // first check size
                if (args.length != 1) {
                    return false;
                }
                
                // check mandatory args are not null.
                if (args[0] == null) {
                    return false;
                }
                
                // check command args are correct.
                if(args[0].equals("disable")) {
                    this.command = 1;
                }
                else if(args[0].equals("enable")) {
                    this.command = 2;
                }
                else {
                    return false;
                }
                
                
                return true;
                
            }
            else {
                //check args for GAL use.
                //all needed args should not be null.
                if(bmcIP == null || this.command == 0 ) {
                    return false;
                }
                
                
                
                return true;
            }
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public IPv6ConfigCommand build() {
            return new IPv6ConfigCommand(this);
        }
        

        public Builder setBMCIP(String bmcIP) {
            this.bmcIP = bmcIP;
            return getThis();
        }

        public Builder setBMCUsername(String username) {
            this.bmcUsername = username;
            return getThis();
        }

        public Builder setBMCPassword(String password) {
            this.bmcPassword = password;
            return getThis();
        }
        
        /**
         * There is no range check here: any nonzero value passes checkArgs in setter mode and
         * reaches the receiver as its low byte.
         */
        public Builder setCommand(int command) {
            this.command = command;
            return getThis();
        }

        @Override
        public void close() throws Exception {
            // Clearing the arguments makes a closed builder fail checkArgs in setter mode, because
            // bmcIP is then null. The command's own close delegates here.
            this.args = null;
            this.bmcIP = null;
            this.command = 0;
            this.bmcUsername = null;
            this.bmcPassword = null;
            this.loggerWriter.close();
        }
    }

    @Override
    public void close() throws Exception {
        this.commandArgs.close();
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
        // In CLI mode checkArgs does not look at bmcIP, so the next test is what rejects a missing
        // address there.
        if (!this.commandArgs.checkArgs()) {
            return false;
        }
        
        if(commandArgs.bmcIP == null) {
            return false;
        }

        return true;
    }

    @Override
    public boolean execute() {
        // The credentials come from the Builder, which keeps its defaults when no setter ran.
        ConnectionHandle handle = this.ipmiReceiver.createIPMIConnection(this.commandArgs.bmcIP, this.commandArgs.bmcUsername, this.commandArgs.bmcPassword, COMMAND_NAME, this.commandID);

        // A null handle means no connection was made, so nothing needs closing before returning.
        if (handle == null) {
            loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID,
                    "[" + this.commandArgs.bmcIP + "] IPMI connection fail.");
            return false;
        }
        
        //To get BMC Version.
        CommandTaskRecords report = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.mcinfo(
                this.commandArgs.bmcIP,
                this.commandArgs.bmcUsername,
                this.commandArgs.bmcPassword
            ));
        // Only the first entry of the mcinfo result is read. A NullJSONData there carries an error
        // message instead of BMC data.
        AbstractJSONPOJO data = report.getResultData().get(0);
        if (data instanceof NullJSONData) {
            NullJSONData temp = data.castConcreteJSON(NullJSONData.class);
            this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID,
                    "[" + this.commandArgs.bmcIP + "] " + temp.getMessages());
            this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
            return false;
        }

        BMCInfoJSONData bmcInfo = data.castConcreteJSON(BMCInfoJSONData.class);
        
        // Only VERTIV firmware is handled; any other vendor closes the connection and returns
        // false.
        switch(bmcInfo.getBmcVendor()) {
        case VERTIV:
            boolean result = false;
            int count = 0;

            if(bmcInfo.isGrantley()) {
                // The loop stops at the first success. count runs 0 to 3, so a call that keeps
                // failing is tried four times before giving up.
                while (result == false && count <= 3) {
                    result = this.ipmiReceiver.setIPv6Grantley(handle, COMMAND_NAME, this.commandID ,(byte)this.commandArgs.command);
                    ++count;
                }

                if (result == false) {
                    this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
                    // The failure result says only that the set failed, not which of the three
                    // variants was tried.
                    this.commandResults.add(new NullJSONData().setError(true).setMessages("Set Ipv6 command fail."));
                    return false;
                }
            }
            else {
              //get fru
                List<FruRecord> fruRecords = this.ipmiReceiver.getFRU(handle, 0, 16, COMMAND_NAME, this.commandID);
                String boardProduct = GetFRUCommand.parseFRUrecords(fruRecords, BoardInfo.class).getBoardProductName();
                // A board product name containing either string uses the RomleyOR call; any other
                // name uses RomleyNormal.
                if(boardProduct.contains("7PTSH") || boardProduct.contains("7PTSV")) {
                    while(result == false && count <= 3) {
                        result = this.ipmiReceiver.setIPv6RomleyOR(handle, COMMAND_NAME, this.commandID, (byte)this.commandArgs.command);
                        ++count;
                    }
                    
                    if (result == false) {
                        this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
                        this.commandResults.add(new NullJSONData().setError(true).setMessages("Set Ipv6 command fail."));
                        return false;
                    }
                }
                else {
                    while (result == false && count <= 3) {
                        result = this.ipmiReceiver.setIPv6RomleyNormal(handle, COMMAND_NAME, this.commandID ,(byte)this.commandArgs.command);
                        ++count;
                    }

                    if (result == false) {
                        this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
                        this.commandResults.add(new NullJSONData().setError(true).setMessages("Set Ipv6 command fail."));
                        return false;
                    }
                }
                
            }
            
            
            
            
            
            // This is reached only after one of the three calls succeeded, and the success result
            // is recorded before the connection is closed.
            this.commandResults.add(new NullJSONData().setError(false).setMessages("Set Ipv6 command success."));
            this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, this.commandID);
            return true;

        default:
            this.ipmiReceiver.closeIPMIConnection(handle, getCommandName(), this.commandID);
            this.loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID,
                    "[" + this.commandArgs.bmcIP + "] Not support on " + bmcInfo.getBmcVendor()+" FW.");
            return false;
        
        }
    }

    @Override
    public void cancelHook(Object obj) {}
    
}
