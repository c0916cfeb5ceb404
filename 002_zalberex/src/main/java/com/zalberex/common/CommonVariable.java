/*
 * Holds process-wide constants and a few mutable static settings, grouped into nested static
 * classes, plus small helpers that map values to strings and build filesystem paths. The path
 * helpers start from the JVM system properties catalina.base and java.io.tmpdir and pass them
 * through CommonFunction path utilities. getTempPath also calls checkAndCreateFolder on every
 * call, while getToolPath only builds the string. The non-final statics, such as sessionList, the
 * TFTP settings, the connVar timings and the WebErrMsg codes, are one copy per class loader,
 * shared by every caller.
 */
package com.zalberex.common;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

public class CommonVariable {
	/**
	 * Result codes are unique only within their own run. WEB_LOGIN_FAIL and DB_ACCESS_FAIL are
	 * both 1, and the CHASSIS/IPV4/IPV6 run reuses 2 to 5. A code must therefore be compared
	 * against constants of the group that produced it.
	 */
	public static class webVar {
		public static final int WEB_LOGIN_FAIL = 1;
		public static final int WEB_LOGOUT_PASS = 2;
		public static final int WEB_DB_FAIL = 3;
		public static final int WEB_XML_FAIL = 4;
		public static final int WEB_DB_CHANGE = 5;

		public static final int DB_ACCESS_PASS = 0;
		public static final int DB_ACCESS_FAIL = 1;

		/**
		 * This run climbs by one from 2 to 27 with no gaps, so any new code here must take 28 to
		 * avoid clashing inside the group.
		 */
		public static final int CHASSIS_POWER_FAIL = 2;
		public static final int CHASSIS_IDENTIFY_FAIL = 3;
		public static final int CHASSIS_STATUS_FAIL = 4;
		public static final int POWER_LIMIT_GET_FAIL = 5;
		public static final int POWER_LIMIT_SET_FAIL = 6;
		public static final int POWER_LIMIT_DISABLE_FAIL = 7;
		public static final int IPV4_DESTINATION_GET_FAIL = 8;
		public static final int IPV4_DESTINATION_SET_FAIL = 9;
		public static final int IPV4_ACTIVATE_GET_FAIL = 10;
		public static final int IPV4_ACTIVATE_SET_FAIL = 11;
		public static final int IPV6_DESTINATION_GET_FAIL = 12;
		public static final int IPV6_DESTINATION_SET_FAIL = 13;
		public static final int IPV6_ACTIVATE_GET_FAIL = 14;
		public static final int IPV6_ACTIVATE_SET_FAIL = 15;
		public static final int IPV4_CONFIGURATION_GET_FAIL = 16;
		public static final int IPV4_CONFIGURATION_SET_FAIL = 17;
		public static final int IPV6_CONFIGURATION_GET_FAIL = 18;
		public static final int IPV6_CONFIGURATION_SET_FAIL = 19;
		public static final int PLATFORM_EVENT_GET_FAIL = 20;
		public static final int PLATFORM_EVENT_SET_FAIL = 21;
		public static final int SYSTEM_RESET_PASS = 22;
		public static final int SYSTEM_RESET_FAIL = 23;
		public static final int SMC_SUPPORT_ONLY = 24;
		public static final int POLICY_ALREADY_EXIST = 25;
		public static final int ACCOUNT_ALREADY_EXIST = 26;
		public static final int CHASSIS_BOOT_OPTION_FAIL = 27;

		/**
		 * These start as false and empty and are reassignable. pathVar.TFTP_Path is a different
		 * field with its own value, and the two are not linked.
		 */
		public static boolean TFTP_STATUS = false;
		public static String TFTP_Path = "";
		/**
		 * A single list for the whole JVM that starts empty and holds strings added by other code.
		 */
		public static ArrayList<String> sessionList = new ArrayList<String>();
		public static String Language = "en";
		public static String GSM_Logo_Default_Name = "web_white.png";
		public static String GSM_Logo_Custom_Name = "gsm_logo.png";
		public static String gsmDefaultPageKey = "";
		public static String gsmDefaultPageValue = "";
		public final static int UPDATER_SERVER_PORT = 54321;
	}

