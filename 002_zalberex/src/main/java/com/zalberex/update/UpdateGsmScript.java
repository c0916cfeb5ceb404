/*
 * Redeploys the GSM web application by launching a script from catalina.base/bin. On Windows a
 * batch file stops the GSM_Server service, deletes webapps\GSM and starts the service again. On
 * Unix a shell script runs shutdown.sh, deletes ../webapps/GSM and runs startup.sh. Each script is
 * written only when its file is absent, so an existing file is reused unchanged. runScript
 * launches the script and records a SUCCESS or FAILURE user action, using the name and address
 * given to setUserLogInfo.
 */
package com.zalberex.update;

import com.zalberex.common.OS;
import com.zalberex.log.GSMLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class UpdateGsmScript
{
	/**
	 * Static but set in the constructor, so all instances share the directory computed at the most
	 * recent construction.
	 */
	private static String scriptDir;
	private String userName;
	private String remoteAddr;

	public UpdateGsmScript()
	{
		scriptDir = System.getProperty("catalina.base") + "/bin/";
		userName = "";
		remoteAddr = "";
	}

	public void setUserLogInfo(String name, String addr)
	{
		userName = name;
		remoteAddr = addr;
	}

	public void runScript() throws Exception
	{
		try
		{
			// ProcessBuilder.start does not wait for the script, so SUCCESS means only that the
			// process was launched.
			runProcess();
			GSMLogger.insertUserActionLog(userName, remoteAddr, "UPDATE", "Update GSM application", "SUCCESS");
		}
		catch (Exception e)
		{
			GSMLogger.insertUserActionLog(userName, remoteAddr, "UPDATE", "Update GSM application", "FAILURE");
			// Rethrows after logging FAILURE so the caller still sees the error.
			throw e;
		}
	}

	private void runProcess() throws IOException
	{
		ProcessBuilder processBuilder = getProcessBuilder();

		// The scripts use paths relative to bin (./shutdown.sh, ../webapps/GSM), so the working
		// directory must be scriptDir.
		processBuilder.directory(new File(scriptDir));
		processBuilder.start();
	}

	private ProcessBuilder getProcessBuilder() throws IOException
	{
		ProcessBuilder processBuilder = null;
		if (OS.isWindows())
			processBuilder = getWindowsProcess();
		else if (OS.isUnix())
			processBuilder = getUnixProcess();
		return processBuilder;
	}

	private ProcessBuilder getWindowsProcess() throws IOException
	{
		ProcessBuilder processBuilder = null;
		createScriptIfNotExist("updateGSM.bat");
		processBuilder = new ProcessBuilder("cmd", "/c", "updateGSM.bat");
		return processBuilder;
	}

	private void createScriptIfNotExist(String scriptName) throws IOException
	{
		File file = new File(scriptDir + scriptName);

		if (!file.exists())
		{
			if (OS.isWindows())
				createWindowsScript(file);
			else if (OS.isUnix())
				createUnixScript(file);
		}
	}

	private void createWindowsScript(File file) throws IOException
	{
		// Creates the bin directory if it is missing, so that createNewFile does not fail on an
		// absent parent.
		new File(scriptDir).mkdirs();
		file.createNewFile();
		file.canExecute();
		writeWinCmdToScript(file);
	}

	private void writeWinCmdToScript(File file) throws IOException
	{
		FileWriter fileWriter = new FileWriter(file);

		// The commands are chained with &&, so each one runs only if the one before it succeeded.
		fileWriter.write("net stop GSM_Server && rmdir /Q /S ..\\webapps\\GSM && net start GSM_Server");
		fileWriter.flush();
		fileWriter.close();
	}

	private ProcessBuilder getUnixProcess() throws IOException
	{
		ProcessBuilder processBuilder = null;
		createScriptIfNotExist("updateGSM.sh");
		// The script is passed to bash as an argument, so it does not need execute permission.
		processBuilder = new ProcessBuilder("/bin/bash", "updateGSM.sh");
		return processBuilder;
	}

	private void createUnixScript(File file) throws IOException
	{
		new File(scriptDir).mkdirs();
		file.createNewFile();
		file.canExecute();
		writeUnixCmdToScript(file);
	}

	private void writeUnixCmdToScript(File file) throws IOException
	{
		FileWriter fileWriter = new FileWriter(file);

		fileWriter.write("#!/bin/sh \n");
		// The 5-second sleeps separate shutdown, deletion and startup.
		fileWriter.write("./shutdown.sh \n");
		fileWriter.write("sleep 5s \n");
		fileWriter.write("rm -rf ../webapps/GSM \n");
		fileWriter.write("sleep 5s \n");
		fileWriter.write("./startup.sh \n");
		fileWriter.flush();
		fileWriter.close();
	}
}
