package com.zalberex.tftp;

import com.zalberex.common.CommonFunction;
import com.zalberex.log.GSMLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.commons.net.tftp.TFTPClient;

public class TFTPClientManager {
    /**
     * Overwritten by every printAndRecordStatusMsg call; all members are static, so every caller
     * shares it.
     */
    private static String statusMsg = "";
    private static String remoteIPAddress = "0.0.0.0";


    public static boolean getEnabledStatus() {
    	if(!remoteIPAddress.equals("0.0.0.0")) {
    		return true;
    	} else {
    		return false;
    	}
    }

    public static String getStatusMsg() {
		return statusMsg;
	}

    public static String getRemoteIPAddress(){
    	return remoteIPAddress;
    }

    public static void setPort(int port) {
    	TFTPManager.setPort(port);
    }

    public static int getPort() {
    	return TFTPManager.getPort();
    }

	public static void setTransferMode(int mode) {
		TFTPManager.setClientTransferMode(mode);
	}

	public static int getTransferMode() {
		return TFTPManager.getClientTransferMode();
	}


    public static boolean open(String ipAddress) {
        boolean status = false;

        // An invalid address is rejected before any state changes.
        if (!CommonFunction.checkIPAddressIsValid(ipAddress)) {
        	status = false;
        	printAndRecordStatusMsg("IP address is invalid: ["+ipAddress+"]");
        	return status;
        }
        // When the client is already enabled, the new address is ignored and the old one is kept;
        // both paths return true, so only the status message tells them apart.
        if (!getEnabledStatus()) {
        	remoteIPAddress = ipAddress;

        	status = true;
        	printAndRecordStatusMsg("TFTP Client is running successfully: ["+remoteIPAddress+":"+getPort()+"]");
        }  else  {
        	status = true;
        	printAndRecordStatusMsg("TFTP Client is running: ["+remoteIPAddress+":"+getPort()+"]");
        }
		return status;
    }


    public static boolean close() {
    	 boolean status = false;
    	 // Returns true in both branches; only the message shows whether an address was actually
    	 // cleared.
    	 if (getEnabledStatus()) {
    		 remoteIPAddress = "0.0.0.0";

    		 status = true;
    		 printAndRecordStatusMsg("TFTP Client was closed successfully.");
    	 } else {
    		 status = true;
    		 printAndRecordStatusMsg("TFTP Client has been closed.");
    	 }
    	 return status;
    }




    /**
     * Uploads a local file to the recorded remote address. Returns false when preCheck fails or
     * when any exception is caught, since the last catch also takes runtime exceptions.
     */
    public static boolean sendFile(String localFilePath, String FileName) {
        boolean status = true;

    	// Port and mode are read once from the shared configuration, so the transfer and the
    	// success message use the same values.
    	int tftpPort = getPort();
    	int tftpMode = getTransferMode();

    	if (!preCheck(localFilePath, FileName, tftpPort)) {
    		return false;
    	}

        FileInputStream input = null;
        TFTPClient tftp = new TFTPClient();
        tftp.setDefaultTimeout(60000);
        try {
            //open the UDP socket
            tftp.open();
            input = new FileInputStream(TFTPManager.combinePath(localFilePath, FileName));
			// The remote name is FileName alone, while the source is the combined local path; for
			// example, ("/data", "a.img") on a non-Windows system reads /data/a.img and stores
			// a.img on the server.
			tftp.sendFile(FileName, tftpMode, input, remoteIPAddress, tftpPort);
			printAndRecordStatusMsg("TFTP Client send file successfully: ["+TFTPManager.combinePath(localFilePath, FileName)+"] -> ["+remoteIPAddress+":"+tftpPort+"]");
        } catch (final SocketException e) {
        	status = false;
            printAndRecordStatusMsg("Could not open local UDP socket: " + e.getMessage());
        }catch (final UnknownHostException e) {
        	status = false;
            printAndRecordStatusMsg("Could not resolve hostname: " + e.getMessage());
        }catch (final IOException e) {
        	status = false;
            printAndRecordStatusMsg("I/O exception occurred while sending file: " + e.getMessage());
        } catch (Exception e) {
        	status = false;
        	printAndRecordStatusMsg("Unknown failed: " + e.getMessage());
		} finally {
            tftp.close();
            try {
                if (input != null) {
                    input.close();
                }
            } catch (final IOException e) {
            	// A failure to close the stream replaces the status message but leaves the
            	// returned status unchanged.
            	printAndRecordStatusMsg("Close the file stream failed.");
            }
        }
		return status;
    }


