/*
 * Refreshes the stored hardware inventory of BMC-managed nodes whose database record is missing or
 * older than an age limit. For each such node it queues five remote command builders (BMC info,
 * FRU, PSU FRU, SMBIOS and MAC list) and runs each batch through GbtUtilityAPI2. It then maps the
 * passing results onto NodeInfo objects held in nodeInfoMap, keyed by BMC IPv4. The SMBIOS and MAC
 * passes apply only to nodes whose BMC type was set to SMC during the BMC-info pass, so that pass
 * must run first. Finally storeNodeInfoData writes every collected node back, and the count of
 * successful writes decides the return value.
 */
package com.zalberex.service.thread;

import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.commands.GbtCommandBuilders;
import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.utility.API.GbtUtilityAPI2;
import Gbt.utility.FRU.record.BoardInfo;
import Gbt.utility.FRU.record.ChassisInfo;
import Gbt.utility.FRU.record.ProductInfo;
import Gbt.utility.bmcinfo.BMCInfoJSONData;
import Gbt.utility.maclist.LANMacData;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalberex.common.CommonFunction;
import com.zalberex.common.CommonVariable;
import com.zalberex.db.Database;
import com.zalberex.db.variable.ASICType;
import com.zalberex.db.variable.BMCFirmwareType;
import com.zalberex.db.variable.BMCType;
import com.zalberex.db.variable.BmcInfo;
import com.zalberex.db.variable.FruBoardInfo;
import com.zalberex.db.variable.FruChassisInfo;
import com.zalberex.db.variable.FruInfo;
import com.zalberex.db.variable.FruProductInfo;
import com.zalberex.db.variable.MacList;
import com.zalberex.db.variable.MongodbTimestamp;
import com.zalberex.db.variable.NodeInfo;
import com.zalberex.db.variable.NodeListInfo;
import com.zalberex.db.variable.NodeType;
import com.zalberex.db.variable.SmbiosInfo;
import com.zalberex.hwInfo.ParserPCIInfo;
import com.zalberex.log.GSMLogger;
import com.zalberex.service.ThreadBase;
import com.zalberex.service.variable.ThreadType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNodeInfo extends ThreadBase{
	
	/**
	 * Keyed by BMC IP. Supplies each node's IPv4 address, MAC and BMC credentials.
	 */
	private Map<String, NodeListInfo> nodelistMap = null;
	/**
	 * Holds only the nodes chosen for refresh, keyed by IPv4. Every parse loop finds its node
	 * through records.getTargetIP(), so this key must match the target IP reported in each record.
	 */
	private Map<String, NodeInfo> nodeInfoMap = new HashMap<String, NodeInfo>();
	
	/**
	 * Base age limit in milliseconds, set by the constructor and scaled by
	 * INFO_DATA_UPDATE_TIME_EXTENSION before it is compared.
	 */
	private int updateTimeThreshold = 300000;
	
	/**
	 * Each refreshed node adds one builder to each of these five lists, so the lists grow in step.
	 */
	private List<AbstractCommandBuilder> builderList_bmcInfo = new ArrayList<AbstractCommandBuilder>();
	private List<AbstractCommandBuilder> builderList_fruInfo = new ArrayList<AbstractCommandBuilder>();
	private List<AbstractCommandBuilder> builderList_psuFruInfo = new ArrayList<AbstractCommandBuilder>();
	private List<AbstractCommandBuilder> builderList_smbios = new ArrayList<AbstractCommandBuilder>();
	private List<AbstractCommandBuilder> builderList_macList = new ArrayList<AbstractCommandBuilder>();
	
	/**
	 * Replaced by the result of commonCommands. If a batch throws, its list keeps its initial
	 * empty value, and the all-empty check later depends on that.
	 */
	private List<CommandTaskRecords> records_bmcInfo = new ArrayList<CommandTaskRecords>();
	private List<CommandTaskRecords> records_fruInfo = new ArrayList<CommandTaskRecords>();
	private List<CommandTaskRecords> records_psuFruInfo = new ArrayList<CommandTaskRecords>();
	private List<CommandTaskRecords> records_smbios = new ArrayList<CommandTaskRecords>();
	private List<CommandTaskRecords> records_macList = new ArrayList<CommandTaskRecords>();
	
	public GetNodeInfo(Map<String, NodeListInfo> nodelistMap, int updateTimeThreshold) {
		super(ThreadType.GetNodeInfo);
		this.nodelistMap = nodelistMap;
		this.updateTimeThreshold = updateTimeThreshold;
	}

	@Override
	public boolean exeThread() throws Exception {
		
		printLog("Start get the node information");
		
		// A single reference instant, so every node's age is measured against the same time.
		long nowDate = new Date().getTime();
		NodeInfo nodeInfo;
		for( String bmcIP : nodelistMap.keySet()){
			
			// Looked up by BMC MAC. A null ID marks a node with no stored record.
			nodeInfo = Database.exe().getNodeInfo(nodelistMap.get(bmcIP).getBmcMAC());
			
			// Short-circuit order matters: a node with no record is refreshed without reading its
			// timestamp. Example: with a threshold of 300000 and an extension of 2, a record older
			// than 600000 ms is refreshed.
			if( nodeInfo.getID() == null
					|| (nowDate - nodeInfo.getTimestamp().getTimestamp() > ( updateTimeThreshold * CommonVariable.gsmProp.INFO_DATA_UPDATE_TIME_EXTENSION )) ){

				this.builderList_bmcInfo.add(
						GbtCommandBuilders.mcinfo(
								nodelistMap.get(bmcIP).getBmcIPv4(),
								nodelistMap.get(bmcIP).getAccount().getBMCUsername(),
								nodelistMap.get(bmcIP).getAccount().getBMCPassword())
					);
				this.builderList_fruInfo.add(
						GbtCommandBuilders.fru(
								nodelistMap.get(bmcIP).getBmcIPv4(),
								nodelistMap.get(bmcIP).getAccount().getBMCUsername(),
								nodelistMap.get(bmcIP).getAccount().getBMCPassword())
					);
				this.builderList_psuFruInfo.add(
						GbtCommandBuilders.psuinfo(
								nodelistMap.get(bmcIP).getBmcIPv4(),
								nodelistMap.get(bmcIP).getAccount().getBMCUsername(),
								nodelistMap.get(bmcIP).getAccount().getBMCPassword())
					);
				this.builderList_smbios.add(
						GbtCommandBuilders.smbios(
								nodelistMap.get(bmcIP).getBmcIPv4(),
								nodelistMap.get(bmcIP).getAccount().getBMCUsername(),
								nodelistMap.get(bmcIP).getAccount().getBMCPassword())
					);
				this.builderList_macList.add(
						GbtCommandBuilders.getMACList(
								nodelistMap.get(bmcIP).getBmcIPv4(),
								nodelistMap.get(bmcIP).getAccount().getBMCUsername(),
								nodelistMap.get(bmcIP).getAccount().getBMCPassword())
					);
				
				// A new record gets its MAC here, because storeNodeInfoData deletes and inserts by
				// that MAC.
				if( nodeInfo.getID() == null ){
					nodeInfo.setBmcMAC(nodelistMap.get(bmcIP).getBmcMAC());
				}
				
				// The key is the IPv4 address, not the loop key, so that it matches the target IP
				// in the command records.
				this.nodeInfoMap.put(nodelistMap.get(bmcIP).getBmcIPv4(), nodeInfo);
				
			}
		}
		
		// No stale nodes means success with no remote calls made.
		if( this.nodeInfoMap.size() == 0 ){
			printLog("Get the nodes info are complete, no node information must be updated");
			return true;
		}
		
		int nodeCountTotal = this.nodeInfoMap.size();
		
		printLog("Start discover "
				+ String.valueOf(nodeCountTotal)
				+ " nodes information");
		
		// Each batch has its own try block, so one failing command kind does not stop the others.
		try {
			this.records_bmcInfo = GbtUtilityAPI2.commonCommands(this.builderList_bmcInfo);
		} catch (Exception e) {
			GSMLogger.print("Execute the Gbt.Utility commands [BMC Info] fail: " + e.getMessage());
		}
		
		try {
			this.records_fruInfo = GbtUtilityAPI2.commonCommands(this.builderList_fruInfo);
		} catch (Exception e) {
			GSMLogger.print("Execute the Gbt.Utility commands [FRU] fail: " + e.getMessage());
		}
		
		try {
			this.records_psuFruInfo = GbtUtilityAPI2.commonCommands(this.builderList_psuFruInfo);
		} catch (Exception e) {
			GSMLogger.print("Execute the Gbt.Utility commands [PSU FRU] fail: " + e.getMessage());
		}
		
		try {
			this.records_smbios = GbtUtilityAPI2.commonCommands(this.builderList_smbios);
		} catch (Exception e) {
			GSMLogger.print("Execute the Gbt.Utility commands [SMBIOS] fail: " + e.getMessage());
		}

		try {
			this.records_macList = GbtUtilityAPI2.commonCommands(this.builderList_macList);
		} catch (Exception e) {
			GSMLogger.print("Execute the Gbt.Utility commands [MAC List] fail: " + e.getMessage());
		}
		
		// Fails only when the four summed batches all produced no records. PSU FRU records are not
		// part of this sum.
		if( this.records_bmcInfo.size()
				+ this.records_fruInfo.size()
				+ this.records_smbios.size()
				+ this.records_macList.size()
				== 0 ){
			printLog("Execute the all Gbt.Utility commands of node info fail");
			return false;
		}
		
		// Parse the BMC information
		for( CommandTaskRecords records : this.records_bmcInfo){
			// Only passing records are mapped. A mapping error for one node is logged, and the
			// loop goes on with the next node.
			if( records.getStates().isPass() ){
				try {
					// Only the first result element is used.
					BMCInfoJSONData bmcInfo = records.getResultData().get(0).castConcreteJSON(BMCInfoJSONData.class);
					this.nodeInfoMap.get(records.getTargetIP()).setBmcInfo( new ObjectMapper().readValue(bmcInfo.toString(), BmcInfo.class));
					// The BMC type set here later decides whether the SMBIOS and MAC list results
					// are applied to this node.
					this.nodeInfoMap.get(records.getTargetIP()).getNodeInfo().setBmcType(BMCType.parse(bmcInfo));
					this.nodeInfoMap.get(records.getTargetIP()).getNodeInfo().setBmcFirmwareType(BMCFirmwareType.parse(bmcInfo.getBmcVendor()));
					this.nodeInfoMap.get(records.getTargetIP()).getNodeInfo().setAsicType(ASICType.parse(bmcInfo.getProductName()));
				} catch (Exception e) {
					GSMLogger.print("["+ records.getTargetIP() +"] Mapping the BMC info to object fail: " + e.getMessage());
				}
			}
		}
		
		// Parse the FRU
		for( CommandTaskRecords records : this.records_fruInfo){
			if( records.getStates().isPass() ){
				try {
					// A fresh FruInfo per node. If a section type appears more than once, the last
					// occurrence wins.
					FruInfo fruInfo = new FruInfo();
					for( AbstractJSONPOJO obj : records.getResultData() ){

						if( obj instanceof ChassisInfo ){
							ChassisInfo ci = obj.castConcreteJSON(ChassisInfo.class) ;
							fruInfo.setChassisInfo( new ObjectMapper().readValue(ci.toString(), FruChassisInfo.class) );
							continue;
						}
						else if( obj instanceof BoardInfo ){
							BoardInfo bi = obj.castConcreteJSON(BoardInfo.class);
							// The board JSON is rebuilt so that MfgDate takes the {"$date":
							// millis} form before mapping to FruBoardInfo.
							JSONObject board = new JSONObject(bi.toString());
							// The local zone offset is added (ZONE_OFFSET only, no daylight
							// saving). Example: at a +8h offset, 28800000 ms is added to the
							// manufacturing time.
							board.put("MfgDate",
									new JSONObject().put("$date", (bi.getMfgDate()).getTime() + Calendar.getInstance().get(Calendar.ZONE_OFFSET)) );
							fruInfo.setBoardInfo( new ObjectMapper().readValue(board.toString(), FruBoardInfo.class) );
							continue;
						}
						else if( obj instanceof ProductInfo ){
							ProductInfo pi = obj.castConcreteJSON(ProductInfo.class);
							fruInfo.setProductInfo( new ObjectMapper().readValue(pi.toString(), FruProductInfo.class) );
							continue;
						}
						
					}
					// System FRU goes into slot 0 and PSU FRUs into slots 2 to 4. List.set needs
					// those slots to already exist in the node's FRU list.
					this.nodeInfoMap.get(records.getTargetIP()).getFruInfo().set(0, fruInfo);
					this.nodeInfoMap.get(records.getTargetIP()).getNodeInfo()
						.setJbodProduct(CommonVariable.bmcVar.JBOD_ProductName_List.contains(fruInfo.getProductInfo().getProductName()) );
				} catch (Exception e) {
					GSMLogger.print("["+ records.getTargetIP() +"] Mapping the FRU to object fail: " + e.getMessage());
				}
			}
		}
		
		// Parse the PSU FRU: 2 ~ 4
		for( CommandTaskRecords records : this.records_psuFruInfo){
			if( records.getStates().isPass() ){
				try {
					// PSU ProductInfo entries fill slots 2, 3 and 4 in order, and any beyond the
					// third are skipped. Example: five PSU entries store the first three. Other
					// result types are ignored.
					int index = 2;
					for( AbstractJSONPOJO obj : records.getResultData() ){
						if( obj instanceof ProductInfo ){
							FruInfo fruInfo = new FruInfo();
							ProductInfo pi = obj.castConcreteJSON(ProductInfo.class);
							fruInfo.setProductInfo( new ObjectMapper().readValue(pi.toString(), FruProductInfo.class) );
							if( index <= 4 ){
								this.nodeInfoMap.get(records.getTargetIP()).getFruInfo().set( index, fruInfo );
								index++;
							}
							continue;
						}
					}
				} catch (Exception e) {
					GSMLogger.print("["+ records.getTargetIP() +"] Mapping the PSU FRU to object fail: " + e.getMessage());
				}
			}
		}
		
		// Parse the SMBios
		for( CommandTaskRecords records : this.records_smbios){
			// Applied only to SMC BMCs. The type comes from the BMC-info pass, so a node whose BMC
			// info failed is not mapped here.
			if( records.getStates().isPass()
					&& this.nodeInfoMap.get(records.getTargetIP()).getNodeInfo().getBmcType() == BMCType.SMC){
	
				try {
					JSONObject jsobObj = new JSONObject();
					// The entries are regrouped into an object keyed by the second space-separated
					// word of SmbiosType. Example: a value "x 17 y" is added to the array under
					// "17".
					JSONArray jsonArray = new JSONArray(records.getResultData().toString()) ;
					String typeNum = null;
					for(int i = 0 ; i < jsonArray.length() ; i++){
						typeNum = jsonArray.getJSONObject(i).getString("SmbiosType").split(" ", 3)[1];
						if(!jsobObj.has(typeNum)){
							jsobObj.put(typeNum, new JSONArray()) ;
						}
				
						jsobObj.getJSONArray(typeNum).put( jsonArray.getJSONObject(i) ) ;
					}
					// Characters that are invalid in XML are stripped from the JSON before it is
					// mapped to SmbiosInfo.
					this.nodeInfoMap.get(records.getTargetIP()).setSmbiosInfo(
							new ObjectMapper().readValue(CommonFunction.removeInvalidXmlCharacter(jsobObj.toString()), SmbiosInfo.class) );
					
					jsonArray =null;
					jsobObj = null;
					
					ParserPCIInfo ppi = new ParserPCIInfo();
					// Type 130 entries are enriched only when the PCI ID data loads. Otherwise
					// their name, type and manufacturer stay as mapped.
					if(ppi.parseIDsToJSON() == true){
						for( int i = 0 ; i < this.nodeInfoMap.get(records.getTargetIP()).getSmbiosInfo().getType130().size() ; i++ ){
							
							// Integer.decode accepts both decimal and 0x-prefixed hex, so "0x1A"
							// gives 26. A malformed value throws, and the catch below logs it for
							// this node.
							int vendorID = Integer.decode(this.nodeInfoMap.get(records.getTargetIP()).getSmbiosInfo().getType130().get(i).getVendorID());
							int deviceID = Integer.decode(this.nodeInfoMap.get(records.getTargetIP()).getSmbiosInfo().getType130().get(i).getDeviceID());
							int classCode = Integer.decode(this.nodeInfoMap.get(records.getTargetIP()).getSmbiosInfo().getType130().get(i).getClassCode());
							this.nodeInfoMap.get(records.getTargetIP()).getSmbiosInfo().getType130().get(i).setDeviceName(ppi.getDeviceName(vendorID, deviceID));
							this.nodeInfoMap.get(records.getTargetIP()).getSmbiosInfo().getType130().get(i).setDeviceType(ppi.getDeviceType(classCode));
							this.nodeInfoMap.get(records.getTargetIP()).getSmbiosInfo().getType130().get(i).setManufacturer(ppi.getManufacturer(vendorID));
							// When no device name is found, the device type derived from the class
							// code is used as the name.
							if( this.nodeInfoMap.get(records.getTargetIP()).getSmbiosInfo().getType130().get(i).getDeviceName().equals("Unknown")){
								this.nodeInfoMap.get(records.getTargetIP()).getSmbiosInfo().getType130().get(i).setDeviceName(this.nodeInfoMap.get(records.getTargetIP()).getSmbiosInfo().getType130().get(i).getDeviceType() );
							}
						}
					}
					
					ppi = null;
				} catch (Exception e) {
					GSMLogger.print("["+ records.getTargetIP() +"] Mapping the SMBIOS to object fail: " + e.getMessage());
				}
			}
		}
		
		// Parse the MAC List
		for( CommandTaskRecords records : this.records_macList){
			if( records.getStates().isPass()
					&& this.nodeInfoMap.get(records.getTargetIP()).getNodeInfo().getBmcType() == BMCType.SMC){

				try {
					List<LANMacData> macList = records.getResultData(LANMacData.class);
					if( macList.size() > 0 ){
						// A BMC product name containing "cavium" (any case) replaces the whole MAC
						// list. Otherwise only slot 0 is overwritten, with the first returned
						// entry.
						if( this.nodeInfoMap.get(records.getTargetIP()).getBmcInfo().getProductName().toString().toLowerCase().contains("cavium") ){
							this.nodeInfoMap.get(records.getTargetIP()).getNodeInfo()
								.setMacList( new ObjectMapper()
											.readValue(
													macList.toString(),
													new TypeReference<List<MacList>>(){}
												)
										);
						}
						else{
							this.nodeInfoMap.get(records.getTargetIP()).getNodeInfo().getMacList()
								.set(0, new ObjectMapper().readValue(macList.get(0).toString(), MacList.class) );
						}
					}
				} catch (Exception e) {
					GSMLogger.print("["+ records.getTargetIP() +"] Mapping the MAC list to object fail: " + e.getMessage());
				}
			}
		}
		
		printLog("Get the "
				+ String.valueOf(nodeCountTotal)
				+ " nodes information are complete");
	
		// storeNodeInfoData returns failures, so success is the total minus failures. Nodes
		// skipped for lying outside the IP range count as successes.
		int nodeCountSuccess = nodeCountTotal - storeNodeInfoData();
		
		printLog("Update the ("
				+ String.valueOf(nodeCountSuccess)
				+ "/"
				+ String.valueOf(nodeCountTotal)
				+ ") nodes information are complete");

		// True when at least one node was stored.
		if( nodeCountSuccess > 0 ){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Drops references so the collected data can be reclaimed once the thread has finished.
	 */
	@Override
	protected boolean releaseVariable() {
		
		this.nodelistMap = null;
		this.nodeInfoMap = null;
		
		this.builderList_bmcInfo = null;
		this.builderList_fruInfo = null;
		this.builderList_smbios = null;
		this.builderList_macList = null;
		
		this.records_bmcInfo = null;
		this.records_fruInfo = null;
		this.records_smbios = null;
		this.records_macList = null;
		
		return true;
	}

	
	/**
	 * Writes each collected node to the database and returns how many writes failed. A failure on
	 * one node is counted and logged, and the loop goes on.
	 */
	private int storeNodeInfoData(){
		
		int failCount = 0;
		
		for( String nodeIP : this.nodeInfoMap.keySet() ){
			
			try {
				
				// Nodes outside the configured IP range are skipped and not counted as failures.
				if( !Database.exe().checkIPInIPRange(nodeIP) )
					continue;
				// A fresh timestamp resets the age check for the next run.
				this.nodeInfoMap.get(nodeIP).setTimestamp(new MongodbTimestamp());
				// The record is replaced by deleting any BMC record with this MAC and then
				// inserting the new one. An insert that returns false counts as a failure.
				Database.exe().deleteNodeInfo(this.nodeInfoMap.get(nodeIP).getBmcMAC(), NodeType.BMC);
				if( !Database.exe().insertNodeInfo(this.nodeInfoMap.get(nodeIP)) ){
					failCount++;
				}
			} catch (Exception e) {
				failCount++;
				printLog("["+ nodeIP +"] Insert/update the node information to database failed: " + e.getMessage());
			}
		}

		return failCount;
	}
}
