package Gbt.utility;

import static Gbt.utility.StandInJobs.IP2;
import static Gbt.utility.StandInJobs.run;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.core.ipmi.GbtIpmiCommandResponseData;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.utility.Update.MainUpdateCommand;
import Gbt.utility.Update.PreUpdateCommand;
import Gbt.utility.Update.UpdateIPMIOptions;
import Gbt.utility.Update.UpdateStatusJSONData;
import Gbt.utility.Update.fwInfo.BIOSUpdateFWInfo;
import Gbt.utility.Update.fwInfo.BMCUpdateFWInfo;
import Gbt.utility.Update.fwInfo.CPLDUpdateFWInfo;
import Gbt.utility.Update.fwInfo.CommonUpdateFWInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The update job against the stand-in BMC: the pre-update on packages made here, then the update,
 * served by the utility's own TFTP server and pulled by the stand-in. The BIOS type is the one run
 * end to end: a BMC update ends with a 90 s wait for the BMC reset.
 */
class UpdateJobsTest {

    /** The stand-in's FRU: board product and product name. */
    private static final String BOARD = "MB-SIM-01", PRODUCT = "SIM-R281";

    /**
     * JUnit injects a fresh temp directory per test into this outer-instance field, and the nested
     * Jobs tests write their packages there.
     */
    @TempDir
    Path dir;

    @Nested
    class Jobs {
        @Test
        void biosUpdateIsPulledByTheBmcAndApplied() throws IOException {
            // The system line names product and board joined by ", "; preUpdate supplies the
            // "auto" argument.
            BIOSUpdateFWInfo info = preUpdate(FwPackages.bios(dir, PRODUCT + ", " + BOARD, image(0x4000)));
            CommandTaskRecords update = update(info, "bios");
            assertTrue(update.getStates().isPass(), update.getLogMessages().toString());
            assertEquals("Update success.", ((NullJSONData) update.getResultData().get(0)).getMessages());
            assertTrue(update.getLogMessages().stream().anyMatch(l -> l.contains("BIOS update completed.")), update.getLogMessages().toString());
        }

        @Test
        void mbCpldUpdateIsPulledByTheBmcAndApplied() throws IOException {
            // Here the product and board are tab-separated, and the "mb" word comes between the
            // type and the package path.
            CommandTaskRecords pre = run(new PreUpdateCommand.Builder().setBMCIP(IP2), "cpld", "mb",
                    FwPackages.cpld(dir, PRODUCT + "\t" + BOARD, image(0x1000)).getPath(), "auto");
            assertTrue(pre.getStates().isPass(), pre.getLogMessages().toString());
            // The update's type words "cpld mb" match those the pre-update was given.
            CommandTaskRecords update = update((CPLDUpdateFWInfo) pre.getResultData().get(0), "cpld mb");
            assertTrue(update.getStates().isPass(), update.getLogMessages().toString());
            assertEquals("Update success.", ((NullJSONData) update.getResultData().get(0)).getMessages());
            assertTrue(update.getLogMessages().stream().anyMatch(l -> l.contains("MB CPLD update completed.")), update.getLogMessages().toString());
        }

        @Test
        void bmcPreUpdateFindsTheReleaseForThisBoard() throws IOException {
            // projects.txt lists this board and another on separate lines, so the job has to pick
            // this board's entry; the version, the 015B product ID from the note's device line and
            // the bmc.img entry name come back in the record.
            CommandTaskRecords pre = run(new PreUpdateCommand.Builder().setBMCIP(IP2), "bmc",
                    FwPackages.bmc(dir, BOARD + ",\nOTHER-BOARD-01,", "1.24.07", image(0x2000)).getPath(), "auto");
            assertTrue(pre.getStates().isPass(), pre.getLogMessages().toString());
            BMCUpdateFWInfo info = (BMCUpdateFWInfo) pre.getResultData().get(0);
            assertEquals("1.24.07", info.getNewVersion());
            assertEquals("015B", info.getTargetBMCProductID());
            // "auto" was passed, and the record comes back with isWithoutAsk true.
            assertTrue(info.getImagePath().endsWith("bmc.img") && info.isWithoutAsk());
        }

        @Test
        void bmcPreUpdateRefusesAReleaseForOtherBoards() throws IOException {
            // Only another board is listed and no "auto" is given; the job fails, yet still gives
            // a NullJSONData result message and logs the mismatch.
            CommandTaskRecords pre = run(new PreUpdateCommand.Builder().setBMCIP(IP2), "bmc",
                    FwPackages.bmc(dir, "OTHER-BOARD-01,", "1.24.07", image(0x2000)).getPath());
            assertTrue(pre.getStates().isFail());
            assertEquals("Cannot find any suitable BMC FW.", ((NullJSONData) pre.getResultData().get(0)).getMessages());
            assertTrue(pre.getLogMessages().stream().anyMatch(l -> l.contains("Cannot find any matched product name or board product")));
        }