	/**
	 * Both codes start at -1 and are plain mutable statics, so a reader sees whatever value was
	 * last stored by any caller.
	 */
	public static class WebErrMsg {
		public static int LoginErrCode = -1;
		public static int getRackErrCode = -1;
	}

	public static class dbVar {
		public static final String EXE = "process";
		public static final String FAIL = "fail";
		public static final String FALSE = "false";
		public static final String PASS = "pass";
		public static final String NULL = "";
		public static final String SKIP = "skip";
		public static final String START = "start";
		public static final String TRUE = "true";
		public static final String DateFormat = "yyyy-MM-dd HH:mm:ss.SSS";

		/**
		 * Builds a new formatter on every call instead of caching one, because SimpleDateFormat
		 * keeps mutable state and is not safe to share across threads. The UTC zone makes the text
		 * the same whatever the host's default zone is, and the pattern keeps milliseconds.
		 */
		public static final SimpleDateFormat getDateFormat() {
			SimpleDateFormat sdf = new SimpleDateFormat(DateFormat);
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			return sdf;
		}
	}

	public static class connVar {
		/**
		 * These three have no initializer, so they read as 0 until some other code assigns them.
		 */
		public static int pingPeriod;
		public static int timeout;
		public static int cleaningFrequency;
		public static final int INTERFACE_IPMI = 1;
		public static final int INTERFACE_REDFISH = 2;
		public static final int RETRY = 3;

		/**
		 * Only INTERFACE_REDFISH (2) maps to "Redfish". Every other value, including 0 or an
		 * unknown 5, falls through to "IPMI".
		 */
		public static String conevertToString(int connectionInterface) {
			switch (connectionInterface) {
			case INTERFACE_REDFISH:
				return "Redfish";
			case INTERFACE_IPMI:
			default:
				return "IPMI";
			}
		}

		/**
		 * The match ignores case, so "REDFISH" or "Redfish" gives 2 and any unrecognized text
		 * gives 1. A null argument throws NullPointerException because equalsIgnoreCase is called
		 * on it. Round-tripping through conevertToString therefore always yields either "IPMI" or
		 * "Redfish".
		 */
		public static int conevertToInteger(String connectionInterface) {
			if (connectionInterface.equalsIgnoreCase("ipmi")) {
				return INTERFACE_IPMI;
			} else if (connectionInterface.equalsIgnoreCase("redfish")) {
				return INTERFACE_REDFISH;
			}
			return INTERFACE_IPMI;
		}
	}

	/**
	 * These sizes are non-final ints, so they are not compile-time constants and any code can
	 * reassign them at run time.
	 */
	public static class trapVar {
		public static int DestinationSelector = 4;
		public static int BlockSelector = 3;
		public static int Block0ReqSize = 25;
		public static int Block1ReqSize = 25;
		public static int Block2ReqSize = 21;
		public static int Block0RspSize = 11;
		public static int Block1RspSize = 16;
		public static int Block2RspSize = 12;

		public static int IPv6DestinationSize = 39;
		public static int IPv6FullDestinationSize = 24;
		public static int IPv6NullDestinationSize = 15;
	}

	/** System config variables */
	public static class sysVar {
		public static final String DEFAULT_IP = "0.0.0.0";
		public static final String RMC10_USERNAME = "rmc";
		public static final String RMC10_PASSWORD = "111111";
		public final static int SSH_TIME = 30;
		public final static int LASTEST_UPPER_RACK_NODE = 40;
		public final static int LASTEST_BUTTOM_RACK_NODE = 80;
		public final static int LASTEST_UPPER_RACK20_NODE = 42;
		public final static int LASTEST_BUTTOM_RACK20_NODE = 84;
		public final static int MAXIMUM_FULL_CB_NODE = 6;
		public final static int MAXIMUM_HALF_CB_NODE = 3;
		public final static short BIGGEST_CB_ID = 7;

	}

