/*
 * Classifies a 16-byte IPMI System Event Log entry into a severity name and builds a readable
 * status message for it. Callers pass either the raw bytes or a string of whitespace-separated hex
 * tokens to SelServerity. SelServerity parses a string with StringToByteArray, gets a numeric
 * severity from GetSensorSeverity and maps it to a Serverity name. GetSensorSeverity decodes the
 * sensor and event bytes, picks threshold, generic, sensor-specific or OEM handling, and writes
 * the message into the shared statusStr field. That field therefore holds the text for the most
 * recent call, and memory sensors get extra text from the two DIMM helpers.
 */
package com.zalberex.sel;

import com.zalberex.log.GSMLogger;
import com.veraxsystems.vxipmi.common.TypeConverter;

public class GetSelStatus extends SelStatusText {
	private static boolean DEBUG = false;
	/**
	 * Every SEL entry is exactly this many bytes; both parsing and classification reject any other
	 * length.
	 */
	private static int SEL_RAW_LENGTH = 16;
	/**
	 * Reading types from this value up to MAX_OEM_READING_TYPES are treated as OEM events, which
	 * get a message but keep the unknown severity.
	 */
	private static int MIN_OEM_READING_TYPES = 0x70;
	private static int MAX_OEM_READING_TYPES = 0x7F;
	/**
	 * Compared against the single deassertion bit extracted in GetSensorSeverity, so only 0 and 1
	 * occur.
	 */
	private static int FALSE = 0;
	private static int TRUE = 1;
	/**
	 * Message for the entry last passed to GetSensorSeverity; each call resets it first, so it
	 * only matches the most recent call on this instance.
	 */
	private String statusStr;
	
	/**
	 * Maps the numeric CSS_SEVERITY codes from SelStatusText to the lowercase names that
	 * SelServerity returns.
	 */
	private enum Serverity {
		unknown(CSS_SEVERITY_UNKNOWN),
		information(CSS_SEVERITY_INFORMATIONAL),
		normal(CSS_SEVERITY_NORMAL),
		warning(CSS_SEVERITY_WARNING),
		critical(CSS_SEVERITY_CRITICAL),
		nonrecoverable(CSS_SEVERITY_NONRECOVERABLE); 
		private int value;
		
		Serverity(int value){
			this.value = value;
		}
		
		public int getValue(){
			return value;
		}
	}
		

	/**
	 * A string that is not exactly 16 tokens becomes a 1-byte array, which GetSensorSeverity
	 * rejects, so the result is "unknown".
	 */
	public String SelServerity(String rawDataString){
		int var_serverity;
		String serverity = "unknown";
		
		DebugMessageLog("Input raw data string:" + rawDataString);
		
		try {
			byte[] selRaw = StringToByteArray(rawDataString);
	
			var_serverity = GetSensorSeverity(selRaw); 
			
			// If no level's value equals the code, the default "unknown" stays; an exception
			// during parsing or classification is logged and also leaves "unknown".
			for (Serverity level : Serverity.values()) {
				if(level.getValue() == var_serverity){
					serverity = level.name();
				}
			} 
		} catch (Exception e) {
			GSMLogger.print(e);
		}
		
		DebugMessageLog("Severity: " + serverity);
		DebugMessageLog("Message: " + statusStr);
		return serverity;
	}

	
	/**
	 * Same as the string overload, but takes the 16 bytes directly and skips the input debug log.
	 */
	public String SelServerity(byte[] rawData){
		int var_serverity;
		String serverity = "unknown";
		
		try {
			var_serverity = GetSensorSeverity(rawData); 
			
			for (Serverity level : Serverity.values()) {
				if(level.getValue() == var_serverity){
					serverity = level.name();
				}
			} 
		} catch (Exception e) {
			GSMLogger.print(e);
		}
		
		DebugMessageLog("Severity: " + serverity);
		DebugMessageLog("Message: " + statusStr);
		return serverity;
	}

