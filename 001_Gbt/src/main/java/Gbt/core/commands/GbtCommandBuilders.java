/*
 * Static factories that each return a command builder already given a BMC address, user name and
 * password, plus the fixed settings that pick one mode of that command, such as a FRU type, a
 * get-or-set flag or a mode word on the command line. The builders come back unbuilt, so callers
 * can add more settings and then call checkArgs and build themselves; nothing here connects or
 * runs anything. Several pairs share one builder class and differ only in the flag or data they
 * set, for example getTrap and setTrap. The class cannot be instantiated.
 */
package Gbt.core.commands;

import Gbt.utility.bmcinfo.GetBMCInfoCommand;
import Gbt.utility.bmclanconfig.BMCLanConfigCommand;
import Gbt.utility.bmclanconfig.BMCLanConfigData;
import Gbt.utility.bmcwebutils.BMCUtilCommand;
import Gbt.utility.bmcwebutils.PhantomJSOptions;
import Gbt.utility.bootoptions.BootOptions;
import Gbt.utility.bootoptions.SetBootOptionCommand;
import Gbt.utility.Chassis.ChassisPowerCommand;
import Gbt.utility.Chassis.PowerCommand;
import Gbt.utility.FRU.FRUType;
import Gbt.utility.FRU.GetFRUCommand;
import Gbt.utility.Identify.IdentifyCommand;
import Gbt.utility.IKVM.LaunchiKVMCommand;
import Gbt.utility.LoadDefault.LoadDefaultCommand;
import Gbt.utility.maclist.GetMACListCommand;
import Gbt.utility.MultiNode.GetMultiNodeCommand;
import Gbt.utility.networkconfig.BMCNetworkConfigCommand;
import Gbt.utility.NTP.NtpCommand;
import Gbt.utility.NTP.NtpJsonData;
import Gbt.utility.PEF.PEFCommand;
import Gbt.utility.PEF.PEFEntry;
import Gbt.utility.power.GetPowerReadingCommand;
import Gbt.utility.power.PowerIpmiOptions;
import Gbt.utility.power.PowerLimitCommand;
import Gbt.utility.power.PowerLimitExceptionActions;
import Gbt.utility.SDR.record.FullSensorRecord;
import Gbt.utility.SDR.SDRCommand;
import Gbt.utility.SEL.SELCommand;
import Gbt.utility.SEL.SELIPMIOptions;
import Gbt.utility.SMBIOS.GetSMBIOSCommand;
import Gbt.utility.Trap.TrapCommand;
import Gbt.utility.Trap.TrapData;
import Gbt.utility.vmclitool.VmcliCommand;
import Gbt.utility.vmclitool.VmcliMountInfo;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

/**
 * Ready-made builders of the utility's commands for one BMC, for programs that run the commands
 * through {@link Gbt.utility.API.GbtUtilityAPI2}.
 */
public final class GbtCommandBuilders {

    /**
     * Private, so the class only serves through its static methods.
     */
    private GbtCommandBuilders() {
    }

