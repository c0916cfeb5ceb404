/*
 * Points the trap destination of every BMC in the node list at this host's IP, in two passes.
 * First it reads each node's trap table in one batch, and getGsmTrapPosition picks a slot for each
 * node to write, or -1 when the host is already an enabled destination there. Only nodes that get
 * a slot receive a set-trap command. Before those commands are sent, the PEF global alert and
 * every PEF entry's alert setting are switched on for each node in the list. The static
 * listenIpHistory is shared by all instances and remembers the last IP that at least one node
 * accepted, so a later run can reuse the slot that IP occupies.
 */
package com.zalberex.service.thread;

import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.commands.GbtCommandBuilders;
import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.utility.API.GbtUtilityAPI2;
import Gbt.utility.PEF.PEFEntry;
import Gbt.utility.Trap.TrapData;
import Gbt.utility.Trap.TrapIpType;

import com.zalberex.data.Data;
import com.zalberex.db.Database;
import com.zalberex.db.mongodb.DBCommonFunction;
import com.zalberex.db.variable.ASICType;
import com.zalberex.db.variable.BMCFirmwareType;
import com.zalberex.db.variable.NodeInfo;
import com.zalberex.db.variable.NodeListInfo;
import com.zalberex.log.GSMLogger;
import com.zalberex.service.ThreadBase;
import com.zalberex.service.variable.ThreadType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SetGsmTrap extends ThreadBase {
    /**
     * Host IP read once at construction. Every trap written in this run targets it, and
     * getGsmTrapPosition compares table entries against it.
     */
    private String listenIP;
    private static String listenIpHistory = "0.0.0.0";
    /**
     * Keyed by BMC IP. Records from the get-trap batch are looked up here by their target IP, so
     * those IPs must match the keys.
     */
    private Map<String, NodeListInfo> nodelistMap = null;
    private List<AbstractCommandBuilder> builderList_getTrap = new ArrayList<>();
    private List<AbstractCommandBuilder> builderList_setTrap = new ArrayList<>();
    private List<CommandTaskRecords> records_getTrap = new ArrayList<>();
    private List<CommandTaskRecords> records_setTrap = new ArrayList<>();

    public SetGsmTrap(Map<String, NodeListInfo> nodelistMap) {
        super(ThreadType.SetGsmTrap);
        this.nodelistMap = nodelistMap;
        this.listenIP = DBCommonFunction.checkHostIP();
    }

    /** override function **/
    @Override
    public boolean exeThread() throws Exception {
        /* start */
        printLog("Start setting the Trap destination IP [" + listenIP + "] to all BMCs in the node list");

        /* build command get trap */
        for(String bmcIP : nodelistMap.keySet()) {
            // Adds one read command per node; they all run together as a batch below. With an
            // empty map nothing is added, and the count check that follows ends the run with true.
            builderList_getTrap.add(GbtCommandBuilders.getTrap(
                    nodelistMap.get(bmcIP).getBmcIPv4(),
                    nodelistMap.get(bmcIP).getAccount().getBMCUsername(),
                    nodelistMap.get(bmcIP).getAccount().getBMCPassword()));
        }

        // check node count
        if (nodelistMap.size() == 0) {
            printLog("Setting the Trap are complete, node list count is 0");
            return true;
        }

        // node count
        int nodeCountTotal = nodelistMap.size();
        printLog("Start setting the Trap to " + nodeCountTotal + " nodes");
        
        /* execute get trap */
        try {
            // If this throws, nothing can be parsed, so the run ends here and returns false.
            records_getTrap = GbtUtilityAPI2.commonCommands(builderList_getTrap);
        } catch(Exception e) {
            GSMLogger.print("Execute the Gbt.Utility commands [Get Trap] fail: " + e.getMessage());
            return false;
        }

        /* parser trap */
        for(CommandTaskRecords records : records_getTrap) {
            // Failed reads are skipped without logging, so that node gets no set command and is
            // not counted in the totals.
            if(records.getStates().isPass()) {
                try {
                    // Throws if the result data cannot be mapped to a TrapData list; the catch
                    // below logs it and moves on to the next node.
                    int position = getGsmTrapPosition(records.getTargetIP(),
                            nodelistMap.get(records.getTargetIP()).getBmcMAC(),
                            records.getResultData(TrapData.class));
                    // -1 means the host is already an enabled destination on this node, so no
                    // command is built for it.
                    if(position != -1) {
                        TrapData trapData = new TrapData();
                        trapData.setDestination_id(position);
                        trapData.setDestination_ip(listenIP);
                        trapData.setIp_type(TrapIpType.IPv4); // HARDCODE
                        trapData.setEnable(true);
                        List<TrapData> trapDataList = new ArrayList<>();
                        trapDataList.add(trapData);
                        // Each command carries a single entry, so only the chosen slot is written
                        // and the node's other destinations are left as they are.
                        builderList_setTrap.add(GbtCommandBuilders.setTrap(
                                records.getTargetIP(),
                                nodelistMap.get(records.getTargetIP()).getAccount().getBMCUsername(),
                                nodelistMap.get(records.getTargetIP()).getAccount().getBMCPassword(),
                                trapDataList));
                    }
                } catch(Exception e) {
                    GSMLogger.print("[" + records.getTargetIP() + "] Mapping the Trap list to object fail: " + e.getMessage());
                }
            }
        }

        /* set trap */
        // check node count
        if (builderList_setTrap.size() == 0) {
            // Reaching here with no commands means every node either already targets the host or
            // failed to read or map, and the run still counts as a success.
            printLog("Setting the Trap are complete, no node Trap destination must be updated");
            return true;
        }

        // node count
        nodeCountTotal = builderList_setTrap.size();
        printLog("Only " + nodeCountTotal + " nodes Trap destination must be updated");
        
        /* enable PEF */
        for(String bmcIP : nodelistMap.keySet()) {
            // Starts true and is ANDed with each call, so one failing step marks the node
            // unsuccessful. The loop covers every node in the list, not only those getting a new
            // trap, and a failure is only logged.
            boolean status = true;
            status &= Data.run().setPEFGlobalAlert(bmcIP, true);
            List<PEFEntry> pefDataList = Data.run().getPEF(bmcIP);
            for(int i = 0; i < pefDataList.size(); i++) {
                pefDataList.get(i).setAlertSetting(true);
            }
            status &= Data.run().setPEF(bmcIP, pefDataList);
            if (status) {
                printLog(bmcIP + "Successfully enable the PET");
            } else {
                printLog(bmcIP + "Unsuccessfully enable the PET");
            }
        }
        
        // execute set trap
        try {
            // If this throws, the error is logged and records_setTrap keeps its initial empty
            // list, so the success count below is 0 and the run returns false.
            records_setTrap = GbtUtilityAPI2.commonCommands(builderList_setTrap);
        } catch(Exception e) {
            GSMLogger.print("Execute the Gbt.Utility commands [Set Trap] fail: " +
                    e.getMessage());
        }

        /* check trap */
        printLog("Setting the Trap to " + nodeCountTotal + " nodes are complete");
        // Counts the set-trap records that passed. nodeCountTotal now holds the number of set
        // commands, not the size of the node list.
        int nodeCountSuccess = 0;
        for(CommandTaskRecords records : records_setTrap) {
            if(records.getStates().isPass()) {
                nodeCountSuccess++;
            }
        }

        printLog("Set the Trap destination IP [" + listenIP + "] to all BMCs (" + nodeCountSuccess + "/" + nodeCountTotal + ") completed");
        // The run succeeds if at least one node accepted the new destination. Only then is the IP
        // recorded, so the next run treats it as history.
        if (nodeCountSuccess > 0) {
            listenIpHistory = listenIP;
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean releaseVariable() {
        // Drops the map and the command and result lists. exeThread must not run again on this
        // instance, because those fields are now null.
        this.nodelistMap = null;
        this.builderList_getTrap = null;
        this.builderList_setTrap = null;
        this.records_getTrap = null;
        this.records_setTrap = null;
        return true;
    }

    /** private function **/
    private int getGsmTrapPosition(String bmcIPv4, String bmcMac, List<TrapData> trapList) {
        // The result is -1 if the host is already an enabled destination. Otherwise it is the id
        // of the first entry holding the host (disabled), then the first holding the history IP,
        // then the first empty slot, and failing all of those a fixed default that depends on
        // firmware and ASIC type.
        int position = -1;
        int positionListen = -1;
        boolean positionListenEnable = false;
        int positionHistory = -1;
        int positionEmpty = -1;
        boolean isAMI = false;
        boolean isAST2500 = false;

        // AMI or AST2500
        NodeInfo nodeInfo = Database.exe().getNodeInfo(bmcMac);
        // Without a stored record (null ID) both flags stay false, so "::" is not treated as empty
        // and the default slot is 4.
        if(nodeInfo.getID() != null) {
            if(nodeInfo.getNodeInfo().getBmcFirmwareType() == BMCFirmwareType.AMI) {
                isAMI = true;
            }

            if(nodeInfo.getNodeInfo().getAsicType() == ASICType.AST2500) {
                isAST2500 = true;
            }
        }

        // parser
        for(int i = 0; i < trapList.size(); i++) {
            // listen
            if(positionListen == -1 &&
                    trapList.get(i).getDestination_ip().equals(this.listenIP)) {
                // Each "== -1" guard keeps only the first matching entry, so later entries with
                // the same IP are ignored.
                positionListen = trapList.get(i).getDestination_id();
                positionListenEnable = trapList.get(i).getEnable();
            }

            // history
            if(positionHistory == -1 &&
                    !listenIpHistory.equals("0.0.0.0") &&
                    listenIpHistory.equals(trapList.get(i).getDestination_ip())) {
                positionHistory = trapList.get(i).getDestination_id();
            }

            // empty
            if(positionEmpty == -1 &&
                    (trapList.get(i).getDestination_ip().equals("0.0.0.0") ||
                    (isAST2500 && trapList.get(i).getDestination_ip().equals("::")))) {
                positionEmpty = trapList.get(i).getDestination_id();
            }
        }
        
        // choose position (priority: listen, history, empty, forced default)
        if(positionListen != -1) {
            // Example: host found at id 3 and enabled gives -1. Host found at id 3 but disabled
            // gives 3, so the set command re-enables that same slot.
            if(positionListenEnable == true) {
                position = -1;
            } else {
                position = positionListen;
            }
        } else if(positionHistory != -1) {
            position = positionHistory;
        } else if(positionEmpty != -1) {
            position = positionEmpty;
        } else {
            // Reached only when every entry holds some other address. The forced slot then
            // overwrites whatever is there, and AMI is checked before AST2500.
            if(isAMI) {
                position = 15;
            } else if(isAST2500) {
                position = 8;
            } else {
                position = 4;
            }
        }

        // return
        return position;
    }
}
