/*
 * Runs one firmware update, BMC or BIOS as set by updateType, against a single node and records
 * its progress in the node's stored update info. It refuses to start when the update record cannot
 * be read, or when a previous update has started but not completed. Otherwise it writes a fresh
 * "started" record, requires TFTP to be enabled for nodes whose firmware type is not
 * BMCFirmwareType.AMI, and passes the image to Data.run().updateBMCFirmware. On success it
 * restores power and reads back the new version. The stored final status and the return value both
 * come from that call's status.
 */
package com.zalberex.service.thread;

import Gbt.utility.Chassis.ChassisResponseData;
import Gbt.utility.Chassis.PowerCommand;
import Gbt.utility.Update.UpdateType;
import Gbt.utility.bmcinfo.BMCInfoJSONData;

import com.zalberex.data.Data;
import com.zalberex.data.GbtUtilityStatus;
import com.zalberex.db.Database;
import com.zalberex.db.variable.BMCFirmwareType;
import com.zalberex.db.variable.NodeInfo;
import com.zalberex.db.variable.SmbiosInfo;
import com.zalberex.db.variable.SmbiosType0_BIOS;
import com.zalberex.db.variable.UpdateInfo;
import com.zalberex.service.NodeThreadBase;
import com.zalberex.service.variable.ThreadType;
import com.zalberex.tftp.TFTPManager;

public class UpdateBMCFirmware extends NodeThreadBase {

    /**
     * The image location and update kind, fixed at construction.
     */
    private String filePath = "";
    private String fileName = "";
    private UpdateType updateType;

    public UpdateBMCFirmware(String ipAddress, String bmcUsername, String bmcPassword, String filePath,
            String fileName, UpdateType updateType) {
        // The thread type is derived from updateType. The MAC is looked up by IP and becomes
        // macAddress, the key for every database call below.
        super(ThreadType.parseUpdateType(updateType), ipAddress, Database.exe().getNodeMac(ipAddress), bmcUsername,
                bmcPassword, "");
        this.filePath = filePath;
        this.fileName = fileName;
        this.updateType = updateType;
    }

