/*
 * Builds chart-ready JSON and XML from one node's stored history records within a time window. The
 * private window step turns either explicit millisecond strings or a preset range ending now into
 * start and end values, looks up the node's MAC from the IP, and fetches the matching records. The
 * SDR method reads one sensor category per record, chosen by type, while the power method reads
 * fixed power and CUPS values. Both return an object whose "y_keys" names the series and whose
 * "data" holds one serialized JSON string per record. The two XML methods reparse the power output
 * and emit one numbered element per record.
 */
package com.zalberex.db.utility;

import com.zalberex.db.Database;
import com.zalberex.db.variable.NodeDataHistory;
import com.zalberex.db.variable.SdrDataInfo;
import com.zalberex.log.GSMLogger;
import com.zalberex.xml.XMLConvertor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * All five fields are set once by the constructor. type is read only by getSDRHistory, and
 * timeRange only when startTime or endTime is empty.
 */
public class SearchNodeHistoryData {
	private String ip;
	private String startTime;
	private String endTime;
	private String type;
	private int timeRange;
	
	public SearchNodeHistoryData(String ip, String startTime, String endTime, String type, int timeRange) {
		this.ip = ip;
		this.startTime = startTime;
		this.endTime = endTime;
		this.type = type;
		this.timeRange = timeRange;
	}

	/**
	 * The first record fixes y_keys. Later records add readings only for sensors already in
	 * y_keys, so a sensor first seen in a later record is dropped, and a sensor missing from a
	 * record is absent from that entry. type must not be null, because switching on a null String
	 * throws NullPointerException.
	 */
	public JSONObject getSDRHistory() {
		ArrayList<String> y_keys = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		List<NodeDataHistory> history = getNodeHistory();
		for(int i=0;i<history.size();i++) {
			List<SdrDataInfo> sdr = new ArrayList<SdrDataInfo>();
						
			// If type matches none of the four cases, sdr stays the empty list, so every entry
			// carries only "period" and y_keys ends up empty.
			switch (type) {
				case "Fan":
					sdr = history.get(i).getSDR().getSdrFan();
					break;
				case "Voltage":
					sdr = history.get(i).getSDR().getSdrVoltage();
					break;
				case "Current":
					sdr = history.get(i).getSDR().getSdrCurrent();
					break;
				case "Temperature":
					sdr = history.get(i).getSDR().getSdrTemperature();
					break;
			}
			
			JSONObject sdrdata = new JSONObject();
			sdrdata.put("period", history.get(i).getTimestamp().getTimestamp());
			if(i == 0) {
				for(int j=0;j<sdr.size();j++) {
					// A sensor name repeated within the first record keeps only its first reading.
					if(!y_keys.contains(sdr.get(j).getSensorName())) {
						y_keys.add(sdr.get(j).getSensorName());
						sdrdata.put(sdr.get(j).getSensorName(), sdr.get(j).getSensorReading());
					}
				}
			} else {
				for(int j=0;j<sdr.size();j++) {
					if(y_keys.contains(sdr.get(j).getSensorName())) {
						sdrdata.put(sdr.get(j).getSensorName(), sdr.get(j).getSensorReading());
					}
				}
			}
			// Each entry is stored as a string, not a nested object, so consumers must parse each
			// element again; the XML methods below do this.
			data.add(sdrdata.toString());
		}
		
		JSONObject sdrObj = new JSONObject();
		sdrObj.put("y_keys", y_keys);
		sdrObj.put("data", data);
		return sdrObj;
	}
	
	/**
	 * The five keys are fixed whatever the records contain. Values are stored as strings through
	 * String.valueOf.
	 */
	public JSONObject getPowerHistory() {
		ArrayList<String> y_keys = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		y_keys.add("Power");
        y_keys.add("Index");
        y_keys.add("CPU");
        y_keys.add("Memory");
        y_keys.add("I/O");
		List<NodeDataHistory> history = getNodeHistory();
		for(int i=0;i<history.size();i++) {
			JSONObject sdrdata = new JSONObject();
			sdrdata.put("period", history.get(i).getTimestamp().getTimestamp());
			sdrdata.put("Power", String.valueOf(history.get(i).getPowerConsumption().getPowerCurrent()));
			sdrdata.put("Index", String.valueOf(history.get(i).getCUPS().getCupsIndex().getSensorReading()));
			sdrdata.put("CPU", String.valueOf(history.get(i).getCUPS().getCupsCPU().getSensorReading()));
			sdrdata.put("Memory", String.valueOf(history.get(i).getCUPS().getCupsMemory().getSensorReading()));
			sdrdata.put("I/O", String.valueOf(history.get(i).getCUPS().getCupsIO().getSensorReading()));

			data.add(sdrdata.toString());
		}
		
		JSONObject sdrObj = new JSONObject();
		sdrObj.put("y_keys", y_keys);
		sdrObj.put("data", data);
		return sdrObj;
	}
	
