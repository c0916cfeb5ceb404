/*
 * Serves the web interface's pages: each handler maps a URL to a view name and fills a
 * ModelAndView with data from Database.exe(), the XML string builders, TFTPManager, OS and related
 * helpers. Node pages take an IP parameter, resolve it to a node-list entry or BMC MAC, and load
 * the node's detail record; group pages parse an ID into a number and load the group and its
 * members. Nearly every page also gets Access_* attributes holding the rule string that
 * getPermissionRulerByPermission returns for one UpdateInsertRuler item. Several handlers call
 * other handlers in this class directly and return that page instead, such as SystemManager,
 * NodePowerConsumption and the group remote-access and power pages. The GSM page reads and then
 * clears a default-page key/value pair in CommonVariable.webVar, so each pair is used by only one
 * request.
 */
package com.zalberex.controller;

import Gbt.utility.Chassis.ChassisResponseData;

import com.zalberex.common.CommonVariable;
import com.zalberex.common.OS;
import com.zalberex.data.Data;
import com.zalberex.db.Database;
import com.zalberex.db.mongodb.DBCommonFunction;
import com.zalberex.db.mongodb.DBConnection;
import com.zalberex.db.utility.UpdateInsertRuler;
import com.zalberex.db.variable.BMCFirmwareType;
import com.zalberex.db.variable.BMCType;
import com.zalberex.db.variable.GroupInfo;
import com.zalberex.db.variable.NodeInfo;
import com.zalberex.db.variable.NodeListInfo;
import com.zalberex.db.variable.NodeStatus;
import com.zalberex.db.variable.SmbiosType0_BIOS;
import com.zalberex.db.variable.SystemConfig;
import com.zalberex.db.variable.VmNodeListInfo;
import com.zalberex.log.GSMLogger;
import com.zalberex.log.LogrotateSetAPI;
import com.zalberex.power.PowerCommon;
import com.zalberex.snmp.MibTable;
import com.zalberex.snmp.SnmpEventLevel;
import com.zalberex.tftp.TFTPManager;
import com.zalberex.updater.UpdaterClient;
import com.zalberex.variable.PolicyListInfo;
import com.zalberex.xml.XML;
import com.zalberex.xml.XMLConvertor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;

/**
 * Spring registers this class as a controller; every handler returns a ModelAndView whose view
 * name the configured view resolver turns into a page, except Logout, which writes a redirect to
 * the response itself.
 */
@Controller
public class PageController {

    /*-----------------------------------Admin Page----------------------------------*/
    @RequestMapping("/MainDashboard")
    public ModelAndView MainDashboard(HttpServletRequest request){
        // The setup wizard replaces the dashboard only when a stored config exists (non-null ID)
        // and its setup-wizard flag is true; in every other case the plain MainDashboard view is
        // returned with no attributes.
        SystemConfig sysConf = Database.exe().getSystemConfig();
        if(sysConf.getID() != null && sysConf.getSetupWizard()){
            // The locale stored by SessionLocaleResolver is read as text; when no locale is set
            // the value is "Unknown", which matches neither test below and reaches the view
            // unchanged.
            String getLanguage = request.getSession().getAttribute(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME) != null ? request.getSession().getAttribute(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME).toString() : "Unknown";

            // Matching is by substring on the lowercased text and "tw" is tested first, so "zh_TW"
            // becomes "Chinese" and "en_US" becomes "English", while a value such as "fr" is
            // passed through as is.
            if (getLanguage.toLowerCase().contains("tw"))
                getLanguage = "Chinese";
            else if (getLanguage.toLowerCase().contains("en"))
                getLanguage = "English";

            String snmpXML = XML.getSNMPListXMLString(sysConf.getSNMP());
            String smtpXML = XML.getSMTPListXMLString(sysConf.getSMTP());
            // Created before the branch, but it is only queried below when OS.isUnix() is true.
            LogrotateSetAPI rotation = new LogrotateSetAPI();
            String iprangeXML = XML.getIPRangeXMLString(Database.exe().getIPRangeList());

            ModelAndView mav = new ModelAndView("SetupWizard");
            mav.addObject("getLanguage", getLanguage);
            mav.addObject("XMLString_snmp", snmpXML);
            mav.addObject("XMLString_smtp", smtpXML);
            // The scheduler settings are copied one attribute at a time so the wizard can prefill
            // its thread count, periods, expirations and database threshold fields.
            mav.addObject("bmcQuantity", sysConf.getScheduler().getThreadsQuantity());
            mav.addObject("bmcPeriod", sysConf.getScheduler().getServicePeriod());
            mav.addObject("scanPeriod", sysConf.getScheduler().getSystemMonitorPeriod());
            mav.addObject("logExpiration", sysConf.getScheduler().getLogFileExpiration());
            mav.addObject("dbExpiration", sysConf.getScheduler().getDatabaseExpiration());
            mav.addObject("dbThreshold", sysConf.getScheduler().getDatabaseThreshold());
            mav.addObject("platformOS", OS.isUnix());
            // Rotation period and size are added only on Unix; on other platforms these attributes
            // are absent and platformOS is false, which is how the view can tell the two cases
            // apart.
            if(OS.isUnix()){
                mav.addObject("rotationPeriod", rotation.GetCurrentRotationPeriod());
                mav.addObject("rotationSize", rotation.GetCurrentRotationSize());
            }
            mav.addObject("connectionInterface", sysConf.getConnectionType());
            mav.addObject("XMLString_iprange", iprangeXML);

            return mav;
        }

        return new ModelAndView("MainDashboard");
    }

