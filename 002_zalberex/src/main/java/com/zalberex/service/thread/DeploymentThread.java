/*
 * Runs one stored deployment: it loads the deployment by database ID, applies its operation to
 * every member node, and saves the status before and after. exeThread refuses a record that can't
 * be loaded or is already marked running. DeployThread first saves the running state, then chooses
 * the work from the operation item string. Chassis identify, power control, boot option, BMC
 * reboot and DHCP enabling go through group helper objects, whose run() is called directly on this
 * thread. SEL clear, trap setup and power limit go through groupProcess, which calls the
 * per-member loops defined here. The group status is copied into the deployment, and the completed
 * state and end time are saved even after an exception.
 */
package com.zalberex.service.thread;

import Gbt.utility.Trap.TrapData;
import Gbt.utility.Trap.TrapIpType;
import Gbt.utility.power.PowerLimitExceptionActions;

import com.zalberex.data.Data;
import com.zalberex.db.Database;
import com.zalberex.db.variable.ASICType;
import com.zalberex.db.variable.DeploymentInfo;
import com.zalberex.log.GSMLogger;
import com.zalberex.service.ThreadBase;
import com.zalberex.service.variable.ThreadStatus;
import com.zalberex.service.variable.ThreadType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Runs as a Deployment-type ThreadBase. The database ID is its only input and also forms the
 * "DeployID:" group ID used in every log and status message.
 */
public class DeploymentThread extends ThreadBase {
    
    // Private variable
    private String databaseID;
    
    // Constructor
    public DeploymentThread(String databaseID) {
        super(ThreadType.Deployment);
        this.databaseID = databaseID;
    }
    
