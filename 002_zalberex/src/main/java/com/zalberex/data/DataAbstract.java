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
	 * @param bootMode
	 * @return
	 */
	public abstract boolean setBootOption(String ip, BootOptions bootOption, String bootMode);

	public abstract String getIkvmFilePath(String ip);

	public abstract GbtUtilityStatus restoreBIOSDefault(String ip, String biosDefaultPath);

	public abstract GbtUtilityStatus bmcUtil(String ip, PhantomJSOptions option, String reqBodyPath);

	public abstract GbtUtilityStatus mountVmcli(String ip, VmcliMountInfo mountInfo);

	public abstract GbtUtilityStatus unmountVmcli(String ip);

	public abstract NtpJsonData getNTP(String ip);

	public abstract boolean setNTP(String ip, int reqModeInt, int reqUpdateFreq, int timeSyncMethod, String server1, String server2, String server3);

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
	 * The node is given by both its ip and its mac. The image is fileName in the folder filePath,
	 * and tftpPath and tftpIP are the TFTP server's folder and address. updateType selects what
	 * is updated.
	 */
	public abstract GbtUtilityStatus updateBMCFirmware(String ip, String mac, String userName, String password, String filePath,
			String fileName, String tftpPath, String tftpIP, UpdateType updateType);

	public abstract GbtUtilityStatus updateLogo(String ip, String mac, String userName, String password, String filePath,
			String backgroundFile, String bannerFile, String tftpPath, String tftpIP);

	public abstract PowerLimitInfo getPowerLimit(String ip);

	/**
	 * The second overload adds user name and password. Both take the same trailing
	 * limit arguments in the same order.
	 */
	public abstract boolean setPowerLimit(String ip, int powerLimit, int samplingPeriod, int correctionTime, PowerLimitExceptionActions exceptionActions);

	public abstract boolean setPowerLimit(String ip, String userName, String password, int powerLimit, int samplingPeriod, int correctionTime, PowerLimitExceptionActions exceptionActions);

	public abstract boolean activatePowerLimit(String ip, boolean status);

	public abstract boolean activatePowerLimit(String ip, String userName, String password, boolean status);

	/**
	 * The BIOS setup methods share the argument order ip, userName, password, redfishUserName,
	 * redfishPassword: the BMC login, then the Redfish login. The two set methods add the
	 * JSONObject last.
	 */
	public abstract JSONObject getBiosSetupAttributesList(String ip, String userName, String password, String redfishUserName, String redfishPassword);

	public abstract JSONObject getBiosSetupAttributesValue(String ip, String userName, String password, String redfishUserName, String redfishPassword);

	public abstract boolean setBiosSetup(String ip, String userName, String password, String redfishUserName, String redfishPassword, JSONObject setJObj);

	public abstract boolean setBiosSetupPassword(String ip, String userName, String password, String redfishUserName, String redfishPassword, JSONObject setJObj);

	public abstract boolean resetBiosSetup(String ip, String userName, String password, String redfishUserName, String redfishPassword);

	/**
	 * @param ip
	 * @param userName
	 * @param password
	 * @param scanFullData
	 * @return ScanResultsData
	 */
	public abstract ScanResultsData scanBMC(String ip, String userName, String password, boolean scanFullData);

	/**
	 * @param ipStart
	 * @param ipEnd
	 * @param userName
	 * @param password
	 * @param scanFullData
	 * @return
	 */
	public abstract List<ScanResultsData> scanBMCList(String ipStart, String ipEnd, String userName, String password, boolean scanFullData);

	/**
	 * Takes a VMType and the ip of the VM node to probe, not a BMC ip like the other methods.
	 */
	public abstract boolean pingVmNode(VMType vmType, String vmIpAddress);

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
	 * Unlike setBootOption, this takes no boot mode.
	 */
	public abstract boolean redfish_setBootOption(String ip, BootOptions bootOption);
}
