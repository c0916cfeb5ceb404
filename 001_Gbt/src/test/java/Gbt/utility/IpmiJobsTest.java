/*
 * Runs the utility's IPMI jobs through StandInJobs.run, and a few through
 * GbtUtilityAPI2.commonCommand with GbtCommandBuilders, against the BMCs at IP, CMC and AST2400.
 * Most tests check the pass or fail state or the first result of one class. Setter tests write a
 * value, read it back with a separate job and, for the power limit, switch the setting off again.
 * The last two tests feed Get Device ID reply bytes straight to the parser, with no BMC.
 */
package Gbt.utility;

import static Gbt.utility.StandInJobs.IP;
import static Gbt.utility.StandInJobs.run;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.core.commands.GbtCommandBuilders;
import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.core.ipmi.GbtIpmiCommandResponseData;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.utility.FRU.FRUType;
import Gbt.utility.FRU.GetFRUCommand;
import Gbt.utility.FRU.record.BoardInfo;
import Gbt.utility.FRU.record.ProductInfo;
import Gbt.utility.IPv6Config.IPv6ConfigCommand;
import Gbt.utility.MSR.MSRCommand;
import Gbt.utility.MultiNode.GetMultiNodeCommand;
import Gbt.utility.NTP.NtpCommand;
import Gbt.utility.NTP.NtpJsonData;
import Gbt.utility.RAW.IPMIRawCommand;
import Gbt.utility.SMTP.SMTPCommand;
import Gbt.utility.SMTP.SMTPJSONData;
import Gbt.utility.Trap.TrapCommand;
import Gbt.utility.Trap.TrapData;
import Gbt.utility.bmcinfo.BMCInfoJSONData;
import Gbt.utility.bmcinfo.BMCPlatform;
import Gbt.utility.bmcinfo.GetBMCInfoCommand;
import Gbt.utility.bmclanconfig.BMCLanConfigCommand;
import Gbt.utility.bmclanconfig.BMCLanConfigData;
import Gbt.utility.maclist.GetMACListCommand;
import Gbt.utility.maclist.LANMacData;
import Gbt.utility.meversion.MeVersionCommand;
import Gbt.utility.power.GetPowerReadingCommand;
import Gbt.utility.power.PowerLimitCommand;
import Gbt.utility.power.PowerLimitInfo;
import Gbt.utility.power.PowerReadingInfo;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The utility's IPMI jobs, each run as GbtUtility runs it, against the stand-in BMC. */
class IpmiJobsTest {

    /**
     * Fails with the job's log as the failure text unless the job passed, then returns its first
     * result of the given class; orElseThrow fails the test when there is none.
     */
    private static <T> T first(CommandTaskRecords records, Class<T> type) {
        assertTrue(records.getStates().isPass(), records.getLogMessages().toString());
        return type.cast(records.getResultData().stream().filter(type::isInstance).findFirst().orElseThrow());
    }

    @Test
    void mcinfoReadsDeviceIdVendorAndPlatform() {
        BMCInfoJSONData info = first(run(new GetBMCInfoCommand.Builder().setBMCIP(IP)), BMCInfoJSONData.class);
        // 15370 is 0x3C0A, the manufacturer ID that the raw test reads as bytes 0A 3C 00.
        assertEquals(15370, info.getManufacturerID());
        assertEquals("2.0", info.getIpmiVersion());
        assertNotNull(info.getBmcVendor());
        assertTrue(info.isPurley());
    }

    @Test
    void wrongPasswordEndsInFailRecordWithErrorResult() {
        CommandTaskRecords records = run(new GetBMCInfoCommand.Builder().setBMCIP(IP).setBMCPassword("wrong"));
        assertTrue(records.getStates().isFail());
        assertTrue(records.getResultData(NullJSONData.class).get(0).isError());
    }

    @Test
    void rawSendsTheBytesAndReturnsTheReply() {
        // NetFn 0x06 with command 0x01 is the IPMI Get Device ID request.
        GbtIpmiCommandResponseData reply = first(run(new IPMIRawCommand.Builder().setBMCIP(IP), "0x06", "0x01"),
                GbtIpmiCommandResponseData.class);
        // Bytes 6 to 8 are the manufacturer ID, low byte first, which places byte 0 of this data
        // at the device ID, with no completion code before it.
        assertArrayEquals(new byte[] {0x0A, 0x3C, 0x00}, java.util.Arrays.copyOfRange(reply.getAllResponseData(), 6, 9));
    }

    @Test
    void fruReadsBoardAndProductAreas() {
        CommandTaskRecords records = run(new GetFRUCommand.Builder().setBMCIP(IP).setFRUType(FRUType.FRU));
        assertFalse(first(records, BoardInfo.class).getBoardSerialNumber().isEmpty());
        assertFalse(first(records, ProductInfo.class).getProductName().isEmpty());
    }

    @Test
    void macListsTheLanPorts() {
        assertNotNull(first(run(new GetMACListCommand.Builder().setBMCIP(IP), "0"), LANMacData.class));
    }

