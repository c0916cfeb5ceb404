/*
 * Runs one BMC action against a single node on its own thread and keeps the outcome in fields that
 * another thread polls. The caller sets the node IP and the action name, starts the thread, then
 * reads isComplete, isError and getErrMsg. run looks up the node's firmware type and picks one of
 * two paths: a Redfish BIOS export saved to the BMCUtil temp path, or the bmcUtil call. Actions
 * that produce a file record its expected name, and success is cleared if that file is not on
 * disk. checkStatus then copies the final status into errMsg and isError, and isComplete is set in
 * finally so it turns true even when run throws.
 */
package com.zalberex.service.thread;

import Gbt.utility.bmcwebutils.PhantomJSOptions;

import com.zalberex.common.CommonFunction;
import com.zalberex.common.CommonVariable;
import com.zalberex.data.Data;
import com.zalberex.data.GbtUtilityStatus;
import com.zalberex.db.Database;
import com.zalberex.db.variable.BMCAccount;
import com.zalberex.db.variable.BMCFirmwareType;
import com.zalberex.db.variable.NodeInfo;
import com.zalberex.log.GSMLogger;

import java.io.File;

import org.json.JSONObject;

/* This class is used to run the BMCUtil once */
public class BMCUtilThread extends Thread {
    
    /**
     * Target node address, used both to find the node record and as the address given to every BMC
     * call.
     */
    private String nodeIp;
    private String actionType;
    /**
     * Name of the file an action left in the BMCUtil temp path; set only for actions that produce
     * a file and empty otherwise.
     */
    private String downloadFileName;
    
    // The result value
    private volatile boolean isComplete;
    /**
     * Both flags are volatile so a polling thread sees what run writes. errMsg is not volatile,
     * but it is written before isComplete is set in finally, so reading it after isComplete
     * returns true gives the final message.
     */
    private volatile boolean isError;
    private String errMsg;
    
    public BMCUtilThread() {
        nodeIp = "";
        actionType = "";
        downloadFileName = "";
        
        isComplete = false;
        isError = false;
        errMsg = "";
    }
    
    // Set the node IP
    public void setNodeIp(String nodeIp) {
        this.nodeIp = nodeIp;
    }
    
