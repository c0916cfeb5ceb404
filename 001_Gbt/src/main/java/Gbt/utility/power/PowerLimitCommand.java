/*
 * Reads, sets, activates or deactivates a BMC's power limit over IPMI. The Builder turns
 * positional args or its setters into one PowerIpmiOptions value plus a PowerLimitInfo payload,
 * and checkArgs rejects UNKNOWN. execute opens a connection through the shared receiver and runs
 * mcinfo to require an Intel or AMD board. It then sends the chosen option with the builder as
 * payload. GET goes through sendDCMICommand, which turns IPMI exceptions into NullJSONData
 * replies, while SET, ACTIVATE and DEACTIVATE use the plain raw send. Every path after the handle
 * opens closes it before returning.
 */
package Gbt.utility.power;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.commands.GbtCommandBuilders;
import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;
import Gbt.utility.API.GbtUtilityAPI2;
import Gbt.utility.Common.GbtCommonConverters;
import Gbt.utility.bmcinfo.BMCInfoJSONData;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;
import com.veraxsystems.vxipmi.coding.payload.CompletionCode;
import com.veraxsystems.vxipmi.coding.payload.lan.IPMIException;

import java.math.BigDecimal;

public final class PowerLimitCommand extends AbstractCommand<PowerLimitCommand.Builder> {
	
	/**
	 * The name tags the log lines and forms commandID, for example "bmc1_limit" for host "bmc1".
	 */
	public static final String COMMAND_NAME = "limit";
	
	private final GbtIPMICommandReceiver receiver;
	
	protected PowerLimitCommand(final Builder commandArgs) {
		super(commandArgs);
		
        commandID = new StringBuilder()
				.append(this.commandArgs.bmcIP)
				.append("_")
				.append(COMMAND_NAME)
				.toString();
		
		
		// Singleton receiver used for every connection, send and close; checkAll fails if it is
		// null.
		receiver = GbtIPMICommandReceiver.getInstance();
		
	}
	
	
	public static final class Builder extends AbstractCommandBuilder<PowerLimitCommand.Builder> {

		@Override
		protected PowerLimitCommand.Builder getThis() {
			return this;
		}

		@Override
		public boolean checkArgs() {
			
			// The host is required before any option is looked at.
			if(bmcIP == null)
				return false;
			
			// When args is null, the option comes only from the setters. A builder given no setter
			// stays UNKNOWN and fails the final check.
			if(args != null) {
				
				// An empty array fails at once, because the first entry names the option.
				if(args.length < 1)
					return false;
				
				switch(args[0]) {
				
				// "set" takes a limit and then, optionally, an exception action, a correction time
				// and a sampling period, in that order, for 2 to 5 entries in all. For example,
				// ["set","300"] sets the limit to 300 and keeps the other defaults, while a fourth
				// entry "5000" would also set the correction time to 5000.
				case "set":
					
					if(args.length < 2 || args.length > 5)
						return false;
					
					// The option becomes SET before any parsing, so it stays SET even when a later
					// parse fails and the check returns false.
					this.setPowerOption(PowerIpmiOptions.SET);
					
					try {
						
						this.setPowerLimit(Integer.parseInt(args[1]));
						
						if(args.length > 2) {
							
							this.setPowerLimitExceptionAction(
									PowerLimitExceptionActions.parse(args[2]));
							
							if(args.length > 3) {
								
								this.setCorrectionTime(Integer.parseInt(args[3]));
								
								if(args.length > 4) {
									
									this.setSamplingPeriod(Integer.parseInt(args[4]));
								
								}
							
							}
								
						}
							
					} catch(NumberFormatException ne) {
						
						// If any number fails to parse, all four fields go back to the constructor
						// defaults, including fields already set from earlier arguments, and the
						// check fails. These values must match the constructor.
						this.powerLimitInfo.setPowerLimit(new BigDecimal(220));
						
						this.powerLimitInfo.setPowerLimitExceptionActions(PowerLimitExceptionActions.NOACTION);
						
						this.powerLimitInfo.setCorrectionTime(new BigDecimal(6000));
						
						this.powerLimitInfo.setSamplingPeriod(new BigDecimal(2));
						
						return false;
						
					}
					
					break;
					
				default:
					
					// Any other first entry is parsed into an option, and entries after it are
					// ignored. If parsing yields UNKNOWN, the check below fails.
					powerIpmiOptions = PowerIpmiOptions.parse(args[0]);
					
					break;
					
				}

				
			}
			
			if(powerIpmiOptions == PowerIpmiOptions.UNKNOWN)
				return false;
			
			return true;

		}

