/*
 * Picks the BIOS image to flash on one BMC from a list of firmware packages. For each package it
 * collects the release notes under the path named like the package without its extension and
 * parses each note into a BIOSUpdateFWInfo. It then looks for an .rbu image whose computed
 * checksum equals the note's long checksum. A record is kept only if the note's products match the
 * FRU board or product name, and among the kept records the one with the latest release date wins.
 * Both flags relax checks and must be set through their setters before parseSuitableFw runs.
 */
package Gbt.utility.Update.parsers;

import Gbt.core.loggers.AbstractLoggerWriter;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.Common.GIGABYTEChecksum;
import Gbt.utility.FRU.record.BoardInfo;
import Gbt.utility.FRU.record.ProductInfo;
import Gbt.utility.Update.UpdateType;
import Gbt.utility.Update.fwInfo.BIOSUpdateFWInfo;
import Gbt.utility.bmcinfo.BMCInfoJSONData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.ArrayUtils;

public final class BiosSuitableFwParser extends SuitableFwParser {

    // Accept the release note when no product name matches, without comparing the board subject
    private boolean skipCheckBiosSubject;
    // Take the first found RBU image without comparing checksums
    private boolean ignoreChecksum;

    public BiosSuitableFwParser(AbstractLoggerWriter loggerWriter,
            String commandName,
            String commandId,
            String bmcIpAddress) {
        super(loggerWriter, commandName, commandId, bmcIpAddress);
    }

