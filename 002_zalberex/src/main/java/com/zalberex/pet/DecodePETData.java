/*
 * Converts a PET event payload into a 16-byte IPMI system event log record and parses it with
 * SelRecord.populateSelRecord. Most record fields are copied from fixed payload offsets. The
 * timestamp is rebased and its byte order reversed. The sensor type comes from the entity byte,
 * through the position of an entry in entitymap.
 */
package com.zalberex.pet;

import com.zalberex.ipmi.utility.veraxsystems.SelRecord;
import com.zalberex.log.GSMLogger;

import java.util.LinkedHashMap;

public class DecodePETData {
	/**
	 * The map is looked up by insertion position, not by key: entity2sensor_type takes the n-th
	 * entry. Adding, removing or reordering entries therefore shifts every later mapping. A value
	 * of 0 means no sensor type and falls back to 0x12.
	 */
	private LinkedHashMap<String, Integer> entitymap = new LinkedHashMap<String, Integer>() {{
    	put("unspecified", 0x0);
    	put("other", 0x0);
    	put("unknown", 0x0);
    	put("Processor", 0x7);
    	put("Disk", 0x0);
    	put("Peripheral bay", 0x0D);
    	put("Management module", 0x0);
    	put("System board", 0x0);
    	put("Memory module", 0x0);
    	put("Processor module", 0x0);
    	put("Power supply", 0x08);
    	put("Add-in card", 0x0);
    	put("Front panel bd", 0x0);
    	put("Back panel board", 0x0);
    	put("Power system bd", 0x0);
    	put("Drive backplane", 0x0);
    	put("Expansion board", 0x0);
    	put("Other system board", 0x15);
    	put("Processor board", 0x15);
    	put("Power unit", 0x09);
    	put("Power module", 0x08);
    	put("Power distr board", 0x09);
    	put("Chassis back panel bd", 0x0);
    	put("System Chassis", 0x0);
    	put("Sub-chassis", 0x0);
    	put("Other chassis board", 0x15);
    	put("Disk Drive Bay", 0x0D);
    	put("Peripheral Bay", 0x0);
    	put("Device Bay", 0x0);
    	put("Fan", 0x04);
    	put("Cooling unit", 0x0A);
    	put("Cable/interconnect", 0x1B);
    	put("Memory device ", 0x0C);
    	put("System Mgt Software", 0x28);
    	put("BIOS", 0x0);
    	put("Operating System", 0x1F);
    	put("System bus", 0x0);
    	put("Group", 0x0);
    	put("Remote Mgt Comm Device", 0x0);
    	put("External Environment", 0x0);
    	put("battery", 0x29);
    	put("Processing blade", 0x0);
    	put("Connectivity switch", 0x0);
    	put("Processor/memory module", 0x0C);
    	put("I/O module", 0x15);
    	put("Processor/IO module", 0x0);
    	put("Mgt Controller Firmware", 0x0F);
    	put("IPMI Channel", 0x0);
    	put("PCI Bus", 0x0);
    	put("PCI Express Bus", 0x0);
    	put("SCSI Bus", 0x0);
    	put("SATA/SAS bus", 0x0);
    	put("Processor FSB", 0x0);
    }};
	private byte[] PETData;
	
	public SelRecord GetPETData(byte[] data) {
		SelRecord record = new SelRecord();
		PETData = data;
		byte SEL[] = DecodePET2SEL(PETData);		
		
		GSMLogger.print("SEL:");
		for (byte c: SEL) {
			System.out.format("%x ", c);
		}
		GSMLogger.print("");
		
		record = SelRecord.populateSelRecord(SEL);
		return record;
	}
	
	/**
	 * Example: ent 3 selects the fourth entry, Processor, giving 0x07. Ent 0 (value 0), or any
	 * index outside the map, gives 0x12. The caller passes a signed byte, so entity bytes of 0x80
	 * and above arrive negative and also give 0x12.
	 */
	private int entity2sensor_type(int ent) {
		int stype = 0x12;
		if (ent >= 0 && ent < entitymap.size()) {
			int b = entitymap.get(entitymap.keySet().toArray()[ent]);
			if(b != 0x00)
				stype = b;
		}	
		return stype;
	}
	
	/**
	 * Reads two hex digits per byte, high nibble first, so "1aFF" becomes {0x1a, (byte)0xff}. The
	 * length must be even; with an odd length, charAt(i+1) throws.
	 */
	public byte[] hexStringToByteArray(String s) {
	    int len = s.length();
	    byte[] data = new byte[len / 2];
	    for (int i = 0; i < len; i += 2) {
	        data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
	                             + Character.digit(s.charAt(i+1), 16));
	    }
	    return data;
	}
	
	/**
	 * The payload must be at least 34 bytes long, because offset 33 is read. Output layout: record
	 * ID (bytes 0-1), record type 0x02 (2), little-endian timestamp (3-6), generator ID (7-8),
	 * revision 0x04 (9), sensor type (10), sensor number (11), event type (12), event data
	 * (13-15).
	 */
	private byte[] DecodePET2SEL(byte[] data){
		byte[] SEL = new byte[16];
		int snum = data[28];
		int styp = 0x00;
		styp = entity2sensor_type(data[29]);

		SEL[0] = data[17];
		SEL[1] = 0x00;
		
		SEL[2] = 0x02;
		
		// Builds a big-endian value from bytes 18-21. Each mask removes the sign extension of the
		// widened byte: (byte)0x90 widens to -112, and the mask leaves 0x90.
		int timestamp = ((0x000000ff & (int)data[21])) + ((0x0000ff00 & (int)(data[20] << 8))) + ((0x00ff0000 & (int)(data[19] << 16))) + ((0xff000000 & (int)(data[18] << 24)));
		int yrs = 883612800;		// seconds from 1970.01.01 to 1998.01.01
		// Payload seconds counted from 1998 become Unix seconds. A payload value of 0 gives
		// 883612800 = 0x34AADC80, written below as 80 DC AA 34. Int overflow is harmless here
		// because only the low 32 bits are stored.
		int time2 = timestamp + yrs; 
		SEL[3] = (byte) (time2 & 0x000000FF);
		SEL[4] = (byte) ((time2 & 0x0000FF00) >> 8);
		SEL[5] = (byte) ((time2 & 0x00FF0000) >> 16);
		SEL[6] = (byte) ((time2 & 0xFF000000) >> 24);
		
		SEL[7] = data[25];
		SEL[8] = 0x00;
		SEL[9] = 0x04;
		SEL[10] = (byte) styp;
		SEL[11] = (byte) snum;
		// Chooses the event type byte. Sensor types 0x01-0x04 get 0x01, or 0x81 (top bit set) when
		// payload byte 10 is 0x04. Type 0x09 gets 0x0B, and 0x12 and every other type get 0x6F.
		switch(styp){
			case 0x01:	// Temperature
			case 0x02:	// Voltage
			case 0x03:	// Current
			case 0x04:	// Fan
				if(data[10] == 0x04) {
					SEL[12] = (byte) 0x81;
				} else {
					SEL[12] = (byte) 0x01;
				}
				break;
			case 0x09: 
				SEL[12] = (byte) 0x0B;
				break;
			case 0x12:
				SEL[12] = (byte) 0x6F;
				break;
			default:
				SEL[12] = (byte) data[14];
				SEL[12] = (byte) 0x6F;
				break;
		}
		SEL[13] = data[31];
		SEL[14] = data[32];
		SEL[15] = data[33];
		
		return SEL;
	}
}
