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
 * Storage contract handed out by Database.exe() as DatabaseAbstract<?>. Each subclass names itself
 * as T, though no member here uses T. Signatures lean on the MongoDB driver: advancedSearchNode
 * takes an org.bson Bson filter, so every implementation has to accept a Mongo-style filter.
 */
public abstract class DatabaseAbstract<T extends DatabaseAbstract<T>> {

    public abstract boolean connect();

    public abstract boolean disconnect();
    
    public abstract boolean reset();

    // Miscellaneous Service Family
    public abstract DatabaseInfo databaseInfo();
    
    public abstract boolean clearCollection(String collectionName);
    
    // NodeListInfo Service Family
    public abstract NodeListInfo getNodeListInfo(String nodeID);

    public abstract NodeListInfo getNodeListInfoByMac(String nodeMAC);
    
    /**
     * Keyed by MAC, while getNodeListInfo takes a node ID.
     */
    public abstract VmNodeListInfo getVmNodeListInfo(String nodeMAC);

    public abstract VmNodeListInfo getVmNodeListInfoByBmcMAC(String vmHostBmcMAC);

    public abstract List<NodeListInfo> getNodeList();

    /**
     * Paged by start and length. The GSM log and member lists page by skip and limit instead.
     */
    public abstract List<NodeListInfo> getNodeList (int start, int length);
    
    /**
     * A group ID is a String here but an int dcimID throughout the group family, so callers
     * convert between them. A one-argument call with a null literal resolves to this overload, the
     * only single-parameter one with a reference type.
     */
    public abstract List<NodeListInfo> getNodeList (String groupID);

    public abstract List<NodeListInfo> getNodeList (boolean ascOrder);

    public abstract List<VmNodeListInfo> getVmNodeList();
    
    public abstract List<VmNodeListInfo> getVmNodeListWithoutBMC(int start, int length);

    public abstract boolean checkNodeListInfoExists(String nodeID);

    public abstract BMCAccount getBMCAccount(String nodeID);
    
    public abstract VMAccount getVMAccount(String nodeID);

    public abstract boolean updateBMCConnection(String nodeID, boolean success);
    
    public abstract boolean updateNodeDescription(String nodeID, String description);

    public abstract boolean updateNodeStatus(String nodeID, NodeStatus status);

    public abstract boolean insertNodeListInfo(NodeListInfoBase baseData);

    public abstract boolean updateNodeListInfo(String nodeID, String hostName, boolean bcmStatus, NodeStatus nodeStatus);

    /**
     * Deletion takes a nodeType as well as the ID. The MAC variant below follows the same rule.
     */
    public abstract boolean deleteNodeListInfo(String nodeID, NodeType nodeType);

    public abstract boolean deleteNodeListInfoByMac(String mac, NodeType nodeType);

    /**
     * Plain nodes are looked up by nodeID. The VM variants below are keyed by each other's value:
     * getVmNodeMac by IP, getVmNodeIP by MAC.
     */
    public abstract String getNodeMac(String nodeID);
    
    public abstract String getNodeIP(String nodeID);

    public abstract String getVmNodeMac(String nodeIP);

    public abstract String getVmNodeIP(String nodeMac);

    public abstract boolean resetNodeListGroup(int dcimID);

    public abstract boolean updateNodeListBMCAccount(String nodeID, String account, String password);

    public abstract boolean updateNodeListAgentAccount(String nodeID, String account, String password);

    /**
     * VM accounts are keyed by MAC, but resetting the BMC MAC is keyed by IP.
     */
    public abstract boolean updateVmNodeListAccount(String vmMAC, String account, String password);

    public abstract boolean resetVmNodeListBmcMac(String vmIP);

    // NodeInfo Service Family
    public abstract NodeInfo getNodeInfo(String nodeID);

    public abstract NodeInfo getNodeInfoByMappedMacList(String mappedMac);
    
    public abstract VmNodeInfo getVmNodeInfo(String nodeID);

    public abstract boolean checkNodeInfoExists (String nodeID);

    public abstract boolean insertNodeInfo(NodeInfoBase nodeInfo);

    public abstract boolean deleteNodeInfo(String nodeID, NodeType nodeType);
    
    public abstract boolean getSupportRedfish(String nodeID);

    public abstract List<NodeInfo> getRackNodeInfoList();

    public abstract BMCType getBMCType (String nodeID);

    public abstract ASICType getASICType (String nodeID);

    public abstract BMCFirmwareType getBMCFirmwareType(String nodeID);
    
    // Update Info Service Family
    public abstract UpdateInfo getNodeUpdateInfo(String nodeID);

    public abstract boolean updateNodeUpdateInfo(String nodeID, UpdateInfo updateInfo);

    public abstract boolean updateNodeUpdateInfo_Version(String nodeID, String version, String updateType);

    public abstract boolean updateNodeUpdateInfo_Log(String nodeID, String log);

    /**
     * Boxed Boolean parameters accept null. Unboxing one without a check throws
     * NullPointerException, unlike the primitive boolean in the _Completed methods.
     */
    public abstract boolean updateNodeUpdateStatus(String nodeID, Boolean status, Boolean error, Boolean success, String message);

    public abstract boolean updateNodeUpdateStatus_Completed(String nodeID, boolean success, String name);

    public abstract boolean updateNodeUpdateStatus_Completed(String nodeID, boolean success, String name, List<String> updateStatusLog);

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
     * Bounds are long values. The overload below adds a leading nodeID, so the two cannot be
     * confused by argument count.
     */
    public abstract List<NodeDataHistory> getNodeDataHistory(long startTime, long endTime, String sortType);

    public abstract List<NodeDataHistory> getNodeDataHistory(String nodeID, long startTime, long endTime, String sortType);