	/** Power config variables */
	public static class powerVar {
		/**
		 * Final primitive and String constants like these are inlined into the classes that read
		 * them. Changing one therefore needs those classes recompiled, not just this one.
		 */
		public final static int POWER_TOTAL = 1200;
		public final static int POWER_MIN = 100;
		public final static int POWER_MAX = 200;
		public final static int THRESHOLD_LOWER = 90;
		public final static int THRESHOLD_UPPER = 95;
		public final static int RATE_DECREASE = 30;
		public final static int RATE_INCREASE = 10;
	}

	public static class gsmProp {

		/** The interval time of task scanning. */
		public static final int SCAN_PERIOD = 12;
		/** The database high water mark, default value: DB_THRESHOLD % */
		public static final int DB_THRESHOLD = 90;
		/** Data expiration time, default value: DB_EXPIRATION days. */
		public static final int DB_EXPIRATION = 365;
		/** Log expiration time, default value: LOG_EXPIRATION days. */
		public static final int LOG_EXPIRATION = 7;
		/** The supported maximum BMC count, default value: BMC_QUANTITY. */
		public static final int BMC_QUANTITY = 50;
		/** The database persistent period. */
		public static final int BMC_PERIOD = 5;

		public static final int SYSTEM_SERVICE_PERIOD = 1;
		public static final int EXTEND_SERVICE_PERIOD = 60;
		public static final int INFO_DATA_UPDATE_TIME_EXTENSION = 288;// 5mins * 12 * 24 = 1day
		public static final int SENSOR_DATA_UPDATE_TIME_EXTENSION = 2;// 5mins * 2 = 10mins
		public static final int SET_GSM_TRAP_TIME_EXTENSION = 12;// 5mins * 12 = 1hr
		public static final int GROUP_RACK_TIME_EXTENSION = 12;	// 5mins * 12 = 1hr
	}

	public static class gsmVar {

		/**
		 * Being compile-time true constants, these flags fix any code they guard at build time,
		 * and toggling them requires a rebuild.
		 */
		public static final boolean debug = true;

		public static final boolean debugTime = true;

		public static final boolean exceptionTrace = true;
	}

	/**
	 * The first group addresses members by id "1", except fruPath, which uses "System.Embedded.1".
	 * The later group addresses the same kinds of resources through "Self" members, so the caller
	 * must pick the set that matches the target controller.
	 */
	public static class redfish {
		// path
		public static final String selGetPath = "/redfish/v1/Systems/1/LogServices/SystemEventLog/Entries/";
		public static final String selClearPath = "/redfish/v1/Systems/1/LogServices/SystemEventLog/Actions/LogService.ClearLog";
		public static final String sdrPowerPath = "/redfish/v1/Chassis/1/Power";
		public static final String sdrThermalPath = "/redfish/v1/Chassis/1/Thermal";
		public static final String chassisControlPath = "/redfish/v1/Systems/1/Actions/ComputerSystem.Reset";
		public static final String bmcVerPath = "/redfish/v1/Managers/1";
		public static final String fruPath = "/redfish/v1/Systems/System.Embedded.1";
		public static final String bootOptionPath = "/redfish/v1/Systems/1";
		public static final String bmcResetPath = "/redfish/v1/Managers/1/Actions/Manager.Reset";
		public static final String userAccountPath = "/redfish/v1/AccountService/Accounts";

		//AMI REDFISH API
		public static final String AMI_SDR_THERMAL_URI = "/redfish/v1/Chassis/Self/Thermal";
		public static final String AMI_SDR_POWER_URI = "/redfish/v1/Chassis/Self/Power";
		
