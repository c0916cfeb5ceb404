/*
 * Serves the management REST API: each endpoint reads its query or form parameters, uses
 * Database.exe() for stored node, group and IP-range records or Data.run() for live operations on
 * a node addressed by IP, and renders the result as XML through the XML helper, a hand-built
 * envelope or ResponseMsg. Most paths come in pairs with identical parameters, where the JSON
 * method calls the XML method and converts its text with org.json.XML, optionally unwrapping root
 * levels when Format is true. The ByVM endpoints first map a VM IP to a node IP through the stored
 * VM record and its MAC, then delegate to the plain endpoint. Write endpoints make their change
 * first and then read back current state for the reply.
 */
package com.zalberex.controller;

import Gbt.utility.Chassis.ChassisResponseData;
import Gbt.utility.Chassis.PowerCommand;
import Gbt.utility.PEF.PEFEntry;
import Gbt.utility.SDR.record.FullSensorRecord;
import Gbt.utility.Trap.TrapData;
import Gbt.utility.Trap.TrapIpType;
import Gbt.utility.bmclanconfig.BMCLanConfigData;
import Gbt.utility.bmclanconfig.BMCLanConfigIPSource;
import Gbt.utility.power.PowerLimitExceptionActions;

import com.zalberex.common.CommonFunction;
import com.zalberex.common.CommonVariable;
import com.zalberex.data.Data;
import com.zalberex.db.Database;
import com.zalberex.db.utility.SearchNodeHistoryData;
import com.zalberex.db.variable.GroupInfo;
import com.zalberex.db.variable.NodeStatus;
import com.zalberex.db.variable.NodeType;
import com.zalberex.db.variable.VmNodeListInfo;
import com.zalberex.log.GSMLogger;
import com.zalberex.rest.ResponseMsg;
import com.zalberex.service.ServiceManager;
import com.zalberex.service.thread.SetGroupBootOption;
import com.zalberex.snmp.MibTable;
import com.zalberex.snmp.SnmpEventLevel;
import com.zalberex.xml.XML;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.security.access.annotation.Secured;

@Path("/")
@Secured("ROLE_ADMIN")
public class RestController {

  /**
   * Power limit.
   * 
   * @param formParams the form params
   * @return the string
   */
  @Path("/PowerLimit")
  @POST
  @Produces("application/xml")
  @Consumes("application/x-www-form-urlencoded")
  public String PowerLimit(MultivaluedMap<String, String> formParams) {
    // Applies the first Enable entry, and for enabling the first Value entry, to each IP entry in
    // turn. Per-IP failures are collected into a comma list, while any exception aborts the
    // remaining IPs and replaces the whole result with one generic failure message.
    boolean status = false;
    String statusMsg = "";
    // Collects each failed IP followed by a comma; the trailing comma is trimmed before the
    // message is built.
    String failIP = "";

    if (formParams != null) {
      if (formParams.get("IP") != null) {
        try {
          for (int i=0 ; i<formParams.get("IP").size() ; i++) {
            // Starts true and is ANDed with each call result, so an IP fails if any of its calls
            // returns false. When Enable is neither "true" nor "false" no call is made and the IP
            // still counts as a success.
            boolean PowerLimitStatus = true;
            
            // Enable and Value are read from index 0 only, so one setting covers all IPs. If the
            // Enable key is absent, get returns null, the NullPointerException reaches the catch
            // below and the reply is "Set power limit failed.".
            if ( formParams.get("Enable").get(0).equals("true") ) {
              PowerLimitStatus &= Data.run().activatePowerLimit(formParams.get("IP").get(i), true);
              // The 500 ms pause sits inside the loop between activating and setting, so enabling
              // N IPs takes at least N × 0.5 s, e.g. 10 IPs take at least 5 s. An interrupt throws
              // InterruptedException, which is caught below like any other failure.
              Thread.sleep(500);
              // Value must parse as an int; "abc" throws NumberFormatException, which ends the
              // loop with the generic failure message even if earlier IPs were already changed.
              // The 2, 6000 and NOACTION arguments are passed unchanged for every IP.
              PowerLimitStatus &= Data.run().setPowerLimit(formParams.get("IP").get(i), Integer.parseInt(formParams.get("Value").get(0)), 2, 6000, PowerLimitExceptionActions.NOACTION);
            }
            else if ( formParams.get("Enable").get(0).equals("false") ) {
              PowerLimitStatus &= Data.run().activatePowerLimit(formParams.get("IP").get(i), false);
            }
            
            if (PowerLimitStatus == false) {
              failIP += formParams.get("IP").get(i)+",";
            }
          }
          
          if (failIP.equals("")) {
            status = true;
            statusMsg = "Set power limit successfully.";
          }
          else {
            status = false;
            failIP = failIP.substring(0, failIP.length()-1);
            statusMsg = "Following IPs are failed: " + failIP;
          }
        } catch (Exception e) {
          status = false;
          statusMsg = "Set power limit failed.";
        }

      } else {
        status = false;
        statusMsg = "Get IP failed.";
      }
    } else {
      status = false;
      statusMsg = "Get form parameters failed.";
    }

    //Build XML Format String
    String XMLString = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>"
                     + "<PowerLimit>"
                     + "<status>" + status + "</status>"
                     + "<statusMsg>" + org.json.XML.escape(statusMsg) + "</statusMsg>"
                     + "</PowerLimit>";
                     
    // The envelope is concatenated by hand; only statusMsg goes through org.json.XML.escape
    // because it can carry caller-supplied IP text, and status prints as the literal true or
    // false.
    return XMLString;
  }

  /**
   * Rack group.
   * 
   * @param formParams the form params
   * @return the string
   */
  @Path("/RackGroup")
  @POST
  @Produces("application/xml")
  @Consumes("application/x-www-form-urlencoded")
  public String RackGroup(MultivaluedMap<String, String> formParams){
    // The action is matched case-insensitively against "set" and "delete"; any other value,
    // including a misspelling, is handled as a get. Each branch parses rackID with Integer.valueOf
    // outside any try, so a missing or non-numeric rackID ends the request with an exception
    // instead of a status envelope.
    boolean status = false;
    String statusMsg = "";
    // Stays empty except in the get branch; the emptiness test near the end uses this to decide
    // whether to wrap status and statusMsg in a RackGroup envelope.
    String XMLString = "";

    if (formParams != null) {
      if (formParams.get("action") != null) {
        //Set Group
        if ( formParams.get("action").get(0).equalsIgnoreCase("set") ) {
          int dcimRackID = Integer.valueOf( formParams.get("rackID").get(0) );
          String dcimRackName = formParams.get("rackName").get(0);
          List<String> dcimRackMember;
          // rackMember is optional; when absent an empty list is used, so the group is still
          // created or updated but gets no members added.
          if (formParams.get("rackMember") != null) {
            dcimRackMember = formParams.get("rackMember");
          } else {
            dcimRackMember = new ArrayList<>();
          }

          // A generated name is fetched on every set, but it is only stored when a new group is
          // inserted; an existing group keeps its name and only its description changes.
          String rackName = Database.exe().getNewRackName("Rack");
          String rackType = "OpenRack 2.0";

          //Insert or Update Group info
          int groupID = 0;
          // Groups are looked up by the DCIM rack id; a null getID() signals that no group is
          // linked to it yet, which selects insert over update.
          GroupInfo groupInfo = Database.exe().getGroupInfoByDcimID(dcimRackID);
          if (groupInfo.getID() == null) {
            // A new internal group id is allocated, and the DCIM id is stored on the record so
            // later set, delete and get requests with the same rackID find this group again.
            groupID = Database.exe().getNewGroupID();

            groupInfo.setGroupID(groupID);
            groupInfo.setGroupName(rackName);
            groupInfo.setGroupType(rackType);
            groupInfo.setDescription("DCIM Rack Group (" + dcimRackName + ")");
            groupInfo.setDcimGroupID(dcimRackID);
            Database.exe().insertGroup(groupInfo);
          }
          else {
            groupID = groupInfo.getGroupID();

            Database.exe().updateGroupDescription(groupID, "DCIM Rack Group (" + dcimRackName + ")");
            // For an existing group the description is rewritten with the current rack name, and
            // resetNodeListGroup runs before the member loop below, so membership handling for
            // this group starts from that call each time.
            Database.exe().resetNodeListGroup(groupID);
          }
          
          //Add Node into Group
          if (dcimRackMember.size() != 0) {

            for (int i=0 ; i<dcimRackMember.size() ; i++) {
              // Each member string is passed as given to updateMember and then logged as a group
              // event with the group id; a member listed twice is processed and logged twice.
              Database.exe().updateMember(groupID, dcimRackMember.get(i));
              
              GSMLogger.insertGroupEventLog(groupID, "Add node( " + dcimRackMember.get(i) + ") into the group",
                                            MibTable.getOID(14380802), SnmpEventLevel.NonCritical);
            }
          }
          
          // The success message says "Create" for both the insert and the update path.
          status = true;
          statusMsg = "Create the new Rack Group (DCIM ID: " + dcimRackID + ", Name: " + dcimRackName + ") success.";
        }
        
        //Delete Group
        else if ( formParams.get("action").get(0).equalsIgnoreCase("delete") ) {
          int dcimRackID = Integer.valueOf( formParams.get("rackID").get(0) );

          // When no group is linked to this DCIM id nothing is changed and a failure envelope is
          // returned.
          GroupInfo groupInfo = Database.exe().getGroupInfoByDcimID(dcimRackID);
          if (groupInfo.getID() != null) {

            // Membership reset, group deletion and log clearing run in this order, all keyed by
            // the internal group id rather than the DCIM id.
            Database.exe().resetNodeListGroup(groupInfo.getGroupID());
            Database.exe().deleteGroup(groupInfo.getGroupID());
            Database.exe().clearGroupLog(groupInfo.getGroupID());
            
            status = true;
            statusMsg = "Delete the Rack Group (DCIM ID: " + dcimRackID + ") success.";
          }
          else {
            status = false;
            statusMsg = "Delete the Rack Group (DCIM ID: " + dcimRackID + ") failed.";
          }
        }
        
        //Get Group
        else {
          int dcimRackID = Integer.valueOf( formParams.get("rackID").get(0) );
          // The DCIM id is mapped to the internal group id, and the member list is rendered as
          // node list XML and returned as is, without the RackGroup envelope.
          int rackID = Database.exe().getGroupInfoByDcimID(dcimRackID).getGroupID();
          XMLString = XML.getNodeListXMLString(Database.exe().getMemberList(rackID));
          status = true;
        }
        
      } else {
        status = false;
        statusMsg = "Get the action (Get/Set/Delete) failed.";
      }
    } else {
      status = false;
      statusMsg = "Get the form parameters failed.";
    }

    // Only the set, delete and error paths reach this point with an empty string, so only they get
    // the status envelope.
    if (XMLString.equals("")) {
      //Build XML Format String
      XMLString = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>"
                + "<RackGroup>"
                + "<status>" + status + "</status>"
                + "<statusMsg>" + org.json.XML.escape(statusMsg) + "</statusMsg>"
                + "</RackGroup>";
    }

    return XMLString;
  }