    /**
     * Returns null when no note qualifies. A package directory without release notes is logged
     * and skipped.
     */
    @Override
    public BIOSUpdateFWInfo parseSuitableFw(List<File> fwPackages,
            BoardInfo boardInfo,
            ProductInfo productInfo,
            BMCInfoJSONData mcinfo) {
        // Either FRU name may be null; compareBIOSFWProductName rejects a note on these grounds
        // only when both are null.
        String boardProduct = boardInfo.getBoardProductName();
        String productName = productInfo.getProductName();
        List<BIOSUpdateFWInfo> chosenPkgs = new ArrayList<>();

        for (File fwPkg : fwPackages) {
            // The search root is the package path without its extension, so "/fw/X01.zip" gives
            // "/fw/X01".
            String dirPath = FilenameUtils.removeExtension(fwPkg.getAbsolutePath());
            // Collect .doc, .docx and .pdf release notes from the whole package directory tree.
            List<File> relNotePathList = CommonFunction.searchFilesInDirector(dirPath, ".doc", true);
            relNotePathList.addAll(CommonFunction.searchFilesInDirector(dirPath, ".docx", true));
            relNotePathList.addAll(CommonFunction.searchFilesInDirector(dirPath, ".pdf", true));
            if (relNotePathList.isEmpty()) {
                loggerWriter.appendPath(commandName)
                        .writeLogs(GbtLogLevel.ERROR, commandId, "[" + bmcIpAddress + "] Cannot find any BIOS release notes.");
                continue;
            }
            for (File relNotePath : relNotePathList) {
                // A new record is made for each note. Every failed parse step logs and continues,
                // so only records with a subject, version, product names, date and checksum reach
                // the image search.
                BIOSUpdateFWInfo biosInfo = new BIOSUpdateFWInfo();
                biosInfo.setBmcVendor(mcinfo.getBmcVendor());
                biosInfo.setTargetBmcIp(bmcIpAddress);
                biosInfo.setUpdateType(UpdateType.BIOS);
                biosInfo.setFWFolderPath(dirPath);
                biosInfo.setReleaseNote(relNotePath);
                List<String> lines = CommonFunction.readDocumentsAsLineList(relNotePath.getAbsolutePath());
                // Get the BIOS subject, and version.
                String[] subjects = CommonFunction.grepLineMessages(lines, "BIOS Release Notes version").split("BIOS Release Notes version");
                // Exactly two parts are required. For example, "SUBJECT: AB12 BIOS Release Notes
                // version F05" splits into "SUBJECT: AB12 " and " F05", which give board product
                // AB12 and version F05.
                if (subjects.length != 2) {
                    loggerWriter.appendPath(commandName)
                            .writeLogs(GbtLogLevel.ERROR, commandId, "[" + bmcIpAddress + "] Cannot read the BIOS subject and version in release notes : " + relNotePath.getName());
                    continue;
                }
                biosInfo.setSupportedBoardProduct(subjects[0].replace("SUBJECT:", "").trim());
                biosInfo.setVersion(subjects[1].trim());
                // Get the BIOS system name.
                subjects = CommonFunction.grepLineMessages(lines, "System:", true, "About This Release", false).split(":");
                // Due to the common term "System:" may appear in other lines, we need to make sure that we have exactly two string.
                if (subjects.length != 2) {
                    loggerWriter.appendPath(commandName)
                            .writeLogs(GbtLogLevel.ERROR, commandId, "[" + bmcIpAddress + "] Cannot read the BIOS system names in release notes : " + relNotePath.getName());
                    continue;
                }
                // Spaces are removed before the comma split, so "System: X1, Y22" yields the text
                // "X1,Y22" and the list [X1, Y22].
                biosInfo.setSupportedProductName(subjects[1].trim().replace(" ", ""));
                subjects = CommonFunction.grepLineMessages(lines, "Build Date:").split(":");
                // The text is split at every colon, so a build date that itself contains a colon
                // yields more than two parts and the note is skipped.
                if (subjects.length != 2) {
                    loggerWriter.appendPath(commandName)
                            .writeLogs(GbtLogLevel.ERROR, commandId, "[" + bmcIpAddress + "] Cannot read the BIOS build date in release notes : " + relNotePath.getName());
                    continue;
                }
                biosInfo.setReleaseDate(subjects[1].trim());
                // Get the BIOS checksum.
                String[] checksumLine = CommonFunction.grepLineMessages(lines, "BIOS Checksum:").split(":");
                // A missing colon gives an empty array, which falls to the error branch. Text from
                // "(" onward is dropped from each value, so "BIOS Checksum: 0x12 (S), 0xAB (L)"
                // sets short 0x12 and long 0xAB. An undecodable value throws NumberFormatException
                // from the setter, which is not caught here.
                subjects = (checksumLine.length > 1) ? checksumLine[1].trim().split(",") : new String[0];
                if (subjects.length == 1) {
                    // With only one value, that value is treated as the long checksum and the
                    // short checksum is stored as 0; only the long one is used in the image
                    // search.
                    biosInfo.setShortChecksum("0");
                    biosInfo.setLongChecksum(subjects[0].split("\\(")[0].trim());
                } else if (subjects.length == 2) {
                    biosInfo.setShortChecksum(subjects[0].split("\\(")[0].trim());
                    biosInfo.setLongChecksum(subjects[1].split("\\(")[0].trim());
                } else {
                    loggerWriter.appendPath(commandName)
                            .writeLogs(GbtLogLevel.ERROR, commandId, "[" + bmcIpAddress + "] Cannot read the BIOS Checksum in release notes : " + relNotePath.getName());
                    continue;
                }
                /**
                 * Search to find rbu file which match the checksum.
                 */
                String imagePath = findBIOSFWImgByChecksum(dirPath, ".rbu", biosInfo);
                if (imagePath != null) {
                    biosInfo.setImagePath(imagePath);
                    // The product check runs only after an image has been found, so a note with no
                    // matching image is logged as a checksum mismatch even if its products would
                    // match.
                    if (compareBIOSFWProductName(boardProduct, productName, biosInfo, mcinfo)) {
                        chosenPkgs.add(biosInfo);
                    } else {
                        loggerWriter.appendPath(commandName)
                                .writeLogs(GbtLogLevel.ERROR, commandId, "[" + bmcIpAddress + "] The product name or board product in FRU and release notes : " + relNotePath.getName() + " are mismatched");
                        loggerWriter.appendPath(commandName)
                                .writeLogs(GbtLogLevel.DEBUG, commandId, "[" + bmcIpAddress + "] " + biosInfo.toString());
                    }
                } else {
                    loggerWriter.appendPath(commandName)
                            .writeLogs(GbtLogLevel.ERROR, commandId, "[" + bmcIpAddress + "] Checksum in release notes : " + relNotePath.getName() + " and RBU image are mismatched.");
                    loggerWriter.appendPath(commandName)
                            .writeLogs(GbtLogLevel.DEBUG, commandId, "[" + bmcIpAddress + "] " + biosInfo.toString());
                }
            }
        }
        // For multiple valid packages, use the one with the latest release date.
        if (chosenPkgs.isEmpty()) {
            loggerWriter.appendPath(commandName)
                    .writeLogs(GbtLogLevel.ERROR, commandId, "[" + bmcIpAddress + "] Cannot find any suitable BIOS FW.");
            return null;
        } else {
            long[] longDates = new long[chosenPkgs.size()];
            for (int i = 0; i < chosenPkgs.size(); i++) {
                longDates[i] = chosenPkgs.get(i).getReleaseDate().getTime();
            }
            List<Long> releaseDates = Arrays.asList(ArrayUtils.toObject(longDates));
            // indexOf returns the first occurrence of the maximum, so ties go to the earlier
            // record in package order, then note order; for times [100, 300, 300], index 1 is
            // chosen.
            BIOSUpdateFWInfo finalOutput = chosenPkgs.get(releaseDates.indexOf(Collections.max(releaseDates)));
            loggerWriter.appendPath(commandName)
                    .writeLogs(GbtLogLevel.INFO, commandId, "[" + bmcIpAddress + "] Matched release note : " + finalOutput.getReleaseNote().getAbsolutePath());
            return finalOutput;
        }
    }

