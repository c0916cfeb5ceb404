/*
 * Updates a node's boot logo images through the shared data layer and records the progress in the
 * node's update record. It runs the same checks as the other update threads: it stops when the
 * record is missing or another update is started and not complete, then writes a new started
 * record. An update also needs the TFTP server to be enabled, because TFTPManager supplies the
 * folder and IP that the update uses. It then records the result and the log list.
 */
package com.zalberex.service.thread;

import com.zalberex.data.Data;
import com.zalberex.data.GbtUtilityStatus;
import com.zalberex.db.Database;
import com.zalberex.db.variable.UpdateInfo;
import com.zalberex.service.NodeThreadBase;
import com.zalberex.service.variable.ThreadType;
import com.zalberex.tftp.TFTPManager;

public class UpdateLogo extends NodeThreadBase {

	private String filePath;
	/**
	 * Both image names are fixed, so filePath must hold files with exactly these names.
	 */
	private String backFileName = "logo_background.png";
	private String leftFileName = "logo_left.png";
	
	public UpdateLogo(String ipAddress, String bmcUsername, String bmcPassword, String filePath) {
		super(ThreadType.UpdateLogo, ipAddress, Database.exe().getNodeMac(ipAddress), bmcUsername, bmcPassword, "");
		
		this.filePath = filePath;
	}
	
	@Override
	protected boolean exeThread() throws Exception {
		UpdateInfo updateInfo = Database.exe().getNodeUpdateInfo(macAddress);
		if (updateInfo == null) {
			printLog("[" + ipAddress + "] Get the node update status from database failed");
			return false;
		} else if (updateInfo.getStatus().isStart() && (!updateInfo.getStatus().isComplete())) {
			printLog("[" + ipAddress + "] Already another update process is running");
			return false;
		}
		
		String type = this.getThreadType().toString().replace("Update", "");
		updateInfo = new UpdateInfo();
		updateInfo.setType(type);
		updateInfo.getStatus().setIsStart(true);
		updateInfo.getStatus().setStatusMsg("Start update " + type + "...");
		Database.exe().updateNodeUpdateInfo(macAddress, updateInfo);
		
		// The TFTP check runs after the started record is written, so a disabled server is
		// recorded in the node's status with TFTPManager's message instead of leaving the update
		// looking as if it were running.
		if (!TFTPManager.getEnabledStatus()) {
			Database.exe().updateNodeUpdateStatus(macAddress, true, true, false, TFTPManager.getStatusMsg());
			printLog("[" + ipAddress + "] " + TFTPManager.getStatusMsg());
			return false;
		}
		
		printLog("[" + ipAddress + "] Start update " + type + "...");
		// The TFTP server folder and enabled IP are passed along with the two image names.
		GbtUtilityStatus status = Data.run().updateLogo(ipAddress, macAddress, bmcUsername, bmcPassword, this.filePath, 
				this.backFileName, this.leftFileName, TFTPManager.getServerFolderPath(), TFTPManager.getEnabledIPAddress());
		Thread.sleep(500);
		Database.exe().updateNodeUpdateStatus_Completed(macAddress, status.isSuccess(), status.getStatusMsg(), status.getLogMsg());
		printLog("[" + ipAddress + "] Update completed: " + status.getStatusMsg());
				
		return status.isSuccess();
	}
	
}
