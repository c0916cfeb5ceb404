package Gbt.utility.Common;

import java.io.File;

/**
 * Unpacks firmware and logo packages (zip) with {@link ZipUtils}, reporting success instead of
 * throwing.
 */
public final class UncompressFile {

    private UncompressFile() {
    }

    /**
     * Into a folder named like the package without its extension, beside it.
     */
    public static boolean deCompressedFile(File pkg) {
        return deCompressedFile(pkg.getPath(), false);
    }

    public static boolean deCompressedFile(String pkgPath) {
        return deCompressedFile(pkgPath, false);
    }

    /**
     * True: into the package's own folder; false: into a folder named like the package without its
     * extension. False on any failure.
     */
    public static boolean deCompressedFile(String pkgPath, boolean intoSameFolder) {
        try {
            ZipUtils.decompress(pkgPath, intoSameFolder);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
