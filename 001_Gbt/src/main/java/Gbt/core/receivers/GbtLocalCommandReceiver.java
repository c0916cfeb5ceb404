package Gbt.core.receivers;

import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.commands.GbtLocalCmdOptions;
import Gbt.core.engines.records.EngineRecordStates;
import Gbt.core.engines.records.LocalCmdRecords;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.Common.GbtCommonConverters;
import Gbt.utility.Common.ZipUtils;
import Gbt.utility.FRU.record.FruRecord;
import Gbt.utility.bmcinfo.AdditionalDeviceSupport;
import Gbt.utility.bmcinfo.BMCInfoJSONData;
import Gbt.utility.bmcinfo.BMCPlatform;
import Gbt.utility.vmclitool.VmcliMountInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

/**
 * GbtLocalCommandReceiver class implemented the AbstractCommandReceiver class , use to execute the local command.
 * Include execute local command , local get bmcInfo , local VMCLI mount and unmount.
 */
public final class GbtLocalCommandReceiver extends AbstractCommandReceiver {
	//################################################## class fields begin ###############################################
	
	private static volatile GbtLocalCommandReceiver localReceiver;
	
	//################################################## class fields end #################################################
	
	//################################################## constructor begin ################################################
	
	/** Use private to avoid create object. **/
	private GbtLocalCommandReceiver() {
		
	}
	
	//################################################## constructor end ##################################################
	
	//################################################## public abstract method implement begin ###########################
	
	/**
	 * Get the singleton instance of the local command receiver.
	 */
	public final static GbtLocalCommandReceiver getInstance() {
		if (localReceiver == null) {
			synchronized (GbtLocalCommandReceiver.class) {
				if (localReceiver == null) {
					localReceiver = new GbtLocalCommandReceiver();
				}
			}
		}
		return localReceiver;
	}
	
	/**
	 * @see #getReceiverName()
	 */
	@Override
	public String getReceiverName() {
		return "Gbt LocalCmd Receiver";
	}
	
	/**
	 * @see #closeReceivers()
	 */
	@Override
	public final boolean closeReceivers() {
		if (localReceiver != null) {
			synchronized (GbtLocalCommandReceiver.class) {
				if (localReceiver != null) {
					try {
						localReceiver.close();
						localReceiver = null;
						return true;
					} catch (Exception e) {
						taskPool.shutdownNow();
						taskPool = null;
						writeLogs(GbtLogLevel.ERROR, getReceiverName(), getReceiverName(), "Close " + getReceiverName() + " fail.", e);
						return false;
					}
				}
				return true;
			}
		}
		return true;
	}
	
	//################################################## public abstract method impl end ##################################################
	
	//################################################## public static void methods begin ################################################
	
	//--------------------------------------------------- execute command begin ---------------------------------------
	
	/**
	 * Get the command input stream result.
	 * @param cmd --> command
	 * @param logLevel --> GbtLogLevel
	 * @param commandName --> command name
	 * @param commandID --> command unique id , for trancing log
	 * @return LocalCmdRecords
	 */
	public LocalCmdRecords executeLocalCommand(String cmd,GbtLogLevel logLevel,String commandName,String commandID) {
		LocalCmdRecords records = new LocalCmdRecords(commandID);
		Process p = null;
		BufferedReader buffer = null;
		String[] exe = null;
		if (CommonFunction.isUnix()) {
			exe = new String[]{"/bin/bash", "-c" , cmd};
		} else if (CommonFunction.isWindows()) {
			exe = new String[]{"cmd ", "/c" , cmd};
		} else {
			writeLogs(GbtLogLevel.ERROR, commandName, commandID, "Unsupported Operation System.");
			return records.addMessages("Unsupported Operation System : " + CommonFunction.getPlatform(), true).setStates(EngineRecordStates.Fail);
		}
		try {		
			p = Runtime.getRuntime().exec(exe);
			String bufferString = null;
			buffer = new BufferedReader(new InputStreamReader(p.getInputStream()));
			while ((bufferString = buffer.readLine()) != null) {
				records.addMessages(bufferString, false);
				writeLogs(logLevel,commandName,commandID,bufferString);
			}
			buffer = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			while ((bufferString = buffer.readLine()) != null) {
				records.addMessages(bufferString, true);
				writeLogs(GbtLogLevel.ERROR,commandName,commandID,bufferString);
			}
			p.waitFor();
		} catch (IOException ioe) {
			writeLogs(GbtLogLevel.ERROR,commandName,commandID,"Local command cannot execute : ",ioe);
			return records.addMessages("Local command cannot execute.", true).setStates(EngineRecordStates.Fail);
		} catch (InterruptedException ie) {
			writeLogs(GbtLogLevel.ERROR,commandName,commandID,"Local command execution has been interrupted : ",ie);
			return records.addMessages("Local command execution has been interrupted.", true).setStates(EngineRecordStates.Fail);
		} finally {
			if (buffer != null) {
				try {
					buffer.close();
				} catch (IOException ioe) {
					writeLogs(GbtLogLevel.ERROR,commandName,commandID,"Buffer reader close fail : ",ioe);
				}
			}
			if (p != null) {
				p.destroy();
			}
		}
		if (records.getErrors().length() != 0) {
			writeLogs(GbtLogLevel.ERROR,commandName,commandID,"Local command execution fail.");
			return records.setStates(EngineRecordStates.Fail);
		} else {
			writeLogs(GbtLogLevel.TRACE,commandName,commandID,"Local command execution success.");
			return records.setStates(EngineRecordStates.Pass);
		}
	}
	
	/**
	 * Get the command input stream result.
	 * @param cmd --> command
	 * @param commandName --> command name
	 * @param commandID --> command unique id , for trancing log
	 * @return LocalCmdRecords
	 */
	public LocalCmdRecords executeLocalCommand(String cmd,String commandName,String commandID) {
		return executeLocalCommand(cmd, GbtLogLevel.INFO, commandName, commandID);
	}
	
	/**
	 * Get the command input stream result.
	 * @param cmd --> command
	 * @return LocalCmdRecords
	 */
	public LocalCmdRecords executeLocalCommand(String cmd) {
		return executeLocalCommand(cmd,GbtLogLevel.INFO,getReceiverName(),"localCmd");
	}
	