    /**
     * Only the target and the credentials are set; every other option stays at the builder's own
     * default, and no value is checked here.
     */
    public static GetBMCInfoCommand.Builder mcinfo(String ip, String user, String pw) {
        return new GetBMCInfoCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw);
    }

    /**
     * fru and psuinfo build the same GetFRUCommand builder; the FRUType given to setFRUType (FRU
     * here, PSU in psuinfo) is their only difference.
     */
    public static GetFRUCommand.Builder fru(String ip, String user, String pw) {
        return new GetFRUCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw).setFRUType(FRUType.FRU);
    }

    public static GetFRUCommand.Builder psuinfo(String ip, String user, String pw) {
        return new GetFRUCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw).setFRUType(FRUType.PSU);
    }

    /**
     * Like mcinfo, this sets nothing beyond the target and the credentials.
     */
    public static GetMACListCommand.Builder getMACList(String ip, String user, String pw) {
        return new GetMACListCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw);
    }

    public static GetMultiNodeCommand.Builder multinode(String ip, String user, String pw) {
        return new GetMultiNodeCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw);
    }

    public static GetPowerReadingCommand.Builder power(String ip, String user, String pw) {
        return new GetPowerReadingCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw);
    }

    /**
     * The builder reads its options from the command line, so it is given an empty one.
     */
    public static LaunchiKVMCommand.Builder ikvm(String ip, String user, String pw) {
        // setCommandLineArgs comes from AbstractCommandBuilder and returns the builder through
        // getThis, so the chain still yields a LaunchiKVMCommand.Builder after it.
        return new LaunchiKVMCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw)
                .setCommandLineArgs(new String[0]);
    }

    public static NtpCommand.Builder ntpGet(String ip, String user, String pw) {
        // ntpGet and ntpSet differ only in the setAction flag and in ntpSet's upload data; here
        // the flag is false and no data is given.
        return new NtpCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw).setAction(false);
    }

    public static NtpCommand.Builder ntpSet(String ip, String user, String pw, NtpJsonData ntpData) {
        // The flag is true and ntpData is passed on without a null check.
        return new NtpCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw).setAction(true)
                .setNtpUploadData(ntpData);
    }

    public static BMCLanConfigCommand.Builder getLanConfig(String ip, String user, String pw) {
        // setGetConfig(true) with no config data; setLanConfig passes false and supplies lanConfig
        // instead.
        return new BMCLanConfigCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw).setGetConfig(true);
    }

    public static BMCLanConfigCommand.Builder setLanConfig(String ip, String user, String pw, BMCLanConfigData lanConfig) {
        return new BMCLanConfigCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw).setGetConfig(false)
                .setBmcLanConfigData(lanConfig);
    }

    /**
     * setGetTrap(true) with no list; setTrap passes false and supplies the trap entries.
     */
    public static TrapCommand.Builder getTrap(String ip, String user, String pw) {
        return new TrapCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw).setGetTrap(true);
    }

    public static TrapCommand.Builder setTrap(String ip, String user, String pw, List<TrapData> trapDataList) {
        // trapDataList is passed on as given, with no null or empty check here.
        return new TrapCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw).setGetTrap(false)
                .setTrapDataList(trapDataList);
    }

    /**
     * The value setters choose the SET action themselves, so the given option is set last.
     */
    public static PowerLimitCommand.Builder limit(String ip, String user, String pw, PowerIpmiOptions option,
            PowerLimitExceptionActions action, BigDecimal limit, BigDecimal correctionTime, BigDecimal samplingPeriod) {
        // The limit, correction time and sampling period BigDecimals are passed through unchanged,
        // including null, with no range check here.
        return new PowerLimitCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw)
                .setPowerLimitExceptionAction(action).setPowerLimit(limit).setCorrectionTime(correctionTime)
                .setSamplingPeriod(samplingPeriod).setPowerOption(option);
    }

    public static SELCommand.Builder getSEL(String ip, String user, String pw, SELIPMIOptions option) {
        // option chooses which SEL operation the builder is given; no other setting is made.
        return new SELCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw).setSELOption(option);
    }

    public static SDRCommand.Builder sdr(String ip, String user, String pw, boolean withReadings) {
        // withReadings goes straight to setWithReadings; setSensorThreshold builds the same
        // command class with a threshold record instead of this flag.
        return new SDRCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw).setWithReadings(withReadings);
    }

    public static SDRCommand.Builder setSensorThreshold(String ip, String user, String pw, FullSensorRecord record) {
        return new SDRCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw).setThresholdRecord(record);
    }

    public static PEFCommand.Builder getPEF(String ip, String user, String pw) {
        // Same builder class as setPEF, but with no entries list.
        return new PEFCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw);
    }

    public static PEFCommand.Builder setPEF(String ip, String user, String pw, List<PEFEntry> entries) {
        return new PEFCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw).setPEFEntries(entries);
    }

    public static ChassisPowerCommand.Builder chassis(String ip, String user, String pw, PowerCommand powerCommand) {
        // powerCommand picks the chassis action and is passed without a null check.
        return new ChassisPowerCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw).setPowerCommand(powerCommand);
    }

    public static IdentifyCommand.Builder identify(String ip, String user, String pw, int lightTime) {
        // lightTime is passed unchanged, with no range check here.
        return new IdentifyCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw).setLightTime(lightTime);
    }

    public static SetBootOptionCommand.Builder boot(String ip, String user, String pw, BootOptions option, boolean uefi) {
        // The boot option and the UEFI flag are set in this order, both as given.
        return new SetBootOptionCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw).setBootOption(option)
                .setUefiMode(uefi);
    }

    public static BMCNetworkConfigCommand.Builder getHostname(String ip, String user, String pw) {
        // getHostname uses BMCNetworkConfigCommand with only the target and the credentials set.
        return new BMCNetworkConfigCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw);
    }

    public static GetSMBIOSCommand.Builder smbios(String ip, String user, String pw) {
        return new GetSMBIOSCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw);
    }

    /**
     * Loads the given BIOS default configuration file ("bios" mode of loaddf).
     */
    public static LoadDefaultCommand.Builder loaddfBIOS(String ip, String user, String pw, String fwName) {
        // The file path goes through setBiosFilePath, while the mode travels as the single command
        // line word "bios"; this replaces any args the builder already held.
        return new LoadDefaultCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw).setBiosFilePath(fwName)
                .setCommandLineArgs(new String[] {"bios"});
    }

    public static VmcliCommand.Builder vmcliMount(String ip, String toolPath, String user, String pw, VmcliMountInfo mountInfo) {
        // vmcliMount and vmcliUnmount take toolPath as their second argument, before user and
        // password, unlike the other factories; mount passes setMount(true) together with
        // mountInfo.
        return new VmcliCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw).setToolPath(toolPath)
                .setMount(true).setMountInfo(mountInfo);
    }

    public static VmcliCommand.Builder vmcliUnmount(String ip, String toolPath, String user, String pw) {
        // Unmount passes setMount(false) and gives no mount info.
        return new VmcliCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw).setToolPath(toolPath)
                .setMount(false);
    }

    public static BMCUtilCommand.Builder bmcutil(String ip, String user, String pw, PhantomJSOptions option, File reqBody) {
        // option and reqBody are passed unchanged; the File is neither opened nor checked here.
        return new BMCUtilCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw).setOption(option)
                .setRequestBody(reqBody);
    }
}
