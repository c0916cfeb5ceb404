/*
 * Reads a BMC's power figures over IPMI and keeps the reply as the command's result. The Builder
 * collects host and login, and checkArgs and checkAll must pass before execute runs. execute opens
 * an IPMI connection through the shared receiver, then runs a separate mcinfo command to learn the
 * board's vendor. Only on Intel or AMD boards does it send the READ raw command and log each field
 * of the reply. Every return after the handle is opened closes it first, and close passes cleanup
 * on to the builder.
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
import Gbt.utility.bmcinfo.BMCInfoJSONData;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

public final class GetPowerReadingCommand extends AbstractCommand<GetPowerReadingCommand.Builder> {
	
	/**
	 * One constant serves as the command name, the document name, the log path and the suffix of
	 * commandID.
	 */
	public static final String COMMAND_NAME = "power";
	
	/**
	 * Shared receiver from getInstance; checkAll fails when it is null because execute makes every
	 * IPMI call through it.
	 */
	private final GbtIPMICommandReceiver receiver;
	
	protected GetPowerReadingCommand(final Builder commandArgs) {
		super(commandArgs);
		
        // Uses this.commandArgs, which the superclass constructor stores. Joins host and name, so
        // for bmcIP "bmc1" the ID is "bmc1_power"; it tags every log line and goes with each
        // receiver call.
        commandID = new StringBuilder()
				.append(this.commandArgs.bmcIP)
				.append("_")
				.append(COMMAND_NAME)
				.toString();
		
		
		receiver = GbtIPMICommandReceiver.getInstance();
		
	}
	
	
	public static final class Builder extends AbstractCommandBuilder<GetPowerReadingCommand.Builder> {

		@Override
		protected GetPowerReadingCommand.Builder getThis() {
			return this;
		}

		@Override
		public boolean checkArgs() {

			// The command takes no positional arguments. A null or empty args array passes, and
			// any entry makes the check fail.
			if(args != null && args.length != 0)
				return false;
			
			// Only the host is required; username and password fall back to the field defaults
			// when no setter is called.
			if(bmcIP == null)
				return false;				
			
			return true;

		}

		@Override
		public GetPowerReadingCommand build() {

			return new GetPowerReadingCommand(this);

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
		
		

		@Override
		public void close() throws Exception {
			
			// Clears the builder's fields and closes its log writer. The command's close calls
			// this, so neither object should be used afterwards.
			args = null;
			bmcIP = null;
			bmcUsername = null;
			bmcPassword = null;
			loggerWriter.close();

		}

		private String bmcIP;
		private String bmcUsername = "admin";
		private String bmcPassword = "password";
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
		
		// execute reads bmcIP and receiver directly, so this check must pass before execute is
		// called.
		if(!commandArgs.checkArgs())
			return false;
		
		if(receiver == null) {
			
			return false;
			
		}
		
		return true;
		
	}


	@Override
	public boolean execute() {
		
		// The connection is opened first. A null handle leaves nothing to close, so the failure
		// branch returns without calling closeIPMIConnection.
		final ConnectionHandle handle = receiver.createIPMIConnection(
				commandArgs.bmcIP,
        		commandArgs.bmcUsername,
        		commandArgs.bmcPassword,
        		this.getCommandName(),
        		commandID
        		);
		
		if(handle == null) {
			
        	loggerWriter
			.appendPath(this.getCommandName())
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
		
		loggerWriter.appendPath(this.getCommandName()).writeLogs(
				GbtLogLevel.INFO, 
				commandID, 
				new StringBuilder()
				.append("[")
				.append(commandArgs.bmcIP)
				.append("]")
				.append(" Start to get power reading.")
				.toString()
				);
		
		// Runs mcinfo as its own command with the same host and login, to learn the board's
		// vendor. Only the first entry of its results is read.
		final CommandTaskRecords report = GbtUtilityAPI2.commonCommand(
				GbtCommandBuilders.mcinfo(
						commandArgs.bmcIP,
        				commandArgs.bmcUsername,
        				commandArgs.bmcPassword
        				)
				);
		
		AbstractJSONPOJO data = report.getResultData().get(0);
		
		// A NullJSONData here carries the mcinfo failure text. It is logged, the handle is closed,
		// and no result is added.
		if(data instanceof NullJSONData) {
			
			final NullJSONData temp = data.castConcreteJSON(NullJSONData.class);
				
			loggerWriter.appendPath(COMMAND_NAME).writeLogs(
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
			
			receiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
			
			return false;
			
		}
		
		final BMCInfoJSONData bmcInfo = data.castConcreteJSON(BMCInfoJSONData.class);
		
		// Only Intel or AMD boards get a reading. Any other board gets a "Platform not support."
		// error result, and the handle is closed.
		if(!bmcInfo.isIntel() && !bmcInfo.isAMD()) {
			
			commandResults.add( (new NullJSONData()).setError(true).setMessages("Platform not support.") );
				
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
			
		} else {
			
			// Sends the READ option with a null payload. The reply is either a NullJSONData or
			// data that is cast to PowerReadingInfo below.
			final AbstractJSONPOJO commandData = receiver.sendIPMIRawCommand(
					handle, 
					PowerIpmiOptions.READ, 
					null, 
					this.getCommandName(), 
					commandID
					);

			// isIPMISendMessagesFail has already logged the error, so this branch only closes the
			// handle and returns.
			if(this.isIPMISendMessagesFail(commandData)) {
				
				receiver.closeIPMIConnection(handle, this.getCommandName(), commandID);
				
				return false;
				
			}
			
			// Any reply that is not an error NullJSONData is cast to PowerReadingInfo and stored
			// as a result before its fields are logged.
			final PowerReadingInfo powerReadingInfo = commandData.castConcreteJSON(PowerReadingInfo.class);

	        commandResults.add(powerReadingInfo);

	        // Each field goes on its own INFO line, with labels padded so the values line up.
	        loggerWriter.appendPath(this.getCommandName()).writeLogs(
    				GbtLogLevel.INFO,
    				commandID,
    					new StringBuilder()
    					.append("Current power          : ")
    					.append( powerReadingInfo.getCurrentPower() )
    					.append(" (Watts)")
    					.toString()
    					);
	        
	        loggerWriter.appendPath(this.getCommandName()).writeLogs(
    				GbtLogLevel.INFO,
    				commandID,
    				new StringBuilder()
    					.append("Maximum power          : ")
    					.append( powerReadingInfo.getMaximumPower() )
    					.append(" (Watts)")
    					.toString()
    					);
	        
	        loggerWriter.appendPath(this.getCommandName()).writeLogs(
					GbtLogLevel.INFO,
					commandID,
					new StringBuilder()
    					.append("Minimum power          : ")
    					.append( powerReadingInfo.getMinimumPower() )
    					.append(" (Watts)")
    					.toString()
    					);
	        
	        loggerWriter.appendPath(this.getCommandName()).writeLogs(
	        		GbtLogLevel.INFO,
	        		commandID,
	        		new StringBuilder()
	        			.append("Average power          : ")
	        			.append( powerReadingInfo.getAveragePower() )
	        			.append(" (Watts)")
	        			.toString()
	        			);
	        
	        loggerWriter.appendPath(this.getCommandName()).writeLogs(
	        		GbtLogLevel.INFO,
	        		commandID,
	        		new StringBuilder()
	        			.append("Timestamp              : ")
	        			.append( powerReadingInfo.getTimestamp().toString() )
	        			.toString()
	        			);
	        
	        loggerWriter.appendPath(this.getCommandName()).writeLogs(
	        		GbtLogLevel.INFO,
	        		commandID,
	        		new StringBuilder()
	        			.append("Sampling period        : ")
	        			.append( powerReadingInfo.getSamplingPeriod().toString() )
	        			.append(" (msec)")
	        			.toString()
	        			);

	        loggerWriter.appendPath(this.getCommandName()).writeLogs(
					GbtLogLevel.INFO,
					commandID,
					new StringBuilder()
						.append("Power reading state is : ")
	        			.append( powerReadingInfo.isActivate() ? "Activate" : "Deactivate" )
						.toString()
						);
	        
	        // The handle is closed only after all the fields are logged, and then success is
	        // reported.
	        receiver.closeIPMIConnection(handle, this.getCommandName(), commandID);
	        
	        return true;
						
		}
		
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
     * Returns true only for a NullJSONData flagged as an error, after logging its message at
     * ERROR. A NullJSONData without the flag is logged at DEBUG and counts as success, and any
     * other reply type returns false without logging. Unlike the PowerLimitCommand version, this
     * method adds nothing to commandResults.
     */
    private final boolean isIPMISendMessagesFail(final AbstractJSONPOJO resp) {

    	if(resp instanceof NullJSONData) {

    		final NullJSONData temp = resp.castConcreteJSON(NullJSONData.class);

    		if(temp.isError()) {
    			
				loggerWriter.appendPath(this.getCommandName()).writeLogs(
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
				
				return true;

    		}

    		loggerWriter.appendPath(this.getCommandName()).writeLogs(
					GbtLogLevel.DEBUG,
					commandID,
					new StringBuilder()
						.append("[")
						.append(commandArgs.bmcIP)
						.append("]")
						.append(" ")
						.append(temp.getMessages())
						.toString()
						);

    	}

    	return false;

    }

}