    @Override
    protected boolean exeThread() throws Exception {

        UpdateInfo updateInfo = Database.exe().getNodeUpdateInfo(macAddress);

        // A null record stops the run. A record that is started but not complete means another
        // update holds the node, so this run returns false and leaves that record untouched.
        if (updateInfo == null) {
            printLog("[" + ipAddress + "] Get the node update status from database failed");
            return false;
        }
        else if (updateInfo.getStatus().isStart() && !(updateInfo.getStatus().isComplete())) {
            printLog("[" + ipAddress + "] Already another update process is running");
            return false;
        }

        // A new record replaces the stored one, so any earlier status and log are dropped.
        updateInfo = new UpdateInfo();
        updateInfo.setType(updateType.toString());
        updateInfo.getStatus().setIsStart(true);
        updateInfo.getStatus().setStatusMsg("Start update " + updateType.toString() + "...");
        updateInfo.getLog().add("Start update " + updateType.toString() + "...");

        Database.exe().updateNodeUpdateInfo(macAddress, updateInfo);
        printLog("[" + ipAddress + "] Start update " + updateType.toString() + "...");

        NodeInfo nodeInfo = Database.exe().getNodeInfo(macAddress);
        BMCFirmwareType bmcFirmwareType = nodeInfo.getNodeInfo().getBmcFirmwareType();

        // Only BMCFirmwareType.AMI nodes proceed without TFTP. For any other type, a disabled TFTP
        // server ends the run after its status message is stored and logged.
        if (!(bmcFirmwareType.equals(BMCFirmwareType.AMI)) && !(TFTPManager.getEnabledStatus())) {
            Database.exe().updateNodeUpdateStatus(macAddress, true, true, false, TFTPManager.getStatusMsg());
            Database.exe().updateNodeUpdateInfo_Log(macAddress, TFTPManager.getStatusMsg());
            printLog("[" + ipAddress + "] " + TFTPManager.getStatusMsg());
            return false;
        }

        // The power state is sampled only for BIOS updates, before flashing, so the node can be
        // powered back on afterwards; for BMC updates powerOn stays false.
        boolean powerOn = false;
        if (updateType == UpdateType.BIOS) {
            ChassisResponseData chassisResponseData = Data.run().getChassisStatus(ipAddress);
            powerOn = chassisResponseData.getPowerOn();
        }

        GbtUtilityStatus status = Data.run().updateBMCFirmware(
                ipAddress, macAddress,
                bmcUsername, bmcPassword,
                filePath, fileName,
                TFTPManager.getServerFolderPath(),
                TFTPManager.getEnabledIPAddress(),
                updateType);

        Thread.sleep(500);

        if (status.isSuccess()) {

            // Sends PowerUp after a one-second wait, and only if the chassis was on before the
            // update.
            if (powerOn) {

                Database.exe().updateNodeUpdateStatusMsgAndLog(macAddress, "Power on the chassis");
                printLog("[" + ipAddress + "] Power on the chassis");
                Thread.sleep(1000);

                Data.run().setChassisStatus(ipAddress, PowerCommand.PowerUp);
                Thread.sleep(500);
            }

            // Waits two minutes before querying BMC info, then stores its firmware revision. A
            // null reply leaves the stored version as it was, while the update is still reported
            // by status.
            if (updateType == UpdateType.BMC) {

                Database.exe().updateNodeUpdateStatusMsgAndLog(macAddress, "Update the BMC firmware version number...");
                printLog("[" + ipAddress + "] Update the BMC firmware version number...");
                Thread.sleep(120 * 1000);
                BMCInfoJSONData bmcInfo = Data.run().getBMCInfo(ipAddress, bmcUsername, bmcPassword);

                if (bmcInfo != null) {
                    Database.exe().updateBmcVersion(macAddress, bmcInfo.getFirmwareRevision());
                }
            }
            else if (updateType == UpdateType.BIOS) {

                // The BIOS version is refreshed only when the chassis was on before the update.
                // The sequence is a power cycle, a two-minute wait, then the BIOS version from the
                // first SMBIOS type 0 entry. A null reply or an empty list leaves the stored
                // version unchanged.
                if (powerOn) {
                    Database.exe().updateNodeUpdateStatusMsgAndLog(macAddress, "Update the BIOS firmware version number...");
                    printLog("[" + ipAddress + "] Update the BIOS firmware version number...");

                    Data.run().setChassisStatus(ipAddress, PowerCommand.PowerCycle);
                    Thread.sleep(120 * 1000);
                    SmbiosInfo smbiosInfo = Data.run().getSMBIOS(ipAddress, bmcUsername, bmcPassword);

                    if (smbiosInfo != null) {
                        if (smbiosInfo.getType0().size() > 0) {
                            Database.exe().updateBiosVersion(macAddress, ((SmbiosType0_BIOS) smbiosInfo.getType0().get(0)).getBIOSVersion());
                        }
                    }
                }
            }
        }

        // The completed record includes the utility's log lines only when there are any. Success
        // and message come from status in both branches.
        if (status.getLogMsg().size() > 0) {
            Database.exe().updateNodeUpdateStatus_Completed(macAddress, status.isSuccess(), status.getStatusMsg(), status.getLogMsg());
        }
        else {
            Database.exe().updateNodeUpdateStatus_Completed(macAddress, status.isSuccess(), status.getStatusMsg());
        }

        Database.exe().updateNodeUpdateStatusMsgAndLog(macAddress, "Update completed: " + status.getStatusMsg());
        printLog("[" + ipAddress + "] Update completed: " + status.getStatusMsg());
        // When the update call reports failure, no power or version steps have run and false is
        // returned.
        return status.isSuccess();
    }
}
