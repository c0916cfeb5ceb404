package com.zalberex.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FilenameUtils;

public class ZipUtils {

	/**
	 * Extracts a zip into a folder named after it, beside it: "dir/backup.zip" into "dir/backup/".
	 * When the entries already lie under that folder name they are extracted beside the zip. An
	 * entry that would land outside the target throws, like DecompressFile does for tar entries.
	 */
	public static void decompress(String zipPath) throws IOException {
		File zip = new File(zipPath).getAbsoluteFile();
		String name = FilenameUtils.removeExtension(zip.getName());
		try (ZipFile zipFile = new ZipFile(zip)) {
			boolean hasSubDir = zipFile.stream().anyMatch(e -> e.getName().startsWith(name + "/"));
			Path base = (hasSubDir ? zip.getParentFile() : new File(zip.getParentFile(), name)).getCanonicalFile().toPath();
			for (ZipEntry entry : Collections.list(zipFile.entries())) {
				Path target = base.resolve(entry.getName()).normalize();
				if (!target.startsWith(base)) {
					throw new IOException("Entry is outside of the target directory: " + entry.getName());
				}
				if (entry.isDirectory()) {
					Files.createDirectories(target);
					continue;
				}
				Files.createDirectories(target.getParent());
				try (InputStream in = zipFile.getInputStream(entry)) {
					Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