		@Override
		public PowerLimitCommand build() {

			return new PowerLimitCommand(this);

		}

		/**
		 * Set BMC's IP address or domain name
		 * @param bmcIP BMC's IP address or domain name
		 * @return Builder instance
		 */
		public Builder setBMCIP(final String bmcIP) {

			this.bmcIP = bmcIP;
			return getThis();

		}

		/**
		 * Set BMC username
		 * @param username BMC username
		 * @return Builder instance
		 */
		public Builder setBMCUsername(final String username) {

			bmcUsername = username;
			return getThis();

		}

		/**
		 * Set BMC password
		 * @param password BMC password
		 * @return Builder instance
		 */
		public Builder setBMCPassword(final String password) {

			bmcPassword = password;
			return getThis();

		}
		
		public Builder setPowerOption(final PowerIpmiOptions option) {
			
			powerIpmiOptions = option;
			return getThis();
			
		}
		
		/**
		 * Every payload setter also switches the option to SET. Calling one after
		 * setPowerOption(GET) therefore turns the command into a set.
		 */
		public Builder setPowerLimit(final int limitNum) {
			
			powerLimitInfo.setPowerLimit( new BigDecimal(limitNum) );
			powerIpmiOptions = PowerIpmiOptions.SET;
			return getThis();
			
		}
		
		public Builder setPowerLimit(final BigDecimal limitNum) {
			
			powerLimitInfo.setPowerLimit(limitNum);
			powerIpmiOptions = PowerIpmiOptions.SET;
			return getThis();
			
		}
		
		public Builder setPowerLimitExceptionAction(final PowerLimitExceptionActions actions) {
			
			powerLimitInfo.setPowerLimitExceptionActions(actions);
			powerIpmiOptions = PowerIpmiOptions.SET;
			return getThis();
			
		}
		
		public Builder setCorrectionTime(final int correctionTime) {
			
			powerLimitInfo.setCorrectionTime( new BigDecimal(correctionTime) );
			powerIpmiOptions = PowerIpmiOptions.SET;
			return getThis();
			
		}
		
		public Builder setCorrectionTime(final BigDecimal correctionTime) {
			
			powerLimitInfo.setCorrectionTime(correctionTime);
			powerIpmiOptions = PowerIpmiOptions.SET;
			return getThis();
			
		}
		
		public Builder setSamplingPeriod(final int samplingPeriod) {
			
			powerLimitInfo.setSamplingPeriod( new BigDecimal(samplingPeriod) );
			powerIpmiOptions = PowerIpmiOptions.SET;
			return getThis();
			
		}
		
		public Builder setSamplingPeriod(final BigDecimal samplingPeriod) {
			
			powerLimitInfo.setSamplingPeriod(samplingPeriod);
			powerIpmiOptions = PowerIpmiOptions.SET;
			return getThis();
			
		}
		
		/**
		 * Replaces the whole payload object. The constructor's defaults, including the activate
		 * flag, are kept only if the supplied info carries them.
		 */
		public Builder setPowerLimitInfo(final PowerLimitInfo powerLimitInfo) {
			
			this.powerLimitInfo = powerLimitInfo;
			powerIpmiOptions = PowerIpmiOptions.SET;
			return getThis();
			
		}
		

		@Override
		public void close() throws Exception {
			
			args = null;
			bmcIP = null;
			bmcUsername = null;
			bmcPassword = null;
			// Clearing the option and the payload leaves the builder unusable; the command's close
			// calls this.
			powerIpmiOptions = null;
			powerLimitInfo = null;
			loggerWriter.close();

		}

