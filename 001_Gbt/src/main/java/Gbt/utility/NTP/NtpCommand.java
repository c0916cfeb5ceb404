package Gbt.utility.NTP;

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

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the "ntp" command against one BMC: the nested Builder checks and parses the arguments, and
 * execute opens an IPMI connection, checks the BMC type and then either writes or reads the NTP
 * settings.
 */
public final class NtpCommand extends AbstractCommand<NtpCommand.Builder> {

	public static final String COMMAND_NAME = "ntp";
	/**
	 * Taken from GbtIPMICommandReceiver.getInstance() once per command; checkAll refuses to run
	 * when it is null.
	 */
	private final GbtIPMICommandReceiver ipmiReceiver;

	/**
	 * Pause in milliseconds after each set request before the next one is sent; an interrupt
	 * during the pause ends execute with false.
	 */
	private static final int NTP_WAIT_TIME = 2000;
	
	protected NtpCommand(Builder commandArgs) {
		super(commandArgs);
		this.commandID = this.commandArgs.bmcIP + "_" + COMMAND_NAME;

		ipmiReceiver = GbtIPMICommandReceiver.getInstance();
	}
	
	/**
	 * Holds the connection details, the get/set choice and the NTP values to upload; the built
	 * command reads these fields directly, and the builder itself is passed to each IPMI request.
	 */
	public static final class Builder extends AbstractCommandBuilder<Builder> {
		
		/**
		 * Argument prefixes are matched with contains, so an item can appear anywhere inside an
		 * argument.
		 */
		private static final String CMD_ITEM_SERVER1 = "server1=";
		private static final String CMD_ITEM_SERVER2 = "server2=";
		private static final String CMD_ITEM_SERVER3 = "server3=";
		private static final String CMD_ITEM_FREQ = "freq=";
		private static final String CMD_ITEM_TSM = "tsm=";
		
		private String bmcIP;
		/**
		 * Credentials start with built-in defaults and are kept unless setBMCUsername or
		 * setBMCPassword replace them.
		 */
		private String bmcUsername = "admin";
		private String bmcPassword = "password";

		/**
		 * true means set and false means get; it comes from args[0] or from setAction when there
		 * are no args.
		 */
		private boolean action = false;
		/**
		 * The same list object that ntpUploadData holds, so adding to one fills the other.
		 */
		private List<NtpServerHostData> ntpServerDataList;

		protected NtpJsonData ntpUploadData;

		/**
		 * Loop index that execute resets and advances around each server request, while this
		 * builder is handed to sendIPMIRawCommand.
		 */
		protected int serverIdCount = 0;

