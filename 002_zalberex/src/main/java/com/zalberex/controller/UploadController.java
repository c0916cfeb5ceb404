/*
 * Receives multipart POST uploads and turns them into server actions. These are restoring BIOS
 * defaults, running a BMC utility on one node or a group, queuing firmware, logo or agent updates,
 * restoring the MongoDB database, updating the application, replacing the Tomcat keystore and
 * importing a system configuration. Each handler writes the uploaded bytes under a temp path from
 * CommonVariable.pathVar, or reads them in memory, then passes them to Data.run(), to a job on a
 * ServiceManager queue, or to the Database and MongoUpdateCommand helpers. The BIOS, BMC and
 * update handlers answer HTTP 200 with a JSON status and statusMsg; the others report failure
 * through the HTTP status code.
 */
package com.zalberex.controller;

import Gbt.utility.Common.UncompressFile;
import Gbt.utility.Update.UpdateType;
import Gbt.utility.bmcwebutils.PhantomJSOptions;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalberex.common.CommonFunction;
import com.zalberex.common.CommonVariable;
import com.zalberex.data.Data;
import com.zalberex.data.GbtUtilityStatus;
import com.zalberex.db.Database;
import com.zalberex.db.mongodb.DBCommonFunction;
import com.zalberex.db.mongodb.DBConnection;
import com.zalberex.db.mongodb.MongoUpdateCommand;
import com.zalberex.db.variable.BMCAccount;
import com.zalberex.db.variable.GSMAccount;
import com.zalberex.db.variable.GroupInfo;
import com.zalberex.db.variable.IPRange;
import com.zalberex.db.variable.SmtpDestination;
import com.zalberex.db.variable.SystemConfig;
import com.zalberex.db.variable.TftpInfo;
import com.zalberex.file.DecompressFile;
import com.zalberex.file.DirectoryOperation;
import com.zalberex.log.GSMLogger;
import com.zalberex.service.ServiceManager;
import com.zalberex.service.thread.GroupUploadBMCUtil;
import com.zalberex.service.thread.RestoreGroupBIOSDefault;
import com.zalberex.service.thread.UpdateBMCFirmware;
import com.zalberex.service.thread.UpdateGSM;
import com.zalberex.service.thread.UpdateGSMAgent;
import com.zalberex.service.thread.UpdateLogo;
import com.zalberex.tftp.TFTPManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;

/**
 * The controller holds no fields, so every handler keeps its state in the request, in temp folders
 * on disk, in the database or in static managers such as ServiceManager and TFTPManager. Handlers
 * that pass a per-node IP list take it as one comma-separated "IP" parameter.
 */
@Controller
public class UploadController {
	
	/**
	 * Restore the BIOS default.
	 *
	 * @param request the request
	 * @param files the files
	 * @return the response entity
	 */
	@ResponseBody
    @RequestMapping(value="/RestoreBiosDefault", method=RequestMethod.POST)
    public ResponseEntity<String> RestoreBiosDefault(HttpServletRequest request, @RequestParam("file") List<MultipartFile> files) {
		// Restores BIOS defaults on one node in three stages, each of which can end the call early
		// with a JSON failure. First it checks that both required files are among the uploads.
		// Then it copies the BIOS tool set from the Tomcat base path into the BIOS default temp
		// folder. Last it saves the two uploads there and calls Data.run().restoreBIOSDefault with
		// the node IP and that folder. The call blocks until the utility reports a status.
		JSONObject status = new JSONObject();
		try {
			// The upload check and the save step both match these exact names, case-sensitively,
			// so a client must send the files under exactly these names.
			final String nvram = "nvram.log";
			final String biosInfo = "biosinfo.txt";
			String filePath = CommonVariable.pathVar.getBIOSDefaultTempPath();
			MultipartFile xFile;	
			
			if (files != null && files.size() > 0) {
				int filesSize = 0;
				// The two names carry weights 1 and 3 so that one sum identifies which file is
				// present: nvram.log alone gives 1, biosinfo.txt alone gives 3, both give 4, and
				// neither gives 0. The branches below let only a sum above 3 pass.
				int filesCount = 0;
	        	Iterator<MultipartFile> iFile = files.iterator();
		        while (iFile.hasNext()) {
		        	xFile = iFile.next();
		        	// Sizes are added over all parts, so the call is rejected as "No files
		        	// selected" only when every part is empty.
		        	filesSize += xFile.getSize();
		        	if (xFile.getOriginalFilename().equals(nvram))
		        		filesCount += 1;
		        	else if (xFile.getOriginalFilename().equals(biosInfo))
		        		filesCount += 3;
		        }
		        // Order matters: the size test runs first, so empty parts with the right names
		        // still report no files. A sum of 0 or 1 reports biosinfo.txt missing before the
		        // nvram.log test is reached.
		        if (filesSize == 0) {
					status.put("status", false);
					status.put("statusMsg", "No files selected.");
		        } else if (filesCount <= 1) {
					status.put("status", false);
					status.put("statusMsg", "No such file: " + biosInfo);
		        } else if (filesCount <= 3) {
					status.put("status", false);
					status.put("statusMsg", "No such file: " + nvram);
		        }
		        
		        if (status.has("status")) { // only a failure has put a status so far
		        	return new ResponseEntity<String>(status.toString(), HttpStatus.OK);
		        }
	        }
			
			// Builds the layout the BIOS tool expects in the temp folder: the setup directory
			// copied as a subfolder, and startup.nsh beside it at the top level. The uploaded
			// files are added to that layout in the next step.
			try {
				final String biosStartupFile = "startup.nsh";
				final String setupDirectory = "setup";
				// copy BIOSTool
				FileUtils.copyDirectoryToDirectory(new File(CommonFunction.combinePath(CommonVariable.pathVar.getTomcatBasePath(), setupDirectory, true)), new File(CommonVariable.pathVar.getBIOSDefaultTempPath()));
				// copy startup.nsh
				FileUtils.copyFile(new File(CommonFunction.combinePath(CommonVariable.pathVar.getTomcatBasePath(), biosStartupFile, false)), new File(CommonFunction.combinePath(CommonVariable.pathVar.getBIOSDefaultTempPath(), biosStartupFile, false)));				
			} catch (Exception e) {
				GSMLogger.print(e);
				status.put("status", false);
        		status.put("statusMsg", "Copy the tool failed: " + e.getMessage());
        		return new ResponseEntity<String>(status.toString(), HttpStatus.OK);
			}
	        
	    	Iterator<MultipartFile> iFile = files.iterator();
	        while (iFile.hasNext()) {
	        	xFile = iFile.next();
	            String fileName = xFile.getOriginalFilename();
	            String fullFilePath = "";

	            // biosinfo.txt goes to the top of the temp folder and nvram.log into its setup
	            // subfolder next to the copied tool. Any other name leaves the path empty.
	            if (fileName.equals(biosInfo))
	            	fullFilePath = CommonFunction.combinePath(filePath, fileName, false);
	            else if (fileName.equals(nvram))
	            	fullFilePath = CommonFunction.combinePath(CommonFunction.combinePath(filePath, "setup/", true), fileName, false);
	            
	    		// Save file
	            try {
	            	// Commons IO creates missing parent folders and replaces an existing file of
	            	// the same name. A write failure is turned into a status that the check below
	            	// returns at once.
	            	FileUtils.writeByteArrayToFile(new File(fullFilePath), xFile.getBytes());
	            } catch(Exception e) {
	            	status.put("status", false);
	            	status.put("statusMsg", "Store file failed: " + e.getMessage());
	            }
	            if (status.has("status")) // only a failure has put a status so far
	            	return new ResponseEntity<String>(status.toString(), HttpStatus.OK);
	        }
	        // The IP is read only after all files are stored, so the utility sees a complete
	        // folder. The utility's own success flag and message become the response.
	        String ip = request.getParameter("IP");
	        GbtUtilityStatus gbtutilityStatus = Data.run().restoreBIOSDefault(ip, filePath);
	        status.put("status", gbtutilityStatus.isSuccess());
	        status.put("statusMsg", gbtutilityStatus.getStatusMsg());
		} catch (Exception e) {
			status.put("status", false);
			status.put("statusMsg", "Set the BIOS default failed: " + e.getMessage());
		}
        return new ResponseEntity<String>(status.toString(), HttpStatus.OK);
    }
	
