/*
 * Collects power, CUPS and SDR sensor readings from each BMC in the supplied node map and stores
 * one history record per node in the database. exeThread builds one SDR command builder for every
 * node, and power and CUPS builders only for nodes whose stored BMC type is SMC. It runs each
 * command group as one batch, then matches each returned record back to its NodeDataHistory by
 * target IP. nodeSensorMap, keyed by BMC IPv4, is the state shared by the build, mapping and
 * storeNodeSensorData steps, so the IP a builder is given must equal the IP its records report.
 */
package com.zalberex.service.thread;

import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.commands.GbtCommandBuilders;
import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.utility.API.GbtUtilityAPI2;
import Gbt.utility.CUPS.CUPSCommand;
import Gbt.utility.CUPS.CUPSReadingData;
import Gbt.utility.SDR.record.FullSensorRecord;
import Gbt.utility.SDR.record.SensorState;
import Gbt.utility.power.PowerReadingInfo;

import com.zalberex.common.Convertor;
import com.zalberex.db.Database;
import com.zalberex.db.variable.BMCType;
import com.zalberex.db.variable.CupsDataInfo;
import com.zalberex.db.variable.MongodbTimestamp;
import com.zalberex.db.variable.NodeDataHistory;
import com.zalberex.db.variable.NodeListInfo;
import com.zalberex.db.variable.SdrDataInfo;
import com.zalberex.log.GSMLogger;
import com.zalberex.service.ThreadBase;
import com.zalberex.service.variable.ThreadType;
import com.google.common.primitives.Ints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetNodeSensor extends ThreadBase {
	
	/**
	 * Nodes to query; the keys are used only to look up values, and every command uses the value's
	 * getBmcIPv4 rather than the key.
	 */
	private Map<String,NodeListInfo> nodelistMap = null;
	/**
	 * One NodeDataHistory per BMC IPv4, filled by the three mapping loops and written out by
	 * storeNodeSensorData; nodes sharing an IPv4 collapse into one entry, the later one winning.
	 */
	private Map<String,NodeDataHistory> nodeSensorMap = new HashMap<String,NodeDataHistory>();
	
	private List<AbstractCommandBuilder> builderList_power = new ArrayList<AbstractCommandBuilder>();
	private List<AbstractCommandBuilder> builderList_cups = new ArrayList<AbstractCommandBuilder>();
	private List<AbstractCommandBuilder> builderList_sdr = new ArrayList<AbstractCommandBuilder>();
	
	/**
	 * These start as empty lists, so a batch that throws or is skipped leaves an empty list rather
	 * than null, and the size check and mapping loops below still work.
	 */
	private List<CommandTaskRecords> records_power = new ArrayList<CommandTaskRecords>();
	private List<CommandTaskRecords> records_cups = new ArrayList<CommandTaskRecords>();
	private List<CommandTaskRecords> records_sdr = new ArrayList<CommandTaskRecords>();

	public GetNodeSensor(Map<String, NodeListInfo> nodelistMap)
	{
		super(ThreadType.GetNodeSensor);
		this.nodelistMap =nodelistMap;
	}
	
	@Override
	public boolean exeThread() throws Exception {
		printLog("Start get the node sensor");
		
		// Build command
		for(String bmcIP:nodelistMap.keySet())
		{
			// The BMC type comes from the database record found by this node's MAC, not from the
			// node list entry; only SMC nodes get power and CUPS commands.
			BMCType bmcType = Database.exe().getNodeInfo(nodelistMap.get(bmcIP).getBmcMAC()).getNodeInfo().getBmcType();
			if(bmcType == BMCType.SMC)
			{
				builderList_power.add(
						GbtCommandBuilders.power(nodelistMap.get(bmcIP).getBmcIPv4(),
						nodelistMap.get(bmcIP).getAccount().getBMCUsername(),
						nodelistMap.get(bmcIP).getAccount().getBMCPassword()));
				builderList_cups.add(
						new CUPSCommand.Builder().setBMCIP(nodelistMap.get(bmcIP).getBmcIPv4())
		        		.setBMCUsername(nodelistMap.get(bmcIP).getAccount().getBMCUsername())
		        		.setBMCPassword(nodelistMap.get(bmcIP).getAccount().getBMCPassword())
		        		.setSensorNumber(-1));
			}
        	builderList_sdr.add(
					GbtCommandBuilders.sdr(nodelistMap.get(bmcIP).getBmcIPv4(),
					nodelistMap.get(bmcIP).getAccount().getBMCUsername(),
					nodelistMap.get(bmcIP).getAccount().getBMCPassword(), true));
        	
        	// Every node gets a history entry tagged with its MAC even if all its commands later
        	// fail, so it is still stored with whatever fields the mapping left unset.
        	NodeDataHistory nodeDataHistory = new NodeDataHistory();
        	nodeDataHistory.setBmcMAC(nodelistMap.get(bmcIP).getBmcMAC());
        	nodeSensorMap.put(nodelistMap.get(bmcIP).getBmcIPv4(), nodeDataHistory);
		}
		// An empty node map means there is nothing to collect, which counts as success.
		if(nodeSensorMap.size()==0)
		{
			printLog("Get the nodes sensor are complete, node list count is 0");
			return true;
		}
		// The total is the number of distinct IPv4 entries and is also the denominator of the
		// final success ratio.
		int nodeCountTotal = nodeSensorMap.size(); 
		printLog("Start discover "+nodeCountTotal+" nodes sensor");
        
        // Run command
    	try
    	{    		
        	if(builderList_power.size()>0)
        		records_power = GbtUtilityAPI2.commonCommands(builderList_power);
    	}catch(Exception e)
    	{
    		GSMLogger.print("Execute the Gbt.Utility commands [Power] fail: "+e.getMessage());
    	}
    	try
    	{    		
        	if(builderList_cups.size()>0)
        		records_cups = GbtUtilityAPI2.commonCommands(builderList_cups);
    	}catch(Exception e)
    	{
    		GSMLogger.print("Execute the Gbt.Utility commands [CUPS] fail: "+e.getMessage());
    	}
    	try
    	{    		
        	// SDR has no size check because its list has one builder per node and the empty case
        	// has already returned.
        	records_sdr = GbtUtilityAPI2.commonCommands(builderList_sdr);
    	}catch(Exception e)
    	{
    		GSMLogger.print("Execute the Gbt.Utility commands [SDR] fail: "+e.getMessage());
    	}
    	// The run fails only when all three batches return nothing; a partial set of results is
    	// still mapped and stored.
    	if((records_power.size()+records_cups.size()+records_sdr.size())==0)
    	{
    		printLog("Execute the all Gbt.Utility commands of node sensor fail");
    		return false;
    	}
    	// Update data
    	for(CommandTaskRecords records: records_power)
    	{
    		if(records.getStates().isPass())
    		{
    			try
    			{
    				// Only the first result item is read as the power reading, and intValue drops
    				// any fraction, e.g. 152.7 becomes 152. A target IP missing from nodeSensorMap
    				// throws here and is logged like a mapping failure.
    				PowerReadingInfo power = records.getResultData().get(0).castConcreteJSON(PowerReadingInfo.class);
		    		nodeSensorMap.get(records.getTargetIP()).getPowerConsumption().setPowerCurrent(power.getCurrentPower().intValue());
		    		nodeSensorMap.get(records.getTargetIP()).getPowerConsumption().setPowerMinimum(power.getMinimumPower().intValue());
		    		nodeSensorMap.get(records.getTargetIP()).getPowerConsumption().setPowerMaximum(power.getMaximumPower().intValue());
		    		nodeSensorMap.get(records.getTargetIP()).getPowerConsumption().setPowerAverage(power.getAveragePower().intValue());
				}catch(Exception e) {
					GSMLogger.print("["+records.getTargetIP()+"] Mapping the Power to object fail: "+e.getMessage());
				}
    		}    		
    	}
    	for(CommandTaskRecords records: records_cups)
    	{
    		if(records.getStates().isPass())
			{	
				try
				{
		    		// Each reading is copied into a CupsDataInfo, with its raw bytes converted to
		    		// a list of ints; an exception on one reading ends this node's loop but keeps
		    		// the readings already set.
		    		List<CUPSReadingData> cups = records.getResultData(CUPSReadingData.class);
		    	 	for(int i=0; i<cups.size(); i++)
			    	{
		    	 		CupsDataInfo cupsInfo = new CupsDataInfo();
		        		cupsInfo.setSensorName(cups.get(i).getSensorName());
		        		cupsInfo.setSensorNumber(cups.get(i).getSensorNumber());
		        		cupsInfo.setSensorReading(cups.get(i).getSensorReading());
		        		cupsInfo.setSensorStatus(cups.get(i).getSensorStatus());
		        		cupsInfo.setSensorRawData(Ints.asList(Convertor.ByteArrayToIntArray(cups.get(i).getRawData())));
		        		// Names other than the four listed are dropped, and a repeated name
		        		// replaces the earlier value because these are setters.
		        		switch(cups.get(i).getSensorName())
			    	 	{
			    	 		case "CPU":
			    	 			nodeSensorMap.get(records.getTargetIP()).getCUPS().setCupsCPU(cupsInfo);
			    	 			break;
			    	 		case "Memory":
			    	 			nodeSensorMap.get(records.getTargetIP()).getCUPS().setCupsMemory(cupsInfo);
			    	 			break;
			    	 		case "I/O":
			    	 			nodeSensorMap.get(records.getTargetIP()).getCUPS().setCupsIO(cupsInfo);
			    	 			break;
			    	 		case "Index":
			    	 			nodeSensorMap.get(records.getTargetIP()).getCUPS().setCupsIndex(cupsInfo);
			    	 			break;
			    	 		default:
			    	 			break;
			    	 	}
			    	}
				}catch(Exception e) {
					GSMLogger.print("["+records.getTargetIP()+"] Mapping the CUPS to object fail: "+e.getMessage());
				}
			}
    	}
    	for(CommandTaskRecords records: records_sdr)
    	{
    		if(records.getStates().isPass())
			{	
    			// Only FullSensorRecord entries are used, and of those only the Fan, Temperature,
    			// Voltage and Current types; each record has its own try, so one bad sensor skips
    			// only itself.
    			List<AbstractJSONPOJO> sensorsSDR = records.getResultData();
    	 		for(AbstractJSONPOJO sensorSDR: sensorsSDR)
    	 		{
	    	 		if(sensorSDR instanceof FullSensorRecord)
		 	 		{
	    	 			try
	    				{
	    	 				FullSensorRecord sdrRecord = sensorSDR.castConcreteJSON(FullSensorRecord.class);
	    	 				if (sdrRecord.getSensorType().toString().equals("Fan")
	    	 					|| sdrRecord.getSensorType().toString().equals("Temperature")
	    	 					|| sdrRecord.getSensorType().toString().equals("Voltage")
	    	 					|| sdrRecord.getSensorType().toString().equals("Current"))
		            		{
		    	 				SdrDataInfo sdrInfo = new SdrDataInfo();
		    	 				sdrInfo.setSensorNumber(sdrRecord.getSensorNumber());
		    	 				sdrInfo.setSensorName(sdrRecord.getName());
		    	 				sdrInfo.setSensorType(sdrRecord.getSensorType().toString());
		    	 				// A reading is kept only when the sensor state is Ok; any other
		    	 				// state stores -1.00.
		    	 				sdrInfo.setSensorReading(sdrRecord.getSensorState() == SensorState.Ok ? sdrRecord.getSensorReading() : -1.00);
	    	 					
		    	 				switch(sdrRecord.getSensorType().toString())
			    				{
				    				case "Voltage":
			    	 					nodeSensorMap.get(records.getTargetIP()).getSDR().getSdrVoltage().add(sdrInfo);
			    	 					break;
			    	 				case "Current":
			    	 					nodeSensorMap.get(records.getTargetIP()).getSDR().getSdrCurrent().add(sdrInfo);
			    	 					break;
			    	 				case "Temperature":
			    	 					nodeSensorMap.get(records.getTargetIP()).getSDR().getSdrTemperature().add(sdrInfo);
			    	 					break;
			    	 				case "Fan":
			    	 					nodeSensorMap.get(records.getTargetIP()).getSDR().getSdrFan().add(sdrInfo);
			    	 					break;
			    	 				default:
			    						break;
			    				}
		    	 				// sensorMap maps the sensor number, cast to int, to its name; a
		    	 				// repeated number keeps the last name, while the typed lists above
		    	 				// keep every record.
		    	 				nodeSensorMap.get(records.getTargetIP()).getSDR().getSensorMap().put((int)sdrRecord.getSensorNumber(), sdrRecord.getName());
		            		}
	    				}catch(Exception e) {
	    					GSMLogger.print("["+records.getTargetIP()+"] Mapping the SDR to object fail: "+e.getMessage());
	    				}
		 	 		}			 	 		
	    	 	}
    		}
    	}
    	printLog("Get the "+nodeCountTotal+" nodes sensor are complete");
    	// Successes are the total minus failed stores, e.g. 5 nodes with one insert returning
    	// false and one throwing give 3/5. Nodes skipped by the IP range check count as successes.
    	int nodeCountSuccess = nodeCountTotal - storeNodeSensorData();
    	printLog("Get the ("+nodeCountSuccess+"/"+nodeCountTotal+") nodes sensor are complete");
    	// True when at least one node counted as stored.
    	if(nodeCountSuccess>0)
    		return true;
    	return false;
	}
	@Override
	protected boolean releaseVariable() {
		// Every field is null afterwards, so running exeThread again on this instance would fail
		// at its first loop.
		nodelistMap = null;
		nodeSensorMap = null;
		
		builderList_power = null;
		builderList_cups = null;
		builderList_sdr = null;
		
		records_power = null;
		records_cups = null;
		records_sdr = null;
		return true;
	}
	
	/**
	 * Returns how many nodes failed to store, counting both an insert that returns false and any
	 * exception. Nodes whose IP fails checkIPInIPRange are skipped and not counted. The timestamp
	 * is set just before each insert, so each record carries its own store time.
	 */
	private int storeNodeSensorData()
	{
		boolean status;
		int failCount = 0;
		for(String nodeIP:nodeSensorMap.keySet())
		{
			try 
			{
				if(Database.exe().checkIPInIPRange(nodeIP))
        		{
					nodeSensorMap.get(nodeIP).setTimestamp(new MongodbTimestamp());
					status = Database.exe().insertNodeDataHistory(nodeSensorMap.get(nodeIP));
					if(!status)
						failCount++;
        		}
			}catch(Exception e) {
				failCount++;
				printLog("["+nodeIP+"] Insert/update the node sensor to database failed: "+e.getMessage());
			}
		}
		return failCount;
	}
}