    /**
     * @param skipCheckBiosSubject the skipCheckBiosSubject to set
     */
    public void setSkipCheckBiosSubject(boolean skipCheckBiosSubject) {
        this.skipCheckBiosSubject = skipCheckBiosSubject;
    }

    /**
     * @param ignoreChecksum the ignoreChecksum to set
     */
    public void setIgnoreChecksum(boolean ignoreChecksum) {
        this.ignoreChecksum = ignoreChecksum;
    }

    /**
     * Returns the absolute path of the first image whose checksum equals the note's long checksum,
     * or null when the folder holds no file with this extension or none matches; the short
     * checksum is never compared.
     */
    private String findBIOSFWImgByChecksum(String searchRootPath, String firmwareExtName, BIOSUpdateFWInfo biosInfo) {
        List<File> imgPath = CommonFunction.searchFilesInDirector(searchRootPath, firmwareExtName, true);
        if (imgPath.isEmpty()) {
            return null;
        }
        for (File anImgPath : imgPath) {
            // The check sits inside the loop, so with the flag set only the first image in search
            // order is returned and no file is read for a checksum.
            if (ignoreChecksum) {
                loggerWriter.appendPath(commandName)
                        .writeLogs(GbtLogLevel.DEBUG, commandId, "[" + bmcIpAddress + "] Ignore checksum examing and return the first found RBU file!");
                return anImgPath.getAbsolutePath();
            }
            // Check if the image's long checksum and the one in release notes meet each other.
            int imageChecksum = GIGABYTEChecksum.getBIOSChecksum(anImgPath.getAbsolutePath());
            loggerWriter.appendPath(commandName)
                    .writeLogs(GbtLogLevel.DEBUG, commandId, "[" + bmcIpAddress + "] Checksum of \"" + anImgPath.getAbsolutePath() + "\" is " + imageChecksum);
            // Both sides are ints; the stored value is already cut to 16 bits, so a match needs
            // getBIOSChecksum to return a value in the same 0 to 65535 range.
            if (biosInfo.getLongChecksum() == imageChecksum) {
                return anImgPath.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Checks in order: false when both FRU names are null or the note has no board product; true
     * on any exact match between a listed product and either FRU name; true when
     * skipCheckBiosSubject is set. Otherwise both board products are padded to three
     * dash-separated parts and compared.
     */
    private boolean compareBIOSFWProductName(String boardProduct, String productName, BIOSUpdateFWInfo BIOSFWinfo, BMCInfoJSONData bmcInfoJSONData) {
        if (boardProduct == null && productName == null) {
            return false;
        }
        if (BIOSFWinfo.getSupportedBoardProduct() == null) {
            return false;
        }
        for (String name : BIOSFWinfo.getSupportedProductName()) {
            if (name.equals(productName)) {
                return true;
            }
            if (name.equals(boardProduct)) {
                return true;
            }
        }
        if (skipCheckBiosSubject) {
            return true;
        }
        // get the supported board product name from FW.
        String _releaseNoteBoardProduct;
        // A board product with other than three dash parts gets a suffix: "-XX" on AST2400 BMCs
        // and "-00" otherwise, so "MB12-A" becomes "MB12-A-XX" or "MB12-A-00". String.split drops
        // trailing empty strings, so "MB12-A-" also counts as two parts.
        if (bmcInfoJSONData.isAST2400()) {
            _releaseNoteBoardProduct = ((BIOSFWinfo.getSupportedBoardProduct().split("-").length == 3)
                    ? BIOSFWinfo.getSupportedBoardProduct() : (BIOSFWinfo.getSupportedBoardProduct() + "-XX"));
        } else {
            // right now we find if there have exactly two "-" in the string
            _releaseNoteBoardProduct = ((BIOSFWinfo.getSupportedBoardProduct().split("-").length == 3)
                    ? BIOSFWinfo.getSupportedBoardProduct() : (BIOSFWinfo.getSupportedBoardProduct() + "-00"));
        }
        // get the board product name from FRU.
        String _boardProduct;
        if (boardProduct == null) {
            _boardProduct = null;
        } else if (bmcInfoJSONData.isAST2400()) {
            _boardProduct = (boardProduct.split("-").length == 3) ? boardProduct : (boardProduct + "-XX");
        } else {
            _boardProduct = (boardProduct.split("-").length == 3) ? boardProduct : (boardProduct + "-00");
        }
        // The FRU product name is compared without padding, whereas the FRU board product is
        // compared in its padded form; a null _boardProduct simply fails equals.
        if (_releaseNoteBoardProduct.equals(productName)) {
            return true;
        } else if (_releaseNoteBoardProduct.equals(_boardProduct)) {
            return true;
        } else {
            return false;
        }
    }
}
