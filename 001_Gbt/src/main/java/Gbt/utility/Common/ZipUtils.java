package Gbt.utility.Common;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts zip archives.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Extracts zipPath beside the archive: into the archive's own folder when intoSameFolder is
     * true, otherwise into a new folder named like the archive without its extension (e.g.
     * "/fw/pkg.zip" into "/fw/pkg"). Existing files are overwritten. An entry that would land
     * outside the target folder fails the whole call.
     */
    public static void decompress(String zipPath, boolean intoSameFolder) throws IOException {
        File zip = new File(zipPath).getAbsoluteFile();
        String name = zip.getName();
        Path target = intoSameFolder ? zip.getParentFile().toPath()
                : new File(zip.getParentFile(), name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name).toPath();
        target = target.normalize();
        Files.createDirectories(target);
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                Path out = target.resolve(entry.getName()).normalize();
                if (!out.startsWith(target)) {
                    throw new IOException("Zip entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    try (InputStream in = zipFile.getInputStream(entry)) {
                        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }
}