    /**
     * Downloads FileName from the recorded remote address into localFilePath, creating the folder
     * if needed and replacing any existing file with that name.
     */
    public static boolean getFile(String localFilePath, String FileName) {
        boolean status = true;

        int tftpPort = getPort();
    	int tftpMode = getTransferMode();

    	if (!preCheck(localFilePath, FileName, tftpPort)) {
    		return false;
    	}

        TFTPClient tftp = new TFTPClient();
        FileOutputStream output = null;
        tftp.setDefaultTimeout(60000);
        try {

            // Fixed 3-second wait before any disk work; an interrupt here returns false with
            // nothing created or deleted.
            Thread.sleep(3000);

        	File dir = new File(localFilePath);
        	if(!dir.exists()) {
        		// The mkdirs result is ignored; if creating the folder fails, opening the output
        		// stream below throws and the IOException branch reports it.
        		dir.mkdirs();
        	}

            File recvFile = new File(TFTPManager.combinePath(localFilePath, FileName));
            if(recvFile.exists()) {
            	recvFile.delete();
            }

            tftp.open();
            output = new FileOutputStream(recvFile);
            tftp.receiveFile(FileName, tftpMode, output, remoteIPAddress, tftpPort);
            printAndRecordStatusMsg("TFTP Client get file successfully: ["+remoteIPAddress+":"+tftpPort+"] -> ["+TFTPManager.combinePath(localFilePath, FileName)+"]");
        } catch (final SocketException e) {
        	status = false;
            printAndRecordStatusMsg("Could not open local UDP socket: " + e.getMessage());
        } catch (final UnknownHostException e) {
        	status = false;
            printAndRecordStatusMsg("Could not resolve hostname: " + e.getMessage());
        } catch (final IOException e) {
        	// The IOException here can come from creating the output stream or from receiveFile
        	// itself.
        	status = false;
        	printAndRecordStatusMsg("Could not open local file for writing: " + e.getMessage());
        } catch (final java.lang.InterruptedException e) {
        	status = false;
        	printAndRecordStatusMsg("Interrunpt exception: " + e.getMessage());
        } finally {
        	 tftp.close();
            try {
                if (output != null) {
                    output.close();
                }
            } catch (final IOException e) {
            	printAndRecordStatusMsg("Close the file stream failed.");
            }
        }
		return status;
    }

    /**
     * Rejects a null or empty path or name, and port 0. It checks neither the remote address nor
     * whether the local file exists, so a missing source file shows up as an IOException in
     * sendFile.
     */
    private static boolean preCheck(String localFilePath, String fileName, int tftpPort) {
    	if (localFilePath == null || localFilePath.equals("")) {
    		printAndRecordStatusMsg("Local file path cannot be empty.");
    		return false;
    	}
    	if (fileName == null || fileName.equals("")) {
    		printAndRecordStatusMsg("File name cannot be empty.");
    		return false;
    	}
    	if (tftpPort == 0) {
    		printAndRecordStatusMsg("TFTP port cannot be 0.");
    		return false;
    	}
    	return true;
    }


	/**
	 * Logs the message and keeps it, so getStatusMsg returns whatever the most recent call
	 * recorded.
	 */
	private static void printAndRecordStatusMsg(String msg) {
		GSMLogger.print(msg);
		statusMsg = msg;
	}

}
