/*
 * Holds the strings used with MongoDB: collection names, and the keys of the documents kept in
 * them, grouped by subject in nested classes. Every member is a static final String set from a
 * literal, so each is a compile-time constant that javac copies into every class that reads it;
 * after a value changes, those classes must be recompiled or they keep the old string. No class
 * here has methods or instance state. The nested classes are inner rather than static classes, but
 * constants are still reached as DBFieldList.Node.Status with no instance, because Java allows
 * constant fields in inner classes.
 */
package com.zalberex.db.mongodb;

/**
 * Serves only as a namespace: it declares no fields or constructor of its own, so an instance of
 * it carries nothing.
 */
public class DBFieldList {
    // ----------------------------------------------------------------------------------------------------
    // Common Field Definitions
    // ----------------------------------------------------------------------------------------------------
    public class Collection {
        /**
         * These are collection names, not document keys. Because the nested class is called
         * Collection, a file that also imports java.util.Collection must write
         * DBFieldList.Collection to avoid a name clash.
         */
        public static final String NodeList = "NodeList";
        /**
         * The Java name and the stored string differ here (NodeInfo against NodeInformation), as
         * they do for GroupInfo and SystemConf. Anything outside Java, such as a shell query, has
         * to use the string value.
         */
        public static final String NodeInfo = "NodeInformation";
        public static final String NodeDataHistory = "NodeDataHistory";
        public static final String GroupInfo = "GroupInformation";
        public static final String SystemConf = "SystemConfiguration";
        public static final String SystemEvent = "SystemEvent";
        /**
         * Collection.Deployment is this collection name, while DBFieldList.Deployment further down
         * is a separate class of keys; the two share a simple name but never a qualified one.
         */
        public static final String Deployment = "Deployment";
    }

    /**
     * Holds keys that are not placed under any one subject class below.
     */
    public class Common {
        public static final String Timestamp = "Timestamp";
        /**
         * Key strings may hold spaces, as this one does. They must not hold a dot, because MongoDB
         * reads a dot in a query key as a path into a sub-document. No value in this file contains
         * one.
         */
        public static final String BmcMAC = "BMC MAC";
        public static final String GroupID = "GroupID";

        /**
         * _id is the primary key MongoDB requires on every document; if an insert has none, the
         * driver or server generates an ObjectId.
         */
        public static final String ID = "_id";
        /**
         * $oid and $date are Extended JSON wrapper keys, not stored fields. A document rendered as
         * JSON shows its id as {"_id": {"$oid": "..."}}, so reading the id string from that JSON
         * takes _id first and then $oid.
         */
        public static final String OID = "$oid";
        /**
         * A BSON date rendered as Extended JSON is wrapped the same way, under a $date key inside
         * the field that holds it.
         */
        public static final String Date = "$date";
    }

    /**
     * This is the largest group. Several of its constants share one string with another constant,
     * which works only where the two keys end up in different sub-documents; in the same map, the
     * later put replaces the earlier one.
     */
    public class Node {
        // - Node Basic Data Field List
        public static final String NodeType = "Node Type";
        public static final String BmcIPv4 = "BMC IPv4";
        public static final String BmcIPv6 = "BMC IPv6";
        public static final String Description = "Description";
        public static final String BmcConnection = "BMC Connection";
        /**
         * UpdateStatus further down is also "Status".
         */
        public static final String Status = "Status";

        public static final String Account = "Account";
        public static final String BmcUsername = "BMC Username";
        public static final String BmcPassword = "BMC Password";
        public static final String AgentUsername = "Agent Username";
        public static final String AgentPassword = "Agent Password";

        public static final String VmIPv4 = "VM IPv4";
        public static final String VmIPv6 = "VM IPv6";
        public static final String VmMAC = "VM MAC";
        /**
         * VmMacList ("VM MAC List") and MacList ("MAC List") are two different keys, although
         * their Java names differ only by the Vm prefix.
         */
        public static final String VmMacList = "VM MAC List";
        public static final String VmType = "VM Type";
        public static final String VmAccount = "VM Account";
        public static final String VmUsername = "VM Username";
        public static final String VmPassword = "VM Password";

        public static final String Information = "Information";
        public static final String BmcType = "BMC Type";
        public static final String BmcFirmwareType = "BMC Firmware Type";
        public static final String RedfishSupport = "Redfish Support";
        public static final String JbodProduct = "JBOD Product";
        public static final String AsicType = "ASIC Type";
        public static final String SystemIPv4 = "System IPv4";
        public static final String SystemIPv6 = "System IPv6";

