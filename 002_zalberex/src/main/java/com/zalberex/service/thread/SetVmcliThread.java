/*
 * Runs one virtual-media mount or unmount job for a single node on its own thread. The caller sets
 * the node IP, action, port and image list before starting it. It then polls isComplete and
 * isError. run() chooses a mount or unmount path, folds the result into isError, and marks
 * completion last.
 */
package com.zalberex.service.thread;

import Gbt.utility.vmclitool.VmcliMountInfo;

import com.zalberex.data.Data;
import com.zalberex.data.GbtUtilityStatus;
import com.zalberex.db.Database;
import com.zalberex.db.variable.BMCAccount;
import com.zalberex.log.GSMLogger;

public class SetVmcliThread extends Thread
{
	private String nodeIp = "";
	private String actionType = "";
	private String port = "";
	private String[] isoFiles = new String[0];
	/**
	 * Volatile so a polling thread sees the flags written by run(); isComplete is set in a finally
	 * block after isError, so once it reads true the error flag is final.
	 */
	private volatile boolean isComplete = false;
	private volatile boolean isError = false;
	
	public void setNodeIp(String nodeIp)
	{
		this.nodeIp = nodeIp;
	}
	
	public void setActionType(String actionType)
	{
		this.actionType = actionType;
	}
	
	public void setPort(String port)
	{
		this.port = port;
	}
	
	public void setIsoFiles(String[] isoFiles)
	{
		this.isoFiles = isoFiles;
	}
	
	public void run()
	{
		try
		{
			// NumberFormatException from an unparsable port, or any other runtime failure, is
			// caught below. It sets isError and is rethrown.
			GbtUtilityStatus gbtUtilityStatus = setVmcli();
			checkStatus(gbtUtilityStatus);
		}
		catch (Exception e)
		{
			isError = true;
			GSMLogger.print(e);
			throw e;
		}
		finally
		{
			isComplete = true;
		}
	}
	
	private GbtUtilityStatus setVmcli()
	{
		GbtUtilityStatus gbtUtilityStatus = new GbtUtilityStatus();
		gbtUtilityStatus.setIsSuccess(true);
		
		// Any action other than exactly "mount", including the default empty string, takes the
		// unmount path.
		if (actionType.equals("mount"))
		{
			gbtUtilityStatus = mountVmcli(gbtUtilityStatus);
		}
		else
		{
			gbtUtilityStatus = unmountVmcli(gbtUtilityStatus);
		}
		
		return gbtUtilityStatus;
	}
	
	private GbtUtilityStatus mountVmcli(GbtUtilityStatus gbtUtilityStatus)
	{
		// One account lookup serves every image. A fresh mount info object is built per file, so
		// each mount call carries exactly one device.
		BMCAccount bmcAccount = Database.exe().getBMCAccount(nodeIp);
		for (int i = 0; i < isoFiles.length; ++i)
		{
			VmcliMountInfo vmcliMountInfo = generateVmcliMountInfo(bmcAccount);
			vmcliMountInfo = setVmcliFile(isoFiles[i], vmcliMountInfo);
			gbtUtilityStatus = mountNode(vmcliMountInfo, gbtUtilityStatus);
		}
		
		return gbtUtilityStatus;
	}
	
	/**
	 * Port is parsed on every call, so the "" default or a non-numeric value throws here rather
	 * than when set.
	 */
	private VmcliMountInfo generateVmcliMountInfo(BMCAccount bmcAccount)
	{
		VmcliMountInfo vmcliMountInfo = new VmcliMountInfo();
		vmcliMountInfo.setMount(true);
		vmcliMountInfo.setBmcIP(nodeIp);
		vmcliMountInfo.setPort(Integer.valueOf(port));
		vmcliMountInfo.setBmcUsername(bmcAccount.getBMCUsername());
		vmcliMountInfo.setBmcPassword(bmcAccount.getBMCPassword());
		
		return vmcliMountInfo;
	}

	private VmcliMountInfo setVmcliFile(String isoFile, VmcliMountInfo vmcliMountInfo)
	{
		// Checked in order, so a name containing both substrings is treated as floppy. For example
		// "/dev/sdb" becomes removable and "boot.iso" becomes CD-ROM.
		if (isoFile.contains("fd"))
		{
			vmcliMountInfo.setFloppy(isoFile);
		}
		else if (isoFile.contains("sd"))
		{
			vmcliMountInfo.setRemovable(isoFile);
		}
		else
		{
			vmcliMountInfo.setCdROM(isoFile);
		}

	    return vmcliMountInfo;
	}

	private GbtUtilityStatus mountNode(VmcliMountInfo vmcliMountInfo, GbtUtilityStatus gbtUtilityStatus)
	{
		GbtUtilityStatus nodeMountStatus = Data.run().mountVmcli(nodeIp, vmcliMountInfo);
		// Success is the AND of every mount so far, starting from true: one failed file makes the
		// whole job fail. Only the last file's message survives. With an empty image list no mount
		// runs and the status stays successful.
		gbtUtilityStatus.setIsSuccess(gbtUtilityStatus.isSuccess() & nodeMountStatus.isSuccess());
		gbtUtilityStatus.setStatusMsg(nodeMountStatus.getStatusMsg());
		
		return gbtUtilityStatus;
	}
	
	private GbtUtilityStatus unmountVmcli(GbtUtilityStatus gbtUtilityStatus)
	{
		// Unlike mounting, the initial status is discarded and replaced by the node-level unmount
		// result, which ignores the image list.
		gbtUtilityStatus = Data.run().unmountVmcli(nodeIp);
		
		return gbtUtilityStatus;
	}
	
	private void checkStatus(GbtUtilityStatus gbtUtilityStatus)
	{
		isError = gbtUtilityStatus.isSuccess() ? false : true;
	}
	
	public String getNodeIp()
	{
		return nodeIp;
	}
	
	public boolean isComplete()
	{
		return isComplete;
	}
	
	public boolean isError()
	{
		return isError;
	}
}