    public abstract boolean deleteNodeDataHistory(long deleteDataExpireTime);

    // Miscellaneous Service Family
    public abstract Map<Integer, String> getNodeSensorMap(String nodeID);

    // IP Range Service Family
    public abstract List<IPRange> getIPRangeList();

    public abstract IPRange getIPRange(String rangeID);

    public abstract boolean checkIPInIPRange(String targetIP);

    public abstract boolean updateIPRangeName(String rangeID, String newRangeID);

    public abstract boolean deleteIPRange(String rangeID);

    // System Config Service Family
    public abstract SystemConfig getSystemConfig();

    public abstract boolean insertSystemConfig(SystemConfigBase systemConfigBase);

    public abstract boolean deleteSystemConfig();

    public abstract boolean restoreSystemConfig(List<String> dropCollections);

    public abstract String getGSMConnectionType();

    public abstract boolean updateGSMConnectionType(String connectionType);

    public abstract boolean updateSnmpHostIP(String internetIP);

    public abstract SmtpInfo getSMTPConfig();

    public abstract SnmpInfo getSNMPConfig();

    public abstract TftpInfo getTFTPConfig();

    /**
     * The start time arrives as six separate int fields, while the repeat interval is a long.
     */
    public abstract boolean updateSystemScheduler(int year, int month, int day, int hour, int minute, int second, long jobIntervalMs);

    public abstract String getGbtUtilityPath();

    public abstract boolean updateGbtUtilityPath(String gbtUtilityPath);

    //===================
    public abstract List<?  extends SystemConfigBase> getSystemConfigAll();

    // Trap Service Family
    public abstract boolean insertEvent(EventBase eventBase);

    /**
     * The overloads differ only by parameter type. An int argument widens to the long overload,
     * never the String one.
     */
    public abstract List<TrapEvent> getTrapList(String targetIp);

    public abstract List<TrapEvent> getTrapList(long time);

    public abstract int getTrapCount();

    public abstract boolean deleteTrap(String ip);

    /**
     * sensorTypeHex is passed as a String, not a number.
     */
    public abstract boolean deleteTrap(String targetIp, long time, String sensorTypeHex);

    public abstract boolean deleteEvent(long dateTime);

    // GSM Event Service Family
    public abstract List<GSMEvent> getGSMEventLog();

    public abstract List<GSMEvent> getGSMEventLog(int skip, int limit);

    public abstract List<UserEvent> getGSMUserLog();

    public abstract List<UserEvent> getGSMUserLog(int skip, int limit);

    public abstract List<GroupEvent> getGroupLog(int dcimID);

    public abstract List<GroupEvent> getGroupLog(int dcimID, int skip, int limit);
    
    public abstract boolean clearGSMEventLog();

    // GSM Account Service Family
    public abstract GSMAccount getGSMAccount(String username);

    public abstract List<GSMAccount> getGSMAccountList();

    public abstract PermissionRuler getPermissionRuler();

    /**
     * permissionID is a String here and in updateGSMAccount but an int in updatePermissionRuler.
     */
    public abstract String getPermissionRulerByPermission(String permissionID);

    public abstract boolean checkGSMAccountExists(String username);

    public abstract boolean updateGSMAccount(String username, String password, boolean status, String permissionID);

    public abstract boolean deleteGSMAccount(String username);

    public abstract boolean updatePermissionRuler(int permissionID, int readPrivilege, int writePrivilege);
    
    public abstract boolean updateLDAPSettings(String destination, int port);

    // Group Service Family
    public abstract List<GroupInfo> getGroupList();

    public abstract GroupInfo getGroupInfo(int dcimID);

    /**
     * It has the same parameter list as getGroupInfo, so the two cannot be overloads and must keep
     * distinct names.
     */
    public abstract GroupInfo getGroupInfoByDcimID(int dcimID);

    public abstract boolean insertGroup(GroupInfo groupInfo);

    public abstract boolean updateGroupName(int dcimID, String name);

    public abstract boolean updateGroupDescription(int dcimID, String description);

    public abstract boolean updateGroupPowerLimit(int dcimID, String powerLimitType, boolean enableStatus, double powerLimitVal);

    public abstract boolean updateGroupTrap(int dcimID, GroupTrap trapData);

    public abstract boolean updateGroupPEF(int dcimID, GroupPEF pefData);

    public abstract boolean deleteGroupPowerLimit(int dcimID, String powerLimitType);

    public abstract boolean deleteGroup(int dcimID);

    public abstract int getMemberCount(int dcimID);

    public abstract List<NodeListInfo> getMemberList(int dcimID);

    public abstract List<NodeListInfo> getMemberList(int dcimID, int skip, int limit);

    /**
     * Same skip and limit paging as getMemberList, in reverse order.
     */
    public abstract List<NodeListInfo> getMemberListReverse(int dcimID, int skip, int limit);

    public abstract boolean updateMember(int dcimID, String nodeID);

    public abstract int getNewGroupID();

    public abstract String getNewRackName (String rackDefaultName);

    public abstract boolean resetMemberExceptID(List<Integer> invalidGroupList);

    public abstract boolean clearGroupLog(int dcimID);

    // Deployment Service Family
    public abstract List<DeploymentInfo> getDeploymentList();

    public abstract DeploymentInfo getDeployment(String name);

    public abstract boolean insertDeployment(DeploymentInfo deploymentInfo);

    /**
     * Takes the whole DeploymentInfo with no separate key. The status update and delete below are
     * keyed by name.
     */
    public abstract boolean updateDeployment(DeploymentInfo deploymentInfo);

    public abstract boolean updateDeploymentStatus(String name, DeploymentStatus status);

    public abstract boolean deleteDeployment(String name);

    // ===================
    public abstract int getNodeCount(int dcimID);
}
