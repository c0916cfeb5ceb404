/*
 * Runs the SOL and SOL-command jobs through StandInJobs.run and checks their result messages and
 * logs. It then drives SolDeactivateEventListener and SolConsole.text directly, and checks what
 * the builders' checkArgs accept. A test that keeps an activated SolCommand takes it from the
 * job's records and types at it, then calls terminateSOL before close. Console output may reach
 * the log only after a delay, so log checks poll.
 */
package Gbt.utility;

import static Gbt.utility.StandInJobs.IP;
import static Gbt.utility.StandInJobs.IP2;
import static Gbt.utility.StandInJobs.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.core.engines.records.CommandTaskRecords;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.utility.sol.SolCommand;
import Gbt.utility.sol.SolConsole;
import Gbt.utility.sol.SolDeactivateEventListener;
import Gbt.utility.solcmd.SolCmdCommand;

import com.veraxsystems.vxipmi.coding.payload.sol.SolOperation;
import com.veraxsystems.vxipmi.coding.payload.sol.SolStatus;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Serial over LAN jobs against the stand-in BMC, whose console echoes what is typed in. */
class SolJobsTest {

    /**
     * Fails the test with the job's log as its message unless the job passed, then returns the
     * text of the first result, which these jobs give as NullJSONData.
     */
    private static String message(CommandTaskRecords records) {
        assertTrue(records.getStates().isPass(), records.getLogMessages().toString());
        return records.getResultData(NullJSONData.class).get(0).getMessages();
    }

    /** Whether the command's log shows the text within a few seconds. */
    private static boolean logged(SolCommand sol, String text) throws InterruptedException {
        // Polls up to 30 times at 100 ms, about 3 s, and stops early once a line matches; the
        // check below decides the result, so a match during the last sleep still counts.
        for (int i = 0; i < 30 && sol.getLoggerWriter().getLogMessages().stream().noneMatch(m -> m.contains(text)); i++) {
            Thread.sleep(100);
        }
        return sol.getLoggerWriter().getLogMessages().stream().anyMatch(m -> m.contains(text));
    }

    @Test
    void activateKeepsTheConsoleOpenAndPrintsWhatComesBack() throws Exception {
        // The job's records come back while the SolCommand inside them still takes input, as the
        // next lines show.
        CommandTaskRecords records = run(new SolCommand.Builder().setBMCIP(IP), "activate");
        assertEquals("SOL activated.", message(records));
        SolCommand sol = records.getCommand(SolCommand.class);
        sol.sendConsolInput("typed at the console");
        // The BMC echoes what is typed, so the text showing up in this command's log means it went
        // out and came back.
        assertTrue(logged(sol, "typed at the console"));
        sol.terminateSOL();
        sol.close();
        assertTrue(sol.getLoggerWriter().getLastLogMessage().endsWith("SOL deactivated."));
    }

    @Test
    void cmdfileLinesAreTypedInAndTheConsoleCloses(@TempDir Path dir) throws Exception {
        Path file = Files.write(dir.resolve("lines.txt"), List.of("first line", "second line"));
        // With cmdfile the job types each line of the file and then deactivates, so the result
        // counts the 2 lines and the log ends with the deactivation.
        CommandTaskRecords records = run(new SolCommand.Builder().setBMCIP(IP), "activate", "cmdfile=" + file);
        assertEquals("2 line(s) of " + file + " sent.", message(records));
        assertTrue(records.getLogMessages().stream().anyMatch(m -> m.endsWith("second line")));
        assertTrue(records.getLastLogMessage().endsWith("SOL deactivated."));
    }

    @Test
    void solcmdResultIsTheOutputOfTheLine() {
        // The line to type comes first, then "1"; argumentRules shows that "0" in that place is
        // refused.
        assertEquals("echo over sol", message(run(new SolCmdCommand.Builder().setBMCIP(IP), "echo over sol", "1")));
    }

    @Test
    void deactivateTurnsSolOffAndTheBmcsDeactivatedStatusEndsTheConsole() throws Exception {
        SolCommand sol = run(new SolCommand.Builder().setBMCIP(IP2), "activate").getCommand(SolCommand.class);
        // A second, separate job deactivates SOL on IP2 while the first command is still open.
        assertEquals("SOL deactivated.", message(run(new SolCommand.Builder().setBMCIP(IP2), "deactivate")));
        // The stand-in does not tell the console; a BMC sends the "SOL deactivated" status, which the library hands on so.
        sol.getSolEventListener().processRequestEvent(EnumSet.of(SolStatus.SolDeactivated));
        // The SolDeactivated status sets the listener's terminate flag, and the console then logs
        // that the BMC ended it.
        assertTrue(((SolDeactivateEventListener) sol.getSolEventListener()).isTerminate());
        assertTrue(logged(sol, "SOL deactivated by the BMC."));
        sol.terminateSOL();
        sol.close();
    }

    @Test
    void onlyTheDeactivatedStatusEndsAConsoleAndOutputLosesItsCarriageReturns() {
        SolDeactivateEventListener listener = new SolDeactivateEventListener();
        // Neither Break nor CharacterTransferUnavailable sets the flag.
        listener.processResponseEvent(EnumSet.of(SolStatus.Break, SolStatus.CharacterTransferUnavailable), new byte[0], Set.of());
        assertFalse(listener.isTerminate());
        listener.processResponseEvent(EnumSet.of(SolStatus.SolDeactivated), new byte[0], EnumSet.noneOf(SolOperation.class));
        assertTrue(listener.isTerminate());

        // For "\r\na\r\nb\r\n" text gives "a\nb": the carriage returns and the outer line breaks
        // are gone.
        assertEquals("a\nb", SolConsole.text("\r\na\r\nb\r\n".getBytes()));
    }

    @Test
    void argumentRules() {
        // The refused cases are an empty argument array, an upper-case CMDFILE key, a cmdfile path
        // that does not exist and deactivate followed by an extra word; the joined arguments name
        // whichever case fails.
        for (String[] args : List.of(new String[0], new String[] {"activate", "CMDFILE=x"},
                new String[] {"activate", "cmdfile=/no/such/file"}, new String[] {"deactivate", "now"})) {
            assertFalse(new SolCommand.Builder().setBMCIP(IP).setCommandLineArgs(args).checkArgs(), String.join(" ", args));
        }
        // A SolCommand builder with no arguments set passes, unlike one given an empty array
        // above.
        assertTrue(new SolCommand.Builder().setBMCIP(IP).checkArgs());
        assertFalse(new SolCmdCommand.Builder().setBMCIP(IP).checkArgs());
        assertFalse(new SolCmdCommand.Builder().setBMCIP(IP).setCommandLineArgs(new String[] {"ls", "0"}).checkArgs());
    }
}
