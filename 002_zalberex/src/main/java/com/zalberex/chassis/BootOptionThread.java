package com.zalberex.chassis;

import Gbt.utility.bootoptions.BootOptions;

import com.zalberex.data.Data;
import com.zalberex.log.GSMLogger;

/**
 * BootOptionThread class an object which can work to set boot option to nodes
 * via Gbt.utility or Redfish.
 *
 *
 */
public class BootOptionThread extends Thread {

    private String nodeIp;
    private String bootOption;
    private String bootMode;
    private Data.DataProtocolType dataProtocol;
    private volatile boolean status;
    private volatile boolean complete;

    /**
     * Leaves every field unset, so the setters must all be called before start().
     */
    public BootOptionThread() {

    }

    /**
     * BootOptionThread constructor.
     *
     * @param nodeIp node FQDN
     * @param bootOption boot option data
     * @param bootMode boot mode
     * @param dataProtocol utility protocol
     */
    public BootOptionThread(String nodeIp, String bootOption, String bootMode, Data.DataProtocolType dataProtocol) {
        this.nodeIp = nodeIp;
        this.bootOption = bootOption;
        this.bootMode = bootMode;
        this.dataProtocol = dataProtocol;
        this.status = false;
        this.complete = false;
    }

    /**
     * Set node ip.
     *
     * @param nodeIp node FQDN string
     */
    public void setIpAddress(String nodeIp) {
        this.nodeIp = nodeIp;
    }

    /**
     * Set boot option.
     *
     * @param bootOption boot option string
     */
    public void setBootOption(String bootOption) {
        this.bootOption = bootOption;
    }

    /**
     * Set boot mode.
     *
     * @param bootMode boot mode type
     */
    public void setBootMode(String bootMode) {
        this.bootMode = bootMode;
    }

    /**
     * Set utility connection.
     *
     * @param dataProtocol utility connection
     */
    public void setDataProtocolType(Data.DataProtocolType dataProtocol) {
        this.dataProtocol = dataProtocol;
    }

    /**
     * Any protocol other than GbtUtility or Redfish, including null, makes no call, leaves status
     * false and still marks the thread complete.
     */
    public void run() {

        try {

            if (this.dataProtocol == Data.DataProtocolType.GbtUtility) {
                // bootMode is only passed on the GbtUtility path; the Redfish call below ignores
                // it.
                this.status = Data.run().setBootOption(nodeIp, BootOptions.parserOptions(bootOption), bootMode);
            } else if (this.dataProtocol == Data.DataProtocolType.Redfish) {
                this.status = Data.run().redfish_setBootOption(nodeIp, BootOptions.parserOptions(bootOption));
            }

        } catch (Exception ex) {
            GSMLogger.print(ex);
            // Reset so that a parse or call failure never reports success.
            this.status = false;
        } finally {
            // Set in finally so that isComplete() turns true even after an exception, and callers
            // polling it do not wait forever.
            this.complete = true;
        }

    }

    /**
     * Get node FQDN that this object operating
     *
     * @return return node FQDN string
     */
    public String getNodeIp() {
        return nodeIp;
    }

    /**
     * Get set status. True in success, false in fail.
     *
     * @return set status in boolean
     */
    public boolean getStatus() {
        return this.status;
    }

    /**
     * Get thread status
     *
     * @return return this thread is complete if process finish
     */
    public boolean isComplete() {
        return this.complete;
    }

}
