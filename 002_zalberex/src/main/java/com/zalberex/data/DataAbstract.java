package com.zalberex.data;

import Gbt.utility.CUPS.CUPSReadingData;
import Gbt.utility.Chassis.ChassisResponseData;
import Gbt.utility.Chassis.PowerCommand;
import Gbt.utility.MultiNode.MultiNodeData;
import Gbt.utility.NTP.NtpJsonData;
import Gbt.utility.PEF.PEFEntry;
import Gbt.utility.SDR.record.FullSensorRecord;
import Gbt.utility.SEL.SELEntryJSONData;
import Gbt.utility.Trap.TrapData;
import Gbt.utility.Update.UpdateType;
import Gbt.utility.bmcinfo.BMCInfoJSONData;
import Gbt.utility.bmclanconfig.BMCLanConfigData;
import Gbt.utility.bmcwebutils.PhantomJSOptions;
import Gbt.utility.bootoptions.BootOptions;
import Gbt.utility.maclist.LANMacData;
import Gbt.utility.power.PowerLimitExceptionActions;
import Gbt.utility.power.PowerLimitInfo;
import Gbt.utility.power.PowerReadingInfo;
import Gbt.utility.scan.ScanResultsData;
import Gbt.utility.vmclitool.VmcliMountInfo;

import com.zalberex.db.variable.FruInfo;
import com.zalberex.db.variable.SmbiosInfo;
import com.zalberex.db.variable.VMType;

import java.util.List;

import org.json.JSONObject;

/**
 * <h4>Class Name</h4>
 * <p>DataAbstract class.</p>
 *
 * <h4>Description</h4>
 *<p>Data Abstract class族繼承類別並指定T<br>
 * 為Data package的宣告<br>
 * 抽象與宣告將來Data intf類別所需功能的函式集合</p>
 * @see Data
 */
public abstract class DataAbstract<T extends DataAbstract<T>> {
	
	/**
	 * Each operation addresses one node by its ip string. Callers reach an implementation through
	 * Data.run(), which builds Data_GbtUtility for the default protocol.
	 */
	public abstract FruInfo getFRU(String ip, String userName, String password);

	public abstract BMCInfoJSONData getBMCInfo(String ip, String userName, String password);

	public abstract List<LANMacData> getMACList(String ip, String userName, String password);

	public abstract SmbiosInfo getSMBIOS(String ip, String userName, String password);

	/**
	 * This signature takes only the ip and carries no credentials, unlike getFRU or getBMCInfo.
	 */
	public abstract List<MultiNodeData> getMultiNodeInfo(String ip);

	public abstract String getGpuInfo(String ip, String userName, String password);

	/**
	 * Two overloads, one with only the ip and one with user name and password. Every
	 * implementation must provide both.
	 */
	public abstract List<FullSensorRecord> getSDR(String ip);
	public abstract List<FullSensorRecord> getSDR(String ip, String userName, String password);

	/**
	 * Returns GbtUtilityStatus rather than boolean, so callers get a status message and log lines
	 * along with the success flag.
	 */
	public abstract GbtUtilityStatus setSDRThresholds(String ip, FullSensorRecord record);
	public abstract PowerReadingInfo getPowerReading(String ip, String userName, String password);

	public abstract List<CUPSReadingData> getCUPS(String ip, String userName, String password);

	public abstract ChassisResponseData getChassisStatus(String ip);

	public abstract boolean setChassisStatus(String ip, PowerCommand command);

	public abstract boolean setIdentifyLED(String ip, int timeout);

	/**
	 * Set Boot option of specific node.
	 *
	 * @param ip
	 * @param bootOption
	 * @param userName
	 * @return
	 */
	public abstract boolean setBootOption(String ip, BootOptions bootOption, String userName);

	public abstract String getIkvmFilePath(String userName);

	public abstract GbtUtilityStatus restoreBIOSDefault(String ip, String userName);

	public abstract GbtUtilityStatus bmcUtil(String ip, PhantomJSOptions option, String username);

	public abstract GbtUtilityStatus mountVmcli(String ip, VmcliMountInfo mountInfo);

	public abstract GbtUtilityStatus unmountVmcli(String ip);

	public abstract NtpJsonData getNTP(String ip);

	public abstract boolean setNTP(String ip, int tz, int status, int daySav, String ntp1, String ntp2, String period);

	public abstract BMCLanConfigData getLanConfig(String ip);

	public abstract BMCLanConfigData getLanConfig(String ip, String username, String password);

	public abstract boolean setLanConfig(String ip, BMCLanConfigData BMCLanConfig);

	public abstract String getHostname(String ip, String userName, String password);

