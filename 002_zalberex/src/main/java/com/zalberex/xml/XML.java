/*
 * Builds the XML strings that describe nodes, groups, accounts, logs, alert settings, sensor,
 * event and inventory data, mostly through XMLConvertor. Most builders follow one pattern: create
 * a converter with a root name, then for each item call setAttributeNode with an index counted
 * from 1, append the item's fields with appendChild, and serialize with transXMLString. The "Base"
 * builders return the unserialized converter so their overloads can append padding records before
 * serializing. Those padding records carry index -1 and "DUMMY" values and bring a list up to two
 * records. Some builders take their data from parameters, while others query Database.exe(),
 * Data.run(), a file on disk, a local shell command or a REST call. The class holds only constant
 * arrays and strings, so its static methods share no mutable state.
 */
package com.zalberex.xml;

import Gbt.utility.MultiNode.MultiNodeData;
import Gbt.utility.NTP.NtpJsonData;
import Gbt.utility.NTP.NtpServerHostData;
import Gbt.utility.PEF.PEFEntry;
import Gbt.utility.SDR.record.FullSensorRecord;
import Gbt.utility.SDR.record.SensorState;
import Gbt.utility.SEL.SELEntryJSONData;
import Gbt.utility.Trap.TrapData;
import Gbt.utility.bmclanconfig.BMCLanConfigData;
import Gbt.utility.bmclanconfig.BMCLanConfigIPSource;

