/*
 * Selects the CPLD firmware package for a target board, for the backplane or motherboard update
 * type given at construction. For each unpacked package folder, parseSuitableFw reads one kind of
 * release note and takes the supported names, hex checksums, version and release date from fixed
 * places in it. It then requires exactly one .rcu image with a valid header, and keeps the
 * candidate only if compareCPLDFWProductName matches a supported name to the FRU board or product
 * name. A name mismatch only drops that note, but a missing or ambiguous image, a bad header or
 * any exception ends the whole search with null. Among the kept candidates, the latest release
 * date wins.
 */
package Gbt.utility.Update.parsers;

import Gbt.core.loggers.AbstractLoggerWriter;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.Common.GIGABYTEChecksum;
import Gbt.utility.FRU.record.BoardInfo;
import Gbt.utility.FRU.record.ProductInfo;
import Gbt.utility.Update.UpdateType;
import Gbt.utility.Update.fwInfo.CPLDUpdateFWInfo;
import Gbt.utility.bmcinfo.BMCInfoJSONData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.ArrayUtils;

public final class CpldSuitableFwParser extends SuitableFwParser {

    /**
     * When the parser is built by SuitableFwParser.getFwParser this is CPLDBPB or CPLDMB, and it
     * is copied onto every result as its update type.
     */
    private final UpdateType updateType;

    public CpldSuitableFwParser(AbstractLoggerWriter loggerWriter, final String commandName, final String commandId, final String bmcIpAddress, final UpdateType updateType) {
        super(loggerWriter, commandName, commandId, bmcIpAddress);
        this.updateType = updateType;
    }