	/**
	 * Get the command input stream result.
	 * @param cmd --> command
	 * @param dir --> execution path
	 * @param logLevel --> GbtLogLevel
	 * @param commandName --> command name
	 * @param commandID --> command unique id , for trancing log
	 * @return LocalCmdRecords
	 */
	public LocalCmdRecords executeLocalCommand(String cmd,String dir,GbtLogLevel logLevel,String commandName,String commandID) {
		LocalCmdRecords records = new LocalCmdRecords(commandID);
		Process p = null;
		String bufferString = null;
		BufferedReader buffer = null;
		String[] exe = null;
		if (CommonFunction.isUnix()) {
			exe = new String[]{"/bin/bash", "-c" , cmd};
		} else if (CommonFunction.isWindows()) {
			exe = new String[]{"cmd ", "/c" , cmd};
		} else {
			writeLogs(GbtLogLevel.ERROR, commandName, commandID, "Unsupported Operation System.");
			return records.addMessages("Unsupported Operation System : " + CommonFunction.getPlatform(), true).setStates(EngineRecordStates.Fail);
		}
		ProcessBuilder pb = new ProcessBuilder(exe);
		try {
			pb.directory(new File(dir));
			pb.environment();
		} catch (NullPointerException ne) {
			writeLogs(GbtLogLevel.ERROR,commandName,commandID,"The given execution path does not exist.",ne);
			return records.addMessages("The given execution path does not exist.", true).setStates(EngineRecordStates.Fail);
		} catch (SecurityException se) {
			writeLogs(GbtLogLevel.ERROR,commandName,commandID,"Local command has security problems : ",se);
			return records.addMessages("Local command has security problems.", true).setStates(EngineRecordStates.Fail);
		}
		try {
			p = pb.start();
			buffer = new BufferedReader(new InputStreamReader(p.getInputStream()));
			while ((bufferString = buffer.readLine()) != null) {
				records.addMessages(bufferString, false);
				writeLogs(logLevel,commandName,commandID,bufferString);
			}
			buffer = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			while ((bufferString = buffer.readLine()) != null) {
				records.addMessages(bufferString, true);
				writeLogs(GbtLogLevel.ERROR,commandName,commandID,bufferString);
			}
			p.waitFor();
		} catch (IOException ioe) {
			writeLogs(GbtLogLevel.ERROR,commandName,commandID,"Local command cannot execute : ",ioe);
			return records.addMessages("Local command cannot execute.", true).setStates(EngineRecordStates.Fail);
		} catch (InterruptedException ie) {
			writeLogs(GbtLogLevel.ERROR,commandName,commandID,"Local command execution has been interrupted : ",ie);
			return records.addMessages("Local command execution has been interrupted.", true).setStates(EngineRecordStates.Fail);
		} finally {
			if (buffer != null) {
				try {
					buffer.close();
				} catch (IOException ioe) {
					writeLogs(GbtLogLevel.ERROR,commandName,commandID,"Buffer reader close fail : ",ioe);
				}
			}
			if (p != null) {
				p.destroy();
			}
		}
		if (records.getErrors().length() != 0) {
			writeLogs(GbtLogLevel.ERROR,commandName,commandID,"Local command execution fail.");
			return records.setStates(EngineRecordStates.Fail);
		} else {
			writeLogs(GbtLogLevel.TRACE,commandName,commandID,"Local command execution success.");
			return records.setStates(EngineRecordStates.Pass);
		}
	}
	
	/**
	 * Get the command input stream result.
	 * @param cmd --> command
	 * @param dir --> execution path
	 * @param commandName --> command name
	 * @param commandID --> command unique id , for trancing log
	 * @return LocalCmdRecords
	 */
	public LocalCmdRecords executeLocalCommand(String cmd,String dir,String commandName,String commandID) {
		return executeLocalCommand(cmd, dir, GbtLogLevel.INFO, commandName,commandID);
	}
	
	/**
	 * Get the command input stream result.
	 * @param cmd --> command
	 * @param dir --> execution path
	 * @return LocalCmdRecords 
	 */
	public LocalCmdRecords executeLocalCommand(String cmd,String dir) {
		return executeLocalCommand(cmd, dir, GbtLogLevel.INFO, getReceiverName(), "localCmd");
	}
	
	/**
	 * Get the command input stream result.
	 * @param shellOptions --> shell options , build the command and give the execution path
	 * @param commandArgs --> command args
	 * @param logLevel --> GbtLogLevel
	 * @param commandName --> command name
	 * @param commandID --> command unique id , for trancing log
	 * @return LocalCmdRecords 
	 */
	public <T extends AbstractCommandBuilder<T>> LocalCmdRecords executeLocalCommand(GbtLocalCmdOptions<T> shellOptions,
			T commandArgs, GbtLogLevel logLevel, String commandName, String commandID) {
		writeLogs(GbtLogLevel.TRACE,commandName,commandID,"Execute command : "+shellOptions.buildShell(commandArgs));
		writeLogs(GbtLogLevel.TRACE,commandName,commandID,"Execution path  : "+shellOptions.getExecDir());
		return executeLocalCommand(shellOptions.buildShell(commandArgs), shellOptions.getExecDir(), logLevel, commandName, commandID);
	}
	
	/**
	 * change the input file or folders to 0755 permission currently , this command only work on Linux platform.
	 * chmod -R 755
	 * @param files --> file or folder 
	 * @param commandName --> command name
	 * @param commandID --> command unique id , for trancing log
	 */
	public void changeFilePermission(String files,String commandName,String commandID) {
		if (CommonFunction.isUnix()) {
			LocalCmdRecords records = executeLocalCommand("chmod -R 755 "+files,GbtLogLevel.TRACE,commandName,commandID);
			if (records.getStates().isPass()) {
				writeLogs(GbtLogLevel.TRACE,commandName,commandID,"The file or folders : "+files+" has to change the 755 permission.");
			} else {
				writeLogs(GbtLogLevel.ERROR,commandName,commandID,"Cannot change permission : \n"+records.getErrors());
			}
		}
	}
	
	//--------------------------------------------------- execute command end -----------------------------------------
	
	//--------------------------------------------------- special function begin --------------------------------------
	