		//Event Log
		public static final String AMI_SEL_GET_URI = "/redfish/v1/Chassis/Self/LogServices/Logs/Entries";
		public static final String AMI_BIOS_CLEAR_URI = "/redfish/v1/Systems/Self/LogServices/BIOS/Actions/LogService.ClearLog";
		public static final String AMI_SEL_CLEAR_URI = "/redfish/v1/Chassis/Self/LogServices/Logs/Actions/LogService.ClearLog";
		public static final String AMI_AUDIT_CLEAR_URI = "/redfish/v1/Managers/Self/LogServices/AuditLog/Actions/LogService.ClearLog";
		public static final String AMI_EVENT_LOG_CLEAR_URI = "/redfish/v1/Managers/Self/LogServices/EventLog/Actions/LogService.ClearLog";
		
		//VERSION URI
		public static final String AMI_BMC_VERSION_URI = "/redfish/v1/Managers/Self";
		public static final String AMI_BMC_RESET_URI= "/redfish/v1/Managers/Self/Actions/Manager.Reset";
		public static final String AMI_CHASSIS_CONTROL_URI = "/redfish/v1/Chassis/Self/Actions/Chassis.Reset";
		public static final String AMI_BOOT_OPTION_URI = "/redfish/v1/Systems/Self";
		
		public static final String AMI_USER_ACCOUNT_URI = "/redfish/v1/AccountService/Accounts";

		public static final String AMI_ETHERNET_INTERFACE_URI = "/redfish/v1/Managers/Self/EthernetInterfaces";
		public static final String AMI_NETWORK_PROTOCOL_URI = "/redfish/v1/Managers/Self/NetworkProtocol";
		public static final String AMI_SERIAL_INTERFACE_URI = "/redfish/v1/Managers/Self/SerialInterfaces";
		
		public static final String AMI_SIMPLE_STORAGE_URI = "/redfish/v1/Systems/Self/SimpleStorage";
		public static final String AMI_VIRTUAL_MEDIA_URI = "/redfish/v1/Managers/Self/VirtualMedia";
		
		public static final String AMI_JSON_SCHEMA_FILE_URI = "/redfish/v1/JsonSchemas";
		public static final String AMI_SESSION_SERVICE_URI = "/redfish/v1/SessionService";

		/**
		 * Ends with "/" so a session id can be appended to form the delete target.
		 */
		public static final String AMI_DELETE_SESSION_URI = "/redfish/v1/SessionService/Sessions/";
		public static final String AMI_REGISTRIES_URI = "/redfish/v1/Registries";

		public static final String AMI_EVENT_SERVICE_URI = "/redfish/v1/EventService";
		public static final String AMI_EVENT_SERVICE_ACTION_URI = "/redfish/v1/EventService/Actions/EventService.SubmitTestEvent";
		public static final String AMI_EVENT_SUBSCRIPTION_COLLECTION_URI = "/redfish/v1/EventService/Subscriptions";

		public static final String AMI_TASK_SERVICE_URI = "/redfish/v1/TaskService";		
		public static final String AMI_TASK_URI = "/redfish/v1/TaskService/Tasks";

		public static final String AMI_HOST_INTERFACE_URI = "/redfish/v1/Managers/Self/HostInterfaces/Self";		
		public static final String AMI_CERTIFICATE_AUTHORITY_URL_URI = "/redfish/v1/configurations";		
		public static final String AMI_PAM_CONFIGURATION_URI = "/redfish/v1/AccountService/Configurations";		
		public static final String AMI_MANAGER_FACTORY_RESET_URI = "/redfish/v1/Managers/Self/Actions/Manager.FactoryReset";		
	}

	/**
	 * These paths sit under /api/ rather than /redfish/v1, so they are not joined to the Redfish
	 * constants above.
	 */
	public static class amiREST {
		public static final String SERVICE_SMBIOS_DUMP_URI = "/api/system_inventory_gbt/smbios-file";
		public static final String BACKUP_CFG_URI = "/api/maintenance/backup_config";
		public static final String DOWNLOAD_URI = "/api/maintenance/download_config";
		public static final String RAID_INFO_URI = "/api/settings/raid_management/raid_controller_info";
	}
	
