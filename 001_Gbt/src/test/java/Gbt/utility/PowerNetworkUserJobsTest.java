/*
 * Runs the chassis, identify, boot, mcreset, ipsrc, netconfig, solconfig and userapp jobs on the
 * BMC at StandInJobs.IP and checks both their replies and the state read back afterwards. pass
 * asserts an exact Pass state and reports the last log line when it differs. refused checks that
 * bad word lists end in Fail, with no results and the argument-check message. Tests that power
 * off, switch the IP source or disable SOL send the opposite setting as their last step.
 */
package Gbt.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.core.engines.records.EngineRecordStates;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.utility.Chassis.ChassisPowerCommand;
import Gbt.utility.Chassis.ChassisResponseData;
import Gbt.utility.IPSrc.IPSrcCommand;
import Gbt.utility.Identify.IdentifyCommand;
import Gbt.utility.bmcinfo.BmcResetCommand;
import Gbt.utility.bmclanconfig.BMCLanConfigData;
import Gbt.utility.bmclanconfig.BMCLanConfigIPSource;
import Gbt.utility.bootoptions.SetBootOptionCommand;
import Gbt.utility.networkconfig.BMCNetworkConfigCommand;
import Gbt.utility.networkconfig.BMCNetworkHostnameData;
import Gbt.utility.solconfig.SolConfigCommand;
import Gbt.utility.solconfig.SolConfigData;
import Gbt.utility.useraccounts.UserAccountCommand;
import Gbt.utility.useraccounts.UserAccountData;

import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

/**
 * chassis, identify, boot, mcreset, ipsrc, netconfig, solconfig and userapp against the stand-in
 * BMC, and the argument rules of chassis and boot.
 */
class PowerNetworkUserJobsTest {

    /**
     * Every test in this class targets this one address.
     */
    private static final String IP = StandInJobs.IP;

    private static CommandTaskRecords pass(AbstractCommandBuilder<?> builder, String... args) {
        CommandTaskRecords records = StandInJobs.run(builder, args);
        // Compares with Pass exactly rather than a looser check, showing the last log line when
        // the state differs.
        assertEquals(EngineRecordStates.Pass, records.getStates(), records.getLastLogMessage());
        return records;
    }

    private static String message(CommandTaskRecords records) {
        // Reads the message text of the first result, taken as NullJSONData.
        return records.getResultData().get(0).castConcreteJSON(NullJSONData.class).getMessages();
    }

    /** Each word list is refused before any request: a Fail record without results. */
    private static void refused(Supplier<AbstractCommandBuilder<?>> builder, String[]... argLists) {
        // The supplier is called once per word list, so each run gets a fresh builder and no
        // options carry over between cases.
        for (String[] args : argLists) {
            CommandTaskRecords records = StandInJobs.run(builder.get(), args);
            // The joined words name the failing case in the assertion message.
            assertEquals(EngineRecordStates.Fail, records.getStates(), String.join(" ", args));
            assertTrue(records.getResultData().isEmpty());
            assertTrue(records.getLastLogMessage().contains("Command arguments check fail."));
        }
    }

    /**
     * Gives a new chassis builder aimed at IP on each call; the refused test uses it as a
     * Supplier.
     */
    private static ChassisPowerCommand.Builder chassis() {
        return new ChassisPowerCommand.Builder().setBMCIP(IP);
    }

    @Test
    void chassisSoftOffThenStatusShowsPowerOff() {
        // soft powers the host off, status must then read power off, and on is sent last so the
        // host is powered again.
        assertTrue(message(pass(chassis(), "soft")).contains("SoftOff success"));
        // STATUS in capitals is accepted, so action words are matched without regard to case.
        assertFalse(pass(chassis(), "STATUS").getResultData(ChassisResponseData.class).get(0).getPowerOn());
        pass(chassis(), "on");
    }

    @Test
    void chassisTakesExactlyOneActionWord() {
        // Refused are an unknown word, no word at all, and two words at once.
        refused(PowerNetworkUserJobsTest::chassis, new String[] {"shutdown"}, new String[] {}, new String[] {"on", "off"});
    }

    @Test
    void identifyLightsTheLedForTheGivenSeconds() {
        // The number is a time in seconds and is echoed back in the reply.
        assertTrue(message(pass(new IdentifyCommand.Builder().setBMCIP(IP), "30")).contains("on for 30 s success"));
    }