  /**
   * Nodes status.
   * 
   * @param format the format
   * @return the string
   */
  @Path("/NodeStatus")
  @GET
  @Produces(MediaType.APPLICATION_XML)
  public String NodeStatus_XML(@DefaultValue("false") @QueryParam("Format") boolean format){
    // Format is not read here; it is accepted so both methods on this path take the same query
    // parameters.
    String XMLString = XML.getNodeStatusPercentXMLString();

    return XMLString;
  }
  
  /**
   * Nodes status.
   * 
   * @param format the format
   * @return the string
   */
  @Path("/NodeStatus")
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String NodeStatus_JSON(@DefaultValue("false") @QueryParam("Format") boolean format){
    String JSONString = "";
    
    // org.json.XML.toJSONObject turns the root element into the single top-level key of the JSON
    // object.
    JSONString = org.json.XML.toJSONObject(this.NodeStatus_XML(format)).toString();
    if(format == true){//Format=true; format JSON string
      // Unwraps the root key: for {"NodeStatus":{"a":1}}, searching from index 1 finds the inner
      // opening brace and length()-1 drops the outer closing one, giving {"a":1}. If the root's
      // value holds no object, indexOf returns -1 and substring throws.
      JSONString = JSONString.substring(JSONString.indexOf("{", 1), JSONString.length()-1);
    }
    
    return JSONString;
  }
  
  /**
   * Nodes top power.
   * @param format the format
   * @return the string
   */
  @Path("/NodeTopPower")
  @GET
  @Produces(MediaType.APPLICATION_XML)
  public String NodeTopPower_XML(@DefaultValue("false") @QueryParam("Format") boolean format){
    // Format is only used by the JSON method on this path.
    String XMLString = XML.getTopPowerConsumptionXMLString();
    
    return XMLString;
  }
  
  /**
   * Nodes top power.
   * 
   * @param format the format
   * @return the string
   */
  @Path("/NodeTopPower")
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String NodeTopPower_JSON(@DefaultValue("false") @QueryParam("Format") boolean format){
    String JSONString = "";
    
    // Converted and, with Format=true, unwrapped by one level exactly as in NodeStatus_JSON.
    JSONString = org.json.XML.toJSONObject(this.NodeTopPower_XML(format)).toString();
    if(format == true){//Format=true; format JSON string
      JSONString = JSONString.substring(JSONString.indexOf("{", 1), JSONString.length()-1);
    }
    
    return JSONString;
  }

  /**
   * Nodes edit.
   * 
   * @param ip the ip
   * @param note the note
   * @return the string
   */
  @Path("/NodeEdit")
  @GET
  @Produces(MediaType.APPLICATION_XML)
  public String NodeEdit_XML(@DefaultValue("NULL") @QueryParam("IP") String ip,
                             @DefaultValue("NULL") @QueryParam("note") String note){
    // The default "NULL" means no update, so a caller cannot store the literal text "NULL" as a
    // note. IP is not checked; an absent IP reaches updateNodeDescription as "NULL".
    if (!note.equals("NULL")) {
      Database.exe().updateNodeDescription(ip, note);
    }
    // Returns the whole node list, not only the edited node, whether or not an update happened;
    // this uses the one-argument list builder, unlike Nodelist_XML which passes true.
    String XMLString = XML.getNodeListXMLString(Database.exe().getNodeList());
    return XMLString;
  }
  
  /**
   * Nodes edit.
   * 
   * @param ip the ip
   * @param note the note
   * @return the string
   */
  @Path("/NodeEdit")
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String NodeEdit_JSON(@DefaultValue("NULL") @QueryParam("IP") String ip,
                             @DefaultValue("NULL") @QueryParam("note") String note){
    // No Format handling here, so the JSON keeps its root key.
    return org.json.XML.toJSONObject(this.NodeEdit_XML(ip, note)).toString();
  }
  
  /**
   * Nodes list.
   * 
   * @param status the status (default:All)
   * @param format the format (default:false)
   * @return the string
   */
  @Path("/Nodelist")
  @GET
  @Produces(MediaType.APPLICATION_XML)
  public String Nodelist_XML(@DefaultValue("All") @QueryParam("Status") String status, 
                             @DefaultValue("false") @QueryParam("Format") boolean format){
    String XMLString = "";
    // The comparison is case-sensitive, so "all" goes to the filter branch and is resolved through
    // NodeStatus.parse.
    if(status.equals("All")){//Status=All; get all node list
      XMLString = XML.getNodeListXMLString(Database.exe().getNodeList(), true);
    }else{//Status=Normal, Non-critical, Critical or Non-recoverable; get specify status node list
      Integer checkStatusType = null;
      try{
        // A numeric status is kept only in the range 0 to 4; "5" or "-1" becomes null and null is
        // what the filter receives.
        checkStatusType = Integer.valueOf(status);
        if(checkStatusType < 0 || checkStatusType > 4){
          checkStatusType = null;
        }
      }catch(Exception e){
        // Non-numeric values, such as "Critical", are resolved by NodeStatus.parse and its index
        // is used as the filter value.
        checkStatusType = NodeStatus.parse(status).getIndex();
      }
      XMLString = XML.getNodelistFilterByStatusXMLString(Database.exe().getNodeList(), checkStatusType);
    }

    // Rewrites only element text that is exactly SMC, e.g. "<Type>SMC</Type>" becomes
    // "<Type>BMC</Type>"; longer text containing SMC is left alone. DeleteNode replies pass
    // through here too.
    return XMLString.replace(">SMC<", ">BMC<");
  }
  
  /**
   * Nodes list.
   * 
   * @param status the status (default:All)
   * @param format the format (default:false)
   * @return the string
   */
  @Path("/Nodelist")
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String Nodelist_JSON(@DefaultValue("All") @QueryParam("Status") String status, 
                              @DefaultValue("false") @QueryParam("Format") boolean format){
    String JSONString = "";
    
    // Converted and, with Format=true, unwrapped by one level as in NodeStatus_JSON.
    JSONString = org.json.XML.toJSONObject(this.Nodelist_XML(status, format)).toString();
    if(format == true){//Format=true; format JSON string
      JSONString = JSONString.substring(JSONString.indexOf("{", 1), JSONString.length()-1);
    }
    
    return JSONString;
  }

