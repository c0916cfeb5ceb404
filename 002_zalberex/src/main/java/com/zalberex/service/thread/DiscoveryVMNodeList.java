/*
 * Discovers a hypervisor host at one IPv4 address and stores it as a VM node record. exeThread
 * checks the address against the database IP range, then tries ESX discovery if enabled and, only
 * when that did not succeed, Hyper-V discovery. ESX discovery reads NIC data through the vSphere
 * API; Hyper-V discovery reads it through wmic on Windows or a native WMI query on Unix. Both
 * paths fill the shared vmlistInfo and finish in insertOrUpdateToDB, which settles the node's MAC,
 * removes older VM records for this IP or MAC and inserts the new one.
 */
package com.zalberex.service.thread;

import com.zalberex.common.IPUtility;
import com.zalberex.common.OS;
import com.zalberex.data.Data;
import com.zalberex.db.Database;
import com.zalberex.db.variable.NodeInfo;
import com.zalberex.db.variable.NodeType;
import com.zalberex.db.variable.VMType;
import com.zalberex.db.variable.VmNodeListInfo;
import com.zalberex.service.NodeThreadBase;
import com.zalberex.service.variable.ThreadType;
import com.vmware.vim25.HostVirtualNic;
import com.vmware.vim25.PhysicalNic;
import com.vmware.vim25.mo.HostSystem;
import com.vmware.vim25.mo.InventoryNavigator;
import com.vmware.vim25.mo.ManagedEntity;
import com.vmware.vim25.mo.ServiceInstance;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * 
 * The thread task to discover the VM node list
 * 
 */

public class DiscoveryVMNodeList extends NodeThreadBase
{
	/**
	 * Single record that both discovery paths fill and insertOrUpdateToDB persists; values set
	 * during an ESX attempt stay in place if Hyper-V is tried next.
	 */
	private VmNodeListInfo vmlistInfo = new VmNodeListInfo();
	private boolean discoverESX;
	private boolean discoverHyperV;

	/**
	 * Implemented natively; hypervProcess calls it on Unix and treats a result containing
	 * "NTSTATUS:" or equal to "Invalid parameters." as a failed query.
	 */
	private native String getWMIInfo (String domainAccount, String password, String node, String namespace, String wmiQuery);
	
	public String getWMI (String domainAccount, String password, String node, String namespace, String wmiQuery)
	{
		return DiscoveryVMNodeList.this.getWMIInfo(domainAccount, password, node, namespace, wmiQuery);
	}

	/**
	 * Stores the address and credentials in vmlistInfo, where the ESX login, the wmic command and
	 * the WMI queries read them.
	 */
	public DiscoveryVMNodeList (String vmIPv4, String vmUsername, String vmPassword, boolean discoverESX, boolean discoverHyperV)
	{
        super(ThreadType.DiscoveryVmNodeList, vmIPv4);
        
        vmlistInfo.setVmIPv4(vmIPv4);
        vmlistInfo.getVmAccount().setVmUsername(vmUsername);
        vmlistInfo.getVmAccount().setVmPassword(vmPassword);
        
        this.discoverESX = discoverESX;
        this.discoverHyperV = discoverHyperV;
	}
	
	@Override
	public boolean exeThread () throws Exception
	{
		boolean status = false;
        
        if(Database.exe().checkIPInIPRange(this.ipAddress) == true)
        {
            if(this.discoverESX == true)
            {
                this.vmlistInfo.setVmType(VMType.ESX);
                status = this.esxProcess();
            }
            
            // Hyper-V runs only if ESX was disabled or returned false. For example, when the ESX
            // ping fails, esxProcess returns false and the same host is then probed as Hyper-V.
            if(this.discoverHyperV == true && status == false)
            {
            	this.vmlistInfo.setVmType(VMType.HyperV);
                status = this.hypervProcess();
            }
        }
        else
        {
            this.printLog("[" + this.ipAddress + "] Reject the process, because it's not within IP range");
        }
		
		return status;
	}
	