    @Override
    public CPLDUpdateFWInfo parseSuitableFw(List<File> fwPackages, BoardInfo boardInfo, ProductInfo productInfo, BMCInfoJSONData mcinfo) {
        final String boardProduct = boardInfo.getBoardProductName();
        final String productName = productInfo.getProductName();
        File fwPkg;
        String dirPath;
        File relNotePath;
        List<File> relNotePathList;
        CPLDUpdateFWInfo updateFWInfo;
        List<CPLDUpdateFWInfo> chosenPkgs = new ArrayList<>();
        for (int i = 0; i < fwPackages.size(); i++) {
            fwPkg = fwPackages.get(i);
            dirPath = FilenameUtils.removeExtension(fwPkg.getAbsolutePath());
            // Note formats are tried in turn (.doc, then .docx, then .pdf), and only the first
            // kind found is used. A folder with none is logged and skipped.
            relNotePathList = CommonFunction.searchFilesInDirector(dirPath, ".doc", true);
            if (relNotePathList.isEmpty()) {
                relNotePathList = CommonFunction.searchFilesInDirector(dirPath, ".docx", true);
                if (relNotePathList.isEmpty()) {
                    relNotePathList = CommonFunction.searchFilesInDirector(dirPath, ".pdf", true);
                    if (relNotePathList.isEmpty()) {
                        loggerWriter.appendPath(commandName).writeLogs(GbtLogLevel.ERROR, commandId, "[" + bmcIpAddress + "] Cannot find any CPLD release notes.");
                        continue;
                    }
                }
            }
            for (int j = 0; j < relNotePathList.size(); j++) {
                relNotePath = relNotePathList.get(j);
                try {
                    updateFWInfo = new CPLDUpdateFWInfo();
                    updateFWInfo.setBmcVendor(mcinfo.getBmcVendor());
                    updateFWInfo.setTargetBmcIp(bmcIpAddress);
                    updateFWInfo.setBmcProductID(mcinfo.getProductID());
                    updateFWInfo.setUpdateType(updateType);
                    updateFWInfo.setFWFolderPath(dirPath);
                    // The note is read by a fixed layout, and any index or parse failure throws
                    // into the catch, which returns null for the whole call.
                    List<String> lines = CommonFunction.readDocumentsAsLineList(relNotePath.getAbsolutePath());
                    // Supported names start at the third line (index 2) and run up to the first
                    // line containing "Subject". Each line is trimmed, split on tabs and passed to
                    // setSupportedProductName. A note with no such line runs past the end and
                    // throws.
                    int lineLocation = 2;
                    for (int l = lineLocation; !lines.get(l).contains("Subject"); l++) {
                        updateFWInfo.setSupportedProductName(lines.get(l).trim().split("\t"));
                    }
                    // indexOf needs a line exactly equal to "Device Information". The checksums
                    // are in the second tab field of the fourth line after it, separated by "/".
                    lineLocation = lines.indexOf("Device Information") + 4;
                    String[] checkStringArr = lines.get(lineLocation).trim().split("\t")[1].trim().split("/");
                    int[] checkIntArr = new int[checkStringArr.length];
                    // Each part loses its "0x" prefix and is parsed as hex, so "0x1F/0x20" gives
                    // {31, 32}.
                    for (int index = 0; index < checkStringArr.length; index++) {
                        checkIntArr[index] = Integer.parseInt(checkStringArr[index].replace("0x", ""), 16);
                    }
                    updateFWInfo.setChecksum(checkIntArr);
                    // The revision row is the second line after the exact line "Revision History".
                    // Field 0 is the version, and field 1 is the date with dots turned into
                    // slashes.
                    lineLocation = lines.indexOf("Revision History") + 2;
                    updateFWInfo.setNewVersion(lines.get(lineLocation).trim().split("\t")[0]);
                    updateFWInfo.setReleaseDate(lines.get(lineLocation).trim().split("\t")[1].trim().replace(".", "/"));
                    
                    // The image is looked up across the whole package folder whichever note is
                    // being read, so every note of one package gets the same image.
                    File cpldFW = findCPLDImg(dirPath, ".rcu");
                    if (cpldFW != null) {
                        // A failed header check here, or a missing image below, returns null at
                        // once and abandons all remaining notes and packages.
                        if (parserCPLDFW(cpldFW)) {
                            updateFWInfo.setImagePath(cpldFW.getAbsolutePath());
                            updateFWInfo.setCpldFwName(cpldFW.getName());
                            // Only a name match adds a candidate; a mismatch is logged at DEBUG
                            // and the scan continues.
                            if (compareCPLDFWProductName(boardProduct, productName, updateFWInfo, mcinfo)) {
                                chosenPkgs.add(updateFWInfo);
                            } else {
                                loggerWriter.appendPath(commandName).writeLogs(GbtLogLevel.DEBUG, commandId, "[" + bmcIpAddress + "] Cannot find any matched product name or board product in release notes : \"" + relNotePath.getName() + "\"");
                            }
                        } else {
                            loggerWriter.appendPath(commandName).writeLogs(GbtLogLevel.DEBUG, commandId, "[" + bmcIpAddress + "] CPLD fw header is not current!! ");
                            return null;
                        }
                    } else {
                        loggerWriter.appendPath(commandName).writeLogs(GbtLogLevel.DEBUG, commandId, "[" + bmcIpAddress + "] Cannot find any rcu file in zip file");
                        return null;
                    }
                } catch (Exception e) {
                    // Every exception, including hex and index failures, logs only its message and
                    // ends the search with null.
                    loggerWriter.appendPath(commandName).writeLogs(GbtLogLevel.ERROR, commandId, "[" + bmcIpAddress + "] " + e.getMessage());
                    return null;
                }
            }

        }
        if (chosenPkgs.isEmpty()) {
            loggerWriter.appendPath(commandName).writeLogs(GbtLogLevel.ERROR, commandId, "[" + bmcIpAddress + "] Cannot find any suitable CPLD FW.");
            return null;
        }
        // The latest release date wins; on equal dates indexOf picks the earliest candidate found.
        long[] longDates;
        longDates = new long[chosenPkgs.size()];
        for (int i = 0; i < chosenPkgs.size(); i++) {
            longDates[i] = chosenPkgs.get(i).getReleaseDate().getTime();
        }
        List<Long> releaseDates = Arrays.asList(ArrayUtils.toObject(longDates));
        return chosenPkgs.get(releaseDates.indexOf(Collections.max(releaseDates)));
    }