        public static final String Update = "Update";
        public static final String UpdateType = "Type";
        public static final String UpdateOldVersion = "Old Version";
        public static final String UpdateNewVersion = "New Version";
        /**
         * The value is "Start time", with a space and a lower-case t, unlike Deployment.StartTime
         * ("StartTime"). The same holds for the end time, so the two sets are not interchangeable.
         */
        public static final String UpdateStartTime = "Start time";
        public static final String UpdateEndTime = "End time";
        /**
         * This is the same string as Node.Status, so both can sit in one document only at
         * different nesting levels.
         */
        public static final String UpdateStatus = "Status";
        /**
         * These four strings equal Deployment.IsStart, IsComplete, IsSuccess and StatusMsg
         * character for character, so either set of constants names the same keys.
         */
        public static final String UpdateIsStart = "isStart";
        public static final String UpdateIsComplete = "isComplete";
        public static final String UpdateIsSuccess = "isSuccess";
        public static final String UpdateStatusMsg = "statusMsg";
        public static final String UpdateLog = "Log";

        // - Mac List field
        public static final String MacList = "MAC List";
        /**
         * There are keys for exactly four LAN entries; a fifth would need a new constant.
         */
        public static final String MacListLan1 = "LAN1";
        public static final String MacListLan2 = "LAN2";
        public static final String MacListLan3 = "LAN3";
        public static final String MacListLan4 = "LAN4";

        // - FRU field in IPMI
        public static final String FRU = "FRU List";

        /**
         * Like the keys below it, this holds no separator or spaces, unlike the spaced node keys
         * above, so the two styles cannot be mixed when building lookups.
         */
        public static final String FruChassis = "Chassis";
        public static final String FruChassisType = "ChassisType";
        public static final String FruChassisPart = "ChassisPartNumber";
        public static final String FruChassisSerial = "ChassisSerialNumber";

        public static final String FruBoard = "Board";
        /**
         * Unlike its neighbours, this value has no Board prefix.
         */
        public static final String FruBoardMfgDate = "MfgDate";
        public static final String FruBoardProduct = "BoardProductName";
        public static final String FruBoardPart = "BoardPartNumber";
        public static final String FruBoardSerial = "BoardSerialNumber";
        public static final String FruBoardMfg = "BoardManufacturer";

        public static final String FruProduct = "Product";
        public static final String FruProductSerial = "ProductSerialNumber";
        public static final String FruProductAssetTag = "AssetTag";
        public static final String FruProductMfg = "ManufacturerName";
        public static final String FruProductName = "ProductName";
        public static final String FruProductModel = "ProductModelNumber";
        public static final String FruProductVersion = "ProductVersion";

        // - BMC field in IPMI
        public static final String BMC = "BMC";

        public static final String BmcProductID = "Product ID";
        /**
         * The Java name says product name, but the stored key is "Platform Name".
         */
        public static final String BmcProductName = "Platform Name";
        public static final String BmcDeviceAvailable = "Device Available";
        public static final String BmcProvideSDR = "Provides Device SDRs";
        public static final String BmcManufacturer = "Manufacturer Name";
        public static final String BmcFirmwareVersion = "Firmware Revision";
        public static final String BmcAdditionSupport = "Additional Device Support";
        public static final String BmcDeviceID = "Device ID";
        public static final String BmcAuxRevInfo = "Aux Firmware Rev Info";
        public static final String BmcIPMIVersion = "IPMI Version";
        public static final String BmcDeviceRevision = "Device Revision";
        public static final String BmcManufacturerID = "Manufacturer ID";
        public static final String BmcIsAMI = "AMI";

        // - Smbios field in IPMI
        public static final String SMBIOS = "SMBIOS";
        /**
         * SmbiosMemorySN and SmbiosHddSN hold this same "SerialNumber" string, so the three are
         * interchangeable wherever they are read.
         */
        public static final String SmbiosSerial = "SerialNumber";

        /**
         * The constants ending in Type hold SMBIOS structure type numbers as strings, which lets a
         * number act as a document key. Types 0, 4 and 17 are the standard BIOS, processor and
         * memory-device structures, while 129 and 130 fall in the range from 128 up that SMBIOS
         * leaves to vendors.
         */
        public static final String SmbiosBiosType = "0";
        public static final String SmbiosBiosVersion = "BIOSVersion";

        public static final String SmbiosCpuType = "4";
        public static final String SmbiosCpuSocket = "SocketDesignation";
        public static final String SmbiosCpuMfg = "ProcessorManufacturer";
        public static final String SmbiosCpuVersion = "ProcessorVersion";

