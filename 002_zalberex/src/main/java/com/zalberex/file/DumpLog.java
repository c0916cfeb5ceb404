/*
 * Gathers diagnostic logs into one GSMLog folder. The constructor derives the Catalina,
 * server-all.log, GSMLog and GSMTemp paths from java.io.tmpdir for each platform and creates
 * GSMLog. The create methods then turn event lists from the database into text files there, and
 * copyDebugLog copies the server logs in. Every method builds its paths from the constructor's
 * fields, and on a platform that is neither Windows nor Unix those fields stay null.
 */
package com.zalberex.file;

import Gbt.utility.Common.GbtFileWrite;

import com.zalberex.common.CommonVariable;
import com.zalberex.common.IPUtility;
import com.zalberex.common.OS;
import com.zalberex.db.Database;
import com.zalberex.db.variable.EventBase;
import com.zalberex.log.GSMLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class DumpLog {

	private String CatalinaPath;
	private String Log4jPath;
	private String GbtFilePath;
	private String GbtZipPath;


	
	public DumpLog() {
		String path = System.getProperty("java.io.tmpdir");

		if (OS.isWindows()) {
			CatalinaPath = SearchCatalina.getFilePath(new StringBuilder(path).append("\\logs").toString(), "Windows");
			Log4jPath = new StringBuilder(path).append("\\logs\\server-all.log").toString();
			GbtFilePath = new StringBuilder(path).append("\\GSMLog\\").toString();
			GbtZipPath = new StringBuilder(path).append("\\GSMTemp\\").toString();
		} else if (OS.isUnix()) {
			// On Unix the parent of the temp directory is used, e.g. /opt/app/temp gives
			// /opt/app/logs and /opt/app/GSMLog/, while Log4jPath stays under the temp directory
			// itself.
			CatalinaPath = SearchCatalina.getFilePath(new StringBuilder(path.substring(0, path.lastIndexOf("/"))).append("/logs").toString(), "Linux");
			Log4jPath = new StringBuilder(path).append("/logs/server-all.log").toString();
			GbtFilePath = new StringBuilder(path.substring(0, path.lastIndexOf("/"))).append("/GSMLog/").toString();
			GbtZipPath = new StringBuilder(path.substring(0, path.lastIndexOf("/"))).append("/GSMTemp/").toString();
		}
		
		// 建立資料夾
		DirectoryOperation directoy = new DirectoryOperation();
		directoy.create(GbtFilePath);
	}

	public String getFilePath() {
		return GbtFilePath;
	}
	
	public String getZipPath() {
		return GbtZipPath;
	}

	public void createGSMLog() {
		createFile(Database.exe().getGSMEventLog(), "EventLog_GSM.log");
	}

	public void createNodeLog(String IP) {
		// An empty list yields a log file with no event lines.
		createFile(new ArrayList<EventBase>(),
				new StringBuilder("EventLog_(").append(IPUtility.convertIPv6FileName(IP)).append(").log").toString());
	}

	public void createRackLog(String groupID, String groupName) {
		// groupID must parse as an integer; a NumberFormatException is not caught here.
		createFile(Database.exe().getGroupLog(Integer.valueOf(groupID).intValue()),
				new StringBuilder("EventLog_").append(groupName).append(".log").toString());
	}

	public void copyDebugLog() {
		try {
			if (OS.isWindows()) {
				FileUtils.copyFile(new File(CatalinaPath),
						new File(new StringBuilder(GbtFilePath).append("Catalina.log").toString()));
			} else if (OS.isUnix()) {
				FileUtils.copyFile(new File(CatalinaPath),
						new File(new StringBuilder(GbtFilePath).append("Catalina.out").toString()));
			}
			// This copy shares its try with the Catalina copy, so a failed Catalina copy skips it
			// too.
			FileUtils.copyFile(new File(Log4jPath),
					new File(new StringBuilder(GbtFilePath).append("server-all.log").toString()));
		} catch (IOException e) {
			GSMLogger.print(new StringBuilder("[").append(this.getClass().getSimpleName()).append("]: Copy debug log fail: ").append(e.getMessage()).toString());
		}
	}

	/**
	 * 端末log檔案建立
	 * 
	 * @param list
	 * @param filename
	 */
	private void createFile(List<? extends EventBase> list, String filename) {
		ArrayList<String> logs = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			// Each line reads "<formatted time> | Event Level=<level> | <description>", using the
			// date format from CommonVariable.dbVar.
			String log = new StringBuilder(
					CommonVariable.dbVar.getDateFormat().format(Long.valueOf(list.get(i).getTimestamp().getTimestamp())))
							.append(" | Event Level=").append(list.get(i).getLevel()).append(" | ")
							.append(list.get(i).getDescription()).append("\n").toString();
			logs.add(log);
		}

		new GbtFileWrite(new StringBuilder(GbtFilePath).append(filename).toString(), logs, false);
	}

}