	/**
	 * Upload BMC util.
	 *
	 * @param request the request
	 * @param file the file
	 * @return the response entity
	 */
	@ResponseBody
    @RequestMapping(value="/UploadBMCUtil", method=RequestMethod.POST)
    public ResponseEntity<String> UploadBMCUtil(HttpServletRequest request, @RequestParam("file") MultipartFile file) {
		// Saves one uploaded utility file and runs the chosen BMC utility action against a single
		// node, blocking until Data.run().bmcUtil returns. Any failure, including a bad option or
		// a write error, is folded into the JSON status with HTTP 200.
		JSONObject status = new JSONObject();
		try {
			String ip = request.getParameter("IP");
			// Enum valueOf needs the exact constant name; an unknown or missing Option throws, and
			// the outer catch reports it as a failed action.
			PhantomJSOptions option = PhantomJSOptions.valueOf(request.getParameter("Option"));
			String fileName = FilenameUtils.getName(file.getOriginalFilename());
			String filePath = CommonVariable.pathVar.getBMCUtilTempPath();
			String fullFilePath = CommonFunction.combinePath(filePath, fileName, false);
			byte[] bytes = file.getBytes();
			
			// All calls share one BMC util temp folder, so an upload with the same name replaces
			// the file left by an earlier call.
			FileCopyUtils.copy(bytes, new File(fullFilePath));
			
			GbtUtilityStatus gbtutilityStatus = Data.run().bmcUtil(ip, option, fullFilePath);
			status.put("status", gbtutilityStatus.isSuccess());
			status.put("statusMsg", gbtutilityStatus.getStatusMsg());
        } catch (Exception e) {
        	status.put("status", false);
        	status.put("statusMsg", "Set the BMC Util Action failed: " + e.getMessage());
        }
        return new ResponseEntity<String>(status.toString(), HttpStatus.OK);
    }
	
	/**
	 * Upload group bmc util.
	 *
	 * @param request the request
	 * @param file the file
	 * @return the response entity
	 */
	@ResponseBody
    @RequestMapping(value="/UploadGroupBMCUtil", method=RequestMethod.POST)
    public ResponseEntity<String> UploadGroupBMCUtil(HttpServletRequest request, @RequestParam("file") MultipartFile file) {
		String clientIp = request.getRemoteAddr();
		if(clientIp.equals("0:0:0:0:0:0:0:1"))
			clientIp = "127.0.0.1";
		// The caller's principal name and address are passed to the job so that it can write the
		// user action log for the group.
		String clientUser = request.getUserPrincipal().getName();
		JSONObject statusObj = new JSONObject();
		try {
			String groupId = request.getParameter("ID");
			String[] nodeIps = request.getParameter("IP").split(",");
			String actionType = request.getParameter("Option");
			String bmcFwType = request.getParameter("bmcFwType");
			String fileName = FilenameUtils.getName(file.getOriginalFilename());
			String filePath = CommonVariable.pathVar.getBMCUtilTempPath();
			String fullFilePath = CommonFunction.combinePath(filePath, fileName, false);
			byte[] bytes = file.getBytes();
			
			FileCopyUtils.copy(bytes, new File(fullFilePath));
			
			// The job is fully configured before it is queued. addThread hands it to the group
			// service, and waitUntilComplete holds this request until the job finishes, so the
			// response carries the final group result.
			GroupUploadBMCUtil groupUploadBmcUtil = new GroupUploadBMCUtil();
			groupUploadBmcUtil.setNodeIps(nodeIps);
			groupUploadBmcUtil.setActionType(actionType);
			groupUploadBmcUtil.setBmcFwType(bmcFwType);
			groupUploadBmcUtil.setUploadFilePath(fullFilePath);
			groupUploadBmcUtil.setGroupId(groupId);
			groupUploadBmcUtil.setInfoForUserActionLog(clientIp, clientUser);
			ServiceManager.Group.addThread(groupUploadBmcUtil);
			groupUploadBmcUtil.waitUntilComplete();
			
			statusObj.put("status", groupUploadBmcUtil.isSuccess());
			statusObj.put("statusMsg", groupUploadBmcUtil.getStatusMsg());
        } catch (Exception e) {
        	statusObj.put("status", false);
        	statusObj.put("statusMsg", "Set the BMC Util Action failed: " + e.getMessage());
        }
        return new ResponseEntity<String>(statusObj.toString(), HttpStatus.OK);
    }
	
