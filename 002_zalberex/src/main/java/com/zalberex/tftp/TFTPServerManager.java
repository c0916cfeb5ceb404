/*
 * Owns the single static TFTPServer and the last status message. open checks the folder and port
 * from the shared configuration and reuses a server that is already running. Otherwise it discards
 * any stopped server, checks that the port is free, and builds a server that both serves and
 * accepts files in that folder, bound to the given address unless that address is null or 0.0.0.0.
 * close shuts the server down, drops the reference and tries to delete the folder. The enabled
 * status comes from ts.isRunning(), and a null server counts as disabled.
 */
package com.zalberex.tftp;

import com.zalberex.common.CommonVariable;
import com.zalberex.log.GSMLogger;
import com.zalberex.network.SocketUtil;

import java.io.File;

public class TFTPServerManager {

	private static TFTPServer ts = null;
	private static String statusMsg = "";

  public static boolean getEnabledStatus() {
  	try {
  		// A null ts throws NullPointerException here, and the catch turns it into false.
  		return ts.isRunning();
  	} catch (Exception e) {
  		return false;
  	}
  }

  public static String getStatusMsg() {
		return statusMsg;
	}

  public static String getIPAddress() {
  	if (ts != null) {
  		return ts.getLocalIPAddress();
  	} else {
  		return "0.0.0.0";
  	}
  }

  public static void setPort(int port) {
  	TFTPManager.setPort(port);
  }

  public static int getPort() {
  	return TFTPManager.getPort();
  }

  public static void setPath(String path) {
  	TFTPManager.setServerFolderPath(path);
  }

  public static String getPath() {
  	return TFTPManager.getServerFolderPath();
  }

  public static boolean open(String ipAddress){
  	int tftpPort = getPort();
  	String tftpPath = CommonVariable.regularizePath(getPath());

  	// An empty path after regularizePath stops open before any server is touched.
  	if (tftpPath.equals("")) {
  		printAndRecordStatusMsg("TFTP Server Path failed: "+tftpPath);
  		return false;
  	}
  	if (tftpPort == 0) {
  		printAndRecordStatusMsg("TFTP Server Port failed: "+tftpPort);
  		return false;
  	}

  	if (getEnabledStatus()) {
  		printAndRecordStatusMsg("TFTP Server is running: ["+ts.getLocalIPAddress()+":"+tftpPort+"] "+ tftpPath);
  		return true;
  	}

  	//If tftp was run , close it first
  	if(ts != null) {
  		// A server object that exists but is not running goes through close, which also tries to
  		// delete the folder, before a new server is built.
  		close();
  	}
  	try {
  		if(SocketUtil.isPortAvailable(tftpPort)) {
  	  		if (ipAddress != null && !ipAddress.equals("0.0.0.0")) {
  	  			ts = new TFTPServer(new File(tftpPath), new File(tftpPath), TFTPServer.ServerMode.GET_AND_PUT, ipAddress);
  	  		} else {
  	  			ts = new TFTPServer(new File(tftpPath), new File(tftpPath), TFTPServer.ServerMode.GET_AND_PUT);
  	  		}
  	  		// Passed to the server as a 1000 ms socket timeout.
  	  		ts.setSocketTimeout(1000);
  	  	} else {
  	  		printAndRecordStatusMsg("TFTP Server Port "+tftpPort+" is not available!");
  	  		return false;
  	  	}
  	} catch (Exception e) {
  		printAndRecordStatusMsg("Start TFTP Server failed: "+e);
  		return false;
  	}

  	printAndRecordStatusMsg("TFTP Server is running successfully: ["+ts.getLocalIPAddress()+":"+tftpPort+"] "+ tftpPath);
  	return true;
  }

  public static boolean close(){
  	String tftpPath = getPath();
  	if(ts != null) {
  		ts.shutdown();
  		ts = null;
  	} else {
  		printAndRecordStatusMsg("TFTP Server has been closed.");
  		return true;
  	}

  	File f = new File(tftpPath);
  	if(f.exists()) {
  		// File.delete removes a directory only when it is empty, and its result is ignored; the
  		// success message recorded right after replaces this one.
  		f.delete();
  		printAndRecordStatusMsg("Delete the TFTP folder: "+tftpPath);
  	}
  	printAndRecordStatusMsg("TFTP Server was closed successfully.");
  	return true;
  }


  private static void printAndRecordStatusMsg(String msg) {
		GSMLogger.print(msg);
		statusMsg = msg;
	}

}
