/*
 * Defines the common base for the firmware selection parsers and a factory that returns the parser
 * for an update type. Subclasses receive the logger, command name, command ID and BMC address once
 * at construction, and use them to tag every log line. parseSuitableFw then chooses one package
 * for the target from the given package files.
 */
package Gbt.utility.Update.parsers;

import Gbt.core.loggers.AbstractLoggerWriter;
import Gbt.core.loggers.GbtLogLevel;
import Gbt.utility.FRU.record.BoardInfo;
import Gbt.utility.FRU.record.ProductInfo;
import Gbt.utility.Update.UpdateType;
import Gbt.utility.Update.fwInfo.CommonUpdateFWInfo;
import Gbt.utility.bmcinfo.BMCInfoJSONData;

import java.io.File;
import java.util.List;

public abstract class SuitableFwParser {
    protected final AbstractLoggerWriter loggerWriter;
    protected final String commandName;
    protected final String commandId;
    protected final String bmcIpAddress;

    public SuitableFwParser(AbstractLoggerWriter loggerWriter, final String commandName, final String commandId, final String bmcIpAddress) {
        this.loggerWriter = loggerWriter;
        this.commandName = commandName;
        this.commandId = commandId;
        this.bmcIpAddress = bmcIpAddress;
    }

    /**
     * An implementation may return null when no package fits, as the BMC and CPLD parsers do.
     */
    abstract public CommonUpdateFWInfo parseSuitableFw(List<File> fwPackages, BoardInfo boardInfo, ProductInfo productInfo, BMCInfoJSONData mcinfo);

    /**
     * CMC and BMC share the BMC parser, and both CPLD kinds share the CPLD parser, which keeps the
     * type to tag its result. Any other type is logged and yields null, so callers must check the
     * result.
     */
    final public static SuitableFwParser getFwParser(final UpdateType updateType, AbstractLoggerWriter loggerWriter, final String commandName, final String commandId, final String bmcIpAddress) {
        switch (updateType) {
            case PSU:
                return new PsuSuitableFwParser(loggerWriter, commandName, commandId, bmcIpAddress);
            case CMC:
            case BMC:
                return new BmcSuitableFwParser(loggerWriter, commandName, commandId, bmcIpAddress);
            case BIOS:
                return new BiosSuitableFwParser(loggerWriter, commandName, commandId, bmcIpAddress);
            case CPLDBPB:
                return new CpldSuitableFwParser(loggerWriter, commandName, commandId, bmcIpAddress, updateType);
            case CPLDMB:
                return new CpldSuitableFwParser(loggerWriter, commandName, commandId, bmcIpAddress, updateType);
            case SKU:
                return new SkuSuitableFwParser(loggerWriter, commandName, commandId, bmcIpAddress);
            default:
                loggerWriter.appendPath(commandName).writeLogs(GbtLogLevel.ERROR, commandId, "[" + bmcIpAddress + "] Unknown update type.");
                return null;
        }
    }
}
