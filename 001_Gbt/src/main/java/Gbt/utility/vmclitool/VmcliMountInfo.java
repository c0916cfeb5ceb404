/*
 * Holds one virtual media mount or unmount request as plain mutable fields with no checks.
 * VmcliCommand fills the port and the image paths from its arguments, and copies in the BMC
 * address and login just before mounting.
 */
package Gbt.utility.vmclitool;

/**
 * What the virtual media tool mounts or unmounts on a BMC: the connection, the port, and the
 * image paths for each device (null when unused).
 */
public class VmcliMountInfo {

    private boolean mount;
    /**
     * Stays 0 unless a port argument was given; VmcliCommand accepts 1 to 65535.
     */
    private int port;
    /**
     * Each image path is null when its device is not mounted, and a mount needs at least one.
     */
    private String cdROM;
    private String floppy;
    private String removable;
    private String bmcIP;
    private String bmcUsername;
    private String bmcPassword;

    public boolean isMount() {
        return mount;
    }

    public void setMount(boolean mount) {
        this.mount = mount;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getCdROM() {
        return cdROM;
    }

    public void setCdROM(String cdROM) {
        this.cdROM = cdROM;
    }

    public String getFloppy() {
        return floppy;
    }

    public void setFloppy(String floppy) {
        this.floppy = floppy;
    }

    public String getRemovable() {
        return removable;
    }

    public void setRemovable(String removable) {
        this.removable = removable;
    }

    public String getBmcIP() {
        return bmcIP;
    }

    public void setBmcIP(String bmcIP) {
        this.bmcIP = bmcIP;
    }

    public String getBmcUsername() {
        return bmcUsername;
    }

    public void setBmcUsername(String bmcUsername) {
        this.bmcUsername = bmcUsername;
    }

    public String getBmcPassword() {
        return bmcPassword;
    }

    public void setBmcPassword(String bmcPassword) {
        this.bmcPassword = bmcPassword;
    }
}