		/**
		 * powerLimitInfo is already created at its declaration when this body runs. The body marks
		 * it active and fills in a limit of 220, NOACTION, a correction time of 6000 and a
		 * sampling period of 2. The activate flag is set only here.
		 */
		public Builder() {
			
			powerLimitInfo.setActivate(Boolean.TRUE);
			this.powerLimitInfo.setPowerLimit(new BigDecimal(220));
			this.powerLimitInfo.setPowerLimitExceptionActions(PowerLimitExceptionActions.NOACTION);
			this.powerLimitInfo.setCorrectionTime(new BigDecimal(6000));
			this.powerLimitInfo.setSamplingPeriod(new BigDecimal(2));
			
		}

		private String bmcIP;
		private String bmcUsername = "admin";
		private String bmcPassword = "password";
		/**
		 * Stays UNKNOWN until args or a setter chooses an option, so an untouched builder fails
		 * checkArgs.
		 */
		private PowerIpmiOptions powerIpmiOptions = PowerIpmiOptions.UNKNOWN;
		/**
		 * Holds the values a set sends. Being protected, it can be read by other classes in this
		 * package.
		 */
		protected PowerLimitInfo powerLimitInfo = new PowerLimitInfo();
		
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
		
		if(!commandArgs.checkArgs())
			return false;
		
		if(receiver == null) {
			
			return false;
			
		}
		
		return true;
		
	}


