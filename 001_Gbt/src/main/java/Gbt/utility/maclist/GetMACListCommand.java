/*
 * Collects LAN MAC data from a BMC over IPMI. After checkAll validates the receiver and arguments,
 * execute opens a connection and runs the mcinfo command to learn the vendor and BMC generation.
 * Only VERTIV and AMI firmware proceed. AST2400 gets one AST2400Series request; AST2500 and every
 * other generation go through ast2500Actions, which queries one group or all eight. The builder
 * carries the group selection and is handed to each raw request, and each reply is added to
 * commandResults.
 */
package Gbt.utility.maclist;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.commands.GbtCommandBuilders;
import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.JacksonCommonUtil;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;
import Gbt.utility.API.GbtUtilityAPI2;
import Gbt.utility.bmcinfo.BMCInfoJSONData;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

public final class GetMACListCommand extends AbstractCommand<GetMACListCommand.Builder> {

    public static final String COMMAND_NAME = "mac";

	/**
	 * Number of groups read in "all" mode: IDs 0 to 7.
	 */
	private static final int MAXIMUM_GROUP = 8;

	public static final class Builder extends AbstractCommandBuilder<Builder> {

		// member declare
		private String bmcIP;
		private String bmcUsername = "admin";
		private String bmcPassword = "password";
		/**
		 * Protected rather than private, so code in this package can read the current request's
		 * group; ast2500Actions rewrites it on each loop pass.
		 */
		protected int groupID = 0;
		private boolean allgroup = false;

		@Override
		protected Builder getThis() {
			return this;
		}

		@Override
		public GetMACListCommand build() {
			return new GetMACListCommand(this);
		}

		@Override
		public void close() throws Exception {
			this.args = null;
			this.bmcIP = null;
			this.bmcUsername = null;
			this.bmcPassword = null;
			this.groupID = 0;
			this.allgroup = false;
			this.loggerWriter.close();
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

		public Builder setGroupID(int groupID) {
			this.groupID = groupID;
			return getThis();
		}

		public Builder retrieveAllGroups() {
			this.allgroup = true;
			return getThis();
		}

		@Override
		public boolean checkArgs() {
			if(this.bmcIP == null)
				return false;
			if(this.args == null)
				return true;
			else if(this.args.length != 1) {
				return false;
			}
			else {
				switch(this.args[0]) {
					case "all" :
						this.allgroup = true;
						break;
					default : {
						try {
							this.groupID = Integer.parseInt(this.args[0]);
						}catch (NumberFormatException nfe) {
							return false;
						}
					}
				}
			}
			return true;
		}
	}

	@Override
	public String getCommandName() {
		return COMMAND_NAME;
	}

	private final GbtIPMICommandReceiver ipmiReceiver;

	protected GetMACListCommand(Builder commandArgs) {
		super(commandArgs);
		// Built from the BMC IP, giving "X_mac" for a BMC at X, so setBMCIP must precede build.
		this.commandID = this.commandArgs.bmcIP + "_" + COMMAND_NAME;
		this.ipmiReceiver = GbtIPMICommandReceiver.getInstance();
	}

	@Override
	public String getDocumentsName() {
		return COMMAND_NAME;
	}

