/*
 * Runs the menu's remaining jobs through StandInJobs.run and checks their CommandTaskRecords, then
 * checks the rules ParserArgument and ScanCommand use to choose target BMCs. The helpers results
 * and message first assert that the job passed, so a failing job reports its log messages instead
 * of a puzzling empty list. They then pick result objects of one class out of the job's mixed
 * result list. allStandIns turns IP, IP2 and CMC into one scan spec running from the lowest to the
 * highest address. Some tests depend on earlier calls: configsave saves the NTP and trap settings
 * made just before it, and the command-line test reads a node list that a scan earlier in the same
 * method saved.
 */
package Gbt.utility;

import static Gbt.utility.StandInJobs.CMC;
import static Gbt.utility.StandInJobs.IP;
import static Gbt.utility.StandInJobs.IP2;
import static Gbt.utility.StandInJobs.run;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import Gbt.core.commands.GbtCommandBuilders;
import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.utility.API.GbtUtilityAPI2;
import Gbt.utility.CUPS.CUPSCommand;
import Gbt.utility.CUPS.CUPSReadingData;
import Gbt.utility.ConfigSave.ConfigSaveCommand;
import Gbt.utility.Configdeploy.ConfigDeployCommand;
import Gbt.utility.Local.LocalSubCommand;
import Gbt.utility.Local.LocalSystemData;
import Gbt.utility.NTP.NtpCommand;
import Gbt.utility.NTP.NtpJsonData;
import Gbt.utility.OSdeploy.OSDeployCommand;
import Gbt.utility.SMB.SMBCommand;
import Gbt.utility.Trap.TrapCommand;
import Gbt.utility.Trap.TrapData;
import Gbt.utility.Update.Y23.UpdateY23CBCommand;
import Gbt.utility.bmcinfo.BMCInfoJSONData;
import Gbt.utility.diag.DiagCommand;
import Gbt.utility.menu.ParserArgument;
import Gbt.utility.scan.ScanCommand;
import Gbt.utility.scan.ScanResultsData;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The menu's remaining jobs (scan, local, configsave/configdeploy, cups, osdeploy, diag, smb,
 * y23update) against the stand-in BMCs, and the command line's target rules.
 */
class MenuJobsTest {

