/*
 * Static helpers shared across the program: path joining and folder creation, random strings,
 * local IPv4 listing, protocol selection, parsing of SEL text and PEF bits, IP checks, SEL summary
 * building, start and stop of the service system, byte concatenation, XML text filtering and
 * whole-file read and write. Most methods log failures through GSMLogger and return a fallback
 * value instead of throwing. The one piece of shared state is partSummary: each structureSummary
 * call overwrites it, and getPartSummary returns whatever the most recent call stored.
 */
package com.zalberex.common;

import Gbt.utility.PEF.PefActions;
import Gbt.utility.SDR.record.SensorType;
import Gbt.utility.SEL.SELEntryJSONData;

import com.zalberex.db.variable.BMCFirmwareType;
import com.zalberex.ipmi.utility.veraxsystems.SelRecord;
import com.zalberex.log.GSMLogger;
import com.zalberex.service.ServiceManager;
import com.zalberex.tftp.TFTPManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * CommonFunction class is a set of common function.
 *
 *
 */
public class CommonFunction {

    /**
     * Summary without the event message; null until structureSummary is first called, shared by
     * all callers.
     */
    private static String partSummary;

    /**
     * Combine the two paths with the system file separator, and check the file
     * separator in the end of the path if the folder is true.
     *
     * @param path1 path 1
     * @param path2 path 2
     * @param folder if the result path is a folder
     * @return result path
     */
    public static String combinePath(String path1, String path2, boolean folder) {
        // path1 must be non-null; an empty path1 makes path2 the result unchanged.
        String path = "";
        if (!path1.equals("")) {
            if (path1.substring(path1.length() - 1).equals(File.separator)) {
                path = path1 + path2;
            } else {
                path = path1 + File.separator + path2;
            }
        } else {
            path = path2;
        }

        // Example on a '/' separator system: ("a", "b", true) gives "a/b/", and ("a/", "b", false)
        // gives "a/b".
        if (folder) {
            if (!path.substring(path.length() - 1).equals(File.separator)) {
                path = path + File.separator;
            }
        }
        return path;
    }

    /**
     * Combine the multi-path. Automatically check the file separator in the end
     * of the path and combine all paths.
     *
     * @param paths multi paths
     * @return return combined path.
     */
    public static String combineMultiFolderPath(String... paths) {
        // Starts from an empty path, so the first segment is taken as-is; ("a", "b") gives "a/b/",
        // and no arguments give "".
        String path = "";
        for (String inputPath : paths) {
            path = combinePath(path, inputPath, true);
        }
        return path;
    }

    /**
     * Check the folder is exist, and create it when it is not exist.
     *
     * @param path the target path
     * @return return true if the folder is exist or create folder successfully,
     * return false if create folder failed
     */
    public static boolean checkAndCreateFolder(String path) {
        // mkdirs also creates missing parent folders; an existing path, file or folder, counts as
        // success without any change.
        boolean status = false;

        File dir = new File(path);
        if (!dir.exists()) {
            if (dir.mkdirs()) {
                status = true;
                GSMLogger.print("Create folder successfully by path [" + path + "].");
            } else {
                status = false;
                GSMLogger.print("Create folder failed by path [" + path + "].");
            }
        } else {
            status = true;
        }
        return status;
    }

    /**
     * Replace "Program Files" in the path with its short Windows alias.
     *
     * @param path path string
     * @return return alias path
     */
    public static String getWindowsAliasPath(String path) {

        if (path.contains("Program Files")) {
            // Replaces every occurrence of the text, not just the first.
            path = path.replace("Program Files", "Progra~1");
            GSMLogger.print("Change the \"Program Files\" to \"Progra~1\", results: [" + path + "]");
        }

        return path;

    }