	@Override
	public boolean checkAll() {
		if(this.ipmiReceiver == null) {
			this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID,"IPMI command receiver is null.");
			return false;
		}
		if(!this.commandArgs.checkArgs()) {
			this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID,"Command arguments check fail.");
			return false;
		}
		return true;
	}

	@Override
	public boolean execute() {
		ConnectionHandle handle = this.ipmiReceiver.createIPMIConnection(this.commandArgs.bmcIP, this.commandArgs.bmcUsername, this.commandArgs.bmcPassword, COMMAND_NAME, commandID);
		if(handle == null) {
			this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] IPMI connection fail.");
			return false;
		}

		// get BMC info
		CommandTaskRecords report = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.mcinfo(this.commandArgs.bmcIP, this.commandArgs.bmcUsername, this.commandArgs.bmcPassword));
		// Only the first mcinfo result is used. A NullJSONData there leaves the vendor and
		// generation unknown, so the connection is closed and the command fails.
		AbstractJSONPOJO data = report.getResultData().get(0);
		if (data instanceof NullJSONData) {
			NullJSONData temp = data.castConcreteJSON(NullJSONData.class);
			this.loggerWriter.appendPath(COMMAND_NAME)
					.writeLogs(GbtLogLevel.ERROR, this.commandID,
							"[" + this.commandArgs.bmcIP + "] " + temp.getMessages());
			this.ipmiReceiver.closeIPMIConnection(handle,COMMAND_NAME,this.commandID);
			return false;
		}
		BMCInfoJSONData bmcInfo = data.castConcreteJSON(BMCInfoJSONData.class);

		switch (bmcInfo.getBmcVendor()) {
			// AMI, VERTIV FW
			case VERTIV:
			case AMI:  {
				this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.DEBUG, this.commandID, "[" + this.commandArgs.bmcIP + "] Start to get BMC info.");
				switch (bmcInfo.getBmcGen()) {
					case AST2400 : {
						data = this.ipmiReceiver.sendIPMIRawCommand(handle, GetLANMacIPMIOption.AST2400Series, commandArgs, COMMAND_NAME, commandID);
						// A NullJSONData reply is always logged, but only one flagged as an error
						// closes the connection and fails. Otherwise the reply is still cast and
						// added as a result.
						if(data instanceof NullJSONData) {
							this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] " + data.castConcreteJSON(NullJSONData.class).getMessages());
							if(data.castConcreteJSON(NullJSONData.class).isError()) {
								this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
								return false;
							}
						}
						this.commandResults.add(data.castConcreteJSON(LANMacData.class));
						break;
					}
					case AST2500:
					// Any generation other than AST2400 takes the AST2500 path. ast2500Actions
					// closes the connection itself on failure, so this branch returns without
					// closing it again.
					default: {
						if(!ast2500Actions(handle)) {
							return false;
						}
						break;
					}
				}
				// Success path: log all collected results as pretty JSON, then close the shared
				// connection.
				this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, this.commandID, JacksonCommonUtil.getUtil().getPrettyPrintString(this.commandResults));
				this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
				return true;
			} default: {
				this.ipmiReceiver.closeIPMIConnection(handle, getCommandName(), this.commandID);
				this.loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Not support on " + bmcInfo.getBmcVendor() + " FW.");
				return false;
			}
		}

	}

	@Override
	public void close() throws Exception {
		this.commandArgs.close();
	}

	@Override
	public void cancelHook(Object obj) {
	}

	/**
	 * Sends the AST2500Series request once for the builder's groupID or, with allgroup, eight
	 * times for groups 0 through 7. It adds one LANMacData per reply. An error reply closes the
	 * connection and returns false at once, and results gathered so far stay in commandResults.
	 */
	private boolean ast2500Actions(ConnectionHandle handle) {
		AbstractJSONPOJO data;
		if(this.commandArgs.allgroup) {
			for (int i = 0; i < MAXIMUM_GROUP; i++) {
				// Writing the loop index into the builder is how each request gets its group,
				// because the builder travels with the option. After the loop, groupID is left at
				// 7.
				this.commandArgs.groupID = i;
				data = this.ipmiReceiver.sendIPMIRawCommand(handle, GetLANMacIPMIOption.AST2500Series, commandArgs, COMMAND_NAME, commandID);
				if(data instanceof NullJSONData) {
					this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] " + data.castConcreteJSON(NullJSONData.class).getMessages());
					if(data.castConcreteJSON(NullJSONData.class).isError()) {
						this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
						return false;
					}
				}
				this.commandResults.add(data.castConcreteJSON(LANMacData.class));
			}
		} else {
			data = this.ipmiReceiver.sendIPMIRawCommand(handle, GetLANMacIPMIOption.AST2500Series, commandArgs, COMMAND_NAME, commandID);
			if(data instanceof NullJSONData) {
				this.loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] " + data.castConcreteJSON(NullJSONData.class).getMessages());
				if(data.castConcreteJSON(NullJSONData.class).isError()) {
					this.ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
					return false;
				}
			}
			this.commandResults.add(data.castConcreteJSON(LANMacData.class));
		}
		return true;
	}
}
