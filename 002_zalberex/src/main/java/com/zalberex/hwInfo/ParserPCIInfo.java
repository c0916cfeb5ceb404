/*
 * Resolves PCI vendor, device and class codes to names, and fetches a node's SMBIOS type 130 PCIe
 * records from the database. parse first runs parseIDsToJSON, which loads a cached JSON tree from
 * the temp path; if that text is empty, it builds the tree from the bundled ID text resource and
 * writes it back. Only after that does parse run parseSMBIOS. The lookup methods read the shared
 * idsJSONObject and return "Unknown" until it has been built, so parse or parseIDsToJSON must run
 * first. The tree nests vendor, device, subvendor and subdevice, and separately "C xx" class,
 * subclass and prog-if, with each object keeping its text under "name".
 */
package com.zalberex.hwInfo;

import com.zalberex.common.CommonFunction;
import com.zalberex.common.CommonVariable;
import com.zalberex.db.Database;
import com.zalberex.db.variable.SmbiosInfo;
import com.zalberex.db.variable.SmbiosType130_PCIe;
import com.zalberex.log.GSMLogger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONObject;

public class ParserPCIInfo {
	/**
	 * Stays null until parseSMBIOS succeeds; getPCIInfo returns it as it is.
	 */
	private List<SmbiosType130_PCIe> pciList;
	private String idsFilePath = CommonVariable.pathVar.getPciIdsResourcesPath();
	private String idsJSONFilePath = CommonVariable.pathVar.getPCIInfoTempPath() + CommonVariable.fileName.getPciIdsJSON();
	/**
	 * Null until parseIDsToJSON runs; while it is null, every lookup method returns "Unknown".
	 */
	private JSONObject idsJSONObject;
	
	/**
	 * Records the kind of the most recent header line, which decides how its indented children are
	 * read; ID_GEN_SUBSYSTEM and ID_UNKNOWN headers make their children be skipped.
	 */
	private enum IDEntryType {
		ID_UNKNOWN,
		ID_VENDOR,
		ID_DEVICE,
		ID_SUBSYSTEM,
		ID_GEN_SUBSYSTEM,
		ID_CLASS,
		ID_SUBCLASS,
		ID_PROGIF
	}
	
	public ParserPCIInfo() {
		
	}
	
	/**
	 * Returns true only if both steps succeed; the SMBIOS step is not tried when the ID tree
	 * cannot be built.
	 */
	public boolean parse(String ipAddress) {
		if(this.parseIDsToJSON()) {
			if(this.parseSMBIOS(ipAddress)) {
				return true;
			}
		}
		return false;
	}
	
	public List<SmbiosType130_PCIe> getPCIInfo() {
		return this.pciList;
	}
	
	private boolean parseSMBIOS(String ipAddress) {
		try {
			// The node's MAC is looked up from its IP; an empty type 130 list returns false and
			// leaves pciList as it was.
			SmbiosInfo sInfo = Database.exe().getSMBIOS(Database.exe().getNodeMac(ipAddress));
			if(sInfo.getType130().size() <= 0) {
				return false;
			} else {
				this.pciList = sInfo.getType130();
			}
		} catch(Exception e) {
			GSMLogger.print(e);
			return false;
		}
		
		return true;
	}
	
	public String getManufacturer(int vendorID) {
		// Formats the ID as four lowercase hex digits, e.g. 0x1AB4 becomes "1ab4", to match the
		// tree's keys; values above 0xFFFF give longer strings that match nothing.
		String id1 = String.format("%04x", vendorID);
		if((idsJSONObject != null) && (idsJSONObject.has(id1))) {
			return idsJSONObject.getJSONObject(id1).getString("name");
		}
		return "Unknown";
	}
	
	public String getDeviceName(int vendorID, int deviceID) {
		String id1 = String.format("%04x", vendorID);
		String id2 = String.format("%04x", deviceID);
		
		if((idsJSONObject != null) && (idsJSONObject.has(id1))) {
			// Device keys sit inside their vendor's object, so a device is found only under the
			// vendor it was listed with.
			if(idsJSONObject.getJSONObject(id1).has(id2)) {
				return idsJSONObject.getJSONObject(id1).getJSONObject(id2).getString("name");
			}
		}
		return "Unknown";
	}
	
