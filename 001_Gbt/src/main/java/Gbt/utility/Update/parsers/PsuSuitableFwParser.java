/*
 * Builds the PSU update record from a package list. It reuses SkuSuitableFwParser's single-image
 * check with ".hex", then fills in the vendor, the target address, the type and the absolute image
 * path. If the check fails, it logs an error and returns null.
 */
package Gbt.utility.Update.parsers;

import Gbt.core.loggers.AbstractLoggerWriter;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.utility.FRU.record.BoardInfo;
import Gbt.utility.FRU.record.ProductInfo;
import Gbt.utility.Update.UpdateType;
import Gbt.utility.Update.fwInfo.PSUUpdateFWInfo;
import Gbt.utility.bmcinfo.BMCInfoJSONData;

import java.io.File;
import java.util.List;

/**
 * A power supply package is the image itself: exactly one readable, non-empty ".hex" file. There
 * is no release note, so board and product are not compared.
 */
public final class PsuSuitableFwParser extends SuitableFwParser {

    public PsuSuitableFwParser(AbstractLoggerWriter loggerWriter, String commandName, String commandId, String bmcIpAddress) {
        super(loggerWriter, commandName, commandId, bmcIpAddress);
    }

    @Override
    public PSUUpdateFWInfo parseSuitableFw(List<File> fwPackages, BoardInfo boardInfo, ProductInfo productInfo, BMCInfoJSONData mcinfo) {
        // Board and product info are not used. Zero or several packages, another extension, or an
        // unreadable or empty file all give null here.
        File image = SkuSuitableFwParser.singleImage(fwPackages, ".hex");
        if (image == null) {
            loggerWriter.appendPath(commandName).writeLogs(GbtLogLevel.ERROR, commandId, "[" + bmcIpAddress + "] Cannot find one readable PSU FW (.hex) image.");
            return null;
        }
        PSUUpdateFWInfo info = new PSUUpdateFWInfo();
        // mcinfo must not be null, because its vendor is read without a check.
        info.setBmcVendor(mcinfo.getBmcVendor());
        info.setTargetBmcIp(bmcIpAddress);
        info.setUpdateType(UpdateType.PSU);
        info.setImagePath(image.getAbsolutePath());
        return info;
    }
}