	/**
	 * Lists from Arrays.asList are fixed-size: add or remove throws UnsupportedOperationException,
	 * although set can still replace an element in place despite the final reference.
	 */
	public static class bmcVar {
		//NodeType list
		public static final List<String> RMC_NodeType_List = Arrays.asList("RMC", "RMC_A", "RMC_B", "RMC10",
				"RMC_M", "RMC_S", "CB_5U", "CB_8U");
		public static final List<String> CMC_NodeType_List = Arrays.asList("CMC");
		public static final List<String> SMC_NodeType_List = Arrays.asList("SMC");
		//ProductName list
		public static final List<String> JBOD_ProductName_List = Arrays.asList("JBOD", "GS-CCZS/GS-CCZST/GS-S482-28B",
				"T250-S3R", "T273-S3O", "T280-S3S", "T274-JP0", "TO21-JS0-00", "TO21-JS0-ES-Aquarius-003");
		
		//GroupType list
		public static final List<String> RMC_GroupType_List = Arrays.asList("1.0", "2.0");
		public static final List<String> CMC_GroupType_List = Arrays.asList("with CMC", "with CMM");
		
		//Platform
		public static final String MT30_PREFIX = "MT30";
		public static final String MT60_PREFIX = "MT60";
		public static final String MT70_PREFIX = "MT70";
		
		//get simple node platform
		public static String checkSimpleNodePlatform(String platform, String product){
			// The platform check comes first and is an exact, case-sensitive match, so it wins
			// even when the product also has a prefix. Failing that, the product matches if any
			// prefix appears anywhere: "XMT60Y" matches, "mt60" does not. Either argument may be
			// null.
			if (platform != null && platform.equals("Grantley")){
				return "Grantley";
			} else if(product != null && (product.contains(MT30_PREFIX) || product.contains(MT60_PREFIX) || product.contains(MT70_PREFIX))){
				return "Cavium";
			} else {
				return "Unknown";
			}

		}
		
		//get simple group type
		public static String checkSimpleGroupType(String groupType){
			// Substrings are tested in order, so text containing both markers returns "RMC". Only
			// "with CMC" maps to "CMC", so "Rack with CMM" returns "Group" even though
			// CMC_GroupType_List lists it. A null argument throws NullPointerException.
			if (groupType.contains("OpenRack")){
				return "RMC";
			} else if(groupType.contains("with CMC")){
				return "CMC";
			} else {
				return "Group";
			}

		}
		
		/**
		 * Whole-string, case-sensitive lookup: "JBOD" is true, but "jbod" or "JBOD-2" is false. A
		 * null argument returns false, since the list holds no nulls.
		 */
		public static boolean isJBOD(String productName){
			if (JBOD_ProductName_List.contains(productName)){
				return true;
			} 
			return false;
		}
		
		//BMC type with no UUID
		public static final String BMC_TYPE_AMI = "AMI";
		public static final String BMC_TYPE_OBMC = "OpenBMC";
		public static final String BMC_TYPE_VERTIV = "Vertiv";
	}

	public static class snmpVar {
		/**
		 * 162 is the standard SNMP trap port, and binding a port below 1024 usually needs elevated
		 * privileges on Unix-like systems.
		 */
		public final static int SNMP_LISTEN_PORT = 162;
		public static final int SNMP_CHECK_TRAP_PERIOD = 10;
	}

	public static class fileName {
		/**
		 * The address text is inserted verbatim, so "node1" gives "getSMARTHDD_RAID-node1.json",
		 * and characters illegal in file names are passed through unchanged.
		 */
		public static String getBMCUtilSMART(String bmcIP) {
			return "getSMARTHDD_RAID-" + bmcIP + ".json";
		}

		/**
		 * Delegates to getBMCUtilSMART, so the RAID and SMART helpers name the same file for a
		 * given bmcIP.
		 */
		public static String getBMCUtilRAID(String bmcIP) {
			return getBMCUtilSMART(bmcIP);
		}

		public static String getBMCUtilPHY(String bmcIP) {
			return "lsioutJSON-" + bmcIP + ".json";
		}

		public static String getBMCUtilBackupBMC(String bmcIP) {
			return "Backup-" + bmcIP + ".bin";
		}

