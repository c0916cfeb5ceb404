/*
 * Picks the BMC firmware package that fits a target BMC from a list of package files, each
 * expected to have been unpacked into a folder named after the package minus its extension. For
 * every release note in those folders, parseSuitableFw fills a BMCUpdateFWInfo from the target's
 * BMC data and from tab-separated fields in the note. findBMCFWImgByChecksum then ties the
 * candidate to an image whose computed checksum is listed in the note, and compareBMCFWProductName
 * checks the supported names against the FRU board and product names. Candidates that pass both
 * checks are collected, and the one with the latest release date is returned, or null if none
 * pass. All logging goes through the shared logger, tagged with the command and the BMC address.
 */
package Gbt.utility.Update.parsers;

import Gbt.core.loggers.AbstractLoggerWriter;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.Common.GIGABYTEChecksum;
import Gbt.utility.FRU.record.BoardInfo;
import Gbt.utility.FRU.record.ProductInfo;
import Gbt.utility.Update.UpdateType;
import Gbt.utility.Update.fwInfo.BMCUpdateFWInfo;
import Gbt.utility.bmcinfo.BMCInfoJSONData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

public final class BmcSuitableFwParser extends SuitableFwParser {

    public BmcSuitableFwParser(final AbstractLoggerWriter loggerWriter, final String commandName, final String commandId, final String bmcIpAddress) {
        super(loggerWriter, commandName, commandId, bmcIpAddress);
    }