	public String getPowerHistoryXML() {
		// The result is round-tripped through text, and each "data" element is parsed again at the
		// next step. getDouble turns the stored strings back into numbers.
		JSONObject cupsJSON = new JSONObject(getPowerHistory().toString());
		XMLConvertor xml = new XMLConvertor("NodePowerConsumption");

		for(int i=0;i<cupsJSON.getJSONArray("data").length();i++) {
			// Element numbering starts at 1 for the first record.
			xml.setAttributeNode("power", (i+1));
			JSONObject dataJSON = new JSONObject(cupsJSON.getJSONArray("data").get(i).toString());
			// toPlainString keeps a millisecond timestamp such as 1.7E12 written out as
			// 1700000000000 rather than in exponent form.
			xml.appendChild("timestamp", new BigDecimal(dataJSON.getDouble("period")).toPlainString());
			xml.appendChild("value", String.valueOf(dataJSON.getDouble("Power")));
		}
		
		return xml.transXMLString();
	}

	public String getCupsHistoryXML() {
		JSONObject cupsJSON = new JSONObject(getPowerHistory().toString());
		XMLConvertor xml = new XMLConvertor("NodeCUPS");
		for(int i=0;i<cupsJSON.getJSONArray("data").length();i++) {
			xml.setAttributeNode("cups", (i+1));
			JSONObject dataJSON = new JSONObject(cupsJSON.getJSONArray("data").get(i).toString());
			xml.appendChild("timestamp", new BigDecimal(dataJSON.getDouble("period")).toPlainString());
			xml.appendChild("power", String.valueOf(dataJSON.getDouble("Power")));
			xml.appendChild("index", String.valueOf(dataJSON.getDouble("Index")));
			xml.appendChild("cpu", String.valueOf(dataJSON.getDouble("CPU")));
			xml.appendChild("memory", String.valueOf(dataJSON.getDouble("Memory")));
			xml.appendChild("io", String.valueOf(dataJSON.getDouble("I/O")));


		}

		return xml.transXMLString();
	}

	/**
	 * Example: with empty bounds and timeRange 2, start is now minus 86,400,000 plus 1, so start
	 * through end inclusive covers exactly 86,400,000 ms. Any timeRange outside 1 to 5 falls back
	 * to one hour.
	 */
	private List<NodeDataHistory> getNodeHistory() {
		try {
			long startTimeLong = 0;
			long endTimeLong = 0;
			if(startTime.equals("") || endTime.equals("")) {
				endTimeLong = (new Date()).getTime();
				switch(timeRange) {
					case 1:
						startTimeLong = endTimeLong - ((1*60) * 60 * 1000) + 1;
						break;
					
					case 2:
						startTimeLong = endTimeLong - ((24*60) * 60 * 1000) + 1;
						break;
						
					case 3:
						startTimeLong = endTimeLong - ((24*7*60) * 60 * 1000) + 1;
						break;
						
					case 4:
						// The 24L forces long arithmetic. 24*31*60*60*1000 is 2,678,400,000, which
						// overflows int, whereas the one-week value of 604,800,000 in the case
						// above still fits.
						startTimeLong = endTimeLong - ((24L*31*60) * 60 * 1000) + 1;
						break;
						
					case 5:
						startTimeLong = endTimeLong - ((24L*365*60) * 60 * 1000) + 1;
						break;
						
					default:
						startTimeLong = endTimeLong - ((1*60) * 60 * 1000) + 1;
						break;
				}
			} else {
				startTimeLong = Long.parseLong(startTime);
				endTimeLong = Long.parseLong(endTime);
				// Equal bounds are widened by 59,999 ms, so the query spans the minute that starts
				// at that instant.
				if(startTimeLong == endTimeLong) {
					endTimeLong += 59999;
				}
			}
			return Database.exe().getNodeDataHistory(Database.exe().getNodeMac(ip), startTimeLong, endTimeLong, "Timestamp");
		} catch(NumberFormatException e) {
			GSMLogger.print(e);
			return new ArrayList<NodeDataHistory>();
		}
	}
}