	/**
	 * VMCLI virtual media mount function , current if the VMCLI utility is not exists , this function will get a false.
	 * @param vmcliMountInfo --> VmcliMountInfo
	 * @param commandName --> command name
	 * @param commandID --> command unique id , for trancing log
	 * @return boolean --> false : mount fail , true : mount success
	 */
	public boolean vmcliMount(VmcliMountInfo vmcliMountInfo,String commandName,String commandID) {
		if (!CommonFunction.isUnix()) {
			writeLogs(GbtLogLevel.ERROR,commandName,commandID,"Command not support OS : "+System.getProperty("os.name"));
			return false;
		}
		String vmcliArgs = reBuildVMCLIArgs(vmcliMountInfo.getPort(),vmcliMountInfo.getCdROM(),vmcliMountInfo.getFloppy(),vmcliMountInfo.getRemovable());
		if (vmcliArgs.equals("")) {
			return false;
		}
		writeLogs(GbtLogLevel.TRACE,commandName,commandID,"Target node : "+vmcliMountInfo.getBmcIP()+" , vmcli args : "+vmcliArgs);
		String dir = getVMCLIExecutionPath(commandName,commandID);
		if (dir == null) {
			return false;
		}
		LocalCmdRecords records = executeLocalCommand("lsof -i | grep VMCLI | grep "+shellQuote(vmcliMountInfo.getBmcIP()),dir,GbtLogLevel.TRACE,commandName,commandID);
		if (records.getStates().isFail()) {
			return false;
		} else {
			if (records.getResults().contains("VMCLIValk")) {
				writeLogs(GbtLogLevel.WARN, commandName, commandID, "Target node : " + vmcliMountInfo.getBmcIP() + " Virtual media has been mounted.");
				records.clearMesg();
				return false;
			} else {
				writeLogs(GbtLogLevel.INFO, commandName, commandID, "Target node : " + vmcliMountInfo.getBmcIP() + " No virtual media mounted currently.");
				records.clearMesg();
				records = executeLocalCommand("./VMCLIValkyrie -a "+shellQuote(vmcliMountInfo.getBmcIP())+" -u "+shellQuote(vmcliMountInfo.getBmcUsername())+" -p "+
						shellQuote(vmcliMountInfo.getBmcPassword())+" "+vmcliArgs+"> "+shellQuote(vmcliMountInfo.getBmcIP()+"_vmcliRunning.log")+" 2>&1 &",dir,GbtLogLevel.TRACE,commandName,commandID);
				if (records.getStates().isFail()) {
					writeLogs(GbtLogLevel.ERROR,commandName,commandID,"vmcli utility does not exist.");
					records.clearMesg();
					return false;
				} else {
					writeLogs(GbtLogLevel.INFO, commandName, commandID, "Target node : " + vmcliMountInfo.getBmcIP() + " start check mount states.");
					records.clearMesg();
					// check again that command front is work.
					boolean stage = false;
					int retryCount = 0;
					int pid = 0;
					do {
						records = executeLocalCommand("sleep 5\nlsof -i | grep VMCLI | grep " + shellQuote(vmcliMountInfo.getBmcIP()) + " | awk '{print $2}'", dir,GbtLogLevel.TRACE, commandName, commandID);
						if (records.getStates().isPass()) {
							try {
								pid = Integer.parseInt(records.getResults().trim());
							} catch (Exception e) {
								pid = 0;
								e.printStackTrace();
							}
							if (pid <= 0) {
								stage = false;
								retryCount++;
							} else {
								stage = true;
								writeLogs(GbtLogLevel.INFO, commandName, commandID, "Target node : " + vmcliMountInfo.getBmcIP() + ", get WCHAN success.");
							}
						} else {
							retryCount++;
						}
						records.clearMesg();
					} while (stage == false && retryCount < 60);
					if (retryCount >= 5) {
						writeLogs(GbtLogLevel.ERROR, commandName, commandID, "Vertual media mount on : " + vmcliMountInfo.getBmcIP() + " fail.");
						return false;
					} else {
						if (pid > 0) {
							writeLogs(GbtLogLevel.INFO, commandName, commandID, "vmcli process PID : " + pid);
							writeLogs(GbtLogLevel.INFO, commandName, commandID, "Vertual media mount on : " + vmcliMountInfo.getBmcIP() + " successfully.");
							return true;
						} else {
							records.clearMesg();
							writeLogs(GbtLogLevel.ERROR, commandName, commandID, "Vertual media mount on : " + vmcliMountInfo.getBmcIP() + " fail.");
							return false;
						}
					}
				}
			}
		}
	}
	
