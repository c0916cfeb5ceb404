/*
 * Classifies the host from the lower-cased os.name system property.
 */
package com.zalberex.common;

public class OS {
    public static String getPlatform() {
        String OS = System.getProperty("os.name").toLowerCase();
        return OS;
    }

    public static boolean isWindows() {
        String OS = System.getProperty("os.name").toLowerCase();
        if (OS.indexOf("win") >= 0) {
            return true;
        }
        return false;
    }

    public static boolean isUnix() {
        String OS = System.getProperty("os.name").toLowerCase();
        // These are substring tests: "linux" matches "nux". A name such as "mac os x" matches
        // neither this nor isWindows, so both return false.
        if (OS.indexOf("nix") >= 0 || OS.indexOf("nux") >= 0 || OS.indexOf("aix") >= 0) {
            return true;
        }
        return false;
    }
}
