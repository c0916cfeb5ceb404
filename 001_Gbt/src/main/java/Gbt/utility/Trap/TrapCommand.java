/*
 * Reads or writes the trap destinations of a BMC over one IPMI connection, together with the
 * alert-enable bit that the PEF alert policy keeps for each destination. The Builder holds the BMC
 * login and, when arguments are given, parses them into a list of TrapData; with no arguments the
 * command reads instead. execute opens the connection, runs the mcinfo command to learn the board
 * type, then picks a path: on AST2400 boards IPv4 destinations use standard raw commands and IPv6
 * ones a three-block OEM command whose alert entries sit four above the destination number, while
 * other BMCs use only standard commands over 15 (AMI) or 8 destinations. Before each standard raw
 * request the destination number or TrapData is stored on the Builder, which is handed to the
 * receiver with the request. Read entries and success or failure messages go to commandResults.
 */
package Gbt.utility.Trap;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.commands.GbtCommandBuilders;
import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;
import Gbt.utility.API.GbtUtilityAPI2;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.bmcinfo.BMCInfoJSONData;
import Gbt.utility.bmcinfo.BMCVendor;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

public final class TrapCommand extends AbstractCommand<TrapCommand.Builder> {
	public static final String COMMAND_NAME = "trap";

	/**
	 * Shared receiver obtained once in the constructor; checkAll reports false when it is null.
	 */
	private final GbtIPMICommandReceiver ipmiReceiver;

	// Number of avocent trap destination
	private static final int MAX_DESTINATION_SELECTOR = 8;
	// LAN channel
	private static final byte LAN_CHANNEL_NUMBER = 1;
	private static final byte LAN_PARAMETER_SELECTOR = 19;
	// Specified bit in this parameter is used for enabling/disabling trap data
	// per destination.
	private static final byte PEF_ALERT_POLICY_PARA_SELECTOR = 9;
	// PEF channel
	private static final byte PEF_CHANNEL_NUMBER = 17;
	// AVCT trap IPv6 OEM command
	private static final byte AVCT_NET_FN = 12;
	/**
	 * Get command byte of the OEM IPv6 request, placed at index 4 after the key and NetFn; the
	 * matching set command 0x09 is defined locally in processIPv6OEMCommandReqData.
	 */
	private static final byte AVCT_GET_CMD = 10;
	/**
	 * Three-byte OEM key placed at the start of every OEM get and set request.
	 */
	private static final byte[] AVCT_OEM_KEY = { (byte) 0x5E, (byte) 0x2B, (byte) 0x00 };

	/**
	 * Number of IPv6 destinations read back through the OEM get on AST2400 boards; their
	 * alert-enable entries are read at these numbers plus four, that is 5 to 8.
	 */
	private static final int MAX_DEST_SIZE = 4;
	// Trap IPv6 parameter selector
	private static final byte PARAMETER_SELETOR = 3;
	// Trap IPv6 get request data size
	private static final int GET_REQ_SIZE = 9;
	// Trap IPv6 addresses position in each response block
	private static final int ADDRESS_POS_IN_BLOCK0 = 13;
	/**
	 * Block 1 and block 2 responses both carry address characters from index 8 to their end, while
	 * block 0 starts them at index 13, past the length byte read from index 9.
	 */
	private static final int ADDRESS_POS_IN_BLOCK1 = 8;
	private static final int ADDRESS_POS_IN_BLOCK2 = 8;
	// Trap IPv6 addresses length in each response block
	private static final int ADDRESS_LENGTH_IN_BLOCK0 = 11;
	/**
	 * Characters written per block when setting: 11 + 16 + 12 = 39, enough for the longest plain
	 * IPv6 text of eight four-digit groups and seven colons.
	 */
	private static final int ADDRESS_LENGTH_IN_BLOCK1 = 16;
	private static final int ADDRESS_LENGTH_IN_BLOCK2 = 12;

