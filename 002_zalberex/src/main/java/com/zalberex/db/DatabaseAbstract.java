/*
 * Declares the full contract the program uses against one storage backend, grouped by data family:
 * node lists and node details, firmware update state, sensor history, IP ranges, system
 * configuration, traps and event logs, accounts and permissions, groups, and deployments.
 * Database.exe() hands callers a single subclass instance, so callers issue their queries through
 * these abstract methods. Most inserts, updates and deletes report their outcome as a boolean,
 * while reads return domain objects or lists. advancedSearchNode takes a BSON filter from the
 * MongoDB driver, which ties that part of the contract to Mongo-style queries.
 */
package com.zalberex.db;

import com.zalberex.db.variable.ASICType;
import com.zalberex.db.variable.BMCAccount;
import com.zalberex.db.variable.BMCFirmwareType;
import com.zalberex.db.variable.BMCType;
import com.zalberex.db.variable.DatabaseInfo;
import com.zalberex.db.variable.DeploymentInfo;
import com.zalberex.db.variable.DeploymentStatus;
import com.zalberex.db.variable.EventBase;
import com.zalberex.db.variable.GSMAccount;
import com.zalberex.db.variable.GSMEvent;
import com.zalberex.db.variable.GroupEvent;
import com.zalberex.db.variable.GroupInfo;
import com.zalberex.db.variable.GroupPEF;
import com.zalberex.db.variable.GroupTrap;
import com.zalberex.db.variable.IPRange;
import com.zalberex.db.variable.NodeDataHistory;
import com.zalberex.db.variable.NodeInfo;
import com.zalberex.db.variable.NodeInfoBase;
import com.zalberex.db.variable.NodeInfo_Search;
import com.zalberex.db.variable.NodeListInfo;
import com.zalberex.db.variable.NodeListInfoBase;
import com.zalberex.db.variable.NodeStatus;
import com.zalberex.db.variable.NodeType;
import com.zalberex.db.variable.PermissionRuler;
import com.zalberex.db.variable.SmbiosInfo;
import com.zalberex.db.variable.SmtpInfo;
import com.zalberex.db.variable.SnmpInfo;
import com.zalberex.db.variable.SystemConfig;
import com.zalberex.db.variable.SystemConfigBase;
import com.zalberex.db.variable.TftpInfo;
import com.zalberex.db.variable.TrapEvent;
import com.zalberex.db.variable.UpdateInfo;
import com.zalberex.db.variable.UserEvent;
import com.zalberex.db.variable.VMAccount;
import com.zalberex.db.variable.VmNodeInfo;
import com.zalberex.db.variable.VmNodeListInfo;

import java.util.List;
import java.util.Map;

import org.bson.conversions.Bson;

/**
 * The type parameter names the concrete subclass itself. Database stores the instance as
 * DatabaseAbstract<?>, so callers never need to name it.
 */
public abstract class DatabaseAbstract<T extends DatabaseAbstract<T>> {

    /**
     * Database.exe() only constructs and returns the instance, and connect is not called on that
     * path.
     */
    public abstract boolean connect();

    public abstract boolean disconnect();
    
    public abstract boolean reset();

    // Miscellaneous Service Family
    public abstract DatabaseInfo databaseInfo();
    
    /**
     * The target is chosen by a raw collection name string rather than by a typed family.
     */
    public abstract boolean clearCollection(String collectionName);
    
    // NodeListInfo Service Family
    public abstract NodeListInfo getNodeListInfo(String ip);

    /**
     * This is an alternative lookup keyed by MAC, where getNodeListInfo is keyed by IP.
     */
    public abstract NodeListInfo getNodeListInfoByMac(String nodeMAC);
    
    /**
     * Keyed by the VM's IP, as getNodeListInfo is keyed by the BMC's IP.
     */
    public abstract VmNodeListInfo getVmNodeListInfo(String vmIP);

    /**
     * Takes the MAC of the host's BMC rather than any address of the VM itself.
     */
    public abstract VmNodeListInfo getVmNodeListInfoByBmcMAC(String vmHostBmcMAC);

    /**
     * Four overloads share this name: no filter, a page, a status string, and a connection flag.
     */
    public abstract List<NodeListInfo> getNodeList();

    /**
     * Pages with start and length. Group and log paging below use skip and limit instead.
     */
    public abstract List<NodeListInfo> getNodeList (int start, int length);
    
    /**
     * Filters on the node status string. A one-argument call with a null literal resolves to this
     * overload, the only single-parameter one with a reference type.
     */
    public abstract List<NodeListInfo> getNodeList (String status);

    /**
     * Kept apart from the String overload, so getNodeList(true) and getNodeList("true") reach
     * different implementations.
     */
    public abstract List<NodeListInfo> getNodeList (boolean connection);

