package com.zalberex.controller;

import Gbt.utility.Chassis.PowerCommand;
import Gbt.utility.SDR.record.FullSensorRecord;
import Gbt.utility.Trap.TrapData;
import Gbt.utility.Trap.TrapIpType;
import Gbt.utility.bmclanconfig.BMCLanConfigData;
import Gbt.utility.bmclanconfig.BMCLanConfigIPSource;
import Gbt.utility.bmcwebutils.PhantomJSOptions;
import Gbt.utility.power.PowerLimitExceptionActions;
import Gbt.utility.vmclitool.VmcliMountInfo;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalberex.chassis.BootOptionThread;
import com.zalberex.common.CommonFunction;
import com.zalberex.common.CommonVariable;
import com.zalberex.common.Convertor;
import com.zalberex.common.GbtSendLocalCommand;
import com.zalberex.common.IPUtility;
import com.zalberex.common.OS;
import com.zalberex.data.Data;
import com.zalberex.data.GbtUtilityStatus;
import com.zalberex.db.Database;
import com.zalberex.db.mongodb.DBCommonFunction;
import com.zalberex.db.mongodb.DBConnection;
import com.zalberex.db.mongodb.MongoUpdateCommand;
import com.zalberex.db.variable.ASICType;
import com.zalberex.db.variable.BMCAccount;
import com.zalberex.db.variable.DeploymentInfo;
import com.zalberex.db.variable.GSMAccount;
import com.zalberex.db.variable.GroupInfo;
import com.zalberex.db.variable.GroupTrap;
import com.zalberex.db.variable.IPRange;
import com.zalberex.db.variable.NodeListInfo;
import com.zalberex.db.variable.NodeType;
import com.zalberex.db.variable.SmtpDestination;
import com.zalberex.db.variable.SnmpDestination;
import com.zalberex.db.variable.SystemConfig;
import com.zalberex.db.variable.UpdateInfo;
import com.zalberex.db.variable.VMAccount;
import com.zalberex.db.variable.VmNodeListInfo;
import com.zalberex.file.CompressFile;
import com.zalberex.log.GSMLogger;
import com.zalberex.log.LogrotateSetAPI;
import com.zalberex.service.ServiceManager;
import com.zalberex.service.thread.DeploymentThread;
import com.zalberex.service.thread.DiscoveryNode;
import com.zalberex.service.thread.DiscoveryNodeList;
import com.zalberex.service.thread.DiscoveryVMNodeInfo;
import com.zalberex.service.thread.GroupBMCUtil;
import com.zalberex.service.thread.SetGroupBootOption;
import com.zalberex.service.thread.SetGroupChassis;
import com.zalberex.service.thread.SetGroupNTP;
import com.zalberex.service.thread.SetGroupNetwork;
import com.zalberex.service.thread.SetGroupTrap;
import com.zalberex.service.thread.SetGroupVmcli;
import com.zalberex.service.thread.SolTerminalThread;
import com.zalberex.service.variable.ThreadType;
import com.zalberex.smtp.SmtpBean;
import com.zalberex.snmp.MibTable;
import com.zalberex.snmp.SnmpEventLevel;
import com.zalberex.tftp.TFTPManager;
import com.zalberex.update.UpdateGsmScript;
import com.zalberex.updater.SFTPClient;
import com.zalberex.updater.UpdaterClient;
import com.zalberex.variable.SMTPListInfo;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;

/**
 * Keeps no instance fields; each handler works only from its request and from static entry points
 * such as Database.exe(), Data.run(), ServiceManager and CommonVariable.
 */
@Controller
public class SetController {

	/**
	 * Stores the key and value as a pair under the webVar class lock, so a reader that takes the
	 * same lock never sees one updated without the other; a missing parameter is stored as null.
	 * The reply is always an empty JSON object.
	 */
	@ResponseBody
	@RequestMapping(value = "/setGSMDefaultPage", method = RequestMethod.POST)
	public String setGSMDefaultPage(HttpServletRequest request) {
		synchronized (CommonVariable.webVar.class) {
			CommonVariable.webVar.gsmDefaultPageKey = request.getParameter("key");
			CommonVariable.webVar.gsmDefaultPageValue = request.getParameter("value");
		}
		return "{}";
	}

	/**
	 * Applies the first-run wizard in separate stages (SNMP, SMTP, schedule, IP ranges, admin
	 * password), each in its own try block, so a failing stage is logged as FAILURE without
	 * stopping the rest. The first four stages run only when action is Set and the loaded config
	 * has an ID. The password stage and the final save run on every call, and the reply is the
	 * same OK object whatever the stages did.
	 */
	@ResponseBody
	@RequestMapping(value = "/setupWizardOperation", method = RequestMethod.GET)
	public String setupWizardOperation(HttpServletRequest request) {
		String ipAddress = request.getRemoteAddr();
		if (ipAddress.equals("0:0:0:0:0:0:0:1"))
			ipAddress = "127.0.0.1";
		// getUserPrincipal is dereferenced directly, so the request must come from an
		// authenticated session or this line throws before any stage runs.
		String user = request.getUserPrincipal().getName();
		// sysConf is loaded once and changed in place by every stage; nothing reaches the database
		// until the final block, which replaces the stored config with this object.
		SystemConfig sysConf = Database.exe().getSystemConfig();
		String action=request.getParameter("action");
		if(action != null && action.equals("Set") && sysConf.getID() != null){
			/********** Setup Wizard [SNMP] **********/
			try{
				// Boolean.valueOf yields false for null or any text other than true (case
				// ignored). Integer.valueOf on snmp_level throws on null or non-numeric text and
				// lands in the catch, leaving the enable flag and host already set on sysConf.
				sysConf.getSNMP().setEnable(Boolean.valueOf(request.getParameter("snmp_enable")));
				sysConf.getSNMP().setHost(request.getParameter("snmp_hostIP"));
				sysConf.getSNMP().setLevel(Integer.valueOf(request.getParameter("snmp_level")));
							
				// split with limit -1 keeps trailing empty entries, so "true,,false" gives three
				// slots and the parallel arrays stay aligned by index. Destinations are numbered
				// from 1 in request order: two entries become IDs 1 and 2, both IPv4. destIP needs
				// at least as many entries as destEnable or the indexing throws.
				String[] destEnable = request.getParameter("snmp_des_enable").split(",", -1);
				String[] destIP = request.getParameter("snmp_des_ip").split(",", -1);
				List<SnmpDestination> snmpDestList = new ArrayList<SnmpDestination>();
				for(int i=0;i<destEnable.length;i++){
					snmpDestList.add(new SnmpDestination(i+1, Boolean.valueOf(destEnable[i]), destIP[i], TrapIpType.IPv4));
				}
				sysConf.getSNMP().setDestination(snmpDestList);
			
				GSMLogger.insertUserActionLog(user, ipAddress, "ENABLE", "Set up SNMP configuration", "SUCCESS");
			}
			catch(Exception e){
				GSMLogger.insertUserActionLog(user, ipAddress, "ENABLE", "Set up SNMP configuration", "FAILURE"); 
				GSMLogger.print("Setup Wizard [SNMP] Failed: " + e);
			}
			
			/********** Setup Wizard [SMTP] **********/
			try{
				// The SMTP stage runs only when host, port, sender address, auth and TLS are all
				// non-empty. If one of them is absent, getParameter returns null, equals throws,
				// and the stage is logged as FAILURE rather than skipped.
				if (!request.getParameter("smtp_hostIP").equals("") && !request.getParameter("smtp_Port").equals("")
						&& !request.getParameter("smtp_Addr").equals("") && !request.getParameter("smtp_Auth").equals("")
						&& !request.getParameter("smtp_TLS").equals("")) {
					// Account and password may be missing; null is replaced by empty text before
					// it is stored.
					String smtp_Account = "";
					if (request.getParameter("smtp_Account") != null) {
						smtp_Account = request.getParameter("smtp_Account");
					}
					String smtp_Password = "";
					if (request.getParameter("smtp_Password") != null) {
						smtp_Password = request.getParameter("smtp_Password");
					}
					
					sysConf.getSMTP().setHost(request.getParameter("smtp_hostIP"));
					sysConf.getSMTP().setPort(Integer.valueOf(request.getParameter("smtp_Port")));
					sysConf.getSMTP().setAccount(smtp_Account);
					sysConf.getSMTP().setPassword(smtp_Password);
					sysConf.getSMTP().setEmail(request.getParameter("smtp_Addr"));
					sysConf.getSMTP().setAuthentication(Boolean.valueOf(request.getParameter("smtp_Auth")));
					sysConf.getSMTP().setTLS(Boolean.valueOf(request.getParameter("smtp_TLS")));
					
					// The four destination lists are parallel and read by position. Only
					// smtp_des_id's length drives the loop and its values are never read. Rows
					// whose address is empty or the literal text null are dropped, so the stored
					// list can be shorter than the submitted one.
					String[] smtp_dest_id = request.getParameter("smtp_des_id").split(",", -1);
					String[] smtp_dest_enable = request.getParameter("smtp_des_enable").split(",", -1);
					String[] smtp_dest_addr = request.getParameter("smtp_des_addr").split(",", -1);
					String[] smtp_dest_level = request.getParameter("smtp_des_level").split(",", -1);
					
					List<SmtpDestination> smtpDestList = new ArrayList<SmtpDestination>();
					for (int i=0; i<smtp_dest_id.length; i++) {
						if (!smtp_dest_addr[i].equals("null") && !smtp_dest_addr[i].equals("")) {
							SmtpDestination smtpDest = new SmtpDestination();
							smtpDest.setDestEnable(Boolean.valueOf(smtp_dest_enable[i]));
							smtpDest.setDestEmail(smtp_dest_addr[i]);
							smtpDest.setDestLevel(Integer.valueOf(smtp_dest_level[i]));
							smtpDestList.add(smtpDest);
						}
					}
					sysConf.getSMTP().setDestination(smtpDestList);
					
					GSMLogger.insertUserActionLog(user, ipAddress, "ENABLE", "Set up SMTP configuration", "SUCCESS");
				}
			}
			catch(Exception e){
				GSMLogger.insertUserActionLog(user, ipAddress, "ENABLE", "Set up SMTP configuration", "FAILURE");
				GSMLogger.print("Setup Wizard [SMTP] Failed: " + e.getMessage());
			}
			
			/********** Setup Wizard [Schedule] **********/
			try{
				String sche_sp = request.getParameter("sche_sp");
				String sche_bmc_nq = request.getParameter("sche_bmc_nq");
				String sche_bmc_nup = request.getParameter("sche_bmc_nup");
				String check_db_usage = request.getParameter("check_db_usage");
				String check_db_keep = request.getParameter("check_db_keep");
				String check_log_keep = request.getParameter("check_log_keep");
				
				// Out-of-range values fall back to fixed numbers instead of failing.
				// sche_bmc_nq=40 becomes 250 and sche_bmc_nup=12 becomes 5, while values from 50
				// to 300 and from 3 to 10 inclusive pass through. A non-numeric value throws here
				// and fails the whole schedule stage.
				if (Integer.valueOf(sche_bmc_nq) < 50 || Integer.valueOf(sche_bmc_nq) > 300)
					sche_bmc_nq = "250";
				if (Integer.valueOf(sche_bmc_nup) < 3 || Integer.valueOf(sche_bmc_nup) > 10)
					sche_bmc_nup = "5";
				
				sysConf.getScheduler().setThreadsQuantity(Integer.valueOf(sche_bmc_nq));
				sysConf.getScheduler().setServicePeriod(Integer.valueOf(sche_bmc_nup));
				// The remaining scheduler values are stored as given, with no range check.
				sysConf.getScheduler().setSystemMonitorPeriod(Integer.valueOf(sche_sp));
				sysConf.getScheduler().setLogFileExpiration(Integer.valueOf(check_log_keep));
				sysConf.getScheduler().setDatabaseExpiration(Integer.valueOf(check_db_keep));
				sysConf.getScheduler().setDatabaseThreshold(Integer.valueOf(check_db_usage));
				
				// Log rotation is updated only on Unix-like hosts; elsewhere the two rotation
				// parameters are not read. The boolean from UpdateLogrotateConf does not affect
				// the SUCCESS entry below.
				if (OS.isUnix()) {
					LogrotateSetAPI rotation = new LogrotateSetAPI();
					String check_logrotate_period = request.getParameter("check_logrotate_period");
					String check_logrotate_size = request.getParameter("check_logrotate_size");
					rotation.UpdateLogrotateConf(check_logrotate_period, check_logrotate_size);
				}
				
				GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Set the background schedule", "SUCCESS");
			}
			catch(Exception e){
				GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Set the background schedule", "FAILURE");
				GSMLogger.print("Setup Wizard [Schedule] Failed: " + e.getMessage());
			}
		
			try{		
				/********** Setup Wizard [IPRange] **********/
				if(ServiceManager.Update.getServiceStatus().getTotalThread() == ServiceManager.Update.getServiceStatus().getCompleteThread()){
					sysConf.setConnectionType(request.getParameter("iprange_interface"));
				}
			
				// These splits use no limit, so trailing empty entries are dropped and the arrays
				// can differ in length. The loop runs over startArray and indexes all the other
				// arrays with the same i, so a shorter array throws and ends the whole IP range
				// stage.
				String[] startArray = request.getParameter("iprange_startIP").split(",");
				String[] endArray = request.getParameter("iprange_endIP").split(",");
				String[] bmcCheckedArray = request.getParameter("iprange_bmcChecked").split(",");
				String[] rmcCheckedArray = request.getParameter("iprange_rmcChecked").split(",");
				String[] cmcCheckedArray = request.getParameter("iprange_cmcChecked").split(",");
				String[] esxCheckedArray = request.getParameter("iprange_esxChecked").split(",");
				String[] hypervCheckedArray = request.getParameter("iprange_hypervChecked").split(",");
				String[] vmUsernameArray = request.getParameter("iprange_vmUsername").split(",");
				String[] vmPasswordArray = request.getParameter("iprange_vmPassword").split(",");
				String[] nameArray = request.getParameter("iprange_name").split(",");
				String[] userNameArray = request.getParameter("iprange_userName").split(",");
				String[] passwordArray = request.getParameter("iprange_password").split(",");
				boolean checkStatus = true;
				BigInteger check_start_b, check_end_b;
				
				// Local holder for each range accepted in this request. It lets the discovery
				// threads be started after all inserts are done; enable is always true as built
				// here.
				class ipRange {
					String startIP;
					String endIP;
					String bmcUsername;
					String bmcPassword;
					boolean enable;
					boolean smc;
					boolean cmc;
					boolean rmc;
					boolean esx;
					boolean hyperV;
					VMAccount vmAccount;
					
					ipRange(String startIP, String endIP, String bmcUsername, String bmcPassword, boolean smc, boolean cmc, boolean rmc, boolean esx, boolean hyperV, VMAccount vmAccount) {
						this.startIP = startIP;
						this.endIP = endIP;
						this.bmcUsername = bmcUsername;
						this.bmcPassword = bmcPassword;
						this.enable = true;
						this.smc = smc;
						this.cmc = cmc;
						this.rmc = rmc;
						this.esx = esx;
						this.hyperV = hyperV;
						this.vmAccount = vmAccount;
					}
				}
				
				ArrayList<ipRange> newIPRangeList = new ArrayList<>();
				// The stored ranges are read once, before the loop. Ranges inserted during this
				// loop are checked against each other through the submitted arrays, not through
				// this list.
				List<IPRange> iprangeList = Database.exe().getIPRangeList();
				
				for(int i = 0; i < startArray.length; i++){
					checkStatus = true;
					// A row with an empty start or end is skipped without any log entry.
					if(startArray[i].equals("") || endArray[i].equals("")){
						continue;
					}
					
					/*** IP format check ***/
					if (startArray[i].contains("/") || startArray[i].contains("%")) {
						startArray[i] = startArray[i].split("/|%")[0];
					}
					if (endArray[i].contains("/") || endArray[i].contains("%")) {
						endArray[i] = endArray[i].split("/|%")[0];
					}
					
					// Each end must pass IPUtility.isIPv4 or isIPv6 on its own, so the two ends
					// are not required to be the same family. A row that fails is skipped
					// silently.
					if ((IPUtility.isIPv4(startArray[i]) || IPUtility.isIPv6(startArray[i])) &&
							(IPUtility.isIPv4(endArray[i]) || IPUtility.isIPv6(endArray[i]))) {
						// Nothing to do
					}
					else {
						continue;
					}
					
					/*** Validity check ***/
					BigInteger start_b = Convertor.IpToBigInteger(startArray[i]);
					BigInteger end_b = Convertor.IpToBigInteger(endArray[i]);
					if (start_b.compareTo(end_b) > 0) {
						String tempIP = startArray[i];
						startArray[i] = endArray[i];
						endArray[i] = tempIP;
						BigInteger temp_b = start_b;
						start_b = end_b;
						end_b = temp_b;
					}
					
					for(int j = 0; j < iprangeList.size(); j++){
						check_start_b = Convertor.IpToBigInteger(iprangeList.get(j).getStartIP());
						check_end_b = Convertor.IpToBigInteger(iprangeList.get(j).getEndIP());
						// Check if start IP within database 
						if((check_start_b.compareTo(start_b) <= 0 && start_b.compareTo(check_end_b) <= 0) 
								// Check if end IP within database
								|| (check_start_b.compareTo(end_b) <= 0 && end_b.compareTo(check_end_b) <= 0) 
								// Check if check_start within new ip range 
								|| (start_b.compareTo(check_start_b) <= 0 && check_start_b.compareTo(end_b) <= 0)
								// Check if check_end within new ip range
								|| (start_b.compareTo(check_end_b) <= 0 && check_end_b.compareTo(end_b) <= 0)){
							checkStatus = false;
							break;
						}
					}
					
					if(checkStatus){
						for(int j = 0; j < startArray.length; j++){
							if(i != j && !startArray[j].equals("") && !endArray[j].equals("")){
								check_start_b = Convertor.IpToBigInteger(startArray[j]);
								check_end_b = Convertor.IpToBigInteger(endArray[j]);
								// Check if current start IP within setup wizard 
								if((check_start_b.compareTo(start_b) <= 0 && start_b.compareTo(check_end_b) <= 0) 
										// Check if current end IP within setup wizard 
										|| (check_start_b.compareTo(end_b) <= 0 && end_b.compareTo(check_end_b) <= 0) 
										// Check if check_start within new ip range 
										|| (start_b.compareTo(check_start_b) <= 0 && check_start_b.compareTo(end_b) <= 0)
										// Check if check_end within new ip range
										|| (start_b.compareTo(check_end_b) <= 0 && check_end_b.compareTo(end_b) <= 0)){
									checkStatus = false;
									break;
								}
							}
						}
					}
					
					if(checkStatus){
						VMAccount vmAccount = null;
						// A VM account is built only when the esx or hyperV box is ticked for the
						// row; otherwise vmAccount stays null in both the stored range and the
						// holder.
						if(Boolean.valueOf(esxCheckedArray[i]) || Boolean.valueOf(hypervCheckedArray[i])){
							vmAccount = new VMAccount();
							vmAccount.setVmUsername(vmUsernameArray[i]);
							vmAccount.setVmPassword(vmPasswordArray[i]);
						}
						// DBCommonFunction.ipRangeModeValue folds the five check boxes into one
						// mode value. The same call with the same flags is made again when the
						// discovery thread is built, so the stored range and the thread get the
						// same mode.
						int mode = DBCommonFunction.ipRangeModeValue(Boolean.valueOf(bmcCheckedArray[i]), 
								Boolean.valueOf(cmcCheckedArray[i]), 
								Boolean.valueOf(rmcCheckedArray[i]), 
								Boolean.valueOf(esxCheckedArray[i]), 
								Boolean.valueOf(hypervCheckedArray[i])); 
						// The range goes to insertSystemConfig before any discovery thread starts,
						// because the next block finds each new range's database ID by its start
						// and end text.
						Database.exe().insertSystemConfig(new IPRange(startArray[i], 
								endArray[i], 
								nameArray[i], 
								userNameArray[i], 
								passwordArray[i], 
								mode, 
								vmAccount));
						
						newIPRangeList.add(new ipRange(startArray[i], 
								endArray[i], 
								userNameArray[i], 
								passwordArray[i], 
								Boolean.valueOf(bmcCheckedArray[i]), 
								Boolean.valueOf(cmcCheckedArray[i]), 
								Boolean.valueOf(rmcCheckedArray[i]), 
								Boolean.valueOf(esxCheckedArray[i]), 
								Boolean.valueOf(hypervCheckedArray[i]), 
								vmAccount));
						// One SUCCESS entry is written per accepted row; rejected rows get no
						// entry of either kind.
						GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Set the IP range", "SUCCESS");
					}
				}
				
				if(newIPRangeList.size() > 0) {
					// The list is reloaded after the inserts so the IDs given to the new ranges
					// can be read; a stored range matches only when both its start and end text
					// equal the holder's.
					List<IPRange> dbIPRangeList = Database.exe().getIPRangeList();
					for(int rangeIndex = 0; rangeIndex < newIPRangeList.size(); rangeIndex++) {
						if(newIPRangeList.get(rangeIndex).enable) {
							String dbID = null;
							for(int j = 0; j < dbIPRangeList.size(); j++){
								if(dbIPRangeList.get(j).getStartIP().equals(newIPRangeList.get(rangeIndex).startIP) && 
										dbIPRangeList.get(j).getEndIP().equals(newIPRangeList.get(rangeIndex).endIP)){
									dbID = dbIPRangeList.get(j).getID().getID();
									break;
								}
							}
							if(dbID != null){
								// Each found range gets a DiscoveryNodeList on
								// ServiceManager.Extend carrying its credentials, mode, VM account
								// and database ID. A range whose ID cannot be found is only
								// reported in the log.
								ServiceManager.Extend.addThread(new DiscoveryNodeList(newIPRangeList.get(rangeIndex).startIP, 
										newIPRangeList.get(rangeIndex).endIP, 
										newIPRangeList.get(rangeIndex).bmcUsername, 
										newIPRangeList.get(rangeIndex).bmcPassword, 
										DBCommonFunction.ipRangeModeValue(newIPRangeList.get(rangeIndex).smc, 
												newIPRangeList.get(rangeIndex).cmc, 
												newIPRangeList.get(rangeIndex).rmc, 
												newIPRangeList.get(rangeIndex).esx, 
												newIPRangeList.get(rangeIndex).hyperV),
										newIPRangeList.get(rangeIndex).vmAccount,
										dbID));
							}
							else{
								GSMLogger.print("IP Range " + newIPRangeList.get(rangeIndex).startIP + "~" + newIPRangeList.get(rangeIndex).endIP + " cannot get the ID from database.");
							}
						}
					}
					// Half-second pause after queueing the discovery threads, before the handler
					// goes on to the password and save steps; an interrupt is ignored.
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {}
				}
			}			
			catch(Exception e){
				GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Set the IP range", "FAILURE");
				GSMLogger.print("Setup Wizard [IP Range] Failed: " + e.getMessage());
			}
		}
		
		// The password stage runs on every call, including when action is not Set, and passes the
		// password parameter as given, so it may receive null when the parameter is absent.
		try{
			/********** Setup Wizard [Password] **********/
			Database.exe().updateGSMAccount("admin", request.getParameter("password"), true,"ROLE_ADMIN");
			GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Set the password of ''admin''.", "SUCCESS");
		}
		catch(Exception e){
			GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Set the password of ''admin''.", "FAILURE");
			GSMLogger.print("Setup Wizard [Password] Failed: " + e.getMessage());
		}

		/********** Turn off the SetupWizard **********/
		try {
			// The wizard flag is cleared and the timestamp refreshed, then the stored config is
			// deleted and this in-memory copy inserted in its place, so every stage's edits are
			// saved together here. This block runs even when the stages above were skipped.
			sysConf.setSetupWizard(false);
			sysConf.getTimestamp().setTimestamp(new Date().getTime());
			Database.exe().deleteSystemConfig();
			Database.exe().insertSystemConfig(sysConf);
			Thread.sleep(200);
		} catch (Exception e) {
			GSMLogger.print("Setup Wizard Failed: " + e.getMessage());
		}

		return "{\"status\":\"OK\"}";
	}