    /**
     * A failure inside one note is logged and skips only that note, so one malformed note does not
     * stop the scan of the remaining notes and packages.
     */
    @Override
    public BMCUpdateFWInfo parseSuitableFw(List<File> fwPackages, BoardInfo boardInfo, ProductInfo productInfo, BMCInfoJSONData mcinfo) {
        // Either FRU name may be null; compareBMCFWProductName rejects every candidate only when
        // both are null.
        final String boardProduct = boardInfo.getBoardProductName();
        final String productName = productInfo.getProductName();
        File fwPkg;
        String dirPath;
        File relNotePath;
        List<File> relNotePathList;
        BMCUpdateFWInfo updateFWInfo;
        List<BMCUpdateFWInfo> chosenPkgs = new ArrayList<>();
        for (int i = 0; i < fwPackages.size(); i++) {
            fwPkg = fwPackages.get(i);
            // The package path without its extension is the folder searched, so "pkg/fw.zip" is
            // searched as "pkg/fw". Notes are gathered recursively in the order .docx, .pdf, .doc,
            // and every one found is tried.
            dirPath = org.apache.commons.io.FilenameUtils.removeExtension(fwPkg.getAbsolutePath());
            relNotePathList = CommonFunction.searchFilesInDirector(dirPath, ".docx", true);
            relNotePathList.addAll(CommonFunction.searchFilesInDirector(dirPath, ".pdf", true));
            relNotePathList.addAll(CommonFunction.searchFilesInDirector(dirPath, ".doc", true));
            // A package without notes is logged and skipped, and the search moves on to the next
            // package.
            if (relNotePathList.isEmpty()) {
                loggerWriter.appendPath(commandName).writeLogs(GbtLogLevel.ERROR, commandId, "[" + bmcIpAddress + "] Cannot find any BMC release notes.");
                continue;
            }
            for (int j = 0; j < relNotePathList.size(); j++) {
                relNotePath = relNotePathList.get(j);
                try {
                    // A new info object is built per note, so a half-filled object from a note
                    // that throws never reaches the candidate list.
                    updateFWInfo = new BMCUpdateFWInfo();
                    updateFWInfo.setBmcVendor(mcinfo.getBmcVendor());
                    updateFWInfo.setTargetBmcIp(bmcIpAddress);
                    updateFWInfo.setTargetBMCProductID(mcinfo.getProductID());
                    // The enum's toString is stored as the target type, while the enum value
                    // itself drives the switch below.
                    updateFWInfo.setTargetBMCType(mcinfo.getProductName().toString());
                    updateFWInfo.setUpdateType(UpdateType.BMC);
                    updateFWInfo.setFWFolderPath(dirPath);
                    updateFWInfo.setReleaseNote(relNotePath);
                    List<String> lines = CommonFunction.readDocumentsAsLineList(relNotePath.getAbsolutePath());
                    // The three CMC kinds read the supported name from the note's second line: its
                    // first tab field with all spaces removed, so " AB 12\tx" becomes "AB12".
                    switch (mcinfo.getProductName()) {
                        case G450CMC:
                            updateFWInfo.setSupportedProductName(lines.get(1).trim().split("\t")[0].replace(" ", ""));
                            break;
                        case CMC:
                            updateFWInfo.setSupportedProductName(lines.get(1).trim().split("\t")[0].replace(" ", ""));
                            break;
                        case GreenPickCMC:
                            updateFWInfo.setSupportedProductName(lines.get(1).trim().split("\t")[0].replace(" ", ""));
                            break;
                        default:
                            // Other products take names from a projects file chosen by the note's
                            // file name: "_v4" selects projects128.txt, "_v8" selects
                            // projects256.txt, and anything else uses projects.txt. The "_v4" test
                            // runs first, so a name holding both markers uses projects128.txt.
                            if (relNotePath.getName().contains("_v4")) {
                                List<File> projectTxt = CommonFunction.searchFilesInDirector(dirPath, "projects128.txt", true);
                                // With no such file in the folder, a bare file name is used
                                // instead, and getAbsolutePath resolves it against the process
                                // working directory. If reading it throws, the catch below skips
                                // this note.
                                if(projectTxt.isEmpty()){
                                    loggerWriter.appendPath(commandName).writeLogs(GbtLogLevel.ERROR, commandId, "[" + bmcIpAddress + "] Cannot find any projects128.txt.");
                                    projectTxt.add(new File("projects128.txt"));
                                }
                                List<String> pnames = CommonFunction.readFile(projectTxt.get(0).getAbsolutePath());
                                // All lines of the projects file are joined with no separator and
                                // stripped of spaces, so the lines "A 1" and "B2" give "A1B2". An
                                // empty file falls back to the whole second note line, not just
                                // its first tab field.
                                if(!pnames.isEmpty()){
                                    StringBuilder builder = new StringBuilder();
                                    for(String pname : pnames){
                                        builder.append(pname);
                                    }
                                    updateFWInfo.setSupportedProductName(builder.toString().replace(" ", ""));
                                    builder.setLength(0);
                                }else{
                                    updateFWInfo.setSupportedProductName(lines.get(1).replace(" ", ""));
                                }
                            } else if (relNotePath.getName().contains("_v8")) { 
                                // Same steps as the "_v4" branch, reading projects256.txt.
                                List<File> projectTxt = CommonFunction.searchFilesInDirector(dirPath, "projects256.txt", true);
                                if(projectTxt.isEmpty()){
                                    loggerWriter.appendPath(commandName).writeLogs(GbtLogLevel.ERROR, commandId, "[" + bmcIpAddress + "] Cannot find any projects256.txt.");
                                    projectTxt.add(new File("projects256.txt"));
                                }
                                List<String> pnames = CommonFunction.readFile(projectTxt.get(0).getAbsolutePath());
                                if(!pnames.isEmpty()){
                                    StringBuilder builder = new StringBuilder();
                                    for(String pname : pnames){
                                        builder.append(pname);
                                    }
                                    updateFWInfo.setSupportedProductName(builder.toString().replace(" ", ""));
                                    builder.setLength(0);
                                }else{
                                    updateFWInfo.setSupportedProductName(lines.get(1).replace(" ", ""));
                                }
                            } else {
                                // Same steps again, reading projects.txt.
                                List<File> projectTxt = CommonFunction.searchFilesInDirector(dirPath, "projects.txt", true);
                                if(projectTxt.isEmpty()){
                                    loggerWriter.appendPath(commandName).writeLogs(GbtLogLevel.ERROR, commandId, "[" + bmcIpAddress + "] Cannot find any projects.txt.");
                                    projectTxt.add(new File("projects.txt"));
                                }
                                List<String> pnames = CommonFunction.readFile(projectTxt.get(0).getAbsolutePath());
                                if(!pnames.isEmpty()){
                                    StringBuilder builder = new StringBuilder();
                                    for(String pname : pnames){
                                        builder.append(pname);
                                    }
                                    updateFWInfo.setSupportedProductName(builder.toString().replace(" ", ""));
                                    builder.setLength(0);
                                }else{
                                    updateFWInfo.setSupportedProductName(lines.get(1).replace(" ", ""));
                                }
                            }
                            break;
                    }
                    // The version line is at index 4 for AMI BMCs and at index 3 otherwise. Its
                    // tab fields are used as [1] version text, [2] release date and [3]
                    // comma-separated hex checksums; a missing field throws, and the note is
                    // skipped.
                    String[] infoLine = lines.get(updateFWInfo.getBmcVendor().isAMI() ? 4 : 3).trim().split("\t");
                    // The current version comes from the firmware revision the BMC reports, not
                    // from the note.
                    updateFWInfo.setCurrentVersion(mcinfo.getFirmwareRevision());
                    // The new version is the text after "NEW:" in field 1. A field without "NEW:"
                    // yields a one-element array, so index 1 throws and the note is skipped.
                    updateFWInfo.setNewVersion(infoLine[1].trim().split("NEW:")[1].trim());
                    updateFWInfo.setReleaseDate(infoLine[2].trim());
                    String[] checksumArray = infoLine[3].trim().split(",");
                    // AMI images are searched with the .bin extension and others with .img, across
                    // the whole package folder rather than only beside the note.
                    String imagePath = findBMCFWImgByChecksum(dirPath, updateFWInfo.getBmcVendor().isAMI() ? ".bin" : ".img", checksumArray, updateFWInfo);
                    if (imagePath != null) {
                        updateFWInfo.setImagePath(imagePath);
                    } else {
                        loggerWriter.appendPath(commandName).writeLogs(GbtLogLevel.ERROR, commandId, "[" + bmcIpAddress + "] Fail with compare checksum!");
                        loggerWriter.appendPath(commandName).writeLogs(GbtLogLevel.DEBUG, commandId, "[" + bmcIpAddress + "] " + updateFWInfo.toString());
                        // A checksum miss skips only this note; continue moves on to the next note
                        // of the same package.
                        continue;
                    }
                    // A candidate is kept only when both the image and the product name match.
                    if (compareBMCFWProductName(boardProduct, productName, updateFWInfo, mcinfo)) {
                        chosenPkgs.add(updateFWInfo);
                    } else {
                        loggerWriter.appendPath(commandName).writeLogs(GbtLogLevel.ERROR, commandId, "[" + bmcIpAddress + "] Cannot find any matched product name or board product in release notes : \"" + relNotePath.getName() + "\"");
                        loggerWriter.appendPath(commandName).writeLogs(GbtLogLevel.DEBUG, commandId, "[" + bmcIpAddress + "] " + updateFWInfo.toString());
                    }
                } catch (Exception e) {
                    loggerWriter.appendPath(commandName).writeLogs(GbtLogLevel.ERROR, commandId, "[" + bmcIpAddress + "] Parse " + relNotePath.getAbsolutePath() + " fail.");
                }
            }

        }
        if (chosenPkgs.isEmpty()) {
            loggerWriter.appendPath(commandName).writeLogs(GbtLogLevel.ERROR, commandId, "[" + bmcIpAddress + "] Cannot find any suitable BMC FW.");
            return null;
        }
        // Picks the newest candidate. Release dates become epoch milliseconds, and indexOf of the
        // maximum returns the first index holding it, so dates [100, 300, 300] select index 1. On
        // a tie, the candidate found earliest (package order, then note order) wins. This runs
        // outside the try, so every kept candidate needs a release date.
        long[] longDates;
        longDates = new long[chosenPkgs.size()];
        for (int i = 0; i < chosenPkgs.size(); i++) {
            longDates[i] = chosenPkgs.get(i).getReleaseDate().getTime();
        }
        List<Long> releaseDates = Arrays.asList(ArrayUtils.toObject(longDates));
        BMCUpdateFWInfo finalOutput = chosenPkgs.get(releaseDates.indexOf(Collections.max(releaseDates)));
        loggerWriter.appendPath(commandName).writeLogs(GbtLogLevel.INFO, commandId, "[" + bmcIpAddress + "] Matched release note : " + finalOutput.getReleaseNote().getAbsolutePath());
        return finalOutput;
    }

