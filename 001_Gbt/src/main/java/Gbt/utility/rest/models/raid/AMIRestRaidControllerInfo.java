/*
 * Describes one RAID controller as a flat JSON object: identity and version strings, PCI
 * identifiers, temperatures, health and status codes, and memory sizes. Each property is read
 * through a public getter whose @JsonProperty key repeats the snake_case field name, and field and
 * setter auto-detection are switched off. Integer values are BigInteger and text values are
 * String. All fields start null and change only through their void setters. The class is final and
 * does no conversion, so values come back exactly as they were set.
 */
package Gbt.utility.rest.models.raid;

import Gbt.core.jsonapi.AbstractJSONPOJO;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;

@JsonAutoDetect(fieldVisibility=JsonAutoDetect.Visibility.NONE,setterVisibility=JsonAutoDetect.Visibility.NONE,getterVisibility=JsonAutoDetect.Visibility.PUBLIC_ONLY)
public final class AMIRestRaidControllerInfo extends AbstractJSONPOJO {

    /**
     * id and controller_id are separate numbers, and nothing here links one to the other. A caller
     * looking up a controller must know which of the two it holds.
     */
    private BigInteger id;
    private BigInteger controller_id;
    private String controller_name;
    /**
     * vendor_id is text while pci_vendor_id below is a BigInteger, so the two cannot be compared
     * directly. One side must be converted to the other's type before comparing.
     */
    private String vendor_id;
    /**
     * The version strings from package_version to cpld_version are opaque text. Comparing them
     * with String.compareTo orders them character by character, so "10.0" sorts before "9.0".
     */
    private String package_version;
    private String serial_number;
    private String bios_version;
    private String uefi_version;
    private String expander_version;
    private String seeprom_version;
    private String cpld_version;
    /**
     * wwn, hardware_revision, driver_version and vendor_name are declared among the strings, but
     * their accessors come after the PCI and status accessors further down. The order of the
     * accessors does not change the key each getter maps to.
     */
    private String wwn;
    private String hardware_revision;
    private String driver_version;
    private String vendor_name;
    /**
     * The four PCI identifiers are BigInteger, so showing them in hex needs toString(16). For
     * example, a value of 4096 prints as 1000.
     */
    private BigInteger pci_vendor_id;
    private BigInteger pci_device_id;
    private BigInteger pci_subvendor_id;
    private BigInteger pci_subsystem_id;
    /**
     * roc_temp and expander_temp are plain integers, and no unit or range is enforced here.
     * Whatever number is set is returned unchanged.
     */
    private BigInteger roc_temp;
    private BigInteger expander_temp;
    /**
     * The meanings of the codes in ctrl_health, tmm_status, mode and vendor_type are not defined
     * in this class. Callers compare them with BigInteger.equals. Note that intValue() silently
     * keeps only the low 32 bits of a larger value.
     */
    private BigInteger ctrl_health;
    private BigInteger tmm_status;
    private BigInteger reserved;
    /**
     * cache_size and total_memory_size have no unit here. Because they are BigInteger, sizes
     * beyond Long.MAX_VALUE are held without overflow.
     */
    private BigInteger cache_size;
    private BigInteger total_memory_size;
    private BigInteger mode;
    private BigInteger vendor_type;

    /**
     * This is the only constructor and it leaves every field null, so instances start empty and
     * are filled through the setters.
     */
    public AMIRestRaidControllerInfo() {
    }

    @JsonProperty("id")
    public BigInteger getId() {
        return this.id;
    }

    public void setId(BigInteger id) {
        this.id = id;
    }

    @JsonProperty("controller_id")
    public BigInteger getController_id() {
        return this.controller_id;
    }

    public void setController_id(BigInteger controller_id) {
        this.controller_id = controller_id;
    }

    @JsonProperty("controller_name")
    public String getController_name() {
        return this.controller_name;
    }

    public void setController_name(String controller_name) {
        this.controller_name = controller_name;
    }

    @JsonProperty("vendor_id")
    public String getVendor_id() {
        return this.vendor_id;
    }

    public void setVendor_id(String vendor_id) {
        this.vendor_id = vendor_id;
    }

    @JsonProperty("package_version")
    public String getPackage_version() {
        return this.package_version;
    }

    public void setPackage_version(String package_version) {
        this.package_version = package_version;
    }