    /**
     * Create the Random string
     *
     * @param length String length
     * @return return random string
     */
    public static String getRandomString(int length) { //length表示生成字符串的长度  
        String randStr = "";
        int num = 0;
        int az = 0, AZ = 0;

        // Each character first picks digit, lowercase or uppercase with equal chance, then a
        // uniform value in that range; a length of zero or less gives "".
        for (int i = 0; i < length; i++) {
            switch ((int) (Math.random() * 3)) {
                case 0: //0-9  
                    num = (int) (Math.random() * 10);
                    randStr += num;
                    break;
                case 1: //a-z  
                    // 97 is 'a' and 65 is 'A', so the 0-25 offset covers the full alphabet.
                    az = (int) (Math.random() * 26 + 97);
                    randStr += (char) az;
                    break;

                case 2: //A-Z  
                    AZ = (int) (Math.random() * 26 + 65);
                    randStr += (char) AZ;
                    break;
                default:
                    break;
            }
        }
        return randStr;
    }

    public static ArrayList<String> getNetworkIPList() {

        ArrayList<String> ipList = new ArrayList<>();
        try {

            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();

            // The null check lets a machine with no interfaces yield an empty list.
            while (nis != null && nis.hasMoreElements()) {

                NetworkInterface ni = nis.nextElement();

                List<InterfaceAddress> nisAddr = ni.getInterfaceAddresses();

                for (int i = 0; i < nisAddr.size(); i++) {

                    // Drops the IPv4 loopback and any address containing ':', the IPv6 form, so
                    // only non-loopback IPv4 addresses are kept.
                    if (!nisAddr.get(i).getAddress().getHostAddress().equals("127.0.0.1") && !nisAddr.get(i).getAddress().getHostAddress().contains(":")) {
                        ipList.add(nisAddr.get(i).getAddress().getHostAddress());
                    }

                }

            }

        } catch (Exception ex) {
            // On failure the addresses collected so far are still returned.
            GSMLogger.print(ex);
        }

        return ipList;

    }

    public static String dataProtocol(String gsmConnection, boolean nodeSupportRedfish) {
        // Example: ("AUTO", false) gives "ipmi"; any value other than "redfish" or "auto" also
        // gives "ipmi".
        if (gsmConnection.equalsIgnoreCase("redfish") || (gsmConnection.equalsIgnoreCase("auto") && nodeSupportRedfish)) {
            return "redfish";
        } else {
            return "ipmi";
        }
    }

    public static String[] parseRedfishSELMessage(String message, String type) {

        // Slots are source, assertion direction and description; any slot left unparsed stays
        // "N/A", and other firmware types return all three as "N/A".
        String[] convertSEL = {"N/A", "N/A", "N/A"};

        String description;

        if (type.equals(BMCFirmwareType.AMI.toString())) {
            // AMI text becomes one camel-cased word, e.g. "drive-fault detected" gives
            // "DriveFaultDetected", stored only in the description slot.
            String[] parse_1 = message.replace("-", " ").split("\\s+");

            description = "";

            for (int i = 0; i < parse_1.length; i++) {
                parse_1[i] = Character.toUpperCase(parse_1[i].charAt(0)) + parse_1[i].substring(1, parse_1[i].length());
                description += parse_1[i];
            }

            convertSEL[2] = description;

            return convertSEL;
        } else if (type.equals(BMCFirmwareType.Vertiv.toString())) {
            // Example: "Temperature event: Sensor, Upper critical was asserted" gives
            // "Temperature", "Assertion", "Upper critical".
            String[] parse_1 = message.split(": ", 2);
            if (parse_1.length == 2) {
                convertSEL[0] = parse_1[0].replace(" event", "").replace(" Software", "");
                String[] parse_2 = parse_1[1].split(", ", 2);
                if (parse_2.length == 2) {
                    // "deasserted" is tested first because it also contains "asserted".
                    if (parse_2[1].contains("deasserted")) {
                        convertSEL[1] = "Deassertion";
                    } else if (parse_2[1].contains("asserted")) {
                        convertSEL[1] = "Assertion";
                    }

                    convertSEL[2] = parse_2[1].replace(" was asserted", "").replace(" was deasserted", "");
                }
            }

        }

        return convertSEL;
    }