  /**
   * Node information.
   * 
   * @param ip the ip
   * @param infoType the info type (default:Machine)
   * @param format the format (default:false)
   * @return the string
   */
  @Path("/NodeInformation")
  @GET
  @Produces(MediaType.APPLICATION_XML)
  public String NodeInformation_XML(@DefaultValue("0.0.0.0") @QueryParam("IP") String ip,
                                    @DefaultValue("Machine") @QueryParam("InfoType") String infoType,
                                    @DefaultValue("false") @QueryParam("Format") boolean format){
    String XMLString = "";
    // infoType is lowercased before each comparison, so "FRU" and "Fru" both match; an unknown
    // type matches no branch and the empty string is returned.
    if(infoType.toLowerCase().equals("machine")){
      XMLString = XML.getNodeMachineInfoXMLString(ip);
    }else 
    if(infoType.toLowerCase().equals("fru")){
      XMLString = XML.getNodeFRUInfoXMLString(ip);
    }else 
    if(infoType.toLowerCase().equals("hardware")){
      XMLString = XML.getNodeHardwareInfoXMLString(ip);
    }else 
    if(infoType.toLowerCase().equals("software")){
      XMLString = XML.getNodeSoftwareInfoXMLString(ip);
    }else 
    if(infoType.toLowerCase().equals("bios")){
      // The bios branch is the only one that passes Format on to the builder, which is why the
      // JSON method unwraps bios by one level and every other type by two.
      XMLString = XML.getNodeSMBIOSInfo(ip, format);
    }
    else if (infoType.toLowerCase().equals("power")) {
    	    // The power and cups branches build identical SearchNodeHistoryData objects with the
    	    // same arguments and differ only in which getter renders the XML.
    	    SearchNodeHistoryData nodeHistory = new SearchNodeHistoryData(ip, "", "", "CUPS", 1);
		XMLString = nodeHistory.getPowerHistoryXML();
    }
    else if (infoType.equalsIgnoreCase("cups")) {
        	SearchNodeHistoryData nodeHistory = new SearchNodeHistoryData(ip, "", "", "CUPS", 1);
    		XMLString = nodeHistory.getCupsHistoryXML();
    }

    return XMLString;
  }
  
  /**
   * Node information.
   * 
   * @param ip the ip
   * @param infoType the info type (default:Machine)
   * @param format the format (default:false)
   * @return the string
   */
  @Path("/NodeInformation")
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String NodeInformation_JSON(@DefaultValue("0.0.0.0") @QueryParam("IP") String ip,
                                     @DefaultValue("Machine") @QueryParam("InfoType") String infoType,
                                     @DefaultValue("false") @QueryParam("Format") boolean format){
    String JSONString = "";
    
    // For an unknown InfoType the XML is empty and org.json turns it into "{}".
    JSONString = org.json.XML.toJSONObject(this.NodeInformation_XML(ip, infoType, format)).toString();
    if(format == true){//Format=true; format JSON string
      if(infoType.toLowerCase().equals("bios")){
        JSONString = JSONString.substring(JSONString.indexOf("{", 1), JSONString.length()-1);
      }else{
        // Strips two wrapper levels: for {"A":{"B":{"c":1}}}, the search from index 1 finds the
        // second brace, the next search finds the third, and length()-2 drops the two outer
        // closing braces, giving {"c":1}.
        JSONString = JSONString.substring(JSONString.indexOf("{", JSONString.indexOf("{", 1)+1), JSONString.length()-2);
      }
    }
    
    return JSONString;
  }
  
  /**
   * Node information by VM
   * 
   * @param VM_IP the VM ip of node
   * @param infoType the info type (default:fru)
   * @return the string
   **/
  @Path("/NodeInformationByVM")
  @GET
  @Produces(MediaType.APPLICATION_XML)
  public String NodeInformationByVM_XML(@DefaultValue("0.0.0.0") @QueryParam("IP") String VM_IP,
                                        @DefaultValue("fru") @QueryParam("InfoType") String infoType){
    String BMC_IP = "0.0.0.0";
    // The VM record is looked up by the VM's IP, its stored BMC MAC is turned into a node IP, and
    // that IP is used in place of the VM IP.
    VmNodeListInfo vmNodeList = Database.exe().getVmNodeListInfo(VM_IP);
    if(vmNodeList.getID() != null){
      BMC_IP = Database.exe().getNodeIP(vmNodeList.getBmcMAC());
    }
    // Format is fixed to false, so bios output comes from the builder's unformatted form.
    return this.NodeInformation_XML(BMC_IP, infoType, false);
  }
  
  /**
   * Node information by VM
   * 
   * @param VM_IP the VM ip of node
   * @param infoType the info type (default:fru)
   * @return the string
   **/
  @Path("/NodeInformationByVM")
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String NodeInformationByVM_JSON(@DefaultValue("0.0.0.0") @QueryParam("IP") String VM_IP,
                                         @DefaultValue("fru") @QueryParam("InfoType") String infoType){
    String BMC_IP = "0.0.0.0";
    // Repeats the VM-to-node lookup rather than calling the XML method, then uses
    // NodeInformation_JSON with Format false, so the JSON keeps all wrapper levels.
    VmNodeListInfo vmNodeList = Database.exe().getVmNodeListInfo(VM_IP);
    if(vmNodeList.getID() != null){
      BMC_IP = Database.exe().getNodeIP(vmNodeList.getBmcMAC());
    }
    return this.NodeInformation_JSON(BMC_IP, infoType, false);
  }

  /**
   * Groups list.
   * 
   * @param format the format (default:false)
   * @return the string
   */
  @Path("/Grouplist")
  @GET
  @Produces(MediaType.APPLICATION_XML)
  public String Grouplist_XML(@DefaultValue("false") @QueryParam("Format") boolean format) {
    // Format is only read by Grouplist_JSON.
    String XMLString = XML.getGroupListXMLString(Database.exe().getGroupList());

    return XMLString;
  }

  /**
   * Groups list.
   * 
   * @param format the format (default:false)
   * @return the string
   */
  @Path("/Grouplist")
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String Grouplist_JSON(@DefaultValue("false") @QueryParam("Format") boolean format) {
    String JSONString = "";
    
    // Converted and, with Format=true, unwrapped by one level as in NodeStatus_JSON.
    JSONString = org.json.XML.toJSONObject(this.Grouplist_XML(format)).toString();
    if(format == true){//Format=true; format JSON string
      JSONString = JSONString.substring(JSONString.indexOf("{", 1), JSONString.length()-1);
    }
    
    return JSONString;
  }
  
  /**
   * GigaGSM RESTful XML
   * 
   * @return the string
   */
  @Path("/GSMDashboard")
  @GET
  @Produces(MediaType.APPLICATION_XML)
  public String GSMDashboard_XML() {
    // The stored IP range list rendered to XML; setGSMIPRange returns this after applying its
    // changes.
    String XMLString = XML.getIPRangeXMLString(Database.exe().getIPRangeList());

    return XMLString;
  }

  /**
   * GigaGSM RESTful JSON
   * 
   * @return the string
   */
  @Path("/GSMDashboard")
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String GSMDashboard_JSON() {
    return org.json.XML.toJSONObject(this.GSMDashboard_XML()).toString();
  }
  
