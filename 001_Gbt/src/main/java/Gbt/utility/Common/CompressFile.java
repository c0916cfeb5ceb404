package Gbt.utility.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Function;
import java.util.zip.GZIPOutputStream;

/**
 * Packs files into a gzip-compressed tar (ustar) archive.
 */
public final class CompressFile {

    private static final int BLOCK = 512;

    private CompressFile() {
    }

    /**
     * Writes "name.tar.gz" in the working folder with the given files. With keepPath the entries
     * are named by the files' paths as given (a leading "/" dropped), otherwise by their file
     * names only. Throws when a file cannot be read or an entry name is longer than 100 bytes.
     */
    public static void compressTarGzFile(List<File> files, String name, boolean keepPath) throws Exception {
        compressTarGzFile(files, name, file -> keepPath ? file.getPath().replace('\\', '/').replaceFirst("^/+", "") : file.getName());
    }

    /**
     * As above, with each entry named by the file's path under base, so that a folder packed whole
     * keeps its layout.
     */
    public static void compressTarGzFile(List<File> files, String name, File base) throws Exception {
        compressTarGzFile(files, name, file -> base.toPath().relativize(file.toPath()).toString().replace('\\', '/'));
    }

    private static void compressTarGzFile(List<File> files, String name, Function<File, String> entryNames) throws Exception {
        try (OutputStream out = new GZIPOutputStream(new FileOutputStream(name + ".tar.gz"))) {
            for (File file : files) {
                byte[] content = Files.readAllBytes(file.toPath());
                String entryName = entryNames.apply(file);
                out.write(header(entryName, content.length, file.lastModified() / 1000));
                out.write(content);
                out.write(new byte[(BLOCK - content.length % BLOCK) % BLOCK]);
            }
            out.write(new byte[2 * BLOCK]);
        }
    }

    private static byte[] header(String entryName, long size, long mtime) throws IOException {
        byte[] nameBytes = entryName.getBytes(StandardCharsets.UTF_8);
        if (nameBytes.length > 100) {
            throw new IOException("Tar entry name too long: " + entryName);
        }
        byte[] header = new byte[BLOCK];
        System.arraycopy(nameBytes, 0, header, 0, nameBytes.length);
        put(header, 100, "0000644\0");
        put(header, 108, "0000000\0");
        put(header, 116, "0000000\0");
        put(header, 124, String.format("%011o\0", size));
        put(header, 136, String.format("%011o\0", mtime));
        put(header, 148, "        ");
        header[156] = '0';
        put(header, 257, "ustar\0");
        put(header, 263, "00");
        int checksum = 0;
        for (byte b : header) {
            checksum += b & 0xFF;
        }
        put(header, 148, String.format("%06o\0 ", checksum));
        return header;
    }

    private static void put(byte[] header, int offset, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, header, offset, bytes.length);
    }
}
