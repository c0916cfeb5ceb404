/*
 * Switches one node's BMC LAN address source to DHCP on its own thread. The caller sets the node
 * IP and the two flags before start, then reads isError.
 */
package com.zalberex.service.thread;

import Gbt.utility.bmclanconfig.BMCLanConfigData;
import Gbt.utility.bmclanconfig.BMCLanConfigIPSource;

import com.zalberex.data.Data;

public class SetNetworkThread extends Thread {

    private String nodeIp = "";
    private String ipv4DhcpEnable = "";
    private String ipv6DhcpEnable = "";
    private boolean isError = false;

    public void setNodeIp(String nodeIp) {
        this.nodeIp = nodeIp;
    }

    public void setIpv4DhcpEnable(String ipv4DhcpEnable) {
        this.ipv4DhcpEnable = ipv4DhcpEnable;
    }

    public void setIpv6DhcpEnable(String ipv6DhcpEnable) {
        this.ipv6DhcpEnable = ipv6DhcpEnable;
    }

    @Override
    public void run() {
        try {
            BMCLanConfigData bmcLanConfigData = generateBmcLanConfigData();
            setNetwork(bmcLanConfigData);
        } catch (Exception e) {
            isError = true;
            throw e;
        }

    }

    private BMCLanConfigData generateBmcLanConfigData() {
        BMCLanConfigData bmcLanConfigData = new BMCLanConfigData();

        // Only the exact string "true" matches, and IPv4 wins: when both flags are "true" only the
        // IPv4 source is set. When neither is "true", no source is set on the config that is sent.
        if (ipv4DhcpEnable.equals("true")) {
            bmcLanConfigData.setIpAddressSource(BMCLanConfigIPSource.DHCPAddress);
        } else if (ipv6DhcpEnable.equals("true")) {
            bmcLanConfigData.setIpv6AddressSource(BMCLanConfigIPSource.DHCPAddress);
        }
        return bmcLanConfigData;
    }

    private void setNetwork(BMCLanConfigData bmcLanConfigData) {
        // isError follows the boolean returned by setLanConfig. An exception in run also sets it
        // and is then rethrown.
        if (Data.run().setLanConfig(nodeIp, bmcLanConfigData)) {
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
