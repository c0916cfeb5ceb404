/*
 * Reads or writes a BMC's LAN configuration over IPMI, as chosen by the builder's getConfig flag.
 * checkAll validates the builder and the IPMI receiver before execute runs. execute opens one IPMI
 * connection and runs the mcinfo command to learn the BMC's details. It then asks
 * BMCLanConfigIPMIOptions for the raw commands that fit those details and the mode, and sends them
 * in order over the same handle. In get mode the replies are merged into one BMCLanConfigData
 * result; in set mode only status replies are collected, and the connection is closed before each
 * return.
 */
package Gbt.utility.bmclanconfig;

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
import Gbt.utility.Common.GbtCommonConverters;
import Gbt.utility.bmcinfo.BMCInfoJSONData;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public final class BMCLanConfigCommand extends AbstractCommand<BMCLanConfigCommand.Builder>{

	public final static String COMMAND_NAME = "lanprint";

	public static final class Builder extends AbstractCommandBuilder<Builder> {

		@Override
		public boolean checkArgs() {

			if (bmcIP == null) {
				return false;
			}

			if (args != null && args.length == 1) {
				channel = GbtCommonConverters.stringToByte(args[0]);
			}

			if (!getConfig && bmcLanConfigData == null) {
				return false;
			}
			return true;
		}

		@Override
		protected Builder getThis() {
			return this;
		}

		@Override
		public BMCLanConfigCommand build() {
			return new BMCLanConfigCommand(this);
		}
		@Override
		public void close() throws Exception {
			this.args = null;
			this.bmcIP = null;
			this.bmcUsername = null;
			this.bmcPassword = null;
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

		public Builder setChannel(byte channel) {
			this.channel = channel;
			return getThis();
		}

		public Builder setBmcLanConfigData(BMCLanConfigData bmcLanConfigData) {
			this.bmcLanConfigData = bmcLanConfigData;
			return getThis();
		}

		public Builder setGetConfig(boolean getConfig) {
			this.getConfig = getConfig;
			return getThis();
		}

		// member declare
		private String bmcIP;
		private String bmcUsername = "admin";
		private String bmcPassword = "password";
		// param:  lan sub-command / channel
		private byte channel = 1;
		// param : lan config
		private BMCLanConfigData bmcLanConfigData;

		/**
		 * Filled by execute from the mcinfo result and then used to pick the IPMI options, so it
		 * is not a caller input.
		 */
		private BMCInfoJSONData bmcInfo;
		// decide get / set
		private boolean getConfig = true;

		public byte getChannel() {
			return channel;
		}

		public BMCLanConfigData getBmcLanConfigData() {
			return bmcLanConfigData;
		}
	}

	@Override
	public String getCommandName() {
		return COMMAND_NAME;
	}

	private final GbtIPMICommandReceiver ipmiReceiver;

	protected BMCLanConfigCommand(Builder commandArgs) {
		super(commandArgs);
		// The ID joins the BMC IP and the command name, so a BMC at host X logs under
		// "X_lanprint". It is fixed here, so setBMCIP must be called before build.
		this.commandID = this.commandArgs.bmcIP + "_" + COMMAND_NAME;
		this.ipmiReceiver = GbtIPMICommandReceiver.getInstance();
	}

	@Override
	public String getDocumentsName() {
		return COMMAND_NAME;
	}

	@Override
	public boolean checkAll() {
		if(!this.commandArgs.checkArgs()) {
			this.loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.ERROR, commandID, "[" + this.commandArgs.bmcIP + "] Command arguments check fail.");
			return false;
		}
		if(this.ipmiReceiver == null) {
			this.loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.ERROR, commandID, "[" + this.commandArgs.bmcIP + "] IPMI receiver is null.");
			return false;
		}
		return true;
	}

	@Override
	public boolean execute() {
		ConnectionHandle handle = this.ipmiReceiver.createIPMIConnection(this.commandArgs.bmcIP, this.commandArgs.bmcUsername, this.commandArgs.bmcPassword, this.getCommandName(), this.commandID);
		if(handle == null) {
			this.loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.ERROR, commandID, "[" + this.commandArgs.bmcIP + "] IPMI connection fail.");
			return false;
		}

		this.loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.DEBUG, commandID, "[" + this.commandArgs.bmcIP + "] Start to " + (this.commandArgs.getConfig ? "get" : "set") + " BMC LAN configurations.");

		// get BMC info.
		CommandTaskRecords report = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.mcinfo(this.commandArgs.bmcIP, this.commandArgs.bmcUsername, this.commandArgs.bmcPassword));
		// Only the first mcinfo result is read. A NullJSONData there means the BMC details are
		// unknown, so the connection is closed and the command fails.
		AbstractJSONPOJO data = report.getResultData().get(0);
		if (data instanceof NullJSONData) {
			NullJSONData temp = data.castConcreteJSON(NullJSONData.class);
			this.loggerWriter.appendPath(BMCLanConfigCommand.COMMAND_NAME)
					.writeLogs(GbtLogLevel.ERROR, this.commandID,"[" + this.commandArgs.bmcIP + "] " + temp.getMessages());
			this.ipmiReceiver.closeIPMIConnection(handle,BMCLanConfigCommand.COMMAND_NAME,this.commandID);
			return false;
		}
		this.commandArgs.bmcInfo = data.castConcreteJSON(BMCInfoJSONData.class);


		// The option list depends on the mode, the BMC details and, for set, the requested config,
		// so bmcInfo must be stored before this call.
		List<BMCLanConfigIPMIOptions> options = BMCLanConfigIPMIOptions.getFullOptions(this.commandArgs.getConfig, this.commandArgs.bmcInfo, this.commandArgs.bmcLanConfigData);

		// Get-mode accumulator: each reply's values are copied in, so a property returned by two
		// options keeps the later value.
		BMCLanConfigData bmcLanConfigData = new BMCLanConfigData();

		for (BMCLanConfigIPMIOptions option : options) {

			this.loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.TRACE, commandID, "[" + this.commandArgs.bmcIP + "] " + (this.commandArgs.getConfig ? "Getting" : "Setting") + " " + option.getItem());
			AbstractJSONPOJO responseData = this.ipmiReceiver.sendIPMIRawCommand(handle, option, this.commandArgs, this.getCommandName(), this.commandID);
			// A NullJSONData reply flagged as an error is recorded, closes the connection and
			// fails the whole command. Otherwise it is a status message that is recorded, and the
			// loop moves on without merging anything.
			if (responseData instanceof NullJSONData) {

				NullJSONData temp = responseData.castConcreteJSON(NullJSONData.class);
				if (temp.isError()) {
					this.loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] " + option.getItem() + " fail.");
					this.commandResults.add(temp);
					this.ipmiReceiver.closeIPMIConnection(handle, this.getCommandName(), this.commandID);
					return false;
				}
				this.loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.INFO, this.commandID, "[" + this.commandArgs.bmcIP + "] " + temp.getMessages());
				this.commandResults.add(temp);
				continue;
			}

			// In set mode a normal reply is not recorded; the merge below runs only when reading.
			if (this.commandArgs.getConfig) {
				// Set BMCLanConfig Data
				Method[] methods = bmcLanConfigData.getClass().getMethods();
				// Each JsonProperty-annotated getter of BMCLanConfigData is called on the reply,
				// and each non-null value is passed to the matching setter found by a bean
				// PropertyDescriptor. Nulls are skipped, so they never clear a value an earlier
				// option set.
				for (Method method : methods) {
					if (method.isAnnotationPresent(JsonProperty.class)) {
						try {
							Object fieldValue = method.invoke(responseData);
							if (fieldValue != null) {
								// 通过注解获得属性名，属性名为getter方法名剪掉get然后首字母变小写
								// 例如：getSubnetMask()，jsonPropertyName => SubnetMask ， fieldName =>
								// subnetMask
								String jsonPropertyName = method.getAnnotation(JsonProperty.class).value();
								String fieldName = jsonPropertyName.substring(0, 1).toLowerCase()
										+ jsonPropertyName.substring(1);
								PropertyDescriptor propertyDescriptor = new PropertyDescriptor(fieldName,
										bmcLanConfigData.getClass());
								// get property setter method
								Method writeMethod = propertyDescriptor.getWriteMethod();
								// set setter method
								writeMethod.invoke(bmcLanConfigData, fieldValue);
							}
						} catch (IntrospectionException | InvocationTargetException | IllegalAccessException ies) {
							// A failed reflective lookup or call ends the command and closes the
							// connection, and the partly merged data is not reported.
							this.loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Error for parse the pojo field values", ies);
							this.ipmiReceiver.closeIPMIConnection(handle, getCommandName(), this.commandID);
							return false;
						}
					}
				}
			}
		}

		// Get mode reports the single merged object; set mode reports only the status replies
		// gathered in the loop.
		if(this.commandArgs.getConfig) {

			this.loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.INFO, commandID, bmcLanConfigData.toString());
			this.loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.DEBUG, commandID, "[" + this.commandArgs.bmcIP + "] Get BMC LAN configuration success.");
			this.commandResults.add(bmcLanConfigData);
		}
		else {
			this.loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.INFO, commandID, JacksonCommonUtil.getUtil().getPrettyPrintString(this.commandResults));
			this.loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.DEBUG, commandID, "[" + this.commandArgs.bmcIP + "] Set BMC LAN configuration success.");
		}

		this.ipmiReceiver.closeIPMIConnection(handle, getCommandName(), this.commandID);
		this.loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.DEBUG, commandID, "[" + this.commandArgs.bmcIP + "] Execution elapsed time : " + this.getElapsedTimes());
		return true;
	}

	@Override
	public void close() throws Exception {
		this.commandArgs.close();
	}

	@Override
	public void cancelHook(Object obj) {

	}
}
