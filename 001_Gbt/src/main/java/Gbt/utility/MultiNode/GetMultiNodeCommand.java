/*
 * Collects per-slot node information from a rack management controller over IPMI and turns it into
 * result records. execute opens an IPMI connection, runs an mcinfo command to confirm the BMC is a
 * CMC, builds a rackStruct and RMCP-pings the management addresses to choose one that answers.
 * With an answering address, it has the controller publish its node table, downloads that table by
 * TFTP, parses it into GRackNodeStruct entries and copies them into the rack's slot arrays. Each
 * slot with a non-empty position then becomes a MultiNodeData in commandResults. The rack and list
 * fields are filled during execute, and getRackEXNodeInfo relies on GRackMgrGetNodeData having set
 * list first.
 */
package Gbt.utility.MultiNode;

import Gbt.core.commands.AbstractCommand;
import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.commands.GbtCommandBuilders;
import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.core.jsonapi.JacksonCommonUtil;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.core.receivers.GbtIPMICommandReceiver;
import Gbt.utility.API.GbtUtilityAPI2;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.Common.GbtCommonConverters;
import Gbt.utility.MultiNode.openrack.GRackNodeStruct;
import Gbt.utility.MultiNode.openrack.GRackParser;
import Gbt.utility.MultiNode.openrack.NAT64;
import Gbt.utility.MultiNode.openrack.SlotInfo;
import Gbt.utility.MultiNode.openrack.rackStruct;
import Gbt.utility.bmcinfo.BMCInfoJSONData;
import Gbt.utility.maclist.LANMacData;

