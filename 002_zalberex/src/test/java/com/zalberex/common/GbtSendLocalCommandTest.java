package com.zalberex.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import org.junit.jupiter.api.Test;

/**
 * The local command runner behind the device list and the utility runner: output larger than a
 * pipe holds, on either stream, is read whole; on a host that is neither Unix nor Windows the run
 * ends as an error.
 */
class GbtSendLocalCommandTest {

    @Test
    void outputLargerThanAPipeIsReadWhole() {
        GbtSendLocalCommand command = new GbtSendLocalCommand("seq 1 30000 >&2; seq 1 30000");
        assertTimeoutPreemptively(Duration.ofSeconds(30), command::run);
        assertEquals(30000, command.getInputStream().split("\n").length);
        assertEquals(30000, command.getErrorStream().split("\n").length);
        assertTrue(command.isComplete() && command.isError());
    }

    @Test
    void otherHostEndsAsAnError() {
        String os = System.getProperty("os.name");
        System.setProperty("os.name", "Mac OS X");
        try {
            GbtSendLocalCommand command = new GbtSendLocalCommand("echo x");
            command.run();
            assertTrue(command.isComplete() && command.isError());
        } finally {
            System.setProperty("os.name", os);
        }
    }
}