    /**
     * Searches the folder recursively for files with the given extension. It returns the path of
     * the first file whose GIGABYTEChecksum.getBMCChecksum value equals any hex value from the
     * note, and records that value's text as the checksum. Files are tried in search order and,
     * for each file, the note's values in their listed order; null means no file matched.
     */
    private String findBMCFWImgByChecksum(final String searchRootPath, final String firmwareExtName, final String[] checksumArray, final BMCUpdateFWInfo updateFWInfo) {
        List<File> imgPath = CommonFunction.searchFilesInDirector(searchRootPath, firmwareExtName, true);
        if (imgPath.isEmpty()) {
            return null;
        }
        int imgChecksum;
        for (File anImgPath : imgPath) {
            imgChecksum = GIGABYTEChecksum.getBMCChecksum(anImgPath.getAbsolutePath());
            loggerWriter.appendPath(commandName).writeLogs(GbtLogLevel.DEBUG, commandId, "[" + bmcIpAddress + "] Checksum of \"" + anImgPath.getAbsolutePath() + "\" is " + imgChecksum);
            for (String aChecksumArray : checksumArray) {
                // Each value is trimmed and parsed as hex, so " 1A2B" becomes 6699. Text that is
                // not plain hex throws NumberFormatException, which reaches the caller's catch and
                // skips the note.
                final int checksum = Integer.parseInt(aChecksumArray.trim(), 16);
                loggerWriter.appendPath(commandName).writeLogs(GbtLogLevel.DEBUG, commandId, "[" + bmcIpAddress + "] Get the checksum " + checksum + " from release note.");
                if (checksum == imgChecksum) {
                    // The untrimmed text from the note is stored, not the parsed integer.
                    updateFWInfo.setChecksum(aChecksumArray);
                    if (!updateFWInfo.getBmcVendor().isAMI()) {
                        return anImgPath.getAbsolutePath();
                    } else {
                        // For AMI, the matched .bin only validates the package, and the path
                        // returned is the first .ima_enc file in the folder. With no such file,
                        // the search goes on with the remaining values and files.
                        List<File> tempList = CommonFunction.searchFilesInDirector(searchRootPath, ".ima_enc", true);
                        if (!tempList.isEmpty()) {
                            return tempList.get(0).getAbsolutePath();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns true when any supported name, after normalization, equals the normalized product
     * name or board product name. Returns false when both FRU names are null or the supported
     * names are null or empty.
     */
    private boolean compareBMCFWProductName(String boardProduct, String productName, BMCUpdateFWInfo bmcUpdFwInfo, BMCInfoJSONData bmcInfoJSONData) {
        if (boardProduct == null && productName == null) {
            return false;
        }
        if (bmcUpdFwInfo.getSupportedProductName() == null) {
            return false;
        }
        if (bmcUpdFwInfo.getSupportedProductName().isEmpty()) {
            return false;
        }
        // Names are normalized to three dash-separated parts before comparing. A name that does
        // not split into exactly three parts gets "-XX" on AST2400 BMCs and "-00" otherwise, so
        // "AB-12" becomes "AB-12-00" while "AB-12-C" is unchanged. A one-part or four-part name
        // also just gets the suffix.
        String _boardProduct = boardProduct == null ? null : (bmcInfoJSONData.isAST2400() ? (boardProduct.split("-").length == 3 ? boardProduct : (boardProduct + "-XX")) : (boardProduct.split("-").length == 3 ? boardProduct : (boardProduct + "-00")));
        String _productName = productName == null ? null : (bmcInfoJSONData.isAST2400() ? (productName.split("-").length == 3 ? productName : (productName + "-XX")) : (productName.split("-").length == 3 ? productName : (productName + "-00")));
        for (String name : bmcUpdFwInfo.getSupportedProductName()) {
            // Each supported name gets the same normalization, so a short name in the note still
            // matches a short FRU name.
            String _name = bmcInfoJSONData.isAST2400() ? (name.split("-").length == 3 ? name : (name + "-XX")) : (name.split("-").length == 3 ? name : (name + "-00"));
            // The product name is tested before the board product, and either match returns true
            // at once.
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
