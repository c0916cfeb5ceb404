package Gbt.utility.Update.parsers;

import Gbt.core.loggers.AbstractLoggerWriter;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.utility.FRU.record.BoardInfo;
import Gbt.utility.FRU.record.ProductInfo;
import Gbt.utility.Update.UpdateType;
import Gbt.utility.Update.fwInfo.SKUUpdateFWInfo;
import Gbt.utility.bmcinfo.BMCInfoJSONData;

import java.io.File;
import java.util.List;

/**
 * A SKU package is the image itself: exactly one readable, non-empty ".bin" file. Board and
 * product are not read for SKU (they come as null).
 */
public final class SkuSuitableFwParser extends SuitableFwParser {

    public SkuSuitableFwParser(AbstractLoggerWriter loggerWriter, String commandName, String commandId, String bmcIpAddress) {
        super(loggerWriter, commandName, commandId, bmcIpAddress);
    }

    @Override
    public SKUUpdateFWInfo parseSuitableFw(List<File> fwPackages, BoardInfo boardInfo, ProductInfo productInfo, BMCInfoJSONData mcinfo) {
        File image = singleImage(fwPackages, ".bin");
        if (image == null) {
            loggerWriter.appendPath(commandName).writeLogs(GbtLogLevel.ERROR, commandId, "[" + bmcIpAddress + "] Cannot find one readable SKU (.bin) file.");
            return null;
        }
        SKUUpdateFWInfo info = new SKUUpdateFWInfo();
        info.setBmcVendor(mcinfo.getBmcVendor());
        info.setTargetBmcIp(bmcIpAddress);
        info.setUpdateType(UpdateType.SKU);
        info.setImagePath(image.getAbsolutePath());
        return info;
    }

    /**
     * The one package, if it ends with the extension (any case), is a readable file and is not
     * empty; otherwise null.
     */
    static File singleImage(List<File> fwPackages, String extension) {
        if (fwPackages.size() != 1) {
            return null;
        }
        File image = fwPackages.get(0);
        return image.getName().toLowerCase().endsWith(extension) && image.isFile() && image.canRead() && image.length() > 0 ? image : null;
    }
}