		@Override
		public boolean checkArgs() {
			if ( bmcIP == null ) {
				loggerWriter.appendPath(NtpCommand.COMMAND_NAME)
							.writeLogs(GbtLogLevel.ERROR, "0.0.0.0_" + NtpCommand.COMMAND_NAME, "BMC IP address is null.");
				return false;
			}

			// With null args, parsing is skipped and only the check from the "if (action)" block
			// onward applies to values given through the setters.
			if (args != null) {

				if (args.length < 1) {
					loggerWriter.appendPath(NtpCommand.COMMAND_NAME)
								.writeLogs(GbtLogLevel.ERROR, bmcIP + "_" + NtpCommand.COMMAND_NAME, "[" + bmcIP + "] Invalid arguments length.");
					return false;
				}

				// The first argument is case-insensitive and must be exactly "set" or "get".
				switch (args[0].toLowerCase()) {
				case "set":
					action = true;
					break;
				case "get":
					action = false;
					break;
				default:
					loggerWriter
							.appendPath(NtpCommand.COMMAND_NAME)
							.writeLogs(GbtLogLevel.ERROR, bmcIP + "_" + NtpCommand.COMMAND_NAME, "[" + bmcIP + "] Invalid action of " + NtpCommand.COMMAND_NAME
									+ " command.");
					return false;
				}

				// action is set and parse command line arguments
				if (action) {
					// A set needs at least the operation mode in args[1].
					if (args.length < 2) {
						loggerWriter.appendPath(NtpCommand.COMMAND_NAME)
									.writeLogs(GbtLogLevel.ERROR, bmcIP + "_" + NtpCommand.COMMAND_NAME, "[" + bmcIP + "] Invalid arguments length.");
						return false;
					}

					// A fresh list and upload object are made on each parse, so any values given
					// earlier through setNtpUploadData are replaced.
					ntpServerDataList = new ArrayList<NtpServerHostData>();
					ntpUploadData = new NtpJsonData().setNtpServerHostData(ntpServerDataList);
					ntpUploadData.setOperationMode(NtpOperationMode.parse(args[1]));

					// The mode decides which items are read: Disable reads none, DaemonMode reads
					// only server entries, and RequestedMode also reads frequency and sync method.
					switch (ntpUploadData.getOperationMode()) {
					case Disable:
						break;
					case DaemonMode:
						for (String arg : args) {
							if (arg.contains(CMD_ITEM_SERVER1)) {
								ntpServerDataList.add(new NtpServerHostData().setId(new BigInteger("1")).setServerHost(
										arg.substring(arg.lastIndexOf(CMD_ITEM_SERVER1) + CMD_ITEM_SERVER1.length())));
							}

							if (arg.contains(CMD_ITEM_SERVER2)) {
								ntpServerDataList.add(new NtpServerHostData().setId(new BigInteger("2")).setServerHost(
										arg.substring(arg.lastIndexOf(CMD_ITEM_SERVER2) + CMD_ITEM_SERVER2.length())));
							}

							if (arg.contains(CMD_ITEM_SERVER3)) {
								ntpServerDataList.add(new NtpServerHostData().setId(new BigInteger("3")).setServerHost(
										arg.substring(arg.lastIndexOf(CMD_ITEM_SERVER3) + CMD_ITEM_SERVER3.length())));
							}
						}
						break;
					case RequestedMode:
						for (String arg : args) {
							if (arg.contains(CMD_ITEM_SERVER1)) {
								ntpServerDataList.add(new NtpServerHostData().setId(new BigInteger("1")).setServerHost(
										arg.substring(arg.lastIndexOf(CMD_ITEM_SERVER1) + CMD_ITEM_SERVER1.length())));
							}

							if (arg.contains(CMD_ITEM_SERVER2)) {
								ntpServerDataList.add(new NtpServerHostData().setId(new BigInteger("2")).setServerHost(
										arg.substring(arg.lastIndexOf(CMD_ITEM_SERVER2) + CMD_ITEM_SERVER2.length())));
							}

							if (arg.contains(CMD_ITEM_SERVER3)) {
								ntpServerDataList.add(new NtpServerHostData().setId(new BigInteger("3")).setServerHost(
										arg.substring(arg.lastIndexOf(CMD_ITEM_SERVER3) + CMD_ITEM_SERVER3.length())));
							}

							// For example "freq=60" is stored as 60. A value that is not a number
							// makes checkArgs fail.
							if (arg.contains(CMD_ITEM_FREQ)) {
								try {
									ntpUploadData.setFrequency(Integer.parseInt(arg.substring(arg.lastIndexOf(CMD_ITEM_FREQ) + CMD_ITEM_FREQ.length())));
								} catch (NumberFormatException nfe) {
									loggerWriter.appendPath(NtpCommand.COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, bmcIP + "_" + NtpCommand.COMMAND_NAME,
											"[" + bmcIP + "] Invalid number format of request update frequency.");
									return false;
								}
							}

							// The text after "tsm=" is handed to NtpTscMode.parse.
							if (arg.contains(CMD_ITEM_TSM)) {
								ntpUploadData.setTimeSynchronizationMethod(NtpTscMode.parse(arg.substring(arg.lastIndexOf(CMD_ITEM_TSM) + CMD_ITEM_TSM.length())));
							}
						}
						break;
					default:
						loggerWriter.appendPath(NtpCommand.COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, bmcIP + "_" + NtpCommand.COMMAND_NAME,
								"[" + bmcIP + "] Invalid operation mode of " + NtpCommand.COMMAND_NAME + " command.");
						return false;
					}
				}
			}

			// Checked whether or not args were parsed, so a set built only through the setters
			// still needs upload data with a known mode.
			if (action) {
				if (ntpUploadData == null) {
					loggerWriter.appendPath(NtpCommand.COMMAND_NAME)
								.writeLogs(GbtLogLevel.ERROR, bmcIP + "_" + NtpCommand.COMMAND_NAME, "[" + bmcIP + "] NTP upload data is empty.");
					return false;
				}

				switch (ntpUploadData.getOperationMode()) {
				case Disable:
				case DaemonMode:
				case RequestedMode:
					return true;
				default:
					loggerWriter.appendPath(NtpCommand.COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, bmcIP + "_" + NtpCommand.COMMAND_NAME,
								"[" + bmcIP + "] Invalid operation mode of " + NtpCommand.COMMAND_NAME + " command.");
					return false;
				}
			}
			return true;
		}

