/*
 * Runs inventory and firmware jobs through StandInJobs.run against IP and IP2 and checks the
 * decoded results. In Rules it parses a hand-built SMBIOS table directly and checks a download
 * that fails. results asserts the job passed and keeps only results of the requested class, so a
 * job returning several kinds of data can be read one kind at a time. The gpufan test writes on
 * IP2 and sets policy 1 again afterwards.
 */
package Gbt.utility;

import static Gbt.utility.StandInJobs.IP;
import static Gbt.utility.StandInJobs.IP2;
import static Gbt.utility.StandInJobs.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.utility.GPUFanPolicy.GPUFanPolicyData;
import Gbt.utility.GPUFanPolicy.GetGPUFanPolicyCommand;
import Gbt.utility.HDDInfo.HwInfoCommand;
import Gbt.utility.HDDInfo.HwInfoData;
import Gbt.utility.LogoChange.LogoChangeCommand;
import Gbt.utility.SMBIOS.GetSMBIOSCommand;
import Gbt.utility.SMBIOS.SmbiosTypeBase;
import Gbt.utility.SMBIOS.SmbiosTypeCollection;
import Gbt.utility.UnlockUpdateStatus.UnlockUpdateStatusCommand;
import Gbt.utility.fwlist.FwListCommand;
import Gbt.utility.fwlist.FwVersionData;
import Gbt.utility.imageActiveStatus.ImageActiveStatusCommand;
import Gbt.utility.imageActiveStatus.ImageActiveStatusData;
import Gbt.utility.imageChecksum.ImageChecksumCommand;
import Gbt.utility.imageChecksum.ImageChecksumData;
import Gbt.utility.postcode.PostCodeCommand;
import Gbt.utility.postcode.PostCodeData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Inventory and firmware jobs (SMBIOS, hardware info, logos, GPU fan, firmware list and images) against the stand-in BMC. */
class InventoryFirmwareJobsTest {