  /**
   * GigaGSM set IP Range
   * 
   * @return the string
   */
  @Path("/setGSMIPRange")
  @GET
  @Produces(MediaType.APPLICATION_XML)
  public String setGSMIPRange_XML(@QueryParam("Delete") List<String> delete,
                                  @QueryParam("ID") List<String> id,
                                  @QueryParam("Enable") List<String> enable,
                                  @QueryParam("StartIP") List<String> startip,
                                  @QueryParam("EndIP") List<String> endip,
                                  @QueryParam("SMC") List<String> smc,
                                  @QueryParam("RMC") List<String> rmc,
                                  @QueryParam("CMC") List<String> cmc,
                                  @QueryParam("ESX") List<String> esx,
                                  @QueryParam("HyperV") List<String> hyperv,
                                  @QueryParam("Name") List<String> name,
                                  @QueryParam("ESXUser") List<String> esxuser,
                                  @QueryParam("ESXPwd") List<String> esxpwd,
                                  @QueryParam("HyperVUser") List<String> hypervuser,
                                  @QueryParam("HyperVPwd") List<String> hypervpwd) {
    
    // JAX-RS injects an empty list for an absent repeated query parameter, so without any ID
    // nothing is written and only the current ranges are returned.
    if(!id.isEmpty()){
      JSONArray ipRangeList = new JSONArray();
      // StartIP, EndIP, Name and the credential lists are positional and read at index i, while
      // Delete, SMC, RMC, CMC, ESX and HyperV are lists of IDs tested by membership. Example:
      // ID=1&ID=2&SMC=2 gives entry 1 smc=false and entry 2 smc=true.
      for(int i=0; i<id.size(); i++){
        try{
          JSONObject ipRange = new JSONObject();
          ipRange.put("id", id.get(i));
          // A range is marked for deletion when its ID appears anywhere among the Delete values,
          // independent of position.
          ipRange.put("delete", delete.contains(id.get(i)));
          ipRange.put("startIP", startip.get(i));
          ipRange.put("endIP", endip.get(i));
          ipRange.put("smc", smc.contains(id.get(i)));
          ipRange.put("cmc", cmc.contains(id.get(i)));
          ipRange.put("rmc", rmc.contains(id.get(i)));
          ipRange.put("esx", esx.contains(id.get(i)));
          ipRange.put("hyperV", hyperv.contains(id.get(i)));
          ipRange.put("name", name.get(i));
          
          // ESX credentials are read by position i, so ESXUser and ESXPwd need an entry at every
          // index up to this one even for ranges that are not ESX.
          if(esx.contains(id.get(i))){
            ipRange.put("vmUsername", esxuser.get(i));
            ipRange.put("vmPassword", esxpwd.get(i));
          }
          // When an ID is in both ESX and HyperV, the HyperV put replaces the ESX values, so the
          // HyperV credentials are the ones sent.
          if(hyperv.contains(id.get(i))){
            ipRange.put("vmUsername", hypervuser.get(i));
            ipRange.put("vmPassword", hypervpwd.get(i));
          }
          
          // The catch below swallows per-entry errors, such as an IndexOutOfBoundsException when
          // StartIP is shorter than ID; that entry is skipped without notice while the others are
          // still sent.
          ipRangeList.put(ipRange);
        }catch(Exception e){
          
        }
      }
      
      ControllerFunction.updateIpRange(ipRangeList, "REST", "0.0.0.0");
      
    }

    // Returns the dashboard as read after the update.
    return this.GSMDashboard_XML();
  }
  
  /**
   * GigaGSM set IP Range
   * 
   * @return the string
   */
  @Path("/setGSMIPRange")
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String setGSMIPRange_JSON(@QueryParam("Delete") List<String> delete,
                                   @QueryParam("ID") List<String> id,
                                   @QueryParam("Enable") List<String> enable,
                                   @QueryParam("StartIP") List<String> startip,
                                   @QueryParam("EndIP") List<String> endip,
                                   @QueryParam("SMC") List<String> smc,
                                   @QueryParam("RMC") List<String> rmc,
                                   @QueryParam("CMC") List<String> cmc,
                                   @QueryParam("ESX") List<String> esx,
                                   @QueryParam("HyperV") List<String> hyperv,
                                   @QueryParam("Name") List<String> name,
                                   @QueryParam("ESXUser") List<String> esxuser,
                                   @QueryParam("ESXPwd") List<String> esxpwd,
                                   @QueryParam("HyperVUser") List<String> hypervuser,
                                   @QueryParam("HyperVPwd") List<String> hypervpwd) {
    // The XML reply is discarded, and GSMDashboard_JSON reads the ranges a second time for the
    // JSON reply.
    this.setGSMIPRange_XML(delete, id, enable, startip, endip, smc, rmc, cmc, esx, hyperv, name, esxuser, esxpwd, hypervuser, hypervpwd);
    return this.GSMDashboard_JSON();
  }
  
  /**
   * GigaGSM delete nodes.
   * 
   * @param selectnode the selectnode
   * @return the string
   */
  @Path("/DeleteNode")
  @GET
  @Produces(MediaType.APPLICATION_XML)
  public String DeleteNode_XML(@DefaultValue("NULL") @QueryParam("selectNode") String selectnode,@DefaultValue("false") @QueryParam("Format") boolean format) {

    // selectNode is a comma-separated list of MACs; the default "NULL" yields the single entry
    // "NULL", which is looked up like any MAC.
    String[] node = selectnode.split(",");
    for(int i=0; i<node.length; i++){
      String mac = node[i];
      String ip = Database.exe().getNodeIP(mac);
      if(!ip.equals("0.0.0.0")){
        // The node list entry is removed by IP and the node details by MAC, both with the same
        // node type.
        Database.exe().deleteNodeListInfo(ip, NodeType.BMC);
        Database.exe().deleteNodeInfo(mac, NodeType.BMC);
      }else{
        ip = Database.exe().getVmNodeIP(mac);
        if(!ip.equals("0.0.0.0")){
          Database.exe().deleteNodeListInfo(ip, NodeType.VM);
          Database.exe().deleteNodeInfo(mac, NodeType.VM);
        }
      }
    }
    // The reply is the full node list after the deletions, passed through Nodelist_XML with status
    // "All".
    return this.Nodelist_XML("All",format);
  }
 
  /**
   * GigaGSM delete nodes.
   * 
   * @param selectnode the selectnode
   * @return the string
   */
  @Path("/DeleteNode")
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String DeleteNode_JSON(@DefaultValue("NULL") @QueryParam("selectNode") String selectnode,@DefaultValue("false") @QueryParam("Format") boolean format) {
    // Deletion runs through the XML method, whose reply is discarded; the list is then read again
    // for the JSON reply.
    this.DeleteNode_XML(selectnode,format);
    return this.Nodelist_JSON("All",format);
  }

  /**
   * Node dashboard.
   * 
   * @param ip the node ip
   * @return the string
   */
  @Path("/NodeDetail")
  @GET
  @Produces(MediaType.APPLICATION_XML)
  public String NodeDashboard_XML(@DefaultValue("NULL") @QueryParam("IP") String ip) {
    // The IP is mapped to a MAC, the MAC to the stored node record, and that record to the detail
    // XML.
    String XMLString = XML.getNodeDetailInfo(Database.exe().getNodeInfo(Database.exe().getNodeMac(ip)));

    return XMLString;
  }

  /**
   * Node dashboard.
   * 
   * @param ip the node ip
   * @return the string
   */
  @Path("/NodeDetail")
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String NodeDashboard_JSON(@DefaultValue("NULL") @QueryParam("IP") String ip) {
    return org.json.XML.toJSONObject(this.NodeDashboard_XML(ip)).toString();
  }
  
  /**
   * Node SMBIOS Information
   * @param ip
   * @return
   */
  @Path("/NodeSMBIOSInfo")
  @GET
  @Produces(MediaType.APPLICATION_XML)
  public String NodeSMBIOSInfo_XML(@DefaultValue("NULL") @QueryParam("IP") String ip) {
    // Same IP-to-record chain as NodeDashboard_XML, but rendered by the SMBIOS builder that takes
    // the stored record, not the one taking an IP and format used by NodeInformation.
    String XMLString = XML.getNodeSMBIOSInfo(Database.exe().getNodeInfo(Database.exe().getNodeMac(ip)));

    return XMLString;
  }
  
  /**
   * Node SMBIOS Information
   * @param ip
   * @return
   */
  @Path("/NodeSMBIOSInfo")
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String NodeSMBIOSInfo_JSON(@DefaultValue("NULL") @QueryParam("IP") String ip) {
    return org.json.XML.toJSONObject(this.NodeSMBIOSInfo_XML(ip)).toString();
  }
  
  /**
   * Node monitor.
   * 
   * @param ip the node ip
   * @param format the format
   * @param field the field
   * @return the string
   */
  @Path("/NodeMonitor")
  @GET
  @Produces(MediaType.APPLICATION_XML)
  public String NodeMonitor_XML(@DefaultValue("NULL") @QueryParam("IP") String ip,
                                @DefaultValue("false") @QueryParam("Format") boolean format,
                                @DefaultValue("NULL") @QueryParam("FIELD") String field) {
    // Sensor records are read live from the node by IP; Format is not read here, and FIELD is
    // passed to the builder along with true.
    List<FullSensorRecord> sdr = Data.run().getSDR(ip);

    return XML.getnodeSDRInfo(sdr, field, true);
  }
  