        public static final String SmbiosMemoryType = "17";
        public static final String SmbiosMemoryLocate = "DeviceLocator";
        public static final String SmbiosMemoryMfg = "Manufacturer";
        public static final String SmbiosMemoryPart = "PartNumber";
        public static final String SmbiosMemorySN = "SerialNumber";

        public static final String SmbiosHddType = "129";
        /**
         * SmbiosPCIePortNumber holds this same "PortNumber" string.
         */
        public static final String SmbiosHddLocate = "PortNumber";
        public static final String SmbiosHddModel = "HddName";
        public static final String SmbiosHddSize = "HddSize";
        public static final String SmbiosHddSN = "SerialNumber";

        public static final String SmbiosPCIeType = "130";
        public static final String SmbiosPCIeClassCode = "ClassCode";
        public static final String SmbiosPCIeDeviceID = "DeviceID";
        public static final String SmbiosPCIeSlotNumber = "SlotNumber";
        public static final String SmbiosPCIeVendorID = "VendorID";
        public static final String SmbiosPCIeFwVersion = "FwVersion";
        public static final String SmbiosPCIePortNumber = "PortNumber";
        public static final String SmbiosPCIeOnBoardIndex = "OnBoardIndex";
        public static final String SmbiosPCIeDeviceName = "DeviceName";
        public static final String SmbiosPCIeDeviceType = "DeviceType";
        public static final String SmbiosPCIeManufacturer = "Manufacturer";
        /**
         * Unlike the type number constants above, this is a key name, not a type number.
         */
        public static final String SmbiosType = "SmbiosType";

        // - VM field in IPMI
        public static final String VmSystemName = "VM System Name";
        public static final String VmSystemType = "VM System Type";
        public static final String VmVersion = "VM Version";
        public static final String VmGuestName = "VM Guest Name";
        public static final String VmGuestOsType = "VM Guest OS Type";
        public static final String VmGuestMemorySize = "VM Guest Memory Size";
        public static final String VmGuestState = "VM Guest State";
        public static final String VmGuestID = "VM Guest ID";

        // - VM field in Agent
        public static final String HostName = "Host Name";

        // - PowerConsumption field
        public static final String PowerConsumption = "PowerConsumption";
        public static final String PowerMinimum = "Minimum";
        public static final String PowerMaximum = "Maximum";
        public static final String PowerAverage = "Average";
        /**
         * SDRCurrent below is also "Current".
         */
        public static final String PowerCurrent = "Current";

        // - Cups field
        public static final String CUPS = "CUPS";
        public static final String CupsIndex = "Index";
        public static final String CupsCPU = "CPU";
        public static final String CupsMemory = "Memory";
        /**
         * A slash in a key is accepted by MongoDB and has no path meaning, unlike a dot.
         */
        public static final String CupsIO = "I/O";

        // - SDR field
        public static final String SDR = "SDR";
        public static final String SDRFan = "Fan";
        public static final String SDRTemperature = "Temperature";
        public static final String SDRVoltage = "Voltage";
        public static final String SDRCurrent = "Current";

        // - Sensor field
        public static final String SensorMap = "SensorMap";
        public static final String SensorName = "SensorName";
        public static final String SensorNumber = "SensorNumber";
        public static final String SensorReading = "SensorReading";
        public static final String SensorStatus = "SensorStatus";
        public static final String SensorType = "SensorType";
        /**
         * The value is "RawData", which differs from SysEvent.RawData ("Raw Data"), so the two
         * keys never match.
         */
        public static final String SensorRawData = "RawData";
    }

    /**
     * Group.Description, Node.Description and SysEvent.Description all hold "Description".
     */
    public class Group {
        public static final String GroupName = "GroupName";
        public static final String GroupType = "GroupType";
        public static final String DcimGroupID = "DCIMGroupID";
        public static final String Description = "Description";

        public static final String PowerLimit = "PowerLimit";
        public static final String PowerLimitEnable = "Enable";
        public static final String PowerLimitValue = "Value";

        public static final String Trap = "Trap";
        /**
         * "IP" sits beside the separate IPv4 and IPv6 keys, so a reader must check all three
         * names.
         */
        public static final String TrapIP = "IP";
        public static final String TrapIPv4 = "IPv4";
        /**
         * This is the same "Enable" string as PowerLimitEnable, so the two stay apart only when
         * written under different parent keys.
         */
        public static final String TrapEnable = "Enable";
        public static final String TrapDestination = "Destination";
        public static final String TrapIPv6 = "IPv6";

        /**
         * This matches Deployment.PEF.
         */
        public static final String PEF = "PEF";
        public static final String PefGlobalAction = "GlobalAction";
        public static final String PefGlobalAlert = "GlobalAlert";
        public static final String PefFilterAction = "FilterAction";
    }