    private boolean esxProcess () throws Exception
    {
        this.printLog("[" + this.ipAddress + "] Start scanning the ESX vm node");
        
        // A failed ping ends the ESX path before any API login is attempted.
        if(Data.run().pingVmNode(VMType.ESX, this.ipAddress) == false)
        {
            this.printLog("[" + this.ipAddress + "] Is not an ESX vm node, stop the process");
            return false;
        }
        
        String url = "https://" + this.ipAddress + "/sdk/vimService";
        ServiceInstance si = new ServiceInstance(new URL(url), this.vmlistInfo.getVmAccount().getVmUsername(), this.vmlistInfo.getVmAccount().getVmPassword(), true);
        ManagedEntity[] managedEntities = new InventoryNavigator(si.getRootFolder()).searchManagedEntities("HostSystem");
        // Only the first HostSystem returned by the search is examined.
        HostSystem host = (HostSystem)managedEntities[0];
        
        // Only a vnic on the "Management Network" port group whose IPv4 equals the scanned address
        // supplies vmMAC (upper-cased) and the first IPv6 entry as address/prefix, e.g. fe80::1
        // with prefix 64 becomes "fe80::1/64".
        for (HostVirtualNic vnic : host.getHostNetworkSystem().getNetworkInfo().getVnic())
        {
            if(vnic.getPortgroup().equals("Management Network"))
            {
                if(vnic.getSpec().getIp() != null)
                {
                    if(vnic.getSpec().getIp().getIpAddress().equals(this.ipAddress))
                    {
                        this.vmlistInfo.setVmMAC(vnic.getSpec().getMac().toUpperCase());
                        this.printLog("[" + this.ipAddress + "] MAC: " + this.vmlistInfo.getVmMAC());
                        
                        if(vnic.getSpec().getIp().getIpV6Config() != null)
                        {
                            if(vnic.getSpec().getIp().getIpV6Config().getIpV6Address().length > 0)
                            {
                                this.vmlistInfo.setVmIPv6(vnic.getSpec().getIp().getIpV6Config().getIpV6Address()[0].getIpAddress()+"/"+vnic.getSpec().getIp().getIpV6Config().getIpV6Address()[0].getPrefixLength());
                                this.printLog("[" + this.ipAddress + "] IPv6: " + this.vmlistInfo.getVmIPv6());
                            }
                        }
                    }
                }
            }
        }

        // Every physical NIC MAC is added as returned, without the upper-casing applied to vmMAC.
        for (PhysicalNic pnic : host.getHostNetworkSystem().getNetworkInfo().getPnic())
        {
            this.vmlistInfo.getVmMacList().add(pnic.getMac());
        }

        this.printLog("[" + this.ipAddress + "] Scanning the ESX vm node is complete");
        
        if(this.insertOrUpdateToDB() == true)
        {
            return true;
        }
        else
        {
        	this.printLog("[" + this.ipAddress + "] Insert/update the ESX vm node to database failed");
            return false;
        }
    }
    