	/**
	 * Restore group bios default.
	 *
	 * @param request the request
	 * @param files the files
	 * @return the response entity
	 */
	@ResponseBody
    @RequestMapping(value="/RestoreGroupBiosDefault", method=RequestMethod.POST)
    public ResponseEntity<String> RestoreGroupBiosDefault(HttpServletRequest request, @RequestParam("file") List<MultipartFile> files) {
		// Group form of RestoreBiosDefault: it applies the same name check, tool copy and file
		// layout, then queues a RestoreGroupBIOSDefault job for the listed nodes instead of
		// calling the utility directly.
		String clientIp = request.getRemoteAddr();
		if(clientIp.equals("0:0:0:0:0:0:0:1"))
			clientIp = "127.0.0.1";
		JSONObject statusObj = new JSONObject();
		try {
			final String nvramFileName = "nvram.log";
			final String biosinfoFileName = "biosinfo.txt";
			String biosDefaultTempPath = CommonVariable.pathVar.getBIOSDefaultTempPath();
			
			if (files != null && files.size() > 0) {
	        	int filesSize = 0;
				int filesCount = 0;
	        	// Uses the same weights as the single-node handler: nvram.log adds 1 and
	        	// biosinfo.txt adds 3, so only a sum of 4 or more passes the checks below.
	        	for (MultipartFile file: files) {
					filesSize += file.getSize();
					if (file.getOriginalFilename().equals(nvramFileName))
						filesCount += 1;
					else if (file.getOriginalFilename().equals(biosinfoFileName))
						filesCount += 3;
				}
				if (filesSize == 0) {
					statusObj.put("status", false);
					statusObj.put("statusMsg", "No files selected.");
				} else if (filesCount <= 1) {
					statusObj.put("status", false);
					statusObj.put("statusMsg", "No such file: " + biosinfoFileName);
				} else if (filesCount <= 3) {
					statusObj.put("status", false);
					statusObj.put("statusMsg", "No such file: " + nvramFileName);
				}
				
				if (statusObj.has("status")) { // only a failure has put a status so far
					return new ResponseEntity<String>(statusObj.toString(), HttpStatus.OK);
				}
	        }
			
			try {
				final String startupFileName = "startup.nsh";
				final String setupDirectoryName = "setup";
				// copy BIOSTool
				FileUtils.copyDirectoryToDirectory(new File(CommonFunction.combinePath(CommonVariable.pathVar.getTomcatBasePath(), setupDirectoryName, true)), new File(CommonVariable.pathVar.getBIOSDefaultTempPath()));
				// copy startup.nsh
				FileUtils.copyFile(new File(CommonFunction.combinePath(CommonVariable.pathVar.getTomcatBasePath(), startupFileName, false)), new File(CommonFunction.combinePath(CommonVariable.pathVar.getBIOSDefaultTempPath(), startupFileName, false)));				
			} catch (Exception e) {
				GSMLogger.print(e);
				statusObj.put("status", false);
				statusObj.put("statusMsg", "Copy the tool failed: " + e.getMessage());
				return new ResponseEntity<String>(statusObj.toString(), HttpStatus.OK);
			}
	        
	        Iterator<MultipartFile> fileIterator = files.iterator();
	        while (fileIterator.hasNext()) {
	        	MultipartFile file = fileIterator.next();
	            String fileName = file.getOriginalFilename();
	            String fullFilePath = "";
	
	            if (fileName.equals(biosinfoFileName))
	            	fullFilePath = CommonFunction.combinePath(biosDefaultTempPath, fileName, false);
	            else if (fileName.equals(nvramFileName))
	            	fullFilePath = CommonFunction.combinePath(CommonFunction.combinePath(biosDefaultTempPath, "setup/", true), fileName, false);
	            
	    		// Save file
	            try {
					FileUtils.writeByteArrayToFile(new File(fullFilePath), file.getBytes());
	            } catch(Exception e) {
					statusObj.put("status", false);
					statusObj.put("statusMsg", "Store file failed: " + e.getMessage());
	            }
	            if (statusObj.has("status")) // only a failure has put a status so far
	            	return new ResponseEntity<String>(statusObj.toString(), HttpStatus.OK);
	        }
	        // Node IPs and group ID are read only after the shared temp folder holds the tool,
	        // startup.nsh and both uploaded files, because the job is given that folder path.
	        String[] nodeIps = request.getParameter("IP").split(",");
	        String groupId = request.getParameter("ID");
	        RestoreGroupBIOSDefault restoreGroupBiosDefault = new RestoreGroupBIOSDefault();
	        restoreGroupBiosDefault.setNodeIps(nodeIps);
	        restoreGroupBiosDefault.setBiosDefaultFilePath(biosDefaultTempPath);
	        restoreGroupBiosDefault.setGroupId(groupId);
	        restoreGroupBiosDefault.setInfoForUserActionLog(clientIp, request.getUserPrincipal().getName());
	        if (!ServiceManager.Group.addThread(restoreGroupBiosDefault).equals("")) // refused while the group has a job under way
	        	restoreGroupBiosDefault.waitUntilComplete();
	        // The reply takes the success flag and message from the job object whether or not the
	        // wait above ran.
	        statusObj.put("status", restoreGroupBiosDefault.isSuccess());
	        statusObj.put("statusMsg", restoreGroupBiosDefault.getStatusMsg());
		} catch (Exception e) {
			statusObj.put("status", false);
			statusObj.put("statusMsg", "Set the BIOS default failed: " + e.getMessage());
		}
        return new ResponseEntity<String>(statusObj.toString(), HttpStatus.OK);
    }

