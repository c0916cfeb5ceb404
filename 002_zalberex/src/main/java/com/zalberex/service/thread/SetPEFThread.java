/*
 * Rewrites the PEF table of one BMC on its own thread. run skips RMC and CMC nodes. For other
 * nodes it reads the current entries, sets every entry's alert and action settings from the single
 * filterAction value, and writes the list back, with isError following the write result. A second
 * chain, generateSettingPefEntryList and its helpers, instead assigns each entry an action from
 * filterActionArray by its filter number.
 */
package com.zalberex.service.thread;

import Gbt.utility.PEF.PEFEntry;

import com.zalberex.common.CommonFunction;
import com.zalberex.data.Data;
import com.zalberex.db.Database;
import com.zalberex.db.variable.BMCType;
import com.zalberex.log.GSMLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SetPEFThread extends Thread {
    private String nodeIp = "";
    private String[] filterActionArray = new String[0];
    private String filterAction;
    private boolean isError = false;

    public void setNodeIp(String nodeIp) {
        this.nodeIp = nodeIp;
    }

    public void setFilterActionArray(String[] filterActionArray) {
        this.filterActionArray = filterActionArray;
    }

    public void setFilterAction(String filterAction) {
        this.filterAction = filterAction;
    }

    @Override
    public void run() {
        try {
            // For RMC or CMC nodes nothing is sent and isError stays false.
            if (isRmcOrCmc()) {
                //do nothing
            } else {
                List<PEFEntry> pefEntryList = generatePefEntryList();
                setPef(pefEntryList);
            }
        } catch (Exception e) {
            isError = true;
            throw e;
        }

    }

    private boolean isRmcOrCmc() {
        BMCType bmcType = Database.exe().getBMCType(nodeIp);
        if (bmcType == BMCType.RMC || bmcType == BMCType.CMC) {
            return true;
        } else {
            return false;
        }
    }

    private List<PEFEntry> generatePefEntryList() {
        List<PEFEntry> pefEntryList = getNodePefEntryList();
        for (int i = 0; i < pefEntryList.size(); i++) {
            // filterAction must be an integer string. A null or non-numeric value makes parseInt
            // throw, which run turns into isError = true before rethrowing.
            pefEntryList.get(i).setAlertSetting(CommonFunction.convertPEFAlertSetting(Integer.parseInt(filterAction)));
            pefEntryList.get(i).setActionSetting(CommonFunction.convertPEFActionSetting(Integer.parseInt(filterAction)));
        }
        return pefEntryList;
    }

    private List<PEFEntry> getNodePefEntryList() {
        List<PEFEntry> pefEntryList = Data.run().getPEF(nodeIp);
        return pefEntryList;
    }

    /**
     * Returns the list it is given, with each entry's settings taken from filterActionArray by
     * filter number.
     */
    private List<PEFEntry> generateSettingPefEntryList(List<PEFEntry> pefEntryList) {
        String[] filterActionForNode = getFilterActionForNode(pefEntryList);
        pefEntryList = setActionIntoPefEntryList(pefEntryList, filterActionForNode);
        return pefEntryList;
    }

    private String[] getFilterActionForNode(List<PEFEntry> pefEntryList) {
        ArrayList<Integer> nodeFilterNumber = getNodeFilterNumber(pefEntryList);
        String[] filterActionForNode = insertAvailableFilterAction(nodeFilterNumber);
        return filterActionForNode;
    }

    private ArrayList<Integer> getNodeFilterNumber(List<PEFEntry> pefEntryList) {
        ArrayList<Integer> nodeFilterNumber = new ArrayList<>();
        for (int i = 0; i < pefEntryList.size(); i++) {
            nodeFilterNumber.add(pefEntryList.get(i).getFilterNumber());
        }
        return nodeFilterNumber;
    }

    private String[] insertAvailableFilterAction(ArrayList<Integer> nodeFilterNumber) {
        // Filter numbers are 1-based indexes into filterActionArray, which is padded with "0" up
        // to the number of node entries. Example: 5 entries and array ["1","2","3"] give
        // ["1","2","3","0","0"], so the entry with filter number 4 gets "0". If the array is
        // longer than the entry count, nothing is padded.
        String[] filterActionStrForNode = new String[nodeFilterNumber.size()];
        ArrayList<String> filterActionListForNode = new ArrayList<>(Arrays.asList(filterActionArray));
        GSMLogger.print("filter action array: " + filterActionListForNode);
        if (filterActionStrForNode.length >= filterActionArray.length) {
            int addNum = 0;
            addNum = filterActionStrForNode.length - filterActionArray.length;
            for (int i = 0; i < addNum; i++) {
                filterActionListForNode.add("0");
            }
            GSMLogger.print("[" + nodeIp + "] PEF node's array change complete.");
        }

        for (int i = 0; i < nodeFilterNumber.size(); i++) {
            // Each filter number must lie between 1 and the padded list's size, or get throws
            // IndexOutOfBoundsException.
            filterActionStrForNode[i] = filterActionListForNode.get(nodeFilterNumber.get(i) - 1);
        }

        return filterActionStrForNode;
    }

    private List<PEFEntry> setActionIntoPefEntryList(List<PEFEntry> pefEntryList, String[] filterActionForNode) {
        for (int i = 0; i < pefEntryList.size(); i++) {
            // filterActionForNode[i] lines up with pefEntryList.get(i) because both were built in
            // the same list order.
            int filterAction = Integer.parseInt(filterActionForNode[i]);
            pefEntryList.get(i).setAlertSetting(CommonFunction.convertPEFAlertSetting(filterAction));
            pefEntryList.get(i).setActionSetting(CommonFunction.convertPEFActionSetting(filterAction));
        }
        return pefEntryList;
    }

    private void setPef(List<PEFEntry> pefEntryList) {
        if (Data.run().setPEF(nodeIp, pefEntryList)) {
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