    /**
     * Levels 1 to 3 map to names; every other value gives "NONE".
     */
    public static String convertEventLevelString(int level) {

        switch (level) {
            case 1:
                return "Critical";
            case 2:
                return "Non-Critical";
            case 3:
                return "Unknown";
            default:
                return "NONE";
        }

    }

    public static boolean convertPEFAlertSetting(int filterAction) {

        // Bit 0 of the filter action marks alerting as enabled.
        if ((filterAction & 0x01) > 0) {
            return true;

        } else {
            return false;
        }

    }

    public static PefActions convertPEFActionSetting(int filterAction) {

        // Only one action is returned, in priority order bit 1, bit 2, bit 3; e.g. 0x06 has bits 1
        // and 2 set and gives OFF.
        if ((filterAction & 0x02) > 0) {
            return PefActions.OFF;
        } else if ((filterAction & 0x04) > 0) {
            return PefActions.REBOOT;
        } else if ((filterAction & 0x08) > 0) {
            return PefActions.CYCLE;
        } else {
            return PefActions.NONE;
        }

    }

    public static boolean checkIPAddressIsValid(String ipAddress) {
        // The null test comes first so the later equals calls cannot fail; loopback and all-zero
        // addresses are rejected before the format check.
        if (ipAddress == null || ipAddress.equals("")
                || ipAddress.equalsIgnoreCase("localhost")
                || ipAddress.equals("0.0.0.0")
                || ipAddress.equals("127.0.0.1")
                || !IPUtility.isValidateIP(ipAddress)) {
            return false;
        } else {
            return true;
        }
    }

    public static String getPartSummary() {
        return partSummary;
    }

    public static String structureSummary(SELEntryJSONData selData, Map<Integer, String> sensorMap) {

        String sensorName = selData.getRecordType().toString();
        String sensorType = selData.getSensorType().toString();
        String eventDir = selData.getEventDirection().toString().toLowerCase();
        String eventType = selData.getEventType().toString();

        // Taken through byteValue, so sensor numbers above 127 become negative and miss the
        // drive-bay range and any positive map key.
        int sensorNumber = Integer.valueOf(selData.getSensorNumber().byteValue());

        // Drive-bay numbers 1-32 map to zero-based slots, e.g. sensor 5 gives "HDD4 Drive Slot".
        if (selData.getSensorType() == SensorType.DriveBay && (sensorNumber >= 1 && sensorNumber <= 32)) {
            sensorName = "BPB Virtual Management Controller";
            sensorType = "HDD" + (selData.getSensorNumber().byteValue() - 1) + " Drive Slot";
        } else if ((selData.getSensorType() == SensorType.OsBoot
                || selData.getSensorType() == SensorType.OtherUnitsBasedSensor)) {
            sensorName = "System";
        } else if (sensorMap.containsKey(sensorNumber)) {
            sensorName = sensorMap.get(sensorNumber);
        }

        // Side effect: overwrites the shared partSummary read by getPartSummary.
        partSummary = sensorName + ": " + sensorType + " sensor event was " + eventDir;

        // All summary message
        return sensorName + ": " + sensorType + " sensor event was " + eventDir + ". Event message : " + eventType;

    }

