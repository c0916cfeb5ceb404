/*
 * Prepares the web app when its servlet context starts and logs when it stops. On Unix it first
 * picks a randomly named library folder under the scratch root. It then checks the scratch root,
 * empties it, copies the bundled native files into the new folder and loads each .so file. On
 * every platform it then loads the configuration, connects the database and initialises the
 * services, in that order. If the properties fail to load, neither the database nor the services
 * are started.
 */
package com.zalberex.service;

import com.zalberex.common.LoadConfig;
import com.zalberex.common.OS;
import com.zalberex.controller.PageController;
import com.zalberex.db.Database;
import com.zalberex.log.GSMLogger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.attribute.PosixFilePermissions;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

/**
 * <p>
 * Title: BackSchedule
 * </p>
 * 
 * <p>
 * Description: WebApp Initialization
 * </p>
*/
@WebListener
public class BackSchedule implements ServletContextListener {

	/**
	 * Empty on non-Unix hosts; on Unix it holds the random folder path, which becomes absolute
	 * once that folder exists.
	 */
	public static String JNI_Lib = "";
	/**
	 * Scratch root for this app under the JVM temp directory; everything below it is deleted at
	 * each Unix start, when the folder is this user's own and not a link.
	 */
	public static String Sys_Tmp = System.getProperty("java.io.tmpdir") + "/GSM";
	
    public void contextDestroyed(ServletContextEvent arg0) {
    	GSMLogger.print("Web app close and cancel timer");
    }

    public void contextInitialized(ServletContextEvent arg0) {
    	GSMLogger.print("Web app initial...");
    	
    	if(OS.isUnix()){
    		// Must run before initJNILib, which creates and loads from the path set here.
    		initVar();
    		initJNILib();
        }

		/* Load up GSM configuration properties and setting */
    	if(!LoadConfig.loadProperties()){
    		GSMLogger.print("Load properties and config setting fail!!!");
    		return;
    	}

		// Connect to database
		Database.exe().connect();
		
		ServiceManager.Service.init();
    }

    private void initVar(){
    	// Ten random characters give a path such as <tmpdir>/GSM/lib/a7Qz03bXk2.
    	JNI_Lib = Sys_Tmp + "/lib/" + getRandomString(10);
    }
    
    /**
     * Builds the string one character at a time, each one first choosing with equal odds between a
     * digit, a lowercase letter (codes 97 to 122) and an uppercase letter (codes 65 to 90). A draw
     * of 0.5 in the lowercase branch gives 0.5*26+97 = 110, which is 'n'. A length of zero or less
     * returns an empty string.
     */
    public static String getRandomString(int length) { // length表示生成字符串的长度
		String randStr = "";
	    for (int i = 0; i < length; i++) {
	    	switch((int)(Math.random() * 3)) {
		        case 0:
		            int num = (int) (Math.random() * 10);
		            randStr += num;
		            break;
		        case 1:
		            int az = (int) (Math.random() * 26 + 97);
		            randStr += (char)az;
		            break;
		        case 2:
		            int AZ = (int) (Math.random() * 26 + 65);
		            randStr += (char)AZ;
		            break;
	    	}
	    }
	    return randStr;
    }
    
	private void initJNILib(){
		File tmpDest = new File(Sys_Tmp);
		if(!tmpDest.exists()){
			tmpDest.mkdirs();
		}
		// Checked again because mkdirs can fail; in that case no library is copied or loaded.
		if(!tmpDest.exists()){
			return;
		}
		try {
			// Stops without clearing or loading anything when the scratch root is a symbolic link
			// or its owner's name differs from the JVM's user.name, and otherwise limits it to
			// owner-only access.
			if(Files.isSymbolicLink(tmpDest.toPath()) || !Files.getOwner(tmpDest.toPath(), LinkOption.NOFOLLOW_LINKS).getName().equals(System.getProperty("user.name"))){
				GSMLogger.print("Scratch folder not owned by this user: " + tmpDest.getAbsolutePath());
				return;
			}
			Files.setPosixFilePermissions(tmpDest.toPath(), PosixFilePermissions.fromString("rwx------"));
		} catch (IOException e) {
			GSMLogger.print(e);
			return;
		}
		
		// Runs before the random library folder is created, so only files left from earlier starts
		// are removed.
		clearFiles(tmpDest);
		
		// Only the %20 escape in the resource path is turned back into a space.
		File libSource = new File(PageController.class.getResource("/resources/so/").getPath().replace("%20", " "));
		if(!libSource.exists()){
			return;
		}
		
		File libDest = new File(JNI_Lib);
		if(!libDest.exists()){
			libDest.mkdirs();
		}
		if(!libDest.exists()){
			return;
		}
		
		JNI_Lib = libDest.getAbsolutePath();
		GSMLogger.print("JNI library's path: " + JNI_Lib);
		
		// Each file is copied and, if it ends in .so, loaded right away. Other files are only
		// copied. The first IOException ends the loop, so the remaining files are neither copied
		// nor loaded.
		for (File lib : libSource.listFiles()) {
		    try {
				Files.copy(lib.toPath(), (new File(libDest.toPath() + "/" + lib.getName())).toPath());
				if (lib.getName().endsWith(".so")) System.load(JNI_Lib + "/" + lib.getName());
			} catch (IOException e) {
				GSMLogger.print(e);
				break;
			}
		}
		
	}
	
    /**
     * Deletes depth first, because File.delete only removes empty directories. A link to a
     * directory is deleted as a link and is not followed. A failed delete is logged and the loop
     * goes on.
     */
    private void clearFiles(File dir){
    	for (File file : dir.listFiles()) {
    		if(file.isDirectory() && !Files.isSymbolicLink(file.toPath())){
    			clearFiles(file);
    		}
    		if(!file.delete()){
    			GSMLogger.print("Delete failed: " + file.getAbsolutePath());
    		}
    	}
    }
}