    public abstract List<VmNodeListInfo> getVmNodeList();
    
    /**
     * Pages with the same start and length pair as getNodeList(int, int).
     */
    public abstract List<VmNodeListInfo> getVmNodeListWithoutBMC(int start, int length);

    /**
     * Node list entries and node details are separate families. Each has its own exists check,
     * insert and delete, so this check says nothing about checkNodeInfoExists.
     */
    public abstract boolean checkNodeListInfoExists(String nodeID);

    public abstract BMCAccount getBMCAccount(String nodeID);
    
    public abstract VMAccount getVMAccount(String nodeID);

    /**
     * Sets only the connection flag. updateNodeListInfo below writes it together with the MAC and
     * status.
     */
    public abstract boolean updateBMCConnection(String nodeID, boolean success);
    
    public abstract boolean updateNodeDescription(String nodeID, String description);

    public abstract boolean updateNodeStatus(String nodeID, NodeStatus status);

    public abstract boolean insertNodeListInfo(NodeListInfoBase baseData);

    /**
     * Sets MAC, connection flag and status in one call. updateBMCConnection and updateNodeStatus
     * each change one of these alone.
     */
    public abstract boolean updateNodeListInfo(String nodeID, String mac, boolean bmcConn, NodeStatus nodeStatus);

    /**
     * Deletion takes a NodeType beside the key, as deleteNodeInfo does.
     */
    public abstract boolean deleteNodeListInfo(String nodeID, NodeType nodeType);

    public abstract boolean deleteNodeListInfoByMac(String mac, NodeType nodeType);

    public abstract String getNodeMac(String nodeID);
    
    public abstract String getNodeIP(String nodeID);

    /**
     * The VM lookups are keyed by IP or MAC, unlike getNodeMac and getNodeIP, which take a node
     * ID.
     */
    public abstract String getVmNodeMac(String nodeIP);

    public abstract String getVmNodeIP(String nodeMac);

    /**
     * Acts on every node-list entry of one group, by its int ID.
     */
    public abstract boolean resetNodeListGroup(int groupID);

    /**
     * BMC credentials and agent credentials are stored through separate methods, each taking an
     * account and password pair.
     */
    public abstract boolean updateNodeListBMCAccount(String nodeID, String account, String password);

    public abstract boolean updateNodeListAgentAccount(String nodeID, String account, String password);

    /**
     * VM accounts are keyed by the VM's IP, but resetting the BMC MAC is keyed by that BMC MAC.
     */
    public abstract boolean updateVmNodeListAccount(String vmIP, String account, String password);

    public abstract boolean resetVmNodeListBmcMac(String bmcMAC);

    // NodeInfo Service Family
    public abstract NodeInfo getNodeInfo(String nodeID);

    /**
     * Takes a single MAC and looks for it within a node's mapped MAC list.
     */
    public abstract NodeInfo getNodeInfoByMappedMacList(String mappedMac);
    
    public abstract VmNodeInfo getVmNodeInfo(String nodeID);

    public abstract boolean checkNodeInfoExists (String nodeID);

    public abstract boolean insertNodeInfo(NodeInfoBase nodeInfo);

    public abstract boolean deleteNodeInfo(String nodeID, NodeType nodeType);
    
    /**
     * The return type is a primitive boolean, so it has no separate value for an unknown node.
     * checkNodeInfoExists can tell the two cases apart.
     */
    public abstract boolean getSupportRedfish(String nodeID);

    public abstract List<NodeInfo> getRackNodeInfoList();

    /**
     * BMC type, ASIC type and firmware type come back as typed values per node ID, not as strings.
     */
    public abstract BMCType getBMCType (String nodeID);

    public abstract ASICType getASICType (String nodeID);

    public abstract BMCFirmwareType getBMCFirmwareType(String nodeID);
    
    // Update Info Service Family
    public abstract UpdateInfo getNodeUpdateInfo(String nodeID);

    /**
     * Replaces the node's whole UpdateInfo. The _Version and _Log variants below touch narrower
     * parts.
     */
    public abstract boolean updateNodeUpdateInfo(String nodeID, UpdateInfo updateInfo);

    /**
     * Both the old and the new version string are passed.
     */
    public abstract boolean updateNodeUpdateInfo_Version(String nodeID, String oldVersion, String newVersion);

    public abstract boolean updateNodeUpdateInfo_Log(String nodeID, String log);

    /**
     * The flags are Boolean wrappers, unlike the primitive in updateNodeUpdateStatus_Completed, so
     * a caller may pass null for any of them. What null means is left to the subclass.
     */
    public abstract boolean updateNodeUpdateStatus(String nodeID, Boolean isStart, Boolean isComplete, Boolean isSuccess, String message);