    /**
	 * Upload an update file and queue the update for each target host.
	 * @param request Http request contains IP is target host's ip and other parameters.
	 * @param file Http request file include "file".  
	 * @return One Http response entity includes status and status message.
	 */
	@ResponseBody
    @RequestMapping(value="/UploadUpdateFile", method=RequestMethod.POST)
    public ResponseEntity<String> UploadUpdateFile(HttpServletRequest request, @RequestParam("file") MultipartFile file) {
		// Saves one update file in a new per-task folder, works out what kind of update it is from
		// selectType, then queues one update job per target IP. The JSON reply holds an overall
		// status plus one true or false entry per IP.
		String remoteIP = request.getRemoteAddr();
		if(remoteIP.equals("0:0:0:0:0:0:0:1"))
			remoteIP = "127.0.0.1";
		String user = request.getUserPrincipal().getName();
		String ipString = request.getParameter("IP");
		String selectType = request.getParameter("selectType");
		JSONObject status = new JSONObject();
		// An empty upload or a missing IP list skips all work and returns the "Upload file is
		// empty" status.
		if (!file.isEmpty() && ipString != null) {
			try {
				// Store the upload in a temporary folder for this task.
				String taskID = CommonFunction.getRandomString(4);
				// A 4-character random task ID gives each upload its own firmware temp folder, so
				// the queued jobs of one call read their own copy of the file.
				String filePath = CommonVariable.pathVar.getUpdateFirmwareTempPath(taskID);
				String fileName = FilenameUtils.getName(file.getOriginalFilename());
				// Only the extension is lowercased so that later checks on the file name see a
				// uniform suffix: "FW_V12.BIN" becomes "FW_V12.bin". A leading dot (position 0) or
				// no dot leaves the name unchanged.
				int extension_position = fileName.lastIndexOf(".");
				if(extension_position > 0)
				{
					fileName = fileName.substring(0, extension_position) + fileName.substring(extension_position).toLowerCase();
				}
				String fullFilePath = CommonFunction.combinePath(filePath, fileName, false);
				byte[] bytes = file.getBytes();
				File outputFile = new File(fullFilePath);
				FileCopyUtils.copy(bytes, outputFile);
				GSMLogger.print("Uploaded the file (" + fileName + ") successfully in path: " + filePath);
				
				//Unpack the file if the selectType is logo, or pick the firmware type
				UpdateType updateType = UpdateType.UNKNOWN;
				// A logo upload is unpacked in place and must succeed before any job is queued. A
				// firmware upload maps selectFirmwareType onto an UpdateType. A gsmagent upload
				// keeps the file as it is.
				if (selectType.equalsIgnoreCase("logo")) {
					if (!UncompressFile.deCompressedFile(fullFilePath,true)) {
						status.put("status", false);
						status.put("statusMsg", "Uncompress the upload file failed");
						// return the error message
						return new ResponseEntity<String>(status.toString(), HttpStatus.OK);
					}
				} else if(selectType.equalsIgnoreCase("gsmagent")) {
					// do nothing
				} else if(selectType.equalsIgnoreCase("firmware")) {
					String selectFirmwareType = request.getParameter("selectFirmwareType");
					// A firmware type of rmc, or any value not listed, leaves updateType at
					// UNKNOWN. A missing parameter throws, and the outer catch reports the upload
					// as failed.
					if(selectFirmwareType.equalsIgnoreCase("bmc"))
						updateType = UpdateType.BMC;
					else if(selectFirmwareType.equalsIgnoreCase("cmc"))
						updateType = UpdateType.CMC;
					else if(selectFirmwareType.equalsIgnoreCase("rmc"))
						; // do nothing
					else if(selectFirmwareType.equalsIgnoreCase("bios"))
						updateType = UpdateType.BIOS;
					else if(selectFirmwareType.equalsIgnoreCase("cpld_mb"))
						updateType = UpdateType.CPLDMB;
					else if(selectFirmwareType.equalsIgnoreCase("cpld_bpb"))
						updateType = UpdateType.CPLDBPB;
					else if(selectFirmwareType.equalsIgnoreCase("psu"))
						updateType = UpdateType.PSU;
				}
				
				// Each IP is handled in its own try, so a failure for one node, for example a
				// lookup error, marks only that IP false and the loop goes on.
				for (String ip : ipString.split(",")) {
					try {
						if (ip==null || ip.equals("") )
							continue;
						// BMC credentials come from the stored account for this IP, so the client
						// does not send them.
						BMCAccount account = Database.exe().getBMCAccount(ip);
						// A known firmware type is tested first and wins over selectType.
						// Otherwise the logo or agent job is chosen by selectType, and the agent
						// job also receives the stored agent credentials.
						if (updateType != UpdateType.UNKNOWN)
							ServiceManager.Update.addThread(new UpdateBMCFirmware(ip, account.getBMCUsername(), account.getBMCPassword(), filePath, fileName, updateType));
						else if(selectType.equalsIgnoreCase("logo"))
							ServiceManager.Update.addThread(new UpdateLogo(ip, account.getBMCUsername(), account.getBMCPassword(), filePath));
						else if(selectType.equalsIgnoreCase("gsmagent"))
							ServiceManager.Update.addThread(new UpdateGSMAgent(ip, account.getBMCUsername(), account.getBMCPassword(), account.getAgentUsername(), account.getAgentPassword(), filePath, fileName));
						// The IP is marked true once the job is queued, not when the update
						// finishes; the queued job does the update later.
						status.put(ip, true);
						GSMLogger.insertUserActionLog(user, remoteIP, "UPDATE", "Update "+selectType+" of "+ip, "SUCCESS");
					} catch (Exception e) {
						status.put(ip, false);
						GSMLogger.insertUserActionLog(user, remoteIP, "UPDATE", "Update "+selectType+" of "+ip, "FAILURE");
						GSMLogger.print(e);
					}
				}
				// The overall status is true whenever the file was stored and the loop ran, even
				// if some IPs were marked false.
				status.put("status", true);
				status.put("statusMsg", "Upload file success.");
			} catch (Exception e) {
				status.put("status", false);
				status.put("statusMsg", "Upload file failed: " + e.getMessage());
				GSMLogger.print(e); 
			}
		} else {
			status.put("status", false);
			status.put("statusMsg", "Upload file is empty");
			GSMLogger.print("Upload file is empty");
		}
		return new ResponseEntity<String>(status.toString(), HttpStatus.OK);
    }
	