        @Test
        void imageChangedAfterThePreUpdateFailsTheUpdate() throws IOException {
            BIOSUpdateFWInfo info = preUpdate(FwPackages.bios(dir, PRODUCT, image(0x4000)));
            byte[] image = Files.readAllBytes(Path.of(info.getImagePath()));
            // Bumping one byte after the pre-update changes the image's byte sum, so the update,
            // reading the file at the recorded path, reports a checksum mismatch.
            image[0]++;
            Files.write(Path.of(info.getImagePath()), image);
            CommandTaskRecords update = update(info, "bios");
            assertTrue(update.getStates().isFail());
            assertTrue(update.getLogMessages().stream().anyMatch(l -> l.contains("BIOS update failed: image checksum mismatch.")), update.getLogMessages().toString());
        }

        /**
         * Runs a BIOS pre-update with "auto" on IP2 and returns its first result, failing the test
         * with the job's log if it did not pass.
         */
        private BIOSUpdateFWInfo preUpdate(File pkg) {
            CommandTaskRecords pre = run(new PreUpdateCommand.Builder().setBMCIP(IP2), "bios", pkg.getPath(), "auto");
            assertTrue(pre.getStates().isPass(), pre.getLogMessages().toString());
            return (BIOSUpdateFWInfo) pre.getResultData().get(0);
        }

        /** type: the update's command-line words, e.g. "cpld mb". */
        private CommandTaskRecords update(CommonUpdateFWInfo info, String type) throws IOException {
            int port;
            // Binding port 0 lets the system pick a free UDP port; the socket is closed before the
            // update so the TFTP server can bind that port.
            try (DatagramSocket free = new DatagramSocket(0)) {
                port = free.getLocalPort();
            }
            // The string is split on spaces into separate arguments: "cpld mb" with port 12345
            // gives cpld, mb, port=12345 and tftpip=127.0.0.1.
            return run(new MainUpdateCommand.Builder().setPreUpdateFWInfo(info), (type + " port=" + port + " tftpip=127.0.0.1").split(" "));
        }
    }

    @Nested
    class UpdateCommandBytes {
        @Test
        void transferNamesComponentServerAndFile() {
            // After 0xB1, 0x02 the request carries the TFTP address as four bytes, then the name's
            // length 8 and the name 4660.RBU without its /tmp directory.
            MainUpdateCommand.Builder builder = new MainUpdateCommand.Builder().setTFTPIP("10.1.2.3").setFWImage("/tmp/4660.RBU");
            byte[] expected = {0x0A, 0x3C, 0x00, (byte) 0xB1, 0x02, 10, 1, 2, 3, 8, '4', '6', '6', '0', '.', 'R', 'B', 'U'};
            assertArrayEquals(expected, UpdateIPMIOptions.BIOSUpdatePhaseTransfer.rebuildRequestData(builder));
            // Port 12345 is 0x3039, sent low byte first as 0x39, 0x30.
            assertArrayEquals(new byte[] {0x0A, 0x3C, 0x00, (byte) 0xB0, 0x39, 0x30},
                    UpdateIPMIOptions.SetTFTPPort.rebuildRequestData(builder.setTFTPPort(12345)));
        }

        @Test
        void replyFlagsGiveStartDoneFailAndTheMessage() {
            // The fourth byte 0x05 has bits 0 and 2 set, which read as start and fail with done
            // clear; the bytes after it are the message "bad".
            byte[] reply = {0x0A, 0x3C, 0x00, 0x05, 'b', 'a', 'd'};
            UpdateStatusJSONData status = (UpdateStatusJSONData) UpdateIPMIOptions.GetUpdateStatus.parserResponseData(new GbtIpmiCommandResponseData(reply));
            assertEquals(List.of(true, false, true, "bad"), List.of(status.isStart(), status.isDone(), status.isFail(), status.getUpdateMessages()));
        }
    }

    /**
     * Seeding Random with the size gives the same image bytes on every run for a given size.
     */
    private static byte[] image(int size) {
        byte[] image = new byte[size];
        new Random(size).nextBytes(image);
        return image;
    }

    /**
     * Firmware packages as the parsers read them: a zip holding a release note (.docx) and the
     * image (and, for the BMC, projects.txt with the supported boards).
     */
    static final class FwPackages {
        private FwPackages() {
        }

