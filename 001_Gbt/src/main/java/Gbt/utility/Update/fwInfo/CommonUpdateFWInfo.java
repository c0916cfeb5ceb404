/*
 * Holds the firmware-update settings shared by the update records: target BMC address, update
 * type, image path, BMC vendor, prompt and preserve switches, release note file, backup flag and
 * dual-image configuration. Each setter stores its argument as given, with no checks, so null is
 * kept. The class-level JsonAutoDetect turns off field and setter detection, so only public
 * getters serialize, each under its @JsonProperty name. The subclass repeats the same annotation,
 * so its getters join this output.
 */
package Gbt.utility.Update.fwInfo;

import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.utility.Update.DualImageConfig;
import Gbt.utility.Update.UpdateType;
import Gbt.utility.bmcinfo.BMCVendor;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;
import java.math.BigInteger;

/**
 * CommonUpdateFWInfo is common fw record for firmware update.
 *
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public abstract class CommonUpdateFWInfo extends AbstractJSONPOJO {

    /**
     * The BIOS parser fills this with the address of the BMC it is choosing firmware for.
     */
    protected String targetBmcIp;

    protected UpdateType updateType;

    protected String imagePath;

    protected BMCVendor bmcVendor;

    /**
     * A boxed Boolean, so null means never set, as distinct from false; callers that unbox it must
     * handle null.
     */
    protected Boolean withoutAsk;

    protected Boolean preserve;

    protected File releaseNote;

    /**
     * Stored and serialized as given; this class does not interpret the bits.
     */
    protected BigInteger backupFlag;

    protected DualImageConfig dualImageConfig;

    @JsonProperty("TargetBmcIp")
    public String getTargetBmcIp() {
        return targetBmcIp;
    }

    public void setTargetBmcIp(String targetBmcIp) {
        this.targetBmcIp = targetBmcIp;
    }

    @JsonProperty("UpdateType")
    public UpdateType getUpdateType() {
        return updateType;
    }

    public void setUpdateType(UpdateType updateType) {
        this.updateType = updateType;
    }

    @JsonProperty("ImagePath")
    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @JsonProperty("BmcVendor")
    public BMCVendor getBmcVendor() {
        return bmcVendor;
    }

    public void setBmcVendor(BMCVendor bmcVendor) {
        this.bmcVendor = bmcVendor;
    }

    @JsonProperty("WithoutAsk")
    public Boolean isWithoutAsk() {
        return withoutAsk;
    }

    public void setWithoutAsk(Boolean withoutAsk) {
        this.withoutAsk = withoutAsk;
    }

    /**
     * Serialized as IsPreserve; as with WithoutAsk, the annotation is what makes this Boolean
     * is-getter visible.
     */
    @JsonProperty("IsPreserve")
    public Boolean isPreserve() {
        return preserve;
    }

    public void setPreserve(Boolean preserve) {
        this.preserve = preserve;
    }

    @JsonProperty("ReleaseNote")
    public File getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(File releaseNote) {
        this.releaseNote = releaseNote;
    }

    @JsonProperty("BackupFlag")
    public BigInteger getBackupFlag() {
        return backupFlag;
    }

    public void setBackupFlag(BigInteger backupFlag) {
        this.backupFlag = backupFlag;
    }

    @JsonProperty("DualImageConfig")
    public DualImageConfig getDualImageConfig() {
        return dualImageConfig;
    }

    public void setDualImageConfig(DualImageConfig dualImageConfig) {
        this.dualImageConfig = dualImageConfig;
    }
}