		@Override
		protected Builder getThis() {
			return this;
		}

		@Override
		public NtpCommand build() {
			return new NtpCommand(this);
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

		public Builder setAction(boolean action) {
			this.action = action;
			return getThis();
		}

		/**
		 * Also takes the server list out of the data, so execute walks the same list; the argument
		 * must not be null.
		 */
		public Builder setNtpUploadData(NtpJsonData ntpUploadData) {
			this.ntpUploadData = ntpUploadData;
			this.ntpServerDataList = ntpUploadData.getNtpServerHostData();
			return getThis();
		}

		/**
		 * Clears the server list in place, which also empties it inside ntpUploadData, then drops
		 * the credentials and closes the builder's logger.
		 */
		@Override
		public void close() throws Exception {
			this.bmcUsername = null;
			this.bmcPassword = null;

			if ( this.ntpServerDataList != null ) {
                this.ntpServerDataList.clear();
                this.ntpServerDataList = null;
            }

			this.ntpUploadData = null;
            this.action = false;
            this.serverIdCount = 0;

			this.loggerWriter.close();
		}
	}

	@Override
	public void close() throws Exception {
		this.commandArgs.close();
	}

	@Override
	public String getCommandName() {
		return NtpCommand.COMMAND_NAME;
	}

	@Override
	public String getDocumentsName() {
		return NtpCommand.COMMAND_NAME;
	}

	/**
	 * Arguments are checked first, then the receiver.
	 */
	@Override
	public boolean checkAll() {
		if ( ! commandArgs.checkArgs() ) return false;

		if ( this.ipmiReceiver == null ) return false;

		return true;
	}

