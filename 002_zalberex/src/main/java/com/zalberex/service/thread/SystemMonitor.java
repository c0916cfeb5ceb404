/*
 * Runs as a recurring thread task that measures disk use on the root filesystem, reloads scheduler
 * settings from the stored system config, and purges old database records when used space passes a
 * threshold. It also empties log files once they are older than the expiration window, then flags
 * the stored config for a reminder update. exeThread calls these steps in a fixed order, so
 * checkDiskSize compares the percentages getDiskUsage has just computed. The size and percent
 * fields are kept between runs and formatted by the public getters.
 */
package com.zalberex.service.thread;

import Gbt.utility.Common.GbtFileWrite;

import com.zalberex.common.CommonVariable;
import com.zalberex.common.OS;
import com.zalberex.db.Database;
import com.zalberex.db.mongodb.DBConnection;
import com.zalberex.db.variable.DatabaseInfo;
import com.zalberex.db.variable.SchedulerInfo;
import com.zalberex.db.variable.SystemConfig;
import com.zalberex.file.SearchCatalina;
import com.zalberex.log.GSMLogger;
import com.zalberex.service.ThreadBase;
import com.zalberex.service.variable.ThreadType;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SystemMonitor extends ThreadBase {

	/**
	 * Bytes per gigabyte as a double, so each size divided by it is computed in floating point.
	 */
	private double gigabyte							= 1024 * 1024 * 1024;
								
    /**
     * Read once when the object is built. checkLogSize writes the new end time to the database but
     * never reassigns this field.
     */
    private long logStartTime 						= Database.exe().getSystemConfig().getScheduler().getLogStartTime().getTimestamp();
    private long logEndTime;

	/**
	 * Property defaults converted to milliseconds: hours times 3,600,000, so a SCAN_PERIOD of 2
	 * gives 7,200,000. getSystemConfig replaces them when a stored config exists.
	 */
	private int systemMonitorPeriod		  			= 1000 * 60 * 60 * CommonVariable.gsmProp.SCAN_PERIOD;
	/**
	 * Days converted to milliseconds, so a LOG_EXPIRATION of 7 gives 604,800,000.
	 */
	private long logFileExpiration 				    = 1000 * 60 * 60 * 24 * CommonVariable.gsmProp.LOG_EXPIRATION;
	/**
	 * Days of history to keep and the used-disk percent that triggers cleanup; getSystemConfig may
	 * replace both.
	 */
	private int databaseExpiration 					= CommonVariable.gsmProp.DB_EXPIRATION;
	private int databaseThreshold 					= CommonVariable.gsmProp.DB_THRESHOLD;
	
	/**
	 * One formatter with at most two fraction digits, shared by every getter and log line; its
	 * output follows the default locale.
	 */
	private NumberFormat nf = null;	
	/**
	 * Raw byte counts and percentages from the last getDiskUsage call; all stay 0 until it has
	 * run.
	 */
	private double diskTotalSize;
	private double diskOtherUsageSize;
	private double diskDatabaseUsageSize;
	private double diskFreeSize;
	private double diskOtherUsagePercent;
	private double diskDatabaseUsagePercent;
	private double diskFreePercent;
	
	public SystemMonitor() 
	{
		super(ThreadType.SystemMonitor);
		nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
	}
	
	@Override
	protected boolean exeThread() throws Exception 
	{	
		printLog("Start checking the system resource usage");
		
		getDiskUsage();		

		getSystemConfig();
		
		checkDiskSize();
		
		checkLogSize();
		
		setRemindUpdate();
		
		printLog("Checking the system resource usage is completed");
		return true;
	}

	/**
	 * Converts the stored byte count to gigabytes, so 536870912000 bytes gives "500 GB"; the other
	 * size getters work the same way.
	 */
	public String getTotalSize() 
	{
		return new StringBuilder(nf.format(diskTotalSize/ gigabyte)).append(" GB").toString();
    }
	
	public String getOtherUsageSize() 
	{
		return new StringBuilder(nf.format(diskOtherUsageSize/ gigabyte)).append(" GB").toString();
    }
	
	public String getDatabaseUsageSize() 
	{
		return new StringBuilder(nf.format(diskDatabaseUsageSize/ gigabyte)).append(" GB").toString();
    }
	
	public String getFreeSize() 
	{
		return new StringBuilder(nf.format(diskFreeSize/ gigabyte)).append(" GB").toString();
    }
	
	/**
	 * The percent getters append "%" without further scaling, so 37.456 becomes "37.46%".
	 */
	public String getOtherUsagePercent() 
	{
		return new StringBuilder(nf.format(diskOtherUsagePercent)).append("%").toString();
    }
	
	public String getDatabaseUsagePercent() 
	{
		return new StringBuilder(nf.format(diskDatabaseUsagePercent)).append("%").toString();
    }
	
	public String getFreePercent() 
	{
		return new StringBuilder(nf.format(diskFreePercent)).append("%").toString();
    }
	
	/**
	 * Database size comes from databaseInfo, or 0 when that returns null, and total and free space
	 * come from "/"; other usage is total minus free minus database. For example, total 500 GB,
	 * free 200 GB and database 50 GB give other 250 GB, which is 50% other, 10% database and 40%
	 * free.
	 */
	public void getDiskUsage() 
	{
		double diskTotalSize 		 = 0;			
	    double diskOtherUsageSize 	 = 0;
	    double diskDatabaseUsageSize = 0;
	    double diskFreeSize 		 = 0;
	    	  
		DatabaseInfo dbinfo = Database.exe().databaseInfo(); 
		if (dbinfo != null) {
			diskDatabaseUsageSize = dbinfo.getStorageSize().doubleValue();
		}
		
		GSMLogger.print("[" + this.getClass().getSimpleName() + "]: Database current use = " 
				+ nf.format(diskDatabaseUsageSize/ gigabyte) + " GB (" + diskDatabaseUsageSize + " bytes)");
		
		// getTotalSpace returns 0 when the path names no partition; the percent divisions below
		// then yield NaN.
		File file = new File("/");
		diskTotalSize 	= file.getTotalSpace();
		diskFreeSize 	= file.getFreeSpace();
		diskOtherUsageSize		=  diskTotalSize - diskFreeSize - diskDatabaseUsageSize;
		
		
		GSMLogger.print("[" + this.getClass().getSimpleName() + "]: Disk Usage Status: "  
				+ "Total["          + nf.format(diskTotalSize / gigabyte) + " GB], "  
				+ "Free["           + nf.format(diskFreeSize  / gigabyte) + " GB], " 
				+ "Other Usage["    + nf.format(diskOtherUsageSize  / gigabyte) + " GB], " 				
				+ "Database Usage[" + nf.format(diskDatabaseUsageSize / gigabyte) + " GB]");
		
		this.diskTotalSize 		    = diskTotalSize;
		this.diskOtherUsageSize     = diskOtherUsageSize;
		this.diskDatabaseUsageSize  = diskDatabaseUsageSize;
		this.diskFreeSize 		    = diskFreeSize;
		this.diskOtherUsagePercent    = (diskOtherUsageSize/diskTotalSize)*100;
		this.diskDatabaseUsagePercent = (diskDatabaseUsageSize/diskTotalSize)*100;
		this.diskFreePercent          = (diskFreeSize/diskTotalSize)*100;
	}
	
	/**
	 * Overwrites the defaults only when the stored config has an ID. The stored period is in hours
	 * and the expiration in days, so both are converted to milliseconds; 3 days gives 259,200,000.
	 */
	private void getSystemConfig() 
	{
		SystemConfig sysConf = Database.exe().getSystemConfig();
		if (sysConf.getID() != null) {
			
			systemMonitorPeriod = sysConf.getScheduler().getSystemMonitorPeriod();
			logFileExpiration   = sysConf.getScheduler().getLogFileExpiration();
			
			databaseExpiration  = sysConf.getScheduler().getDatabaseExpiration();
			databaseThreshold   = sysConf.getScheduler().getDatabaseThreshold();
			
			logFileExpiration   = logFileExpiration * 24 * 60 * 60 * 1000L;
			systemMonitorPeriod = systemMonitorPeriod * 60 * 60 * 1000;
		}		
	}
	
	/**
	 * Runs only while the connection status is connected. Other plus database percent, which is
	 * everything not free, is compared to databaseThreshold: 50 + 10 = 60 against a threshold of
	 * 55 deletes node history and events older than databaseExpiration days.
	 */
	private void checkDiskSize() 
	{
		if (DBConnection.DBConn == DBConnection.STATUS_CONNECTED) {
			if (diskOtherUsagePercent + diskDatabaseUsagePercent > databaseThreshold) {
				
				GSMLogger.print("[" + this.getClass().getSimpleName() + "]: Disk is full, clean the old data from database!!");
				
				Calendar cal = Calendar.getInstance();
		        cal.setTime(new Date());		
		        // A lenient Calendar rolls a day number below 1 back into earlier months.
		        cal.set(Calendar.DATE, cal.get(Calendar.DATE) - databaseExpiration);
		        
		        Database.exe().deleteNodeDataHistory(cal.getTime().getTime());
		        Database.exe().deleteEvent(cal.getTime().getTime());
			}	
		}			
	}
	
	/**
	 * Acts only once now minus logStartTime exceeds logFileExpiration. On Windows the search
	 * starts in user.dir\logs. On Unix it starts in logs beside user.dir, so /opt/app/bin gives
	 * /opt/app/logs. On any other OS both targets stay the working directory itself.
	 */
	private void checkLogSize() 
	{	
        String path = System.getProperty("user.dir");
        String pathLog4j = path; 
		
		logEndTime = new Date().getTime();
				
		if ((logEndTime - logStartTime) > logFileExpiration) {
			
			if (OS.isWindows()) {
				pathLog4j = path + "\\logs\\server-all.log";
				path = path + "\\logs";
				path = SearchCatalina.getFilePath(path, "Windows");
			}
			else if (OS.isUnix()) {
				pathLog4j = path + "/logs/server-all.log";
				path = path.substring(0, path.lastIndexOf("/")) + "/logs";
				path = SearchCatalina.getFilePath(path, "Linux");
			}
			
			// Both targets are written from the same single-element list holding an empty string.
			ArrayList<String> records = new ArrayList<String>();
			records.add("");
			new GbtFileWrite(path, records, false);
			new GbtFileWrite(pathLog4j, records, false);
			
			// Saves back the scheduler values just read, plus logEndTime as the final argument.
			SchedulerInfo info = Database.exe().getSystemConfig().getScheduler(); 
			Database.exe().updateSystemScheduler(info.getSystemMonitorPeriod(),
					info.getDatabaseThreshold(),  info.getDatabaseExpiration(),
					info.getLogFileExpiration(), info.getThreadsQuantity(),
					info.getServicePeriod(), logEndTime);
		}
	}	
	
	/**
	 * Runs on every pass, whatever the earlier checks found. It sets remindUpdate, then replaces
	 * the stored config by deleting it and inserting the modified copy.
	 */
	private void setRemindUpdate() 
	{
		SystemConfig sysConfig = Database.exe().getSystemConfig();
		sysConfig.setRemindUpdate(true);					
		Database.exe().deleteSystemConfig();
		Database.exe().insertSystemConfig(sysConfig);
	}
}
