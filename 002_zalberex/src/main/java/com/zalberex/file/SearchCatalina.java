/*
 * Finds the Catalina log inside a logs folder. The files listed by SortFilesTool are scanned from
 * the end, and the first -stdout file (Windows) or catalina.out (Linux) found is appended to the
 * path.
 */
package com.zalberex.file;

import com.zalberex.common.OS;

import java.io.File;
import java.util.ArrayList;

public class SearchCatalina {

	public static String getFilePath(String path, String platform) {
		ArrayList<File> file = new ArrayList<File>();
		SortFilesTool sortfile = new SortFilesTool();

		if (OS.isWindows()){			
			File newfolder = new File(path);
	        newfolder.mkdir();					
		}

		file = sortfile.sort(3, path, true);
		

		for (int i = file.size() - 1; i >= 0; i--) {
			String name = file.get(i).getName();

			if (platform.equals("Windows")) {
				if (name.contains("-stdout")) {
					path = new StringBuilder(path).append("\\").append(name).toString();
					break;
				}
			} else if (platform.equals("Linux")) {
				if (name.equals("catalina.out")) {
					path = new StringBuilder(path).append("/").append(name).toString();
					break;
				}
			}
		}
		// With no match, the folder path itself is returned unchanged.
		return path;
	}

}