    // Set the action type
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }
    
    @Override
    public void run() {
        try {
            // Get the node info
            GbtUtilityStatus gbtUtilityStatus = new GbtUtilityStatus();
            
            // The node record is reached through its MAC, which is looked up from the IP.
            NodeInfo nodeInfo = Database.exe().getNodeInfo(Database.exe().getNodeMac(nodeIp));
            // A BIOS export from AMI firmware takes the Redfish path. Every other action and
            // firmware type goes through bmcUtil with actionType.
            if (nodeInfo.getNodeInfo().getBmcFirmwareType() == BMCFirmwareType.AMI
                    && PhantomJSOptions.valueOf(actionType) == PhantomJSOptions.BIOSexport) {
                gbtUtilityStatus = runRedfishBiosExport();
            } else {
                gbtUtilityStatus = runBmcUtil();
            }
            
            // On either path, errMsg and isError are taken from the status the chosen path
            // returned.
            checkStatus(gbtUtilityStatus);
        } catch (Exception e) {
            // isError is set before the log and the rethrow, so a poller that sees isComplete also
            // sees the failure. The rethrow then ends the thread with the exception.
            isError = true;
            GSMLogger.print(e);
            throw e;
        } finally {
            isComplete = true;
        }
    }
    
    /**
     * actionType must be the exact name of a PhantomJSOptions constant; anything else, including
     * the default empty string, makes valueOf throw, and run records that as an error.
     */
    private GbtUtilityStatus runBmcUtil() {
        // Convert the action
        PhantomJSOptions phantomJsOption = PhantomJSOptions.valueOf(actionType);
        
        // Run the bmcUtil
        GbtUtilityStatus gbtUtilityStatus =
            Data.run().bmcUtil(nodeIp, phantomJsOption, CommonVariable.pathVar.getBMCUtilTempPath());
        
        // Get the download file name if the action produces a file
        if (isDownload(phantomJsOption, gbtUtilityStatus)) {
            // The same status object comes back, with success cleared if the expected file is
            // missing.
            gbtUtilityStatus = getDownloadFileName(phantomJsOption, gbtUtilityStatus);
        }
        
        return gbtUtilityStatus;
    }
    
    /**
     * Success is set only when the settings JSON is non-null and storeFile reports the write
     * worked. Any exception is caught and turned into a failure message instead of reaching run.
     */
    private GbtUtilityStatus runRedfishBiosExport() {
        GbtUtilityStatus gbtUtilityStatus = new GbtUtilityStatus();
        try {
            String filename = "";
            filename = CommonVariable.fileName.getBMCUtilExportBIOS(nodeIp);
            
            // Get the account
            BMCAccount account = Database.exe().getBMCAccount(nodeIp);
            
            // Get the BiosSetupAttributesValue data from node
            JSONObject jsonObj =
                Data.run().getBiosSetupAttributesValue(nodeIp, account.getBMCUsername(), account.getBMCPassword(),
                    account.getBMCUsername(), account.getBMCPassword());
            
            // toString(4) writes the JSON indented by four spaces.
            if (jsonObj != null && CommonFunction.storeFile(jsonObj.toString(4),
                CommonFunction.combinePath(CommonVariable.pathVar.getBMCUtilTempPath(), filename, false))) {
                gbtUtilityStatus.setIsSuccess(true);
                gbtUtilityStatus.setStatusMsg("Export the BIOS setup success");
                
                // Set before the existence check, which builds the path from this field. That
                // check can still clear the success set just above, and its return value is not
                // needed because it changes the same object.
                downloadFileName = filename;
                
                // Check the download file is exists or not
                checkDownloadFileExist(gbtUtilityStatus);
            }
        } catch (Exception e) {
            GSMLogger.print("Export the BIOS setup fail: " + e.getMessage());
            gbtUtilityStatus.setStatusMsg("Export the BIOS setup fail: " + e.getMessage());
        }
        return gbtUtilityStatus;
    }
    
    /**
     * True only for a successful Backup, BIOSexport or Dump; other actions, and any failed run,
     * skip the file lookup.
     */
    private boolean isDownload(PhantomJSOptions phantomJsOption, GbtUtilityStatus gbtUtilityStatus) {
        if (gbtUtilityStatus.isSuccess()
            && (phantomJsOption == PhantomJSOptions.Backup || phantomJsOption == PhantomJSOptions.BIOSexport
                || phantomJsOption == PhantomJSOptions.Dump)) {
            return true;
        } else {
            return false;
        }
    }
    
    private GbtUtilityStatus getDownloadFileName(PhantomJSOptions phantomJsOption, GbtUtilityStatus gbtUtilityStatus) {
        // Get the download file name for the action
        switch (phantomJsOption) {
            case Dump:
                downloadFileName = CommonVariable.fileName.getBMCUtilDump(nodeIp);
                break;
            case Backup:
                downloadFileName = CommonVariable.fileName.getBMCUtilBackupBMC(nodeIp);
                break;
            case BIOSexport:
                downloadFileName = CommonVariable.fileName.getBMCUtilExportBIOS(nodeIp);
                break;
            // Leaves downloadFileName as it was; runBmcUtil never reaches this because isDownload
            // admits only the three cases above.
            default:
                break;
        }
        
        // Check the download file is exists or not
        return checkDownloadFileExist(gbtUtilityStatus);
    }
    
    /**
     * Only ever clears success and never sets it, so a failed status stays failed.
     */
    private GbtUtilityStatus checkDownloadFileExist(GbtUtilityStatus gbtUtilityStatus) {
        if (!new File(CommonFunction.combinePath(CommonVariable.pathVar.getBMCUtilTempPath(), downloadFileName, false))
            .exists()) {
            gbtUtilityStatus.setIsSuccess(false);
        }
        return gbtUtilityStatus;
    }
    
    private void checkStatus(GbtUtilityStatus gbtUtilityStatus) {
        // errMsg takes the status message on success too, so it is not only error text.
        errMsg = gbtUtilityStatus.getStatusMsg();
        isError = !gbtUtilityStatus.isSuccess();
    }
    
    // Get the node ip
    public String getNodeIp() {
        return nodeIp;
    }
    
    // Check the process is complete
    public boolean isComplete() {
        return isComplete;
    }
    
    // Check process is error or not
    public boolean isError() {
        return isError;
    }
    
    // Get the error message
    public String getErrMsg() {
        return errMsg;
    }
}