	/**
	 * VMCLI virtual media mount function , current if the VMCLI utility is not exists , this function will get a false.
	 * @param vmcliMountInfo --> VmcliMountInfo
	 * @param toolPath --> vmcli tool path
	 * @param commandName --> command name
	 * @param commandID --> command unique id , for trancing log
	 * @return boolean --> false : mount fail , true : mount success
	 */
	public boolean vmcliMount(VmcliMountInfo vmcliMountInfo, String toolPath, String commandName, String commandID) {
		if (!CommonFunction.isUnix()) {
			writeLogs(GbtLogLevel.ERROR, commandName, commandID, "Command not support OS : " + System.getProperty("os.name"));
			return false;
		}
		String vmcliArgs = reBuildVMCLIArgs(vmcliMountInfo.getPort(), vmcliMountInfo.getCdROM(), vmcliMountInfo.getFloppy(),vmcliMountInfo.getRemovable());
		if (vmcliArgs.equals("")) {
			return false;
		}
		writeLogs(GbtLogLevel.TRACE, commandName, commandID,"Target node : " + vmcliMountInfo.getBmcIP() + " , vmcli args : " + vmcliArgs);
		File toolFile = new File(toolPath);
		if (!toolFile.exists()) {
			writeLogs(GbtLogLevel.ERROR, commandName, commandID, toolFile.getAbsolutePath() + " is not exist!");
			return false;
		}
		String dir = FilenameUtils.getFullPathNoEndSeparator(toolFile.getAbsolutePath());
		String toolName = toolFile.getName();
		String processName = toolName.substring(0, 5);
		if (dir == null) {
			return false;
		}
		localReceiver.changeFilePermission(dir, commandName, commandID);
		LocalCmdRecords records = executeLocalCommand("lsof -i | grep " + shellQuote(processName) + " | grep " + shellQuote(vmcliMountInfo.getBmcIP()) + " | awk '{print $1}'", dir,GbtLogLevel.TRACE, commandName, commandID);
		if (records.getStates().isFail()) {
			return false;
		} else {
			if (records.getResults().contains(processName)) {
				writeLogs(GbtLogLevel.WARN, commandName, commandID,"Target node : " + vmcliMountInfo.getBmcIP() + " Virtual media has been mounted.");
				records.clearMesg();
				return false;
			} else {
				writeLogs(GbtLogLevel.INFO, commandName, commandID,"Target node : " + vmcliMountInfo.getBmcIP() + " No virtual media mounted currently.");
				records.clearMesg();
				records = executeLocalCommand("./" + shellQuote(toolName) + " -a " + shellQuote(vmcliMountInfo.getBmcIP()) + " -u " + shellQuote(vmcliMountInfo.getBmcUsername()) + " -p "+ shellQuote(vmcliMountInfo.getBmcPassword()) + " " + vmcliArgs + "> "+ shellQuote(vmcliMountInfo.getBmcIP() + "_vmcliRunning.log") + " 2>&1 &", dir, GbtLogLevel.TRACE,commandName, commandID);
				if (records.getStates().isFail()) {
					writeLogs(GbtLogLevel.ERROR, commandName, commandID,"vmcli utility does not exist.");
					records.clearMesg();
					return false;
				} else {
					writeLogs(GbtLogLevel.INFO, commandName, commandID, "Target node : " + vmcliMountInfo.getBmcIP() + " start check mount states.");
					records.clearMesg();
					// check again that command front is work.
					boolean stage = false;
					int retryCount = 0;
					int pid = 0;
					do {
						records = executeLocalCommand("sleep 5\nlsof -i | grep " + shellQuote(processName)+ " | grep " + shellQuote(vmcliMountInfo.getBmcIP())+ " | awk '{print $2}'", dir, GbtLogLevel.TRACE,commandName, commandID);
						if (records.getStates().isPass()) {
							try {
								pid = Integer.parseInt(records.getResults().trim());
							} catch (Exception e) {
								pid = 0;
								e.printStackTrace();
							}
							if (pid <= 0) {
								stage = false;
								retryCount++;
							} else {
								stage = true;
								writeLogs(GbtLogLevel.INFO, commandName,commandID, "Target node : " + vmcliMountInfo.getBmcIP()+ ", get WCHAN success.");
							}
						} else {
							retryCount++;
						}
						records.clearMesg();
					} while (stage == false && retryCount < 60);
					if (retryCount >= 5) {
						writeLogs(GbtLogLevel.ERROR, commandName, commandID,"Virtual media mount on : " + vmcliMountInfo.getBmcIP()+ " fail.");
						return false;
					} else {
						if (pid > 0) {
							writeLogs(GbtLogLevel.INFO, commandName, commandID,"vmcli process PID : " + pid);
							writeLogs(GbtLogLevel.INFO, commandName, commandID,"Virtual media mount on : " + vmcliMountInfo.getBmcIP()+ " successfully.");
							return true;
						} else {
							records.clearMesg();
							writeLogs(GbtLogLevel.ERROR, commandName, commandID,"Virtual media mount on : " + vmcliMountInfo.getBmcIP()+ " fail.");
							return false;
						}
					}
				}
			}
		}
	}
	
	/**
	 * VMCLI virtual media unmount.
	 * @param ipAddress --> target bmc node IP
	 * @param commandName --> command name
	 * @param commandID --> command unique id , for trancing log
	 * @return boolean --> false : unmount fail , true : unmount success
	 */
	public boolean vmcliUnmount(String ipAddress,String commandName,String commandID) {
		if (!CommonFunction.isUnix()) {
			writeLogs(GbtLogLevel.ERROR,commandName,commandID,"Command not support OS : "+System.getProperty("os.name"));
			return false;
		}
		String dir = getVMCLIExecutionPath(commandName,commandID);
		if (dir == null) {
			return false;
		}
		LocalCmdRecords records = executeLocalCommand("sleep 5\nlsof -i | grep VMCLI | grep "+shellQuote(ipAddress)+" | awk '{print $2}'",dir,GbtLogLevel.TRACE,commandName,commandID);
		if (records.getStates().isPass()) {
			int pid = 0;
			try {
				pid = Integer.parseInt(records.getResults().trim());
			}catch(Exception e) {
				pid = 0;
				e.printStackTrace();
			}	
			if (pid > 0) {
				writeLogs(GbtLogLevel.INFO,commandName,commandID,"vmcli mount process target node : "+ipAddress+" PID = "+pid);
				records = executeLocalCommand("kill "+pid,dir,GbtLogLevel.TRACE,commandName,commandID);
				if(records.getStates().isPass()) {
					writeLogs(GbtLogLevel.INFO,commandName,commandID,"Target node : "+ipAddress+" unmount successful.");
					return true;
				} else {
					writeLogs(GbtLogLevel.ERROR,commandName,commandID,"Kill thread fail of target node : "+ipAddress);
					return false;
				}
			} else {
				writeLogs(GbtLogLevel.INFO,commandName,commandID,"Virtual media has been unmounted or not mounted.");
				return false;
			}
		} else {
			writeLogs(GbtLogLevel.ERROR,commandName,commandID,"Get process info fail of vmcli of target node : "+ipAddress);
			return false;
		}
	}
	
	/**
	 * VMCLI virtual media unmount.
	 * @param ipAddress --> target bmc node IP
	 * @param toolPath --> vmcli tool path
	 * @param commandName --> command name
	 * @param commandID --> command unique id , for trancing log
	 * @return boolean --> false : unmount fail , true : unmount success
	 */
	public boolean vmcliUnmount(String ipAddress, String toolPath, String commandName, String commandID) {
		if (!CommonFunction.isUnix()) {
			writeLogs(GbtLogLevel.ERROR, commandName, commandID, "Command not support OS : " + System.getProperty("os.name"));
			return false;
		}
		File toolFile = new File(toolPath);
		if (!toolFile.exists()) {
			writeLogs(GbtLogLevel.ERROR, commandName, commandID, toolFile.getAbsolutePath() + " is not exist!");
			return false;
		}
		String dir = FilenameUtils.getFullPathNoEndSeparator(toolFile.getAbsolutePath());
		String toolName = toolFile.getName();
		String processName = toolName.substring(0, 5);
		if (dir == null) {
			return false;
		}
		LocalCmdRecords records = executeLocalCommand("lsof -i | grep " + shellQuote(processName) + " | grep "+ shellQuote(ipAddress) + " | awk '{print $2}'", dir, GbtLogLevel.TRACE,commandName, commandID);
		if (records.getStates().isPass()) {
			int pid = 0;
			try {
				pid = Integer.parseInt(records.getResults().trim());
			} catch (Exception e) {
				pid = 0;
				e.printStackTrace();
			}
			if (pid > 0) {
				writeLogs(GbtLogLevel.INFO, commandName, commandID,"vmcli mount process target node : " + ipAddress + " PID = " + pid);
				records = executeLocalCommand("kill " + pid, dir, GbtLogLevel.TRACE, commandName, commandID);
				if (records.getStates().isPass()) {
					writeLogs(GbtLogLevel.INFO, commandName, commandID,"Target node : " + ipAddress + " unmount successful.");
					return true;
				} else {
					writeLogs(GbtLogLevel.ERROR, commandName, commandID,"Kill thread fail of target node : " + ipAddress);
					return false;
				}
			} else {
				writeLogs(GbtLogLevel.INFO, commandName, commandID,"Virtual media has been unmounted or not mounted.");
				return false;
			}
		} else {
			writeLogs(GbtLogLevel.ERROR, commandName, commandID,"Get process info fail of vmcli of target node : " + ipAddress);
			return false;
		}
	}
	
