/*
 * Static helpers for console logging and event notification. print writes timestamped lines to
 * standard output. The insert*EventLog methods store node, group or server events in the database
 * and, for severe levels, raise an SNMP trap through sendTrap and queue an email through sendSMTP.
 * insertUserActionLog only stores. forwardTrapBySNMP and forwardTrapBySMTP relay an incoming event
 * through one of those two channels.
 */
package com.zalberex.log;

import com.zalberex.common.CommonVariable;
import com.zalberex.db.Database;
import com.zalberex.db.variable.FruInfo;
import com.zalberex.db.variable.GSMEvent;
import com.zalberex.db.variable.GroupEvent;
import com.zalberex.db.variable.NodeEvent;
import com.zalberex.db.variable.SnmpDestination;
import com.zalberex.db.variable.SnmpInfo;
import com.zalberex.db.variable.UserEvent;
import com.zalberex.service.ServiceManager;
import com.zalberex.smtp.SmtpBean;
import com.zalberex.snmp.SnmpEventLevel;
import com.zalberex.snmp.SnmpUtilSet;

import java.util.Date;
import java.util.List;

public class GSMLogger {
	
	/**
	 * Exceptions print their message and then their stack trace, while other values print their
	 * string form; if something fails here, such as the date format, that failure is printed
	 * instead of thrown.
	 */
	public static <T> void print(T log) {
		try {
			String time = "";
			time = "[" + CommonVariable.dbVar.getDateFormat().format(new Date()) + "] ";
			
			if(log instanceof Exception) {
				System.out.println(time + "Something error: " + ((Exception)log).getMessage());
				((Exception)log).printStackTrace();
			} else {
				System.out.println(time + log);
			}
			time = null;
		} catch(Exception e) {
			System.out.println("Print log error: " + e.getMessage());
		}
	}
	
	public static void insertNodeEventLog(String ip, String mac, String desc, String oid, SnmpEventLevel level) {
		Database.exe().insertEvent(new NodeEvent(ip, mac, level.getLevel(), desc));
		
		// Only levels whose number is at or below NonCritical's trigger a trap and an email.
		if(level.getLevel() <= SnmpEventLevel.NonCritical.getLevel()) {
			sendTrap(oid, null, level);
			// The empty subject makes sendSMTP build its default; the body puts blank lines
			// between the description and an OID line.
			sendSMTP("", desc + "\n\n\n\n" + "OID: " + oid + "\n", level);
		}
	}
	
	public static void insertGroupEventLog(int gID, String desc, String oid, SnmpEventLevel level) {
		Database.exe().insertEvent(new GroupEvent(level.getLevel(), gID, desc));
		
		if(level.getLevel() <= SnmpEventLevel.NonCritical.getLevel()) {
			sendTrap(oid, null, level);
			sendSMTP("", desc + "\n\n\n\n" + "OID: " + oid + "\n", level);
		}
	}
	
	public static void insertGSMEventLog(String desc, String oid, SnmpEventLevel level) {
		Database.exe().insertEvent(new GSMEvent(level.getLevel(), desc));
		
		if(level.getLevel() <= SnmpEventLevel.NonCritical.getLevel()) {
			sendTrap(oid, null, level);
			sendSMTP("", desc + "\n\n\n\n" + "OID: " + oid + "\n", level);
		}
	}
	
	public static void insertUserActionLog(String userName, String from, String action, String item, String result) {
		Database.exe().insertEvent(new UserEvent(userName, from, action, item, result));
	}
	
	/**
	 * A trap goes out only when a config exists, is enabled, and the event level number is at or
	 * below the configured level.
	 */
	private static void sendTrap(String oid, String content, SnmpEventLevel level) {
		SnmpUtilSet objSnmpSet = null;
		SnmpDestination dest = null;
		SnmpInfo config = Database.exe().getSNMPConfig();
		
		if(config != null) {
			if(config.getEnable()) {
				if(level.getLevel() <= config.getLevel()) {
					for(int i = 0; i < config.getDestination().size(); i++) {
						dest = config.getDestination().get(i);
						if((dest.getDestEnable()) && (!dest.getDestIP().equals("0.0.0.0"))){
							try {
								// Each destination gets its own SnmpUtilSet, with initComm run
								// before setTrap; a failure is logged and the loop moves on to the
								// next destination.
								objSnmpSet = new SnmpUtilSet(config.getHost(), dest.getDestIP(), oid);
								if((content != null) && (!content.equals(""))) {
									objSnmpSet.setContent(content);
								}
								objSnmpSet.initComm();
								objSnmpSet.setTrap();
								objSnmpSet = null;
								dest = null;
							} catch(Exception e) {
								GSMLogger.print("Send trap fail: " + e.getMessage());							
							}
						}
					}
				}
			}
		}
		
		objSnmpSet = null;
		dest = null;
		config = null;
	}
	
	public static void forwardTrapBySNMP(String oid, String content, SnmpEventLevel level) {
		// Unlike the insert*EventLog methods, which pass null, this passes content through so a
		// non-empty value is set on the trap.
		sendTrap(oid, content, level);
	}
	
	private static void sendSMTP(String subject, String content, SnmpEventLevel level) {
		// A null or empty subject is replaced by one built from the level's string form.
		if((subject == null) || (subject.equals(""))) {
			subject = "[" + level + "] GSM Server Event Notification";
		}
					
		SmtpBean sb = new SmtpBean(subject, content);
		sb.setEventLevel(level);
		// The mail is not sent here; the bean is handed to ServiceManager.Extend.addThread.
		ServiceManager.Extend.addThread(sb);
	}
	
	/**
	 * 
	 * @param sourceIP: the server IP.
	 * @param oid: the oid of event.
	 * @param summary: event summary.
	 * @param description: event description.
	 * @param level: severity level.
	 */
	public static void forwardTrapBySMTP(String sourceIP, String oid, String summary, String description, SnmpEventLevel level) {
		String subject = "";
		String content = "";
		
		// The node is looked up by MAC twice. A node without FRU records has an empty product
		// name, and any lookup failure propagates to the caller.
		String hostName = Database.exe().getNodeInfo(Database.exe().getNodeMac(sourceIP)).getHostName();
		List<FruInfo> fruList = Database.exe().getNodeInfo(Database.exe().getNodeMac(sourceIP)).getFruInfo();
		String productName = fruList.isEmpty() ? "" : fruList.get(0).getProductInfo().getProductName();
				
		// The subject names the host, unless its name is empty or "Unknown", in which case it
		// names the product, followed by the source IP and the summary.
		subject = "[" + level + "] BMC Event Notification (" + (hostName.equals("") || hostName.equals("Unknown") ? productName : hostName) + " - " + sourceIP + "): " + summary;
		content = "Node: " + sourceIP + "\n"
				+ "Host Name: " + hostName + "\n"
				+ "Product Name: " + productName + "\n"
				+ "Severity: " + level + "\n"
				+ "OID: " + oid + "\n"
				+ "\nEvent: \n\t" + description;
		
		// No level threshold applies here, so every forwarded event queues an email.
		sendSMTP(subject, content, level);
	}
}