	/**
	 * Every return path either closes the IPMI connection itself or returns after
	 * isIPMISendMessagesFail has already closed it.
	 */
	@Override
	public boolean execute() {

		ConnectionHandle handle = ipmiReceiver.createIPMIConnection(commandArgs.bmcIP, commandArgs.bmcUsername, commandArgs.bmcPassword, COMMAND_NAME,
				commandID);

		if (handle == null) {
			loggerWriter.appendPath(NtpCommand.COMMAND_NAME)
						.writeLogs(GbtLogLevel.ERROR, commandID, "[" + this.commandArgs.bmcIP + "] IPMI connection fail.");
			return false;
		}

		// get bmcInfoRecord
		final CommandTaskRecords report = GbtUtilityAPI2.commonCommand(
				GbtCommandBuilders.mcinfo(commandArgs.bmcIP, commandArgs.bmcUsername, commandArgs.bmcPassword));

		// The BMC info comes from a separate mcinfo command with the same credentials; only its
		// first result is used, and a NullJSONData there means the lookup failed.
		final AbstractJSONPOJO data = report.getResultData().get(0);

		// do next control by returned data type.
		if (data instanceof NullJSONData) {
			NullJSONData temp = data.castConcreteJSON(NullJSONData.class);
			loggerWriter.appendPath(NtpCommand.COMMAND_NAME)
						.writeLogs(GbtLogLevel.ERROR, commandID, "[" + this.commandArgs.bmcIP + "] " + temp.getMessages());

			ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
			return false;
		}

		final BMCInfoJSONData bmcInfo = data.castConcreteJSON(BMCInfoJSONData.class);

		// Only the VERTIV vendor is handled; any other vendor closes the connection and fails.
		switch (bmcInfo.getBmcVendor()) {
		case VERTIV:

			// only CMC or AST2500 chip BMC is supported
			if ((!bmcInfo.isCMC()) && (!bmcInfo.isAST2500())) {
				loggerWriter.appendPath(NtpCommand.COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, commandID,
						"[" + this.commandArgs.bmcIP + "] Not support on " + bmcInfo.getBmcGen().toString() + " BMC.");

				ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
				return false;
			}

			// The set order is the mode, then each server, then the frequency, with a pause after
			// each request.
			if (this.commandArgs.action) {

				loggerWriter.appendPath(NtpCommand.COMMAND_NAME)
							.writeLogs(GbtLogLevel.DEBUG, commandID, "[" + this.commandArgs.bmcIP + "] Start set NTP data.");

				// run command
				AbstractJSONPOJO resp = ipmiReceiver.sendIPMIRawCommand(handle, NtpCommandIpmiOptions.SET_MODE, this.commandArgs, COMMAND_NAME,
						commandID);
				// On failure the helper has already closed the connection, so the method just
				// returns.
				if (isIPMISendMessagesFail(resp, handle))
					return false;

				try {
					Thread.sleep(NTP_WAIT_TIME);
				} catch (InterruptedException ie) {
					loggerWriter.appendPath(NtpCommand.COMMAND_NAME)
								.writeLogs(GbtLogLevel.WARN, commandID, "[" + this.commandArgs.bmcIP + "] Interrupted the execution.");
					ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
					return false;
				}

				// Sends one SET_SERVER_IP request per list entry; for two entries, serverIdCount
				// is 0 and then 1 while the requests go out.
				if (!this.commandArgs.ntpServerDataList.isEmpty()) {
					this.commandArgs.serverIdCount = 0;

					while (this.commandArgs.serverIdCount < this.commandArgs.ntpServerDataList.size()) {
						// run command
						resp = ipmiReceiver.sendIPMIRawCommand(handle, NtpCommandIpmiOptions.SET_SERVER_IP, this.commandArgs, COMMAND_NAME, commandID);
						if (isIPMISendMessagesFail(resp, handle))
							return false;

						try {
							Thread.sleep(NTP_WAIT_TIME);
						} catch (InterruptedException ie) {
							loggerWriter.appendPath(NtpCommand.COMMAND_NAME)
										.writeLogs(GbtLogLevel.WARN, commandID, "[" + this.commandArgs.bmcIP + "] Interrupted the execution.");
							ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
							return false;
						}

						this.commandArgs.serverIdCount++;
					}
				}

				// A frequency of 0 is treated as "not given" and no frequency request is sent.
				if (this.commandArgs.ntpUploadData.getFrequency() != 0) {
					resp = ipmiReceiver.sendIPMIRawCommand(handle, NtpCommandIpmiOptions.SET_UPDATE_FREQUENCY, this.commandArgs, COMMAND_NAME, commandID);
					if (isIPMISendMessagesFail(resp, handle))
						return false;

					try {
						Thread.sleep(NTP_WAIT_TIME);
					} catch (InterruptedException ie) {
						loggerWriter.appendPath(NtpCommand.COMMAND_NAME)
									.writeLogs(GbtLogLevel.WARN, commandID, "[" + this.commandArgs.bmcIP + "] Interrupted the execution.");
						ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
						return false;
					}
				}

				ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
				return true;

			} else {
				loggerWriter.appendPath(NtpCommand.COMMAND_NAME)
							.writeLogs(GbtLogLevel.DEBUG, commandID, "[" + this.commandArgs.bmcIP + "] Start get NTP data.");

				// Results are collected into a new object rather than the builder's upload data.
				List<NtpServerHostData> hostData = new ArrayList<NtpServerHostData>();
				NtpJsonData finalRespData = new NtpJsonData().setNtpServerHostData(hostData);
				AbstractJSONPOJO resp = ipmiReceiver.sendIPMIRawCommand(handle, NtpCommandIpmiOptions.GET_MODE, this.commandArgs, COMMAND_NAME,
						commandID);
				if (isIPMISendMessagesFail(resp, handle))
					return false;
				// The mode reply is cast once for the operation mode and again for the time sync
				// method.
				finalRespData.setOperationMode(resp.castConcreteJSON(NtpJsonData.class).getOperationMode());
				finalRespData.setTimeSynchronizationMethod(resp.castConcreteJSON(NtpJsonData.class).getTimeSynchronizationMethod());

				this.commandArgs.serverIdCount = 0;
				// Always asks for three server slots. A slot that returns an error is only logged
				// as a warning and skipped, so if slot 2 fails, the list holds IDs 1 and 3.
				while (this.commandArgs.serverIdCount < 3) {
					resp = ipmiReceiver.sendIPMIRawCommand(handle, NtpCommandIpmiOptions.GET_SERVER_IP, this.commandArgs, COMMAND_NAME, commandID);
					if (resp instanceof NullJSONData && resp.castConcreteJSON(NullJSONData.class).isError()) {
						loggerWriter.appendPath(NtpCommand.COMMAND_NAME)
									.writeLogs(GbtLogLevel.WARN, commandID, "[" + this.commandArgs.bmcIP + "] " + resp.castConcreteJSON(NullJSONData.class).getMessages());
					} else if (!isIPMISendMessagesFail(resp, handle)) {
						// The ID is the slot number plus one, so serverIdCount values 0, 1 and 2
						// become IDs 1, 2 and 3.
						hostData.add(resp.castConcreteJSON(NtpServerHostData.class).setId(new BigInteger( String.valueOf(this.commandArgs.serverIdCount + 1) )));
					}
					this.commandArgs.serverIdCount++;
				}

				// Unlike the server slots, a failed frequency read stops the whole get.
				resp = ipmiReceiver.sendIPMIRawCommand(handle, NtpCommandIpmiOptions.GET_UPDATE_FREQUENCY, this.commandArgs, COMMAND_NAME, commandID);
				if (isIPMISendMessagesFail(resp, handle))
					return false;
				finalRespData.setFrequency(resp.castConcreteJSON(NtpJsonData.class).getFrequency());

				// The combined reply is the only entry this method adds to commandResults, and it
				// is added only on the get path.
				commandResults.add(finalRespData);
				loggerWriter.appendPath(NtpCommand.COMMAND_NAME)
							.writeLogs(GbtLogLevel.INFO, commandID, finalRespData.toString());

				ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
				return true;
			}

		// The connection is closed before the failure is logged.
		default:
			ipmiReceiver.closeIPMIConnection(handle, getCommandName(), commandID);
			loggerWriter.appendPath(getCommandName()).writeLogs(GbtLogLevel.ERROR, commandID,
					"[" + this.commandArgs.bmcIP + "] Not support on " + bmcInfo.getBmcVendor() + " vendor.");

			return false;
		}
	}

	/**
	 * Cancellation does nothing here.
	 */
	@Override
	public void cancelHook(Object obj) {
	}

	/**
	 * Returns true only for a NullJSONData that reports an error; in that case it logs the error
	 * and closes the connection, so callers must not close it again. A non-error NullJSONData is
	 * logged at DEBUG and counts as success, as does any other reply type.
	 */
	private boolean isIPMISendMessagesFail(AbstractJSONPOJO resp, ConnectionHandle handle) {
		if (resp instanceof NullJSONData) {
			NullJSONData temp = resp.castConcreteJSON(NullJSONData.class);

			if (temp.isError()) {
				loggerWriter.appendPath(NtpCommand.COMMAND_NAME)
							.writeLogs(GbtLogLevel.ERROR, commandID, "[" + this.commandArgs.bmcIP + "] " + temp.getMessages());
				ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
				return true;
			} else {
				loggerWriter.appendPath(NtpCommand.COMMAND_NAME)
							.writeLogs(GbtLogLevel.DEBUG, commandID, "[" + this.commandArgs.bmcIP + "] " + temp.getMessages());
				return false;
			}
		}
		return false;
	}

}