	/**
	 * Upload DB file.
	 *
	 * @param request the request
	 * @param file the file
	 * @return the response entity
	 */
	@ResponseBody
    @RequestMapping(value="/UploadDBFile", method=RequestMethod.POST)
    public ResponseEntity<String> UploadDBFile(HttpServletRequest request, @RequestParam("file") MultipartFile file) {
		
		// Replaces the database from an uploaded archive. The archive is saved in a random temp
		// folder and unpacked. If the unpacked folder holds a .bson file, the service system is
		// shut down, the database restored and the service started again. Success answers HTTP 200
		// with an empty body; any failure answers 500 with a message.
		String ipAddress = request.getRemoteAddr();
		if(ipAddress.equals("0:0:0:0:0:0:0:1"))
			ipAddress = "127.0.0.1";
		String user = request.getUserPrincipal().getName();
		
        boolean status = false;
		// This default text stays as the reply when no step sets a more specific message, for
		// example when muc.restoreDB returns false.
		String errorMsg = HttpStatus.INTERNAL_SERVER_ERROR.getReasonPhrase();
        if (!file.isEmpty()) {
			try {
				
				// Setting a temporary place for backup 
				String tempFolder = CommonFunction.combinePath(CommonVariable.pathVar.getMongoDBTempPath(), CommonFunction.getRandomString(8), true);
				// The folder is built with the trailing-separator flag because the lines below
				// append names by plain concatenation.
				String newDBBackupName = "";
				
				byte[] bytes = file.getBytes();
				newDBBackupName = FilenameUtils.getName(file.getOriginalFilename());
				
				GSMLogger.print("[" + getClass().getName() + "] Upload file: " + newDBBackupName);
				
				// Creating the directory to store file
				CommonFunction.checkAndCreateFolder(tempFolder);
				File serverFile = new File(tempFolder + newDBBackupName);
				FileCopyUtils.copy(bytes, serverFile);
				
				// Extract files
				DecompressFile dcf = new DecompressFile();
				// The archive is unpacked inside the same temp folder; the folder it produces is
				// located below from the archive name.
				dcf.deCompressedFile(tempFolder + newDBBackupName);
				
				// Check .bson file in folder
				String folderName = newDBBackupName.contains(".") ? newDBBackupName.split("\\.")[0] : DBConnection.mongoDBName;
				File checkFiles = new File(tempFolder + folderName);
				
				// One file whose name contains ".bson" is enough to accept the folder; an absent
				// folder leaves status false.
				if (checkFiles.isDirectory()) {
					for(File checkFile : checkFiles.listFiles()) {
						if(checkFile.getName().contains(".bson")) {
							status = true;
							break;
						}
					}
				}

				if (!status) {
					errorMsg = "Update database failed, missing Bson files.";
					GSMLogger.print("[" + getClass().getName() + "] " + errorMsg);
				}
				else {
					// Services are stopped before the restore so that they do not write while the
					// data is replaced. If shutdown fails, its errMsg is returned and the restore
					// is not attempted.
					JSONObject shutdownStatus = CommonFunction.shutdownServiceSystem();
					status = shutdownStatus.getBoolean("status");
					if (!status) {
						errorMsg = shutdownStatus.getString("errMsg");
					} else {
						// Restore.
						MongoUpdateCommand muc = new MongoUpdateCommand();
						status = muc.restoreDB(tempFolder + folderName);
						// Startup runs after restoreDB whether the restore succeeded or not, so a
						// failed restore still brings services back.
						CommonFunction.startupServiceSystem();
					}
				}

				// Clean temp folder
				DirectoryOperation dir = new DirectoryOperation();
				// The temp folder is removed on both the success and failure paths that reach
				// here, before the reply is built.
				dir.delete(tempFolder, true);

				if (status) {
					GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Update database", "SUCCESS");
					return new ResponseEntity<>(HttpStatus.OK);
				}
			} catch (Exception e) {
				errorMsg = "Update database failed: "+e.getMessage();
				GSMLogger.print("[" + getClass().getName() + "] " + errorMsg);
			}
        } else {
            errorMsg = "Upload file failed, file is empty.";
            GSMLogger.print("[" + getClass().getName() + "] " + errorMsg);
        }
        // Every path that does not return success above ends here with a FAILURE action log entry
        // and HTTP 500.
        GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Update database", "FAILURE");
        return new ResponseEntity<String>(errorMsg, HttpStatus.INTERNAL_SERVER_ERROR);
    }
	
	/**
	 * Upload gsm application.
	 *
	 * @param request the request
	 * @param file the file
	 * @return the response entity
	 */
	@RequestMapping(value="/UploadGSMApplication", method=RequestMethod.POST)
	@ResponseBody
    public ResponseEntity<String> UploadGSMApplication(HttpServletRequest request, @RequestParam("file") MultipartFile file) {

		// Saves the uploaded application package in a random 6-character update temp folder and
		// runs UpdateGSM on it before replying. Success gives HTTP 200 with no body; any failure
		// gives 500 with a message and a FAILURE action log entry.
		String ipAddress = request.getRemoteAddr();
		if(ipAddress.equals("0:0:0:0:0:0:0:1"))
			ipAddress = "127.0.0.1";
		String user = request.getUserPrincipal().getName();
        
		String errMsg = "";
        if (!file.isEmpty()) {
			try {
				String fileName = FilenameUtils.getName(file.getOriginalFilename());
				String filePath = CommonVariable.pathVar.getUpdateFirmwareTempPath(CommonFunction.getRandomString(6));
				String fullFilePath = CommonFunction.combinePath(filePath, fileName, false);
				byte[] bytes = file.getBytes();

				FileCopyUtils.copy(bytes, new File(fullFilePath));

				GSMLogger.print("[" + getClass().getName() + "] Upload file " + fileName + " successfully, size: " + bytes.length);
				
				// The result is read from updateGSM only after run() returns, so isSuccess and
				// getStatusMsg reflect the finished update.
				UpdateGSM updateGSM = new UpdateGSM(fullFilePath);
				updateGSM.run(); // run in the request thread
			
				if(updateGSM.isSuccess()) {
					GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Update GSM application", "SUCCESS");
					return new ResponseEntity<>(HttpStatus.OK);
				}
				
				errMsg = "Upload file failed: " + updateGSM.getStatusMsg();
				GSMLogger.print("[" + getClass().getName() + "] " + errMsg);
			} catch (Exception e) {
				errMsg = "Upload file failed: "+e.getMessage();
				GSMLogger.print("[" + getClass().getName() + "] " + errMsg);
			}
		} else {
			errMsg = "Upload file is empty";
			GSMLogger.print("[" + getClass().getName() + "] " + errMsg);
		}
		
		GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Update GSM application", "FAILURE");
		return new ResponseEntity<String>(errMsg, HttpStatus.INTERNAL_SERVER_ERROR);
    }
	
