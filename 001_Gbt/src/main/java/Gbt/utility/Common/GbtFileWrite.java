package Gbt.utility.Common;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Writes text to a file on construction. The strings are written as they are, so each carries its
 * own line separator.
 */
public final class GbtFileWrite {

    /**
     * Throws UncheckedIOException when the file cannot be written.
     */
    public GbtFileWrite(String path, List<String> lines, boolean append) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(path, append), StandardCharsets.UTF_8)) {
            for (String line : lines) {
                writer.write(line);
            }
        } catch (IOException ioe) {
            throw new UncheckedIOException(ioe);
        }
    }
}