import com.veraxsystems.vxipmi.api.async.ConnectionHandle;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public final class GetMultiNodeCommand
        extends AbstractCommand<GetMultiNodeCommand.Builder> {
    public static final String COMMAND_NAME = "multinode";
    /**
     * Condition for connect or disconnect
     */
    private static final int DisconnectionCount = 2;
    /**
     * Marker for "no address"; exeIP keeps this value when neither management address answers the
     * ping, and node entries carrying it are not copied into the CB arrays.
     */
    private static final String DEFALUT_IP = "0.0.0.0";
    /**
     * Node IDs up to and including this value, when the node type is 3, are stored in the CB
     * arrays instead of the slot arrays.
     */
    private static final short BIGGEST_CB_ID = 7;
    private final GbtIPMICommandReceiver ipmiReceiver;
    /**
     * Created anew in each execute call and read by getRackEXNodeInfo; null until execute reaches
     * the rack setup.
     */
    private rackStruct rack;
    /**
     * Node table parsed from the downloaded file; GRackMgrGetNodeData assigns it on every path,
     * with an empty list when publishing or file opening fails.
     */
    private ArrayList<GRackNodeStruct> list;

    protected GetMultiNodeCommand(Builder commandArgs) {
        super(commandArgs);
        // The ID is the BMC IP, an underscore, then the command name, and it tags every log line
        // and IPMI call of this command.
        commandID = commandArgs.bmcIP + "_" + COMMAND_NAME;
        ipmiReceiver = GbtIPMICommandReceiver.getInstance();
    }

    @Override
    public void close() throws Exception {
        // Releases the builder's state, which also closes its logger.
        commandArgs.close();
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    @Override
    public String getDocumentsName() {
        return COMMAND_NAME;
    }

    @Override
    public boolean checkAll() {
        // Checks run in order and the first failure is logged with the BMC IP and ends the check
        // with false.
        if (!commandArgs.checkArgs()) {
            loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, commandID, "[" + commandArgs.bmcIP + "] Command arguments check fail.");
            return false;
        }
        if (ipmiReceiver == null) {
            loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, commandID, "[" + commandArgs.bmcIP + "] IPMI receiver is null.");
            return false;
        }
        return true;
    }

    @Override
    public boolean execute() {
        // The connection stays open for the whole run; each return after this point closes it
        // first.
        ConnectionHandle handle =
                ipmiReceiver.createIPMIConnection(commandArgs.bmcIP, commandArgs.bmcUsername, commandArgs.bmcPassword, COMMAND_NAME, commandID);
        if (handle == null) {
            loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, commandID, "[" + commandArgs.bmcIP + "] IPMI connection fail.");
            return false;
        }
        CommandTaskRecords report =
                GbtUtilityAPI2.commonCommand(GbtCommandBuilders.mcinfo(commandArgs.bmcIP, commandArgs.bmcUsername, commandArgs.bmcPassword));
        // Only the first result record of the mcinfo command is examined; a NullJSONData there
        // carries the failure messages.
        AbstractJSONPOJO data = report.getResultData().get(0);
        if (data instanceof NullJSONData) {
            NullJSONData temp = data.castConcreteJSON(NullJSONData.class);
            loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, commandID, "[" + commandArgs.bmcIP + "] " + temp.getMessages());
            ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
            return false;
        }
        BMCInfoJSONData bmcInfo = data.castConcreteJSON(BMCInfoJSONData.class);
        // Only a BMC that reports itself as a CMC can serve the node table, so any other BMC ends
        // the command with false.
        if (!bmcInfo.isCMC()) {
            loggerWriter.appendPath(COMMAND_NAME)
                    .writeLogs(GbtLogLevel.ERROR, commandID, "[" + commandArgs.bmcIP + "] multinode command no supported BMC.");
            ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
            return false;
        }
        loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.DEBUG, commandID,
                "[" + commandArgs.bmcIP + "] Start to get all node information by " + bmcInfo.getProductName() + ".");
        rack = new rackStruct();
        // Version and type are fixed here, so the "2.0"/"2.5" branch below is the one taken and
        // position mapping uses the 2.5 converter.
        rack.rackVersion = "2.5";
        rack.rackType = "full";
        rack.init();
        // Both management addresses are set to the BMC IP, so the same host is pinged as AM and as
        // BS.
        rack.RMC_AM_IP = commandArgs.bmcIP;
        rack.RMC_BS_IP = commandArgs.bmcIP;

        String exeIP = DEFALUT_IP;
        if (rack.rackVersion.equals("2.0") || rack.rackVersion.equals("2.5")) {
            rmcpPing rpingA = null;
            rmcpPing rpingB = null;
            if (!rack.RMC_AM_IP.equals(DEFALUT_IP)) {
                rpingA = new rmcpPing(rack.RMC_AM_IP);
                rpingA.run();
            }
            if (!rack.RMC_BS_IP.equals(DEFALUT_IP)) {
                rpingB = new rmcpPing(rack.RMC_BS_IP);
                rpingB.run();
            }
            // When both answer, the AM address wins; the BS address is used only if AM did not
            // answer.
            if (rpingA != null && rpingA.isgotIP()) {
                exeIP = rack.RMC_AM_IP;
            } else if (rpingB != null && rpingB.isgotIP()) {
                exeIP = rack.RMC_BS_IP;
            }
            if (exeIP.equals(DEFALUT_IP)) {
                rack.presence = true;
                if (rack.presence != false) {
                    // presenceCount counts consecutive rounds without an answer; on the round
                    // where it already equals DisconnectionCount (after 0, 1, 2) the rack is
                    // marked absent, the count resets to 0 and a disconnect is logged.
                    if (rack.presenceCount == DisconnectionCount) {
                        rack.presence = false;
                        //Disconnect RackNode
                        rack.presenceCount = 0;
                        loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, commandID, "[" + commandArgs.bmcIP + "] disconnected.");
                    } else {
                        rack.presenceCount = rack.presenceCount + 1;
                    }
                }
            } else {
                // An answer clears the failure count; a rack previously marked absent is marked
                // present again and a reconnect is logged.
                if (!rack.presence) {
                    rack.presence = true;
                    rack.presenceCount = 0;
                    loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, commandID, "[" + commandArgs.bmcIP + "] reconnected.");
                } else {
                    rack.presenceCount = 0;
                }
                // Node data is fetched only when some address answered; otherwise slotInfo keeps
                // whatever rack.init() placed there.
                getRackEXNodeInfo(handle, exeIP);
            }
        } else if (rack.rackVersion.contains("Standard with CMC")) {
            // This variant uses the AM address directly, without any ping.
            exeIP = rack.RMC_AM_IP;
            getRackEXNodeInfo(handle, exeIP);
        }
        for (SlotInfo slotInfo : rack.slotInfo) {
            // Slots with an empty position are skipped; positions are written by getRackEXNodeInfo
            // for non-CB nodes.
            if (!slotInfo.position.equals("")) {
                MultiNodeData multiNodeData = new MultiNodeData();
                multiNodeData.setPosition(slotInfo.position);
                multiNodeData.setBmcMAC(slotInfo.BMCMAC);
                multiNodeData.setBmcIP(slotInfo.BMCIP);
                LANMacData lanMacData = new LANMacData();
                for (int i = 0; i < slotInfo.nodeMAC.length; i++) {
                    // LAN IDs are one-based: nodeMAC[0] becomes LAN 1, nodeMAC[3] becomes LAN 4.
                    lanMacData.setLANMacByID(slotInfo.nodeMAC[i], i + 1);
                }
                multiNodeData.setLanMacData(lanMacData);
                commandResults.add(multiNodeData);
            }
        }

        loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, commandID,
                JacksonCommonUtil.getUtil().getPrettyPrintString(commandResults));
        ipmiReceiver.closeIPMIConnection(handle, COMMAND_NAME, commandID);
        return true;
    }

    @Override
    public void cancelHook(Object obj) {

    }

    /**
     * Fills the rack's CB and slot arrays from the freshly downloaded node table, holding the
     * rack's monitor while it writes; each entry's getSlotArrayIndex selects the array cell.
     */
    private void getRackEXNodeInfo(final ConnectionHandle handle, String rmcIP) {
        GRackMgrGetNodeData(handle, rmcIP);
        NAT64 nat64;
        synchronized (rack) {
            nat64 = null;
            if (rack.NAT64Method) {
                // One NAT64 helper built from the AM address serves every node; it exists only
                // when NAT64Method is set, and every call on it is guarded by the same flag.
                nat64 = new NAT64(rack.RMC_AM_IP);
            }

            for (GRackNodeStruct node : list) {
                // For example, ID 5 with type 3 goes to the CB arrays, while ID 9 with type 3 or
                // ID 5 with type 2 goes to the slot branch.
                if (node.getId() <= BIGGEST_CB_ID && node.getType() == 3) {
                    // A zero address leaves the CB IPv4 cells untouched, and an IPv6 value of "::"
                    // leaves the CB IPv6 cell untouched.
                    if (!node.getIpaddr().equals(DEFALUT_IP)) {
                        if (rack.NAT64Method) {
                            rack.CB_IP64[node.getSlotArrayIndex()] = nat64.MixedNAT64Prefix(node.getIpaddr());
                        }
                        rack.CB_IP[node.getSlotArrayIndex()] = node.getIpaddr();
                    }
                    if (!node.getIpv6addr().equals("::")) {
                        rack.CB_IPv6[node.getSlotArrayIndex()] = node.getIpv6addr();
                    }
                } else {
                    if (rack.NAT64Method) {
                        rack.Slot_IP64[node.getSlotArrayIndex()] = nat64.MixedNAT64Prefix(node.getIpaddr());
                    }
                    rack.Slot_IP[node.getSlotArrayIndex()] = node.getIpaddr();
                    rack.slotInfo[node.getSlotArrayIndex()].BMCVersion = node.getFwversString();
                    rack.slotInfo[node.getSlotArrayIndex()].BIOSVersion = node.getBiosversString();
                    rack.slotInfo[node.getSlotArrayIndex()].BMCIP = node.getIpaddr();
                    // MACs are stored without colons and in lower case, e.g. "AA:BB:CC:DD:EE:FF"
                    // becomes "aabbccddeeff".
                    rack.slotInfo[node.getSlotArrayIndex()].BMCMAC = node.getMacaddr().replace(":", "").toLowerCase();
                    rack.slotInfo[node.getSlotArrayIndex()].nodeMAC[0] = node.getLan1macaddr().replace(":", "").toLowerCase();
                    rack.slotInfo[node.getSlotArrayIndex()].nodeMAC[1] = node.getLan2macaddr().replace(":", "").toLowerCase();
                    rack.slotInfo[node.getSlotArrayIndex()].nodeMAC[2] = node.getLan3macaddr().replace(":", "").toLowerCase();
                    rack.slotInfo[node.getSlotArrayIndex()].nodeMAC[3] = node.getLan4macaddr().replace(":", "").toLowerCase();
                    // The ID-to-position converter follows the rack version; any version other
                    // than "2.5" or "OCP" uses the 2.0 mapping.
                    switch (rack.rackVersion) {
                        case "2.0":
                            rack.slotInfo[node.getSlotArrayIndex()].position = GbtCommonConverters.OR20IDtoPosition(node.getId());
                            break;
                        case "2.5":
                            rack.slotInfo[node.getSlotArrayIndex()].position = GbtCommonConverters.OR25IDtoPosition(node.getId());
                            break;
                        case "OCP":
                            rack.slotInfo[node.getSlotArrayIndex()].position = GbtCommonConverters.OCPIDtoPosition(node.getId());
                            break;
                        default:
                            rack.slotInfo[node.getSlotArrayIndex()].position = GbtCommonConverters.OR20IDtoPosition(node.getId());
                            break;
                    }

                    // The IPv6 address is written to both slotInfo and Slot_IPv6, each only when
                    // it is not "::".
                    if (!node.getIpv6addr().equals("::")) {
                        rack.slotInfo[node.getSlotArrayIndex()].BMCIPv6 = node.getIpv6addr();
                    }
                    if (!node.getIpv6addr().equals("::")) {
                        rack.Slot_IPv6[node.getSlotArrayIndex()] = node.getIpv6addr();
                    }
                }
            }
        }
    }

    /**
     * Sets the controller's publish flag, pulls RackNodeInfo.vol by TFTP, clears the flag, then
     * parses the file into list. It returns false only when the local file cannot be opened; a
     * failed publish request returns true with an empty list.
     */
    private boolean GRackMgrGetNodeData(final ConnectionHandle handle, String rmcIP) {
        // The local file name includes the BMC IP, so each BMC gets its own copy of the table.
        File localfileName = new File(new StringBuilder().append("./").append(commandArgs.bmcIP).append("_grack.vol").toString());
        boolean ret = true;
        if (rmcPublishWrite(handle, true)) {
            CommonFunction.downloadFileFromTFTP(rmcIP, localfileName.getName(), "RackNodeInfo.vol");
            // A failure to clear the publish flag is only logged; parsing still goes ahead.
            if (!rmcPublishWrite(handle, false)) {
                loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, commandID, commandArgs.bmcIP + " set publish done failed!");
            }
            GRackParser parser;
            try {
                parser = new GRackParser(localfileName);
                parser.setRackVersion("2.0");
                parser.parser();
                list = parser.getnodeDataList();
                // The local copy is removed when the JVM exits, not right after parsing.
                localfileName.deleteOnExit();
            } catch (FileNotFoundException fe) {
                list = new ArrayList<>();
                ret = false;
                loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.INFO, commandID, commandArgs.bmcIP + " File not found.");
            }
        } else {
            list = new ArrayList<>();
            ret = true;
            loggerWriter.appendPath(COMMAND_NAME).writeLogs(GbtLogLevel.ERROR, commandID, commandArgs.bmcIP + " set publish done failed!");
        }
        return ret;
    }

    /**
     * Sends a five-byte raw request through the receiver; only the last byte varies, 1 to set
     * publishing and 0 to clear it. The receiver's result is returned unchanged.
     */
    private boolean rmcPublishWrite(final ConnectionHandle handle, boolean write) {
        byte[] command = new byte[5];
        command[0] = (byte) 0x0a;
        command[1] = (byte) 0x3c;
        command[2] = (byte) 0x00;
        command[3] = (byte) 0x43;
        command[4] = (byte) (write ? 0x01 : 0x00);
        return ipmiReceiver.rmcPublishWrite(handle, command, COMMAND_NAME, commandID);
    }

    /**
     * Collects the target BMC address and login; username and password start with built-in
     * defaults that the setters replace.
     */
    public final static class Builder extends AbstractCommandBuilder<Builder> {
        /**
         * BMC IP
         */
        private String bmcIP;
        /**
         * BMC connect username
         */
        private String bmcUsername = "admin";
        /**
         * BMC connect password
         */
        private String bmcPassword = "password";

        @Override
        public boolean checkArgs() {
            // The BMC IP is the only required value; any positional arguments make the check fail,
            // while a null args array passes.
            if (bmcIP == null) {
                return false;
            }
            if (args != null && args.length != 0) {
                return false;
            }
            return true;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public GetMultiNodeCommand build() {
            return new GetMultiNodeCommand(this);
        }

        public Builder setBMCIP(String bmcIP) {
            this.bmcIP = bmcIP;
            return getThis();
        }

        public Builder setBMCUsername(String username) {
            this.bmcUsername = username;
            return getThis();
        }

        public Builder setBMCPassword(String password) {
            this.bmcPassword = password;
            return getThis();
        }

        @Override
        public void close() throws Exception {
            // Clearing bmcIP means checkArgs fails if this builder is used again after close.
            args = null;
            bmcIP = null;
            loggerWriter.close();
        }
    }
}
