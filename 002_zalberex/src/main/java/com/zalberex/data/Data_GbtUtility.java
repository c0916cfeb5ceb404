package com.zalberex.data;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.commands.GbtCommandBuilders;
import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.core.engines.records.EngineRecordStates;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.DefaultLoggerWriter;
import Gbt.utility.API.GbtUtilityAPI2;
import Gbt.utility.CUPS.CUPSCommand;
import Gbt.utility.CUPS.CUPSReadingData;
import Gbt.utility.Chassis.ChassisResponseData;
import Gbt.utility.Chassis.PowerCommand;
import Gbt.utility.FRU.record.BoardInfo;
import Gbt.utility.FRU.record.ChassisInfo;
import Gbt.utility.FRU.record.ProductInfo;
import Gbt.utility.LogoChange.LogoChangeCommand;
import Gbt.utility.MultiNode.MultiNodeData;
import Gbt.utility.NTP.NtpJsonData;
import Gbt.utility.NTP.NtpOperationMode;
import Gbt.utility.NTP.NtpServerHostData;
import Gbt.utility.NTP.NtpTscMode;
import Gbt.utility.PEF.PEFEntry;
import Gbt.utility.SDR.record.FullSensorRecord;
import Gbt.utility.SEL.SELEntryJSONData;
import Gbt.utility.SEL.SELIPMIOptions;
import Gbt.utility.Trap.TrapData;
import Gbt.utility.Update.MainUpdateCommand;
import Gbt.utility.Update.PreUpdateCommand;
import Gbt.utility.Update.UpdateType;
import Gbt.utility.Update.fwInfo.BIOSUpdateFWInfo;
import Gbt.utility.Update.fwInfo.BMCUpdateFWInfo;
import Gbt.utility.Update.fwInfo.CPLDUpdateFWInfo;
import Gbt.utility.Update.fwInfo.PSUUpdateFWInfo;
import Gbt.utility.bmcinfo.BMCInfoJSONData;
import Gbt.utility.bmclanconfig.BMCLanConfigData;
import Gbt.utility.bmcwebutils.BMCUtilCommand;
import Gbt.utility.bmcwebutils.PhantomJSOptions;
import Gbt.utility.bootoptions.BootOptions;
import Gbt.utility.maclist.LANMacData;
import Gbt.utility.networkconfig.BMCNetworkHostnameData;
import Gbt.utility.power.PowerIpmiOptions;
import Gbt.utility.power.PowerLimitCommand;
import Gbt.utility.power.PowerLimitExceptionActions;
import Gbt.utility.power.PowerLimitInfo;
import Gbt.utility.power.PowerReadingInfo;
import Gbt.utility.redfish.RedfishCommand;
import Gbt.utility.redfish.models.common.bios.BiosChangePasswordAction;
import Gbt.utility.redfish.models.common.bios.BiosResetTypes;
import Gbt.utility.redfish.options.BiosApiOptions;
import Gbt.utility.redfish.options.RegistriesApiOptions;
import Gbt.utility.redfish.services.BiosApi;
import Gbt.utility.redfish.services.RegistriesApi;
import Gbt.utility.rest.RestCommand;
import Gbt.utility.rmc.RMCRole;
import Gbt.utility.scan.ScanCommand;
import Gbt.utility.scan.ScanResultsData;
import Gbt.utility.vmclitool.VmcliMountInfo;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalberex.common.CommonFunction;
import com.zalberex.common.CommonVariable;
import com.zalberex.db.Database;
import com.zalberex.db.variable.BMCAccount;
import com.zalberex.db.variable.FruBoardInfo;
import com.zalberex.db.variable.FruChassisInfo;
import com.zalberex.db.variable.FruInfo;
import com.zalberex.db.variable.FruProductInfo;
import com.zalberex.db.variable.NodeInfo;
import com.zalberex.db.variable.SmbiosInfo;
import com.zalberex.db.variable.SmbiosType0_BIOS;
import com.zalberex.db.variable.VMType;
import com.zalberex.log.GSMLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Declares no fields, so every call builds its own commands and records and nothing carries over
 * between calls or between target addresses.
 */
public class Data_GbtUtility extends DataAbstract<Data_GbtUtility> {
	
	public Data_GbtUtility() {
	}
	