  /**
   * Node monitor.
   * @param ip the node ip
   * @param format the format
   * @param field the field
   * @return the string
   */
  @Path("/NodeMonitor")
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String NodeMonitor_JSON(@DefaultValue("NULL") @QueryParam("IP") String ip,
                                @DefaultValue("false") @QueryParam("Format") boolean format,
                                @DefaultValue("NULL") @QueryParam("FIELD") String field) {
    String JSONString = org.json.XML.toJSONObject(this.NodeMonitor_XML(ip, format, field)).toString();
    if(format){
      // A plain text replace over the whole JSON, so every occurrence of the FIELD text, inside
      // values too, becomes "SensorValue"; with the default "NULL" any "NULL" text is renamed. The
      // root is then unwrapped by one level.
      JSONString = JSONString.replace(field, "SensorValue");
      return JSONString.substring(JSONString.indexOf("{", 1), JSONString.length()-1);
    }
    return JSONString;
  }
  
  /**
   * Node monitor by virtual machine IP
   * @param VM_IP
   * @return
   */
  @Path("/NodeMonitorByVM")
  @GET
  @Produces(MediaType.APPLICATION_XML)
  public String NodeMonitorByVM_XML(@DefaultValue("0.0.0.0") @QueryParam("IP") String VM_IP) {
    String BMC_IP = "0.0.0.0";
    VmNodeListInfo vmNodeList = Database.exe().getVmNodeListInfo(VM_IP);
    if(vmNodeList.getID() != null){
      BMC_IP = Database.exe().getNodeIP(vmNodeList.getBmcMAC());
    }
    // Fixes Format to false and FIELD to "NULL" after mapping the VM IP to the node IP as in
    // NodeInformationByVM_XML.
    return this.NodeMonitor_XML(BMC_IP, false, "NULL");
  }
  
  /**
   * Node monitor by virtual machine IP
   * @param VM_IP
   * @return
   */
  @Path("/NodeMonitorByVM")
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String NodeMonitorByVM_JSON(@DefaultValue("0.0.0.0") @QueryParam("IP") String VM_IP) {
    String BMC_IP = "0.0.0.0";
    VmNodeListInfo vmNodeList = Database.exe().getVmNodeListInfo(VM_IP);
    if(vmNodeList.getID() != null){
      BMC_IP = Database.exe().getNodeIP(vmNodeList.getBmcMAC());
    }
    return this.NodeMonitor_JSON(BMC_IP, false, "NULL");
  }
  
  /**
   * Node SEL.
   *
   * @param ip the node ip
   * @param format the format (default:false)
   * @return the string
   */
  @Path("/NodeSEL")
  @GET
  @Produces(MediaType.APPLICATION_XML)
  public String NodeSEL_XML(@DefaultValue("NULL") @QueryParam("IP") String ip,
                            @DefaultValue("false") @QueryParam("Format") boolean format) {
    // Uses the two-argument SEL builder with true; NodeSELGet uses the one-argument form.
    return XML.getnodeSELInfo(ip, true);
  }
  
  /**
   * Node SEL.
   *
   * @param ip the node ip
   * @param format the format (default:false)
   * @return the string
   */
  @Path("/NodeSEL")
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String NodeSEL_JSON(@DefaultValue("NULL") @QueryParam("IP") String ip,
                             @DefaultValue("false") @QueryParam("Format") boolean format) {
    String JSONString = org.json.XML.toJSONObject(this.NodeSEL_XML(ip, format)).toString();
    if(format){
      // With Format=true the root key is removed by one level as in NodeStatus_JSON.
      return JSONString.substring(JSONString.indexOf("{", 1), JSONString.length()-1);
    }
    return JSONString;
  }
  
  /**
   * Node SEL by virtual machine IP
   * @param VM_IP the VM ip of node
   * @return the string
   */
  @Path("/NodeSELByVM")
  @GET
  @Produces(MediaType.APPLICATION_XML)
  public String NodeSELByVM_XML(@DefaultValue("0.0.0.0") @QueryParam("IP") String VM_IP) {
    String BMC_IP = "0.0.0.0";
    VmNodeListInfo vmNodeList = Database.exe().getVmNodeListInfo(VM_IP);
    if(vmNodeList.getID() != null){
      BMC_IP = Database.exe().getNodeIP(vmNodeList.getBmcMAC());
    }
    // Format is fixed to false after the same VM-to-node lookup as NodeInformationByVM_XML.
    return this.NodeSEL_XML(BMC_IP, false);
  }
  
  /**
   * Node SEL by virtual machine IP
   * @param VM_IP the VM ip of node
   * @return the string
   */
  @Path("/NodeSELByVM")
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String NodeSELByVM_JSON(@DefaultValue("0.0.0.0") @QueryParam("IP") String VM_IP) {
    String BMC_IP = "0.0.0.0";
    VmNodeListInfo vmNodeList = Database.exe().getVmNodeListInfo(VM_IP);
    if(vmNodeList.getID() != null){
      BMC_IP = Database.exe().getNodeIP(vmNodeList.getBmcMAC());
    }
    // Repeats the lookup and calls NodeSEL_JSON with Format false, so the JSON keeps its root key.
    return this.NodeSEL_JSON(BMC_IP, false);
  }
  
  /**
   * Node SEL get.
   * @param ip the node ip
   * @return the string
   */
  @Path("/NodeSELGet")
  @GET
  @Produces(MediaType.APPLICATION_XML)
  public String NodeSELGet_XML(@DefaultValue("NULL") @QueryParam("IP") String ip) {
    return XML.getnodeSELInfo(ip);
  }
  
  /**
   * Node SEL get.
   * @param ip the node ip
   * @return the string
   */
  @Path("/NodeSELGet")
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String NodeSELGet_JSON(@DefaultValue("NULL") @QueryParam("IP") String ip) {
    return org.json.XML.toJSONObject(this.NodeSELGet_XML(ip)).toString();
  }
  
  /**
   * Node SEL clear.
   * @param ip the node ip
   * @return the string
   */
  @Path("/NodeSELClear")
  @GET
  @Produces(MediaType.APPLICATION_XML)
  public String NodeSELClear_XML(@DefaultValue("NULL") @QueryParam("IP") String ip) {
    // The clear result is not checked; the reply is whatever the SEL reads afterwards, so a clear
    // that did not take effect shows the old entries.
    Data.run().clearSEL(ip);
    return this.NodeSELGet_XML(ip);
  }
  
  /**
   * Node SEL clear.
   * @param ip the node ip
   * @return the string
   */
  @Path("/NodeSELClear")
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String NodeSELClear_JSON(@DefaultValue("NULL") @QueryParam("IP") String ip) {
    return org.json.XML.toJSONObject(this.NodeSELClear_XML(ip)).toString();
  }

  /**
   * Node network configure.
   * @param ip the node ip
   * @return the string
   */
  @Path("/NodeNetworkConfig")  
  @GET
  @Produces(MediaType.APPLICATION_XML)
  public String NodeNetworkConfig_XML(@DefaultValue("NULL") @QueryParam("IP") String ip) {
    // The LAN configuration is read live from the node and rendered directly.
    BMCLanConfigData lanConf = Data.run().getLanConfig(ip);
    return XML.getNetworkXMLString(lanConf);
  }
  
  /**
   * Node network configure.
   * @param ip the node ip
   * @return the string
   */
  @Path("/NodeNetworkConfig")  
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String NodeNetworkConfig_JSON(@DefaultValue("NULL") @QueryParam("IP") String ip) {
    return org.json.XML.toJSONObject(this.NodeNetworkConfig_XML(ip)).toString();
  }
  
  /**
   * Node PEF get.
   * @param ip the node ip
   * @return the string
   */
  @Path("/NodePEF")  
  @GET
  @Produces(MediaType.APPLICATION_XML)
  public String NodePEF_XML(@DefaultValue("NULL") @QueryParam("IP") String ip) {
    // Entries are read live; SetPEF reads the same list to match its filter count against it.
    List<PEFEntry> pefDataList = Data.run().getPEF(ip);
      
    return XML.getPEFXMLString(pefDataList);
  }
  
  /**
   * Node PEF get.
   * @param ip the node ip
   * @return the string
   */
  @Path("/NodePEF")  
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String NodePEF_JSON(@DefaultValue("NULL") @QueryParam("IP") String ip) {
    return org.json.XML.toJSONObject(this.NodePEF_XML(ip)).toString();    
  }

  /**
   * Node trap setting get.
   * @param ip the node ip
   * @return the string
   */
  @Path("/NodeTrap")  
  @GET
  @Produces(MediaType.APPLICATION_XML)
  public String NodeTrap_XML(@DefaultValue("NULL") @QueryParam("IP") String ip) {
    // Trap destinations are read live from the node and rendered directly.
    List<TrapData> trapDataList = Data.run().getTrap(ip);
      
    return XML.getTrapXMLString(trapDataList);
  }
  