    /**
     * The pass check uses the log messages as its failure text. Entries that are instances of type
     * are kept in their original order, so an empty list means the job passed but gave no result
     * of that class.
     */
    private static <T> List<T> results(CommandTaskRecords records, Class<T> type) {
        assertTrue(records.getStates().isPass(), records.getLogMessages().toString());
        return records.getResultData().stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    private static String message(CommandTaskRecords records) {
        // Takes the message of the first NullJSONData result; if the job returned none, get(0)
        // throws and the test fails.
        return results(records, NullJSONData.class).get(0).getMessages();
    }

    /** The scan spec covering every stand-in address. */
    private static String allStandIns() {
        // Null or empty addresses, such as an unset CMC, are dropped. The rest are sorted by the
        // number after the last dot only, so with last parts 12, 15 and 10 the spec runs from the
        // .10 address to the .15 one.
        List<String> ips = Stream.of(IP, IP2, CMC).filter(ip -> ip != null && !ip.isEmpty())
                .sorted((a, b) -> Integer.compare(last(a), last(b))).collect(Collectors.toList());
        // The spec is the protocol word, then the first and last address of the range, joined by
        // commas.
        return "rmcp," + ips.get(0) + "," + ips.get(ips.size() - 1);
    }

    private static int last(String ip) {
        // parseInt throws NumberFormatException when the part after the last dot is not a number,
        // for example in a host name.
        return Integer.parseInt(ip.substring(ip.lastIndexOf('.') + 1));
    }

    /**
     * Each test runs a real job against the BMCs and asserts on its result objects or messages;
     * some change BMC settings that later reads in the same test depend on.
     */
    @Nested
    class Jobs {
        @Test
        void scanLogsInToEveryStandInAndSavesTheNodeList() throws IOException {
            // No range setters are called on the builder, so the spec word is the only source of
            // the addresses.
            List<ScanResultsData> found = results(run(new ScanCommand.Builder(), allStandIns()), ScanResultsData.class);
            List<String> ips = found.stream().map(ScanResultsData::getBmcIpAddress).collect(Collectors.toList());
            // Only IP and IP2 must be among the results, so other addresses answering inside the
            // range do not fail the test.
            assertTrue(ips.containsAll(List.of(IP, IP2)), ips.toString());
            // Every BMC found must have accepted the login and reported its MAC as exactly twelve
            // upper-case hex digits with no separators.
            assertTrue(found.stream().allMatch(bmc -> bmc.getAccountPassCorrect() && bmc.getBmcMacAddress().matches("[0-9A-F]{12}")));
            // The saved node list holds exactly the found addresses, one per line, in the same
            // order as the results.
            assertEquals(ips, Files.readAllLines(Paths.get(ScanCommand.getNodeList())));
        }

        @Test
        void scanWithAWrongPasswordListsTheBmcWithoutItsMac() {
            // Start and end are the same address, so one BMC is scanned; with the wrong password
            // it still appears in the results.
            ScanResultsData bmc = results(run(new ScanCommand.Builder().setStartIP(IP).setEndIP(IP).setPassword("wrong")), ScanResultsData.class).get(0);
            assertFalse(bmc.getAccountPassCorrect());
            assertNull(bmc.getBmcMacAddress());
        }

        @Test
        void pingOnlyScanDoesNotLogIn() {
            ScanResultsData bmc = results(run(new ScanCommand.Builder().setStartIP(IP).setEndIP(IP).isPingOnly(true)), ScanResultsData.class).get(0);
            assertEquals(IP, bmc.getBmcIpAddress());
            // The flag is null rather than false, which separates "no login tried" from "login
            // refused".
            assertNull(bmc.getAccountPassCorrect());
        }

        /** Needs stubs/localtools first on PATH and LOCALTOOLS_BMC set to a stand-in (see README). */
        @Test
        void localReadsThisMachinesBmcAndProcessor() {
            // assumeTrue skips the test instead of failing it when the variable is unset.
            assumeTrue(System.getenv("LOCALTOOLS_BMC") != null, "stubs/localtools is not on PATH");
            CommandTaskRecords records = run(new LocalSubCommand.Builder());
            // Both checks read the same job: the BMC info and the local system data arrive as two
            // result classes in one list.
            assertEquals(15370, results(records, BMCInfoJSONData.class).get(0).getManufacturerID());
            assertEquals("Intel", results(records, LocalSystemData.class).get(0).getCpuVendor());
        }

        @Test
        void configsaveThenConfigdeployCopiesNtpAndTrapSettings(@TempDir Path dir) {
            // NTP server and trap destination 5 are set on IP first, so the saved file holds known
            // values to look for on IP2 afterwards.
            assertTrue(run(new NtpCommand.Builder().setBMCIP(IP), "set", "daemonmode", "server1=10.9.8.7").getStates().isPass());
            assertTrue(run(new TrapCommand.Builder().setBMCIP(IP), "5", "10.9.8.5").getStates().isPass());
            String file = dir.resolve("config.json").toString();
            // The confirmation echoes the exact path given, followed by a full stop.
            assertEquals("Configuration saved to " + file + ".", message(run(new ConfigSaveCommand.Builder().setBMCIP(IP), file)));
            // Only part of the deploy message is matched, so the sections listed after NTP are not
            // pinned down.
            assertTrue(message(run(new ConfigDeployCommand.Builder().setBMCIP(IP2), file)).contains(" deployed (NTP, "));

            // IP2 is read back directly through GbtUtilityAPI2 with the admin login; its first NTP
            // server must now be the one set on IP.
            NtpJsonData ntp = results(GbtUtilityAPI2.commonCommand(GbtCommandBuilders.ntpGet(IP2, "admin", "password")), NtpJsonData.class).get(0);
            assertEquals("10.9.8.7", ntp.getNtpServerHostData().get(0).getServerHost());
            // IP2 may hold other trap destinations, so any entry with id 5 and the set address is
            // enough.
            assertTrue(results(GbtUtilityAPI2.commonCommand(GbtCommandBuilders.getTrap(IP2, "admin", "password")), TrapData.class).stream()
                    .anyMatch(trap -> trap.getDestination_id() == 5 && "10.9.8.5".equals(trap.getDestination_ip())));
        }

        @Test
        void cupsReadsTheFourUtilizationSensors() {
            // With sensor number -1 the job returns four readings, whose names must come in
            // exactly this order.
            List<CUPSReadingData> readings = results(run(new CUPSCommand.Builder().setBMCIP(IP).setSensorNumber(-1)), CUPSReadingData.class);
            assertEquals(List.of("Index", "CPU", "Memory", "I/O"), readings.stream().map(CUPSReadingData::getSensorName).collect(Collectors.toList()));
            // Each reading must be at most 100 and carry exactly two raw data bytes.
            assertTrue(readings.stream().allMatch(r -> r.getSensorReading() <= 100 && r.getRawData().length == 2));
        }

        @Test
        void osdeployBootsTheHostFromTheNetwork() {
            // The mode word goes in lower case and comes back in upper case; only the start of the
            // reply is fixed, and the host part after it is not checked.
            assertTrue(message(run(new OSDeployCommand.Builder().setBMCIP(IP2), "pxe", "uefi")).startsWith("Next boot from pxe (UEFI), host "));
        }

        @Test
        void diagReportsTheSelfTest() {
            assertEquals("Self test passed.", message(run(new DiagCommand.Builder().setBMCIP(IP))));
        }

        /** No SMB server listens on a stand-in: the job fails with smbclient's message. */
        @Test
        void smbFailsWithTheClientsMessage() {
            // The share path is built on the BMC's own address; the last log line must echo it in
            // square brackets.
            CommandTaskRecords records = run(new SMBCommand.Builder().setSmbUser("admin").setSmbPassword("password"), "//" + IP + "/share");
            assertFalse(records.getStates().isPass());
            assertTrue(records.getLastLogMessage().contains("[//" + IP + "/share]"), records.getLastLogMessage());
        }

        @Test
        void y23updateServesTheImageToTheControlBoard(@TempDir Path dir) throws IOException {
            // The image is 2000 zero bytes; only its file name appears in the reply that is
            // checked.
            Path image = Files.write(dir.resolve("cb.img"), new byte[2000]);
            assertEquals("Control board updated with cb.img.", message(run(new UpdateY23CBCommand.Builder().setBMCIP(IP), image.toString())));
        }
    }

    /**
     * Every argument list here passes checkArgs, so a false result in these tests comes from
     * parserOptions, which judges the options against the named command and fills the target
     * addresses.
     */
    @Nested
    class CommandLine {
        private ParserArgument parse(String... args) {
            ParserArgument parser = new ParserArgument(args);
            // A failing checkArgs stops the test here, before parserOptions is reached.
            assertTrue(parser.checkArgs());
            return parser;
        }

        @Test
        void hostnameWithScanIsRefused() {
            // -H and -S together give two sources of targets, and parserOptions refuses that.
            assertFalse(parse("-H", IP, "-S", "rmcp," + IP + "," + IP, "mcinfo").parserOptions("mcinfo"));
        }

        @Test
        void localRefusesCredentials() {
            // The local command refuses a BMC user name but is accepted without one.
            assertFalse(parse("-U", "admin", "local").parserOptions("local"));
            assertTrue(parse("local").parserOptions("local"));
        }

        @Test
        void targetsComeFromHostnameThenScanThenListThenTheSavedNodeList(@TempDir Path dir) throws IOException {
            String list = Files.write(dir.resolve("nodes.txt"), List.of(IP2)).toString();
            // Given both -H and -L, the hostname alone is used and the list file is ignored.
            ParserArgument parser = parse("-H", IP, "-L", list, "mcinfo");
            assertTrue(parser.parserOptions("mcinfo"));
            assertArrayEquals(new String[] {IP}, parser.getBMCIPaddresses());
            // -S also wins over -L; this scan of IP alone rewrites the saved node list to hold
            // only IP, which the last case reads.
            parser = parse("-S", "rmcp," + IP + "," + IP, "-L", list, "mcinfo");
            assertTrue(parser.parserOptions("mcinfo"));
            assertArrayEquals(new String[] {IP}, parser.getBMCIPaddresses());
            // With only -L, the targets are the lines of the file, here IP2.
            parser = parse("-L", list, "mcinfo");
            assertTrue(parser.parserOptions("mcinfo"));
            assertArrayEquals(new String[] {IP2}, parser.getBMCIPaddresses());
            parser = parse("mcinfo"); // the node list the -S scan above saved
            assertTrue(parser.parserOptions("mcinfo"));
            assertArrayEquals(new String[] {IP}, parser.getBMCIPaddresses());
        }

        @Test
        void scanSpecMustBeAnAscendingRangeOfAtMost65536Addresses() {
            // A start address above the end address is refused.
            assertFalse(run(new ScanCommand.Builder(), "rmcp,10.0.0.9,10.0.0.1").getStates().isPass());
            assertFalse(run(new ScanCommand.Builder(), "rmcp,10.0.0.0,10.1.0.0").getStates().isPass());
            // A range given as separate words, rather than one comma-joined spec, is refused.
            assertFalse(run(new ScanCommand.Builder(), "rmcp", "10.0.0.1").getStates().isPass());
        }
    }
}
