package Gbt.core.commands;

import Gbt.utility.FRU.FRUType;
import Gbt.utility.FRU.GetFRUCommand;
import Gbt.utility.IKVM.LaunchiKVMCommand;
import Gbt.utility.MultiNode.GetMultiNodeCommand;
import Gbt.utility.NTP.NtpCommand;
import Gbt.utility.NTP.NtpJsonData;
import Gbt.utility.Trap.TrapCommand;
import Gbt.utility.Trap.TrapData;
import Gbt.utility.bmcinfo.GetBMCInfoCommand;
import Gbt.utility.bmclanconfig.BMCLanConfigCommand;
import Gbt.utility.bmclanconfig.BMCLanConfigData;
import Gbt.utility.maclist.GetMACListCommand;
import Gbt.utility.power.GetPowerReadingCommand;
import Gbt.utility.power.PowerIpmiOptions;
import Gbt.utility.power.PowerLimitCommand;
import Gbt.utility.power.PowerLimitExceptionActions;

import java.math.BigDecimal;
import java.util.List;

/**
 * Ready-made builders of the utility's commands for one BMC, for programs that run the commands
 * through {@link Gbt.utility.API.GbtUtilityAPI2}.
 */
public final class GbtCommandBuilders {

    private GbtCommandBuilders() {
    }

    public static GetBMCInfoCommand.Builder mcinfo(String ip, String user, String pw) {
        return new GetBMCInfoCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw);
    }

    public static GetFRUCommand.Builder fru(String ip, String user, String pw) {
        return new GetFRUCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw).setFRUType(FRUType.FRU);
    }

    public static GetFRUCommand.Builder psuinfo(String ip, String user, String pw) {
        return new GetFRUCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw).setFRUType(FRUType.PSU);
    }

    public static GetMACListCommand.Builder getMACList(String ip, String user, String pw) {
        return new GetMACListCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw);
    }

    public static GetMultiNodeCommand.Builder multinode(String ip, String user, String pw) {
        return new GetMultiNodeCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw);
    }

    public static GetPowerReadingCommand.Builder power(String ip, String user, String pw) {
        return new GetPowerReadingCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw);
    }

    public static LaunchiKVMCommand.Builder ikvm(String ip, String user, String pw) {
        return new LaunchiKVMCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw);
    }

    public static NtpCommand.Builder ntpGet(String ip, String user, String pw) {
        return new NtpCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw).setAction(false);
    }

    public static NtpCommand.Builder ntpSet(String ip, String user, String pw, NtpJsonData ntpData) {
        return new NtpCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw).setAction(true)
                .setNtpUploadData(ntpData);
    }

    public static BMCLanConfigCommand.Builder getLanConfig(String ip, String user, String pw) {
        return new BMCLanConfigCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw).setAction(true);
    }

    public static BMCLanConfigCommand.Builder setLanConfig(String ip, String user, String pw, BMCLanConfigData lanConfig) {
        return new BMCLanConfigCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw).setAction(false)
                .setBmcLanConfigData(lanConfig);
    }

    public static TrapCommand.Builder getTrap(String ip, String user, String pw) {
        return new TrapCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw).setGetTrap(true);
    }

    public static TrapCommand.Builder setTrap(String ip, String user, String pw, List<TrapData> trapDataList) {
        return new TrapCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw).setGetTrap(false)
                .setTrapDataList(trapDataList);
    }

    /**
     * The value setters choose the SET action themselves, so the given option is set last.
     */
    public static PowerLimitCommand.Builder limit(String ip, String user, String pw, PowerIpmiOptions option,
            PowerLimitExceptionActions action, BigDecimal limit, BigDecimal correctionTime, BigDecimal samplingPeriod) {
        return new PowerLimitCommand.Builder().setBMCIP(ip).setBMCUsername(user).setBMCPassword(pw)
                .setPowerLimitExceptionAction(action).setPowerLimit(limit).setCorrectionTime(correctionTime)
                .setSamplingPeriod(samplingPeriod).setPowerOption(option);
    }
}