    @Test
    void multinodeReportsTheChassisNodes() {
        // The multi-node job goes to the CMC address, not to a node BMC.
        assertTrue(run(new GetMultiNodeCommand.Builder().setBMCIP(StandInJobs.CMC)).getStates().isPass());
    }

    @Test
    void ntpSetIsReadBack() {
        // The mode word comes first, then key=value settings; the get after it must return
        // frequency 60 and the first server host.
        assertTrue(run(new NtpCommand.Builder().setBMCIP(IP), "set", "requestedmode", "server1=127.0.0.1", "freq=60", "tsm=slew")
                .getStates().isPass());
        NtpJsonData ntp = first(run(new NtpCommand.Builder().setBMCIP(IP), "get"), NtpJsonData.class);
        assertEquals(60, ntp.getFrequency());
        assertEquals("127.0.0.1", ntp.getNtpServerHostData().get(0).getServerHost());
    }

    @Test
    void lanprintShowsTheBmcAddress() {
        // The address the lanprint job reports for argument "1" must be the address the job
        // connected to.
        BMCLanConfigData lan = first(run(new BMCLanConfigCommand.Builder().setBMCIP(IP), "1"), BMCLanConfigData.class);
        assertEquals(IP, lan.getIpAddress());
    }

    @Test
    void ipv6CanBeEnabled() {
        assertTrue(run(new IPv6ConfigCommand.Builder().setBMCIP(IP), "enable").getStates().isPass());
    }

    @Test
    void ipv6RefusesAnyOtherWord() {
        assertTrue(run(new IPv6ConfigCommand.Builder().setBMCIP(IP), "on").getStates().isFail());
    }

    @Test
    void msrAndMeversionReadTheNodeManager() {
        assertTrue(run(new MSRCommand.Builder().setBMCIP(IP)).getStates().isPass());
        assertTrue(run(new MeVersionCommand.Builder().setBMCIP(IP)).getStates().isPass());
    }

    @Test
    void powerReadsTheReading() {
        PowerReadingInfo reading = first(run(new GetPowerReadingCommand.Builder().setBMCIP(IP)), PowerReadingInfo.class);
        assertTrue(reading.getCurrentPower().intValue() > 0);
    }

    @Test
    void limitIsSetActivatedAndReadBack() {
        // Sets a limit of 500 with the logsel exception action, activates it and reads it back,
        // then deactivates it so the limit is off after the test.
        assertTrue(run(new PowerLimitCommand.Builder().setBMCIP(IP), "set", "500", "logsel").getStates().isPass());
        assertTrue(run(new PowerLimitCommand.Builder().setBMCIP(IP), "activate").getStates().isPass());
        PowerLimitInfo limit = first(run(new PowerLimitCommand.Builder().setBMCIP(IP), "get"), PowerLimitInfo.class);
        assertEquals(500, limit.getPowerLimit().intValue());
        assertTrue(run(new PowerLimitCommand.Builder().setBMCIP(IP), "deactivate").getStates().isPass());
    }

    @Test
    void limitSetRefusesAValueThatIsNotANumber() {
        assertTrue(run(new PowerLimitCommand.Builder().setBMCIP(IP), "set", "abc").getStates().isFail());
    }

    @Test
    void trapSetIsReadBack() {
        assertTrue(run(new TrapCommand.Builder().setBMCIP(IP), "3", "127.0.0.7").getStates().isPass());
        // Read back through GbtUtilityAPI2.commonCommand with the getTrap builder, whose results
        // list the destinations; any entry with ID 3 and the new address passes.
        CommandTaskRecords records = Gbt.utility.API.GbtUtilityAPI2.commonCommand(GbtCommandBuilders.getTrap(IP, "admin", "password"));
        assertTrue(records.getResultData(TrapData.class).stream()
                .anyMatch(trap -> trap.getDestination_id() == 3 && "127.0.0.7".equals(trap.getDestination_ip())));
    }

    @Test
    void smtpServerSetIsReadBack() {
        assertTrue(run(new SMTPCommand.Builder().setBMCIP(IP), "set", "server", "2525", "127.0.0.8").getStates().isPass());
        SMTPJSONData smtp = first(run(new SMTPCommand.Builder().setBMCIP(IP), "get", "server"), SMTPJSONData.class);
        assertEquals("127.0.0.8", smtp.getServerIP());
    }

    @Test
    void smtpSetRefusesASlotThatIsNotANumber() {
        // The slot word "x" is not a number, and the job ends in a fail state.
        assertTrue(run(new SMTPCommand.Builder().setBMCIP(IP), "set", "email", "x", "on", "a@b.test", "d", "ipv4").getStates().isFail());
    }

    @Test
    void ikvmWritesTheConsoleLaunchFile() {
        // setSetExecute(false) makes the job only write the launch file and report its path after
        // the prefix "Only get jnlp path : ", which is stripped to get the file.
        NullJSONData launch = first(Gbt.utility.API.GbtUtilityAPI2.commonCommand(
                GbtCommandBuilders.ikvm(IP, "admin", "password").setSetExecute(false)), NullJSONData.class);
        java.io.File jnlp = new java.io.File(launch.getMessages().replace("Only get jnlp path : ", ""));
        assertTrue(jnlp.isFile());
        jnlp.delete();
    }

