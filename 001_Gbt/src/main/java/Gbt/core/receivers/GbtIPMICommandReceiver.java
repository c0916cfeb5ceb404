/*
 * Opens IPMI-over-LAN sessions to BMCs through a single shared receiver that uses the vxipmi-based
 * GbtIPMIConnector, then sends standard and OEM commands on them. Callers get a ConnectionHandle
 * from createIPMIConnection, pass it to any command method, and release it with
 * closeIPMIConnection. Most command methods first send Set Session Privilege Level at
 * Administrator on the same handle, then send either a GbtIpmiCommandCoder built from netFn,
 * command code and data bytes, or a typed vxipmi request. Failures are caught and logged under the
 * given command name and log file, and come back as null, false, a default value or an error
 * NullJSONData rather than as exceptions. The one exception is sendIPMIRawCommandWithIpmie, which
 * rethrows IPMIException; sendGbtOEMCommand turns that into support and success status entries.
 */
package Gbt.core.receivers;

import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.ipmi.GbtIPMIConnector;
import Gbt.core.ipmi.GbtIPMIOptions;
import Gbt.core.ipmi.GbtIpmiCommandCoder;
import Gbt.core.ipmi.GbtIpmiCommandResponseData;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.utility.Chassis.PowerCommand;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.Common.GIGABYTEChecksum;
import Gbt.utility.Common.GbtCommonConverters;
import Gbt.utility.FRU.record.FruRecord;
import Gbt.utility.RAW.CommonIPMIOptions;
import Gbt.utility.RAW.IPMIRawCommand;
import Gbt.utility.SDR.record.FullSensorRecord;
import Gbt.utility.SMBIOS.GetSMBIOSCommand;
import Gbt.utility.bmcinfo.BMCInfoJSONData;
import Gbt.utility.bmcinfo.BMCPlatform;
import Gbt.utility.bmcinfo.BMCVendor;
import Gbt.utility.bmcinfo.BmcDeviceIpmiOptions;
import Gbt.utility.bootoptions.BootOptions;
import Gbt.utility.firmwareBackup.CommandSupportStatus;
import Gbt.utility.rmc.RMCRole;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;
import com.veraxsystems.vxipmi.coding.commands.IpmiVersion;
import com.veraxsystems.vxipmi.coding.commands.PrivilegeLevel;
import com.veraxsystems.vxipmi.coding.commands.chassis.ChassisIdentifyControl;
import com.veraxsystems.vxipmi.coding.commands.chassis.GetChassisStatus;
import com.veraxsystems.vxipmi.coding.commands.chassis.GetChassisStatusResponseData;
import com.veraxsystems.vxipmi.coding.commands.fru.GetFruInventoryAreaInfo;
import com.veraxsystems.vxipmi.coding.commands.fru.GetFruInventoryAreaInfoResponseData;
import com.veraxsystems.vxipmi.coding.commands.fru.ReadFruData;
import com.veraxsystems.vxipmi.coding.commands.fru.ReadFruDataResponseData;
import com.veraxsystems.vxipmi.coding.commands.sdr.SetSensorThreshold;
import com.veraxsystems.vxipmi.coding.commands.sdr.SetSensorThresholdResponseData;
import com.veraxsystems.vxipmi.coding.commands.sel.ReserveSel;
import com.veraxsystems.vxipmi.coding.commands.sel.ReserveSelResponseData;
import com.veraxsystems.vxipmi.coding.commands.session.SetSessionPrivilegeLevel;
import com.veraxsystems.vxipmi.coding.payload.CompletionCode;
import com.veraxsystems.vxipmi.coding.payload.lan.IPMIException;
import com.veraxsystems.vxipmi.coding.protocol.AuthenticationType;
import com.veraxsystems.vxipmi.coding.security.CipherSuite;
import com.veraxsystems.vxipmi.connection.ConnectionException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declares no instance fields, so the single instance can serve many BMCs at once. Everything
 * specific to a target travels in the ConnectionHandle and in the commandName/logFileName pair
 * given to each call. The convenience overloads build log file names as the remote address, an
 * underscore, then getReceiverName().
 */
public final class GbtIPMICommandReceiver extends AbstractCommandReceiver {
	/**
	 * Created lazily by getInstance and cleared by closeReceivers. It is volatile so that a thread
	 * skipping the lock in getInstance never sees a reference to a half-built instance.
	 */
	private static volatile GbtIPMICommandReceiver ipmiReceiver = null;
	
	/**
	 * Upper bound on attempts for the retried calls. File_Act loops until retry reaches this
	 * value, and rmcPublishWrite stops once retry is no longer below it, so each sends its command
	 * at most five times.
	 */
	private static final int IPMI_CMD_RETRY_COUNT = 5;
	
	/**
	 * Private so that instances come only from getInstance.
	 */
	private GbtIPMICommandReceiver () {}
	
	/**
	 * Double-checked locking on the class object. The unsynchronized first test keeps the common
	 * path free of locking. The second test inside the lock stops two threads that both saw null
	 * from each building an instance.
	 */
	public static final GbtIPMICommandReceiver getInstance() {
		if (ipmiReceiver == null) {
			synchronized (GbtIPMICommandReceiver.class) {
				if (ipmiReceiver == null) {
					ipmiReceiver = new GbtIPMICommandReceiver();
				}
			}
		}
		return ipmiReceiver;
	}
	
	@Override
	public String getReceiverName() {
		return "Gbt IPMI Receiver";
	}
	