    /**
     * Returns false without touching the stored status when the record can't be loaded or is
     * already running; otherwise it returns the deployment's final success flag.
     */
    @Override
    protected boolean exeThread() throws Exception {
        DeploymentInfo deploymentInfo = Database.exe().getDeployment(databaseID);
        // A record with a null ID is treated as not found.
        if (deploymentInfo.getID() == null) {
            printLog("[" + databaseID + "] Get the deployment from database failed");
            return false;
        }
        
        // Started but not complete means a run is in progress. A finished deployment, with start
        // and complete both true, can be run again.
        if (deploymentInfo.getStatus().isStart() && !deploymentInfo.getStatus().isComplete()) {
            printLog("[" + databaseID + "] The deployment is already running");
            return false;
        }
        
        printLog("[" + databaseID + "] Start the deployment: " + deploymentInfo.getName());
        if (DeployThread(deploymentInfo)) {
            printLog("[" + databaseID + "] The deployment (" + deploymentInfo.getName() + ") is completed");
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Returns the success flag it has just saved; on an exception the flag keeps the false value
     * it was given at the start.
     */
    private boolean DeployThread(DeploymentInfo deploymentInfo) {
        try {
            // Update the deployment status to running
            deploymentInfo.getStatus().setIsStart(true);
            deploymentInfo.getStatus().setIsComplete(false);
            deploymentInfo.getStatus().setIsSuccess(false);
            deploymentInfo.getStatus().setStatusMsg("The deployment is running");
            deploymentInfo.getStatus().getStartTime().setTimestamp(new Date().getTime());
            deploymentInfo.getStatus().getEndTime().setTimestamp(0L);
            // Saved before any node is touched, so the running check in exeThread sees this
            // deployment as in progress while the group operation runs.
            Database.exe().updateDeploymentStatus(deploymentInfo.getID().getID(), deploymentInfo.getStatus());
            
            // Group process
            ThreadStatus groupStatus = new ThreadStatus();
            if (deploymentInfo.getMemberList().size() > 0) {
                
                // Each helper's run() is called directly, so the group operation finishes before
                // its status is read on the next line.
                switch (deploymentInfo.getOperation().getItem()) {
                    case "Chassis Identify": {
                        SetGroupChassis setGroupChassis = new SetGroupChassis();
                        setGroupChassis.setGroupId("DeployID: " + databaseID);
                        setGroupChassis.setNodeIps(deploymentInfo.getMemberList().toArray(new String[0]));
                        setGroupChassis.setPowerOption(1);
                        // Identify uses a fixed power option with isPowerAction false, and the
                        // action value is parsed as the identify time. A non-numeric value throws
                        // NumberFormatException, which the catch below records as the failure
                        // message.
                        setGroupChassis.setIdentityTime(Integer.valueOf(deploymentInfo.getOperation().getActionValue()));
                        setGroupChassis.setIsPowerAction(false);
                        setGroupChassis.run();
                        
                        groupStatus = setGroupChassis.getStatus();
                        break;
                    }
                    case "Power Control": {
                        SetGroupChassis setGroupChassis = new SetGroupChassis();
                        setGroupChassis.setGroupId("DeployID: " + databaseID);
                        setGroupChassis.setNodeIps(deploymentInfo.getMemberList().toArray(new String[0]));
                        // Here the action value is parsed as the power option, and the identify
                        // time is zero.
                        setGroupChassis.setPowerOption(Integer.valueOf(deploymentInfo.getOperation().getActionValue()));
                        setGroupChassis.setIdentityTime(0);
                        setGroupChassis.setIsPowerAction(true);
                        setGroupChassis.run();
                        
                        groupStatus = setGroupChassis.getStatus();
                        break;
                    }
                    case "Boot Option": {
                        SetGroupBootOption setGroupBootOption = new SetGroupBootOption();
                        setGroupBootOption.setGroupId("DeployID: " + databaseID);
                        setGroupBootOption.setNodeIps(deploymentInfo.getMemberList().toArray(new String[0]));
                        setGroupBootOption.setBootOption(deploymentInfo.getOperation().getActionValue());
                        // Boot mode is fixed to UEFI; only the boot option comes from the
                        // deployment.
                        setGroupBootOption.setBootMode("UEFI");
                        setGroupBootOption.run();
                        
                        groupStatus = setGroupBootOption.getStatus();
                        break;
                    }
                    case "Reboot BMC": {
                        GroupBMCUtil groupBmcUtil = new GroupBMCUtil();
                        groupBmcUtil.setGroupId("DeployID: " + databaseID);
                        groupBmcUtil.setNodeIps(deploymentInfo.getMemberList().toArray(new String[0]));
                        // Every member gets the bmcUtil Reboot action through the group helper.
                        groupBmcUtil.setActionType("Reboot");
                        groupBmcUtil.run();
                        
                        groupStatus = groupBmcUtil.getStatus();
                        break;
                    }
                    case "IPv4": {
                        // Only a dhcp value is acted on; it enables DHCP for IPv4 and sets IPv6
                        // DHCP to false.
                        if (deploymentInfo.getOperation().getActionValue().equals("dhcp")) {
                            SetGroupNetwork setGroupNetwork = new SetGroupNetwork();
                            setGroupNetwork.setGroupId("DeployID: " + databaseID);
                            setGroupNetwork.setNodeIps(deploymentInfo.getMemberList().toArray(new String[0]));
                            setGroupNetwork.setIpv4DhcpEnable("true");
                            setGroupNetwork.setIpv6DhcpEnable("false");
                            setGroupNetwork.run();
                            
                            groupStatus = setGroupNetwork.getStatus();
                        }
                        break;
                    }
                    case "IPv6": {
                        // Mirror of the IPv4 case: IPv6 DHCP is enabled and IPv4 DHCP is set to
                        // false.
                        if (deploymentInfo.getOperation().getActionValue().equals("dhcp")) {
                            SetGroupNetwork setGroupNetwork = new SetGroupNetwork();
                            setGroupNetwork.setGroupId("DeployID: " + databaseID);
                            setGroupNetwork.setNodeIps(deploymentInfo.getMemberList().toArray(new String[0]));
                            setGroupNetwork.setIpv4DhcpEnable("false");
                            setGroupNetwork.setIpv6DhcpEnable("true");
                            setGroupNetwork.run();
                            
                            groupStatus = setGroupNetwork.getStatus();
                        }
                        break;
                    }
                    case "SEL": {
                        if (deploymentInfo.getOperation().getActionValue().equals("clear")) {
                            // SEL, Trap and Power Limit run through groupProcess, which loops over
                            // the members in this class instead of using a group helper.
                            groupStatus = groupProcess(deploymentInfo);
                        }
                        break;
                    }
                    case "Trap": {
                        if (deploymentInfo.getOperation().getTrapList() != null
                            && deploymentInfo.getOperation().getTrapList().size() > 0) {
                            groupStatus = groupProcess(deploymentInfo);
                        }
                        break;
                    }
                    case "Power Limit": {
                        if (deploymentInfo.getOperation().getPowerLimit() != null) {
                            groupStatus = groupProcess(deploymentInfo);
                        }
                        break;
                    }
                    default:
                        break;
                }
            } else {
                printLog("[" + databaseID + "] The deployment haven't members");
                groupStatus.setStatusMsg("[" + databaseID + "] The deployment haven't members");
            }
            
            // Deployment success and message are whatever the group status reports.
            deploymentInfo.getStatus().setIsSuccess(groupStatus.isSuccess());
            deploymentInfo.getStatus().setStatusMsg(groupStatus.getStatusMsg());
        } catch (Exception e) {
            // isSuccess is not touched here, so it stays false from the start of this method
            // unless the copy above had already run.
            printLog("[" + databaseID + "] The deployment thread failed: " + e.getMessage());
            deploymentInfo.getStatus().setStatusMsg("The deployment thread failed: " + e.getMessage());
        }
        
        // Update the deployment status to completed
        deploymentInfo.getStatus().setIsComplete(true);
        deploymentInfo.getStatus().getEndTime().setTimestamp(new Date().getTime());
        Database.exe().updateDeploymentStatus(deploymentInfo.getID().getID(), deploymentInfo.getStatus());
        
        return deploymentInfo.getStatus().isSuccess();
    }
    
    /**
     * Wraps one per-member loop in a ThreadStatus with start and end times. The message says
     * completed even when the loop returns false, so callers must read isSuccess. An exception or
     * an unknown item leaves success as the fresh status had it.
     */
    private ThreadStatus groupProcess(DeploymentInfo deploymentInfo) {
        ThreadStatus groupStatus = new ThreadStatus();
        try {
            groupStatus.setIsStart(true);
            groupStatus.setStartTime(new Date().getTime());
            groupStatus.setStatusMsg(
                "[GroupID: DeployID: " + databaseID + "] Start group " + deploymentInfo.getOperation().getActionValue()
                + " " + deploymentInfo.getOperation().getItem());
            // The [GroupSEL] log tag is also used for Trap and Power Limit.
            GSMLogger.print(
                "[GroupSEL] [GroupID: DeployID: " + databaseID + "] Start group "
                    + deploymentInfo.getOperation().getActionValue() + " " + deploymentInfo.getOperation().getItem());
            
            switch (deploymentInfo.getOperation().getItem()) {
                case "SEL":
                    groupStatus.setIsSuccess(groupSEL(deploymentInfo));
                    break;
                case "Trap":
                    groupStatus.setIsSuccess(groupTrap(deploymentInfo));
                    break;
                case "Power Limit":
                    groupStatus.setIsSuccess(groupPowerLimit(deploymentInfo));
                    break;
                default:
                    break;
            }
            
            groupStatus.setStatusMsg(
                "[GroupID: DeployID: " + databaseID + "] Group " + deploymentInfo.getOperation().getActionValue() + " "
                    + deploymentInfo.getOperation().getItem() + " completed");
            GSMLogger.print(
                "[GroupSEL] [GroupID: DeployID: " + databaseID + "] Group "
                    + deploymentInfo.getOperation().getActionValue() + " " + deploymentInfo.getOperation().getItem()
                    + " completed");
        } catch (Exception e) {
            groupStatus.setStatusMsg(
                "[GroupID: DeployID: " + databaseID + "] Group " + deploymentInfo.getOperation().getActionValue() + " "
                    + deploymentInfo.getOperation().getItem() + " failed: " + e.getMessage());
            GSMLogger.print(
                "[GroupSEL] [GroupID: DeployID: " + databaseID + "] Group "
                    + deploymentInfo.getOperation().getActionValue() + " " + deploymentInfo.getOperation().getItem()
                    + " failed: " + e.getMessage());
        }
        groupStatus.setIsComplete(true);
        groupStatus.setEndTime(new Date().getTime());
        return groupStatus;
    }
    
    // The group clear SEL process
    private boolean groupSEL(DeploymentInfo deploymentInfo) {
        // Every member is cleared, and this method reports success only if all clearSEL calls succeed.
        boolean isSuccess = true;
        for (int i = 0; i < deploymentInfo.getMemberList().size(); ++i)
            if (!Data.run().clearSEL(deploymentInfo.getMemberList().get(i)))
                isSuccess = false;
        return isSuccess;
    }
    
    // The group set trap process
    private boolean groupTrap(DeploymentInfo deploymentInfo) {
        // Prepare the trap list data
        List<TrapData> trapList2400 = new ArrayList<TrapData>();
        List<TrapData> trapList2500 = new ArrayList<TrapData>();
        
        // Setup the trap list
        for (int i = 0; i < deploymentInfo.getOperation().getTrapList().size(); ++i) {
            // Set the destination ID for 2400 location
            boolean check2400Location = false;
            // IPv4 traps fit the 2400 list with IDs 1 to 4, and IPv6 traps with IDs 5 to 8.
            // Anything else, such as an IPv4 trap with ID 6, goes only to the 2500 list.
            if (1 <= deploymentInfo.getOperation().getTrapList().get(i).getDestID()
                && deploymentInfo.getOperation().getTrapList().get(i).getDestID() <= 4
                && deploymentInfo.getOperation().getTrapList().get(i).getDestType() == TrapIpType.IPv4) {
                check2400Location = true;
            } else if (5 <= deploymentInfo.getOperation().getTrapList().get(i).getDestID()
                && deploymentInfo.getOperation().getTrapList().get(i).getDestID() <= 8
                && deploymentInfo.getOperation().getTrapList().get(i).getDestType() == TrapIpType.IPv6) {
                check2400Location = true;
            }
            
            // 2500 location
            TrapData trapData = new TrapData();
            trapData.setDestination_id(deploymentInfo.getOperation().getTrapList().get(i).getDestID());
            trapData.setEnable(deploymentInfo.getOperation().getTrapList().get(i).getDestEnable());
            trapData.setDestination_ip(deploymentInfo.getOperation().getTrapList().get(i).getDestIP());
            trapData.setIp_type(deploymentInfo.getOperation().getTrapList().get(i).getDestType());
            trapList2500.add(trapData);
            
            // Add to 2400 location
            if (check2400Location) {
                if (deploymentInfo.getOperation().getTrapList().get(i).getDestType() == TrapIpType.IPv6) {
                    // An IPv6 trap gets a new object with its ID lowered by 4 (ID 7 becomes 3), so
                    // the 2500 entry keeps its own ID. An IPv4 trap shares the same TrapData
                    // object in both lists.
                    trapData = new TrapData();
                    trapData.setDestination_id(deploymentInfo.getOperation().getTrapList().get(i).getDestID() - 4);
                    trapData.setEnable(deploymentInfo.getOperation().getTrapList().get(i).getDestEnable());
                    trapData.setDestination_ip(deploymentInfo.getOperation().getTrapList().get(i).getDestIP());
                    trapData.setIp_type(deploymentInfo.getOperation().getTrapList().get(i).getDestType());
                }
                trapList2400.add(trapData);
            }
        }
        
        // Set the trap by the ASIC type
        boolean isSuccess = true;
        for (int i = 0; i < deploymentInfo.getMemberList().size(); ++i) {
            // Members reported as AST2400 get the 2400 list; any other ASIC type gets the 2500
            // list. One failing member does not stop the loop.
            if (Database.exe().getASICType(deploymentInfo.getMemberList().get(i)) == ASICType.AST2400) {
                if (!Data.run().setTrap(deploymentInfo.getMemberList().get(i), trapList2400))
                    isSuccess = false;
            } else {
                if (!Data.run().setTrap(deploymentInfo.getMemberList().get(i), trapList2500))
                    isSuccess = false;
            }
        }
        // Every member is set, and this method reports success only if all setTrap calls succeed.
        return isSuccess;
    }
    
    // The group set power limit process
    private boolean groupPowerLimit(DeploymentInfo deploymentInfo) {
        // Every member is processed; any failed call makes the result false without stopping the
        // loop.
        boolean isSuccess = true;
        for (int i = 0; i < deploymentInfo.getMemberList().size(); ++i) {
            // The enable flag comes from the deployment, so every member takes the same branch.
            if (deploymentInfo.getOperation().getPowerLimit().getEnable()) {
                // A failed activation does not skip setting the limit values below.
                if (!Data.run().activatePowerLimit(deploymentInfo.getMemberList().get(i), true))
                    isSuccess = false;
                
                try {
                    // Waits 500 ms between activating the limit and writing its values; an
                    // interrupt is swallowed and the loop goes on.
                    Thread.sleep(500);
                } catch (Exception e) {}
                
                // The stored exception action is cast to byte before
                // PowerLimitExceptionActions.parse reads it.
                if (!Data.run().setPowerLimit(deploymentInfo.getMemberList().get(i),
                    deploymentInfo.getOperation().getPowerLimit().getValue(),
                    deploymentInfo.getOperation().getPowerLimit().getSamplingPeriod(),
                    deploymentInfo.getOperation().getPowerLimit().getCorrectionTimeLimit(),
                    PowerLimitExceptionActions.parse((byte) deploymentInfo.getOperation().getPowerLimit()
                        .getExceptionAction())))
                    isSuccess = false;
            } else {
                // When the limit is disabled, only deactivation is sent and no limit values are
                // written.
                if (!Data.run().activatePowerLimit(deploymentInfo.getMemberList().get(i), false))
                    isSuccess = false;
            }
        }
        return isSuccess;
    }
}