	@Override
	public boolean execute() {
		
		// The connection is opened first; the null-handle branch has nothing to close.
		final ConnectionHandle handle = receiver.createIPMIConnection(
				commandArgs.bmcIP,
        		commandArgs.bmcUsername,
        		commandArgs.bmcPassword,
        		PowerLimitCommand.COMMAND_NAME,
        		commandID
        		);
		
		if(handle == null) {
			
        	loggerWriter
			.appendPath(PowerLimitCommand.COMMAND_NAME)
			.writeLogs(
					GbtLogLevel.ERROR, 
					commandID, 
					new StringBuilder()
					.append("[")
					.append(commandArgs.bmcIP)
					.append("]")
					.append(" IPMI connection fail.")
			.toString());
        	
        	return false;
			
		}
		
        // mcinfo runs as a separate command with the same host and login. Only its first result
        // decides the platform.
        final CommandTaskRecords report = GbtUtilityAPI2.commonCommand(
        		GbtCommandBuilders.mcinfo(
        				commandArgs.bmcIP,
        				commandArgs.bmcUsername,
        				commandArgs.bmcPassword
        				)
        		);
        
        AbstractJSONPOJO data = report.getResultData().get(0);
        
        // On an mcinfo failure, the underlying message is logged, the handle is closed, and a
        // generic "IPMI send message fail." error is stored as the result.
        if(data instanceof NullJSONData) {
        	
        	final NullJSONData temp = data.castConcreteJSON(NullJSONData.class);
        	
            loggerWriter.appendPath(PowerLimitCommand.COMMAND_NAME).writeLogs(
					GbtLogLevel.ERROR,
					commandID,
					new StringBuilder()
					.append("[")
					.append(commandArgs.bmcIP)
					.append("]")
					.append(" ")
					.append(temp.getMessages())
					.toString()
					);
        	
        	receiver.closeIPMIConnection(handle, PowerLimitCommand.COMMAND_NAME, commandID);
        	
        	commandResults.add( (new NullJSONData()).setError(true).setMessages("IPMI send message fail.") );
        	
        	return false;
        	
        }
        
		final BMCInfoJSONData bmcInfo = data.castConcreteJSON(BMCInfoJSONData.class);
		
		// A board that is neither Intel nor AMD is logged and its handle closed, and no result is
		// added.
		if(!bmcInfo.isIntel() && !bmcInfo.isAMD()) {

			loggerWriter.appendPath(this.getCommandName()).writeLogs(
					GbtLogLevel.ERROR, 
					commandID,
					new StringBuilder()
					.append("[")
					.append(commandArgs.bmcIP)
					.append("]")
					.append(" Platform not support.")
					.toString()
					);
			
			receiver.closeIPMIConnection(handle, this.getCommandName(), commandID);
			
			return false;
			
		} 
		
		AbstractJSONPOJO resp = null;
		
    	// SET, ACTIVATE and DEACTIVATE follow the same steps: the builder goes along as payload,
    	// and only NullJSONData replies get recorded, through isIPMISendMessagesFail.
    	switch(commandArgs.powerIpmiOptions) {
    	
    	case SET:

    		resp = receiver.sendIPMIRawCommand(
    				handle, 
    				commandArgs.powerIpmiOptions, 
    				commandArgs, 
    				PowerLimitCommand.COMMAND_NAME, 
    				commandID);
    		
    		if(this.isIPMISendMessagesFail(resp)) {
    			
    			receiver.closeIPMIConnection(handle, PowerLimitCommand.COMMAND_NAME, commandID);
    			
    			return false;
    			
    		}
    		
    		break;
    		
    	case ACTIVATE:

    		resp = receiver.sendIPMIRawCommand(
    				handle, 
    				commandArgs.powerIpmiOptions, 
    				commandArgs, 
    				PowerLimitCommand.COMMAND_NAME, 
    				commandID);
    		
    		if(this.isIPMISendMessagesFail(resp)) {
    			
    			receiver.closeIPMIConnection(handle, PowerLimitCommand.COMMAND_NAME, commandID);
    			
    			return false;
    			
    		}
    		
    		break;
    		
    	case DEACTIVATE:

    		resp = receiver.sendIPMIRawCommand(
    				handle, 
    				commandArgs.powerIpmiOptions, 
    				commandArgs, 
    				PowerLimitCommand.COMMAND_NAME, 
    				commandID);
    		
    		if(this.isIPMISendMessagesFail(resp)) {
    			
    			receiver.closeIPMIConnection(handle, PowerLimitCommand.COMMAND_NAME, commandID);
    			
    			return false;
    			
    		}
    		
    		break;
    		
    	// GET uses sendDCMICommand, so the completion code for "no active limit" becomes a normal
    	// reply. Such a reply is a NullJSONData with error false. isIPMISendMessagesFail stores it
    	// and returns false, the instanceof check skips it, and execute returns true.
    	case GET:
			
			resp = this.sendDCMICommand(handle, commandArgs.powerIpmiOptions);

			if(isIPMISendMessagesFail(resp)) {
				
				receiver.closeIPMIConnection(handle, PowerLimitCommand.COMMAND_NAME, commandID);
				
				return false;
				
			}
			
			// Only a PowerLimitInfo reply is logged in full at INFO and added as a result.
			if(resp instanceof PowerLimitInfo) {

				loggerWriter.appendPath(PowerLimitCommand.COMMAND_NAME).writeLogs(
						GbtLogLevel.DEBUG,
						commandID,
						new StringBuilder()
							.append("[")
							.append(commandArgs.bmcIP)
							.append("]")
							.append(" Get power limit info.")
							.toString()
							);

				loggerWriter.appendPath(PowerLimitCommand.COMMAND_NAME).writeLogs(
						GbtLogLevel.INFO,
						commandID,
						resp.toString());

				commandResults.add(resp);

			}
			
			break;

    	// Any other option, such as READ, is logged with its item text and ends the run as a
    	// failure.
    	default:
			
			loggerWriter.appendPath(this.getCommandName()).writeLogs(
					GbtLogLevel.ERROR, 
					commandID,
					new StringBuilder()
					.append("[")
					.append(commandArgs.bmcIP)
					.append("]")
					.append(" ")
					.append(commandArgs.powerIpmiOptions.getItem())
					.append(" power limit option.")
					.toString()
					);
			
			receiver.closeIPMIConnection(handle, PowerLimitCommand.COMMAND_NAME, commandID);
			
			return false;
                    
    	}
		
		receiver.closeIPMIConnection(handle, PowerLimitCommand.COMMAND_NAME, commandID);
		
		return true;
				
	}


	@Override
	public void close() throws Exception {
		
		commandArgs.close();

	}


	@Override
	public void cancelHook(Object obj) {
		
		// Do nothing
		
	}
	
