/*
 * Receives SNMP traps over UDP on the host IP and a configured port, then turns each variable
 * binding into a decoded event record. Each event's severity is taken from a field of the raw
 * text. Events from known nodes are stored with their raw bytes, and the node status is refreshed.
 * Every binding is forwarded by SNMP and SMTP whether or not it decoded. exeThread owns the
 * listener's life. It keeps listening until interrupt() sets the flag or the host IP changes, then
 * closes the transport and Snmp objects that interrupt() also closes.
 */
package com.zalberex.service.thread;

import com.zalberex.common.CommonFunction;
import com.zalberex.common.CommonVariable;
import com.zalberex.common.IPUtility;
import com.zalberex.db.Database;
import com.zalberex.db.mongodb.DBCommonFunction;
import com.zalberex.db.variable.TrapEvent;
import com.zalberex.ipmi.utility.veraxsystems.ReadingType;
import com.zalberex.ipmi.utility.veraxsystems.SelRecord;
import com.zalberex.ipmi.utility.veraxsystems.SensorType;
import com.zalberex.log.GSMLogger;
import com.zalberex.pet.DecodePETData;
import com.zalberex.service.ThreadBase;
import com.zalberex.service.variable.ThreadType;
import com.zalberex.snmp.SnmpEventLevel;
import com.veraxsystems.vxipmi.coding.commands.sel.EventDirection;