	//--------------------------------------------------- special function end ----------------------------------------
	
	//--------------------------------------------------- local get bmcInfo begin -----------------------------------------
	
	/**
	 * Find the given MAC corresponding to IP address.(Use to get IP address local)
	 * @param MAC --> MAC address
	 * @param commandName --> command name
	 * @param commandID --> command unique id , for trancing log
	 * @return dataIP String
	 */
	public String findDHCPIPbyMAC(String MAC, String commandName,String commandID) {
		if (!MAC.equals("00:00:00:00:00:00") && !MAC.equals("FF:FF:FF:FF:FF:FF") && !MAC.equals("ff:ff:ff:ff:ff:ff")) {
			LocalCmdRecords records = executeLocalCommand(
					"cat /var/lib/dhcp/dhcpd.leases | grep -B10 -i " + shellQuote(MAC) + " | grep lease | tail -n1 | awk '{print $2}'",
					GbtLogLevel.TRACE, commandName,commandID);
			if (records.getStates().isFail()) {
				writeLogs(GbtLogLevel.ERROR, commandName,commandID,
						"Find " + MAC + " in dhcpd lease file fail.");
				return "0.0.0.0";
			} else if (records.getResults().isEmpty() || records.getResults().length() == 0) {
				writeLogs(GbtLogLevel.TRACE, commandName,commandID,"Cannot find DHCP IP of given MAC address : " + MAC);
				return "0.0.0.0";
			} else {
				writeLogs(GbtLogLevel.DEBUG, commandName,commandID, "Find DHCP IP : "+records.getResults().replace("\n", "")+ " of given MAC address : " + MAC);
				return records.getResults().replace("\n", "").trim();
			}
		} else {
			writeLogs(GbtLogLevel.TRACE, commandName,commandID,"Invalid MAC address : " + MAC);
			return "0.0.0.0";
		}
	}
	