	/**
	 * Upload keystore.
	 *
	 * @param request the request
	 * @param keystore the keystore
	 * @param newPwd the new pwd
	 * @return the response entity
	 */
	@RequestMapping(value="/UploadKeystore", method=RequestMethod.POST)
	@ResponseBody
    public ResponseEntity<String> UploadKeystore(HttpServletRequest request, @RequestParam("file") MultipartFile keystore, @RequestParam("KeyStorePwd") String newPwd) {
		
		// Replaces Tomcat's keystore and its password. The upload is first opened as JKS with the
		// supplied password. Only if a certificate is found is the file copied over
		// catalina.base/conf/keystore and the keystorePass value in server.xml rewritten. All
		// failures answer HTTP 400.
		String ipAddress = request.getRemoteAddr();
		if(ipAddress.equals("0:0:0:0:0:0:0:1"))
			ipAddress = "127.0.0.1";
		String user = request.getUserPrincipal().getName();
		
		// An empty password is rejected before the upload is read, since the keystore check below
		// needs it.
		if (newPwd == null || newPwd.length() == 0) {
			// empty password
			return new ResponseEntity<>(HttpStatus.BAD_REQUEST);
		}
		
		if (!keystore.isEmpty()) {
			try {
				boolean match = false;
				// load keystore with newPwd
				String alias = "";

				// load throws when the password does not match or the data is not a JKS store; the
				// catch below turns that into HTTP 400.
				KeyStore keyStore = KeyStore.getInstance("JKS");
				try (InputStream inputStream = new BufferedInputStream(keystore.getInputStream())) {
					keyStore.load(inputStream, newPwd.toCharArray());
				}
				
				// The loop keeps only the last alias the enumeration returns. An empty keystore
				// leaves alias as "", so the lookup below yields null and the upload is refused.
				Enumeration<String> e = keyStore.aliases();
				while (e.hasMoreElements()) {
					alias = e.nextElement();
				}
				
				// A certificate under that alias is the only test of a usable keystore; a key
				// entry without a certificate also counts as a mismatch.
				X509Certificate cert = (X509Certificate) keyStore.getCertificate(alias);
				if (cert != null) {
					match = true;
				}
				
				if (match) {
					// Overwrite {catalina.base}/conf/keystore
					BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(
							new File(System.getProperty("catalina.base") + "/conf/keystore")));
					// The uploaded bytes are written unchanged over the existing keystore file,
					// which Tomcat reads from conf/keystore.
					FileCopyUtils.copy(new ByteArrayInputStream(keystore.getBytes()), stream);
					stream.close();
					GSMLogger.print("[" + getClass().getName() + "] Upload keystore successfully. " + System.getProperty("catalina.base") + "/conf/");

					// Replace the keystore password in {catalina.base}/conf/server.xml
					String fileName = System.getProperty("catalina.base") + "/conf/server.xml";
					// server.xml is rewritten into tmp.xml line by line and only then swapped in,
					// so the original stays whole until the new copy is complete.
					String tmpName = System.getProperty("catalina.base") + "/conf/tmp.xml";
					
					// Reading file
					try (BufferedReader reader = new BufferedReader(new FileReader(fileName));
							// Writing into tmp file
							BufferedWriter writer = new BufferedWriter(new FileWriter(tmpName))) {
						// Replace pwd
						String line;
						while((line = reader.readLine()) != null) {
							if (line.contains("keystorePass=")) {
								// The old value lies between keystorePass=" and the next quote: in
								// keystorePass="abc" the start index points at a and the end index
								// at the closing quote, giving "abc", which is then replaced on
								// that line.
								int startIdx = line.indexOf("keystorePass=\"") + "keystorePass=\"".length();
								int endIdx = startIdx + line.substring(startIdx).indexOf("\"");
								String pwd = line.substring(startIdx, endIdx);
								line = line.replace(pwd, newPwd);
							}
							writer.write(line);
							writer.newLine();
						}
					
						// Flush stream
						writer.flush();
					}

					// delete conf file
					File file = new File(fileName);
					// The original is deleted so that tmp.xml can be renamed to server.xml.
					file.delete();

					// rename tmp file
					File tmp = new File(tmpName);
					tmp.renameTo(file);
					
					GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Update keystore", "SUCCESS");
					return new ResponseEntity<>(HttpStatus.OK);
				} 
				// Reached when the store loaded but no certificate was found for the alias; the
				// reply is HTTP 400.
				GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Update keystore", "FAILURE: Keystore was tampered with, or password was incorrect.");
				return new ResponseEntity<>(HttpStatus.BAD_REQUEST);
			} catch (Exception ex) {
				GSMLogger.print("[" + getClass().getName() + "] Upload keystore failed. " + ex.getMessage());
				GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Update keystore", "FAILURE");
				return new ResponseEntity<>(HttpStatus.BAD_REQUEST);
			}		
		} else {
			return new ResponseEntity<>(HttpStatus.BAD_REQUEST);
		}
		
	}

	/* Import the config file of the exported system config object. */
	@RequestMapping(value = "/SystemConfigImport", method = RequestMethod.POST)
	@ResponseBody
	public ResponseEntity<String> SystemConfigImport(HttpServletRequest request, @RequestParam("systemImportFile") MultipartFile configFile) {
		// Imports an exported configuration in either of two JSON formats into flat lists of JSON
		// strings, then replaces the group and system config collections. It also sets the session
		// locale, resets group members and makes sure an account exists. If the stored TFTP host
		// has changed, TFTP is reopened on it. Success gives HTTP 200; any error gives 400 with
		// its message.
		String ipAddress = request.getRemoteAddr();
		if (ipAddress.equals("0:0:0:0:0:0:0:1"))
			ipAddress = "127.0.0.1";
		String user = request.getUserPrincipal().getName();

		String exceptionMsg = "Unknown Error";
		if (!configFile.isEmpty()) {
			try {
				List<String> group = new ArrayList<String>();
				List<String> sysConfList = new ArrayList<String>();
				String language = "Unknown";
				// The file is decoded as UTF-8 and must be one JSON object; a parse error falls to
				// the catch and a 400 reply.
				JSONObject configObj = new JSONObject(new String(configFile.getBytes(), "UTF-8"));
				
				// Import the current configuration format.
				if (configObj != null && configObj.has("Group") && configObj.has("SystemConfig") && configObj.has("Language") && configObj.has("GSMVersion")) {
					// In the current format each array element is already a stored record, so it
					// is kept as its JSON text without conversion.
					for (int i=0; i<configObj.getJSONArray("Group").length(); i++)
						group.add(configObj.getJSONArray("Group").getJSONObject(i).toString());
					for (int i=0; i<configObj.getJSONArray("SystemConfig").length(); i++)
						sysConfList.add(configObj.getJSONArray("SystemConfig").getJSONObject(i).toString());
					language = configObj.getString("Language");
				// Import the legacy configuration format.
				} else if (configObj != null && configObj.has("Group") && configObj.has("Account") && configObj.has("Preference")) {
					// The legacy format keeps settings under Account and Preference with
					// display-style keys. Each value is read as a string and converted into the
					// current record types below. A missing key throws and aborts the import.
					JSONArray json_group = configObj.getJSONArray("Group");
					JSONObject json_account = configObj.getJSONObject("Account");
					JSONObject json_pref_iprange = configObj.getJSONObject("Preference").getJSONObject("IP Range");
					JSONObject json_pref_alert = configObj.getJSONObject("Preference").getJSONObject("Alert Management");
					JSONObject json_pref_prop = configObj.getJSONObject("Preference").getJSONObject("Properties");
					JSONObject json_pref_gbtutiliy = configObj.getJSONObject("Preference").getJSONObject("Gbt Interactive Utility");
					language = configObj.getJSONObject("Preference").getString("Language");
					
					/* Group Info */
					for (int i=0; i<json_group.length(); i++)
					{
						// Rack IDs are parsed from strings; an empty DCIM Rack ID is stored as 0,
						// while a non-numeric value throws NumberFormatException.
						group.add(new GroupInfo(
							Integer.valueOf(json_group.getJSONObject(i).getString("Rack ID")),
							json_group.getJSONObject(i).getString("Rack Name"),
							json_group.getJSONObject(i).getString("Rack Type"),
							Integer.valueOf(!json_group.getJSONObject(i).getString("DCIM Rack ID").equals("") ? json_group.getJSONObject(i).getString("DCIM Rack ID") : "0"),
							json_group.getJSONObject(i).getString("Description")).toString());						
					}
					/* GSM Account */
					for (int i=0; i<json_account.getJSONArray("List").length(); i++)
					{
						sysConfList.add(new GSMAccount(
							json_account.getJSONArray("List").getJSONObject(i).getString("Type"),
							Boolean.valueOf(json_account.getJSONArray("List").getJSONObject(i).getString("Enable")),
							json_account.getJSONArray("List").getJSONObject(i).getString("Privilege"),
							json_account.getJSONArray("List").getJSONObject(i).getString("Name"),
							json_account.getJSONArray("List").getJSONObject(i).getString("Password")).toString());
					}
					/* IP Range */
					for (int i=0; i<json_pref_iprange.getJSONArray("IP Range").length(); i++)
					{
						// The three Discover flags are combined into one mode value by
						// DBCommonFunction.ipRangeModeValue. Boolean.valueOf is true only for
						// "true" in any case, so values such as "yes" count as false.
						sysConfList.add(new IPRange(
							json_pref_iprange.getJSONArray("IP Range").getJSONObject(i).getString("IP Address Start"),
							json_pref_iprange.getJSONArray("IP Range").getJSONObject(i).getString("IP Address End"),
							json_pref_iprange.getJSONArray("IP Range").getJSONObject(i).getString("Policy Name"),
							json_pref_iprange.getJSONArray("IP Range").getJSONObject(i).getString("User Name"),
							json_pref_iprange.getJSONArray("IP Range").getJSONObject(i).getString("Password"),
							DBCommonFunction.ipRangeModeValue(
								Boolean.valueOf(json_pref_iprange.getJSONArray("IP Range").getJSONObject(i).getString("Discover SMC")),
								Boolean.valueOf(json_pref_iprange.getJSONArray("IP Range").getJSONObject(i).getString("Discover CMC")),
								Boolean.valueOf(json_pref_iprange.getJSONArray("IP Range").getJSONObject(i).getString("Discover RMC"))), 
						null).toString());						
					}
					/* System Config */
					SystemConfig defSysConf = new SystemConfig();
					/* System Config - Properties */
					defSysConf.getScheduler().setThreadsQuantity(Integer.valueOf(json_pref_prop.getString("Update quantity")));
					defSysConf.getScheduler().setServicePeriod(Integer.valueOf(json_pref_prop.getString("Update period")));
					defSysConf.getScheduler().setLogFileExpiration(Integer.valueOf(json_pref_prop.getString("Catalina Expiration")));
					defSysConf.getScheduler().setDatabaseExpiration(Integer.valueOf(json_pref_prop.getString("Data Base Expiration")));
					defSysConf.getScheduler().setDatabaseThreshold(Integer.valueOf(json_pref_prop.getString("Disk Usage Limit")));
					// The log start time is not in the legacy file, so the value currently stored
					// in the database is carried over.
					defSysConf.getScheduler().setLogStartTime(Database.exe().getSystemConfig().getScheduler().getLogStartTime());
					/* System Config - SNMP */
					defSysConf.getSNMP().setEnable(Boolean.valueOf(json_pref_alert.getJSONObject("SNMP").getString("Enable")));
					defSysConf.getSNMP().setHost(json_pref_alert.getJSONObject("SNMP").getString("Local Address"));
					defSysConf.getSNMP().setLevel(Integer.valueOf(json_pref_alert.getJSONObject("SNMP").getString("Action")));
					// Destinations are set by index 0 to 3 on a fresh SystemConfig, so these lines
					// rely on its default SNMP destination list having at least four entries.
					defSysConf.getSNMP().getDestination().get(0).setDestEnable(Boolean.valueOf(json_pref_alert.getJSONObject("SNMP").getString("Enable Destination1")));
					defSysConf.getSNMP().getDestination().get(0).setDestIP(json_pref_alert.getJSONObject("SNMP").getString("Address Destination1"));
					defSysConf.getSNMP().getDestination().get(1).setDestEnable(Boolean.valueOf(json_pref_alert.getJSONObject("SNMP").getString("Enable Destination2")));
					defSysConf.getSNMP().getDestination().get(1).setDestIP(json_pref_alert.getJSONObject("SNMP").getString("Address Destination2"));
					defSysConf.getSNMP().getDestination().get(2).setDestEnable(Boolean.valueOf(json_pref_alert.getJSONObject("SNMP").getString("Enable Destination3")));
					defSysConf.getSNMP().getDestination().get(2).setDestIP(json_pref_alert.getJSONObject("SNMP").getString("Address Destination3"));
					defSysConf.getSNMP().getDestination().get(3).setDestEnable(Boolean.valueOf(json_pref_alert.getJSONObject("SNMP").getString("Enable Destination4")));
					defSysConf.getSNMP().getDestination().get(3).setDestIP(json_pref_alert.getJSONObject("SNMP").getString("Address Destination4"));
					/* System Config - SMTP */
					if (json_pref_alert.getJSONObject("SMTP").length() > 0)
					{
						defSysConf.getSMTP().setHost(json_pref_alert.getJSONObject("SMTP").getString("ServerHost"));
						defSysConf.getSMTP().setPort(Integer.valueOf(json_pref_alert.getJSONObject("SMTP").getString("ServerPort")));
						defSysConf.getSMTP().setAccount(json_pref_alert.getJSONObject("SMTP").getString("Account"));
						defSysConf.getSMTP().setPassword(json_pref_alert.getJSONObject("SMTP").getString("Password"));
						defSysConf.getSMTP().setEmail(json_pref_alert.getJSONObject("SMTP").getString("AdminAddress"));
						defSysConf.getSMTP().setAuthentication(Boolean.valueOf(json_pref_alert.getJSONObject("SMTP").getString("Authentication")));
						defSysConf.getSMTP().setTLS(Boolean.valueOf(json_pref_alert.getJSONObject("SMTP").getString("TLS")));
						// An empty SMTP object skips all SMTP settings. Each subscriber in List is
						// appended to the destination list of the new config.
						if (json_pref_alert.getJSONObject("SMTP").getJSONArray("List").length() > 0)
						{
							for (int i=0; i<json_pref_alert.getJSONObject("SMTP").getJSONArray("List").length(); i++)
							{
								SmtpDestination smtpDest = new SmtpDestination();
								smtpDest.setDestEmail(json_pref_alert.getJSONObject("SMTP").getJSONArray("List").getJSONObject(i).getString("SubscribeAddress"));
								smtpDest.setDestEnable(Boolean.valueOf(json_pref_alert.getJSONObject("SMTP").getJSONArray("List").getJSONObject(i).getString("Enable")));
								smtpDest.setDestLevel(Integer.valueOf(json_pref_alert.getJSONObject("SMTP").getJSONArray("List").getJSONObject(i).getString("Event Level")));
								defSysConf.getSMTP().getDestination().add(smtpDest);
							}
						}
					}
					/* System Config - Others */
					defSysConf.setLdapHost(json_account.getString("LDAP host"));
					// An empty LDAP port is stored as 0 instead of failing the parse.
					defSysConf.setLdapPort(Integer.valueOf(!json_account.getString("LDAP port").equals("") ? json_account.getString("LDAP port") : "0"));
					defSysConf.setGbtUtilityPath(json_pref_gbtutiliy.getString("GBT utility path"));
					defSysConf.setConnectionType(json_pref_iprange.getString("Connection Interface"));
					// The imported configuration is marked as past the setup wizard.
					defSysConf.setSetupWizard(false);
					sysConfList.add(defSysConf.toString());
				} else {
					// A file matching neither key set is rejected with this message as the 400
					// body.
					throw new Exception("Unsupported configuration format");
				}
				
				// Both collections are cleared before inserting, so the import replaces the stored
				// groups and system settings rather than merging with them.
				Database.exe().clearCollection("GroupInformation");
				Database.exe().clearCollection("SystemConfiguration");
				
				// Each group string is read back into GroupInfo with Jackson, so these strings,
				// including those built from GroupInfo.toString above, must be JSON that maps onto
				// GroupInfo.
				for(int i=0;i<group.size();i++)
					Database.exe().insertGroup(new ObjectMapper().readValue(group.get(i),GroupInfo.class));

				Database.exe().restoreSystemConfig(sysConfList);
				
				// "Chinese" selects the tw_TW locale for this session; "English" and any other
				// value, including "Unknown", select en_US.
				if(language.equalsIgnoreCase("Chinese"))
					request.getSession().setAttribute(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME, new Locale("tw", "TW"));
				else if(language.equalsIgnoreCase("English"))
					request.getSession().setAttribute(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME,  new Locale("en", "US"));
				else
					request.getSession().setAttribute(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME,  new Locale("en", "US"));
				
				// The IDs of the groups now stored are collected, and resetMemberExceptID is
				// called with them; it receives exactly the imported set.
				List<Integer> groupIDList = new ArrayList<Integer>();
				List<GroupInfo> grouplist = Database.exe().getGroupList();

				for(int i=0;i<grouplist.size();i++)
					groupIDList.add(grouplist.get(i).getGroupID());
				
				Database.exe().resetMemberExceptID(groupIDList);
				
				List<GSMAccount> accountlist = Database.exe().getGSMAccountList();
				// If the import left no GSM accounts, a local admin account is inserted so that
				// login remains possible.
				if(accountlist.size() == 0)
				{
				    Database.exe().insertSystemConfig(new GSMAccount("LOCAL", true, "ROLE_ADMIN", "admin", "password"));
				}
				// When TFTP is running and the imported host is a valid address different from the
				// one in use, the server is closed and reopened on the new host with the same
				// type.
				if (TFTPManager.getEnabledStatus()==true)
				{
	        		TftpInfo tftp = Database.exe().getTFTPConfig();
	        		if(tftp != null)
	        		{
		        		String hostIP = tftp.getHost();
		        		if (hostIP.equals(TFTPManager.getEnabledIPAddress())==false
		        				&& CommonFunction.checkIPAddressIsValid(hostIP)==true)
		        		{
		        			String type = TFTPManager.getEnabledType();
		        			TFTPManager.close(type);
							TFTPManager.open(hostIP, type);
		        		}
	        		}
				}
				GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Update system configuration", "SUCCESS");
				return new ResponseEntity<String>(HttpStatus.OK);
			} catch (Exception e) {
				GSMLogger.print(e);
				exceptionMsg = e.getMessage();
			}
		} else {
			exceptionMsg = "Upload file is empty";
		}

		GSMLogger.print("[" + getClass().getName() + "] Update system configuration failed: " + exceptionMsg);
		GSMLogger.insertUserActionLog(user, ipAddress, "UPDATE", "Update system configuration", "FAILURE");
		// Both an empty file and an exception end here with a FAILURE log entry and HTTP 400
		// carrying the message.
		return new ResponseEntity<String>(exceptionMsg, HttpStatus.BAD_REQUEST);
	}
}