    private boolean hypervProcess () throws Exception
    {   
        this.printLog("[" + this.ipAddress + "] Start scanning the HyperV vm node");

        if(Data.run().pingVmNode(VMType.HyperV, this.ipAddress) == false)
        {
            this.printLog("[" + this.ipAddress + "] Is not an HyperV vm node, stop the process");
            return false;
        }

        // If the OS is neither Windows nor Unix, no query runs and the node is still passed to
        // insertOrUpdateToDB. Neither Hyper-V branch sets vmMAC; only the MAC list and IPv6 are
        // filled.
        if (OS.isWindows())
        {
            String[] command = new String[] {
                "wmic",
                "/node:" + this.ipAddress,
                "/user:" + this.vmlistInfo.getVmAccount().getVmUsername(),
                "/password:" + this.vmlistInfo.getVmAccount().getVmPassword(),
                "nicconfig",
                "get",
                "ipaddress,",
                "macaddress"
            };
            // Merging stderr into stdout lets one reader drain all output, and closing stdin gives
            // the child end of input instead of leaving it waiting.
            Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
            p.getOutputStream().close();
            String line = "";
            
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream())))
            {
                while((line = reader.readLine()) != null)
                {
                    // Each line containing ':' is split into whitespace-separated tokens.
                    if(line.contains(":"))
                    {
                        String[] items = line.split("\\s+");
                        
                        for (String item : items)
                        {
                            // The IPv6 is the text between the first quote and the next quote
                            // after index 0 of the second token. For example, a second token
                            // "fe80::1"} has ':' at index 5 and yields substring(1, 8) = fe80::1.
                            if(item.contains(this.ipAddress) && items[1].indexOf(":") == 5)
                            {
                                this.vmlistInfo.setVmIPv6(items[1].substring(items[1].indexOf("\"")+1, items[1].indexOf("\"", 1)));
                            }
                            
                            // A token whose first ':' sits at index 2, such as 00:15:5D:01:02:03,
                            // is added to the MAC list.
                            if(item.indexOf(":") == 2)
                            {
                                this.vmlistInfo.getVmMacList().add(item);
                            }
                        }
                    }
                }
                // Waits for the process only after all its output has been read, so the reader can
                // close on a finished process.
                p.waitFor();
            }
        }
        else if (OS.isUnix())
        {
            String macResult = this.getWMI(this.vmlistInfo.getVmAccount().getVmUsername(), this.vmlistInfo.getVmAccount().getVmPassword(), this.ipAddress, "root/cimv2", "select MACAddress from Win32_NetworkAdapterConfiguration");
            
            if(macResult.contains("NTSTATUS:") == false && macResult.equals("Invalid parameters.") == false)
            {
                for (String macLine : macResult.split("\n"))
                {
                    if(macLine.contains(":"))
                    {
                        if(macLine.contains("|"))
                        {
                            // The second '|'-separated field is taken as the MAC, so a line
                            // "a|00:15:5D:01:02:03" adds 00:15:5D:01:02:03.
                            String[] macItems = macLine.split("\\|");
                            this.vmlistInfo.getVmMacList().add(macItems[1]);
                        }
                    }
                }
            }
            
            String ipResult = this.getWMI(this.vmlistInfo.getVmAccount().getVmUsername(), this.vmlistInfo.getVmAccount().getVmPassword(), this.ipAddress, "root/cimv2", "select IPAddress from Win32_NetworkAdapterConfiguration");
            
            if(ipResult.contains("NTSTATUS:") == false && ipResult.equals("Invalid parameters.") == false)
            {
                for (String ipLine : ipResult.split("\n"))
                {
                    if(ipLine.contains(this.ipAddress))
                    {
                        String[] ipItems = ipLine.split("\\|");
                        String[] ipv4_ipv6 = ipItems[1].split(",");
                        
                        if(ipv4_ipv6.length > 1)
                        {
                            this.vmlistInfo.setVmIPv6(ipv4_ipv6[1].replace(")", ""));
                        }
                        break;
                    }
                }
            }
        }

        this.printLog("[" + this.ipAddress + "] Scanning the HyperV vm node is complete");
        
        if(this.insertOrUpdateToDB() == true)
        {
            return true;
        }
        else
        {
        	this.printLog("[" + this.ipAddress + "] Insert/update the HyperV vm node to database failed");
            return false;
        }
    }
    
    /**
     * Returns the insert result; any exception is logged and turned into false.
     */
    private boolean insertOrUpdateToDB ()
    {
        try
        {
            // With a real MAC, the BMC MAC is copied from a node whose mapped MAC list matches, if
            // such a node exists (non-null ID).
            if(IPUtility.checkMACAddressNotDefaultValue(this.vmlistInfo.getVmMAC()) == true)
            {
                NodeInfo nodeInfo = Database.exe().getNodeInfoByMappedMacList(this.vmlistInfo.getVmMAC());
    
                if(nodeInfo.getID() != null)
                {
                    this.vmlistInfo.setBmcMAC(nodeInfo.getBmcMAC());
                }
            }
            else
            {
                // Generate fake MACs until one is not yet assigned to a vm node
                do
                {
                    this.vmlistInfo.setVmMAC(IPUtility.getFakeMACAddress(NodeType.VM));
                }
                while(Database.exe().getVmNodeIP(this.vmlistInfo.getVmMAC()).equals("0.0.0.0") == false);
            }
            
            // The existing record is read by IP before the deletes so its ID can be reused for the
            // new row. The delete by MAC also removes any other VM record that carries this MAC.
            VmNodeListInfo node = Database.exe().getVmNodeListInfo(this.ipAddress);
            Database.exe().deleteNodeListInfoByMac(this.vmlistInfo.getVmMAC(), NodeType.VM);
            
            if(node.getID() != null)
            {
                Database.exe().deleteNodeListInfo(this.ipAddress, NodeType.VM);
                this.vmlistInfo.setID(node.getID());
            }
            
            // The range is checked again just before inserting; if the address is now outside it,
            // the old records have already been deleted and nothing new is inserted.
            if(Database.exe().checkIPInIPRange(this.ipAddress) == false)
            {
                return false;
            }
            
            return Database.exe().insertNodeListInfo(this.vmlistInfo);
        }
        catch (Exception e)
        {
            this.printLog("[" + this.ipAddress + "] Insert/update the vm node to database failed: " + e.getMessage());
        }
        
        return false;
    }
}