  /**
   * Node trap setting get.
   * @param ip the node ip
   * @return the string
   */
  @Path("/NodeTrap")  
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String NodeTrap_JSON(@DefaultValue("NULL") @QueryParam("IP") String ip) {
    return org.json.XML.toJSONObject(this.NodeTrap_XML(ip)).toString();
  }

  /**
   * Node chassis status.
   * @param ip the node ip
   * @return the string
   */
  @Path("/NodeChassis")
  @GET
  @Produces(MediaType.APPLICATION_XML)
  public String NodeChassis_XML(@DefaultValue("NULL") @QueryParam("IP") String ip) {
    // Encodes power on as byte 1 and off as 0, both with code 0; when no status comes back, the
    // reply carries -1 with code 3.
    ChassisResponseData chassis = Data.run().getChassisStatus(ip);
    if (chassis != null) {
      if (chassis.getPowerOn()) {
        return new ResponseMsg(ip, (byte) 1, 0).convertToString();
      } 
      else {
        return new ResponseMsg(ip, (byte) 0, 0).convertToString();
      }
    } 
    else {
      return new ResponseMsg(ip, (byte) -1, 3).convertToString();
    }
  }
  
  /**
   * Node chassis status.
   * @param ip the node ip
   * @return the string
   */
  @Path("/NodeChassis")
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String NodeChassis_JSON(@DefaultValue("NULL") @QueryParam("IP") String ip) {
    // The ResponseMsg string is returned unchanged, so both media types receive the same text.
    return this.NodeChassis_XML(ip);
  }
  
  /**
   * Node chassis status by virtual machine IP
   * @param VM_IP
   * @return
   */
  @Path("/NodeChassisByVM")
  @GET
  @Produces(MediaType.APPLICATION_XML)
  public String NodeChassisByVM_XML(@DefaultValue("NULL") @QueryParam("IP") String VM_IP) {
    String BMC_IP = "0.0.0.0";
    VmNodeListInfo vmNodeList = Database.exe().getVmNodeListInfo(VM_IP);
    if(vmNodeList.getID() != null){
      BMC_IP = Database.exe().getNodeIP(vmNodeList.getBmcMAC());
    }
    return this.NodeChassis_XML(BMC_IP);
  }
  
  /**
   * Node chassis status by virtual machine IP
   * @param VM_IP
   * @return
   */
  @Path("/NodeChassisByVM")
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String NodeChassisByVM_JSON(@DefaultValue("NULL") @QueryParam("IP") String VM_IP) {
    String BMC_IP = "0.0.0.0";
    VmNodeListInfo vmNodeList = Database.exe().getVmNodeListInfo(VM_IP);
    if(vmNodeList.getID() != null){
      BMC_IP = Database.exe().getNodeIP(vmNodeList.getBmcMAC());
    }
    return this.NodeChassis_JSON(BMC_IP);
  }

  /**
   * Node trap event.
   * @param time the search time 
   * @return the string
   */
  @Path("/NodeTrapEvent")
  @GET
  @Produces(MediaType.APPLICATION_XML)
  public String NodeTrapEvent_XML(@DefaultValue("NULL") @QueryParam("Time") String time,
                                  @DefaultValue("false") @QueryParam("Format") boolean format) {
    // An absent Time means 0; a non-numeric Time throws NumberFormatException, which is not caught
    // here.
    return XML.getTrapInfo(time.equals("NULL") ? 0L : Long.valueOf(time));
  }
  
  /**
   * Node trap event.
   * @param time the search time 
   * @return the string
   */
  @Path("/NodeTrapEvent")
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String NodeTrapEvent_JSON(@DefaultValue("NULL") @QueryParam("Time") String time,
                                   @DefaultValue("false") @QueryParam("Format") boolean format) {
    // With Format=true the root key is removed by one level as in NodeStatus_JSON.
    String JSONString = org.json.XML.toJSONObject(this.NodeTrapEvent_XML(time, format)).toString();
    if(format){
      return JSONString.substring(JSONString.indexOf("{", 1), JSONString.length()-1);
    }
    return JSONString;
  }
  
  /**
   * Secure dashboard set
   * @param ip
   * @param type
   * @param option
   * @return
   */
  @Path("/SetDashboard")
  @GET
  @Produces(MediaType.APPLICATION_XML)
  public String SetDashboard_XML(@DefaultValue("NULL") @QueryParam("IP") String ip,
                                 @DefaultValue("NULL") @QueryParam("Type") String type,
                                 @DefaultValue("NULL") @QueryParam("Option") String option) {
    // Only Type "power" changes anything; every other Type just reads back the current power
    // state.
    int errorCode = 0;
    boolean powerStatus = false;

    try {
      
      if (type.equals("power")) {
        // Option is parsed as an int and mapped through PowerCommand.parseInt; a non-numeric or
        // absent Option throws and is reported as a power failure by the catch.
        if (!Data.run().setChassisStatus(ip, PowerCommand.parseInt(Integer.valueOf(option)))) {
          errorCode = CommonVariable.webVar.CHASSIS_POWER_FAIL;
        }
      }
      ChassisResponseData power = Data.run().getChassisStatus(ip);
      if (power != null) {
        powerStatus = power.getPowerOn();
      } 
      else {
        // A failed power change keeps its code; the status-read failure code is used only when
        // nothing failed before it.
        if (errorCode == 0) {
          errorCode = CommonVariable.webVar.CHASSIS_STATUS_FAIL;
        }
      }
    } catch (Exception e) {
      // After an exception powerStatus is still false, so the reply reports power off together
      // with the error code.
      errorCode = CommonVariable.webVar.CHASSIS_POWER_FAIL;
    }

    return new ResponseMsg(ip, powerStatus ? (byte) 1 : (byte) 0, errorCode).convertToString();
  }
  
  /**
   * Secure dashboard set
   * @param ip
   * @param type
   * @param option
   * @return
   */
  @Path("/SetDashboard")
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String SetDashboard_JSON(@DefaultValue("NULL") @QueryParam("IP") String ip,
                                 @DefaultValue("NULL") @QueryParam("Type") String type,
                                 @DefaultValue("NULL") @QueryParam("Option") String option) {
    // Returns the same ResponseMsg text for JSON.
    return this.SetDashboard_XML(ip, type, option);
  }

  /**
   * Secure chassis power on/off/reset or light
   * 
   * @param ip the ip
   * @param type the type
   * @param option the option
   * @param time the time
   * @return the string
   */
  @Path("/SetChassis")
  @GET
  @Produces(MediaType.APPLICATION_XML)
  public String SetChassis_XML(@DefaultValue("NULL") @QueryParam("IP") String ip,
                               @DefaultValue("NULL") @QueryParam("Type") String type,
                               @DefaultValue("NULL") @QueryParam("Option") String option,
                               @DefaultValue("NULL") @QueryParam("Time") String time) {
    int errorCode = 0;
    boolean powerStatus = false;

    try {
      // Type "power" sends a power command; any other Type, including the default "NULL", is
      // treated as an identify-LED request using Time.
      if (type.equals("power")) {
        if (!Data.run().setChassisStatus(ip, PowerCommand.parseInt(Integer.valueOf(option)))) {
          errorCode = CommonVariable.webVar.CHASSIS_POWER_FAIL;
        }
      } else if (!Data.run().setIdentifyLED(ip, Integer.valueOf(time))) {
        errorCode = CommonVariable.webVar.CHASSIS_IDENTIFY_FAIL;
      }

      ChassisResponseData power = Data.run().getChassisStatus(ip);
      if (power != null) {
        powerStatus = power.getPowerOn();
      } else {
        if (errorCode == 0) {
          errorCode = CommonVariable.webVar.CHASSIS_STATUS_FAIL;
        }
      }
    } catch (Exception e) {
      // The catch stores the literal 2, unlike SetDashboard, which stores CHASSIS_POWER_FAIL.
      errorCode = 2;
    }

    return new ResponseMsg(ip, powerStatus ? (byte) 1 : (byte) 0, errorCode).convertToString();
  }
  
  /**
   * Secure chassis power on/off/reset or light
   * @param ip the ip
   * @param type the type
   * @param option the option
   * @param time the time
   * @return the string
   */
  @Path("/SetChassis")
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String SetChassis_JSON(@DefaultValue("NULL") @QueryParam("IP") String ip,
                                @DefaultValue("NULL") @QueryParam("Type") String type,
                                @DefaultValue("NULL") @QueryParam("Option") String option,
                                @DefaultValue("NULL") @QueryParam("Time") String time) {
    return this.SetChassis_XML(ip, type, option, time);
  }