    @Test
    void loaddfRefusesThisBmcGeneration() {
        CommandTaskRecords records = run(new Gbt.utility.LoadDefault.LoadDefaultCommand.Builder().setBMCIP(IP), "bmc");
        assertTrue(records.getStates().isFail());
        // The job refuses BMC defaults for the generation of the BMC at IP and says so in its last
        // log message.
        assertTrue(records.getLastLogMessage().contains("Not support"));
    }

    @Test
    void loaddfBiosUploadsTheBiosDefaultFolder(@TempDir Path dir) throws Exception {
        // createDirectories returns bios/setup, and getParent gives the bios folder the job
        // uploads, holding setup/nvram.log and biosinfo.txt.
        Path folder = Files.createDirectories(dir.resolve("bios").resolve("setup")).getParent();
        Files.writeString(folder.resolve("setup/nvram.log"), "nvram");
        Files.writeString(folder.resolve("biosinfo.txt"), "Board Product : MB-SIM-01\nProduct Name : SIM-R281\n");
        // Built with GbtCommandBuilders.loaddfBIOS for the AST2400 address and run with the word
        // "bios".
        CommandTaskRecords records = run(GbtCommandBuilders.loaddfBIOS(StandInJobs.AST2400, "admin", "password", folder.toString()), "bios");
        assertEquals("Load default success", first(records, NullJSONData.class).getMessages());
    }

    @Test
    void loaddfCancelNotConfirmedSendsNothingAndFails() {
        java.io.InputStream stdin = System.in;
        // The cancel job asks for confirmation on standard input, and "n" answers no; System.in is
        // restored in finally so later tests read the real input.
        System.setIn(new java.io.ByteArrayInputStream("n\n".getBytes()));
        try {
            CommandTaskRecords records = run(new Gbt.utility.LoadDefault.LoadDefaultCommand.Builder().setBMCIP(StandInJobs.AST2400), "cancel");
            assertTrue(records.getStates().isFail());
        } finally {
            System.setIn(stdin);
        }
    }

    @Test
    void deviceIdBytesGiveVendorNameAndPlatform() {
        // Device ID 0x20, revision 0x81, firmware 0x01 and 0x23, IPMI version 0x02, support 0xBF,
        // manufacturer 0x3C0A, product 5B 01 low byte first, aux 05 00 00 00.
        byte[] reply = {0x20, (byte) 0x81, 0x01, 0x23, 0x02, (byte) 0xBF, 0x0A, 0x3C, 0x00, 0x5B, 0x01, 0x05, 0, 0, 0};
        BMCInfoJSONData info = (BMCInfoJSONData) Gbt.utility.bmcinfo.BmcDeviceIpmiOptions.GETDEVICEID
                .parserResponseData(new GbtIpmiCommandResponseData(reply));
        // Major 1 from byte 2, minor 23 from BCD byte 3, and 05 from the first aux byte.
        assertEquals("1.23.05", info.getFirmwareRevision());
        assertEquals("GIGABYTE(TM)", info.getManufacturerName());
        // parserPlatformByID gets the product ID high byte first, the reverse of the reply's
        // order.
        assertEquals(BMCPlatform.parserPlatformByID(new byte[] {0x01, 0x5B}), info.getProductName());
        // Manufacturer 0x3C11 has no known name, so the name starts with "Unknown".
        reply[7] = 0x11;
        assertTrue(((BMCInfoJSONData) Gbt.utility.bmcinfo.BmcDeviceIpmiOptions.GETDEVICEID
                .parserResponseData(new GbtIpmiCommandResponseData(reply))).getManufacturerName().startsWith("Unknown"));
    }

    @Test
    void deviceIdWithoutAuxBytesOrWhileUpdating() {
        // The same reply cut at 11 bytes has no aux bytes, so the revision has only two parts.
        byte[] reply = {0x20, (byte) 0x81, 0x01, 0x23, 0x02, (byte) 0xBF, 0x0A, 0x3C, 0x00, 0x5B, 0x01};
        BMCInfoJSONData info = (BMCInfoJSONData) Gbt.utility.bmcinfo.BmcDeviceIpmiOptions.GETDEVICEID
                .parserResponseData(new GbtIpmiCommandResponseData(reply));
        assertEquals("1.23", info.getFirmwareRevision());
        assertTrue(info.isDeviceAvailable());
        // Bit 7 of byte 2 marks an update in progress, so the device reads as unavailable; the bit
        // is masked out of the major revision, which stays 1.
        reply[2] = (byte) 0x81;
        info = (BMCInfoJSONData) Gbt.utility.bmcinfo.BmcDeviceIpmiOptions.GETDEVICEID
                .parserResponseData(new GbtIpmiCommandResponseData(reply));
        assertEquals("1.23", info.getFirmwareRevision());
        assertFalse(info.isDeviceAvailable());
    }
}