	public String getDeviceType(int classCode) {
		// Takes class from bits 24-31 and subclass from bits 16-23; e.g. 0x0C033000 becomes
		// 0x0C0330, then i = 0x0C03, giving keys "C 0c" and "03".
		classCode = (classCode >> 8);
		int i = (classCode & 0xFFFF00) >> 8;
		String id1 = "C " + String.format("%02x", (i >> 8));
		String id2 = String.format("%02x", (i & 0xFF));
		
		if((idsJSONObject != null) && (idsJSONObject.has(id1))) {
			if(idsJSONObject.getJSONObject(id1).has(id2)) {
				return idsJSONObject.getJSONObject(id1).getJSONObject(id2).getString("name");
			}
		}
		return "Unknown";
	}
	
	public boolean parseIDsToJSON() {
		// A non-empty cached text is parsed directly, and the resource is not read.
		String idsJSONStr = CommonFunction.readFile(this.idsJSONFilePath);
		if(!idsJSONStr.equals("")) {
			this.idsJSONObject = new JSONObject(idsJSONStr);
			return true;
		}
		
		// Starts an empty tree that the resource lines fill.
		this.idsJSONObject = new JSONObject();
		
		String id1 = "";
		String id2 = "";
		String id3 = "";
		String id4 = "";
		String name = "";
		int idLength = 0;
		int idx = 0; //id index
		IDEntryType cat = IDEntryType.ID_UNKNOWN; //category (a level of id entry).
		
		char[] cur = new char[2];
		cur[0] = '\0'; //current first character
		cur[1] = '\0'; //current second character
		
		/*
		 * The nesting level of an entry is given by its count of leading whitespace characters:
		 *  0: vendor or class entry
		 *  1: device or subclass entry
		 *  2: subsystem or prog-if entry
		 */
		
		try {
			InputStream in = this.getClass().getResourceAsStream(idsFilePath);
			if(in == null) {
				GSMLogger.print("File [" + idsFilePath + "] not exist.");
				return false;
			}
			
			BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line = br.readLine();
			while(line != null) {
				// Skipping lines under three characters also keeps the charAt(1) read on header
				// lines in range.
				if((line.length() < 3) || (line.charAt(0) == '#')) {
					line = br.readLine();
					continue; //ignore comment
				}
								
				idx = 0;
				// idx ends as the count of leading whitespace characters; three or more fall to
				// the default case and are ignored.
				while(line.length() > idx) {
					if(!Character.isWhitespace(line.charAt(idx))) {
						break;
					}
					idx++;
				}
				
				switch(idx) {
				case 2: //two leading whitespace characters
					// A level-2 line is a subsystem or a prog-if, depending on the family of the
					// enclosing header.
					switch(cat) {
					case ID_DEVICE:
					case ID_SUBSYSTEM:
						idLength = 4;
						// Subsystem lines have the form "ssss dddd name": id3 is at idx, id4
						// follows one separator, and the name starts after nine characters; they
						// nest under the last vendor (id1) and device (id2).
						id3 = getID(line, idx, idLength);
						id4 = getID(line, idx + idLength + 1, idLength);
						name = getName(line, idx, idLength * 2 + 1);
						if(!this.idsJSONObject.getJSONObject(id1).getJSONObject(id2).has(id3)) {
							this.idsJSONObject.getJSONObject(id1).getJSONObject(id2).put(id3, new JSONObject());
						}
						
						if(!this.idsJSONObject.getJSONObject(id1).getJSONObject(id2).getJSONObject(id3).has(id4)) {
							this.idsJSONObject.getJSONObject(id1).getJSONObject(id2).getJSONObject(id3).put(id4, new JSONObject());
						}
						
						this.idsJSONObject.getJSONObject(id1).getJSONObject(id2).getJSONObject(id3).getJSONObject(id4).put("name", name);
						break;
					case ID_CLASS:
					case ID_SUBCLASS:
					case ID_PROGIF:
						idLength = 2;
						// Prog-if entries have two-character IDs and nest under the last class and
						// subclass.
						id3 = getID(line, idx, idLength);
						name = getName(line, idx, idLength);
						if(!this.idsJSONObject.getJSONObject(id1).getJSONObject(id2).has(id3)) {
							this.idsJSONObject.getJSONObject(id1).getJSONObject(id2).put(id3, new JSONObject());
						}
						
						this.idsJSONObject.getJSONObject(id1).getJSONObject(id2).getJSONObject(id3).put("name", name);
						break;
					default:
						break;
					}
					break;
					
				case 1: //must be a tab
					idLength = 0;
					// A level-1 line is a device or a subclass; resetting cat keeps the following
					// level-2 lines in the same family.
					switch(cat) {
					case ID_VENDOR:
					case ID_DEVICE:
					case ID_SUBSYSTEM:
						cat = IDEntryType.ID_DEVICE;
						idLength = 4;
						break;
					case ID_GEN_SUBSYSTEM:
						idLength = 0;
						break;
					case ID_CLASS:
					case ID_SUBCLASS:
					case ID_PROGIF:
						cat = IDEntryType.ID_SUBCLASS;
						idLength = 2;
						break;
					default:
						break;
					}
					
					// A zero length means the header was skipped, so its level-1 lines are
					// dropped.
					if(idLength != 0) {
						id2 = getID(line, idx, idLength);
						name = getName(line, idx, idLength);
						if(!this.idsJSONObject.getJSONObject(id1).has(id2)) {
							this.idsJSONObject.getJSONObject(id1).put(id2, new JSONObject());
						}
						
						this.idsJSONObject.getJSONObject(id1).getJSONObject(id2).put("name", name);
					}
					break;
					
				case 0: //no starting spaces
					cur[0] = line.charAt(0);
					cur[1] = line.charAt(1);
					// For class headers, id1 keeps the "C " prefix, e.g. "C 0c", which is the same
					// key getDeviceType builds.
					if((cur[0] == 'C') && (cur[1] == ' ')) {
						cat = IDEntryType.ID_CLASS;
					} else if((cur[0] == 'S') && (cur[1] == ' ')) {
						cat = IDEntryType.ID_GEN_SUBSYSTEM;
						// This break leaves the level switch, so "S " and other letter-prefixed
						// headers are not stored. Their level-1 lines are dropped as well, since
						// there is no stored key to nest them under.
						break;
					} else if((cur[0] >= 'A') && (cur[0] <= 'Z') && (cur[1] == ' ')) {
						cat = IDEntryType.ID_UNKNOWN;
						break;
					} else {
						// Any other unindented line is taken as a vendor with a four-character hex
						// ID.
						cat = IDEntryType.ID_VENDOR;
					}
					
					idx = 0;
					idLength = 4;
					
					id1 = getID(line, idx, idLength);
					name = getName(line, idx, idLength);
					if(!this.idsJSONObject.has(id1)) {
						this.idsJSONObject.put(id1, new JSONObject());
					}
					
					this.idsJSONObject.getJSONObject(id1).put("name", name);
					break;
					
				default:
					break;
				}
				
				line = br.readLine();
			}
			br.close();
			
			// The built tree is cached with four-space indentation, so later calls take the fast
			// path; the return value is the result of storeFile.
			return CommonFunction.storeFile(this.idsJSONObject.toString(4), idsJSONFilePath);
			
		} catch(Exception e) {
			GSMLogger.print(e);
			return false;
		}
	}
	
	/**
	 * Throws when the line is too short; parseIDsToJSON catches this and returns false.
	 */
	private String getID(String line, int idIndex, int idLength) {
		return line.substring(idIndex, idIndex + idLength);
	}
	
	/**
	 * Skips the whitespace after the ID; a line with nothing after its ID runs off the end and
	 * throws, which ends the parse with false.
	 */
	private String getName(String line, int idIndex, int idLength) {
	    int index = idIndex + idLength;
	    while(Character.isWhitespace(line.charAt(index))) {
	    	index++;
	    }
	    return line.substring(index);
	}
}