  /**
   * Secure chassis power on/off/reset or light by virtual machine IP
   * 
   * @param VM_IP the ip
   * @param type the type
   * @param option the option
   * @param time the time
   * @return the string
   */
  @Path("/SetChassisByVM")
  @GET
  @Produces(MediaType.APPLICATION_XML)
  public String SetChassisByVM_XML(@DefaultValue("NULL") @QueryParam("IP") String VM_IP,
                               @DefaultValue("NULL") @QueryParam("Type") String type,
                               @DefaultValue("NULL") @QueryParam("Option") String option,
                               @DefaultValue("NULL") @QueryParam("Time") String time) {
    String BMC_IP = "0.0.0.0";
    VmNodeListInfo vmNodeList = Database.exe().getVmNodeListInfo(VM_IP);
    if(vmNodeList.getID() != null){
      BMC_IP = Database.exe().getNodeIP(vmNodeList.getBmcMAC());
    }
    return this.SetChassis_XML(BMC_IP, type, option, time);
  }
  
  /**
   * Secure chassis power on/off/reset or light by virtual machine IP
   * @param VM_IP the ip
   * @param type the type
   * @param option the option
   * @param time the time
   * @return the string
   */
  @Path("/SetChassisByVM")
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String SetChassisByVM_JSON(@DefaultValue("NULL") @QueryParam("IP") String VM_IP,
                                @DefaultValue("NULL") @QueryParam("Type") String type,
                                @DefaultValue("NULL") @QueryParam("Option") String option,
                                @DefaultValue("NULL") @QueryParam("Time") String time) {
    String BMC_IP = "0.0.0.0";
    VmNodeListInfo vmNodeList = Database.exe().getVmNodeListInfo(VM_IP);
    if(vmNodeList.getID() != null){
      BMC_IP = Database.exe().getNodeIP(vmNodeList.getBmcMAC());
    }
    // Repeats the lookup and calls SetChassis_JSON, which returns the same text as the XML method.
    return this.SetChassis_JSON(BMC_IP, type, option, time);
  }
  
  /**
   * Secure boot option.
   * 
   * @param ip the ip
   * @param type the type
   * @param mode the mode
   * @return the string
   */
  @Path("/SetBootOption")
  @GET
  @Produces(MediaType.APPLICATION_XML)
  public String SetBootOption_XML(@DefaultValue("NULL") @QueryParam("IP") String ip,
                                  @DefaultValue("NULL") @QueryParam("Type") String type,
                                  @DefaultValue("NULL") @QueryParam("Mode") String mode,
                                  @Context HttpServletRequest request) {

    // The boot job is built with the comma-split IP list and queued; the reply reflects the job's
    // state right after queueing and is not a final result.
    SetGroupBootOption setGroupBootOption = new SetGroupBootOption();
    setGroupBootOption.setNodeIps(ip.split(","));
    setGroupBootOption.setBootOption(type);
    setGroupBootOption.setBootMode(mode);
    
    //add to group boot option thread.
    ServiceManager.Group.addThread(setGroupBootOption);
    
    
    // Stays empty when the job is neither started nor complete at the moment of checking, e.g.
    // while it still waits in the queue.
    String threadStatus = "";
    String[] ipArray = ip.split(",");
    // Entries stay null for nodes that have no status in the job yet.
    String[] nodesStatus = new String[ipArray.length];
    
    if(setGroupBootOption.isStart()){
      threadStatus = "running";
    }
    else if(setGroupBootOption.isComplete()){
      threadStatus = "complete";
    }
      
    JSONObject groupNodeStatus = setGroupBootOption.getGroupNodeStatus();
    for(int i=0; i<ipArray.length; i++){        
      JSONObject node = groupNodeStatus.optJSONObject(ipArray[i]); // null while the queued job has not reached this node
      if (node != null){
        boolean status = false;
        boolean completed = false;
        if(node.getString("status").equals("Success")){
          status = true;
        }
        if(node.getString("status").equals("Success") || node.getString("status").equals("Failed")){
          completed = true;
        }
        nodesStatus[i] = ipArray[i] + " - " + status + " - " + completed;
      }
    }

    // isComplete is read again here, apart from the earlier check, so it can read true while
    // threadStatus says "running" if the job finished in between.
    return new ResponseMsg(ipArray, setGroupBootOption.isComplete(), threadStatus, "", nodesStatus).convertToString();
  }
  
  /**
   * Secure boot option.
   * @param ip the ip
   * @param type the type
   * @param mode the mode
   * @return the string
   */
  @Path("/SetBootOption")
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String SetBootOption_JSON(@DefaultValue("NULL") @QueryParam("IP") String ip,
                                   @DefaultValue("NULL") @QueryParam("Type") String type,
                                   @DefaultValue("NULL") @QueryParam("Mode") String mode,
                                   @Context HttpServletRequest request) {
    // Returns the same ResponseMsg text for JSON.
    return this.SetBootOption_XML(ip, type, mode, request);
  }
  
  /**
   * Secure Set Network Configure
   * @param ip
   * @param ipv4UseDhcp
   * @param ipv4address
   * @param ipv4subnet
   * @param ipv4gateway
   * @param ipv6UseDhcp
   * @param ipv6source
   * @param ipv6address
   * @param ipv6gateway
   * @return
   */
  @Path("/SetNetwork")
  @GET
  @Produces(MediaType.APPLICATION_XML)
  public String SetNetwork_XML(@DefaultValue("NULL") @QueryParam("IP") String ip,
                               @DefaultValue("NULL") @QueryParam("ipv4Enable") String ipv4UseDhcp,
                               @DefaultValue("NULL") @QueryParam("ipv4Address") String ipv4address,
                               @DefaultValue("NULL") @QueryParam("ipv4Subnet") String ipv4subnet,
                               @DefaultValue("NULL") @QueryParam("ipv4Gateway") String ipv4gateway,
                               @DefaultValue("NULL") @QueryParam("ipv6Enable") String ipv6UseDhcp,
                               @DefaultValue("NULL") @QueryParam("ipv6Source") String ipv6source,
                               @DefaultValue("NULL") @QueryParam("ipv6Address") String ipv6address,
                               @DefaultValue("NULL") @QueryParam("ipv6Gateway") String ipv6gateway) {
    
    // IPv4 and IPv6 are written with two separate setLanConfig calls, each on a fresh
    // BMCLanConfigData carrying only that family's fields.
    int ipv4ErrCode = 0;
    BMCLanConfigData ipv4LanData = new BMCLanConfigData();
    // Only the exact "true" selects DHCP; any other value, including the default "NULL", selects
    // static and sends the three address strings as given, which are "NULL" when absent.
    if (ipv4UseDhcp.equals("true")) {
      ipv4LanData.setIpAddressSource(BMCLanConfigIPSource.DHCPAddress);
    } else {
      ipv4LanData.setIpAddressSource(BMCLanConfigIPSource.StaticAddress);
      ipv4LanData.setIpAddress(ipv4address);
      ipv4LanData.setSubnetMask(ipv4subnet);
      ipv4LanData.setDefaultGatewayIPAddress(ipv4gateway);
    }
    
    if (!Data.run().setLanConfig(ip, ipv4LanData)) {
      // IPv4 failure is reported as the literal 16.
      ipv4ErrCode = 16;
    }
    
    int ipv6ErrCode = 0;
    BMCLanConfigData ipv6LanData = new BMCLanConfigData();
    if (ipv6UseDhcp.equals("true")) {
      ipv6LanData.setIpv6AddressSource(BMCLanConfigIPSource.DHCPAddress);
    } else {
      ipv6LanData.setIpv6AddressSource(BMCLanConfigIPSource.StaticAddress);
      ipv6LanData.setIpv6Address(ipv6address);
      ipv6LanData.setIpv6RouterAddress(ipv6gateway);
    }
    
    // The IPv6 write is attempted even when the IPv4 write failed, and each family gets its own
    // error code.
    if (!Data.run().setLanConfig(ip, ipv6LanData)) {
      ipv6ErrCode = CommonVariable.webVar.IPV6_CONFIGURATION_SET_FAIL;
    }
    
    ip = ipv4UseDhcp.equals("false") ? ipv4address : "0.0.0.0";

    return new ResponseMsg(ip, ipv4ErrCode, ipv6ErrCode).convertToString();
  }
  