	/**
	 * Returns a CSS_SEVERITY code for one entry and sets statusStr as a side effect; wrong-length
	 * input, null input (via the exception from reading length) or any later exception returns the
	 * value reached so far, which starts as unknown.
	 */
	public int GetSensorSeverity(byte[] SelEntry){
		int SelSeverity = CSS_SEVERITY_UNKNOWN;
		statusStr = g_DefaultUnknownStatus; 
		int sensorType;
		int sensorNumber;
		int readingType;
		int deasserted;
		int eventData1;
		int data1;
		int eventData2;
		int eventData3;
		
		try {		
			if( SelEntry.length != SEL_RAW_LENGTH){
				return SelSeverity;
			}		
				
			// Offsets 10 to 15 are read as sensor type, sensor number, event type and three event
			// data bytes.
			sensorType = TypeConverter.byteToInt(SelEntry[10]);
			sensorNumber = TypeConverter.byteToInt(SelEntry[11]);
			
			// Bit 7 of the event type byte flags a deassertion, the lower bits hold the reading type
			readingType = (TypeConverter.byteToInt(SelEntry[12])) & 0x7F;
			// For example, an event type byte of 0x81 gives readingType 1 and deasserted 1.
			deasserted = ((TypeConverter.byteToInt(SelEntry[12])) & 0x80) >> 7;
			// The low nibble of event data 1 is the offset used to index switches and tables;
			// data1 keeps the whole byte for the memory helpers.
			eventData1 = (TypeConverter.byteToInt(SelEntry[13])) & 0x0F;
			data1 = TypeConverter.byteToInt(SelEntry[13]);
			eventData2 = TypeConverter.byteToInt(SelEntry[14]);
			eventData3 = TypeConverter.byteToInt(SelEntry[15]);
	
			// readingType is already masked to 7 bits, so this only excludes zero, which returns
			// unknown with the default message.
			if ( (( readingType > 0 ) && ( readingType <= MAX_OEM_READING_TYPES )) ){
			  // The do/while(true) body runs once; each break leaves it after the first matching
			  // branch, so the branches are tried in order and an earlier one wins.
			  do {
				// ===============================Threshold				
				if( readingType == IPMI_READING_TYPE_THRESHOLD ){
				  if( deasserted == FALSE ) { // Asserted case
					do{	
						// Every case, including default, sets both severity and message, and the
						// asserted suffix is added after the switch.
						switch(eventData1) {
						  case IPMI_LNC_LOW: 
						  case IPMI_UNC_HIGH:
							SelSeverity = CSS_SEVERITY_WARNING;
							statusStr = g_Warning;
							break;
						  case IPMI_LNC_HIGH:
						  case IPMI_UNC_LOW:
								SelSeverity = CSS_SEVERITY_NORMAL;
								statusStr = g_Warning;
								break;
						  case IPMI_LC_LOW: 
						  case IPMI_UC_HIGH:
							SelSeverity = CSS_SEVERITY_CRITICAL;
							statusStr = g_Failure;
								break;
						  case IPMI_LC_HIGH:
						  case IPMI_UC_LOW:
								SelSeverity = CSS_SEVERITY_WARNING;
								statusStr = g_Failure;
								break;
						  case IPMI_LNR_LOW: 
						  case IPMI_UNR_HIGH:
								SelSeverity = CSS_SEVERITY_NONRECOVERABLE;
								statusStr = g_DetectedNR;
								break;
						  case IPMI_LNR_HIGH:
						  case IPMI_UNR_LOW:
								SelSeverity = CSS_SEVERITY_CRITICAL;
								statusStr = g_DetectedNR;
								break;
						  default:
								SelSeverity = CSS_SEVERITY_UNKNOWN;
								statusStr = g_DefaultUnknownStatus;
								break;
						} // End of switch(eventData1)
						
						statusStr = statusStr + g_wasAsserted;							
						break;
					} while (true);
				} /* End of If( deasserted == 0 ) */
				else{ /* Deasserted case */
					SelSeverity = CSS_SEVERITY_NORMAL;
					statusStr = g_Normal;
					do {
						switch(eventData1) {
							case IPMI_LNC_LOW:
							case IPMI_UNC_HIGH:
								SelSeverity = CSS_SEVERITY_NORMAL;
								statusStr = g_Warning;
								break;
							case IPMI_LNC_HIGH:
							case IPMI_UNC_LOW:
								SelSeverity = CSS_SEVERITY_WARNING;
								statusStr = g_Warning;
								break;
							case IPMI_LC_LOW:
								SelSeverity = CSS_SEVERITY_WARNING;
								statusStr = g_Failure;
								break;
							case IPMI_LC_HIGH:
							case IPMI_UC_LOW:
								SelSeverity = CSS_SEVERITY_CRITICAL;
								statusStr = g_Failure;
								break;
							case IPMI_LNR_LOW:
							case IPMI_UNR_HIGH:
								SelSeverity = CSS_SEVERITY_CRITICAL;
								statusStr = g_DetectedNR;
								break;
							case IPMI_LNR_HIGH:
							case IPMI_UNR_LOW:
								SelSeverity = CSS_SEVERITY_NONRECOVERABLE;
								statusStr = g_DetectedNR;
								break;
							case IPMI_UC_HIGH:
								SelSeverity = CSS_SEVERITY_WARNING;
								statusStr = g_Failure;
								break;
							default:
								SelSeverity = CSS_SEVERITY_UNKNOWN;
								statusStr = g_DefaultUnknownStatus;
								break;
						} // End of switch(eventData1)
						
						statusStr = statusStr + g_wasDeasserted;							
						break;
					}while(true);	
				} /* End of else */ 
				 
				break;
				
				// ====================================Generic 				
			}else if( readingType >= IPMI_READING_TYPE_DISCRETE && readingType <= IPMI_READING_TYPE_DISCRETE0C ){ 
				// Scans every row with no early exit, so if several rows match the reading type
				// and offset the last one decides; with no match, severity stays unknown and the
				// default message remains.
				for( int index = 0; index < GENERIC_TABLE_SIZE; index++ ){ 	
					if( g_GenericTable[index].readingType == readingType && eventData1 < g_GenericTable[index].maxIndex ) {
					  if( sensorType == IPMI_SENSOR_MEMORY ){ 
						statusStr= GetMemoryDIMMGenericStr(index, sensorNumber, readingType, data1, eventData2, eventData3);
					  }else{ 	
						statusStr = g_GenericTable[index].pSensorState[eventData1].state;
					  } 

					  if( deasserted == TRUE ){ 
	  					statusStr = statusStr + g_wasDeasserted;
					  } else{ 
							statusStr = statusStr + g_wasAsserted;
					  }
					  
					// Generic entries use the assert severity whether the event was asserted or
					// deasserted.
					SelSeverity = g_GenericTable[index].pSensorState[eventData1].assertSeverity; 
					}			
				}
			  break;
			  			  			  
			}else if( readingType == IPMI_READING_TYPE_SPEC_OFFSET ){ 	
				// Sensor-specific tables are keyed by sensor type
				for(int index = 0; index < SPECIFIC_TABLE_SIZE; index++ ){ 	
					if( g_SpecificTable[index].readingType == sensorType && eventData1 < g_SpecificTable[index].maxIndex ){ 

  					  if( sensorType == IPMI_SENSOR_MEMORY ){ 
						statusStr = GetMemoryDIMMSpecificStr(index, sensorNumber, readingType, data1, eventData2, eventData3);
					  }else{ 
							statusStr = g_SpecificTable[index].pSensorState[eventData1].state;
							// Only non-memory sensors get the " event" word; memory text comes
							// straight from the helper.
							statusStr = statusStr + " event"; 
					  }

					  if( TRUE == deasserted ){ 							
						statusStr= statusStr + g_wasDeasserted;
					  }else{ 
							statusStr = statusStr + g_wasAsserted;								
					  }
					  
					  // Here the severity follows the direction: deassertSeverity for a
					  // deassertion, assertSeverity otherwise.
					  if( TRUE == deasserted ){ 
						SelSeverity = g_SpecificTable[index].pSensorState[eventData1].deassertSeverity; 
					  }else { 
							SelSeverity = g_SpecificTable[index].pSensorState[eventData1].assertSeverity; 
					  }
					}	
				}				
			  break;			  
			  			  
			}else if (( readingType >= MIN_OEM_READING_TYPES ) && ( readingType <= MAX_OEM_READING_TYPES ) ){
			  // OEM Event information
					statusStr = g_oemEvent;
					if( FALSE == deasserted){
						statusStr = statusStr + g_wasAsserted;
					}else{ 
						statusStr = statusStr + g_wasDeasserted;
					}
			  break; 
			  
			} //end of if
		  // Reading types that match no branch also end here with unknown severity and the default
		  // message.
		  break;
		} while(true);			
			}
	} catch (Exception e) {
		GSMLogger.print(e);
	}
  return SelSeverity;
	
}