        /**
         * A BMC package: the note's fourth line is the version row "NEW: version, date, checksum"
         * (the image's 16-bit byte sum, hex); the image carries FW_VERSION=version.
         */
        static File bmc(Path dir, String projects, String version, byte[] body) throws IOException {
            // The version marker is appended to the body, so it is part of the bytes summed below.
            byte[] image = concat(body, ("FW_VERSION=" + version).getBytes(StandardCharsets.US_ASCII));
            long sum = 0;
            // Each byte is added as 0..255 and only the low 16 bits are written, so a sum of
            // 0x1A2B3 appears in the note as A2B3.
            for (byte b : image) sum += b & 0xFF;
            XWPFDocument note = new XWPFDocument();
            note.createParagraph().createRun().setText("SUBJECT: BMC Release Notes");
            note.createParagraph().createRun().setText(BOARD);
            note.createParagraph().createRun().setText("Device Information: product ID 015B (Purley)");
            // The version row is a one-row, four-cell table placed after the three paragraphs.
            XWPFTableRow row = note.createTable(1, 4).getRow(0);
            String[] cells = {"BMC Firmware", "NEW: " + version, "2024/05/20", String.format("%04X", sum & 0xFFFF)};
            for (int i = 0; i < 4; i++) row.getCell(i).setText(cells[i]);
            // projects is written as the raw text of projects.txt, so its line breaks separate the
            // boards.
            return zip(dir.resolve("bmc_" + version + ".zip"), note, "bmc.img", image, projects);
        }

        /**
         * A BIOS package: subject, system names and build date lines, and the checksum the .rbu
         * image stores in bytes 8-9 of its last 16 (the 16-bit byte sum of the image before them).
         */
        static File bios(Path dir, String systems, byte[] body) throws IOException {
            long sum = 0;
            for (byte b : body) sum += b & 0xFF;
            byte[] trailer = new byte[16];
            // The sum goes high byte first into bytes 8 and 9, each cast keeping the low 8 bits:
            // 0x1A2B3 stores 0xA2 then 0xB3, and the other trailer bytes stay zero.
            trailer[8] = (byte) (sum >> 8);
            trailer[9] = (byte) sum;
            XWPFDocument note = new XWPFDocument();
            for (String line : new String[] {"SUBJECT: " + BOARD + " BIOS Release Notes version F02", "System: " + systems,
                    "About This Release", "Build Date: 2024/05/20", String.format("BIOS Checksum: 0x%04X", sum & 0xFFFF)}) {
                note.createParagraph().createRun().setText(line);
            }
            // The trailer is appended after summing, so it is not part of its own checksum; no
            // projects.txt is written.
            return zip(dir.resolve("bios_F02.zip"), note, "bios.rbu", concat(body, trailer), null);
        }

        /**
         * A CPLD package: the note's names (tab-separated) from line 3 up to the subject, the
         * checksum 4 lines below "Device Information", version and date 2 below "Revision
         * History"; the .rcu image ends in 16 bytes starting "#GBT#ROM".
         */
        static File cpld(Path dir, String names, byte[] body) throws IOException {
            XWPFDocument note = new XWPFDocument();
            // Unlike the BIOS and BMC packages, the checksum line here is a fixed text and not
            // computed from the image.
            for (String line : new String[] {"MB CPLD Release Notes", "Supported Products", names, "Subject: MB CPLD F01",
                    "Device Information", "Device\tLCMXO2-4000HC", "Package\tTQFP-144", "Speed\t-5", "Checksum\t0x1A/2B",
                    "Revision History", "Version\tDate", "F01\t2024.05.20"}) {
                note.createParagraph().createRun().setText(line);
            }
            // copyOf pads the 8-byte marker with zeros up to 16 bytes.
            byte[] trailer = java.util.Arrays.copyOf("#GBT#ROM".getBytes(StandardCharsets.US_ASCII), 16);
            return zip(dir.resolve("cpld_F01.zip"), note, "mbcpld_F01.rcu", concat(body, trailer), null);
        }

        /**
         * Writes the note, then the image and, only when projects is non-null, projects.txt, each
         * as its own entry; leaving the try block closes the zip stream, which finishes the last
         * entry and the file.
         */
        private static File zip(Path zip, XWPFDocument note, String imageName, byte[] image, String projects) throws IOException {
            try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
                out.putNextEntry(new ZipEntry("ReleaseNote.docx"));
                note.write(new OutputStreamKeeper(out));
                // The document is closed only after its bytes are in the entry.
                note.close();
                out.putNextEntry(new ZipEntry(imageName));
                out.write(image);
                if (projects != null) {
                    out.putNextEntry(new ZipEntry("projects.txt"));
                    out.write(projects.getBytes(StandardCharsets.US_ASCII));
                }
            }
            return zip.toFile();
        }

        private static byte[] concat(byte[] a, byte[] b) {
            // copyOf gives an array of the combined length that already holds a, and the tail is
            // then filled from b.
            byte[] c = java.util.Arrays.copyOf(a, a.length + b.length);
            System.arraycopy(b, 0, c, a.length, b.length);
            return c;
        }

        /** Lets the document write its bytes into the zip entry without closing the zip. */
        private static final class OutputStreamKeeper extends java.io.FilterOutputStream {
            OutputStreamKeeper(OutputStream out) {
                super(out);
            }

            @Override
            public void close() throws IOException {
                flush();
            }
        }
    }
}