	/**
	 * commandID is the BMC IP followed by "_trap" and tags every log line this command writes.
	 */
	protected TrapCommand(final TrapCommand.Builder commandArgs) {
		super(commandArgs);
		this.commandID = this.commandArgs.bmcIP + "_" + TrapCommand.COMMAND_NAME;
		this.ipmiReceiver = GbtIPMICommandReceiver.getInstance();
	}

	/** Class for creating an instance of TrapCommand. */
	public static final class Builder extends AbstractCommandBuilder<Builder> {
		// BMC connection arguments
		private String bmcUsername, bmcPassword;
		/**
		 * Required: checkArgs fails while it is null, and it appears in commandID and in each log
		 * message.
		 */
		private String bmcIP;
		// Destination id for set/get commands singly
		private int destinationID;
		// Trap data list for set commands or get trap command
		private boolean getTrap;
		/**
		 * Filled by checkArgs from args, or supplied through setTrapDataList; in the second case
		 * setGetTrap(false) is also needed, since execute chooses read or write only from getTrap.
		 */
		private List<TrapData> trapDataList;
		// Trap data for set command singly
		private TrapData trapData;

		/**
		 * Constructor of Builder, with default BMC username of "admin" and
		 * password of "password".
		 */
		public Builder() {
			// getTrap starts true, so a builder given neither args nor setGetTrap(false) reads the
			// trap table.
			this.bmcUsername = "admin";
			this.bmcPassword = "password";
			this.getTrap = true;
		}

