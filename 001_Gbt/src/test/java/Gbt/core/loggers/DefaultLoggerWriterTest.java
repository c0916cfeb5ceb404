/*
 * Checks that a DefaultLoggerWriter line goes to results/<today>/<path>/<commandID>.log and is
 * kept in memory with its level tag.
 */
package Gbt.core.loggers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

class DefaultLoggerWriterTest {

    @Test
    void lineGoesToItsFileUnderResultsAndIsKept() throws Exception {
        File logFile = new File("results/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())
                + "/loggertest/127.0.0.9_loggertest.log");
        // Removed first, so the file check reads only this run's line.
        logFile.delete();
        try (DefaultLoggerWriter writer = new DefaultLoggerWriter(DefaultLoggerWriterTest.class)) {
            writer.appendPath("loggertest").writeLogs(GbtLogLevel.INFO, "127.0.0.9_loggertest", "hello file");
            // This call has no appendPath, and its file is expected directly under the date
            // folder, so the earlier path is not kept.
            writer.writeLogs(GbtLogLevel.ERROR, "127.0.0.9_other", "second line");

            assertTrue(Files.readString(logFile.toPath()).contains("hello file"));
            // INFO is padded to the width of [ERROR].
            assertEquals("[INFO]  hello file", writer.getLogMessages().get(0));
            assertEquals("[ERROR] second line", writer.getLastLogMessage());
            assertTrue(new File(logFile.getParentFile().getParentFile(), "127.0.0.9_other.log").exists());
        }
    }
}