    private static <T> List<T> results(CommandTaskRecords records, Class<T> type) {
        assertTrue(records.getStates().isPass(), records.getLogMessages().toString());
        // Filters the mixed result list with isInstance, so every subclass of the requested type
        // matches, as the SMBIOS type records do for SmbiosTypeBase.
        return records.getResultData().stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    private static Map<String, String> versions(CommandTaskRecords records) {
        // Keyed by firmware name; Collectors.toMap throws IllegalStateException when two results
        // share a name, so a duplicate entry fails the test.
        return results(records, FwVersionData.class).stream().collect(Collectors.toMap(FwVersionData::getFirmware, FwVersionData::getVersion));
    }

    @Nested
    class Jobs {
        @Test
        void smbiosDecodesTheBmcsTable() {
            List<SmbiosTypeBase> records = results(run(new GetSMBIOSCommand.Builder().setBMCIP(IP)), SmbiosTypeBase.class);
            // The first decoded structure is type 0, and its fields map is keyed by field name.
            assertEquals("Type 0 BIOS Information", records.get(0).getSmbiosType());
            assertEquals("F01", records.get(0).getFields().get("BIOSVersion"));
            assertTrue(records.stream().anyMatch(r -> r.getSmbiosType().startsWith("Type 4 ")));
        }

        @Test
        void hwinfoGivesTheTextFile() {
            HwInfoData info = results(run(new HwInfoCommand.Builder().setBMCIP(IP)), HwInfoData.class).get(0);
            assertEquals("hwinfo.txt", info.getFileName());
            assertTrue(info.getContent().startsWith("[HDD]"), info.getContent());
        }

        @Test
        void logochangeServesBothLogosToTheBmc(@TempDir Path dir) throws IOException {
            // Two zero-filled files, 1500 and 300 bytes long; the job gets their paths as its two
            // arguments, background first.
            File background = Files.write(dir.resolve("bg.bmp"), new byte[1500]).toFile();
            File left = Files.write(dir.resolve("left.bmp"), new byte[300]).toFile();
            CommandTaskRecords records = run(new LogoChangeCommand.Builder().setBMCIP(IP), background.getPath(), left.getPath());
            assertTrue(results(records, NullJSONData.class).get(0).getMessages().endsWith("success."));
        }

        @Test
        void gpufanSetsThenReadsThePolicy() {
            // The set gives one message result, and the get that follows must read back policy 2.
            assertEquals(1, results(run(new GetGPUFanPolicyCommand.Builder().setBMCIP(IP2), "set", "2"), NullJSONData.class).size());
            assertEquals(2, results(run(new GetGPUFanPolicyCommand.Builder().setBMCIP(IP2), "get"), GPUFanPolicyData.class).get(0).getPolicyID());
            // Puts policy 1 back; its outcome is not checked.
            run(new GetGPUFanPolicyCommand.Builder().setBMCIP(IP2), "set", "1");
        }

        @Test
        void unlockkkUnlocksTheUpdateStatus() {
            assertTrue(results(run(new UnlockUpdateStatusCommand.Builder().setBMCIP(IP)), NullJSONData.class).get(0).getMessages().endsWith("unlocked."));
        }

        @Test
        void fwlistGivesBmcBiosAndCpldVersions() {
            Map<String, String> versions = versions(run(new FwListCommand.Builder().setBMCIP(IP)));
            assertFalse(versions.get("BMC").isEmpty());
            assertEquals("F01", versions.get("BIOS"));
            // CPLD versions are eight uppercase hex digits.
            assertTrue(versions.get("CPLD MB").matches("[0-9A-F]{8}"), versions.toString());
            assertTrue(versions.containsKey("CPLD BPB"), versions.toString());
        }

        @Test
        void fwlistAsksEachCpldWhenTheBmcCanNotListThem() {
            Map<String, String> listed = versions(run(new FwListCommand.Builder().setBMCIP(IP)));
            // IP lists the CPLDs in one reply; IP2 cannot, so there the job asks each CPLD, and
            // both ways must give the same versions.
            Map<String, String> asked = versions(run(new FwListCommand.Builder().setBMCIP(IP2)));
            assertNotNull(asked.get("CPLD MB"), asked.toString());
            assertEquals(listed.get("CPLD MB"), asked.get("CPLD MB"));
            assertEquals(listed.get("CPLD BPB"), asked.get("CPLD BPB"));
        }

        @Test
        void postcodeReadsTheLastCode() {
            assertTrue(results(run(new PostCodeCommand.Builder().setBMCIP(IP)), PostCodeData.class).get(0).getPostCode().matches("0x[0-9A-F]{2}"));
        }

        @Test
        void imageactivestatusNamesBmcAndBiosImages() {
            List<ImageActiveStatusData> status = results(run(new ImageActiveStatusCommand.Builder().setBMCIP(IP)), ImageActiveStatusData.class);
            assertEquals(List.of("BMC", "BIOS"), status.stream().map(ImageActiveStatusData::getFirmware).collect(Collectors.toList()));
            // Active image is 1 or 2 for each firmware, in the order BMC then BIOS.
            assertTrue(status.stream().allMatch(s -> s.getActiveImage() == 1 || s.getActiveImage() == 2));
        }

        @Test
        void imagechecksumGivesBothImagesOfBmcAndBios() {
            List<ImageChecksumData> sums = results(run(new ImageChecksumCommand.Builder().setBMCIP(IP)), ImageChecksumData.class);
            assertEquals(4, sums.size());
            // Entries 0 and 2 hold 16-bit and 32-bit checksums, four and eight hex digits, and the
            // checksums in entries 0 and 1 must differ.
            assertTrue(sums.get(0).getChecksum().matches("0x[0-9A-F]{4}") && sums.get(2).getChecksum().matches("0x[0-9A-F]{8}"), sums.toString());
            assertNotEquals(sums.get(0).getChecksum(), sums.get(1).getChecksum());
        }
    }

    @Nested
    class Rules {
        /** One structure: formatted area, then its strings, each NUL-ended, then one more NUL (two with no strings). */
        private void struct(ByteArrayOutputStream table, int[] formatted, String... strings) {
            // The formatted area is written as given; its length byte, at index 1, is what places
            // the strings, so each array below has as many entries as that byte says.
            for (int b : formatted) table.write(b);
            for (String s : strings) {
                table.writeBytes(s.getBytes(StandardCharsets.US_ASCII));
                table.write(0);
            }
            table.write(0);
            if (strings.length == 0) table.write(0);
        }

        @Test
        void smbiosTableDecodesTypes0And1And4UpToTheEndMarker() {
            ByteArrayOutputStream table = new ByteArrayOutputStream();
            // Type 0, length 9: vendor string 1, version string 2, start segment 0xF000, release
            // date string 3. Nothing lies past offset 8, so the fields map has just these three
            // keys.
            struct(table, new int[] {0, 0x09, 0, 0, 1, 2, 0, 0xF0, 3}, "Vendor", "V1.2", "02/03/2024");
            // Type 1, length 0x19 = 25: manufacturer 1, product 2, version 0 (no string), serial
            // 3, a 16-byte UUID, wake-up type 0x06.
            struct(table, new int[] {1, 0x19, 1, 0, 1, 2, 0, 3, 0x33, 0x22, 0x11, 0x00, 0x55, 0x44, 0x77, 0x66,
                0x88, 0x99, 0xAA, 0xBB, 0xCC, 0xDD, 0xEE, 0xFF, 0x06}, "Maker", "Box", "SN1");
            // Type 4, length 0x12 = 18: socket string 1, processor type 3, family 0xB3,
            // manufacturer string 2, an 8-byte ID, then version and voltage. The external clock
            // starts at offset 18, past the length.
            struct(table, new int[] {4, 0x12, 4, 0, 1, 3, 0xB3, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, "CPU0", "CPU Maker");
            // Type 127 ends the table; with no strings it ends in two NULs.
            struct(table, new int[] {127, 4, 5, 0});
            // A structure after the end marker, which must not be decoded.
            struct(table, new int[] {0, 0x09, 6, 0, 1, 0, 0, 0, 0}, "After the end");
            List<SmbiosTypeBase> records = SmbiosTypeCollection.parseFullSMBIOSData(table.toByteArray());

            assertEquals(List.of("Type 0 BIOS Information", "Type 1 System Information", "Type 4 Processor Information"),
                    records.stream().map(SmbiosTypeBase::getSmbiosType).collect(Collectors.toList()));
            assertEquals(Map.of("Vendor", "Vendor", "BIOSVersion", "V1.2", "BIOSReleaseDate", "02/03/2024"), records.get(0).getFields());
            // String number 0 gives an empty string, not a missing field.
            assertEquals("", records.get(1).getFields().get("Version"));
            // The first three UUID fields are stored low byte first (33 22 11 00 gives 00112233),
            // and the last eight bytes in order.
            assertEquals("00112233-4455-6677-8899-AABBCCDDEEFF", records.get(1).getFields().get("Uuid"));
            assertEquals("0x06", records.get(1).getFields().get("WakeupType"));
            assertEquals("CPU Maker", records.get(2).getFields().get("ProcessorManufacturer"));
            assertEquals("0xB3", records.get(2).getFields().get("ProcessorFamily"));
            assertFalse(records.get(2).getFields().containsKey("ExternalClock"), "a field past the structure's length is left out");
        }

        @Test
        void downloadOfAFileTheBmcDoesNotHaveFails() {
            // The extra argument names a file the BMC does not have, so the download fails and the
            // job ends in a fail state with an error result.
            CommandTaskRecords records = run(new HwInfoCommand.Builder().setBMCIP(IP), "nosuchfile");
            assertTrue(records.getStates().isFail());
            assertTrue(records.getResultData(NullJSONData.class).get(0).isError());
        }
    }
}