    public class SysEvent {
        public static final String EventType = "EventType";
        /**
         * Comparisons must use these exact strings. EventType_Group is "GroupLog", not a name
         * ending in Event, and EventType_Trap equals Group.Trap.
         */
        public static final String EventType_Node = "NodeEvent";
        public static final String EventType_GSM = "GSMEvent";
        public static final String EventType_Group = "GroupLog";
        public static final String EventType_User = "UserAction";
        public static final String EventType_Trap = "Trap";

        public static final String Level = "Level";
        public static final String Description = "Description";
        public static final String Username = "Username";
        public static final String ClientIP = "ClientIP";
        public static final String Action = "Action";
        public static final String Result = "Result";

        public static final String Severity = "Severity";
        /**
         * "Record ID" contains a space, as do several event keys below, unlike the closed-up keys
         * in the rest of this class.
         */
        public static final String RecordID = "Record ID";
        public static final String Source = "Source";
        public static final String EventDir = "Event Dir";
        public static final String SensorNumber = "Sensor Number";
        public static final String SensorType = "Sensor Type";
        public static final String RawData = "Raw Data";
        /**
         * This key is separate from RawData, so one event can carry both.
         */
        public static final String UndecodedRawData = "Undecoded Raw Data";
        public static final String SpecificTrap = "Specific Trap";
    }

    public class SysConf {
        /**
         * The ConfigType_ constants below hold the strings that sit alongside the ConfigType key
         * in this class.
         */
        public static final String ConfigType = "ConfigType";
        public static final String ConfigType_System = "System";
        public static final String ConfigType_Account = "Account";
        public static final String ConfigType_IPRange = "IPRange";
        /**
         * The string is "PermissionRuler", not "Ruler".
         */
        public static final String ConfigType_Ruler = "PermissionRuler";

        public static final String Scheduler = "Scheduler";
        public static final String ThreadsQuantity = "ThreadsQuantity";
        public static final String ServicePeriod = "ServicePeriod";
        public static final String SystemMonitorPeriod = "SystemMonitorPeriod";
        public static final String LogFileExpiration = "LogFileExpiration";
        public static final String DatabaseExpiration = "DatabaseExpiration";
        public static final String DatabaseThreshold = "DatabaseThreshold";

        public static final String SNMP = "SNMP";
        /**
         * This is the same "Enable" string as SnmpDestEnable, SmtpDestEnable, TftpEnable,
         * AccountEnable and IPRangeEnable, so each one only stays distinct inside its own
         * sub-document.
         */
        public static final String SnmpEnable = "Enable";
        /**
         * SMTP and TFTP use "Host" too.
         */
        public static final String SnmpHost = "Host";
        public static final String SnmpLevel = "Level";
        public static final String SnmpDestination = "Destination";
        public static final String SnmpDestID = "ID";
        public static final String SnmpDestEnable = "Enable";
        public static final String SnmpDestIP = "IP";
        public static final String SnmpDestIPType = "IpType";

        public static final String SMTP = "SMTP";
        public static final String SmtpHost = "Host";
        public static final String SmtpPort = "Port";
        public static final String SmtpAccount = "Account";
        /**
         * "Password" is shared with AccountPassword and IPRangePassword.
         */
        public static final String SmtpPassword = "Password";
        public static final String SmtpEmail = "Email";
        public static final String SmtpAuthentication = "Authentication";
        public static final String SmtpTLS = "TLS";
        public static final String SmtpDestination = "Destination";
        public static final String SmtpDestEnable = "Enable";
        /**
         * This equals SmtpEmail; "Level" is likewise shared by SnmpLevel and SmtpDestLevel.
         */
        public static final String SmtpDestEmail = "Email";
        public static final String SmtpDestLevel = "Level";

        /**
         * The LDAP keys carry an LDAP prefix in the string itself rather than sitting under a
         * parent key, unlike SNMP, SMTP and TFTP.
         */
        public static final String LdapHost = "LDAPHost";
        public static final String LdapPort = "LDAPPort";

        public static final String LogStartTime = "LogStartTime";
        public static final String TFTP = "TFTP";
        public static final String TftpEnable = "Enable";
        public static final String TftpHost = "Host";
        public static final String TftpPort = "Port";
        public static final String GbtUtilityPath = "GBTUtilityPath";
        public static final String ConnectionType = "ConnectionType";
        public static final String SetupWizard = "SetupWizard";
        public static final String RemindUpdate = "RemindUpdate";