	// BMC Info
	@Override
	public FruInfo getFRU(String targetIP, String targetAccount, String decodedPassword) {
		// Stays null unless a passing FRU command fills it; the FruInfo created next is returned
		// only if the command passes and every conversion succeeds.
		FruInfo fru = null;
		try {
			fru = new FruInfo();
			// The FRU builder receives the caller's credentials directly; no database account
			// lookup happens in this method.
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.fru(targetIP, targetAccount, decodedPassword));
			if(taskRecords.getStates() == EngineRecordStates.Pass) {
				// Walks the result records by concrete type and ignores any other kind. A section
				// with no matching record stays unset in the FruInfo. A second record of the same
				// type overwrites the first, because its branch calls the setter again.
				for(AbstractJSONPOJO pojo : taskRecords.getResultData()) {
					if(pojo instanceof ChassisInfo) {
						ChassisInfo chassis = pojo.castConcreteJSON(ChassisInfo.class);
						// Converts by round-tripping the library record through its string form
						// into the database model with Jackson, so the record's JSON field names
						// must match FruChassisInfo's properties or readValue throws and the whole
						// read returns null.
						fru.setChassisInfo(new ObjectMapper().readValue(chassis.toString(), FruChassisInfo.class));
					} else if(pojo instanceof BoardInfo) {
						BoardInfo board = pojo.castConcreteJSON(BoardInfo.class);
						// The board record's JSON is edited before mapping, because its
						// manufacture date is rewritten in the next step.
						JSONObject boardJson = new JSONObject(board.toString());
						// Replaces MfgDate with a {"$date": millis} object before Jackson maps it
						// to FruBoardInfo. The local standard zone offset from
						// Calendar.ZONE_OFFSET, which excludes daylight saving, is added to the
						// epoch millis. For example, on a UTC+8 host a date of 0 ms becomes
						// 28800000. A null MfgDate throws here and the method returns null.
						boardJson.put("MfgDate", new JSONObject().put("$date", board.getMfgDate().getTime() + Calendar.getInstance().get(Calendar.ZONE_OFFSET) ));
						fru.setBoardInfo(new ObjectMapper().readValue(boardJson.toString(), FruBoardInfo.class));
					} else if(pojo instanceof ProductInfo) {
						ProductInfo product = pojo.castConcreteJSON(ProductInfo.class);
						fru.setProductInfo(new ObjectMapper().readValue(product.toString(), FruProductInfo.class));
					}
				}
			} else {
				// A non-passing command discards the empty FruInfo made above, so callers get null
				// rather than an object with no sections.
				fru = null;
			}			
		} catch (Exception e) {
			GSMLogger.print(e);
			// Any exception from the command, the casts or Jackson also yields null, after being
			// logged.
			fru = null;
		}
		return fru;
	}
	
	@Override
	public BMCInfoJSONData getBMCInfo(String targetIP, String targetAccount, String decodedPassword) {
		BMCInfoJSONData result = null;
		try {
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.mcinfo(targetIP, targetAccount, decodedPassword));
			if(taskRecords.getStates().isPass()) {
				// Reads only the first result record; an empty result list throws
				// IndexOutOfBoundsException, which is caught and gives null.
				result = taskRecords.getResultData().get(0).castConcreteJSON(BMCInfoJSONData.class);
			}
		} catch (Exception e) {
			GSMLogger.print(e);
			result = null;
		}
		return result;
	}
	
	@Override
	public List<LANMacData> getMACList(String targetIP, String targetAccount, String decodedPassword) {
		// Starts as an empty list, so a failed command or an exception returns empty rather than
		// null; only a pass replaces it with the library's typed list.
		List<LANMacData> result = new ArrayList<LANMacData>();
		try {
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.getMACList(targetIP, targetAccount, decodedPassword));
			if(taskRecords.getStates().isPass()) {
				result = taskRecords.getResultData(LANMacData.class);
			}
		} catch(Exception e) {
			GSMLogger.print(e);
		}
		return result;
	}
	
	@Override
	public SmbiosInfo getSMBIOS(String targetIP, String targetAccount, String decodedPassword) {
		SmbiosInfo data = null;
		try {
			// Reads SMBIOS with the caller's credentials and returns null on a non-passing state
			// or any exception during grouping or mapping.
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.smbios(targetIP, targetAccount, decodedPassword));
			if(taskRecords.getStates().isPass()) {				
				/* 
				 * Data Fix: Regroup the JSON response by SMBIOS type number to match the expected object structure
				 * */	
				JSONObject jsobObj = new JSONObject();
				// Serializes all result records into one JSON array and walks it in order, so
				// records keep their relative order inside each group.
				JSONArray jsonArray = new JSONArray(taskRecords.getResultData().toString());
				for(int i=0; i < jsonArray.length(); i++) {
					// Takes the second space-separated token of SmbiosType as the group key. A
					// value such as "Type 17 Memory Device" splits with limit 3 into "Type", "17"
					// and "Memory Device", giving key "17". A value with no space has no index 1,
					// so this throws and the whole method returns null.
					String typeNum = jsonArray.getJSONObject(i).getString("SmbiosType").split(" ", 3)[1];
					// Creates a group array the first time a key is seen, so later records with
					// the same key append to it.
					if(!jsobObj.has(typeNum)) {
						jsobObj.put(typeNum, new JSONArray());
					}
					jsobObj.getJSONArray(typeNum).put(jsonArray.getJSONObject(i));
				}
				
				// Strips characters that CommonFunction treats as invalid for XML from the whole
				// grouped text before Jackson maps it into SmbiosInfo.
				String jsonString = CommonFunction.removeInvalidXmlCharacter(jsobObj.toString());
				data = new ObjectMapper().readValue(jsonString, SmbiosInfo.class);	
			}			
		} catch (Exception e) {
			GSMLogger.print(e);
			data = null;
		}
		return data;
	}
	
	// System	
	@Override
	public List<MultiNodeData> getMultiNodeInfo(String ipAddress) {
		List<MultiNodeData> result = new ArrayList<MultiNodeData>();
		try {
			// The account lookup sits inside the try here, so any exception from it or from
			// reading its fields is logged and the method returns an empty list.
			BMCAccount bmcAccount = Database.exe().getBMCAccount(ipAddress);
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.multinode(ipAddress, bmcAccount.getBMCUsername(), bmcAccount.getBMCPassword()));
			if(taskRecords.getStates().isPass()) {
				result = taskRecords.getResultData(MultiNodeData.class);
			}
		} catch(Exception e) {
			GSMLogger.print(e);
		}
		return result;
	}
	
	@Override
	public List<FullSensorRecord> getSDR(String targetIP) {
		// The lookup runs outside any try, so an exception from it or from reading the account
		// reaches the caller instead of being logged as it is in the three-argument overload.
		BMCAccount bmcAccount = Database.exe().getBMCAccount(targetIP);
		return getSDR(targetIP, bmcAccount.getBMCUsername(), bmcAccount.getBMCPassword());
	}
	@Override
	public List<FullSensorRecord> getSDR(String targetIP, String targetAccount, String decodedPassword) {
		List<FullSensorRecord> result = new ArrayList<>();
		try {
			// The trailing true is handed to the SDR builder unchanged. Parsing and filtering are
			// done below.
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.sdr(targetIP, targetAccount, decodedPassword, true));
			if(taskRecords.getStates().isPass()) {
				List<AbstractJSONPOJO> sdrData = taskRecords.getResultData();
				for(AbstractJSONPOJO pojo : sdrData) {
					// Keeps only full sensor records; other record kinds in the result are dropped
					// without notice.
					if(pojo instanceof FullSensorRecord) {
						result.add(pojo.castConcreteJSON(FullSensorRecord.class));
					}
				}
			}
		} catch(Exception e) {
			GSMLogger.print(e);
		}
		return result;
	}
	
	@Override
	public GbtUtilityStatus setSDRThresholds(String ipAddress, FullSensorRecord sensor) {
		// Returns a status rather than a boolean. On a completed command the flag mirrors the pass
		// state and the message is the last log line. On an exception the flag keeps the value a
		// new GbtUtilityStatus holds and the message is the exception text, which may be null.
		GbtUtilityStatus execStatus = new GbtUtilityStatus();
		try {
			BMCAccount account = Database.exe().getBMCAccount(ipAddress);
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.setSensorThreshold(ipAddress, account.getBMCUsername(), account.getBMCPassword(), sensor));
			execStatus.setIsSuccess(taskRecords.getStates().isPass());
			execStatus.setStatusMsg(taskRecords.getLastLogMessage());
		} catch (Exception e) {
			GSMLogger.print(e);
			execStatus.setStatusMsg(e.getMessage());
		}
		return execStatus;
	}
	
	@Override
	public PowerReadingInfo getPowerReading(String targetIP, String targetAccount, String decodedPassword) {
		PowerReadingInfo powerInfo = null;
		try {
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.power(targetIP, targetAccount, decodedPassword));
			if(taskRecords.getStates().isPass()) {
				powerInfo = taskRecords.getResultData().get(0).castConcreteJSON(PowerReadingInfo.class);
			}
		} catch (Exception e) {			
			GSMLogger.print(e);
			powerInfo = null;
		}		
		return powerInfo;		
	}
	
	@Override
	public String getGpuInfo(String targetIP, String targetAccount, String decodedPassword) {
		String result = null;
		try {
			// Uses the generic REST command with service name "gpuinfo" and no typed parsing.
			RestCommand.Builder builder = new RestCommand.Builder().setBMCIP(targetIP)
					.setBMCUsername(targetAccount).setBMCPassword(decodedPassword).setServiceName("gpuinfo");
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(builder);
			if(taskRecords.getStates().isPass()) {
				// Returns the result list's own string form as is, leaving parsing to the caller;
				// null means the command did not pass or threw.
				result = taskRecords.getResultData().toString();
			}
		} catch (Exception e) {
			GSMLogger.print(e);
			result = null;
		}
		return result;
	}
	
	@Override
	public List<CUPSReadingData> getCUPS(String targetIP, String targetAccount, String decodedPassword) {
		List<CUPSReadingData> result = new ArrayList<CUPSReadingData>();
		try {
			// The sensor number -1 is passed to the CUPS builder as is; the result is taken as
			// typed CUPS readings.
			CUPSCommand.Builder builder = new CUPSCommand.Builder().setBMCIP(targetIP).setBMCUsername(targetAccount).setBMCPassword(decodedPassword).setSensorNumber(-1);
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(builder);
			if(taskRecords.getStates().isPass()) {
				result = taskRecords.getResultData(CUPSReadingData.class);
			}
		} catch(Exception e) {
			GSMLogger.print(e);
		}
		return result;
	}
	
	@Override
	public ChassisResponseData getChassisStatus(String targetIP) {
		ChassisResponseData result = null;
		try {
			BMCAccount bmcAccount = Database.exe().getBMCAccount(targetIP);
			// The same chassis builder serves reading and changing power state;
			// PowerCommand.Status makes this a read whose first result record is the status.
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.chassis(targetIP, bmcAccount.getBMCUsername(),
					bmcAccount.getBMCPassword(), PowerCommand.Status));
			if(taskRecords.getStates().isPass()) {
				result = taskRecords.getResultData().get(0).castConcreteJSON(ChassisResponseData.class);
			}
		} catch (Exception e) {
			GSMLogger.print(e);
			result = null;
		}
		return result;
	}
	
	@Override
	public boolean setChassisStatus(String ipAddress, PowerCommand powerCommand) {
		boolean setResult = false;
		try {
			BMCAccount bmcAccount = Database.exe().getBMCAccount(ipAddress);
			// The chosen powerCommand goes straight to the chassis builder; only the pass flag is
			// returned and any response record is ignored.
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.chassis(ipAddress, bmcAccount.getBMCUsername(),
					bmcAccount.getBMCPassword(), powerCommand));
			setResult = taskRecords.getStates().isPass();
		} catch (Exception e) {
			GSMLogger.print(e);
			setResult = false;
		}
		return setResult;
	}
	
	@Override
	public boolean setIdentifyLED(String ipAddress, int lightTime) {
		boolean setResult = false;
		try {
			BMCAccount bmcAccount = Database.exe().getBMCAccount(ipAddress);
			// lightTime is passed unchanged to the identify builder; the method reports only
			// whether the command passed.
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.identify(ipAddress, bmcAccount.getBMCUsername(),
					bmcAccount.getBMCPassword(), lightTime));
			setResult = taskRecords.getStates().isPass();
		}  catch (Exception e) {
			GSMLogger.print(e);
			setResult = false;
		}
		return setResult;
	}
	
	@Override
	public boolean setBootOption(String ipAddress, BootOptions option, String bootMode) {
		boolean setResult = false;
		try {
			BMCAccount bmcAccount = Database.exe().getBMCAccount(ipAddress);
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.boot(ipAddress, bmcAccount.getBMCUsername(),
					bmcAccount.getBMCPassword(), option, bootMode.equals("UEFI")));
			setResult = taskRecords.getStates().isPass();
		}  catch (Exception e) {
			GSMLogger.print(e);
			setResult = false;
		}		
		return setResult;
	}
	
	@Override
	public String getIkvmFilePath(String ipAddress) {
		String path = "";
		try {
			BMCAccount bmcAccount = Database.exe().getBMCAccount(ipAddress);
			// setSetExecute(false) is applied to the ikvm builder before it runs. On a pass, the
			// first result record's message carries the file path.
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.ikvm(ipAddress, bmcAccount.getBMCUsername(),
					bmcAccount.getBMCPassword()).setSetExecute(false));
			if(taskRecords.getStates().isPass()) {
				AbstractJSONPOJO logInfo = taskRecords.getResultData().get(0);
				// Strips the literal prefix text from the message. If the prefix is absent, the
				// whole message is treated as the path.
				path = logInfo.castConcreteJSON(NullJSONData.class).getMessages().replace("Only get jnlp path : ", "");				
				// A path that does not exist on this host is reported as "", the same value as any
				// failure, so callers test for an empty string, never null.
				if(!new File(path).exists()) {
					path = "";
				}
			}
		} catch (Exception e) {
			GSMLogger.print(e);
		}		
		return path;
	}
	
	@Override
	public GbtUtilityStatus restoreBIOSDefault(String ipAddress, String fwName) {
		GbtUtilityStatus execStatus = new GbtUtilityStatus();
		try {
			BMCAccount bmcAccount = Database.exe().getBMCAccount(ipAddress);
			// fwName is passed unchanged to the BIOS load-default builder; the status flag and
			// last log line follow the same pattern as the other status-returning methods.
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.loaddfBIOS(ipAddress, bmcAccount.getBMCUsername(),
					bmcAccount.getBMCPassword(), fwName));
			execStatus.setIsSuccess(taskRecords.getStates().isPass());
			execStatus.setStatusMsg(taskRecords.getLastLogMessage());
		} catch (Exception e) {
			GSMLogger.print(e);
			execStatus.setStatusMsg(e.getMessage());
		}
		return execStatus;
	}
	
	@Override
	public GbtUtilityStatus bmcUtil(String ipAddress, PhantomJSOptions option, String reqBodyPath) {
		GbtUtilityStatus execStatus = new GbtUtilityStatus();
		try {
			BMCAccount bmcAccount = Database.exe().getBMCAccount(ipAddress);
			// reqBodyPath is wrapped in a File without an existence check here; the builder is
			// kept so the tool directory can be set before running.
			BMCUtilCommand.Builder builder = GbtCommandBuilders.bmcutil(ipAddress, bmcAccount.getBMCUsername(),
					bmcAccount.getBMCPassword(), option, new File(reqBodyPath));
			// Sets the BMC utility tool directory from the configured path variables; it must be
			// applied before commonCommand runs the builder.
			builder.setBmcUtilsDirPath(CommonVariable.pathVar.getBMCUtilToolPath());
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(builder);
			execStatus.setIsSuccess(taskRecords.getStates().isPass());
			execStatus.setStatusMsg(taskRecords.getLastLogMessage());
		} catch (Exception e) {
			GSMLogger.print(e);
			execStatus.setStatusMsg(e.getMessage());
		}
		return execStatus;
	}
	
	@Override
	public GbtUtilityStatus mountVmcli(String ipAddress, VmcliMountInfo mountValue) {		
		GbtUtilityStatus execStatus = new GbtUtilityStatus();
		try {
			// Both log lines run before the account lookup, so they appear even when the lookup or
			// the mount later fails.
			GSMLogger.print("Start mount vmcli using tool: [" + CommonVariable.pathVar.getVmcliToolPath() + "]");
			GSMLogger.print("Mount value: " + mountValue);
			BMCAccount bmcAccount = Database.exe().getBMCAccount(ipAddress);
			// The vmcli tool path is read from the same configuration value that was just logged
			// and is passed ahead of the credentials in this builder's argument order.
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.vmcliMount(ipAddress,CommonVariable.pathVar.getVmcliToolPath(),
					bmcAccount.getBMCUsername(), bmcAccount.getBMCPassword(), mountValue));
			execStatus.setIsSuccess(taskRecords.getStates().isPass());
			execStatus.setStatusMsg(taskRecords.getLastLogMessage());		
		} catch (Exception e) {
			GSMLogger.print(e);
			execStatus.setStatusMsg(e.getMessage());
		}		
		return execStatus;
	}
	
	@Override
	public GbtUtilityStatus unmountVmcli(String ipAddress) {		
		GbtUtilityStatus execStatus = new GbtUtilityStatus();
		try {
			GSMLogger.print("Start unmount vmcli using tool: [" + CommonVariable.pathVar.getVmcliToolPath() + "]");
			BMCAccount bmcAccount = Database.exe().getBMCAccount(ipAddress);			
			// Unmount takes no mount details, only the tool path and credentials; the status
			// follows the same flag-plus-last-log-line pattern as mount.
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.vmcliUnmount(ipAddress,CommonVariable.pathVar.getVmcliToolPath(),
					bmcAccount.getBMCUsername(), bmcAccount.getBMCPassword()));
			execStatus.setIsSuccess(taskRecords.getStates().isPass());
			execStatus.setStatusMsg(taskRecords.getLastLogMessage());		
		} catch (Exception e) {
			GSMLogger.print(e);
			execStatus.setStatusMsg(e.getMessage());
		}		
		return execStatus;
	}
	
	// Network
	@Override
	public NtpJsonData getNTP(String ipAddress) {
		NtpJsonData result = null;
		try {
			BMCAccount bmcAccount = Database.exe().getBMCAccount(ipAddress);
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.ntpGet(ipAddress, bmcAccount.getBMCUsername(), bmcAccount.getBMCPassword()));
			if(taskRecords.getStates().isPass()) {
				// Only the first result record is cast to NtpJsonData; an empty result throws and
				// the method returns null.
				result = taskRecords.getResultData().get(0).castConcreteJSON(NtpJsonData.class);				
			}
		} catch (Exception e) {
			GSMLogger.print(e);
			result = null;
		}
		return result;
	}
	
	@Override
	public boolean setNTP(String ipAddress, int reqModeInt, int reqUpdateFreq, int timeSyncMethod, String server1, String server2, String server3) {
		boolean setResult = false;
		try {			
			// Always sends exactly three server entries with ids 1, 2 and 3, in that order,
			// whatever the server strings hold, including empty or null values.
			List<NtpServerHostData> ntpHostList = new ArrayList<NtpServerHostData>();
			ntpHostList.add(new NtpServerHostData().setId(new BigInteger("1")).setServerHost(server1));
			ntpHostList.add(new NtpServerHostData().setId(new BigInteger("2")).setServerHost(server2));
			ntpHostList.add(new NtpServerHostData().setId(new BigInteger("3")).setServerHost(server3));
			
			// The int mode values are narrowed to byte before parsing. A value of 1 stays 1, but
			// 257 also becomes 1, so only values in byte range reach parse as given. reqUpdateFreq
			// is passed as an int without narrowing.
			NtpJsonData ntpData = new NtpJsonData()
					.setOperationMode(NtpOperationMode.parse((byte)reqModeInt))
					.setFrequency(reqUpdateFreq)
					.setTimeSynchronizationMethod(NtpTscMode.parse((byte)timeSyncMethod))
					.setNtpServerHostData(ntpHostList);
			BMCAccount bmcAccount = Database.exe().getBMCAccount(ipAddress);
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.ntpSet(ipAddress, bmcAccount.getBMCUsername(), bmcAccount.getBMCPassword(), ntpData));
			setResult = taskRecords.getStates().isPass();
		} catch (Exception e) {
			GSMLogger.print(e);
			setResult = false;
		}		
		return setResult;
	}
	
	@Override
	public BMCLanConfigData getLanConfig(String targetIP) {
		// Looks up the stored account outside any try, so exceptions here propagate to the caller
		// before delegating to the three-argument form.
		BMCAccount bmcAccount = Database.exe().getBMCAccount(targetIP);
		return getLanConfig(targetIP, bmcAccount.getBMCUsername(), bmcAccount.getBMCPassword());
	}
	@Override
	public BMCLanConfigData getLanConfig(String targetIP, String solutionAccount, String decodedAccountPwd) {
		BMCLanConfigData lanConfigInfo = null;
		try {
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.getLanConfig(targetIP, solutionAccount, decodedAccountPwd));
			if(taskRecords.getStates().isPass()) {
				// Casts the first result record to the LAN configuration type; an empty result or
				// a failed cast yields null.
				lanConfigInfo = taskRecords.getResultData().get(0).castConcreteJSON(BMCLanConfigData.class);
			}			
		} catch (Exception e) {
			GSMLogger.print(e);
			lanConfigInfo = null;
		}		
		return lanConfigInfo;
	}
	
	@Override
	public boolean setLanConfig(String ipAddress, BMCLanConfigData lanConf) {
		boolean setResult = false;
		try {
			BMCAccount bmcAccount = Database.exe().getBMCAccount(ipAddress);
			// lanConf is sent as given; the method returns only the command's pass state.
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.setLanConfig(ipAddress,
					bmcAccount.getBMCUsername(), bmcAccount.getBMCPassword(), lanConf));
			setResult = taskRecords.getStates().isPass();
		}  catch (Exception e) {
			GSMLogger.print(e);
			setResult = false;
		}		
		return setResult;
	}
	
	@Override
	public String getHostname(String targetIP, String targetAccount, String decodedPassword) {
		String hostname = null;
		try {
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.getHostname(targetIP, targetAccount, decodedPassword));
			if(taskRecords.getStates().isPass()) {
				// Returns just the hostname field of the first result record; null means no pass,
				// no record or an exception.
				hostname = taskRecords.getResultData().get(0).castConcreteJSON(BMCNetworkHostnameData.class).getHostname();
			}
		} catch (Exception e) {
			GSMLogger.print(e);
			hostname = null;
		}
		return hostname;
	}
	
	@Override
	public List<SELEntryJSONData> getSEL(String ipAddress) {
		List<SELEntryJSONData> result = new ArrayList<SELEntryJSONData>();
		try {			
			BMCAccount bmcAccount = Database.exe().getBMCAccount(ipAddress);
			// The SEL builder is shared by list and clear; SELIPMIOptions.List makes this a read
			// returning typed entries.
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(
					GbtCommandBuilders.getSEL(ipAddress, bmcAccount.getBMCUsername(), bmcAccount.getBMCPassword(), SELIPMIOptions.List));
			if(taskRecords.getStates().isPass()) {
				result = taskRecords.getResultData(SELEntryJSONData.class);
			}
		}  catch (Exception e) {
			GSMLogger.print(e);
		}		
		return result;
	}
	
	@Override
	public boolean clearSEL(String ipAddress) {
		boolean setResult = false;
		try {
			BMCAccount bmcAccount = Database.exe().getBMCAccount(ipAddress);
			// Uses the same builder as the read, with SELIPMIOptions.Clear, so this call changes
			// the BMC's event log rather than reading it.
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(
					GbtCommandBuilders.getSEL(ipAddress, bmcAccount.getBMCUsername(), bmcAccount.getBMCPassword(), SELIPMIOptions.Clear));
			setResult = taskRecords.getStates().isPass();
		} catch (Exception e) {
			GSMLogger.print(e);
			setResult = false;
		}		
		return setResult;
	}
	
	@Override
	public List<TrapData> getTrap(String ipAddress) {
		List<TrapData> result = new ArrayList<TrapData>();
		try {			
			BMCAccount bmcAccount = Database.exe().getBMCAccount(ipAddress);
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(
					GbtCommandBuilders.getTrap(ipAddress, bmcAccount.getBMCUsername(), bmcAccount.getBMCPassword()));
			if(taskRecords.getStates().isPass()) {
				result = taskRecords.getResultData(TrapData.class);
			}
		} catch (Exception e) {
			GSMLogger.print(e);
		}		
		return result;
	}	
	
	@Override
	public boolean setTrap(String ipAddress, List<TrapData> trapDataList) {
		// The account lookup is outside any try, so lookup failures reach the caller; the
		// four-argument overload catches only command failures.
		BMCAccount bmcAccount = Database.exe().getBMCAccount(ipAddress);
		return setTrap(ipAddress, bmcAccount.getBMCUsername(), bmcAccount.getBMCPassword(), trapDataList);
	}	
	@Override
	public boolean setTrap(String ipAddress, String solutionAccount, String decodedPassword, List<TrapData> trapDataList) {
		boolean setResult = false;
		try {									
			// trapDataList is handed to the builder as given; the only result is the pass state.
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.setTrap(ipAddress,
					solutionAccount, decodedPassword, trapDataList));
			setResult = taskRecords.getStates().isPass();
		} catch (Exception e) {
			GSMLogger.print(e);
			setResult = false;
		}		
		return setResult;
	}
	
	@Override
	public List<PEFEntry> getPEF(String ipAddress) {
		List<PEFEntry> result = new ArrayList<PEFEntry>();
		try {
			BMCAccount bmcAccount = Database.exe().getBMCAccount(ipAddress);
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.getPEF(ipAddress, bmcAccount.getBMCUsername(), bmcAccount.getBMCPassword()));
			if(taskRecords.getStates().isPass()) {
				// Returns typed PEF entries on a pass and an empty list on failure.
				result = taskRecords.getResultData(PEFEntry.class);
			}
		} catch (Exception e) {
			GSMLogger.print(e);
		}
		return result;
	}
	
	@Override
	public boolean setPEF(String ipAddress, List<PEFEntry> pefDataList) {
		boolean setResult = false;
		try {
			BMCAccount bmcAccount = Database.exe().getBMCAccount(ipAddress);
			// pefDataList goes to the builder unchanged, and only the pass flag is reported back.
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.setPEF(ipAddress,
					bmcAccount.getBMCUsername(), bmcAccount.getBMCPassword(), pefDataList));
			setResult = taskRecords.getStates().isPass();
		} catch (Exception e) {
			GSMLogger.print(e);
			setResult = false;
		}		
		return setResult;
	}
	
	@Override
	public boolean getPEFGlobalAlert(String ipAddress) {
		boolean result = false;
		try {
			BMCAccount bmcAccount = Database.exe().getBMCAccount(ipAddress);
			// Calls the API helper directly rather than through a command builder. false is
			// returned both when the helper reports false and when any step throws, so those cases
			// look the same to the caller.
			result = GbtUtilityAPI2.getPEFGlobalAlert(ipAddress, bmcAccount.getBMCUsername(), bmcAccount.getBMCPassword());
		} catch(Exception e) {
			GSMLogger.print(e);
		}
		return result;
	}
	
	@Override
	public boolean setPEFGlobalAlert(String ipAddress, boolean enable) {
		boolean setResult = false;
		try {
			BMCAccount bmcAccount = Database.exe().getBMCAccount(ipAddress);
			// Passes enable straight to the helper; an exception is logged and reported as false.
			setResult = GbtUtilityAPI2.setPEFGlobalAlert(ipAddress, bmcAccount.getBMCUsername(), bmcAccount.getBMCPassword(), enable);
		} catch(Exception e) {
			GSMLogger.print(e);
			setResult = false;
		}
		return setResult;
	}
	
	// OEM Features - BMC
    @Override
    public GbtUtilityStatus updateBMCFirmware(String targetIP, String targetMAC, String solutionAccount, String decodedAccountPwd, String filePath, String fileName, String tftpPath, String tftpIP, UpdateType updateType) {
		// Success text, failure text and the full log are all carried on this status; exceptions
		// fill only the message.
		GbtUtilityStatus execStatus = new GbtUtilityStatus();
		try {
			// Builds the first stage with auto mode, the chosen updateType and the package path
			// joined from filePath and fileName. It runs through preUpdateCommand with a logger
			// writer tied to this target's IP and MAC.
			PreUpdateCommand.Builder preBuilder = new PreUpdateCommand.Builder().setBMCIP(targetIP)
					.setBMCUsername(solutionAccount).setBMCPassword(decodedAccountPwd).setAuto(true)
					.setUpdateType(updateType).setFWPackage(CommonFunction.combinePath(filePath, fileName, false));
			CommandTaskRecords taskRecords = GbtUtilityAPI2.preUpdateCommand(preBuilder, new GbtUtilityLoggerWriter(targetIP, targetMAC, AbstractCommand.class));
			// The main update runs only when the pre-update passed and its command reports
			// isContinue(). Otherwise taskRecords still holds the pre-update records, and the
			// status below describes that stage.
			if(taskRecords.getStates().isPass() && taskRecords.getCommand(PreUpdateCommand.class).isContinue()) {
				// The first pre-update record's concrete type decides which current and new
				// versions are written to the node's update info in the database before the main
				// update starts.
				AbstractJSONPOJO preUpdateInfo = taskRecords.getResultData().get(0);
				if(preUpdateInfo instanceof BMCUpdateFWInfo) {
					BMCUpdateFWInfo bmcInfo = preUpdateInfo.castConcreteJSON(BMCUpdateFWInfo.class);
					Database.exe().updateNodeUpdateInfo_Version(targetMAC, bmcInfo.getCurrentVersion(), bmcInfo.getNewVersion());
				} else if(preUpdateInfo instanceof BIOSUpdateFWInfo) {
					BIOSUpdateFWInfo biosInfo = preUpdateInfo.castConcreteJSON(BIOSUpdateFWInfo.class);					
					NodeInfo node = Database.exe().getNodeInfo(targetMAC);
					// The BIOS record here supplies one version, so the current version comes from
					// the first stored SMBIOS type 0 entry. With no such entry, "Unknown" is
					// stored. A missing node or SMBIOS info throws and ends in the catch.
					if(node.getSmbiosInfo().getType0().size() > 0) {
						Database.exe().updateNodeUpdateInfo_Version(targetMAC, ((SmbiosType0_BIOS)node.getSmbiosInfo().getType0().get(0)).getBIOSVersion(), biosInfo.getVersion());
					} else {
						Database.exe().updateNodeUpdateInfo_Version(targetMAC, "Unknown", biosInfo.getVersion());
					}					
				} else if(preUpdateInfo instanceof CPLDUpdateFWInfo) {					
					CPLDUpdateFWInfo cpldInfo = preUpdateInfo.castConcreteJSON(CPLDUpdateFWInfo.class);
					Database.exe().updateNodeUpdateInfo_Version(targetMAC, cpldInfo.getCurrentVersion(), cpldInfo.getNewVersion());
				} else if(preUpdateInfo instanceof PSUUpdateFWInfo) {					
					
				}
				// The second stage reuses the same first pre-update record as its firmware info,
				// adds the TFTP path and IP, and sets both preserve flags to true; BMC IP is not
				// set on this builder.
				MainUpdateCommand.Builder mainBuilder = new MainUpdateCommand.Builder().setBMCUsername(solutionAccount).setBMCPassword(decodedAccountPwd)
						.setPreUpdateFWInfo(taskRecords.getResultData().get(0)).setTFTPPath(tftpPath).setTFTPIP(tftpIP).setPreserveConfig(true)
						.setPreserveImage(true);
				// Replaces taskRecords, so the status built next reflects only the main update's
				// records.
				taskRecords = GbtUtilityAPI2.mainUpdateCommand(mainBuilder, new GbtUtilityLoggerWriter(targetIP, targetMAC, AbstractCommand.class));				
			}
			execStatus.setIsSuccess(taskRecords.getStates().isPass());
			// The message names updateType in both cases; on failure it appends the last log line,
			// and the full log list is attached either way.
			if(taskRecords.getStates().isPass())
				execStatus.setStatusMsg("Update " + updateType.toString() + " success");
			else
				execStatus.setStatusMsg("Update " + updateType.toString() + " failed: " + taskRecords.getLastLogMessage());
			execStatus.setLogMsg(taskRecords.getLogMessages());
		} catch (Exception e) {
			GSMLogger.print(e);
			// An exception whose getMessage() is null gets a fixed text, so the status message is
			// never null on this path.
			if(e.getMessage() != null) {
				execStatus.setStatusMsg(e.getMessage());
			} else {
				execStatus.setStatusMsg("Something null error");
			}								
		}
		return execStatus;
	}
    
    @Override
    public GbtUtilityStatus updateLogo(String targetIP, String targetMAC, String solutionAccount, String decodedAccountPwd, String filePath, String backgroundFile, String bannerFile, String tftpPath, String tftpIP) {
		GbtUtilityStatus execStatus = new GbtUtilityStatus();
		try {
			// Both image files are resolved under filePath, with the background file going to
			// setBackgroundLOGO and the banner file to setLeftLOGO. It runs with the given TFTP
			// path and IP and useInnerTFTPAPI(false).
			LogoChangeCommand.Builder builder = new LogoChangeCommand.Builder().setBMCIP(targetIP)
					.setBMCUsername(solutionAccount).setBMCPassword(decodedAccountPwd)
					.setBackgroundLOGO(CommonFunction.combinePath(filePath, backgroundFile, false))
					.setLeftLOGO(CommonFunction.combinePath(filePath, bannerFile, false))
					.setTFTPPath(tftpPath).setTFTPIP(tftpIP).useInnerTFTPAPI(false);
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(builder);
			execStatus.setIsSuccess(taskRecords.getStates().isPass());
			// Mirrors the firmware update's reporting: a fixed success text, or a failure text
			// with the last log line, plus the full log.
			if(taskRecords.getStates().isPass())
				execStatus.setStatusMsg("Update Logo success");
			else
				execStatus.setStatusMsg("Update Logo failed: " + taskRecords.getLastLogMessage());
			execStatus.setLogMsg(taskRecords.getLogMessages());
		} catch (Exception e) {
			GSMLogger.print(e);
			execStatus.setStatusMsg(e.getMessage());
		}		
		return execStatus;
	}
    
    // OEM Features - Power
    @Override
    public PowerLimitInfo getPowerLimit(String targetIP) {
    	PowerLimitInfo powerLimit = null;
		try {
			// The lookup sits inside the try here, unlike the setPowerLimit and activatePowerLimit
			// wrappers, so a lookup failure returns null instead of propagating.
			BMCAccount bmcAccount = Database.exe().getBMCAccount(targetIP);
			PowerLimitCommand.Builder builder = new PowerLimitCommand.Builder().setBMCIP(targetIP)
					.setBMCUsername(bmcAccount.getBMCUsername()).setBMCPassword(bmcAccount.getBMCPassword())
					.setPowerOption(PowerIpmiOptions.GET);
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(builder);
			if(taskRecords.getStates().isPass()) {
				// A passed GET records a message entry first and the limit last.
				powerLimit = taskRecords.getResultData().get(taskRecords.getResultData().size() - 1).castConcreteJSON(PowerLimitInfo.class);
			}
		} catch (Exception e) {
			GSMLogger.print(e);
			powerLimit = null;
		}	
		return powerLimit;
	}
    
    @Override
    public boolean setPowerLimit(String targetIP, int powerLimit, int samplingPeriod, int correctionTime, PowerLimitExceptionActions errorAction) {
    	// Account lookup happens outside any try, so its exceptions propagate before the full
    	// overload is reached.
    	BMCAccount bmcAccount = Database.exe().getBMCAccount(targetIP);
		return setPowerLimit(targetIP, bmcAccount.getBMCUsername(), bmcAccount.getBMCPassword(), powerLimit, samplingPeriod, correctionTime, errorAction);
	}
    
    @Override
    public boolean setPowerLimit(String targetIP, String targetAccount, String decodedPassword, int powerLimit, int samplingPeriod, int correctionTime, PowerLimitExceptionActions errorAction) {
		boolean setResult = false;
		try {
			// The three ints become BigDecimal values. The builder takes correction time before
			// sampling period, the reverse of this method's parameter order, so keep the arguments
			// in this sequence when editing.
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(GbtCommandBuilders.limit(targetIP,
					targetAccount, decodedPassword, PowerIpmiOptions.SET, errorAction, new BigDecimal(powerLimit),
					new BigDecimal(correctionTime), new BigDecimal(samplingPeriod)));
			setResult = taskRecords.getStates().isPass();
		} catch (Exception e) {
			GSMLogger.print(e);
			setResult = false;
		}		
		return setResult;
	}
    
    @Override
    public boolean activatePowerLimit(String targetIP, boolean enable) {
    	// Resolves stored credentials without catching exceptions, then delegates to the overload
    	// that does.
    	BMCAccount bmcAccount = Database.exe().getBMCAccount(targetIP);
		return activatePowerLimit(targetIP, bmcAccount.getBMCUsername(), bmcAccount.getBMCPassword(), enable);
    }
    
    @Override
    public boolean activatePowerLimit(String targetIP, String targetAccount, String decodedPassword, boolean enable) {
    	boolean setResult = false;
		try {
			// enable picks ACTIVATE or DEACTIVATE; both use the same builder and send no limit
			// values.
			PowerIpmiOptions option = enable ? PowerIpmiOptions.ACTIVATE:PowerIpmiOptions.DEACTIVATE;
			PowerLimitCommand.Builder builder = new PowerLimitCommand.Builder().setBMCIP(targetIP)
					.setBMCUsername(targetAccount).setBMCPassword(decodedPassword).setPowerOption(option);
			CommandTaskRecords taskRecords = GbtUtilityAPI2.commonCommand(builder);
			setResult = taskRecords.getStates().isPass();
		} catch (Exception e) {
			GSMLogger.print(e);
			setResult = false;
		}	
		return setResult;
	}
    
    // OEM Features - BIOS Setup Tool (Redfish)
    
    @Override
    public JSONObject getBiosSetupAttributesList(String targetIP, String targetAccount, String decodedPassword, String redfishAccount, String decodedRedfishPassword) {
		JSONObject attributeList = null;
		try {
			// Decide how to command build
			AbstractCommandBuilder<?> builder = null;
			// The payload carries the Redfish credentials and its own new DefaultLoggerWriter,
			// while the outer builder carries both BMC and Redfish credentials.
			RegistriesApi.Payload payload = new RegistriesApi.Payload(targetIP, redfishAccount, decodedRedfishPassword, new DefaultLoggerWriter());
			payload.setServiceOption(RegistriesApiOptions.GET);
			// Asks the registries service for the registry with id "BiosAttributeRegistry".
			payload.setRegistryId("BiosAttributeRegistry");
			builder = new RedfishCommand.Builder().setBMCIP(targetIP).setBMCUsername(targetAccount)
					.setBMCPassword(decodedPassword).setRedfishUsername(redfishAccount).setRedfishPassword(decodedRedfishPassword)
					.setServicePayload(payload);
			
			CommandTaskRecords taskRecords =  GbtUtilityAPI2.commonCommand(builder);
			if(taskRecords.getStates() == EngineRecordStates.Pass) {
				// Only the first result record is converted, through its string form, into a
				// JSONObject; an empty result throws and the method returns null.
				AbstractJSONPOJO obj = taskRecords.getResultData().get(0);		
				attributeList = new JSONObject(obj.toString());			
			}
		} catch (Exception e) {					
			GSMLogger.print(e);
			attributeList = null;
		}
		return attributeList;
	}
	
	@Override
	public JSONObject getBiosSetupAttributesValue(String targetIP, String targetAccount, String decodedPassword, 
			String redfishAccount, String decodedRedfishPassword) {
		JSONObject attributeValue = null;
		try {
			// Decide how to command build
			AbstractCommandBuilder<?> builder = null;
			BiosApi.Payload payload = new BiosApi.Payload(targetIP, redfishAccount, decodedRedfishPassword, new DefaultLoggerWriter());
			// BiosApiOptions.INFO selects the read of current BIOS values; the result handling
			// matches the attribute-list method above.
			payload.setServiceOption(BiosApiOptions.INFO);
			builder = new RedfishCommand.Builder().setBMCIP(targetIP).setBMCUsername(targetAccount)
					.setBMCPassword(decodedPassword).setRedfishUsername(redfishAccount).setRedfishPassword(decodedRedfishPassword)
					.setServicePayload(payload);
			
			CommandTaskRecords taskRecords =  GbtUtilityAPI2.commonCommand(builder);
			if(taskRecords.getStates() == EngineRecordStates.Pass) {
				AbstractJSONPOJO obj = taskRecords.getResultData().get(0);		
				attributeValue = new JSONObject(obj.toString());			
			}
		} catch (Exception e) {			
			GSMLogger.print(e);
			attributeValue = null;
		}
		return attributeValue;
	}
	
	@Override
	public boolean setBiosSetup(String targetIP, String targetAccount, String decodedPassword, 
			String redfishAccount, String decodedRedfishPassword, JSONObject json) {
		boolean executeResult = false;
		try {
			// Store JsonObject to a temp json file
			final String jsonFilePath = CommonFunction.combinePath(CommonVariable.pathVar.getBIOSSetupTempPath(), "bios_sd.json", false);
			// If the JSON cannot be written, false is returned at once and no command is sent.
			if(!CommonFunction.storeFile(json.toString(), jsonFilePath)) {
				return executeResult;
			}
			final File jsonFile = new File(jsonFilePath);			
			// Decide how to command build
			AbstractCommandBuilder<?> builder = null;
			BiosApi.Payload payload = new BiosApi.Payload(targetIP, redfishAccount, decodedRedfishPassword, new DefaultLoggerWriter());
			payload.setServiceOption(BiosApiOptions.SD);
			// The SD option sends the stored file as the upload body, so the file must exist until
			// commonCommand returns.
			payload.setUploadJsonFile(jsonFile);
			builder = new RedfishCommand.Builder().setBMCIP(targetIP).setBMCUsername(targetAccount)
					.setBMCPassword(decodedPassword).setRedfishUsername(redfishAccount).setRedfishPassword(decodedRedfishPassword)
					.setServicePayload(payload);
			
			CommandTaskRecords taskRecords =  GbtUtilityAPI2.commonCommand(builder);
			// Delete temp file immediately
			jsonFile.delete();
			// The deletion above runs only when commonCommand returns normally; if it throws,
			// control jumps to the catch and the file is left in place.
			if(taskRecords.getStates() == EngineRecordStates.Pass) {
				executeResult = true;
			}
		} catch (Exception e) {
			GSMLogger.print(e);
			executeResult = false;
		}		
		return executeResult;
	}
	
	@Override
	public boolean setBiosSetupPassword(String targetIP, String targetAccount, String decodedPassword, 
			String redfishAccount, String decodedRedfishPassword, JSONObject jsonValue) {
		boolean executeResult = false;
		try {
			BiosChangePasswordAction changePassowrd = new BiosChangePasswordAction();
			// Reads PasswordName, NewPassword and OldPassword from jsonValue; a missing key makes
			// getString throw JSONException, caught below, giving false.
			changePassowrd.setPasswordName(jsonValue.getString("PasswordName"));
			changePassowrd.setNewPassword(jsonValue.getString("NewPassword"));
			changePassowrd.setOldPassword(jsonValue.getString("OldPassword"));
			
			// Decide how to command build
			AbstractCommandBuilder<?> builder = null;			
			BiosApi.Payload payload = new BiosApi.Payload(targetIP, redfishAccount, decodedRedfishPassword, new DefaultLoggerWriter());
			payload.setServiceOption(BiosApiOptions.PASSWORD);
			payload.setChangePassowrd(changePassowrd);
			builder = new RedfishCommand.Builder().setBMCIP(targetIP).setBMCUsername(targetAccount)
					.setBMCPassword(decodedPassword).setRedfishUsername(redfishAccount).setRedfishPassword(decodedRedfishPassword)
					.setServicePayload(payload);
			
			CommandTaskRecords taskRecords =  GbtUtilityAPI2.commonCommand(builder);
			if(taskRecords.getStates() == EngineRecordStates.Pass) {
				executeResult = true;
			}
		} catch (Exception e) {			
			GSMLogger.print(e);
			executeResult = false;
		}		
		return executeResult;
	}
	
	@Override
	public boolean resetBiosSetup(String targetIP, String targetAccount, String decodedPassword, 
			String redfishAccount, String decodedRedfishPassword) {		
		boolean executeResult = false;
		try {
			// Decide how to command build
			AbstractCommandBuilder<?> builder = null;
			BiosApi.Payload payload = new BiosApi.Payload(targetIP, redfishAccount, decodedRedfishPassword, new DefaultLoggerWriter());
			// Pairs the RESET option with reset type Reset; success means only that the command
			// state was Pass.
			payload.setServiceOption(BiosApiOptions.RESET);
			payload.setBiosResetType(BiosResetTypes.Reset);
			builder = new RedfishCommand.Builder().setBMCIP(targetIP).setBMCUsername(targetAccount)
					.setBMCPassword(decodedPassword).setRedfishUsername(redfishAccount).setRedfishPassword(decodedRedfishPassword)
					.setServicePayload(payload);
			
			CommandTaskRecords taskRecords =  GbtUtilityAPI2.commonCommand(builder);
			if(taskRecords.getStates() == EngineRecordStates.Pass) {
				executeResult = true;
			}
		} catch (Exception e) {			
			GSMLogger.print(e);
			executeResult = false;
		}		
		return executeResult;
	}		
	
	// Scan
    @Override
    public ScanResultsData scanBMC(String targetIP, String targetAccount, String decodedPassword, boolean scanFullData) {
    	// Scans a one-address range by passing targetIP as both start and end, then returns the
    	// first result, or null when the list is null or empty.
    	List<ScanResultsData> dataList = scanBMCList(targetIP, targetIP, targetAccount, decodedPassword, scanFullData);
    	if(dataList != null && dataList.size() > 0) {
    		return dataList.get(0);
    	} else {
    		return null;
    	}
	}
    
    @Override
    public List<ScanResultsData> scanBMCList(String startIP, String endIP, String targetAccount, String decodedPassword, boolean scanFullData) {
    	// scanFullData false sets the command to ping-only; the command is built once and must be
    	// closed on every exit path below.
    	ScanCommand command = new ScanCommand.Builder().setStartIP(startIP).setEndIP(endIP)
				.setUsername(targetAccount).setPassword(decodedPassword).isPingOnly(!scanFullData).build();		
		// Validation runs before execution; on failure the command is still closed, and a close
		// error only adds a log line before null is returned.
		if(command.checkAll() == false) {
    		try {
    			command.close();
    		} catch(Exception e) {
    			GSMLogger.print("Resources close error.");
    		}    		
    		return null;
    	}
		// A failed execute follows the same close-then-null path as failed validation.
		if(command.execute() == false) {
			try {
    			command.close();
    		} catch(Exception e) {
    			GSMLogger.print("Resources close error.");
    		}    		
    		return null;
		}
		// Closing happens before results are read. A close failure here returns null even when the
		// scan itself succeeded.
		try {
			command.close();
		} catch(Exception e) {
			GSMLogger.print("Resources close error.");
			return null;
		}
		try {
			// Parses the command's results into typed scan records; a parse exception returns null
			// rather than an empty list.
			return command.getCommandResults(ScanResultsData.class);
		} catch(Exception e) {
			GSMLogger.print("Parse scan data error.");
			return null;
		}		
	}
    
    // Other
    @Override
    public boolean pingVmNode(VMType vmType, String vmIpAddress) {
    	// Checks a VM host by TCP connect with a 3000 ms timeout on a type-specific port: 902 for
    	// ESX and 2179 for HyperV. Any other type returns false without a network call.
    	boolean pingStatus = false;
    	try {
    		Socket socketObj;
    		switch(vmType) {
    		case ESX :
    			socketObj = new Socket();
    			try {
    			socketObj.connect(new InetSocketAddress(vmIpAddress, 902), 3000);
    			BufferedReader inReader = new BufferedReader(new InputStreamReader(socketObj.getInputStream()));
    			// For ESX, the first line the service sends must contain "VMware". If the stream
    			// ends first, readLine returns null, contains throws, the outer catch logs it and
    			// the result stays false.
    			String response = inReader.readLine();
    			if(response.contains("VMware")) {
    				pingStatus = true;
    			}
    			} finally {
    				// The finally closes the ESX socket whether the read succeeds or throws.
    				socketObj.close();
    			}
    			break;
    		case HyperV :
    			socketObj = new Socket();
    			socketObj.connect(new InetSocketAddress(vmIpAddress, 2179), 3000);
    			socketObj.close();
    			// For HyperV, a successful connect alone sets true; no data is read.
    			pingStatus = true;
    		default:	
    			break;    		
    		}
		} catch (Exception e) {
			GSMLogger.print("Ping to VM node failed: " + e.getMessage());
		}
    	return pingStatus;
    }
	
	@Override
	public String getGSMAgentIP(String targetIP) {
		String agentIP = "0.0.0.0";
		try {			
			BMCAccount bmcAccount = Database.exe().getBMCAccount(targetIP);
			agentIP = GbtUtilityAPI2.getGSMAgentIP(targetIP, bmcAccount.getBMCUsername(), bmcAccount.getBMCPassword());
			if(!CommonFunction.checkIPAddressIsValid(agentIP)) {
				agentIP =  "0.0.0.0";
			}
		} catch(Exception e) {
			GSMLogger.print(e);
		}
		return agentIP;
	}
	
	@Override
	public String[] getRMCAnotherIP(String targetIP) {
		// Defaults are the IPv4 and IPv6 unspecified addresses. They are kept unless the role is
		// RMC_M or RMC_S, when the helper's array replaces them entirely.
		String[] anotherIP = {"0.0.0.0", "::"};
		try {			
			BMCAccount bmcAccount = Database.exe().getBMCAccount(targetIP);
			RMCRole rmcType = GbtUtilityAPI2.getRMCRole(targetIP, bmcAccount.getBMCUsername(), bmcAccount.getBMCPassword());
			if(rmcType == RMCRole.RMC_M || rmcType == RMCRole.RMC_S) {
				anotherIP = GbtUtilityAPI2.getOR20IPMBIP(targetIP, bmcAccount.getBMCUsername(), bmcAccount.getBMCPassword(), rmcType);
			}
		} catch(Exception e) {
			GSMLogger.print(e);
		}
		return anotherIP;
	}	
	
	@Override
	public boolean redfish_checkSupport(String targetIP) {
		try {		
			// Support is judged only by whether redfish_getBMCVer returns a non-null object. Here
			// the single-argument form is called, so an exception from its account lookup is
			// caught and gives false.
			return redfish_getBMCVer(targetIP) == null ? false : true;			
		} catch (Exception e) {
			GSMLogger.print(e);
			return false;
		}
	}
	
	@Override
	public boolean redfish_checkSupport(String targetIP, String targetAccount, String decodedPassword) {
		try {		
			// Same rule as the single-argument form, using the caller's credentials instead of the
			// stored account.
			return redfish_getBMCVer(targetIP, targetAccount, decodedPassword) == null ? false : true;					
		} catch (Exception e) {
			GSMLogger.print(e);
			return false;
		}
	}
	
	@Override
	public JSONObject redfish_getBMCVer(String targetIP) {
		// No try here; exceptions from the account lookup reach the caller, which for
		// redfish_checkSupport is its own catch.
		BMCAccount bmcAccount = Database.exe().getBMCAccount(targetIP);
		return redfish_getBMCVer(targetIP, bmcAccount.getBMCUsername(), bmcAccount.getBMCPassword());
	}
	
	@Override
	public JSONObject redfish_getBMCVer(String targetIP, String targetAccount, String decodedPassword) {
		return null;
	}
	
	@Override
	public JSONObject redfish_getSDR(String targetIP) {
		// Resolves the stored account outside any try and delegates to the three-argument form
		// with those credentials.
		BMCAccount bmcAccount = Database.exe().getBMCAccount(targetIP);
		return redfish_getSDR(targetIP, bmcAccount.getBMCUsername(), bmcAccount.getBMCPassword());
	}
	
	@Override
	public JSONObject redfish_getSDR(String targetIP, String targetAccount, String decodedPassword) {
		return null;
	}
	
	@Override
	public JSONObject redfish_getSEL(String targetIP) {
		return null;
	}
	
	@Override
	public JSONObject redfish_clearSEL(String targetIP) {
		return null;
	}
	
	@Override
	public JSONObject redfish_rebootBMC(String targetIP) {
		return null;
	}
	
	@Override
	public boolean redfish_setBootOption(String targetIP, BootOptions option) {
		return false;
	}
	
}