    @JsonProperty("serial_number")
    public String getSerial_number() {
        return this.serial_number;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    @JsonProperty("bios_version")
    public String getBios_version() {
        return this.bios_version;
    }

    public void setBios_version(String bios_version) {
        this.bios_version = bios_version;
    }

    @JsonProperty("uefi_version")
    public String getUefi_version() {
        return this.uefi_version;
    }

    public void setUefi_version(String uefi_version) {
        this.uefi_version = uefi_version;
    }

    @JsonProperty("expander_version")
    public String getExpander_version() {
        return this.expander_version;
    }

    public void setExpander_version(String expander_version) {
        this.expander_version = expander_version;
    }

    @JsonProperty("seeprom_version")
    public String getSeeprom_version() {
        return this.seeprom_version;
    }

    public void setSeeprom_version(String seeprom_version) {
        this.seeprom_version = seeprom_version;
    }

    @JsonProperty("cpld_version")
    public String getCpld_version() {
        return this.cpld_version;
    }

    public void setCpld_version(String cpld_version) {
        this.cpld_version = cpld_version;
    }

    @JsonProperty("pci_vendor_id")
    public BigInteger getPci_vendor_id() {
        return this.pci_vendor_id;
    }

    public void setPci_vendor_id(BigInteger pci_vendor_id) {
        this.pci_vendor_id = pci_vendor_id;
    }

    @JsonProperty("pci_device_id")
    public BigInteger getPci_device_id() {
        return this.pci_device_id;
    }

    public void setPci_device_id(BigInteger pci_device_id) {
        this.pci_device_id = pci_device_id;
    }

    @JsonProperty("pci_subvendor_id")
    public BigInteger getPci_subvendor_id() {
        return this.pci_subvendor_id;
    }

    public void setPci_subvendor_id(BigInteger pci_subvendor_id) {
        this.pci_subvendor_id = pci_subvendor_id;
    }

    @JsonProperty("pci_subsystem_id")
    public BigInteger getPci_subsystem_id() {
        return this.pci_subsystem_id;
    }

    public void setPci_subsystem_id(BigInteger pci_subsystem_id) {
        this.pci_subsystem_id = pci_subsystem_id;
    }

    @JsonProperty("roc_temp")
    public BigInteger getRoc_temp() {
        return this.roc_temp;
    }

    public void setRoc_temp(BigInteger roc_temp) {
        this.roc_temp = roc_temp;
    }

    @JsonProperty("expander_temp")
    public BigInteger getExpander_temp() {
        return this.expander_temp;
    }

    public void setExpander_temp(BigInteger expander_temp) {
        this.expander_temp = expander_temp;
    }

    @JsonProperty("ctrl_health")
    public BigInteger getCtrl_health() {
        return this.ctrl_health;
    }

    public void setCtrl_health(BigInteger ctrl_health) {
        this.ctrl_health = ctrl_health;
    }

    @JsonProperty("tmm_status")
    public BigInteger getTmm_status() {
        return this.tmm_status;
    }

    public void setTmm_status(BigInteger tmm_status) {
        this.tmm_status = tmm_status;
    }

    @JsonProperty("wwn")
    public String getWwn() {
        return this.wwn;
    }

    public void setWwn(String wwn) {
        this.wwn = wwn;
    }

    @JsonProperty("hardware_revision")
    public String getHardware_revision() {
        return this.hardware_revision;
    }

    public void setHardware_revision(String hardware_revision) {
        this.hardware_revision = hardware_revision;
    }

    @JsonProperty("driver_version")
    public String getDriver_version() {
        return this.driver_version;
    }

    public void setDriver_version(String driver_version) {
        this.driver_version = driver_version;
    }

    @JsonProperty("vendor_name")
    public String getVendor_name() {
        return this.vendor_name;
    }

    public void setVendor_name(String vendor_name) {
        this.vendor_name = vendor_name;
    }

    @JsonProperty("reserved")
    public BigInteger getReserved() {
        return this.reserved;
    }

    public void setReserved(BigInteger reserved) {
        this.reserved = reserved;
    }

    @JsonProperty("cache_size")
    public BigInteger getCache_size() {
        return this.cache_size;
    }

    public void setCache_size(BigInteger cache_size) {
        this.cache_size = cache_size;
    }

    @JsonProperty("total_memory_size")
    public BigInteger getTotal_memory_size() {
        return this.total_memory_size;
    }

    public void setTotal_memory_size(BigInteger total_memory_size) {
        this.total_memory_size = total_memory_size;
    }

    /**
     * Like every other field, mode and vendor_type read back as null when never set. Calling
     * intValue() or another unboxing method on them therefore needs a null check first.
     */
    @JsonProperty("mode")
    public BigInteger getMode() {
        return this.mode;
    }

    public void setMode(BigInteger mode) {
        this.mode = mode;
    }

    @JsonProperty("vendor_type")
    public BigInteger getVendor_type() {
        return this.vendor_type;
    }

    public void setVendor_type(BigInteger vendor_type) {
        this.vendor_type = vendor_type;
    }
}