	/**
	 * Updates the stored description of the node at IP and re-renders that node's information page
	 * whatever the outcome; note reaches the database as null when the parameter is missing.
	 */
	@RequestMapping("/NodeEdit")
	public ModelAndView NodeEdit(HttpServletRequest request) {
		String ipAddress = request.getRemoteAddr();
		if (ipAddress.equals("0:0:0:0:0:0:0:1"))
			ipAddress = "127.0.0.1";
		String user = request.getUserPrincipal().getName();
		String ip = request.getParameter("IP");
		String note = request.getParameter("note");
		
		try{
			Database.exe().updateNodeDescription(ip, note);
			GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Edit description of " + ip, "SUCCESS");
		}
		catch(Exception e){
			GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Edit description of " + ip, "FAILURE");
			GSMLogger.print(e);
		}
				
		return new PageController().NodeInformation(ip);
	}

	@ResponseBody
	@RequestMapping(value = "/RefreshNodeInfo")
	public String RefreshNodeInfo(HttpServletRequest request) {
		// ip and type get initial values first so the catch message has something to print even
		// when reading the parameters fails.
		String ip = "0.0.0.0";
		NodeType type = NodeType.Unknown;
		JSONObject json = new JSONObject();
		json.put("status", false);
		try {
			ip = request.getParameter("nodeIP");
			type = NodeType.parse(request.getParameter("nodeType"));

			if (ip != null && !ip.equals("") && !ip.equals("0.0.0.0") && !ServiceManager.Update.inUpdate(ip)) {
				String threadID = null;
				switch (type) {
				case VM:
					VmNodeListInfo vmNodelist = Database.exe().getVmNodeListInfo(ip);
					if (vmNodelist.getID() != null)
						threadID = ServiceManager.Extend
								.addThread(new DiscoveryVMNodeInfo(ip, vmNodelist));
					break;
				default:
					NodeListInfo nodelist = Database.exe().getNodeListInfo(ip);
					if (nodelist.getID() != null)
						threadID = ServiceManager.Extend
								.addThread(new DiscoveryNode(0, 0, nodelist));
					break;
				}

				if (threadID != null) {
					// Polls every 3 seconds. The count check after each sleep allows at most 20
					// sleeps, so the wait is capped near 60 seconds, after which the thread's
					// status is read whether or not it finished.
					int times = 1;
					while (!ServiceManager.Extend.getThreadStatus(threadID).isComplete()) {
						Thread.sleep(3000);
						if (times >= 20)
							break;
						times++;
					}

					if (ServiceManager.Extend.getThreadStatus(threadID).isSuccess()) {
						json.put("status", true);
						// Only BMC nodes add product and host names, looked up through the node's
						// MAC. The product name comes from the first FRU entry, so an empty FRU
						// list throws and the JSON is returned with status already true.
						if (type == NodeType.BMC) {							
							json.put("productName", Database.exe().getNodeInfo(Database.exe().getNodeMac(ip)).getFruInfo().get(0).getProductInfo().getProductName());
							json.put("hostName", Database.exe().getNodeInfo(Database.exe().getNodeMac(ip)).getHostName());
						}						
					}
				}
			}
		} catch (Exception e) {
			GSMLogger.print("Refresh the node info [" + ip + "] failed: " + e.getMessage());
		}

		return json.toString();
	}

	/**
	 * Finds the record with the requested sensor number in the node's SDR list, overwrites all six
	 * thresholds from the request and writes the record back through setSDRThresholds. Each
	 * threshold must parse as a double; a missing or malformed one throws and its message is
	 * returned as statusMsg.
	 */
	@ResponseBody
	@RequestMapping(value = "/setSensorThreshold", method = RequestMethod.POST)
	public String setSensorThreshold(HttpServletRequest request) {
		JSONObject json = new JSONObject();
		try{
			String ip = request.getParameter("IP");
			int sensorNumber = Integer.valueOf(request.getParameter("number"));
			String sensorName = request.getParameter("name");
			request.getParameter("lnc");
			request.getParameter("unc");
			request.getParameter("lc");
			request.getParameter("uc");
			request.getParameter("lnr");
			request.getParameter("unr");
			
			FullSensorRecord record = null;
			List<FullSensorRecord> recordList = Data.run().getSDR(ip);
			for(FullSensorRecord record_check: recordList){
				if(record_check.getName().equals("SYS_FAN1"))
					GSMLogger.print(record_check);
				
				// The first record with the requested number is used. If none matches, the reply
				// names both the number and the submitted name in statusMsg.
				if(record_check.getSensorNumber() == sensorNumber){
					record = record_check;
					break;
				}
			}
			
			if(record != null){
				record.setLowerNonCriticalThreshold(Double.parseDouble(request.getParameter("lnc")));
				record.setUpperNonCriticalThreshold(Double.parseDouble(request.getParameter("unc")));
				record.setLowerCriticalThreshold(Double.parseDouble(request.getParameter("lc")));
				record.setUpperCriticalThreshold(Double.parseDouble(request.getParameter("uc")));
				record.setLowerNonRecoverableThreshold(Double.parseDouble(request.getParameter("lnr")));
				record.setUpperNonRecoverableThreshold(Double.parseDouble(request.getParameter("unr")));
				
				GbtUtilityStatus status = Data.run().setSDRThresholds(ip, record);
				json.put("status", status.isSuccess());		
			}
			else{
				json.put("status", false);
				json.put("statusMsg", "Get the sensor (" + sensorNumber + ": " + sensorName + ") information failed");
			}
		}
		catch(Exception e){
			json.put("status", false);
			json.put("statusMsg", e.getMessage());
			GSMLogger.print(e);
		}
		
		return json.toString();
	}

	/**
	 * Saves new BMC credentials for the node through updateNodeListBMCAccount. The log records the
	 * username but not the password. status stays false when the update throws, so an exception is
	 * logged as FAILURE.
	 */
	@RequestMapping("/SetBMCAccount")
	public ModelAndView SetBMCAccount(HttpServletRequest request) {
		String ipAddress = request.getRemoteAddr();
		if (ipAddress.equals("0:0:0:0:0:0:0:1"))
			ipAddress = "127.0.0.1";
		String user = request.getUserPrincipal().getName();
		boolean status = false;

		String ip = request.getParameter("IP");
		String username = request.getParameter("bmcUsername");
		String password = request.getParameter("bmcPassword");
		
		try{
			status = Database.exe().updateNodeListBMCAccount(ip, username, password);
		}
		catch(Exception e){
			GSMLogger.print(e);
		}
		
		if(status){
			GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Set BMC account of " + ip + " to " + username, "SUCCESS");
		}
		else{
			GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Set BMC account of " + ip + " to " + username, "FAILURE");
		}
		
		return new PageController().NodeRemoteAccess(ip);
	}
	