  /**
   * For IPMI_READING_TYPE_DIG_DISCRETE9 on sensor 0x12 or 0x13 with the whole event data 1 byte
   * equal to 0x01, fixed mode text is used; otherwise the row's state for the low nibble. An
   * exception is logged and yields an empty string, to which the caller still adds the direction
   * suffix.
   */
  public String GetMemoryDIMMGenericStr(int index, int sensorNumber, int readingType, int data1, int eventData2, int eventData3){
	  //DIMM Mirroring event handler
	  String memStr = "";	     
			try {
	  			if( readingType == IPMI_READING_TYPE_DIG_DISCRETE9){ 
					if( sensorNumber == 0x12 && data1 == 0x01 ) { // Mirroring Mode on
						memStr = "Memory Mirroring RAS Configuration Mode has been activated";							
					} else if( sensorNumber == 0x13 && data1 == 0x01 ) { // Spare Mode on
						memStr = "Memory Spare RAS Configuration Mode has been actived";								  	
					} else{
	  					memStr = g_GenericTable[index].pSensorState[data1 & 0x0F].state;
					} 
	  			} else { 
	  				memStr = g_GenericTable[index].pSensorState[data1 & 0x0F].state;
	  			}
			} catch (Exception e) {
				GSMLogger.print(e);
			}
	  return memStr;	     
	  }		  
			
		
  /**
   * If the whole event data 1 byte is below the row's maxIndex, the row's state text is returned
   * alone. Otherwise sensors 0x02 and 0x14 build error text for specific bytes or return the
   * default status, any other sensor starts empty, and location text from data3 is then appended.
   */
  private String GetMemoryDIMMSpecificStr(int index, int sensorNumber, int readingType, int data1, int data2, int data3){
	  String memStr = "";	     
	  // logical_rank takes the low two bits of data2, Chl_InfoCheck bit 4, DIMM_Info_check bit 3
	  // and ErrorType the low three bits.
	  int logical_rank = data2 & 0x03;
	  int Chl_InfoCheck = (data2 & 0x10) >> 4;
	  int DIMM_Info_check = (data2 & 0x08) >> 3;
	  int ErrorType = data2 & 0x07;
	  // data3 splits into bits 7-5, 4-3 and 2-0; for example 0x29 gives 1, 1 and 1, which print
	  // below as DIMM socket 2, Channel B, Processor Socket 2.
	  int processor_socket = (data3 & 0xE0) >> 5;
	  int processor_mem_chl = (data3 & 0x18) >> 3;
	  int DIMM_Socket = data3 & 0x07;
	  String aBuf = "";
			try {
				if(data1 < g_SpecificTable[index].maxIndex){
					memStr = g_SpecificTable[index].pSensorState[data1].state;					
					return memStr;
					
				}
				
				if( sensorNumber == 0x02 ) { 
					  if( data1 == 0xA0 ) { 
							memStr = "Correctable ECC error threshold reached, ";
					  } else if( data1 == 0xA1 ) { 
								memStr = "Uncorrectable ECC error, ";
					  } else{ 
									memStr = g_DefaultUnknownStatus;
									return memStr;
					  }						
					aBuf = String.format("Rank : %d, ", logical_rank);
					  memStr = memStr + aBuf;
						
				} else if( sensorNumber == 0x14 ) { 
					if( data1 == 0xA2 ) { 
						  memStr = "Memory Parity Error detected, ";
						if( Chl_InfoCheck == 0 ){ 
							  memStr= memStr + "Channel Info Validity Check Invalid, ";
						} else {
								memStr = memStr + "Channel Info Validity Check Valid, ";
						}
						
						if( DIMM_Info_check == 0 ){  
							  memStr = memStr + "DIMM Info Validity Check Invalid, ";
						} else{
								memStr = memStr + "DIMM Info Validity Check Valid, ";
						}
						  
						// Type 0 is reported as unknown, 1 as data parity, and every value from 2
						// to 7 as address parity.
						if( ErrorType == 0 ){ 
							memStr = memStr + "Parity Error Type not known, ";
						} else if( ErrorType == 1 ){ 
									memStr = memStr + "Data Parity Error, ";
						} else { 
							memStr = memStr + "Address Parity Error, ";
						} 
					} else { 
							  memStr = g_DefaultUnknownStatus;
							  return memStr;
					}
				}  
				  
				  // Only raw values 0 and 1 are printed, shifted to 1 and 2; larger socket values
				  // add no text.
				  if( DIMM_Socket == 0x00 ||  DIMM_Socket == 0x01) { 
					  DIMM_Socket += 1; // the data is zero-based
					  aBuf = "";
					  aBuf = String.format("DIMM socket %d, ", DIMM_Socket);
					  memStr = memStr + aBuf;
				  }
				  
				  // Channel value 3 adds no text; case 0x02 falls into default, which only breaks.
				  switch( processor_mem_chl ) { 
				  case 0x00 : 
					  memStr = memStr + "Channel A, ";
					  break;
				  case 0x01:
					  memStr = memStr + "Channel B, ";
					  break;
				  case 0x02:
					  memStr = memStr + "Channel C, ";
				  default:
					  break;
				  }	  
					  
					  // Same rule as the DIMM socket: only raw 0 or 1 appear, as Processor Socket
					  // 1 or 2.
					  if( processor_socket == 0x00 ||  processor_socket == 0x01) { 
						  processor_socket += 1; // the data is zero-based
						  aBuf = "";

						  aBuf = String.format("Processor Socket %d.", processor_socket);
						  memStr = memStr + aBuf;
					  }
				
				
			} catch (Exception e) {
				GSMLogger.print(e);
			}
	  return memStr;
	  }
		