    @RequestMapping("/GSM")
    public ModelAndView GSM(){
        ModelAndView mav = new ModelAndView("GSM");
        // The default page pair is shared by all requests; its writer takes the same lock.
        synchronized (CommonVariable.webVar.class) {
            // Both the key and the value must be non-empty to build a default page; after
            // defaultPageJSON is added they are reset to empty further down, so each pair is
            // applied once.
            if(!CommonVariable.webVar.gsmDefaultPageKey.equals("") && !CommonVariable.webVar.gsmDefaultPageValue.equals("")){
                NodeListInfo nodelist = new NodeListInfo();
                NodeInfo node = new NodeInfo();
                // With key "Filter" the value is a node status name, and the first node in that
                // status that has a detail record becomes the default page.
                if(CommonVariable.webVar.gsmDefaultPageKey.equals("Filter")){
                    List<NodeListInfo> nodelist_arr;
                    // A status other than NoConnection selects nodes by that status text;
                    // NoConnection instead calls getNodeList(false), passing the flag as it
                    // stands.
                    if(NodeStatus.parse(CommonVariable.webVar.gsmDefaultPageValue) != NodeStatus.NoConnection)
                        nodelist_arr = Database.exe().getNodeList(CommonVariable.webVar.gsmDefaultPageValue);
                    else
                        nodelist_arr = Database.exe().getNodeList(false);

                    // Stops at the first entry whose detail record has a non-null ID; if none has
                    // one, nodelist and node keep the last pair examined (or the empty objects
                    // built above when the list is empty), and the ID check below then takes the
                    // fallback path.
                    for(int i = 0; i < nodelist_arr.size(); i++){
                        nodelist = nodelist_arr.get(i);
                        node = Database.exe().getNodeInfo(nodelist.getBmcMAC());
                        if(node.getID() != null)
                            break;
                    }
                }
                else if(CommonVariable.webVar.gsmDefaultPageKey.equals("Power")){
                    // With key "Power" the value is used directly as the lookup key for a single
                    // node-list entry, the same call other handlers make with an IP.
                    nodelist = Database.exe().getNodeListInfo(CommonVariable.webVar.gsmDefaultPageValue);
                    node = Database.exe().getNodeInfo(nodelist.getBmcMAC());
                }

                JSONObject defaultPage;
                // Only when both records exist (non-null IDs) are they merged into the page JSON;
                // otherwise a minimal object is sent whose ip field is the string "null".
                if(nodelist.getID() != null && node.getID() != null)
                    defaultPage = DBCommonFunction.getPageNodeInfo(nodelist.toJSONObject(), node.toJSONObject());
                else{
                    defaultPage = new JSONObject();
                    defaultPage.put("ip", "null");
                }
                // The key and value are echoed into the JSON in both branches so the page can tell
                // which kind of default it received.
                defaultPage.put("defaultPageKey", CommonVariable.webVar.gsmDefaultPageKey);
                defaultPage.put("defaultPageValue", CommonVariable.webVar.gsmDefaultPageValue);
                mav.addObject("defaultPageJSON", defaultPage.toString());

                // Clearing happens inside the same lock as the read, so two concurrent requests to
                // this page cannot both take the same default pair.
                CommonVariable.webVar.gsmDefaultPageKey =  "";
                CommonVariable.webVar.gsmDefaultPageValue =  "";
            }
        }

        // These permission attributes are fetched separately on every call, one lookup per
        // UpdateInsertRuler item.
        mav.addObject("connectionInterface", Database.exe().getGSMConnectionType());
        mav.addObject("Access_AccountManage", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_ACCOUNT_MANAGE));
        mav.addObject("Access_VirtualMedia", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_VIRTUAL_MEDIA));
        mav.addObject("Access_PowerControl", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_POWER_CONTROL));
        mav.addObject("Access_LogsRW", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_LOGS_RW));
        mav.addObject("Access_Configuration", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_CONFIGURATION));
        mav.addObject("Access_GetInfo", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_GET_INFO));
        mav.addObject("Access_Diagnossic", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_DIAGNOSIS));
        mav.addObject("Access_DeleteNode", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_DELETE_NODE));

        return mav;
    }

    @RequestMapping("/SystemManager")
    public ModelAndView SystemManager(HttpServletRequest request){
        // Filter is an optional status name; a missing or unrecognised value falls back to the
        // first node's information page.
        String filter = request.getParameter("Filter");
        String ipAddress = "";
        List<NodeListInfo> nodelist = Database.exe().getNodeList();
        if(nodelist.size() > 0 ){
            if(filter != null && NodeStatus.contains(filter)){
                NodeStatus filterLevel = NodeStatus.parse(filter);

                // The loop does not stop at a match, so the last node in the requested status
                // wins; for nodes A (status X), B (status Y), C (status X) and filter X, C's
                // address is chosen.
                for(int i = 0; i < nodelist.size(); i++){
                    if(nodelist.get(i).getStatus() == filterLevel)
                        ipAddress = nodelist.get(i).getBmcIPv4();
                }
                // No match leaves ipAddress empty and opens the first node's information page; a
                // match opens that node's event log instead.
                if(ipAddress.equals(""))
                    ipAddress = nodelist.get(0).getBmcIPv4();
                else
                    return NodeEventLog(ipAddress);
            }
            else
                ipAddress = nodelist.get(0).getBmcIPv4();
        }
        else
            ipAddress = "0.0.0.0";

        // NodeInformation is invoked as an ordinary method here, so the IP request-parameter
        // binding is not involved and the chosen address is passed directly.
        return NodeInformation(ipAddress);
    }

    /*----------------------------------Node Level----------------------------------*/
    @RequestMapping("/NodeInformation")
    public ModelAndView NodeInformation(@RequestParam(value="IP") String ip){
        // The IP resolves to a node-list entry whose BMC MAC then keys the detail record, so these
        // two lookups must run in this order.
        NodeListInfo nodeList = Database.exe().getNodeListInfo(ip);
        NodeInfo nodeInfo = Database.exe().getNodeInfo(nodeList.getBmcMAC());

        ModelAndView mav = new ModelAndView("NodeInformation");
        // Adds node-support attributes derived from the detail record; the same helper is used by
        // most node pages before their own attributes.
        ControllerFunction.addCheckNodeSupportData(mav, nodeInfo);
        mav.addObject("IP", ip);
        mav.addObject("BMCFwType", nodeInfo.getNodeInfo().getBmcFirmwareType());
        mav.addObject("NodeName", nodeList.getDescription());
        // Both the detail XML and the SMBIOS XML are built from the same detail record loaded
        // above.
        mav.addObject("XMLString", XML.getNodeDetailInfo(nodeInfo));
        mav.addObject("SMBIOSXMLString", XML.getNodeSMBIOSInfo(nodeInfo));
        mav.addObject("Access_Configuration", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_CONFIGURATION));

        return mav;
    }

    @RequestMapping("/NodeMonitoring")
    public ModelAndView NodeMonitoring(@RequestParam(value="IP") String ip){
        boolean powerStatus = false;
        // Power state comes from a live chassis query; a null response or a powered-off chassis
        // leaves powerStatus false, so the attribute is true only when the chassis reports power
        // on.
        ChassisResponseData power = Data.run().getChassisStatus(ip);
        if (power != null && power.getPowerOn())
            powerStatus = power.getPowerOn();

        ModelAndView mav = new ModelAndView("NodeMonitoring");
        // Here the MAC is looked up straight from the IP with getNodeMac rather than through the
        // node-list entry.
        ControllerFunction.addCheckNodeSupportData(mav, Database.exe().getNodeInfo(Database.exe().getNodeMac(ip)));
        mav.addObject("IP", ip);
        mav.addObject("powerStatus", powerStatus);
        return mav;
    }

    @RequestMapping("/NodeRemoteAccess")
    public ModelAndView NodeRemoteAccess(@RequestParam(value="IP") String ip){
        // The node-list entry supplies connection type and stored account, while the detail record
        // supplies firmware type and BMC revision.
        NodeListInfo nodelist = Database.exe().getNodeListInfo(ip);
        NodeInfo nodeinfo = Database.exe().getNodeInfo(nodelist.getBmcMAC());

        ModelAndView mav = new ModelAndView("NodeRemoteAccess");
        ControllerFunction.addCheckNodeSupportData(mav, nodeinfo);
        mav.addObject("IP", ip);
        mav.addObject("XMLString_Device", XML.getDeviceList());
        mav.addObject("XMLString_File", XML.getNodeVmcliList());
        mav.addObject("BMCConnection", nodelist.getBmcConnection());
        // Only the BMC and agent usernames from the stored account are added to the model.
        mav.addObject("bmcUsername", nodelist.getAccount().getBMCUsername());
        mav.addObject("agentUsername", nodelist.getAccount().getAgentUsername());
        mav.addObject("BMCFwType", nodeinfo.getNodeInfo().getBmcFirmwareType());
        mav.addObject("BMCVersion", nodeinfo.getBmcInfo().getFirmwareRevision());
        mav.addObject("Access_VirtualMedia", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_VIRTUAL_MEDIA));
        mav.addObject("Access_PowerControl", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_POWER_CONTROL));
        mav.addObject("Access_Configuration", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_CONFIGURATION));

        return mav;
    }

    @RequestMapping("/NodeNetworkConfiguration")
    public ModelAndView NodeNetworkConfiguration(@RequestParam(value="IP") String ip){
        ModelAndView mav = new ModelAndView("NodeNetworkConfiguration");
        mav.addObject("IP", ip);
        mav.addObject("Access_Configuration", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_CONFIGURATION));
        return mav;
    }

    @RequestMapping("/NodeEventLog")
    public ModelAndView NodeEventLog(@RequestParam(value="IP") String ip){
        ModelAndView mav = new ModelAndView("NodeEventLog");
        ControllerFunction.addCheckNodeSupportData(mav, Database.exe().getNodeInfo(Database.exe().getNodeMac(ip)));
        mav.addObject("IP", ip);
        mav.addObject("Access_LogsRW", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_LOGS_RW));
        return mav;
    }

    @RequestMapping("/NodeAlertManagement")
    public ModelAndView NodeAlertManagement(@RequestParam(value="IP") String ip){
        NodeInfo nodeInfo = Database.exe().getNodeInfo(Database.exe().getNodeMac(ip));
        ModelAndView mav = new ModelAndView("NodeAlertManagement");
        ControllerFunction.addCheckNodeSupportData(mav, nodeInfo);
        mav.addObject("IP", ip);
        mav.addObject("Access_Configuration", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_CONFIGURATION));
        return mav;
    }

    @RequestMapping("/NodeUpdate")
    public ModelAndView NodeUpdate(@RequestParam(value="IP") String ip){
        // The detail record is found through getNodeMac; when no record exists (null ID) the
        // defaults below stay Unknown and "N/A".
        NodeInfo node = Database.exe().getNodeInfo(Database.exe().getNodeMac(ip));
        BMCType bmcType = BMCType.Unknown;
        BMCFirmwareType bmcFirmwareType = BMCFirmwareType.Unknown;
        String bmcVer = "N/A";
        String biosVer = "N/A";
        // With the defaults kept, BMC type Unknown falls to the firmware switch and firmware type
        // Unknown hits its default case, so a missing node gets the full option list.
        if(node.getID() != null){
            bmcType = node.getNodeInfo().getBmcType();
            bmcFirmwareType = node.getNodeInfo().getBmcFirmwareType();
            bmcVer = node.getBmcInfo().getFirmwareRevision();
            // The BIOS version comes from the first SMBIOS type 0 entry, cast to SmbiosType0_BIOS;
            // an empty type 0 list gives "N/A".
            biosVer = node.getSmbiosInfo().getType0().size() > 0 ? ((SmbiosType0_BIOS) node.getSmbiosInfo().getType0().get(0)).getBIOSVersion() : "N/A";
        }

        List<String> options = new ArrayList<String>();;
        // RMC and CMC types get only their own option; any other BMC type lets the firmware type
        // decide, where two of the listed cases leave out PSU. For example Unknown yields BMC,
        // BIOS, PSU, CPLD_MB, CPLD_BPB.
        if(bmcType == BMCType.RMC)
            options.add("RMC");
        else if(bmcType == BMCType.CMC)
            options.add("CMC");
        else{
            switch(bmcFirmwareType){
                case AMI:
                case OpenBMC:
                    options.add("BMC");
                    options.add("BIOS");
                    break;
                default:
                    options.add("BMC");
                    options.add("BIOS");
                    options.add("PSU");
                    break;
            }
        }
        // Both CPLD options are appended after the type-specific ones in every branch, so the list
        // always ends with CPLD_MB, CPLD_BPB.
        options.add("CPLD_MB");
        options.add("CPLD_BPB");

        ModelAndView mav = new ModelAndView("NodeUpdate");
        ControllerFunction.addCheckNodeSupportData(mav, node);
        mav.addObject("IP", ip);
        mav.addObject("BMCVersion", bmcVer);
        mav.addObject("BIOSVersion", biosVer);
        mav.addObject("OptionXMLString", XML.getNodeUpdateOptionString(options));
        // TFTP attributes come from TFTPManager's current state, not from the node record.
        mav.addObject("tftpEnable", TFTPManager.getEnabledStatus());
        mav.addObject("tftpIP", TFTPManager.getEnabledIPAddress());
        mav.addObject("tftpType", TFTPManager.getEnabledType());
        mav.addObject("Access_Configuration", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_CONFIGURATION));
        return mav;
    }

    @RequestMapping("/NodePowerConsumption")
    public ModelAndView NodePowerConsumption(@RequestParam(value="IP") String ip){
        NodeListInfo nodelist = Database.exe().getNodeListInfo(ip);
        NodeInfo nodeinfo = Database.exe().getNodeInfo(nodelist.getBmcMAC());

        // Only an existing node whose BMC type is SMC gets this page; any other node, including an
        // IP with no record, is shown its information page instead.
        if (nodeinfo.getID() != null && nodeinfo.getNodeInfo().getBmcType() == BMCType.SMC) {
            ModelAndView mav = new ModelAndView("NodePowerConsumption");
            mav.addObject("IP", ip);
            mav.addObject("Access_Configuration", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_CONFIGURATION));
            mav.addObject("Access_GetInfo", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_GET_INFO));
            return mav;
        }

        return NodeInformation(ip);
    }

    @RequestMapping("/NodeSol")
    public ModelAndView NodeSol(@RequestParam(value="IP") String ip){
        ModelAndView mav = new ModelAndView("NodeSol");
        mav.addObject("IP", ip);
        mav.addObject("Access_Configuration", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_CONFIGURATION));
        mav.addObject("Access_GetInfo", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_GET_INFO));
        return mav;
    }

    @RequestMapping("/NodeSoftware")
    public ModelAndView NodeSoftware(@RequestParam(value="IP") String ip, HttpServletRequest request) throws Exception{
        ModelAndView mav = new ModelAndView("NodeSoftware");
        // The MAC lookup goes directly through getNodeMac, as in the event log and alert pages.
        ControllerFunction.addCheckNodeSupportData(mav, Database.exe().getNodeInfo(Database.exe().getNodeMac(ip)));
        mav.addObject("IP", ip);
        mav.addObject("Access_GetInfo", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_GET_INFO));

        return mav;
    }

    @RequestMapping("/NodeRemoteBIOSSetup")
    public ModelAndView NodeRemoteBIOSSetup(@RequestParam(value="IP") String ip, HttpServletRequest request) throws Exception{
        ModelAndView mav = new ModelAndView("NodeRemoteBIOSSetup");
        mav.addObject("IP", ip);
        mav.addObject("Access_Configuration", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_CONFIGURATION));
        mav.addObject("Access_GetInfo", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_GET_INFO));
        return mav;
    }

    @RequestMapping("/NodeVirtualMachine")
    public ModelAndView NodeVirtualMachine(@RequestParam(value="IP") String ip) {
        VmNodeListInfo vmNodeList = null;
        NodeListInfo nodeList = Database.exe().getNodeListInfo(ip);
        // An IP that matches a physical node finds its VM entry through the node's BMC MAC;
        // otherwise the IP is looked up directly as a VM address.
        if (nodeList.getID() != null)
            vmNodeList = Database.exe().getVmNodeListInfoByBmcMAC(nodeList.getBmcMAC());
        else
            vmNodeList = Database.exe().getVmNodeListInfo(ip);

        ModelAndView mav = new ModelAndView("NodeVirtualMachine");
        mav.addObject("IP", ip);
        mav.addObject("VMIP", vmNodeList.getVmIPv4());
        mav.addObject("User", vmNodeList.getVmAccount().getVmUsername());
        // isConn is true only when a VM entry was found, judged by its non-null ID.
        mav.addObject("isConn", vmNodeList.getID() != null);
        // The VM detail record is keyed by the VM's MAC taken from the entry found above.
        mav.addObject("XMLString", XML.getVMDetailInfo(vmNodeList, Database.exe().getVmNodeInfo(vmNodeList.getVmMAC())));

        return mav;
    }

    /*----------------------------------Group Level---------------------------------*/
    @RequestMapping("/Grouplist")
    public ModelAndView Grouplist(){
        ModelAndView mav = new ModelAndView("Grouplist");
        // The whole group list is rendered into one XML string for the page.
        mav.addObject("XMLString", XML.getGroupListXMLString(Database.exe().getGroupList()));
        mav.addObject("Access_GetInfo", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_GET_INFO));
        mav.addObject("Access_Configuration", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_CONFIGURATION));
        return mav;
    }

    @RequestMapping("/GroupDashboard")
    public ModelAndView GroupDashboard(@RequestParam(value="ID") String id){
        int groupID = 0;
        // A non-numeric ID leaves groupID at 0 and the lookup runs with that value, while the raw
        // text is still echoed as the ID attribute.
        try{
            groupID = Integer.valueOf(id);
        }
        catch(Exception e){}
        GroupInfo groupInfo = Database.exe().getGroupInfo(groupID);
        ModelAndView mav = new ModelAndView("GroupDashboard");
        mav.addObject("ID", id);
        mav.addObject("Name", groupInfo.getGroupName());
        mav.addObject("Description", groupInfo.getDescription());
        mav.addObject("RackType", groupInfo.getGroupType());
        mav.addObject("Access_GetInfo", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_GET_INFO));
        mav.addObject("Access_Configuration", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_CONFIGURATION));
        return mav;
    }

    @RequestMapping("/GroupRemoteAccess")
    public ModelAndView GroupRemoteAccess(@RequestParam(value="ID") String id){
        int groupId = 0;
        try{
            groupId = Integer.valueOf(id);
        }
        catch(Exception e){}
        GroupInfo groupInfo = Database.exe().getGroupInfo(groupId);

        String groupType = groupInfo.getGroupType();
        // Only groups whose simplified type is "Group" use this page; any other type is shown the
        // group dashboard, to which the raw ID text is handed.
        if(!CommonVariable.bmcVar.checkSimpleGroupType(groupType).equals("Group")){
            return GroupDashboard(id);
        }

        List<NodeListInfo> memberList = Database.exe().getMemberList(groupId);
        int bmcCombination = 0;// 0x01 for Vertiv, 0x02 for AMI, 0x04 for OpenBMC
        BMCFirmwareType bmcType;
        // Each member's firmware type is looked up by BMC IP and ORed in; members of the first and
        // third listed types give 1 | 4 = 5, sent as the string "5". Repeated types leave the
        // value unchanged and unlisted types add nothing.
        for(NodeListInfo member: memberList){
            bmcType = Database.exe().getBMCFirmwareType(member.getBmcIPv4());
            switch(bmcType){
                case Vertiv:
                    bmcCombination |= 1;
                    break;
                case AMI:
                    bmcCombination |= 2;
                    break;
                case OpenBMC:
                    bmcCombination |= 4;
                    break;
                default:
                    break;
            }
        }

        String groupCombination = Integer.toString(bmcCombination);
        String XMLString = XML.getNodeListXMLString(memberList);
        ModelAndView mav = new ModelAndView("GroupRemoteAccess");
        mav.addObject("ID", id);
        mav.addObject("Name", groupInfo.getGroupName());
        mav.addObject("Size", memberList.size());
        mav.addObject("RackType", groupType);
        mav.addObject("XMLString", XMLString);
        mav.addObject("XMLString_Device", XML.getDeviceList());
        mav.addObject("GroupCombination", groupCombination);

        // The member XML built above is parsed back into JSON only to collect the BMC IPs.
        JSONObject nodeListJsonObj = org.json.XML.toJSONObject(XMLString);
        String bmcIps = "";
        try{
            // org.json turns repeated node elements into an array but a single one into an object,
            // so getJSONArray fails for one member and the catch reads the lone object; bmcIP
            // values A and B give "A,B," with a trailing comma, a single A gives "A" without one.
            JSONArray nodeJsonArray = nodeListJsonObj.getJSONObject("NodeList").getJSONArray("node");
            for(int i = 0; i < nodeJsonArray.length(); i++) {
                bmcIps += nodeJsonArray.getJSONObject(i).getString("bmcIP");
                bmcIps += ",";
            }
        }
        catch(Exception e){
            try{
                JSONObject nodeJsonObj = nodeListJsonObj.getJSONObject("NodeList").getJSONObject("node");
                bmcIps += nodeJsonObj.getString("bmcIP");
            }
            catch (Exception ex){
                // When neither shape is present, as when the group has no members, IPs is sent as
                // an empty string.
                bmcIps = "";
            }
        }
        mav.addObject("IPs", bmcIps);

        String chooseOneIp = "";
        mav.addObject("XMLString_File_AMI", XML.getNodeVmcliList_AMI(chooseOneIp));
        mav.addObject("XMLString_File", XML.getNodeVmcliList());
        mav.addObject("Access_PowerControl", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_POWER_CONTROL));
        mav.addObject("Access_VirtualMedia", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_VIRTUAL_MEDIA));
        mav.addObject("Access_Configuration", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_CONFIGURATION));
        mav.addObject("Access_GetInfo", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_GET_INFO));
        return mav;
    }

    @RequestMapping("/GroupUpdate")
    public ModelAndView GroupUpdate(@RequestParam(value="ID") String id){
        int groupId = 0;
        try{
            groupId = Integer.valueOf(id);
        }
        catch(Exception e){}

        // The firmware bit set is built before the type check so both update views below receive
        // the same GroupCombination value.
        int bmcCombination = 0;// 0x01 for Vertiv, 0x02 for AMI, 0x04 for OpenBMC
        BMCFirmwareType bmcType;
        List<NodeListInfo> memberList = Database.exe().getMemberList(groupId);
        for(NodeListInfo member: memberList){
            bmcType = Database.exe().getBMCFirmwareType(member.getBmcIPv4());
            switch(bmcType){
                case Vertiv:
                    bmcCombination |= 1;
                    break;
                case AMI:
                    bmcCombination |= 2;
                    break;
                case OpenBMC:
                    bmcCombination |= 4;
                    break;
                default:
                    break;
            }
        }

        GroupInfo groupInfo = Database.exe().getGroupInfo(groupId);
        String groupType = groupInfo.getGroupType();
        // Type text containing "1.0", "2.0", "with CMC" or "with CMM" selects the split RMC/tray
        // view; any other type uses the flat node view after this block.
        if(groupType.contains("1.0") || groupType.contains("2.0") || groupType.contains("with CMC") || groupType.contains("with CMM")){
            ArrayList<NodeListInfo> rmcList = new ArrayList<NodeListInfo>();
            ArrayList<NodeListInfo> trayList = new ArrayList<NodeListInfo>();

            Map<String, String> updateOptions = new HashMap<String, String>();

            //Group Option
            if(groupType.contains("1.0")){
                updateOptions.put("RMC", "RMC10");
                updateOptions.put("Fan Board", "RMC10FanBoard");
            }
            else if(groupType.contains("2.0"))
                updateOptions.put("RMC", "RMC20");
            else if(groupType.contains("CMC") || groupType.contains("CMM"))
                updateOptions.put("CMC", "CMC");

            // SMC nodes go to the tray list. For a 2.0 type only RMC nodes join the RMC list and
            // others join neither list, so TotalRMC plus TotalTray can be less than Size; for
            // other types every non-SMC node joins the RMC list.
            for(NodeListInfo member: memberList){
                // One detail-record query is made per member, so the cost of this page grows with
                // group size.
                NodeInfo nodeInfo = Database.exe().getNodeInfo(member.getBmcMAC());
                if(nodeInfo.getNodeInfo().getBmcType() == BMCType.SMC)
                    trayList.add(member);
                else if(!groupType.contains("2.0") || nodeInfo.getNodeInfo().getBmcType() == BMCType.RMC)
                    rmcList.add(member);
            }

            ModelAndView mav = new ModelAndView("GroupUpdateRMCwithNode");
            mav.addObject("ID", id);
            mav.addObject("Name", groupInfo.getGroupName());
            mav.addObject("Size", memberList.size());
            mav.addObject("RackType", groupType);
            mav.addObject("TotalRMC", rmcList.size());
            mav.addObject("TotalTray", trayList.size());
            mav.addObject("OptionXMLString", XML.getNodeUpdateOptionString(updateOptions));
            mav.addObject("XMLString1", XML.getNodeUpdateListXMLString(rmcList));
            mav.addObject("XMLString2", XML.getNodeUpdateListXMLString(trayList));
            mav.addObject("GroupCombination", Integer.toString(bmcCombination));
            mav.addObject("Access_Configuration", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_CONFIGURATION));
            mav.addObject("tftpEnable", TFTPManager.getEnabledStatus());
            mav.addObject("tftpIP", TFTPManager.getEnabledIPAddress());
            mav.addObject("tftpType", TFTPManager.getEnabledType());

            return mav;
        }

        ModelAndView mav = new ModelAndView("GroupUpdateNode");
        mav.addObject("ID", id);
        mav.addObject("Name", groupInfo.getGroupName());
        mav.addObject("Size", memberList.size());
        mav.addObject("RackType", groupType);
        mav.addObject("TotalNode", memberList.size());
        mav.addObject("XMLString", XML.getNodeUpdateListXMLString(memberList));
        mav.addObject("GroupCombination", Integer.toString(bmcCombination));
        mav.addObject("Access_Configuration", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_CONFIGURATION));
        mav.addObject("tftpEnable", TFTPManager.getEnabledStatus());
        mav.addObject("tftpIP", TFTPManager.getEnabledIPAddress());
        mav.addObject("tftpType", TFTPManager.getEnabledType());

        return mav;
    }

    @RequestMapping("/GroupLog")
    public ModelAndView GroupLog(HttpServletRequest request, @RequestParam(value="ID") String id){
        int groupId = 0;
        try{
            groupId = Integer.valueOf(id);
        }
        catch(Exception e){}

        GroupInfo groupInfo = Database.exe().getGroupInfo(groupId);
        List<NodeListInfo> memberList = Database.exe().getMemberList(groupId);

        ModelAndView mav = new ModelAndView("GroupLog");
        // Unlike GroupDashboard, the parsed number is sent as ID, so a non-numeric input is shown
        // as 0.
        mav.addObject("ID", groupId);
        mav.addObject("Name", groupInfo.getGroupName());
        mav.addObject("Size", memberList.size());
        mav.addObject("RackType", groupInfo.getGroupType());
        // Filter is passed through as given and is null when absent.
        mav.addObject("Filter", request.getParameter("Filter"));
        mav.addObject("Access_LogsRW", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_LOGS_RW));

        return mav;
    }

    @RequestMapping("/GroupPowerConsumption")
    public ModelAndView GroupPowerConsumption(HttpServletRequest request){
        int groupId = 0;
        try{
            // ID is read from the raw request; a missing parameter makes Integer.valueOf throw,
            // leaving groupId at 0.
            groupId = Integer.valueOf(request.getParameter("ID"));
        }
        catch(Exception e){}

        GroupInfo groupInfo = Database.exe().getGroupInfo(groupId);

        String groupType = groupInfo.getGroupType();
        if(!CommonVariable.bmcVar.checkSimpleGroupType(groupType).equals("Group")){
            // The parsed number, not the raw text, is passed on to GroupDashboard.
            return GroupDashboard(String.valueOf(groupId));
        }

        // The policy list is derived from the group's stored power limit by
        // PowerCommon.highlightPolicy and rendered as XML.
        ArrayList<PolicyListInfo> policyList = PowerCommon.highlightPolicy(groupInfo.getPowerLimit());
        List<NodeListInfo> memberList = Database.exe().getMemberList(groupId);

        ModelAndView mav = new ModelAndView("GroupPowerConsumption");
        mav.addObject("ID", groupId);
        mav.addObject("Name", groupInfo.getGroupName());
        mav.addObject("Size", memberList.size());
        mav.addObject("RackType", groupInfo.getGroupType());
        // errCode is always 0 on this path.
        mav.addObject("errCode", 0);
        mav.addObject("XMLString1", XML.getPolicyListXMLString(policyList));
        mav.addObject("Filter", request.getParameter("Filter"));
        mav.addObject("Access_Configuration", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_CONFIGURATION));

        return mav;
    }

    @RequestMapping("/GroupNetworkConfig")
    public ModelAndView GroupNetworkConfig(HttpServletRequest request, @RequestParam(value="ID") String id){
        int groupId = 0;
        try{
            // The ID is parsed from the raw request parameter rather than from the bound id
            // argument; both read the same ID parameter.
            groupId = Integer.valueOf(request.getParameter("ID"));
        }
        catch(Exception e){}

        // The XML sent to the view is built here with ipv4 and ipv6 both set to 1 and does not
        // depend on the group.
        XMLConvertor xmlConvertor = new XMLConvertor("NetworkConfiguration");
        xmlConvertor.setAttributeNode("ipv4", 1);
        xmlConvertor.setAttributeNode("ipv6", 1);
        GroupInfo groupInfo = Database.exe().getGroupInfo(groupId);
        List<NodeListInfo> memberList = Database.exe().getMemberList(groupId);

        ModelAndView mav = new ModelAndView("GroupNetworkConfig");
        mav.addObject("ID", groupId);
        mav.addObject("Name", groupInfo.getGroupName());
        mav.addObject("Size", memberList.size());
        mav.addObject("RackType", groupInfo.getGroupType());
        mav.addObject("XMLString", xmlConvertor.transXMLString());
        mav.addObject("Filter", request.getParameter("Filter"));
        mav.addObject("Access_Configuration", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_CONFIGURATION));

        return mav;
    }

    @RequestMapping("/GroupAlertManagement")
    public ModelAndView GroupAlertManagement(HttpServletRequest request, @RequestParam(value="ID") String id){
        ModelAndView mav = new ModelAndView("GroupAlertManagement");
        int groupId = 0;
        try{
            groupId = Integer.valueOf(id);
        }
        catch(Exception e){}
        // A non-numeric ID leaves groupId at 0, and the member list for that value is rendered as
        // XML.
        List<NodeListInfo> memberList = Database.exe().getMemberList(groupId);
        String XMLString = XML.getNodeListXMLString(memberList);

        mav.addObject("ID", groupId);
        mav.addObject("Access_Configuration", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_CONFIGURATION));
        mav.addObject("XMLString", XMLString);

        return mav;
    }

    /*--------------------------------Deployment Level------------------------------*/
    @RequestMapping("/Deployment")
    public ModelAndView Deployment(){
        ModelAndView mav = new ModelAndView("Deployment");
        return mav;
    }

    /*-------------------------------System Status Level----------------------------*/
    @RequestMapping("/NodeStatus")
    public ModelAndView NodeStatus(){
        return new ModelAndView("NodeStatus");
    }

    /*--------------------------------Setting Level---------------------------------*/

    @RequestMapping("/SettingUserManagement")
    public ModelAndView SettingUserManagement(){
        ModelAndView mav = new ModelAndView("SettingUserManagement");
        // Both the account list and the LDAP settings from the system config are rendered as XML
        // strings.
        mav.addObject("XMLString", XML.getUserListXMLString(Database.exe().getGSMAccountList()));
        mav.addObject("LDAPString", XML.getLDAPXMLString(Database.exe().getSystemConfig()));
        mav.addObject("Access_AccountManage", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_ACCOUNT_MANAGE));
        return mav;
    }

    @RequestMapping("/GSMDashboard")
    public ModelAndView GSMDashboard(){
        ModelAndView mav = new ModelAndView("GSMDashboard");
        mav.addObject("XMLString", XML.getIPRangeXMLString(Database.exe().getIPRangeList()));
        mav.addObject("Access_Configuration", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_CONFIGURATION));
        return mav;
    }

    @RequestMapping("/GSMLog")
    public ModelAndView GSMLog(){
        ModelAndView mav = new ModelAndView("GSMLog");
        // Event log and user-action log are loaded in full and rendered into two separate XML
        // attributes.
        mav.addObject("XMLString", XML.getGSMLogListXMLString(Database.exe().getGSMEventLog()));
        mav.addObject("UserActionLogString", XML.getUserActionLogListXMLString(Database.exe().getGSMUserLog()));
        mav.addObject("Access_LogsRW", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_LOGS_RW));
        return mav;
    }

    @RequestMapping("/GSMAlertManagement")
    public ModelAndView GSMAlertManagement(){
        ModelAndView mav = new ModelAndView("GSMAlertManagement");

        mav.addObject("XMLString_snmp", XML.getSNMPListXMLString(Database.exe().getSystemConfig().getSNMP()));
        mav.addObject("XMLString_smtp", XML.getSMTPListXMLString(Database.exe().getSystemConfig().getSMTP()));
        mav.addObject("Access_Configuration", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_CONFIGURATION));
        // The same rule string with every single quote removed, sent as a separate attribute
        // alongside the original.
        mav.addObject("Access_Configuration_JS", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_CONFIGURATION).replace("'", ""));

        return mav;
    }

    @RequestMapping("/GSMDBUpdate")
    public ModelAndView GSMDBUpdate(){
        ModelAndView mav = new ModelAndView("GSMDBUpdate");
        mav.addObject("Access_Configuration", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_CONFIGURATION));
        mav.addObject("Access_GetInfo", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_GET_INFO));

        return mav;
    }

    @RequestMapping("/GSMProperties")
    public ModelAndView GSMProperties(){
        LogrotateSetAPI rotation = new LogrotateSetAPI();
        SystemConfig sysConf = Database.exe().getSystemConfig();
        ModelAndView mav = new ModelAndView("GSMProperties");
        // When no system config is stored, the CommonVariable.gsmProp defaults are shown and
        // errCode 1 marks that case; errCode 0 means stored values.
        if(sysConf.getID() != null){
            mav.addObject("scanPeriod", sysConf.getScheduler().getSystemMonitorPeriod());
            mav.addObject("dbThreshold", sysConf.getScheduler().getDatabaseThreshold());
            mav.addObject("dbExpiration", sysConf.getScheduler().getDatabaseExpiration());
            mav.addObject("logExpiration", sysConf.getScheduler().getLogFileExpiration());
            mav.addObject("bmcQuantity", sysConf.getScheduler().getThreadsQuantity());
            mav.addObject("bmcPeriod", sysConf.getScheduler().getServicePeriod());
            mav.addObject("errCode", 0);
        }else{
            mav.addObject("scanPeriod", CommonVariable.gsmProp.SCAN_PERIOD);
            mav.addObject("dbThreshold", CommonVariable.gsmProp.DB_THRESHOLD);
            mav.addObject("dbExpiration", CommonVariable.gsmProp.DB_EXPIRATION);
            mav.addObject("logExpiration", CommonVariable.gsmProp.LOG_EXPIRATION);
            mav.addObject("bmcQuantity", CommonVariable.gsmProp.BMC_QUANTITY);
            mav.addObject("bmcPeriod", CommonVariable.gsmProp.BMC_PERIOD);
            mav.addObject("errCode", 1);
        }
        mav.addObject("platformOS", OS.isUnix());
        // As in the setup wizard, rotation settings are added only on Unix.
        if(OS.isUnix()){
            mav.addObject("rotationPeriod", rotation.GetCurrentRotationPeriod());
            mav.addObject("rotationSize", rotation.GetCurrentRotationSize());
        }
        mav.addObject("Access_Configuration", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_CONFIGURATION));
        return mav;
    }

    @RequestMapping("/GSMInteractiveUtility")
    public ModelAndView GSMInteractiveUtility(){
        ModelAndView mav = new ModelAndView("GSMInteractiveUtility");
        mav.addObject("UtilityPath", Database.exe().getGbtUtilityPath());
        return mav;
    }

    @RequestMapping("/SettingUpdate")
    public ModelAndView SettingUpdate(HttpServletRequest request){
        // getServerName returns the host name the client used to reach this server, so IP reflects
        // the request rather than any node.
        String ip = request.getServerName();
        ModelAndView mav = new ModelAndView("SettingUpdate");
        mav.addObject("IP", ip);
        mav.addObject("Access_Configuration", Database.exe().getPermissionRulerByPermission(UpdateInsertRuler.ITEM_CONFIGURATION));
        mav.addObject("Updater_IP",UpdaterClient.getHost());
        return mav;
    }

    @RequestMapping("/GSMLanguage")
    public ModelAndView GSMLanguage(HttpServletRequest request){
        ModelAndView mav = new ModelAndView("GSMLanguage");
        // Same locale mapping as the setup wizard: substring match on lowercase text, "tw" before
        // "en", "Unknown" when no locale is stored.
        String getLanguage = request.getSession().getAttribute(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME) != null ? request.getSession().getAttribute(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME).toString() : "Unknown";

        if (getLanguage.toLowerCase().contains("tw"))
            getLanguage = "Chinese";
        else if (getLanguage.toLowerCase().contains("en"))
            getLanguage = "English";

        mav.addObject("getLanguage", getLanguage);
        return mav;
    }

    /*----------------------------------Help Level----------------------------------*/
    @RequestMapping("/HelpManual")
    public ModelAndView HelpManual(){
        ModelAndView mav = new ModelAndView("HelpManual");
        return mav;
    }

    @RequestMapping("/HelpNode")
    public ModelAndView HelpNode(){
        // The help topic views are named under the help/ folder, unlike HelpManual.
        ModelAndView mav = new ModelAndView("help/HelpNode");
        return mav;
    }

    @RequestMapping("/HelpNodeFilter")
    public ModelAndView HelpNodeFilter(){
        ModelAndView mav = new ModelAndView("help/HelpNodeFilter");
        return mav;
    }

    @RequestMapping("/HelpNodeDetail")
    public ModelAndView HelpNodeDetail(){
        ModelAndView mav = new ModelAndView("help/HelpNodeDetail");
        return mav;
    }

    @RequestMapping("/HelpNodeRemote")
    public ModelAndView HelpNodeRemote(){
        ModelAndView mav = new ModelAndView("help/HelpNodeRemote");
        return mav;
    }

    @RequestMapping("/HelpNodeSearch")
    public ModelAndView HelpNodeSearch(){
        ModelAndView mav = new ModelAndView("help/HelpNodeSearch");
        return mav;
    }

    @RequestMapping("/HelpGroup")
    public ModelAndView HelpGroup(){
        ModelAndView mav = new ModelAndView("help/HelpGroup");
        return mav;
    }

    @RequestMapping("/HelpGroupCreate")
    public ModelAndView HelpGroupCreate(){
        ModelAndView mav = new ModelAndView("help/HelpGroupCreate");
        return mav;
    }

    @RequestMapping("/HelpDeployment")
    public ModelAndView HelpDeployment(){
        ModelAndView mav = new ModelAndView("help/HelpDeployment");
        return mav;
    }

    @RequestMapping("/HelpAlert")
    public ModelAndView HelpAlert(){
        ModelAndView mav = new ModelAndView("help/HelpAlert");
        return mav;
    }

    @RequestMapping("/HelpAccount")
    public ModelAndView HelpAccount(){
        ModelAndView mav = new ModelAndView("help/HelpAccount");
        return mav;
    }

    @RequestMapping("/HelpPreference")
    public ModelAndView HelpPreference(){
        ModelAndView mav = new ModelAndView("help/HelpPreference");
        return mav;
    }

    /*-------------------------------Spring Security Level-----------------------------*/
    @RequestMapping("/login")
    public ModelAndView login(
            @RequestParam(value="error",required=false) String error,
            @RequestParam(value="logout",required=false) String logout) {

        ModelAndView mav = new ModelAndView("../login");
        // error is present after a failed login attempt; the message shown depends on whether the
        // database is connected at this moment.
        if(error != null) {
            if(DBConnection.DBConn == DBConnection.STATUS_CONNECTED){
                mav.addObject("error", CommonVariable.webVar.WEB_LOGIN_FAIL);
            }
            else {
                // A critical event is logged each time this page is loaded with error while the
                // database is disconnected.
                GSMLogger.insertGSMEventLog("Database connection failed", MibTable.getOID(13659904), SnmpEventLevel.Critical);
                mav.addObject("error", CommonVariable.webVar.WEB_DB_FAIL);
            }
        }

        // logout only adds the success message; error and logout can both be present and then both
        // attributes are set.
        if (logout != null)
            mav.addObject("msg", CommonVariable.webVar.WEB_LOGOUT_PASS);
        return mav;
    }

    @RequestMapping(value = "/Logout")
    public void Logout(HttpServletRequest request, HttpServletResponse response){
        try {
            // getSession(false) returns null instead of creating a session, so a request with no
            // session skips straight to the redirect.
            HttpSession session = request.getSession(false);
            if(session != null){
                session.invalidate();
            }
            // Any exception, including one from sendRedirect, is only logged and the response is
            // left as it stands.
            response.sendRedirect("/GSM");
        } catch(Exception e){
            GSMLogger.print(e);
        }
    }

    @RequestMapping(value = "/accessDenied")
    public ModelAndView accessDenied() {
        // Renders the login view without error or msg attributes.
        return new ModelAndView("../login");
    }
}
