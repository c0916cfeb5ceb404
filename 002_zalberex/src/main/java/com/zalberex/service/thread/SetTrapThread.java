/*
 * Writes one node's trap destination table on its own thread from string arrays set by the caller.
 * run checks the arrays first, then builds a TrapData list whose shape depends on the node's ASIC
 * type. It sends that list in one Data.run().setTrap call. isError follows that call's result, or
 * becomes true when an exception is rethrown.
 */
package com.zalberex.service.thread;

import Gbt.utility.Trap.TrapData;
import Gbt.utility.Trap.TrapIpType;

import com.zalberex.data.Data;
import com.zalberex.db.Database;
import com.zalberex.db.variable.ASICType;

import java.util.ArrayList;
import java.util.List;

public class SetTrapThread extends Thread {
    private String nodeIp = "";
    /**
     * Fixed four-slot buffers used only on AST2400 nodes. sortIpTrapData fills them and the add
     * methods read exactly four entries, so arrays given through the setters need at least four
     * elements.
     */
    private String[] ipv4EnableArray = new String[4];
    private String[] ipv4DestinationArray = new String[4];
    private String[] ipv6EnableArray = new String[4];
    private String[] ipv6DestinationArray = new String[4];
    private String[] ipEnableArray = new String[0];
    private String[] ipDestinationArray = new String[0];
    private String[] ipTypeArray = new String[0];
    private boolean isError = false;

    public void setNodeIp(String nodeIp) {
        this.nodeIp = nodeIp;
    }

    public void setIpv4EnableArray(String[] ipv4EnableArray) {
        this.ipv4EnableArray = ipv4EnableArray;
    }

    public void setIpv4DestinationArray(String[] ipv4DestinationArray) {
        this.ipv4DestinationArray = ipv4DestinationArray;
    }

    public void setIpv6EnableArray(String[] ipv6EnableArray) {
        this.ipv6EnableArray = ipv6EnableArray;
    }

    public void setIpv6DestinationArray(String[] ipv6DestinationArray) {
        this.ipv6DestinationArray = ipv6DestinationArray;
    }

    public void setIpEnableArray(String[] ipEnableArray) {
        this.ipEnableArray = ipEnableArray;
    }

    public void setIpDestinationArray(String[] ipDestinationArray) {
        this.ipDestinationArray = ipDestinationArray;
    }

    public void setIpType(String[] ipTypeArray) {
        this.ipTypeArray = ipTypeArray;
    }

    @Override
    public void run() {
        try {
            // When the check fails nothing is sent and isError stays false.
            if (isVariableCorrect()) {
                List<TrapData> trapDataList = generateTrapDataList();
                setTrap(trapDataList);
            } else {
                //do nothing
            }
        } catch (Exception e) {
            isError = true;
            throw e;
        }

    }

    private boolean isVariableCorrect() {
        // Requires at least four entries and equal enable and destination lengths. ipTypeArray is
        // not checked, but it is indexed for every entry, so it must be at least as long.
        if (ipEnableArray.length >= 4 && ipEnableArray.length == ipDestinationArray.length) {
            return true;
        }
        return false;
    }

    private List<TrapData> generateTrapDataList() {
        List<TrapData> trapDataList = new ArrayList<>();
        ASICType asicType = Database.exe().getASICType(nodeIp);
        // AST2400 gets four IPv4 slots followed by four IPv6 slots, each numbered 1 to 4, so ids
        // repeat across the two types. Other ASICs get one entry per input index, with ids 1 to n.
        if (asicType == ASICType.AST2400) {
            sortIpTrapData();
            trapDataList = addIpv4TrapData(trapDataList);
            trapDataList = addIpv6TrapData(trapDataList);
        } else {
            trapDataList = addIpTrapData(trapDataList);
        }
        return trapDataList;
    }

    private List<TrapData> addIpTrapData(List<TrapData> trapDataList) {
        for (int i = 0; i < ipEnableArray.length; i++) {
            TrapData trapData = new TrapData();
            trapData.setDestination_id(i + 1);
            trapData.setDestination_ip(ipDestinationArray[i]);
            trapData.setIp_type(TrapIpType.parse(ipTypeArray[i]));
            // Boolean.valueOf is true only for "true", ignoring case; anything else, including
            // null, gives a disabled entry.
            trapData.setEnable(Boolean.valueOf(ipEnableArray[i]));
            trapDataList.add(trapData);
        }
        return trapDataList;
    }

    private void sortIpTrapData() {
        int j = 0;
        int k = 0;
        for (int i = 0; i < ipEnableArray.length; i++) {
            // Entries whose type string equals the IPv4 name go to the IPv4 slots and all others
            // to IPv6; a fifth entry of either type is dropped. Example: types [IPv4, IPv6, IPv4,
            // IPv4, IPv4, IPv4] fill the IPv4 slots from indexes 0, 2, 3 and 4 and drop index 5.
            // Index 1 goes to the first IPv6 slot, and the other three IPv6 slots keep their
            // earlier contents (null by default).
            if (ipTypeArray[i].equals(TrapIpType.IPv4.toString())) {
                if (j < 4) {
                    ipv4DestinationArray[j] = ipDestinationArray[i];
                    ipv4EnableArray[j] = ipEnableArray[i];
                    j++;
                }
            } else {
                if (k < 4) {
                    ipv6DestinationArray[k] = ipDestinationArray[i];
                    ipv6EnableArray[k] = ipEnableArray[i];
                    k++;
                }
            }
        }
    }

    private List<TrapData> addIpv4TrapData(List<TrapData> trapDataList) {
        for (int i = 0; i < 4; i++) {
            TrapData trapData = new TrapData();
            trapData.setDestination_id(i + 1);
            trapData.setDestination_ip(ipv4DestinationArray[i]);
            trapData.setIp_type(TrapIpType.IPv4);
            trapData.setEnable(Boolean.valueOf(ipv4EnableArray[i]));
            trapDataList.add(trapData);
        }
        return trapDataList;
    }

    private List<TrapData> addIpv6TrapData(List<TrapData> trapDataList) {
        for (int i = 0; i < 4; i++) {
            TrapData trapData = new TrapData();
            trapData.setDestination_id(i + 1);
            trapData.setDestination_ip(ipv6DestinationArray[i]);
            trapData.setIp_type(TrapIpType.IPv6);
            trapData.setEnable(Boolean.valueOf(ipv6EnableArray[i]));
            trapDataList.add(trapData);
        }
        return trapDataList;
    }

    private void setTrap(List<TrapData> trapDataList) {
        if (Data.run().setTrap(nodeIp, trapDataList)) {
            isError = false;
        } else {
            isError = true;
        }
    }

    public String getNodeIp() {
        return nodeIp;
    }

    public boolean isError() {
        return isError;
    }
}