	/**
	 * get data LAN IP address of CMC or RMC
	 * @param macs --> node data lan mac
	 * @param commandName --> command name
	 * @param commandID --> command unique id , for trancing log
	 * @return activate data LAN IP
	 */
	public String getActivateDHCPIP(Map<String,String> macs,String commandName,String commandID) {
		String dataLANIP = "0.0.0.0";
		int count = 0;
		do {
			if (Thread.currentThread().isInterrupted()) {
				writeLogs(GbtLogLevel.WARN,commandName,commandID,"Interrupt the get activate DHCP IP process.");
				break;
			}
			for (String lan : macs.keySet()) {
				if (!lan.equals("BMC")) {
					dataLANIP = findDHCPIPbyMAC(macs.get(lan),commandName,commandID);
					if (!dataLANIP.equals("0.0.0.0")) {
						writeLogs(GbtLogLevel.INFO,commandName,commandID,"Get data "+lan+" IP : "+dataLANIP);
						if (pingDataLAN(dataLANIP,commandName,commandID)) {
							writeLogs(GbtLogLevel.INFO,commandName,commandID,"ping data "+lan+" IP : "+dataLANIP+" success");
							break;
						}
						dataLANIP = "0.0.0.0";
					}
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			count++;
		} while (dataLANIP.equals("0.0.0.0") && count < 3);
		if (dataLANIP.equals("0.0.0.0")) {
			writeLogs(GbtLogLevel.ERROR,commandName,commandID,"No activate data LAN IP.");
		}
		return dataLANIP;
	}
	
	/**
	 * Ping the data LAN IP address , use to sure it's whether a right IP address
	 * @param dataLANIP --> data LAN IP
	 * @param commandName --> command name
	 * @param commandID --> command unique id , for trancing log
	 * @return true --> ping alive , false --> ping unreachable
	 */
	public boolean pingDataLAN(String dataLANIP,String commandName,String commandID) {
		try {
			InetAddress address = InetAddress.getByName(dataLANIP);
			Thread.sleep(1050L);
			if (address.isReachable(5250)) {
				writeLogs(GbtLogLevel.INFO,commandName,commandID,dataLANIP+" is alive.");
				return true;
			} else {
				writeLogs(GbtLogLevel.ERROR,commandName,commandID,dataLANIP+" is unreachable.");
				return false;
			}
		} catch (UnknownHostException ue) {
			writeLogs(GbtLogLevel.ERROR,commandName,commandID,"Unknown host : "+dataLANIP,ue);
		} catch (IOException ioe) {
			writeLogs(GbtLogLevel.ERROR,commandName,commandID,"Network connection fail.",ioe);
		} catch (InterruptedException ie) {
			writeLogs(GbtLogLevel.WARN,commandName,commandID,"Interrupt the check IP alive process.",ie);
		}
		return false;
	}
	
	/**
	 * Use to detect the OS architecture , if current is a 64 bit OS , will get a true. 
	 * x86_64 --> x64 , 32 bit --> x86
	 * @return boolean true is x64 other is x86 or Unknown OS type
	 */
	public boolean detectOSArchitecture() {
		return detectOSArchitecture(getReceiverName(),"detectOSAuth");
	}
	
	/**
	 * Use to detect the OS architecture , if current is a 64 bit OS , will get a true. 
	 * x86_64 --> x64 , 32 bit --> x86
	 * @return boolean --> true is x64 other is x86 or Unknown OS type
	 */
	public boolean detectOSArchitecture(String commandName,String commandID) {
		boolean isX64 = false;
		if (CommonFunction.isUnix()) {
			LocalCmdRecords records = executeLocalCommand("uname -m","./",GbtLogLevel.TRACE,commandName,commandID);
			if (records.getStates().isPass()) {
				if (records.getResults().contains("i686")) {
					isX64 = false;
				} else if (records.getResults().contains("x86_64")) {
					isX64 = true;
				}
			} else {
				writeLogs(GbtLogLevel.ERROR, commandName, commandID, "Detect OS architecture fail : " + records.getErrors());
			}
		} else if (CommonFunction.isWindows()) {
			LocalCmdRecords records = executeLocalCommand("wmic OS get OSArchitecture","C:\\",GbtLogLevel.TRACE,commandName,commandID);
			if (records.getStates().isPass()) {
				if (records.getResults().contains("32")) {
					isX64 = false;
				} else if (records.getResults().contains("64")) {
					isX64 = true;
				}
			} else {
				writeLogs(GbtLogLevel.ERROR, commandName, commandID, "Detect OS architecture fail : " + records.getErrors());
			}
		} else {
			writeLogs(GbtLogLevel.ERROR, commandName, commandID, "Unsupport OS platform : " + CommonFunction.getPlatform());
		}
		return isX64;
	}
	
	/**
	 * check the bmcWebUtil is exists , if not this function will unzip it from bmcWebUtils.zip
	 * @param commandName --> command name
	 * @param commandID --> command unique id , for trancing log
	 * @return boolean
	 */
	public synchronized boolean checkBMCUtilPkg(String commandName,String commandID) {
		LocalCmdRecords records = null;
		if (CommonFunction.isUnix()) {
			records = executeLocalCommand("ls | grep \"bmcWebUtils\" | grep -v \".zip\"",
					GbtLogLevel.TRACE, commandName, commandID);
			if (!records.getResults().contains("bmcWebUtils")) {
				records = executeLocalCommand("ls | grep \"bmcWebUtils.zip\"", 
						GbtLogLevel.TRACE, commandName, commandID);
				if (!records.getResults().contains("bmcWebUtils.zip")) {
					writeLogs(GbtLogLevel.ERROR,commandName,commandID,"Fatal error : \"bmcWebUtils.zip\" not exist!!");
					return false;
				} else {
					records = executeLocalCommand("echo $PWD/bmcWebUtils.zip", 
							GbtLogLevel.TRACE, commandName, commandID);
					try {
						ZipUtils.decompress(records.getResults().replace("\n", ""), true);
						changeFilePermission("bmcWebUtils", commandName, commandID);
						writeLogs(GbtLogLevel.INFO,commandName,commandID,"bmcWebUtil.zip unzip OK.");
					} catch (Exception e) {
						writeLogs(GbtLogLevel.ERROR,commandName,commandID,"bmcWebUtil.zip unzip Fail.",e);
						return false;
					}
				}
			}
		} else if (CommonFunction.isWindows()) {
			records = executeLocalCommand("dir bmcWebUtils", GbtLogLevel.TRACE, commandName, commandID);
			if (!records.getResults().contains("bmcWebUtils")) {
				records = executeLocalCommand("dir bmcWebUtils.zip", GbtLogLevel.TRACE, commandName, commandID);
				if (!records.getResults().contains("bmcWebUtils.zip")) {
					writeLogs(GbtLogLevel.ERROR,commandName,commandID,"Fatal error : \"bmcWebUtils.zip\" not exist!!");
					return false;
				} else {
					records = executeLocalCommand("echo %cd%\\bmcWebUtils.zip", GbtLogLevel.TRACE, commandName, commandID);
					try {
						ZipUtils.decompress(records.getResults().replace("\n", ""), true);
						writeLogs(GbtLogLevel.INFO, commandName, commandID,"bmcWebUtil.zip unzip OK.");
					} catch (Exception e) {
						writeLogs(GbtLogLevel.ERROR, commandName, commandID,"bmcWebUtil.zip unzip Fail..", e);
						return false;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Get local BMC info by command : kcs_wmi.exe 18 01(Windows) or ipmitool raw 0x06 0x01(Linux)
	 * @param commandName --> command name
	 * @param commandID --> command unique id , for trancing log
	 * @return BMCInfoJSONData
	 */
	public BMCInfoJSONData getBMCInfoByLocalCmd(String commandName,String commandID) {
		BMCInfoJSONData mcinfo = new BMCInfoJSONData();
		LocalCmdRecords records = null;
		if (CommonFunction.isWindows()) {
			records = executeLocalCommand("kcs_wmi.exe 18 01","tools\\ipmitool",commandName,commandID);
		} else if (CommonFunction.isUnix()) {
			records = executeLocalCommand("ipmitool raw 0x06 0x01",commandName,commandID);
		} else {
			writeLogs(GbtLogLevel.ERROR,commandName,commandID,"Unsupport this OS environment.");
			return mcinfo;
		} 
		if (records.getStates().isFail()) {
			writeLogs(GbtLogLevel.ERROR,commandName,commandID,"Get local BMC info fail.");
			return mcinfo;
		} else {
			byte[] response = null;
			if (CommonFunction.isWindows()) {
				if (records.getLineResults().size() != 3) {
					return mcinfo;
				}
				String[] splitArr = ("A"+records.getLineResults().get(2)).trim().substring(1).replace(" ", " 0x").trim().split(" ");
				byte[] temp = GbtCommonConverters.stringArray2ByteArray(splitArr);
				response = new byte[temp.length - 1];
				System.arraycopy(temp, 1, response, 0, response.length);
			} else {
				// ad hoc , only for Linux environment
				String[] stringRawBytes = records.getResults().replace(" ", " 0x").trim().split(" ");
				response = GbtCommonConverters.stringArray2ByteArray(stringRawBytes);
			}
			// get device ID
			int deviceID = response[0];
			mcinfo.setDeviceID(deviceID);
			// get device revision
			int deviceVer = response[1] & 0x0F;
			mcinfo.setDeviceRevision(deviceVer);
			// get FW revision
			String fwRev = ((response[2] & 0x7F)) + "." + GbtCommonConverters.bytesToHex(new byte[] { (byte) (response[3] & 0xFF & 0xFF) });
			mcinfo.setFirmwareRevision(fwRev);
			// get IPMI Version
			int IPMIMajorVer = response[4] & 0x0F;
			int IPMIMinorVer = (response[4] & ~0x0F) >> 4;
			String ipmiRev = IPMIMajorVer + "." + IPMIMinorVer;
			mcinfo.setIpmiVersion(ipmiRev);
			// get manufacturer ID
			int mfgID = ((response[8] & 0xFF) << 16) + ((response[7] & 0xFF) << 8) + (response[6] & 0xFF);
			mcinfo.setManufacturerID(mfgID);
			// get manufacturer name
			byte[] manuName = {response[7],response[6]};
			mcinfo.setManufacturerName("Unknown (0x"+GbtCommonConverters.bytesToHex(manuName)+")");
			// get product ID
			byte[] productID = {response[10],response[9]};
			mcinfo.setProductID(GbtCommonConverters.bytesToHex(productID));
			// get platform
			mcinfo.setProductName(BMCPlatform.parserPlatformByID(productID));
			// devcie available ?
			mcinfo.setDeviceAvailable((response[2] & 0x80) >> 7 == 0 ? true : false);
			// provivdes device SDRs ?
			mcinfo.setProvidesDeviceSDRs((response[1] & 0x80) >> 7 == 1 ? true : false);
			// additional device support
			for(int i = 0 ; i < 8 ; i++) {
				byte checkVar = (byte) (response[5] & ~0x00 & 0x01 << i);
				mcinfo.setAdditionalDeviceSupport(AdditionalDeviceSupport.parserByCode(checkVar));
			}
			// auxiliary FW revision information
			for (int i = 0 ; i < 4 && i + 11 < response.length ; i++) {
				mcinfo.setAuxFWRevInfo(GbtCommonConverters.bytesToHex(response[i + 11]));
			}
		}
		return mcinfo;
	}
	
	/**
	 * Get Model name by Local
	 * @param commandName --> command name
	 * @param commandID --> command unique id , for trancing log
	 * @return String currentModel
	 */
	public String getModelName(String commandName,String commandID) {
		String modelNameCommand = null ;
		String modelName = null;
		if (CommonFunction.isWindows()) {
			modelNameCommand="wmic baseboard get product";
		} else if (CommonFunction.isUnix()) {
			modelNameCommand = "sudo dmidecode -t 1 | grep Product | awk '{print $3}'";
		}
		try {
			Process process = Runtime.getRuntime().exec(modelNameCommand);
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = null;
			String[] line_linux= new String[2];
			int countNum = 0; 
			while ((line = reader.readLine()) != null) {
				if (line.contains("Product") && CommonFunction.isUnix()) {
					line_linux = line.split(": ");
					modelName = line_linux[1];
				} else if (CommonFunction.isWindows()) {
					if(countNum !=2) {
						countNum++;
					} else {
						if(countNum ==2) {
							countNum=0;
							modelName = line;
							break;
						}
					}
				} 
			}
			process.waitFor();
		}catch (Exception e) {
			writeLogs(GbtLogLevel.ERROR,commandName,commandID,"Get model name fail.");
		}
		return modelName;	
	}
	
	/**
	 * get fru record by kcs(local command)
	 * @param bmcInfo --> use to check the platform 
	 * @param commandName --> command name
	 * @param commandID --> command unique id , for trancing log
	 * @return List of FruRecord , null when the local command fail
	 */
	public List<FruRecord> getFRURecordsByLocalCmd(BMCInfoJSONData bmcInfo,String commandName,String commandID) {
		StringBuilder resultString = new StringBuilder();
		String executeCommand = null;
		Process process =null;
		BufferedReader reader = null;
		String line = null;
		try {
			for (int i = 0 ; i < 16 ; i++) {
				int count =1;
				if (CommonFunction.isUnix()) {
					executeCommand = "ipmitool raw 0x0a 0x11 0x" + (bmcInfo.isAST2400() || bmcInfo.isCMC() ? "00" : "01") + " 0x" + Integer.toString(i, 16) + "0 0x00 0x10";
				}else { // windows
					executeCommand = "tools\\ipmitool\\kcs_wmi.exe 28 11 " + (bmcInfo.isAST2400() || bmcInfo.isCMC() ? "00 " : "01 ") + Integer.toString(i, 16) +"0 00 10";
				}
				process = Runtime.getRuntime().exec(executeCommand);
				reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				while ((line = reader.readLine()) != null) {
					if(CommonFunction.isWindows()) {
						if(line.contains("Microsoft_IPMI Error")) {
							break;
						} else {
							if (count == 3) {
								resultString.append(" ").append(line.trim().split("00 10 ")[1]);
							} else {
								count++;
							}
						}
					} else {
						if(line.startsWith(" 10") || count ==2 ) {
							if(count == 1) {
								line = "A" + line;
								resultString.append(" ").append(line.trim().split("A 10 ")[1]);
								count ++;
							} else if(count ==2) {
								resultString.append(" ").append(line.trim());
							}
						} else {
							break;
						}
					}
				}
			}// for loop close
		} catch(Exception e) {
			writeLogs(GbtLogLevel.ERROR,commandName,commandID,"Local get Produce & Board Name fail! ",e);
			return null;
		}finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					writeLogs(GbtLogLevel.INFO,commandName,commandID,"Local get Produce & Board Name close fail! ",e);
				}
			}
			if (process != null)
				process.destroy();
		}
		String[] temp1 = resultString.toString().replace(" ", " 0x").trim().split(" ");
		return FruRecord.decodeFruData(GbtCommonConverters.stringArray2ByteArray(temp1));
	}
	
	/**
	 * execute bmcprog.exe(Windows) or ./bmcprog(Linux)
	 * parameters  : vendor override platform commands
	 * executePath : "tools/bmcWebUtils/C3320/bin"(Linux) or "tools\\bmcWebUtils\\C3320\\bin"(Windows)
	 * For example : vendor INTEL bmcweb BMC_default.s3i
	 * @param commandName --> command name
	 * @param commandID --> command unique id , for trancing log
	 * @return boolean
	 */
	public boolean executeBMCProg(String parameters,String executePath,String commandName,String commandID) {
		LocalCmdRecords records = null;
		System.out.println("parameters:"+parameters);
		System.out.println("executePath:"+executePath);
		if (CommonFunction.isUnix()) {
			writeLogs(GbtLogLevel.TRACE,commandName,commandID,"Get execution path : "+executePath);
			writeLogs(GbtLogLevel.TRACE,commandName,commandID,"./bmcprog "+parameters);
			executeLocalCommand("chmod -R 755 *", executePath);
			records = executeLocalCommand("./bmcprog "+parameters,executePath,GbtLogLevel.TRACE,commandName,commandID);
			if (records.getStates().isFail()) {
				return false;
			}
		} else if (CommonFunction.isWindows()) {
			writeLogs(GbtLogLevel.TRACE,commandName,commandID,"Get execution path : "+executePath);
			writeLogs(GbtLogLevel.TRACE,commandName,commandID,"./bmcprog.exe "+parameters);
			records = executeLocalCommand("bmcprog.exe "+parameters,executePath,GbtLogLevel.TRACE,commandName,commandID);
			if (records.getStates().isFail()) {
				return false;
			}
		} else {
			writeLogs(GbtLogLevel.ERROR,commandName,commandID,"Unsupported Operation System : "+CommonFunction.getPlatform());
			return false;
		}
		return true;
	}
	
	/**
	 * 1.detect OS type
	 * 2.CPUvendor will be returned according to cmd
	 * @param commandName --> command name
	 * @param commandID --> command unique id , for trancing log
	 * @return String AMD or Intel
	 */
	public String localGetCPUVendor(String commandName,String commandID) {
		String vendor="";
		if (CommonFunction.isUnix()) {
			LocalCmdRecords records = executeLocalCommand("dmidecode -t 4 | grep \"Version:\" | sed 's/\tVersion: //g' | sed -n 1p", GbtLogLevel.DEBUG, commandName, commandID);
			List<String> stdOutList = records.getLineResults();
			if(stdOutList.get(0).contains("Intel")) {
				vendor = "Intel";
			}else {
				if(stdOutList.get(0).contains("AMD")) {
					vendor = "AMD";
				}
			}
		}else if(CommonFunction.isWindows()) {
			LocalCmdRecords records = executeLocalCommand("wmic CPU get Caption", GbtLogLevel.DEBUG, commandName, commandID);
			List<String> stdOutList = records.getLineResults();
			if(stdOutList.get(2).contains("Intel")) {
				vendor = "Intel";
			}else {
				if(stdOutList.get(2).contains("AMD")) {
					vendor = "AMD";
				}
			}
		}
		return vendor;
	}
	
	//--------------------------------------------------- local get bmcInfo end ---------------------------------------
	
	//################################################## public static void methods end #################################################
	
	//################################################## private static void methods begin #################################################
	
	/**
	 * re-build the VMCLI args.
	 * @param port --> vmcli port
	 * @param isoName --> ISO name
	 * @param floppyName --> floppy disk image name (IMG)
	 * @param removableDev --> removable device name
	 * @return String
	 */
	private String reBuildVMCLIArgs(int port, String isoName, String floppyName, String removableDev) {
		StringBuilder builder = new StringBuilder();
		if (port != 0) {
			builder.append("-o ").append(port).append(" ");
		}
		if (isoName != null) {
			if (!isoName.substring(0, 1).equals("/") && !isoName.substring(0, 4).equals("$PWD")) {
				builder.append("-c ").append("$PWD/../../../").append(shellQuote(isoName)).append(" ");
			} else {
				builder.append("-c ").append(shellQuotePath(isoName)).append(" ");
			}
		}
		if (floppyName != null) {
			if (!floppyName.substring(0, 1).equals("/") && !floppyName.substring(0, 4).equals("$PWD")) {
				builder.append("-f ").append("$PWD/../../../").append(shellQuote(floppyName)).append(" ");
			} else {
				builder.append("-f ").append(shellQuotePath(floppyName)).append(" ");
			}
		}
		if (removableDev != null) {
			if (!removableDev.substring(0, 1).equals("/") && !removableDev.substring(0, 4).equals("$PWD")) {
				builder.append("-r ").append("$PWD/../../../").append(shellQuote(removableDev)).append(" ");
			} else {
				builder.append("-r ").append(shellQuotePath(removableDev)).append(" ");
			}
		}
		if (builder.length() == 0) {
			return "";
		} else {
			return builder.toString();
		}
	}
	
	/**
	 * Quote a value as a single bash word.
	 * @param value --> value
	 * @return String
	 */
	private static String shellQuote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
	
	/**
	 * Quote a path as a single bash word , a leading $PWD is still expanded.
	 * @param path --> path
	 * @return String
	 */
	private static String shellQuotePath(String path) {
		if (path.startsWith("$PWD")) {
			return "$PWD" + shellQuote(path.substring(4));
		}
		return shellQuote(path);
	}
	
	/**
	 * get the VMCLI execution path.
	 * @param commandName --> command name
	 * @param commandID --> command unique id , for trancing log
	 * @return String --> execution path , null means cannot get the execution path
	 */
	private String getVMCLIExecutionPath(String commandName,String commandID) {
		writeLogs(GbtLogLevel.TRACE,commandName,commandID,"Start detect OS Arch.");
		LocalCmdRecords records = null;
		if (CommonFunction.isUnix()) {
			records = executeLocalCommand("uname -m","./",GbtLogLevel.TRACE,commandName,commandID);
			if (records.getStates().isPass()) {
				if (records.getResults().contains("i686")) {
					writeLogs(GbtLogLevel.TRACE,commandName,commandID,"Get execution path : ./tools/vmcliUtility/Linux86");
					return "./tools/vmcliUtility/Linux86";
				} else if (records.getResults().contains("x86_64")) {
					writeLogs(GbtLogLevel.TRACE,commandName,commandID,"Get execution path : ./tools/vmcliUtility/Linux64");
					return "./tools/vmcliUtility/Linux64";
				} else {
					writeLogs(GbtLogLevel.ERROR,commandName,commandID,"Unknown arch type : "+records.getResults());
					return null;
				}
			} else {
				writeLogs(GbtLogLevel.ERROR,commandName,commandID,"Detect OS Arch fail.");
				return null;
			}
		} else if (CommonFunction.isWindows()) {
			records = executeLocalCommand("wmic OS get OSArchitecture","C:\\",GbtLogLevel.TRACE,commandName,commandID);
			if (records.getStates().isPass()) {
				if (records.getResults().contains("32")) {
					writeLogs(GbtLogLevel.TRACE,commandName,commandID,"Get execution path : tools\\vmcliUtility\\Win32");
					return "tools\\vmcliUtility\\Win32";
				} else if (records.getResults().contains("64")) {
					writeLogs(GbtLogLevel.TRACE,commandName,commandID,"Get execution path : tools\\vmcliUtility\\Win64");
					return "tools\\vmcliUtility\\Win64";
				} else {
					writeLogs(GbtLogLevel.ERROR,commandName,commandID,"Unknown arch type : "+records.getResults());
					return null;
				}
			} else {
				writeLogs(GbtLogLevel.ERROR,commandName,commandID,"Detect OS Arch fail.");
				return null;
			}
		} else {
			writeLogs(GbtLogLevel.ERROR,commandName,commandID,"Unsupported Operation System : "+CommonFunction.getPlatform());
			return null;
		}
	}
	
	//################################################## private static void methods end ###################################################
}