import com.zalberex.common.CommonFunction;
import com.zalberex.common.CommonVariable;
import com.zalberex.common.Convertor;
import com.zalberex.common.GbtSendLocalCommand;
import com.zalberex.common.IPUtility;
import com.zalberex.common.OS;
import com.zalberex.controller.GetController;
import com.zalberex.data.Data;
import com.zalberex.db.Database;
import com.zalberex.db.mongodb.DBCommonFunction;
import com.zalberex.db.variable.BMCAccount;
import com.zalberex.db.variable.FruInfo;
import com.zalberex.db.variable.GSMAccount;
import com.zalberex.db.variable.GSMEvent;
import com.zalberex.db.variable.GroupEvent;
import com.zalberex.db.variable.GroupInfo;
import com.zalberex.db.variable.IPRange;
import com.zalberex.db.variable.MacList;
import com.zalberex.db.variable.NodeInfo;
import com.zalberex.db.variable.NodeListInfo;
import com.zalberex.db.variable.NodeStatus;
import com.zalberex.db.variable.SmbiosType0_BIOS;
import com.zalberex.db.variable.SmbiosType129_HDD;
import com.zalberex.db.variable.SmbiosType130_PCIe;
import com.zalberex.db.variable.SmbiosType17_Memory;
import com.zalberex.db.variable.SmbiosType4_Processor;
import com.zalberex.db.variable.SmtpDestination;
import com.zalberex.db.variable.SmtpInfo;
import com.zalberex.db.variable.SnmpDestination;
import com.zalberex.db.variable.SnmpInfo;
import com.zalberex.db.variable.SystemConfig;
import com.zalberex.db.variable.TrapEvent;
import com.zalberex.db.variable.UserEvent;
import com.zalberex.db.variable.VmNodeInfo;
import com.zalberex.db.variable.VmNodeListInfo;
import com.zalberex.ipmi.utility.veraxsystems.SensorType;
import com.zalberex.log.GSMLogger;
import com.zalberex.rest.RestThread;
import com.zalberex.sel.GetSelStatus;
import com.zalberex.variable.PolicyListInfo;
import com.zalberex.variable.PowerListInfo;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class XML {

	/**
	 * The order matters: getGroupPEFXMLString(List) picks index 0 for filter positions below 6 and
	 * index 1 for the rest.
	 */
	public final static String[] EVENT_TRIGGER = {"Threshold","Sensor-specific"};
	/**
	 * Indexed by filter position divided by two, so consecutive pairs of filters share one sensor
	 * type and the eight names cover at most sixteen filters.
	 */
	public final static String[] SENSOR_TYPE = {"Temperature","Voltage","Fan","Chassis Intrusion","Processor","Power Supply","Memory","Critical Interrupt"};
	/**
	 * Index 0 goes to even filter positions; index 1 or 2 goes to odd ones, depending on whether
	 * the position is below 6.
	 */
	public final static String[] TRIGGER_EVENT_SEVERITY = {"Critical","Warning","Informational"};

	/**
	 * These words build the name of the single default filter, "All Type, All sensor All Filter",
	 * in getGroupPEFXMLString(int).
	 */
	public final static String ALL_EVENT_TRIGGER = "All";
	public final static String ALL_SENSOR_TYPE = "All sensor";
	public final static String ALL_TRIGGER_EVENT_SEVERITY = "All";

	/**
	 * getGroupListXMLString emits a group only when its type string equals one of these three
	 * exactly, using case-sensitive equals.
	 */
	private final static String GRP_NAME_WO_CMM = "Standard without CMM";
	private final static String GRP_NAME_WO_CMC = "Standard without CMC";
	private final static String GRP_NAME_GP_GPU = "GPGPU";

	/**
	 * Emits one "node" record per list member, numbered from 1. The record joins the list entry's
	 * IP, MAC and connection flag with details from the full NodeInfo, which is looked up by the
	 * member's BMC MAC. The converter is returned unserialized so that getNodeListXMLString can
	 * add padding first. The NodeInfo and its nested info objects are dereferenced without checks.
	 */
	public static XMLConvertor getNodeListXMLStringBase(List<NodeListInfo> memberList) {
 		XMLConvertor xml = new XMLConvertor("NodeList");

 		for(int i = 0 ; i < memberList.size() ; i ++)
 		{
 			NodeInfo nodeInfo = Database.exe().getNodeInfo(memberList.get(i).getBmcMAC());
 			// The node status goes out as the numeric index of the status value that
 			// DBCommonFunction.checkNodeStatus returns, not as its name.
 			int nodeStatusCode = DBCommonFunction.checkNodeStatus(nodeInfo.getBmcMAC()).getIndex();
 			
 			xml.setAttributeNode("node",i+1);
			xml.appendChild("bmcIP", memberList.get(i).getBmcIPv4());
 			xml.appendChild("bmcMAC", memberList.get(i).getBmcMAC());
			xml.appendChild("bmcConnection", (memberList.get(i).getBmcConnection()) ? "true":"false");
 			xml.appendChild("bmcVersion",nodeInfo.getBmcInfo().getFirmwareRevision());

 			xml.appendChild("nodeType",nodeInfo.getNodeInfo().getBmcType().toString());

 			xml.appendChild("description", memberList.get(i).getDescription());
 			// Takes the product name from the first FRU entry, or an empty string when the node
 			// has no FRU data, so such nodes still appear in the list.
 			xml.appendChild("productName",nodeInfo.getFruInfo().isEmpty() ? "" : nodeInfo.getFruInfo().get(0).getProductInfo().getProductName());
 			xml.appendChild("hostName", nodeInfo.getHostName());
 			xml.appendChild("nodeStatus", String.valueOf(nodeStatusCode));
 			xml.appendChild("isJBOD", (nodeInfo.getNodeInfo().getJbodProduct()) ? "true":"false");
 			
 			xml.appendChild("bmcType",nodeInfo.getNodeInfo().getBmcFirmwareType().toString());
 			xml.appendChild("asicType",nodeInfo.getNodeInfo().getAsicType().toString());
 		}

  		return xml;
	}
	
	/**
	 * With need_dummy set, the list is padded to two records with index -1 and every field set to
	 * "DUMMY". For example, one real node gets one padding record, and an empty list gets two.
	 * Lists of two or more are left unchanged.
	 */
	public static String getNodeListXMLString(List<NodeListInfo> list,boolean need_dummy) {
		String xmlString = "";

		XMLConvertor xml = getNodeListXMLStringBase(list);
		
		if(need_dummy && list.size() < 2) {
			
			for(int i=list.size();i<2;i++) {
				GSMLogger.print("Add dummy data in NodeList information"+i);

	 			xml.setAttributeNode("node",-1);
				xml.appendChild("bmcIP", "DUMMY");
	 			xml.appendChild("bmcMAC", "DUMMY");
				xml.appendChild("bmcConnection", "DUMMY");
	 			xml.appendChild("bmcVersion", "DUMMY");
	 			xml.appendChild("nodeType", "DUMMY");
	 			xml.appendChild("powerStatus", "DUMMY");
	 			xml.appendChild("description", "DUMMY");
	 			xml.appendChild("productName", "DUMMY");
	 			xml.appendChild("hostName", "DUMMY");
	 			xml.appendChild("nodeStatus", "DUMMY");
	 			xml.appendChild("isJBOD", "DUMMY");
			}
		}
		
		xmlString = xml.transXMLString();
		return xmlString;
	}
	
	/**
	 * Gives the same records as the padded variant but never adds padding, so an empty list
	 * serializes to a bare root element.
	 */
	public static String getNodeListXMLString(List<NodeListInfo> list) {
		String xmlString = "";

		XMLConvertor xml = getNodeListXMLStringBase(list);

		xmlString = xml.transXMLString();
		return xmlString;
	}
	
	/**
	 * Lists the firmware versions of each node. The BIOS version comes from the first SMBIOS type
	 * 0 record, or "N/A" when the node has none.
	 */
	public static String getNodeUpdateListXMLString(List<NodeListInfo> memberList) {
		String xmlString = "";
 		XMLConvertor xmlConvertor = new XMLConvertor("NodeUpdateList");

 		for(int i = 0 ; i < memberList.size() ; i ++)
 		{
 			NodeListInfo node = memberList.get(i);
 			NodeInfo nodeInfo = Database.exe().getNodeInfo(node.getBmcMAC());
 			
 			xmlConvertor.setAttributeNode("node",i+1);
			xmlConvertor.appendChild("bmcIP", node.getBmcIPv4());
 			xmlConvertor.appendChild("bmcVersion",nodeInfo.getBmcInfo().getFirmwareRevision());
 			xmlConvertor.appendChild("biosVersion",nodeInfo.getSmbiosInfo().getType0().size()>0?nodeInfo.getSmbiosInfo().getType0().get(0).getBIOSVersion():"N/A");
 		}

 		xmlString = xmlConvertor.transXMLString();
 		return xmlString;
	}
	
	public static String getGroupListXMLString(List<GroupInfo> list) {
		String xmlString = "";

		XMLConvertor xml = new XMLConvertor("GroupList");

		for(int i = 0 ; i < list.size();i++) {
			
			// The record index is i+1 from the full list, so filtered-out groups leave gaps. For
			// example, types [other, "GPGPU"] give a single record with index 2.
			if(list.get(i).getGroupType().equals(GRP_NAME_WO_CMM) || list.get(i).getGroupType().equals(GRP_NAME_WO_CMC) || list.get(i).getGroupType().equals(GRP_NAME_GP_GPU) ) {

				xml.setAttributeNode("group",i+1);
				xml.appendChild("groupID", String.valueOf(list.get(i).getGroupID()));
				xml.appendChild("groupName", list.get(i).getGroupName());
				xml.appendChild("groupType", list.get(i).getGroupType());
				xml.appendChild("description", list.get(i).getDescription());
			}
		}

		xmlString = xml.transXMLString();
		return xmlString;
	}
	
	/**
	 * Emits one "user" record per account. The enable flag becomes the text "true" or "false".
	 */
	public static String getUserListXMLString(List<GSMAccount> accountList) {
		String xmlString = "";

		XMLConvertor xml = new XMLConvertor("UserList");

		for(int i = 0 ; i < accountList.size();i++) {
			xml.setAttributeNode("user",i+1);
			xml.appendChild("enable",(accountList.get(i).getEnable()) ? "true":"false");
			xml.appendChild("username",accountList.get(i).getUsername());
			xml.appendChild("privilege",accountList.get(i).getPrivilege());
			xml.appendChild("type",accountList.get(i).getAccountType());
		}

		xmlString = xml.transXMLString();
		return xmlString;
	}
	
	/**
	 * The "number" child repeats the 1-based record index. The timestamp is rendered with the
	 * shared date format held in CommonVariable.dbVar.
	 */
	public static String getUserActionLogListXMLString(List<UserEvent> list) {
		String xmlString = "";

		XMLConvertor xml = new XMLConvertor("UserActionLogList");

		for(int i=0; i < list.size(); i++) {
			xml.setAttributeNode("UserActionLog",i+1);
			xml.appendChild("number", String.valueOf(i+1));
			xml.appendChild("timestamp", CommonVariable.dbVar.getDateFormat().format(list.get(i).getTimestamp().getTimestamp()));
			xml.appendChild("username", list.get(i).getUsername());
			xml.appendChild("clientIP", list.get(i).getClientIP());
			xml.appendChild("action", list.get(i).getAction());
			xml.appendChild("description", list.get(i).getDescription());
			xml.appendChild("result", list.get(i).getResult());
		}

		xmlString = xml.transXMLString();
		return xmlString;
	}
	
	/**
	 * Writes the same "LogList"/"log" layout as getGroupLogListXMLString, so one reader can parse
	 * both system and group logs.
	 */
	public static String getGSMLogListXMLString(List<GSMEvent> gsmLog) {
		String xmlString = "";

		XMLConvertor xml = new XMLConvertor("LogList");

		for(int i=0; i < gsmLog.size(); i++) {
			xml.setAttributeNode("log",i+1);
			xml.appendChild("timestamp", CommonVariable.dbVar.getDateFormat().format(gsmLog.get(i).getTimestamp().getTimestamp()));
			xml.appendChild("level", String.valueOf(gsmLog.get(i).getLevel()));
			xml.appendChild("description", gsmLog.get(i).getDescription());
		}

		xmlString = xml.transXMLString();
		return xmlString;
	}
	
	/**
	 * Mirrors getGSMLogListXMLString field for field. Only the source event type differs.
	 */
	public static String getGroupLogListXMLString(List<GroupEvent> groupLog) {
		String xmlString = "";

		XMLConvertor xml = new XMLConvertor("LogList");

		for(int i=0; i < groupLog.size(); i++) {
			xml.setAttributeNode("log",i+1);
			xml.appendChild("timestamp", CommonVariable.dbVar.getDateFormat().format(groupLog.get(i).getTimestamp().getTimestamp()));
			xml.appendChild("level", String.valueOf(groupLog.get(i).getLevel()));
			xml.appendChild("description", groupLog.get(i).getDescription());
		}

		xmlString = xml.transXMLString();
		return xmlString;
	}
	
	/**
	 * Writes the SNMP settings as one "snmp" record. Destinations are flattened into numbered
	 * fields, such as ipv4Enabled1 and ipv4Destination1, for the first destination. After that,
	 * one "localAddressList" record is added for each local network address.
	 */
	public static String getSNMPListXMLString(SnmpInfo snmpInfo) {
		String xmlString = "";

		XMLConvertor xml = new XMLConvertor("SNMPList");
		xml.setAttributeNode("snmp", 1);
		xml.appendChild("enabled", String.valueOf(snmpInfo.getEnable()));
		xml.appendChild("localAddress", snmpInfo.getHost());
		xml.appendChild("actionLevel", String.valueOf(snmpInfo.getLevel()));

		// The number of destination fields follows the stored destination count, so a reader must
		// not assume a fixed number.
		for(int i=0; i < snmpInfo.getDestination().size(); i++) {
			xml.appendChild("ipv4Enabled"+(i+1), String.valueOf(snmpInfo.getDestination().get(i).getDestEnable()));
			xml.appendChild("ipv4Destination"+(i+1), snmpInfo.getDestination().get(i).getDestIP());
		}

		// The local addresses come from the host at call time, not from the stored SNMP settings.
		ArrayList<String> localIPList = CommonFunction.getNetworkIPList();

		for(int i=0; i < localIPList.size(); i++) {
			xml.setAttributeNode("localAddressList", i+1);
			xml.appendChild("ip", localIPList.get(i));
		}

		xmlString = xml.transXMLString();
		return xmlString;
	}
	
	/**
	 * List 1 always holds the server settings, with ID 0. Each stored destination follows as List
	 * i+2 with ID i+1. The list is then padded with blank entries up to three destinations, so the
	 * output has at least four List records. For example, one destination yields Lists 2, 3 and 4
	 * with IDs 1, 2 and 3, and only List 2 carries an address.
	 */
	public static String getSMTPListXMLString(SmtpInfo smtpInfo) {
		String xmlString = "";

		XMLConvertor xml = new XMLConvertor("SMTPList");

		xml.setAttributeNode("Property", 1);
		xml.appendChild("Auth", String.valueOf(smtpInfo.getAuthentication()));
		xml.appendChild("TLS", String.valueOf(smtpInfo.getTLS()));

		// default SMTP config
		xml.setAttributeNode("List", 1);
		xml.appendChild("ID", "0");
		xml.appendChild("Host", smtpInfo.getHost());
		xml.appendChild("Port", String.valueOf(smtpInfo.getPort()));
		xml.appendChild("Account", smtpInfo.getAccount());
		xml.appendChild("Password", smtpInfo.getPassword());
		xml.appendChild("Addr", smtpInfo.getEmail());
		xml.appendChild("SubAddr","");
		xml.appendChild("Enable", "false");
		xml.appendChild("eventLevel","0");

		for(int i=0; i < smtpInfo.getDestination().size(); i++) {
			xml.setAttributeNode("List", i+2);
			xml.appendChild("ID", String.valueOf(i+1));
			xml.appendChild("Host", "");
			xml.appendChild("Port", "");
			xml.appendChild("Account", "");
			xml.appendChild("Password", "");
			xml.appendChild("Addr", "");
			xml.appendChild("SubAddr", smtpInfo.getDestination().get(i).getDestEmail());
			// Real destinations mark Enable as "checked" or empty, while the padding rows below
			// write "false". A reader therefore has to treat anything other than "checked" as
			// disabled.
			xml.appendChild("Enable", (smtpInfo.getDestination().get(i).getDestEnable()) ? "checked":"");
			xml.appendChild("eventLevel",String.valueOf(smtpInfo.getDestination().get(i).getDestLevel()));
		}

		// With three or more destinations this block adds nothing, and every stored destination is
		// still written by the loop above.
		if(smtpInfo.getDestination().size() < 3) {
			for(int i=smtpInfo.getDestination().size(); i < 3; i++) {
				xml.setAttributeNode("List", i+2);
				xml.appendChild("ID", String.valueOf(i+1));
				xml.appendChild("Host", "");
				xml.appendChild("Port", "");
				xml.appendChild("Account", "");
				xml.appendChild("Password", "");
				xml.appendChild("Addr", "");
				xml.appendChild("SubAddr", "");
				xml.appendChild("Enable", "false");
				xml.appendChild("eventLevel","0");
			}
		}

		xmlString = xml.transXMLString();
		return xmlString;
	}
	
	/**
	 * Copies the public fields of each PolicyListInfo straight into a "policy" record, numbered
	 * from 1, without conversion.
	 */
	public static String getPolicyListXMLString(ArrayList<PolicyListInfo> policyList) {
		String xmlString = "";
 		XMLConvertor xmlConvertor = new XMLConvertor("PolicyList");

		for(int i=0; i < policyList.size(); i++) {
  			xmlConvertor.setAttributeNode("policy",i+1);
  			xmlConvertor.appendChild("enable", policyList.get(i).Enable);
  			xmlConvertor.appendChild("powerLimit", policyList.get(i).PowerLimit);
  			xmlConvertor.appendChild("startTime", policyList.get(i).StartTime);
  			xmlConvertor.appendChild("endTime", policyList.get(i).EndTime);
  			xmlConvertor.appendChild("inProcess", policyList.get(i).inProcess);
  		}

  		xmlString = xmlConvertor.transXMLString();
  		return xmlString;
	}

	/**
	 * Copies each PowerListInfo's public fields into a "power" record, numbered from 1, as they
	 * are.
	 */
	public static String getPowerListXMLString(ArrayList<PowerListInfo> list) {
		String xmlString = "";

		XMLConvertor xml = new XMLConvertor("PowerList");

		for(int i=0; i < list.size(); i++) {
  			xml.setAttributeNode("power",i+1);
  			
  			xml.appendChild("bmcIP", list.get(i).BMCIP);
  			xml.appendChild("bmcMAC", list.get(i).BMCMAC);
  			xml.appendChild("value", list.get(i).Value);
  			xml.appendChild("limit", list.get(i).Limit);
  			xml.appendChild("average", list.get(i).Average);
  		}

		xmlString = xml.transXMLString();
		return xmlString;
	}
	
	/**
	 * Writes an "ipv4" record and an "ipv6" record for the BMC network settings. A static IPv4
	 * source is written as "0x01" and any other source as "0x10". For IPv6 the codes are "0x02"
	 * and "0x20". A null configuration still produces both records, with the static codes and
	 * "N/A" addresses.
	 */
	public static String getNetworkXMLString(BMCLanConfigData bmcConf) {
		String xmlString = "";

		XMLConvertor xml = new XMLConvertor("NetworkConfiguration");

		if(bmcConf != null) {
  			xml.setAttributeNode("ipv4",1);
  			// IPv4 is always reported as enabled, whatever the configuration holds.
  			xml.appendChild("ipv4Enabled","Enable");

  			if(bmcConf.getIpAddressSource() == BMCLanConfigIPSource.StaticAddress) { xml.appendChild("ipv4UseDHCP", "0x01"); }
  			else { xml.appendChild("ipv4UseDHCP", "0x10"); }

  			xml.appendChild("ipv4IPAddress",bmcConf.getIpAddress());
  			xml.appendChild("ipv4SubnetMask",bmcConf.getSubnetMask());
  			xml.appendChild("ipv4Gateway",bmcConf.getDefaultGatewayIPAddress());

  			xml.setAttributeNode("ipv6",1);
  			xml.appendChild("ipv6Enabled", (bmcConf.getIpv6Enable())?"Enable":"Disable");

  			if(bmcConf.getIpv6AddressSource() == BMCLanConfigIPSource.StaticAddress) { xml.appendChild("ipv6UseDHCP", "0x02"); }
  			else { xml.appendChild("ipv6UseDHCP", "0x20"); }

  			xml.appendChild("ipv6IPAddress",bmcConf.getIpv6Address());
  			xml.appendChild("ipv6Gateway",bmcConf.getIpv6RouterAddress());
  			xml.appendChild("ipv6LinkLocalAddress",bmcConf.getIpv6LinkLocalAddress());
		}
  		else {
  			xml.setAttributeNode("ipv4",1);
  			xml.appendChild("ipv4Enabled","Enable");

  			xml.appendChild("ipv4UseDHCP", "0x01");

  			xml.appendChild("ipv4IPAddress","N/A");
  			xml.appendChild("ipv4SubnetMask","N/A");
  			xml.appendChild("ipv4Gateway","N/A");

  			xml.setAttributeNode("ipv6",1);
  			xml.appendChild("ipv6Enabled", "Enable");

  			xml.appendChild("ipv6UseDHCP", "0x02");

  			xml.appendChild("ipv6IPAddress","N/A");
  			xml.appendChild("ipv6Gateway","N/A");
  			xml.appendChild("ipv6LinkLocalAddress","N/A");
  		}

		xmlString = xml.transXMLString();
		return xmlString;
	}
	
	/**
	 * Puts exactly eight trap destinations into one "ip" record, with fields suffixed 1 to 8. The
	 * list must hold at least eight entries, otherwise get throws IndexOutOfBoundsException.
	 * Entries past the eighth are ignored.
	 */
	public static String getTrapXMLString(List<TrapData> trapDataList) {
		String xmlString = "";

		XMLConvertor xml = new XMLConvertor("TrapDestination");

		xml.setAttributeNode("ip", 1);
		for(int i=0; i < 8; i++) {
			xml.appendChild("ipEnabled"+(i+1), String.valueOf(trapDataList.get(i).getEnable()));
			xml.appendChild("ipDestination"+(i+1), trapDataList.get(i).getDestination_ip());
			xml.appendChild("trapIpRadios"+(i+1), trapDataList.get(i).getIp_type().toString());
		}

		xmlString = xml.transXMLString();
		return xmlString;
	}
	
	/**
	 * Each filter's name is built as "<trigger> Type, <sensor type> <severity> Filter". Its action
	 * is the element at index 3 of the entry's raw data, so every raw data array needs at least
	 * four elements.
	 */
	public static String getPEFXMLString(List<PEFEntry> pefDataList) {
		String xmlString = "";

		XMLConvertor xml = new XMLConvertor("PlatformEvent");

		for(int i =0;i<pefDataList.size();i++) {
			xml.setAttributeNode("filter",i+1);
			xml.appendChild("sensorName", pefDataList.get(i).getEvent_trigger()+" Type, "+pefDataList.get(i).getSensor_type()+" "+pefDataList.get(i).getTrigger_event_severity()+" Filter");
			xml.appendChild("sensorAction", String.valueOf(pefDataList.get(i).getRaw_data()[3]));
		}

		xmlString = xml.transXMLString();
		return xmlString;
	}
	
	/**
	 * Produces the one catch-all filter that applies a single action to every trigger, sensor type
	 * and severity.
	 */
	public static String getGroupPEFXMLString(int filterAction) {
		String xmlString = "";
 		XMLConvertor xmlConvertor = new XMLConvertor("PlatformEvent");

 		// this is default filter
 		xmlConvertor.setAttributeNode("filter",1);
 		xmlConvertor.appendChild("sensorName", ALL_EVENT_TRIGGER+" Type, "+ALL_SENSOR_TYPE+" All Filter");
 		xmlConvertor.appendChild("sensorAction", Integer.toString(filterAction));

 		xmlString = xmlConvertor.transXMLString();
 		return xmlString;
	}
	
	/**
	 * Derives each filter's name from its position i. The trigger is "Threshold" when i is below 6
	 * and "Sensor-specific" otherwise. The sensor type is SENSOR_TYPE[i/2]. For example, i=3 gives
	 * "Threshold Type, Voltage Warning Filter" and i=7 gives "Sensor-specific Type, Chassis
	 * Intrusion Informational Filter". A list longer than sixteen entries would index past
	 * SENSOR_TYPE.
	 */
	public static String getGroupPEFXMLString(List<Integer> filterAction) {
		String xmlString = "";
 		XMLConvertor xmlConvertor = new XMLConvertor("PlatformEvent");

 		for(int i=0;i<filterAction.size();i++) {
 			String eventTrigger = EVENT_TRIGGER[(i<6) ? 0:1];
 			String sensorType = SENSOR_TYPE[i/2];

 			String eventSeverity = "";
 			// Even positions are always Critical. Odd positions are Warning while still in the
 			// threshold range (i<6) and Informational after it.
 			if(i%2==0) { eventSeverity = TRIGGER_EVENT_SEVERITY[0]; }	// Critical
 			else if(i<6) { eventSeverity = TRIGGER_EVENT_SEVERITY[1]; }	// Warning
 			else { eventSeverity = TRIGGER_EVENT_SEVERITY[2]; }	// Informational

 			xmlConvertor.setAttributeNode("filter",i+1);
 			xmlConvertor.appendChild("sensorName", eventTrigger+" Type, "+sensorType+" "+eventSeverity+" Filter");
 			xmlConvertor.appendChild("sensorAction", Integer.toString(filterAction.get(i)));
 		}

 		xmlString = xmlConvertor.transXMLString();
 		return xmlString;
	}
	
	/**
	 * Builds the node detail view when the node has a database ID. It reads FRU entries 0, 2, 3
	 * and 4, so the FRU list must hold at least five entries, and it reads MAC list entry 0 before
	 * any size check. Without an ID, it emits only placeholder "fru" and "softwareInfo" records
	 * filled with "N/A".
	 */
	public static String getNodeDetailInfo(NodeInfo nodeInfo) {
 		String xmlString = "";
 		XMLConvertor xml = new XMLConvertor("NodeDetailInfo");

 		if(nodeInfo.getID() != null) {
 			xml.setAttributeNode("fru",1);
 			// FRU entry 0 supplies the chassis, board and product sections of the "fru" record.
 			xml.appendChild("ChassisType", nodeInfo.getFruInfo().get(0).getChassisInfo().getType());
 			xml.appendChild("ChassisPartNumber", nodeInfo.getFruInfo().get(0).getChassisInfo().getPartNumber());
 			xml.appendChild("ChassisSerialNumber", nodeInfo.getFruInfo().get(0).getChassisInfo().getSerialNumber());
 			// The board manufacturing date is formatted with the shared date format, so it needs a
 			// non-null MfgDate.
 			xml.appendChild("BoardMfgDate", CommonVariable.dbVar.getDateFormat().format(nodeInfo.getFruInfo().get(0).getBoardInfo().getMfgDate().getTimestamp()));
 			xml.appendChild("BoardMfg", nodeInfo.getFruInfo().get(0).getBoardInfo().getMfgName());
 			xml.appendChild("BoardProduct", nodeInfo.getFruInfo().get(0).getBoardInfo().getProductName());
 			xml.appendChild("BoardSerialNumber", nodeInfo.getFruInfo().get(0).getBoardInfo().getSerialNumber());
 			xml.appendChild("BoardPartNumber", nodeInfo.getFruInfo().get(0).getBoardInfo().getPartNumber());

 			xml.appendChild("ProductManufacturer", nodeInfo.getFruInfo().get(0).getProductInfo().getMfgName());
 			xml.appendChild("ProductName", nodeInfo.getFruInfo().get(0).getProductInfo().getProductName());
 			xml.appendChild("ProductPartNumber", nodeInfo.getFruInfo().get(0).getProductInfo().getModelNumber());
 			xml.appendChild("ProductVersion", nodeInfo.getFruInfo().get(0).getProductInfo().getProductVersion());
 			xml.appendChild("ProductSerialNumber", nodeInfo.getFruInfo().get(0).getProductInfo().getSerialNumber());
 			xml.appendChild("ProductAssetTag", nodeInfo.getFruInfo().get(0).getProductInfo().getAssetTag());

 			// FRU entries 2, 3 and 4 become psuFru_0, psuFru_1 and psuFru_2. Entry 1 is not read.
 			xml.setAttributeNode("psuFru_" + 0,1);
 			xml.appendChild("ProductManufacturer", nodeInfo.getFruInfo().get(2).getProductInfo().getMfgName());
 			xml.appendChild("ProductName", nodeInfo.getFruInfo().get(2).getProductInfo().getProductName());
 			xml.appendChild("ProductPartNumber", nodeInfo.getFruInfo().get(2).getProductInfo().getModelNumber());
 			xml.appendChild("ProductVersion", nodeInfo.getFruInfo().get(2).getProductInfo().getProductVersion());
 			xml.appendChild("ProductSerialNumber", nodeInfo.getFruInfo().get(2).getProductInfo().getSerialNumber());
 			xml.appendChild("ProductAssetTag", nodeInfo.getFruInfo().get(2).getProductInfo().getAssetTag());

 			xml.setAttributeNode("psuFru_" + 1,1);
 			xml.appendChild("ProductManufacturer", nodeInfo.getFruInfo().get(3).getProductInfo().getMfgName());
 			xml.appendChild("ProductName", nodeInfo.getFruInfo().get(3).getProductInfo().getProductName());
 			xml.appendChild("ProductPartNumber", nodeInfo.getFruInfo().get(3).getProductInfo().getModelNumber());
 			xml.appendChild("ProductVersion", nodeInfo.getFruInfo().get(3).getProductInfo().getProductVersion());
 			xml.appendChild("ProductSerialNumber", nodeInfo.getFruInfo().get(3).getProductInfo().getSerialNumber());
 			xml.appendChild("ProductAssetTag", nodeInfo.getFruInfo().get(3).getProductInfo().getAssetTag());

 			xml.setAttributeNode("psuFru_" + 2,1);
 			xml.appendChild("ProductManufacturer", nodeInfo.getFruInfo().get(4).getProductInfo().getMfgName());
 			xml.appendChild("ProductName", nodeInfo.getFruInfo().get(4).getProductInfo().getProductName());
 			xml.appendChild("ProductPartNumber", nodeInfo.getFruInfo().get(4).getProductInfo().getModelNumber());
 			xml.appendChild("ProductVersion", nodeInfo.getFruInfo().get(4).getProductInfo().getProductVersion());
 			xml.appendChild("ProductSerialNumber", nodeInfo.getFruInfo().get(4).getProductInfo().getSerialNumber());
 			xml.appendChild("ProductAssetTag", nodeInfo.getFruInfo().get(4).getProductInfo().getAssetTag());

 			xml.setAttributeNode("softwareInfo",1);
 			xml.appendChild("BMCVersion", nodeInfo.getBmcInfo().getFirmwareRevision());
 			xml.appendChild("BIOSVersion", nodeInfo.getSmbiosInfo().getType0().size()>0?nodeInfo.getSmbiosInfo().getType0().get(0).getBIOSVersion():"N/A");
 			// These four MACs come from MAC list entry 0 without a size check, unlike the macList
 			// section further down, which handles an empty list.
 			xml.appendChild("LAN1MAC", nodeInfo.getNodeInfo().getMacList().get(0).getMAC_1());
 			xml.appendChild("LAN2MAC", nodeInfo.getNodeInfo().getMacList().get(0).getMAC_2());
 			xml.appendChild("LAN3MAC", nodeInfo.getNodeInfo().getMacList().get(0).getMAC_3());
 			xml.appendChild("LAN4MAC", nodeInfo.getNodeInfo().getMacList().get(0).getMAC_4());

 			// Processors whose status string is "0x00" are skipped. Every processor record uses
 			// index 1, so records are told apart by their order, not their index.
 			if(nodeInfo.getSmbiosInfo().getType4().size() > 0) {
 				for(int i =0;i<nodeInfo.getSmbiosInfo().getType4().size();i++) {
 					if(!nodeInfo.getSmbiosInfo().getType4().get(i).getStatus().equals("0x00")) {
 			 			xml.setAttributeNode("cpuinfo", 1);
 			 			xml.appendChild("CPUInfo" ,nodeInfo.getSmbiosInfo().getType4().get(i).getSocketDesignation()
 														+" / "
 														+nodeInfo.getSmbiosInfo().getType4().get(i).getProcessorManufacturer()
 														+" "
 														+nodeInfo.getSmbiosInfo().getType4().get(i).getProcessorVersion());
 					}
 				}
 			}
 			else {
 	 			xml.setAttributeNode("cpuinfo" ,1);
	 			xml.appendChild("CPUInfo", "N/A");
 			}
 			
 			if(nodeInfo.getSmbiosInfo().getType17().size() > 0){
 				for(int i =0; i<nodeInfo.getSmbiosInfo().getType17().size(); i++){
 					// A DIMM is listed only when its serial is not "NO DIMM", "Unknown" or empty.
 					// equals is called on the serial, so it must not be null.
 					if(!nodeInfo.getSmbiosInfo().getType17().get(i).getSerialNumber().equals("NO DIMM") && !nodeInfo.getSmbiosInfo().getType17().get(i).getSerialNumber().equals("Unknown") && !nodeInfo.getSmbiosInfo().getType17().get(i).getSerialNumber().equals("")){
 	  			 		xml.setAttributeNode("meminfo", 1);
 	  			 		xml.appendChild("MEMInfo",nodeInfo.getSmbiosInfo().getType17().get(i).getDeviceLocator()
 	  			 												+" / "
 	  			 												+nodeInfo.getSmbiosInfo().getType17().get(i).getManufacturer()
 	  			 												+" "
 	  			 												+nodeInfo.getSmbiosInfo().getType17().get(i).getPartNumber()
 	  			 												+" / "
 	  			 												+nodeInfo.getSmbiosInfo().getType17().get(i).getSerialNumber());
 			 		}
 			 	}
 			}
 			else {
 				xml.setAttributeNode("meminfo" ,1);
  	 			xml.appendChild("MEMInfo", "N/A");
 			}

 			if(nodeInfo.getSmbiosInfo().getType129().size() > 0) {
 				for(int i =0;i<nodeInfo.getSmbiosInfo().getType129().size();i++) {
 					// Drives with a negative size are left out. The port number goes through
 					// Integer.decode, so "0x03" becomes 3 and "7" stays 7. A non-numeric port
 					// throws NumberFormatException, which is not caught here.
 					if(nodeInfo.getSmbiosInfo().getType129().get(i).getHddSize() >= 0) {
 			 			xml.setAttributeNode("hddinfo", 1);
 			 			xml.appendChild("HDDInfo", Integer.decode(nodeInfo.getSmbiosInfo().getType129().get(i).getPortNumber())
 														+ " / "
 														+ nodeInfo.getSmbiosInfo().getType129().get(i).getHddName()
 														+ " "
 														+ nodeInfo.getSmbiosInfo().getType129().get(i).getHddSize()
 														+ " / "
 														+ nodeInfo.getSmbiosInfo().getType129().get(i).getSerialNumber());
 					}
 				}
 			}
 			else {
 	 			xml.setAttributeNode("hddinfo" ,1);
	 			xml.appendChild("HDDInfo", "N/A");
 			}

 			// Unlike the sections above, every PCIe record is emitted with no filtering.
 			if(nodeInfo.getSmbiosInfo().getType130().size() > 0) {
 				for(int i =0;i<nodeInfo.getSmbiosInfo().getType130().size();i++) {

 			 			xml.setAttributeNode("pciinfo", 1);
 			 			xml.appendChild("DeviceID", nodeInfo.getSmbiosInfo().getType130().get(i).getDeviceID());
 			 			xml.appendChild("VendorID", nodeInfo.getSmbiosInfo().getType130().get(i).getVendorID());
 			 			xml.appendChild("Manufacturer", nodeInfo.getSmbiosInfo().getType130().get(i).getManufacturer());
 			 			xml.appendChild("DeviceType", nodeInfo.getSmbiosInfo().getType130().get(i).getDeviceType());
 			 			xml.appendChild("Name", nodeInfo.getSmbiosInfo().getType130().get(i).getDeviceName());
 				}
 			}
 			else {
 	 			xml.setAttributeNode("pciinfo" ,1);
	 			xml.appendChild("DeviceID", "N/A");
	 			xml.appendChild("VendorID", "N/A");
	 			xml.appendChild("Manufacturer", "N/A");
	 			xml.appendChild("DeviceType", "N/A");
	 			xml.appendChild("Name", "N/A");
 			}


  			// Repeats all MAC list entries as numbered "macList" records. The first entry's MACs
  			// also appear in softwareInfo.
  			if(nodeInfo.getNodeInfo().getMacList().size() > 0) {
  				for(int i =0;i<nodeInfo.getNodeInfo().getMacList().size();i++) {
 		 			xml.setAttributeNode("macList",i+1);
 		 			xml.appendChild("LAN1MAC", nodeInfo.getNodeInfo().getMacList().get(i).getMAC_1());
 		 			xml.appendChild("LAN2MAC", nodeInfo.getNodeInfo().getMacList().get(i).getMAC_2());
 		 			xml.appendChild("LAN3MAC", nodeInfo.getNodeInfo().getMacList().get(i).getMAC_3());
 		 			xml.appendChild("LAN4MAC", nodeInfo.getNodeInfo().getMacList().get(i).getMAC_4());
 				}
 			}
 			else {
 	 			xml.setAttributeNode("macList" ,1);
	 			xml.appendChild("LAN1MAC", "N/A");
	 			xml.appendChild("LAN2MAC", "N/A");
	 			xml.appendChild("LAN3MAC", "N/A");
	 			xml.appendChild("LAN4MAC", "N/A");
 			}

  		}
  		else {
  			xml.setAttributeNode("fru",1);
  			xml.appendChild("ChassisType", "N/A");
  			xml.appendChild("ChassisPartNumber", "N/A");
  			xml.appendChild("ChassisSerialNumber", "N/A");
  			xml.appendChild("BoardMfgDate", "N/A");
  			xml.appendChild("BoardMfg", "N/A");
  			xml.appendChild("BoardProduct", "N/A");
  			xml.appendChild("BoardSerialNumber", "N/A");
  			xml.appendChild("BoardPartNumber", "N/A");

  			xml.appendChild("ProductManufacturer", "N/A");
  			xml.appendChild("ProductName", "N/A");
  			xml.appendChild("ProductPartNumber", "N/A");
  			xml.appendChild("ProductVersion", "N/A");
  			xml.appendChild("ProductSerialNumber", "N/A");
  			xml.appendChild("ProductAssetTag", "N/A");

  			xml.setAttributeNode("softwareInfo",1);
  			xml.appendChild("BMCVersion", "N/A");
  			xml.appendChild("BIOSVersion", "N/A");
  			xml.appendChild("LAN1MAC", "N/A");
  			xml.appendChild("LAN2MAC", "N/A");
  			xml.appendChild("LAN3MAC", "N/A");
  			xml.appendChild("LAN4MAC", "N/A");
  		}

 		xmlString = xml.transXMLString();
 		return xmlString;
	}
	
	/**
	 * Reads the BMC accounts from a per-IP comma-separated file under "user/". Column 0 is the id,
	 * 1 the name, 2 the state and 6 the privilege name. A missing file, or any failure while
	 * reading, yields a placeholder record with level 6. Records written before a failure stay in
	 * the output, and the placeholder is appended after them.
	 */
	public static String getBMCUserListXMLString(String ip) {
		String xmlString = "";

  		XMLConvertor xml = new XMLConvertor("UserList");

  		// IPUtility.convertIPv6FileName turns the IP into the file-name part, so IPv4 and IPv6
  		// addresses both map to one file each.
  		String filePath = "user/" + IPUtility.convertIPv6FileName(ip) + "_UserAccountListCsvRecords.log";

  		if (new File(filePath).exists()) {
  			try (FileInputStream fistream = new FileInputStream(filePath)) {
  				DataInputStream distream = new DataInputStream(fistream);
  				BufferedReader br = new BufferedReader(new InputStreamReader(distream));

  				String strLine = "";
  				int count = 1;

  				while ((strLine = br.readLine()) != null) {
  					xml.setAttributeNode("User", count);
  					// A line with fewer than three comma-separated columns throws
  					// ArrayIndexOutOfBoundsException on the index reads below, and the catch block
  					// handles it.
  					String[] strLineArray = strLine.split(",");

  					xml.appendChild("id", strLineArray[0]);
  					xml.appendChild("state", strLineArray[2]);
  					xml.appendChild("name", strLineArray[1]);
  					xml.appendChild("password", "");
  					// The privilege name maps to a level: User gives 2, Operator 3, Administrator
  					// 4 and OEM Proprietary 5. Any other name, or a line without a seventh column,
  					// gives 6. For example, a line whose column 6 is "Operator" gets level "3".
  					if(strLineArray.length > 6) {
  						if (strLineArray[6].equals("User")) { xml.appendChild("level", "2"); }
  						else if (strLineArray[6].equals("Operator")) { xml.appendChild("level", "3"); }
  						else if (strLineArray[6].equals("Administrator")) { xml.appendChild("level", "4"); }
  						else if (strLineArray[6].equals("OEM Proprietary")) { xml.appendChild("level", "5"); }
  						else { xml.appendChild("level", "6"); }
  					} else {
  						xml.appendChild("level", "6");
  					}
  					count++;
				}
			}
  			catch (Exception e) {
  				GSMLogger.print("Error: " + e.getMessage());
  				xml.setAttributeNode("User", 1);
  				xml.appendChild("id", "N/A");
  				xml.appendChild("state", "N/A");
  				xml.appendChild("name", "N/A");
  				xml.appendChild("password", "password");
  				xml.appendChild("level", "6");
  			}
		}
  		else {
  			GSMLogger.print("File not found.");
  			xml.setAttributeNode("User", 1);
  			xml.appendChild("id", "N/A");
  			xml.appendChild("state", "N/A");
  			xml.appendChild("name", "N/A");
  			xml.appendChild("password", "password");
  			xml.appendChild("level", "6");
  		}

  		xmlString = xml.transXMLString();
  		return xmlString;
	}
	
	/**
	 * Lists the .iso and .img files in the configured virtual media folder, along with the folder
	 * path and the host OS family. If the folder is missing, it is created and no file records are
	 * written.
	 */
	public static String getNodeVmcliList(){
		String folderPath = CommonVariable.pathVar.getVmcliTempPath();
		String xmlString = "";

  		XMLConvertor xml = new XMLConvertor("NodeVmcli");
  		xml.setAttributeNode("conf", 1);
  		xml.appendChild("path", folderPath);
  		
  		xml.appendChild("os",OS.isWindows() ? "win" : (OS.isUnix()) ? "unix" : "unknwon");
  		
  		String fileLength = "";

  		File vmcliFilesDir = new File(folderPath);
  		if(vmcliFilesDir.exists()) {
  			File[] fileArray = vmcliFilesDir.listFiles();
  			if(fileArray != null) {
  				if(fileArray.length != 0) {
  					for(int i=0;i<fileArray.length;i++)  {
  						// contains is used rather than endsWith, so a name such as "disk.iso.bak"
  						// also matches.
  						if(fileArray[i].getName().contains(".iso") || fileArray[i].getName().contains(".img")) {
  							// Converts bytes to mebibytes with two decimals. For example,
  							// 3,145,728 bytes becomes "3.00" and 1,572,864 bytes becomes "1.50".
  							fileLength = String.format("%.2f",(double)fileArray[i].length()/1024/1024);
  							// The index comes from the file's position in the full directory
  							// listing, so skipped files leave gaps. listFiles gives no ordering
  							// guarantee.
  							xml.setAttributeNode("files",i+1);
  							xml.appendChild("name", fileArray[i].getName());
  							xml.appendChild("size", String.valueOf(fileLength));
  							xml.appendChild("path", fileArray[i].getAbsolutePath());
  						}
					}
				}
  				else {
  					GSMLogger.print("File not found in "+vmcliFilesDir.getAbsolutePath());
  				}
			}
  			else {
  				GSMLogger.print("File not found in "+vmcliFilesDir.getAbsolutePath());
  			}
		}
  		else {
  			GSMLogger.print("Folder not found in "+vmcliFilesDir.getAbsolutePath());
  			if(vmcliFilesDir.mkdirs()) {
  				GSMLogger.print("Create new folder in "+vmcliFilesDir.getAbsolutePath());
  			}
  		}

 		xmlString = xml.transXMLString();
 		return xmlString;
	}
	
	/**
	 * Asks the BMC at the given IP for its remote media images over REST and emits one "files"
	 * record per image. An empty IP returns a bare root element. An error, or an empty REST
	 * result, also gives no records.
	 */
	public static String getNodeVmcliList_AMI(String ip){
		String xmlString = "";

  		XMLConvertor xml = new XMLConvertor("NodeVmcli");
  		
  		if(!ip.equals("")) {
  			BMCAccount account = Database.exe().getBMCAccount(ip);
  			// The BMC credentials come from the stored account for this IP. The request is a GET
  			// with no body.
  			RestThread rt = new RestThread(account.getBMCUsername(), account.getBMCPassword(), ip, "/api/settings/media/remote/images", "GET", null);
			rt.run();
  			// Polls until the REST call reports completion before reading isError and getResult,
  			// because the result is read only after the call has finished.
  			while(!rt.isComplete()) { }

  			if(!rt.isError() && !"".equals(rt.getResult())) {
	  			// The result must be a JSON array whose objects all have image_type, image_index
	  			// and image_name. A missing key or a wrong type throws JSONException, which is not
	  			// caught here.
	  			JSONArray array = new JSONArray(rt.getResult());
	  			for(int i = 0; i < array.length(); i++) {
	                JSONObject obj = array.getJSONObject(i);
	                xml.setAttributeNode("files",i+1);
					xml.appendChild("type", Integer.toString(obj.getInt("image_type")));
					xml.appendChild("index", Integer.toString(obj.getInt("image_index")));
	  			    xml.appendChild("name", obj.getString("image_name"));
	  			}
  			}
  		}

 		xmlString = xml.transXMLString();
 		return xmlString;
	}
	
	/**
	 * Lists the nodes that share a chassis with the node at this IP, giving each one's position
	 * and BMC IP. With no data, one record holds "No Data" as its IP and has no id field.
	 */
	public static String getRackInfo(String ip) {
		String xmlString = "";

  		XMLConvertor xml = new XMLConvertor("RackInfo");
  		
  		List<MultiNodeData> multiNodeList = Data.run().getMultiNodeInfo(ip);
  		
  		if(multiNodeList.size() > 0) {
	  		for(int i=0;i<multiNodeList.size();i++) {
	                xml.setAttributeNode("Node",i+1);
					xml.appendChild("id", multiNodeList.get(i).getPosition());
					xml.appendChild("ip", multiNodeList.get(i).getBmcIP());
	  		}
  		}
  		else {
  			xml.setAttributeNode("Node",1);
  			xml.appendChild("ip", "No Data");
  		}

 		xmlString = xml.transXMLString();
 		return xmlString;
	}
	
	/**
	 * Flattens all SMBIOS structures into "InfoList" records, numbered consecutively across types.
	 * Each record's title is the structure's SmbiosType value, and each of its other keys becomes
	 * a "* key: value" content line. With need_dummy set, each record is padded to at least two
	 * content lines and the list to at least two records.
	 */
	public static XMLConvertor getNodeSMBIOSInfoBase(NodeInfo nodeInfo,boolean need_dummy) {
		XMLConvertor xml = new XMLConvertor("NodeSMBIOSInfo");
		
		JSONObject smbios = nodeInfo.getSmbiosInfo().toJSONObject();
		
		if(smbios.length() > 0)
		{
			List<Integer> keyList = new ArrayList<Integer>();
			
			// The JSON keys are SMBIOS type numbers held as strings. They are parsed to integers
			// so they can be sorted numerically. A string sort would put "129" before "17" before
			// "4". A non-numeric key would throw NumberFormatException.
			Iterator<String> keys = smbios.keys();

	        while (keys.hasNext())
	        	keyList.add(Integer.valueOf(keys.next()));

	        Collections.sort(keyList);
	        
	        int count = 0;

	        for(int i=0;i<keyList.size();i++) {
				JSONArray jsonArray = smbios.getJSONArray(String.valueOf(keyList.get(i)));
				
				for(int j=0;j<jsonArray.length();j++) {
					int content_count = 0;

					count++;
					xml.setAttributeNode("InfoList",count);
					xml.appendChild("title",jsonArray.getJSONObject(j).getString("SmbiosType"));
					
					// Content lines follow the order in which keySet iterates the object's keys,
					// not any fixed field order.
					for (String key : jsonArray.getJSONObject(j).keySet()) {
						if(!key.equals("SmbiosType"))
						{
							xml.appendChild("content","* "+key+": "+jsonArray.getJSONObject(j).get(key));
							content_count++;
						}
					}
					
					// For example, a structure with one field besides SmbiosType gets one "DUMMY"
					// content line, bringing it to two.
					if(need_dummy && content_count < 2) {
						for(int k=content_count;k<2;k++) {
							xml.appendChild("content","DUMMY");
						}
					}
				}
	        }
	        
	        // Padding records use index -1 and have a DUMMY title and two DUMMY content lines. One
	        // real record gets one padding record added.
	        if(need_dummy && count < 2) {
	     			for(int i=count;i<2 ;i++) {
	     				xml.setAttributeNode("InfoList",-1);
	     				xml.appendChild("title", "DUMMY");
	         			xml.appendChild("content", "DUMMY");
	         			xml.appendChild("content", "DUMMY");
	     			}
	     		}
		}
		else {
			GSMLogger.print("NO SMBIOS data");
			xml.setAttributeNode("InfoList",1);
			xml.appendChild("title","NO SMBIOS data");
			xml.appendChild("content","N/A");
			
			// With need_dummy set, the single "NO SMBIOS data" record gets a second content line
			// and one padding record is added, keeping the same two-record, two-line shape.
			if(need_dummy) {
				xml.appendChild("content","DUMMY");

				xml.setAttributeNode("InfoList",-1);
				xml.appendChild("title", "DUMMY");
     			xml.appendChild("content", "DUMMY");
     			xml.appendChild("content", "DUMMY");
			}
		}
		
		return xml;
	}
	
	/**
	 * Resolves the IP to a MAC and then to the stored NodeInfo before building the SMBIOS view.
	 */
	public static String getNodeSMBIOSInfo(String ip,boolean need_dummy) {
		String xmlString = "";
		
		XMLConvertor xml = getNodeSMBIOSInfoBase(Database.exe().getNodeInfo(Database.exe().getNodeMac(ip)),need_dummy);
		
 		xmlString = xml.transXMLString();
 		return xmlString;
	}
	
	public static String getNodeSMBIOSInfo(NodeInfo nodeInfo) {
		return getNodeSMBIOSInfoBase(nodeInfo,false).transXMLString();
	}
	
	/**
	 * Emits one "sdr" record per sensor. When field is "NULL", every reading and threshold element
	 * is included; when it is one of those element names, only that element is. The name, type,
	 * settable flags and id are always written. An empty list yields one placeholder record with
	 * "N/A" values and no SensorType.
	 */
	public static XMLConvertor getnodeSDRInfoBase(List<FullSensorRecord> sdrList, String field) {
 		XMLConvertor xml = new XMLConvertor("NodeSDR");
 		
 		int count = 0;
 		 		
 		if (sdrList.size() > 0) {
 			for (int i = 0; i < sdrList.size(); i++) {
 				
 				DecimalFormat df;
 				String unit;
			 	
 				String sensorStatus = "N/A";
 				String sensorReading = "Unavailable";
            	String lowerNonCritical = "N/A";
            	String upperNonCritical = "N/A";
            	String lowerCritical = "N/A";
            	String upperCritical = "N/A";
            	String lowerNonRecoverable = "N/A";
            	String upperNonRecoverable = "N/A";
            	
				// Voltages use "#0.##" and the unit "volt", fans use "##" and "rpm", and every
				// other type uses "##" with the degree Celsius sign. For example, a voltage of
				// 12.0567 becomes "12.06 volt" and a fan at 3450.6 becomes "3451 rpm".
				if(sdrList.get(i).getSensorType().toString().equals(SensorType.Voltage.toString()))
				{
					df = new DecimalFormat("#0.##");
					unit = "volt";
				}
				else if(sdrList.get(i).getSensorType().toString().equals(SensorType.Fan.toString()))
				{
					df = new DecimalFormat("##");
					unit = "rpm";
				}
				else
				{
					df = new DecimalFormat("##");
					unit = "\u2103";
				}

				// When the sensor state is Invalid, the status stays "N/A" and the reading stays
				// "Unavailable". No value is formatted.
				if(sdrList.get(i).getSensorState()!=SensorState.Invalid)
				{
					sensorStatus = sdrList.get(i).getSensorState().toString();
					sensorReading = df.format(sdrList.get(i).getSensorReading())+" "+unit;
				}

				if(sdrList.get(i).isLowerNonCriticalThresholdReadable())
				{
					// A threshold is first rounded to two places, half up, by Decimal_format and
					// then formatted with the unit's pattern. For example, a voltage threshold of
					// 1.005 gives "1.01". Thresholds that are not readable stay "N/A".
					lowerNonCritical = df.format(Decimal_format(sdrList.get(i).getLowerNonCriticalThreshold()));
				}

				if(sdrList.get(i).isUpperNonCriticalThresholdReadable())
				{
					upperNonCritical = df.format(Decimal_format(sdrList.get(i).getUpperNonCriticalThreshold()));
				}

				if(sdrList.get(i).isLowerCriticalThresholdReadable())
				{
					lowerCritical = df.format(Decimal_format(sdrList.get(i).getLowerCriticalThreshold()));
				}

				if(sdrList.get(i).isUpperCriticalThresholdReadable())
				{
					upperCritical = df.format(Decimal_format(sdrList.get(i).getUpperCriticalThreshold()));
				}

				if(sdrList.get(i).isLowerNonRecoverableThresholdReadable())
				{
					lowerNonRecoverable = df.format(Decimal_format(sdrList.get(i).getLowerNonRecoverableThreshold()));
				}

				if(sdrList.get(i).isUpperNonRecoverableThresholdReadable())
				{
					upperNonRecoverable = df.format(Decimal_format(sdrList.get(i).getUpperNonRecoverableThreshold()));
				}
				
				
 				count++;
 				xml.setAttributeNode("sdr",count);

				xml.appendChild("SensorName", sdrList.get(i).getName());
				xml.appendChild("SensorType", sdrList.get(i).getSensorType().toString());

				if(field.equals("NULL") || field.equals("SensorStatus")) {
					xml.appendChild("SensorStatus", sensorStatus);
				}
				if(field.equals("NULL") || field.equals("SensorReading")) {
					xml.appendChild("SensorReading", sensorReading);
				}
				if(field.equals("NULL") || field.equals("LowerNonCritical")) {
					xml.appendChild("LowerNonCritical", lowerNonCritical);
				}
				if(field.equals("NULL") || field.equals("UpperNonCritical")) {
					xml.appendChild("UpperNonCritical", upperNonCritical);
				}
				if(field.equals("NULL") || field.equals("LowerCritical")) {
					xml.appendChild("LowerCritical", lowerCritical);
				}
				if(field.equals("NULL") || field.equals("UpperCritical")) {
					xml.appendChild("UpperCritical", upperCritical);
				}
				if(field.equals("NULL") || field.equals("LowerNonRecoverable")) {
					xml.appendChild("LowerNonRecoverable", lowerNonRecoverable);
				}
				if(field.equals("NULL") || field.equals("UpperNonRecoverable")) {
					xml.appendChild("UpperNonRecoverable", upperNonRecoverable);
				}

 				// Packs the mask bytes big-endian into one int, so {0x01, 0x3F} becomes 0x013F.
 				// Only the low six bits are then tested.
 				if(sdrList.get(i).getSettableThresholdMask() != null) {
 					int maskValue = 0;
 					for(int index = 0; index < sdrList.get(i).getSettableThresholdMask().length; index++) {
 						int shift = (sdrList.get(i).getSettableThresholdMask().length - 1 - index) * 8;
 						maskValue += (sdrList.get(i).getSettableThresholdMask()[index] & 0xFF) << shift;
 					}

 					// Each flag is the masked bit value, not 0 or 1. A mask of 0x3F gives UNR
 					// "32", UC "16", UNC "8", LNR "4", LC "2" and LNC "1", so a reader must treat
 					// any nonzero value as settable.
 					xml.appendChild("UNRsettable", String.valueOf(maskValue & 0x20));
 					xml.appendChild("UCsettable", String.valueOf(maskValue & 0x10));
 					xml.appendChild("UNCsettable", String.valueOf(maskValue & 0x08));
 					xml.appendChild("LNRsettable", String.valueOf(maskValue & 0x04));
 					xml.appendChild("LCsettable", String.valueOf(maskValue & 0x02));
 					xml.appendChild("LNCsettable", String.valueOf(maskValue & 0x01));
 				}
 				else
 				{
 					xml.appendChild("UNRsettable", "0");
 					xml.appendChild("UCsettable", "0");
 					xml.appendChild("UNCsettable", "0");
 					xml.appendChild("LNRsettable", "0");
 					xml.appendChild("LCsettable", "0");
 					xml.appendChild("LNCsettable", "0");
 				}

				xml.appendChild("id", String.valueOf(sdrList.get(i).getSensorNumber()));
 			}
 		}
 		else
 		{
 			count++;
 			xml.setAttributeNode("sdr",count);

			xml.appendChild("SensorName", "N/A");

			if(field.equals("NULL") || field.equals("SensorReading")) {
				xml.appendChild("SensorReading", "N/A");
			}

			if(field.equals("NULL") || field.equals("SensorStatus")) {
				xml.appendChild("SensorStatus", "N/A");
			}
			
			if(field.equals("NULL") || field.equals("LowerNonCritical")) {
				xml.appendChild("LowerNonCritical", "N/A");
			}

			if(field.equals("NULL") || field.equals("UpperNonCritical")) {
				xml.appendChild("UpperNonCritical", "N/A");
			}

			if(field.equals("NULL") || field.equals("LowerCritical")) {
				xml.appendChild("LowerCritical", "N/A");
			}

			if(field.equals("NULL") || field.equals("UpperCritical")) {
				xml.appendChild("UpperCritical", "N/A");
			}

			if(field.equals("NULL") || field.equals("LowerNonRecoverable")) {
				xml.appendChild("LowerNonRecoverable", "N/A");
			}

			if(field.equals("NULL") || field.equals("UpperNonRecoverable")) {
				xml.appendChild("UpperNonRecoverable", "N/A");
			}

			xml.appendChild("UNRsettable", "0");
			xml.appendChild("UCsettable", "0");
			xml.appendChild("UNCsettable", "0");
			xml.appendChild("LNRsettable", "0");
			xml.appendChild("LCsettable", "0");
			xml.appendChild("LNCsettable", "0");
 			
			xml.appendChild("id", "N/A");
 		}
 		
 		return xml;
	}
	
	/**
	 * Wraps getnodeSDRInfoBase. With need_dummy set and an empty sensor list, it adds a padding
	 * record with index -1 next to the base's "N/A" record, giving two records. The padding
	 * follows the same field selection but has no flags or id.
	 */
	public static String getnodeSDRInfo(List<FullSensorRecord> sdrList,String field,boolean need_dummy) {
		String xmlString = "";
		
		XMLConvertor xml = getnodeSDRInfoBase(sdrList,field);

 		
 		GSMLogger.print("Add dummy data in SDR information");
 		
 		if(need_dummy && sdrList.size() == 0) {
 				xml.setAttributeNode("sdr",-1);
 				xml.appendChild("SensorName", "DUMMY");

				if(field.equals("NULL") || field.equals("SensorReading")) {
					xml.appendChild("SensorReading", "DUMMY");
				}

				if(field.equals("NULL") || field.equals("SensorStatus")) {
					xml.appendChild("SensorStatus", "DUMMY");
				}
				
				if(field.equals("NULL") || field.equals("LowerNonCritical")) {
					xml.appendChild("LowerNonCritical", "DUMMY");
				}

				if(field.equals("NULL") || field.equals("UpperNonCritical")) {
					xml.appendChild("UpperNonCritical", "DUMMY");
				}

				if(field.equals("NULL") || field.equals("LowerCritical")) {
					xml.appendChild("LowerCritical", "DUMMY");
				}

				if(field.equals("NULL") || field.equals("UpperCritical")) {
					xml.appendChild("UpperCritical", "DUMMY");
				}

				if(field.equals("NULL") || field.equals("LowerNonRecoverable")) {
					xml.appendChild("LowerNonRecoverable", "DUMMY");
				}

				if(field.equals("NULL") || field.equals("UpperNonRecoverable")) {
					xml.appendChild("UpperNonRecoverable", "DUMMY");
				}
 		}

 		xmlString = xml.transXMLString();
 		return xmlString;
	}
	
	/**
	 * Passes "NULL" as the field, so every reading and threshold element is written. No padding is
	 * added.
	 */
	public static String getnodeSDRInfo(List<FullSensorRecord> sdrList) {
		String xmlString = "";
 		
		XMLConvertor xml = getnodeSDRInfoBase(sdrList,"NULL");
 		
 		xmlString = xml.transXMLString();
 		return xmlString;
	}
	
	/**
	 * Summarises sensor health as three fixed records: voltage, fan and temperature, indexed 1 to
	 * 3. A type is "NG" when at least one of its sensors is in a state other than Ok. Other sensor
	 * types are ignored. An empty list yields the root element only.
	 */
	public static String getnodeSDRSummaryInfo(List<FullSensorRecord> sdrList) {
 		String xmlString = "";
 		XMLConvertor xml = new XMLConvertor("NodeSDR");

 		int[] ngCount = new int[3];
 		if (sdrList.size() > 0) {
 			for (int i = 0; i < sdrList.size(); i++) {
 				if(sdrList.get(i).getSensorState() != SensorState.Ok) {
 					if(sdrList.get(i).getSensorType().toString().equals(SensorType.Voltage.toString())) { ngCount[0]++; }
 					else if(sdrList.get(i).getSensorType().toString().equals(SensorType.Fan.toString())) { ngCount[1]++; }
 					else if(sdrList.get(i).getSensorType().toString().equals(SensorType.Temperature.toString())) { ngCount[2]++; }
 				}
 			}

 			GSMLogger.print("NG count voltage = " + ngCount[0] + ", fan = " + ngCount[1] + ", temperature = " + ngCount[2]);

 			for (int i = 0; i < ngCount.length; i++) {
 				xml.setAttributeNode("sdr",i+1);

 				if(ngCount[i]!=0) { xml.appendChild("SensorStatus", "NG"); }
 				else { xml.appendChild("SensorStatus", "OK"); }

 				switch(i) {
 					case 0 : xml.appendChild("SensorType", SensorType.Voltage.toString()); break;
 					case 1 : xml.appendChild("SensorType", SensorType.Fan.toString()); break;
 					case 2 : xml.appendChild("SensorType", SensorType.Temperature.toString()); break;
 				}
 			}
 		}

 		xmlString = xml.transXMLString();
 		return xmlString;
	}
	
	/**
	 * Rounds to two decimals, half up. The value goes through Double.toString first, so BigDecimal
	 * sees the short decimal text rather than the exact binary value. "1.005" becomes 1.01,
	 * whereas the exact double 1.00499... would round to 1.00. NaN or infinity throws
	 * NumberFormatException, because BigDecimal cannot parse those strings.
	 */
	public static Double Decimal_format(double sdr){
		 String temp = Double.toString(sdr);
	     sdr = (double) (new BigDecimal(temp).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
	     return sdr;		
	}
	
	/**
	 * Emits one "sel" record per event log entry. The sensor number to name map for the node is
	 * fetched once and used to build each summary. An empty list yields one record with "N/A"
	 * values.
	 */
	public static XMLConvertor getnodeSELInfoBase(String ip, List<SELEntryJSONData> list) {
		XMLConvertor xml = new XMLConvertor("NodeSEL");
		
		String severity = "N/A";
		
		if(!list.isEmpty()) {
		
			Map<Integer,String> sensorMaps = Database.exe().getNodeSensorMap(Database.exe().getNodeMac(ip));

			for(int i=0;i<list.size();i++) {

		 		GetSelStatus getSelStatus = new GetSelStatus();
				// Severity is computed from the raw data with its first two bytes dropped.
				// copyOfRange throws IllegalArgumentException when the raw data is shorter than
				// two bytes.
				severity = getSelStatus.SelServerity(Arrays.copyOfRange(list.get(i).getRaw_data(), 2, list.get(i).getRaw_data().length));

				xml.setAttributeNode("sel",i+1);
				xml.appendChild("RecordID",String.valueOf(list.get(i).getRecordId().intValue()));
				xml.appendChild("Source",list.get(i).getRecordType().toString());
				xml.appendChild("Timestamp",CommonVariable.dbVar.getDateFormat().format(list.get(i).getTimestamp()));
				xml.appendChild("Description",list.get(i).getEventType().toString());
				xml.appendChild("EventDir",list.get(i).getEventDirection().toString());
				xml.appendChild("SensorNumber",String.valueOf(list.get(i).getSensorNumber()));
				xml.appendChild("SensorType",list.get(i).getSensorType().toString());
				// The raw data is written as a formatted hex string of the full array, including
				// the two bytes that the severity check skips.
				xml.appendChild("RawData",Convertor.ByteArrayToFormattedHexString(list.get(i).getRaw_data()));
		 		
		 		xml.appendChild("Severity", severity);
		 		
		 		xml.appendChild("Summary", CommonFunction.structureSummary(list.get(i), sensorMaps));
			}
		}
		else {
			xml.setAttributeNode("sel",1);
			xml.appendChild("RecordID","N/A");
			xml.appendChild("Source","N/A");
			xml.appendChild("Timestamp","N/A");
			xml.appendChild("Description","N/A");
			xml.appendChild("EventDir","N/A");
			xml.appendChild("SensorNumber","N/A");
			xml.appendChild("SensorType","N/A");
			xml.appendChild("RawData","N/A");
			xml.appendChild("Severity","N/A");
			xml.appendChild("Summary","N/A");
		}

 		return xml;
	}
	
	/**
	 * Fetches the node's event log by IP and builds the records. With need_dummy set and no
	 * entries, it adds one padding record after the base's "N/A" record, giving two. The padding
	 * has no RawData, Severity or Summary.
	 */
	public static String getnodeSELInfo(String ip,boolean need_dummy) {
		List<SELEntryJSONData> list = Data.run().getSEL(ip);

		String xmlString = "";
		
		XMLConvertor xml = getnodeSELInfoBase(ip,list);

		GSMLogger.print("Add dummy data in SEL information"+list.size());
 		if(need_dummy && (list.isEmpty() || list.size() == 0)) {
 				xml.setAttributeNode("sel",-1);
				xml.appendChild("RecordID","DUMMY");
				xml.appendChild("Source","DUMMY");
				xml.appendChild("Timestamp","DUMMY");
				xml.appendChild("Description","DUMMY");
				xml.appendChild("EventDir","DUMMY");
				xml.appendChild("SensorNumber","DUMMY");
				xml.appendChild("SensorType","DUMMY");
 		}

 		xmlString = xml.transXMLString();
 		return xmlString;
	}
	
	/**
	 * Same records as the padded variant, but it never adds padding.
	 */
	public static String getnodeSELInfo(String ip) {
		String xmlString = "";
		
		XMLConvertor xml = getnodeSELInfoBase(ip,Data.run().getSEL(ip));
 		
 		xmlString = xml.transXMLString();
 		return xmlString;
	}
	
	/**
	 * Writes each discovery range with its credentials and bounds. The stored mode is decoded into
	 * five scan flags, each "checked" or empty, by the DBCommonFunction helpers. A range with no
	 * VM account gets empty VM username and password fields.
	 */
	public static String getIPRangeXMLString(List<IPRange> ipRanges) {
		String xmlString = "";

		XMLConvertor xml = new XMLConvertor("ipRanges");

		for(int i=0; i<ipRanges.size(); i++) {
			xml.setAttributeNode("ipRange", i+1);
			xml.appendChild("policyID", ipRanges.get(i).getID().getID());
			xml.appendChild("policyName", ipRanges.get(i).getName());
			xml.appendChild("UserName", ipRanges.get(i).getUserName());
			xml.appendChild("Password", ipRanges.get(i).getPassword());
			xml.appendChild("enable", ipRanges.get(i).getEnable() ? "checked" : "");
			xml.appendChild("startIP", ipRanges.get(i).getStartIP());
			xml.appendChild("endIP", ipRanges.get(i).getEndIP());
			xml.appendChild("scanSMC", DBCommonFunction.ipRangeModeSMC(ipRanges.get(i).getMode()) ? "checked" : "");
			xml.appendChild("scanCMC", DBCommonFunction.ipRangeModeCMC(ipRanges.get(i).getMode()) ? "checked" : "");
			xml.appendChild("scanRMC", DBCommonFunction.ipRangeModeRMC(ipRanges.get(i).getMode()) ? "checked" : "");
			xml.appendChild("scanESX", DBCommonFunction.ipRangeModeESX(ipRanges.get(i).getMode()) ? "checked" : "");
			xml.appendChild("scanHyperV", DBCommonFunction.ipRangeModeHyperV(ipRanges.get(i).getMode()) ? "checked" : "");

			// virtual machine account
			if(ipRanges.get(i).getVmAccount() != null) {
				xml.appendChild("vmUsername", ipRanges.get(i).getVmAccount().getVmUsername());
				xml.appendChild("vmPassword", ipRanges.get(i).getVmAccount().getVmPassword());
			}
			else {
				xml.appendChild("vmUsername", "");
				xml.appendChild("vmPassword", "");
			}
		}

		xmlString = xml.transXMLString();
		return xmlString;
	}
	
	/**
	 * Each option string is used as both the name and the value of its record. An empty list
	 * yields the root element only.
	 */
	public static String getNodeUpdateOptionString(List<String> updateOptions) {
		String xmlString = "";

		XMLConvertor xml = new XMLConvertor("NodeUpdateOptions");

		if(!updateOptions.isEmpty()) {
			for(int i = 0; i < updateOptions.size(); i++) {
				xml.setAttributeNode("option", i+1);
				xml.appendChild("name", updateOptions.get(i));
				xml.appendChild("value", updateOptions.get(i));
			}
		}

		xmlString = xml.transXMLString();
		return xmlString;
	}
	
	/**
	 * Records follow the map's keySet iteration order, which depends on the Map implementation the
	 * caller passes in.
	 */
	public static String getNodeUpdateOptionString(Map<String, String> updateOptions) {
		String xmlString = "";
 		XMLConvertor xmlConvertor = new XMLConvertor("NodeUpdateOptions");
 		
 		int index = 1;
 		for(String name : updateOptions.keySet()) {
 			xmlConvertor.setAttributeNode("option", index);
 			xmlConvertor.appendChild("name", name);
 			xmlConvertor.appendChild("value", updateOptions.get(name));
 			index++;
 		}

		xmlString = xmlConvertor.transXMLString();
 		return xmlString;
	}
	
	/**
	 * Like the map overload of getNodeUpdateOptionString, the record order follows the map's own
	 * iteration order.
	 */
	public static String getNodeVersionString(Map<String, String> versions) {
		String xmlString = "";

		XMLConvertor xml = new XMLConvertor("NodeVersions");

		if(!versions.isEmpty()) {
			int i = 0;

			for(String versionName : versions.keySet()) {
				String versionValue = versions.get(versionName);
				i++;

				xml.setAttributeNode("version", i);
				xml.appendChild("name", versionName);
				xml.appendChild("value", versionValue);
			}
		}

		xmlString = xml.transXMLString();
 		return xmlString;
	}

	/**
	 * Lists the trap events stored since startTime. An event whose MAC does not resolve to a node
	 * list entry with an ID is skipped. Because index counts only the events written, the
	 * numbering stays contiguous. When nothing is written, one "N/A" record is emitted.
	 */
	public static String getTrapInfo(long startTime) {
		List<TrapEvent> list = Database.exe().getTrapList(startTime);

		String xmlString = "";
		
		XMLConvertor xml = new XMLConvertor("Trap");
		
		int index = 0;
		
		if(!list.isEmpty()) {
			for(int i=0;i<list.size();i++) {
				NodeListInfo nodelistInfo = Database.exe().getNodeListInfoByMac(list.get(i).getBmcMAC());
				if(nodelistInfo.getID() != null) {
					xml.setAttributeNode("trap",index+1);
					xml.appendChild("IP",nodelistInfo.getBmcIPv4());
					xml.appendChild("Severity", list.get(i).getSeverity().toString());
					xml.appendChild("RecordID",String.valueOf(list.get(i).getRecordID()));
					xml.appendChild("Source",list.get(i).getSource());
					xml.appendChild("Timestamp",CommonVariable.dbVar.getDateFormat().format(list.get(i).getTimestamp().getTimestamp()));
					xml.appendChild("Description",list.get(i).getDescription());
					xml.appendChild("EventDir",list.get(i).getEventDir());
					xml.appendChild("SensorNumber",String.valueOf(list.get(i).getSensorNumber()));
					xml.appendChild("SensorType",list.get(i).getSensorType());
					xml.appendChild("RawData",list.get(i).getRawData());
					
					index++;
				}
			}
		}
		
		if(index == 0) {
			xml.setAttributeNode("trap",index+1);
			xml.appendChild("IP","N/A");
			xml.appendChild("Severity","N/A");
			xml.appendChild("RecordID","N/A");
			xml.appendChild("Source","N/A");
			xml.appendChild("Timestamp","N/A");
			xml.appendChild("Description","N/A");
			xml.appendChild("EventDir","N/A");
			xml.appendChild("SensorNumber","N/A");
			xml.appendChild("SensorType","N/A");
			xml.appendChild("RawData","N/A");
		}

 		xmlString = xml.transXMLString();
 		return xmlString;
	}

	/**
	 * Gives the share of nodes in each of five statuses as whole percentages that sum to 100
	 * whenever nodes exist. It uses the largest-remainder method: each share is floored, and the
	 * leftover points go to the statuses with the largest fractional parts.
	 */
	public static String getNodeStatusPercentXMLString() {
 		String xmlString = "";
 		XMLConvertor xml = new XMLConvertor("MainDashboard");

 		List<NodeListInfo> NodeList = Database.exe().getNodeList();

 		// index 0: power off, 1: critical, 2: non-critical, 3: unknown, 4: health
 		int[] countStatus = new int[5];
 		int[] percentStatus = new int[5];
 		int[] percentStatus_position = {0,1,2,3,4};
 		float[] percentStatus_float = new float[5];

 		for(int i=0; i<NodeList.size(); i++) {
 			int nodeStatus = 4;

 			// Disconnected nodes always count as index 0. Connected ones use their status index,
 			// which must lie in 0 to 4, otherwise countStatus overflows its five slots.
 			if(NodeList.get(i).getBmcConnection()) { nodeStatus = NodeList.get(i).getStatus().getIndex(); }
 			else { nodeStatus = 0; }

 			countStatus[nodeStatus]++;
 		}

 		int sumStatus = 0;
		int missPercent = 0;
 		for(int i=0; i<5; i++) {
 			// For example, three nodes that are critical, non-critical and healthy give about
 			// 33.33 each and floor to 33. After the floors, each slot keeps only its fractional
 			// part. With no nodes, 0/0 gives NaN, and casting NaN to int yields 0.
 			percentStatus_float[i] = ((float)countStatus[i]/NodeList.size())*100.0f;
 			percentStatus[i] = (int)percentStatus_float[i];
 			percentStatus_float[i] -= percentStatus[i];

 			sumStatus += percentStatus[i];
 		}

 		// The five floors each lose less than one point, so missPercent is at most 4. The loop
 		// that hands points out therefore reads only positions 0 to 3 of the sorted order.
 		missPercent = 100 - sumStatus;

 		// With no nodes every percentage stays 0 (there is nothing to hand the missing percent to).
 		if(missPercent > 0 && NodeList.size() > 0) {
 			// sort by fractional part, largest first
 			for (int i = 0; i < 5; i++) {
 	
 			   // Find the maximum element in unsorted array 
 				int max = i;
 			   // A selection sort on the fractions, carrying the status positions along. Because
 			   // the comparison is strict, the lower status index wins a tie. In the three-node
 			   // example, critical (index 1) gets the missing point, giving 0, 34, 33, 0 and 33.
 			   for (int j = i+1; j < 5; j++) {
 			       if (percentStatus_float[j] > percentStatus_float[max]) max = j;
 			   }

 			   // Swap the found maximum element with the first element
 			   if(max != i) {
 				  float temp_f = percentStatus_float[i];
 				  percentStatus_float[i] = percentStatus_float[max];
 				  percentStatus_float[max] = temp_f;
 				 
 				  int temp_i = percentStatus_position[i];
 				  percentStatus_position[i] = percentStatus_position[max];
 				  percentStatus_position[max] = temp_i;
 			   }
 			}

 			// give the missing percent to the statuses with the largest fractions
 			for(int i = 0;i<missPercent;i++) {
 				percentStatus[percentStatus_position[i]]++;
 			}
 		}

 		xml.setAttributeNode("status",0);
 		xml.appendChild("Type", "Power Off");
 		xml.appendChild("Percentage", String.valueOf(percentStatus[0]));

 		xml.setAttributeNode("status",1);
 		xml.appendChild("Type", NodeStatus.Critical.toString());
 		xml.appendChild("Percentage", String.valueOf(percentStatus[1]));

 		xml.setAttributeNode("status",2);
 		xml.appendChild("Type", NodeStatus.NonCritical.toString());
 		xml.appendChild("Percentage", String.valueOf(percentStatus[2]));

 		xml.setAttributeNode("status",3);
 		xml.appendChild("Type", NodeStatus.Unknown.toString());
 		xml.appendChild("Percentage", String.valueOf(percentStatus[3]));

 		xml.setAttributeNode("status",4);
 		xml.appendChild("Type", NodeStatus.Health.toString());
 		xml.appendChild("Percentage", String.valueOf(percentStatus[4]));

 		xmlString = xml.transXMLString();
 		return xmlString;
	}
	
	/**
	 * Builds the dashboard chart of power use from the JSON that
	 * GetController.getChartPowerConsumption returns. "Power" holds NodeNum current values
	 * followed by NodeNum earlier ones, so node i's earlier value sits at i+NodeNum. Node records
	 * are numbered from 0, and padding brings the list to two.
	 */
	public static String getTopPowerConsumptionXMLString() {
 		String xmlString = "";
 		XMLConvertor xml = new XMLConvertor("MainDashboard");

 		GetController controller = new GetController();

 		JSONObject topPower = new JSONObject(controller.getChartPowerConsumption(null));

 		xml.setAttributeNode("Info", 1);
 		xml.appendChild("Timestamp", topPower.getString("Timestamp"));
 		xml.appendChild("NodeNum", String.valueOf(topPower.getInt("NodeNum")));

 		for(int i=0; i < topPower.getInt("NodeNum"); i++) {
 			int differPower = 0;
 			// The difference is the gap as a whole percentage of the larger value, so its sign is
 			// lost. Now 200 and before 150 give 25, and now 150 and before 200 also give 25. Equal
 			// values give 0.
 			if(topPower.getJSONArray("Power").getInt(i) > topPower.getJSONArray("Power").getInt(i + topPower.getInt("NodeNum"))) {
 				differPower = (int)(((float) (topPower.getJSONArray("Power").getInt(i) - topPower.getJSONArray("Power").getInt(i + topPower.getInt("NodeNum")))/topPower.getJSONArray("Power").getInt(i))*100f);
 			}
 			else if(topPower.getJSONArray("Power").getInt(i) < topPower.getJSONArray("Power").getInt(i + topPower.getInt("NodeNum"))) {
 				differPower = (int)(((float) (topPower.getJSONArray("Power").getInt(i + topPower.getInt("NodeNum")) - topPower.getJSONArray("Power").getInt(i))/topPower.getJSONArray("Power").getInt(i + topPower.getInt("NodeNum")))*100f);
 			}

 			xml.setAttributeNode("Node", i);
 			xml.appendChild("IP", topPower.getJSONArray("Node").getString(i));
 			xml.appendChild("Now", String.valueOf(topPower.getJSONArray("Power").getInt(i)));
 			xml.appendChild("Before", String.valueOf(topPower.getJSONArray("Power").getInt(i + topPower.getInt("NodeNum"))));
 			xml.appendChild("Differ", String.valueOf(differPower));
 		}
 		
 		//Add dummy
 		
		if(topPower.getInt("NodeNum") < 2) {
			
			for(int i=topPower.getInt("NodeNum");i<2;i++) {
	 			xml.setAttributeNode("Node", -1);
	 			xml.appendChild("IP", "DUMMY");
	 			xml.appendChild("Now", "DUMMY");
	 			xml.appendChild("Before", "DUMMY");
	 			xml.appendChild("Differ", "DUMMY");
			}
		}

 		xmlString = xml.transXMLString();
 		return xmlString;
	}

	/**
	 * Lists only nodes whose status index equals filterStatus, with disconnected nodes counting as
	 * status 0. A null filter returns a bare root element at once, with no padding. Otherwise
	 * matches are numbered from 1, and padding always brings the list to two records.
	 */
	public static String getNodelistFilterByStatusXMLString(List<NodeListInfo> list,Integer filterStatus) {
		String xmlString = "";

		XMLConvertor xml = new XMLConvertor("Nodelist");

		if(filterStatus == null) {
			xmlString = xml.transXMLString();
			return xmlString;
		}

		int count = 0;

		for(int i=0;i<list.size();i++) {

			int nodeStatus = 0;
			if(list.get(i).getBmcConnection()) { nodeStatus = list.get(i).getStatus().getIndex(); }

			// filterStatus is unboxed for the comparison. The null case has already returned
			// above.
			if(nodeStatus == filterStatus) {
				count++;
		 		NodeInfo nodeInfo = Database.exe().getNodeInfo(list.get(i).getBmcMAC());

				xml.setAttributeNode("node",count);
				xml.appendChild("bmcIP", list.get(i).getBmcIPv4());
	 			xml.appendChild("bmcMAC", list.get(i).getBmcMAC());
				xml.appendChild("bmcConnection", (list.get(i).getBmcConnection()) ? "true":"false");
	 			xml.appendChild("bmcVersion",nodeInfo.getBmcInfo().getFirmwareRevision());
	 			xml.appendChild("nodeType",nodeInfo.getNodeInfo().getBmcType().toString());
	 			xml.appendChild("powerStatus", "N/A");
	 			xml.appendChild("description", list.get(i).getDescription());
	 			// The product name here comes from the BMC info, while getNodeListXMLStringBase
	 			// takes it from FRU entry 0.
	 			xml.appendChild("productName", nodeInfo.getBmcInfo().getProductName());
	 			xml.appendChild("hostName", nodeInfo.getHostName());
	 			xml.appendChild("nodeStatus", String.valueOf(nodeStatus));
	 			xml.appendChild("isJBOD", (nodeInfo.getNodeInfo().getJbodProduct()) ? "true":"false");
			}
		}

		if(count < 2) {
			
			for(int i=count;i<2;i++) {
				GSMLogger.print("Add dummy data in NodeList information"+i);

	 			xml.setAttributeNode("node",-1);
				xml.appendChild("bmcIP", "DUMMY");
	 			xml.appendChild("bmcMAC", "DUMMY");
				xml.appendChild("bmcConnection", "DUMMY");
	 			xml.appendChild("bmcVersion", "DUMMY");
	 			xml.appendChild("nodeType", "DUMMY");
	 			xml.appendChild("powerStatus", "DUMMY");
	 			xml.appendChild("description", "DUMMY");
	 			xml.appendChild("productName", "DUMMY");
	 			xml.appendChild("hostName", "DUMMY");
	 			xml.appendChild("nodeStatus", "DUMMY");
	 			xml.appendChild("isJBOD", "DUMMY");
			}
		}

		xmlString = xml.transXMLString();
		return xmlString;
	}

	/**
	 * Writes one "machineInfo" record for the node at this IP, with the product name from FRU
	 * entry 0, repeated CPU and Memory elements, the installed CPU count and the total memory in
	 * GB. Each list gets one "DUMMY" element when it has fewer than two SMBIOS records, counted
	 * before filtering. A node without an ID gets "N/A" values.
	 */
	public static String getNodeMachineInfoXMLString(String ip) {
		String xmlString = "";

		XMLConvertor xml = new XMLConvertor("NodeInfo");
		xml.setAttributeNode("machineInfo", 1);

		NodeInfo nodeInfo = Database.exe().getNodeInfo(Database.exe().getNodeMac(ip));

		if(nodeInfo.getID() != null) {
			xml.appendChild("ProductName", nodeInfo.getFruInfo().get(0).getProductInfo().getProductName());
			xml.appendChild("hostName", nodeInfo.getHostName());

			if(nodeInfo.getSmbiosInfo().getType4().size() > 0) {
	 			int cpuInstalledSize = 0;
	 			for(int i =0;i<nodeInfo.getSmbiosInfo().getType4().size();i++) {
	 				if(!nodeInfo.getSmbiosInfo().getType4().get(i).getStatus().equals("0x00")) {
	 		 			xml.appendChild("CPU" ,nodeInfo.getSmbiosInfo().getType4().get(i).getSocketDesignation()
	 													+" / "
	 													+nodeInfo.getSmbiosInfo().getType4().get(i).getProcessorManufacturer()
	 													+" "
	 													+nodeInfo.getSmbiosInfo().getType4().get(i).getProcessorVersion());
	 		 			// Counts only processors whose status is not "0x00", while the padding
	 		 			// check below looks at the raw record count.
	 		 			cpuInstalledSize++;
	 				}
	 			}
	 			
	 			if(nodeInfo.getSmbiosInfo().getType4().size() < 2) {
	 	 			xml.appendChild("CPU" ,"DUMMY");
	 			}

	 			xml.appendChild("CPUInstalled", String.valueOf(cpuInstalledSize));
	 		}
	 		else {
	 			xml.appendChild("CPU", "N/A");
	 			xml.appendChild("CPU" ,"DUMMY");
	 			xml.appendChild("CPUInstalled", "N/A");
	 		}

			if(nodeInfo.getSmbiosInfo().getType17().size() > 0){
	 			int maxArraySize = 0;
	 			for(int i =0; i<nodeInfo.getSmbiosInfo().getType17().size(); i++){
	 				// Only "NO DIMM" serials are excluded here, so "Unknown" or empty serials are
	 				// listed, unlike in getNodeDetailInfo.
	 				if(!nodeInfo.getSmbiosInfo().getType17().get(i).getSerialNumber().equals("NO DIMM")){
	 			 		xml.appendChild("Memory",nodeInfo.getSmbiosInfo().getType17().get(i).getDeviceLocator()
	 			 										+" / "
	 			 										+nodeInfo.getSmbiosInfo().getType17().get(i).getManufacturer()
	 			 										+" "
	 			 										+nodeInfo.getSmbiosInfo().getType17().get(i).getPartNumber()
	 			 										+" / "
	 			 										+nodeInfo.getSmbiosInfo().getType17().get(i).getSerialNumber());

	 			 		try {
	 			 			// Adds each DIMM's size in whole GB. "16 GB" adds 16 and "8192 MB"
	 			 			// adds 8, while "512 MB" adds 0 because of integer division. Sizes in
	 			 			// other units, or sizes that fail to parse, are skipped silently by
	 			 			// the empty catch.
	 			 			if(nodeInfo.getSmbiosInfo().getType17().get(i).getSize().contains("GB")) {
	 		 			 		maxArraySize = maxArraySize + Integer.valueOf(nodeInfo.getSmbiosInfo().getType17().get(i).getSize().replace("GB","").replace(" ",""));
	 		 			 	} else if(nodeInfo.getSmbiosInfo().getType17().get(i).getSize().contains("MB")) {
	 		 			 		maxArraySize = maxArraySize + (Integer.valueOf(nodeInfo.getSmbiosInfo().getType17().get(i).getSize().replace("MB","").replace(" ",""))/1024);
	 		 			 	}
	 			 		} catch(Exception e) { }
	 			 	}

	 			}

	 			if(nodeInfo.getSmbiosInfo().getType17().size() < 2) {
	 	 			xml.appendChild("Memory", "DUMMY");
	 			}

	 			xml.appendChild("MemorySize", String.valueOf(maxArraySize)+" GB");
	 		}
	 		else {
	 			xml.appendChild("Memory", "N/A");
	 			xml.appendChild("Memory", "DUMMY");
	 			xml.appendChild("MemorySize", "N/A");
	 		}
		}
		else {
			xml.appendChild("ProductName", "N/A");
 			xml.appendChild("CPU", "N/A");
 			xml.appendChild("CPU" ,"DUMMY");
 			xml.appendChild("CPUInstalled", "N/A");

 			xml.appendChild("Memory", "N/A");
 			xml.appendChild("Memory", "DUMMY");
 			xml.appendChild("MemorySize", "N/A");
		}

		xmlString = xml.transXMLString();
		return xmlString;
	}

	/**
	 * Writes FRU entry 0's chassis, board and product fields for the node at this IP, or "N/A"
	 * values when the node has no ID.
	 */
	public static String getNodeFRUInfoXMLString(String ip) {
 		String xmlString = "";
 		XMLConvertor xml = new XMLConvertor("NodeInfo");
 		xml.setAttributeNode("fruInfo",1);

 		NodeInfo nodeInfo = Database.exe().getNodeInfo(Database.exe().getNodeMac(ip));
 		
 		if(nodeInfo.getID() != null) {
 			xml.appendChild("ChassisType", nodeInfo.getFruInfo().get(0).getChassisInfo().getType());
 			xml.appendChild("ChassisPartNumber", nodeInfo.getFruInfo().get(0).getChassisInfo().getPartNumber());
 			xml.appendChild("ChassisSerialNumber", nodeInfo.getFruInfo().get(0).getChassisInfo().getSerialNumber());
 			xml.appendChild("BoardMfgDate", CommonVariable.dbVar.getDateFormat().format(nodeInfo.getFruInfo().get(0).getBoardInfo().getMfgDate().getTimestamp()));
 			xml.appendChild("BoardMfg", nodeInfo.getFruInfo().get(0).getBoardInfo().getMfgName());
 			xml.appendChild("BoardProduct", nodeInfo.getFruInfo().get(0).getBoardInfo().getProductName());
 			xml.appendChild("BoardSerialNumber", nodeInfo.getFruInfo().get(0).getBoardInfo().getSerialNumber());
 			xml.appendChild("BoardPartNumber", nodeInfo.getFruInfo().get(0).getBoardInfo().getPartNumber());

 			xml.appendChild("ProductManufacturer", nodeInfo.getFruInfo().get(0).getProductInfo().getMfgName());
 			xml.appendChild("ProductName", nodeInfo.getFruInfo().get(0).getProductInfo().getProductName());
 			xml.appendChild("ProductPartNumber", nodeInfo.getFruInfo().get(0).getProductInfo().getModelNumber());
 			xml.appendChild("ProductVersion", nodeInfo.getFruInfo().get(0).getProductInfo().getProductVersion());
 			xml.appendChild("ProductSerialNumber", nodeInfo.getFruInfo().get(0).getProductInfo().getSerialNumber());
 			xml.appendChild("ProductAssetTag", nodeInfo.getFruInfo().get(0).getProductInfo().getAssetTag());
 		}
 		else {
  			xml.appendChild("ChassisType", "N/A");
  			xml.appendChild("ChassisPartNumber", "N/A");
  			xml.appendChild("ChassisSerialNumber", "N/A");
  			xml.appendChild("BoardMfgDate", "N/A");
  			xml.appendChild("BoardMfg", "N/A");
  			xml.appendChild("BoardProduct", "N/A");
  			xml.appendChild("BoardSerialNumber", "N/A");
  			xml.appendChild("BoardPartNumber", "N/A");

  			xml.appendChild("ProductManufacturer", "N/A");
  			xml.appendChild("ProductName", "N/A");
  			xml.appendChild("ProductPartNumber", "N/A");
  			xml.appendChild("ProductVersion", "N/A");
  			xml.appendChild("ProductSerialNumber", "N/A");
  			xml.appendChild("ProductAssetTag", "N/A");
 		}

 		xmlString = xml.transXMLString();
 		return xmlString;
	}
	
	/**
	 * Writes the node's CPU, memory and drive lists with the same filters as the other inventory
	 * views. Each list gets a "DUMMY" element when it has fewer than two SMBIOS records. PCIe
	 * devices become numbered "PCIE" records. A node without an ID gets "N/A" values plus the
	 * padding.
	 */
	public static String getNodeHardwareInfoXMLString(String ip) {
 		String xmlString = "";
 		XMLConvertor xml = new XMLConvertor("NodeInfo");
 		xml.setAttributeNode("hardwareInfo", 1);

 		NodeInfo nodeInfo = Database.exe().getNodeInfo(Database.exe().getNodeMac(ip));


 		if(nodeInfo.getID() != null) {
 			if(nodeInfo.getSmbiosInfo().getType4().size() > 0) {
	 			for(int i =0;i<nodeInfo.getSmbiosInfo().getType4().size();i++) {
	 				if(!nodeInfo.getSmbiosInfo().getType4().get(i).getStatus().equals("0x00")) {
	 		 			xml.appendChild("CPU" ,nodeInfo.getSmbiosInfo().getType4().get(i).getSocketDesignation()
	 													+" / "
	 													+nodeInfo.getSmbiosInfo().getType4().get(i).getProcessorManufacturer()
	 													+" "
	 													+nodeInfo.getSmbiosInfo().getType4().get(i).getProcessorVersion());
	 				}
	 			}
	 			
	 			if(nodeInfo.getSmbiosInfo().getType4().size() < 2) {
	 	 			xml.appendChild("CPU" ,"DUMMY");
	 			}
	 		}
	 		else {
	 			xml.appendChild("CPU", "N/A");
	 			xml.appendChild("CPU" ,"DUMMY");
	 		}

			if(nodeInfo.getSmbiosInfo().getType17().size() > 0){
	 			for(int i =0; i<nodeInfo.getSmbiosInfo().getType17().size(); i++){
	 				if(!nodeInfo.getSmbiosInfo().getType17().get(i).getSerialNumber().equals("NO DIMM")){
	 			 		xml.appendChild("Memory",nodeInfo.getSmbiosInfo().getType17().get(i).getDeviceLocator()
	 			 										+" / "
	 			 										+nodeInfo.getSmbiosInfo().getType17().get(i).getManufacturer()
	 			 										+" "
	 			 										+nodeInfo.getSmbiosInfo().getType17().get(i).getPartNumber()
	 			 										+" / "
	 			 										+nodeInfo.getSmbiosInfo().getType17().get(i).getSerialNumber());
	 			 	}
	 			}
	 			
	 			if(nodeInfo.getSmbiosInfo().getType17().size() < 2) {
	 	 			xml.appendChild("Memory" ,"DUMMY");
	 			}
	 		}
	 		else {
	 			xml.appendChild("Memory", "N/A");
	 			xml.appendChild("Memory" ,"DUMMY");
	 		}

			if(nodeInfo.getSmbiosInfo().getType129().size() > 0) {
	 			for(int i =0;i<nodeInfo.getSmbiosInfo().getType129().size();i++) {
	 				// As in getNodeDetailInfo, drives with a negative size are dropped, and the
	 				// port goes through Integer.decode. A non-numeric port therefore throws.
	 				if(nodeInfo.getSmbiosInfo().getType129().get(i).getHddSize() >= 0) {
	 			 			xml.appendChild("HDD", Integer.decode(nodeInfo.getSmbiosInfo().getType129().get(i).getPortNumber())
	 														+ " / "
	 														+ nodeInfo.getSmbiosInfo().getType129().get(i).getHddName()
	 														+ " "
	 														+ nodeInfo.getSmbiosInfo().getType129().get(i).getHddSize()
	 														+ " / "
	 														+ nodeInfo.getSmbiosInfo().getType129().get(i).getSerialNumber());
	 				}
	 			}
	 			
	 			if(nodeInfo.getSmbiosInfo().getType129().size() < 2) {
	 	 			xml.appendChild("HDD" ,"DUMMY");
	 			}
	 		}
	 		else {
	 			xml.appendChild("HDD", "N/A");
	 			xml.appendChild("HDD" ,"DUMMY");
	 		}

			if(nodeInfo.getSmbiosInfo().getType130().size() > 0) {
	 			for(int i =0;i<nodeInfo.getSmbiosInfo().getType130().size();i++) {

	 			 		xml.setAttributeNode("PCIE",i+1);
	 			 		xml.appendChild("DeviceID", nodeInfo.getSmbiosInfo().getType130().get(i).getDeviceID());
	 			 		xml.appendChild("VendorID", nodeInfo.getSmbiosInfo().getType130().get(i).getVendorID());
	 			 		xml.appendChild("Manufacturer", nodeInfo.getSmbiosInfo().getType130().get(i).getManufacturer());
	 			 		xml.appendChild("DeviceType", nodeInfo.getSmbiosInfo().getType130().get(i).getDeviceType());
	 			 		xml.appendChild("Name", nodeInfo.getSmbiosInfo().getType130().get(i).getDeviceName());
	 			}
	 		}
	 		else {
	 			xml.setAttributeNode("PCIE" ,1);
	 			xml.appendChild("DeviceID", "N/A");
	 			xml.appendChild("VendorID", "N/A");
	 			xml.appendChild("Manufacturer", "N/A");
	 			xml.appendChild("DeviceType", "N/A");
	 			xml.appendChild("Name", "N/A");
	 		}
 		}
 		else {
 			xml.appendChild("CPU", "N/A");
 			xml.appendChild("CPU" ,"DUMMY");

 			xml.appendChild("Memory", "N/A");
 			xml.appendChild("Memory" ,"DUMMY");

 			xml.appendChild("HDD", "N/A");
 			xml.appendChild("HDD" ,"DUMMY");

 			xml.setAttributeNode("PCIE" ,1);
 			xml.appendChild("DeviceID", "N/A");
 			xml.appendChild("VendorID", "N/A");
 			xml.appendChild("Manufacturer", "N/A");
 			xml.appendChild("DeviceType", "N/A");
 			xml.appendChild("Name", "N/A");
 		}

 		xmlString = xml.transXMLString();
 		return xmlString;
	}
	
	/**
	 * Writes the BMC version, the BIOS version and the first MAC list entry's four LAN MACs.
	 * Unlike getNodeDetailInfo, it checks both lists and falls back to "N/A" when they are empty.
	 */
	public static String getNodeSoftwareInfoXMLString(String ip) {
 		String xmlString = "";
 		XMLConvertor xml = new XMLConvertor("NodeInfo");
 		xml.setAttributeNode("softwareInfo",1);

 		NodeInfo nodeInfo = Database.exe().getNodeInfo(Database.exe().getNodeMac(ip));
 		
 		if(nodeInfo.getID() != null) {
 			xml.appendChild("BMCVersion", nodeInfo.getBmcInfo().getFirmwareRevision());

 			if(nodeInfo.getSmbiosInfo().getType0().size() > 0) {
 	 			xml.appendChild("BIOSVersion", nodeInfo.getSmbiosInfo().getType0().get(0).getBIOSVersion());
 			}
 			else {
 	 			xml.appendChild("BIOSVersion", "N/A");
 			}

 			if(nodeInfo.getNodeInfo().getMacList().size() > 0) {
 	 			xml.appendChild("LAN1MAC", nodeInfo.getNodeInfo().getMacList().get(0).getMAC_1());
 	 			xml.appendChild("LAN2MAC", nodeInfo.getNodeInfo().getMacList().get(0).getMAC_2());
 	 			xml.appendChild("LAN3MAC", nodeInfo.getNodeInfo().getMacList().get(0).getMAC_3());
 	 			xml.appendChild("LAN4MAC", nodeInfo.getNodeInfo().getMacList().get(0).getMAC_4());
 			}
 			else {
 	 			xml.appendChild("LAN1MAC", "N/A");
 	 			xml.appendChild("LAN2MAC", "N/A");
 	 			xml.appendChild("LAN3MAC", "N/A");
 	 			xml.appendChild("LAN4MAC", "N/A");
 			}
 		}
 		else {
 			xml.appendChild("BMCVersion", "N/A");
  			xml.appendChild("BIOSVersion", "N/A");

  			xml.appendChild("LAN1MAC", "N/A");
  			xml.appendChild("LAN2MAC", "N/A");
  			xml.appendChild("LAN3MAC", "N/A");
  			xml.appendChild("LAN4MAC", "N/A");
 		}

 		xmlString = xml.transXMLString();
 		return xmlString;
	}

	/**
	 * Writes the hypervisor's details and one "guestInfo" record per guest name. The guest lists
	 * are read in parallel by index.
	 */
	public static String getVMDetailInfo(VmNodeListInfo vmNodeList, VmNodeInfo vmNode) {
		String xmlString = "";

		XMLConvertor xml = new XMLConvertor("VMDetailInfo");

		xml.setAttributeNode("vmInfo", 1);
		xml.appendChild("SystemName", vmNode.getSystemName());
		xml.appendChild("SystemType", vmNode.getSystemType());
		xml.appendChild("VMType", vmNodeList.getVmType().toString());
		xml.appendChild("Version", vmNode.getVersion());

		if(vmNode.getGuestName().size() != 0) {
			for(int i = 0; i < vmNode.getGuestName().size(); i++) {
				// If another guest list is shorter than the name list, get throws. The exception
				// is logged and the loop moves on, leaving that record holding only the fields
				// appended before the failure.
				try {
				xml.setAttributeNode("guestInfo", i+1);
				xml.appendChild("GuestName", vmNode.getGuestName().get(i));
				xml.appendChild("GuestOSType", vmNode.getGuestOsType().get(i));
				xml.appendChild("GuestMemorySize", vmNode.getGuestMemorySize().get(i));
				xml.appendChild("GuestState", vmNode.getGuestState().get(i));
				} catch( Exception e ) {
					GSMLogger.print(e);
				}
			}
		}
		else {
			xml.setAttributeNode("guestInfo", 1);
			xml.appendChild("GuestName", "N/A");
			xml.appendChild("GuestOSType", "N/A");
			xml.appendChild("GuestMemorySize", "N/A");
			xml.appendChild("GuestState", "N/A");
		}

		xmlString = xml.transXMLString();
		return xmlString;
	}
	
	public static String getDeviceList() {
		String xmlString = "";

		XMLConvertor xml = new XMLConvertor("DeviceList");
		
		// Runs lsblk and uses awk to join the first four whitespace-separated columns with commas.
		// A model name that contains spaces therefore keeps only its first word.
		GbtSendLocalCommand getDeviceList = new GbtSendLocalCommand("lsblk -o KNAME,TYPE,SIZE,MODEL | awk '{print $1 \",\" $2 \",\" $3 \",\" $4}'");
 		getDeviceList.run();
 		
		if (getDeviceList.getInputStream().length() != 0) {
			
			String[] insertDiskResult = getDeviceList.getInputStream().split("\n");
			
			// Starts at 1 to skip lsblk's header line, so record indexes match line numbers from
			// 1.
			for(int i=1;i<insertDiskResult.length;i++) {
				String[] splitResult = insertDiskResult[i].split(",");
				
				xml.setAttributeNode("node",i);
				xml.appendChild("name","/dev/"+splitResult[0]);
				xml.appendChild("type",splitResult[1]);
				xml.appendChild("size",splitResult[2]);
				// awk prints a trailing comma when the model is empty, and split drops the
				// trailing empty string. For example, "sda,disk,10G," splits into three parts and
				// gets a model of " ". A line with fewer than three parts would throw.
				xml.appendChild("model",splitResult.length == 4 ? splitResult[3] : " ");
			}
		}

		xmlString = xml.transXMLString();
		return xmlString;
	}
	
	/**
	 * Writes the NTP operation mode, one "ntp_<id>" field per configured server and the update
	 * frequency. time_sync_method is always "0". With null data, the mode and frequency are "0"
	 * and there are three empty server fields.
	 */
	public static String getNTPList(NtpJsonData ntpData) {
		String xmlString = "";

		XMLConvertor xml = new XMLConvertor("NTPList");

		xml.setAttributeNode("ntp", 1);

		if(ntpData != null) {
			xml.appendChild("operation_mode", String.valueOf(ntpData.getOperationMode().getCode()));

			for(int i=0; i < ntpData.getNtpServerHostData().size(); i++) {
				xml.appendChild("ntp_"+ntpData.getNtpServerHostData().get(i).getId(), ntpData.getNtpServerHostData().get(i).getServerHost());
			}

			xml.appendChild("udpate_frequency", String.valueOf(ntpData.getFrequency()));
			xml.appendChild("time_sync_method", "0");
		}
  		else {
			xml.appendChild("operation_mode", "0");

			xml.appendChild("ntp_1", "");
			xml.appendChild("ntp_2", "");
			xml.appendChild("ntp_3", "");

			xml.appendChild("udpate_frequency", "0");
			xml.appendChild("time_sync_method", "0");
  		}

		xmlString = xml.transXMLString();
		return xmlString;
	}
	
	/**
	 * Writes the LDAP host and port from the system configuration as one "ldap" record.
	 */
	public static String getLDAPXMLString(SystemConfig sysConf) {
		String xmlString = "";

		XMLConvertor xml = new XMLConvertor("LDAP");
		xml.setAttributeNode("ldap", 1);

		xml.appendChild("host", sysConf.getLdapHost());
		xml.appendChild("port", String.valueOf(sysConf.getLdapPort()));

		xmlString = xml.transXMLString();
		return xmlString;
	}

	public static String removeInvalidXmlCharacter(String source) {
		String invalidCharacterPattern = "[^\\x09\\x0A\\x0D\\x20-\\uD7FF\\uE000-\\uFFFD\\x{10000}-\\x{10FFFF}]";
		return source.replaceAll(invalidCharacterPattern, "");
	}
}