    public abstract boolean updateNodeUpdateStatus_Completed(String nodeID, boolean success, String statusMsg);

    /**
     * Same as the three-argument form, plus a list of log lines of the kind getNodeUpdateStatusLog
     * returns.
     */
    public abstract boolean updateNodeUpdateStatus_Completed(String nodeID, boolean success, String statusMsg, List<String> updateStatusLog);

    public abstract boolean updateNodeUpdateStatusMsgAndLog(String nodeID, String message);

    public abstract boolean updateBmcVersion(String nodeID, String version);

    public abstract boolean updateBiosVersion(String nodeID, String version);

    public abstract List<String> getNodeUpdateStatusLog(String nodeID);

    // SMBIOS Service Family
    public abstract SmbiosInfo getSMBIOS(String nodeID);

    // Advanced Search Service Family
    public abstract List<NodeInfo_Search> advancedSearchNode(Bson filterCondition);
    
    //===================
    public abstract String getHostName(String mac);

    // NodeDataHistory Service Family
    public abstract boolean insertNodeDataHistory(NodeDataHistory nodeDataHistory);

    /**
     * Selects records inside a startTime to endTime window across all nodes, ordered as named by
     * the sortType string.
     */
    public abstract List<NodeDataHistory> getNodeDataHistory(long startTime, long endTime, String sortType);

    /**
     * Same window and ordering, restricted to one node ID.
     */
    public abstract List<NodeDataHistory> getNodeDataHistory(String nodeID, long startTime, long endTime, String sortType);

    /**
     * Takes a single cutoff time rather than a window.
     */
    public abstract boolean deleteNodeDataHistory(long deleteDataExpireTime);

    // Miscellaneous Service Family
    public abstract Map<Integer, String> getNodeSensorMap(String nodeID);

    // IP Range Service Family
    public abstract List<IPRange> getIPRangeList();

    /**
     * IP ranges are keyed by a string rangeID.
     */
    public abstract IPRange getIPRange(String rangeID);

    /**
     * Takes only the address, so it tests against all stored ranges at once.
     */
    public abstract boolean checkIPInIPRange(String targetIP);

    public abstract boolean updateIPRangeName(String rangeID, String name);

    public abstract boolean deleteIPRange(String rangeID);

    // System Config Service Family
    public abstract SystemConfig getSystemConfig();

    public abstract boolean insertSystemConfig(SystemConfigBase systemConfigBase);

    /**
     * Takes no key, since system configuration is read and written as one record through
     * getSystemConfig.
     */
    public abstract boolean deleteSystemConfig();

    /**
     * Receives the configuration as a list of strings rather than a SystemConfigBase.
     */
    public abstract boolean restoreSystemConfig(List<String> sysConfList);

    public abstract String getGSMConnectionType();

    /**
     * The connection type is read and written as a plain string, not an enum.
     */
    public abstract boolean updateGSMConnectionType(String connectionType);

    public abstract boolean updateSnmpHostIP(String internetIP);

    /**
     * SMTP, SNMP and TFTP settings are read as separate typed parts of the system configuration.
     */
    public abstract SmtpInfo getSMTPConfig();

    public abstract SnmpInfo getSNMPConfig();

    public abstract TftpInfo getTFTPConfig();

    /**
     * The six scheduler settings are ints, while the log start time is a long of epoch
     * milliseconds.
     */
    public abstract boolean updateSystemScheduler(int systemMonitorPeriod, int databaseThreshold, int databaseExpiration, int logFileExpiration, int threadsQuantity, int servicePeriod, long logStartTime);

    public abstract String getGbtUtilityPath();

    /**
     * The utility path is a plain string with a matching getter above.
     */
    public abstract boolean updateGbtUtilityPath(String gbtUtilityPath);

    //===================
    public abstract List<?  extends SystemConfigBase> getSystemConfigAll();

    // Trap Service Family
    public abstract boolean insertEvent(EventBase eventBase);

    /**
     * One overload filters by MAC, the other by a long time value.
     */
    public abstract List<TrapEvent> getTrapList(String mac);

    public abstract List<TrapEvent> getTrapList(long time);

    /**
     * Returns an int count rather than a list.
     */
    public abstract int getTrapCount();

    /**
     * Removes by MAC alone. The three-argument overload below narrows the match.
     */
    public abstract boolean deleteTrap(String mac);

    /**
     * Deletes only the traps whose timestamp (epoch milliseconds) and description both match.
     */
    public abstract boolean deleteTrap(String mac, long timestamp, String description);

    /**
     * Takes a single time value as its cutoff.
     */
    public abstract boolean deleteEvent(long dateTime);