        public static final String AccountEnable = "Enable";
        public static final String AccountName = "Name";
        public static final String AccountPassword = "Password";
        public static final String AccountType = "Type";
        /**
         * String.equals is case-sensitive, so "LOCAL" and "LDAP" must be matched in upper case.
         */
        public static final String AccountType_Local = "LOCAL";
        public static final String AccountType_Ldap = "LDAP";
        public static final String AccountPrivilege = "Privilege";

        public static final String IPRangeStartIP = "StartIP";
        public static final String IPRangeEndIP = "EndIP";
        /**
         * The value is "PolicyName", not "Name".
         */
        public static final String IPRangeName = "PolicyName";
        public static final String IPRangeUserName = "UserName";
        public static final String IPRangePassword = "Password";
        public static final String IPRangeEnable = "Enable";
        public static final String IPRangeMode = "Mode";

        public static final String ESXUsername = "ESXUsername";
        public static final String ESXPassword = "ESXPassword";

        public static final String HyperVUsername = "HyperVUsername";
        public static final String HyperVPassword = "HyperVPassword";

        public static final String PermissionList = "PermissionList";
        /**
         * These keys are readable phrases with spaces, slashes and parentheses; a lookup must
         * match every character, for example "Logs (Modify/Delete)".
         */
        public static final String PermitAccount = "User Account Management";
        public static final String PermitRemote = "Remote Control Access";
        public static final String PermitVM = "Virtual Media Access";
        public static final String PermitPowerCtrl = "Power Control Access";
        public static final String PermitLogRW = "Logs (Modify/Delete)";
        public static final String PermitConfig = "Configuration";
        public static final String PermitGetInfo = "Get Information";
        public static final String PermitDiagnosis = "Diagnosis (Use diagnostic tools)";
        public static final String PermitDeleteNode = "Delete Node";

        public static final String RoleList = "RoleList";
        /**
         * The role strings all begin with ROLE_ in upper case.
         */
        public static final String RoleAdmin = "ROLE_ADMIN";
        public static final String RoleOperator = "ROLE_OPERATOR";
        public static final String RoleOsadm = "ROLE_OSADM";
        public static final String RoleUser = "ROLE_USER";

        /**
         * Writing "final static" means the same as "static final".
         */
        public final static String ConfigFile_Group = "Group";
        public final static String ConfigFile_SysConf = "SystemConfig";
        public final static String ConfigFile_Lang = "Language";
        public final static String ConfigFile_GsmVer = "GSMVersion";
    }

    public class Deployment {
        public static final String Name = "Name";
        public static final String Operation = "Operation";
        public static final String Classify = "Classify";
        public static final String Item = "Item";
        public static final String Action = "Action";
        public static final String ActionValue = "ActionValue";

        public static final String TrapList = "TrapList";
        public static final String PEF = "PEF";

        public static final String PowerLimit = "PowerLimit";
        /**
         * These values repeat the PowerLimit prefix, so Deployment.PowerLimitEnable is
         * "PowerLimitEnable" while Group.PowerLimitEnable is just "Enable".
         */
        public static final String PowerLimitEnable = "PowerLimitEnable";
        public static final String PowerLimitValue = "PowerLimitValue";
        public static final String PowerLimitPeriod = "PowerLimitPeriod";
        public static final String PowerLimitCorrectTime = "PowerLimitCorrectTime";
        public static final String PowerLimitException = "PowerLimitException";

        /**
         * Status, StartTime and EndTime here are closed-up strings, unlike the spaced "Start time"
         * and "End time" in Node.
         */
        public static final String MemberList = "MemberList";
        public static final String Status = "Status";
        public static final String StartTime = "StartTime";
        public static final String EndTime = "EndTime";

        public static final String IsStart = "isStart";
        public static final String IsComplete = "isComplete";
        public static final String IsSuccess = "isSuccess";
        public static final String StatusMsg = "statusMsg";
    }

    /**
     * These names match fields in the reply to MongoDB's dbStats command, so they read statistics
     * rather than stored documents.
     */
    public class Database {
        // - Field for Stats
        public static final String Objects = "objects";
        public static final String DataSize = "dataSize";
        public static final String IndexSize = "indexSize";
        public static final String Indexes = "indexes";
        public static final String Collections = "collections";
        public static final String StorageSize = "storageSize";
        public static final String NumExtents = "numExtents";
        public static final String FsUsedSize = "fsUsedSize";
        public static final String AvgObjSize = "avgObjSize";
        /**
         * In a command reply, ok is 1 on success and 0 on failure.
         */
        public static final String Ok = "ok";
        public static final String Db = "db";
        public static final String Views = "views";
        public static final String FsTotalSize = "fsTotalSize";
    }
}
