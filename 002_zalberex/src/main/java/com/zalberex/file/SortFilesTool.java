package com.zalberex.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class SortFilesTool {

	/**
	 * The files of a directory (none when it can not be listed) sorted by name (mode 1), size (2) or
	 * last-modified time (3), ascending or descending. Any other mode sorts by name.
	 */
	public ArrayList<File> sort(int mode, String dir, boolean asc) {
		File[] files = new File(dir).listFiles();
		ArrayList<File> list = new ArrayList<File>(Arrays.asList(files == null ? new File[0] : files));
		Comparator<File> order = mode == 2 ? Comparator.comparingLong(File::length)
				: mode == 3 ? Comparator.comparingLong(File::lastModified) : Comparator.comparing(File::getName);
		list.sort(asc ? order : order.reversed());
		return list;
	}
}
