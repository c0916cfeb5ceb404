/*
 * Entry point for the TFTP feature. The port, the client transfer mode and the server folder are
 * stored in the shared CommonVariable.pathVar fields, and open and close dispatch by type to
 * TFTPServerManager for "Local" or to TFTPClientManager for "Remote". The enabled queries check
 * the server first, so when both roles are enabled the server's address and type win; when neither
 * is enabled, the type falls back to Local. After each open or close, this class copies the chosen
 * manager's status message. combinePath joins path pieces with the platform separator.
 */
package com.zalberex.tftp;

import com.zalberex.common.CommonVariable;
import com.zalberex.common.OS;

import java.io.File;

public class TFTPManager{
	
	public static final String LOCAL_TYPE = "Local";
	public static final String REMOTE_TYPE = "Remote";
	
	/**
	 * Written only by printAndRecordStatusMsg, which here stores the message without logging it.
	 */
	private static String statusMsg = "";
	
	public static void setPort(int port) {
		CommonVariable.pathVar.TFTP_Port = port;
	}
	
	public static int getPort() {
		return CommonVariable.pathVar.TFTP_Port;
	}
	
	public static void setClientTransferMode(int mode) {
		CommonVariable.pathVar.TFTP_Transfer_Mode = mode;
	}
	
	public static int getClientTransferMode() {
		return CommonVariable.pathVar.TFTP_Transfer_Mode;
	}
	
	public static void setServerFolderPath(String path) {
		CommonVariable.pathVar.TFTP_Path = path;
	}
	
	public static String getServerFolderPath() {
		return CommonVariable.pathVar.TFTP_Path;
	}
	
	/**
	 * Checks the server first, then the client, and returns true if either one is enabled.
	 */
	public static boolean getEnabledStatus() {
		if  (TFTPServerManager.getEnabledStatus()) {
			return TFTPServerManager.getEnabledStatus();
		} else if  (TFTPClientManager.getEnabledStatus()) {
			return TFTPClientManager.getEnabledStatus();
		} else {
			return false;
		}
	}
	

	public static String getEnabledIPAddress() {
		if  (TFTPServerManager.getEnabledStatus()) {
			return TFTPServerManager.getIPAddress();
		} else if  (TFTPClientManager.getEnabledStatus()) {
			return TFTPClientManager.getRemoteIPAddress();
		}
		return "0.0.0.0";
	}
	
	public static String getEnabledType() {
		if  (TFTPServerManager.getEnabledStatus()) {
			return LOCAL_TYPE;
		} else if  (TFTPClientManager.getEnabledStatus()) {
			return REMOTE_TYPE;
		}
		return LOCAL_TYPE;
	}
	
	public static String getStatusMsg() {
		return statusMsg;
	}
	
	private static void printAndRecordStatusMsg(String msg) {
		statusMsg = msg;
	}
	
	
	 public static boolean open(String ipAddress, String type) {
		 boolean status = false;
		 
		 // The server folder is created for both types before dispatch; its message is always
		 // overwritten by one of the branches below.
		 File dir = new File(getServerFolderPath());
		 	if(!dir.exists()) {
		 		if (dir.mkdirs()) {
		 			printAndRecordStatusMsg("Create the TFTP folder: "+getServerFolderPath());
		 		}
    	}
		 // type is compared case-insensitively; a null type throws NullPointerException here.
		 if (type.equalsIgnoreCase(LOCAL_TYPE)) {
			 status = TFTPServerManager.open(ipAddress);
			 printAndRecordStatusMsg(TFTPServerManager.getStatusMsg());
		} else if (type.equalsIgnoreCase(REMOTE_TYPE)) {
			status = TFTPClientManager.open(ipAddress);
			printAndRecordStatusMsg(TFTPClientManager.getStatusMsg());
		} else {
			printAndRecordStatusMsg("Unknown TFTP type.");
		}
		return status;
    }
	 
	 public static boolean close(String type) {
		 boolean status = false;

		 if (type.equalsIgnoreCase(LOCAL_TYPE)) {
			 status = TFTPServerManager.close();
			 printAndRecordStatusMsg(TFTPServerManager.getStatusMsg());
		} else if (type.equalsIgnoreCase(REMOTE_TYPE)) {
			status = TFTPClientManager.close();
			printAndRecordStatusMsg(TFTPClientManager.getStatusMsg());
		} else {
			printAndRecordStatusMsg("Unknown TFTP type.");
		}
		return status;
    }
	
     
     public static String combinePath(String path, String name) {
		 return combinePath(path, name, false);
	} 
     
     /**
      * A separator is added only when path1 does not already end in one; on Linux, ("/tmp", "x",
      * true) gives /tmp/x/ and ("/tmp/", "x", false) gives /tmp/x. An empty path1 makes substring
      * throw StringIndexOutOfBoundsException.
      */
     public static String combinePath(String path1, String path2, boolean folder) {
		 String path;
		 if (OS.isWindows()) {
			 if (path1.substring(path1.length() - 1).equals("\\")) {
				 path = path1 + path2 ;
			 } else {
				 path = path1 + "\\" + path2 ;
			 }
			 if (folder) {
				 path += "\\";
			 }
		 }else {
			 if (path1.substring(path1.length() - 1).equals("/")) {
				 path = path1 + path2 ;
			 } else {
				 path = path1 + "/" + path2 ;
			 }
			 if (folder) {
				 path += "/";
			 }
		 }
		
		return path;
	} 
     
}