    /**
     * Returns the file only when exactly one file with the extension exists anywhere under the
     * folder. None gives null silently, and two or more are logged and also give null.
     */
    private File findCPLDImg(final String searchRootPath, final String firmwareExtName) {
        List<File> imgPath = CommonFunction.searchFilesInDirector(searchRootPath, firmwareExtName, true);
        if (imgPath.isEmpty()) {
            return null;
        } else if (imgPath.size() == 1) {
            return imgPath.get(0);
        } else {
            loggerWriter.appendPath(commandName).writeLogs(GbtLogLevel.ERROR, commandId, "[" + bmcIpAddress + "] There are more then one CPLD FW in package !");
            return null;
        }
    }

    /*
     *  parser CPLD FW file header
     */
    private boolean parserCPLDFW(final File cpldFile) {
        // The header check runs for any file, but only a failed check on a ".rcu" name returns
        // false. A ".vme" without a header is only logged, and any other name passes.
        final String fileName = cpldFile.getName();
        final String filePath = cpldFile.getAbsolutePath();
        boolean checkHeaderStatus = GIGABYTEChecksum.cpldCheckHeader(filePath);
        if (fileName.endsWith(".vme")) {
            if (!checkHeaderStatus) {
                loggerWriter.appendPath(commandName).writeLogs(GbtLogLevel.ERROR, commandId, "[" + bmcIpAddress + "] The CPLD FW has no header (.vme) !");
            }
        } else if (fileName.endsWith(".rcu")) {
            if (!checkHeaderStatus) {
                loggerWriter.appendPath(commandName).writeLogs(GbtLogLevel.ERROR, commandId, "[" + bmcIpAddress + "] The CPLD FW has no header (.rcu) !");
                return false;
            }
        }
        return true;
    }

    /*
     * Compare the CPLD FW supported product names with the board product and product name
     */
    private boolean compareCPLDFWProductName(String boardProduct, String productName, CPLDUpdateFWInfo cpldFWinfo, BMCInfoJSONData bmcInfoJSONData) {
        if (boardProduct == null && productName == null) {
            return false;
        }
        if (cpldFWinfo.getSupportedProductName() == null) {
            return false;
        }
        if (cpldFWinfo.getSupportedProductName().isEmpty()) {
            return false;
        }
        // Normalized as in BmcSuitableFwParser: a name that does not split into exactly three dash
        // parts gets "-XX" on AST2400 and "-00" otherwise, so "AB-12" becomes "AB-12-00".
        String _boardProduct = boardProduct == null ? null : (bmcInfoJSONData.isAST2400() ? (boardProduct.split("-").length == 3 ? boardProduct : (boardProduct + "-XX")) : (boardProduct.split("-").length == 3 ? boardProduct : (boardProduct + "-00")));
        String _productName = productName == null ? null : (bmcInfoJSONData.isAST2400() ? (productName.split("-").length == 3 ? productName : (productName + "-XX")) : (productName.split("-").length == 3 ? productName : (productName + "-00")));
        // Each supported name gets the same suffix rule. The product name is checked before the
        // board product, and the first match with either returns true.
        for (String name : cpldFWinfo.getSupportedProductName()) {
            String _name = bmcInfoJSONData.isAST2400() ? (name.split("-").length == 3 ? name : (name + "-XX")) : (name.split("-").length == 3 ? name : (name + "-00"));
            if (_name.equals(_productName)) {
                return true;
            }
            if (_name.equals(_boardProduct)) {
                return true;
            }
        }
        return false;
    }
}