    public static String structureSummary(SelRecord selData, Map<Integer, String> sensorMap) {

        String sensorName = selData.getRecordType().toString();
        String sensorType = selData.getSensorType().toString();
        String eventDir = selData.getEventDirection().toString().toLowerCase();
        String eventType = selData.getEvent().toString();

        // Unlike the other overload, the number is used without narrowing to a byte.
        int sensorNumber = Integer.valueOf(selData.getSensorNumber());

        if (selData.getSensorType() == com.zalberex.ipmi.utility.veraxsystems.SensorType.DriveBay
                && (sensorNumber >= 1 && sensorNumber <= 32)) {
            sensorName = "BPB Virtual Management Controller";
            sensorType = "HDD" + (selData.getSensorNumber() - 1) + " Drive Slot";
        } else if ((selData.getSensorType() == com.zalberex.ipmi.utility.veraxsystems.SensorType.OsBoot
                || selData.getSensorType() == com.zalberex.ipmi.utility.veraxsystems.SensorType.OtherUnitsBasedSensor)) {
            sensorName = "System";
        } else if (sensorMap.containsKey(sensorNumber)) {
            sensorName = sensorMap.get(sensorNumber);
        }

        // Also overwrites the shared partSummary.
        partSummary = sensorName + ": " + sensorType + " sensor event was " + eventDir;

        // All summary message
        return sensorName + ": " + sensorType + " sensor event was " + eventDir + ". Event message : " + eventType;

    }

    public static JSONObject shutdownServiceSystem() {

        JSONObject status = new JSONObject();
        status.put("status", false);
        status.put("errMsg", "");

        // Steps run in order and stop at the first failure, so with update processes running
        // nothing is closed; the returned JSON carries "status" and "errMsg".
        if (ServiceManager.Update.getServiceStatus().getActiveThread() > 0) {

            status.put("errMsg", "Has " + ServiceManager.Update.getServiceStatus().getActiveThread() + " update processes are running");
            return status;

        } else if (!TFTPManager.close(TFTPManager.getEnabledType())) {

            status.put("errMsg", "Close the TFTP server failed");
            return status;

        } else if (!ServiceManager.Service.interrupt()) {

            status.put("errMsg", "Shutdown all service failed");
            return status;

        }

        status.put("status", true);
        return status;
    }

    public static void startupServiceSystem() {

        // Counterpart of shutdownServiceSystem, which does not restart anything itself.
        ServiceManager.Service.init();

    }

    public static byte[] combineBytes(byte[]... bytess) {

        // Arrays are joined in argument order; no arguments give an empty array.
        byte[] newBytes = new byte[0];
        for (byte[] bytes : bytess) {

            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                outputStream.write(newBytes);
                outputStream.write(bytes);
                newBytes = outputStream.toByteArray();
            } catch (IOException ex) {
                GSMLogger.print("Combine byte array failed: " + ex.getMessage());
            }

        }

        return newBytes;
    }

    /**
     * Remove invalid character to prevent XML parsing failed.
     *
     * @param source source string
     * @return new String without invalid XML character
     */
    public static String removeInvalidXmlCharacter(String source) {
        // XML spec : #x9 | #xA | #xD | [#x20-#xD7FF] | [#xE000-#xFFFD] | [#x10000-#x10FFFF]
        final String invalidCharacterPattern = "[^\t\r\n -\ud7ff\ue000-\ufffd\ud800\udc00-\udbff\udfff]";

        // Keeps tab, CR, LF, U+0020 to U+D7FF, U+E000 to U+FFFD and surrogate pairs (U+10000 and
        // above), and removes every other character.
        source = source.replaceAll(invalidCharacterPattern, "");
        source = source.replace("\\u0014", "");

        return source;
    }

    public static boolean storeFile(String fileString, String filePath) {

        try {

            // FileWriter replaces any existing file and encodes with the platform default charset;
            // try-with-resources closes it even when the write fails.
            try (FileWriter file = new FileWriter(filePath)) {
                file.write((fileString));
                file.flush();
            }

            return true;
        } catch (Exception ex) {
            GSMLogger.print(ex);
            return false;
        }

    }

    public static String readFile(String filePath) {

        try {

            File file = new File(filePath);

            // A missing file is reported as "", the same value as an empty file or a read failure.
            if (!file.exists()) {
                return "";
            }

            byte[] data = new byte[(int) file.length()];
            try (FileInputStream fis = new FileInputStream(file)) {
                fis.read(data);
            }

            // Bytes are always decoded as UTF-8, whatever charset wrote them.
            return new String(data, "UTF-8");

        } catch (Exception ex) {
            GSMLogger.print(ex);
            return "";
        }

    }

}