    /**
     * Returns true only for a NullJSONData with error set. Every NullJSONData, error or not, is
     * added to commandResults and logged at ERROR or DEBUG. Other reply types return false and add
     * nothing.
     */
    private final boolean isIPMISendMessagesFail(final AbstractJSONPOJO resp) {

    	if(resp instanceof NullJSONData) {
    	
    		final NullJSONData temp = resp.castConcreteJSON(NullJSONData.class);
    	
    		if(temp.isError()) {

    			loggerWriter.appendPath(PowerLimitCommand.COMMAND_NAME).writeLogs(
						GbtLogLevel.ERROR,
						commandID,
						new StringBuilder()
						.append("[")
						.append(commandArgs.bmcIP)
						.append("]")
						.append(" ")
						.append(temp.getMessages())
						.toString()
						);

    			commandResults.add(temp);

    			return true;

    		}

    		loggerWriter.appendPath(PowerLimitCommand.COMMAND_NAME).writeLogs(
					GbtLogLevel.DEBUG,
					commandID,
					new StringBuilder()
					.append("[")
					.append(commandArgs.bmcIP)
					.append("]")
					.append(" ")
					.append(temp.getMessages())
					.toString());

    		commandResults.add(temp);

    		return false;
    	}

    	return false;

    }
	
	/**
	 * Uses the send variant that throws IPMIException, so the completion code can be inspected. On
	 * success it first adds a "Send power limit ... success." message, so a successful GET leaves
	 * that message plus the reply in commandResults.
	 */
	private final AbstractJSONPOJO sendDCMICommand(final ConnectionHandle handle, final PowerIpmiOptions powerIpmiOptions) {

		AbstractJSONPOJO resp = null;

		try {

			resp = receiver.sendIPMIRawCommandWithIpmie(
					handle,
					powerIpmiOptions, 
					commandArgs, 
					PowerLimitCommand.COMMAND_NAME, 
					commandID
					);

			commandResults.add( (new NullJSONData()).setError(false).setMessages("Send power limit " + powerIpmiOptions.getItem() + " success.") );

		} catch(IPMIException e) {

			// The completion code is logged in hex at DEBUG. The host shown here comes from the
			// handle's remote address, not from the builder.
			loggerWriter.appendPath(PowerLimitCommand.COMMAND_NAME).writeLogs(
					GbtLogLevel.DEBUG,
					commandID,
					new StringBuilder()
					.append("[")
					.append(handle.getRemoteAddress().getHostAddress())
					.append("]")
					.append(" Completion code     : ")
					.append(GbtCommonConverters.bytesToHex(GbtCommonConverters.intToByte(e.getCompletionCode().getCode())))
					.toString()
					);

			// Only for GET does the command-specific completion code count as a normal "No Active
			// Set Power Limit." reply with error false. Any other code, or any other option,
			// becomes an error reply.
			if(powerIpmiOptions == PowerIpmiOptions.GET && 
					e.getCompletionCode().getCode() == CompletionCode.CommandSpecifedCode.getCode()) {

				// PowerLimit not activate
				resp = (new NullJSONData()).setError(false).setMessages("No Active Set Power Limit.");

			} else {

				resp = (new NullJSONData()).setError(true).setMessages("Send power limit " + powerIpmiOptions.getItem() + " exception.");

			}

		} catch(Exception e) {

			// Any other failure gives an error reply carrying the exception message, or a fixed
			// text when the message is null. printStackTrace also writes the trace to standard
			// error.
			loggerWriter.appendPath(PowerLimitCommand.COMMAND_NAME).writeLogs(
					GbtLogLevel.ERROR,
					commandID,
					new StringBuilder()
					.append("[")
					.append(handle.getRemoteAddress().getHostAddress())
					.append("]")
					.append(" Send IPMI raw command fail.")
					.toString()
					);

			e.printStackTrace();

			if(e.getMessage() != null) {

				resp = (new NullJSONData()).setError(true).setMessages(e.getMessage());

			} else{

				resp = (new NullJSONData()).setError(true).setMessages("Send IPMI raw command fail.");

			}

		}

		return resp;

	}

}