import java.util.HashMap;
import java.util.Map;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpServer extends ThreadBase
{
	private volatile boolean interrupt = false;
	private TransportMapping<?> transport = null;
	private Snmp snmp = null;
	
	Map<Integer, String> sensorTimestamp = new HashMap<Integer, String>();
	
	public SnmpServer()
	{
		super(ThreadType.SnmpServer);
	}
	
	@Override
	public boolean interrupt()
	{
		try
		{
			// The listening loop only checks this flag after its sleep, so closing the transport
			// here is what stops traps arriving immediately.
			interrupt = true;
			if (transport != null) transport.close();
			if (snmp != null) snmp.close();
			transport = null;
			snmp = null;
			
			return true;
		}
		catch (Exception e)
		{
			GSMLogger.print(e);
			
			return false;
		}
	}
	
	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	protected boolean exeThread() throws Exception
	{
		// The address is remembered so the loop below can compare it and restart the listener when
		// it no longer matches.
		String listenIP = DBCommonFunction.checkHostIP();
		int listenPort = CommonVariable.snmpVar.SNMP_LISTEN_PORT;
		
		if (CommonFunction.checkIPAddressIsValid(listenIP))
		{
			printLog("Start SNMP Listener (" + listenIP + "/" + listenPort + ")");
			
			transport = new DefaultUdpTransportMapping(new UdpAddress( listenIP + "/" + listenPort ));
			snmp = new Snmp(transport);

			snmp.addCommandResponder(new CommandResponder()
			{
				@Override
				public synchronized void processPdu(CommandResponderEvent e)
				{
					GSMLogger.print("SNMP receive trap: " + e.toString());
					PDU command = e.getPDU();
					if (command != null)
					{
						String specificTrap = "0";
						try
						{
							// The specific trap code is read from the PDU's text form, taking the
							// value after "=". The decimal value is converted to a hex string. For
							// example "65281" becomes "ff01", and an empty value stays "0".
							for (String splitString : command.toString().split(","))
							{
								if (splitString.contains("specificTrap"))
								{
									specificTrap = splitString.split("=")[1];
									if (specificTrap.equals("")) specificTrap = "0";
									specificTrap = Integer.toHexString(Integer.valueOf(specificTrap));
									break;
								}
							}
						}
						catch (Exception ee) {}
						
						for (VariableBinding variableBinding : command.toArray())
						{
							try
							{
								SelRecord record = null;
								String sensorEvent = "Unknown";
								try
								{
									// Colons are stripped so a colon-separated octet string
									// becomes a plain hex string for the PET decoder.
									String variableText = variableBinding.getVariable().toString().replace(":", "");
									
									DecodePETData pet = new DecodePETData();
                    		        byte[] petdata = pet.hexStringToByteArray(variableText);
                    		        record = pet.GetPETData(petdata);
                					
                    				// A non-zero specific trap overrides the decoded sensor type,
                    				// direction and event. For example 0x016F81 yields sensor type
                    				// 0x01, event type 0x6F, direction bit 1 and offset 0x1.
                    				if (!specificTrap.equals("0"))
                					{
                						int spf = Integer.valueOf(specificTrap, 16);
                						int spf_sensorType = (int)(spf & 0x00ff0000) >> 16;
                						int spf_eventType = (int)(spf & 0x00007f00) >> 8;
                						int spf_eventDir = (int)((spf & 0x000000ff) & 0x80) >> 7;
                						int spf_eventOffset = (int)((spf & 0x000000ff) & 0x0f);
                						
                						record.setSensorType(SensorType.parseInt(spf_sensorType));
                						record.setEventDirection(EventDirection.parseInt(spf_eventDir));
                						record.setEvent(ReadingType.parseInt(record.getSensorType(), spf_eventType, spf_eventOffset, record.getSensorNumber()));
                					}

                					//get sensor event
                					sensorEvent = record.getEvent().toString();
								}
								catch (Exception exception)
								{
									GSMLogger.print("SNMP decode event raw data failed: " + exception.getMessage());
									exception.printStackTrace();
								}
								
								//get source ip
								String sourceIP = "0.0.0.0";
								try
								{
									// The peer address text has the form ip/port, so the part
									// before "/" is the source IP. On failure it stays 0.0.0.0.
									sourceIP = e.getPeerAddress().toString().split("/")[0];
								}
								catch (Exception exception)
								{
									GSMLogger.print("SNMP get the event source IP failed: " + exception.getMessage());
								}
								
								//get severity
								String severity = "00";
								SnmpEventLevel eventLevel = SnmpEventLevel.Unknown;
								try
								{
									String[] raw_item = variableBinding.getVariable().toString().split(":");
									// The severity is read at a fixed position of the colon-split
									// variable text. A shorter value throws, is logged, and leaves
									// "00", which maps to Unknown.
									severity = raw_item[26];
								}
								catch (Exception exception)
								{
									GSMLogger.print("SNMP get the event severity failed: " + exception.getMessage());
								}
								
								if (severity.equals("08")) eventLevel = SnmpEventLevel.NonCritical;
								else if (severity.equals("10")) eventLevel = SnmpEventLevel.Critical;
								else eventLevel = SnmpEventLevel.Unknown;
								
								//store to database
								if (record != null)
								{
									try
									{
										byte[] SEL = record.getRawData();
										String rawData = "";
										// Formats the SEL bytes as a comma-separated list, such as
										// {0x01, 0xAB} to "0x01, 0xAB". An empty array gives "".
										for (int index = 0; index < SEL.length; index++)
										{
											String tmp = String.format("0x%02X", SEL[index]);
											if (index == SEL.length - 1)
											{
												rawData += tmp;
												break;
											}
											rawData += tmp + ", ";
										}
										
										String bmcMAC = Database.exe().getNodeMac(sourceIP);
										// Only traps whose source IP resolves to a non-default
										// node MAC are stored. The summary is rebuilt with that
										// node's sensor map, and the node status is recomputed
										// after the insert.
										if (IPUtility.checkMACAddressNotDefaultValue(bmcMAC))
										{
											//get sensor unit
											sensorEvent = CommonFunction.structureSummary(record, Database.exe().getNodeSensorMap(bmcMAC));
											
											//store the event to database
											Database.exe().insertEvent(
													new TrapEvent(
															bmcMAC, 
															eventLevel.toString(), 
															record.getRecordId(), 
															record.getRecordType().toString(), 
															sensorEvent, 
															record.getEventDirection().toString(), 
															record.getSensorNumber(), 
															record.getSensorType().toString(), 
															rawData, 
															variableBinding.getVariable().toString(), 
															specificTrap));
											
											Database.exe().updateNodeStatus(bmcMAC, DBCommonFunction.checkNodeStatus(bmcMAC));
										}
									}
									catch (Exception exception)
									{
										GSMLogger.print("SNMP store the event to database failed: " + exception.getMessage());
									}
								}
								
								// Forwarding runs even when decoding failed and record is null. An
								// Unknown event adds the raw variable text so the forwarded
								// message still carries the data.
								GSMLogger.forwardTrapBySNMP(variableBinding.getOid().toString(), 
										"[GSM Forward(" + sourceIP + ") Trap] " + eventLevel + "-" + sensorEvent + (sensorEvent.equals("Unknown") ? ", Raw data: (" + variableBinding.getVariable().toString() + ")" : ""), eventLevel);
								GSMLogger.forwardTrapBySMTP(sourceIP, variableBinding.getOid().toString(), CommonFunction.getPartSummary(), sensorEvent, eventLevel);
							}
							catch (Exception exception)
							{
								GSMLogger.print("SNMP parse the event failed: " + exception.getMessage());
								exception.printStackTrace();
							}
						}
					}
				}
			});

			transport.listen();
			// Wakes every 60 seconds, so a host IP change or an interrupt can take up to a minute
			// to end the loop.
			while (!interrupt)
			{
				Thread.sleep(60000);
				
				//stop listening when the host IP has changed
				if (!DBCommonFunction.checkHostIP().equals(listenIP)) break;
			}
			
			if (transport != null) transport.close();
			if (snmp != null) snmp.close();
			transport = null;
			snmp = null;
			printLog("Stop SNMP Listener (" + listenIP + "/" + listenPort + ")");
			
			// Both branches return false once the listener has stopped or the host IP is invalid.
			return false;
		}
		else
		{
			printLog("Get host IP failed: " + listenIP);
			
			return false;
		}
	}
}
