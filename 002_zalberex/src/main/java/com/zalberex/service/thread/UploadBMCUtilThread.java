/*
 * Runs one BMC utility action for a node on its own thread and exposes completion and error flags
 * for the caller to poll. The caller sets the node IP, action type, firmware type and file path
 * through the setters before start. run sends a BIOSimport on an AMI BMC to a Redfish-style import
 * that compares a JSON file with the node's current BIOS attributes. Every other action goes to
 * Data.run().bmcUtil with a PhantomJSOptions value. isError reflects the status's success flag or
 * a thrown exception, and isComplete is set in finally, so it becomes true however run ends.
 */
package com.zalberex.service.thread;

import Gbt.utility.bmcwebutils.PhantomJSOptions;

import com.zalberex.common.CommonFunction;
import com.zalberex.common.CommonVariable;
import com.zalberex.data.Data;
import com.zalberex.data.GbtUtilityStatus;
import com.zalberex.db.Database;
import com.zalberex.db.variable.BMCAccount;
import com.zalberex.log.GSMLogger;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadBMCUtilThread extends Thread{

	private String nodeIp = "";
	/**
	 * For any path other than the AMI BIOS import, this must match a PhantomJSOptions constant
	 * name; otherwise valueOf throws IllegalArgumentException.
	 */
	private String actionType = "";
	private String bmcFwType = "";
	private String uploadFilePath = "";
	private boolean isComplete = false;
	private boolean isError = false;
	
	public void setNodeIp(String nodeIp){
		this.nodeIp = nodeIp;
	}

	public void setActionType(String actionType){
		this.actionType = actionType;
	}

	public void setBmcFwType(String bmcFwType){
		this.bmcFwType = bmcFwType;
	}

	public void setUploadFilePath(String uploadFilePath){
		this.uploadFilePath = uploadFilePath;
	}
	
	@Override
	public void run(){
		try{
			GbtUtilityStatus gbtUtilityStatus = new GbtUtilityStatus();
			if(actionType.equals("BIOSimport") && bmcFwType.equals(CommonVariable.bmcVar.BMC_TYPE_AMI)){
				gbtUtilityStatus = runRedfishBiosImport();
			}else{
				gbtUtilityStatus = runUploadBmcUtil();
			}
			checkStatus(gbtUtilityStatus);
		}catch(Exception e){
			// The exception is rethrown after it is flagged, which ends the thread; finally still
			// marks it complete.
			isError = true;
			GSMLogger.print(e);
			throw e;
		}finally{
			isComplete = true;
		}
	}
	
	private GbtUtilityStatus runUploadBmcUtil(){
		// Example: an actionType of "BIOSimport" on a BMC type that is not AMI takes this path, as
		// PhantomJSOptions.valueOf("BIOSimport").
		PhantomJSOptions phantomJsOption = PhantomJSOptions.valueOf(actionType);
		GbtUtilityStatus gbtUtilityStatus = Data.run().bmcUtil(nodeIp, phantomJsOption, uploadFilePath);
		return gbtUtilityStatus;
	}

	private GbtUtilityStatus runRedfishBiosImport(){
		GbtUtilityStatus gbtUtilityStatus = new GbtUtilityStatus();

		try{
			String jsonString = CommonFunction.readFile(uploadFilePath);
			JSONObject jsonObj = new JSONObject(jsonString);
			// A file needs "@odata.id" and a non-empty "Attributes" object; otherwise nothing is
			// sent and the returned status has no message set here.
			if(jsonObj.has("@odata.id") && jsonObj.has("Attributes") 
					&& jsonObj.getJSONObject("Attributes").length()>0){
				// The same BMC account supplies both credential pairs for each call.
				BMCAccount account = Database.exe().getBMCAccount(nodeIp);
				JSONObject oriJsonObj = Data.run().getBiosSetupAttributesValue(nodeIp, account.getBMCUsername(), account.getBMCPassword(),
						account.getBMCUsername(), account.getBMCPassword());
				if(oriJsonObj != null && oriJsonObj.has("Attributes") && oriJsonObj.getJSONObject("Attributes").length()>0){
					JSONObject changeList = new JSONObject();
					JSONArray passwordList = new JSONArray();
					for(Iterator<String> keys = jsonObj.getJSONObject("Attributes").keys(); keys.hasNext();) {
				        String key = keys.next();
				        // An attribute that is an object holding PasswordName, NewPassword and
				        // OldPassword is queued whole for a separate password call instead of
				        // being compared.
				        if(jsonObj.getJSONObject("Attributes").get(key) instanceof JSONObject
				        	&& jsonObj.getJSONObject("Attributes").getJSONObject(key).has("PasswordName")
				        	&& jsonObj.getJSONObject("Attributes").getJSONObject(key).has("NewPassword")
				        	&& jsonObj.getJSONObject("Attributes").getJSONObject(key).has("OldPassword")){
				            passwordList.put(jsonObj.getJSONObject("Attributes").getJSONObject(key));
				        }else{
				        	// Attributes that the node does not report are skipped without any
				        	// message.
				        	if(oriJsonObj.getJSONObject("Attributes").has(key)){
						        if(jsonObj.getJSONObject("Attributes").get(key) instanceof String){
						        	if(!(jsonObj.getJSONObject("Attributes").getString(key).equals(oriJsonObj.getJSONObject("Attributes").getString(key)))){
						        		// Only values that differ are sent. For example, a file
						        		// with {"A":"x","B":"y"} against current {"A":"x","B":"z"}
						        		// gives a changeList of {"B":"y"}.
						        		changeList.put(key, jsonObj.getJSONObject("Attributes").getString(key));
						        	}
						        }else{
						        	// Values that are not strings are compared with equals on the
						        	// parsed JSON values.
						        	if(!jsonObj.getJSONObject("Attributes").get(key).equals(oriJsonObj.getJSONObject("Attributes").get(key))){
						        		changeList.put(key, jsonObj.getJSONObject("Attributes").get(key));
						        	}
						        }
				        	}
				        }
					}
					// status starts true, so an import with no changes and no passwords counts as
					// success, and a false from any call makes the whole result false.
					boolean status = true;
					if(changeList.length()>0){
						JSONObject uploadJSON = new JSONObject();
						uploadJSON.put("Attributes", changeList);			
						status &= Data.run().setBiosSetup(nodeIp, account.getBMCUsername(), account.getBMCPassword(),
							account.getBMCUsername(), account.getBMCPassword(), uploadJSON);
					}
					// Each queued password entry is sent on its own, after the attribute changes.
					for(int i=0;i<passwordList.length();i++){
						status &= Data.run().setBiosSetupPassword(nodeIp, account.getBMCUsername(), account.getBMCPassword(), 
							account.getBMCUsername(), account.getBMCPassword(), passwordList.getJSONObject(i));
					}
					
					gbtUtilityStatus.setIsSuccess(status);
					gbtUtilityStatus.setStatusMsg("Import the BIOS setup success");
					return gbtUtilityStatus;
				}
			}
		}catch(Exception e){
			GSMLogger.print("Parse the JSON file fail: "+e.getMessage());
			// The exception message becomes the status message, and the success flag is not set
			// here.
			gbtUtilityStatus.setStatusMsg("Parse the JSON file fail: "+e.getMessage());
		}
		
		return gbtUtilityStatus;
	}
	
	
	private void checkStatus(GbtUtilityStatus gbtUtilityStatus){
		// Any status that is not successful, including one from a file without usable attributes,
		// marks the thread as failed.
		isError = !gbtUtilityStatus.isSuccess();
	}
	
	//// get ////
	public String getNodeIp(){
		return nodeIp;
	}
	
	public boolean isComplete(){
		return isComplete;
	}
	
	public boolean isError(){
		return isError;
	}
	
}