	@Override
	public final boolean closeReceivers() {
		if (ipmiReceiver != null) {
			synchronized (this) {
				if (ipmiReceiver != null) {
					try {
						ipmiReceiver.close();
						ipmiReceiver = null;
					} catch (Exception e) {
						taskPool.shutdownNow();
						taskPool = null;
						writeLogs(GbtLogLevel.ERROR, getReceiverName(), getReceiverName(), 
								"Close " + getReceiverName() + " fail.", e);
						return false;
					}
				}
			}
		}
		return true;
	}
	/*****receiver******connect******************************************************************************************************
	 */
	public ConnectionHandle createIPMIConnection (String IP, String username, String password, String commandName, String logFileName) {
		ConnectionHandle handle = null;
		// Opens the session in four steps on one handle: create the connection, ask the BMC for
		// its cipher suites, request channel authentication capabilities at Administrator using
		// those suites, then open the session with the credentials. Each step needs the handle or
		// result of the one before, so the order cannot change. A TRACE line follows each step, so
		// the last such line in the log shows how far a failed attempt got.
		try {
			handle = GbtIPMIConnector.getConnector().createConnection(InetAddress.getByName(IP));
			writeLogs(GbtLogLevel.TRACE, commandName, logFileName, "[" + IP + "] Create IPMI connection.");
			List<CipherSuite> css = GbtIPMIConnector.getConnector().getAvailableCipherSuites(handle);
			writeLogs(GbtLogLevel.TRACE, commandName, logFileName, "[" + IP + "] Get available cipher suites.");
			GbtIPMIConnector.getConnector().getChannelAuthenticationCapabilities(handle, css, PrivilegeLevel.Administrator);
			writeLogs(GbtLogLevel.TRACE, commandName, logFileName, "[" + IP + "] Channel authentication allowed.");
			GbtIPMIConnector.getConnector().openSession(handle, username, password, null);
			writeLogs(GbtLogLevel.TRACE, commandName, logFileName, "[" + IP + "] Open IPMI session success.");
			return handle;
		} catch (FileNotFoundException fe) {
			// FileNotFoundException and UnknownHostException are both IOException subtypes, so
			// their catch blocks must stay ahead of the IOException block to be reached. Every
			// failure path closes whatever handle exists and returns null, so callers must test
			// for null before using the result.
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + IP + "] The vxipmi properties not found.");
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + IP + "] " + fe.getMessage());
			// handle is still null when createConnection itself threw; closeIPMIConnection skips a
			// null handle, so this call then does nothing.
			closeIPMIConnection(handle, commandName, logFileName);
			return null;
		} catch (UnknownHostException ue) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + IP + "] Unknown host : " + IP);
			closeIPMIConnection(handle, commandName, logFileName);
			return null;
		} catch (IOException ioe) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + IP + "] The vxipmi properties parameters read error.");
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + IP + "] " + ioe.getMessage());
			closeIPMIConnection(handle, commandName, logFileName);
			return null;
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + IP + "] " + e.getMessage());
			closeIPMIConnection(handle, commandName, logFileName);
			return null;
		}
	}
	
	public ConnectionHandle createIPMIConnection (String IP, String username, String password) {
		// Uses the receiver name as command name and the address plus "_" plus the receiver name
		// as log file name. chassisPowerCommand and similar methods split the log file name on "_"
		// to get this address back.
		return createIPMIConnection(IP, username, password, getReceiverName(), IP + "_" + getReceiverName());
	}
	
	public void closeIPMIConnection(ConnectionHandle handle, String commandName, String logFileName) {
		// Does nothing for a null handle. The session is closed before the connection, and both
		// calls share one try, so an exception from closing the session means the connection close
		// is not reached. Errors are only logged, never thrown.
		if (handle != null) {
			try {
				GbtIPMIConnector.getConnector().closeSession(handle);
				writeLogs(GbtLogLevel.TRACE, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
						"] IPMI session closed.");
				GbtIPMIConnector.getConnector().closeConnection(handle);
				writeLogs(GbtLogLevel.TRACE, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
						"] IPMI connection closed.");
			} catch (ConnectionException ce) {
				writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
						"] IPMI connection states error.");
				writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
						"] " + ce.getMessage());
			} catch (Exception e) {
				writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
						"] IPMI session, connection close fail.");
				writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
						"] " + e.getMessage());
			}
		}
	}
	
	public void closeIPMIConnection (ConnectionHandle handle, String ipAddress) {
		// Builds the log file name the same way as the three-argument createIPMIConnection, so
		// open and close lines land in the same file when the same address string is passed.
		closeIPMIConnection(handle, getReceiverName(), ipAddress + "_" + getReceiverName());
	}
	/*************receiver****ipmicmd************************************************************************************************
	 */
	public final GbtIpmiCommandResponseData sendRawRequest(ConnectionHandle handle, byte netFn, byte cmdCode, byte[] requestData, 
			String commandName, String logFileName) {
		// Returns null when the privilege raise fails or the send throws. It also returns null
		// when the BMC answers with an error completion code, because response is still null when
		// IPMIException is caught. That case is logged only at TRACE.
		GbtIpmiCommandResponseData response = null;
		
		// The session is raised to Administrator first; if that fails, the request itself is never
		// sent. An interrupt gets its own log line, apart from other failures.
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle,
					new SetSessionPrivilegeLevel(IpmiVersion.V20, handle.getCipherSuite(), 
							AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
		} catch (InterruptedException ie) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
					"] Interrupted send IPMI command.");
			return response;
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
					"] Set session privilege level fail.");
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
					"] " + e.getMessage());
			return response;
		}
		
		writeLogs(GbtLogLevel.TRACE, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
				"] Input NetFN          : " + GbtCommonConverters.bytesToHex(netFn));
		writeLogs(GbtLogLevel.TRACE, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
				"] Input Cmd            : " + GbtCommonConverters.bytesToHex(cmdCode));
		// requestData may be null for commands without data bytes; only the log line is skipped
		// then, and the null still goes to the coder.
		if (requestData != null) {
			writeLogs(GbtLogLevel.TRACE, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
						"] Input Request data   : " + GbtCommonConverters.bytesToHexWithSpace(requestData));
		}
		
		try {
			// This is the only netFn and command pair sent through sendOneWayMessage. Every other
			// pair goes through sendMessage, and the reply is cast to GbtIpmiCommandResponseData.
			if (netFn == 0x06 && cmdCode == 0x34) { // sent one-way, no response awaited
				response = GbtIPMIConnector.getConnector().sendOneWayMessage(handle, 
						new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmdCode, requestData));
			} else {
				response = (GbtIpmiCommandResponseData)	GbtIPMIConnector.getConnector().sendMessage(handle, 
						new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmdCode, requestData));
			}
			
			// Response bytes are logged only when the response holds some.
			if (response.getAllResponseData() != null) {
				writeLogs(GbtLogLevel.TRACE, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
						"] Output Response data : " + GbtCommonConverters.bytesToHexWithSpace(response.getAllResponseData()));
			}
			
			writeLogs(GbtLogLevel.TRACE, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
					"] Send IPMI raw request success.");
			return response;
		} catch (IPMIException ipmie) {
			writeLogs(GbtLogLevel.TRACE, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
					"] Completion code     : " + 
					GbtCommonConverters.bytesToHex(GbtCommonConverters.intToByte(ipmie.getCompletionCode().getCode())));
			writeLogs(GbtLogLevel.TRACE, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
					"] IPMI error messages : " + ipmie.getMessage());
			return response;
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
					"] Send IPMI raw command fail.");
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
					"] " + e.getMessage());
			return response;
		}
	}
	
	public GbtIpmiCommandResponseData sendRawRequest(ConnectionHandle handle, byte netFn, byte cmdCode, byte[] requestData) {
		// The log file name comes from the handle's remote address, so the handle must be non-null
		// even before anything is sent.
		return sendRawRequest(handle, netFn, cmdCode, requestData, getReceiverName(), 
				handle.getRemoteAddress().getHostAddress() + "_" + getReceiverName());
	}
	
	/**
	 * Sends a command described by a GbtIPMIOptions entry and returns the option's parsed JSON
	 * object. When the privilege raise or the send fails, including on an error completion code,
	 * it returns a NullJSONData with the message set and the error flag true instead of throwing.
	 */
	public final <T extends AbstractCommandBuilder<T>> AbstractJSONPOJO sendIPMIRawCommand(ConnectionHandle handle, 
		GbtIPMIOptions<T> option, T commandArgs, 
		String commandName, String logFileName) {
		try {
			// Same privilege step as in sendRawRequest, but a failure here returns an error
			// NullJSONData carrying the exception message rather than null.
			GbtIPMIConnector.getConnector().sendMessage(handle,
					new SetSessionPrivilegeLevel(IpmiVersion.V20, handle.getCipherSuite(), 
							AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
		} catch (InterruptedException ie) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
					"] Interrupted send IPMI command.");
			return new NullJSONData().setMessages(ie.getMessage()).setError(true);
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
					"] Set session privilege level fail.");
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
					"] " + e.getMessage());
			return new NullJSONData().setMessages(e.getMessage()).setError(true);
		}
		
		byte netFn = 0x00, cmd = 0x00;
		// Only the generic RawCommand option takes netFn and command from the caller's
		// IPMIRawCommand.Builder. Any other option, or RawCommand with a different builder type,
		// uses the codes fixed in the option itself.
		if (option == CommonIPMIOptions.RawCommand && commandArgs instanceof IPMIRawCommand.Builder) {
			IPMIRawCommand.Builder temp = (IPMIRawCommand.Builder) commandArgs;
			netFn = temp.getNetFn();
			cmd = temp.getCmd();
		} else {
			netFn = option.getNetFn();
			cmd = option.getCommandCode();
		}
		
		// The option turns the builder into request bytes. This call sits outside both try blocks,
		// so anything it throws reaches the caller.
		byte[] reqData = option.rebuildRequestData(commandArgs);
		
		writeLogs(GbtLogLevel.TRACE, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
				"] Input NetFN          : " + GbtCommonConverters.bytesToHex(netFn));
		writeLogs(GbtLogLevel.TRACE, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
				"] Input Cmd            : " + GbtCommonConverters.bytesToHex(cmd));
		if (reqData != null) {
			writeLogs(GbtLogLevel.TRACE, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
						"] Input Request data   : " + GbtCommonConverters.bytesToHexWithSpace(reqData));
		}
		
		try {
			GbtIpmiCommandResponseData response = null;
			// The one-way test reads option.getNetFn() and option.getCommandCode(), not the netFn
			// and cmd chosen above. For RawCommand the choice therefore depends on the codes the
			// option itself returns, whatever the builder holds.
			if (option.getNetFn() == 0x06 && option.getCommandCode() == 0x34) { // sent one-way, no response awaited
				response = GbtIPMIConnector.getConnector().sendOneWayMessage(handle, 
						new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmd, reqData));
			} else {
				response = (GbtIpmiCommandResponseData) GbtIPMIConnector.getConnector().sendMessage(handle, 
						new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmd, reqData));
			}
			
			if (response.getAllResponseData() != null) {
				writeLogs(GbtLogLevel.TRACE, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
						"] Output Response data : " + GbtCommonConverters.bytesToHexWithSpace(response.getAllResponseData()));
			}
			
			// Parsing belongs to the option, so each option decides which JSON type a response
			// becomes.
			return option.parserResponseData(response);
		} 
		catch (IPMIException ipmie) {
			// Unlike sendRawRequest, an error completion code is logged at ERROR here and yields
			// an error NullJSONData with the library's message.
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
				"] Completion code     : " + 
				GbtCommonConverters.bytesToHex(GbtCommonConverters.intToByte(ipmie.getCompletionCode().getCode())));
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
				"] IPMI error messages : " + ipmie.getMessage());
		
			return new NullJSONData().setMessages(ipmie.getMessage()).setError(true);
		} 
		catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
				"] Send IPMI raw command fail.");
			// The stack trace also goes to standard error, in addition to the log lines.
			e.printStackTrace();
			if (e.getMessage() != null) {
				writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
						"] " + e.getMessage());
			}
			
			return new NullJSONData().setMessages(e.getMessage()).setError(true);
		}
	}
	
	/**
	 * Same steps as sendIPMIRawCommand, except that an IPMIException from the command send is
	 * rethrown without logging so the caller can read its completion code. An IPMIException during
	 * the privilege raise is still caught by the generic handler and returned as an error
	 * NullJSONData.
	 */
	public <T extends AbstractCommandBuilder<T>> AbstractJSONPOJO sendIPMIRawCommandWithIpmie(ConnectionHandle handle, 
			GbtIPMIOptions<T> option, T commandArgs, 
			String commandName, String logFileName) throws IPMIException {
			try {
				GbtIPMIConnector.getConnector().sendMessage(handle,
						new SetSessionPrivilegeLevel(IpmiVersion.V20, handle.getCipherSuite(), 
								AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			} catch (InterruptedException ie) {
				writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
						"] Interrupted send IPMI command.");
				return new NullJSONData().setMessages(ie.getMessage()).setError(true);
			} catch (Exception e) {
				writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
						"] Set session privilege level fail.");
				writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
						"] " + e.getMessage());
				return new NullJSONData().setMessages(e.getMessage()).setError(true);
			}
			
			byte netFn = 0x00, cmd = 0x00;
			if (option == CommonIPMIOptions.RawCommand && commandArgs instanceof IPMIRawCommand.Builder) {
				IPMIRawCommand.Builder temp = (IPMIRawCommand.Builder) commandArgs;
				netFn = temp.getNetFn();
				cmd = temp.getCmd();
			} else {
				netFn = option.getNetFn();
				cmd = option.getCommandCode();
			}
			
			byte[] reqData = option.rebuildRequestData(commandArgs);
			
			writeLogs(GbtLogLevel.TRACE, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
					"] Input NetFN          : " + GbtCommonConverters.bytesToHex(netFn));
			writeLogs(GbtLogLevel.TRACE, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
					"] Input Cmd            : " + GbtCommonConverters.bytesToHex(cmd));
			if (reqData != null) {
				writeLogs(GbtLogLevel.TRACE, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
							"] Input Request data   : " + GbtCommonConverters.bytesToHexWithSpace(reqData));
			}
			
			try {
				GbtIpmiCommandResponseData response = null;
				if (option.getNetFn() == 0x06 && option.getCommandCode() == 0x34) { // sent one-way, no response awaited
					response = GbtIPMIConnector.getConnector().sendOneWayMessage(handle, 
							new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmd, reqData));
				} else {
					response = (GbtIpmiCommandResponseData) GbtIPMIConnector.getConnector().sendMessage(handle, 
							new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmd, reqData));
				}
				
				if (response.getAllResponseData() != null) {
					writeLogs(GbtLogLevel.TRACE, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
							"] Output Response data : " + GbtCommonConverters.bytesToHexWithSpace(response.getAllResponseData()));
				}
				
				return option.parserResponseData(response);
			} 
			catch (IPMIException ipmie) {
				// Rethrown unchanged; sendGbtOEMCommand is the caller in this class that logs it
				// and maps its completion code.
				throw ipmie;
			} 
			catch (Exception e) {
				writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
					"] Send IPMI raw command fail.");
				e.printStackTrace();
				if (e.getMessage() != null) {
					writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
							"] " + e.getMessage());
				}
				
				return new NullJSONData().setMessages(e.getMessage()).setError(true);
			}
		}
	
	/**
	 * Reads the FRU inventory area for fruId in chunks of fruReadSize bytes and hands the chunks,
	 * in order, to FruRecord.decodeFruData. Returns null when the area info or any chunk read
	 * fails, and drops chunks already read. fruReadSize must be greater than zero, because the
	 * offset advances by it.
	 */
	public List<FruRecord> getFRU(ConnectionHandle handle, int fruId, int fruReadSize, String commandName, String logFileName) {
		GetFruInventoryAreaInfoResponseData info;
		try {
			info = (GetFruInventoryAreaInfoResponseData) 
					GbtIPMIConnector.getConnector().sendMessage(handle, 
							new GetFruInventoryAreaInfo(IpmiVersion.V20, handle.getCipherSuite(), 
									AuthenticationType.RMCPPlus, fruId));
			writeLogs(GbtLogLevel.TRACE, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
					"] Get FRU inventory area info success.");
		} catch (Exception e1) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
					"] Failed to get FRU inventory area info.", e1);
			return null;
		}
		
		List<ReadFruDataResponseData> fruData = new ArrayList<ReadFruDataResponseData>();
		// Offsets advance by fruReadSize only after a successful read. The last chunk is cut to
		// the remainder. For a 100-byte area read 32 at a time, offsets 0, 32 and 64 read 32 bytes
		// each. At offset 96 the test 96 + 32 > 100 sets cnt to 100 % 32 = 4. This works because i
		// is always a multiple of fruReadSize.
		for (int i = 0; i < info.getFruInventoryAreaSize(); ) {
			int cnt = fruReadSize;
			if (i + cnt > info.getFruInventoryAreaSize()) {
				cnt = info.getFruInventoryAreaSize() % fruReadSize;
			}
			try {
				ReadFruDataResponseData data = (ReadFruDataResponseData) GbtIPMIConnector.getConnector().sendMessage(handle, 
								new ReadFruData(IpmiVersion.V20, handle.getCipherSuite(),
										AuthenticationType.RMCPPlus, fruId, info.getFruUnit(), i, cnt));
				fruData.add(data);
				i += fruReadSize;
			} catch (Exception e2) {
				writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
						"] Get FRU record fail.", e2);
				return null;
			}
		} 
		
		return FruRecord.decodeFruData(fruData);
	}
	
	/**
	 * Returns the first record whose runtime class is exactly fruInfoType. A subclass instance
	 * does not match, because getClass() is compared with ==. A null list or no match gives null.
	 */
	public final <T extends FruRecord> T parserFRURecords(List<FruRecord> fruRecords, Class<T> fruInfoType) {
		if (fruRecords != null) {
			for (FruRecord record : fruRecords) {
				if (record.getClass() == fruInfoType) {
					return fruInfoType.cast(record);
				}
			}
		}
		return null;
	}
	
	/**
	 * Sends Set Sensor Threshold built from the full sensor record after the usual privilege
	 * raise. Returns null on any failure, and the log line carries the sensor number so the
	 * failing sensor can be found.
	 */
	public SetSensorThresholdResponseData setSensorThreshold(ConnectionHandle handle, FullSensorRecord record, 
			String commandName, String logFileName) {
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle,
					new SetSessionPrivilegeLevel(IpmiVersion.V20, handle.getCipherSuite(), 
							AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			return (SetSensorThresholdResponseData) GbtIPMIConnector.getConnector().sendMessage(handle,
					new SetSensorThreshold(IpmiVersion.V20, handle.getCipherSuite(), AuthenticationType.RMCPPlus, record));
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, 
					"Set sensor threshold fail. (Sensor Number:" + record.getSensorNumber() + ")");
			return null;
		}
	}
	
	/**
	 * Returns null if the privilege raise or the Reserve SEL request fails, since responseData is
	 * set only by a successful reservation.
	 */
	public ReserveSelResponseData getSELReserveID(ConnectionHandle handle, String commandName, String logFileName) {
		ReserveSelResponseData responseData = null;
		
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle,
					new SetSessionPrivilegeLevel(IpmiVersion.V20, handle.getCipherSuite(), 
							AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			responseData = (ReserveSelResponseData) GbtIPMIConnector.getConnector().sendMessage(handle,
					new ReserveSel(IpmiVersion.V20, handle.getCipherSuite(), AuthenticationType.RMCPPlus));
			return responseData;
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "Get SEL reserve ID fail.", e);
			return responseData;
		}
	}
	
	/**
	 * Sends Chassis Control (netFn 0x00, command 0x02) with the power command's code as the single
	 * data byte. True only means neither send threw; the response is not inspected.
	 */
	public boolean chassisPowerCommand (ConnectionHandle handle, PowerCommand powerCmd, String commandName, String logFileName) {
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle,
					new SetSessionPrivilegeLevel(IpmiVersion.V20, handle.getCipherSuite(), 
							AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			GbtIPMIConnector.getConnector().sendMessage(handle,
					new GbtIpmiCommandCoder(handle.getCipherSuite(), (byte) 0x00, (byte) 0x02, 
							new byte[] { (byte) powerCmd.getCode() })); // Chassis Control
			// The bracketed address is the text before the first "_" in logFileName, which matches
			// the names built by the convenience overloads. A name without an underscore is used
			// whole.
			writeLogs(GbtLogLevel.INFO, commandName, logFileName, 
					"[" + logFileName.split("_")[0] + "] Send chassis command " + powerCmd.toString() + " success.");
			return true;
		} catch (InterruptedException ie) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, 
					"[" + logFileName.split("_")[0] + "] Interrupted send IPMI command.", ie);
			return false;
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, 
					"[" + logFileName.split("_")[0] + "] Send chassis command " + powerCmd.toString() + " fail.", e);
			return false;
		}
	}
	
	/**
	 * Passes lightTime to the library's Chassis Identify request. True means both sends completed
	 * without an exception.
	 */
	public boolean chassisIdentifyCommand (ConnectionHandle handle, byte lightTime, String commandName, String logFileName) {
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle,
					new SetSessionPrivilegeLevel(IpmiVersion.V20, handle.getCipherSuite(), 
							AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			GbtIPMIConnector.getConnector().sendMessage(handle,
					new ChassisIdentifyControl(IpmiVersion.V20, handle.getCipherSuite(), 
							AuthenticationType.RMCPPlus, lightTime));
			return true;
		} catch (InterruptedException ie) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, 
					"[" + logFileName.split("_")[0] + "] Interrupted send IPMI command.", ie);
			return false;
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, 
					"[" + logFileName.split("_")[0] + "] Send chassis identify light time : " + 
							lightTime + " fail.", e);
			return false;
		}
	}
	
	/**
	 * Returns the parsed Get Chassis Status response, or null when either send fails, because the
	 * variable is set only by a successful status request.
	 */
	public GetChassisStatusResponseData getChassisPowerStates(ConnectionHandle handle, String commandName, String logFileName) {
		GetChassisStatusResponseData chassisStatusResponseData = null;
		
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle,
					new SetSessionPrivilegeLevel(IpmiVersion.V20, handle.getCipherSuite(), 
							AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			chassisStatusResponseData = (GetChassisStatusResponseData) 
					GbtIPMIConnector.getConnector().sendMessage(handle,
					new GetChassisStatus(IpmiVersion.V20, handle.getCipherSuite(), AuthenticationType.RMCPPlus));
			writeLogs(GbtLogLevel.INFO, commandName, logFileName, 
					"[" + logFileName.split("_")[0] + "] Get chassis states success.");
			return chassisStatusResponseData;
		} catch (InterruptedException ie) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, 
					"[" + logFileName.split("_")[0] + "] Interrupted send IPMI command.", ie);
			return chassisStatusResponseData;
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, 
					"[" + logFileName.split("_")[0] + "] Get chassis states fail.", e);
			return chassisStatusResponseData;
		}
	}
	
	/**
	 * unlockNodePower and lockNodePower send the same netFn 0x38 command 0x30 and differ only in
	 * the third data byte: 0x00 here and 0x04 in lockNodePower. The reply is ignored, and true
	 * means the sends did not throw.
	 */
	public boolean unlockNodePower(ConnectionHandle handle, String commandName, String logFileName) {
		byte netFn = 0x38, cmdCode = 0x30;
		byte[] requestData = {0x00, 0x00, 0x00};
		
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, 
					handle.getCipherSuite(), AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmdCode, requestData));
			writeLogs(GbtLogLevel.INFO, commandName, logFileName, "Unlock node power success.");
			return true;
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "Unlock node power fail.", e);
			return false;
		}
	}
	
	/**
	 * Counterpart of unlockNodePower, with 0x04 as the third data byte.
	 */
	public boolean lockNodePower(ConnectionHandle handle, String commandName, String logFileName) {
		byte netFn = 0x38, cmdCode = 0x30;
		byte[] requestData = {0x00, 0x00, 0x04};
		
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, 
								handle.getCipherSuite(), AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmdCode, requestData));
			writeLogs(GbtLogLevel.INFO, commandName, logFileName, "Lock node power success.");
			return true;
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "Lock node power fail.", e);
			return false;
		}
	}
	
	/**
	 * Sends netFn 0x06 command 0x02 with no data bytes. True means the send did not throw; the
	 * BMC's later state is not checked.
	 */
	public boolean resetBMCCold(ConnectionHandle handle, String commandName, String logFileName) {
		byte netFn = 0x06, cmdCode = 0x02;
		
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, 
								handle.getCipherSuite(), AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmdCode, null));
			writeLogs(GbtLogLevel.INFO, commandName, logFileName, "Send BMC reset cold success.");
			return true;
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "Send BMC reset cold fail.", e);
			return false;
		}
	}
	
	/**
	 * netFn 0x08 command 0x15 with no data bytes. As in the other helpers that only check for
	 * exceptions, the reply content is not read.
	 */
	public boolean sendCancel (ConnectionHandle handle, String commandName, String logFileName) {
		byte netFn = 0x08, cmdCode = 0x15;
		
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, 
								handle.getCipherSuite(), AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmdCode, null));
			writeLogs(GbtLogLevel.INFO, commandName, logFileName, "Send BMC cancel success.");
			return true;
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "Send BMC cancel fail.", e);
			return false;
		}
	}
	
	/**
	 * Sends the netFn 0x00 command 0x08 request four times in a fixed order on one session: with
	 * data {0x00, 0x00}, then {0x00, 0x01}, then {0x04, 0x01, 0x01}, and last the six-byte
	 * requestData. Any exception stops the sequence and returns false, and the steps sent before
	 * it stay sent.
	 */
	public boolean setBootOption(ConnectionHandle handle, BootOptions bootOption, boolean uefiMode, String commandName, String logFileName) {
		byte netFn = 0x0, cmdCode = 0x08;
		// Six bytes: 0x05, then 0xA0 when uefiMode is true or 0x80 otherwise, then the boot
		// option's code, then three zero bytes. 0xA0 and 0x80 differ only in bit 5 (0x20).
		byte[] requestData = { 0x05, uefiMode ? (byte) 0xA0 : (byte) 0x80, bootOption.getOptionsCode(), 0x00, 0x00, 0x00 };
		
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, 
								handle.getCipherSuite(), AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmdCode, new byte[] {0x00, 0x00}));
			GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmdCode, new byte[] {0x00, 0x01}));
			GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmdCode, new byte[] {0x04, 0x01, 0x01}));
			GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmdCode, requestData));
			writeLogs(GbtLogLevel.INFO, commandName, logFileName, "Set boot option (" 
					+ bootOption.toString() + ") success.");
			return true;
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "Set boot option (" 
					+ bootOption.toString() + ") fail.", e);
			return false;
		}
	}
	
	/**
	 * Sends netFn 0x38 command 0x30 with data {0x02} and cuts five 6-byte MAC addresses out of the
	 * response, starting at byte 4. The first is stored under "BMC" and the others under "LAN1" to
	 * "LAN4". A send failure gives null. The response needs at least 34 bytes (4 + 5 × 6).
	 */
	public Map<String, String> getLanMACs(ConnectionHandle handle, String commandName, String logFileName) {
		byte netFn = 0x38, cmdCode = 0x30;
		byte[] requestData = {0x02};
		byte[] macByte = new byte[6];
		GbtIpmiCommandResponseData rawData = null;
		
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, 
					handle.getCipherSuite(), AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			rawData = (GbtIpmiCommandResponseData) GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmdCode, requestData));
			writeLogs(GbtLogLevel.INFO, commandName, logFileName, "Get LAN MAC raw data success.");
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "Get LAN MAC raw data fail.", e);
			return null;
		}
		
		Map<String, String> macs = new HashMap<String, String>();
		
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < macByte.length; j++) {
				// Group i takes response bytes 4 + 6i to 9 + 6i: i = 0 reads bytes 4 to 9 for the
				// BMC, i = 2 reads bytes 16 to 21 for LAN2, and i = 4 ends at byte 33. macByte is
				// reused, so each group is turned into a string before the next one overwrites it.
				macByte[j] = rawData.getResponseData(j + 6*i + 4);
			}
			
			if (i == 0) {
				macs.put("BMC", CommonFunction.byteMACtoString(macByte));
				writeLogs(GbtLogLevel.INFO, commandName, logFileName, "BMC  LAN MAC address : " + macs.get("BMC"));
			} else {
				macs.put("LAN" + i, CommonFunction.byteMACtoString(macByte));
				writeLogs(GbtLogLevel.INFO, commandName, logFileName, "Data LAN" + i + " MAC address : " + macs.get("LAN" + i));
			}
		}
		
		return macs;
	}
	
	/**
	 * Returns "Unknown" both when the request fails and when the returned prefix does not match,
	 * so callers cannot tell the two apart. getRMCRoleCommand sends the same netFn, command and
	 * data but returns the RMCRole enum instead.
	 */
	public String getOR20Role(ConnectionHandle handle, String commandName, String logFileName) {
		byte netFn = 0x2E, cmdCode = 0x11;
		byte[] requestData = {0x0A, 0x3C, 0x00, 0x45};
		GbtIpmiCommandResponseData response = null;
		String result = "Unknown";
		
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, 
										handle.getCipherSuite(), AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			response = (GbtIpmiCommandResponseData) GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmdCode, requestData));
			writeLogs(GbtLogLevel.INFO, commandName, logFileName, "Get OR20 role success.");
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "Get OR20 role fail.", e);
			return result;
		}
		
		// 0x01:RMC_M, 0x02:RMC_S, 0x03:CB_5U, 0x04:CB_8U, 0x80:CMC, others:Unknown
		// return data = 0x0A, 0x3C, 0x00, role code 
		if (response.getResponseData(0) ==  0x0A &&
				response.getResponseData(1) ==  0x3C &&
				response.getResponseData(2) ==  0x00) {
			switch (response.getResponseData(3)) {
			case 0x01: // RMC_M
				result = "RMC_M";
				break;
			case 0x02: // RMC_S
				result = "RMC_S";
				break;
			case 0x03: // CB 5U
				result = "CB_5U";
				break;
			case 0x04: // CB 8U
				result = "CB_8U";
				break;
			// The cast is required because 128 does not fit a byte case label. (byte) 0x80 is
			// -128, which is the value getResponseData gives for that byte, since it returns a
			// byte.
			case (byte) 0x80: // CMC
				result = "CMC";
				break;
			default: // Unknown
				result = "Unknown";
				break;
			}
		} 
		
		return result;
	}
	
	/**
	 * Sends netFn 0x2E command 0x20 with commandCode as the last of six data bytes. Only when
	 * commandCode is 0x02 does a second request follow, after a 500 ms pause and a fresh privilege
	 * raise; its five-byte data ends in 0x03 instead. An interrupt during the pause lands in the
	 * generic catch and returns false.
	 */
	public boolean setIPv6Grantley(ConnectionHandle handle, String commandName, String logFileName, byte commandCode) {
		byte netFn = 0x2E, cmdCode = 0x20;
		byte[] requestData = {0x0A, 0x3C, 0x00, 0x04, 0x00, commandCode};
		
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, 
												handle.getCipherSuite(), AuthenticationType.RMCPPlus, 
												PrivilegeLevel.Administrator));
			GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmdCode, requestData));
			
			if (commandCode == 0x02) {
				Thread.sleep(500);
				requestData = new byte[] {0x0A, 0x3C, 0x00, 0x04, 0x03};
				GbtIPMIConnector.getConnector().sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, 
						handle.getCipherSuite(), AuthenticationType.RMCPPlus, 
						PrivilegeLevel.Administrator));
				GbtIPMIConnector.getConnector().sendMessage(handle, 
						new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmdCode, requestData));
			}
			
			writeLogs(GbtLogLevel.INFO, commandName, logFileName, "Set IPv6 Grantley success.");
			return true;
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "Set IPv6 Grantley fail.", e);
			return false;
		}
	}
	
	/**
	 * Single request, netFn 0x30 command 0x87 with data {0x00, commandCode}. Unlike the two other
	 * IPv6 setters, there is no follow-up step.
	 */
	public boolean setIPv6RomleyOR(ConnectionHandle handle, String commandName, String logFileName, byte commandCode) {
		byte netFn = 0x30, cmdCode = (byte) 0x87;
		byte[] requestData = {0x00, commandCode};
		
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, 
												handle.getCipherSuite(), AuthenticationType.RMCPPlus, 
												PrivilegeLevel.Administrator));
			GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmdCode, requestData));
			writeLogs(GbtLogLevel.INFO, commandName, logFileName, "Set IPv6 Open rack Romley success.");
			return true;
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "Set IPv6 Open rack Romley fail.", e);
			return false;
		}
	}
	
	/**
	 * Same two-step pattern as the first IPv6 setter above, with netFn 0x30 command 0xAC. A
	 * commandCode of 0x02 triggers, 500 ms later, a second request whose three data bytes end in
	 * 0x03.
	 */
	public boolean setIPv6RomleyNormal(ConnectionHandle handle, String commandName, String logFileName, byte commandCode) {
		byte netFn = 0x30, cmdCode = (byte) 0xAC;
		byte[] requestData = {0x0A, 0x01, 0x00, commandCode};
		
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, 
												handle.getCipherSuite(), AuthenticationType.RMCPPlus, 
												PrivilegeLevel.Administrator));
			GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmdCode, requestData));
			
			if (commandCode == 0x02) {
				Thread.sleep(500);
				requestData = new byte[] {0x0A, 0x01, 0x03};
				GbtIPMIConnector.getConnector().sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, 
						handle.getCipherSuite(), AuthenticationType.RMCPPlus, 
						PrivilegeLevel.Administrator));
				GbtIPMIConnector.getConnector().sendMessage(handle, 
						new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmdCode, requestData));
			}
			
			writeLogs(GbtLogLevel.INFO, commandName, logFileName, "Set IPv6 normal Romley success.");
			return true;
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "Set IPv6 normal Romley fail.", e);
			return false;
		}
	}
	
	/**
	 * Works in two phases. First it sends command 0x20 with the four IPv4 bytes of tftpIP after a
	 * five-byte prefix. Then it sends command 0x21 with a four-byte prefix. A failure in the first
	 * phase returns false before the second starts.
	 */
	public boolean logoChangeCommand(ConnectionHandle handle, String commandName, String logFileName, String tftpIP) {
		byte netFn = 0x2E, cmdCode = 0x20;
		// ipv4ToBytes must give at least four bytes, because indexes 0 to 3 are read directly.
		byte[] ipv4 = GbtCommonConverters.ipv4ToBytes(tftpIP);
		byte[] requestData = {0x0A, 0x3C, 0x00, 0x10, 0x00, ipv4[0], ipv4[1], ipv4[2], ipv4[3]};
		
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, 
												handle.getCipherSuite(), AuthenticationType.RMCPPlus, 
												PrivilegeLevel.Administrator));
			GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmdCode, requestData));
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "LOGO change command fail.", e);
			return false;
		}
		
		cmdCode = 0x21;
		requestData = new byte[] {0x0A, 0x3C, 0x00, 0x10};
		boolean success = false;
		int count = 0;
		
		// sent twice; the result of the last attempt is returned
		while (count < 2) {
			try {
				GbtIPMIConnector.getConnector().sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, 
													handle.getCipherSuite(), AuthenticationType.RMCPPlus, 
													PrivilegeLevel.Administrator));
				GbtIPMIConnector.getConnector().sendMessage(handle, 
						new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmdCode, requestData));
				// Each pass sets success from scratch. A failed first pass followed by a good
				// second one returns true, and a good first pass followed by a failed second one
				// returns false.
				success = true;
				writeLogs(GbtLogLevel.INFO, commandName, logFileName, "LOGO change command success.");
			} catch (Exception e) {
				writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "LOGO change command fail.");
				success = false;
			}
			count++;
		}
		
		return success;
	}
	
	/**
	 * Downloads a file from the BMC through File_Act. An INIT step with remoteFileName gives the
	 * size, then GET steps fetch chunks at growing offsets until the received count reaches that
	 * size, and each chunk is written straight to outputFile. Returns false on a stall timeout, an
	 * interrupt or any exception, and bytes already written stay in outputFile.
	 */
	public boolean getSMBIOSAndHDDInfo(ConnectionHandle handle, String remoteFileName, File outputFile, int type, String commandName, String logFileName) {
		// Number of passes in a row without progress that are allowed before the download is
		// abandoned.
		int maxWaitingCount = 1000;
		
		FileOutputStream output = null;
		try {
			output = new FileOutputStream(outputFile);
			// getBytes() without a charset encodes with the platform default charset.
			byte[] bytesFilename = remoteFileName.getBytes(); // remote file name
			
			byte[] FileSizeBytes = File_Act(handle, 0, bytesFilename);
			
			// Bytes 3 to 6 of the INIT response hold the file size, which ByteArraytoInt converts.
			byte[] FileSizetoConvert = {FileSizeBytes[3], FileSizeBytes[4], FileSizeBytes[5], FileSizeBytes[6]};
			int FileSize = GbtCommonConverters.ByteArraytoInt( FileSizetoConvert ); 
			int PreRecvSize = 0;
			int waitingCount = 0;
			byte[] result;
			// After each pass RecvSize grows by result[3], which is treated as the number of data
			// bytes in that chunk.
			for (int RecvSize = 0; FileSize > RecvSize; RecvSize += result[3]) {
				//判斷下載進度是否卡住 
				if(PreRecvSize == RecvSize) {
					writeLogs(GbtLogLevel.DEBUG, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
							"] Download progress is stop, count:" + waitingCount);
					// PreRecvSize equals RecvSize on the very first pass (both are 0), so
					// waitingCount is already 1 before any chunk arrives. A GET whose attempts all
					// fail returns the four zero bytes, which adds 0 to RecvSize, so failed steps
					// also count toward maxWaitingCount.
					waitingCount++;
				}else {
					waitingCount = 0;
				}
				
				//若卡住一段時間,則停止任務
				if(waitingCount >= maxWaitingCount) {
					writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
							"] Watting SMBIOS file timeout!");
					return false;
				}
				
				byte[] offsetBytes = new byte[2];
				// offsetBytes takes the last two bytes of intToByteArray(RecvSize) in reverse
				// order, so only two bytes of the offset are sent to the BMC.
				byte[] sizebytes  = GbtCommonConverters.intToByteArray(RecvSize);
				for (int i = 0; i < offsetBytes.length; i++) {
					offsetBytes[i] = sizebytes[(sizebytes.length - 1) - i];
				}
				result = File_Act(handle, 0x1, offsetBytes);
				// File_Act ends its attempts on an interrupt and keeps the status; the download ends too.
				if (Thread.currentThread().isInterrupted()) {
					writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
							"] SMBIOS file download interrupted.");
					return false;
				}
				// Bytes 0 to 3 are not file content, and byte 3 is the chunk length read above;
				// the rest is copied out. A 20-byte response gives a 16-byte temp.
				byte[] temp = new byte[result.length - 4];
				System.arraycopy(result, 4, temp, 0, temp.length);
				
				switch (type) {
				case GetSMBIOSCommand.TEXT_FILE:
					try {
						// For TEXT_FILE the chunk is decoded as UTF-8 and then encoded again with
						// the platform default charset. Other types are written as received.
						output.write(new String (temp, StandardCharsets.UTF_8).getBytes());
					} catch (UnsupportedEncodingException uee) {
						output.write(temp);
					}
					break;
				default:
					output.write(temp);
					break;
				}
				
				output.flush();
				// Storing the offset after the write lets the next pass compare against it for the
				// stall check.
				PreRecvSize = RecvSize;
			}
		} catch (FileNotFoundException fe) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, 
					"[" + handle.getRemoteAddress().getHostAddress() + "] Cannot find output file.", fe);
			return false;
		} catch (IOException ioe){
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, 
					"[" + handle.getRemoteAddress().getHostAddress() + "] Write SMBIOS or HWInfo file I/O error.", ioe);
			return false;
		} catch(Exception ee){
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, 
					"[" + handle.getRemoteAddress().getHostAddress() + "] Write SMBIOS or HWInfo file fail caused by other reason.", ee);
			return false;
		} finally {
			// Runs on every exit, including the early returns inside the loop, so the stream is
			// closed once it has been opened.
			writeLogs(GbtLogLevel.DEBUG, commandName, logFileName, 
					"[" + handle.getRemoteAddress().getHostAddress() + "] Close output stream.");
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
							"] File output stream close fail.", e);
				}
			}	
		}
		
		return true;
	}
	
	/***********receiverutility*****************************************************************************************************
	 */
	private byte[] File_Act(ConnectionHandle handle, int act, byte[] appendData) 
	{
	    // Builds the request as a four-byte action prefix followed by appendData, and sends it
	    // with netFn 0x2E. Act 0 uses command 0x20 with the INIT prefix, act 1 uses command 0x21
	    // with the GET prefix, and act 2 uses command 0x21 with the DONE prefix. Any other act
	    // leaves the command at 0x00 and the four prefix bytes at zero. For act 1 with a two-byte
	    // offset the request is six bytes long.
	    byte   netFn = (byte) 0x2e, cmd = 0x00;
	    byte   CMD_DL_FILE_INIT_CMD = 0x20;
	    byte   CMD_DL_FILE_GET_DONE_CMD = 0x21;
	    byte[] CMD_DL_FILE_INIT = { (byte) 0x0a, (byte) 0x3c, (byte) 0x00, (byte) 0x30 };
	    byte[] CMD_DL_FILE_GET  = { (byte) 0x0a, (byte) 0x3c, (byte) 0x00, (byte) 0x31 };
	    byte[] CMD_DL_FILE_DONE = { (byte) 0x0a, (byte) 0x3c, (byte) 0x00, (byte) 0x32 };
	    int       BASE_RQ_DATA_LENGTH   = 4;
	    byte[] requestData = new byte[( BASE_RQ_DATA_LENGTH + appendData.length )];
	    switch( act )
	    {
	        case 0: //DL_FILE_INIT
	            cmd = CMD_DL_FILE_INIT_CMD;
	            System.arraycopy( CMD_DL_FILE_INIT, 0, requestData, 0, CMD_DL_FILE_INIT.length );
	            break;
	        case 1: //DL_FILE_GET
	            cmd = CMD_DL_FILE_GET_DONE_CMD;
	            System.arraycopy( CMD_DL_FILE_GET, 0, requestData, 0, CMD_DL_FILE_GET.length );
	            break;
	        case 2: //DL_FILE_DONE
	            cmd = CMD_DL_FILE_GET_DONE_CMD;
	            System.arraycopy( CMD_DL_FILE_DONE, 0, requestData, 0, CMD_DL_FILE_DONE.length );
	            break;
	    }
	    System.arraycopy( appendData, 0, requestData, BASE_RQ_DATA_LENGTH, appendData.length );
	    // Makes up to IPMI_CMD_RETRY_COUNT (5) attempts, each preceded by the privilege raise.
	    // Exceptions are logged, an interrupt ends the attempts with the interrupt status kept, and
	    // if every attempt fails the caller gets the four-zero-byte default.
	    int retry = 0;
	    byte[] result = { (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };
	    while( true )
	    {
	    	try {
	    		GbtIPMIConnector.getConnector().sendMessage(handle,
						new SetSessionPrivilegeLevel(IpmiVersion.V20, handle.getCipherSuite(), 
								AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
				GbtIpmiCommandResponseData rawData = 
						(GbtIpmiCommandResponseData) GbtIPMIConnector.getConnector().sendMessage(handle, 
								new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmd, requestData));
				// Callers read the raw array by index: the size at bytes 3 to 6 after INIT, and
				// the chunk length at byte 3 after GET.
				result = rawData.getAllResponseData();
	            break;
	        } catch ( Exception e ) {
	        	writeLogs(GbtLogLevel.ERROR, getReceiverName(), handle.getRemoteAddress().getHostAddress() + "_" + getReceiverName(), 
	        			"[" + handle.getRemoteAddress().getHostAddress() + "] File download step fail, retry:" + retry, e);
	        	if (e instanceof InterruptedException) {
	        		Thread.currentThread().interrupt();
	        		break;
	        	}
	        }
	
	        retry++;
	        if( retry >= IPMI_CMD_RETRY_COUNT )
	            break;
	    }
	
	    return result;
	}
	
	/**
	 * Sends the caller's command cmd under netFn 0x2E with the caller's data and returns the raw
	 * response bytes. Returns null on failure or when the response holds no bytes. The bytes are
	 * logged at INFO before the success line.
	 */
	public byte[] setNTP(ConnectionHandle handle, byte cmd, byte[] requestData, String commandName, String logFileName) {
		byte[] resultArray = null;
		byte netFn = 0x2E;
		GbtIpmiCommandResponseData rawData = null;
		
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, 
								handle.getCipherSuite(), AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			rawData = (GbtIpmiCommandResponseData) GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmd, requestData));
			
			resultArray = rawData.getAllResponseData();
			
			if (resultArray != null) {
				writeLogs(GbtLogLevel.INFO, commandName, logFileName, GbtCommonConverters.bytesToHexWithSpace(resultArray));
				writeLogs(GbtLogLevel.INFO, commandName, logFileName, "Set NTP success.");
			} else {
				writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "Set NTP fail.");
			}
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "Set NTP fail.", e);
		}
		
		return resultArray;
	}
	
	public boolean setTrapIP(ConnectionHandle handle, byte[] reqData, String commandName, String logFileName) {
		// netFn 0x0C command 0x01 with the caller's data as given. Only whether an exception
		// occurred is reported.
		byte netFn = 0xC, cmd = 0x1;
		
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, 
								handle.getCipherSuite(), AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmd, reqData));
			return true;
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, 
					"[" + handle.getRemoteAddress().getHostAddress() + "] Set trap ipv4 fail.", e);
			return false;
		}
	}
	
	public boolean setTrapIPV6(ConnectionHandle handle, byte[] reqData, String commandName, String logFileName) {
		// Uses the same netFn 0x2E command 0xCC as getTrapIPV6; which operation takes place
		// depends only on reqData.
		byte netFn = 0x2E, cmd = (byte) 0xCC;
		
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, 
								handle.getCipherSuite(), AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmd, reqData));
			return true;
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, 
					"[" + handle.getRemoteAddress().getHostAddress() + "] Set trap ipv6 fail.", e);
			return false;
		}
	}
	
	public byte[] getTrapIPV6(ConnectionHandle handle, byte[] reqData, String commandName, String logFileName) {
		byte[] result = null;
		byte netFn = 0x2E, cmd = (byte) 0xCC;
		
		try {
			// the command is sent twice; the response of the second one is used
			GbtIPMIConnector.getConnector().sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, 
								handle.getCipherSuite(), AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmd, reqData));
			GbtIpmiCommandResponseData response = (GbtIpmiCommandResponseData) GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmd, reqData));
			// Stays null when any of the three sends fails.
			result = response.getAllResponseData();
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, 
					"[" + handle.getRemoteAddress().getHostAddress() + "] Get trap ipv6 fail.", e);
		}
		
		return result;
	}
	
	/**
	 * Returns the raw response bytes of the netFn 0x04 command 0x13 request, or null on failure;
	 * decoding is left to the caller.
	 */
	public byte[] getPEFConfig(ConnectionHandle handle, byte[] reqData, String commandName, String logFileName) {
		byte[] result = null;
		byte netFn = 0x04, cmd = 0x13;
		
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, 
								handle.getCipherSuite(), AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			GbtIpmiCommandResponseData response = (GbtIpmiCommandResponseData) GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmd, reqData));
			result = response.getAllResponseData();
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "Get PEF fail.", e);
		}
		
		return result;
	}
	
	public boolean setPEFConfig(ConnectionHandle handle, byte[] reqData, String commandName, String logFileName) {
		// Write counterpart of getPEFConfig: command 0x12 under the same netFn, with the full data
		// supplied by the caller.
		byte netFn = 0x04, cmd = 0x12;
		
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, 
								handle.getCipherSuite(), AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmd, reqData));
			return true;
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "Set PEF fail.", e);
			return false;
		}
	}

	/**
	 * Raw form of the netFn 0x06 command 0x41 read with the caller's data. The Boolean overload
	 * below sends fixed data {0x01, 0x80} and interprets the answer.
	 */
	public byte[] getGlobalAlertEnable(ConnectionHandle handle, byte[] reqData, String commandName, String logFileName) {
		byte[] result = null;
		byte netFn = 0x06, cmd = 0x41;
		
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, 
								handle.getCipherSuite(), AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			GbtIpmiCommandResponseData response = (GbtIpmiCommandResponseData) GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmd, reqData));
			result = response.getAllResponseData();
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "Get Global Alert Enable fail.", e);
		}
		
		return result;
	}
	
	/**
	 * Gives one of three results. False when bit 5 (0x20) of the first response byte is set. True
	 * when that bit is clear. Null when a send fails or the response has no first byte, since the
	 * resulting exception is caught. For a first byte of 0xA2, 0xA2 & 0x20 = 0x20, so false; for
	 * 0x82 the AND gives 0, so true.
	 */
	public Boolean getGlobalAlertEnable(ConnectionHandle handle, String commandName, String logFileName) {
		byte[] result = null;
		byte netFn = 0x06, cmd = 0x41;
		byte[] reqData = {0x01, (byte) 0x80};
		
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, 
								handle.getCipherSuite(), AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			GbtIpmiCommandResponseData response = (GbtIpmiCommandResponseData) GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmd, reqData));
			result = response.getAllResponseData();
			
			if ((result[0] & (byte) 0x20) == (byte) 0x20) {
				// bit 5 set: trap disabled
				return false;
			}
			
			return true;
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "Get Global Alert Enable fail.", e);
		}
		
		return null;
	}
	
	public boolean setGlobalAlertEnable(ConnectionHandle handle, byte[] reqData, String commandName, String logFileName) {
		byte netFn = 0x06, cmd = 0x40;
		
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, 
								handle.getCipherSuite(), AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmd, reqData));
			return true;
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "Set Global Alert Enable fail.", e);
			return false;
		}
	}
	
	/**
	 * Sends data {0x01, X, 0x84}, where X is 0x82 to enable or 0xA2 to disable. Since 0x82 | 0x20
	 * = 0xA2, the two differ only in bit 5, the same bit getGlobalAlertEnable tests. The 0x82 in
	 * the initializer is always overwritten on the next line.
	 */
	public boolean setGlobalAlertEnable(ConnectionHandle handle, boolean enable, String commandName, String logFileName) {
		byte netFn = 0x06, cmd = 0x40;
		byte[] reqData = {0x01, (byte) 0x82, (byte) 0x84};
		
		reqData[1] = enable ? (byte) 0x82 : (byte) 0xA2; // 0x82 : Enable trap, 0xA2 : Disable trap
		
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, 
								handle.getCipherSuite(), AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmd, reqData));
			return true;
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "Set Global Alert Enable fail.", e);
			return false;
		}
	}
	
	/**
	 * Returns a one-element array holding response byte 3. On failure the array is still returned,
	 * with its initial 0.
	 */
	public byte[] getGPUFanPolicy(ConnectionHandle handle, String commandName, String logFileName) {
		byte netFn = 0x2E, cmd = 0x11;
		byte[] requestData = { (byte) 0x0A, (byte) 0x3C, (byte) 0x00, (byte) 0x87};
		byte[] result = new byte[1];
		
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, 
								handle.getCipherSuite(), AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			GbtIpmiCommandResponseData response = (GbtIpmiCommandResponseData) GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmd, requestData));
			result[0] = response.getResponseData(3);
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "Get GPU Fan Policy fail.", e);
		}
		
		return result;
	}
	
	/**
	 * policyID is narrowed to a byte, keeping only its low eight bits, so 257 is sent as 0x01.
	 * This uses command 0x10 where getGPUFanPolicy uses 0x11, with the same four-byte prefix.
	 */
	public boolean setGPUFanPolicy(ConnectionHandle handle, int policyID, String commandName, String logFileName) {
		byte netFn = 0x2E, cmd = 0x10;
		byte[] requestData = {(byte) 0x0A, (byte) 0x3C, (byte) 0x00, (byte) 0x87, (byte) policyID};
		boolean status = false;
		
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, 
								handle.getCipherSuite(), AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmd, requestData));
			writeLogs(GbtLogLevel.INFO, commandName, logFileName, "Set GPU Fan Policy sucess.");
			status = true;
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "Set GPU Fan Policy fail.", e);
			status = false;
		}
		
		return status;
	}

	/**
	 * Tries netFn 0x2E command 0x3D up to IPMI_CMD_RETRY_COUNT times, raising privilege again on
	 * each attempt. After every failed attempt, the last one included, it pauses 1000 ms. An
	 * interrupt during that pause returns false at once.
	 */
	public boolean rmcPublishWrite(ConnectionHandle handle, byte[] reqData, String commandName, String logFileName) {
		int retry = 0;
		boolean done = false;
		byte netFn = 0x2E, cmd = 0x3D;
		
		do {
			try {
				// retry counts attempts and is increased before the send, so the condition retry <
				// 5 allows five attempts in all.
				retry++;
				GbtIPMIConnector.getConnector().sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, 
									handle.getCipherSuite(), AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
				GbtIPMIConnector.getConnector().sendMessage(handle, 
						new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmd, reqData));
				done = true;
			} catch (Exception e) {
				writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "Set GPU Fan Policy fail.", e);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "Interrupt GPU Fan Policy.", e1);
					return done;
				}
			}
		} while (!done && retry < IPMI_CMD_RETRY_COUNT);
		
		return done;
	}
	
	public byte[] masterWriteReadCommand(ConnectionHandle handle, byte[] reqData, String commandName, String logFileName) {
		// Sends netFn 0x06 command 0x52 with reqData as given and returns the raw response, or
		// null on failure.
		byte netFn = 0x06, cmd = 0x52;
		
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, 
								handle.getCipherSuite(), AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			GbtIpmiCommandResponseData response = (GbtIpmiCommandResponseData) GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmd, reqData));
			return response.getAllResponseData();
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "Set Global Alert Enable fail.", e);
			return null;
		}
	}
	
	/***********vertivutility*****************************************************************************************************
	 */
	public final BMCVendor getBmcVendor(ConnectionHandle handle, String commandName, String logFileName) {
		// First asks for the vendor with netFn 0x2E command 0x11 through sendRawRequest, whose
		// null result on failure is what BMCVendor.parse then receives. When that gives UNKNOWN, a
		// Get Device ID is sent through sendIPMIRawCommand. If that parses to BMCInfoJSONData and
		// the product passes either of its two platform checks, the vendor becomes VERTIV;
		// otherwise UNKNOWN stays.
		BMCVendor vendor;
		byte[] parm = { (byte) 0x0A, (byte) 0x3C, (byte) 0x00, 0x16 };
		vendor = BMCVendor.parse( sendRawRequest(handle, (byte) 0x2E, (byte) 0x11, parm, commandName, logFileName) );
		
		// fall back to the device ID when the vendor command is not supported
		if( vendor == BMCVendor.UNKNOWN )
		{	
			writeLogs(GbtLogLevel.TRACE, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
					"] Not support BMC vendor command, try to get device ID.");
			AbstractJSONPOJO resp = sendIPMIRawCommand(handle, BmcDeviceIpmiOptions.GETDEVICEID, null, commandName, logFileName);
			// An error from the device ID request comes back as NullJSONData, which fails this
			// instanceof test and leaves the vendor UNKNOWN.
			if (resp instanceof BMCInfoJSONData) {
				BMCPlatform bmcPlatform = resp.castConcreteJSON(BMCInfoJSONData.class).getProductName();
				if (bmcPlatform.isAST2400() || bmcPlatform.isCMC()) {
					vendor = BMCVendor.VERTIV;
				}
			}
		}
		
		return vendor;
	}
	
	public boolean unlockUpdateMode(ConnectionHandle handle, String commandName, String logFileName) {
		// Sends netFn 0x2E command 0x3E with a fixed seven-byte request; returns true once the
		// sends do not throw.
		byte netFn = 0x2E, cmdCode = 0x3E;
		byte[] requestData = {0x0A, 0x3C, 0x00, 0x01, 0x00, 0x01, 0x0C};
		
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, 
					handle.getCipherSuite(), AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmdCode, requestData));
			writeLogs(GbtLogLevel.INFO, commandName, logFileName, "Unlock node update status success.");
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "Unlock node update status fail.", e);
			return false;
		}
		
		return true;
	}
	
	public byte [] SGPIOCommand(ConnectionHandle handle, byte cpldLocation, String commandName, String logFileName){
		byte netFn = 0x2E, cmd = 0x10;
		// cpldLocation is added as the sixth data byte after {0x0A, 0x3C, 0x00, 0x96, 0x00}. The
		// raw reply is returned, or null on failure.
		byte[] reqData = new byte[] {0x0A, 0x3C, 0x00, (byte) 0x96, 0x00, cpldLocation};
		
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle, 
					new SetSessionPrivilegeLevel(IpmiVersion.V20, handle.getCipherSuite(), 
							AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			GbtIpmiCommandResponseData response = (GbtIpmiCommandResponseData) GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmd, reqData));
			return response.getAllResponseData();
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "Get SGPIO fail.", e);
			return null;
		}
	}
	
	public boolean sensorScanActionCommand(ConnectionHandle handle, byte sensorAction, String commandName, String logFileName) {
		byte netFn = 0x2E, cmdCode = 0x10;
		// sensorAction becomes the fifth byte, after the four-byte prefix that ends in 0x04.
		byte[] requestData = { (byte) 0x0A, (byte) 0x3C, (byte) 0x00, (byte) 0x04, sensorAction };
		
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, 
											handle.getCipherSuite(), AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmdCode, requestData));
			writeLogs(GbtLogLevel.INFO, commandName, logFileName, "Sensor Action success.");
			return true;
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "Sensor Action fail.", e);
			return false;
		}
	}
	
	public byte[] getCPLDOemCommand(ConnectionHandle handle, String commandName, String logFileName){
		// Fixed four-byte request under netFn 0x2E command 0x11. Returns null on failure, and the
		// log line does not include the exception.
		byte netFn = 0x2E, cmd = 0x11;
		byte[] reqData = new byte[]{(byte)0x0A, (byte)0x3C, (byte)0x00, (byte)0x11};
									 
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle, 
					new SetSessionPrivilegeLevel(IpmiVersion.V20, handle.getCipherSuite(), 
							AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			GbtIpmiCommandResponseData response = (GbtIpmiCommandResponseData) GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmd, reqData));
			return response.getAllResponseData();
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "Get CPLD version new function fail.");
			return null;
		}
	}
	
	public byte[] getCPLDUserCode(ConnectionHandle handle, byte cpldLocation, String commandName, String logFileName){
		// Same netFn and command as getCPLDOemCommand, but with prefix byte 0x0D and cpldLocation
		// added at the end.
		byte netFn = 0x2E, cmd = 0x11;
		byte[] reqData = new byte[]{(byte)0x0A, (byte)0x3C, (byte)0x00, (byte)0x0D, cpldLocation};
									 
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle, 
					new SetSessionPrivilegeLevel(IpmiVersion.V20, handle.getCipherSuite(), 
							AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			GbtIpmiCommandResponseData response = (GbtIpmiCommandResponseData) GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmd, reqData));
			return response.getAllResponseData();
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "Get CPLD version old function fail.");
			return null;
		}
	}
	
	public RMCRole getRMCRoleCommand(ConnectionHandle handle, String commandName, String logFileName) {
		// Same request bytes as getOR20Role, but the role is read from the last response byte
		// rather than byte 3. Returns UNKNOWN when the response has no data or matches no role,
		// and null when a send throws.
		byte netFn = 0x2E, cmd = 0x11;
		byte[] reqData = new byte[]{(byte)0x0A, (byte)0x3C, (byte)0x00, (byte)0x45};
									 
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle, 
					new SetSessionPrivilegeLevel(IpmiVersion.V20, handle.getCipherSuite(), 
							AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			GbtIpmiCommandResponseData responseData = (GbtIpmiCommandResponseData) GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmd, reqData));
			
			if (!responseData.isHasResponseData()) {
				return RMCRole.UNKNOWN;
			}
			
			// RMC_M, RMC_S, CB_5U and CB_8U need an exact match. The tests run in this order, so
			// the first equal type code wins.
			if (responseData.getResponseData(responseData.getAllResponseData().length - 1) == RMCRole.RMC_M.getTypeCode()) {
				return RMCRole.RMC_M;
			} else if (responseData.getResponseData(responseData.getAllResponseData().length - 1) == RMCRole.RMC_S.getTypeCode()) {
				return RMCRole.RMC_S;
			} else if (responseData.getResponseData(responseData.getAllResponseData().length - 1) == RMCRole.CB_5U.getTypeCode()) {
				return RMCRole.CB_5U;
			} else if (responseData.getResponseData(responseData.getAllResponseData().length - 1) == RMCRole.CB_8U.getTypeCode()) {
				return RMCRole.CB_8U;
			} else if ((byte) (responseData.getResponseData(responseData.getAllResponseData().length - 1) & 0xF0) == RMCRole.CMC.getTypeCode()) {
				return RMCRole.CMC;
			} else {
				return RMCRole.UNKNOWN;
			}
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "Get RMC Role fail.", e);
			return null;
		}
	}
	
	public byte[] OR20IPMBIPGetCommand(RMCRole rmcRole, String RMCIP, byte IPMBBusNo, ConnectionHandle handle, 
			String commandName, String logFileName) {
		// netFn 0x06 command 0x34 goes through sendMessage here and waits for a reply, while
		// sendRawRequest and the option-based senders send that pair one-way. In this method the
		// privilege raise is the one-way message.
		byte netFn = 0x6, cmd = 0x34;
		byte SA = 0x00, DA = 0x00, checkSum = 0x00;
		byte temp = (byte) 0xFE;
		// Only RMC_M and RMC_S set the addresses: RMC_M uses SA 0x28 and DA 0x2A, and RMC_S uses
		// the reverse. Any other role leaves SA, DA and checkSum at 0x00.
		if (rmcRole == RMCRole.RMC_M) {
			SA = (byte) 0x28;
			DA = (byte) 0x2A;
			// Minus binds tighter than &, so this is (256 - (temp + SA)) & 0xFF, with temp =
			// (byte) 0xFE = -2. For RMC_M: -2 + 0x28 = 38, and 256 - 38 = 218 = 0xDA; then 0xFE +
			// 0x28 + 0xDA = 0x200, which is 0 modulo 256. For RMC_S the result is 256 - 40 = 216 =
			// 0xD8.
			checkSum = (byte) (256 - (temp + SA) & 0xff);
		} else if (rmcRole == RMCRole.RMC_S) {
			SA = (byte) 0x2A;
			DA = (byte) 0x28;
			checkSum = (byte) (256 - (temp + SA) & 0xff);
		}
		IPMBBusNo = (byte) (IPMBBusNo | 0x40); // set bit 6
		// With bus 0x01 the first byte becomes 0x41. The checksum helper builds the final request
		// from this six-byte block and the fixed reqData prefix.
		byte[] Data = { IPMBBusNo, SA, (byte) 0xB8, checkSum, DA, 0x00 };
		byte[] reqData = new byte[] { 0x3C, 0x0A, 0x3C, 0x00, 0x04, 0x03 };
		
		byte[] RequestData = GIGABYTEChecksum.getChecksumIPMIReq(Data, reqData);
		byte[] result = new byte[1];
		
		try {
			GbtIPMIConnector.getConnector().sendOneWayMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, 
								handle.getCipherSuite(), AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			GbtIpmiCommandResponseData response = (GbtIpmiCommandResponseData) GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmd, RequestData));
			// Without response data the caller gets the one-byte {0x00} array rather than null;
			// null means a send failed.
			if (response.isHasResponseData())
				result = response.getAllResponseData();
									
			return result;
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "Get IPMB IP fail.", e);
			return null;
		}
	}
	
	public final byte[] GSMAgentIPGetCommand(ConnectionHandle handle, String commandName, String logFileName){
		// Reads netFn 0x2E command 0x21 with a fixed prefix. Returns null both when the reply
		// carries no data and when the request fails.
		byte netFn = 0x2E, cmd = 0x21;
		byte[] reqData = new byte[]{(byte)0x0A, (byte)0x3C, (byte)0x00, (byte)0x51};
		byte[] respData = null;
									 
		try {
			GbtIPMIConnector.getConnector().sendMessage(handle, 
					new SetSessionPrivilegeLevel(IpmiVersion.V20, handle.getCipherSuite(), 
							AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator));
			GbtIpmiCommandResponseData responseData = (GbtIpmiCommandResponseData) GbtIPMIConnector.getConnector().sendMessage(handle, 
					new GbtIpmiCommandCoder(handle.getCipherSuite(), netFn, cmd, reqData));
			
			if (responseData.isHasResponseData()) {
				respData = responseData.getAllResponseData();
			}
		} catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "Get GSM agent IP fail.", e);
		}
		
		return respData;
	}

	/**
	 * Wraps sendIPMIRawCommandWithIpmie and returns a non-empty list whose last entry is a
	 * CommandSupportStatus. A CommandSupportStatus returned by the option is the only entry. A
	 * NullJSONData is followed by a supported status whose success is the inverse of its error
	 * flag. Any other result is followed by a supported, successful status.
	 */
	public <T extends AbstractCommandBuilder<T>> List<AbstractJSONPOJO> sendGbtOEMCommand(ConnectionHandle handle, 
		GbtIPMIOptions<T> option, T commandArgs, 
		String commandName, String logFileName) {
		List<AbstractJSONPOJO> commandResults = new ArrayList<>();
		
		try {
			AbstractJSONPOJO resp = sendIPMIRawCommandWithIpmie(handle, option, commandArgs, commandName, logFileName);
			if (resp instanceof CommandSupportStatus) {
				commandResults.add(resp);
			} else if (resp instanceof NullJSONData) {
				boolean isError = resp.castConcreteJSON(NullJSONData.class).isError();
				commandResults.add(resp);
				commandResults.add(new CommandSupportStatus().setSupport(true).setSuccess(!isError));
			} else {
				commandResults.add(resp);
				commandResults.add(new CommandSupportStatus().setSupport(true).setSuccess(true));
			}
		}
		catch (IPMIException e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
				"] Completion code     : " + 
				GbtCommonConverters.bytesToHex(GbtCommonConverters.intToByte(e.getCompletionCode().getCode())));
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
				"] IPMI error messages : " + e.getMessage());
			
			// Completion codes ReservationCanceled and CommandSpecifedCode are taken to mean the
			// command is not supported; every other code means supported but failed. In both cases
			// the list holds only the status.
			if (e.getCompletionCode().getCode() != CompletionCode.ReservationCanceled.getCode() && e.getCompletionCode().getCode() != CompletionCode.CommandSpecifedCode.getCode()) {
				commandResults.add(new CommandSupportStatus().setSupport(true).setSuccess(false));
			} else {
				commandResults.add(new CommandSupportStatus().setSupport(false).setSuccess(false));
			}
			
		} 
		catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
				"] Send IPMI raw command fail.");
			e.printStackTrace();
			if (e.getMessage() != null) {
				writeLogs(GbtLogLevel.ERROR, commandName, logFileName, "[" + handle.getRemoteAddress().getHostAddress() + 
						"] " + e.getMessage());
			}
			
			// Any other exception, including one thrown while building the request bytes, is
			// reported as not supported and not successful.
			commandResults.add(new CommandSupportStatus().setSupport(false).setSuccess(false));
		}
		return commandResults;
	}
}