	/**
	 * Same flow as SetBMCAccount, but for the agent credentials through
	 * updateNodeListAgentAccount; the result page is again the node's remote access page.
	 */
	@RequestMapping("/SetAgentAccount")
	public ModelAndView SetAgentAccount(HttpServletRequest request) {
		String ipAddress = request.getRemoteAddr();
		if (ipAddress.equals("0:0:0:0:0:0:0:1"))
			ipAddress = "127.0.0.1";
		String user = request.getUserPrincipal().getName();
		boolean status = false;

		String ip = request.getParameter("IP");
		String username = request.getParameter("agentUsername");
		String password = request.getParameter("agentPassword");
		
		try{
			status = Database.exe().updateNodeListAgentAccount(ip, username, password);
		}
		catch(Exception e){
			GSMLogger.print(e);
		}
		
		if(status){
			GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Set BMC " + ip + " of GSM Agent account to " + username, "SUCCESS");
		}
		else{
			GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Set BMC " + ip + " of GSM Agent account to " + username, "FAILURE");
		}
		
		return new PageController().NodeRemoteAccess(ip);
	}

	/**
	 * Sends one node's NTP settings. operationMode, updateFrequency and timeSynchronizationMethod
	 * must parse as integers; otherwise setNTP is never called and FAILURE is logged.
	 */
	@RequestMapping("/SetNTP")
	private ModelAndView SetNTP(HttpServletRequest request) {
		String ipAddress = request.getRemoteAddr();
		if (ipAddress.equals("0:0:0:0:0:0:0:1"))
			ipAddress = "127.0.0.1";
		String user = request.getUserPrincipal().getName();
		String ip = request.getParameter("IP");
		
		try{
			Data.run().setNTP(ip, Integer.valueOf(request.getParameter("operationMode")), 
					Integer.valueOf(request.getParameter("updateFrequency")), 
					Integer.valueOf(request.getParameter("timeSynchronizationMethod")), 
					request.getParameter("ntp_1"), 
					request.getParameter("ntp_2"), 
					request.getParameter("ntp_3"));
			
			GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Set network time protocol of " + ip, "SUCCESS");				
		}
		catch(Exception e){
			GSMLogger.print(e);
			GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Set network time protocol of " + ip, "FAILURE");
		}
		
		return new PageController().NodeRemoteAccess(ip);
	}

	/**
	 * Maps the numeric Option through PowerCommand.parseInt and applies it to the node. The log
	 * text is that command's text followed by the IP. A non-numeric Option is only printed, with
	 * no user-action entry.
	 */
	@RequestMapping("/SetPowerControl")
	public ModelAndView SetPowerControl(HttpServletRequest request) {
		String ipAddress = request.getRemoteAddr();
		if (ipAddress.equals("0:0:0:0:0:0:0:1"))
			ipAddress = "127.0.0.1";
		String user = request.getUserPrincipal().getName();
		String ip = request.getParameter("IP");

		try{
			int option = Integer.parseInt(request.getParameter("Option"));
			if (Data.run().setChassisStatus(ip, PowerCommand.parseInt(option))){
				GSMLogger.insertUserActionLog(user, ipAddress, "DISABLE", PowerCommand.parseInt(option).toString() + " " + ip, "SUCCESS");
			}else{
				GSMLogger.insertUserActionLog(user, ipAddress, "DISABLE", PowerCommand.parseInt(option).toString() + " " + ip, "FAILURE");
			}
		}
		catch(Exception e){
			GSMLogger.print(e);
		}

		return new PageController().NodeRemoteAccess(ip);
	}
	
	/**
	 * Time is passed to setIdentifyLED as an integer; a non-numeric Time throws before any log
	 * entry is written and the page is still returned.
	 */
	@RequestMapping("/SetIdentifyLED")
	public ModelAndView SetIdentifyLED(HttpServletRequest request) {
		String ipAddress = request.getRemoteAddr();
		if (ipAddress.equals("0:0:0:0:0:0:0:1"))
			ipAddress = "127.0.0.1";
		String user = request.getUserPrincipal().getName();
		String ip = request.getParameter("IP");
		
		try{
			int time = Integer.parseInt(request.getParameter("Time"));
			if (Data.run().setIdentifyLED(ip, time)){
				GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Set identify of " + ip + " to " + time, "SUCCESS");
			}else{
				GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Set identify of " + ip + " to " + time, "FAILURE");
			}
		}
		catch(Exception e){
			GSMLogger.print(e);
		}
		
		return new PageController().NodeRemoteAccess(ip);
	}

	/**
	 * Runs one BMC utility action against a node with output in the BMC util temp folder. For
	 * Dump, Backup and BIOSexport the expected file name is derived from the IP. The action is
	 * turned into a failure when that file is missing, even if the tool reported success, and the
	 * name is returned in file either way.
	 */
	@ResponseBody
	@RequestMapping(value = "/SetBMCUtil", method = RequestMethod.POST)
	public ResponseEntity<String> SetBMCUtil(HttpServletRequest request) {
		JSONObject status = new JSONObject();
		
		try {
			String ip = request.getParameter("IP");
			PhantomJSOptions option = PhantomJSOptions.valueOf(request.getParameter("Option"));
			
			GbtUtilityStatus gbtutilityStatus = Data.run().bmcUtil(ip, option, CommonVariable.pathVar.getBMCUtilTempPath());
			
			if(gbtutilityStatus.isSuccess() && (option == PhantomJSOptions.Backup || option == PhantomJSOptions.BIOSexport || option == PhantomJSOptions.Dump)){
				String fileName = "";
				switch(option){
				case Dump:
					fileName = CommonVariable.fileName.getBMCUtilDump(ip);
					break;
				case Backup:
					fileName = CommonVariable.fileName.getBMCUtilBackupBMC(ip);
					break;
				case BIOSexport:
					fileName = CommonVariable.fileName.getBMCUtilExportBIOS(ip);
					break;
				default:
					break;
				}
				
				if(!new File(CommonFunction.combinePath(CommonVariable.pathVar.getBMCUtilTempPath(), fileName, false)).exists()){
					gbtutilityStatus.setIsSuccess(false);
				}
				status.put("file", fileName);
			}
			
			status.put("status", gbtutilityStatus.isSuccess());
			status.put("statusMsg", gbtutilityStatus.getStatusMsg());
		} catch (Exception e) {
			status.put("status", false);
			status.put("statusMsg", "Set the BMC Util Action failed: " + e.getMessage());
		}
		
		// A 2-second pause precedes every reply, whether the action succeeded or not.
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			GSMLogger.print(e);
		}