	// Parses whitespace-separated "0xNN" tokens into the raw SEL entry bytes
	public byte[] StringToByteArray(String context){		
    	// Tokens are split on runs of whitespace; input with leading whitespace yields an empty
    	// first token and so one token too many.
    	String[] split = context.split("\\s+");
    	byte[] data;
    	int index =0;
    	
		// Anything other than exactly 16 tokens returns a 1-byte array, which GetSensorSeverity
		// treats as invalid.
		if (split.length == SEL_RAW_LENGTH){
			data = new byte[SEL_RAW_LENGTH];
			
			try {
				for (String rawStr : split) {
					// Only the third and fourth characters are read, so the 0x prefix is skipped
					// without being checked; "0x8F" gives 8 << 4 plus 15, which is 143, stored as
					// byte -113. A token shorter than four characters throws, the exception is
					// logged, and the partly filled array is returned with zeros after that point.
					data[index++] = (byte)((Character.digit(rawStr.charAt(2), 16) << 4) + Character.digit(rawStr.charAt(3), 16));
				}				
			} catch (Exception e) {
				GSMLogger.print(e);
			}
		}else {
			//For wrong data
			data = new byte[1];
		}
    	
		return data;
	}
	
	/**
	 * Prints only when DEBUG is true; as declared it is false, so these messages are dropped.
	 */
	public void DebugMessageLog(String msg){
		if(DEBUG){
			GSMLogger.print("[" +getClass().getName() + "]" + msg);
		}
	}
}