		public static String getBMCUtilExportBIOS(String bmcIP) {
			return "SetupDecode-" + bmcIP + ".json";// SetupDecode-203.0.113.21.json
		}

		public static String getBMCUtilDump(String bmcIP) {
			return "DumpCrash-" + bmcIP + ".png";
		}

		public static String getPciIdsJSON() {
			return "pci.ids.json";
		}
	}

	public static class folderName {
		public static final String GSMTools = "GSMTools";
		public static final String bmcUtil = "bmcutil";
		public static final String vmcli = "vmcli";
		public static final String biosDefault = "biosdefault";
	}

	public static class pathVar {

		/**
		 * The Linux value is relative, so it resolves against the JVM working directory. The
		 * Windows value has no trailing separator.
		 */
		public static final String bmcWebUtils_linux = "./GSMTools/";// bmcWebUtils for Linux
		public static final String bmcWebUtils_windows = "GSMTools\\bin";// bmcWebUtils for Windows

		// install path--parent of tomcat base
		public static String getInstallPath() {
			String tomcatPath = getTomcatBasePath();
			if (tomcatPath.contains("org.eclipse.wst.server.core")) {
				if (OS.isWindows()) {
					tomcatPath = "C:\\Progra~1\\";
				} else {
					tomcatPath = "/root/";
				}
			} else {
				// With a trailing separator, the search starts at length-2 to skip that final
				// separator and find the one before the last folder name.
				if (tomcatPath.substring(tomcatPath.length() - 1).equals(File.separator)) {
					tomcatPath = tomcatPath.substring(0,
							tomcatPath.lastIndexOf(File.separator, tomcatPath.length() - 2) + 1);
				} else {
					tomcatPath = tomcatPath.substring(0, tomcatPath.lastIndexOf(File.separator) + 1);
				}
			}
			return tomcatPath;
		}

		// tomcat base
		public static String getTomcatBasePath() {
			// Returns null when the property is not set, which getInstallPath and getToolPath then
			// pass on or dereference.
			return System.getProperty("catalina.base");
		}

		// tomcat bin
		public static String getTomcatBinPath() {
			return CommonFunction.combinePath(System.getProperty("catalina.base"), "bin", true);
		}

		// tomcat webapps
		public static String getTomcatWebappsPath() {
			return CommonFunction.combinePath(System.getProperty("catalina.base"), "webapps", true);
		}

		// temp base
		public static String getTempBasePath() {
			return System.getProperty("java.io.tmpdir");
		}

		/** Folder path is "/tmp/phyinfo/" */
		public static String getPHYInfoTempPath() {
			// The base is java.io.tmpdir rather than a fixed /tmp, so on Windows the folder lands
			// under the user temp directory. Like every getTempPath caller, each call also runs
			// the folder-creation check.
			return getTempPath("phyinfo");
		}

		/** Folder path is "/tmp/smarthdd/" */
		public static String getSmartHDDTempPath() {
			return getTempPath("smarthdd");
		}

		/** Folder path is "/tmp/bmcconf/" */
		public static String getBMCConfTempPath() {
			return getTempPath("bmcconf");
		}

		/** Folder path is "/tmp/biossetup/" */
		public static String getBIOSSetupTempPath() {
			return getTempPath("biossetup");
		}

		/** Folder path is "/tmp/smbiosinfo/" */
		public static String getSMBIOSTempPath() {
			return getTempPath("smbiosinfo");
		}

		/** Folder path is "/tmp/pciinfo/" */
		public static String getPCIInfoTempPath() {
			return getTempPath("pciinfo");
		}

		/** Folder path is "/tmp/sel/" */
		public static String getSELTempPath() {
			return getTempPath("sel");
		}

		/** Folder path is "/tmp/mongodb/" */
		public static String getMongoDBTempPath() {
			return getTempPath("mongodb");
		}