		return new ResponseEntity<String>(status.toString(), HttpStatus.OK);
	}

	/**
	 * Queues a GroupBMCUtil worker on the group service and blocks on waitUntilComplete, then
	 * reports the worker's overall result and message. Members are processed by the worker, not by
	 * this handler.
	 */
	@ResponseBody
	@RequestMapping(value = "/SetGroupBMCUtil", method = RequestMethod.POST)
	public ResponseEntity<String> SetGroupBMCUtil(HttpServletRequest request) {
		String clientIp = request.getRemoteAddr();
		if (clientIp.equals("0:0:0:0:0:0:0:1"))
			clientIp = "127.0.0.1";
		String clientUser = request.getUserPrincipal().getName();
		JSONObject statusObj = new JSONObject();

		try {
			// get variable
			String groupId = request.getParameter("ID");
			String[] nodeIps = request.getParameter("IP").split(",");
			String actionType = request.getParameter("Option");

			// set groupBmcUtil
			GroupBMCUtil groupBmcUtil = new GroupBMCUtil();
			groupBmcUtil.setNodeIps(nodeIps);
			groupBmcUtil.setActionType(actionType);
			groupBmcUtil.setGroupId(groupId);
			groupBmcUtil.setInfoForUserActionLog(clientIp, clientUser);

			// execute thread
			ServiceManager.Group.addThread(groupBmcUtil);
			groupBmcUtil.waitUntilComplete();

			statusObj.put("status", groupBmcUtil.isSuccess());
			statusObj.put("statusMsg", groupBmcUtil.getStatusMsg());
			// Each member's file that the action left for download (Backup, BIOSexport, Dump)
			for (String ip : nodeIps) {
				// The nested conditional picks the per-IP file name for the three actions that
				// produce a file and null for any other action.
				String file = actionType.equals("Backup") ? CommonVariable.fileName.getBMCUtilBackupBMC(ip) : actionType.equals("BIOSexport")
						? CommonVariable.fileName.getBMCUtilExportBIOS(ip) : actionType.equals("Dump") ? CommonVariable.fileName.getBMCUtilDump(ip) : null;
				// JSONObject.append turns file into an array holding one entry per member whose
				// file exists: three members with two files present give a two-element array. For
				// other actions, or when no file exists, file is absent.
				if (file != null && new File(CommonFunction.combinePath(CommonVariable.pathVar.getBMCUtilTempPath(), file, false)).exists())
					statusObj.append("file", file);
			}
		} catch (Exception e) {
			statusObj.put("status", false);
			statusObj.put("statusMsg", "Set the BMC Util Action failed: " + e.getMessage());
		}

		return new ResponseEntity<String>(statusObj.toString(), HttpStatus.OK);
	}

	/**
	 * Builds a BootOptionThread for one node and calls run directly, so the boot option is set on
	 * the request thread before the log entry is written. The void return leaves the response body
	 * empty; the outcome appears only in the action log.
	 */
	@ResponseBody
	@RequestMapping(value = "/SetBootOption", method = RequestMethod.POST)
	public void SetBootOption(HttpServletRequest request) {
		String nodeIp = request.getParameter("IP");
		String bootOption = request.getParameter("Type");
		// Spaces are removed from Mode before use, so "A B" becomes "AB"; a missing Mode throws
		// here before anything is set.
		String bootMode = request.getParameter("Mode").replaceAll(" ", "");
		
		String clientIp = request.getRemoteAddr();
		if (clientIp.equalsIgnoreCase("0:0:0:0:0:0:0:1"))
			clientIp = "127.0.0.1";
		String clientUser = request.getUserPrincipal().getName();
		
		BootOptionThread bootOptionThread = new BootOptionThread();
		bootOptionThread.setIpAddress(nodeIp);
		bootOptionThread.setBootOption(bootOption);
		bootOptionThread.setBootMode(bootMode);

		// Redfish is chosen only when the stored connection type is exactly the text Redfish;
		// every other value selects the GbtUtility protocol.
		if (Database.exe().getGSMConnectionType().equals("Redfish")) {
			bootOptionThread.setDataProtocolType(Data.DataProtocolType.Redfish);
		} else {
			bootOptionThread.setDataProtocolType(Data.DataProtocolType.GbtUtility);
		}

		bootOptionThread.run();

		if (bootOptionThread.getStatus()) {
			GSMLogger.insertUserActionLog(clientUser, clientIp, "UPDATE",
					"Set boot option of " + nodeIp + " to " + bootMode + " - " + bootOption, "SUCCESS");
		} else {
			GSMLogger.insertUserActionLog(clientUser, clientIp, "UPDATE",
					"Set boot option of " + nodeIp + " to " + bootMode + " - " + bootOption, "FAILURE");
		}
	}

	/**
	 * Builds a LAN config for one address family. With DHCP only the source is set; otherwise the
	 * static address fields are filled as well. A Type other than IPv4 or IPv6 sends an empty
	 * BMCLanConfigData and is logged under the IPv6 text.
	 */
	@RequestMapping("/SetNetwork")
	public ModelAndView SetNetwork(HttpServletRequest request) {
		String ipAddress = request.getRemoteAddr();
		if (ipAddress.equals("0:0:0:0:0:0:0:1"))
			ipAddress = "127.0.0.1";
		String user = request.getUserPrincipal().getName();
		
		String ip = request.getParameter("IP");
		String type = request.getParameter("Type");

		BMCLanConfigData lanData = new BMCLanConfigData();

		if (type.equals("IPv4")) {
			try {
				boolean ipv4DHCP = Boolean.valueOf(request.getParameter("ipv4Enable"));
				String ipv4Addr = request.getParameter("ipv4Address");
				String ipv4Sub = request.getParameter("ipv4Subnet");
				String ipv4Gate = request.getParameter("ipv4Gateway");

				// Boolean.valueOf treats a missing ipv4Enable as false, so the static branch runs
				// with whatever address fields were sent, null included.
				if (ipv4DHCP) {
					lanData.setIpAddressSource(BMCLanConfigIPSource.DHCPAddress);
				} else {
					lanData.setIpAddressSource(BMCLanConfigIPSource.StaticAddress);
					lanData.setIpAddress(ipv4Addr);
					lanData.setSubnetMask(ipv4Sub);
					lanData.setDefaultGatewayIPAddress(ipv4Gate);
				}
			} catch (Exception e) {
				GSMLogger.print(e);
			}
		} else if (type.equals("IPv6")) {
			try {
				boolean ipv6DHCP = Boolean.valueOf(request.getParameter("ipv6Enable"));
				String ipv6Addr = request.getParameter("ipv6Address");
				String ipv6Gate = request.getParameter("ipv6Gateway");

				if (ipv6DHCP) {
					lanData.setIpv6AddressSource(BMCLanConfigIPSource.DHCPAddress);
				} else {
					lanData.setIpv6AddressSource(BMCLanConfigIPSource.StaticAddress);
					lanData.setIpv6Address(ipv6Addr);
					lanData.setIpv6RouterAddress(ipv6Gate);
				}
			} catch (Exception e) {
				GSMLogger.print(e);
			}
		}
		if (Data.run().setLanConfig(ip, lanData)) {
			if (type.equals("IPv4")) {
				GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Set IPv4 settings of " + ip, "SUCCESS");
			} else {
				GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Set IPv6 settings of " + ip, "SUCCESS");
			}
		} else {
			if (type.equals("IPv4")) {
				GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Set IPv4 settings of " + ip, "FAILURE");
			} else {
				GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Set IPv6 settings of " + ip, "FAILURE");
			}
		}
		
		// The one-second pause runs before the node page is rebuilt, whether or not setLanConfig
		// succeeded.
		try{
			Thread.sleep(1000);
		}catch(Exception e){}

		return new PageController().NodeInformation(ip);
	}

	/**
	 * Clears one node's event log. A node with no stored record is skipped but still logged as
	 * SUCCESS, as is any clear call that returns without throwing.
	 */
	@RequestMapping("/NodeEventLog_ClearSEL")
	public ModelAndView NodeEventLog_ClearSEL(HttpServletRequest request) {
		String ipAddress = request.getRemoteAddr();
		if (ipAddress.equals("0:0:0:0:0:0:0:1"))
			ipAddress = "127.0.0.1";
		String user = request.getUserPrincipal().getName();
		String ip = request.getParameter("IP");
		
		try{
			NodeListInfo node = Database.exe().getNodeListInfo(ip);
			if (node.getID() != null) {
				// CommonFunction.dataProtocol combines the global connection type with this node's
				// Redfish support flag; only a result equal to redfish, case ignored, takes the
				// Redfish clear path.
				String dataProtocol = CommonFunction.dataProtocol(Database.exe().getGSMConnectionType(), Database.exe().getSupportRedfish(node.getBmcMAC()));
				
				if(dataProtocol.equalsIgnoreCase("redfish")){					
					Data.run().redfish_clearSEL(ip);
				}else{
					Data.run().clearSEL(ip);
				}
			}
			
			GSMLogger.insertUserActionLog(user, ipAddress, "DELETE", "Clear event log of " + ip, "SUCCESS");
		}
		catch(Exception e){
			GSMLogger.insertUserActionLog(user, ipAddress, "DELETE", "Clear event log of " + ip, "FAILURE");
			GSMLogger.print(e);
		}
		
		return new PageController().NodeEventLog(ip);
	}

	/**
	 * Needs at least four enable entries and equal enable and destination counts; otherwise
	 * nothing is sent, status stays false and the page gets both failure codes.
	 */
	@RequestMapping("/NodeAlertManagement_SetTrap")
	public ModelAndView NodeAlertManagement_SetTrap(HttpServletRequest request) {
		String ipAddress = request.getRemoteAddr();
		if (ipAddress.equals("0:0:0:0:0:0:0:1"))
			ipAddress = "127.0.0.1";
		String user = request.getUserPrincipal().getName();
		String ip = request.getParameter("IP");
		String[] ipEnableArray = request.getParameter("ipEnable").split(",");
		String[] ipDestinationArray = request.getParameter("ipDestination").split(",");
		String[] ipTypeArray = request.getParameter("ipType").split(",");
		boolean status = false;
		
		if (ipEnableArray.length >= 4 && ipEnableArray.length == ipDestinationArray.length) {
			List<TrapData> dataList = new ArrayList<TrapData>();

			// AST2400: four IPv4 and four IPv6 destinations
			ASICType asicType = Database.exe().getASICType(ip);
			// ASICType.AST2400 gets exactly four IPv4 and then four IPv6 slots. Entries are sorted
			// by ipType into the two lists in request order, and extras beyond four per family are
			// dropped. Unfilled slots carry a null destination and a false enable, and each family
			// numbers its slots 1 to 4. Any ipType not equal to the IPv4 text counts as IPv6.
			if (asicType == ASICType.AST2400) {
				String[] ipv4EnableArray = new String[4];
				String[] ipv4DestinationArray = new String[4];
				String[] ipv6EnableArray = new String[4];
				String[] ipv6DestinationArray = new String[4];
				int j = 0, k = 0;
				
				for (int i=0; i<ipEnableArray.length; i++) {
					if (ipTypeArray[i].equals(TrapIpType.IPv4.toString())) {
						if (j < 4) {
							ipv4DestinationArray[j] = ipDestinationArray[i];
							ipv4EnableArray[j] = ipEnableArray[i];
							j++;
						}
					} else {
						if (k < 4) {
							ipv6DestinationArray[k] = ipDestinationArray[i];
							ipv6EnableArray[k] = ipEnableArray[i];
							k++;
						}
					}
				}
				
				for(int i=0; i<4; i++){
					TrapData data = new TrapData();
					data.setDestination_id(i+1);
					data.setDestination_ip(ipv4DestinationArray[i]);
					data.setIp_type(TrapIpType.IPv4);
					data.setEnable(Boolean.valueOf(ipv4EnableArray[i]));
					dataList.add(data);
				}
				for (int i=0; i<4; i++){
					TrapData data = new TrapData();
					data.setDestination_id(i+1);
					data.setDestination_ip(ipv6DestinationArray[i]);
					data.setIp_type(TrapIpType.IPv6);
					data.setEnable(Boolean.valueOf(ipv6EnableArray[i]));
					dataList.add(data);
				}
			} else {
				// Other ASIC types get entries one-to-one, numbered from 1 in request order, with
				// the type parsed from ipType.
				for (int i=0; i<ipEnableArray.length; i++) {
					TrapData data = new TrapData();
					data.setDestination_id(i+1);
					data.setDestination_ip(ipDestinationArray[i]);
					data.setIp_type(TrapIpType.parse(ipTypeArray[i]));
					data.setEnable(Boolean.valueOf(ipEnableArray[i]));
					dataList.add(data);
				}
			}

			status = Data.run().setTrap(ip, dataList);
		}

		ModelAndView mav = new PageController().NodeAlertManagement(ip);
		
		// Both error codes are always set together: 0 on success, or the two preset failure
		// constants.
		if (status) {
			mav.addObject("ipv4ErrCode", 0);
			mav.addObject("ipv6ErrCode", 0);

			GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Set SNMP trap setting of " + ip, "SUCCESS");
		} else {
			mav.addObject("ipv4ErrCode", CommonVariable.webVar.IPV4_DESTINATION_SET_FAIL);
			mav.addObject("ipv6ErrCode", CommonVariable.webVar.IPV6_DESTINATION_SET_FAIL);

			GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Set SNMP trap setting of " + ip, "FAILURE");
		}

		return mav;
	}

	/**
	 * Enable must be exactly true to set a limit; any other value deactivates it. When Enable is
	 * missing, the equals call throws inside the try, throws again in the catch and escapes the
	 * handler.
	 */
	@RequestMapping("/SetPowerLimit")
	public ModelAndView SetPowerLimit(HttpServletRequest request) {
		String ipAddress = request.getRemoteAddr();
		if (ipAddress.equals("0:0:0:0:0:0:0:1"))
			ipAddress = "127.0.0.1";
		String user = request.getUserPrincipal().getName();
		String ip = request.getParameter("IP");
		
		try {
			if (request.getParameter("Enable").equals("true")) {
				// Value carries four comma-separated fields: "200,1,5,1" gives the integers 200, 1
				// and 5 and the byte 1 for PowerLimitExceptionActions.parse. Fewer than four
				// fields throw after the limit has already been activated.
				String[] valueArray = request.getParameter("Value").split(",", -1);
				Data.run().activatePowerLimit(ip, true);
				// The limit is activated first and the values are sent half a second later.
				Thread.sleep(500);

				Data.run().setPowerLimit(ip, Integer.valueOf(valueArray[0]), Integer.valueOf(valueArray[1]), Integer.valueOf(valueArray[2]),
						PowerLimitExceptionActions.parse(Byte.valueOf(valueArray[3])));
				GSMLogger.insertUserActionLog(user, ipAddress, "ENABLE",
						"Set power limit of " + ip + " to " + valueArray[0], "SUCCESS");
			} else {
				Data.run().activatePowerLimit(ip, false);
				GSMLogger.insertUserActionLog(user, ipAddress, "DISABLE", "Disable power limit of " + ip, "SUCCESS");
			}

		} catch (Exception e) {
			if (request.getParameter("Enable").equals("true")) {
				GSMLogger.insertUserActionLog(user, ipAddress, "ENABLE", "Set power limit", "FAILURE");
			} else {
				GSMLogger.insertUserActionLog(user, ipAddress, "DISABLE", "Disable power limit of " + ip, "FAILURE");
			}
			GSMLogger.print(e);
		}

		return new PageController().NodePowerConsumption(ip);
	}
	
	/**
	 * Finds the node's Sol terminal thread by the ID built from ThreadType.Sol, an underscore and
	 * the IP. For type reconnect a live thread is deactivated and polled every 500 ms up to ten
	 * times, about five seconds. A thread that is missing or complete is replaced by a new one
	 * queued on ServiceManager.Extend.
	 */
	@ResponseBody
	@RequestMapping("/activateSol")
	public String activateSol(HttpServletRequest request) {
		String ip = request.getParameter("ip");
		String type = request.getParameter("type");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("activate", false);
		jsonObject.put("statusMsg", "");

		try {
			String threadID = ThreadType.Sol + "_" + ip;
			SolTerminalThread sol = (SolTerminalThread) ServiceManager.Extend.getThread(threadID);
			if (sol != null && !sol.isComplete() && type.equals("reconnect")) {
				sol.deactivate();
				int timecount = 0;
				while (true) {
					if (sol.isComplete())
						break;
					Thread.sleep(500);
					if (++timecount >= 10)
						break;
				}
			}

			// A thread still running after the reconnect wait is reused rather than replaced, and
			// activate is called on it.
			if (sol == null || sol.isComplete()) {
				sol = new SolTerminalThread(ip);
				ServiceManager.Extend.addThread(sol);
			}

			if (sol.activate()) {
				jsonObject.put("activate", true);
			} else {
				jsonObject.put("statusMsg", sol.getStatusMsg());
			}
		} catch (Exception e) {
			jsonObject.put("statusMsg", e.getMessage());
		}

		return jsonObject.toString();
	}

	/**
	 * Needs an existing Sol thread whose activate returns true. type key sends command as text.
	 * Any other type parses command as an integer and sends only its low byte: 3 sends 0x03, and
	 * 259 also sends 0x03.
	 */
	@ResponseBody
	@RequestMapping("/sendSolCommand")
	public String sendSolCommand(HttpServletRequest request) {
		String ip = request.getParameter("ip");
		String type = request.getParameter("type");
		String command = request.getParameter("command");

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("status", false);
		jsonObject.put("statusMsg", "");

		try {
			String threadID = ThreadType.Sol + "_" + ip;
			SolTerminalThread sol = (SolTerminalThread) ServiceManager.Extend.getThread(threadID);
			if (sol != null && sol.activate()) {
				if (type.equals("key")) {
					if (sol.sendCommand(command))
						jsonObject.put("status", true);
					else
						jsonObject.put("statusMsg", "Send sol command failed");
				} else {
					int intCommand = Integer.valueOf(command);
					if (sol.sendCommand((byte) intCommand))
						jsonObject.put("status", true);
					else
						jsonObject.put("statusMsg", "Send sol command failed");
				}
			} else {
				jsonObject.put("statusMsg", "Sol connection is disabled");
			}
		} catch (Exception e) {
			jsonObject.put("statusMsg", e.getMessage());
		}

		return jsonObject.toString();
	}

	/**
	 * Same thread lookup and activate test as sendSolCommand, then sets the charset used for the
	 * Sol response; the reply says whether setCharset returned true.
	 */
	@ResponseBody
	@RequestMapping("/setSolCharset")
	public String setSolCharset(HttpServletRequest request) {
		String ip = request.getParameter("ip");
		String charset = request.getParameter("charset");

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("status", false);
		jsonObject.put("statusMsg", "");

		try {
			String threadID = ThreadType.Sol + "_" + ip;
			SolTerminalThread sol = (SolTerminalThread) ServiceManager.Extend.getThread(threadID);
			if (sol != null && sol.activate()) {
				if (sol.setCharset(charset))
					jsonObject.put("status", true);
				else
					jsonObject.put("statusMsg", "Set the sol response charset failed");
			} else {
				jsonObject.put("statusMsg", "Sol connection is disabled");
			}
		} catch (Exception e) {
			jsonObject.put("statusMsg", e.getMessage());
		}

		return jsonObject.toString();
	}

	/**
	 * For set, data must be a JSON object holding Attributes. Attributes are written only when
	 * non-empty, and then each element of the passwordData array is applied in order, stopping at
	 * the first failure. The password step is skipped when the attribute write failed. The node's
	 * stored BMC username and password fill both credential pairs in every call.
	 */
	@ResponseBody
	@RequestMapping("/setRemoteBIOSSetup")
	public String setRemoteBIOSSetup(HttpServletRequest request) {
		String ip = request.getParameter("ip");
		String action = request.getParameter("action");
		String data = request.getParameter("data");
		String passwordData = request.getParameter("passwordData");

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("status", false);
		jsonObject.put("statusMsg", "");
	
		if(action.equals("set")){
			try {
				boolean status = true;
				JSONObject dataJson = new JSONObject(data);
				// getJSONObject throws when Attributes is absent, which skips both steps and
				// reports "Set error" with the message.
				if (dataJson.getJSONObject("Attributes").length() > 0) {
					BMCAccount account = Database.exe().getBMCAccount(ip);
					if (!Data.run().setBiosSetup(ip, account.getBMCUsername(),
							account.getBMCPassword(), account.getBMCUsername(),
							account.getBMCPassword(), dataJson)) {
						status = false;
						jsonObject.put("statusMsg", "Set BIOS setup fail");
					}
				}
				if (status) {
					JSONArray passwordJson = new JSONArray(passwordData);
					if (passwordJson.length() > 0) {
						for (int i = 0; i < passwordJson.length(); i++) {
							BMCAccount account = Database.exe()
									.getBMCAccount(ip);
							if (!Data.run().setBiosSetupPassword(ip,
									account.getBMCUsername(),
									account.getBMCPassword(),
									account.getBMCUsername(),
									account.getBMCPassword(),
									passwordJson.getJSONObject(i))) {
								status = false;
								jsonObject.put("statusMsg",
										"Set BIOS password fail");
								break;
							}
						}
					}
				}
				jsonObject.put("status", status);
			} catch (Exception e) {
				jsonObject.put("statusMsg", "Set error: " + e.getMessage());
			}
		} else if (action.equals("reset")) {
			// The reset branch has no try block, so a database or call error escapes to Spring
			// instead of producing a JSON reply.
			BMCAccount account = Database.exe().getBMCAccount(ip);
			if (Data.run().resetBiosSetup(ip, account.getBMCUsername(),
					account.getBMCPassword(), account.getBMCUsername(),
					account.getBMCPassword())) {
				jsonObject.put("status", true);
			} else {
				jsonObject.put("statusMsg", "Reset BIOS setup fail");
			}
		} else {
			jsonObject.put("statusMsg", "Unknown action: " + action);
		}

		return jsonObject.toString();
	}
	
	/**
	 * Stores the VM credentials for the node and re-renders its virtual machine page; unlike the
	 * other account handlers it writes no action log, and an exception escapes to Spring.
	 */
	@RequestMapping("/NodeVirtualMachine_SetVMAccount")
	public ModelAndView NodeVirtualMachine_SetVMAccount(HttpServletRequest request) {
		String ip = request.getParameter("IP");
		String username = request.getParameter("username");
		String password = request.getParameter("password");
		
		Database.exe().updateVmNodeListAccount(ip, username, password);
		return new PageController().NodeVirtualMachine(ip);
	}

	/**
	 * A new group ID is taken from getNewGroupID just before the insert; the group list page is
	 * returned with Filter set to GroupList.
	 */
	@RequestMapping("/CreateGroup")
	public ModelAndView CreateGroup(HttpServletRequest request) {
		String ipAddress = request.getRemoteAddr();
		if (ipAddress.equals("0:0:0:0:0:0:0:1"))
			ipAddress = "127.0.0.1";
		String user = request.getUserPrincipal().getName();

		String name = request.getParameter("groupname");
		String groupType = request.getParameter("groupType");
		
		try{
			Database.exe().insertGroup(new GroupInfo(Database.exe().getNewGroupID(), name, groupType));
			GSMLogger.insertUserActionLog(user, ipAddress, "ADD", "Add group of " + name, "SUCCESS");
		}
		catch(Exception e){
			GSMLogger.insertUserActionLog(user, ipAddress, "ADD", "Add group of " + name, "FAILURE");
			GSMLogger.print(e);
		}

		ModelAndView mav = new PageController().Grouplist();
		mav.addObject("Filter", "GroupList");
		return mav;
	}

	/**
	 * ID must be numeric; Integer.valueOf throws otherwise, and with no catch the error reaches
	 * Spring.
	 */
	@RequestMapping("/GroupEdit")
	public ModelAndView GroupEdit(@RequestParam("ID") String id,
			@RequestParam("note") String note) {
		Database.exe().updateGroupDescription(Integer.valueOf(id), note);

		return new PageController().Grouplist();
	}

	/**
	 * Each selected ID is handled on its own: members are reset, then the group is deleted, then
	 * its log cleared, in that order. A non-numeric entry is logged as failing with ID -1. A
	 * failure part way through leaves the earlier steps for that group done.
	 */
	@RequestMapping("/DeleteGroup")
	public ModelAndView DeleteeGroup(HttpServletRequest request) {
		String[] group = request.getParameter("selectGroup").split(",");

		String ipAddress = request.getRemoteAddr();
		if (ipAddress.equals("0:0:0:0:0:0:0:1"))
			ipAddress = "127.0.0.1";
		String user = request.getUserPrincipal().getName();
		
		for (int i = 0; i < group.length; i++) {
			int id = -1;
			try{
				id = Integer.parseInt(group[i]);
				Database.exe().resetNodeListGroup(id);
				Database.exe().deleteGroup(id);
				Database.exe().clearGroupLog(id);
				GSMLogger.insertUserActionLog(user, ipAddress, "DELETE", "Delete group of group ID " + id, "SUCCESS");
			}
			catch(Exception e){
				GSMLogger.insertUserActionLog(user, ipAddress, "DELETE", "Delete group of group ID " + id, "FAILURE");
				GSMLogger.print(e);
			}
		}

		return new PageController().Grouplist();
	}

	/**
	 * Assigns each listed IP to the group through updateMember, then writes a group event with a
	 * fixed MIB OID at NonCritical level. Each IP succeeds or fails separately, and a non-numeric
	 * ID throws before the loop.
	 */
	@RequestMapping("/AddMember")
	public ModelAndView AddMember(HttpServletRequest request) {
		String ipAddress = request.getRemoteAddr();
		if (ipAddress.equals("0:0:0:0:0:0:0:1"))
			ipAddress = "127.0.0.1";
		String user = request.getUserPrincipal().getName();

		String[] IP = request.getParameter("addIP").split(",");
		String ID = request.getParameter("ID");
		int groupID = Integer.parseInt(ID);

		for (int i = 0; i < IP.length; i++) {
			try{
				Database.exe().updateMember(groupID, IP[i]);
				GSMLogger.insertGroupEventLog(groupID, "Add group member: " + IP[i], MibTable.getOID(14184194), SnmpEventLevel.NonCritical);
				GSMLogger.insertUserActionLog(user, ipAddress, "ADD", "Add IP with " + IP[i] + " to group ID with " + groupID, "SUCCESS");
			}
			catch(Exception e){
				GSMLogger.insertUserActionLog(user, ipAddress, "ADD", "Add IP with " + IP[i] + " to group ID with " + groupID, "FAILURE");
				GSMLogger.print(e);
			}
		}

		return new PageController().GroupDashboard(ID);
	}

	/**
	 * Removal calls the same updateMember with group 0 instead of the group ID; the event is still
	 * written under the group given in ID.
	 */
	@RequestMapping("/DeleteMember")
	public ModelAndView DeleteMember(HttpServletRequest request) {
		String ipAddress = request.getRemoteAddr();
		if (ipAddress.equals("0:0:0:0:0:0:0:1"))
			ipAddress = "127.0.0.1";
		String user = request.getUserPrincipal().getName();

		String[] IP = request.getParameter("deleteIP").split(",");
		String ID = request.getParameter("ID");
		int groupID = Integer.parseInt(ID);

		for (int i = 0; i < IP.length; i++) {
			try{
				Database.exe().updateMember(0, IP[i]);
				GSMLogger.insertGroupEventLog(groupID, "Delete group member: " + IP[i], MibTable.getOID(14184195), SnmpEventLevel.NonCritical);
				GSMLogger.insertUserActionLog(user, ipAddress, "DELETE", "Delete IP with " + IP[i] + " from group ID with " + groupID, "SUCCESS");
			}
			catch(Exception e){
				GSMLogger.insertUserActionLog(user, ipAddress, "DELETE", "Delete IP with " + IP[i] + " from group ID with " + groupID, "FAILURE");
				GSMLogger.print(e);
			}
		}

		return new PageController().GroupDashboard(ID);
	}
	
	/**
	 * ID must be numeric or the handler throws before the try; the rename result is logged and the
	 * group dashboard returned.
	 */
	@RequestMapping("/RenameGroup")
	public ModelAndView RenameGroup(HttpServletRequest request) {
		String ipAddress = request.getRemoteAddr();
		if (ipAddress.equals("0:0:0:0:0:0:0:1"))
			ipAddress = "127.0.0.1";
		String user = request.getUserPrincipal().getName();

		String ID = request.getParameter("ID");
		String name = request.getParameter("groupname");
		int group = Integer.parseInt(ID);
		
		try{
			Database.exe().updateGroupName(group, name);
			GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Rename group with " + name + " where group ID is " + group, "SUCCESS");
		}
		catch(Exception e){
			GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Rename group with " + name + " where group ID is " + group, "FAILURE");
			GSMLogger.print(e);
		}
		
		return new PageController().GroupDashboard(ID);
	}

	/**
	 * Type power uses Option as the power command and an identify time of 0. Any other Type is
	 * treated as identify, with Time and the power option fixed at 1. The worker is queued and the
	 * page returned without waiting for it.
	 */
	@RequestMapping("/SetGroupChassis")
	public ModelAndView SetGroupChassis(HttpServletRequest request, @RequestParam("ID") String id) {
		String[] bmcIps = request.getParameter("IP").split(",");
		String actionType = request.getParameter("Type");

		int powerOption;
		int identityTime;
		boolean isPowerAction;
		if (actionType.equals("power")) {
			powerOption = Integer.parseInt(request.getParameter("Option"));
			identityTime = 0;
			isPowerAction = true;
		} else { // identity
			powerOption = 1;
			identityTime = Integer.parseInt(request.getParameter("Time"));
			isPowerAction = false;
		}

		String clientIp = request.getRemoteAddr();
		if (clientIp.equals("0:0:0:0:0:0:0:1"))
			clientIp = "127.0.0.1";
		String clientUser = request.getUserPrincipal().getName();

		try {
			SetGroupChassis setGroupChassis = new SetGroupChassis();
			setGroupChassis.setGroupId(id);
			setGroupChassis.setNodeIps(bmcIps);
			setGroupChassis.setPowerOption(powerOption);
			setGroupChassis.setIdentityTime(identityTime);
			setGroupChassis.setIsPowerAction(isPowerAction);
			setGroupChassis.setInfoForUserActionLog(clientIp, clientUser);

			ServiceManager.Group.addThread(setGroupChassis);
		} catch (Exception e) {
			GSMLogger.print(e);
		}

		return new PageController().GroupRemoteAccess(id);
	}

	/**
	 * Copies the NTP fields onto a SetGroupNTP worker and queues it without waiting. Only errors
	 * while building it are caught, such as a non-numeric mode, in which case nothing is queued.
	 */
	@RequestMapping("/SetGroupTimeSetting")
	private ModelAndView SetGroupTimeSetting(HttpServletRequest request, @RequestParam("ID") String groupId) {
		String clientIp = request.getRemoteAddr();
		if (clientIp.equals("0:0:0:0:0:0:0:1"))
			clientIp = "127.0.0.1";
		String clientUser = request.getUserPrincipal().getName();
		String[] nodeIps = request.getParameter("IP").split(",");
		
		try {
			SetGroupNTP setGroupNtp = new SetGroupNTP();
			setGroupNtp.setNodeIps(nodeIps);
			setGroupNtp.setOperationMode(Integer.valueOf(request.getParameter("operationMode")));
			setGroupNtp.setUpdateFrequency(Integer.valueOf(request.getParameter("updateFrequency")));
			setGroupNtp.setTimeMode(Integer.valueOf(request.getParameter("timeSynchronizationMethod")));
			setGroupNtp.setNtpServers(request.getParameter("ntp_1"), request.getParameter("ntp_2"), request.getParameter("ntp_3"));
			setGroupNtp.setGroupId(groupId);
			setGroupNtp.setInfoForUserActionLog(clientIp, clientUser);

			ServiceManager.Group.addThread(setGroupNtp);
		} catch (Exception e) {
			GSMLogger.print(e);
		}

		return new PageController().GroupRemoteAccess(groupId);
	}

	/**
	 * For mount, each file becomes its own mount call with the node's stored BMC credentials. A
	 * name containing fd goes to the floppy slot, otherwise one containing sd to removable,
	 * otherwise to CD-ROM, so a.iso is mounted as CD-ROM. Any other Action calls unmountVmcli with
	 * only the IP.
	 */
	@ResponseBody
	@RequestMapping(value = "/SetVmcli", method = RequestMethod.POST)
	public ResponseEntity<String> SetVmcli(HttpServletRequest request) {
		String ipAddress = request.getRemoteAddr();
		if (ipAddress.equals("0:0:0:0:0:0:0:1"))
			ipAddress = "127.0.0.1";
		String user = request.getUserPrincipal().getName();
		JSONObject status = new JSONObject();

		String action = request.getParameter("Action");
		String ip = request.getParameter("IP");
		String port = request.getParameter("Port");
		String[] files = request.getParameter("Files").split(",");

		try {
			GbtUtilityStatus gbtutilityStatus = new GbtUtilityStatus();
			gbtutilityStatus.setIsSuccess(true);
			if (action.equals("mount")) {
				BMCAccount account = Database.exe().getBMCAccount(ip);
				for(int i=0; i<files.length; i++){
					VmcliMountInfo vmcliMountInfo = new VmcliMountInfo();
					vmcliMountInfo.setMount(true);
					vmcliMountInfo.setBmcIP(ip);
					vmcliMountInfo.setPort(Integer.valueOf(port));
					vmcliMountInfo.setBmcUsername(account.getBMCUsername());
					vmcliMountInfo.setBmcPassword(account.getBMCPassword());
					if (files[i].contains("fd")) {
						vmcliMountInfo.setFloppy(files[i]);
					} else if (files[i].contains("sd")) {
						vmcliMountInfo.setRemovable(files[i]);
					} else {
						vmcliMountInfo.setCdROM(files[i]);
					}
					
					GbtUtilityStatus singleMountStatus = Data.run().mountVmcli(ip, vmcliMountInfo);
					// A failure is remembered but does not stop the loop, so later files are still
					// mounted. Results true, false, true leave the total false with the third
					// call's message.
					gbtutilityStatus.setIsSuccess(gbtutilityStatus.isSuccess() & singleMountStatus.isSuccess());
					gbtutilityStatus.setStatusMsg(singleMountStatus.getStatusMsg());
				}
			} else {
				gbtutilityStatus = Data.run().unmountVmcli(ip);
			}

			status.put("status", gbtutilityStatus.isSuccess());
			status.put("statusMsg", gbtutilityStatus.getStatusMsg());
			Thread.sleep(2000);
		} catch (Exception e) {
			status.put("status", false);
			status.put("statusMsg", "Set the BMC Util Action failed: " + e.getMessage());
		}

		// The log reads the status already placed in the JSON, so an exception is logged as a
		// failure too.
		if (action.equals("mount")) {
			if (status.getBoolean("status"))
				GSMLogger.insertUserActionLog(user, ipAddress, "DEPLOY", "Mount virtual media of " + ip, "SUCCESS");
			else
				GSMLogger.insertUserActionLog(user, ipAddress, "DEPLOY", "Mount virtual media of " + ip, "FAILURE");
		} else {
			if (status.getBoolean("status"))
				GSMLogger.insertUserActionLog(user, ipAddress, "DEPLOY", "Unmount virtual media of " + ip, "SUCCESS");
			else
				GSMLogger.insertUserActionLog(user, ipAddress, "DEPLOY", "Unmount virtual media of " + ip, "FAILURE");
		}

		return new ResponseEntity<String>(status.toString(), HttpStatus.OK);
	}

	/**
	 * Same inputs as SetVmcli but for several IPs, handed to a SetGroupVmcli worker and awaited,
	 * so the reply carries the worker's final status and message.
	 */
	@ResponseBody
	@RequestMapping(value = "/SetGroupVmcli", method = RequestMethod.POST)
	public ResponseEntity<String> SetGroupVmcli(HttpServletRequest request) {
		String clientIp = request.getRemoteAddr();
		if (clientIp.equals("0:0:0:0:0:0:0:1"))
			clientIp = "127.0.0.1";
		String clientUser = request.getUserPrincipal().getName();
		JSONObject statusObj = new JSONObject();

		// get variable
		String groupId = request.getParameter("ID");
		String[] nodeIps = request.getParameter("IP").split(",");
		String actionType = request.getParameter("Action");
		String port = request.getParameter("Port");
		String[] isoFiles = request.getParameter("Files").split(",");

		try {
			// set setGroupVmcli
			SetGroupVmcli setGroupVmcli = new SetGroupVmcli();
			setGroupVmcli.setNodeIps(nodeIps);
			setGroupVmcli.setActionType(actionType);
			setGroupVmcli.setPort(port);
			setGroupVmcli.setIsoFiles(isoFiles);
			setGroupVmcli.setGroupId(groupId);
			setGroupVmcli.setInfoForUserActionLog(clientIp, clientUser);

			// execute thread
			ServiceManager.Group.addThread(setGroupVmcli);
			setGroupVmcli.waitUntilComplete();

			statusObj.put("status", setGroupVmcli.isSuccess());
			statusObj.put("statusMsg", setGroupVmcli.getStatusMsg());
		} catch (Exception e) {
			statusObj.put("status", false);
			statusObj.put("statusMsg", "Set the BMC Util Action failed: " + e.getMessage());
		}

		return new ResponseEntity<String>(statusObj.toString(), HttpStatus.OK);
	}

	/**
	 * Queues a SetGroupBootOption worker without waiting and returns an empty body.
	 */
	@ResponseBody
	@RequestMapping(value = "/SetGroupBootOption", method = RequestMethod.POST)
	public void SetGroupBootOption(HttpServletRequest request) {
		String[] nodeIps = request.getParameter("IP").split(",");
		String bootOption = request.getParameter("Type");
		String bootMode = request.getParameter("Mode").replaceAll(" ", "");

		String clientIp = request.getRemoteAddr();
		if (clientIp.equalsIgnoreCase("0:0:0:0:0:0:0:1"))
			clientIp = "127.0.0.1";
		String clientUser = request.getUserPrincipal().getName();
		SetGroupBootOption setGroupBootOption = new SetGroupBootOption();

		// The group ID comes from the first listed node's stored record, not from a request
		// parameter, and that one ID is used for the whole worker. An empty IP parameter still
		// splits into one empty entry, which is what gets looked up.
		NodeListInfo nodeListInfo = Database.exe().getNodeListInfo(nodeIps[0]);
		int groupId = nodeListInfo.getGroupID();

		setGroupBootOption.setNodeIps(nodeIps);
		setGroupBootOption.setBootOption(bootOption);
		setGroupBootOption.setBootMode(bootMode);
		setGroupBootOption.setGroupId(Integer.toString(groupId));
		setGroupBootOption.setInfoForUserActionLog(clientIp, clientUser);

		ServiceManager.Group.addThread(setGroupBootOption);
	}

	/**
	 * Enabling first validates ip, then closes a server of another type before opening the
	 * requested one; disabling closes whichever type is enabled. The reply JSON is assembled by
	 * hand.
	 */
	@ResponseBody
	@RequestMapping(value = "/setTFTPSettings", method = RequestMethod.GET)
	public String setTFTPSettings(HttpServletRequest request) {
		boolean enable = Boolean.valueOf(request.getParameter("enable"));
		String ip = request.getParameter("ip");
		String type = request.getParameter("type");
		boolean status = false;
		String msg = "";

		if (enable && !CommonFunction.checkIPAddressIsValid(ip)) {
			status = false;
			msg = "IP address is invalid.";
		} else {
			if (enable) {
				if (TFTPManager.getEnabledStatus() && !TFTPManager.getEnabledType().equalsIgnoreCase(type))
					TFTPManager.close(TFTPManager.getEnabledType());
				status = TFTPManager.open(ip, type);
			} else {
				status = TFTPManager.close(TFTPManager.getEnabledType());
			}

			msg = TFTPManager.getStatusMsg();
			// Backslashes in the status message are doubled so they survive in the hand-built
			// JSON: C:\tftp becomes C:\\tftp.
			msg = msg.replace("\\", "\\\\");
		}
		return "{\"status\":\"" + status + "\", \"msg\":\"" + msg + "\"}";
	}

	/**
	 * Replaces the node's update info with a fresh UpdateInfo, keyed by the MAC looked up from the
	 * IP; the boolean result is returned as text.
	 */
	@ResponseBody
	@RequestMapping(value = "/resetUpdateStatus", method = RequestMethod.GET)
	public String resetUpdateStatus(HttpServletRequest request) {
		String ip = request.getParameter("IP");
		return "{\"status\":\"" + Database.exe().updateNodeUpdateInfo(Database.exe().getNodeMac(ip), new UpdateInfo()) + "\"}";
	}

	/**
	 * Resets every member and ANDs the results, so one failure gives false while the other members
	 * are still reset; a group with no members gives true.
	 */
	@ResponseBody
	@RequestMapping(value = "/resetGroupUpdateStatus", method = RequestMethod.GET)
	public String resetGroupUpdateStatus(HttpServletRequest request) {
		String groupId = request.getParameter("ID");
		List<NodeListInfo> memberList = Database.exe().getMemberList(Integer.parseInt(groupId));
		boolean status = true;
		
		for (int i=0; i<memberList.size(); i++) {
			String nodeMac = memberList.get(i).getBmcMAC();
			status &= Database.exe().updateNodeUpdateInfo(nodeMac, new UpdateInfo());
		}
		return "{\"status\":\"" + status + "\"}";
	}

	/**
	 * The group name is read first for the log text. errCode 0 or 1 mirrors clearGroupLog's result
	 * and is passed to the group log page.
	 */
	@RequestMapping("/ClearRackLog")
	public ModelAndView ClearRackLog(HttpServletRequest request) {
		String ipAddress = request.getRemoteAddr();
		if (ipAddress.equals("0:0:0:0:0:0:0:1"))
			ipAddress = "127.0.0.1";
		String user = request.getUserPrincipal().getName();
		String id = request.getParameter("ID");
		
		GroupInfo groupInfo = Database.exe().getGroupInfo(Integer.parseInt(id));
		String name = groupInfo.getGroupName();
				
		int errCode;
		if(Database.exe().clearGroupLog(Integer.valueOf(id))){
			errCode = 0;
			GSMLogger.insertUserActionLog(user, ipAddress, "DELETE", "Clear event log of group " + name, "SUCCESS");
		}
		else{
			errCode = 1;
			GSMLogger.insertUserActionLog(user, ipAddress, "DELETE", "Clear event log of group " + name, "FAILURE");		
		}
		
		ModelAndView mav = new PageController().GroupLog(request, id);
		mav.addObject("errCode", errCode);
		
		return mav;
	}

	/**
	 * Policies are stored per hour. A span covers start inclusive to end exclusive, and each hour
	 * is keyed as two-digit text, so 8-11 touches 08, 09 and 10. Any Action other than add deletes
	 * the spans listed in SelectPolicy.
	 */
	@RequestMapping("/SetGroupPowerLimit")
	public ModelAndView SetGroupPowerLimit(HttpServletRequest request) {
		String clientIp = request.getRemoteAddr();
		if (clientIp.equals("0:0:0:0:0:0:0:1"))
			clientIp = "127.0.0.1";
		String clientUser = request.getUserPrincipal().getName();
		
		int groupId = Integer.parseInt(request.getParameter("ID"));
		String action = request.getParameter("Action");
		
		if(!action.equals("add")){ // Delete
			String[] policyArray = request.getParameter("SelectPolicy").split(",");
			
			for(int i = 0; i < policyArray.length; i++){
				try{
					int startHour = Integer.parseInt(policyArray[i].split("-")[0]);
					// Each policy entry must be start-end with both parts numeric; a span whose
					// end is not above its start touches no hour and still counts as success.
					int endHour = Integer.parseInt(policyArray[i].split("-")[1]);
					boolean success = true;
					String hourStr = "";
					
					for(int j = startHour; j < endHour; j++){
						hourStr = (j >= 10) ? Integer.toString(j) : ("0" + j);
						success &= Database.exe().deleteGroupPowerLimit(groupId, hourStr); 
					}
					
					if(success){
						GSMLogger.insertUserActionLog(clientUser, clientIp, "DELETE", "Delete power policy which start-end is " + policyArray[i], "SUCCESS");
					}else{
						// The empty exception sends a partial failure into the same catch as parse
						// errors, so exactly one FAILURE entry is written for that span.
						throw new Exception();
					}
				}
				catch(Exception e){
					GSMLogger.insertUserActionLog(clientUser, clientIp, "DELETE", "Delete power policy which start-end is " + policyArray[i], "FAILURE");
					GSMLogger.print(e);
				}
			}
		}
		else{ // Add
			String enable = request.getParameter("Enable");
			String value = request.getParameter("Value");
			String startTime = request.getParameter("StartTime");
			String endTime = request.getParameter("EndTime");
			
			try{
				boolean success = true;
				String hourStr = "";
				
				// Every hour in the span gets the same enable flag and value. Results are ANDed,
				// so one failed hour marks the whole add as failed while the other hours stay
				// written.
				for(int i = Integer.parseInt(startTime); i < Integer.parseInt(endTime); i++){
					hourStr = (i >= 10) ? Integer.toString(i) : ("0" + i);
					success &= Database.exe().updateGroupPowerLimit(groupId, hourStr, Boolean.parseBoolean(enable), Double.parseDouble(value));
				}
				
				if(success){
					GSMLogger.insertUserActionLog(clientUser, clientIp, "ADD", "Add power policy of group ID " + groupId, "SUCCESS");
				}else{
					throw new Exception();
				}
			}
			catch(Exception e){
				GSMLogger.insertUserActionLog(clientUser, clientIp, "ADD", "Add power policy of group ID " + groupId, "FAILURE");
				GSMLogger.print(e);
			}
		}
		
		return new PageController().GroupPowerConsumption(request);
	}
	
	/**
	 * The target list is every current member's BMC IPv4 address from the database, not IPs from
	 * the request. The worker is queued, and a one-second pause precedes rendering the network
	 * page.
	 */
	@RequestMapping("/SetGroupNetwork")
	public ModelAndView SetGroupNetwork(HttpServletRequest request) {
		String clientIp = request.getRemoteAddr();
		if (clientIp.equals("0:0:0:0:0:0:0:1"))
			clientIp = "127.0.0.1";
		String clientUser = request.getUserPrincipal().getName();
		
		int groupId = Integer.parseInt(request.getParameter("ID"));
		String ipv4DhcpEnable = request.getParameter("ipv4DHCPEnable");
		String ipv6DhcpEnable = request.getParameter("ipv6DHCPEnable");

		List<NodeListInfo> memberList = Database.exe().getMemberList(groupId);
		String[] ipMemberArray = new String[memberList.size()];
		for(int i = 0; i < memberList.size(); i++){
			ipMemberArray[i] = memberList.get(i).getBmcIPv4();
		}
		
		SetGroupNetwork setGroupNetwork = new SetGroupNetwork();
		setGroupNetwork.setGroupId(request.getParameter("ID"));
		setGroupNetwork.setIpv4DhcpEnable(ipv4DhcpEnable);
		setGroupNetwork.setIpv6DhcpEnable(ipv6DhcpEnable);
		setGroupNetwork.setNodeIps(ipMemberArray);
		setGroupNetwork.setInfoForUserActionLog(clientIp, clientUser);

		ServiceManager.Group.addThread(setGroupNetwork);
		
		try{
			Thread.sleep(1000);
		}catch(Exception e){
			GSMLogger.print(e);
		}
		
		return new PageController().GroupNetworkConfig(request, String.valueOf(groupId));
	}

	/**
	 * Queues a SetGroupTrap worker for the selected members and, without waiting for it, writes
	 * the same destinations into the group's stored trap settings.
	 */
	@RequestMapping("/GroupSetTrap")
	public ModelAndView GroupSetTrap(HttpServletRequest request) {
		String clientIp = request.getRemoteAddr();
		if (clientIp.equals("0:0:0:0:0:0:0:1"))
			clientIp = "127.0.0.1";
		String clientUser = request.getUserPrincipal().getName();
		String groupId = request.getParameter("ID");
		
		String[] ipEnableArray = request.getParameter("ipEnable").split(",");
		String[] ipDestinationArray = request.getParameter("ipDestination").split(",");
		String[] ipTypeArray = request.getParameter("ipType").split(",");
		String[] ipMemberArray = request.getParameter("selectIPMember").split(",");

		SetGroupTrap setGroupTrap = new SetGroupTrap();
		setGroupTrap.setGroupId(groupId);
		setGroupTrap.setIpEnableArray(ipEnableArray);
		setGroupTrap.setNodeIps(ipMemberArray);
		setGroupTrap.setIpDestinationArray(ipDestinationArray);
		setGroupTrap.setIpTypeArray(ipTypeArray);
		setGroupTrap.setInfoForUserActionLog(clientIp, clientUser);

		ServiceManager.Group.addThread(setGroupTrap);
			
		GroupTrap groupTrap = new GroupTrap();
		
		// Entries are filled by index, so a new GroupTrap must already hold at least as many
		// entries as ipEnable has: three submitted destinations fill entries 0 to 2.
		for(int i = 0; i < ipEnableArray.length; i++){
			groupTrap.getTrapIP().get(i).setDestEnable(Boolean.parseBoolean(ipEnableArray[i]));
			groupTrap.getTrapIP().get(i).setDestIP(ipDestinationArray[i]);
			groupTrap.getTrapIP().get(i).setDestType(TrapIpType.parse(ipTypeArray[i]));
		}
		
		Database.exe().updateGroupTrap(Integer.parseInt(groupId), groupTrap);
		
		return new PageController().GroupAlertManagement(request, groupId);
	}

	/**
	 * Dispatches on action. add and edit parse json into DeploymentInfo with Jackson; delete and
	 * run use databaseID. run queues a DeploymentThread and reports true at once without waiting.
	 * A missing action throws and is reported as a failure.
	 */
	@ResponseBody
	@RequestMapping(value = "/setDeployment", method = RequestMethod.POST)
	public ResponseEntity<String> setDeployment(HttpServletRequest request) {
		JSONObject status = new JSONObject();

		try {
			if (request.getParameter("action").equals("add")) {
				DeploymentInfo dp = new ObjectMapper().readValue(request.getParameter("json"),
						DeploymentInfo.class);
				status.put("status", Database.exe().insertDeployment(dp));
			} else if (request.getParameter("action").equals("edit")) {
				DeploymentInfo dp = new ObjectMapper().readValue(request.getParameter("json"),
						DeploymentInfo.class);
				status.put("status", Database.exe().updateDeployment(dp));
			} else if (request.getParameter("action").equals("delete")) {
				status.put("status", Database.exe().deleteDeployment(request.getParameter("databaseID")));
			} else if (request.getParameter("action").equals("run")) {
				ServiceManager.Extend.addThread(new DeploymentThread(request.getParameter("databaseID")));
				status.put("status", true);
			} else {
				status.put("status", false);
				status.put("statusMsg", "Unknown action: " + request.getParameter("action"));
			}
		} catch (Exception e) {
			status.put("status", false);
			status.put("statusMsg", "Set the deployment failed: " + e.getMessage());
		}

		return new ResponseEntity<String>(status.toString(), HttpStatus.OK);
	}
	
	/**
	 * Single removes trap entries matched by MAC, parsed timestamp and description, pairing the
	 * two comma-split lists by position; All removes every entry for the MAC. The node status is
	 * then recomputed from what remains, for any Type.
	 */
	@RequestMapping("/deleteNodeStatus")
	public ModelAndView deleteNodeStatus(HttpServletRequest request) {
		String mac = request.getParameter("MAC");
		
		if (request.getParameter("Type").equals("Single")) {
			String[] time = request.getParameter("TimeStamp").split(",");
			String[] msg = request.getParameter("Description").split(",");
			
			for (int i=0; i<time.length; i++) {
				try {
					// Each timestamp is parsed with the shared dbVar date format; a bad entry is
					// printed and skipped without stopping the others.
					long date = CommonVariable.dbVar.getDateFormat().parse(time[i]).getTime();
					Database.exe().deleteTrap(mac, date, msg[i]);
				} catch (Exception e) {
					GSMLogger.print(e);
				}
			}
		}
		else if (request.getParameter("Type").equals("All")) {
			Database.exe().deleteTrap(mac);
		}
		
		Database.exe().updateNodeStatus(mac, DBCommonFunction.checkNodeStatus(mac));
		return new PageController().NodeStatus();
	}
	
	/**
	 * add inserts a LOCAL account only when the username is free, otherwise errCode becomes
	 * ACCOUNT_ALREADY_EXIST. edit updates without an existence check. Any other Action deletes
	 * each selected account. On an exception the matching FAILURE entries are written and errCode
	 * becomes 1 unless it was already set.
	 */
	@RequestMapping("/SetUserAccount")
	public ModelAndView SetUserAccount(HttpServletRequest request) {
		String ipAddress = request.getRemoteAddr();
		if (ipAddress.equals("0:0:0:0:0:0:0:1"))
			ipAddress = "127.0.0.1";
		String user = request.getUserPrincipal().getName();

		String action = request.getParameter("Action");
		int errorCode = 0;
		
		try{
			if(action.equals("add")){
				String username = request.getParameter("Username");
				String password = request.getParameter("Password");
				String enable = request.getParameter("Enable");
				String level = request.getParameter("Level");
						
				if(!Database.exe().checkGSMAccountExists(username)){
					Database.exe().insertSystemConfig(new GSMAccount("LOCAL", Boolean.valueOf(enable), level, username, password));		
					GSMLogger.insertUserActionLog(user, ipAddress, "ADD", "Add user account of " + username, "SUCCESS");
				}
				else{
					errorCode = CommonVariable.webVar.ACCOUNT_ALREADY_EXIST;
					GSMLogger.insertUserActionLog(user, ipAddress, "ADD", "Add user account of " + username, "FAILURE");
				}			
			}
			else if(action.equals("edit")){
				String username = request.getParameter("Username");
				String password = request.getParameter("Password");
				String enable = request.getParameter("Enable");
				String level = request.getParameter("Level");	
				
				Database.exe().updateGSMAccount(username, password, Boolean.valueOf(enable), level);
				GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Edit user account of " + username, "SUCCESS");			
			}
			else{ // Delete
				String[] account = request.getParameter("SelectAccount").split(",");
				for(int i = 0; i < account.length; i++){
					Database.exe().deleteGSMAccount(account[i]);
					GSMLogger.insertUserActionLog(user, ipAddress, "DELETE", "Delete user account of " + account[i], "SUCCESS");			
				}
			}
		}
		catch(Exception e){
			if(action.equals("add")){
				GSMLogger.insertUserActionLog(user, ipAddress, "ADD", "Add user account of " + request.getParameter("Username"), "FAILURE");
			}
			else if(action.equals("edit")){
				GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Edit user account of " + request.getParameter("Username"), "FAILURE");
			}
			else{ // Delete
				String[] account = request.getParameter("SelectAccount").split(",");
				for(int i = 0; i < account.length; i++){
					GSMLogger.insertUserActionLog(user, ipAddress, "DELETE", "Delete user account of " + account[i], "FAILURE");
				}
			}
			
			if(errorCode == 0)
				errorCode = 1;
			GSMLogger.print(e);
		}

		ModelAndView mav = new PageController().SettingUserManagement();
		mav.addObject("errCode", errorCode);
		return mav;
	}
	
	/**
	 * Passes three integer sums to updatePermissionRuler and answers OK. A non-integer value
	 * throws out of the handler, and the update's own result is not part of the reply.
	 */
	@ResponseBody
	@RequestMapping(value = "/setPermissionTable", method = RequestMethod.POST)
	public String setPermissionTable(HttpServletRequest request) {
		Database.exe().updatePermissionRuler(Integer.valueOf(request.getParameter("operatorSum")),
				Integer.valueOf(request.getParameter("osadmSum")),
				Integer.valueOf(request.getParameter("userSum")));
		return "{\"status\":\"OK\"}";
	}
	
	/**
	 * The log says SUCCESS whenever no exception occurs, while the reply carries the boolean
	 * returned by updateLDAPSettings; a non-numeric port is logged as FAILURE and answers false.
	 */
	@ResponseBody
	@RequestMapping(value = "/SubmitLDAP", method = RequestMethod.GET)
	public String SubmitLDAP(HttpServletRequest request) {
		String ipAddress = request.getRemoteAddr();
		if (ipAddress.equals("0:0:0:0:0:0:0:1"))
			ipAddress = "127.0.0.1";
		String user = request.getUserPrincipal().getName();
		boolean status = false;
		
		String ldapHost = request.getParameter("ldap_host");
		String ldapPort = request.getParameter("ldap_port");
		
		try{
			status = Database.exe().updateLDAPSettings(ldapHost, Integer.valueOf(ldapPort));			
			GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Set LDAP host to " + ldapHost, "SUCCESS");
		}
		catch(Exception e){
			GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Set LDAP host to " + ldapHost, "FAILURE");		
			GSMLogger.print(e);
		}
		
		return "{\"status\":\"" + (status ? "true" : "false") + "\"}";
	}
	
	/**
	 * The connection type changes only when the update service has no outstanding threads;
	 * otherwise nothing is changed or logged and the dashboard is returned.
	 */
	@RequestMapping(value = "/setCISelect", method = RequestMethod.GET)
	public ModelAndView setCISelect(HttpServletRequest request) {
		String ipAddress = request.getRemoteAddr();
		if (ipAddress.equals("0:0:0:0:0:0:0:1"))
			ipAddress = "127.0.0.1";
		String user = request.getUserPrincipal().getName();
		
		try{
			if(ServiceManager.Update.getServiceStatus().getTotalThread() == ServiceManager.Update.getServiceStatus().getCompleteThread()){
				Database.exe().updateGSMConnectionType(request.getParameter("CISetting"));
				GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Change connection interface of IP range to " + request.getParameter("CISetting"), "SUCCESS");
			}
		}
		catch(Exception e){
			GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Change connection interface of IP range to " + request.getParameter("CISetting"), "FAILURE");
			GSMLogger.print(e);
		}
		
		return new PageController().GSMDashboard();
	}
	
	/* GSM IP Range */
	@ResponseBody
	@RequestMapping(value = "/setGSMIPRange", method = RequestMethod.POST)
	public String setGSMIPRange(HttpServletRequest request) {
		// jsonArray is parsed as an org.json array and passed with the user and client address to
		// ControllerFunction.updateIpRange, whose text becomes the reply; malformed JSON throws
		// out of the handler.
		String ipAddress = request.getRemoteAddr();
		if (ipAddress.equals("0:0:0:0:0:0:0:1"))
			ipAddress = "127.0.0.1";
		String user = request.getUserPrincipal().getName();
		
		return ControllerFunction.updateIpRange(new JSONArray(request.getParameter("jsonArray")), user, ipAddress);
	}
	
	/**
	 * Starts discovery for one stored range. status is true only when addThread returns the
	 * range's database ID, the same ID passed to the DiscoveryNodeList.
	 */
	@ResponseBody
	@RequestMapping(value = "/executeIpRange", method = RequestMethod.POST)
	public String executeIpRange(HttpServletRequest request) {
		boolean status = false;
		
		try{
			String iprangeID = request.getParameter("policyID");
			IPRange ipRange = Database.exe().getIPRange(iprangeID);
			
			if(ipRange.getID() != null){
				String executionID = ServiceManager.Extend.addThread(
						new DiscoveryNodeList(ipRange.getStartIP(), ipRange.getEndIP(), ipRange.getUserName(), 
								ipRange.getPassword(), ipRange.getMode(), ipRange.getVmAccount(), ipRange.getID().getID()));
				
				if(executionID.equals(ipRange.getID().getID())){
					status = true;
				}
			}
		}catch(Exception e){
			GSMLogger.print("Execute the IP Range failed: " + e.getMessage());
		}
		
		return "{\"status\":\"" + status + "\"}";
	}
	
	/* GSM Log */
	@RequestMapping("/ClearGSMLog")
	public ModelAndView ClearGSMLog(HttpServletRequest request) {
		// errCode 0 or 1 mirrors clearGSMEventLog's result and is passed to the log page.
		String ipAddress = request.getRemoteAddr();
		if (ipAddress.equals("0:0:0:0:0:0:0:1"))
			ipAddress = "127.0.0.1";
		String user = request.getUserPrincipal().getName();
		
		int errCode = 0;
		if(Database.exe().clearGSMEventLog()){
			errCode = 0;
			GSMLogger.insertUserActionLog(user, ipAddress, "DELETE", "Clear event log", "SUCCESS");
		}
		else{
			errCode = 1;
			GSMLogger.insertUserActionLog(user, ipAddress, "DELETE", "Clear event log", "FAILURE");
		}
		
		ModelAndView mav = new PageController().GSMLog();
		mav.addObject("errCode", errCode);
		return mav;
	}

	/* GSM Alert Management */
	@RequestMapping("/SetGSMSNMP")
	public ModelAndView SetGSMSNMP(HttpServletRequest request) {
		// Index 0 of the two lists is the main SNMP setting (enable and host), and action supplies
		// the level. Indexes from 1 on become destinations numbered from 1: three entries give the
		// host from entry 0 and destinations 1 and 2. The config is then replaced with a fresh
		// timestamp.
		String action = request.getParameter("action");
		String[] ipv4Enable = request.getParameter("ipv4Enable").split(",");
		String[] ipv4Destination = request.getParameter("ipv4Destination").split(",");
		
		String ipAddress = request.getRemoteAddr();
		if (ipAddress.equals("0:0:0:0:0:0:0:1"))
			ipAddress = "127.0.0.1";
		String user = request.getUserPrincipal().getName();
		int errCode = 0;
		
		try{
			SystemConfig sysConf = Database.exe().getSystemConfig();
			if(sysConf.getID() != null){
				/*** Update values ***/
				sysConf.getSNMP().setEnable(Boolean.valueOf(ipv4Enable[0]));
				sysConf.getSNMP().setHost(ipv4Destination[0]);
				sysConf.getSNMP().setLevel(Integer.valueOf(action));
				
				List<SnmpDestination> snmpDestList = new ArrayList<SnmpDestination>();
				for(int i=1;i<ipv4Enable.length;i++){				
					snmpDestList.add(new SnmpDestination(i, Boolean.valueOf(ipv4Enable[i]), ipv4Destination[i], TrapIpType.IPv4));
				}
				sysConf.getSNMP().setDestination(snmpDestList);
	
				sysConf.getTimestamp().setTimestamp((new Date()).getTime());
				Database.exe().deleteSystemConfig();
				Database.exe().insertSystemConfig(sysConf);
				
				// The log category follows the main enable flag, while the text reads Enable in
				// both cases.
				if(ipv4Enable[0].equals("true")){
					GSMLogger.insertUserActionLog(user, ipAddress, "ENABLE", "Enable SNMP on " + ipv4Destination[0], "SUCCESS");
				}else{
					GSMLogger.insertUserActionLog(user, ipAddress, "DISABLE", "Enable SNMP on " + ipv4Destination[0], "SUCCESS");
				}
			}
			else{
				errCode = 1;
				if(ipv4Enable[0].equals("true")){
					GSMLogger.insertUserActionLog(user, ipAddress, "ENABLE", "Enable SNMP on " + ipv4Destination[0], "FAILURE");
				}else{
					GSMLogger.insertUserActionLog(user, ipAddress, "DISABLE", "Enable SNMP on " + ipv4Destination[0], "FAILURE");
				}	
				GSMLogger.print("Get the system config from database fail");		
			}
		}
		catch(Exception e){
			errCode = 1;
			if(ipv4Enable[0].equals("true")){
				GSMLogger.insertUserActionLog(user, ipAddress, "ENABLE", "Enable SNMP on " + ipv4Destination[0], "FAILURE");
			}else{
				GSMLogger.insertUserActionLog(user, ipAddress, "DISABLE", "Enable SNMP on " + ipv4Destination[0], "FAILURE");
			}
			GSMLogger.print(e);
		}

		ModelAndView mav = new PageController().GSMAlertManagement();
		mav.addObject("errCode", errCode);
		return mav;
	}
	
	/**
	 * Form rows arrive as parallel lists. Row 0 is the server setting and every later row a
	 * recipient. Auth and TLS count as on when their parameters are present at all, whatever their
	 * value. Rows listed in Delete, or with an empty address, are dropped before the config is
	 * touched.
	 */
	@RequestMapping("/SaveSMTP")
	public ModelAndView SaveSMTP(HttpServletRequest request) {
		Map<String, SMTPListInfo> policyMap = new HashMap<String, SMTPListInfo>();
		SMTPListInfo SMTPList;
		List<String> EnableList = new ArrayList<String>();
		List<String> DeleteList = new ArrayList<String>();
		
		int newDataID;
		String ipAddress = request.getRemoteAddr();
		if (ipAddress.equals("0:0:0:0:0:0:0:1"))
			ipAddress = "127.0.0.1";
		String user = request.getUserPrincipal().getName();
		
		if(request.getParameterValues("ID") != null){
			String[] ID = request.getParameterValues("ID");
			String[] Host = request.getParameterValues("Host");
			String[] Port = request.getParameterValues("Port");
			// Account and Password default to one empty entry, enough for row 0, which is the only
			// row that reads them.
			String[] Account = {""};
			if (request.getParameter("Account") != null) {
				Account = request.getParameterValues("Account");
			}
			String[] Password = {""};
			if (request.getParameter("Password") != null) {
				Password = request.getParameterValues("Password");
			}
			
			String Auth = request.getParameter("Auth");
			String TLS = request.getParameter("TLS");
			// Name holds one fixed entry, read only by row 0.
			String[] Name = {"AdminName"};
			String Addr[] = request.getParameterValues("Addr");
			String SubAddr[] = request.getParameterValues("SubAddr");		
			
			if(request.getParameterValues("Enable") != null){
				String[] Enables = request.getParameterValues("Enable");
				for(String Enable : Enables){
					EnableList.add(Enable);
				}
			}
			
			String[] eventLevel = request.getParameterValues("eventLevel");
			
			if(request.getParameterValues("Delete") != null){
				String[] Deletes = request.getParameterValues("Delete");
				for(String Delete : Deletes){
					DeleteList.add(Delete);
				}
			}
			
			newDataID = 0;
			for(int i=0; i<ID.length; i++){
				SMTPList = new SMTPListInfo();
							
				if(i==0){
					SMTPList.ID = Integer.valueOf(ID[i]);
					SMTPList.Host = Host[i];
					SMTPList.Port = Port[i];
					SMTPList.Account = Account[i];
					SMTPList.Password = Password[i];
					SMTPList.Name = Name[i];
					SMTPList.Addr = Addr[i];
					SMTPList.Auth = Auth != null;
					SMTPList.TLS = TLS != null;
					SMTPList.SubAddr = "";
					SMTPList.Enable = false;
					SMTPList.eventLevel = 0;
				}
				else{
					// A numeric ID is kept and raises newDataID; any other ID gets the next number
					// above the highest seen so far. IDs 0, 3, x give x the ID 4.
					if(ID[i].matches("[-+]?\\d*\\.?\\d+")){
						SMTPList.ID = Integer.valueOf(ID[i]);
					    if(SMTPList.ID > newDataID){
							newDataID = SMTPList.ID;
					    }
					}
					else{
						newDataID = newDataID + 1;
						SMTPList.ID = newDataID;					
					}
					
					// The Delete check compares the raw submitted ID text, so a new row is dropped
					// only if that same text is listed.
					if(DeleteList.contains(ID[i])){
						continue;
					}
					
					SMTPList.Host = "";
					SMTPList.Port = "";
					SMTPList.Account = "";
					SMTPList.Password = ""; 
					SMTPList.Name = "";
					SMTPList.Addr = "";
					SMTPList.Auth = false; 
					SMTPList.TLS = true;
					// Recipient lists carry no entry for row 0, so row i reads index i-1.
					SMTPList.SubAddr = SubAddr[i-1];
					SMTPList.Enable = (EnableList.contains(ID[i])) ? true : false;
					SMTPList.eventLevel = Integer.valueOf(eventLevel[i-1]);
					
					if(SMTPList.SubAddr.equals("")){
						continue;
					}
				}
	
				// Entries are keyed by decimal ID text, so a later row with the same ID replaces
				// an earlier one. HashMap iteration order then decides the order of stored
				// recipients, which is not tied to form order.
				policyMap.put(String.format("%d", SMTPList.ID), SMTPList);
			}
		}
		
		try{		
			SystemConfig sysConf = Database.exe().getSystemConfig();
			if(sysConf.getID() != null){
				List<SmtpDestination> smtpDestList = new ArrayList<SmtpDestination>();
				for (String policyID : policyMap.keySet()) {
					SMTPListInfo policy = policyMap.get(policyID);
					// Policy ID 0 supplies the server settings; Port must parse as an integer or
					// the whole save fails.
					if (policy.ID == 0) {
						/*** Update values ***/
						sysConf.getSMTP().setHost(policy.Host);
						sysConf.getSMTP().setPort(Integer.valueOf(policy.Port));
						sysConf.getSMTP().setAccount(policy.Account);
						sysConf.getSMTP().setPassword(policy.Password);
						sysConf.getSMTP().setEmail(policy.Addr);
						sysConf.getSMTP().setAuthentication(Boolean.valueOf(policy.Auth));
						sysConf.getSMTP().setTLS(Boolean.valueOf(policy.TLS));
					} else {
						SmtpDestination smtpDest = new SmtpDestination();
						smtpDest.setDestEmail(policy.SubAddr);
						smtpDest.setDestEnable(policy.Enable);
						smtpDest.setDestLevel(policy.eventLevel);
						
						smtpDestList.add(smtpDest);
					}
				}
				// The recipient list is replaced as a whole, so recipients left out of the form
				// are removed.
				sysConf.getSMTP().setDestination(smtpDestList);
				
				sysConf.getTimestamp().setTimestamp((new Date()).getTime());
				Database.exe().deleteSystemConfig();
				Database.exe().insertSystemConfig(sysConf);
				
				GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Update SMTP", "SUCCESS");
			}
			else{							
				GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Update SMTP", "FAILURE");
				GSMLogger.print("Get the system config from database fail");		
			}
		}
		catch (Exception e) {
			GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Update SMTP", "FAILURE");
			GSMLogger.print("[" + getClass().getName() + "] update SMTP failed: " + e.getMessage());
		}

		return new PageController().GSMAlertManagement();
	}
	
	/**
	 * Without mailTo the bean is built with its no-argument constructor and the log says all
	 * destinations; with mailTo, title and content come from the request. SUCCESS is logged as
	 * soon as addThread returns without throwing.
	 */
	@RequestMapping("/SendTestMail")
	public ModelAndView SendTestMail(HttpServletRequest request) {
		String ipAddress = request.getRemoteAddr();
		if (ipAddress.equals("0:0:0:0:0:0:0:1"))
			ipAddress = "127.0.0.1";
		String user = request.getUserPrincipal().getName();
		SmtpBean sb = null;
		
		if(request.getParameter("mailTo") == null){
			sb = new SmtpBean();
		}else{
			sb = new SmtpBean(request.getParameter("mailTo"), request.getParameter("mailTitle"), request.getParameter("mailContent"));
		}	
		
		try{
			ServiceManager.Extend.addThread(sb);
			if(request.getParameter("mailTo") == null){
				GSMLogger.insertUserActionLog(user, ipAddress, "SEND", "Send test mail to all destinations", "SUCCESS");
			}
			else{
				GSMLogger.insertUserActionLog(user, ipAddress, "SEND", "Send mail to " + request.getParameter("mailTo"), "SUCCESS");
			}
		}
		catch(Exception e){
			if(request.getParameter("mailTo") == null){
				GSMLogger.insertUserActionLog(user, ipAddress, "SEND", "Send test mail to all destinations", "FAILURE");
			}
			else{
				GSMLogger.insertUserActionLog(user, ipAddress, "SEND", "Send mail to " + request.getParameter("mailTo"), "FAILURE");
			}
			
			GSMLogger.print(e);
		}
		
		return new PageController().GSMAlertManagement();
	}
	
	/* GSM Properties */	
	@ResponseBody
	@RequestMapping(value = "/BackupDatabase", method = RequestMethod.POST)
	public ResponseEntity<String> BackupDatabase(HttpServletRequest request) {
		// Dumps the database into a new temp folder named by an 8-character random ID and zips the
		// database's sub-folder. The reply gives the zip path relative to the temp root plus
		// tempID: ID ab12cd34 yields ab12cd34/ followed by the database name and .zip.
		JSONObject status = new JSONObject();
		status.put("status", false);
		status.put("statusMsg", "");
		
		try {
			boolean backupStatus = true;			
			String tempID = CommonFunction.getRandomString(8);		
			String tempFolder = CommonFunction.combinePath(CommonVariable.pathVar.getMongoDBTempPath(), tempID, true);
			String tempDbFolder = CommonFunction.combinePath(tempFolder, DBConnection.mongoDBName, false);
		
			CommonFunction.checkAndCreateFolder(tempFolder);
		
			MongoUpdateCommand muc = new MongoUpdateCommand();
			backupStatus &= muc.dumpDB(tempFolder);
			
			// Zipping runs only after a successful dump, and success also requires the zip file to
			// exist afterwards.
			if(backupStatus){
				CompressFile cf = new CompressFile();
				backupStatus &= cf.compressedFile(tempDbFolder, tempFolder);
			}
			
			if (backupStatus && (new File(tempDbFolder + ".zip")).exists()) {
				status.put("status", true);
				status.put("statusMsg", "Backup the database success");
				status.put("file", tempID + "/" + DBConnection.mongoDBName + ".zip");
			}
			else{
				status.put("status", false);
				status.put("statusMsg", "Backup the database data failed");
			}
			
			status.put("tempID", tempID);
		} catch (Exception e) {
			status.put("status", false);
			status.put("statusMsg", "Backup the database data failed: " + e.getMessage());
		}
		
		return new ResponseEntity<String>(status.toString(), HttpStatus.OK);
	}
	
	/**
	 * Blank values fall back to gsmProp defaults, and a BMC quantity outside 50 to 300 or a period
	 * outside 3 to 10 also falls back, so 400 becomes BMC_QUANTITY. The scan period always comes
	 * from gsmProp, and the stored log start time is kept. A non-numeric value throws and logs
	 * FAILURE.
	 */
	@RequestMapping("/SaveParams")
	public ModelAndView SaveParams(HttpServletRequest request) {
		String ipAddress = request.getRemoteAddr();
		if (ipAddress.equals("0:0:0:0:0:0:0:1"))
			ipAddress = "127.0.0.1";
		String user = request.getUserPrincipal().getName();		
		
		try{
			String scanPeriod = String.valueOf(CommonVariable.gsmProp.SCAN_PERIOD);
			String dbThreshold = request.getParameter("DBThreshold");
			String dbExpiration = request.getParameter("DBExpiration");
			String logExpiration = request.getParameter("LogExpiration");
			String bmcQuantity = request.getParameter("BmcQuantity");
			String bmcPeriod = request.getParameter("BmcPeriod");		
			String rotationPeriod = request.getParameter("RotationPeriod");
			String rotationSize = request.getParameter("RotationSize");
			long logStartTime = Database.exe().getSystemConfig().getScheduler().getLogStartTime().getTimestamp();
			
			if(dbThreshold.equals(""))
				dbThreshold = String.valueOf(CommonVariable.gsmProp.DB_THRESHOLD);
			
			if(dbExpiration.equals(""))
				dbExpiration = String.valueOf(CommonVariable.gsmProp.DB_EXPIRATION);
			
			if(logExpiration.equals(""))
				logExpiration = String.valueOf(CommonVariable.gsmProp.LOG_EXPIRATION);
			
			if(bmcQuantity.equals("") || (Integer.valueOf(bmcQuantity) < 50) || (300 < Integer.valueOf(bmcQuantity)))
				bmcQuantity = String.valueOf(CommonVariable.gsmProp.BMC_QUANTITY);
			
			if(bmcPeriod.equals("") || (Integer.valueOf(bmcPeriod) < 3) || (10 < Integer.valueOf(bmcPeriod)))
				bmcPeriod = String.valueOf(CommonVariable.gsmProp.BMC_PERIOD);

			boolean status = false;
			status = Database.exe().updateSystemScheduler(Integer.valueOf(scanPeriod), Integer.valueOf(dbThreshold), Integer.valueOf(dbExpiration), Integer.valueOf(logExpiration), Integer.valueOf(bmcQuantity), Integer.valueOf(bmcPeriod), logStartTime);
			
			if (OS.isUnix()) {
				LogrotateSetAPI rotation = new LogrotateSetAPI();
				// On Unix-like hosts the logrotate result is ANDed in, so a failed rotation update
				// marks the whole save as failed even if the scheduler update worked.
				status &= rotation.UpdateLogrotateConf(rotationPeriod, rotationSize);
			}
			
			if(status){
				GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Update properties", "SUCCESS");
			}
			else{
				GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Update properties", "FAILURE");
			}
		}
		catch(Exception e){
			GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Update properties", "FAILURE");
			GSMLogger.print(e);
		}

		return new PageController().GSMProperties();
	}
	
	/**
	 * Runs java -jar with cmd, using path as the working folder. It runs only when path is a
	 * directory and cmd's first word names a .jar with no folder part; otherwise the not-found
	 * text or Directory error is returned.
	 */
	@RequestMapping(value = "/GBTUtilityActive", method = RequestMethod.POST, produces = "text/plain;charset=UTF-8")
	@ResponseBody
	public String GBTUtilityActive(HttpServletRequest request) {
		String path = request.getParameter("path");
		String cmd = request.getParameter("cmd");
		String[] cmdArr = cmd.split("\\s+");
		String cmdLine = "";
		String result = "No jar '" + cmd + "' found.";
		
		// A path to the jar itself is reduced to its parent folder, so tools/x.jar becomes tools.
		if(path.endsWith(".jar")) {
			File file = new File(path);
			path = file.getParent();
		}
		
		File checkDirectory = new File(path);
		if(checkDirectory.isDirectory()){
			if (OS.isUnix()) {
				cmdLine = "java -jar " + cmd;
			} else {
				cmdLine = "java -jar " + cmd;
			}
			// The jar is named without a path, so it is one in the folder.
			if(cmdArr[0].contains(".jar") && new File(cmdArr[0]).getName().equals(cmdArr[0])){
				GbtSendLocalCommand commandThread = new GbtSendLocalCommand(cmdLine, path);
				commandThread.run();
				// The reply is the run's error stream text followed by its output text.
				result = commandThread.getErrorStream() + commandThread.getInputStream();
			}
		} else {
			result = "Directory error";
		}		
		
		return result;
	}
	
	/**
	 * Returns PASS or FAIL from updateGbtUtilityPath; on an exception the reply is empty text.
	 */
	@RequestMapping(value = "/saveGBTUtilityPath", method = RequestMethod.POST, produces = "text/plain;charset=UTF-8")
	@ResponseBody
	public String saveGBTUtilityPath(HttpServletRequest request) {
		String path = request.getParameter("path");
		String Status = "";
		try {			
			if(Database.exe().updateGbtUtilityPath(path)){				
				Status = "PASS";
			} else {
				Status = "FAIL";
			}
		}catch (Exception e) {
			GSMLogger.print(e);
		}
		return Status;
	}
		
	/**
	 * The reset runs only after shutdownServiceSystem reports success, and services are started
	 * again afterwards whether the reset worked or not. On a failed shutdown the message comes
	 * from its errMsg.
	 */
	@RequestMapping("/ResetDatabase")
	public ModelAndView ResetDatabase(HttpServletRequest request) {
		String ipAddress = request.getRemoteAddr();
		if (ipAddress.equals("0:0:0:0:0:0:0:1"))
			ipAddress = "127.0.0.1";
		String user = request.getUserPrincipal().getName();
		boolean status = false;
		String resetErrMsg = "";

		JSONObject shutdownStatus = CommonFunction.shutdownServiceSystem();
		if (shutdownStatus.getBoolean("status")) {
			if (Database.exe().reset()) {
				status = true;
				resetErrMsg = "Reset the database success";
			} else {
				resetErrMsg = "Reset the database failed";
			}

			CommonFunction.startupServiceSystem();
		} else {
			resetErrMsg = shutdownStatus.getString("errMsg");
		}

		ModelAndView mav = new PageController().GSMDBUpdate();

		if (status) {
			mav.addObject("resetErrCode", CommonVariable.webVar.SYSTEM_RESET_PASS);
			GSMLogger.insertUserActionLog(user, ipAddress, "DEPLOY", "Reset system", "SUCCESS");
			GSMLogger.insertGSMEventLog("System reset success", MibTable.getOID(14118656), SnmpEventLevel.NonCritical);
		} else {
			mav.addObject("resetErrCode", 1);
			mav.addObject("resetErrMsg", resetErrMsg);
			GSMLogger.insertUserActionLog(user, ipAddress, "DEPLOY", "Reset system", "FAILURE");
			GSMLogger.insertGSMEventLog("System reset failed, please wait a few minute", MibTable.getOID(14118657), SnmpEventLevel.Critical);
		}

		// The session locale is set to en_US at the end in every case.
		request.getSession().setAttribute(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME, new Locale("en", "US"));

		return mav;
	}

	/**
	 * Chinese selects the tw_TW locale; English and any other value select en_US. The locale is
	 * stored under SessionLocaleResolver's session key.
	 */
	@ResponseBody
	@RequestMapping("/changeSessionLanauage")
	public String changeSessionLanauage(HttpServletRequest request) {
		String setLanguage = request.getParameter("setLanguage");
		String status;

		try {
			if (setLanguage.equals("Chinese")) {
				request.getSession().setAttribute(
						SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME,
						new Locale("tw", "TW"));
			} else if (setLanguage.equals("English")) {
				request.getSession().setAttribute(
						SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME,
						new Locale("en", "US"));
			} else {
				request.getSession().setAttribute(
						SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME,
						new Locale("en", "US"));
			}

			status = "OK";
		} catch (Exception e) {
			status = e.getMessage();
		}

		return "{\"status\":\"" + status + "\"}";
	}
	
	/**
	 * parseBoolean turns any value other than true (case ignored) into false. The config is
	 * replaced by delete then insert, without a timestamp change. It is loaded outside the try, so
	 * a load failure escapes.
	 */
	@ResponseBody
	@RequestMapping("/setRemindUpdate")
	public String setRemindUpdate(HttpServletRequest request) {
		String remindUpdate = request.getParameter("remindUpdate");
		JSONObject jsonObject = new JSONObject();
		SystemConfig sysConfig = Database.exe().getSystemConfig();
		
		try {
			sysConfig.setRemindUpdate(Boolean.parseBoolean(remindUpdate));
			Database.exe().deleteSystemConfig();
			Database.exe().insertSystemConfig(sysConfig);
			jsonObject.put("status", "OK");
		} catch (Exception e) {
			jsonObject.put("status", e.getMessage());
		}
		
		return jsonObject.toString();
	}
	
	/**
	 * Downloads the file at path through SFTPClient, then runs UpdateGsmScript with the caller's
	 * name and address, in that order; the reply is OK or the exception message.
	 */
	@ResponseBody
	@RequestMapping("/updateGSM")
	public String updateGSM(HttpServletRequest request) {
		String remoteAddr = request.getRemoteAddr();
		if (remoteAddr.equals("0:0:0:0:0:0:0:1")) {
            remoteAddr = "127.0.0.1";
		}
		String userName = request.getUserPrincipal().getName();
		String path = request.getParameter("path");
		JSONObject jsonObject = new JSONObject();
		try {
			SFTPClient sftpClient = new SFTPClient();
			sftpClient.setServerFilePath(path);
			sftpClient.downloadFile();
			UpdateGsmScript updateGsm = new UpdateGsmScript();
			updateGsm.setUserLogInfo(userName, remoteAddr);
			updateGsm.runScript();
			jsonObject.put("status", "OK");
		} catch (Exception e) {
			jsonObject.put("status", e.getMessage());
		}
		
		return jsonObject.toString();
	}
	
	/**
	 * Passes IP to the static UpdaterClient.setHost; the reply is OK, or the exception message
	 * when setHost throws.
	 */
	@ResponseBody
	@RequestMapping(value = "/SetUpdaterServer", method = RequestMethod.POST)
	public String SetUpdateServer(HttpServletRequest request) {
		String remoteAddr = request.getRemoteAddr();
		if (remoteAddr.equals("0:0:0:0:0:0:0:1")) {
            remoteAddr = "127.0.0.1";
		}
		String userName = request.getUserPrincipal().getName();
		JSONObject jsonObject = new JSONObject();
		try {			
			String ip = request.getParameter("IP");
			UpdaterClient.setHost(ip);
			jsonObject.put("status", "OK");
			GSMLogger.insertUserActionLog(userName, remoteAddr, "UPDATE", "Update updater server IP", "SUCCESS");
		} catch (Exception e) {
			jsonObject.put("status", e.getMessage());
			GSMLogger.insertUserActionLog(userName, remoteAddr, "UPDATE", "Update updater server IP", "FAILURE");
		}
		return jsonObject.toString();
	}
	
	/**
	 * Deletes the BMC-type node record for the IP and echoes the IP as deleteNodeName. status is
	 * OK or FAIL, or the exception message.
	 */
	@ResponseBody
    @RequestMapping("/deleteNodeFromNodeList")
    public String deleteNodeFromNodeList(HttpServletRequest request) {
        JSONObject jsonObject = new JSONObject();
        try {
            String ip = request.getParameter("ip");
            boolean status = Database.exe().deleteNodeListInfo(ip, NodeType.BMC);
            jsonObject.put("deleteNodeName", ip);
            if (status) {
                jsonObject.put("status", "OK");
            } else {
                jsonObject.put("status", "FAIL");
            }
        } catch (Exception e) {
            jsonObject.put("status", e.getMessage());
        }
        return jsonObject.toString();
    }
}
