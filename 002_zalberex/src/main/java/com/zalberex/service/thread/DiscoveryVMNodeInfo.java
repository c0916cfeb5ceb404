/*
 * Collects host and guest details for one virtual machine host at a given IPv4 address and stores
 * them as a VM node record. exeThread checks the address against the configured IP range, then
 * takes the ESX path, which reads the host through the vim25 SDK, or the HyperV path, which runs
 * WMI queries through wmic processes on Windows or through DiscoveryVMNodeList.getWMI on Unix.
 * Both paths fill the shared vmInfo object, whose five guest lists are appended together so that
 * index i describes one guest, and both end in insertOrUpdateToDB. Running the same instance twice
 * would append the guests again to the same lists.
 */
package com.zalberex.service.thread;

import com.zalberex.common.OS;
import com.zalberex.data.Data;
import com.zalberex.db.Database;
import com.zalberex.db.variable.NodeType;
import com.zalberex.db.variable.VMType;
import com.zalberex.db.variable.VmNodeInfo;
import com.zalberex.db.variable.VmNodeListInfo;
import com.zalberex.log.GSMLogger;
import com.zalberex.service.NodeThreadBase;
import com.zalberex.service.variable.ThreadType;
import com.vmware.vim25.HostHardwareInfo;
import com.vmware.vim25.mo.HostSystem;
import com.vmware.vim25.mo.InventoryNavigator;
import com.vmware.vim25.mo.ManagedEntity;
import com.vmware.vim25.mo.ServiceInstance;
import com.vmware.vim25.mo.VirtualMachine;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class DiscoveryVMNodeInfo extends NodeThreadBase
{
	/**
	 * Supplies the account credentials and the VM type that selects the discovery path.
	 */
	private VmNodeListInfo vmlistInfo;
	/**
	 * Record built by this thread; its MAC is copied in the constructor because insertOrUpdateToDB
	 * deletes the previous record by that MAC.
	 */
	private VmNodeInfo vmInfo;
	
	public DiscoveryVMNodeInfo(String vmIPv4, VmNodeListInfo vmlistInfo)
	{
		super(ThreadType.DiscoveryVmNodeInfo, vmIPv4);
		
		this.vmlistInfo = vmlistInfo;
		
		vmInfo = new VmNodeInfo();
		vmInfo.setVmMAC(vmlistInfo.getVmMAC());
	}
	
	@Override
	public boolean exeThread() throws Exception
	{
		boolean status = false;
		
		// Nodes outside the range are refused and reported as failure; a VM type other than ESX or
		// HyperV also leaves status false, with no log line.
		if (Database.exe().checkIPInIPRange(this.ipAddress) == true)
		{
			if (vmlistInfo.getVmType() == VMType.ESX)
				status = esxProcess();
			else if (vmlistInfo.getVmType() == VMType.HyperV)
				status = hypervProcess();
		}
		else
			printLog("[" + this.ipAddress + "] Reject the process, because it's not within IP range");
		
		return status;
	}
	
	private boolean esxProcess() throws Exception
	{
		printLog("[" + this.ipAddress + "] Start get the ESX vm node information");
		
		if (Data.run().pingVmNode(VMType.ESX, this.ipAddress) == false)
		{
			printLog("[" + this.ipAddress + "] No connection, stop the process");
			return false;
		}
		
		// The SDK endpoint is on the host address itself, using the account from the list entry.
		String url = "https://" + this.ipAddress + "/sdk/vimService";
		
		ServiceInstance si = new ServiceInstance(new URL(url), vmlistInfo.getVmAccount().getVmUsername(), vmlistInfo.getVmAccount().getVmPassword(), true);
		
		// Only the first HostSystem found under the root folder is read.
		ManagedEntity[] managedEntities = new InventoryNavigator(si.getRootFolder()).searchManagedEntities("HostSystem");
		HostSystem host = (HostSystem) managedEntities[0];
		HostHardwareInfo hw = host.getHardware();
		
		vmInfo.setSystemName(host.getName());
		vmInfo.setSystemType(hw.getSystemInfo().getModel());
		vmInfo.setVersion(host.getConfig().getProduct().getVersion());
		
		printLog("[" + this.ipAddress + "] System Name: " + vmInfo.getSystemName());
		printLog("[" + this.ipAddress + "] System Type: " + vmInfo.getSystemType());
		printLog("[" + this.ipAddress + "] System Version: " + vmInfo.getVersion());
		
		// Guests are searched only under that host.
		ManagedEntity[] managedEntitiesVM = new InventoryNavigator(host).searchManagedEntities("VirtualMachine");
		if (managedEntitiesVM.length > 0)
		{
			for (int i = 0; i < managedEntitiesVM.length; i++)
			{
				VirtualMachine vm = (VirtualMachine)managedEntitiesVM[i];
				
				// These five appends stay together so every list keeps the same length and the
				// same index for each guest.
				vmInfo.getGuestName().add(vm.getName());
				vmInfo.getGuestOsType().add(vm.getConfig().getGuestFullName());
				vmInfo.getGuestMemorySize().add(vm.getRuntime().getMaxMemoryUsage().toString());
				vmInfo.getGuestState().add(vm.getGuest().getGuestState());
				vmInfo.getGuestID().add(vm.getConfig().getInstanceUuid());
				
				printLog("[" + this.ipAddress + "] Find guest: " + vm.getName());
			}
		}
		else
		{
			// A host with no guests still gets one placeholder row, whose ID is the host's system
			// name.
			vmInfo.getGuestName().add("N/A");
			vmInfo.getGuestOsType().add("N/A");
			vmInfo.getGuestMemorySize().add("N/A");
			vmInfo.getGuestState().add("N/A");
			vmInfo.getGuestID().add(vmInfo.getSystemName());
		}
		
		printLog("[" + this.ipAddress + "] Get the ESX vm node information is complete");
		
		if (insertOrUpdateToDB() == false)
		{
			printLog("[" + this.ipAddress + "] Insert/update the ESX vm node information to database failed");
			return false;
		}
		
		return true;
	}
	
	private boolean hypervProcess() throws Exception
	{
		printLog("[" + this.ipAddress + "] Start get the HyperV vm node information");
		
		if (Data.run().pingVmNode(VMType.HyperV, this.ipAddress) == false)
		{
			printLog("[" + this.ipAddress + "] No connection, stop the process");
			return false;
		}
		
		// On an OS that is neither Windows nor Unix no data is collected, but the record, holding
		// only its MAC, is still saved.
		if (OS.isWindows())
		{
			// System Information
			ExeRunnable sysExe = new ExeRunnable("wmic /node:" + this.ipAddress + " /user:" + vmlistInfo.getVmAccount().getVmUsername() + " /password:" + vmlistInfo.getVmAccount().getVmPassword() + " computersystem get model,name");
			Thread sysThread = new Thread(sysExe);
			sysThread.start();
			
			// Virtual Machines Information
			ExeRunnable guestExe = new ExeRunnable("wmic /node:" + this.ipAddress + " /user:" + vmlistInfo.getVmAccount().getVmUsername() + " /password:" + vmlistInfo.getVmAccount().getVmPassword() + " /namespace: \\\\root\\virtualization\\v2 path Msvm_ComputerSystem get description,elementname,enabledstate,name");
			Thread guestThread = new Thread(guestExe);
			guestThread.start();
			
			// Virtual Machines Memory Information
			ExeRunnable guestMemExe = new ExeRunnable("wmic /node:" + this.ipAddress + " /user:" + vmlistInfo.getVmAccount().getVmUsername() + " /password:" + vmlistInfo.getVmAccount().getVmPassword() + " /namespace: \\\\root\\virtualization\\v2 path Msvm_MemorySettingData get instanceid,limit");
			Thread guestMemThread = new Thread(guestMemExe);
			guestMemThread.start();
			
			// Polls once a second until all three commands finish; isComplete is set in a finally
			// block so a failed command still ends the wait, but one that never exits keeps this
			// loop waiting.
			while(sysExe.isComplete() == false || guestExe.isComplete() == false || guestMemExe.isComplete() == false)
				Thread.sleep(1000);
			
			boolean sysFound = false;
			
			// Finds the header line holding Model and Name, then reads the next non-empty line as
			// the values. The name is the last whitespace token and the type is everything before
			// it, so "PowerEdge R740  HV01" gives name "HV01" and type "PowerEdge R740".
			String[] sysRes = sysExe.getResult().split("\n");
			for (String sysLine : sysRes)
			{
				// An ERROR: line stops parsing and leaves the fields unset.
				if (sysLine.contains("ERROR:"))
					break;
				
				if (0 == sysLine.trim().length())
					continue;
				
				if (sysLine.contains("Model") && sysLine.contains("Name"))
					sysFound = true;
				else if (sysFound == true)
				{
					String[] sysItem = sysLine.trim().split("\\s+");
					
					vmInfo.setSystemName(sysItem[sysItem.length - 1]);
					vmInfo.setSystemType(sysLine.trim().substring(0, sysLine.trim().lastIndexOf(sysItem[sysItem.length - 1])).trim());
					
					break;
				}
			}
			
			String[] guestRes = guestExe.getResult().split("\n");
			int vmIndex = 0;
			for (String guestLine : guestRes)
			{
				if (guestLine.contains("ERROR:"))
					break;
				
				if (0 == guestLine.trim().length())
					continue;
				
				if (guestLine.contains("Virtual Machine"))
				{
					// Only text after "Virtual Machine" is split; its leading whitespace makes
					// guestItem[0] empty, so "  web01  2  ABC-123" gives name "web01", state
					// NumToState(2) = "Enabled" and ID "ABC-123".
					guestLine = guestLine.substring(guestLine.indexOf("Virtual Machine")+"Virtual Machine".length(), guestLine.length());
					String[] guestItem = guestLine.split("\\s+");
					
					vmInfo.getGuestName().add(guestItem[1]);
					vmInfo.getGuestOsType().add("N/A");
					vmInfo.getGuestMemorySize().add("N/A");
					vmInfo.getGuestState().add(NumToState(Integer.parseInt(guestItem[2])));
					vmInfo.getGuestID().add(guestItem[3]);
					vmIndex++;
				}
			}
			
			// Counting appended guests, rather than checking list sizes, decides whether the
			// placeholder row is needed.
			if (vmIndex == 0) // No VM in this node
			{
				vmInfo.getGuestName().add("N/A");
				vmInfo.getGuestOsType().add("N/A");
				vmInfo.getGuestMemorySize().add("N/A");
				vmInfo.getGuestState().add("N/A");
				vmInfo.getGuestID().add(vmInfo.getSystemName());
			}
			
			// Skips lines with Default, Minimum, Maximum or Increment, matches each remaining
			// instance ID by containment against every guest ID, and sets the first match's memory
			// to Limit/1024 with integer division, so 8192 becomes "8". Unmatched guests keep
			// "N/A".
			String[] guestMemRes = guestMemExe.getResult().split("\n");
			for (String guestMemLine : guestMemRes)
			{
				if (guestMemLine.contains("ERROR:"))
					break;
				
				if (0 == guestMemLine.trim().length())
					continue;
				
				if (guestMemLine.contains("Default") || guestMemLine.contains("Minimum") || guestMemLine.contains("Maximum") || guestMemLine.contains("Increment"))
					continue;
				
				String[] guestMemItem = guestMemLine.split("\\s+");
				
				for (int i = 0; i < vmInfo.getGuestID().size(); i++)
				{
					if (guestMemItem[0].contains(vmInfo.getGuestID().get(i)))
					{
						vmInfo.getGuestMemorySize().set(i, Integer.toString(Integer.parseInt(guestMemItem[1])/1024));
						break;
					}
				}
			}
		}
		else if (OS.isUnix())
		{
			// This DiscoveryVMNodeList is used only for its getWMI calls, whose result rows the
			// loops below split on the pipe character.
			DiscoveryVMNodeList dis = new DiscoveryVMNodeList("", "", "", false, false);
			
			// System Information
			String sysRes = dis.getWMI(vmlistInfo.getVmAccount().getVmUsername(), vmlistInfo.getVmAccount().getVmPassword(), this.ipAddress, "root/cimv2", "select Model,Name from Win32_ComputerSystem");
			boolean sysFound = false;
			
			String[] sysLines = sysRes.split("\n");
			for (String sysLine : sysLines)
			{
				// A line containing NTSTATUS: or equal to "Invalid parameters." ends parsing of
				// that query.
				if (sysLine.contains("NTSTATUS:") || sysLine.equals("Invalid parameters."))
					break;
				
				if (sysLine.contains("Model") && sysLine.contains("Name"))
					sysFound = true;
				else if (sysFound == true)
				{
					// Column 0 is taken as the system type and column 1 as the system name.
					String[] sysItem = sysLine.split("\\|");
					
					vmInfo.setSystemName(sysItem[1]);
					vmInfo.setSystemType(sysItem[0]);
					
					break;
				}
			}
			
			String guestRes = dis.getWMI(vmlistInfo.getVmAccount().getVmUsername(), vmlistInfo.getVmAccount().getVmPassword(), this.ipAddress, "root/virtualization/v2", "select Description,ElementName,EnabledState,Name from Msvm_ComputerSystem");
			int vmIndex = 0;
			
			String[] guestLines = guestRes.split("\n");
			for (String guestLine : guestLines)
			{
				if (guestLine.contains("NTSTATUS:") || guestLine.equals("Invalid parameters."))
					break;
				
				if (guestLine.contains("Virtual Machine"))
				{
					// Columns 2, 3 and 4 are read as guest name, numeric state and guest ID.
					String[] guestItem = guestLine.split("\\|");
					vmInfo.getGuestName().add(guestItem[2]);
					vmInfo.getGuestOsType().add("N/A");
					vmInfo.getGuestMemorySize().add("N/A");
					vmInfo.getGuestState().add(NumToState(Integer.parseInt(guestItem[3])));
					vmInfo.getGuestID().add(guestItem[4]);
					vmIndex++;
				}
			}
			
			if (vmIndex == 0) // No VM in this node
			{
				vmInfo.getGuestName().add("N/A");
				vmInfo.getGuestOsType().add("N/A");
				vmInfo.getGuestMemorySize().add("N/A");
				vmInfo.getGuestState().add("N/A");
				vmInfo.getGuestID().add(vmInfo.getSystemName());
			}
			
			// Virtual Machines Memory Information
			String guestMemRes = dis.getWMI(vmlistInfo.getVmAccount().getVmUsername(), vmlistInfo.getVmAccount().getVmPassword(), this.ipAddress, "root/virtualization/v2", "select InstanceId,Limit from Msvm_MemorySettingData");
			
			String[] guestMemLines = guestMemRes.split("\n");
			for (String guestMemLine : guestMemLines)
			{
				if (guestMemLine.contains("NTSTATUS:") || guestMemLine.equals("Invalid parameters."))
					break;
				
				if (guestMemLine.contains("Default") || guestMemLine.contains("Minimum") || guestMemLine.contains("Maximum") || guestMemLine.contains("Increment"))
					continue;
				
				// Same matching and division by 1024 as the Windows path, but with pipe-separated
				// columns.
				String[] guestMemItem = guestMemLine.split("\\|");
				
				for (int i = 0; i < vmInfo.getGuestID().size(); i++)
				{
					if (guestMemItem[0].contains(vmInfo.getGuestID().get(i)))
					{
						vmInfo.getGuestMemorySize().set(i, Integer.toString(Integer.parseInt(guestMemItem[1])/1024));
						break;
					}
				}
			}
		}
		
		printLog("[" + this.ipAddress + "] Get the HyperV vm node information is complete");
		
		if (insertOrUpdateToDB() == false)
		{
			printLog("[" + this.ipAddress + "] Insert/update the HyperV vm node information to database failed");
			return false;
		}
		
		return true;
	}
	
	/**
	 * Reads any existing record by IP to keep its ID, deletes the VM record with this MAC, then
	 * inserts vmInfo after checking the range again. The delete comes before that check, so a node
	 * that has left the range ends with its record removed and nothing inserted. Any exception is
	 * logged and gives false.
	 */
	private boolean insertOrUpdateToDB()
	{
		try
		{
			VmNodeInfo node = Database.exe().getVmNodeInfo(this.ipAddress);
			
			Database.exe().deleteNodeInfo(vmInfo.getVmMAC(), NodeType.VM);
			
			// Carrying over the earlier ID lets the inserted row take the place of the deleted
			// one; without an earlier ID, vmInfo keeps the ID it already has.
			if (node.getID() != null)
				vmInfo.setID(node.getID());
			
			if (Database.exe().checkIPInIPRange(this.ipAddress) == true)
				return Database.exe().insertNodeInfo(vmInfo);
			else
				return false;
		}
		catch (Exception e)
		{
			printLog("[" + this.ipAddress + "] Insert/update the vm node information to database failed: " + e.getMessage());
			return false;
		}
	}
	
	/**
	 * Maps a numeric state code to a label; codes outside 0 to 10 give "N/A". Non-numeric text
	 * fails earlier, in the callers' Integer.parseInt.
	 */
	private String NumToState(int num)
	{
		switch(num)
		{
		case 0:
			return "Unknown";
		case 1:
			return "Other";
		case 2:
			return "Enabled";
		case 3:
			return "Disabled";
		case 4:
			return "Shutting Down";
		case 5:
			return "Not Applicable";
		case 6:
			return "Enabled but Offline";
		case 7:
			return "In Test";
		case 8:
			return "Deferred";
		case 9:
			return "Quiesce";
		case 10:
			return "Starting";
		default:
			return "N/A";
		}
	}
	
	/**
	 * Runs one command as a process and collects its standard output; result and isComplete are
	 * volatile so the polling thread sees the values written by the worker thread.
	 */
	private class ExeRunnable implements Runnable
	{
		private String cmd;
		private volatile String result;
		private volatile boolean isComplete;
		
		public ExeRunnable(String cmd)
		{
			this.cmd = cmd;
			this.result = "";
			this.isComplete = false;
		}
		
		@Override
		public void run()
		{
			try
			{
				// Standard error goes to this JVM's own stderr, so it never appears in result;
				// closing stdin at once gives the command an end of input.
				Process p = new ProcessBuilder(cmd.split("\\s+")).redirectError(ProcessBuilder.Redirect.INHERIT).start();
				p.getOutputStream().close();
				
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream())))
				{
					String line = "";
					// Each line is appended with a trailing newline, matching the callers' split
					// on "\n".
					while ((line = reader.readLine()) != null)
						result += (line + "\n");
				}
				// Waits for the exit only after the output has been drained.
				p.waitFor();
			}
			catch (Exception e)
			{
				// On failure the error is logged and result keeps whatever was read before it.
				GSMLogger.print(e);
			}
			finally
			{
				// Always mark complete so the waiting loop cannot hang on a failed command
				this.isComplete = true;
			}
		}
		
		public String getResult()
		{
			return this.result;
		}
		
		public boolean isComplete()
		{
			return this.isComplete;
		}
	}
}