    // GSM Event Service Family
    public abstract List<GSMEvent> getGSMEventLog();

    /**
     * The log getters come in pairs, whole and paged by skip and limit.
     */
    public abstract List<GSMEvent> getGSMEventLog(int skip, int limit);

    public abstract List<UserEvent> getGSMUserLog();

    public abstract List<UserEvent> getGSMUserLog(int skip, int limit);

    /**
     * Group logs are keyed by the int group ID.
     */
    public abstract List<GroupEvent> getGroupLog(int groupID);

    public abstract List<GroupEvent> getGroupLog(int groupID, int skip, int limit);
    
    /**
     * Takes no arguments. Group logs have their own clearGroupLog.
     */
    public abstract boolean clearGSMEventLog();

    // GSM Account Service Family
    public abstract GSMAccount getGSMAccount(String username);

    /**
     * Accounts are keyed by username.
     */
    public abstract List<GSMAccount> getGSMAccountList();

    public abstract PermissionRuler getPermissionRuler();

    /**
     * permission is one of the UpdateInsertRuler.ITEM_* labels. The result lists the roles that
     * hold it.
     */
    public abstract String getPermissionRulerByPermission(String permission);

    /**
     * Separate from getGSMAccount, so the answer is a boolean rather than a GSMAccount.
     */
    public abstract boolean checkGSMAccountExists(String username);

    /**
     * Enable is a boolean and the level is a string, passed together with the new password.
     */
    public abstract boolean updateGSMAccount(String username, String password, boolean enable, String level);

    public abstract boolean deleteGSMAccount(String username);

    /**
     * Takes one int for each of the three named roles.
     */
    public abstract boolean updatePermissionRuler(int operator, int osadm, int user);
    
    /**
     * Only a destination string and an int port are stored for LDAP.
     */
    public abstract boolean updateLDAPSettings(String destination, int port);

    // Group Service Family
    public abstract List<GroupInfo> getGroupList();

    /**
     * Groups can be found by their own ID or by a separate DCIM ID.
     */
    public abstract GroupInfo getGroupInfo(int groupID);

    public abstract GroupInfo getGroupInfoByDcimID(int dcimID);

    /**
     * Takes the whole GroupInfo. getNewGroupID supplies an int ID through a separate method.
     */
    public abstract boolean insertGroup(GroupInfo groupInfo);

    public abstract boolean updateGroupName(int groupID, String name);

    public abstract boolean updateGroupDescription(int groupID, String description);

    /**
     * Power limits are keyed by group ID and an activeHour string, the same pair
     * deleteGroupPowerLimit takes.
     */
    public abstract boolean updateGroupPowerLimit(int groupID, String activeHour, boolean enableStatus, double powerLimitVal);

    /**
     * Trap and PEF settings are each replaced through their own typed object.
     */
    public abstract boolean updateGroupTrap(int groupID, GroupTrap trapData);

    public abstract boolean updateGroupPEF(int groupID, GroupPEF pefData);

    public abstract boolean deleteGroupPowerLimit(int groupID, String activeHour);

    public abstract boolean deleteGroup(int groupID);

    /**
     * Returns an int count, separate from the member lists below.
     */
    public abstract int getMemberCount(int groupID);

    public abstract List<NodeListInfo> getMemberList(int groupID);

    /**
     * Pages with skip and limit. The Reverse variant below takes the same pair.
     */
    public abstract List<NodeListInfo> getMemberList(int groupID, int skip, int limit);

    public abstract List<NodeListInfo> getMemberListReverse(int groupID, int skip, int limit);

    /**
     * Links one node ID to one group ID.
     */
    public abstract boolean updateMember(int groupID, String nodeID);

    public abstract int getNewGroupID();

    /**
     * The rack type is passed as a string.
     */
    public abstract String getNewRackName (String rackType);

    public abstract boolean resetMemberExceptID(List<Integer> invalidGroupList);

    public abstract boolean clearGroupLog(int groupID);

    // Deployment Service Family
    public abstract List<DeploymentInfo> getDeploymentList();

    /**
     * Deployments are keyed by a string ID.
     */
    public abstract DeploymentInfo getDeployment(String id);

    public abstract boolean insertDeployment(DeploymentInfo deploymentInfo);

    /**
     * Takes the whole DeploymentInfo with no separate key. The status update and delete below are
     * keyed by id.
     */
    public abstract boolean updateDeployment(DeploymentInfo deploymentInfo);

    /**
     * Changes only the status of the deployment with that ID.
     */
    public abstract boolean updateDeploymentStatus(String id, DeploymentStatus status);

    public abstract boolean deleteDeployment(String id);

    // ===================
    public abstract int getNodeCount(int type);
}