	public abstract List<SELEntryJSONData> getSEL(String ip);

	public abstract boolean clearSEL(String ip);

	public abstract List<TrapData> getTrap(String ip);

	/**
	 * Paired overloads: the second adds user name and password before the trap list.
	 */
	public abstract boolean setTrap(String ip, List<TrapData> trapDataList);
	public abstract boolean setTrap(String ip, String userName, String password, List<TrapData> trapDataList);

	public abstract List<PEFEntry> getPEF(String ip);

	public abstract boolean setPEF(String ip, List<PEFEntry> pefEntryList);

	public abstract boolean getPEFGlobalAlert(String ip);

	public abstract boolean setPEFGlobalAlert(String ip, boolean OnOff);

	/**
	 * Tool and image locations are passed as plain strings. The type argument selects the
	 * UpdateType for the update.
	 */
	public abstract GbtUtilityStatus updateBMCFirmware(String ip, String userName, String password, String ipmiToolPath, String img,
			String adm, String lan, String csr, UpdateType type);

	public abstract GbtUtilityStatus updateLogo(String ip, String localFilePath, String biosFlashToolDir, String username, String password,
			String biosFmHdr, String biosLogoInfo, String logPath, String saveFileName);

	public abstract PowerLimitInfo getPowerLimit(String ip);

	/**
	 * The second overload adds username and ipmiPath but no password. Both take the same trailing
	 * limit arguments in the same order.
	 */
	public abstract boolean setPowerLimit(String ip, int actimeout, int powerLimit, int correction, PowerLimitExceptionActions exceptionActions);

	public abstract boolean setPowerLimit(String ip, String username, String ipmiPath, int actimeout, int powerLimit, int correction, PowerLimitExceptionActions exceptionActions);

	public abstract boolean activatePowerLimit(String ip, boolean status);

	public abstract boolean activatePowerLimit(String ip, String userName, String password, boolean status);

	/**
	 * The BIOS setup methods share the argument order ip, userName, password, ProvideIPMIToolPath,
	 * privilege. The two set methods add the JSONObject last.
	 */
	public abstract JSONObject getBiosSetupAttributesList(String ip, String userName, String password, String ProvideIPMIToolPath, String privilege);

	public abstract JSONObject getBiosSetupAttributesValue(String ip, String userName, String password, String ProvideIPMIToolPath, String privilege);

	public abstract boolean setBiosSetup(String ip, String userName, String password, String ProvideIPMIToolPath, String privilege, JSONObject setJObj);

	public abstract boolean setBiosSetupPassword(String ip, String userName, String password, String ProvideIPMIToolPath, String privilege, JSONObject setJObj);

	public abstract boolean resetBiosSetup(String ip, String userName, String password, String ProvideIPMIToolPath, String privilege);

	/**
	 * @param ip
	 * @param userName
	 * @param password
	 * @param isScanIPRange
	 * @return ScanResultsData
	 */
	public abstract ScanResultsData scanBMC(String ip, String userName, String password, boolean isScanIPRange);

	/**
	 * @param ipStart
	 * @param ipEnd
	 * @param setUserName
	 * @param userName
	 * @param isReScan
	 * @return
	 */
	public abstract List<ScanResultsData> scanBMCList(String ipStart, String ipEnd, String setUserName, String userName, boolean isReScan);

	/**
	 * Takes a VMType and a source node ip, not a target node ip like the other methods.
	 */
	public abstract boolean pingVmNode(VMType vmtype, String sourceNodeIP);

	public abstract String getGSMAgentIP(String ip);

	/**
	 * Get gsm agent or rmc ip.
	 *
	 * @param ip
	 * @return
	 */
	public abstract String[] getRMCAnotherIP(String ip);

	/**
	 * The redfish_ methods mostly return a raw JSONObject instead of a typed result, so callers
	 * must read the fields themselves.
	 */
	public abstract boolean redfish_checkSupport(String ip);

	public abstract boolean redfish_checkSupport(String ip, String userName, String password);

	public abstract JSONObject redfish_getBMCVer(String ip);

	public abstract JSONObject redfish_getBMCVer(String ip, String userName, String password);

	public abstract JSONObject redfish_getSDR(String ip);

	public abstract JSONObject redfish_getSDR(String ip, String username, String password);

	public abstract JSONObject redfish_getSEL(String ip);

	public abstract JSONObject redfish_clearSEL(String ip);
	
	public abstract JSONObject redfish_rebootBMC(String ip);
	
	/**
	 * Unlike setBootOption, this takes no user name.
	 */
	public abstract boolean redfish_setBootOption(String ip, BootOptions bootOption);
}