  /**
   * Secure Set Network Configure
   * @param ip
   * @param ipv4UseDhcp
   * @param ipv4address
   * @param ipv4subnet
   * @param ipv4gateway
   * @param ipv6UseDhcp
   * @param ipv6source
   * @param ipv6address
   * @param ipv6gateway
   * @return
   */
  @Path("/SetNetwork")
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String SetNetwork_JSON(@DefaultValue("NULL") @QueryParam("IP") String ip,
                                @DefaultValue("NULL") @QueryParam("ipv4Enable") String ipv4UseDhcp,
                                @DefaultValue("NULL") @QueryParam("ipv4Address") String ipv4address,
                                @DefaultValue("NULL") @QueryParam("ipv4Subnet") String ipv4subnet,
                                @DefaultValue("NULL") @QueryParam("ipv4Gateway") String ipv4gateway,
                                @DefaultValue("NULL") @QueryParam("ipv6Enable") String ipv6UseDhcp,
                                @DefaultValue("NULL") @QueryParam("ipv6Source") String ipv6source,
                                @DefaultValue("NULL") @QueryParam("ipv6Address") String ipv6address,
                                @DefaultValue("NULL") @QueryParam("ipv6Gateway") String ipv6gateway) {
    return this.SetNetwork_XML(ip, ipv4UseDhcp, ipv4address, ipv4subnet, ipv4gateway, ipv6UseDhcp, ipv6source, ipv6address, ipv6gateway);
  }
  
  /**
   * Secure Set Trap Setting
   * @param ip
   * @param ipv4enable
   * @param ipv4destination
   * @param ipv6enable
   * @param ipv6destination
   * @return
   */
  @Path("/SetTrap")
  @GET
  @Produces(MediaType.APPLICATION_XML)
  public String SetTrap_XML(@DefaultValue("NULL") @QueryParam("IP") String ip,
                            @DefaultValue("NULL") @QueryParam("ipv4Enable") String ipv4enable,
                            @DefaultValue("NULL") @QueryParam("ipv4Destination") String ipv4destination,
                            @DefaultValue("NULL") @QueryParam("ipv6Enable") String ipv6enable,
                            @DefaultValue("NULL") @QueryParam("ipv6Destination") String ipv6destination) {
    
    /* Trap setting */
    String[] ipv4Enable = ipv4enable.split(",");
    String[] ipv4Destination = ipv4destination.split(",");
    String[] ipv6Enable = ipv6enable.split(",");
    String[] ipv6Destination = ipv6destination.split(",");
    int ipv4ErrCode = 0;
    int ipv6ErrCode = 0;
    
    // Each family needs at least four comma-separated entries and as many destinations as enable
    // flags; the defaults split into one "NULL" entry each, fail this check and set both error
    // codes.
    if(ipv4Enable.length >= 4 && (ipv4Enable.length == ipv4Destination.length) && ipv6Enable.length >= 4 && (ipv6Enable.length == ipv6Destination.length)){
      List<TrapData> dataList = new ArrayList<TrapData>();
      
      for (int i=0; i<ipv4Enable.length; i++) {
        TrapData data = new TrapData();
        // Destination ids are 1-based and restart for IPv6, so both families use ids 1, 2, 3 and
        // so on, told apart only by the IP type.
        data.setDestination_id(i+1);
        data.setDestination_ip(ipv4Destination[i]);
        data.setIp_type(TrapIpType.IPv4);
        // Boolean.valueOf gives true only for "true" in any case, so "yes" or "1" disables that
        // destination.
        data.setEnable(Boolean.valueOf(ipv4Enable[i]));
        dataList.add(data);
      }
      
      for (int i=0; i<ipv6Enable.length; i++) {
        TrapData data = new TrapData();
        data.setDestination_id(i+1);
        data.setDestination_ip(ipv6Destination[i]);
        data.setIp_type(TrapIpType.IPv6);
        data.setEnable(Boolean.valueOf(ipv6Enable[i]));
        dataList.add(data);
      }
      
      // Both families are sent in one setTrap call, so a failure sets both error codes together.
      if (!Data.run().setTrap(ip, dataList)) {
        ipv4ErrCode = CommonVariable.webVar.IPV4_DESTINATION_SET_FAIL;
        ipv6ErrCode = CommonVariable.webVar.IPV6_DESTINATION_SET_FAIL;
      }
    } else {
      ipv4ErrCode = CommonVariable.webVar.IPV4_DESTINATION_SET_FAIL;
      ipv6ErrCode = CommonVariable.webVar.IPV6_DESTINATION_SET_FAIL;
    }
    
    
    return new ResponseMsg(ip, ipv4ErrCode, ipv6ErrCode).convertToString();
  }
  
  /**
   * Secure Set Trap Setting
   * @param ip
   * @param ipv4enable
   * @param ipv4destination
   * @param ipv6enable
   * @param ipv6destination
   * @return
   */
  @Path("/SetTrap")
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String SetTrap_JSON(@DefaultValue("NULL") @QueryParam("IP") String ip,
                             @DefaultValue("NULL") @QueryParam("ipv4Enable") String ipv4enable,
                             @DefaultValue("NULL") @QueryParam("ipv4Destination") String ipv4destination,
                             @DefaultValue("NULL") @QueryParam("ipv6Enable") String ipv6enable,
                             @DefaultValue("NULL") @QueryParam("ipv6Destination") String ipv6destination) {
    return this.SetTrap_XML(ip, ipv4enable, ipv4destination, ipv6enable, ipv6destination);
  }
  
  /**
   * Secure PEF Action Setting
   * @param ip
   * @param globalenable
   * @param globalaction
   * @param filteraction
   * @return
   */
  @Path("/SetPEF")
  @GET
  @Produces(MediaType.APPLICATION_XML)
  public String SetPEF_XML(@DefaultValue("NULL") @QueryParam("IP") String ip,
                            @DefaultValue("NULL") @QueryParam("globalEnable") String globalenable,
                            @DefaultValue("NULL") @QueryParam("globalAction") String globalaction,
                            @DefaultValue("NULL") @QueryParam("filterAction") String filteraction) {
    // filterAction holds one comma-separated action per PEF entry, in the order getPEF returns the
    // entries.
    String[] filterAction = filteraction.split(",");
    // Only a value equal to 0x82 (130) enables the global alert; parseInt on the default "NULL"
    // throws NumberFormatException, which is not caught here.
    boolean globalEnable = Integer.parseInt(globalenable) == 0x82;
    int globalAction = Integer.parseInt(globalaction);

    boolean status = true;
    // The non-short-circuit &= runs each device call even after an earlier one failed.
    status &= Data.run().setPEFGlobalAlert(ip, globalEnable);
    
    List<PEFEntry> pefDataList = Data.run().getPEF(ip);
    // On a count mismatch the filters are left as they are and setPEF is skipped, yet status is
    // not lowered, so success is reported when the global alert call succeeded.
    if(pefDataList.size() == filterAction.length){
      for (int i = 0; i < pefDataList.size(); i++) {
        int action = 0;
        try{
          // An entry that does not parse stays 0 and is converted exactly like an explicit 0.
          action = Integer.valueOf(filterAction[i]);
        }catch(Exception e){
          
        }
        // Alert and action settings of each entry are both derived from the same action number by
        // CommonFunction.
        pefDataList.get(i).setAlertSetting(CommonFunction.convertPEFAlertSetting(action));
        pefDataList.get(i).setActionSetting(CommonFunction.convertPEFActionSetting(action));
      }

      status &= Data.run().setPEF(ip, pefDataList);
    }
    
    int errCode = 0;
    if (!status) {
      errCode = CommonVariable.webVar.PLATFORM_EVENT_SET_FAIL;
    }
      
    // The echoed enable value is normalised to 0x82 or 0x20, so globalEnable=5 comes back as 0x20;
    // the (byte) cast keeps only the low 8 bits of globalAction, e.g. 300 becomes 44.
    return new ResponseMsg(ip, errCode, globalEnable?(byte)0x82:0x20, (byte)globalAction).convertToString();
  }
  
  /**
   * Secure PEF Action Setting
   * @param ip
   * @param globalenable
   * @param globalaction
   * @param filteraction
   * @return
   */
  @Path("/SetPEF")
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String SetPEF_JSON(@DefaultValue("NULL") @QueryParam("IP") String ip,
                            @DefaultValue("NULL") @QueryParam("globalEnable") String globalenable,
                            @DefaultValue("NULL") @QueryParam("globalAction") String globalaction,
                            @DefaultValue("NULL") @QueryParam("filterAction") String filteraction) {
    return this.SetPEF_XML(ip, globalenable, globalaction, filteraction);
  }
  
  @Path("/getGSMAlertList")
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String getGSMAlertList(@DefaultValue("NULL") @QueryParam("dataIndex") String dataIndex,
                                @DefaultValue("NULL") @QueryParam("dataLength") String dataLength) {
    // A new GetController is created for each call and does all the work; this path offers only a
    // JSON method.
    return new GetController().getGSMAlertList(dataIndex, dataLength);
  }
}
