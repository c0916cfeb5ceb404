/*
 * Installs a new application package from filePath. It checks the file's trailing tag, ensures a
 * restart script exists in the server bin folder, stops the services, copies the package into the
 * webapps folder and launches the script. A script that checkUpdateScript wrote stops the server,
 * removes the deployed application folder and starts the server again. Each failed step returns
 * false; of these, only a failed copy restarts the services here.
 */
package com.zalberex.service.thread;

import com.zalberex.common.CommonFunction;
import com.zalberex.common.CommonVariable;
import com.zalberex.common.OS;
import com.zalberex.log.GSMLogger;
import com.zalberex.service.ThreadBase;
import com.zalberex.service.variable.ThreadType;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.json.JSONObject;

public class UpdateGSM extends ThreadBase {
                                              
    /**
     * Length of the trailer read from the file's end. Only its first three bytes are compared with
     * the tag constants, so the last byte may hold any value.
     */
    private final static int TAG_LEN_LINUX = 4;

    /**
     * Expected values at length-4, length-3 and length-2.
     */
    private final static int TAG_G = 0x47;
    private final static int TAG_S = 0x53;
    private final static int TAG_M = 0x4D;

    private final static String SCRIPT_WIN   = "updateGSM.bat";
    private final static String SCRIPT_LINUX = "updateGSM.sh";
    
	private String filePath;
	
	public UpdateGSM(String filePath) {
		super(ThreadType.UpdateGSM);
		this.filePath = filePath;
	}	

	@Override
	protected boolean exeThread() throws Exception {		
		
		
		File file = new File(filePath);
		// A missing file gives an empty array, and a file shorter than four bytes fails the same
		// length test. Both are reported as "does not exist".
		byte[] fileBytes = file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
		
		if (file.exists() && fileBytes.length >= TAG_LEN_LINUX) {
			
			printLog("Update firmware: " + file.getName() + ", size: " + fileBytes.length);	
			
			// For a 1000-byte file, the bytes at indexes 996, 997 and 998 are compared.
			if (fileBytes[fileBytes.length - TAG_LEN_LINUX + 0] == TAG_G &&
				fileBytes[fileBytes.length - TAG_LEN_LINUX + 1] == TAG_S &&
				fileBytes[fileBytes.length - TAG_LEN_LINUX + 2] == TAG_M ) {
				
				// The script is checked before anything is stopped, so a failure here leaves the
				// services running.
				if (!checkUpdateScript()) {
					return false;
				}
			}
			else {
				printLog("GSM firmware file is incorrect" );	
				GSMLogger.print("[" + threadStatus.getThreadType() + "] File tag: [" + (char)fileBytes[fileBytes.length - TAG_LEN_LINUX + 0] + ", " +
															 		       (char)fileBytes[fileBytes.length - TAG_LEN_LINUX + 1] + ", " + 
															 		       (char)fileBytes[fileBytes.length - TAG_LEN_LINUX + 2] + "]");						
				return false;
			}
			
			// If stopping the services fails, the run ends before the file is copied.
			JSONObject shutdownStatus = CommonFunction.shutdownServiceSystem();
			if (!shutdownStatus.getBoolean("status")) { 
				printLog(shutdownStatus.getString("errMsg")); 
				return false; 
			}
						
			try {
				printLog("Start updating GSM firmware..." );
				// The target keeps the uploaded file's name and overwrites any existing file of
				// that name.
				String fileTarget = CommonFunction.combinePath(CommonVariable.pathVar.getTomcatWebappsPath(), file.getName(), false);
				Files.copy(file.toPath(), new File(fileTarget).toPath(), StandardCopyOption.REPLACE_EXISTING);
				printLog("Copy the GSM firmware file to: " + fileTarget );
			} 
			catch (Exception e) {
				printLog("Update GSM firmware failed: " + e.getMessage() );
				// The services were shut down above and no restart follows, so they start again here.
				CommonFunction.startupServiceSystem();
				return false;
			}		

			Thread.sleep(500);

			printLog("Execute the update script");	
			
			// The script runs with the bin folder as its working directory, which its relative
			// paths depend on. start() does not wait for the process, so "Update completed" means
			// only that the script was launched.
			ProcessBuilder pb = null;
			if (OS.isWindows()) {
				pb = new ProcessBuilder("cmd", "/c", SCRIPT_WIN);
			}
			else {
				pb = new ProcessBuilder("/bin/bash", SCRIPT_LINUX);
			}
			pb.directory(new File(CommonVariable.pathVar.getTomcatBinPath()));
			pb.start();
			
			
			printLog("Update completed" );
			return true;
		}
		else {
			printLog("GSM firmware file does not exist: " + filePath );
			return false;
		}
	}


	/**
	 * Returns true at once if this OS's script already exists, without checking its contents;
	 * otherwise it creates the bin folder and writes the script. On an OS that is neither Windows
	 * nor Unix, nothing is written and true is returned. Any exception returns false.
	 */
	private boolean checkUpdateScript() {
		
		try {
						
			String tomcat_bin = CommonVariable.pathVar.getTomcatBinPath();			
			
			
			if (OS.isWindows()) {
										
				File f = new File(CommonFunction.combinePath(tomcat_bin, SCRIPT_WIN, false));
				
				if (f.exists()) {
					return true;
				}

				new File(tomcat_bin).mkdirs();
				
				f.createNewFile();
				f.canExecute();
				FileWriter fileWriter = new FileWriter(f);
				// The && chaining runs each command only if the previous one succeeded.
				fileWriter.write("net stop GSM_Server && rmdir /Q /S ..\\webapps\\GSM && net start GSM_Server");
				fileWriter.flush();
				fileWriter.close();

				return true;
			}
			else if (OS.isUnix()) {
				
				File f = new File(CommonFunction.combinePath(tomcat_bin, SCRIPT_LINUX, false));

				if (f.exists()) {
					return true;
				}

				new File(tomcat_bin).mkdirs();
				
				f.createNewFile();
				f.canExecute();

				FileWriter fileWriter = new FileWriter(f);
				// Each line runs regardless of the previous one's result; the five-second sleeps
				// separate shutdown, folder removal and startup.
				fileWriter.write("#!/bin/sh \n");
				fileWriter.write("./shutdown.sh \n");
				fileWriter.write("sleep 5s \n");										
				fileWriter.write("rm -rf ../webapps/GSM \n");
				fileWriter.write("sleep 5s \n");
				fileWriter.write("./startup.sh \n");
				fileWriter.flush();
				fileWriter.close();				
				return true;
			}
		} 
		catch (Exception e) {
			printLog("Check the update script failed: " + e.getMessage());
			return false;
		}
		
		return true;		
	}	
	
}