		@Override
		public boolean checkArgs() {
			if (this.bmcIP == null) {
				return false;
			}

			// args[0] is a destination number and the rest are trap values; e.g. {"3", "0"} only
			// disables destination 3, while {"0", v1 ... v8} must give exactly eight values.
			if (this.args != null) {
				if (this.args.length < 2) {
					return false;
				}
				try {
					// Switches to write mode before any parsing, so a failing call still leaves
					// getTrap false; the list is rebuilt on each call, so calling checkArgs again
					// does not duplicate entries.
					this.getTrap = false;

					// A non-numeric first argument throws here and is caught below, making
					// checkArgs return false.
					int destinationNum = Integer.parseInt(this.args[0]);
					List<String> trapIPList = Arrays.asList(Arrays.copyOfRange(this.args, 1, this.args.length));
					this.trapDataList = new ArrayList<TrapData>();
					// The range is 0 to 8 for every vendor, even though the read path of an AMI
					// board covers 15 destinations.
					if (destinationNum < 0 || destinationNum > TrapCommand.MAX_DESTINATION_SELECTOR) {
						return false;
					} else if (destinationNum == 0) {
						if (trapIPList.size() != TrapCommand.MAX_DESTINATION_SELECTOR) {
							System.out.println("Number of trap IP must equal to " + TrapCommand.MAX_DESTINATION_SELECTOR + ".");
							return false;
						} else {
							for (int i = 0; i < trapIPList.size(); i++) {
								// Value i of the list becomes destination i + 1, so the eight
								// values map to destinations 1 to 8.
								if (!this.processReqData(i + 1, trapIPList.get(i))) {
									return false;
								}
							}
							return true;
						}
					} else {
						if (trapIPList.size() != 1) {
							System.out.println("Number of trap IP must equal to 1.");
							return false;
						}
						if (this.processReqData(destinationNum, trapIPList.get(0))) {
							return true;
						} else {
							return false;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
			// No args means nothing to parse, so the mode stays as set, reading by default.
			return true;
		}

		@Override
		protected TrapCommand.Builder getThis() {
			return this;
		}

		@Override
		public TrapCommand build() {
			return new TrapCommand(this);
		}

		@Override
		public void close() throws Exception {
			// After this checkArgs fails, since bmcIP is null.
			this.args = null;
			this.bmcIP = null;
			this.bmcUsername = null;
			this.bmcPassword = null;
			this.trapDataList = null;
			this.loggerWriter.close();
		}

		/** Process and save the request data, return true on success. */
		private boolean processReqData(final int destinationNum, final String trapIP) {
			try {
				// Set IPv4 data.
				if (CommonFunction.isIPv4(trapIP) && trapIP.contains(".")) {
					TrapData data = new TrapData();
					data.setDestination_id(destinationNum);
					data.setDestination_ip(trapIP);
					data.setEnable(true);
					data.setIp_type(TrapIpType.IPv4);
					this.trapDataList.add(data);
					return true;
				} // Set IPv6 data.
				else if (CommonFunction.isIPv6(trapIP) && trapIP.contains(":")) {
					TrapData data = new TrapData();
					data.setDestination_id(destinationNum);
					data.setDestination_ip(trapIP);
					data.setEnable(true);
					data.setIp_type(TrapIpType.IPv6);
					this.trapDataList.add(data);
					return true;
				} // Disable the destination.
				else if (trapIP.equals("0")) {
					TrapData data = new TrapData();
					data.setDestination_id(destinationNum);
					data.setDestination_ip(null);
					data.setEnable(false);
					// Tagged IPv4 with no address, so on AST2400 boards only the standard path
					// handles it and it changes alert entry N, never N + 4; the same holds for "1"
					// below.
					data.setIp_type(TrapIpType.IPv4);
					this.trapDataList.add(data);
					return true;
				} // Enable the destination.
				else if (trapIP.equals("1")) {
					TrapData data = new TrapData();
					data.setDestination_id(destinationNum);
					data.setDestination_ip(null);
					data.setEnable(true);
					data.setIp_type(TrapIpType.IPv4);
					this.trapDataList.add(data);
					return true;
				} // Skip the destination.
				else if (trapIP.equals("2")) {
					return true;
				}
				return false;
			} catch (final Exception e) {
				return false;
			}
		}

		/**
		 * Set BMC IP address.
		 * 
		 * @param bmcIP
		 *            BMC IP address
		 * @return The Builder itself
		 */
		public TrapCommand.Builder setBMCIP(final String bmcIP) {
			this.bmcIP = bmcIP;
			return this.getThis();
		}

		/**
		 * Set BMC username.
		 * 
		 * @param username
		 *            BMC username
		 * @return The Builder itself
		 */
		public TrapCommand.Builder setBMCUsername(final String username) {
			this.bmcUsername = username;
			return this.getThis();
		}

		/**
		 * Set BMC password.
		 * 
		 * @param password
		 *            BMC password
		 * @return The Builder itself
		 */
		public TrapCommand.Builder setBMCPassword(final String password) {
			this.bmcPassword = password;
			return this.getThis();
		}

		/**
		 * Set trap data list.
		 * 
		 * @param trapDataList
		 *            the trap data list
		 * @return The Builder itself
		 */
		public TrapCommand.Builder setTrapDataList(final List<TrapData> trapDataList) {
			this.trapDataList = trapDataList;
			return this.getThis();
		}

		/**
		 * Read side of the per-request destination number that getTrapByStandardCommand stores
		 * before each GET raw command.
		 */
		protected int getDestinationID() {
			return this.destinationID;
		}

		private void setDestinationID(final int destinationID) {
			this.destinationID = destinationID;
		}

		/**
		 * Set get trap command.
		 * 
		 * @param getTrap
		 *            get trap command
		 * @return The Builder itself
		 */
		public TrapCommand.Builder setGetTrap(final boolean getTrap) {
			this.getTrap = getTrap;
			return this.getThis();
		}

		/**
		 * Read side of the entry that setTrapByStandardCommand stores before each SET raw command.
		 */
		protected TrapData getTrapData() {
			return this.trapData;
		}

		private void setTrapData(final TrapData trapData) {
			this.trapData = trapData;
		}
	}

	@Override
	public void close() throws Exception {
		this.commandArgs.close();
	}

	@Override
	public String getCommandName() {
		return TrapCommand.COMMAND_NAME;
	}

	@Override
	public String getDocumentsName() {
		return TrapCommand.COMMAND_NAME;
	}

	@Override
	public boolean checkAll() {
		// checkArgs both validates and, in write mode, builds trapDataList, which execute later
		// reads.
		if (!this.commandArgs.checkArgs()) {
			this.loggerWriter.appendPath(TrapCommand.COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Check arguments fail.");
			return false;
		} else if (this.ipmiReceiver == null) {
			this.loggerWriter.appendPath(TrapCommand.COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] IPMI ipmiReceiver is null.");
			return false;
		}
		return true;
	}

	@Override
	public boolean execute() {
		// Create BMC connection.
		final ConnectionHandle handle = this.ipmiReceiver.createIPMIConnection(this.commandArgs.bmcIP, this.commandArgs.bmcUsername, this.commandArgs.bmcPassword, TrapCommand.COMMAND_NAME, this.commandID);
		if (handle == null) {
			this.loggerWriter.appendPath(TrapCommand.COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] IPMI connection fail.");
			return false;
		}

		// Determine BMC vendor(AMI or Avocent) to get how many destination
		// available.
		CommandTaskRecords report = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.mcinfo(this.commandArgs.bmcIP, this.commandArgs.bmcUsername, this.commandArgs.bmcPassword));
		// Only the first result entry of the mcinfo run is inspected; a NullJSONData there means
		// the board could not be identified, and the open connection is closed before returning.
		AbstractJSONPOJO data = report.getResultData().get(0);
		if (data instanceof NullJSONData) {
			final NullJSONData temp = data.castConcreteJSON(NullJSONData.class);
			this.loggerWriter.appendPath(TrapCommand.COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] " + temp.getMessages());
			this.ipmiReceiver.closeIPMIConnection(handle, TrapCommand.COMMAND_NAME, this.commandID);
			return false;
		}
		BMCInfoJSONData bmcInfo = data.castConcreteJSON(BMCInfoJSONData.class);
		boolean executeStatus = false;
		// AST2400 reads take the four standard destinations, then the four IPv6 ones only if the
		// first step succeeded; writes go standard first (IPv4 entries only) then OEM (IPv6
		// entries), and the result message is added only after the standard step succeeded.
		if (bmcInfo.isAST2400()) {
			if (this.commandArgs.getTrap) {
				if (this.getTrapByStandardCommand(handle, 4)) {
					executeStatus = this.getTrapIPv6ByOEMCommand(handle);
				}
			} else {
				if (this.setTrapByStandardCommand(handle, this.commandArgs.trapDataList, true)) {
					executeStatus = this.setTrapIPv6ByOEMCommand(handle, this.commandArgs.trapDataList);
					this.commandResults.add(new NullJSONData().setError(!executeStatus).setMessages("Set trap " + (executeStatus ? "success" : "fail")));
				}
			}
		} else {
			int maxDestinationID;
			// AMI boards are read over destinations 1 to 15, all others over 1 to 8; writes are
			// bounded only by the 0 to 8 range checked in checkArgs.
			if (bmcInfo.getBmcVendor() == BMCVendor.AMI) {
				maxDestinationID = 15;
			} else {
				maxDestinationID = TrapCommand.MAX_DESTINATION_SELECTOR;
			}

			if (this.commandArgs.getTrap) {
				executeStatus = this.getTrapByStandardCommand(handle, maxDestinationID);
			} else {
				executeStatus = this.setTrapByStandardCommand(handle, this.commandArgs.trapDataList, false);
				this.commandResults.add(new NullJSONData().setError(!executeStatus).setMessages("Set trap " + (executeStatus ? "success" : "fail")));
			}
		}

		this.loggerWriter.appendPath(TrapCommand.COMMAND_NAME).writeLogs((executeStatus ? GbtLogLevel.INFO : GbtLogLevel.ERROR), this.commandID, "[" + this.commandArgs.bmcIP + "] " + (this.commandArgs.getTrap ? "Get" : "Set") + " trap " + (executeStatus ? "success" : "fail") + ".");
		this.ipmiReceiver.closeIPMIConnection(handle, TrapCommand.COMMAND_NAME, this.commandID);
		return executeStatus;
	}

	@Override
	public void cancelHook(Object obj) {
	}

	/**
	 * Reads destinations 1 to maxDestinationID one at a time and adds a TrapData with its alert
	 * enable for each. A NullJSONData without its error flag is passed over with nothing added,
	 * while an error response or an unreadable alert policy stops the loop, leaving earlier
	 * entries in commandResults and adding a failure entry after them.
	 */
	private boolean getTrapByStandardCommand(final ConnectionHandle handle, int maxDestinationID) {
		boolean result = true;
		for (int i = 1; i <= maxDestinationID; i++) {
			// Get trap destination.
			this.commandArgs.setDestinationID(i);
			final AbstractJSONPOJO responseData = this.ipmiReceiver.sendIPMIRawCommand(handle, TrapIPMIOptions.GET, this.commandArgs, TrapCommand.COMMAND_NAME, this.commandID);
			if (responseData instanceof NullJSONData) {
				final NullJSONData temp = responseData.castConcreteJSON(NullJSONData.class);
				if (temp.isError()) {
					this.loggerWriter.appendPath(TrapCommand.COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Get trap data fail.");
					result = false;
					break;
				}
			} else {
				TrapData data = responseData.castConcreteJSON(TrapData.class);
				// Get alert enable.
				Boolean enable = this.getTrapAlertEnable(handle, i);
				if (enable == null) {
					this.loggerWriter.appendPath(TrapCommand.COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Get PEF data fail.");
					result = false;
					break;
				} else {
					data.setEnable(enable);
					this.commandResults.add(data);
				}
			}
			// Reached only when the iteration did not break, so result ends false only after a
			// break.
			result = true;
		}

		if (!result) {
			this.commandResults.add(new NullJSONData().setError(!result).setMessages("Get trap fail."));
		}
		return result;
	}

	/**
	 * Writes each entry in list order and stops at the first failure, so entries before it stay
	 * applied on the BMC. An entry with an address is sent as a SET raw command first; each
	 * processed entry then gets its alert enable written at its own destination number. An empty
	 * list, or one holding only IPv6 entries on AST2400, returns true without any request.
	 */
	private boolean setTrapByStandardCommand(final ConnectionHandle handle, final List<TrapData> dataList, boolean isAST2400) {

		// Set trap destination.
		boolean result = true;
		for (TrapData data : dataList) {
			// Skip IPv6 data if BMC is AST2400.
			if (isAST2400 && (data.getIp_type() != TrapIpType.IPv4)) {
				continue;
			} else {
				// The entry is handed to the receiver through the Builder, so it must be stored
				// before the SET below.
				this.commandArgs.setTrapData(data);
				// Set trap address.
				if (data.getDestination_ip() != null) {
					this.loggerWriter.appendPath(TrapCommand.COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Set dest. " + data.getDestination_id() + " to " + data.getDestination_ip());
					final AbstractJSONPOJO responseData;
					try {
						responseData = this.ipmiReceiver.sendIPMIRawCommand(handle, TrapIPMIOptions.SET, this.commandArgs, TrapCommand.COMMAND_NAME, this.commandID);
					} catch (IllegalArgumentException iae) {
						// The SET request refuses an address that does not resolve.
						this.loggerWriter.appendPath(TrapCommand.COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] " + iae.getMessage());
						result = false;
						break;
					}
					if (responseData instanceof NullJSONData) {
						final NullJSONData temp = responseData.castConcreteJSON(NullJSONData.class);
						if (temp.isError()) {
							result = false;
							break;
						}
					}
				}

				this.loggerWriter.appendPath(TrapCommand.COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Set dest. " + data.getDestination_id() + " to " + data.getEnable());
				// Overwrites result, so an entry without an address still fails the whole write if
				// its alert policy cannot be set.
				result = this.setTrapAlertEnable(handle, data.getDestination_id(), data.getEnable());
				if (!result) {
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Reads IPv6 destinations 1 to 4 through the OEM get, fetching block 0 and then, by the length
	 * byte of block 0, blocks 1 and 2, and joins their character bytes into the address text.
	 * result becomes true only once destination 4 is done; a missing response or an unreadable
	 * alert policy returns false, with earlier entries already added.
	 */
	private boolean getTrapIPv6ByOEMCommand(final ConnectionHandle handle) {
		// Send AVCT IPv6 OEM get command for each of the four IPv6
		// destinations.
		boolean result = false;
		// Bytes 0 to 6 stay the same for each request; only index 7 (destination) and index 8
		// (block) change in the loop.
		byte[] reqData = new byte[TrapCommand.GET_REQ_SIZE];
		System.arraycopy(TrapCommand.AVCT_OEM_KEY, 0, reqData, 0, TrapCommand.AVCT_OEM_KEY.length);
		reqData[3] = TrapCommand.AVCT_NET_FN;
		reqData[4] = TrapCommand.AVCT_GET_CMD;
		reqData[5] = TrapCommand.LAN_CHANNEL_NUMBER;
		reqData[6] = TrapCommand.PARAMETER_SELETOR;
		for (int dest = 1; dest <= TrapCommand.MAX_DEST_SIZE; dest++) {
			TrapData data = new TrapData();
			List<Byte> addressByteList = new ArrayList<Byte>();
			// IP destination id.
			reqData[7] = (byte) (dest & 0xff);
			// IP address block 0.
			reqData[8] = 0x00;
			// A block 0 response must hold at least 13 bytes: the length is read at index 9 and
			// characters are copied from index 13.
			byte[] resp = this.ipmiReceiver.getTrapIPV6(handle, reqData, TrapCommand.COMMAND_NAME, this.commandID);
			if (resp == null) {
				break;
			}
			// Address string length.
			int stringLength = resp[9];
			// Extract addresses from resp[13] on.
			this.addByteArrayToList(addressByteList, Arrays.copyOfRange(resp, TrapCommand.ADDRESS_POS_IN_BLOCK0, resp.length));

			// Address continues into block 1.
			if (stringLength >= 15) {
				// Get IPv6 block 1.
				reqData[8] = 0x01;
				// Example: a length of 10 reads block 0 only, 20 adds block 1, and 31 or more adds
				// block 2 as well.
				resp = this.ipmiReceiver.getTrapIPV6(handle, reqData, TrapCommand.COMMAND_NAME, this.commandID);
				if (resp == null) {
					return result;
				}
				// Extract addresses and put into list, from resp[8] on.
				this.addByteArrayToList(addressByteList, Arrays.copyOfRange(resp, TrapCommand.ADDRESS_POS_IN_BLOCK1, resp.length));
			}
			// Address continues into block 2.
			if (stringLength >= 31) {
				// Get IPv6 address block 2.
				reqData[8] = 0x02;
				resp = this.ipmiReceiver.getTrapIPV6(handle, reqData, TrapCommand.COMMAND_NAME, this.commandID);
				if (resp == null) {
					return result;
				}
				// Extract addresses and put into list, from resp[8] on.
				this.addByteArrayToList(addressByteList, Arrays.copyOfRange(resp, TrapCommand.ADDRESS_POS_IN_BLOCK2, resp.length));
			}
			// Convert byte list to byte array.
			byte[] primitiveAddressArray = ArrayUtils.toPrimitive(addressByteList.toArray(new Byte[addressByteList.size()]));
			data.setDestination_id(dest);
			// Every byte copied from the responses, up to each response's end, becomes part of the
			// string, decoded with the platform default charset.
			data.setDestination_ip(new String(primitiveAddressArray));
			data.setIp_type(TrapIpType.IPv6);
			// Get alert enable.
			Boolean enable = this.getTrapAlertEnable(handle, dest + 4);
			if (enable == null) {
				this.loggerWriter.appendPath(TrapCommand.COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, this.commandID, "[" + this.commandArgs.bmcIP + "] Get PEF data fail.");
				result = false;
				break;
			} else {
				data.setEnable(enable);
				this.commandResults.add(data);
			}
			if (dest == TrapCommand.MAX_DEST_SIZE) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Writes each IPv6 entry of the list in order: with an address, all three blocks go out as
	 * separate OEM set requests, then the alert enable goes to policy entry destination + 4.
	 * Returns false at the first failed request, leaving earlier writes applied; entries of other
	 * IP types are skipped.
	 */
	private boolean setTrapIPv6ByOEMCommand(final ConnectionHandle handle, final List<TrapData> dataList) {
		byte[] reqData;
		for (TrapData data : dataList) {
			if (data.getIp_type() != TrapIpType.IPv6) {
				continue;
			}
			// Only set the trap address if an IP is given.
			if (data.getDestination_ip() != null) {
				this.loggerWriter.appendPath(TrapCommand.COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Set dest. " + data.getDestination_id() + " to " + data.getDestination_ip());
				// Convert IP string to byte array.
				byte[] destAddress = data.getDestination_ip().getBytes(StandardCharsets.US_ASCII);
				// Set 1st block data.
				reqData = this.processIPv6OEMCommandReqData(data, 0, destAddress);
				if (!this.ipmiReceiver.setTrapIPV6(handle, reqData, TrapCommand.COMMAND_NAME, this.commandID)) {
					return false;
				}
				// Set 2nd block data.
				reqData = this.processIPv6OEMCommandReqData(data, 1, destAddress);
				if (!this.ipmiReceiver.setTrapIPV6(handle, reqData, TrapCommand.COMMAND_NAME, this.commandID)) {
					return false;
				}
				// Set 3rd block data.
				reqData = this.processIPv6OEMCommandReqData(data, 2, destAddress);
				if (!this.ipmiReceiver.setTrapIPV6(handle, reqData, TrapCommand.COMMAND_NAME, this.commandID)) {
					return false;
				}
			}
			// Set alert enable.
			this.loggerWriter.appendPath(TrapCommand.COMMAND_NAME).writeLogs(GbtLogLevel.TRACE, this.commandID, "[" + this.commandArgs.bmcIP + "] Set dest. " + data.getDestination_id() + " to " + data.getEnable());
			if (!this.setTrapAlertEnable(handle, data.getDestination_id() + 4, data.getEnable())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds the 9-byte header plus the address slice for one block: block 0 adds five length
	 * bytes and characters 0 to 10 (25 bytes), block 1 characters 11 to 26 (25 bytes), block 2
	 * characters 27 to 38 (21 bytes). Any other block number returns null.
	 */
	private byte[] processIPv6OEMCommandReqData(TrapData data, int block, byte[] destAddress) {
		byte[] reqData = null;
		byte AVCT_SET_CMD = 0x09;
		List<Byte> reqDataByteList = new ArrayList<Byte>();

		// Construct request data: OEM key, NetFn, Command, Channel, Parameter
		// selector, Destination ID and Block ID:
		// 		3 bytes of OEM key: 5E2B00
		// 		NetFn: 0C
		// 		Command: 09
		// 		Channel: 01
		// 		Parameter selector: 03
		// 		Destination ID
		// 		Block ID
		// Address bytes beyond the given IP are padded with 0s.
		reqDataByteList.add(TrapCommand.AVCT_OEM_KEY[0]);
		reqDataByteList.add(TrapCommand.AVCT_OEM_KEY[1]);
		reqDataByteList.add(TrapCommand.AVCT_OEM_KEY[2]);
		reqDataByteList.add(TrapCommand.AVCT_NET_FN);
		reqDataByteList.add(AVCT_SET_CMD);
		reqDataByteList.add(TrapCommand.LAN_CHANNEL_NUMBER);
		reqDataByteList.add(TrapCommand.PARAMETER_SELETOR);
		reqDataByteList.add((byte) (data.getDestination_id() & 0xff));
		reqDataByteList.add((byte) (block & 0xff));

		// Add string length when set
		if (block == 0) {
			// The length field is always 42 here, whatever the length of the address text.
			int stringLength = 0x2a;
			reqDataByteList.add((byte) 0x00);
			reqDataByteList.add((byte) (stringLength & 0xff));
			reqDataByteList.add((byte) 0x00);
			reqDataByteList.add((byte) 0x00);
			reqDataByteList.add((byte) 0x00);
			for (int i = 0; i < TrapCommand.ADDRESS_LENGTH_IN_BLOCK0; i++) {
				// Example: for the 7-byte text "fe80::1" block 0 carries its 7 bytes plus 4 zeros,
				// and blocks 1 and 2 are all zeros; characters past 39 are never sent.
				if (i > (destAddress.length - 1)) {
					reqDataByteList.add((byte) 0x00);
				} else {
					reqDataByteList.add(destAddress[i]);
				}
			}

			reqData = ArrayUtils.toPrimitive(reqDataByteList.toArray(new Byte[reqDataByteList.size()]));
		} else if (block == 1) {
			for (int i = TrapCommand.ADDRESS_LENGTH_IN_BLOCK0; i < (TrapCommand.ADDRESS_LENGTH_IN_BLOCK0 + TrapCommand.ADDRESS_LENGTH_IN_BLOCK1); i++) {
				if (i > destAddress.length - 1) {
					reqDataByteList.add((byte) 0x00);
				} else {
					reqDataByteList.add(destAddress[i]);
				}
			}

			reqData = ArrayUtils.toPrimitive(reqDataByteList.toArray(new Byte[reqDataByteList.size()]));
		} else if (block == 2) {
			for (int i = (TrapCommand.ADDRESS_LENGTH_IN_BLOCK0 + TrapCommand.ADDRESS_LENGTH_IN_BLOCK1); i < (TrapCommand.ADDRESS_LENGTH_IN_BLOCK0 + TrapCommand.ADDRESS_LENGTH_IN_BLOCK1 + TrapCommand.ADDRESS_LENGTH_IN_BLOCK2); i++) {
				if (i > destAddress.length - 1) {
					reqDataByteList.add((byte) 0x00);
				} else {
					reqDataByteList.add(destAddress[i]);
				}
			}

			reqData = ArrayUtils.toPrimitive(reqDataByteList.toArray(new Byte[reqDataByteList.size()]));
		}
		return reqData;
	}

	/**
	 * Reads alert policy entry destination with the request {9, destination, 0} and reports bit
	 * 0x08 of resp[2], or null when the receiver returns no response. Example: 0x18 gives true and
	 * 0x10 false, the two values setTrapAlertEnable writes.
	 */
	private Boolean getTrapAlertEnable(final ConnectionHandle handle, final int destination) {
		// Create get PEF config request.
		final byte[] getPEFReqData = new byte[3];
		// Parameter selector.
		getPEFReqData[0] = TrapCommand.PEF_ALERT_POLICY_PARA_SELECTOR;
		// Set selector.
		getPEFReqData[1] = (byte) (destination & 0xff);
		// Block selector.
		getPEFReqData[2] = 0x00;

		final byte[] resp = this.ipmiReceiver.getPEFConfig(handle, getPEFReqData, TrapCommand.COMMAND_NAME, this.commandID);
		if (resp == null) {
			return null;
		}
		// Is IPMI alert enabled.
		if ((resp[2] & 0x8) == 0x8) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Writes policy entry destination with bit 0x08 set or cleared, the rest of byte 2 being 0x10
	 * either way. Byte 3 is 17 + destination - 1, e.g. destination 3 gives 19 and IPv6 destination
	 * 1 (entry 5) gives 21. Returns whatever the receiver returns.
	 */
	private Boolean setTrapAlertEnable(final ConnectionHandle handle, final int destination, final boolean enable) {
		// Create set PEF config request.
		final byte[] alertPolicyReqData = new byte[5];
		// Parameter selector.
		alertPolicyReqData[0] = TrapCommand.PEF_ALERT_POLICY_PARA_SELECTOR;
		// Set selector.
		alertPolicyReqData[1] = (byte) destination;
		// 00011000.
		alertPolicyReqData[2] = (byte) (enable ? 0x18 : 0x10);

		alertPolicyReqData[3] = (byte) (TrapCommand.PEF_CHANNEL_NUMBER + destination - 1);
		alertPolicyReqData[4] = 0x00;

		return this.ipmiReceiver.setPEFConfig(handle, alertPolicyReqData, TrapCommand.COMMAND_NAME, this.commandID);
	}

	/**
	 * Appends in array order, keeping the block order in which an address is assembled.
	 */
	private void addByteArrayToList(List<Byte> byteList, byte[] byteArray) {
		for (byte b : byteArray) {
			byteList.add(b);
		}
	}
}