    @Test
    void bootSetsTheDeviceInUefiMode() {
        // The device goes in upper case and is reported in lower case, while the mode goes in
        // lower case and is reported in upper case.
        assertTrue(message(pass(new SetBootOptionCommand.Builder().setBMCIP(IP), "PXE", "uefi")).contains("pxe (UEFI) success"));
    }

    @Test
    void bootRefusesUnknownDeviceAndModeWords() {
        // Refused are usb as a device, legacy as a mode, no words, and a third word after an
        // otherwise valid pair.
        refused(() -> new SetBootOptionCommand.Builder().setBMCIP(IP), new String[] {"usb"}, new String[] {"disk", "legacy"},
                new String[] {}, new String[] {"disk", "uefi", "now"});
    }

    @Test
    void mcresetSendsAWarmReset() {
        // With the word warm the reply reports a warm reset.
        assertTrue(message(pass(new BmcResetCommand.Builder().setBMCIP(IP), "warm")).startsWith("Warm reset success"));
    }

    @Test
    void mcresetWithoutAWordSendsAColdReset() {
        // With no word at all the job sends a cold reset, so warm has to be asked for.
        assertTrue(message(pass(new BmcResetCommand.Builder().setBMCIP(IP))).startsWith("Cold reset success"));
    }

    @Test
    void ipsrcSetsAndReadsTheAddressSource() {
        // Sets dhcp, reads the source back by running the job with no word, then sets static again
        // as the last step.
        pass(new IPSrcCommand.Builder().setBMCIP(IP), "dhcp");
        BMCLanConfigData read = pass(new IPSrcCommand.Builder().setBMCIP(IP)).getResultData(BMCLanConfigData.class).get(0);
        assertEquals(BMCLanConfigIPSource.DHCPAddress, read.getIpAddressSource());
        pass(new IPSrcCommand.Builder().setBMCIP(IP), "static");
    }

    @Test
    void netconfigSetsAndReadsTheHostName() {
        // Running the job with no words reads the settings back, including the host name set just
        // before.
        pass(new BMCNetworkConfigCommand.Builder().setBMCIP(IP), "hostname", "rack1-node3");
        CommandTaskRecords read = pass(new BMCNetworkConfigCommand.Builder().setBMCIP(IP));
        assertEquals("rack1-node3", read.getResultData(BMCNetworkHostnameData.class).get(0).getHostname());
    }

    @Test
    void solconfigSetsAndReadsEnableAndBitRate() {
        // Setting the bit rate gives two results rather than one.
        assertEquals(2, pass(new SolConfigCommand.Builder().setBMCIP(IP), "bitrate", "38400").getResultData().size());
        pass(new SolConfigCommand.Builder().setBMCIP(IP), "disable");
        // The read shows both earlier settings, disabled and 38400, so the disable step left the
        // bit rate as it was.
        SolConfigData read = pass(new SolConfigCommand.Builder().setBMCIP(IP)).getResultData(SolConfigData.class).get(0);
        assertFalse(read.getEnabled());
        assertEquals(38400, read.getBitRate());
        pass(new SolConfigCommand.Builder().setBMCIP(IP), "enable");
    }

    @Test
    void userappListsTheAdministrator() {
        List<UserAccountData> users = pass(new UserAccountCommand.Builder().setBMCIP(IP), "list").getResultData(UserAccountData.class);
        // The second entry of the list must be user ID 2, named admin, enabled and with
        // Administrator privilege.
        UserAccountData admin = users.get(1);
        assertEquals(2, admin.getUserID());
        assertEquals("admin", admin.getUserName());
        assertTrue(admin.getEnabled());
        assertEquals("Administrator", admin.getPrivilege());
    }

    @Test
    void userappNamesAndEnablesAUser() {
        pass(new UserAccountCommand.Builder().setBMCIP(IP), "name", "3", "operator");
        pass(new UserAccountCommand.Builder().setBMCIP(IP), "enable", "3");
        // The third entry is read as user 3 after the name and enable steps, and must show both
        // changes.
        UserAccountData user = pass(new UserAccountCommand.Builder().setBMCIP(IP)).getResultData(UserAccountData.class).get(2);
        assertEquals("operator", user.getUserName());
        assertTrue(user.getEnabled());
    }
}