		/** Folder path is "/tmp/update_{taskid}/" */
		public static String getUpdateFirmwareTempPath(String taskId) {
			// The task id is appended verbatim, so task "42" gives a folder named "update_42"
			// under the temp base, and each distinct id gets its own folder.
			return getTempPath("update_" + taskId);
		}

		/** Folder path is "/tmp/bmcutil/" */
		public static String getBMCUtilTempPath() {
			return getTempPath("bmcutil");
		}

		/** Folder path is "/tmp/biosdefault/" */
		public static String getBIOSDefaultTempPath() {
			return getTempPath("biosdefault");
		}

		public static String getVmcliTempPath() {
			return getTempPath("vmcli");
		}

		/** Folder path is "tomcat/GSMTools/bmcutil/" */
		public static String getBMCUtilToolPath() {
			// Unlike the temp helpers, the tool helpers only build the path and never create the
			// folder, so the tools must already be installed there.
			return getToolPath("bmcutil");
		}

		public static String getVmcliToolPath() {
			// Joins GSMTools, vmcli, vmcliUtility and Linux64 under catalina.base, then appends
			// VMCLIValkyrie with the last flag false. The Linux64 segment is used on every OS.
			String path = CommonFunction.combineMultiFolderPath(getToolPath(folderName.vmcli), "vmcliUtility",
					"Linux64");
			path = CommonFunction.combinePath(path, "VMCLIValkyrie", false);
			return path;
		}

		/** Folder path is "tomcat/GSMTools/biosdefault/" */
		public static String getBIOSDefaultToolPath() {
			return getToolPath("biosdefault");
		}

		/** Resource path is "/resources/pci/pci.ids" */
		public static String getPciIdsResourcesPath() {
			// These are fixed strings starting with "/" and are not joined to any filesystem base
			// here.
			return "/resources/pci/pci.ids";
		}

		public static String getUpdaterCertResourcePath() {
			return "/resources/cert/updater_cacert";
		}

		/**
		 * Evaluated once when pathVar is first loaded, so later changes to java.io.tmpdir do not
		 * reach these fields. The separators are literal "/" rather than built through
		 * CommonFunction.
		 */
		public static String TFTP_UpdateBMC = System.getProperty("java.io.tmpdir") + "/tftp/updateBMC/";

		/**
		 * 69 is the well-known TFTP port. The field is mutable, so other code may override it.
		 */
		public static int TFTP_Port = 69;

		public static String TFTP_Path = System.getProperty("java.io.tmpdir") + "/tftp/";

		public static int TFTP_Transfer_Mode = 1;
		
		public static String GSM_Logo_Default_Folder_Relative = "/resources/img/";
		/**
		 * The relative folder begins with "/", so the joined text contains
		 * "webapps//resources/img/". If catalina.base is unset, concatenation yields a path
		 * starting with "null".
		 */
		public static String GSM_Logo_Default_Folder = System.getProperty("catalina.base") + "/webapps/" + GSM_Logo_Default_Folder_Relative;
		public static String GSM_Logo_Custom_Folder = System.getProperty("catalina.base") + "/GSM_Logo/";
	}

	// private function--getTempPath
	private static String getTempPath(String itemName) {
		String tempFolderPath = pathVar.getTempBasePath();
		tempFolderPath = CommonFunction.getWindowsAliasPath(tempFolderPath);
		tempFolderPath = CommonFunction.combinePath(tempFolderPath, itemName, true);
		CommonFunction.checkAndCreateFolder(tempFolderPath);
		return tempFolderPath;
	}

	// private function--/GSMTools/
	private static String getToolPath(String itemName) {
		String tomcatFolderPath = pathVar.getTomcatBasePath();
		tomcatFolderPath = CommonFunction.getWindowsAliasPath(tomcatFolderPath);
		tomcatFolderPath = CommonFunction.combinePath(tomcatFolderPath, folderName.GSMTools, true);
		tomcatFolderPath = CommonFunction.combinePath(tomcatFolderPath, itemName, true);
		return tomcatFolderPath;
	}

	/** Return absolute path */
	public static String regularizePath(String path) {
		return new File(path).getAbsolutePath();
	}
}
