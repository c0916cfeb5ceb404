/*
 * Runs the vmcli, bmcutil and ikvm jobs through StandInJobs.run and checks what each leaves
 * behind: a CD mount seen through the REST media listing, a backup file in a temporary folder, and
 * a launch file that is gone once the viewer starts. The vmcli test changes the media state of IP2
 * and unmounts in a finally block. The last test only builds argument lists and calls checkArgs,
 * with no job run.
 */
package Gbt.utility;

import static Gbt.utility.StandInJobs.IP;
import static Gbt.utility.StandInJobs.IP2;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.utility.IKVM.JNLPBase;
import Gbt.utility.IKVM.LaunchiKVMCommand;
import Gbt.utility.bmcwebutils.BMCUtilCommand;
import Gbt.core.loggers.DefaultLoggerWriter;
import Gbt.utility.rest.models.vmcli.AMIRestVmcliMedia;
import Gbt.utility.rest.options.VmcliServiceOptions;
import Gbt.utility.rest.services.VmcliUtilService;
import Gbt.utility.vmclitool.VmcliCommand;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs that run host programs, through their stand-ins in stubs/localtools against the
 * stand-in BMC: vmcli (the media client, given by its tool path), bmcutil (the headless browser,
 * given by its folder) and ikvm (javaws, on the PATH the build sets); and their argument rules.
 */
class HostToolJobsTest {

    /**
     * Relative to the working directory of the test run; the tool paths below resolve against it.
     */
    private static final String LOCALTOOLS = "../stubs/localtools/";

    @TempDir
    Path dir;

    private static void pass(CommandTaskRecords records) {
        assertTrue(records.getStates().isPass(), records.getLastLogMessage());
    }

    /** The CD's media redirection as "rest vmcli show" reads it: its image name, or "" when none. */
    private static String cdMounted(String ip) {
        // Opens its own REST session, runs the media listing and closes the session before reading
        // the collected JSON results; a failed open or listing fails the test.
        VmcliUtilService rest = new VmcliUtilService(new DefaultLoggerWriter(HostToolJobsTest.class));
        assertTrue(rest.openSession(ip, "admin", "password", false));
        assertTrue(rest.execute(ip, VmcliServiceOptions.SHOW_MEDIA));
        rest.closeSession(ip);
        // The entry with media type 1 is read as the CD; get() fails the test when the listing has
        // none.
        AMIRestVmcliMedia cd = rest.getJsonResults().stream().filter(AMIRestVmcliMedia.class::isInstance)
                .map(AMIRestVmcliMedia.class::cast).filter(m -> m.getMedia_type().intValue() == 1).findFirst().get();
        // Redirection status 1 counts as mounted; any other status reads as no image.
        return cd.getRedirection_status().intValue() == 1 ? cd.getImage_name() : "";
    }

    @Test
    void vmcliMountShowsInRestUntilUnmount() throws IOException {
        // a copy, as the client's log is written beside it; the image keeps the BMC's listed name
        Path tool = Files.copy(Path.of(LOCALTOOLS + "vmcli/VMCLIValkyrie"), dir.resolve("VMCLIValkyrie"), StandardCopyOption.COPY_ATTRIBUTES);
        Path iso = Files.writeString(dir.resolve("rescue.iso"), "CD001");
        try {
            pass(StandInJobs.run(new VmcliCommand.Builder().setBMCIP(IP2).setToolPath(tool.toString()), "mount", "cd", iso.toString()));
            assertEquals("rescue.iso", cdMounted(IP2));
        } finally {
            // Runs even when the mount or its check fails, so IP2 is not left with a CD mounted
            // for later tests.
            pass(StandInJobs.run(new VmcliCommand.Builder().setBMCIP(IP2).setToolPath(tool.toString()), "unmount"));
        }
        assertEquals("", cdMounted(IP2));
    }

    @Test
    void bmcutilBackupSavesTheConfigurationFile() throws IOException {
        CommandTaskRecords records = StandInJobs.run(new BMCUtilCommand.Builder().setBMCIP(IP)
                .setBmcUtilsDirPath(LOCALTOOLS + "bmcWebUtils"), "Backup", dir.toString());
        pass(records);
        // The job names the file Backup-<BMC IP>.bin inside the folder given as its second
        // argument.
        Path backup = dir.resolve("Backup-" + IP + ".bin");
        assertEquals("Backup saved to " + backup, records.getResultData(NullJSONData.class).get(0).getMessages());
        assertTrue(Files.readString(backup).contains("\"network\""));
    }

    @Test
    void ikvmLaunchesTheViewerWithJavaws() {
        CommandTaskRecords records = StandInJobs.run(new LaunchiKVMCommand.Builder().setBMCIP(IP));
        pass(records);
        assertTrue(records.getResultData(NullJSONData.class).stream().anyMatch(m -> m.getMessages().equals("ikvm execute success.")));
        // After a run that executes javaws, the launch file for this BMC no longer exists.
        assertFalse(JNLPBase.getJNLPFileName(IP).exists());
    }

    @Test
    void argumentsAreCheckedBeforeAnyRun() {
        VmcliCommand.Builder vmcli = new VmcliCommand.Builder().setBMCIP(IP);
        assertTrue(vmcli.setCommandLineArgs(new String[] {"unmount"}).checkArgs());
        assertTrue(vmcli.setCommandLineArgs(new String[] {"mount", "floppy", "a.img", "port", "5120"}).checkArgs());
        assertFalse(vmcli.setCommandLineArgs(new String[] {"mount", "port", "5120"}).checkArgs()); // no image
        // Differs from the accepted floppy line in its media word and in a port above 65535.
        assertFalse(vmcli.setCommandLineArgs(new String[] {"mount", "cd", "a.iso", "port", "70000"}).checkArgs());
        assertFalse(vmcli.setCommandLineArgs(new String[] {"mount", "-c", "a.iso"}).checkArgs());
        BMCUtilCommand.Builder bmcutil = new BMCUtilCommand.Builder().setBMCIP(IP);
        assertTrue(bmcutil.setCommandLineArgs(new String[] {"biosexport"}).checkArgs()); // any case, path "."
        assertFalse(bmcutil.setCommandLineArgs(new String[] {"Restore", "."}).checkArgs());
        assertFalse(bmcutil.setCommandLineArgs(new String[0]).checkArgs());
    }
}
